/*
 * Runs the counter screen: each tap on the count button plays the configured feedback, increments
 * currentNumber and writes it through SettingsPreferences as a draft, so the number survives
 * leaving the screen and is restored in initViews. Counts are stored by DBManager under a name and
 * keyed by a millisecond timestamp string. When SettingsPreferences flags that a record was picked
 * from the list, onResume loads it into selectedCount, which turns the next save into an update of
 * that record instead of a new insert. Dialogs handle saving, resetting and leaving, and an
 * interstitial ad, when one has loaded, is shown before the saved list opens.
 */
package com.belrotor.digitaltasbeehcounter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class CountActivity extends AppCompatActivity {

    DBManager dbm;
    SettingsPreferences sp;
    int currentNumber = 0;
    /**
     * Key of the record being continued; it starts as the current time in milliseconds as text and
     * is replaced in onResume by the key SettingsPreferences supplies.
     */
    String givenDate = System.currentTimeMillis() + "";
    boolean saveAsDraft = true;
    Button btnCount;
    LinearLayout main;
    /**
     * True while the night look is on; only the led button flips it.
     */
    Boolean checknight=false;
    Button led;
    AdView mAdView;
    Button btnSave;
    ImageView ivSoundIcon;
    RelativeLayout top;
    View nightview;
    TextView tvTotalCounts, tvCountTitle;
    Button btnReset;
    /**
     * Record loaded for continuing, with the keys value, name and time from
     * DBManager.getSavedCountAt, or null for a fresh count; when it is non-null, saving updates by
     * its time instead of inserting.
     */
    Bundle selectedCount = null;

    /**
     * Set by the callbacks in loadInterstitialAd; null until a load succeeds or after one fails,
     * and then showList opens the list directly.
     */
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new SettingsPreferences(this);

        setContentView(R.layout.activity_count);

        initViews();


        // The completion listener is empty, so the ad loads below do not wait for initialization
        // to finish.
        MobileAds.initialize(CountActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInterstitialAd();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }




    private void initViews() {


        dbm = new DBManager(this);
        sp = new SettingsPreferences(this);
        btnCount = findViewById(R.id.btnCount);
        main=findViewById(R.id.main);
        led = findViewById(R.id.led);
        btnReset = findViewById(R.id.btnReset);
        btnSave = findViewById(R.id.btnSave);
        top=findViewById(R.id.top);
        nightview=findViewById(R.id.view);
        ivSoundIcon = findViewById(R.id.ivSoundIcon);
        tvCountTitle = findViewById(R.id.tvCountTitle);
        tvTotalCounts = findViewById(R.id.tvTotalCounts);
        // Restores the draft kept by setNumberOnScreen, so an unsaved count carries over into a
        // new instance of this screen.
        currentNumber = sp.getDraftValue();

        // The digital-style font from assets is applied only to the count display.
        final Typeface typeface = Typeface.createFromAsset(getBaseContext().getAssets(), "font/digital.otf");
        tvTotalCounts.setTypeface(typeface);


        // Toggles the night (LED) display look
        led.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checknight){
                    checknight=false;
                    nightview.setVisibility(View.GONE);
                    top.setBackgroundResource(R.drawable.greybox);
                }
                else {
                    checknight=true;
                    nightview.setVisibility(View.VISIBLE);
                    top.setBackgroundResource(R.drawable.ledbox);
                }
            }
        });

        setIconOnButtons();
    }
    private void setIconOnButtons() {

        // Order matters when more than one flag is set: silent wins over sound, and sound over
        // vibration; with none set, the icon keeps whatever the layout gave it.
        if (sp.isSilentModeEnabled()) {
            ivSoundIcon.setImageResource(R.drawable.ic_silent_mode);
        } else if (sp.isSoundEnable()) {
            ivSoundIcon.setImageResource(R.drawable.ic_sound_mode);
        } else if (sp.isVibrationEnable()) {
            ivSoundIcon.setImageResource(R.drawable.ic_vibration_mode);
        }
        // This also writes the value back as the draft, which leaves the draft unchanged here.
        setNumberOnScreen(currentNumber);
    }


    public void saveRecord(View view) {
        showSaveDialog();
    }

    // Cycles vibration -> silent -> sound -> vibration
    public void setSoundEnable(View view) {

        // If none of the three modes is set, no branch runs and the mode stays as it is.
        if (sp.isVibrationEnable()) {
            sp.setVibrationEnable(false);
            sp.setSilentModeEnable(true);
            ivSoundIcon.setImageResource(R.drawable.ic_silent_mode);
        } else if (sp.isSilentModeEnabled()) {
            sp.setSilentModeEnable(false);
            sp.setSoundEnable(true);
            ivSoundIcon.setImageResource(R.drawable.ic_sound_mode);
        } else if (sp.isSoundEnable()) {
            sp.setSoundEnable(false);
            sp.setVibrationEnable(true);
            ivSoundIcon.setImageResource(R.drawable.ic_vibration_mode);
        }

        // Called after the switch, so it runs with the newly chosen mode already stored.
        sp.playSound();

    }

    public void countNumber(View view) {
        sp.playSound();
        currentNumber++;
        setNumberOnScreen(currentNumber);

        // Save and Reset are disabled after a save, a reset or loading a record; the first tap
        // after that enables both again.
        if (!btnSave.isEnabled()) {
            btnSave.setEnabled(true);
            btnReset.setEnabled(true);
        }

    }

    public void resetCounting(View view) {
        showConfirmResetDialog();
    }

    @Override
    public void onResume() {
        // The flag is cleared first, so a later return to this screen does not load the same
        // record again.
        if (sp.isContinueFromList()) {
            sp.setContinueFromList(false);
            givenDate = sp.getDateToContinue();
            selectedCount = dbm.getSavedCountAt(givenDate);
            // getSavedCountAt returns an empty Bundle when no row has that key, for example after
            // the record was deleted; the current count then stays on screen and the next save
            // creates a new record.
            if (selectedCount.size() > 0) {
                // The value column holds the count as text; "0" is used if the key is absent.
                currentNumber = Integer.parseInt(selectedCount.getString("value", "0"));
                tvCountTitle.setText(selectedCount.getString("name"));
                setNumberOnScreen(currentNumber);
                // Save stays off until the first new tap, so an unchanged record is not rewritten,
                // while Reset is available at once.
                btnSave.setEnabled(false);
                btnReset.setEnabled(true);
            } else {
                selectedCount = null;
            }
        }
        super.onResume();
    }

    /**
     * Every change of the shown number goes through here, which keeps the stored draft in step
     * with the display.
     */
    public void setNumberOnScreen(int currentNumber) {
        sp.setDraftValue(currentNumber);
        tvTotalCounts.setText(currentNumber + "");
    }


    @Override
    public void onBackPressed() {
        // The system back action is replaced by the confirm dialog, and the activity finishes only
        // from that dialog's No button.
        showConfirmDialog();
    }

    public void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_conferm_dialog);

        Button btnCancel = dialog.findViewById(R.id.btn_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by this button discards the count: the draft is set to 0, so the next
                // start shows 0 even if the count was never saved.
                sp.setDraftValue(0);
                saveAsDraft = false;
                dialog.cancel();
                finish();
            }
        });

        // With nothing counted there is nothing to save, so Yes is relabelled as cancel and,
        // through the check in its listener, only closes the dialog.
        if (currentNumber < 1) {
            Button btnConfirm = dialog.findViewById(R.id.btn_yes);
            btnConfirm.setText(R.string.cancel);

            TextView tvConfirmTitle = dialog.findViewById(R.id.tvConfirmTitle);
            tvConfirmTitle.setText("Exit App?");
        }

        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNumber > 0) {
                    showSaveDialog();
                }
                dialog.cancel();
            }
        });
        dialog.show();

    }

    public void showSaveDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_save_dialog);

        final EditText editText = dialog.findViewById(R.id.editText);
        // When continuing a saved record, the name field is locked, because updateCount matches by
        // time and never changes the name.
        if (selectedCount != null) {
            editText.setText(selectedCount.getString("name"));

            TextView tvConfirmTitle = dialog.findViewById(R.id.tvConfirmTitle);
            tvConfirmTitle.setText("Update Record!");
            editText.setEnabled(false);
        }

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = editText.getText().toString();
                // This check comes first, so an empty title is refused for both an update and a
                // new save.
                if (title.equals("")) {
                    editText.setError("Please Enter Title");
                    editText.requestFocus();
                    return;
                }

                if (selectedCount != null) {
                    // updateCount also moves the record's time to now, so the old key in
                    // selectedCount is stale after success; clearing selectedCount below stops it
                    // from being reused.
                    if (dbm.updateCount(selectedCount.getString("time"), currentNumber + ""))
                    {
                        setNumberOnScreen(0);
                        tvCountTitle.setText(getString(R.string.tasbeeh_name));
                        showToast("Record Updated");
                        btnSave.setEnabled(false);
                        btnReset.setEnabled(false);
                        currentNumber = 0;
                        selectedCount = null;
                    } else {
                        showToast("Unable To Update Record");
                    }

                } else {
                    // New records must have unique names; the match is exact, so a title that
                    // differs only in case or spacing is accepted.
                    if (dbm.isCountAlreadyExists(title)) {
                        TextView tvConfirmTitle = dialog.findViewById(R.id.tvConfirmTitle);
                        tvConfirmTitle.setText("Record Already Exists!");
                        editText.setError("Enter Different Title");
                        editText.requestFocus();
                        // Returning here leaves the dialog open so the user can change the title,
                        // as the empty-title case does.
                        return;
                    }
                    // The current time in milliseconds becomes the record's key, which
                    // getSavedCountAt, updateCount and removeCount match against.
                    if (dbm.saveCount(title, System.currentTimeMillis() + "", currentNumber + "")) {
                        setNumberOnScreen(0);
                        currentNumber = 0;
                        showToast("Record Saved");
                        tvCountTitle.setText(getString(R.string.tasbeeh_name));
                        btnSave.setEnabled(false);
                        btnReset.setEnabled(false);
                    } else {
                        showToast("Record Not Saved");
                    }
                }
                // Reached after either success or a failure toast; in both cases the dialog
                // closes.
                dialog.cancel();

            }
        });
        dialog.show();
    }

    public void showList(View view) {
        // When an ad is loaded, the list opens only after the ad is dismissed or fails to show.
        // Interstitial ads are single-use, so a new one is then requested.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    startActivity(new Intent(getApplicationContext(), SavedListActivity.class));
                    loadInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    startActivity(new Intent(getApplicationContext(), SavedListActivity.class));
                    loadInterstitialAd();
                }
            });
        } else {

            startActivity(new Intent(getApplicationContext(), SavedListActivity.class));
        }
    }

    private void shareClicked(String shareWith) {
        // Builds a plain-text share with the given text followed by a blank line and the store
        // link for this package, uses the same text as the subject, and lets the user pick the
        // target app.
        Intent actionSend = new Intent(Intent.ACTION_SEND);
        actionSend.setType("text/plain");

        actionSend.putExtra(Intent.EXTRA_TEXT, shareWith + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());

        actionSend.putExtra(Intent.EXTRA_SUBJECT, shareWith);
        startActivity(Intent.createChooser(actionSend, "Share Via"));
    }

    /**
     * Reuses the confirm layout, with its buttons relabelled and its own title.
     */
    public void showConfirmResetDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_conferm_dialog);

        Button btnConfirm = dialog.findViewById(R.id.btn_yes);
        btnConfirm.setText(R.string.reset);

        Button btnCancel = dialog.findViewById(R.id.btn_no);
        btnCancel.setText(R.string.cancel);

        TextView tvConfirmTitle = dialog.findViewById(R.id.tvConfirmTitle);
        tvConfirmTitle.setText("Reset Count?");

        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentNumber = 0;
                setNumberOnScreen(currentNumber);
                tvCountTitle.setText(getString(R.string.tasbeeh_name));
                // Clearing selectedCount detaches the screen from any loaded record, so the next
                // save inserts a new one.
                selectedCount = null;
                btnReset.setEnabled(false);
                btnSave.setEnabled(false);
                dialog.dismiss();

            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous and mInterstitialAd is set only when a callback fires, so a tap
        // on the list button before then opens the list without an ad.
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

    }
}
