/*
 * Lays out eight bottom-sheet actions as a grid whose rows hold three items each. Icons and labels
 * sit in parallel arrays indexed by item number; onBindViewHolder maps row pos to the items from
 * columns*pos onward, tags each cell with its item index and forwards clicks to the activity's
 * bottomSheetItemClick. onCreateViewHolder finds a row's three cells by generated view ids.
 */
package hk.braderix.m6.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bingo.calc.util.ResourceLookup;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.KeyboardActivity;

public class KeyboardRecycleViewAdapter extends RecyclerView.Adapter<KeyboardViewHolder> {
    /**
     * Items per row; the holder arrays, both loops in onBindViewHolder and the row count in
     * getItemCount all depend on it.
     */
    private int columns = 3;
    private KeyboardActivity activity;
    /**
     * Parallel to labelResIds: index i of both arrays describes the same item, and i also sets its
     * place in the grid.
     */
    private int[] iconResIds;
    private int[] labelResIds;
    private ResourceLookup resourceHelper;

    public KeyboardRecycleViewAdapter(KeyboardActivity activity) {
        this.iconResIds = new int[8];
        this.labelResIds = new int[8];
        this.activity = activity;
        this.resourceHelper = new ResourceLookup();

        this.labelResIds[0] = R.string.calc_history;
        this.labelResIds[1] = R.string.calc_proportion;
        this.labelResIds[2] = R.string.calc_multi_proportion;
        this.labelResIds[3] = R.string.calc_by_hasHistory;
        this.labelResIds[4] = R.string.advanced_calc;
        this.labelResIds[5] = R.string.general_calc;
        this.labelResIds[6] = R.string.wind_water;
        this.labelResIds[7] = R.string.calc_by_history;

        this.iconResIds[0] = R.drawable.ic_bottom_sheet_video_calc_history;
        this.iconResIds[1] = R.drawable.ic_bottom_sheet_calc_pie_chart;
        this.iconResIds[2] = R.drawable.ic_bottom_sheet_multi_bar_chart;
        this.iconResIds[3] = R.drawable.ic_bottom_sheet_has_calc_history;
        this.iconResIds[4] = R.drawable.ic_bottom_sheet_calc_plus;
        this.iconResIds[5] = R.drawable.ic_bottom_sheet_calc_minus;
        this.iconResIds[6] = R.drawable.ic_bottom_sheet_wind_water;
        this.iconResIds[7] = R.drawable.ic_bottom_sheet_calculate;
    }

    @Override
    public void onBindViewHolder(@NonNull KeyboardViewHolder holder, int pos) {
        // Example: row 2 starts at 6 and fills only items 6 and 7 into slots 0 and 1. Slot 2 on
        // that row is hidden and does nothing.
        int start = this.columns * pos;

        for (int i = start, j = 0; i < (start + columns) && i < this.iconResIds.length; i++, j++) {
            // The tag carries the overall item index i, not the slot j or the row position.
            holder.layouts[j].setTag(i);
            holder.images[j].setImageDrawable(activity.getResources().getDrawable(this.iconResIds[i]));
            holder.images[j].setVisibility(View.VISIBLE);
            holder.labels[j].setText(this.labelResIds[i]);
            holder.labels[j].setVisibility(View.VISIBLE);
            holder.layouts[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.bottomSheetItemClick(view);
                }
            });
        }
        // Runs only on a row with fewer than three items left: length minus start is the first
        // empty slot, and on rows 0 and 1 it is 8 and 5, so the loop does not run there.
        for (int j = this.iconResIds.length - start; j < columns; j++) {
            holder.images[j].setVisibility(View.INVISIBLE);
            holder.labels[j].setVisibility(View.INVISIBLE);
            holder.layouts[j].setOnClickListener(null);
            holder.layouts[j].setClickable(false);
        }
    }

    @NonNull
    @Override
    public KeyboardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_keyboard_item, viewGroup, false);

        // One entry per column, so slot j in onBindViewHolder must stay below columns.
        LinearLayout[] layouts = new LinearLayout[this.columns];
        ImageView[] images = new ImageView[this.columns];
        TextView[] labels = new TextView[this.columns];

        for (int j = 0; j < this.columns; j++) {
            layouts[j] = view.findViewById(
                    this.resourceHelper.getViewId(activity, "layoutKeyboardItem" + (j+1)));
            images[j] = (ImageView) view.findViewById(
                    this.resourceHelper.getViewId(activity, "imgItem" + (j+1)));
            labels[j] = (TextView) view.findViewById(
                    this.resourceHelper.getViewId(activity, "txtItem" + (j+1)));
        }

        KeyboardViewHolder keyboardViewHolder = new KeyboardViewHolder(view);
        keyboardViewHolder.layouts = layouts;
        keyboardViewHolder.images = images;
        keyboardViewHolder.labels = labels;
        return keyboardViewHolder;
    }

    @Override
    public int getItemCount() {
        // Rows needed, rounded up: 8 items over 3 columns is 2 with remainder 2, so 3 rows.
        int len = this.iconResIds.length;
        int mod = len % this.columns;
        int rows = len / this.columns;

        if (mod > 0) {
            rows += 1;
        }

        return rows;
    }
}
