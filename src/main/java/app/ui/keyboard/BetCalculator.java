package app.ui.keyboard;

import java.util.Map;

import app.bingo.core.calc.BingoCalculator;

/**
 * Bet count of the T3 dialog, by BingoCalculator.
 */
public class BetCalculator {
    private static final BingoCalculator calculator = new BingoCalculator();

    public static synchronized Map<String, Long> calculate(Map<String, String> keys, String results) {
        return calculator.countStarsB(keys, results);
    }
}
