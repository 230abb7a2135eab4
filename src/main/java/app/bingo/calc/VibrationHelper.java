package app.bingo.calc;

import app.bingo.core.calc.Vibration;

/**
 * The name Notifier uses for Vibration.
 */
public class VibrationHelper extends Vibration {
}
