/*
 * Displays OddsItem entries for one game type inside OddActivity. The host sets the type and items
 * through setType and setOddsItems before the view is created, because onCreateView reads both. It
 * uses them to choose which controls to show and to fill OddRecycleViewAdapter. Each change to the
 * search text is passed to the adapter's filter.
 */
package hk.braderix.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.bingo.calc.AppLog;
import app.bingo.calc.ListUtils;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.OddActivity;
import hk.braderix.m6.adapter.OddRecycleViewAdapter;
import hk.braderix.m6.obj.layout.OddsItem;

import java.util.List;

public class OddFragment extends BaseFragment {

    private View rootView;

    private OddActivity activity;

    private LinearLayout filterLayout;
    private LinearLayout hiddenLayout;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private OddRecycleViewAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Only "T3W" and "TWHAO" get the search and filter controls; every other value, including
     * null, gets the hidden layout instead.
     */
    private String type;
    private List<OddsItem> oddsItems;

    public OddFragment() {
        AppLog.debug("OddFragment init");
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOddsItems(List<OddsItem> oddsItems) {
        // Stored as given and passed to the adapter in onCreateView; when ListUtils reports it
        // empty, the empty layout replaces the list.
        this.oddsItems = oddsItems;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        AppLog.writeDebugLog(null, "onCreateView " + rootView);

        activity = (OddActivity) getActivity();

        // The view is inflated anew on each call, so type and items are applied again every time
        // the view is created.
        rootView = inflater.inflate(R.layout.fragment_odd, container, false);

        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.filterLayout);
        hiddenLayout = (LinearLayout) rootView.findViewById(R.id.hiddenLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);

        if ("T3W".equals(type) || "TWHAO".equals(type)) {
            searchView.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.VISIBLE);
            hiddenLayout.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            hiddenLayout.setVisibility(View.VISIBLE);
        }

        // The visibility choice is made once per view creation, and the adapter below is still
        // created even when the list is empty.
        if (ListUtils.isListEmpty(oddsItems)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the application context rather than the activity.
        adapter = new OddRecycleViewAdapter(activity.getApplicationContext());
        adapter.setGameTypeAndItems(type, oddsItems);
        recyclerView.setAdapter(adapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Returning false from both callbacks leaves the
                // SearchView's default handling in place, and submit adds nothing beyond it.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        return rootView;
    }
}
