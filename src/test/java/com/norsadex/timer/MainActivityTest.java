/*
 * Launches MainActivity from the package's launcher intent. Checks that the pager opens on the
 * page stored in ShareUntil, and that tapping a tab moves the pager and stores the choice so the
 * next launch opens there. It also prints the selected tab, the page count and the number of alarm
 * rows as a summary of the first screen.
 */
package com.norsadex.timer;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.norsadex.timer.until.ShareUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * The tabs, and the README's start: MainActivity as the launcher entry opens it, printing what its
 * first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norsadex.timer");
        // Fails unless MainActivity is the launcher entry, so a manifest change that moves it
        // shows up here.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void startsOnStoredPageAndRemembersTappedTab() throws Exception {
        new ShareUntil(RuntimeEnvironment.getApplication()).putPage(2);
        ActivityController<MainActivity> controller = launch();
        ViewPager pager = controller.get().findViewById(R.id.vp_alarm);
        assertEquals(2, pager.getCurrentItem());

        // Tabs are found by view id inside the tab strip: 0 is the first tab, 1 the second, and so
        // on.
        controller.get().findViewById(R.id.tab).findViewById(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        ListView alarms = controller.get().findViewById(R.id.lv_clock);
        System.out.println("Started MainActivity: tab " + pager.getCurrentItem() + " of "
                + pager.getAdapter().getCount() + " selected; alarms listed: " + (alarms.getCount() - alarms.getFooterViewsCount()));
        // The first activity is destroyed before relaunching, so the page the second one opens on
        // must come from storage.
        controller.pause().stop().destroy();

        ViewPager again = launch().get().findViewById(R.id.vp_alarm);
        assertEquals(0, again.getCurrentItem());
    }
}
