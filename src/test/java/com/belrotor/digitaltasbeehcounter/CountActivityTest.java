/*
 * Checks the counter screen end to end under Robolectric, driving real clicks through
 * CounterScreenTest's helpers. Each test then reads back shown text, drawable resource ids,
 * enabled states, dialogs and toasts, plus Robolectric's records of played tones and vibration.
 * Tests that call restart destroy the activity and build a new one, so they check only what the
 * counter keeps outside the activity object.
 */
package com.belrotor.digitaltasbeehcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

/** The counter screen's jobs, driven through its controls as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class CountActivityTest extends CounterScreenTest {

    /**
     * Resource id of the drawable currently set on the mode icon, as recorded by its shadow.
     */
    int modeIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.ivSoundIcon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Whether the shadowed system vibrator is running at the time of the call.
     */
    boolean vibrating() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void startsAtZeroInTheDigitalFontWithTheSoundModeIcon() {
        assertEquals("0", shown(R.id.tvTotalCounts));
        ShadowTypeface font = Shadow.extract(((TextView) activity.findViewById(R.id.tvTotalCounts)).getTypeface());
        // The shadow records the font asset's path as the typeface's family name.
        assertEquals("font/digital.otf", font.getFontDescription().getFamilyName());
        assertEquals(R.drawable.ic_sound_mode, modeIcon());
        // Save starts disabled because nothing has been counted yet.
        assertFalse(activity.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void countTapAddsOneClicksAndEnablesSaveAndReset() {
        tap(R.id.btnCount);
        tap(R.id.btnCount);
        assertEquals("2", shown(R.id.tvTotalCounts));
        // In the default sound mode each tap plays exactly one tone, so two taps give two.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(activity.findViewById(R.id.btnSave).isEnabled());
        assertTrue(activity.findViewById(R.id.btnReset).isEnabled());
    }

    @Test
    public void modeCyclesWithItsIconAndFeedbackAndIsRemembered() {
        // Sound moves to vibration, and the switch itself gives the new mode's feedback: a buzz
        // and no tone.
        tap(R.id.ivSoundIcon);
        assertEquals(R.drawable.ic_vibration_mode, modeIcon());
        assertTrue(vibrating());
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());

        tap(R.id.ivSoundIcon);
        assertEquals(R.drawable.ic_silent_mode, modeIcon());
        // In silent mode a count tap plays no tone.
        tap(R.id.btnCount);
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());

        // The silent mode outlives the rebuilt activity. The next tap wraps the cycle back to
        // sound, and its single tone is the only one played since the restart.
        restart();
        assertEquals(R.drawable.ic_silent_mode, modeIcon());
        tap(R.id.ivSoundIcon);
        assertEquals(R.drawable.ic_sound_mode, modeIcon());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void ledButtonTogglesTheNightLook() {
        View night = activity.findViewById(R.id.view);
        View top = activity.findViewById(R.id.top);
        // Each tap flips between the lit look (overlay shown, ledbox background) and the plain one
        // (overlay gone, greybox).
        tap(R.id.led);
        assertEquals(View.VISIBLE, night.getVisibility());
        assertEquals(R.drawable.ledbox, shadowOf(top.getBackground()).getCreatedFromResId());
        tap(R.id.led);
        assertEquals(View.GONE, night.getVisibility());
        assertEquals(R.drawable.greybox, shadowOf(top.getBackground()).getCreatedFromResId());
    }

    @Test
    public void resetAsksFirstAndCancelKeepsTheCount() {
        tap(R.id.btnCount);
        tap(R.id.btnReset);
        assertEquals("Reset Count?", text(dialog(), R.id.tvConfirmTitle));
        // Choosing no keeps the count of 1, and Save stays available.
        click(dialog(), R.id.btn_no);
        assertEquals("1", shown(R.id.tvTotalCounts));
        assertTrue(activity.findViewById(R.id.btnSave).isEnabled());

        tap(R.id.btnReset);
        click(dialog(), R.id.btn_yes);
        // Confirming clears the count, restores the default title, and disables both Save and
        // Reset.
        assertEquals("0", shown(R.id.tvTotalCounts));
        assertEquals(activity.getString(R.string.tasbeeh_name), shown(R.id.tvCountTitle));
        assertFalse(activity.findViewById(R.id.btnSave).isEnabled());
        assertFalse(activity.findViewById(R.id.btnReset).isEnabled());
    }

    @Test
    public void saveRefusesEmptyAndTakenTitlesAndStoresANewOne() {
        tap(R.id.btnCount);
        // An empty title is refused: the dialog stays open with an error on its field.
        Dialog refused = save("");
        assertTrue(refused.isShowing());
        assertNotNull(((EditText) refused.findViewById(R.id.editText)).getError());

        assertFalse(save("Morning").isShowing());
        assertEquals("Record Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("0", shown(R.id.tvTotalCounts));
        // The stored value is the count at save time, 1, at index 0 of the newest record.
        assertEquals("1", new DBManager(activity).getSavedCounts().get(0)[0]);

        tap(R.id.btnCount);
        // The title is already taken, so the dialog stays open with the exists message and no
        // second record is added.
        Dialog taken = save("Morning");
        assertTrue(taken.isShowing());
        assertEquals("Record Already Exists!", text(taken, R.id.tvConfirmTitle));
        assertEquals(1, new DBManager(activity).getSavedCounts().size());
    }

    @Test
    public void backWithACountOffersSaveOrLeavesDroppingTheDraft() {
        tap(R.id.btnCount);
        activity.onBackPressed();
        // Yes leads to the save dialog while the activity stays open; Cancel then closes it.
        click(dialog(), R.id.btn_yes);
        assertNotNull(dialog().findViewById(R.id.editText));
        assertFalse(activity.isFinishing());
        click(dialog(), R.id.btn_cancel);

        activity.onBackPressed();
        // No finishes the activity, and the count is discarded, so the rebuilt screen shows 0.
        click(dialog(), R.id.btn_no);
        assertTrue(activity.isFinishing());
        restart();
        assertEquals("0", shown(R.id.tvTotalCounts));
    }

    @Test
    public void backWithNothingCountedIsAnExitPrompt() {
        activity.onBackPressed();
        Dialog prompt = dialog();
        assertEquals("Exit App?", text(prompt, R.id.tvConfirmTitle));
        // With nothing counted, the prompt's yes button is labelled cancel, and clicking it closes
        // only the prompt.
        assertEquals(activity.getString(R.string.cancel), text(prompt, R.id.btn_yes));
        click(prompt, R.id.btn_yes);
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void runningCountComesBackAfterTheScreenCloses() {
        tap(R.id.btnCount);
        tap(R.id.btnCount);
        // Two taps survive the activity being destroyed and rebuilt.
        restart();
        assertEquals("2", shown(R.id.tvTotalCounts));
    }
}
