package hk.braderix.m6.obj.badge;

/**
 * Stored badge state: red while the last update is newer than the last click.
 */
public class TimestampBadgeMenuData
{
	public int id;
	public long updateTimestamp;
	public long clickTimestmap;
}
