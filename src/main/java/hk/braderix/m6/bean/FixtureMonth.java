/*
 * Mutable holder of a month number and its FixtureDate list, nested in FixtureYear.
 */
package hk.braderix.m6.bean;

import java.util.List;

public class FixtureMonth
{
	public int month;
	public List<FixtureDate> dates;
}
