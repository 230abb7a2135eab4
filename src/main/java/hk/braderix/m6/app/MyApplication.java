/*
 * Sets up process-wide state when the app starts. attachBaseContext runs first and installs
 * MultiDex on older platforms. onCreate then installs a crash handler that logs and passes the
 * crash on. It also fills the static context, tablet flag and version fields that other code reads
 * from this class, and makes sure a device id exists.
 */
package hk.braderix.m6.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.StringCodec;
import app.util.AppInfoHelper;

import hk.braderix.m6.R;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class MyApplication extends Application {
    public static Context appContext;
    public static int versionCode;
    public static String versionName;
    public static boolean isTabletLayout;
    private Thread.UncaughtExceptionHandler crashHandler;
    private Thread.UncaughtExceptionHandler defaultHandler;
    public static boolean appAlive;

    /**
     * The id is a random UUID, encoded with StringCodec, and it is saved only when no id is stored
     * yet. Later launches return early, so the id stays the same.
     */
    private void initDeviceId() {
        String devIdEnc = DataStore.instance.getDevId(getApplicationContext());
        // only init once
        if (!StringUtils.isEmpty(devIdEnc)) return;

        String uuid = UUID.randomUUID().toString();
        devIdEnc = StringCodec.encode(uuid);
        DataStore.instance.saveDevId(getApplicationContext(), devIdEnc);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Platforms up to KITKAT cannot load secondary dex files without MultiDex.install, while
        // later platforms load them themselves.
        if (Build.VERSION.SDK_INT > 0 &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { // 4.4
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug("#### application onCreate ####");
        // after logging, hand the crash on to the default handler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        crashHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                AppLog.writeErrorLog("uncaughtException", e.getMessage());
                // appAlive is cleared before the previous handler runs, because that handler may
                // end the process.
                MyApplication.appAlive = false;
                defaultHandler.uncaughtException(t, e);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        appContext = getApplicationContext();
        // R.bool.isTablet is read from resources, which Android selects per device configuration,
        // so the flag follows whichever resource qualifier applies.
        isTabletLayout = getResources().getBoolean(R.bool.isTablet);
        AppInfoHelper.getTargetSdkVersion(appContext);
        versionCode = AppInfoHelper.getAppVersionCode(appContext);
        versionName = AppInfoHelper.getAppVersionName(appContext);
        String appName = appContext.getPackageName();
        appName = StringCodec.encode(appName);
        initDeviceId();
        initStubOne();
        initStubTwo();
    }

    private void initStubOne() {
    }

    private void initStubTwo() {
    }
}
