package hk.braderix.m6.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row holder shared by the Tools list (iconView, titleView, redStatusView) and the More list
 * (icon, title, badge). Each adapter assigns its own set after construction.
 */
public class ToolsViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public ImageView iconView;
    public TextView titleView;
    public ImageView redStatusView;
    public ImageView icon;
    public TextView title;
    public ImageView badge;

    public ToolsViewHolder(View view) {
        super(view);
    }
}
