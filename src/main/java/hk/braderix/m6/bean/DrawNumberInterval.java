package hk.braderix.m6.bean;

/**
 * How many draws ago a number last came up, without and with the special number.
 */
public class DrawNumberInterval
{
	public int number;
	public int interval_exc_special;
	public int interval_inc_special;
}
