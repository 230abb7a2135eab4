/*
 * Holds fixture dates keyed by an integer day, with a start and end index.
 */
package hk.braderix.m6.adapter;

import hk.braderix.m6.bean.FixtureDate;

import java.util.Map;

public class FixtureDateGroup {
    public Map<Integer, FixtureDate> fixturesByDay;
    public int startIndex;
    public int endIndex;
}
