/*
 * Shows odds items in a RecyclerView with one of two row layouts, chosen by game type. For "TWHAO"
 * and "T3W" each row is a side layout showing the number and odds. Any other type uses a layout
 * with number, cost and prize. setGameTypeAndItems supplies both values, and OddFilter later
 * replaces only the list through setItems. Row creation and binding each test the game type on
 * their own. Binding sets prizeView only for the layout in which creation looked it up, so both
 * calls need to see the same type.
 */
package hk.braderix.m6.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.bingo.calc.ListUtils;

import hk.braderix.m6.R;
import hk.braderix.m6.obj.layout.OddsItem;

import java.util.List;

public class OddRecycleViewAdapter extends RecyclerView.Adapter<OddViewHolder> implements Filterable {
    private List<OddsItem> items;
    private String gameType;
    private OddFilter oddFilter;

    /**
     * The context is not kept, and items and gameType stay null until setGameTypeAndItems is
     * called.
     */
    public OddRecycleViewAdapter(Context context) {

    }

    @Override
    public void onBindViewHolder(@NonNull OddViewHolder holder, int position) {
        OddsItem item = items.get(position);
        if ("TWHAO".equals(gameType) || "T3W".equals(gameType)) {
            holder.numberView.setText(item.number);
            holder.costView.setText(item.prize_odds);
        } else {
            holder.numberView.setText(item.number);
            holder.costView.setText(item.cheng_ben);
            holder.prizeView.setText(item.prize_awards);
        }
    }

    @NonNull
    @Override
    public OddViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if ("TWHAO".equals(gameType) || "T3W".equals(gameType)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.odd_list_side_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.odd_list_item, parent, false);
        }
        OddViewHolder oddViewHolder = new OddViewHolder(view);
        oddViewHolder.numberView = (TextView) view.findViewById(R.id.number);
        oddViewHolder.costView = (TextView) view.findViewById(R.id.cost);
        // Only the full layout has a prize view, so for the two side types prizeView stays null,
        // and binding never touches it for those types.
        if (! ("TWHAO".equals(gameType) || "T3W".equals(gameType)) ) {
            oddViewHolder.prizeView = (TextView) view.findViewById(R.id.prize);
        }
        return oddViewHolder;
    }

    public void setGameTypeAndItems(String gameType, List<OddsItem> items) {
        this.gameType = gameType;
        this.items = items;
    }

    public void setItems(List<OddsItem> items) {
        this.items = items;
    }

    @Override
    public Filter getFilter() {
        // The filter is built once from the list held at the first call. It keeps filtering that
        // same list even after setGameTypeAndItems or setItems assigns a new one.
        if (oddFilter == null) {
            oddFilter = new OddFilter(this, items);
        }
        return oddFilter;
    }

    @Override
    public int getItemCount() {
        if (ListUtils.isListEmpty(items)) {
            return 0;
        } else {
            return items.size();
        }
    }
}
