/*
 * Runs SplashActivity in two cases: with stored start-up data it must hand over to MainActivity
 * and finish. With no reachable server it must save default settings, show a retry dialog and
 * start nothing. AsyncTasks run inline so that each connection attempt finishes before the looper
 * is idled.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.bingo.calc.DataStore;

import hk.braderix.m6.R;
import hk.braderix.m6.bean.SystemSetting;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void storedDataGoesOnToMain() throws Exception {
        // Seeded data is what lets the splash go straight on to MainActivity.
        ServerSeed.startUpData(context);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noServerSavesDefaultsAndOffersRetry() throws Exception {
        // Points tcp_port at a port that was just freed, so the connection attempt fails and the
        // offline path runs.
        DataStore.instance.saveSettings(context, Collections.singletonMap("tcp_port", "" + ServerSeed.closedPort()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SystemSetting defaults = DataStore.instance.getSystemSetting(context);
        // Expected defaults after the failed start: show_tw off and show_xiao on.
        assertFalse(defaults.show_tw);
        assertTrue(defaults.show_xiao);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertEquals(splash.getString(R.string.splash_connect_timeout),
                ((TextView) retry.findViewById(R.id.bodyText)).getText().toString());
        // No next activity may start while the retry dialog waits.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
