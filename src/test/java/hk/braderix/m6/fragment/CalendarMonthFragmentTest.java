/*
 * Checks, under Robolectric, that the calendar screen draws a month stored through DataStore. One
 * month of the current year with two fixture days is saved, CalendarActivity is built, and its
 * first page is read back. Day cells are found by view names built from a prefix and a number. The
 * week row and weekday column for the 1st and the 3rd are therefore computed with
 * java.util.Calendar, so the test holds whatever the run date.
 */
package hk.braderix.m6.fragment;

import static hk.braderix.m6.NetworkJobsTest.openPage;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import app.bingo.calc.DataStore;
import app.bingo.calc.util.ResourceLookup;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.CalendarActivity;
import hk.braderix.m6.bean.FixtureDate;
import hk.braderix.m6.bean.FixtureMonth;
import hk.braderix.m6.bean.FixtureYear;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthFragmentTest {

    /**
     * Builds one FixtureDate. date is the day of the month, kei is the draw number (expected on
     * screen as three digits, so 7 shows as "No. 007"), and jdb is the flag the test expects to
     * select the jackpot colour.
     */
    private static FixtureDate fixture(int date, int kei, boolean jdb) {
        FixtureDate d = new FixtureDate();
        d.date = date;
        d.kei = kei;
        d.is_jdb = jdb;
        return d;
    }

    /**
     * Resolves a cell by its composed name, so "txt_date_" and day 4 look up the id named
     * txt_date_4. The search is limited to the given page or week row, so a same-named cell in
     * another row is not matched.
     */
    private static View cell(Context context, View page, String name, int day) {
        return page.findViewById(ResourceLookup.getViewId(context, name + day));
    }

    @Test
    public void monthPageShowsDaysInTheirWeekdayColumnsWithDrawNumbers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 takes a free port, and the socket closes before the activity starts, so the port
        // stored as tcp_port has nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            // no fixture server: the page shows what is stored
            DataStore.instance.updateSetting(context, "tcp_port", "" + socket.getLocalPort());
        }
        // Uses today's year and month so the stored month is the current one, which makes the
        // expected title and cell positions depend on the run date.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        FixtureMonth fixtureMonth = new FixtureMonth();
        fixtureMonth.month = month;
        fixtureMonth.dates = Arrays.asList(fixture(1, 7, false), fixture(3, 8, true));
        FixtureYear fixtureYear = new FixtureYear();
        fixtureYear.year = year;
        fixtureYear.months = Collections.singletonList(fixtureMonth);
        DataStore.instance.saveFixture(context, Collections.singletonList(fixtureYear));

        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // the one stored month
        View page = openPage(activity, 0);

        assertEquals(month + " / " + year, ((TextView) page.findViewById(R.id.title)).getText().toString());
        // the 1st of the month sits in the column of its weekday in the first week row
        Calendar first = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence month - 1. DAY_OF_WEEK runs from 1 for Sunday to 7
        // for Saturday and is used directly as the cell suffix, so a month starting on a Wednesday
        // puts day 1 in txt_date_4.
        first.set(year, month - 1, 1);
        View week1 = page.findViewById(R.id.include_week_1);
        int column = first.get(Calendar.DAY_OF_WEEK);
        assertEquals("1", ((TextView) cell(context, week1, "txt_date_", column)).getText().toString());
        assertEquals("No. 007", ((TextView) cell(context, week1, "txt_kei_", column)).getText().toString());
        // day 3 is a jackpot draw, shown in the jackpot colour
        first.set(Calendar.DAY_OF_MONTH, 3);
        // With a Sunday-first week, day 3 falls in the second row when the 1st is a Friday or
        // Saturday. WEEK_OF_MONTH picks the right row instead of assuming week 1.
        View week = page.findViewById(first.get(Calendar.WEEK_OF_MONTH) == 1
                ? R.id.include_week_1 : R.id.include_week_2);
        // The cell's background must be a ColorDrawable for the cast to succeed. Its colour is
        // compared with the R.color.jdb resource value.
        assertEquals(context.getResources().getColor(R.color.jdb),
                ((ColorDrawable) cell(context, week, "layout_date_", first.get(Calendar.DAY_OF_WEEK)).getBackground()).getColor());
    }
}
