/*
 * Delivers push data maps straight to FcmMsgService.onMessageReceived after seeding the app as a
 * DXINIT start-up leaves it. Each test then checks what a push type leaves behind: the stored draw
 * row and settings, bet marks, badge timestamps, the notice shown, vibration, broadcasts and a
 * draw-info widget. The next draw's kei and date are read from that seed, so result pushes name
 * the draw the app holds. Result JSON is built by hand as strings.
 */
package hk.braderix.m6.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.bingo.calc.DataStore;
import app.bingo.calc.StatusStore;
import app.bingo.calc.util.ResourceLookup;

import com.google.firebase.messaging.RemoteMessage;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.SettingActivity;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.db.InputRecordRow;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;
import hk.braderix.m6.widget.DrawInfoWidgetProvider100;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Pushes delivered as the push service does: the service is built and onMessageReceived gets the data map. */
@RunWith(RobolectricTestRunner.class)
public class FcmMsgServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FcmMsgService service;
    /**
     * kei and date are the next draw in the seeded settings. result() always sends this date, and
     * the tests pass kei to target the current draw.
     */
    private String kei;
    private String date;

    @Before
    public void startedApp() throws Exception {
        // Each test starts from a fresh seed before the service is created: static draw holders
        // cleared, a default SystemSetting and badges saved, then the stub server's DXINIT reply
        // stored.
        ServiceSeed.startUp(context, ServiceSeed.data().reply("DXINIT"));
        kei = DataStore.instance.getSetting(context, "next_draw_kei");
        date = DataStore.instance.getSetting(context, "next_draw_date");
        service = Robolectric.buildService(FcmMsgService.class).create().get();
    }

    /**
     * Builds the data map a push carries. data_type selects the handling, and keyValues are read
     * in pairs, so ("my_title","T","my_body","B") adds two entries. An odd count throws an
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private void push(String dataType, String... keyValues) {
        Map<String, String> data = new HashMap<>();
        data.put("data_type", dataType);
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * A DRAWING status gives data_type hkm6_drawing_result and any other status gives
     * hkm6_finished_result. numbers is spliced raw into the unsort_result array, so callers pass
     * quoted, comma-separated values, or an empty string for no numbers yet.
     */
    private void result(String status, String drawKei, String numbers, String time2draw, long timestamp) {
        push("hkm6_" + (status.equals("DRAWING") ? "drawing" : "finished") + "_result",
                "my_json", "{\"status\":\"" + status + "\",\"unsort_result\":[" + numbers + "],\"unsort_wx\":[],"
                        + "\"time2draw_sec\":\"" + time2draw + "\",\"last_update\":\"19/12/2026 21:30:00\",\"animal\":\"7\","
                        + "\"draw_date\":\"" + date + "\",\"draw_kei\":\"" + drawKei + "\",\"seq\":\"1\"}",
                "setting", "{\"live\":\"http://127.0.0.1/live/drawing.html\"}",
                "timestamp", "" + timestamp);
    }

    /**
     * The drawable a widget slot should show for a number, looked up by name, so 46 gives o_no_46.
     */
    private int ball(int number) {
        return ResourceLookup.getDrawableId(context, "o_no_" + number);
    }

    /**
     * Finds the widget image named "img_" plus the slot number and returns the resource its
     * drawable was created from.
     */
    private int ballShown(View widget, int slot) {
        ImageView img = (ImageView) widget.findViewById(ResourceLookup.getViewId(context, "img_" + slot));
        return Shadows.shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getAllNotifications().get(0);
    }

    /**
     * Marks a badge as seen. updateTimestamp 1 is older than a click one second ago, so red()
     * stays false until a push sets a newer update time.
     */
    private void clickedBadge(int id) {
        TimestampBadgeMenuData badge = StatusStore.getBadge(context, id);
        badge.updateTimestamp = 1L;
        badge.clickTimestmap = System.currentTimeMillis() - 1000;
        StatusStore.saveBadge(context, badge);
    }

    /**
     * A badge counts as red only while its update time is later than its last click time.
     */
    private boolean red(int id) {
        TimestampBadgeMenuData badge = StatusStore.getBadge(context, id);
        return badge.updateTimestamp > badge.clickTimestmap;
    }

    @Test
    public void drawingPushesStoreTheDrawAndAlertEachNumber() {
        // A DRAWING push with no numbers and 120 s to go. It is expected to be stored, to raise
        // the about-to-start notice, and to send both the in-app broadcast and a package-bound
        // widget update.
        result("DRAWING", kei, "", "120", 1000);
        DrawInfoRow row = DataStore.instance.getDrawInfoRow(context);
        assertEquals("DRAWING", row.getStatus());
        assertEquals(kei, row.getPreDrawKei());
        assertEquals("120", row.getTime2draw());
        // the push's settings are merged into the stored ones
        assertEquals("http://127.0.0.1/live/drawing.html", DataStore.instance.getSetting(context, "live"));
        assertEquals("Please wait, the draw is about to start | Numbers will be alerted as they are drawn", ServiceSeed.notice());
        // on the app's channel, vibrating as SystemSetting.is_vibra says (on by default)
        assertEquals("default", notification().getChannelId());
        assertEquals("[0, 1000, 1000]", Arrays.toString(ServiceSeed.vibration()));
        assertTrue(ServiceSeed.broadcasts().contains("draw_info_updated"));
        assertTrue(ServiceSeed.broadcasts().contains("android.appwidget.action.APPWIDGET_UPDATE@hk.braderix.m6"));

        // Clearing broadcasts makes index 2 below count only from this push. Its third broadcast
        // should be update2speak with lastIndex 2, the zero-based position of 6, the third number.
        ServiceSeed.clearBroadcasts();
        result("DRAWING", kei, "\"25\",\"9\",\"6\"", "0", 2000);
        assertEquals("25,9,6", DataStore.instance.getDrawInfoRow(context).getPreDrawResult());
        assertEquals("3rd number: 6 | ", ServiceSeed.notice());
        Intent speak = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(2);
        assertEquals("update2speak", speak.getAction());
        assertEquals(2, speak.getIntExtra("lastIndex", -1));
        assertEquals("6", speak.getStringExtra("nbrStr"));

        // the same numbers again are not alerted twice
        ServiceSeed.clearNotices();
        // The repeat carries a later timestamp but the same three numbers. After clearNotices, no
        // new notice is expected.
        result("DRAWING", kei, "\"25\",\"9\",\"6\"", "0", 3000);
        assertNull(ServiceSeed.notice());
    }

    @Test
    public void finishedPushStoresResultMarksBetsAndRaisesKeyboardBadge() {
        // Two bets on the current draw. <9><40> shares 9 with the result and is expected to be
        // marked W. <1><2> shares nothing and is expected to be marked L.
        ServiceSeed.bet(context, "won", kei, "<9><40>");
        ServiceSeed.bet(context, "lost", kei, "<1><2>");
        clickedBadge(StatusStore.KEYBOARD);
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(context));
        // The widget is created before the push so there is an instance for the update broadcast
        // to redraw.
        int widget = widgets.createWidget(DrawInfoWidgetProvider100.class, R.layout.widget_draw_info_100);

        result("FINISHED", kei, "\"25\",\"9\",\"6\",\"11\",\"38\",\"14\",\"46\"", "0", 5000);
        DrawInfoRow row = DataStore.instance.getDrawInfoRow(context);
        assertEquals("FINISHED", row.getStatus());
        assertEquals("25,9,6,11,38,14,46", row.getPreDrawResult());
        Map<String, String> marks = new HashMap<>();
        for (InputRecordRow r : DataStore.instance.getInputRecordRowList(context, kei)) {
            marks.put(r.getId(), r.getBingo());
        }
        assertEquals("W", marks.get("won"));
        assertEquals("L", marks.get("lost"));
        assertTrue(red(StatusStore.KEYBOARD));
        assertTrue(ServiceSeed.broadcasts().contains("badge_update"));
        assertEquals("Mark Six | Draw " + kei + " (" + date + "): 1 winning bets", ServiceSeed.notice());
        // the widget redraws from the update broadcast: six numbers in order, then the special one
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View view = widgets.getViewFor(widget);
        // Slot 1 holds 6, the smallest of the six regular numbers 25, 9, 6, 11, 38, 14, and slot 7
        // holds the special 46.
        assertEquals(ball(6), ballShown(view, 1));
        assertEquals(ball(46), ballShown(view, 7));
    }

    @Test
    public void resultForAnOlderDrawIsRefused() {
        DrawInfoRow before = DataStore.instance.getDrawInfoRow(context);
        // A bet on draw 26/100, which comes before the seeded draw. It must keep a null bingo mark
        // when that older result arrives.
        ServiceSeed.bet(context, "old", "26/100", "<25>");

        result("FINISHED", "26/100", "\"25\",\"9\",\"6\",\"11\",\"38\",\"14\",\"46\"", "0", 5000);
        DrawInfoRow row = DataStore.instance.getDrawInfoRow(context);
        assertEquals("NORMAL", row.getStatus());
        assertEquals(before.getPreDrawKei(), row.getPreDrawKei());
        assertEquals(before.getPreDrawResult(), row.getPreDrawResult());
        assertNull(DataStore.instance.getInputRecordRowList(context, "26/100").get(0).getBingo());
        assertNull(ServiceSeed.notice());
    }

    @Test
    public void badgePushesRedTheirRowAndNotify() {
        // The two arrays pair up by index. Each push type should turn the badge at the same
        // position red and show its title and body joined by " | ".
        int[] badges = {StatusStore.CALENDAR, StatusStore.ODD, StatusStore.KJD, StatusStore.DANPAI};
        String[] types = {"hkm6_calendar", "hkm6_odd", "hkm6_kjd", "hkm6_dan_pai"};
        for (int i = 0; i < types.length; i++) {
            clickedBadge(badges[i]);
            push(types[i], "my_title", "Title " + i, "my_body", "Body " + i);
            assertTrue(types[i], red(badges[i]));
            assertEquals("Title " + i + " | Body " + i, ServiceSeed.notice());
        }
        // Exactly four broadcasts after four badge pushes, one for each.
        assertEquals(4, ServiceSeed.broadcasts().size());
        push("hkm6_sys_msg", "my_title", "News", "my_body", "Site open");
        assertEquals("News | Site open", ServiceSeed.notice());
    }

    @Test
    public void settingPushAndPreDrawReminder() {
        // An empty live value leaves that setting unset (null). The non-empty kjd_hkm6_url is
        // stored as sent.
        push("hkm6_setting", "my_json", "{\"live\":\"\",\"kjd_hkm6_url\":\"http://127.0.0.1/kjd2.html\"}");
        assertNull(DataStore.instance.getSetting(context, "live"));
        assertEquals("http://127.0.0.1/kjd2.html", DataStore.instance.getSetting(context, "kjd_hkm6_url"));

        // the reminder shows only for the user's alert_before_sec (7200 by default)
        push("hkm6_next_draw_before_alert", "my_json", "{\"before_alert_sec\":\"3600\"}", "my_title", "In 1 h", "my_body", "Draw soon");
        assertNull(ServiceSeed.notice());
        push("hkm6_next_draw_before_alert", "my_json", "{\"before_alert_sec\":\"7200\"}", "my_title", "In 2 h", "my_body", "Draw soon");
        assertEquals("In 2 h | Draw soon", ServiceSeed.notice());
    }

    @Test
    public void settingsSwitchedOffStopTheirAlerts() {
        // Clicks the checkboxes in a real SettingActivity, as a user would, to switch off instant
        // draw alerts and tip alerts.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.instance_alert_check).performClick();
        settings.findViewById(R.id.alert_danpai_check).performClick();

        result("DRAWING", kei, "\"25\"", "0", 1000);
        // the draw is still stored, but not alerted
        assertEquals("25", DataStore.instance.getDrawInfoRow(context).getPreDrawResult());
        assertNull(ServiceSeed.notice());
        clickedBadge(StatusStore.DANPAI);
        push("hkm6_dan_pai", "my_title", "Tips", "my_body", "New tips");
        assertFalse(red(StatusStore.DANPAI));
        assertNull(ServiceSeed.notice());

        // With vibration also switched off, a sys_msg notice still appears, but no vibration
        // pattern is started.
        settings.findViewById(R.id.vibra_check).performClick();
        push("hkm6_sys_msg", "my_title", "News", "my_body", "Site open");
        assertEquals("News | Site open", ServiceSeed.notice());
        assertNull(ServiceSeed.vibration());
    }

    @Test
    public void newTokenIsStored() {
        // onNewToken is called directly, and the same token is expected back from DataStore.
        service.onNewToken("token-1");
        assertEquals("token-1", DataStore.instance.getFcmToken(context));
    }
}
