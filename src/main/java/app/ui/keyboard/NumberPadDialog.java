/*
 * Runs a dialog keypad for entering three-digit numbers from 000 to 999, builds them into the
 * inherited draw string as tokens such as "<123><045>", and saves the result as an input record.
 * Digit taps and the clear, random, enter, submit and back actions change the draw and move
 * numbers between the used and available lists, then call refreshDisplay and refreshAmount. Those
 * two methods rebuild the zero-padded number list on screen and recount the selected stars from
 * the draw. show must run first, because it inflates the layout, binds the buttons and creates the
 * number lists and maps the other methods read. submitBet checks the draw and the star selection,
 * sorts the numbers within each "<X>"-separated group, stores a record through DataStore and
 * resets all state when the save succeeds.
 */
package app.ui.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bingo.calc.DataStore;
import app.bingo.calc.DrawNumberUtils;
import app.bingo.calc.ListUtils;
import app.bingo.calc.TemplateUtils;

import app.util.DialogHelper;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.KeyboardActivity;
import hk.braderix.m6.db.InputRecordRow;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * The number lists and star maps stay null until show calls initNumbers and initMaps.
 */
public class NumberPadDialog extends BaseDrawDialog {
    private TextView submitButton;
    /**
     * The tag of each entry is its index, which onActionClick maps to clear, random, enter, submit
     * and back in that order.
     */
    private ImageView[] actionButtons = new ImageView[5];
    /**
     * The tag of each button is its digit, which onDigitClick appends to the typed input.
     */
    private ImageView[] digitButtons = new ImageView[10];
    private TextView numbersView;
    private ScrollView scrollView;
    private TextView amountView;
    private TextView inputView;
    /**
     * Filled by initNumbers so that the two lists together hold the strings 000 to 999; markUsed
     * and releaseNumber move a string between them while holding the lock on usedNumbers.
     */
    private LinkedList<String> usedNumbers;
    private LinkedList<String> availableNumbers;
    /**
     * Holds the star keys whose count from countStarsB is non-zero; submitBet refuses to save
     * while it is empty.
     */
    private Map<String, String> selectedStars;
    /**
     * Passed to countStarsB; initMaps gives only ONE_STAR an entry, with an empty string value.
     */
    private Map<String, String> starPrices;

    public NumberPadDialog(KeyboardActivity activity, View showButton, String drawDate, String drawKei) {
        super(activity, showButton, drawDate, drawKei);
    }

    /**
     * Takes the head on every pass because releaseNumber removes it from usedNumbers, so the list
     * shrinks by one each time and the loop ends once every number is back in availableNumbers.
     */
    private void releaseAll() {
        while (!this.usedNumbers.isEmpty()) {
            releaseNumber(this.usedNumbers.get(0));
        }
    }

    private void submitBet() {
        int i;
        // A draw that is empty or holds only one separator token contains no numbers, so it is
        // rejected with the empty-input message.
        if (StringUtils.isEmpty(this.draw) || this.draw.equals("<X>")) {
            showMessage(this.activity, this.activity.getString(R.string.keyboard_error_msg_empty_input));
        } else if (this.selectedStars.isEmpty()) {
            showMessage(this.activity, this.activity.getString(R.string.keyboard_error_msg_empty_input));
        } else {
            int index;
            // A trailing separator would leave an empty last group after the split below.
            if (this.draw.endsWith("<X>")) {
                index = this.draw.lastIndexOf("<X>");
                this.draw = this.draw.substring(0, index);
            }
            // Turn "<a><b><X><c>" into groups "a,b" and "c" so each group can be sorted
            this.draw = this.draw.replaceAll("<X>", "X");
            this.draw = this.draw.replaceAll("><", ",");
            this.draw = this.draw.replaceAll("<", "");
            this.draw = this.draw.replaceAll(">", "");
            // Example: "<123><045><X><007>" becomes "123,045X007" and splits into "123,045" and
            // "007"; each group goes through sortStrings and is rebuilt as "<..><..>", with "<X>"
            // between the groups.
            String[] _draws = this.draw.split("X");
            this.draw = "";
            for (i = 0; i < _draws.length; i++) {
                this.draw += ("<" + DrawNumberUtils.sortStrings(_draws[i]).replaceAll(",", "><") + ">");
                if (i < _draws.length - 1) {
                    this.draw += "<X>";
                }
            }
            Date now = Calendar.getInstance().getTime();
            InputRecordRow inputRecordRow = new InputRecordRow();
            // The record takes the inherited draw date and kei, a fixed "T3" type and the
            // normalised draw.
            inputRecordRow.setId(newId());
            inputRecordRow.setCreated_date(this.dateFormat.format(now));
            inputRecordRow.setDraw_date(this.drawDate);
            inputRecordRow.setDraw_kei(this.drawKei);
            inputRecordRow.setDraw_type("T3");
            inputRecordRow.setDraw(this.draw);
            // Lists every star that has a non-null value in selectedStars, in the fixed order one,
            // two, three, four, separated by commas; the trailing comma is trimmed, so one star
            // gives just its key and no star gives an empty string.
            String options = "";
            if (this.selectedStars.get(InputRecordRow.ONE_STAR) != null) {
                options = InputRecordRow.ONE_STAR + ",";
            }
            if (this.selectedStars.get(InputRecordRow.TWO_STAR) != null) {
                options = options + InputRecordRow.TWO_STAR + ",";
            }
            if (this.selectedStars.get(InputRecordRow.THREE_STAR) != null) {
                options = options + InputRecordRow.THREE_STAR + ",";
            }
            if (this.selectedStars.get(InputRecordRow.FOUR_STAR) != null) {
                options = options + InputRecordRow.FOUR_STAR + ",";
            }
            if (options.endsWith(",")) {
                options = options.substring(0, options.length() - 1);
            }
            inputRecordRow.setDrawOptions(options);
            // On success all input is cleared and every used number goes back to the pool; on
            // failure the draw keeps its sorted form and the numbers stay used, so the user can
            // retry.
            if (DataStore.instance.saveInputRecordRow(this.activity.getApplicationContext(), inputRecordRow)) {
                showToast(this.activity.getString(R.string.msg_save_success));
                this.draw = "";
                this.inputView.setText("");
                this.selectedStars.clear();
                releaseAll();
                refreshDisplay();
                refreshAmount();
                return;
            }
            showMessage(this.activity, this.activity.getString(R.string.msg_save_failed));
        }
    }

    /**
     * Must run after setContentView, since it looks the buttons up in the dialog's layout.
     */
    private void bindViews() {
        int i;
        this.digitButtons[0] = (ImageView) this.dialog.findViewById(R.id.pad_digit_0);
        this.digitButtons[1] = (ImageView) this.dialog.findViewById(R.id.pad_digit_1);
        this.digitButtons[2] = (ImageView) this.dialog.findViewById(R.id.pad_digit_2);
        this.digitButtons[3] = (ImageView) this.dialog.findViewById(R.id.pad_digit_3);
        this.digitButtons[4] = (ImageView) this.dialog.findViewById(R.id.pad_digit_4);
        this.digitButtons[5] = (ImageView) this.dialog.findViewById(R.id.pad_digit_5);
        this.digitButtons[6] = (ImageView) this.dialog.findViewById(R.id.pad_digit_6);
        this.digitButtons[7] = (ImageView) this.dialog.findViewById(R.id.pad_digit_7);
        this.digitButtons[8] = (ImageView) this.dialog.findViewById(R.id.pad_digit_8);
        this.digitButtons[9] = (ImageView) this.dialog.findViewById(R.id.pad_digit_9);
        for (i = 0; i < this.digitButtons.length; i++) {
            this.digitButtons[i].setTag(Integer.valueOf(i));
            this.digitButtons[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NumberPadDialog.this.onDigitClick(v);
                }
            });
        }
        this.actionButtons[0] = (ImageView) this.dialog.findViewById(R.id.pad_action_clear);
        this.actionButtons[1] = (ImageView) this.dialog.findViewById(R.id.pad_action_random);
        this.actionButtons[2] = (ImageView) this.dialog.findViewById(R.id.pad_action_enter);
        this.actionButtons[3] = (ImageView) this.dialog.findViewById(R.id.pad_action_submit);
        this.actionButtons[4] = (ImageView) this.dialog.findViewById(R.id.pad_action_back);
        for (i = 0; i < this.actionButtons.length; i++) {
            this.actionButtons[i].setTag(Integer.valueOf(i));
            this.actionButtons[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NumberPadDialog.this.onActionClick(v);
                }
            });
        }
    }

    private void initMaps() {
        this.selectedStars = new HashMap();
        this.starPrices = new HashMap();
        this.starPrices.put(InputRecordRow.ONE_STAR, "");
    }

    /**
     * Rebuilds the whole text from the draw instead of appending to it, so the display stays
     * correct after deletions and clears.
     */
    private void refreshDisplay() {
        StringBuilder builder = new StringBuilder("");
        if (StringUtils.isNotBlank(this.draw)) {
            int i;
            int j;
            // The regex strips '<', '>' and '|'; for example "<123><X><45>" yields the groups
            // "123" and "45".
            String _draw = this.draw.replaceAll("<X>", "X").replaceAll("><", ",").replaceAll("[<|>]", "");
            String[] _draws = _draw.split("X");
            boolean first = true;
            for (i = 0; i < _draws.length; i++) {
                List<String> elements = ListUtils.splitList(_draws[i]);
                // Pad every number to three digits
                for (j = 0; j < elements.size(); j++) {
                    String e = elements.get(j);
                    // Example: "45" becomes "045" and "7" becomes "007"; three-digit values are
                    // left unchanged.
                    if (e.length() == 2) {
                        elements.set(j, "0" + e);
                    } else if (e.length() == 1) {
                        elements.set(j, "00" + e);
                    }
                }
                // Groups after the first are prefixed with X, so the groups "123" and "045" show
                // as "123X045".
                if (first) {
                    builder.append(ListUtils.joinList(elements));
                    first = false;
                } else {
                    builder.append("X" + ListUtils.joinList(elements));
                }
            }
        }
        this.numbersView.setText(builder.toString());
        // Posted so the scroll runs after the new text is laid out. View.FOCUS_DOWN keeps the
        // latest numbers in view.
        this.scrollView.post(new Runnable() {
            public void run() {
                NumberPadDialog.this.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * The template is shown with 0 first, so the amount reads zero whenever no one-star count
     * comes back.
     */
    private void refreshAmount() {
        String amount = this.activity.getString(R.string.keyboard_t3w_star_1);
        this.amountView.setText(TemplateUtils.replacePlaceholder(amount, "0"));
        String[] _draws = parseNumbers(this.draw);
        // A draw that parseNumbers rejects drops the one-star selection, which leaves submitBet
        // with nothing to save.
        if (_draws == null) {
            this.selectedStars.remove(InputRecordRow.ONE_STAR);
        } else if (_draws != null) {
            Iterator<String> iterator;
            String key;
            // Each returned star key with a zero count is removed from selectedStars, and every
            // other key is stored with its value from starPrices; because starPrices holds only
            // ONE_STAR, any other key is stored with a null value.
            Map<String, Long> calResponse = this.statCounter.countStarsB(this.starPrices, this.draw);
            for (iterator = calResponse.keySet().iterator(); iterator.hasNext(); ) {
                key = iterator.next();
                if (calResponse.get(key).longValue() == 0) {
                    this.selectedStars.remove(key);
                } else {
                    this.selectedStars.put(key, this.starPrices.get(key));
                }
            }
            // Example: a one-star count of 3 puts "3" into the amount template.
            Long one_price = calResponse.get(InputRecordRow.ONE_STAR);
            if (one_price != null) {
                String tmp = TemplateUtils.replacePlaceholder(amount, one_price + "");
                this.amountView.setText(tmp);
            }
        }
    }

    private void markUsed(String n) {
        synchronized (this.usedNumbers) {
            this.availableNumbers.remove(n);
            this.usedNumbers.add(n);
        }
    }

    /**
     * Back first removes one typed digit; only when the input field is blank does it drop the last
     * whole token from the draw and refresh the display and amount.
     */
    private void deleteLast() {
        String draw_input = this.inputView.getText().toString();
        if (StringUtils.isNotBlank(draw_input)) {
            this.inputView.setText(draw_input.substring(0, draw_input.length() - 1));
        } else {
            if (!StringUtils.isEmpty(this.draw)) {
                // index1 marks the start of the last token. Example: "<123><045>" gives index1 5,
                // n "045" and a remaining draw of "<123>"; a lone "<123>" gives index1 0 and an
                // empty draw.
                int index1 = this.draw.lastIndexOf("<");
                if (index1 == 0) {
                    int index2 = this.draw.lastIndexOf(">");
                    String n = this.draw.substring(index1 + 1, index2);
                    // A separator token is not a number, so there is nothing to return to the
                    // pool.
                    if (!"X".equals(n)) {
                        releaseNumber(n);
                    }
                    this.draw = "";
                } else if (index1 > 0) {
                    int last = this.draw.length() - 1;
                    // Reads up to the last character, so the last token is taken to end with '>'.
                    String n = this.draw.substring(index1 + 1, last);
                    if (!"X".equals(n)) {
                        releaseNumber(n);
                    }
                    this.draw = this.draw.substring(0, index1);
                } else {
                    // The draw has no '<', so it holds no token and is cleared.
                    this.draw = "";
                }
            }
            refreshDisplay();
            refreshAmount();
        }
    }

    private void initNumbers() {
        this.usedNumbers = new LinkedList();
        this.availableNumbers = new LinkedList();
        this.draw = "";
        // Zero-pads each value to three digits, for example 7 to "007" and 42 to "042", leaving
        // availableNumbers in ascending order.
        for (int i = 0; i < 1000; i++) {
            if (i < 10) {
                this.availableNumbers.add("00" + i);
            } else if (i < 100) {
                this.availableNumbers.add("0" + i);
            } else {
                this.availableNumbers.add(i + "");
            }
        }
    }

    /**
     * The prompt appears only when there is a draw or typed digits to clear; the negative listener
     * does nothing, so cancelling keeps everything.
     */
    private void confirmClear() {
        DialogInterface.OnClickListener pos = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NumberPadDialog.this.draw = "";
                NumberPadDialog.this.inputView.setText("");
                NumberPadDialog.this.releaseAll();
                NumberPadDialog.this.refreshDisplay();
                NumberPadDialog.this.refreshAmount();
            }
        };
        DialogInterface.OnClickListener neg = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        String draw_input = this.inputView.getText().toString();
        if (StringUtils.isNotBlank(this.draw) || StringUtils.isNotBlank(draw_input)) {
            DialogHelper.showDefaultDialog(this.activity, "", this.activity.getString(R.string.keyboard_sure_clear_input), null, null, pos, neg, null);
        }
    }

    private void onActionClick(View v) {
        // The tag was set by bindViews from the button's position in actionButtons; any other
        // value is ignored.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                confirmClear();
                return;
            case 1:
                pickRandom();
                return;
            case 2:
                addTypedNumber();
                return;
            case 3:
                submitBet();
                return;
            case 4:
                deleteLast();
                return;
            default:
                return;
        }
    }

    private void onDigitClick(View v) {
        String draw_input = this.inputView.getText().toString();
        // Digits are accepted only while fewer than three are typed, and the third one adds the
        // number at once. Example: tapping 0, 4 and 5 appends "<045>" to the draw.
        if (draw_input.length() < 3) {
            draw_input = draw_input + ((Integer) v.getTag()).intValue();
            this.inputView.setText(draw_input);
            if (draw_input.length() >= 3) {
                // On a duplicate the three digits stay in the input field, and further digit taps
                // are ignored until back removes one.
                if (this.usedNumbers.contains(draw_input)) {
                    showMessage(this.activity, TemplateUtils.replacePlaceholder(this.activity.getString(R.string.keyboard_error_msg_number_existed), draw_input));
                    return;
                }
                markUsed(draw_input);
                this.draw += ("<" + draw_input + ">");
                this.inputView.setText("");
                refreshDisplay();
                refreshAmount();
            }
        }
    }

    /**
     * Lets a one- or two-digit entry be added without typing leading zeros: "7" becomes "007" and
     * "42" becomes "042".
     */
    private void addTypedNumber() {
        String draw_input = this.inputView.getText().toString();
        if (!StringUtils.isBlank(draw_input)) {
            if (draw_input.length() == 1) {
                draw_input = "00" + draw_input;
            } else if (draw_input.length() == 2) {
                draw_input = "0" + draw_input;
            }
            if (this.usedNumbers.contains(draw_input)) {
                showMessage(this.activity, TemplateUtils.replacePlaceholder(this.activity.getString(R.string.keyboard_error_msg_number_existed), draw_input));
                return;
            }
            markUsed(draw_input);
            this.draw += ("<" + draw_input + ">");
            this.inputView.setText("");
            refreshDisplay();
            refreshAmount();
        }
    }

    private void pickRandom() {
        // Picks uniformly by index from availableNumbers, so the chosen number is not one already
        // marked used; each call builds a new Random seeded with the current time in milliseconds.
        // With no numbers left it only clears the input and refreshes.
        if (!this.availableNumbers.isEmpty()) {
            long seed = Calendar.getInstance().getTimeInMillis();
            int ran = new Random(seed).nextInt(this.availableNumbers.size());
            String draw_input = this.availableNumbers.get(ran);
            markUsed(draw_input);
            this.draw += ("<" + draw_input + ">");
        }
        this.inputView.setText("");
        refreshDisplay();
        refreshAmount();
    }

    /**
     * Appends to the end of availableNumbers, so after releases the list is no longer in ascending
     * order; pickRandom uses only an index, so the order does not matter there.
     */
    private void releaseNumber(String n) {
        synchronized (this.usedNumbers) {
            this.usedNumbers.remove(n);
            this.availableNumbers.add(n);
        }
    }

    /**
     * The order matters: setContentView must come before any findViewById, and initNumbers and
     * initMaps must come before refreshDisplay and refreshAmount, which read the draw, the number
     * lists and the maps.
     */
    public void show() {
        this.dialog = new Dialog(this.activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_number_pad);
        this.submitButton = (TextView) this.dialog.findViewById(R.id.pad_submit_text);
        this.numbersView = (TextView) this.dialog.findViewById(R.id.pad_numbers_text);
        this.scrollView = (ScrollView) this.dialog.findViewById(R.id.pad_scroll);
        this.amountView = (TextView) this.dialog.findViewById(R.id.pad_amount_text);
        this.inputView = (TextView) this.dialog.findViewById(R.id.pad_input_text);
        this.inputView.setText("");
        // The submit text and the submit action button both lead to submitBet.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NumberPadDialog.this.submitBet();
            }
        });
        setupDismissListener();
        setupCloseButton();
        bindViews();
        initNumbers();
        initMaps();
        refreshDisplay();
        refreshAmount();
        this.dialog.show();
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = this.dialog.getWindow();
        params.copyFrom(window.getAttributes());
        // Full screen width, height fitted to content. Copying the current attributes first keeps
        // all other window settings.
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
