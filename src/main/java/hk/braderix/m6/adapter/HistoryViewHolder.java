/*
 * Holds the views of one history list item so binding does not look them up again; the adapter
 * fills every public field in onCreateViewHolder.
 */
package hk.braderix.m6.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HistoryViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    public TextView summaryText;
    /**
     * Seven slots, one per drawn number, as are xiaoLabels and wuxingLabels; twImages holds the
     * five digit-pair images.
     */
    public ImageView[] numberImages;
    public ImageView[] twImages;
    public LinearLayout firstRowLayout;
    public LinearLayout secondRowLayout;
    public LinearLayout thirdRowLayout;
    public TextView[] xiaoLabels;
    public TextView[] wuxingLabels;
    public TextView keiText;

    public HistoryViewHolder(View view) {
        super(view);
        this.rootView = view;
    }
}
