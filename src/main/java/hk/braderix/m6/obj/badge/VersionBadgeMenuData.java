package hk.braderix.m6.obj.badge;

/**
 * Installed and latest known version; red while a newer one exists.
 */
public class VersionBadgeMenuData
{
	public int id;
	public int currentVersion;
	public int latestVersion;
}
