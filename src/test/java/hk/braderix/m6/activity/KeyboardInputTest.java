/*
 * Runs one test per entry of inputs, each on a fresh KeyboardActivity for the fixed DATE and KEI.
 * The constructor splits the tap string so the test can first tap only its last name, the submit,
 * to see the refusal, and then replay the whole sequence to save a bet. The static helpers start,
 * idle, id, openSlot, tap, listedRow and text are also used by KeyboardActivityTest, so changing
 * them affects both classes.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bingo.calc.DataStore;
import app.bingo.calc.util.ResourceLookup;
import hk.braderix.m6.R;
import hk.braderix.m6.db.InputRecordRow;

/**
 * Each of the eight bottom-sheet slots opens its input. A submit with nothing entered is refused;
 * taps on the input's own views then make a bet, submit saves it for the screen's draw, and closing
 * the input lists it with its bet count.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KeyboardInputTest {
    static final String DATE = "05/03/2024";
    static final String KEI = "24/025";

    /**
     * The name pattern "{0}" labels each run with its type, such as "K" or "PT".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> inputs() {
        // Each row must keep the constructor's seven-argument order, and the slot is also the tag
        // that openSlot searches for in the sheet.
        return Arrays.asList(new Object[][]{
                // type, slot, taps (last one submits), saved options, count view, count text, refusal
                {"K", 0, "img_1 img_2 img_3 checkbox_twostar btn_confirm", "2",
                        "tv_default_prize_msg2", "3 combos", R.string.inputdialog_err_no_input},
                {"2", 1, "img_5 lbl_6 img_7 random_pick", "2",
                        "tv_default_prize_msg1", "3 bets", R.string.message_warning_no_draw},
                {"3", 2, "img_1 img_2 img_3 img_4 three_star_checkbox submit_number_text", "3",
                        "tv_default_prize_msg2", "4 bets", R.string.please_select_some_numbers},
                {"TD", 3, "img_1 diTabLayout img_2 img_3 twoStarCheckBox dialogConfirmTextView", "2",
                        "tv_default_prize_msg1", "2 combos", R.string.keyboard_draw_input_def_required},
                {"PT", 4, "img_10 img_49 chkboxPinMa chkboxTeMa btnSubmitDialog", "P,T",
                        "tv_default_prize_msg2", "2 bets", R.string.keyboardMsgCombinationRequired},
                {"X", 5, "img_1 img_12 img_3 chkboxTeMa btnSubmitDialog", "T",
                        "tv_default_prize_msg2", "3 bets", R.string.keyboardMsgCombinationRequired},
                {"T", 6, "button_1 button_2 button_x button_4 submitButton", "1",
                        "tv_prize_msg", "2 numbers", R.string.msg_input_number},
                {"T3", 7, "pad_digit_1 pad_digit_2 pad_digit_3 pad_digit_4 pad_action_enter pad_submit_text", "1",
                        "tv_prize_msg", "2 numbers", R.string.keyboard_error_msg_empty_input},
        });
    }

    private final String type;
    private final int slot;
    private final String[] taps;
    private final String options;
    private final String countView;
    private final String countText;
    private final int refusal;

    public KeyboardInputTest(String type, int slot, String taps, String options, String countView,
                             String countText, int refusal) {
        this.type = type;
        this.slot = slot;
        // Split on single spaces into one view name per tap, with the submit as the last name.
        this.taps = taps.split(" ");
        this.options = options;
        this.countView = countView;
        this.countText = countText;
        this.refusal = refusal;
    }

    static KeyboardActivity start(String date, String kei) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardActivity.class);
        // Extras are set only when kei is given, so start(null, null) opens without a draw, and a
        // date passed without a kei is ignored.
        if (kei != null) {
            intent.putExtra("draw_date", date);
            intent.putExtra("draw_kei", kei);
        }
        KeyboardActivity activity = Robolectric.buildActivity(KeyboardActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int id(String name) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Looks the id up by resource name. A result of 0 means no such view id, and the assertion
        // fails with the name as its message rather than leaving a later null view.
        int id = ResourceLookup.getViewId(ctx, name);
        assertTrue(name, id != 0);
        return id;
    }

    /** Shows the sheet and taps the cell the adapter tagged with the slot. */
    static Dialog openSlot(KeyboardActivity activity, int slot) {
        activity.findViewById(R.id.keyboard_add).performClick();
        RecyclerView sheet = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The sheet is measured and laid out at exactly 1080 wide and up to 1920 tall so the
        // RecyclerView creates its cells before findViewWithTag searches them.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        // slot is autoboxed to an Integer, so the cell's tag must equal that Integer.
        View cell = sheet.findViewWithTag(slot);
        assertNotNull("slot " + slot, cell);
        cell.performClick();
        idle();
        // Returns the last dialog created, which is the input the cell just opened.
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog dialog, String... names) {
        for (String name : names) {
            // Idling after each tap lets work posted by one tap finish before the next tap.
            dialog.findViewById(id(name)).performClick();
            idle();
        }
    }

    static View listedRow(KeyboardActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.keyboard_list);
        // Asks the adapter for a fresh row view with no convertView, so the row reflects current
        // data without the ListView being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void refusesAnEmptyInputThenSavesAndListsTheBet() {
        KeyboardActivity activity = start(DATE, KEI);
        Dialog input = openSlot(activity, slot);
        // Tapping only the last name submits with nothing entered. The screen must answer with a
        // message dialog whose bodyText is the refusal string, and nothing may be stored.
        tap(input, taps[taps.length - 1]);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(refusal), text(message.findViewById(R.id.bodyText)));
        assertTrue(DataStore.instance.getInputRecordRowList(activity, KEI).isEmpty());
        // Dismissing the message leaves the input, still open, to receive the following taps.
        message.dismiss();

        // Replays every tap including the submit. For "K" on slot 0, numbers 1, 2 and 3 with
        // checkbox_twostar save options "2", and the list later shows "3 combos".
        tap(input, taps);
        List<InputRecordRow> saved = DataStore.instance.getInputRecordRowList(activity, KEI);
        assertEquals(1, saved.size());
        assertEquals(type, saved.get(0).getDraw_type());
        assertEquals(options, saved.get(0).getDrawOptions());
        assertEquals(DATE, saved.get(0).getDraw_date());

        // closing the input reloads the screen's list
        tap(input, "btn_input_dialog_close");
        ListView list = (ListView) activity.findViewById(R.id.keyboard_list);
        assertEquals(1, list.getAdapter().getCount());
        // Each case names its own count view because the input types report their count in
        // different fields.
        assertEquals(countText, text(listedRow(activity, 0).findViewById(id(countView))));
    }
}
