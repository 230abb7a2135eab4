/*
 * Drives the app's screens under Robolectric against a StubServer serving files from
 * stubs/server-data, checking what each network job stores and shows. It covers the splash retry
 * and first sync, the live draw over the socket followed by a refresh, calendar fixtures, history,
 * odds with search, and keyboard intervals. AsyncTasks run inline, so most jobs finish within an
 * idle of the main looper, while idleUntil polls for what the server and live socket deliver on
 * their own threads. Tests that need changed server data restart the server on an edited copy of
 * the data files. The After hook stops the draw info services and the server.
 */
package hk.braderix.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bingo.calc.AppConstants;
import app.bingo.calc.DataStore;
import app.bingo.calc.util.ResourceLookup;

import hk.braderix.m6.activity.CalendarActivity;
import hk.braderix.m6.activity.HistoryActivity;
import hk.braderix.m6.activity.KeyboardActivity;
import hk.braderix.m6.activity.MainActivity;
import hk.braderix.m6.activity.OddActivity;
import hk.braderix.m6.activity.ServerSeed;
import hk.braderix.m6.activity.SplashActivity;
import hk.braderix.m6.adapter.OddViewHolder;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.stubserver.StubServer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The network jobs through the app's own screens, against the replacement server on the app's ports. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Holds the edited data copies made by restartServerWith; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void runTasksInline() {
        // Runs each AsyncTask's work synchronously on the thread that executes it, so a job
        // started during an idle has finished when the idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the live draw's de-dupe map lives for the process; other tests may have marked this draw
        AppConstants.drawHolders.clear();
    }

    @After
    public void stopServiceAndServer() throws Exception {
        ServerSeed.destroyDrawInfoServices();
        // Null when a test failed before starting the server.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        // The ports are fixed rather than chosen by the system, so each test needs them free,
        // which the After hook ensures by stopping the server.
        server = StubServer.fromProperties(9528, 8080, 80);
        server.start();
    }

    /** Starts the server again on a copy of its data in which one line of a file is changed. */
    private void restartServerWith(String file, String line, String changed) throws Exception {
        // Stopped first so the new server can bind the same ports.
        server.stop();
        File dir = folder.newFolder();
        // Only plain files are copied. The edit goes into a fresh temporary folder, so the
        // checked-in data stays unchanged for the other tests.
        for (File f : new File("stubs/server-data").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
        }
        File edited = new File(dir, file);
        String text = new String(Files.readAllBytes(edited.toPath()), StandardCharsets.UTF_8);
        // Fails with the line as the message when the data no longer holds it, instead of
        // restarting on unchanged data and failing later for an unclear reason.
        assertTrue(line, text.contains(line));
        // String.replace changes every occurrence of the line, not only the first.
        Files.write(edited.toPath(), text.replace(line, changed).getBytes(StandardCharsets.UTF_8));
        server = new StubServer(System.getProperty("hkm6.host"), dir, 9528, 8080, 80);
        server.start();
    }

    /** The server's data file, without comments: one draw, fixture month or odds row a line. */
    private static List<String> data(String file) throws Exception {
        List<String> ret = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server-data", file))) {
            // Kept lines are trimmed, so callers can compare them with whole lines or split them
            // on whitespace.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                ret.add(line.trim());
            }
        }
        return ret;
    }

    /** The latest past draw: kei, date, numbers, ... */
    private static String[] latest() throws Exception {
        List<String> draws = data("history.txt");
        // history.txt lists draws oldest first, so the last data line is the latest draw.
        return draws.get(draws.size() - 1).split("\\s+");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds: the server and the live socket answer on their own threads. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before each idle, polling every 20 ms and failing after 10
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private SplashActivity splash() {
        // setup takes the activity through create, start and resume; the idle then runs what those
        // steps posted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    /** Follows Splash to Main; bindService hands Main the live data service's binder, as the system does. */
    private MainActivity main(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Splash must have started Main, and Main is built from that very intent.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Prepared before Main is built so that Main's bindService during setup receives the
        // binder.
        ServerSeed.bindableDrawInfoService(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    private DrawInfoRow row() {
        return DataStore.instance.getDrawInfoRow(context);
    }

    /** Home's summary names the draw; its balls are the draw's numbers, the special number last. */
    private static void assertHomeShows(MainActivity main, String kei, String numbers) throws Exception {
        String summary = ((TextView) main.findViewById(R.id.tv_pre_draw_summary)).getText().toString();
        // The summary ends with the kei minus its first three characters: for "24/026" it must end
        // with "draw 026".
        assertTrue(summary, summary.endsWith("draw " + kei.substring(3)));
        List<String> shown = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            ImageView ball = (ImageView) main.findViewById(
                    ResourceLookup.getViewId(main, "iv_number_" + i));
            // The resource entry name the ball's drawable was created from, such as o_no_14.
            shown.add(main.getResources().getResourceEntryName(shadowOf(ball.getDrawable()).getCreatedFromResId()));
        }
        List<String> expected = new ArrayList<>();
        for (String n : numbers.split(",")) {
            expected.add("o_no_" + n);
        }
        // Compared as sets so the first six balls may appear in any order; the seventh must then
        // be the special number.
        assertEquals(new TreeSet<>(expected), new TreeSet<>(shown));
        assertEquals(expected.get(6), shown.get(6));
        assertEquals(serverProperty("draw_time"), ((TextView) main.findViewById(R.id.tv_draw_time)).getText().toString());
    }

    private static String serverProperty(String name) throws Exception {
        Properties server = new Properties();
        // Read again on each call straight from the checked-in data directory, never from an
        // edited copy.
        try (FileInputStream in = new FileInputStream("stubs/server-data/server.properties")) {
            server.load(in);
        }
        return server.getProperty(name);
    }

    @Test
    public void firstStartRetriesUntilTheServerIsUpThenHomeShowsTheLatestDraw() throws Exception {
        SplashActivity splash = splash();
        // With no server running, Splash shows a retry dialog and starts nothing.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        startServer();
        // The positive button retries now that the server is up, and the idle runs the inline jobs
        // that sync and start Main.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertHomeShows(main(splash), latest()[0], latest()[2]);
    }

    @Test
    public void liveDrawReachesTheStoredDrawAndHomeThenReTappingHomeRefreshes() throws Exception {
        startServer();
        final MainActivity main = main(splash());
        // The next draw kei stored by the first sync is the draw the live play will finish.
        String kei = DataStore.instance.getSetting(context, "next_draw_kei");
        // The first token of the first upcoming line is the result the server plays live, compared
        // later as the stored result.
        String played = data("upcoming.txt").get(0).split("\\s+")[0];
        // The live socket connects on its own thread, so the test waits for it before asking the
        // server to play.
        idleUntil(() -> main.getDrawInfoService() != null && main.getDrawInfoService().isConnected());

        assertTrue(server.playLive(20));
        // Waits until the live frames have brought the stored draw to FINISHED.
        idleUntil(() -> "FINISHED".equals(row().getStatus()));
        assertEquals(kei, row().getPreDrawKei());
        assertEquals(played, row().getPreDrawResult());
        assertHomeShows(main, kei, played);
        TextView nextKei = (TextView) main.findViewById(R.id.tv_kei);
        // The next-kei label still shows the finished draw's kei until a refresh.
        assertEquals(kei, nextKei.getText().toString());

        // the live frames carry no next draw: the refresh brings the result as NORMAL and the draw after it
        main.findViewById(R.id.tab1).performClick();
        idle();
        assertEquals("NORMAL", row().getStatus());
        assertEquals(kei, row().getPreDrawKei());
        assertHomeShows(main, kei, played);
        assertEquals(row().getNextDrawKei(), nextKei.getText().toString());
        assertNotEquals(kei, nextKei.getText().toString());
    }

    @Test
    public void calendarRefreshSyncsTheFixtures() throws Exception {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        // With no server, the calendar shows its empty layout.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.emptyLayout).getVisibility());

        startServer();
        shadowOf(calendar).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(View.GONE, calendar.findViewById(R.id.emptyLayout).getVisibility());
        // one page a month of the server's fixtures
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewPager);
        // One fixtures line per month, so the pager has one page per data line.
        assertEquals(data("fixtures.txt").size(), pager.getAdapter().getCount());

        // a date added to the open month on the server shows on the open page after Refresh
        String month = data("fixtures.txt").get(pager.getCurrentItem());
        // Finds the first day number not already in the month line, after dropping the x marks and
        // splitting on spaces and commas: for dates 2,4x day 1 is free, for 1,2 it is 3.
        int day = 1;
        while (Arrays.asList(month.replace("x", "").split("[ ,]")).contains("" + day)) {
            day++;
        }
        // That day's cell shows no kei before the server adds the day.
        assertEquals("", keiOfDay(openPage(calendar, pager.getCurrentItem()), day));
        // Appends the free day to the same month line on the server.
        restartServerWith("fixtures.txt", month, month + "," + day);
        shadowOf(calendar).clickMenuItem(R.id.action_refresh);
        idle();
        assertNotEquals("", keiOfDay(openPage(calendar, pager.getCurrentItem()), day));
    }

    /** The fixture label in the cell of one day of a month page. */
    private static String keiOfDay(View page, int day) {
        Context c = page.getContext();
        // Scans six week rows of seven columns, looking views up by resource name, and uses the
        // first cell whose date text equals the day.
        for (int row = 1; row <= 6; row++) {
            View week = page.findViewById(ResourceLookup.getViewId(c, "include_week_" + row));
            for (int column = 1; column <= 7; column++) {
                TextView date = (TextView) week.findViewById(ResourceLookup.getViewId(c, "txt_date_" + column));
                if (date.getText().toString().equals("" + day)) {
                    return ((TextView) week.findViewById(ResourceLookup.getViewId(c, "txt_kei_" + column))).getText().toString();
                }
            }
        }
        // Reached only when no cell on the page shows the day.
        throw new AssertionError("no day " + day);
    }

    @Test
    public void historySyncsEveryDrawNewestFirst() throws Exception {
        startServer();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        // Every history line is listed, and the stored history starts with the latest draw, which
        // shows it is ordered newest first.
        assertEquals(data("history.txt").size(), list.getAdapter().getItemCount());
        assertEquals(latest()[0], DataStore.instance.getHistory(context).get(0).getDrawKei());
    }

    /** The page at a position of the screen's pager, once the pager made it. */
    public static View openPage(FragmentActivity screen, int position) throws Exception {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(position);
        // Collects fragment views that exist and are marked visible to the user. The pager builds
        // them later, so the search repeats until one turns up.
        final List<View> found = new ArrayList<>();
        idleUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getUserVisibleHint()) {
                    found.add(f.getView());
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test
    public void oddsShowTheFiveTypesAndSearchFiltersThem() throws Exception {
        startServer();
        OddActivity odds = Robolectric.buildActivity(OddActivity.class).setup().get();
        idle();
        TabLayout tabs = (TabLayout) odds.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());

        View t3w = openPage(odds, 3);
        final RecyclerView list = (RecyclerView) t3w.findViewById(R.id.recyclerView);
        // the server's T3W rows, then those whose number holds "12"
        final int[] rows = new int[2];
        for (String line : data("odds.txt")) {
            if (line.startsWith("T3W ")) {
                rows[0]++;
                rows[1] += line.split("\\s+")[1].contains("12") ? 1 : 0;
            }
        }
        // Waits until the adapter holds every T3W row, then sets the query without submitting it
        // and waits for the filtered count.
        idleUntil(() -> list.getAdapter().getItemCount() == rows[0]);
        ((SearchView) t3w.findViewById(R.id.searchView)).setQuery("12", false);
        idleUntil(() -> list.getAdapter().getItemCount() == rows[1]);

        // odds changed on the server show on the open tab, still filtered, after Refresh
        restartServerWith("odds.txt", "T3W 120 1:696 ", "T3W 120 1:999 ");
        shadowOf(odds).clickMenuItem(R.id.action_refresh);
        idle();
        RecyclerView changed = (RecyclerView) openPage(odds, 3).findViewById(R.id.recyclerView);
        // Measured and laid out at 1080 by 1920 so the RecyclerView binds view holders; before a
        // layout, findViewHolderForAdapterPosition finds none.
        changed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        changed.layout(0, 0, 1080, changed.getMeasuredHeight());
        assertEquals("1:999", ((OddViewHolder) changed.findViewHolderForAdapterPosition(0)).costView.getText().toString());
    }

    @Test
    public void keyboardIntervalsComeFromTheServer() throws Exception {
        startServer();
        // Splash runs first for its sync, which stores the server's intervals that the keyboard
        // reads.
        splash();
        KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
        idle();
        keyboard.findViewById(R.id.keyboard_add).performClick();
        RecyclerView sheet = (RecyclerView) keyboard.findViewById(R.id.recyclerView);
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        // The row tagged 0 in the laid-out sheet opens the number input dialog.
        sheet.findViewWithTag(0).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();

        // the latest draw's numbers have come out 0 draws ago; its special number only counts with the special
        String[] numbers = latest()[2].split(",");
        assertEquals("0", label(input, numbers[0]));
        assertNotEquals("0", label(input, numbers[6]));
        input.findViewById(R.id.checkBox_include_special).performClick();
        assertEquals("0", label(input, numbers[6]));
    }

    private static String label(Dialog input, String number) {
        Context c = input.getContext();
        // Each number has a label whose resource name is lbl_ followed by the number.
        return ((TextView) input.findViewById(ResourceLookup.getViewId(c, "lbl_" + number)))
                .getText().toString();
    }
}
