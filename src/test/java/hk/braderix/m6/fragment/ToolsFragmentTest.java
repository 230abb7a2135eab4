/*
 * Checks MainActivity's tools tab and holds the tab helpers that MoreFragmentTest also uses.
 * openTab starts Home with a stored draw, clicks a tab and returns the view with id recyclerView.
 * rowTitle reads a text view inside one row. clickRow taps a row and returns the class name of the
 * activity it started.
 */
package hk.braderix.m6.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;


import hk.braderix.m6.R;
import hk.braderix.m6.activity.CalendarActivity;
import hk.braderix.m6.activity.MainActivity;
import hk.braderix.m6.activity.ServerSeed;
import hk.braderix.m6.activity.NewspaperActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ToolsFragmentTest {

    @After
    public void stopDrawInfoService() {
        ServerSeed.destroyDrawInfoServices();
    }

    /** Main with a stored draw, switched to the tab at the given id; returns the tab's list. */
    static RecyclerView openTab(MainActivity[] out, int tabId) {
        MainActivity activity = HomeFragmentTest.startHome();
        // The tab is clicked and the looper drained so the tab's list is laid out before it is
        // looked up by id.
        activity.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        out[0] = activity;
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    static String rowTitle(RecyclerView list, int position, int titleId) {
        return ((TextView) list.getChildAt(position).findViewById(titleId)).getText().toString();
    }

    /**
     * Each call takes the next started-activity intent from the shadow, so rows must be checked in
     * the order they are clicked. If the row starts nothing, the intent is null and getComponent
     * throws.
     */
    static String clickRow(MainActivity activity, RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void toolsListShowsSevenRowsThatOpenTheirPages() {
        MainActivity[] activity = new MainActivity[1];
        RecyclerView list = openTab(activity, R.id.tab3);

        assertEquals(7, list.getChildCount());
        assertEquals("Draw calendar", rowTitle(list, 0, R.id.title));
        assertEquals("Newspaper", rowTitle(list, 6, R.id.title));
        assertEquals(CalendarActivity.class.getName(), clickRow(activity[0], list, 0));
        assertEquals(NewspaperActivity.class.getName(), clickRow(activity[0], list, 6));
    }
}
