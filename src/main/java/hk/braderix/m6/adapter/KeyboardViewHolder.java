package hk.braderix.m6.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the keyboard bottom sheet: a cell layout, icon and label per column, filled by
 * KeyboardRecycleViewAdapter.
 */
public class KeyboardViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout[] layouts;
    public ImageView[] images;
    public TextView[] labels;

    public KeyboardViewHolder(View itemView) {
        super(itemView);
    }
}
