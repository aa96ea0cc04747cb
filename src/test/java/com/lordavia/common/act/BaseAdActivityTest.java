package com.lordavia.common.act;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.lordavia.common.BroadcastUtils;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Drives MainActivity through leave-and-return cycles on Robolectric's paused main looper and
 * checks when the rate prompt appears. A dialog counts as the prompt only while showing and only
 * if its tvTitle reads dlg_rate_notification. Returns are timed only after the shadow
 * ActivityManager reports another app's task on top. A 31 s absence counts as timed out, a 10 s
 * one does not. The prompt comes on the third timed-out return and again three returns later. OK
 * records the rating, after which no prompt comes.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();

    /** Leaves MainActivity for awayMs and comes back; the rate prompt if it shows a second later. */
    private Dialog comeBack(long awayMs) {
        // Takes the activity through pause and stop, as leaving it would.
        controller.pause().stop();
        // Advances the looper clock by the time away, running any delayed tasks due in that
        // window.
        shadowOf(getMainLooper()).idleFor(awayMs, MILLISECONDS);
        controller.restart().start().resume();
        // Gives the prompt a second after resume to appear before the latest dialog is read.
        shadowOf(getMainLooper()).idleFor(1000, MILLISECONDS);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Dialogs without a tvTitle view give null here, so any other dialog yields a null result.
        TextView title = latest == null ? null : (TextView) latest.findViewById(R.id.tvTitle);
        return title != null && latest.isShowing()
                && title.getText().toString().equals(main.getString(R.string.dlg_rate_notification)) ? latest : null;
    }

    @Test
    public void timedOutReturnsPromptSecondThenEveryThirdUntilRated() {
        final int[] commented = {0};
        BroadcastUtils.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { commented[0]++; }
        }, new IntentFilter(BroadcastUtils.ACTION_COMMENTED));
        assertNull(comeBack(60000)); // the app's own screens cover it: no timer
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "Home");
        // A single running task whose top activity is a launcher component, so the app's screens
        // are no longer the ones on top.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        assertNull(comeBack(10000)); // back before the timeout
        // Timed-out returns are counted from here: this is the first, the next the second, and the
        // one after shows the prompt.
        assertNull(comeBack(31000)); // first timed-out return
        assertNull(comeBack(31000));
        Dialog prompt = comeBack(31000);
        assertNotNull(prompt);
        // Cancel closes the prompt without rating, so counting goes on: two more returns show
        // nothing and the third prompts again.
        prompt.findViewById(R.id.butCancel).performClick();
        assertFalse(prompt.isShowing());
        assertNull(comeBack(31000));
        assertNull(comeBack(31000));
        prompt = comeBack(31000);
        // The next prompt's OK button reads goto_now.
        assertEquals(main.getString(R.string.goto_now), ((TextView) prompt.findViewById(R.id.butOK)).getText().toString());
        prompt.findViewById(R.id.butOK).performClick();
        // Runs the work the OK click posted, such as delivering the broadcast, before the pref and
        // receiver count are read.
        shadowOf(getMainLooper()).idle();
        assertTrue(main.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).getBoolean("KEY_IS_COMMENTED", false));
        assertEquals(1, commented[0]);
        // The started intent's data ends with id=<this package>, pointing at the app's own page.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("id=" + main.getPackageName()));
        // Four more timed-out returns, more than one cycle of three, and none prompts once
        // KEY_IS_COMMENTED is set.
        for (int i = 0; i < 4; i++)
            assertNull(comeBack(31000));
    }
}
