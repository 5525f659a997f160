/*
 * Robolectric tests of the alarm tab in MainActivity. start writes the given alarms through
 * ShareUntil before the activity is built, so the tab loads them during setup. It then runs
 * pending work and clears the services started at launch, so later checks see only what the test's
 * own taps caused. The static helpers and the store field are shared with AlarmEditorTest by
 * static import.
 */
package com.norsadex.timer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.*;

import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.norsadex.timer.custom.ClockView;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.service.ServiceClock;
import com.norsadex.timer.until.ShareUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The alarm list, adding, switching and deleting alarms, run from MainActivity's alarm tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlarmTabTest {
    /**
     * Replaced by every start, so saved reads the store belonging to the most recently started
     * activity.
     */
    static ShareUntil store;
    MainActivity main;
    ListView lv;

    static ItemClock clock(int hour, int minute, boolean ena, int... days) {
        // The alarm repeats exactly when days are given; it always has vibrate off, an empty name
        // and the bells sound.
        return new ItemClock(hour, minute, days, ena, false, "", R.raw.bells, days.length > 0);
    }

    static MainActivity start(ItemClock... saved) {
        store = new ShareUntil(RuntimeEnvironment.getApplication());
        // With no alarms given, nothing is written, and the tab sees the store as it stands.
        if (saved.length > 0)
            store.putArrClock(new ArrayList<>(Arrays.asList(saved)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Drops services started while the activity came up, so assertServiceStarted reports only
        // later starts.
        shadowOf(main.getApplication()).clearStartedServices();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View parent, int id) {
        // Compares icons by the resource id the drawable was created from.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Sets the radial picker the code showed to hour:minute and taps its Done; returns the start time. */
    static String pick(AppCompatActivity a, int hour, int minute) {
        // Runs pending work first, so the picker's dialog fragment is attached and findable by its
        // tag.
        idle();
        View dialog = a.getSupportFragmentManager().findFragmentByTag("TIME PICKER").getView();
        RadialPickerLayout picker = dialog.findViewById(R.id.time_picker);
        // Read before setTime, so this is the time the code opened the picker at, unpadded, for
        // example "6:0".
        String start = picker.getHours() + ":" + picker.getMinutes();
        picker.setTime(hour, minute);
        dialog.findViewById(R.id.done_button).performClick();
        idle();
        return start;
    }

    /** The saved alarms as hour:minute, + when on. */
    static String saved() {
        String s = "";
        for (ItemClock c : store.getArrClock())
            s += c.getHour() + ":" + c.getMinute() + (c.isEna() ? "+ " : "- ");
        return s;
    }

    private void assertServiceStarted(boolean started) {
        // Takes the next recorded start off the queue, so each call checks one start; null means
        // nothing more was started.
        Intent intent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(started ? ServiceClock.class.getName() : null, intent == null ? null : intent.getComponent().getClassName());
    }

    /** Starts MainActivity, on its alarm tab, with these alarms saved. */
    private void show(ItemClock... saved) {
        main = start(saved);
        lv = main.findViewById(R.id.lv_clock);
    }

    /**
     * Covers each day label: all seven days read "Every day", 1 and 7 read "Weekends", 2 to 6 read
     * "Weekdays", other sets list the days, and no days gives an empty label. The icons put 06:00
     * and 17:59 under the sun and 05:59 and 18:00 under the moon.
     */
    @Test
    public void tabShowsDateAndSortedAlarmsWithLabelsAndIcons() {
        show(clock(5, 59, true, 1, 2, 3, 4, 5, 6, 7), clock(6, 0, false, 1, 7),
                clock(17, 59, true, 2, 3, 4, 5, 6), clock(18, 0, true, 2, 4), clock(23, 0, true));
        String[] rows = {"05:59 Every day", "06:00 Weekends", "17:59 Weekdays", "18:00 Mon, Wed", "23:00 "};
        int sun = R.drawable.ic_sun, moon = R.drawable.ic_moon;
        int[] icons = {moon, sun, sun, moon, moon};
        // The list carries a footer, so its count is taken off.
        assertEquals(5, lv.getCount() - lv.getFooterViewsCount());
        for (int i = 0; i < 5; i++) {
            View row = lv.getChildAt(i);
            assertEquals(rows[i], text(row, R.id.tv_item_clock_time) + " " + text(row, R.id.tv_item_clock_day));
            assertEquals(icons[i], icon(row, R.id.im_item_clock_day));
        }
        // The date is filled at once, then follows the time broadcasts.
        TimeZone zone = TimeZone.getDefault();
        try {
            // The null pass checks the first fill. GMT+14 and GMT-12 are 26 hours apart, so their
            // dates always differ and at least one change must show in the text; the expected
            // formats are built after setDefault, so they use the new zone.
            for (String id : new String[]{null, "GMT+14", "GMT-12"}) {
                if (id != null) {
                    TimeZone.setDefault(TimeZone.getTimeZone(id));
                    main.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
                    idle();
                }
                Date now = new Date();
                assertEquals(new SimpleDateFormat("yyyy").format(now), text(main, R.id.tv_year));
                assertEquals(new SimpleDateFormat("EEE, MMM d", Locale.US).format(now), text(main, R.id.tv_date));
            }
        } finally {
            // Restores the zone even when an assertion fails, so later tests do not run in a
            // shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void plusButtonAddsOneShotAlarmInOrderAndStartsService() {
        // Two alarms at 6:00 and 8:00, both off; the new one at 7:05 must land between them.
        show(clock(6, 0, false), clock(8, 0, false));
        main.findViewById(R.id.fab).performClick();
        pick(main, 7, 5);
        assertEquals("6:0- 7:5+ 8:0- ", saved());
        // An alarm added with the + button is on but not repeating.
        assertFalse(store.getArrClock().get(1).isEnaRepeat());
        assertEquals("07:05", text(lv.getChildAt(1), R.id.tv_item_clock_time));
        assertServiceStarted(true);
    }

    @Test
    public void rowSwitchSavesRestartsServiceAndToastsOnlyWhenTurnedOn() {
        // Turning 7:05 on must toast "Alarm clock to 7h5" and restart the service; turning 9:30
        // off must save and restart the service but show no toast.
        show(clock(7, 5, false), clock(9, 30, true));
        lv.getChildAt(0).findViewById(R.id.sw_item_clock_ena).performClick();
        assertEquals("7:5+ 9:30+ ", saved());
        assertEquals("Alarm clock to 7h5", ShadowToast.getTextOfLatestToast());
        assertServiceStarted(true);

        ShadowToast.reset();
        lv.getChildAt(1).findViewById(R.id.sw_item_clock_ena).performClick();
        assertEquals("7:5+ 9:30- ", saved());
        assertNull(ShadowToast.getLatestToast());
        assertServiceStarted(true);

        // Rows rebound to the other alarm, as when the list scrolls, only show its state.
        lv.getAdapter().getView(1, lv.getChildAt(0), lv);
        // Binding row 0's view to alarm 1 and row 1's view to alarm 0 flips each switch's shown
        // state, yet nothing is saved, toasted or started.
        lv.getAdapter().getView(0, lv.getChildAt(1), lv);
        assertEquals("7:5+ 9:30- ", saved());
        assertNull(ShadowToast.getLatestToast());
        assertServiceStarted(false);
    }

    private ActivityDelete openDelete() {
        // With no alarms, the delete button starts nothing, and null is returned.
        main.findViewById(R.id.im_delete).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        if (sent == null)
            return null;
        ActivityDelete delete = Robolectric.buildActivity(ActivityDelete.class, sent.intent).setup().get();
        idle();
        return delete;
    }

    private void tap(ActivityDelete delete, int... rows) {
        ListView lv = delete.findViewById(R.id.lv_delete);
        for (int i : rows)
            lv.performItemClick(lv.getChildAt(i), i, i);
        idle();
    }

    @Test
    public void deleteRemovesTickedAlarmsAndListReloads() {
        // No alarms stored, so no delete screen opens.
        show();
        assertNull(openDelete());

        show(clock(6, 0, true), clock(7, 0, true), clock(8, 0, true));
        ActivityDelete delete = openDelete();
        // Ticking all three rows ticks "all"; unticking one clears it again.
        tap(delete, 0, 1, 2);
        assertEquals(R.drawable.ic_checked, icon(delete.findViewById(R.id.ll_all), R.id.im_all));
        tap(delete, 1);
        assertEquals(R.drawable.ic_check, icon(delete.findViewById(R.id.ll_all), R.id.im_all));
        // Back with no data and no done: all three alarms stay, and the list keeps three rows plus
        // its footer.
        delete.onBackPressed();
        shadowOf(main).receiveResult(delete.getIntent(), shadowOf(delete).getResultCode(), null);
        assertEquals("6:0+ 7:0+ 8:0+ ", saved());
        assertEquals(3, lv.getCount() - 1);

        delete = openDelete();
        // "All" ticks every row, shown here on row 1; tapping it again clears them all before rows
        // 2 and 0 are ticked on their own.
        delete.findViewById(R.id.ll_all).performClick();
        idle();
        assertEquals(R.drawable.ic_checked, icon(((ListView) delete.findViewById(R.id.lv_delete)).getChildAt(1), R.id.im_check_delete));
        delete.findViewById(R.id.ll_all).performClick();
        tap(delete, 2, 0);
        // Done removes the ticked 6:00 and 8:00 alarms, leaving 7:00 alone in both the store and
        // the list.
        delete.findViewById(R.id.im_done).performClick();
        shadowOf(main).receiveResult(delete.getIntent(), shadowOf(delete).getResultCode(), null);
        assertEquals("7:0+ ", saved());
        idle();
        assertEquals(1, lv.getCount() - 1);
        assertEquals("07:00", text(lv.getChildAt(0), R.id.tv_item_clock_time));
    }

    @Test
    public void updateBroadcastWithNothingStoredLeavesTheListEmpty() {
        // With nothing stored, the update broadcast must still leave only the footer.
        show();
        main.sendBroadcast(new Intent("action_update"));
        idle();
        assertEquals(0, lv.getCount() - lv.getFooterViewsCount());
    }

    @Test
    public void clockHandsStartAtTheRingCentreInATallView() {
        List<String> starts = new ArrayList<>();
        // In a view 200 wide and 300 tall, both hands start at (100, 100), half the width on both
        // axes rather than 150 down, the middle of the height.
        ClockView clock = new ClockView(RuntimeEnvironment.getApplication());
        clock.layout(0, 0, 200, 300);
        clock.setTime(3, 0);
        // Only drawLine is recorded, so the list holds exactly the lines the clock draws, two
        // here.
        clock.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                starts.add(startX + "," + startY);
            }
        });
        assertEquals(Arrays.asList("100.0,100.0", "100.0,100.0"), starts);
    }
}
