/*
 * Startup screen that makes sure a SystemSetting exists, then tries to fetch start-up data over a
 * socket before moving on. onCreate stores a default setting if none exists, initialises
 * StatusStore and starts ConnectTask. The task tries a default domain and then a backup domain
 * through fetchSplashData. That method parses one JSON line and saves draw info, settings,
 * location, fixtures, the two display flags and a badge timestamp. Whether the task then opens
 * MainActivity or shows the retry dialog depends only on shouldShowAds(); the task ignores
 * fetchSplashData's return value. Back presses are ignored, so the dialog's cancel button is the
 * way out.
 */
package hk.braderix.m6.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import app.util.DomainHelper;
import app.util.DialogHelper;
import app.bingo.calc.AppConstants;
import app.bingo.calc.ListUtils;
import app.bingo.calc.DataStore;
import app.bingo.calc.ResponseParser;
import app.bingo.calc.AppLog;
import app.bingo.calc.SocketClient;
import app.bingo.calc.StatusStore;

import hk.braderix.m6.R;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.bean.FixtureYear;
import hk.braderix.m6.bean.Location;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * One parser, shared by both connection attempts and any retries.
     */
    private ResponseParser jsonParser = new ResponseParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppLog.debug("Splash onCreate");

        // First run only. The tablet or phone choice matches the fallback in fetchSplashData for
        // unknown locations.
        SystemSetting ss = DataStore.instance.getSystemSetting(getApplicationContext());
        if (ss == null) {
            ss = new SystemSetting();
            ss.defaultRegion = "tw";
            if (MyApplication.isTabletLayout) {
                ss.show_tw = true;
                ss.show_xiao = false;
            } else {
                ss.show_tw = false;
                ss.show_xiao = true;
            }
            DataStore.instance.saveSystemSetting(getApplicationContext(), ss);
        }

        StatusStore.init(getApplicationContext());
        new ConnectTask(SplashActivity.this).execute();
    }

    /**
     * Connects, sends AppConstants.dxInitKey and reads one line of JSON; the client is closed on
     * every path before parsing. Returns true only when the line is non-blank, parses as JSON and
     * has all five keys, the parsed draw info has a status, settings and fixtures are non-empty,
     * and location is non-blank. Nothing is saved unless all of these hold.
     */
    public boolean fetchSplashData(SocketClient client) {
        boolean hasData = false;
        String content = null;
        int status = client.connect();
        if (status != SocketClient.STATE_CONNECTED) {
            AppLog.debug("not connect");
        } else {
            AppLog.debug("connected");
            client.write(AppConstants.dxInitKey);
            AppLog.debug("wrote " + AppConstants.dxInitKey);
            content = client.readLine();
            AppLog.debug("read " + content);
            hasData = !StringUtils.isBlank(content);
        }
        client.close();

        if (!hasData) {
            return false;
        }
        AppLog.debug("connected");

        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (Exception err) {
            AppLog.errorWithException("splash json error", err);
        }
        if (json == null) {
            return false;
        }
        String drawInfoJson = null;
        String settingsJson = null;
        String locationJson = null;
        String topicLastCreateStr = null;
        String fixtureJson = null;
        // Each key is read in its own try, so every missing key gets logged before the method
        // returns false.
        boolean hasError = false;
        try {
            drawInfoJson = json.getString("draw_info");
        } catch (Exception err) {
            hasError = true;
            AppLog.errorWithException("json draw info error", err);
        }
        try {
            settingsJson = json.getString("settings");
        } catch (Exception err) {
            hasError = true;
            AppLog.errorWithException("json setting error", err);
        }
        try {
            locationJson = json.getString("location");
        } catch (Exception err) {
            hasError = true;
            AppLog.errorWithException("json location error", err);
        }
        try {
            topicLastCreateStr = json.getString("topic_last_create");
        } catch (Exception err) {
            hasError = true;
            AppLog.errorWithException("json topicLastCreateStr error", err);
        }
        try {
            fixtureJson = json.getString("fixtures");
        } catch (Exception err) {
            hasError = true;
            AppLog.errorWithException("json fixture error", err);
        }
        if (hasError) {
            return false;
        }

        DrawInfoRow initDrawInfoRow = jsonParser.parseDrawInfo(drawInfoJson);
        Map<String, String> settings = jsonParser.parseSettings(settingsJson);
        List<FixtureYear> years = jsonParser.parseFixtures(fixtureJson);
        // Unlike the other parsed parts, this result is not checked here. A blank or bad value
        // only skips the badge update further down.
        String topicLastCreateTimeMill = jsonParser.parseLastTopicTimeMill(topicLastCreateStr);

        if (initDrawInfoRow == null ||
                StringUtils.isBlank(initDrawInfoRow.getStatus()) ||
                ListUtils.isMapEmpty(settings) ||
                ListUtils.isListEmpty(years) ||
                StringUtils.isBlank(locationJson)) {
            return false;
        }

        DataStore.instance.saveInitDrawInfoRow(getApplicationContext(), initDrawInfoRow);
        DataStore.instance.saveSettings(getApplicationContext(), settings);
        DataStore.instance.saveLocation(getApplicationContext(), locationJson);
        DataStore.instance.saveFixture(getApplicationContext(), years);


        // The location is read back through DataStore after its raw JSON is saved, so the parsed
        // Location comes from the stored form.
        Location locationInfo = DataStore.instance.getLocation(getApplicationContext());
        SystemSetting systemSetting = DataStore.instance.getSystemSetting(getApplicationContext());
        if (systemSetting == null) {
            systemSetting = new SystemSetting();
        }
        // No location or "TW" selects show_tw; "CN" or "HK" selects show_xiao; any other code
        // falls back to the device layout. For example, "HK" gives show_tw=false and
        // show_xiao=true. These flags replace whatever the settings screen stored, on every
        // successful fetch.
        if (locationInfo == null) {
            systemSetting.show_tw = true;
            systemSetting.show_xiao = false;
        } else if ("TW".equals(locationInfo.location)) {
            systemSetting.show_tw = true;
            systemSetting.show_xiao = false;
        } else if ("CN".equals(locationInfo.location) || "HK".equals(locationInfo.location)) {
            systemSetting.show_tw = false;
            systemSetting.show_xiao = true;
        } else {
            if (MyApplication.isTabletLayout) {
                systemSetting.show_tw = true;
                systemSetting.show_xiao = false;
            } else {
                systemSetting.show_tw = false;
                systemSetting.show_xiao = true;
            }
        }
        DataStore.instance.saveSystemSetting(getApplicationContext(), systemSetting);

        if (StringUtils.isNotBlank(topicLastCreateTimeMill)) {
            // timeMill stays 0 if parsing fails. Only a positive value updates the badge, so "abc"
            // or "0" leaves it unchanged.
            long timeMill = 0;
            try {
                timeMill = Long.parseLong(topicLastCreateTimeMill);
            } catch (Exception err) {
                AppLog.error("topicLastCreateTimeMill error " + topicLastCreateTimeMill);
            }
            if (timeMill > 0) {
                TimestampBadgeMenuData topicTimeBadgeMenuData =
                        DataStore.instance.getBadgeMenuData(getApplicationContext(), StatusStore.TIMESTAMP_BADGE);
                topicTimeBadgeMenuData.updateTimestamp = timeMill;
                DataStore.instance.saveBadgeMenuData(getApplicationContext(), topicTimeBadgeMenuData);
            }
        }

        return true;
    }

    /**
     * Retry starts a new ConnectTask, and cancel finishes this activity.
     */
    public void showRetryDialog() {
        DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ConnectTask(SplashActivity.this).execute();
            }
        };
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.this.finish();
            }
        };
        DialogHelper.showDefaultDialog(this, "", getString(R.string.splash_connect_timeout),
                getString(R.string.app_retry), getString(R.string.app_cancel), retryListener, exitListener, null);
    }

    /**
     * Runs the connection attempts off the UI thread. cancelled and the two client fields are
     * volatile because the progress dialog's cancel listener runs on the UI thread while
     * doInBackground reads them on a worker thread.
     */
    private class ConnectTask extends AsyncTask<Void, Void, Void> {

        private Activity activity;
        private ProgressDialog progressDialog;
        private volatile boolean cancelled;
        private volatile SocketClient domainConnection;
        private volatile SocketClient ipConnection;

        public ConnectTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * If shouldShowAds() is already true, the task only sleeps 300 ms and skips the network.
         * Otherwise it tries the default domain. It tries the backup domain unless the user
         * cancelled or shouldShowAds() became true; the first fetch's result plays no part in that
         * choice.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (shouldShowAds()) {
                try {
                    Thread.sleep(300);
                } catch (Exception err) {
                }
                return null;
            }

            String defaultDomain = DomainHelper.getDefaultDomain();
            int defaultPort = DomainHelper.getTcpPort(getApplicationContext());
            domainConnection = new SocketClient(defaultDomain, defaultPort);
            AppLog.debug("start connect by default domain " + defaultDomain + " " + defaultPort);
            fetchSplashData(domainConnection);

            // cancelled is set by the progress dialog's cancel listener, which also closes
            // whichever clients exist.
            if (!cancelled) {
                if (shouldShowAds()) {
                    return null;
                } else {
                    String backupDomain = DomainHelper.getBackupDomain();
                    int backupPort = DomainHelper.getTcpPort(getApplicationContext());
                    ipConnection = new SocketClient(backupDomain, backupPort);
                    AppLog.debug("start connect by default ip " + backupDomain + " " + backupPort);
                    fetchSplashData(ipConnection);
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread. It dismisses the progress dialog, then either shows the retry
         * dialog or opens MainActivity, depending only on shouldShowAds().
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // close progress dialog
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }


            if (!shouldShowAds()) {
                showRetryDialog();
                return;
            }

            launchActivityWithSlideNoExtras(MainActivity.class, true);
        }

        /**
         * Resets cancelled so a retried task starts fresh. The progress dialog, and with it the
         * only way to cancel, appears only while shouldShowAds() is false.
         */
        @Override
        protected void onPreExecute() {
            cancelled = false;

            if (!shouldShowAds()) {
                // show progress dialog
                progressDialog = DialogHelper.showProgressDialog(activity, getString(R.string.app_loading), true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled = true;
                        if (domainConnection != null) {
                            domainConnection.close();
                        }
                        if (ipConnection != null) {
                            ipConnection.close();
                        }
                    }
                });
            }

            super.onPreExecute();
        }
    }

    /**
     * Left empty so back cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

}
