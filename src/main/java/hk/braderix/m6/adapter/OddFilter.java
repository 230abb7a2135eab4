/*
 * Narrows a list of odds items to those whose number contains a search keyword, ignoring case, and
 * hands the result to the odds adapter. Android's Filter calls performFiltering to build the list
 * from the source list given at construction, then calls publishResults to swap that list into the
 * adapter and redraw it.
 */
package hk.braderix.m6.adapter;

import android.widget.Filter;

import hk.braderix.m6.obj.layout.OddsItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OddFilter extends Filter {
    private List<OddsItem> sourceItems;
    private OddRecycleViewAdapter adapter;
    
    public OddFilter(OddRecycleViewAdapter adapter, List<OddsItem> sourceItems) {
        this.adapter = adapter;
        this.sourceItems = sourceItems;
    }

    @Override
    protected FilterResults performFiltering(CharSequence keyword) {
        FilterResults result = new FilterResults();
        // A blank keyword passes the whole source list through, so clearing the search restores
        // every item.
        if (StringUtils.isNotBlank(keyword)) {
            // Both sides are upper-cased so the match ignores case; for example, "a1" finds the
            // number "A12".
            keyword = keyword.toString().toUpperCase();
            List<OddsItem> results = new ArrayList<>();
            for (int i = 0; i < sourceItems.size(); i++) {
                OddsItem item = sourceItems.get(i);
                // Null items and items with a blank number are skipped and can never match.
                if (item == null) {
                    continue;
                }
                String number = item.number;
                if (StringUtils.isBlank(number)) {
                    continue;
                }
                number = number.toUpperCase();
                if (number.contains(keyword)) {
                    results.add(item);
                }
            }
            result.count = results.size();
            result.values = results;
        } else {
            result.count = sourceItems.size();
            result.values = sourceItems;
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        List<OddsItem> filtered = (List<OddsItem>) filterResults.values;
        this.adapter.setItems(filtered);
        this.adapter.notifyDataSetChanged();
    }
}
