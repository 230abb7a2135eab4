/*
 * Drives MainActivity's Home tab under Robolectric from a stored draw. startHome saves a default
 * SystemSetting and a finished draw row, calls ServerSeed for the draw-info service, builds the
 * activity and drains the main looper. The tests read the number, attribute and element images by
 * the drawable resource each was created from. They replay draw_info_updated broadcasts to step
 * through a live draw, capture every media clip the play action opens, and follow the share dialog
 * into the chooser intent. After each test the draw-info services are destroyed so they do not
 * carry into the next one.
 */
package hk.braderix.m6.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.bingo.calc.DataStore;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.MainActivity;
import hk.braderix.m6.activity.ServerSeed;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.db.DrawInfoRow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Runs after every test, pass or fail, so draw-info services set up by startHome do not reach
     * the next test.
     */
    @After
    public void stopDrawInfoService() {
        ServerSeed.destroyDrawInfoServices();
    }

    /**
     * Identifies an image by the resource id its drawable was inflated from, read through the
     * Robolectric shadow. An image set any other way reports no matching resource id, so the
     * assertion fails.
     */
    private static int imageOf(MainActivity activity, int viewId) {
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(MainActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Main showing Home, with draw 26/113 stored as the start-up fetch leaves it. */
    static MainActivity startHome() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh SystemSetting supplies the defaults the assertions rely on, such as the
        // small-to-big number order.
        DataStore.instance.saveSystemSetting(context, new SystemSetting());
        // The seven results of this NORMAL row add up to 145 (11+33+22+19+35+24+1), the value
        // homeShowsTheStoredDraw expects in tv_sum. preDrawAnimal 7 is the year value the
        // attribute icons are worked from.
        DrawInfoRow row = new DrawInfoRow();
        row.setStatus("NORMAL");
        row.setPreDrawDate("26/09/2026");
        row.setPreDrawKei("26/113");
        row.setPreDrawTime("21:15:00");
        row.setPreDrawResult("11,33,22,19,35,24,1");
        row.setPreDrawFiveAttrResult("4,4,3,4,1,2,3");
        row.setPreDrawAnimal("7");
        row.setNextDrawDate("29/09/2026");
        row.setNextDrawKei("26/114");
        row.setNextFirstPrize("$8,000,000");
        DataStore.instance.saveDrawInfo(context, row);

        // Called before the activity is built, so whatever setup() does with the draw-info service
        // finds it in place.
        ServerSeed.bindableDrawInfoService(context);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work posted to the main thread, so views filled after setup are final before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Toolbar toolbar(MainActivity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    /**
     * Compares the play item's icon by source resource: R.drawable.stop while speaking and
     * R.drawable.play once the clips are done.
     */
    private static int playIcon(MainActivity activity) {
        return shadowOf(toolbar(activity).getMenu().findItem(R.id.mi_home_play).getIcon()).getCreatedFromResId();
    }

    private static DataSource clip(Context context, String name) {
        return DataSource.toDataSource(context, Uri.parse("android.resource://hk.braderix.m6/raw/" + name));
    }

    @Test
    public void homeShowsTheStoredDraw() {
        MainActivity activity = startHome();

        // numbers small to big (the stored default), special number last
        assertEquals(R.drawable.o_no_11, imageOf(activity, R.id.iv_number_1));
        assertEquals(R.drawable.o_no_1, imageOf(activity, R.id.iv_number_7));
        // 2026 is a horse year (7): 11 is the monkey (9), 1 the horse; 11 is fire (4)
        assertEquals(R.drawable.o_a_9, imageOf(activity, R.id.iv_attribute_1));
        assertEquals(R.drawable.o_a_7, imageOf(activity, R.id.iv_attribute_7));
        assertEquals(R.drawable.o_wx_4, imageOf(activity, R.id.iv_wuxing_1));
        assertEquals("Sum: 145", textOf(activity, R.id.tv_sum));
        // The summary joins the date, the weekday and the part of 26/113 after the slash.
        // tv_draw_time is expected as 21:30:00 even though the stored preDrawTime is 21:15:00, so
        // it does not echo that field.
        assertEquals("26 Sep 2026 (Saturday) draw 113", textOf(activity, R.id.tv_pre_draw_summary));
        assertEquals("29 Sep 2026 (Tuesday)", textOf(activity, R.id.tv_draw_date));
        assertEquals("26/114", textOf(activity, R.id.tv_kei));
        assertEquals("21:30:00", textOf(activity, R.id.tv_draw_time));
    }

    @Test
    public void drawingShowsCountdownThenBallsAsTheyComeOut() {
        MainActivity activity = startHome();
        // A DRAWING row with an empty result and 120 seconds to go. The test sends
        // draw_info_updated, bound to the app's package, and drains the looper so Home shows the
        // new row.
        DrawInfoRow drawing = new DrawInfoRow();
        drawing.setStatus("DRAWING");
        drawing.setPreDrawDate("29/09/2026");
        drawing.setPreDrawKei("26/114");
        drawing.setPreDrawAnimal("7");
        drawing.setPreDrawResult("");
        drawing.setTime2draw("120");
        DataStore.instance.saveDrawInfo(activity, drawing);
        activity.sendBroadcast(new Intent("draw_info_updated").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // Before any ball is out, the drawing panel is visible and the first prize row is gone.
        // The waiting image is h_awt_02_00 and every ball slot shows o_no_default.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_drawing).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_prizes_1).getVisibility());
        assertEquals(R.drawable.h_awt_02_00, imageOf(activity, R.id.iv_waiting));
        assertEquals(R.drawable.o_no_default, imageOf(activity, R.id.iv_number_1));

        // With two balls out, slots follow draw order rather than size. Slot 1 shows 33, the first
        // drawn, not the smaller 11, and slot 3 stays default because only two numbers exist.
        drawing.setPreDrawResult("33,11");
        drawing.setPreDrawFiveAttrResult("4,4");
        DataStore.instance.saveDrawInfo(activity, drawing);
        activity.sendBroadcast(new Intent("draw_info_updated").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_drawing).getVisibility());
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.iv_drawing)).getDrawable()).isRunning());
        assertEquals(R.drawable.o_no_33, imageOf(activity, R.id.iv_number_1));
        assertEquals(R.drawable.o_no_default, imageOf(activity, R.id.iv_number_3));
    }

    @Test
    public void playSpeaksTheResultClipByClip() {
        // Records every MediaPlayer data source as it is prepared. Each MediaInfo gives a 100 ms
        // duration and no preparation delay, so 17 clips need about 1.7 s, well inside the ten
        // seconds of idle time.
        final List<DataSource> clips = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                clips.add(source);
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        MainActivity activity = startHome();
        // Drops any clips recorded while starting Home, so the count covers only the play action.
        clips.clear();

        // Triggers the toolbar's play item as a tap would. The icon is already stop before any
        // time has passed.
        toolbar(activity).getMenu().performIdentifierAction(R.id.mi_home_play, 0);
        assertEquals(R.drawable.stop, playIcon(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // date, "result", order, six numbers, "special", the special number, "next draw", its date
        assertEquals(17, clips.size());
        // The indexes follow the spoken order: 0 is the year, 5 is the first regular number 11, 12
        // is the special number 1, and 16 is the last clip, the next draw's day 29.
        assertEquals(clip(activity, "yr_2026"), clips.get(0));
        assertEquals(clip(activity, "hao_11"), clips.get(5));
        assertEquals(clip(activity, "hao_1"), clips.get(12));
        assertEquals(clip(activity, "mday_29"), clips.get(16));
        assertEquals(R.drawable.play, playIcon(activity));

        // Home, shown again after another tab, still speaks the result
        activity.findViewById(R.id.tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tab1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clips.clear();
        toolbar(activity).getMenu().performIdentifierAction(R.id.mi_home_play, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(17, clips.size());
    }

    @Test
    public void shareSendsTheEditedResult() {
        MainActivity activity = startHome();

        // The share dialog is pre-filled with the six regular numbers sorted plus the special one.
        // The test then replaces that text to check that the user's edit, not the generated
        // message, is what gets sent.
        toolbar(activity).getMenu().performIdentifierAction(R.id.mi_home_share, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText message = (EditText) dialog.findViewById(R.id.et_message);
        assertTrue(message.getText().toString().contains("11, 19, 22, 24, 33, 35 + 1"));
        message.setText("my text");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The next started activity is the chooser. The ACTION_SEND intent itself is carried in
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("my text", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
