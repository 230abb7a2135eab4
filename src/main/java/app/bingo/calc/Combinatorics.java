package app.bingo.calc;

import java.math.BigInteger;

public class Combinatorics {
	private static BigInteger factorial(long a) {
		BigInteger fact = BigInteger.ONE;
		for (long i = 1; i <= a; i++) {
			fact = fact.multiply(BigInteger.valueOf(i));
		}
		return fact;
	}
	
	/**
	 * @return the number of ways to choose <code>r</code> elements from a
	 *         set of <code>n</code> elements.
	 */
	public static long combinations(long n, long r) {
		BigInteger a = factorial(n);
		BigInteger b = factorial(n - r);
		BigInteger c = factorial(r);
		BigInteger count = a.divide(b).divide(c);
		// a count past the long range is not cut down to its low 64 bits
		if (count.bitLength() > 63) {
			throw new ArithmeticException("combinations(" + n + ", " + r + ") exceeds long");
		}
		return count.longValue();
	}
}
