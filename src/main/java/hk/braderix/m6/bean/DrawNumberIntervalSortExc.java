package hk.braderix.m6.bean;

/**
 * Sorts by interval_exc_special, larger first; equal values fall back to number, smaller first.
 */
public class DrawNumberIntervalSortExc
			implements Comparable<DrawNumberIntervalSortExc>
{
	private DrawNumberInterval exc;
	
	public DrawNumberIntervalSortExc(DrawNumberInterval exc)
	{
		this.exc = exc;
	}

	@Override
	public int compareTo(DrawNumberIntervalSortExc another)
	{
		if(exc.interval_exc_special == another.exc.interval_exc_special)
		{
			return (exc.number - another.exc.number); //smaller number first
		}
		else
		{
			return (another.exc.interval_exc_special - exc.interval_exc_special);	//bigger come first
		}
	}
}
