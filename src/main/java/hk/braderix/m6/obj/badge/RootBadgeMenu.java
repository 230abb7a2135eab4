package hk.braderix.m6.obj.badge;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu holding badge entries; red when any entry is red.
 */
public class RootBadgeMenu implements BadgeMenu
{
	public int id;
	private List<BadgeMenu> menus = new ArrayList<BadgeMenu>();

	public RootBadgeMenu(int id)
	{
		this.id = id;
	}

	public void add(BadgeMenu menu)
	{
		menus.add(menu);
	}

	@Override
	public boolean isRed()
	{
		for (BadgeMenu menu : menus)
		{
			if (menu.isRed())
			{
				return true;
			}
		}
		return false;
	}
}
