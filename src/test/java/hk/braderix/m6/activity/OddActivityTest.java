/*
 * Seeds start-up data and stored odds, opens OddActivity and checks that the stored odds fill its
 * pages. Both seeding calls run before the activity is built, and AsyncTasks run inline, so the
 * activity reads the stored odds in setup. The content layout must show, the empty layout must be
 * hidden, and there must be five tabs. The first page must list as many rows as the stored HKHAO
 * odds.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.bingo.calc.DataStore;

import hk.braderix.m6.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class OddActivityTest {

    @Test
    public void storedOddsFillFiveTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ServerSeed.startUpData(context);
        ServerSeed.odds(context);

        OddActivity odds = Robolectric.buildActivity(OddActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, odds.findViewById(R.id.contentLayout).getVisibility());
        assertEquals(View.GONE, odds.findViewById(R.id.emptyLayout).getVisibility());
        TabLayout tabs = (TabLayout) odds.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals(odds.getString(R.string.odds_hkhao), tabs.getTabAt(0).getText().toString());
        RecyclerView firstPage = (RecyclerView) odds.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        // Row count comes from the same stored map the activity read, so the check holds whatever
        // the seed data contains.
        assertEquals(DataStore.instance.getOdd(context).get("HKHAO").size(), firstPage.getAdapter().getItemCount());
    }
}
