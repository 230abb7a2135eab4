/*
 * Fills the main activity's tools menu, a list of exactly seven rows. The constructor builds
 * parallel icon and title arrays indexed by position. Binding sets the row's icon, title and click
 * listener, and shows its red dot from a stored badge record. A click reads the position back from
 * the view tag. Most openers then write the click time into that row's badge record before opening
 * the page. It is the same record that binding later passes to TimestampBadgeMenu. Positions 0–6
 * must line up across the arrays, onItemClick, the badge switch and getItemCount, so adding a row
 * means changing all of them.
 */
package hk.braderix.m6.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.StatusStore;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.CalendarActivity;
import hk.braderix.m6.activity.DanpaiActivity;
import hk.braderix.m6.activity.HistoryActivity;
import hk.braderix.m6.activity.KeyboardActivity;
import hk.braderix.m6.activity.MainActivity;
import hk.braderix.m6.activity.NewspaperActivity;
import hk.braderix.m6.activity.OddActivity;
import hk.braderix.m6.obj.badge.TimestampBadgeMenu;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;

import org.apache.commons.lang3.StringUtils;

/**
 * Fixed seven-entry tools menu. Each position maps to an icon, a title, a click action and a badge
 * key.
 */
public class ToolsRecycleViewAdapter extends RecyclerView.Adapter<ToolsViewHolder> {
    /**
     * Indexed by adapter position 0–6, in step with titles.
     */
    private int[] iconResIds;
    private String[] titles;
    private MainActivity activity;

    public ToolsRecycleViewAdapter(MainActivity activity) {
        this.activity = activity;
        // Size 7 matches getItemCount, and any higher position would index past these arrays in
        // onBindViewHolder.
        iconResIds = new int[7];
        titles = new String[7];
        iconResIds[0] = R.mipmap.icon_calendar;
        iconResIds[1] = R.mipmap.icon_chart;
        iconResIds[2] = R.mipmap.icon_keyboard;
        iconResIds[3] = R.mipmap.icon_danpai;
        iconResIds[4] = R.mipmap.icon_order;
        iconResIds[5] = R.mipmap.icon_dalespro;
        iconResIds[6] = R.mipmap.icon_newspaper;

        // The application context is used for string lookups and badge storage, so none of it
        // keeps a reference to the activity's own context.
        Context context = activity.getApplicationContext();
        titles[0] = context.getString(R.string.title_calendar);
        titles[1] = context.getString(R.string.title_history);
        titles[2] = context.getString(R.string.title_keyboard);
        titles[3] = context.getString(R.string.title_danpai_list);
        titles[4] = context.getString(R.string.title_odd_list);
        titles[5] = context.getString(R.string.title_kjd_btn);
        titles[6] = context.getString(R.string.tools_item_newspaper);
    }

    /**
     * Saves the current time into the DANPAI badge record before launching. The adapter is not
     * notified here, so the dot only reflects the new record when the row is bound again.
     */
    private void openDanpaiPage() {
        long now = System.currentTimeMillis();
        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.DANPAI);
        data.clickTimestmap = now;
        DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), data);

        activity.launchActivity(DanpaiActivity.class, false);
    }

    /**
     * Same stamp, save and launch sequence as the DANPAI opener, using the CALENDAR record.
     */
    private void openCalendarPage() {
        long now = System.currentTimeMillis();
        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.CALENDAR);
        data.clickTimestmap = now;
        DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), data);

        activity.launchActivity(CalendarActivity.class, false);
    }

    /**
     * Same sequence using the HISTORY record.
     */
    private void openHistoryPage() {
        long now = System.currentTimeMillis();
        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.HISTORY);
        data.clickTimestmap = now;
        DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), data);

        activity.launchActivity(HistoryActivity.class, false);
    }

    /**
     * Same sequence using the KEYBOARD record.
     */
    private void openKeyboardPage() {
        long now = System.currentTimeMillis();
        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.KEYBOARD);
        data.clickTimestmap = now;
        DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), data);

        activity.launchActivity(KeyboardActivity.class, false);
    }

    /**
     * The URL comes from the "kjd_hkm6_url" setting. When it is blank nothing happens, not even
     * the badge stamp, so the dot stays as it was.
     */
    private void openKjdUrl() {
        String kjdUrl = DataStore.instance.getSetting(activity.getApplicationContext(), "kjd_hkm6_url");
        AppLog.debug("kjd url " + kjdUrl);
        if (StringUtils.isNotBlank(kjdUrl)) {
            long now = System.currentTimeMillis();
            TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.KJD);
            data.clickTimestmap = now;
            DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), data);
            // An ACTION_VIEW intent lets whichever installed app handles the URI open it, instead
            // of a page inside this app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(kjdUrl));
            activity.startActivity(intent);
        }
    }

    /**
     * Same stamp, save and launch sequence using the ODD record.
     */
    private void openOddPage() {
        long now = System.currentTimeMillis();
        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.ODD);
        data.clickTimestmap = now;
        DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), data);

        activity.launchActivity(OddActivity.class, false);
    }

    public void onItemClick(View view) {
        // The tag is the position set in onBindViewHolder. An index outside 0–6 matches no case
        // and does nothing.
        int index = (Integer) view.getTag();
        switch(index) {
            case 0: openCalendarPage(); break;
            case 1: openHistoryPage(); break;
            case 2: openKeyboardPage(); break;
            case 3: openDanpaiPage(); break;
            case 4: openOddPage(); break;
            case 5: openKjdUrl(); break;
            // The newspaper row opens its page without reading or writing any badge record.
            case 6: activity.launchActivity(NewspaperActivity.class, false); break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ToolsViewHolder holder, int position) {
        // Position indexes the arrays directly, so it must stay within 0–6.
        holder.iconView.setImageResource(iconResIds[position]);
        holder.titleView.setText(titles[position]);

        // The tag carries the position that onItemClick reads back. Each bind replaces both the
        // tag and the listener, so a recycled view always reports its current row.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsRecycleViewAdapter.this.onItemClick(v);
            }
        });
        // load red point data
        switch(position) {
            // Each badge case loads the row's stored record and lets TimestampBadgeMenu.isRed
            // decide the dot. Both visibilities are set explicitly because a recycled holder keeps
            // the dot state of the row it last showed.
            case 0: {
                TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.CALENDAR);
                TimestampBadgeMenu menuItem = new TimestampBadgeMenu(data);
                if (menuItem.isRed()) {
                    holder.redStatusView.setVisibility(View.VISIBLE);
                } else {
                    holder.redStatusView.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.HISTORY);
                TimestampBadgeMenu menuItem = new TimestampBadgeMenu(data);
                if (menuItem.isRed()) {
                    holder.redStatusView.setVisibility(View.VISIBLE);
                } else {
                    holder.redStatusView.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.KEYBOARD);
                TimestampBadgeMenu menuItem = new TimestampBadgeMenu(data);
                if (menuItem.isRed()) {
                    holder.redStatusView.setVisibility(View.VISIBLE);
                } else {
                    holder.redStatusView.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.DANPAI);
                TimestampBadgeMenu menuItem = new TimestampBadgeMenu(data);
                if (menuItem.isRed()) {
                    holder.redStatusView.setVisibility(View.VISIBLE);
                } else {
                    holder.redStatusView.setVisibility(View.GONE);
                }
                break;
            }
            case 4: {
                TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.ODD);
                TimestampBadgeMenu menuItem = new TimestampBadgeMenu(data);
                if (menuItem.isRed()) {
                    holder.redStatusView.setVisibility(View.VISIBLE);
                } else {
                    holder.redStatusView.setVisibility(View.GONE);
                }
                break;
            }
            // The KJD record is only stamped when a non-blank URL was actually opened, so with no
            // URL configured this dot keeps its earlier state.
            case 5: {
                TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(activity.getApplicationContext(), StatusStore.KJD);
                TimestampBadgeMenu menuItem = new TimestampBadgeMenu(data);
                if (menuItem.isRed()) {
                    holder.redStatusView.setVisibility(View.VISIBLE);
                } else {
                    holder.redStatusView.setVisibility(View.GONE);
                }
                break;
            }
            // The newspaper row has no badge record, so its dot stays hidden.
            case 6:
                holder.redStatusView.setVisibility(View.GONE);
                break;
        }
    }

    @NonNull
    @Override
    public ToolsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tools_list_item, parent, false);
        ToolsViewHolder toolsViewHolder = new ToolsViewHolder(view);
        // The layout's root view is cast to LinearLayout, so changing the root element type of
        // tools_list_item breaks this cast.
        toolsViewHolder.itemLayout = (LinearLayout) view;
        toolsViewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
        toolsViewHolder.titleView = (TextView) view.findViewById(R.id.title);
        toolsViewHolder.redStatusView = (ImageView) view.findViewById(R.id.red_status);
        return toolsViewHolder;
    }

    @Override
    public int getItemCount() {
        // Fixed to the size of the icon and title arrays.
        return 7;
    }
}
