/*
 * Checks the saved list as a user reaches it. Counts are saved through the counter's own save
 * dialog, and the list is built from the intent the counter's list button starts. Its rows are
 * read once Robolectric has populated the ListView. Tests cover newest-first display, the list
 * opening after an interstitial fails to show, resuming and updating a chosen count, and deleting
 * a row.
 */
package com.belrotor.digitaltasbeehcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The saved list's jobs, reached from the counter screen as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SavedListActivityTest extends CounterScreenTest {

    SavedListActivity list;
    ListView rows;

    /** Saves a count of the given size under the title, a second after the one before. */
    void saveCount(String title, int count) {
        // Moves the clock a second ahead, so each saved record's date is later than the last and
        // the newest-first order is fixed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < count; i++) {
            tap(R.id.btnCount);
        }
        save(title);
    }

    /** Taps the counter's list button and opens the list it asks for. */
    void openList() {
        tap(R.id.btnList);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedListActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent; the list activity is built here from that
        // same intent.
        list = Robolectric.buildActivity(SavedListActivity.class, intent).setup().get();
        rows = list.findViewById(R.id.lvSavedCounts);
        // Lays out the child rows so getChildAt can find them.
        shadowOf(rows).populateItems();
    }

    String rowText(int position, int id) {
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsSavedCountsNewestFirst() {
        saveCount("Morning", 1);
        saveCount("Evening", 2);
        openList();
        assertEquals(2, rows.getCount());
        assertEquals("Evening", rowText(0, R.id.tvName));
        assertEquals("2", rowText(0, R.id.tvCount));
        assertEquals("Morning", rowText(1, R.id.tvName));
        // The expected date is formatted exactly as the adapter does it, from the newest record's
        // raw milliseconds.
        String date = new DBManager(list).getSavedCounts().get(0)[2];
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(date))),
                rowText(0, R.id.tvDate));
    }

    @Test
    public void listOpensWhenALoadedAdFailsToShow() {
        // A one-element array lets the anonymous ad hand its callback out to the test.
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        // Its show does nothing, so the counter waits until the callback is invoked by hand.
        activity.mInterstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity shownOn) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback given) {
                callback[0] = given;
            }
        };
        tap(R.id.btnList);
        // While the ad is pending, the list is not started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        callback[0].onAdFailedToShowFullScreenContent(new AdError());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedListActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void chosenCountContinuesOnTheCounterAndUpdatesItsRecord() {
        saveCount("Morning", 2);
        openList();
        // The counter is paused before the row is chosen, so resuming it afterwards acts like
        // returning from the finished list.
        controller.pause();
        shadowOf(rows).performItemClick(0);
        assertTrue(list.isFinishing());
        controller.resume();

        assertEquals("Morning", shown(R.id.tvCountTitle));
        assertEquals("2", shown(R.id.tvTotalCounts));
        // Just after continuing, nothing new has been counted, so Save is off while Reset is on.
        assertFalse(activity.findViewById(R.id.btnSave).isEnabled());
        assertTrue(activity.findViewById(R.id.btnReset).isEnabled());

        tap(R.id.btnCount);
        tap(R.id.btnSave);
        Dialog update = dialog();
        // Saving a continued count offers an update under its title, which cannot be edited.
        assertEquals("Update Record!", text(update, R.id.tvConfirmTitle));
        assertEquals("Morning", text(update, R.id.editText));
        assertFalse(update.findViewById(R.id.editText).isEnabled());
        click(update, R.id.btnSave);

        List<String[]> saved = new DBManager(activity).getSavedCounts();
        assertEquals(1, saved.size());
        // 2 loaded plus 1 tap gives 3 in the same single record, so the update replaces the value
        // and adds no record.
        assertEquals("3", saved.get(0)[0]);
        assertEquals(activity.getString(R.string.tasbeeh_name), shown(R.id.tvCountTitle));
    }

    @Test
    public void deleteRemovesTheCountFromListAndDatabase() {
        saveCount("Morning", 1);
        saveCount("Evening", 1);
        openList();
        // Row 0 is Evening, the newest, so Morning is the record that remains.
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        List<String[]> saved = new DBManager(list).getSavedCounts();
        assertEquals(1, saved.size());
        assertEquals("Morning", saved.get(0)[1]);
    }
}
