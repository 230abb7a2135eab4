/*
 * Writes timestamped text lines into one log file per day and reads or prunes those files through
 * TextFileCache. The file name is built the same way in all three methods: the prefix, today's
 * date string with each "/" turned into "_", then the ".log" suffix. Every method holds the same
 * static lock, so a write never interleaves with a read or with housekeeping. The first write of a
 * day adds a header with the package name, version name and version code.
 */
package hk.braderix.m6.obj;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.bingo.calc.DateUtil;
import app.bingo.calc.TextFileCache;

public class DrawingLog {

    private static String filePrefix = "drawing_";

    private static String fileSuffix = ".log";

    /**
     * One lock shared by all methods, so file access is serialized across every caller in the
     * process.
     */
    private static Object lock = new Object();

    public static boolean _housekeep(Context context) {
        synchronized (lock) {
            String dateStr = DateUtil.getDateString();
            // A "/" in a file name would act as a path separator, so it is swapped for "_".
            dateStr = dateStr.replaceAll("/", "_");
            String fileName = filePrefix + dateStr + fileSuffix;
            return TextFileCache.housekeepCacheFiles(context, filePrefix, fileName);
        }
    }

    public static boolean _write(Context context, String msg) {
        synchronized (lock) {
            String dateStr = DateUtil.getDateString();
            String dateTimeStr = DateUtil.getDateTimeString();
            dateStr = dateStr.replaceAll("/", "_");
            String fileName = filePrefix + dateStr + fileSuffix;
            String prefix = "";
            // Only the first write of a day, when today's file does not exist yet, gets the header
            // lines.
            if (!TextFileCache.hasCacheFile(context, fileName)) {
                String versionName = null;
                int versionCode = 0;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    // nothing
                }
                prefix = prefix + dateTimeStr + " " + context.getPackageName() + "\n";
                prefix = prefix + dateTimeStr + " version name " + versionName + "\n";
                prefix = prefix + dateTimeStr + " version code " + versionCode + "\n";
            }
            // The message line goes after any header, so a new day's file starts with the header
            // lines.
            prefix = prefix + dateTimeStr + " " + msg + "\n";
            return TextFileCache.saveToCache(context, fileName, prefix);
        }
    }

    public static String _read(Context context) {
        synchronized (lock) {
            String dateStr = DateUtil.getDateString();
            dateStr = dateStr.replaceAll("/", "_");
            String fileName = filePrefix + dateStr + fileSuffix;
            return TextFileCache.readCacheFile(context, fileName);
        }
    }

}
