/*
 * Shows a dialog where the user taps numbers from a grid of slotCount image views, records them as
 * a marked-up draw string such as "<3><7>", ticks pin and te options, and saves the result as an
 * InputRecordRow. showDialog inflates the layout and runs the init methods before the refresh
 * methods, because the init methods create the lists, map and checkboxes that the refresh methods
 * read. Each user action (number tap, clear, random pick, remove last, option tick) updates draw
 * and the selectedSlots/freeSlots pair. It then calls refreshSlotImages, refreshResultText and
 * refreshCounts to bring the images, result text and checkboxes back in line with draw.
 * submitRecord normalises draw, writes the row through DataStore and clears all state.
 */
package app.ui.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.DrawNumberUtils;
import app.bingo.calc.ListUtils;
import app.bingo.calc.TemplateUtils;

import app.util.DialogHelper;
import app.bingo.calc.util.ResourceLookup;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.KeyboardActivity;
import hk.braderix.m6.db.InputRecordRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog for custom number input
 */
public class ZodiacInputDialog extends BaseDrawDialog {
    /**
     * Number views in order, so the view for number n sits at index n - 1; filled by
     * initSlotViews.
     */
    private LinkedList<ImageView> slotViews;
    /**
     * 選中號碼
     */
    private LinkedList<Integer> selectedSlots;
    /**
     * 未選中號碼
     */
    private LinkedList<Integer> freeSlots;
    /**
     * Pin and te option checkboxes; after each click their checked state is rewritten from
     * drawOptions by syncOptionBoxes.
     */
    private CheckBox pinCheckBox, teCheckBox;

    private TextView submitButton;

    /**
     * draw options
     */
    private Map<String, String> drawOptions;
    /**
     * default option value
     */
    private Map<String, String> defaultOptions;
    /**
     * Shows the labels from items for the chosen numbers; refreshResultText keeps it up to date.
     */
    private TextView resultText;

    /**
     * resultScroll is scrolled to the bottom after each result refresh, and slotScroll to the top
     * after a reset.
     */
    private ScrollView resultScroll, slotScroll;

    /**
     * 所有號碼
     */
    protected List<String> items;
    /**
     * The three action buttons, indexed 0 clear, 1 random pick, 2 remove last; entries at the same
     * index in the arrays below belong to the same button.
     */
    private FrameLayout[] slotLayouts;
    private TextView[] slotLabels;
    private ImageView[] slotIcons, slotBadges;

    /**
     * Icons and label strings for the three action buttons, in the same index order as
     * slotLayouts.
     */
    private int[] slotIconIds, slotLabelIds;

    /**
     * What the zodiac (X) input and the pin/te (PT) input built on it differ in: the number of
     * img_n views, the drawable prefix, the saved draw type and the layouts.
     */
    protected int slotCount = 12;
    protected String imagePrefix = "o_a_";
    protected String drawType = "X";
    protected int layoutId = R.layout.dialog_draw_input_random2;
    protected int layoutIdKitkat = R.layout.dialog_draw_input_random2_kitkat;

    /**
     * Loads the number labels once; the label for number n is items.get(n - 1), so the resource
     * list needs at least slotCount entries for refreshResultText to find every label.
     */
    public ZodiacInputDialog(final KeyboardActivity activity_, View clickedParent_, String drawDate_, String drawKei_) {
        super(activity_, clickedParent_, drawDate_, drawKei_);
        items = ListUtils.splitList(activity_.getString(R.string.keyboardDrawType2c));
    }

    /**
     * 取消選中goal
     *
     * @param goal_
     */
    private void deselectSlot(Integer goal_) {
        // Moves the number from selected to free under one lock on selectedSlots, so code
        // synchronizing on the same list finds it in only one of the two.
        synchronized (selectedSlots) {
            selectedSlots.remove(goal_);
            freeSlots.add(goal_);
        }
    }

    /**
     * 重新係前面
     */
    private void resetSlots() {
        // Deselects from the front until the list is empty, returning every number to freeSlots;
        // draw is not touched here, so callers clear it themselves.
        while (!selectedSlots.isEmpty()) {
            Integer goal = selectedSlots.get(0);
            deselectSlot(goal);
        }
        refreshSlotImages();
        // post defers the scroll until the view has been laid out with the reset images.
        slotScroll.post(new Runnable() {
            public void run() {
                slotScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void submitRecord() {
        // A draw that is only "<X>" holds no numbers and is rejected like an empty one.
        if (StringUtils.isEmpty(draw) || draw.equals("<X>")) {
            showMessage(activity, activity.getString(R.string.keyboardMsgCombinationRequired));
            return;
        }
        // if no option selected, warn
        if (drawOptions.isEmpty()) {
            showMessage(activity, activity.getString(R.string.keyboardMsgOptionRequired));
            return;
        }
        // strip off last "<x>" index
        if (draw.endsWith("<X>")) {
            // A trailing "<X>" would leave an empty section after the split below, so it is cut
            // off first.
            int index = draw.lastIndexOf("<X>");
            draw = draw.substring(0, index);
        }

        // flatten markup into comma lists separated by X
        draw = draw.replaceAll("<X>", "X");
        // Example: "<7><3><X><5>" becomes "<7><3>X<5>", then "<7,3>X<5>", then "7,3X5" once the
        // brackets are removed.
        draw = draw.replaceAll("><", ",");
        draw = draw.replaceAll("<", "");
        draw = draw.replaceAll(">", "");

        // sort numbers
        String[] items = draw.split("X");
        // Each X-separated section is sorted by sortCommaNumbers and rebuilt as markup, with "<X>"
        // put back between sections but not after the last; "7,3X5" gives "<3><7><X><5>" when the
        // sort puts 3 before 7.
        String transformed = "";
        for (int i = 0; i < items.length; i++) {
            String drawSection = items[i];
            drawSection = DrawNumberUtils.sortCommaNumbers(drawSection);
            drawSection = "<" + drawSection.replaceAll(",", "><") + ">";
            if (i < items.length - 1) {
                drawSection += "<X>";
            }
            transformed += drawSection;
        }
        draw = transformed;

        // save to data store (db)
        Date now = Calendar.getInstance().getTime();
        InputRecordRow row = new InputRecordRow();
        // drawType ("X" here) marks records saved from this dialog.
        row.setId(newId());
        row.setCreated_date(dateFormat.format(now));
        row.setDraw_date(drawDate);
        row.setDraw_kei(drawKei);
        row.setDraw_type(drawType);
        row.setDraw(draw);

        // Options are stored as a comma list of the selected keys, pin first; with both ticked
        // this is PIN_MA and TE_MA joined by a comma, and the trailing comma is trimmed below.
        String options = "";
        if (drawOptions.get(InputRecordRow.PIN_MA) != null) {
            options += InputRecordRow.PIN_MA + ",";
        }
        if (drawOptions.get(InputRecordRow.TE_MA) != null) {
            options += InputRecordRow.TE_MA + ",";
        }
        if (options.endsWith(",")) {
            options = options.substring(0, options.length() - 1);
        }
        row.setDrawOptions(options);

        // On failure the method returns with draw, slots and options unchanged, so the user can
        // submit again.
        boolean saveStatus = DataStore.instance.saveInputRecordRow(activity.getApplicationContext(), row);
        if (saveStatus == false) {
            showMessage(activity, activity.getString(R.string.keyboardMsgSaveRecordError));
            // failed. do nothing
            return;
        }

        // refresh data
        showToast(activity.getString(R.string.keyboardMsgSaveRecordSuccess));
        // After a successful save all input state is cleared and every view refreshed, so the
        // dialog is ready for the next record.
        draw = "";
        drawOptions.clear();
        resetSlots();
        refreshSlotImages();
        refreshResultText();
        refreshCounts();
    }

    private void initSlots() {
        // The label texts are hidden below, so each button shows only its icon.
        slotIconIds = new int[]{R.drawable.fa_eraser, R.drawable.fa_random_b, R.drawable.fa_reply2};
        slotLabelIds = new int[]{R.string.dummy_short, R.string.dummy_short, R.string.dummy_short};
        slotLayouts = new FrameLayout[slotLabelIds.length];
        slotLabels = new TextView[slotLabelIds.length];
        slotIcons = new ImageView[slotLabelIds.length];
        slotBadges = new ImageView[slotLabelIds.length];
        slotLayouts[0] = (FrameLayout) dialog.findViewById(R.id.slotLayout1);
        slotLayouts[1] = (FrameLayout) dialog.findViewById(R.id.slotLayout2);
        slotLayouts[2] = (FrameLayout) dialog.findViewById(R.id.slotLayout3);
        // Each layout is tagged with its array index, which the shared click listener reads to
        // choose the action.
        for (int i = 0; i < slotLayouts.length; i++) {
            slotLabels[i] = slotLayouts[i].findViewById(R.id.txtSlotLabel);
            slotIcons[i] = slotLayouts[i].findViewById(R.id.imgSlotIcon);
            slotBadges[i] = slotLayouts[i].findViewById(R.id.imgSlotBadge);
            slotLabels[i].setText(slotLabelIds[i]);
            slotLabels[i].setVisibility(View.GONE);
            slotIcons[i].setImageDrawable(activity.getResources().getDrawable(slotIconIds[i]));
            slotBadges[i].setVisibility(View.GONE);
            slotLayouts[i].setTag(Integer.valueOf(i));
            slotLayouts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    switch (index) {
                        case 0:
                            confirmClear();
                            break;
                        case 1:
                            pickRandomSlot();
                            break;
                        case 2:
                            removeLastSlot();
                            break;
                    }
                }
            });
        }
    }

    private void refreshSlotImages() {
        // refresh selected slots
        int size = selectedSlots.size();
        for (int i = 0; i < size; i++) {
            Integer goal = selectedSlots.get(i);
            // Numbers start at 1, so number 5 is the view at index 4, drawn with imagePrefix +
            // "5_off" (o_a_5_off by default) while selected and o_a_5 while free.
            int index = goal - 1;
            ImageView item = slotViews.get(index);
            String key = imagePrefix + goal + "_off";
            int drawableId = ResourceLookup.getDrawableId(activity, key);
            item.setImageResource(drawableId);
        }
        // refresh free slots
        size = freeSlots.size();
        for (int i = 0; i < size; i++) {
            Integer goal = freeSlots.get(i);
            int index = goal - 1;
            ImageView item = slotViews.get(index);
            String key = imagePrefix + goal;
            int drawableId = ResourceLookup.getDrawableId(activity, key);
            item.setImageResource(drawableId);
        }
    }

    /**
     * init option boxes
     */
    private void initOptionBoxes() {
        // drawOptions holds the chosen options as keys with empty values; only the presence of a
        // key matters, which is why every check compares get() against null.
        drawOptions = new HashMap<String, String>();
        // defaultOptions lists both option keys and is passed to countPinTe so that a count comes
        // back for each.
        defaultOptions = new HashMap<String, String>();
        defaultOptions.put(InputRecordRow.PIN_MA, "");
        defaultOptions.put(InputRecordRow.TE_MA, "");

        pinCheckBox = (CheckBox) dialog.findViewById(R.id.chkboxPinMa);
        teCheckBox = (CheckBox) dialog.findViewById(R.id.chkboxTeMa);

        // init option checkboxes
        pinCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // already selected: deselect
                if (drawOptions.get(InputRecordRow.PIN_MA) != null) {
                    drawOptions.remove(InputRecordRow.PIN_MA);
                }
                // valid numbers: select
                else if (parseNumbers(draw) != null) {
                    // An option can only be ticked while parseNumbers accepts draw; otherwise the
                    // message is shown and drawOptions stays as it was.
                    drawOptions.put(InputRecordRow.PIN_MA, "");
                }
                // else bad combination error
                else {
                    showMessage(activity, activity.getString(R.string.keyboardMsgNeedAtLeastOneNumber));
                }
                // refresh counts and checkbox state
                refreshCounts();
            }
        });
        teCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // already selected: deselect
                if (drawOptions.get(InputRecordRow.TE_MA) != null) {
                    drawOptions.remove(InputRecordRow.TE_MA);
                } else if (drawOptions.get(InputRecordRow.TE_MA) != null) {
                    drawOptions.remove(InputRecordRow.TE_MA);
                }
                // valid numbers: select
                else if (parseNumbers(draw) != null) {
                    drawOptions.put(InputRecordRow.TE_MA, "");
                }
                // else bad combination error
                else {
                    showMessage(activity, activity.getString(R.string.keyboardMsgNeedAtLeastOneNumber));
                }
                // The CheckBox has already flipped its own state on click; refreshCounts ends in
                // syncOptionBoxes, which resets the box from drawOptions and so undoes the flip
                // when the selection was refused or its count is 0.
                refreshCounts();
            }
        });
    }

    // update result text
    private void refreshResultText() {
        String resultContent = "";
        // Example: "<3><7><X><5>" becomes "<3><7>X<5>", then "<3,7>X<5>", and the character class
        // "[<|>]" strips the remaining brackets (and any "|"), giving "3,7X5".
        if (StringUtils.isNotBlank(draw)) {
            String rawString = draw;
            rawString = rawString.replaceAll("<X>", "X");
            rawString = rawString.replaceAll("><", ",");
            rawString = rawString.replaceAll("[<|>]", "");
            // Each number n is shown as items.get(n - 1), the label list loaded in the
            // constructor.
            List<Integer> numbers = ListUtils.splitIntList(rawString);
            List<String> strings = new ArrayList<String>();
            for (int i = 0; i < numbers.size(); i++) {
                Integer number = numbers.get(i);
                int index = number - 1;
                strings.add(items.get(index));
            }
            resultContent = ListUtils.joinList(strings);
        }
        resultText.setText(resultContent);
        // The scroll is posted so it runs after the new text has been laid out, keeping the latest
        // entry in view.
        resultScroll.post(new Runnable() {
            public void run() {
                resultScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * refresh option counts and checkboxes
     */
    private void refreshCounts() {
        String template1 = activity.getString(R.string.keyboardDrawOptionPinMaWithCount);
        String template2 = activity.getString(R.string.keyboardDrawOptionTeWithCount);

        // Both labels first show a count of 0, which stays when draw does not parse.
        String replacementText = "0";
        pinCheckBox.setText(TemplateUtils.replacePlaceholder(template1, replacementText));
        teCheckBox.setText(TemplateUtils.replacePlaceholder(template2, replacementText));
        String[] draws = parseNumbers(draw);
        // remove all if bad draw
        if (draws == null) {
            // A draw that parseNumbers rejects cannot keep either option ticked.
            drawOptions.remove(InputRecordRow.PIN_MA);
            drawOptions.remove(InputRecordRow.TE_MA);
        } else if (draws != null) {
            // countPinTe returns a count for each key of defaultOptions for the current draw; a
            // ticked option whose count is 0 is dropped, so a te tick is removed once te's count
            // falls to 0.
            Map<String, Long> result = statCounter.countPinTe(defaultOptions, draw);
            // drop options whose count is 0
            for (String key : result.keySet()) {
                Long value = result.get(key);
                if (value == 0) {
                    drawOptions.remove(key);
                }
            }

            // A key missing from the result leaves that label showing 0.
            Long count = result.get(InputRecordRow.PIN_MA);
            if (count != null) {
                replacementText = "" + count;
                String newText = TemplateUtils.replacePlaceholder(template1, replacementText);
                pinCheckBox.setText(newText);
            }
            count = result.get(InputRecordRow.TE_MA);
            if (count != null) {
                replacementText = "" + count;
                String newText = TemplateUtils.replacePlaceholder(template2, replacementText);
                teCheckBox.setText(newText);
            }

        }
        syncOptionBoxes();
    }

    /**
     * Sets each box's checked state from whether its key is in drawOptions, so the boxes mirror
     * the map rather than their own click toggling.
     */
    private void syncOptionBoxes() {

        if (drawOptions.get(InputRecordRow.PIN_MA) != null) {
            pinCheckBox.setChecked(true);
        } else {
            pinCheckBox.setChecked(false);
        }
        if (drawOptions.get(InputRecordRow.TE_MA) != null) {
            teCheckBox.setChecked(true);
        } else {
            teCheckBox.setChecked(false);
        }
    }

    /**
     * 選中
     */
    private void selectSlot(Integer goal_) {
        // Moves the number from free to selected under the same lock as deselectSlot;
        // selectedSlots keeps the order in which numbers were picked.
        synchronized (selectedSlots) {
            freeSlots.remove(goal_);
            selectedSlots.add(goal_);
        }
    }

    /**
     * 刪除最後一個號碼
     */
    private void removeLastSlot() {
        if (!StringUtils.isEmpty(draw)) {
            // Tokens are "<n>" or "<X>", so the last "<" starts the last token. Example: "<3><12>"
            // gives index 3 and goalString "12"; number 12 is freed and draw becomes "<3>".
            int index = draw.lastIndexOf("<");
            // only one token left
            if (index == 0) {
                // With one token such as "<5>", the text between the brackets is the number; an
                // "<X>" token frees nothing.
                int endIndex = draw.lastIndexOf(">");
                String goalString = draw.substring(1 + index, endIndex);
                if (!("X".equals(goalString))) {
                    deselectSlot(Integer.parseInt(goalString));
                }
                draw = "";
            }
            // drop the last token
            else if (index > 0) {
                int length = draw.length();
                String goalString = draw.substring(index + 1, length - 1);

                if (!("X".equals(goalString))) {
                    deselectSlot(Integer.parseInt(goalString));
                }
                draw = draw.substring(0, index);
            }
            // no token markup
            else {
                // Text without any "<" holds no token, so it is discarded.
                draw = "";
            }
        }
        refreshSlotImages();
        refreshResultText();
        refreshCounts();
    }

    private void initSlotViews() {
        slotViews = new LinkedList<ImageView>();
        selectedSlots = new LinkedList<Integer>();
        freeSlots = new LinkedList<Integer>();
        // Starting with an empty draw matches every number being free.
        draw = "";
        // Number views img_1 to img_<slotCount> are tagged with their number, and all start free.
        for (int i = 0; i < slotCount; i++) {
            freeSlots.add(i + 1);
            String key = "img_" + (i + 1);
            // The view id is looked up by name, so the layout must define img_1 to
            // img_<slotCount>; the tag carries the number used by the click handler.
            int id = ResourceLookup.getViewId(activity, key);
            ImageView item = dialog.findViewById(id);
            item.setTag(Integer.valueOf(i + 1));
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageView item = (ImageView) v;
                    Integer index = (Integer) item.getTag();
                    // A tap on a selected number removes its token; the brackets keep "<1>" from
                    // matching inside "<12>".
                    if (selectedSlots.contains(index)) {
                        deselectSlot(index);
                        draw = draw.replaceAll("<" + index + ">", "");
                        // Removing a number between two separators leaves "<X><X>", which is
                        // collapsed to one, and a leading "<X>" (3 characters) is dropped.
                        // Example: "<4><X><9>" with 4 tapped becomes "<X><9>", then "<9>".
                        draw = draw.replaceAll("<X>" + "<X>", "<X>");
                        if (draw.indexOf("<X>") == 0) {
                            if (draw.equals("<X>")) {
                                draw = "";
                            } else {
                                draw = draw.substring(3);
                            }
                        }
                    } else {
                        selectSlot(index);
                        // Newly tapped numbers are appended, so draw keeps tap order until
                        // submitRecord sorts each section.
                        draw = draw + "<" + index + ">";
                    }
                    AppLog.debug("input " + draw + ", " + item.getTag());
                    refreshSlotImages();
                    refreshResultText();
                    refreshCounts();
                }

            });
            slotViews.add(item);
        }

    }

    /**
     * confirm clear all numbers
     */
    private void confirmClear() {
        DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog_, int which_) {
                // Clearing draw and then moving every number back to freeSlots keeps the string
                // and the two lists in step.
                draw = "";
                resetSlots();
                refreshResultText();
                refreshCounts();

            }
        };
        DialogInterface.OnClickListener cancelAction = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog_, int which_) {

            }
        };
        // With a blank draw there is nothing to clear, so no confirmation is shown; the reset runs
        // only when the user confirms.
        if (StringUtils.isNotBlank(draw)) {
            DialogHelper.showDefaultDialog(activity, "", activity.getString(R.string.keyboardMsgConfirmClearNumber),
                    null, null, action, cancelAction, null);
        }
    }

    private void pickRandomSlot() {
        // With every number already selected, the method only refreshes the views.
        if (freeSlots.isEmpty() == false) {
            Calendar now = Calendar.getInstance();
            long seed = now.getTimeInMillis();
            // The seed is the current time in milliseconds; the pick is an index into freeSlots,
            // so an already selected number is never chosen.
            Random random = new Random(seed);
            int index = random.nextInt(freeSlots.size());
            Integer value = freeSlots.get(index);
            selectSlot(value);
            draw = draw + "<" + value + ">";
        }
        refreshSlotImages();
        refreshResultText();
        refreshCounts();
    }

    public void showDialog() {
        dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        // API level 19 and below gets the separate KitKat layout; both layouts are searched for
        // the same view ids below.
        if (Build.VERSION.SDK_INT > 0 && Build.VERSION.SDK_INT <= 19) {
            dialog.setContentView(layoutIdKitkat);
        } else {
            dialog.setContentView(layoutId);
        }

        submitButton = dialog.findViewById(R.id.btnSubmitDialog);
        resultText = dialog.findViewById(R.id.txtResult);
        resultScroll = dialog.findViewById(R.id.scrollResult);
        slotScroll = dialog.findViewById(R.id.scrollSlot);

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRecord();
            }
        });

        setupDismissListener();

        setupCloseButton();

        // The init calls come before the refreshes: initSlotViews creates the slot lists and
        // clears draw, and initOptionBoxes creates drawOptions and the checkboxes, all of which
        // the refresh methods read.
        initSlots();
        initSlotViews();

        initOptionBoxes();
        refreshSlotImages();

        refreshResultText();
        refreshCounts();

        dialog.show();

        // The window size is set after show(), widening the dialog to the full screen width with
        // its height fitting the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
