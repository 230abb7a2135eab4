package app.bingo.calc.core;

import app.bingo.calc.AppConstants;

/**
 * Result marks of an input record: won or lost, and the key of the last draw timestamp.
 */
public class BingoResult {
    public static String WIN = AppConstants.wKey;
    public static String LOSE = AppConstants.lKey;
    public static String BINGO = AppConstants.wKey;
    public static String EARLY = AppConstants.wKey;
    public static String LATE = AppConstants.lKey;
    public static String KEY_LAST_DRAW_TIMESTAMP = AppConstants.lastClickKey;
}
