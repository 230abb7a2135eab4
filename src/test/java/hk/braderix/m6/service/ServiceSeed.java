package hk.braderix.m6.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import app.bingo.calc.AppConstants;
import app.bingo.calc.DataStore;
import app.bingo.calc.ResponseParser;
import app.bingo.calc.StatusStore;

import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.db.InputRecordRow;
import hk.braderix.m6.stubserver.DrawData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the app holds after its start-up fetch from the replacement server, and what the services leave behind. */
final class ServiceSeed {

    /** (Static draw holders start empty as in a new process.) SplashActivity's first-run SystemSetting and badges, then DXINIT's reply. */
    static void startUp(Context context, String dxinitReply) throws Exception {
        AppConstants.drawHolders.clear();
        DataStore.instance.saveSystemSetting(context, new SystemSetting());
        StatusStore.init(context);
        saveReply(context, dxinitReply);
    }

    /** The draw info row and settings of a DXINIT or DSM reply, saved as SplashActivity and MainActivity save them. */
    static void saveReply(Context context, String reply) throws Exception {
        JSONObject json = new JSONObject(reply);
        ResponseParser parser = new ResponseParser();
        DataStore.instance.saveInitDrawInfoRow(context, parser.parseDrawInfo(json.getString("draw_info")));
        DataStore.instance.saveSettings(context, parser.parseSettings(json.getString("settings")));
    }

    static DrawData data() throws Exception {
        return new DrawData(new File("stubs/server-data"));
    }

    /** A K bet (one star) on the given numbers for a draw, as the keyboard saves it. */
    static void bet(Context context, String id, String kei, String draw) {
        InputRecordRow r = new InputRecordRow();
        r.setId(id);
        r.setDraw_kei(kei);
        r.setDraw_type("K");
        r.setDraw(draw);
        r.setDrawOptions("1");
        r.setCreated_date("2026/12/18 10:00:00");
        DataStore.instance.saveInputRecordRow(context, r);
    }

    /** The vibration pattern Notifier last started, or null. */
    static long[] vibration() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        return Shadows.shadowOf(vibrator).getPattern();
    }

    /** Title and text of the notification on show (the app posts every notice under one id), or null. */
    static String notice() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = Shadows.shadowOf(nm).getAllNotifications();
        if (all.isEmpty()) {
            return null;
        }
        Notification n = all.get(all.size() - 1);
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    static void clearNotices() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /** Actions of the broadcasts sent so far (package-bound ones marked with "@package"). */
    static List<String> broadcasts() {
        List<String> ret = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            ret.add(i.getAction() + (i.getPackage() != null ? "@" + i.getPackage() : ""));
        }
        return ret;
    }

    static void clearBroadcasts() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    private ServiceSeed() {
    }
}
