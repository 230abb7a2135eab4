package hk.braderix.m6.obj.badge;

public class VersionBadgeMenu implements BadgeMenu
{
	private VersionBadgeMenuData data;

	public VersionBadgeMenu(VersionBadgeMenuData data)
	{
		this.data = data;
	}

	@Override
	public boolean isRed()
	{
		return data != null && data.latestVersion > data.currentVersion;
	}
}
