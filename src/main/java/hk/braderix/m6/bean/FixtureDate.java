/*
 * Mutable public-field holder for one entry of FixtureMonth.dates.
 */
package hk.braderix.m6.bean;

public class FixtureDate
{
	public int date;
	public boolean is_jdb;
	public int kei;
}
