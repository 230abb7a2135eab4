package hk.braderix.m6.bean;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one bottom bar tab.
 */
public class BottomBarItemViewHolder
{
	public FrameLayout frameTab;
	public ImageView imgTabIcon;
	public TextView lblTabText;
	public ImageView imgBadge;
}
