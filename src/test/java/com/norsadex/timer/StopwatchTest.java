/*
 * Drives the stopwatch tab only through its own buttons, moving the clock with idleFor, and reads
 * the two readouts, the button labels and visibility, and the lap list. The big readout is total
 * running time and the small one the time since the last lap. While running, the stop and reset
 * buttons read Stop and Lap; after stopping they read Start and Reset. Laps are listed newest
 * first.
 */
package com.norsadex.timer;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stopwatch tab, driven by its own buttons. Instrumenting the fragment makes its
 * System.currentTimeMillis() follow Robolectric's clock, which then only idleFor moves (frames
 * would otherwise advance it too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norsadex.timer.fragment")
public class StopwatchTest {
    private Activity a;

    /**
     * Reads a TextView's current text by id from the shared activity.
     */
    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String times() {
        return text(R.id.tv_timer_big) + " " + text(R.id.tv_timer_small);
    }

    /**
     * Clicks, then advances the clock by thenMs, running every tick posted meanwhile.
     */
    private void tap(int id, long thenMs) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(thenMs));
    }

    /**
     * Builds the row straight from the adapter, so laps can be read even though the list is never
     * laid out.
     */
    private String lap(int pos) {
        ListView lv = a.findViewById(R.id.lv_timer);
        View row = lv.getAdapter().getView(pos, null, lv);
        return ((TextView) row.findViewById(R.id.tv_lap)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_time_start)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_timer)).getText();
    }

    private ActivityController<MainActivity> open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // Tab view id 1 is the stopwatch tab.
        a.findViewById(R.id.tab).findViewById(1).performClick();
        shadowOf(getMainLooper()).idle();
        // Frames are paused only after the tab has been shown and laid out.
        ShadowChoreographer.setPaused(true);
        return controller;
    }

    @Test
    public void startLapStopResumeReset() {
        open();
        assertEquals("00:00.00 00:00.00", times());

        tap(R.id.tv_start, 2000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_start).getVisibility());
        assertEquals("Stop Lap", text(R.id.tv_stop) + " " + text(R.id.tv_reset));
        assertEquals("00:02.00 00:02.00", times());

        tap(R.id.tv_reset, 1000);
        // Laps taken at 2.00 and at 3.00, then 0.5 s more. Lap 01 is 2.00 long, Lap 02 runs from
        // 2.00 to 3.00, so 1.00 long. The small readout shows the 0.50 since Lap 02.
        tap(R.id.tv_reset, 500);
        assertEquals("00:03.50 00:00.50", times());
        assertEquals("Lap 02 00:03.00 00:01.00", lap(0));
        assertEquals("Lap 01 00:02.00 00:02.00", lap(1));

        // Stopped, five seconds pass without changing either readout.
        tap(R.id.tv_stop, 5000);
        assertEquals("Start Reset", text(R.id.tv_stop) + " " + text(R.id.tv_reset));
        assertEquals("00:03.50 00:00.50", times());

        // Resuming adds only running time: 3.50 + 1.00 = 4.50 total, and 0.50 + 1.00 = 1.50 since
        // the last lap.
        tap(R.id.tv_stop, 1000);
        assertEquals("00:04.50 00:01.50", times());

        // Stops with no time passing; Reset then clears both readouts and the laps and shows only
        // Start.
        tap(R.id.tv_stop, 0);
        tap(R.id.tv_reset, 1000);
        assertEquals("00:00.00 00:00.00", times());
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_timer)).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_stop).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_reset).getVisibility());
    }

    @Test
    public void closingTheAppWhileRunningStopsTheTicks() {
        ActivityController<MainActivity> controller = open();
        tap(R.id.tv_start, 1000);
        TextView big = a.findViewById(R.id.tv_timer_big);
        // The screen is destroyed while running. A second later the readout still shows 00:01.00,
        // so no tick ran after it was gone.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01.00", big.getText().toString());
    }
}
