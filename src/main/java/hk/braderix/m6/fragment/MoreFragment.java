/*
 * Shows a toolbar and a vertical list driven by MoreRecycleViewAdapter inside MainActivity. The
 * view is inflated on the first onCreateView and reused afterwards. From onResume to onPause, a
 * receiver for the "badge_update" broadcast redraws the list each time that action arrives.
 */
package hk.braderix.m6.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bingo.calc.AppLog;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.MainActivity;
import hk.braderix.m6.adapter.MoreRecycleViewAdapter;

public class MoreFragment extends BaseFragment {

    private View rootView;

    private MainActivity mainActivity;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MoreRecycleViewAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private BroadcastReceiver badgeReceiver;

    public MoreFragment() {
        AppLog.debug("MoreFragment init");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.writeDebugLog(null, "onCreateView " + rootView);

        // Caching the root view means the toolbar, layout manager and adapter are set up once per
        // fragment instance and kept when the view is requested again.
        if (rootView == null) {
            mainActivity = (MainActivity) getActivity();

            rootView = inflater.inflate(R.layout.fragment_more, container, false);

            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(mainActivity);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new MoreRecycleViewAdapter(mainActivity);
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        // Unregisters the receiver created in the matching onResume, so no broadcasts reach the
        // adapter while the fragment is paused.
        getActivity().unregisterReceiver(badgeReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("badge_update");
        // A new receiver is created on every resume and paired with the unregister in onPause.
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("badge_update".equals(action)) {
                    AppLog.debug("badge update");
                    adapter.notifyDataSetChanged();
                }
            }
        };
        getActivity().registerReceiver(badgeReceiver, filter);

        // Also refreshes once on resume, because broadcasts sent while paused were not received.
        adapter.notifyDataSetChanged();
    }
}
