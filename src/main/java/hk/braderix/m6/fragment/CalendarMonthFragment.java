/*
 * Shows one month as a six-by-seven grid of day cells, filled from a JSON-encoded FixtureDateGroup
 * passed in the fragment arguments under "data". onCreate parses that data and creates the
 * day-to-view maps. onCreateView looks up every cell view by generated id names; resetGrid then
 * blanks the grid and maps each day of the month to its cell. renderMonth writes day numbers, the
 * today marker and per-day fixture details into the mapped cells. Taps on any cell go to the host
 * CalendarActivity's frameClick.
 */
package hk.braderix.m6.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.DateUtil;
import app.bingo.calc.JsonMapper;
import app.bingo.calc.ListUtils;
import app.bingo.calc.TemplateUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.CalendarActivity;
import hk.braderix.m6.adapter.FixtureDateGroup;
import hk.braderix.m6.bean.FixtureDate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CalendarMonthFragment extends BaseFragment {
    private View rootView;

    /**
     * Maps from day of month to cell view, rebuilt by resetGrid; the first day missing from
     * dateTextByDay marks the end of the month for renderMonth.
     */
    private Map<Integer, FrameLayout> frameByDay;
    private Map<Integer, TextView> dateTextByDay;
    private Map<Integer, TextView> keiTextByDay;
    private Map<Integer, ImageView> recordImageByDay;
    private Map<Integer, LinearLayout> currentLayoutByDay;
    private Map<Integer, LinearLayout> dateLayoutByDay;

    private View.OnClickListener dateClickListener;

    /**
     * Six rows of seven always fit a month: the worst case, a 31-day month whose 1st falls in the
     * last column, needs 6 + 31 = 37 of the 42 cells.
     */
    private int rowCount = 6;
    private int columnCount = 7;

    /**
     * Cell views indexed [row][column], filled in onCreateView from ids named with a 1-based week
     * and column number.
     */
    private LinearLayout[] weekRows;
    private FrameLayout[][] dateFrames;
    private TextView titleView;
    private TextView[][] dateTextViews;
    private TextView[][] keiTextViews;
    private LinearLayout[][] currentLayouts;
    private LinearLayout[][] dateLayouts;
    private ImageView[][] recordImages;

    private ObjectMapper mapper;

    private CalendarActivity activity;

    /**
     * Parsed from the "data" argument. startIndex is used as the year and endIndex as the month.
     * It stays null when the argument is empty or fails to parse, which leaves the grid blank.
     */
    private FixtureDateGroup monthData;

    /**
     * Zero-pads counts to three digits, e.g. 7 becomes "007".
     */
    private DecimalFormat formatter;

    public CalendarMonthFragment() {
        AppLog.debug("CalendarMonthFragment init");

        mapper = JsonMapper.getMapper();
        formatter = new DecimalFormat("000");
    }

    /**
     * Clears every cell's text, tag and markers before rebuilding the day maps. Cells outside the
     * month stay blank but still get the click listener, with a null tag.
     */
    private void resetGrid() {
        titleView.setText("");
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                dateFrames[i][j].setTag(null);
                dateFrames[i][j].setOnClickListener(dateClickListener);
                dateTextViews[i][j].setText("");
                keiTextViews[i][j].setText("");
                currentLayouts[i][j].setVisibility(View.INVISIBLE);
                recordImages[i][j].setVisibility(View.INVISIBLE);
            }
        }

        frameByDay.clear();
        dateTextByDay.clear();
        keiTextByDay.clear();
        recordImageByDay.clear();
        currentLayoutByDay.clear();
        dateLayoutByDay.clear();

        if (monthData == null) {
            return;
        }

        // Builds the 1st of the month, e.g. startIndex 2024 and endIndex 5 give "2024-5-1".
        String monthDateString = monthData.startIndex + "-" + monthData.endIndex + "-1";
        Date startMonth = DateUtil.parseDate(monthDateString, "yyyy-M-d");
        Calendar startMonthCalendar = Calendar.getInstance();
        startMonthCalendar.setTime(startMonth);
        // DAY_OF_WEEK counts from Sunday = 1, so subtracting 1 gives the column of the 1st with
        // Sunday in column 0; a month starting on Wednesday (4) starts at column 3.
        int startDateIndex = startMonthCalendar.get(Calendar.DAY_OF_WEEK) - 1;

        // map each day of the month to its grid cell, the first row starting at the weekday of the 1st
        boolean firstRow = true;
        // Set once adding a day wraps the calendar to the 1st of the next month; it stops both the
        // column loop and the row loop.
        boolean fillEnd = false;
        for (int row = 0; row < rowCount; row++) {
            if (firstRow) {
                firstRow = false;
                for (int column = startDateIndex; column < columnCount; column++) {
                    int dayOfMonth = startMonthCalendar.get(Calendar.DAY_OF_MONTH);
                    frameByDay.put(dayOfMonth, dateFrames[row][column]);
                    dateTextByDay.put(dayOfMonth, dateTextViews[row][column]);
                    keiTextByDay.put(dayOfMonth, keiTextViews[row][column]);
                    recordImageByDay.put(dayOfMonth, recordImages[row][column]);
                    currentLayoutByDay.put(dayOfMonth, currentLayouts[row][column]);
                    dateLayoutByDay.put(dayOfMonth, dateLayouts[row][column]);
                    startMonthCalendar.add(Calendar.DATE, 1);
                    int nextDay = startMonthCalendar.get(Calendar.DAY_OF_MONTH);
                    // Stopping at the wrap to day 1 ends the fill at the month's real length of 28
                    // to 31 days.
                    if (nextDay == 1) {
                        fillEnd = true;
                        break;
                    }
                }
            } else {
                // Later rows start at column 0 and carry on from whatever day the calendar reached
                // at the end of the previous row.
                for (int column = 0; column < columnCount; column++) {
                    int dayOfMonth = startMonthCalendar.get(Calendar.DAY_OF_MONTH);
                    frameByDay.put(dayOfMonth, dateFrames[row][column]);
                    dateTextByDay.put(dayOfMonth, dateTextViews[row][column]);
                    keiTextByDay.put(dayOfMonth, keiTextViews[row][column]);
                    recordImageByDay.put(dayOfMonth, recordImages[row][column]);
                    currentLayoutByDay.put(dayOfMonth, currentLayouts[row][column]);
                    dateLayoutByDay.put(dayOfMonth, dateLayouts[row][column]);
                    startMonthCalendar.add(Calendar.DATE, 1);
                    int nextDay = startMonthCalendar.get(Calendar.DAY_OF_MONTH);
                    if (nextDay == 1) {
                        fillEnd = true;
                        break;
                    }
                }
            }
            if (fillEnd) {
                break;
            }
        }
    }

    /**
     * Walks days from 1 upward, stops at the first day resetGrid did not map, and decorates each
     * mapped cell from that day's fixture entry.
     */
    private void renderMonth() {
        if (monthData == null) {
            return;
        }

        int nowDay;
        int nowMonth;
        int nowYear;
        Calendar calendar = java.util.Calendar.getInstance();
        nowDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to compare with the one-based month in
        // endIndex.
        nowMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        nowYear = calendar.get(java.util.Calendar.YEAR);

        String titleString = getString(R.string.calendar_title);
        List<String> replaceList = new ArrayList<>();
        replaceList.add(monthData.startIndex + "");
        replaceList.add(monthData.endIndex + "");
        // The title template receives the year, then the month, as its placeholders.
        String title = TemplateUtils.replacePlaceholders(titleString, replaceList);
        titleView.setText(title);

        Map<Integer, FixtureDate> fxDateMap = monthData.fixturesByDay;
        // A missing fixtures map is treated as a month with no fixtures, so only day numbers are
        // drawn.
        if (fxDateMap == null) {
            fxDateMap = new HashMap<>();
        }

        int day = 0;
        // The bound only caps the loop; the real exit is the null check below. In a 30-day month,
        // for example, day 31 has no mapped view.
        while (day < 32) {
            day++;
            FixtureDate fxDate = fxDateMap.get(day);
            FrameLayout frame = frameByDay.get(day);
            TextView dateTextView = dateTextByDay.get(day);
            LinearLayout dateLayoutView = dateLayoutByDay.get(day);
            LinearLayout currentLayoutView = currentLayoutByDay.get(day);
            ImageView recordImageView = recordImageByDay.get(day);
            TextView keiTextView = keiTextByDay.get(day);
            if (dateTextView == null) {
                break;
            }
            dateTextView.setText(day + "");

            // Highlights a cell only when its day, month and year all match the current date.
            if (day == nowDay && monthData.endIndex == nowMonth && monthData.startIndex == nowYear) {
                currentLayoutView.setVisibility(View.VISIBLE);
                dateTextView.setTypeface(null, Typeface.BOLD);
                dateTextView.setTextColor(getResources().getColor(R.color.white));
            }
            if (fxDate != null) {
                String keiCount = formatter.format(fxDate.kei);
                String keiTitleFormat = getString(R.string.calendar_race_count_title);
                String keiTitle = TemplateUtils.replacePlaceholder(keiTitleFormat, keiCount);
                keiTextView.setText(keiTitle);
                // Builds "d/M/yyyy", e.g. "9/5/2024", and converts it to DateUtil.datePattern.
                String frameTitleDateString = day + "/" + monthData.endIndex + "/" + monthData.startIndex;
                String frameTitleDate = DateUtil.convertDate(frameTitleDateString, "d/M/yyyy", DateUtil.datePattern);
                // The subtraction runs before the string join, so year 2024 with a count of 7
                // gives "24/007"; this key is also used to look up saved input records.
                String frameTitleSubtitle = monthData.startIndex - 2000 + "/" + keiCount;

                // The record image is shown only when DataStore returns saved input rows for this
                // day's key.
                if (!ListUtils.isListEmpty(DataStore.instance.getInputRecordRowList(getContext(), frameTitleSubtitle))) {
                    recordImageView.setVisibility(View.VISIBLE);
                }

                String frameTitle = frameTitleDate + " " + frameTitleSubtitle;
                // Only days with a fixture entry get a tag; other cells keep the null tag set by
                // resetGrid, so a tapped cell carries either this title or null.
                frame.setTag(frameTitle);
                if (fxDate.is_jdb) {
                    dateLayoutView.setBackgroundColor(getResources().getColor(R.color.jdb));
                } else {
                    dateLayoutView.setBackgroundColor(getResources().getColor(R.color.no_jdb));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String dataString = getArguments().getString("data");
        // An empty or missing string leaves monthData null; a parse failure is only logged and has
        // the same result.
        if (!StringUtils.isEmpty(dataString)) {
            try {
                monthData = mapper.readValue(dataString, FixtureDateGroup.class);
            } catch (Exception e) {
                AppLog.errorWithException("CalendarMonthDataBean data error", e);
            }
        }

        dateClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the activity field, which onCreateView sets before resetGrid attaches this
                // listener to the cells.
                activity.frameClick(v);
            }
        };

        frameByDay = new HashMap<>();
        dateTextByDay = new HashMap<>();
        keiTextByDay = new HashMap<>();
        recordImageByDay = new HashMap<>();
        currentLayoutByDay = new HashMap<>();
        dateLayoutByDay = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        AppLog.writeDebugLog(null, "onCreateView " + rootView);

        // Arrays are recreated on every view creation, so they refer only to the newly inflated
        // layout.
        weekRows = new LinearLayout[rowCount];
        dateFrames = new FrameLayout[rowCount][columnCount];
        dateTextViews = new TextView[rowCount][columnCount];
        keiTextViews = new TextView[rowCount][columnCount];
        currentLayouts = new LinearLayout[rowCount][columnCount];
        dateLayouts = new LinearLayout[rowCount][columnCount];
        recordImages = new ImageView[rowCount][columnCount];

        activity = (CalendarActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_calendar_month, container, false);
        titleView = (TextView) rootView.findViewById(R.id.title);

        Context context = activity.getApplicationContext();
        for (int i = 0; i < rowCount; i++) {
            // Each week row is an included layout whose cells share the same id names, so each
            // cell is looked up inside its own row.
            weekRows[i] = (LinearLayout) rootView.findViewById(helper.getViewId(context, "include_week_" + (i + 1)));
            for (int j = 0; j < columnCount; j++) {
                dateFrames[i][j] = (FrameLayout) weekRows[i].findViewById(helper.getViewId(context, "layoutFrame_date_" + (j + 1)));
                dateTextViews[i][j] = (TextView) weekRows[i].findViewById(helper.getViewId(context, "txt_date_" + (j + 1)));
                keiTextViews[i][j] = (TextView) weekRows[i].findViewById(helper.getViewId(context, "txt_kei_" + (j + 1)));
                currentLayouts[i][j] = (LinearLayout) weekRows[i].findViewById(helper.getViewId(context, "layout_current_" + (j + 1)));
                recordImages[i][j] = (ImageView) weekRows[i].findViewById(helper.getViewId(context, "img_record_" + (j + 1)));
                dateLayouts[i][j] = (LinearLayout) weekRows[i].findViewById(helper.getViewId(context, "layout_date_" + (j + 1)));
            }
        }

        // resetGrid must run first, because renderMonth reads the day maps it fills.
        resetGrid();
        renderMonth();

        return rootView;
    }
}
