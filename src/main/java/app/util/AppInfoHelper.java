/*
 * Reads this app's own package metadata (version code, version name, target SDK) through the
 * PackageManager and opens the app's store listing. Each method catches every exception and logs
 * it through AppLog instead of throwing, so on failure callers get 0 or an empty string.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import hk.braderix.m6.R;
import app.bingo.calc.AppLog;
import app.bingo.calc.TemplateUtils;

public class AppInfoHelper {

    /**
     * Returns 0 when the package lookup fails, so 0 means the version could not be read rather
     * than a real version.
     */
    public static int getAppVersionCode(Context context) {
        int code = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (Exception e) {
            AppLog.errorWithException("getAppVersionCode error", e);
        }
        return code;
    }

    public static String getAppVersionName(Context context) {
        String name = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            name = pInfo.versionName;
        } catch (Exception e) {
            AppLog.errorWithException("getAppVersionName error", e);
        }
        return name;
    }

    /**
     * Reads ApplicationInfo rather than PackageInfo; 0 is returned when the lookup throws or gives
     * back null.
     */
    public static int getTargetSdkVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        int targetSdkVersion = 0;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null) {
                targetSdkVersion = applicationInfo.targetSdkVersion;
            }
        } catch (Exception e) {
            AppLog.errorWithException("getTargetSdk error", e);
        }
        return targetSdkVersion;
    }

    /**
     * Builds the store link by filling the placeholder in the link resource with this package
     * name, then fires an ACTION_VIEW intent. If no app can open the URI, the
     * ActivityNotFoundException is caught and logged, so this call does not throw.
     */
    public static void rateApp(final Activity activity) {
        AppLog.writeDebugLog("rateClick", "rateClick");
        try {
            final String playLink = activity.getString(R.string.app_download_link);
            final String marketLink = TemplateUtils.replacePlaceholder(playLink, activity.getPackageName());
            final Uri uri = Uri.parse(marketLink);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            // NEW_TASK lets the viewer open in its own task instead of on this activity's back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLog.errorWithException("rateClick", e);
        }
    }
}
