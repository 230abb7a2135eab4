/*
 * Checks that SettingActivity shows a fresh SystemSetting's values and saves each change at once.
 * A second test checks BaseActivity's interstitial gate by moving the stored last draw timestamp.
 * Both tests store a new SystemSetting before building the screen, so its defaults are what the
 * screen first reads.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bingo.calc.DataStore;

import hk.braderix.m6.R;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.bean.SystemSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredSettingsAndSavesEachChange() {
        Context context = RuntimeEnvironment.getApplication();
        DataStore.instance.saveSystemSetting(context, new SystemSetting());
        // A fresh SystemSetting shows as 2 hours, Mandarin and vibration on.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals("2 hours", text(screen, R.id.alert_before_text));
        assertEquals("Mandarin", text(screen, R.id.speak_lang_text));
        CheckBox vibra = (CheckBox) screen.findViewById(R.id.vibra_check);
        assertEquals("Yes", vibra.getText().toString());

        // A click both flips the check box label and saves is_vibra at once, without a separate
        // save step.
        vibra.performClick();
        assertFalse(DataStore.instance.getSystemSetting(context).is_vibra);
        assertEquals("No", vibra.getText().toString());

        screen.findViewById(R.id.speak_lang_layout).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 1 is Cantonese, stored as the lower-case key cantonese.
        languages.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cantonese", DataStore.instance.getSystemSetting(context).speak_lang);
        assertEquals("Cantonese", text(screen, R.id.speak_lang_text));

        screen.findViewById(R.id.alert_before_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, DataStore.instance.getSystemSetting(context).alert_before_sec);
        assertEquals("5 minutes", text(screen, R.id.alert_before_text));
        // Saving the alert time must keep the vibration change made earlier, so each save keeps
        // the other fields.
        assertFalse(DataStore.instance.getSystemSetting(context).is_vibra);
    }

    /** BaseActivity's interstitial gate: seeded on first use, then open four hours after the last show. */
    @Test
    public void interstitialGateOpensFourHoursAfterTheLastShow() {
        Context context = RuntimeEnvironment.getApplication();
        DataStore.instance.saveSystemSetting(context, new SystemSetting());
        BaseActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The gate stays shut unless appAlive is true.
        MyApplication.appAlive = true;

        // The first call only seeds the gate and returns false; the second still returns false
        // because nothing has aged.
        assertFalse(screen.isInterstitialAllowed());
        assertFalse(screen.isInterstitialAllowed());
        long now = System.currentTimeMillis();
        // 14400000 ms is 4 h, so a timestamp 4 h plus 1 s in the past opens the gate.
        DataStore.instance.setLastDrawTimestamp(context, now - 14400000L - 1000L);
        assertTrue(screen.isInterstitialAllowed());
        DataStore.instance.setLastDrawTimestamp(context, now + 60000L);
        // A timestamp 60 s in the future still leaves the gate open.
        assertTrue(screen.isInterstitialAllowed());
        MyApplication.appAlive = false;
        assertFalse(screen.isInterstitialAllowed());
    }
}
