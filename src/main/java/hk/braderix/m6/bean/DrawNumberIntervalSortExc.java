/*
 * Wraps a DrawNumberInterval so that sorting orders entries by interval_exc_special from high to
 * low, then by number from low to high when those tie.
 */
package hk.braderix.m6.bean;

public class DrawNumberIntervalSortExc
			implements Comparable<DrawNumberIntervalSortExc>
{
	/**
	 * The wrapped interval; compareTo reads its fields directly, so it must be non-null.
	 */
	private DrawNumberInterval interval;
	
	public DrawNumberIntervalSortExc(DrawNumberInterval interval)
	{
		this.interval = interval;
	}

	@Override
	public int compareTo(DrawNumberIntervalSortExc another)
	{
		if(interval.interval_exc_special == another.interval.interval_exc_special)
		{
			return (interval.number - another.interval.number); //smaller number first
		}
		else
		{
			// For example, intervals 5 and 3 give 3 - 5 = -2, so the interval of 5 sorts first.
			return (another.interval.interval_exc_special - interval.interval_exc_special);	//bigger come first
		}
	}
}
