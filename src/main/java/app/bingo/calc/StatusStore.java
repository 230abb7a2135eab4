package app.bingo.calc;

import android.content.Context;

import java.util.List;

import hk.braderix.discuss.domain.ExtraInfo;
import hk.braderix.m6.app.MyApplication;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.obj.badge.RootBadgeMenu;
import hk.braderix.m6.obj.badge.TimestampBadgeMenu;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;
import hk.braderix.m6.obj.badge.VersionBadgeMenu;
import hk.braderix.m6.obj.badge.VersionBadgeMenuData;

/**
 * Ids 1xx go in the tools menu, 2xx in the forum menu and 3xx in the more menu. Each id keys
 * one stored record, so ids must stay distinct.
 */
public class StatusStore {
    public static int firstMenuId = 1;
    public static int secondMenuId = 2;
    public static int thirdMenuId = 3;
    public static int dailyBadgeId = 101;
    public static int weeklyBadgeId = 102;
    public static int monthlyBadgeId = 103;
    public static int yearlyBadgeId = 104;
    public static int tagBadgeId = 105;
    public static int marketBadgeId = 107;
    public static int timestampBadgeId = 201;
    public static int historyBadgeId = 301;
    public static int historyKeiBadgeId = 302;
    public static int historyThirdBadgeId = 303;
    public static int versionBadgeId = 304;

    // The badge ids under the names the screens and services use
    public static int CALENDAR = dailyBadgeId;
    public static int HISTORY = weeklyBadgeId;
    public static int KEYBOARD = monthlyBadgeId;
    public static int DANPAI = yearlyBadgeId;
    public static int ODD = tagBadgeId;
    public static int KJD = marketBadgeId;
    public static int TIMESTAMP_BADGE = timestampBadgeId;
    public static int SETTINGS_BADGE = historyBadgeId;
    public static int ABOUT_BADGE = historyKeiBadgeId;
    public static int SHARE_BADGE = historyThirdBadgeId;
    public static int VERSION_BADGE = versionBadgeId;

    public static RootBadgeMenu getForumBadge(Context context) {
        RootBadgeMenu menu = new RootBadgeMenu(secondMenuId);

        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(context, timestampBadgeId);
        // A missing record is seeded with fixed defaults and saved at once, so later reads of this
        // id find data instead of null.
        if (data == null) {
            data = new TimestampBadgeMenuData();
            data.id = timestampBadgeId;
            data.updateTimestamp = 1L;
            data.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data);
        }
        menu.add(new TimestampBadgeMenu(data));

        return menu;
    }

    public static RootBadgeMenu getMoreBadge(Context context) {
        RootBadgeMenu menu = new RootBadgeMenu(thirdMenuId);

        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(context, historyBadgeId);
        // Defaults differ per record. The history and third records start with click 1 over update
        // 0. The Kei record starts with update 1 over click 0.
        if (data == null) {
            data = new TimestampBadgeMenuData();
            data.id = historyBadgeId;
            data.updateTimestamp = 0L;
            data.clickTimestmap = 1L;
            DataStore.instance.saveBadgeMenuData(context, data);
        }
        menu.add(new TimestampBadgeMenu(data));

        TimestampBadgeMenuData data2 = DataStore.instance.getBadgeMenuData(context, historyKeiBadgeId);
        if (data2 == null) {
            data2 = new TimestampBadgeMenuData();
            data2.id = historyKeiBadgeId;
            data2.updateTimestamp = 1L;
            data2.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data2);
        }
        menu.add(new TimestampBadgeMenu(data2));

        TimestampBadgeMenuData data3 = DataStore.instance.getBadgeMenuData(context, historyThirdBadgeId);
        if (data3 == null) {
            data3 = new TimestampBadgeMenuData();
            data3.id = historyThirdBadgeId;
            data3.updateTimestamp = 0L;
            data3.clickTimestmap = 1L;
            DataStore.instance.saveBadgeMenuData(context, data3);
        }
        menu.add(new TimestampBadgeMenu(data3));

        // Version data is rebuilt on every call and never saved. latestVersion falls back to the
        // installed version when there is no draw info or extra info.
        VersionBadgeMenuData versionData = new VersionBadgeMenuData();
        versionData.id = versionBadgeId;
        int installedVersion = MyApplication.versionCode;
        versionData.currentVersion = installedVersion;
        versionData.latestVersion = installedVersion;
        DrawInfoRow drawInfoRow = DataStore.instance.getDrawInfoRow(context);
        if (drawInfoRow != null) {
            ExtraInfo extraInfo = drawInfoRow.getExtraInfo();
            if (extraInfo != null) {
                versionData.latestVersion = extraInfo.version;
            }
        }
        menu.add(new VersionBadgeMenu(versionData));

        return menu;
    }

    public static TimestampBadgeMenuData getBadge(Context context, int id) {
        return DataStore.instance.getBadgeMenuData(context, id);
    }

    public static RootBadgeMenu getToolsBadge(Context context) {
        RootBadgeMenu menu = new RootBadgeMenu(firstMenuId);

        TimestampBadgeMenuData data1 = DataStore.instance.getBadgeMenuData(context, dailyBadgeId);
        if (data1 == null) {
            data1 = new TimestampBadgeMenuData();
            data1.id = dailyBadgeId;
            data1.updateTimestamp = 1L;
            data1.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data1);
        }
        menu.add(new TimestampBadgeMenu(data1));

        TimestampBadgeMenuData data2 = DataStore.instance.getBadgeMenuData(context, weeklyBadgeId);
        if (data2 == null) {
            data2 = new TimestampBadgeMenuData();
            data2.id = weeklyBadgeId;
            data2.updateTimestamp = 1L;
            data2.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data2);
        }
        menu.add(new TimestampBadgeMenu(data2));

        TimestampBadgeMenuData data3 = DataStore.instance.getBadgeMenuData(context, monthlyBadgeId);
        if (data3 == null) {
            data3 = new TimestampBadgeMenuData();
            data3.id = monthlyBadgeId;
            data3.updateTimestamp = 1L;
            data3.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data3);
        }
        menu.add(new TimestampBadgeMenu(data3));

        TimestampBadgeMenuData data4 = DataStore.instance.getBadgeMenuData(context, yearlyBadgeId);
        if (data4 == null) {
            data4 = new TimestampBadgeMenuData();
            data4.id = yearlyBadgeId;
            data4.updateTimestamp = 1L;
            data4.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data4);
        }
        menu.add(new TimestampBadgeMenu(data4));

        TimestampBadgeMenuData data5 = DataStore.instance.getBadgeMenuData(context, tagBadgeId);
        if (data5 == null) {
            data5 = new TimestampBadgeMenuData();
            data5.id = tagBadgeId;
            data5.updateTimestamp = 1L;
            data5.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data5);
        }
        menu.add(new TimestampBadgeMenu(data5));

        TimestampBadgeMenuData data6 = DataStore.instance.getBadgeMenuData(context, marketBadgeId);
        if (data6 == null) {
            data6 = new TimestampBadgeMenuData();
            data6.id = marketBadgeId;
            data6.updateTimestamp = 1L;
            data6.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data6);
        }
        menu.add(new TimestampBadgeMenu(data6));

        return menu;
    }

    /**
     * Called for the side effect of seeding any missing records; the built menus are discarded.
     */
    public static void init(Context context) {
        getToolsBadge(context);
        getForumBadge(context);
        getMoreBadge(context);

    }

    /**
     * The key only decides whether to act. When it has input records, the monthly record's update
     * time is set to now. getBadge returns only what is stored, so the monthly record
     * should already be seeded, for example by getToolsBadge or init.
     */
    public static void updateStatus(Context context, String key) {
        List records = DataStore.instance.getInputRecordRowList(context, key);
        if (!ListUtils.isListEmpty(records)) {
            TimestampBadgeMenuData data = getBadge(context, monthlyBadgeId);
            data.updateTimestamp = System.currentTimeMillis();
            saveBadge(context, data);
        }
    }

    public static void saveBadge(Context context, TimestampBadgeMenuData data) {
        DataStore.instance.saveBadgeMenuData(context, data);
    }
}
