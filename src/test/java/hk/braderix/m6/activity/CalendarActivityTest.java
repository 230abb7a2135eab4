/*
 * Checks the calendar screen with AsyncTask work run inline. With seeded data it shows a pager of
 * month pages holding clickable day frames. With no seeding and a tcp_port setting from
 * ServerSeed.closedPort(), it shows the empty layout instead. A tapped day either starts
 * KeyboardActivity or, when opened as a picker, returns that day as the result. The open and
 * fixtureDay helpers are shared by all three tests, and a day's tag, split on a space, supplies
 * the date and kei the intents must carry.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import app.bingo.calc.DataStore;

import hk.braderix.m6.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        // Makes every AsyncTask run on the calling thread, so the data load finishes during setup
        // and idle rather than on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private CalendarActivity open(Intent intent) {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        // Idling runs posted main-thread work, so the pager and empty layout have their final
        // visibility before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return calendar;
    }

    /** The first fixture day (a frame tagged "date kei") of the month on screen. */
    private static View fixtureDay(View view) {
        // A node is tested before its children, so the first match in depth-first order wins; null
        // means no match anywhere in the subtree.
        if (view.getTag() instanceof String && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = fixtureDay(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storedFixturesShowFromTheCurrentMonth() throws Exception {
        ServerSeed.startUpData(context);
        CalendarActivity calendar = open(new Intent());

        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.emptyLayout).getVisibility());
        // More than one page means the adapter covers more than the current month.
        assertTrue(pager.getAdapter().getCount() > 1);
        assertNotNull(fixtureDay(pager));
    }

    @Test
    public void noFixturesShowTheEmptyState() throws Exception {
        // No ServerSeed.startUpData here; only the tcp_port setting is stored before the screen
        // opens.
        DataStore.instance.saveSettings(context, Collections.singletonMap("tcp_port", "" + ServerSeed.closedPort()));
        CalendarActivity calendar = open(new Intent());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.viewPager).getVisibility());
    }

    @Test
    public void tappedDayOpensTheKeyboardOrGoesBackToThePicker() throws Exception {
        ServerSeed.startUpData(context);
        CalendarActivity calendar = open(new Intent());
        View day = fixtureDay(calendar.findViewById(R.id.viewPager));
        // For a tag "date kei", tag[0] is the date and tag[1] the kei, the values the started
        // intent must carry.
        String[] tag = ((String) day.getTag()).split(" ");
        day.performClick();
        Intent keyboard = shadowOf(calendar).getNextStartedActivity();
        assertEquals(KeyboardActivity.class.getName(), keyboard.getComponent().getClassName());
        assertEquals(tag[0], keyboard.getStringExtra("draw_date"));
        assertEquals(tag[1], keyboard.getStringExtra("draw_kei"));
        assertEquals("false", keyboard.getStringExtra("show_calendar"));

        // A second activity with backward "Y" acts as a picker. Its first day is the same as in
        // the first screen because the stored data is unchanged, so the same tag values are
        // expected in the result.
        CalendarActivity picker = open(new Intent().putExtra("backward", "Y"));
        fixtureDay(picker.findViewById(R.id.viewPager)).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(tag[0], shadow.getResultIntent().getStringExtra("draw_date"));
        assertEquals(tag[1], shadow.getResultIntent().getStringExtra("draw_kei"));
        // isFinishing shows the picker closed itself after setting RESULT_OK.
        assertTrue(picker.isFinishing());
    }
}
