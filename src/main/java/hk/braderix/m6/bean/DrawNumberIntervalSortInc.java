/*
 * Wraps a DrawNumberInterval so that sorting orders entries by interval_inc_special from high to
 * low, then by number from low to high when those tie.
 */
package hk.braderix.m6.bean;

public class DrawNumberIntervalSortInc
			implements Comparable<DrawNumberIntervalSortInc>
{
	/**
	 * The wrapped interval; compareTo reads its fields directly, so it must be non-null.
	 */
	private DrawNumberInterval interval;
	
	public DrawNumberIntervalSortInc(DrawNumberInterval interval)
	{
		this.interval = interval;
	}

	@Override
	public int compareTo(DrawNumberIntervalSortInc another)
	{
		if(interval.interval_inc_special == another.interval.interval_inc_special)
		{
			// For example, numbers 7 and 2 with equal intervals give 7 - 2 = 5, so 2 goes first.
			return (interval.number - another.interval.number); //smaller number first
		}
		else
		{
			return (another.interval.interval_inc_special - interval.interval_inc_special); //bigger come first
		}
	}
}
