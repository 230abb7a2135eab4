/*
 * Shows the four items of the More menu, each with an icon, a title and a badge, and runs the
 * matching action when one is tapped. Positions 0 to 2 store the click time in their badge data
 * before opening settings, rating or the share dialog, and on bind their badge visibility is read
 * from that data. Position 3 compares the app's version code with the version in the stored draw
 * info and opens rating without storing anything. Badges are only re-evaluated when an item is
 * bound again.
 */
package hk.braderix.m6.adapter;

import android.content.Context;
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

import app.util.AppInfoHelper;

import hk.braderix.discuss.domain.ExtraInfo;
import hk.braderix.m6.R;
import hk.braderix.m6.activity.MainActivity;
import hk.braderix.m6.activity.SettingActivity;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.obj.badge.TimestampBadgeMenu;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;
import hk.braderix.m6.obj.badge.VersionBadgeMenu;
import hk.braderix.m6.obj.badge.VersionBadgeMenuData;

public class MoreRecycleViewAdapter extends RecyclerView.Adapter<ToolsViewHolder> {
    /**
     * Hosting activity, used for contexts, launching screens, rating and the share dialog.
     */
    private MainActivity activity;
    /**
     * iconResIds and titles are parallel and indexed by adapter position; getItemCount returns 4
     * to match.
     */
    private int[] iconResIds;
    private String[] titles;

    public MoreRecycleViewAdapter(MainActivity activity) {
        this.activity = activity;
        this.iconResIds = new int[4];
        this.titles = new String[4];
        this.iconResIds[0] = R.drawable.ic_settings;
        this.iconResIds[1] = R.drawable.ic_rate;
        this.iconResIds[2] = R.drawable.ic_share;
        this.iconResIds[3] = R.drawable.ic_app_update;

        Context context = activity.getApplicationContext();
        // Title resources are not in numeric order: position 1 uses more_title_3 and position 2
        // uses more_title_2.
        this.titles[0] = context.getString(R.string.more_title_1);
        this.titles[1] = context.getString(R.string.more_title_3);
        this.titles[2] = context.getString(R.string.more_title_2);
        this.titles[3] = context.getString(R.string.more_title_4);
    }

    private void openSettings() {
        // Stores the click time in the settings badge data before leaving the screen.
        long now = System.currentTimeMillis();
        TimestampBadgeMenuData tbmd = DataStore.instance
                .getBadgeMenuData(activity.getApplicationContext(), StatusStore.SETTINGS_BADGE);
        tbmd.clickTimestmap = now;
        DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), tbmd);
        activity.launchActivity(SettingActivity.class, false);
    }

    private void openRating() {
        // Same steps as openSettings, but on the about badge data and ending with the rating
        // action.
        long now = System.currentTimeMillis();
        TimestampBadgeMenuData tbmd = DataStore.instance
                .getBadgeMenuData(activity.getApplicationContext(), StatusStore.ABOUT_BADGE);
        tbmd.clickTimestmap = now;
        DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), tbmd);
        AppInfoHelper.rateApp(activity);
    }

    public void onItemClick(View view) {
        // The tag is the adapter position set in onBindViewHolder; a view without an Integer tag
        // fails on this cast.
        int position = (int) view.getTag();
        switch (position) {
            case 0:
                openSettings();
                break;
            case 1:
                openRating();
                break;
            case 2:
                share();
                break;
            case 3:
                // The update item reuses the rating action but stores no badge click.
                AppInfoHelper.rateApp(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ToolsViewHolder holder, int pos) {
        holder.icon.setImageResource(this.iconResIds[pos]);
        holder.title.setText(this.titles[pos]);
        // The position is put in the tag so the shared click handler can pick the action.
        holder.itemLayout.setTag(pos);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        // Each bind recomputes the badge from stored data, so a stored click only changes a badge
        // once the item is bound again.
        switch (pos) {
            case 0: {
                TimestampBadgeMenuData tbmd = DataStore.instance
                        .getBadgeMenuData(activity.getApplicationContext(), StatusStore.SETTINGS_BADGE);
                TimestampBadgeMenu tbm = new TimestampBadgeMenu(tbmd);
                if (tbm.isRed()) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }
            break;
            case 1: {
                TimestampBadgeMenuData tbmd = DataStore.instance
                        .getBadgeMenuData(activity.getApplicationContext(), StatusStore.ABOUT_BADGE);
                TimestampBadgeMenu tbm = new TimestampBadgeMenu(tbmd);
                if (tbm.isRed()) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }
            break;
            case 2: {
                TimestampBadgeMenuData tbmd = DataStore.instance
                        .getBadgeMenuData(activity.getApplicationContext(), StatusStore.SHARE_BADGE);
                TimestampBadgeMenu tbm = new TimestampBadgeMenu(tbmd);
                if (tbm.isRed()) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }
            break;
            case 3: {
                VersionBadgeMenuData vbmd = new VersionBadgeMenuData();
                vbmd.id = StatusStore.VERSION_BADGE;
                vbmd.currentVersion = MyApplication.versionCode;
                // latestVersion starts equal to the current version, so the two only differ when
                // the stored draw info carries extra info with a version.
                vbmd.latestVersion = MyApplication.versionCode;
                DrawInfoRow drawInfoRow = DataStore.instance.getDrawInfoRow(activity.getApplicationContext());
                if (drawInfoRow != null) {
                    ExtraInfo extraInfo = drawInfoRow.getExtraInfo();
                    if (extraInfo != null) {
                        vbmd.latestVersion = extraInfo.version;
                    }
                }
                VersionBadgeMenu vbm = new VersionBadgeMenu(vbmd);
                if (vbm.isRed()) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }
            break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public ToolsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_more_item, viewGroup, false);

        ToolsViewHolder holder = new ToolsViewHolder(view);
        // The item's root view itself is the clickable layout, so the inflated layout's root must
        // be a LinearLayout.
        holder.itemLayout = (LinearLayout) view;

        ImageView toolIcon = (ImageView) view.findViewById(R.id.moreItemIcon);
        TextView toolTitle = (TextView) view.findViewById(R.id.moreItemTitle);
        ImageView toolBadge = (ImageView) view.findViewById(R.id.moreItemBadge);
        holder.icon = toolIcon;
        holder.title = toolTitle;
        holder.badge = toolBadge;
        return holder;
    }

    @Override
    public int getItemCount() {
        // Fixed at four to match the icon and title arrays.
        return 4;
    }

    public void share() {
        AppLog.writeDebugLog("shareClick", "shareClick");
        long now = System.currentTimeMillis();
        // The click time is saved first, so it is recorded even before the dialog is shown.
        TimestampBadgeMenuData tbmd = DataStore.instance
                .getBadgeMenuData(activity.getApplicationContext(), StatusStore.SHARE_BADGE);
        tbmd.clickTimestmap = now;
        DataStore.instance.saveBadgeMenuData(activity.getApplicationContext(), tbmd);

        // The subject is the share title, " - ", then the app name.
        String subject = activity.getString(R.string.share_title) + " - " + activity.getString(R.string.app_name);
        String message = activity.getString(R.string.share_content);
        activity.showShareDialog(subject, message);

    }
}
