package com.belrotor.digitaltasbeehcounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The app's settings and hand-overs, kept in SharedPreferences: the unsaved (draft) count, the
 * feedback mode of a tap, and the record that the saved list asks the counter to continue.
 */
public class SettingsPreferences {

    private static final String PREFERENCES_NAME = "settings";
    private static final String DRAFT_VALUE = "draft_value";
    private static final String SOUND_ENABLE = "sound_enable";
    private static final String VIBRATION_ENABLE = "vibration_enable";
    private static final String SILENT_MODE_ENABLE = "silent_mode_enable";
    private static final String CONTINUE_FROM_LIST = "continue_from_list";
    private static final String DATE_TO_CONTINUE = "date_to_continue";

    private final Context context;
    private final SharedPreferences preferences;
    private ToneGenerator toneGenerator;

    SettingsPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getDraftValue() {
        return preferences.getInt(DRAFT_VALUE, 0);
    }

    public void setDraftValue(int value) {
        preferences.edit().putInt(DRAFT_VALUE, value).apply();
    }

    // Sound is the mode until another is chosen, so the mode cycle always has one to move from.
    public boolean isSoundEnable() {
        return preferences.getBoolean(SOUND_ENABLE, true);
    }

    public void setSoundEnable(boolean enable) {
        preferences.edit().putBoolean(SOUND_ENABLE, enable).apply();
    }

    public boolean isVibrationEnable() {
        return preferences.getBoolean(VIBRATION_ENABLE, false);
    }

    public void setVibrationEnable(boolean enable) {
        preferences.edit().putBoolean(VIBRATION_ENABLE, enable).apply();
    }

    public boolean isSilentModeEnabled() {
        return preferences.getBoolean(SILENT_MODE_ENABLE, false);
    }

    public void setSilentModeEnable(boolean enable) {
        preferences.edit().putBoolean(SILENT_MODE_ENABLE, enable).apply();
    }

    /**
     * Gives the feedback of the current mode, read in the same order as the counter's mode icon:
     * silent gives none, sound a short click, vibration a short buzz.
     */
    public void playSound() {
        if (isSilentModeEnabled()) {
            return;
        }
        if (isSoundEnable()) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 50);
        } else if (isVibrationEnable()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        }
    }

    public boolean isContinueFromList() {
        return preferences.getBoolean(CONTINUE_FROM_LIST, false);
    }

    public void setContinueFromList(boolean continueFromList) {
        preferences.edit().putBoolean(CONTINUE_FROM_LIST, continueFromList).apply();
    }

    public String getDateToContinue() {
        return preferences.getString(DATE_TO_CONTINUE, "");
    }

    public void setDateToContinue(String date) {
        preferences.edit().putString(DATE_TO_CONTINUE, date).apply();
    }
}
