package app.bingo.calc;

/**
 * The names some callers use for AppLog.
 */
public class DebugLog {
    public static void debug(String content) {
        AppLog.debug(content);
    }

    public static void log(String content) {
        AppLog.debug(content);
    }

    public static void writeDebugLog(String tag, String msg) {
        AppLog.writeDebugLog(tag, msg);
    }
}
