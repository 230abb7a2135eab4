/*
 * Turns a list of fixture years into one pager page per listed month and builds each page's
 * fragment from that month's data. setData flattens the years and months, in the order given, into
 * FixtureDateGroup entries, picks the page to start on and stores the list; getCount and getItem
 * then read it. Each page gets its group as a JSON string under the "data" argument, written by
 * the shared Jackson mapper.
 */
package hk.braderix.m6.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.bingo.calc.AppLog;
import app.bingo.calc.JsonMapper;
import app.bingo.calc.ListUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import hk.braderix.m6.bean.FixtureDate;
import hk.braderix.m6.bean.FixtureMonth;
import hk.braderix.m6.bean.FixtureYear;
import hk.braderix.m6.fragment.CalendarMonthFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarMonthAdapter extends FragmentStatePagerAdapter {
    /**
     * Flattened pages in year-then-month input order, with no sorting; null until setData is given
     * a non-empty list.
     */
    private List<FixtureDateGroup> months;
    private ObjectMapper objectMapper = JsonMapper.getMapper();
    /**
     * Page to open first, set by setData; stays 0 until a list with at least one month is set.
     */
    private int currentIndex;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public CalendarMonthAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<FixtureYear> fixtureYears) {
        AppLog.debug("setData " + fixtureYears);
        // An empty list returns early and leaves the earlier pages and currentIndex in place.
        if (ListUtils.isListEmpty(fixtureYears)) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH) + 1;

        List<FixtureDateGroup> months = new ArrayList<>();
        for (int i = 0; i < fixtureYears.size(); i++) {
            FixtureYear fixtureYear = fixtureYears.get(i);
            List<FixtureMonth> fixtureMonths = fixtureYear.months;
            if (ListUtils.isListEmpty(fixtureMonths)) {
                continue;
            }

            for (int j = 0; j < fixtureMonths.size(); j++) {
                FixtureMonth fixtureMonth = fixtureMonths.get(j);
                List<FixtureDate> fixtureDates = fixtureMonth.dates;

                FixtureDateGroup group = new FixtureDateGroup();
                // startIndex holds the year and endIndex the month number, the pair that is
                // compared with today's year and 1-12 month below.
                group.startIndex = fixtureYear.year;
                group.endIndex = fixtureMonth.month;
                // Months with no dates still get a page; only their day map is left unset.
                if (!ListUtils.isListEmpty(fixtureDates)) {
                    group.fixturesByDay = new HashMap<>();
                    for (int k = 0; k < fixtureDates.size(); k++) {
                        FixtureDate fixtureDate = fixtureDates.get(k);
                        AppLog.debug("fixtureDate " + fixtureDate.date);
                        // Keyed by each entry's date value, so a repeated date keeps the last
                        // FixtureDate.
                        group.fixturesByDay.put(fixtureDate.date, fixtureDate);
                    }
                }

                months.add(group);
            }
        }

        // Start on the current month, or on the last page if it is not listed
        int pos = 0;
        for (pos = 0; pos < months.size(); pos++) {
            FixtureDateGroup group = months.get(pos);
            // Assigned before the test, so the loop ends on the last index when nothing matches:
            // with three months and none current, currentIndex ends at 2.
            this.currentIndex = pos;

            if (group.startIndex == currentYear && group.endIndex == currentMonth) {
                break;
            }
        }


        // Stored only after the start index is found, and it replaces any earlier list.
        this.months = months;
    }

    @Override
    public int getCount() {
        // Returns 0 before any data has been set.
        if (ListUtils.isListEmpty(months)) {
            return 0;
        }
        return months.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call serializes the group to a new JSON string, so the fragment receives text
        // rather than the adapter's objects.
        FixtureDateGroup fixtureDateGroup = months.get(position);
        String data = "";
        try {
            data = objectMapper.writeValueAsString(fixtureDateGroup);
        } catch (Exception ex) {
            AppLog.errorWithException("getItem error " + position, ex);
        }

        Bundle args = new Bundle();
        args.putString("data", data);

        Fragment fragment = new CalendarMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so pages already shown are rebuilt from the list stored by setData.
        return POSITION_NONE;
    }
}
