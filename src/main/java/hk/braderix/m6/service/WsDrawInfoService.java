/*
 * Runs a bound Android service that keeps a WebSocket open to the drawing domain and turns each
 * binary draw message into a stored draw row, broadcasts and notifications. reconnect() opens the
 * socket on a worker thread, retrying with pauses, and starts one keep-alive thread that pings on
 * a fixed interval; onClose, onBind and refresh() all start it again. Messages for the MARK6 game
 * go through storeNewDraw, which labels them with the stored next-draw date, id and animal and
 * drops repeats using per-draw holders in AppConstants.drawHolders. Only rows that pass these
 * checks are saved, after which notifyStatusChanged decides which alert or broadcast to raise.
 */
package hk.braderix.m6.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.bingo.calc.AppConstants;
import app.bingo.calc.AppLog;
import app.bingo.calc.BingoMarker;
import app.bingo.calc.DataStore;
import app.bingo.calc.DateUtil;
import app.bingo.calc.DrawingInputParser;
import app.bingo.calc.JsonMapper;
import app.bingo.calc.ListUtils;
import app.bingo.calc.Notifier;
import app.bingo.calc.util.ResourceLookup;
import app.bingo.calc.StatusStore;
import app.bingo.calc.TemplateUtils;
import app.socket.WsClient;
import app.socket.WsListener;
import app.util.DomainHelper;

import com.fasterxml.jackson.databind.ObjectMapper;

import hk.braderix.m6.R;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.json.forum.MyUserProfileItem;
import hk.braderix.m6.json.forum.req.BaseReqForm;
import hk.braderix.m6.json.forum.resp.UserProfileItem;
import hk.braderix.m6.obj.Drawing_INPUT;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Also acts as its own socket listener; the listener is attached only after a successful open and
 * cleared before the socket is closed or replaced.
 */
public class WsDrawInfoService extends Service implements WsListener {
    // binder
    private LocalBinder binder;
    // ws const
    private int port;
    private WsClient wsClient;
    /**
     * Failed connect attempts since the last reset; open, onClose and refresh() set it back to
     * zero.
     */
    private int retryCount;
    /**
     * With waitMillis of 3000, ten failures mean about 30 seconds of pauses, plus connect
     * timeouts, before reconnect() gives up.
     */
    private int maxRetry;
    private int waitMillis;
    private int connectTimeout;
    /**
     * Pause between keep-alive pings, one minute.
     */
    private long pingIntervalMs;
    /**
     * True while a reconnect() loop runs; it keeps a second loop from starting and lets refresh()
     * wake the running one instead.
     */
    private volatile boolean isConnecting;
    /**
     * Cleared only by onDestroy; both the reconnect loop and the keep-alive thread exit once it is
     * false.
     */
    private volatile boolean keepRunning;
    // thread
    private Thread keepAliveThread;
    /**
     * Monitor for the pause between failed connects, which refresh() can cut short with notify().
     */
    private Object connectLock;
    /**
     * Monitor for the ping interval; onDestroy notifies it so the keep-alive thread sees
     * keepRunning false at once.
     */
    private Object pingLock;
    private ObjectMapper mapper;
    /**
     * Broadcast that the stored draw data changed, sent after open, close and each saved row.
     */
    private Intent drawUpdatedIntent;
    /**
     * Widget update broadcast, limited to this app's package in onCreate.
     */
    private Intent widgetUpdateIntent;
    // next draw data
    private String nextDrawDate;
    private String nextDrawKei;
    private String nextDrawAnimal;
    /**
     * Maps each drawable number to the 1-based index of its group, built from the
     * "next_drawing_wx" setting.
     */
    private Map<Integer, Integer> numberGroupMap;
    // system setting
    private SystemSetting systemSetting;
    private ResourceLookup resourceLookup;

    public WsDrawInfoService() {
        port = 8080;
        retryCount = 0;
        maxRetry = 10;
        waitMillis = 3000;
        connectTimeout = 3000;
        pingIntervalMs = 60 * 1000;
        isConnecting = false;
        keepRunning = true;

        binder = new LocalBinder();
        Random random = new Random(System.currentTimeMillis());
        connectLock = new Object();
        pingLock = new Object();
        mapper = JsonMapper.getMapper();

        // Receivers listen for this action string to reload draw data.
        drawUpdatedIntent = new Intent("draw_info_updated");
        // The package is set in onCreate rather than here, since the service has no context during
        // construction.
        widgetUpdateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        resourceLookup = new ResourceLookup();
    }

    /**
     * private method
     *
     * @return String
     */
    private String buildJsonForm() {
        // Serializes the request form passed to the socket as "json_form"; the user id comes from
        // the stored profile and the push token and device id from DataStore.
        BaseReqForm form = new BaseReqForm();
        form.lang = "zh_TW";
        form.country_code = DataStore.instance.getString(getApplicationContext(), "location");
        form.install_id = "X";
        form.user_id = getProfileUserId();
        form.os = "android";
        form.version = "hkm6_jskc";
        form.subversion = "";
        form.version_code = "" + MyApplication.versionCode;
        form.app_version = MyApplication.versionName;
        form.version_secret = "";
        form.token = DataStore.instance.getFcmToken(getApplicationContext());
        form.apn_token = "";
        form.dev_id = DataStore.instance.getDevId(getApplicationContext());

        form.last_connect_date = "";
        form.last_show = "";
        form.choose_loc = "CN";
        form.action = "";
        form.ip = "";

        String jsonStr = "";
        try {
            // On a serialization error the empty string is returned and the connection is still
            // attempted with it.
            jsonStr = mapper.writeValueAsString(form);
        } catch (Exception ex) {
            AppLog.errorWithException("mapper error", ex);
            // ignore
        }

        return jsonStr;
    }

    /**
     * Connects or checks the socket, blocking through each attempt and pause, so every caller runs
     * it on its own thread.
     */
    private void reconnect() {
        AppLog.debug("reconnect");
        // checked and set under one lock, so two threads never both start a loop
        synchronized (this) {
            if (isConnecting) {
                AppLog.debugFrom("reconnect isConnecting " + isConnecting, this);
                return;
            }

            // connect block start
            isConnecting = true;
        }
        // A socket that is already open only gets a ping, and no new client is made.
        if (wsClient != null && wsClient.isOpen()) {
            AppLog.debugFrom("reconnect sendPing", this);
            try {
                wsClient.sendPing();
            } catch (Exception ex) {
                AppLog.errorWithException("reconnect sendPing error", ex);
                // ignore
            }
            // Cleared here because this early return skips the reset at the end of the method.
            isConnecting = false;
            return;
        }

        // Each pass builds a fresh client and tries once; it ends on success, on too many failures
        // or on shutdown.
        while (true) {
            // Attempts stop after maxRetry failures, or once the service is destroyed. Only a
            // successful open, onClose or refresh() resets the count, so nothing reconnects until then.
            if (retryCount >= maxRetry || !keepRunning) {
                AppLog.debugFrom("stop keep try " + retryCount, this);
                break;
            }
            // re-init ws
            Map<String, String> map = new HashMap<>();
            map.put("p1", "p1");
            map.put("p2", "p2");
            map.put("p3", "p3");
            String jsonStr = buildJsonForm();
            map.put("json_form", jsonStr);

            String domain = DomainHelper.getDrawingDomain(getApplicationContext());
            try {
                // The URI combines the domain from DomainHelper, port 8080 and a fixed path.
                URI uri = new URI("ws://" + domain + ":" + port + "/android/DXE");

                wsClient = new WsClient(uri, map, connectTimeout);
                // A zero timeout is passed, and liveness is handled by the keep-alive thread
                // below, which pings every pingIntervalMs.
                wsClient.setConnectionLostTimeout(0);
                wsClient.connectBlocking();
            } catch (Exception ex) {
                AppLog.errorWithException("createWs error", ex);
            }
            AppLog.debugFrom("wsClient.isOpen() " + wsClient.isOpen(), this);
            if (!wsClient.isOpen()) {
                // A failed attempt counts toward maxRetry and waits waitMillis before the next
                // try.
                retryCount++;
                // wait before the next try, refresh() may wake it up early
                synchronized (connectLock) {
                    try {
                        connectLock.wait(waitMillis);
                    } catch (Exception ex) {
                        // ignore
                    }
                }
                AppLog.debugFrom("timeout", this);
                continue;
            }
            // a socket that opened after the service was destroyed is closed, not kept
            if (!keepRunning) {
                wsClient.close();
                break;
            }
            retryCount = 0;
            wsClient.setOnWsListener(this);
            // the socket opened before the listener was set, so its open is passed on here
            onOpen(null);

            // Made once per service; each ping reads the current wsClient field, so a client made
            // by a later reconnect gets pinged too.
            if (keepAliveThread == null) {
                keepAliveThread = new Thread() {
                    @Override
                    public void run() {
                        while (keepRunning) {
                            // time lock wait
                            synchronized (pingLock) {
                                try {
                                    pingLock.wait(pingIntervalMs);
                                } catch (Exception ex) {
                                    // ignore
                                }
                            }

                            if (keepRunning) {
                                AppLog.debugFrom("keepPing sendPing " + this, this);
                                try {
                                    wsClient.sendPing();
                                } catch (Exception ex) {
                                    AppLog.errorWithException("keepPing sendPing error", ex);
                                    // ignore
                                }
                            }
                        }
                    }
                };
                keepAliveThread.start();
            }
            break;
        }
        // Reached after success, give-up or shutdown, so a later onClose or refresh() can start a
        // new loop.
        isConnecting = false;
    }

    /**
     * Caps how recent the stored last-draw time can look. If it lies within 4 hours (14400000 ms)
     * of now, it is moved to now minus 4 hours plus 10 minutes (600000 ms). For example, a stamp 1
     * hour old becomes 3 hours 50 minutes old, while a stamp 5 hours old stays as it is.
     */
    private void updateLastCheckTime() {
        long currTime = Calendar.getInstance().getTimeInMillis();
        if ((currTime - DataStore.instance.getLastDrawTimestamp(getApplicationContext())) < 14400000L) {
            DataStore.instance.setLastDrawTimestamp(getApplicationContext(), currTime - 14400000L + 600000L);
        }
    }

    /**
     * public method
     */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Called by the socket and also directly from reconnect() with a null handshake; it only
        // broadcasts, so receivers reload whatever is stored.
        AppLog.debugFrom("onWsOpen", this);

        AppLog.debugFrom("DrawingService service storeData success", this);

        sendBroadcast(drawUpdatedIntent);
        sendBroadcast(widgetUpdateIntent);

        AppLog.debugFrom("DrawingService drawing bc msg sent", this);
    }

    @Override
    public void onBinaryMessage(ByteBuffer data) {
        // Parses the raw frame, keeps only MARK6 draws, logs the sequence against the clock in
        // seconds and passes the draw to storeNewDraw.
        AppLog.info("got: data " + data);
        long currTimeMillis = System.currentTimeMillis();
        Drawing_INPUT input = null;
        try {
            // Reads the ByteBuffer's backing array, so the whole array is parsed regardless of the
            // buffer's position; a parse error leaves input null and the frame is dropped.
            input = DrawingInputParser.parseDrawingInput(data.array());
        } catch (Exception ex) {
            AppLog.errorFrom("fromByte_14 error", ex, this);
            // ignore
        }

        if (input == null) {
            return;
        }
        if (!"MARK6".equals(input.gameName)) {
            return;
        }
        long currTimeSec = System.currentTimeMillis() / 1000;
        // The seq field is read as an integer, and the log line below shows its distance from the
        // current time in seconds.
        int seq = Integer.parseInt(input.seq);

        AppLog.infoFrom("###################", this);
        AppLog.infoFrom("game name " + input.gameName, this);
        AppLog.infoFrom("seq " + seq, this);
        AppLog.infoFrom("timestamp " + currTimeSec, this);
        AppLog.infoFrom("time ellipse " + (currTimeSec - seq), this);
        AppLog.infoFrom("status " + input.status + ", time2draw " + input.time2drawSec, this);
        AppLog.infoFrom("result " + input.numList, this);
        AppLog.infoFrom("###################", this);

        // Runs for every MARK6 frame, before and regardless of whether storeNewDraw saves
        // anything.
        updateLastCheckTime();
        storeNewDraw(input);
    }

    @Override
    public void onError(Exception ex) {
        AppLog.errorWithException("onWsError", ex);
    }

    @Override
    public void onTextMessage(String message) {
        AppLog.debugFrom("onWsMessage " + message, this);
        // Text frames are only logged; draw data arrives only as binary frames.
        long currTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Broadcasts so views refresh, then starts a fresh reconnect loop with a full retry
        // budget.
        AppLog.debugFrom("onWsClose " + code + ", " + reason + ", " + remote, this);

        AppLog.debugFrom("DrawingService service storeData success", this);

        sendBroadcast(drawUpdatedIntent);
        sendBroadcast(widgetUpdateIntent);

        AppLog.debugFrom("DrawingService drawing bc msg sent", this);

        retryCount = 0;
        // Detaches this service from the closed client so it sends no further callbacks.
        wsClient.clearListener();

        Thread t;
        // reconnect() blocks while connecting and waiting, so it is run off this callback's
        // thread.
        t = new Thread() {
            @Override
            public void run() {
                reconnect();
            }
        };
        t.start();
    }

    public DrawInfoRow toDrawInfoRow(Drawing_INPUT input) {
        // Builds a row from the parsed draw, stamped with the current date and time; the date, id,
        // animal and group results are filled in later by storeNewDraw.
        DrawInfoRow drawInfoRow = new DrawInfoRow();
        drawInfoRow.setStatus(input.status);
        drawInfoRow.setAppsUpdate(DateUtil.getDateString() + " " + DateUtil.getTimeString());
        // The drawn numbers are stored as one string joined by ListUtils.joinList; the rest of
        // this class splits such strings on commas.
        drawInfoRow.setPreDrawResult(ListUtils.joinList(input.numList));
        drawInfoRow.setTime2draw(input.time2drawSec);
        drawInfoRow.setSeq(input.seq);
        return drawInfoRow;
    }

    /**
     * getters
     */
    protected String getNextDrawDate() {
        // get from data store if it has
        if (StringUtils.isEmpty(nextDrawDate)) {
            nextDrawDate = DataStore.instance.getSetting(getApplicationContext(), "next_draw_date");
            // not save again
        }
        return nextDrawDate;
    }

    protected String getNextDrawKei() {
        // get from data store if it has
        if (StringUtils.isEmpty(nextDrawKei)) {
            nextDrawKei = DataStore.instance.getSetting(getApplicationContext(), "next_draw_kei");
            // not save again
        }
        return nextDrawKei;
    }

    protected String getNextDrawAnimal() {
        // get from data store if it has
        if (StringUtils.isEmpty(nextDrawAnimal)) {
            nextDrawAnimal = DataStore.instance.getSetting(getApplicationContext(), "next_drawing_animal");
            // not save again
        }
        return nextDrawAnimal;
    }

    protected Map<Integer, Integer> getNumberGroupMap() {
        // get from data store if it has
        if (ListUtils.isMapEmpty(numberGroupMap)) {
            String nextNumberGroup = DataStore.instance.getSetting(getApplicationContext(), "next_drawing_wx");
            if (!StringUtils.isEmpty(nextNumberGroup)) {
                Map<Integer, Integer> tmpMap = new HashMap<>();
                String[] groupArr = nextNumberGroup.split("#");
                for (int i = 0; i < groupArr.length; i++) {
                    // each group starts with a 5 character prefix before its numbers
                    String[] numList = groupArr[i].substring(5).split(",");
                    for (int j = 0; j < numList.length; j++) {
                        tmpMap.put(Integer.parseInt(numList[j]), (i + 1));
                    }
                }
                // An empty result is not cached, so the next call parses the setting again.
                if (!ListUtils.isMapEmpty(tmpMap)) {
                    numberGroupMap = tmpMap;
                }
            }
        }
        return numberGroupMap;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.debugFrom("onBind", this);

        Thread t = new Thread() {
            @Override
            public void run() {
                reconnect();
            }
        };
        t.start();
        return binder;
    }

    @Override
    public void onCreate() {
        AppLog.debugFrom("onCreate", this);
        super.onCreate();
        // The package name needs the context attached at creation, hence done here rather than in
        // the constructor.
        widgetUpdateIntent.setPackage(getPackageName());
    }

    @Override
    public void onDestroy() {
        AppLog.debugFrom("onDestroy", this);

        // clear resource
        keepRunning = false;
        synchronized (pingLock) {
            pingLock.notify();
        }

        if (wsClient != null) {
            // The listener is removed before close so that onClose does not start another
            // reconnect during shutdown.
            wsClient.clearListener();
            try {
                wsClient.close();
            } catch (Exception ex) {

            }
        }
        super.onDestroy();
    }

    /**
     * inner class
     */
    public class LocalBinder extends Binder {
        public WsDrawInfoService getService() {
            return WsDrawInfoService.this;
        }
    }

    /**
     * protected method
     *
     * @return String
     */
    protected String getProfileUserId() {
        String user_id = "0";
        MyUserProfileItem item = DataStore.instance.getMyUserProfile(getApplicationContext());
        if (item != null && item.userProfileItem != null && StringUtils.isNotBlank(item.userProfileItem.id)) {
            user_id = item.userProfileItem.id;
        }
        return user_id;
    }

    /**
     * False before the first connect attempt has made a client.
     */
    public boolean isConnected() {
        if (wsClient == null) {
            return false;
        }
        return wsClient.isOpen();
    }

    /**
     * Resets the retry budget. A running loop is woken from its pause to try again now; otherwise
     * a new loop starts.
     */
    public void refresh() {
        AppLog.debugFrom("refresh", this);
        retryCount = 0;

        if (isConnecting) {
            synchronized (connectLock) {
                try {
                    connectLock.notify();
                } catch (Exception ex) {
                    // ignore
                }
            }
        } else {
            Thread t;
            t = new Thread() {
                @Override
                public void run() {
                    reconnect();
                }
            };
            t.start();
        }
    }

    /**
     * Picks the alert for a saved row. A DRAWING row with no numbers gives a one-time "get ready"
     * alert for that draw id. A DRAWING row with numbers announces the newest one. A FINISHED row
     * with exactly 7 numbers marks bets and posts the result alert. Any other empty result does
     * nothing.
     */
    public void notifyStatusChanged(DrawInfoRow row) {
        AppLog.infoFrom("statusChanged ", this);

        String status = row.getStatus();
        String result = row.getPreDrawResult();
        String drawDate = row.getPreDrawDate();
        String drawKei = row.getPreDrawKei();
        String animal = row.getPreDrawAnimal();

        AppLog.infoFrom("statusChanged status " + status, this);
        AppLog.infoFrom("statusChanged result " + result, this);
        AppLog.infoFrom("statusChanged drawDate " + drawDate, this);
        AppLog.infoFrom("statusChanged drawKei " + drawKei, this);
        AppLog.infoFrom("statusChanged animal " + animal, this);

        getApplicationContext();
        // re-load system setting
        SystemSetting newSystemSetting = DataStore.instance.getSystemSetting(getApplicationContext());
        if (newSystemSetting != null) {
            systemSetting = newSystemSetting;
        }
        if (StringUtils.isEmpty(result) && "DRAWING".equals(status)) {
            // prepare
            Map<String, String> drawingStatusHolder = null;
            // <String,String>
            synchronized (AppConstants.drawHolders) {
                drawingStatusHolder = AppConstants.drawHolders.get(row.getPreDrawKei());
                if (drawingStatusHolder == null) {
                    drawingStatusHolder = new HashMap<>();
                    AppConstants.drawHolders.put(row.getPreDrawKei(), drawingStatusHolder);
                }
            }
            // go into lock
            synchronized (drawingStatusHolder) {
                String tmpValue = drawingStatusHolder.get("sendPrepareAlertMap");
                // The flag is set even when alerts are off, so the "get ready" step runs at most
                // once per draw id and holder map.
                if (tmpValue == null) {
                    drawingStatusHolder.put("sendPrepareAlertMap", "sendPrepareAlertMap");
                    String alertTitle = getResources().getString(R.string.applet_ready_instant_message_one);
                    String alertMessage = getResources().getString(R.string.applet_ready_instant_message_two);
                    if (systemSetting != null && systemSetting.is_instance_alert) {
                        int notifySmallIcon = R.drawable.notification_icon_small;

                        int notifyIcon = R.drawable.ic_launcher;
                        Notifier.showNotificationWithIcons(this, alertTitle, alertTitle, alertMessage, notifySmallIcon, notifyIcon);
                    }
                }
            }
        } else if (result == null || result.trim().equals("")) {
            return;
        } else {
            String[] numValueArr = result.split(",");
            if ("DRAWING".equals(status)) {
                String[] positionArr = getResources().getStringArray(R.array.speak_instant_message_sequence);
                // The index of the newest number picks its ordinal label. For example, "5,12,33"
                // gives position 2, the label at index 2 and "33" as the number.
                int position = numValueArr.length - 1;
                String positionStr = positionArr[position];
                String lastNumStr = numValueArr[numValueArr.length - 1];
                String alertTitle = positionStr + ": " + lastNumStr;

                // numberFontRedBall numberFontRedCircle
                int numberFontRedCircle = resourceLookup.getDrawableId(this, "nf_no_" + lastNumStr);
                int numberFontRedBall = resourceLookup.getDrawableId(this, "nf_ball_" + lastNumStr);

                if (systemSetting != null && systemSetting.is_instance_alert) {
                    String alertMessage = "";
                    Notifier.showNotificationWithIcons(this, alertTitle, alertTitle, alertMessage, numberFontRedCircle, numberFontRedBall);
                }

                // notify speak application
                Intent broadcastIntent = new Intent("update2speak");
                broadcastIntent.putExtra("lastIndex", position);
                broadcastIntent.putExtra("nbrStr", lastNumStr);
                sendBroadcast(broadcastIntent);
            } else if ("FINISHED".equals(status)) {
                // A finished result must hold exactly 7 numbers; otherwise no marking, broadcast
                // or alert happens.
                if (numValueArr.length != 7) {
                    return;
                }
                // The returned match count chooses between the "no result" and "have result"
                // templates below.
                int matchCount = BingoMarker.markBingo(getApplicationContext(), drawKei, result, animal);

                StatusStore.updateStatus(getApplicationContext(), drawKei);

                AppLog.infoFrom("DrawingService service storeData success", this);

                sendBroadcast(drawUpdatedIntent);
                sendBroadcast(widgetUpdateIntent);

                sendBroadcast(new Intent("badge_update"));

                AppLog.infoFrom("DrawingService drawing bc msg sent", this);

                // push result
                int special_num_index = result.lastIndexOf(",");
                String newResult = result.substring(0, special_num_index) + "+" + result.substring(special_num_index + 1);

                String alertTitle;
                String tickerTextStr;
                int notifySmallIcon;
                int notifyIcon;

                // Both templates get the draw date and id; the "have result" one also gets the
                // match count.
                if (matchCount == 0) {
                    tickerTextStr = getResources().getString(R.string.applet_no_result_message);
                    List<String> replaceStrList = new ArrayList<String>();
                    replaceStrList.add(drawDate);
                    replaceStrList.add(drawKei);
                    alertTitle = TemplateUtils.replacePlaceholders(tickerTextStr, replaceStrList);
                    notifySmallIcon = R.drawable.notification_icon_small;
                    notifyIcon = R.drawable.ic_launcher;
                } else {
                    tickerTextStr = getResources().getString(R.string.applet_have_result_message);
                    List<String> replaceStrList = new ArrayList<String>();
                    replaceStrList.add(drawDate);
                    replaceStrList.add(drawKei);
                    replaceStrList.add("" + matchCount);
                    alertTitle = TemplateUtils.replacePlaceholders(tickerTextStr, replaceStrList);
                    notifySmallIcon = R.drawable.clock_icon;
                    notifyIcon = R.drawable.ic_bingo;
                }

                Notifier.showNotificationWithIcons(this, alertTitle, getResources().getString(R.string.alert_from_adapter), alertTitle, notifySmallIcon, notifyIcon);
            }
        }
    }

    /**
     * Labels the draw, drops stale or repeated messages through the shared holder for its draw id,
     * saves the row, broadcasts, and then calls notifyStatusChanged only when the status or result
     * has changed.
     */
    public void storeNewDraw(Drawing_INPUT input) {
        AppLog.infoFrom("updateNewData", this);

        try {
            // store and broadcast; the next draw's labels are read afresh, as a refresh moves them on
            this.nextDrawDate = null;
            this.nextDrawKei = null;
            this.nextDrawAnimal = null;
            this.numberGroupMap = null;
            String nextDrawDate = getNextDrawDate();
            String nextDrawKei = getNextDrawKei();
            String nextDrawAnimal = getNextDrawAnimal();
            Map<Integer, Integer> fiveAttrMap = getNumberGroupMap();

            DrawInfoRow drawInfoRow = toDrawInfoRow(input);
            DrawInfoRow dbDrawInfo = DataStore.instance.getDrawInfoRow(getApplicationContext());

            // Nothing is stored without a group map, an existing stored row, or a built row.
            if (ListUtils.isMapEmpty(fiveAttrMap) || dbDrawInfo == null || drawInfoRow == null) {
                AppLog.errorFrom("skip store data", null, this);
                return;
            }
            if ("NORMAL".equals(drawInfoRow.getStatus())) {
                AppLog.errorFrom("skip store data", null, this);
                return;
            }

            // The incoming draw is labelled with the stored "next draw" date, id and animal, read
            // through the getters.
            drawInfoRow.setPreDrawAnimal(nextDrawAnimal);
            AppLog.infoFrom("setPreDrawAnimal " + drawInfoRow.getPreDrawAnimal(), this);

            drawInfoRow.setPreDrawDate(nextDrawDate);
            AppLog.infoFrom("setPreDrawDate " + drawInfoRow.getPreDrawDate(), this);

            drawInfoRow.setPreDrawKei(nextDrawKei);
            AppLog.infoFrom("setPreDrawKei " + drawInfoRow.getPreDrawKei(), this);

            String result = drawInfoRow.getPreDrawResult();
            // Each number is replaced by its group index. For example, "3,12" with {3→2, 12→1}
            // gives "2,1". A number missing from the map throws, and the outer catch drops the
            // message.
            if (StringUtils.isEmpty(result)) {
                drawInfoRow.setPreDrawFiveAttrResult("");
            } else {
                String[] nbrStrArray = result.split(",");
                String fiveAttrResult = "";
                for (int i = 0; i < nbrStrArray.length; i++) {
                    fiveAttrResult += fiveAttrMap.get(Integer.parseInt(nbrStrArray[i])).intValue() + ",";
                }
                drawInfoRow.setPreDrawFiveAttrResult(fiveAttrResult.substring(0, fiveAttrResult.length() - 1));
            }
            AppLog.infoFrom("setPreDrawFiveAttrResult " + drawInfoRow.getPreDrawFiveAttrResult(), this);

            Map<String, String> drawingStatusHolder = null;
            // <String,String>
            synchronized (AppConstants.drawHolders) {
                drawingStatusHolder = AppConstants.drawHolders.get(drawInfoRow.getPreDrawKei());
                if (drawingStatusHolder == null) {
                    drawingStatusHolder = new HashMap<>();
                    AppConstants.drawHolders.put(drawInfoRow.getPreDrawKei(), drawingStatusHolder);
                }
            }
            // A draw id is finished only once; later FINISHED messages for it are dropped.
            if ("FINISHED".equals(drawInfoRow.getStatus())) {
                // not support re-run
                synchronized (drawingStatusHolder) {
                    String keyStr = drawInfoRow.getStatus();
                    String keyValueStr = drawingStatusHolder.get(keyStr);
                    if (keyValueStr != null) {
                        AppLog.errorFrom("contain key " + keyStr + ", value " + keyValueStr, null, this);
                        return;
                    }
                    drawingStatusHolder.put(keyStr, keyStr);
                }
            } else if ("DRAWING".equals(drawInfoRow.getStatus())) {
                synchronized (drawingStatusHolder) {
                    // With no numbers yet, the countdown must strictly fall. For example, with
                    // "120" stored, a new "120" or "130" is dropped, while "90" is accepted and
                    // stored.
                    if (StringUtils.isEmpty(result)) {
                        String key_time2draw = "key_time2draw";
                        String keyValueStr = drawingStatusHolder.get(key_time2draw);
                        if (keyValueStr != null) {
                            AppLog.infoFrom("contain key " + key_time2draw + ", value " + keyValueStr, this);
                            int currentValue = Integer.parseInt(keyValueStr);
                            int newValue = Integer.parseInt(drawInfoRow.getTime2draw());
                            if (newValue >= currentValue) {
                                AppLog.errorFrom(newValue + " >= " + currentValue, null, this);
                                return;
                            } else {
                                // new flag
                                drawingStatusHolder.put(key_time2draw, drawInfoRow.getTime2draw());
                            }
                        } else {
                            // set status
                            drawingStatusHolder.put(key_time2draw, drawInfoRow.getTime2draw());
                        }
                    } else {
                        // The key is how many numbers are drawn, and an identical string under
                        // that key is a repeat.
                        List<Integer> resultList = ListUtils.splitIntList(result);

                        int keyId = resultList.size();
                        String keyStr = "" + keyId;
                        String keyValueStr = drawingStatusHolder.get(keyStr);
                        if (keyValueStr != null) {
                            AppLog.infoFrom("result contain key " + keyStr + ", value " + keyValueStr, this);
                            // check duplication
                            if (result.equals(keyValueStr)) {
                                AppLog.errorFrom("result " + result + ", equal " + keyValueStr, null, this);
                                return;
                            }
                            // new flag
                            drawingStatusHolder.put(keyStr, result);
                        } else {
                            // set status flag
                            drawingStatusHolder.put(keyStr, result);
                        }

                        // also record every shorter prefix of the result
                        for (int i = 1; i < keyId; i++) {
                            List<Integer> tmpList = new ArrayList();
                            for (int j = 0; j < i; j++) {
                                tmpList.add(resultList.get(j));
                            }
                            String tmpValue = ListUtils.joinList(tmpList);
                            keyStr = "" + i;
                            drawingStatusHolder.put(keyStr, tmpValue);
                        }
                    }
                }
            } else {
                AppLog.errorFrom("status normal", null, this);
                return;
            }
            AppLog.infoFrom("ws drawing holder " + AppConstants.drawHolders, this);

            // Draw ids are compared as strings. A message for an older id than the stored one is
            // dropped, as is one for the same id when the stored row is NORMAL.
            if (dbDrawInfo.getPreDrawKei().compareTo(drawInfoRow.getPreDrawKei()) > 0) {
                AppLog.errorFrom("dbDrawInfo.getPreDrawKei > drawInfoRow.getPreDrawKei", null, this);
                return;
            } else if (dbDrawInfo.getPreDrawKei().compareTo(drawInfoRow.getPreDrawKei()) == 0) {
                if ("NORMAL".equals(dbDrawInfo.getStatus())) {
                    AppLog.errorFrom("dbDrawInfo.getPreDrawKei = drawInfoRow.getPreDrawKei but normal", null, this);
                    return;
                }
            }

            long id = DataStore.instance.saveDrawInfo(getApplicationContext(), drawInfoRow);
            // A non-positive id from the save means failure, and then no broadcast or alert
            // follows.
            if (id <= 0L) {
                AppLog.errorFrom("service storeData failed ", null, this);
                return;
            }

            AppLog.infoFrom("DrawingService service storeData success", this);

            sendBroadcast(drawUpdatedIntent);
            sendBroadcast(widgetUpdateIntent);

            AppLog.infoFrom("DrawingService drawing bc msg sent", this);

            String dbStatus = dbDrawInfo.getStatus();
            String newStatus = drawInfoRow.getStatus();
            String dbPreDrawResult = dbDrawInfo.getPreDrawResult();
            String newPreDrawResult = drawInfoRow.getPreDrawResult();

            AppLog.infoFrom(dbPreDrawResult + " vs " + newPreDrawResult, this);

            // For an empty DRAWING row, the alert fires only if the prepare flag is still unset;
            // notifyStatusChanged then sets it.
            if (StringUtils.isEmpty(newPreDrawResult) && "DRAWING".equals(newStatus)) {
                if (drawingStatusHolder.get("sendPrepareAlertMap") == null) {
                    notifyStatusChanged(drawInfoRow);
                }
            } else if (dbPreDrawResult == null || dbPreDrawResult.equals(newPreDrawResult)) {
                if (dbStatus == null || dbStatus.equals(newStatus)) {
                    return;
                } else {
                    notifyStatusChanged(drawInfoRow);
                }
            } else {
                notifyStatusChanged(drawInfoRow);
            }
        } catch (Exception ex) {
            // ignore
            AppLog.errorFrom("DrawingService error", ex, this);
        }
    }
}
