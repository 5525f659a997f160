/*
 * Checks, under Robolectric, what Back does on the main screen. A fresh activity shows the rate
 * dialog instead of finishing. Later closes the dialog and finishes without rating. Sure finishes
 * and opens the store page. After rating, the next fresh activity finishes at once and shows no
 * dialog.
 */
package com.norsadex.timer;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back on MainActivity, the rate dialog, and leaving once rated. */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {
    private MainActivity a;

    /**
     * Builds a new MainActivity through its whole lifecycle, presses Back, and returns the latest
     * dialog Robolectric saw. That is the one Back just showed, if any, or else an older one.
     */
    private Dialog backOnNewStart() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void laterLeavesUnratedSureRatesThenBackLeavesAtOnce() {
        Dialog rate = backOnNewStart();
        assertTrue(rate.isShowing());
        assertFalse(a.isFinishing());
        rate.findViewById(R.id.tv_later).performClick();
        assertFalse(rate.isShowing());
        assertTrue(a.isFinishing());

        // Later left the app unrated, so a second fresh activity asks again.
        rate = backOnNewStart();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.tv_sure).performClick();
        assertTrue(a.isFinishing());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norsadex.timer", store.getDataString());

        // Getting the same dialog object back means Back showed no new one once rated.
        assertSame(rate, backOnNewStart());
        assertTrue(a.isFinishing());
    }
}
