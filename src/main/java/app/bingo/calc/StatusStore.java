/*
 * Builds three badge menus, tools, forum and more, from badge records kept through DataStore. Each
 * builder seeds a missing record with default timestamps and saves it, so later reads find the
 * stored copy. init runs all three builders once to do that seeding. updateStatus later stamps the
 * keyboard record with the current time, while the version badge is rebuilt on every call from the
 * installed version and the draw info.
 */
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
    /**
     * Root ids 1 to 3 are passed to RootBadgeMenu for the tools, forum and more menus in that
     * order.
     */
    public static int firstMenuId = 1;
    public static int secondMenuId = 2;
    public static int thirdMenuId = 3;
    public static int CALENDAR = 101;
    public static int HISTORY = 102;
    public static int KEYBOARD = 103;
    public static int DANPAI = 104;
    public static int ODD = 105;
    public static int KJD = 107;
    public static int TIMESTAMP_BADGE = 201;
    public static int SETTINGS_BADGE = 301;
    public static int ABOUT_BADGE = 302;
    public static int SHARE_BADGE = 303;
    public static int VERSION_BADGE = 304;

    public static RootBadgeMenu getForumBadge(Context context) {
        RootBadgeMenu menu = new RootBadgeMenu(secondMenuId);

        // The forum menu holds a single record. On first use it is created with update 1 over
        // click 0 and saved at once, so later calls read the stored copy and keep any timestamps
        // set since.
        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(context, TIMESTAMP_BADGE);
        if (data == null) {
            data = new TimestampBadgeMenuData();
            data.id = TIMESTAMP_BADGE;
            data.updateTimestamp = 1L;
            data.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data);
        }
        // TimestampBadgeMenu wraps the same data object, so the menu reflects the record as loaded
        // or just seeded.
        menu.add(new TimestampBadgeMenu(data));

        return menu;
    }

    public static RootBadgeMenu getMoreBadge(Context context) {
        RootBadgeMenu menu = new RootBadgeMenu(thirdMenuId);

        TimestampBadgeMenuData data = DataStore.instance.getBadgeMenuData(context, SETTINGS_BADGE);
        // Defaults differ per record. The settings and share records start with click 1 over update
        // 0. The about record starts with update 1 over click 0.
        if (data == null) {
            data = new TimestampBadgeMenuData();
            data.id = SETTINGS_BADGE;
            data.updateTimestamp = 0L;
            data.clickTimestmap = 1L;
            DataStore.instance.saveBadgeMenuData(context, data);
        }
        // Settings goes in first, then about, share and version, in the order they are added.
        menu.add(new TimestampBadgeMenu(data));

        TimestampBadgeMenuData data2 = DataStore.instance.getBadgeMenuData(context, ABOUT_BADGE);
        if (data2 == null) {
            data2 = new TimestampBadgeMenuData();
            data2.id = ABOUT_BADGE;
            data2.updateTimestamp = 1L;
            data2.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data2);
        }
        menu.add(new TimestampBadgeMenu(data2));

        TimestampBadgeMenuData data3 = DataStore.instance.getBadgeMenuData(context, SHARE_BADGE);
        if (data3 == null) {
            data3 = new TimestampBadgeMenuData();
            data3.id = SHARE_BADGE;
            data3.updateTimestamp = 0L;
            data3.clickTimestmap = 1L;
            DataStore.instance.saveBadgeMenuData(context, data3);
        }
        menu.add(new TimestampBadgeMenu(data3));

        // The version record is never read from or saved to the store; it is rebuilt on each call.
        VersionBadgeMenuData versionData = new VersionBadgeMenuData();
        versionData.id = VERSION_BADGE;
        int installedVersion = MyApplication.versionCode;
        versionData.currentVersion = installedVersion;
        // Latest starts equal to installed, so with no draw info row or no extra info both
        // versions match. For example, installed 40 and extra info version 42 end as current 40
        // and latest 42.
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

    /**
     * Returns the stored record as is, with no seeding; the builders treat a null result as a
     * missing record.
     */
    public static TimestampBadgeMenuData getBadge(Context context, int id) {
        return DataStore.instance.getBadgeMenuData(context, id);
    }

    public static RootBadgeMenu getToolsBadge(Context context) {
        RootBadgeMenu menu = new RootBadgeMenu(firstMenuId);

        // Six records go into the menu in a fixed order: calendar, history, keyboard, danpai, odd,
        // kjd. Each one missing from the store is seeded with update 1 over click 0.
        TimestampBadgeMenuData data1 = DataStore.instance.getBadgeMenuData(context, CALENDAR);
        if (data1 == null) {
            data1 = new TimestampBadgeMenuData();
            data1.id = CALENDAR;
            data1.updateTimestamp = 1L;
            data1.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data1);
        }
        menu.add(new TimestampBadgeMenu(data1));

        TimestampBadgeMenuData data2 = DataStore.instance.getBadgeMenuData(context, HISTORY);
        if (data2 == null) {
            data2 = new TimestampBadgeMenuData();
            data2.id = HISTORY;
            data2.updateTimestamp = 1L;
            data2.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data2);
        }
        menu.add(new TimestampBadgeMenu(data2));

        TimestampBadgeMenuData data3 = DataStore.instance.getBadgeMenuData(context, KEYBOARD);
        if (data3 == null) {
            data3 = new TimestampBadgeMenuData();
            data3.id = KEYBOARD;
            data3.updateTimestamp = 1L;
            data3.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data3);
        }
        menu.add(new TimestampBadgeMenu(data3));

        TimestampBadgeMenuData data4 = DataStore.instance.getBadgeMenuData(context, DANPAI);
        if (data4 == null) {
            data4 = new TimestampBadgeMenuData();
            data4.id = DANPAI;
            data4.updateTimestamp = 1L;
            data4.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data4);
        }
        menu.add(new TimestampBadgeMenu(data4));

        TimestampBadgeMenuData data5 = DataStore.instance.getBadgeMenuData(context, ODD);
        if (data5 == null) {
            data5 = new TimestampBadgeMenuData();
            data5.id = ODD;
            data5.updateTimestamp = 1L;
            data5.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data5);
        }
        menu.add(new TimestampBadgeMenu(data5));

        TimestampBadgeMenuData data6 = DataStore.instance.getBadgeMenuData(context, KJD);
        if (data6 == null) {
            data6 = new TimestampBadgeMenuData();
            data6.id = KJD;
            data6.updateTimestamp = 1L;
            data6.clickTimestmap = 0L;
            DataStore.instance.saveBadgeMenuData(context, data6);
        }
        menu.add(new TimestampBadgeMenu(data6));

        return menu;
    }

    public static void init(Context context) {
        // The builders are called only for their seeding side effect, and the returned menus are
        // dropped. Afterwards every record the builders use exists in the store, which
        // updateStatus relies on for the keyboard record.
        getToolsBadge(context);
        getForumBadge(context);
        getMoreBadge(context);

    }

    /**
     * The key only decides whether to act. When it has input records, the keyboard record's update
     * time is set to now. getBadge returns only what is stored, so the keyboard record
     * should already be seeded, for example by getToolsBadge or init.
     */
    public static void updateStatus(Context context, String key) {
        // The raw list is used only for its emptiness test; with no records for the key, nothing
        // is read or saved.
        List records = DataStore.instance.getInputRecordRowList(context, key);
        if (!ListUtils.isListEmpty(records)) {
            TimestampBadgeMenuData data = getBadge(context, KEYBOARD);
            // Only the update time changes; the click time keeps its stored value.
            data.updateTimestamp = System.currentTimeMillis();
            // Goes through saveBadge, which hands the record straight to DataStore as the builders
            // do.
            saveBadge(context, data);
        }
    }

    public static void saveBadge(Context context, TimestampBadgeMenuData data) {
        DataStore.instance.saveBadgeMenuData(context, data);
    }
}
