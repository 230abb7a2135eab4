/*
 * Tests KeyboardActivity's bet list and input dialogs against records written straight into
 * DataStore. It reuses KeyboardInputTest's start, idle, tap, openSlot and lookup helpers, so both
 * classes drive the screen the same way. The tests cover marking results after a draw, checking
 * and deleting rows, and loading number intervals from a one-shot local socket server. They also
 * cover switching draws through the calendar's for-result flow and the labels of two input
 * dialogs. Every record saved here uses KeyboardInputTest.DATE; only the kei varies.
 */
package hk.braderix.m6.activity;

import static hk.braderix.m6.activity.KeyboardInputTest.DATE;
import static hk.braderix.m6.activity.KeyboardInputTest.KEI;
import static hk.braderix.m6.activity.KeyboardInputTest.id;
import static hk.braderix.m6.activity.KeyboardInputTest.idle;
import static hk.braderix.m6.activity.KeyboardInputTest.listedRow;
import static hk.braderix.m6.activity.KeyboardInputTest.start;
import static hk.braderix.m6.activity.KeyboardInputTest.tap;
import static hk.braderix.m6.activity.KeyboardInputTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.bingo.calc.BingoMarker;
import app.bingo.calc.DataStore;
import app.bingo.calc.SocketClient;
import hk.braderix.m6.R;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.db.InputRecordRow;

@RunWith(RobolectricTestRunner.class)
public class KeyboardActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds one record for DATE with the given fields. The id lets assertions tell which row
     * survived, and created sets the row's creation time.
     */
    private void save(String id, String kei, String type, String draw, String options, String created) {
        InputRecordRow r = new InputRecordRow();
        r.setId(id);
        r.setDraw_date(DATE);
        r.setDraw_kei(kei);
        r.setDraw_type(type);
        r.setDraw(draw);
        r.setDrawOptions(options);
        r.setCreated_date(created);
        DataStore.instance.saveInputRecordRow(ctx, r);
    }

    /**
     * Returns the resource id the status icon's drawable was created from, so tests compare
     * R.drawable constants instead of bitmaps.
     */
    private static int imageRes(View row) {
        return shadowOf(((ImageView) row.findViewById(id("iv_status"))).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void finishedDrawMarksTheBetsWonOrLostAndTheListShowsHits() {
        save("lost", KEI, "2", "<1><2>", "2", "2024/03/05 10:00:00");
        save("won", KEI, "K", "<3><14><20>", "1,2", "2024/03/05 10:01:00");
        // Both records belong to KEI. Of their numbers, 3 and 14 appear in the drawn list given to
        // markBingo, while 20, 1 and 2 do not.
        BingoMarker.markBingo(ctx, KEI, "3,14,25,31,42,49,7", "2");

        KeyboardActivity activity = start(DATE, KEI);
        // "won", saved with the later creation time, is expected at position 0, above "lost".
        View won = listedRow(activity, 0);
        View lost = listedRow(activity, 1);
        assertEquals(R.drawable.ic_record_won, imageRes(won));
        // Two of the three chosen numbers (3 and 14) are drawn, giving 2/3. Of the three pairs
        // those numbers form, only 3 with 14 is fully drawn, giving 1/3.
        assertEquals("2/3 numbers", text(won.findViewById(id("tv_default_prize_msg1"))));
        assertEquals("1/3 combos", text(won.findViewById(id("tv_default_prize_msg2"))));
        assertEquals(R.drawable.ic_record_lost, imageRes(lost));
        // Neither 1 nor 2 is drawn, so the row shows the lost icon and its first message gives
        // only the bet count.
        assertEquals("1 bets", text(lost.findViewById(id("tv_default_prize_msg1"))));
    }

    @Test
    public void tappedRowsAreCheckedAndDeletedAfterConfirming() {
        save("a", KEI, "K", "<1>", "1", "2024/03/05 10:00:00");
        save("b", KEI, "K", "<2>", "1", "2024/03/05 10:01:00");
        save("c", KEI, "K", "<3>", "1", "2024/03/05 10:02:00");
        KeyboardActivity activity = start(DATE, KEI);
        ListView list = (ListView) activity.findViewById(R.id.keyboard_list);
        // Position 1 is tapped twice, so it ends unchecked while positions 0 and 2 stay checked;
        // the id argument simply repeats the position.
        for (int position : new int[]{0, 1, 2, 1}) {
            list.performItemClick(null, position, position);
        }
        assertTrue(((CheckBox) listedRow(activity, 2).findViewById(id("cb_record"))).isChecked());
        assertFalse(((CheckBox) listedRow(activity, 1).findViewById(id("cb_record"))).isChecked());

        // Deleting takes two steps: the menu item opens a confirm dialog, and only its positive
        // button removes the checked rows. Idling after each step lets the dialog appear and the
        // reload run.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<InputRecordRow> left = DataStore.instance.getInputRecordRowList(ctx, KEI);
        // "b" sits in the middle whichever way the list is sorted, so it is the only survivor, and
        // the adapter shows the reloaded single row.
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).getId());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void fetchedIntervalsShowOnTheInputs() throws Exception {
        final AtomicReference<String> request = new AtomicReference<>();
        // Port 0 picks a free port on loopback; a single accept serves exactly one connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread answer = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    // Only the first request line is kept, for the assertion made after join.
                    request.set(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                    StringBuilder json = new StringBuilder("{\"draw_number_interval\":[");
                    // served in reverse number order
                    for (int n = 49; n >= 1; n--) {
                        // Number n gets interval_exc_special 2n and interval_inc_special n, so 49
                        // gives 98 and 49. The last entry, n == 1, closes the array and the object
                        // instead of adding a comma.
                        json.append("{\"number\":").append(n).append(",\"interval_exc_special\":").append(2 * n)
                                .append(",\"interval_inc_special\":").append(n).append(n > 1 ? "}," : "}]}");
                    }
                    PrintWriter out = new PrintWriter(s.getOutputStream());
                    out.println(json);
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        answer.start();
        KeyboardActivity activity = start(DATE, KEI);
        // syncIntervals must report success. join then waits for the server thread, so request is
        // set before it is read.
        assertTrue(activity.syncIntervals(new SocketClient("127.0.0.1", server.getLocalPort())));
        answer.join();
        server.close();
        assertEquals("DNI", request.get());

        Dialog input = KeyboardInputTest.openSlot(activity, 0);
        // By default the labels show the interval that excludes the special number: 1 shows 2 and
        // 49 shows 98. The data was served in reverse order, so matching values show labels are
        // matched by number, not by position.
        assertEquals("2", text(input.findViewById(id("lbl_1"))));
        assertEquals("98", text(input.findViewById(id("lbl_49"))));
        // Ticking the include-special box switches the labels to the other field, so 49 shows 49.
        tap(input, "checkBox_include_special");
        assertEquals("49", text(input.findViewById(id("lbl_49"))));
    }

    @Test
    public void drawIsTheComingOneUntilAnotherIsPickedInTheCalendar() {
        DrawInfoRow info = new DrawInfoRow();
        info.setNextDrawDate("07/03/2024");
        info.setNextDrawKei("24/026");
        // The saved draw info names a coming kei that differs from KEI, so the record saved for
        // KEI must not be listed until KEI is picked.
        DataStore.instance.saveInitDrawInfoRow(ctx, info);
        save("old", KEI, "K", "<1>", "1", "2024/03/05 10:00:00");

        // With no extras the screen falls back to the coming draw from the saved draw info, and
        // the list starts empty.
        KeyboardActivity activity = start(null, null);
        ListView list = (ListView) activity.findViewById(R.id.keyboard_list);
        assertTrue(text(activity.findViewById(R.id.keyboard_header)).contains("24/026"));
        assertEquals(0, list.getAdapter().getCount());

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_calendar);
        // The calendar is started for a result with backward "true". receiveResult then feeds DATE
        // and KEI back as if the calendar had returned them.
        ShadowActivity.IntentForResult picking = shadow.getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), picking.intent.getComponent().getClassName());
        assertEquals("true", picking.intent.getStringExtra("backward"));
        shadow.receiveResult(picking.intent, Activity.RESULT_OK,
                new Intent().putExtra("draw_date", DATE).putExtra("draw_kei", KEI));
        assertTrue(text(activity.findViewById(R.id.keyboard_header)).contains(KEI));
        // After the result the header and list switch to KEI, so the one stored record appears.
        assertEquals(1, list.getAdapter().getCount());

        // opened from a calendar day: no way back into the calendar
        Intent fromCalendar = new Intent(ctx, KeyboardActivity.class).putExtra("draw_date", DATE)
                .putExtra("draw_kei", KEI).putExtra("show_calendar", "false");
        KeyboardActivity dayScreen = org.robolectric.Robolectric.buildActivity(KeyboardActivity.class, fromCalendar).setup().get();
        idle();
        Toolbar toolbar = (Toolbar) dayScreen.findViewById(R.id.toolbar);
        // With show_calendar "false" the calendar menu item still exists but is not visible.
        assertFalse(toolbar.getMenu().findItem(R.id.action_calendar).isVisible());
    }

    @Test
    public void inputTabsDoWhatTheirIconsShowAndTianDiLabelsNameTheirFields() {
        KeyboardActivity activity = start(DATE, KEI);
        Dialog k = KeyboardInputTest.openSlot(activity, 0);
        // On slot 0, tapping 1, switching to the second tab and tapping 2 must show "1X2" and give
        // the second tab the home_swipe_separate icon.
        tap(k, "img_1", "tab_btn_2", "img_2");
        ImageView secondTab = (ImageView) k.findViewById(id("tab_btn_2")).findViewById(id("img_icon"));
        assertEquals(R.drawable.home_swipe_separate, shadowOf(secondTab.getDrawable()).getCreatedFromResId());
        assertEquals("1X2", text(k.findViewById(id("txt_number_str"))));
        tap(k, "btn_input_dialog_close");

        // Slot 3 opens after the first input is closed. A single tap on 1 fills only tiantext, so
        // ditext holds just its label and colon.
        Dialog td = KeyboardInputTest.openSlot(activity, 3);
        tap(td, "img_1");
        assertEquals(activity.getString(R.string.keyboard_table_tian) + ":1", text(td.findViewById(id("tiantext"))));
        assertEquals(activity.getString(R.string.keyboard_table_di) + ":", text(td.findViewById(id("ditext"))));
    }
}
