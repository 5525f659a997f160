/*
 * Exercises the alarm path end to end under Robolectric. ServiceClock reads the stored alarm list,
 * keeps a foreground notification for the nearest enabled alarm, and starts ActivityActionAlarm
 * when a time-tick broadcast lands on an alarm's minute. The ringing screen plays and vibrates
 * until its knob is dragged to an edge: right dismisses, left snoozes through ServiceSnooze, which
 * rings again after the alarm's snooze minutes. Services and activities are built by hand from the
 * intents Robolectric records, because started ones are only recorded, not run.
 */
package com.norsadex.timer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsadex.timer.custom.ViewUnlock;
import com.norsadex.timer.item.ItemClock;
import com.norsadex.timer.service.ServiceClock;
import com.norsadex.timer.service.ServiceSnooze;
import com.norsadex.timer.until.MyConst;
import com.norsadex.timer.until.OtherUntil;
import com.norsadex.timer.until.ShareUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The alarm service, the ringing screen and snooze. */
@RunWith(RobolectricTestRunner.class)
public class RingingTest {
    /**
     * Shared by every helper here: alarms are stored, services bound and broadcasts sent through
     * this one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The current time, at least ten seconds before the minute turns (alarms are matched by minute). */
    private static Calendar now() throws InterruptedException {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // Example: at second 55 it sleeps 6 s and wakes at second 1 of the next minute, so the
        // tests' minute cannot change mid-test.
        if (second >= 50) Thread.sleep((61 - second) * 1000L);
        return Calendar.getInstance();
    }

    private static ItemClock alarm(Calendar c, int addMinutes, int... days) {
        // Minute of the day plus the offset. The added 1440 keeps negative offsets positive, and
        // the modulo wraps past midnight. At 00:00 with -1: (0 + 0 - 1 + 1440) % 1440 = 1439,
        // which is 23:59. At 23:59 with +2: 2881 % 1440 = 1, which is 00:01.
        int m = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + addMinutes + 1440) % 1440;
        // The last flag is set exactly when weekdays are passed; with no days the alarm is the
        // one-shot kind the first test sees turned off.
        return new ItemClock(m / 60, m % 60, days, true, false, "", R.raw.loud1, days.length > 0);
    }

    private ServiceClock startClock(ItemClock... alarms) {
        // Alarms are saved before the service is built, since the service works from the stored
        // list.
        new ShareUntil(app).putArrClock(new ArrayList<>(Arrays.asList(alarms)));
        // Starting with startId 1 runs onStartCommand as a real start would.
        return Robolectric.buildService(ServiceClock.class, new Intent(app, ServiceClock.class)).create().startCommand(0, 1).get();
    }

    private Intent tick() {
        // ACTION_TIME_TICK is the once-a-minute broadcast. Idling the main looper lets the
        // service's receiver run. The result is the activity it started, or null if none.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String title(Notification n) {
        // Title and text joined by a space, so one assertion checks both.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private static void drag(View knob, float toX) {
        // Down at the knob's centre, then a move and an up at toX on the same height, 10 ms apart.
        float y = knob.getHeight() / 2f, x = knob.getWidth() / 2f;
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Where ViewUnlock draws its knob: the first circle it draws. */
    private static float knobX(View knob) {
        // Draws onto an offscreen bitmap and reads the centre of the first circle the shadow
        // canvas recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(knob.getWidth(), knob.getHeight(), Bitmap.Config.ARGB_8888));
        knob.draw(canvas);
        return shadowOf(canvas).getDrawnCircle(0).centerX;
    }

    @Test
    public void savedAlarmIsShownRingsAtItsMinuteThenTurnsOff() throws Exception {
        Calendar c = now();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears services started during setup, so the next recorded service is the one saving the
        // alarm starts.
        shadowOf(app).clearStartedServices();
        // The picker is accepted unchanged, which saves an alarm at the current minute; the time
        // assertions below rely on this.
        main.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment picker = main.getSupportFragmentManager().findFragmentByTag("TIME PICKER");
        picker.getView().findViewById(R.id.done_button).performClick();
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceClock.class.getName(), started.getComponent().getClassName());
        // Started by hand from the recorded intent, since Robolectric does not run started
        // services.
        ServiceClock service = Robolectric.buildService(ServiceClock.class, started).create().startCommand(0, 1).get();
        String time = OtherUntil.number(c.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUntil.number(c.get(Calendar.MINUTE));
        // An alarm with an empty name shows "Timer" as the notification text.
        assertEquals(MyConst.ID_NOTIFICATION, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(time + " Timer", title(shadowOf(service).getLastForegroundNotification()));

        // The tick lands on the saved minute, so the ringing screen is started with the alarm as
        // its "alarm" extra.
        Intent ring = tick();
        assertEquals(ActivityActionAlarm.class.getName(), ring.getComponent().getClassName());
        ItemClock rung = (ItemClock) ring.getSerializableExtra("alarm");
        assertEquals(time, OtherUntil.number(rung.getHour()) + ":" + OtherUntil.number(rung.getMinute()));
        // A one-shot alarm is stored disabled once it has rung.
        assertFalse(new ShareUntil(app).getArrClock().get(0).isEna());
        // The 100 ms of looper time let the main screen refresh its list. Its first row then shows
        // the time in the grey used for a disabled alarm.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = main.findViewById(R.id.lv_clock);
        TextView row = list.getChildAt(0).findViewById(R.id.tv_item_clock_time);
        assertEquals(time, row.getText().toString());
        assertEquals(Color.parseColor("#a3a3a3"), row.getCurrentTextColor());
        // With no enabled alarm left, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void repeatRingsOnlyOnItsDaysAndTitleIsTheNearestEnabled() throws Exception {
        Calendar c = now();
        // Alarms at +1 (disabled) and +2 (named Gym) are stored with one at -1, which lies 23 h 59
        // min ahead. The title therefore names the +2 alarm, skipping the disabled one.
        ItemClock off = alarm(c, 1), soon = alarm(c, 2);
        off.setEna(false);
        soon.setName("Gym");
        ServiceClock first = startClock(off, alarm(c, -1), soon);
        assertEquals(OtherUntil.number(soon.getHour()) + ":" + OtherUntil.number(soon.getMinute()) + " Gym",
                title(shadowOf(first).getLastForegroundNotification()));

        int today = c.get(Calendar.DAY_OF_WEEK);
        int[] others = new int[6];
        // Collects the six Calendar weekdays (1 = Sunday to 7 = Saturday) other than today into
        // others.
        for (int d = 1, k = 0; d <= 7; d++) if (d != today) others[k++] = d;
        // Both alarms fall on this minute, but only the one listing today may ring.
        ServiceClock service = startClock(alarm(c, 0, others), alarm(c, 0, today));
        ItemClock rung = (ItemClock) tick().getSerializableExtra("alarm");
        assertArrayEquals(new int[]{today}, rung.getDays());
        // A second started activity here would mean the other-days alarm rang too.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Repeating alarms stay enabled after ringing, so the service keeps running for them.
        for (ItemClock saved : new ShareUntil(app).getArrClock()) assertTrue(saved.isEna());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void ringingScreenPlaysAndVibratesUntilDismissed() throws Exception {
        // Media must be registered before the screen creates its player; the slot then holds that
        // player.
        MediaPlayer[] player = Sounds.register();
        ItemClock alarm = alarm(now(), 0);
        alarm.setVibrate(true);
        startClock(alarm);
        // The screen is built from the intent the tick produced, as the system would start it.
        ActivityController<ActivityActionAlarm> controller = Robolectric.buildActivity(ActivityActionAlarm.class, tick()).setup();
        ActivityActionAlarm screen = controller.get();
        assertEquals(OtherUntil.number(alarm.getHour()) + ":" + OtherUntil.number(alarm.getMinute()),
                ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        // With an empty name, the title reads "Alarm".
        assertEquals("Alarm", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A repeat index of 0 loops the vibration pattern from its start, so it never ends by
        // itself.
        assertEquals(0, shadowOf(vibrator).getRepeat());

        ViewUnlock knob = screen.findViewById(R.id.sb_unlock);
        // At 80 % of the width the knob follows the finger to within 1 px. A second after release
        // it is back at the centre, and the screen stays open.
        drag(knob, knob.getWidth() * 0.8f);
        assertEquals(knob.getWidth() * 0.8f, knobX(knob), 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(knob.getWidth() / 2, knobX(knob), 0);
        assertFalse(screen.isFinishing());

        // Reaching the right edge dismisses the screen.
        drag(knob, knob.getWidth());
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the screen releases the player (END state) and stops the vibration.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void snoozedAlarmRingsAgainAfterItsMinutes() throws Exception {
        Sounds.register();
        Calendar c = now();
        // Repeats today so it stays enabled, with a 3-minute snooze.
        ItemClock alarm = alarm(c, 0, c.get(Calendar.DAY_OF_WEEK));
        alarm.setName("Gym");
        alarm.setSnooze(3);
        startClock(alarm);
        ActivityController<ActivityActionAlarm> controller = Robolectric.buildActivity(ActivityActionAlarm.class, tick()).setup();
        assertEquals("Gym", ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate was never set on this alarm, so nothing vibrates.
        assertFalse(shadowOf(vibrator).isVibrating());
        // Reaching the left edge snoozes: the screen closes, a toast gives the minutes, and
        // ServiceSnooze is started.
        drag(controller.get().findViewById(R.id.sb_unlock), 0);
        assertTrue(controller.get().isFinishing());
        assertEquals("Alarm after 3 minutes", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceSnooze.class.getName(), started.getComponent().getClassName());
        ServiceSnooze service = Robolectric.buildService(ServiceSnooze.class, started).create().startCommand(0, 1).get();
        String time = OtherUntil.number(alarm.getHour()) + ":" + OtherUntil.number(alarm.getMinute());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The snooze notice uses its own id, while the main notification keeps the alarm's time
        // and name.
        assertEquals(time + " Alarm after 3 minutes", title(shadowOf(nm).getNotification(MyConst.ID_SNOOZE)));
        assertEquals(time + " Gym", title(shadowOf(nm).getNotification(MyConst.ID_NOTIFICATION)));

        // One second short of 3 minutes nothing rings; the last second starts the screen again
        // with the same alarm.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3).minusSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityActionAlarm.class.getName(), again.getComponent().getClassName());
        assertEquals("Gym", ((ItemClock) again.getSerializableExtra("alarm")).getName());
        // After ringing again, the snooze service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Restarted after a kill, with no intent: the minutes and the alarm the screen stored serve.
        service.onStartCommand(null, 0, 2);
        // Another 3 minutes of looper time ring the same stored alarm.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("Gym", ((ItemClock) shadowOf(app).getNextStartedActivity().getSerializableExtra("alarm")).getName());
    }

    @Test
    public void screenWithoutAlarmClosesQuietlyAndClosedScreenStopsPulsing() {
        // With no "alarm" extra, the screen finishes during setup without playing anything.
        ActivityController<ActivityActionAlarm> empty = Robolectric.buildActivity(ActivityActionAlarm.class).setup();
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();

        Sounds.register();
        Intent intent = new Intent(app, ActivityActionAlarm.class)
                .putExtra("alarm", new ItemClock(7, 0, new int[0], true, false, "", R.raw.loud1, false));
        ActivityController<ActivityActionAlarm> screen = Robolectric.buildActivity(ActivityActionAlarm.class, intent).setup();
        View knob = screen.get().findViewById(R.id.sb_unlock);
        screen.pause().stop().destroy();
        // The flag is cleared after destroy. If a second of looper time leaves it unset, the
        // knob's animation stopped asking for redraws.
        shadowOf(knob).clearWasInvalidated();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(knob).wasInvalidated());
    }
}
