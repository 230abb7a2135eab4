/*
 * Builds MainActivity over stored start-up data and a bindable live data service, then checks its
 * behaviour through the UI. The checks cover tab switching and highlighting, the live-tips gate,
 * forum badges, pruning of drawing holders, the exit and upgrade dialogs, and spoken draw numbers.
 * Setup must seed the stored data and register the service binder before the activity is built,
 * because onCreate reads both.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bingo.calc.AppConstants;
import app.bingo.calc.DataStore;
import app.bingo.calc.StatusStore;

import hk.braderix.m6.R;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.fragment.HomeFragment;
import hk.braderix.m6.fragment.MoreFragment;
import hk.braderix.m6.fragment.ToolsFragment;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application context shared by DataStore calls and the notification lookup.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Shadow of the first MediaPlayer created, which speaks drawn numbers.
     */
    private ShadowMediaPlayer voice;

    @After
    public void stopDrawInfoService() {
        // Runs after every test, including failed ones, so no service from this test stays alive.
        ServerSeed.destroyDrawInfoServices();
    }

    @Before
    public void openWithStoredData() throws Exception {
        // Makes AsyncTasks run inline on the calling thread, so their results are stored before
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Gives every data source a 100 ms length and zero preparation delay, so the shadow player
        // accepts whatever clip the app sets and completes it after 100 ms of clock time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // MainActivity makes the first player in onCreate; HomeFragment makes its own later
        ShadowMediaPlayer.setCreateListener((player, shadow) -> voice = voice == null ? shadow : voice);
        // Seeding comes first because onCreate reads the stored draw info, settings and fixtures.
        ServerSeed.startUpData(context);
        ServerSeed.bindableDrawInfoService(context);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Flushes main-thread work posted during setup, such as fragment commits.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String body(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.bodyText)).getText().toString();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private TextView label(int tab) {
        return (TextView) main.findViewById(tab).findViewById(R.id.lbl_tabText);
    }

    @Test
    public void bottomTabsSwitchPagesAndHighlight() {
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.include_ad).getVisibility());
        // the push token is fetched and stored on start
        assertTrue(DataStore.instance.getFcmToken(context) != null);
        assertEquals("Home", label(R.id.tab1).getText().toString());
        // The selected tab label turns white1 and the others keep font_menu, as the checks after
        // the tab3 click confirm.
        assertEquals(main.getResources().getColor(R.color.white1), label(R.id.tab1).getCurrentTextColor());

        main.findViewById(R.id.tab3).performClick();
        idle();
        assertTrue(shown() instanceof ToolsFragment);
        assertEquals(main.getResources().getColor(R.color.white1), label(R.id.tab3).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.font_menu), label(R.id.tab1).getCurrentTextColor());

        main.findViewById(R.id.tab5).performClick();
        idle();
        assertTrue(shown() instanceof MoreFragment);

        main.findViewById(R.id.tab1).performClick();
        idle();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void liveTabShowsTipsThenOpensThePlayer() {
        // The live tab must first show the tips dialog; the player starts only after the positive
        // button is pressed.
        main.findViewById(R.id.tab2).performClick();
        idle();
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.live_tips_desc), body(tips));
        ((CheckBox) tips.findViewById(R.id.chk_tips)).setChecked(true);
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), player.getComponent().getClassName());
        // The player intent carries the stored stream_m3u8 setting unchanged.
        assertEquals(DataStore.instance.getSetting(context, "stream_m3u8"), player.getStringExtra("stream_m3u8"));
        assertEquals("Y", DataStore.instance.getString(context, "hkm6_tips_live"));
    }

    @Test
    public void forumTabStampsItsBadgeAndOffersInstall() {
        View badge = main.findViewById(R.id.tab4).findViewById(R.id.img_badge);
        // With the seeded data the forum dot starts visible; the click must hide it.
        assertEquals(View.VISIBLE, badge.getVisibility());

        main.findViewById(R.id.tab4).performClick();
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(main.getString(R.string.install_with_market), body(ShadowDialog.getLatestDialog()));

        // a newer forum topic arrives: the badge_update broadcast turns the dot on again
        TimestampBadgeMenuData topic = StatusStore.getBadge(context, StatusStore.TIMESTAMP_BADGE);
        // Making updateTimestamp 1000 ms later than clickTimestmap marks the topic as unseen, so
        // the broadcast must show the dot again.
        topic.updateTimestamp = topic.clickTimestmap + 1000;
        StatusStore.saveBadge(context, topic);
        main.sendBroadcast(new Intent("badge_update"));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void homeReloadPrunesStaleDrawingHolders() {
        // Only the holder keyed by the current pre-draw kei should survive the reload; the two
        // made-up keys must be removed.
        String kei = DataStore.instance.getDrawInfoRow(context).getPreDrawKei();
        AppConstants.drawHolders.clear();
        AppConstants.drawHolders.put("00/001", new HashMap<String, String>());
        AppConstants.drawHolders.put("00/002", new HashMap<String, String>());
        AppConstants.drawHolders.put(kei, new HashMap<String, String>());

        main.findViewById(R.id.tab1).performClick();
        idle();

        assertEquals(Collections.singleton(kei), AppConstants.drawHolders.keySet());
        // The reload must not leave a dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAsksBeforeExitAndUpgradeDialogReadsInOrder() {
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.title_exit_confirm), body(exit));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        // Called directly, after the exit was confirmed, to check the header, body and button text
        // of the upgrade dialog.
        main.showPlayServicesUpdateDialog();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.package_update_title),
                ((TextView) upgrade.findViewById(R.id.headerText)).getText().toString());
        assertEquals(main.getString(R.string.package_update_msg), body(upgrade));
        assertEquals(main.getString(R.string.package_update_yes),
                upgrade.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void drawnNumberIsSpokenClipAfterClip() {
        SystemSetting setting = DataStore.instance.getSystemSetting(context);
        // Speech is on only when is_speak is true, and cantonese selects the can_ clips.
        setting.is_speak = true;
        setting.speak_lang = "cantonese";
        DataStore.instance.saveSystemSetting(context, setting);

        // lastIndex 6 is the seventh, special number, so the special announcement clip must play
        // before the number clip.
        main.sendBroadcast(new Intent("update2speak").putExtra("lastIndex", 6).putExtra("nbrStr", "23"));
        idle();
        assertEquals(clip("can_special"), voice.getDataSource());
        // Moving the clock 150 ms passes the 100 ms clip length, so completion fires and the next
        // clip is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(clip("can_hao_23"), voice.getDataSource());
    }

    private DataSource clip(String name) {
        return DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name));
    }

    @Test
    public void upgradeNoticeLeavesALinkWhenPutOff() {
        main.showUpgradeDialog();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.upgrade_message), body(upgrade));
        // Putting the upgrade off must leave exactly one notification behind.
        upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }
}
