/*
 * Top of the nesting: a year number that owns FixtureMonth entries, each holding FixtureDate
 * entries.
 */
package hk.braderix.m6.bean;

import java.util.List;

public class FixtureYear
{
	public int year;
	public List<FixtureMonth> months;
	
}
