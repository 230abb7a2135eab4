/*
 * Loads the stub server's odds file, parses it into ODDSLayout and saves its odds in DataStore. It
 * then opens OddActivity and checks two pages: page 0 lists 49 rows with no search box, and page 1
 * lists 100 rows with a search box that narrows them. Row counts are read only after the main
 * looper has been drained several times.
 */
package hk.braderix.m6.fragment;

import static hk.braderix.m6.NetworkJobsTest.openPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import app.bingo.calc.DataStore;
import app.bingo.calc.JsonMapper;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.OddActivity;
import hk.braderix.m6.obj.layout.ODDSLayout;
import hk.braderix.m6.stubserver.DrawData;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OddFragmentTest {

    /**
     * Sleeps 50 ms and drains the main looper twenty times, about one second in all. This lets
     * work finished off the main thread be posted back before the adapter's item count is read.
     */
    private static int rows(View page) throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void oddsPagesShowStoredOddsAndSearchFiltersSideRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the odds the replacement server serves, stored as the screen saves them
        String odds = new DrawData(new File("stubs/server-data")).odds();
        // The odds are parsed from the same file the stub server serves, so the expected first
        // row, 01 with prize 473, comes from that data.
        DataStore.instance.saveOdd(context, JsonMapper.getMapper().readValue(odds, ODDSLayout.class).odds);

        OddActivity activity = Robolectric.buildActivity(OddActivity.class).setup().get();

        // page 0: HK numbers, full rows without search
        View hk = openPage(activity, 0);
        assertEquals(View.GONE, hk.findViewById(R.id.searchView).getVisibility());
        assertEquals(49, rows(hk));
        RecyclerView hkList = (RecyclerView) hk.findViewById(R.id.recyclerView);
        assertEquals("01", ((TextView) hkList.getChildAt(0).findViewById(R.id.number)).getText().toString());
        assertEquals("473", ((TextView) hkList.getChildAt(0).findViewById(R.id.prize)).getText().toString());

        // page 1: TW numbers, side rows with search
        View tw = openPage(activity, 1);
        assertEquals(View.VISIBLE, tw.findViewById(R.id.searchView).getVisibility());
        // setQuery with submit false still fires the query listener, so the list filters without a
        // submit. "7" keeps every two-digit label containing a 7: ten that end in 7 and ten that
        // start with 7, with 77 counted once, giving 19.
        assertEquals(100, rows(tw));
        ((SearchView) tw.findViewById(R.id.searchView)).setQuery("7", false);
        // 07, 17, ... 97 and 70 ... 79
        assertEquals(19, rows(tw));
    }
}
