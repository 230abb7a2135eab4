package hk.braderix.m6.obj;

/**
 * A drawn number with its five-attribute (wuxing) value; sorts by number, smaller first.
 */
public class DrawNumWuxing implements Comparable<DrawNumWuxing>
{
	public int number;
	public int wuxing;

	@Override
	public int compareTo(DrawNumWuxing another)
	{
		return Integer.compare(number, another.number);
	}
}
