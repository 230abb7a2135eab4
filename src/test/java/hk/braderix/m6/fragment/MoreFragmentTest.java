/*
 * Opens MainActivity's tab5 through ToolsFragmentTest's helpers, then checks the four-row list and
 * that its first row starts SettingActivity.
 */
package hk.braderix.m6.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.MainActivity;
import hk.braderix.m6.activity.ServerSeed;
import hk.braderix.m6.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tall w360dp-h1000dp screen lets all rows be laid out, since getChildCount counts only rows
 * the RecyclerView has created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MoreFragmentTest {

    @After
    public void stopDrawInfoService() {
        ServerSeed.destroyDrawInfoServices();
    }

    @Test
    public void moreListShowsFourRowsAndOpensSettings() {
        // A one-element array lets openTab hand back the activity alongside the list it returns.
        MainActivity[] activity = new MainActivity[1];
        RecyclerView list = ToolsFragmentTest.openTab(activity, R.id.tab5);

        assertEquals(4, list.getChildCount());
        assertEquals("Settings", ToolsFragmentTest.rowTitle(list, 0, R.id.moreItemTitle));
        assertEquals("Update", ToolsFragmentTest.rowTitle(list, 3, R.id.moreItemTitle));
        assertEquals(SettingActivity.class.getName(), ToolsFragmentTest.clickRow(activity[0], list, 0));
    }
}
