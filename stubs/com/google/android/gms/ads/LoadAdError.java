// Stand-in for the Google Mobile Ads SDK, which is not served here: why no ad was loaded.
package com.google.android.gms.ads;

public class LoadAdError {
}
