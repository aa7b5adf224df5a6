// Stand-in for the Google Mobile Ads SDK, which is not served here: why an ad was not shown.
package com.google.android.gms.ads;

public class AdError {
}
