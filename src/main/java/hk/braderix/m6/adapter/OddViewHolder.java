/*
 * Holds the text views of one odds row, which the adapter fills in after inflating. prizeView
 * stays null for side-layout rows.
 */
package hk.braderix.m6.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class OddViewHolder extends RecyclerView.ViewHolder {

    public TextView numberView;
    public TextView costView;
    public TextView prizeView;  // optional
    private View rootView;

    public OddViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }
}
