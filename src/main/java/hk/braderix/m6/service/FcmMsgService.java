/*
 * Receives Firebase Cloud Messaging data messages and token refreshes, and routes each message by
 * its "data_type" value to a handler. Draw pushes are parsed from the "my_json" JSON and rejected
 * if their "timestamp" is older than the newest one this instance has accepted. They are then
 * deduplicated through per-draw maps in the process-wide AppConstants.drawHolders, checked against
 * the stored DrawInfoRow, saved through DataStore and announced with broadcasts and notifications.
 * Other types merge settings, stamp badge times in StatusStore or show a plain notification. The
 * handlers share the systemSetting cache and lastTimestamp, and onCreate scopes the widget intent
 * before any message is handled.
 */
package hk.braderix.m6.service;

import android.content.Intent;

import app.bingo.calc.AppConstants;
import app.bingo.calc.AppLog;
import app.bingo.calc.BingoMarker;
import app.bingo.calc.DataStore;
import app.bingo.calc.JsonMapper;
import app.bingo.calc.ListUtils;
import app.bingo.calc.Notifier;
import app.bingo.calc.util.ResourceLookup;
import app.bingo.calc.StatusStore;
import app.bingo.calc.TemplateUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.braderix.m6.R;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.json.Hkm6ResultPushObj;
import hk.braderix.m6.json.NextDrawDateBeforeAlertObj;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class FcmMsgService extends FirebaseMessagingService {

    /**
     * Last non-null SystemSetting read from DataStore; a later null read keeps the previous value,
     * and handlers that need it return early while it is still null.
     */
    private SystemSetting systemSetting;

    // used to reject notifications older than the last one handled
    private long lastTimestamp = 0;

    /**
     * Both broadcast intents are reused for every send; widgetUpdateIntent is limited to this
     * app's package in onCreate.
     */
    private Intent drawInfoUpdatedIntent = new Intent("draw_info_updated");
    private Intent widgetUpdateIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
    /**
     * Turns drawable names such as "nf_no_" plus a ball number into resource ids for the per-ball
     * notification icons.
     */
    private ResourceLookup resourceLookup = new ResourceLookup();

    public FcmMsgService() {
        new Random(System.currentTimeMillis());
    }

    /**
     * Handles a push sent while a draw is in progress. It needs a cached SystemSetting, a stored
     * DrawInfoRow and non-empty stored settings. After the timestamp and status checks, it records
     * the partial result in this draw's holder map to drop repeats. Only then does it compare with
     * the stored row, save, and, if instant alerts are on, show either a one-time "please wait"
     * notice or a notice for the newest ball.
     */
    private void handleDrawingResult(Map<String, String> dataPayload) {
        // Refreshed on every push, so a settings change takes effect without restarting the
        // service.
        SystemSetting tmpSystemSetting = DataStore.instance.getSystemSetting(getApplicationContext());
        if (tmpSystemSetting != null) {
            systemSetting = tmpSystemSetting;
        }
        if (systemSetting == null) {
            return;
        }
        // fetch Draw Info
        DrawInfoRow dbDrawInfo = DataStore.instance.getDrawInfoRow(getApplicationContext());
        Map<String, String> settingMap = DataStore.instance.getSettings(getApplicationContext());

        // The stored row is needed later to compare draw numbers, so without it nothing can be
        // judged and the push is dropped.
        if (dbDrawInfo == null) {
            AppLog.errorFrom("dbDrawInfo is null", null, this);
            return;
        }
        if (ListUtils.isMapEmpty(settingMap)) {
            AppLog.infoFrom("settingMap empty", this);
            return;
        }

        // Read now but used only after the save: with instant alerts off, the draw is still stored
        // and broadcast, just not notified.
        boolean alertInstance = systemSetting.is_instance_alert;

        String jsonStr = dataPayload.get("my_json");
        String settingStr = dataPayload.get("setting");
        ObjectMapper mapper = JsonMapper.getMapper();
        TypeReference<HashMap<String, String>> typeRef = new TypeReference<HashMap<String, String>>() {
        };
        // The "setting" JSON is merged into the stored settings and saved. A missing or malformed
        // value throws, is logged, and the result handling below still runs.
        try {
            Map<String, String> tmpMap = mapper.readValue(settingStr, typeRef);
            settingMap.putAll(tmpMap);
            DataStore.instance.saveSettings(getApplicationContext(), settingMap);
        } catch (Exception e) {
            AppLog.errorWithException("settingMap json error", e);
        }

        // begin handle
        Hkm6ResultPushObj pushObj = null;
        String gameId;
        String msgTag;
        String msgTitle;
        String msgBody;
        String holderStatus;
        String timestamp;
        try {
            // A parse failure ends handling before the timestamp is checked, so lastTimestamp is
            // untouched.
            pushObj = mapper.readValue(jsonStr, Hkm6ResultPushObj.class);
            gameId = dataPayload.get("game");
            msgTag = dataPayload.get("my_tag");
            msgTitle = dataPayload.get("my_title");
            msgBody = dataPayload.get("my_body");
            holderStatus = dataPayload.get("data_type");
            timestamp = dataPayload.get("timestamp");
        } catch (Exception e) {
            AppLog.errorFrom("drawing result error", e, this);
            return;
        }
        if (StringUtils.isEmpty(timestamp)) {
            AppLog.errorFrom("empty timestamp " + timestamp, null, this);
            return;
        }
        // A non-numeric timestamp makes Long.parseLong throw NumberFormatException, which is not
        // caught in this method.
        long newTimestamp = Long.parseLong(timestamp);
        // Equal timestamps pass and only older ones are rejected: with 1000 stored, 999 is dropped
        // and 1000 goes on. The value is stored before the checks below, so a push rejected later
        // still moves it forward. The drawing and finished handlers share this same field.
        if (this.lastTimestamp > newTimestamp) {
            AppLog.errorFrom(this.lastTimestamp + " > " + newTimestamp, null, this);
            return;
        } else {
            this.lastTimestamp = newTimestamp;
        }
        // readValue returns null when the JSON text is the literal null.
        if (pushObj == null) {
            AppLog.errorFrom("my_json is null " + pushObj, null, this);
            return;
        }
        if (!"DRAWING".equals(pushObj.status)) {
            AppLog.errorFrom("status not drawing " + pushObj.status, null, this);
            return;
        }
        // The joined string of balls drawn so far; it is treated below as "no balls yet" when
        // empty.
        String preDrawResult = ListUtils.joinList(pushObj.unsort_result);
        String preDrawFiveAttrResult = ListUtils.joinList(pushObj.unsort_wx);
        DrawInfoRow drawInfo = new DrawInfoRow();
        drawInfo.setStatus(pushObj.status);
        drawInfo.setTime2draw(pushObj.time2draw_sec);
        drawInfo.setAppsUpdate(pushObj.last_update);
        drawInfo.setPreDrawResult(preDrawResult);
        drawInfo.setPreDrawAnimal(pushObj.animal);
        drawInfo.setPreDrawDate(pushObj.draw_date);
        drawInfo.setPreDrawKei(pushObj.draw_kei);
        drawInfo.setPreDrawFiveAttrResult(preDrawFiveAttrResult);

        // AppConstants.drawHolders keeps one map per draw_kei across pushes. The outer lock only
        // guards creating that entry; each inner map is locked on its own.
        Map<String, String> holderMap = null;
        synchronized (AppConstants.drawHolders) {
            holderMap = AppConstants.drawHolders.get(drawInfo.getPreDrawKei());
            if (holderMap == null) {
                holderMap = new HashMap<>();
                AppConstants.drawHolders.put(drawInfo.getPreDrawKei(), holderMap);
            }
        }
        synchronized (holderMap) {
            // Before any ball is out, only the countdown is tracked. A push is accepted only if
            // its time2draw_sec is strictly lower than the stored one: with "120" stored, "90" is
            // kept and "120" or "150" is dropped. The first push for a draw just stores its value,
            // and a non-numeric value makes Integer.parseInt throw.
            if (StringUtils.isEmpty(preDrawResult)) {
                String time2drawSec = holderMap.get("key_time2draw");
                if (time2drawSec != null) {
                    int oldTime2drawSec = Integer.parseInt(time2drawSec);
                    int newTime2drawSec = Integer.parseInt(pushObj.time2draw_sec);
                    if (newTime2drawSec >= oldTime2drawSec) {
                        AppLog.errorFrom(newTime2drawSec + " >= " + oldTime2drawSec, null, this);
                        return;
                    } else {
                        holderMap.put("key_time2draw", pushObj.time2draw_sec);
                    }
                } else {
                    holderMap.put("key_time2draw", pushObj.time2draw_sec);
                }
            } else {
                // The key is the ball count. With three balls, key "3" is checked, and a push
                // repeating the same three-ball string under it is dropped.
                int resultSize = pushObj.unsort_result.size();
                String drawingKey = "" + resultSize;
                String resultData = holderMap.get(drawingKey);
                if (resultData != null) {
                    if (preDrawResult.equals(resultData)) {
                        AppLog.errorFrom(preDrawResult + " equals " + resultData + ", key " + drawingKey, null, this);
                        return;
                    } else {
                        holderMap.put(drawingKey, preDrawResult);
                    }
                } else {
                    holderMap.put(drawingKey, preDrawResult);
                }
                // Stores each shorter prefix of the current result. For balls a, b, c, key "1"
                // gets join(a) and "2" gets join(a, b), so a late push carrying only the first one
                // or two balls matches a stored string and is dropped.
                for (int idx = 1; idx < resultSize; idx++) {
                    List<String> tmpList = new ArrayList<>();
                    for (int childIdx = 0; childIdx < idx; childIdx++) {
                        tmpList.add(pushObj.unsort_result.get(childIdx));
                    }
                    String tmpResult = ListUtils.joinList(tmpList);
                    holderMap.put("" + idx, tmpResult);
                }
            }
        }
        AppLog.infoFrom("fcm holder " + AppConstants.drawHolders, this);
        // Draw numbers are compared as strings, in lexicographic order. A stored number greater
        // than the pushed one means the push is for an older draw and is not saved, though its
        // holder map entries were already written above.
        if (dbDrawInfo.getPreDrawKei().compareTo(drawInfo.getPreDrawKei()) > 0) {
            AppLog.errorFrom(dbDrawInfo.getPreDrawKei() + " vs " + drawInfo.getPreDrawKei(), null, this);
            return;
        }
        if (dbDrawInfo.getPreDrawKei().compareTo(drawInfo.getPreDrawKei()) == 0) {
            // Once the stored row for this same draw is FINISHED or NORMAL, a late in-progress
            // push is not saved, so it cannot overwrite a finished row.
            if ("FINISHED".equals(dbDrawInfo.getStatus()) || "NORMAL".equals(dbDrawInfo.getStatus())) {
                AppLog.errorFrom("status not drawing" + dbDrawInfo.getStatus(), null, this);
                return;
            }
        }

        // save draw result
        long saveResult = DataStore.instance.saveDrawInfo(getApplicationContext(), drawInfo);
        // The update broadcasts go out only when DataStore reports a positive save result.
        if (saveResult > 0) {
            sendBroadcast(drawInfoUpdatedIntent);
            sendBroadcast(widgetUpdateIntent);
        }
        AppLog.info("alertInstance " + alertInstance);
        if (!alertInstance) {
            return;
        }
        // With no balls drawn yet, the "sendPrepareAlertMap" marker in the holder map allows one
        // "please wait" notification per draw number, however many countdown pushes arrive.
        if (ListUtils.isListEmpty(pushObj.unsort_result)) {
            synchronized (holderMap) {
                String sendPrepareAlertMapStr = holderMap.get("sendPrepareAlertMap");
                if (sendPrepareAlertMapStr != null) {
                    // skip duplicate
                } else {
                    holderMap.put("sendPrepareAlertMap", "sendPrepareAlertMap");
                    String alertMsg = getResources().getString(R.string.pls_wait);
                    Notifier.showNotificationWithIcons(this
                            , alertMsg
                            , alertMsg
                            , getResources().getString(R.string.alert_instance_preparing_msg)
                            , R.drawable.chat
                            , R.drawable.ic_ball_new);
                }
            }
        } else {
            // The label comes from the string array at the index of the newest ball. With three
            // balls, lastIndex is 2, and the text is wxJyArr[2] followed by ": " and the third
            // number. The array needs at least as many entries as balls, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            String[] wxJyArr = getResources().getStringArray(R.array.wx_jy_sz_array);
            int lastIndex = pushObj.unsort_result.size() - 1;
            String nbrStr = "" + String.valueOf(pushObj.unsort_result.get(lastIndex));
            String alertMsg = wxJyArr[lastIndex] + ": " + nbrStr;
            Notifier.showNotificationWithIcons(this
                    , alertMsg
                    , alertMsg
                    , ""
                    , resourceLookup.getResourceId(this, "nf_no_" + nbrStr)
                    , resourceLookup.getResourceId(this, "nf_ball_" + nbrStr));
            // Other components get the newest ball's index and number through the "update2speak"
            // broadcast.
            Intent intent = new Intent("update2speak");
            intent.putExtra("lastIndex", lastIndex);
            intent.putExtra("nbrStr", nbrStr);
            sendBroadcast(intent);
        }
    }

    /**
     * Handles the push for a completed draw. Unlike the drawing handler, it does not need the
     * SystemSetting, and it requires exactly seven result numbers. The holder map lets it proceed
     * at most once per draw number in this process. After a positive save it marks bingo hits,
     * updates the status store and badges, and shows a hit or zero-hit notification. Any other
     * save result still shows the zero-hit notification, but without marking bingo hits.
     */
    private void handleFinishedResult(Map<String, String> dataPayload) {

        // fetch Draw Info
        DrawInfoRow dbDrawInfo = DataStore.instance.getDrawInfoRow(getApplicationContext());
        Map<String, String> settingMap = DataStore.instance.getSettings(getApplicationContext());

        if (dbDrawInfo == null) {
            AppLog.infoFrom("hkm6FinishedResultPush dbDrawInfo null", this);
            return;
        }
        if (ListUtils.isMapEmpty(settingMap)) {
            AppLog.infoFrom("hkm6FinishedResultPush settingMap empty", this);
            return;
        }

        String jsonStr = dataPayload.get("my_json");
        String settingStr = dataPayload.get("setting");
        ObjectMapper mapper = JsonMapper.getMapper();
        TypeReference<HashMap<String, String>> typeRef = new TypeReference<HashMap<String, String>>() {
        };
        // The settings merge works as in the drawing handler: a failure is logged and handling
        // goes on.
        try {
            Map<String, String> tmpMap = mapper.readValue(settingStr, typeRef);
            settingMap.putAll(tmpMap);
            DataStore.instance.saveSettings(getApplicationContext(), settingMap);
        } catch (Exception e) {
            AppLog.errorWithException("settingMap json error", e);
        }

        // begin handle
        Hkm6ResultPushObj pushObj = null;
        String gameId;
        String msgTag;
        String msgTitle;
        String msgBody;
        String holderStatus;
        String timestamp;
        try {
            pushObj = mapper.readValue(jsonStr, Hkm6ResultPushObj.class);
            gameId = dataPayload.get("game");
            msgTag = dataPayload.get("my_tag");
            msgTitle = dataPayload.get("my_title");
            msgBody = dataPayload.get("my_body");
            holderStatus = dataPayload.get("data_type");
            timestamp = dataPayload.get("timestamp");
        } catch (Exception e) {
            AppLog.errorFrom("finished result error", e, this);
            return;
        }
        if (StringUtils.isEmpty(timestamp)) {
            AppLog.errorFrom("timestamp empty " + timestamp, null, this);
            return;
        }
        // Uses the same lastTimestamp as the drawing handler, so a finished push older than an
        // accepted drawing push is dropped.
        long newTimestamp = Long.parseLong(timestamp);
        if (this.lastTimestamp > newTimestamp) {
            AppLog.errorFrom(this.lastTimestamp + " > " + newTimestamp, null, this);
            return;
        } else {
            this.lastTimestamp = newTimestamp;
        }
        if (pushObj == null) {
            AppLog.errorFrom("my_json is null", null, this);
            return;
        }
        if (!"FINISHED".equals(pushObj.status)) {
            AppLog.errorFrom("status not finished " + pushObj.status, null, this);
            return;
        }
        // A finished result must have exactly seven numbers; any other count is dropped before
        // anything is stored.
        if (pushObj.unsort_result.size() != 7) {
            AppLog.errorFrom("my_json.unsort_result.size error " + pushObj.unsort_result.size(), null, this);
            return;
        }
        String preDrawResult = ListUtils.joinList(pushObj.unsort_result);
        String preDrawFiveAttrResult = ListUtils.joinList(pushObj.unsort_wx);
        DrawInfoRow drawInfo = new DrawInfoRow();
        drawInfo.setStatus(pushObj.status);
        drawInfo.setTime2draw(pushObj.time2draw_sec);
        drawInfo.setAppsUpdate(pushObj.last_update);
        drawInfo.setPreDrawResult(preDrawResult);
        drawInfo.setPreDrawAnimal(pushObj.animal);
        drawInfo.setPreDrawDate(pushObj.draw_date);
        drawInfo.setPreDrawKei(pushObj.draw_kei);
        drawInfo.setPreDrawFiveAttrResult(preDrawFiveAttrResult);
        // Only the finished row carries seq; the drawing handler leaves it unset.
        drawInfo.setSeq(pushObj.seq);

        Map<String, String> holderMap = null;
        synchronized (AppConstants.drawHolders) {
            holderMap = AppConstants.drawHolders.get(drawInfo.getPreDrawKei());
            if (holderMap == null) {
                holderMap = new HashMap<>();
                AppConstants.drawHolders.put(drawInfo.getPreDrawKei(), holderMap);
            }
        }
        synchronized (holderMap) {
            // The status is "FINISHED" at this point, because of the check above. Storing it as
            // its own key marks the draw as handled, so a second finished push for the same draw
            // number is dropped.
            String key = pushObj.status;
            String value = holderMap.get(key);
            if (value != null) {
                AppLog.errorFrom("key " + key + ", value " + value, null, this);
                return;
            } else {
                holderMap.put(key, key);
            }
        }
        AppLog.infoFrom("fcm holder " + AppConstants.drawHolders, this);

        // An older draw number is skipped, using the same string comparison as the drawing
        // handler.
        if (dbDrawInfo.getPreDrawKei().compareTo(drawInfo.getPreDrawKei()) > 0) {
            AppLog.errorFrom(dbDrawInfo.getPreDrawKei() + " > " + drawInfo.getPreDrawKei(), null, this);
            return;
        }
        if (dbDrawInfo.getPreDrawKei().compareTo(drawInfo.getPreDrawKei()) == 0) {
            // For the same draw, only a stored NORMAL status blocks the save. A stored FINISHED
            // row can be saved again, though the holder marker above already limits this to once
            // per process.
            if ("NORMAL".equals(dbDrawInfo.getStatus())) {
                AppLog.errorFrom("normal status " + dbDrawInfo.getStatus(), null, this);
                return;
            }
        }

        // save draw result
        long saveResult = DataStore.instance.saveDrawInfo(getApplicationContext(), drawInfo);
        AppLog.infoFrom("saveResult " + saveResult, this);
        // The update intents are sent both before and after bingo marking, so listeners see the
        // new row first and then the marked status.
        if (saveResult > 0) {
            sendBroadcast(drawInfoUpdatedIntent);
            sendBroadcast(widgetUpdateIntent);
            String date = pushObj.draw_date;
            String drawKei = pushObj.draw_kei;
            // markBingo returns the total hit count for this draw number and result; 0 selects the
            // zero-hit template below.
            int totalHit = BingoMarker.markBingo(getApplicationContext(), drawKei, preDrawResult, pushObj.animal);
            StatusStore.updateStatus(getApplicationContext(), drawKei);
            sendBroadcast(drawInfoUpdatedIntent);
            sendBroadcast(widgetUpdateIntent);
            sendBroadcast(new Intent("badge_update"));
            String message;
            int largeIcon;
            int smallIcon;
            if (totalHit == 0) {
                message = getResources().getString(R.string.str_bingo_mark_result_zero);
                List<String> vars = new ArrayList<>();
                vars.add(date);
                vars.add(drawKei);
                // The values fill the template's placeholders in list order: date, then draw
                // number, then the hit count in the hit template.
                message = TemplateUtils.replacePlaceholders(message, vars);
                largeIcon = R.drawable.chat;
                smallIcon = R.drawable.ic_ball_new;
            } else {
                message = getResources().getString(R.string.str_bingo_mark_result);
                List<String> vars = new ArrayList<>();
                vars.add(date);
                vars.add(drawKei);
                vars.add(totalHit + "");
                message = TemplateUtils.replacePlaceholders(message, vars);
                largeIcon = R.drawable.dd;
                smallIcon = R.drawable.ic_blackdd_new;
            }
            String title = getResources().getString(R.string.app_name);
            String body = title;
            Notifier.showNotificationWithIcons(this, title, body, message, largeIcon, smallIcon);
        } else {
            String message = getResources().getString(R.string.str_bingo_mark_result_zero);
            List<String> vars = new ArrayList<>();
            vars.add(pushObj.draw_date);
            vars.add(pushObj.draw_kei);
            message = TemplateUtils.replacePlaceholders(message, vars);
            String title = getResources().getString(R.string.app_name);
            String body = title;
            Notifier.showNotificationWithIcons(this, title, body, message, R.drawable.chat, R.drawable.ic_ball_new);
        }
    }

    /**
     * Shows a pre-draw reminder only when the push's before_alert_sec string exactly matches the
     * user's alert_before_sec setting turned into text. With a setting of 300, a push "300" is
     * shown and "0300" is not. A setting of "0" turns these reminders off.
     */
    private void handleNextDrawBeforeAlert(Map<String, String> dataPayload) {
        SystemSetting tmpSystemSetting = DataStore.instance.getSystemSetting(getApplicationContext());
        if (tmpSystemSetting != null) {
            systemSetting = tmpSystemSetting;
        }
        if (systemSetting == null) {
            return;
        }
        String sysSettingBeforeAlertSec = "" + systemSetting.alert_before_sec;
        if ("0".equals(sysSettingBeforeAlertSec)) {
            return;
        }
        String jsonStr = dataPayload.get("my_json");
        ObjectMapper mapper = JsonMapper.getMapper();
        NextDrawDateBeforeAlertObj pushObj = null;
        String gameId;
        String msgTag;
        String msgTitle;
        String msgBody;
        String holderStatus;
        String timestamp;
        try {
            pushObj = mapper.readValue(jsonStr, NextDrawDateBeforeAlertObj.class);
            gameId = dataPayload.get("game");
            msgTag = dataPayload.get("my_tag");
            msgTitle = dataPayload.get("my_title");
            msgBody = dataPayload.get("my_body");
            holderStatus = dataPayload.get("data_type");
            timestamp = dataPayload.get("timestamp");
        } catch (Exception e) {
            AppLog.errorFrom("hkm6NextDrawBeforeAlertPush error", e, this);
            return;
        }
        // readValue returns null for literal JSON null, so the reminder is skipped.
        if (pushObj == null) {
            return;
        }
        if (StringUtils.isEmpty(pushObj.before_alert_sec) || StringUtils.isEmpty(sysSettingBeforeAlertSec)) {
            return;
        }
        if (!pushObj.before_alert_sec.equals(sysSettingBeforeAlertSec)) {
            return;
        }
        Notifier.showNotification(this, msgTitle, msgTitle, msgBody);
    }

    /**
     * Applies a settings push whose map comes from "my_json", not from the "setting" key the
     * result handlers read. A missing, malformed or empty map changes nothing.
     */
    private void handleSettingPush(Map<String, String> dataPayload) {
        String settingStr = dataPayload.get("my_json");
        ObjectMapper mapper = JsonMapper.getMapper();
        Map<String, String> settingMap = null;
        if (!StringUtils.isEmpty(settingStr)) {
            TypeReference<HashMap<String, String>> typeRef = new TypeReference<HashMap<String, String>>() {
            };
            try {
                settingMap = mapper.readValue(settingStr, typeRef);
            } catch (Exception e) {
                AppLog.errorWithException("setting error", e);
            }
        }
        if (ListUtils.isMapEmpty(settingMap)) {
            return;
        }
        // Each entry is written on its own, so one failing name or value is logged and the
        // remaining entries are still applied.
        Iterator<String> iterator = settingMap.keySet().iterator();
        while (iterator.hasNext()) {
            String name = null;
            String value = null;
            try {
                name = iterator.next();
                value = settingMap.get(name);
                DataStore.instance.updateSetting(getApplicationContext(), name, value);
            } catch (Exception e) {
                AppLog.error("setting map error " + e.getMessage());
                AppLog.error("name " + name + ", value " + value);
            }
        }
    }

    /**
     * Shows the title and body only when both are non-blank; StringUtils.isNotBlank rejects null,
     * empty and whitespace-only values.
     */
    private void handleSimplePush(Map<String, String> dataPayload) {
        String msgTitle;
        String msgBody;
        String holderStatus;
        msgTitle = dataPayload.get("my_title");
        msgBody = dataPayload.get("my_body");
        holderStatus = dataPayload.get("data_type");
        if (StringUtils.isNotBlank(msgTitle) && StringUtils.isNotBlank(msgBody)) {
            Notifier.showNotification(getApplicationContext(), msgTitle, msgTitle, msgBody);
        }
    }

    // within four hours of the last draw timestamp, move it back so that it is reached again in ten minutes
    private void adjustRefreshTimestamp() {
        long nowTimestamp = Calendar.getInstance().getTimeInMillis();
        long lastDrawTimestamp = DataStore.instance.getLastDrawTimestamp(getApplicationContext());
        // 14400000 ms is four hours and 600000 ms is ten minutes. If the last draw timestamp is
        // one hour old, it becomes now minus 3 h 50 min, so it turns four hours old ten minutes
        // from now. A value of 1L, as set by the dan_pai and ads pushes, is far older and stays as
        // it is. A timestamp in the future gives a negative difference and is also moved back.
        if ((nowTimestamp - lastDrawTimestamp) < 14400000L) {
            DataStore.instance.setLastDrawTimestamp(getApplicationContext(), nowTimestamp - 14400000L + 600000L);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        AppLog.infoFrom("onMessageReceived", this);

        Map<String, String> dataPayload = message.getData();
        AppLog.infoFrom("dataPayload " + dataPayload, this);
        if (dataPayload == null) {
            return;
        }
        if ("hkm6_finished_result".equals(dataPayload.get("data_type"))) {
            // The timestamp is adjusted before the handler runs, so it changes even when the
            // handler later drops the push.
            adjustRefreshTimestamp();
            handleFinishedResult(dataPayload);
        } else if ("hkm6_drawing_result".equals(dataPayload.get("data_type"))) {
            adjustRefreshTimestamp();
            handleDrawingResult(dataPayload);
        } else if ("hkm6_dan_pai".equals(dataPayload.get("data_type"))) {
            // Set before the settings checks, so it happens even when dan_pai alerts are off.
            DataStore.instance.setLastDrawTimestamp(getApplicationContext(), 1L);
            SystemSetting tmpSystemSetting = DataStore.instance.getSystemSetting(getApplicationContext());
            if (tmpSystemSetting != null) {
                systemSetting = tmpSystemSetting;
            }
            if (systemSetting == null) {
                return;
            }
            if (!systemSetting.is_alert_danpai) {
                return;
            }
            // The badge time is saved before "badge_update" is sent, so listeners read the new
            // value. The notification then goes through the same title-and-body check as system
            // messages.
            TimestampBadgeMenuData tbmd = StatusStore.getBadge(getApplicationContext(), StatusStore.DANPAI);
            tbmd.updateTimestamp = System.currentTimeMillis();
            StatusStore.saveBadge(getApplicationContext(), tbmd);
            sendBroadcast(new Intent("badge_update"));
            handleSimplePush(dataPayload);
        } else if ("hkm6_sys_msg".equals(dataPayload.get("data_type"))) {
            handleSimplePush(dataPayload);
        } else if ("hkm6_forum_msg".equals(dataPayload.get("data_type"))) {

        } else if ("hkm6_setting".equals(dataPayload.get("data_type"))) {
            handleSettingPush(dataPayload);
        } else if ("hkm6_next_draw_before_alert".equals(dataPayload.get("data_type"))) {
            handleNextDrawBeforeAlert(dataPayload);
        } else if ("hkm6_calendar".equals(dataPayload.get("data_type"))) {
            // Unlike dan_pai, the calendar, odd and kjd branches stamp their badge without
            // checking any alert setting.
            TimestampBadgeMenuData tbmd = StatusStore.getBadge(getApplicationContext(), StatusStore.CALENDAR);
            tbmd.updateTimestamp = System.currentTimeMillis();
            StatusStore.saveBadge(getApplicationContext(), tbmd);
            sendBroadcast(new Intent("badge_update"));
            handleSimplePush(dataPayload);
        } else if ("hkm6_odd".equals(dataPayload.get("data_type"))) {
            TimestampBadgeMenuData tbmd = StatusStore.getBadge(getApplicationContext(), StatusStore.ODD);
            tbmd.updateTimestamp = System.currentTimeMillis();
            StatusStore.saveBadge(getApplicationContext(), tbmd);
            sendBroadcast(new Intent("badge_update"));
            handleSimplePush(dataPayload);
        } else if ("hkm6_kjd".equals(dataPayload.get("data_type"))) {
            TimestampBadgeMenuData tbmd = StatusStore.getBadge(getApplicationContext(), StatusStore.KJD);
            tbmd.updateTimestamp = System.currentTimeMillis();
            StatusStore.saveBadge(getApplicationContext(), tbmd);
            sendBroadcast(new Intent("badge_update"));
            handleSimplePush(dataPayload);
        } else if ("hkm6_ads".equals(dataPayload.get("data_type"))) {
            // An ads push only resets the last draw timestamp to 1L and shows nothing.
            DataStore.instance.setLastDrawTimestamp(getApplicationContext(), 1L);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLog.debug("onNewToken " + token);
        if (!StringUtils.isEmpty(token)) {
            DataStore.instance.saveFcmToken(getApplicationContext(), token);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Intent.setPackage limits the widget broadcast to components in this app's package. A
        // Service gets onCreate before any message callback, so every widget broadcast is already
        // scoped.
        widgetUpdateIntent.setPackage(getPackageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
