/*
 * Plays a timing pattern on the Android vibrator service, looping from pattern index 1 when repeat
 * is set and running once otherwise.
 */
package app.bingo.core.calc;

import android.content.Context;
import android.os.Vibrator;

public class Vibration {
	public static void vibrate(Context context, long[] pattern, boolean repeat) {		
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		int repeatInt = repeat? 1 : -1;
		vibrator.vibrate(pattern, repeatInt);
	} // end vibrate
	
}
