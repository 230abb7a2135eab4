package hk.braderix.m6.bean;

/**
 * The stored location code and the time it was saved.
 */
public class Location
{
	public String location;
	public long timestamp;
}
