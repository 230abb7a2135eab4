package hk.braderix.m6.obj.badge;

public class TimestampBadgeMenu implements BadgeMenu
{
	private TimestampBadgeMenuData data;

	public TimestampBadgeMenu(TimestampBadgeMenuData data)
	{
		this.data = data;
	}

	@Override
	public boolean isRed()
	{
		return data != null && data.updateTimestamp > data.clickTimestmap;
	}
}
