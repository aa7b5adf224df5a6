/*
 * Base for the screen tests. Before each test it builds a fresh CountActivity and brings it to
 * resumed. Helpers click views by id, read shown text and reach the most recent dialog.
 */
package com.belrotor.digitaltasbeehcounter;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the counter screen, the launcher, and taps its controls as a user does. */
public abstract class CounterScreenTest {

    ActivityController<CountActivity> controller;
    CountActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(CountActivity.class).setup();
        activity = controller.get();
    }

    void restart() {
        // Runs the teardown steps in lifecycle order before building a new activity, so only state
        // kept outside the old activity object carries over.
        controller.pause().stop().destroy();
        start();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
    }

    String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the newest dialog is returned, so callers read it straight after the action that opened
     * it.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Taps Save and submits the title in the save dialog; returns that dialog. */
    Dialog save(String title) {
        tap(R.id.btnSave);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(title);
        // The dialog reference is returned even after a successful save, letting callers check
        // whether it is still showing.
        click(dialog, R.id.btnSave);
        return dialog;
    }
}
