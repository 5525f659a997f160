/*
 * Robolectric tests of the countdown tab, ServiceCount and the finished screen ActivityCount.
 * Timers are written through ShareUntil before MainActivity is built, and the activity is switched
 * to the countdown page. Rows are read from the RecyclerView, and timers from a fresh ShareUntil.
 * The service is built by hand from the last start the app recorded, and its ticks run by
 * advancing the main looper's clock with idle, so displayed and stored times can be checked a
 * second at a time.
 */
package com.norsadex.timer;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsadex.timer.item.ItemCount;
import com.norsadex.timer.service.ServiceCount;
import com.norsadex.timer.until.MyConst;
import com.norsadex.timer.until.ShareUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The countdown tab, its rows, ServiceCount and the finished screen. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity a;

    private void store(ItemCount... timers) {
        new ShareUntil(app).putArrCount(new ArrayList<>(Arrays.asList(timers)));
    }

    private void open(ItemCount... stored) {
        store(stored);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The child with id 2 of the tab strip opens the countdown page.
        a.findViewById(R.id.tab).findViewById(2).performClick();
        idle(0);
    }

    private void idle(long ms) {
        // Advances the looper clock by ms and runs whatever falls due; 0 runs only what is already
        // due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View row(int pos) {
        idle(0);
        // Pending work is run first, so the row is bound; findViewHolderForAdapterPosition returns
        // null for an unbound position.
        return ((RecyclerView) a.findViewById(R.id.rv_count)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A row as shown: label, time left and its visible buttons. */
    private String shown(int pos) {
        // Label and time, then the text of each visible button, for example "Timer label 00:00:04
        // Pause Reset".
        String s = text(row(pos), R.id.tv_item_label) + " " + text(row(pos), R.id.tv_item_count);
        for (int id : new int[]{R.id.tv_item_start, R.id.tv_item_pause, R.id.tv_item_reset})
            if (row(pos).findViewById(id).getVisibility() == View.VISIBLE)
                s += " " + text(row(pos), id);
        return s;
    }

    /** A timer as saved: label, on/off, time left / full time. */
    private String saved(int pos) {
        ItemCount c = new ShareUntil(app).getArrCount().get(pos);
        // An empty name gives a leading space, as in " true 4999/5000".
        return c.getName() + " " + c.isEna() + " " + c.getRun() + "/" + c.getTime();
    }

    private void tap(int pos, int id) {
        row(pos).findViewById(id).performClick();
        idle(0);
    }

    /** The last service the app asked to start. */
    private Intent started() {
        // Drains the queue, so earlier starts are consumed and only the latest is returned.
        Intent last = null, next;
        while ((next = shadowOf(a).getNextStartedService()) != null)
            last = next;
        return last;
    }

    /**
     * The dialog must close after either button; only tv_done is expected to keep the name.
     */
    private void rename(int pos, String name, int button) {
        tap(pos, R.id.im_item_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void plusAddsSortedTimerAndStartsService() {
        open(new ItemCount("Long", false, 7200000, 7200000, R.raw.bells));
        // The alarm tab has a + with the same id, so take the one beside the countdown list.
        ((View) a.findViewById(R.id.rv_count).getParent()).findViewById(R.id.fab).performClick();
        // Pending work runs first, so the hms dialog fragment is attached before it is looked up
        // by its tag.
        idle(0);
        View picker = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("hms_dialog")).getView();
        // Each pair picks a key row and a column; typing 1 0 2 0 3 is 01:02:03, which is 3600000 +
        // 120000 + 3000 = 3723000 ms.
        int[][] keys = {{R.id.first, R.id.key_left}, {R.id.fourth, R.id.key_middle}, {R.id.first, R.id.key_middle},
                {R.id.fourth, R.id.key_middle}, {R.id.first, R.id.key_right}}; // 1 0 2 0 3
        for (int[] key : keys)
            picker.findViewById(key[0]).findViewById(key[1]).performClick();
        picker.findViewById(R.id.done_button).performClick();

        // The new timer is saved on with the full time still left, and it sorts before the
        // two-hour timer.
        assertEquals(" true 3723000/3723000", saved(0));
        assertEquals("Long false 7200000/7200000", saved(1));
        assertEquals("Timer label 01:02:03 Start", shown(0));
        assertEquals(ServiceCount.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void rowButtonsRenameSoundAndDeleteAreSaved() {
        open(new ItemCount("", false, 5000, 5000, R.raw.bells));
        // An empty name is shown as "Timer label".
        assertEquals("Timer label 00:00:05 Start", shown(0));
        tap(0, R.id.tv_item_start);
        // Start saves 4999 of 5000 ms, and the time shown drops to whole seconds, 00:00:04.
        assertEquals("Timer label 00:00:04 Pause Reset", shown(0));
        assertEquals(" true 4999/5000", saved(0));
        assertEquals(ServiceCount.class.getName(), started().getComponent().getClassName());
        tap(0, R.id.tv_item_pause);
        // Pausing saves the timer as off and relabels the pause button "Resume"; tapping it again
        // turns the timer back on.
        assertEquals("Timer label 00:00:04 Resume Reset", shown(0));
        assertEquals(" false 4999/5000", saved(0));
        tap(0, R.id.tv_item_pause);
        assertEquals(" true 4999/5000", saved(0));
        // Reset restores the full 5000 ms, turns the timer off and leaves only Start visible.
        tap(0, R.id.tv_item_reset);
        assertEquals("Timer label 00:00:05 Start", shown(0));
        assertEquals(" false 5000/5000", saved(0));

        rename(0, "Tea", R.id.tv_cancel);
        assertEquals("Timer label 00:00:05 Start", shown(0));
        rename(0, "Tea", R.id.tv_done);
        assertEquals("Tea 00:00:05 Start", shown(0));
        assertEquals("Tea false 5000/5000", saved(0));

        tap(0, R.id.im_item_music);
        var asked = shadowOf(a).getNextStartedActivityForResult();
        // The sound screen is asked for with the timer's current sound under "data".
        assertEquals(R.raw.bells, asked.intent.getIntExtra("data", 0));
        Sounds.register();
        ActivitySound sound = Robolectric.buildActivity(ActivitySound.class, asked.intent).setup().get();
        ((ListView) sound.findViewById(R.id.lv_ringtone)).performItemClick(null, 1, 1);
        sound.onBackPressed();
        shadowOf(a).receiveResult(asked.intent, shadowOf(sound).getResultCode(), shadowOf(sound).getResultIntent());
        // Row 1 of the ringtone list is the digital sound, and the choice is saved on the timer.
        assertEquals(R.raw.digital, new ShareUntil(app).getArrCount().get(0).getSound());

        tap(0, R.id.im_item_delete);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_count)).getAdapter().getItemCount());
        assertTrue(new ShareUntil(app).getArrCount().isEmpty());
    }

    private String notified(ShadowService service) {
        assertEquals(MyConst.ID_COUNT, service.getLastForegroundNotificationId());
        Bundle extras = service.getLastForegroundNotification().extras;
        return extras.getCharSequence(Notification.EXTRA_TITLE) + " " + extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void serviceTicksEachSecondAndFinishesTimers() {
        // Tea has 2 s and Egg 4 s; starting each takes 1 ms off, leaving 1999 and 3999 ms.
        open(new ItemCount("Tea", false, 2000, 2000, R.raw.bells), new ItemCount("Egg", false, 4000, 4000, R.raw.bells));
        tap(0, R.id.tv_item_start);
        tap(1, R.id.tv_item_start);
        ShadowService service = shadowOf(Robolectric.buildService(ServiceCount.class, started()).create().startCommand(0, 1).get());
        // The notification shows Tea, the first running timer, with 1999 ms shown as 00:00:01.
        assertEquals("Tea 00:00:01", notified(service));

        idle(1000);
        // After one second Tea has 999 ms left, shown as 00:00:00, while Egg has 2999 ms, shown as
        // 00:00:02.
        assertEquals("Tea 00:00:00", notified(service));
        assertEquals("Tea true 999/2000", saved(0));
        assertEquals("Tea 00:00:00 Pause Reset", shown(0));
        assertEquals("Egg 00:00:02 Pause Reset", shown(1));

        idle(1000);
        // When Tea runs out, the finished screen opens for it, Tea is reset to off with its full
        // 2000 ms, and the notification moves on to Egg while the service keeps running.
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityCount.class.getName(), done.getComponent().getClassName());
        assertEquals("Tea", ((ItemCount) done.getSerializableExtra("data")).getName());
        assertEquals("Tea false 2000/2000", saved(0));
        assertEquals("Tea 00:00:02 Start", shown(0));
        assertEquals("Egg 00:00:01", notified(service));
        assertFalse(service.isStoppedBySelf());

        // Two more seconds finish Egg, and with no timer left running the service stops itself.
        idle(2000);
        assertEquals("Egg", ((ItemCount) shadowOf(a).getNextStartedActivity().getSerializableExtra("data")).getName());
        assertTrue(service.isStoppedBySelf());
    }

    @Test
    public void changesWhileRunningOutliveTheServiceTicks() {
        // Tea and Egg are both running, with 4999 and 8999 ms left, when the service is started.
        open(new ItemCount("Tea", false, 5000, 5000, R.raw.bells), new ItemCount("Egg", false, 9000, 9000, R.raw.bells));
        tap(0, R.id.tv_item_start);
        tap(1, R.id.tv_item_start);
        var service = Robolectric.buildService(ServiceCount.class, started()).create().startCommand(0, 1);
        rename(0, "Milk", R.id.tv_done);
        tap(0, R.id.im_item_music);
        // A result code of -1 is RESULT_OK, carrying the digital sound back.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, new Intent().putExtra("data", R.raw.digital));
        tap(1, R.id.im_item_delete);
        // The service learns of changes only when the app starts it again.
        for (Intent again; (again = shadowOf(a).getNextStartedService()) != null; )
            service.withIntent(again).startCommand(0, 2);

        // One tick later only the renamed timer remains, at 4999 - 1000 = 3999 ms with the new
        // sound, so the tick saved the changed list without losing the edits.
        idle(1000);
        assertEquals(1, new ShareUntil(app).getArrCount().size());
        assertEquals("Milk true 3999/5000", saved(0));
        assertEquals(R.raw.digital, new ShareUntil(app).getArrCount().get(0).getSound());
    }

    @Test
    public void finishedScreenRingsCountsUpAndOkStops() {
        // The timer is stored already on with 1 s left, and the service is started with no intent,
        // so it works from the store alone.
        store(new ItemCount("", true, 1000, 1000, R.raw.digital));
        ShadowService service = shadowOf(Robolectric.buildService(ServiceCount.class).create().startCommand(0, 1).get());
        idle(1000);
        // Registered before the screen is built, so the screen's player is player[0].
        MediaPlayer[] player = Sounds.register();
        var screen = Robolectric.buildActivity(ActivityCount.class, service.getNextStartedActivity()).setup();
        View shown = screen.get().findViewById(R.id.activity_main);
        // At the end the screen shows the default label and 00:00:00, plays the timer's sound in a
        // loop and vibrates.
        assertEquals("Timer label 00:00:00", text(shown, R.id.tv_title) + " " + text(shown, R.id.tv_time));
        assertEquals(R.raw.digital, shadowOf(player[0]).getSourceResId());
        assertTrue(player[0].isLooping() && shadowOf(player[0]).isReallyPlaying());
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());

        // After three more seconds the screen has counted up to 00:00:03.
        idle(3000);
        assertEquals("00:00:03", text(shown, R.id.tv_time));
        shown.findViewById(R.id.tv_ok).performClick();
        assertTrue(screen.get().isFinishing());
        // Once OK has finished the screen, tearing it down must release the player and stop the
        // vibration.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void finishedScreenWithoutTimerClosesQuietly() {
        // Opened with no timer extra, the screen finishes during setup, and the full teardown must
        // still run without failing.
        var screen = Robolectric.buildActivity(ActivityCount.class).setup();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
