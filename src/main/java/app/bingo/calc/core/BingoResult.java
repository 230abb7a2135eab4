package app.bingo.calc.core;

import app.bingo.calc.AppConstants;

/**
 * Result marks of an input record: won or lost, and the key of the last draw timestamp.
 */
public class BingoResult {
    public static String WIN = AppConstants.BINGO_WON;
    public static String LOSE = AppConstants.BINGO_LOST;
    public static String KEY_LAST_DRAW_TIMESTAMP = AppConstants.lastClickKey;
}
