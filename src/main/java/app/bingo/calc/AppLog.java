/*
 * Formats timestamped messages and writes them to the Android system log under a tag, at debug,
 * info or error level. The public entry points build a line of the form "HH:mm:ss [.ClassName]
 * content[, error message]" and hand it to writeDebugLog, writeInfoLog or writeErrorLog, which
 * call Log.d, Log.i or Log.e. Exceptions passed in are also printed with printStackTrace. Every
 * timestamp comes from one static SimpleDateFormat, so all entries share the same time pattern.
 */
package app.bingo.calc;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * log wrapper of system log
 */
public class AppLog {
    private static String timePattern = "HH:mm:ss";
    /**
     * Built once from timePattern when the class loads, so reassigning timePattern later does not
     * change the format.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);

    /**
     * Default tag; only errorWithClass, logError and the write methods accept a different one from
     * the caller.
     */
    private static String tag = "lotto dev";

    /**
     * Every output path is gated on AppConstants.isDebug; when it is false, nothing reaches the
     * system log.
     */
    public static void debug(String content) {
        if (AppConstants.isDebug) {
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            String fullContent = timeFormat.format(d) + " " + content;
            writeDebugLog(tag, fullContent);
        }
    }

    public static void debugFrom(String content, Object obj) {
        if (AppConstants.isDebug) {
            String caller = obj.getClass().getName();
            // The cut keeps the last dot, so "app.bingo.calc.Foo" is logged as ".Foo".
            String callerClassName = caller.substring(caller.lastIndexOf("."));
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            String fullContent = timeFormat.format(d) + " " + callerClassName + " " + content;
            writeDebugLog(tag, fullContent);
        }
    }

    public static void writeDebugLog(String tag, String msg) {
        if (AppConstants.isDebug) {
            Log.d(tag, msg);
        }
        // discard has an empty body, so this call has no effect whether or not the message was
        // logged.
        discard(msg);
    }

    public static void error(String content) {
        if (AppConstants.isDebug) {
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            String fullContent = timeFormat.format(d) + " " + content;
            writeErrorLog(tag, fullContent);
        }
    }

    public static void errorWithException(String content, Exception e) {
        if (AppConstants.isDebug) {
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            String fullContent = timeFormat.format(d) + " " + content + ", error " + e.getMessage();
            writeErrorLog(tag, fullContent);
            e.printStackTrace();
        }
    }

    public static void errorFrom(String content, Exception e, Object obj) {
        // Passes the default tag, so a null obj or a null e is handled as logError handles them.
        logError(tag, content, e, obj);
    }

    public static void writeErrorLog(String tag, String msg) {
        if (AppConstants.isDebug) {
            Log.e(tag, msg);
        }
        discard(msg);
    }

    public static void errorWithClass(String tag, String content, Exception e, Class cls) {
        if (AppConstants.isDebug) {
            String caller = cls.getName();
            String callerClassName = caller.substring(caller.lastIndexOf("."));
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            String fullContent = timeFormat.format(d) + " " + callerClassName + " " + content + ", error " + e.getMessage();
            writeErrorLog(tag, fullContent);
            e.printStackTrace();
        }
    }

    public static void logError(String tag, String content, Exception e, Object obj) {
        if (AppConstants.isDebug) {
            // Stays empty for a null obj, so the line then reads the time, two spaces, then the
            // content.
            String callerClassName = "";
            if (obj != null) {
                String caller = obj.getClass().getName();
                callerClassName = caller.substring(caller.lastIndexOf("."));
            }
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            // Without an exception, the ", error" suffix and the stack trace are both left out.
            if (e == null) {
                String fullContent = timeFormat.format(d) + " " + callerClassName + " " + content;
                writeErrorLog(tag, fullContent);
            } else {
                String fullContent = timeFormat.format(d) + " " + callerClassName + " " + content + ", error " + e.getMessage();
                writeErrorLog(tag, fullContent);
                e.printStackTrace();
            }
        }
    }

    public static void info(String content) {
        if (AppConstants.isDebug) {
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            String fullContent = timeFormat.format(d) + " " + content;
            writeInfoLog(tag, fullContent);
        }
    }

    public static void infoFrom(String content, Object obj) {
        if (AppConstants.isDebug) {
            String caller = obj.getClass().getName();
            String callerClassName = caller.substring(caller.lastIndexOf("."));
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            // content is overwritten here so that the formatted line, not the raw text, is what
            // reaches discard below.
            content = timeFormat.format(d) + " " + callerClassName + " " + content;
            writeInfoLog(tag, content);
        }
        discard(content);
    }

    /**
     * Has no body, so every call to it does nothing.
     */
    public static void discard(String msg) {

    }

    public static void writeInfoLog(String tag, String msg) {
        if (AppConstants.isDebug) {
            Log.i(tag, msg);
        }
        discard(msg);
    }
}
