package app.bingo.calc;

import app.bingo.core.calc.BingoCalculator;

/**
 * The name the input dialogs use for BingoCalculator.
 */
public class StarCombinationCounter extends BingoCalculator {
}
