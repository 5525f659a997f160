/*
 * Robolectric tests that drive the alarm editor, the repeat-days screen and the ringtone list by
 * tapping their views. Each screen is built by hand from the intent its parent recorded (next),
 * and its result is handed back by hand (back), so every step runs in order on the main looper.
 * Alarms are seeded and read back through AlarmTabTest's static start, store and saved. Rows are
 * read with getChildAt, which only sees rows laid out on screen.
 */
package com.norsadex.timer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.*;

import com.norsadex.timer.item.ItemClock;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.norsadex.timer.AlarmTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The alarm editor with its repeat-days and ringtone screens, opened from an alarm tab row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class AlarmEditorTest {

    /** Taps row i of the alarm tab: the editor opens with the intent it sent. */
    private static ActivityClock open(MainActivity main, int i) {
        // Clicks the row with both position and id set to i; the editor it starts is then taken
        // from the recorded intent.
        ListView lv = main.findViewById(R.id.lv_clock);
        lv.performItemClick(lv.getChildAt(i), i, i);
        return next(main, ActivityClock.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric records the start instead of launching it, so the target class is checked
        // and the activity is built from that same intent, which lets it read the same extras.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Goes back from a screen and hands its result to the screen that opened it. */
    private static Intent back(Activity from, Activity to) {
        // onBackPressed is expected to set the result, which is then delivered to the opener
        // together with the intent it had started; idle runs whatever the opener posted in
        // response.
        from.onBackPressed();
        Intent data = shadowOf(from).getResultIntent();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), data);
        idle();
        return data;
    }

    /**
     * Two alarms at 6:00 and 8:00 both on; the first is switched off and moved to 9:15, so once
     * saved it must sort after 8:00, giving "8:0+ 9:15- ".
     */
    @Test
    public void editorChangesEachFieldAndTabSavesItResorted() {
        MainActivity main = start(clock(6, 0, true), clock(8, 0, true));
        ActivityClock editor = open(main, 0);
        editor.findViewById(R.id.ll_ena_alarm).performClick();
        editor.findViewById(R.id.ll_time_set).performClick();
        // The picker opens at the alarm's own time, reported unpadded as "6:0", while the screen
        // shows the new time zero-padded.
        assertEquals("6:0", pick(editor, 9, 15));
        assertEquals("09:15", text(editor, R.id.tv_time));
        editor.findViewById(R.id.sw_repeat).performClick();
        editor.findViewById(R.id.ll_vibrate).performClick();
        ((EditText) editor.findViewById(R.id.edt_name)).setText("Gym");
        NumberPicker snooze = editor.findViewById(R.id.horizontal_number_picker);
        assertEquals(5, snooze.getValue());
        // One step down on the snooze picker moves it from 5 to 6, the value checked on the saved
        // alarm below.
        snooze.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        snooze.computeScroll(); // as the next frame would

        back(editor, main);
        assertEquals("8:0+ 9:15- ", saved());
        ItemClock item = store.getArrClock().get(1);
        assertTrue(item.isEnaRepeat() && item.isVibrate());
        assertEquals("Gym", item.getName());
        assertEquals(6, item.getSnooze());
    }

    /** The seven boxes, Mon to Sat then Sun, 1 when ticked. */
    private static String boxes(Activity repeat) {
        // Days 2 and 4 (Mon, Wed) give "1010000".
        String s = "";
        for (int id : new int[]{R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6, R.id.rb_7, R.id.rb_8})
            s += ((CheckBox) repeat.findViewById(id)).isChecked() ? 1 : 0;
        return s;
    }

    @Test
    public void repeatDaysComeBackAscendingAndNoneTurnsRepeatOff() {
        // A repeating alarm on Monday and Wednesday, shown as "Mon, Wed".
        MainActivity main = start(clock(7, 0, true, 2, 4));
        ActivityClock editor = open(main, 0);
        assertEquals("Mon, Wed", text(editor, R.id.tv_repeat));
        // Each pass: the preset the screen shows for the days, the row tapped, the days shown back.
        int[][] rows = {{R.id.im_weekly, R.id.rl_every}, {R.id.im_every, R.id.rl_end}, {R.id.im_end, R.id.rl_day},
                {R.id.im_day, R.id.rl_weekly}};
        // Each pass starts from the days the last one returned: Mon and Wed show the weekly
        // preset, then every day, then Sat and Sun, then weekdays; on the last pass, unticking Tue
        // and ticking Sun turns Mon to Fri into Sun, Mon, Wed, Thu, Fri, always listed from Sunday
        // up.
        String[] shown = {"Sun, Mon, Tue, Wed, Thu, Fri, Sat", "Sun, Sat", "Mon, Tue, Wed, Thu, Fri", "Sun, Mon, Wed, Thu, Fri"};
        for (int i = 0; i < 4; i++) {
            editor.findViewById(R.id.ll_repeat).performClick();
            ActivityRepeat repeat = next(editor, ActivityRepeat.class);
            assertEquals(R.drawable.ic_checked, icon(repeat.findViewById(android.R.id.content), rows[i][0]));
            if (i == 0)
                assertEquals("1010000", boxes(repeat));
            repeat.findViewById(rows[i][1]).performClick();
            if (i == 3) {
                repeat.findViewById(R.id.rb_3).performClick();
                repeat.findViewById(R.id.rb_8).performClick();
            }
            back(repeat, editor);
            assertEquals(shown[i], text(editor, R.id.tv_repeat));
        }
        // The tab's row must show the same day text the editor showed.
        back(editor, main);
        ListView lv = main.findViewById(R.id.lv_clock);
        assertEquals(shown[3], text(lv.getChildAt(0), R.id.tv_item_clock_day));

        editor = open(main, 0);
        editor.findViewById(R.id.ll_repeat).performClick();
        ActivityRepeat repeat = next(editor, ActivityRepeat.class);
        // These five boxes are exactly the days left ticked, so every box ends up clear.
        for (int id : new int[]{R.id.rb_2, R.id.rb_4, R.id.rb_5, R.id.rb_6, R.id.rb_8})
            repeat.findViewById(id).performClick();
        // With no day ticked, the result carries no "data" array and the editor's day text becomes
        // empty.
        assertNull(back(repeat, editor).getIntArrayExtra("data"));
        assertEquals("", text(editor, R.id.tv_repeat));
        // With repeat now off, tapping the row opens no repeat screen.
        editor.findViewById(R.id.ll_repeat).performClick();
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        back(editor, main);
        ItemClock item = store.getArrClock().get(0);
        assertFalse(item.isEnaRepeat());
        // The saved alarm is no longer repeating, and its days fall back to all seven, 1 through
        // 7.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7}, item.getDays());
    }

    @Test
    public void ringtoneListChecksCurrentPreviewsLoopingAndEditorShowsChoice() {
        // The alarm's sound is R.raw.digital, which the list shows as "digital" at row 1.
        Sounds.register();
        MainActivity main = start(new ItemClock(7, 0, new int[0], true, false, "", R.raw.digital, false));
        ActivityClock editor = open(main, 0);
        assertEquals("digital", text(editor, R.id.tv_ringtone));
        editor.findViewById(R.id.ll_ringtone).performClick();
        ActivitySound sound = next(editor, ActivitySound.class);
        ListView lv = sound.findViewById(R.id.lv_ringtone);
        idle();
        assertEquals(23, lv.getCount());
        // Pass 0 expects row 1 checked and then taps row 5; pass 1 expects row 5 checked (1 + 4 ×
        // 1), so a tap moves the check rather than adding one.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 23; i++)
                assertEquals(i == 1 + 4 * pass ? R.drawable.ic_checked : R.drawable.ic_check,
                        icon(lv.getChildAt(i), R.id.im_item_sound));
            lv.performItemClick(lv.getChildAt(5), 5, 5);
            idle();
        }
        // The tapped sound plays in a loop until the list is closed.
        MediaPlayer player = ReflectionHelpers.getField(sound, "mediaPlayer");
        assertTrue(player.isPlaying() && player.isLooping());

        back(sound, editor);
        // Going back clears the preview player and returns row 5's sound, "future", to the editor
        // and then to the saved alarm.
        assertNull(ReflectionHelpers.getField(sound, "mediaPlayer"));
        assertEquals("future", text(editor, R.id.tv_ringtone));
        back(editor, main);
        assertEquals(R.raw.future, store.getArrClock().get(0).getSound());
    }

    @Test
    public void ringtonePreviewStopsWhenTheListIsClosedAnyOtherWay() {
        MediaPlayer[] player = Sounds.register();
        // The list is opened directly, with bells as the current sound, and the preview is never
        // confirmed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySound.class).putExtra("data", R.raw.bells);
        ActivityController<ActivitySound> sound = Robolectric.buildActivity(ActivitySound.class, intent).setup();
        ListView lv = sound.get().findViewById(R.id.lv_ringtone);
        idle();
        lv.performItemClick(lv.getChildAt(5), 5, 5);
        // Pausing, stopping and destroying the screen must still leave the preview player
        // released.
        sound.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }
}
