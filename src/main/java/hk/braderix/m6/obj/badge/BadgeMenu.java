package hk.braderix.m6.obj.badge;

/**
 * A menu entry that may show a red point.
 */
public interface BadgeMenu
{
	boolean isRed();
}
