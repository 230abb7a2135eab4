package app.ui.keyboard;

import java.util.Map;

import app.bingo.core.calc.BingoCalculator;

/**
 * Bet counts of the 3-in-3, Xiao and Tian-Di dialogs, by BingoCalculator.
 */
public class OddsCalculator {
    private static final BingoCalculator calculator = new BingoCalculator();

    public static synchronized Map<String, Long> calculateStarCounts(Map<String, String> keys, String results) {
        return calculator.countPairsTriples(keys, results);
    }

    public static synchronized Map<String, Long> calculate(Map<String, String> keys, String results) {
        return calculator.countPinTe(keys, results);
    }

    public static synchronized Map<String, Long> calculate(Map<String, String> keys, String tian, String di) {
        return calculator.countCrossStars(keys, tian, di);
    }
}
