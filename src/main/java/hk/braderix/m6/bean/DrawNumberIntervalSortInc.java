package hk.braderix.m6.bean;

/**
 * Sorts by interval_inc_special, larger first; equal values fall back to number, smaller first.
 */
public class DrawNumberIntervalSortInc
			implements Comparable<DrawNumberIntervalSortInc>
{
	private DrawNumberInterval inc;
	
	public DrawNumberIntervalSortInc(DrawNumberInterval inc)
	{
		this.inc = inc;
	}

	@Override
	public int compareTo(DrawNumberIntervalSortInc another)
	{
		if(inc.interval_inc_special == another.inc.interval_inc_special)
		{
			return (inc.number - another.inc.number); //smaller number first
		}
		else
		{
			return (another.inc.interval_inc_special - inc.interval_inc_special); //bigger come first
		}
	}
}
