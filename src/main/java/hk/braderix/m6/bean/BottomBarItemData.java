package hk.braderix.m6.bean;

/**
 * Labels, colours, icons and state of one bottom bar tab.
 */
public class BottomBarItemData
{
	public int position;
	public String checkLabel;
	public String uncheckLabel;
	public boolean check;
	public boolean showBadge;
	public int checkTextColor;
	public int uncheckTextColor;
	public int checkIcon;
	public int uncheckIcon;
}
