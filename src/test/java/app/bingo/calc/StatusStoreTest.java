/*
 * Checks the red state of badges kept by StatusStore. init leaves the keyboard, tools and more
 * badges red and the settings badge clear, and a stored click timestamp clears a badge. A new
 * result for a kei with input records turns the keyboard badge red again.
 */
package app.bingo.calc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.braderix.m6.obj.badge.TimestampBadgeMenu;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;

@RunWith(RobolectricTestRunner.class)
public class StatusStoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Wraps the stored badge data in a TimestampBadgeMenu, whose isRed decides the state checked
     * here.
     */
    private boolean red(int id) {
        return new TimestampBadgeMenu(StatusStore.getBadge(ctx, id)).isRed();
    }

    @Test
    public void keyboardBadgeTurnsClearOnClickAndRedOnNewRecords() {
        StatusStore.init(ctx);
        assertTrue(red(StatusStore.KEYBOARD));
        assertFalse(red(StatusStore.SETTINGS_BADGE));
        assertTrue(StatusStore.getToolsBadge(ctx).isRed());

        // the tools list stores the click time when a row is opened
        TimestampBadgeMenuData data = StatusStore.getBadge(ctx, StatusStore.KEYBOARD);
        data.clickTimestmap = System.currentTimeMillis() - 1000;
        StatusStore.saveBadge(ctx, data);
        assertFalse(red(StatusStore.KEYBOARD));

        // a result for a kei without records changes nothing; with records the badge is red again
        StatusStore.updateStatus(ctx, "24/025");
        assertFalse(red(StatusStore.KEYBOARD));
        // The record comes from DataStoreTest.row under the same kei, so the second updateStatus
        // finds records and sets the badge red.
        DataStore.instance.saveInputRecordRow(ctx, DataStoreTest.row("a", "24/025", "K", "<1>", "1"));
        StatusStore.updateStatus(ctx, "24/025");
        assertTrue(red(StatusStore.KEYBOARD));
    }

    @Test
    public void rootMenuRedWhileAnyChildIsRed() {
        StatusStore.init(ctx);
        assertTrue(StatusStore.getMoreBadge(ctx).isRed());
        TimestampBadgeMenuData about = StatusStore.getBadge(ctx, StatusStore.ABOUT_BADGE);
        about.clickTimestmap = System.currentTimeMillis();
        StatusStore.saveBadge(ctx, about);
        // Clearing only the about badge clears More, so after init about is the only child keeping
        // More red.
        assertFalse(StatusStore.getMoreBadge(ctx).isRed());
    }
}
