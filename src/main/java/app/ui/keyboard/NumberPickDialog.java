/*
 * Runs a number-pick dialog with a 49-number grid, where taps, quick-pick buttons and undo all
 * edit one bracketed draw string such as "<3><12>" and the matching selected and unselected lists.
 * After each edit, the grid images, the preview text and the star-option checkboxes are redrawn
 * from that shared state. The star checkboxes record choices in starOptions, and statCounter
 * counts and prunes those choices. Submitting normalises the draw, saves it as an InputRecordRow
 * with the chosen options, and clears everything for the next entry. showDialog must run first,
 * because it inflates the layout and creates the fields every other method uses.
 */
package app.ui.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bingo.calc.AppLog;
import app.bingo.calc.DrawNumberUtils;
import app.bingo.calc.ListUtils;
import app.bingo.calc.TemplateUtils;

import app.util.DialogHelper;
import app.bingo.calc.DataStore;
import app.bingo.calc.util.ResourceLookup;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.KeyboardActivity;
import hk.braderix.m6.bean.DrawNumberInterval;
import hk.braderix.m6.db.InputRecordRow;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class NumberPickDialog extends BaseDrawDialog {

    /**
     * Icons and badges of the three quick-pick buttons, indexed by button position 0 to 2 and
     * filled in initQuickPicks.
     */
    private ImageView[] quickPickIcons = null;
    private ImageView[] quickPickBadges = null;

    /**
     * All numbers 1 to 49 start in unselectedNumbers, and selectNumber and deselectNumber move a
     * number between the two lists. resetSelection empties selectedNumbers from its head.
     */
    private LinkedList<Integer> selectedNumbers;
    private LinkedList<Integer> unselectedNumbers;

    /**
     * Both lists are filled in number order, so number n sits at index n - 1, and
     * refreshNumberImages and refreshIntervals rely on that.
     */
    private LinkedList<ImageView> numberImages;
    private LinkedList<TextView> numberLabels;

    private CheckBox twoStarCheckBox;
    private CheckBox threeStarCheckBox;
    /**
     * Star options the user has chosen; only the presence of a key matters, and the stored values
     * are always the empty string.
     */
    private Map<String, String> starOptions;
    /**
     * Seeded with the two-star and three-star keys and passed, together with draw, to
     * statCounter.countPairsTriples.
     */
    private Map<String, String> starStats;

    private TextView drawPreviewText;
    private TextView submitText;
    private ScrollView selectionScroll;
    private ScrollView numberScroll;

    /**
     * Drawable and string resources for the three quick-pick buttons, indexed by button position.
     */
    private int[] quickPickImageIds = null;
    private int[] quickPickTextIds = null;

    private FrameLayout[] quickPickLayouts = null;
    private TextView[] quickPickLabels = null;

    /**
     * Chooses which interval field refreshIntervals shows under each number.
     */
    private CheckBox intervalCheckBox;

    public NumberPickDialog(KeyboardActivity activity, View rootView, String drawDate, String drawKei) {
        super(activity, rootView, drawDate, drawKei);
    }

    /**
     * Deselects from the head until selectedNumbers is empty, so each selected number returns to
     * unselectedNumbers. draw is left untouched, so callers clear it themselves. The scroll back
     * to the top is posted, so it runs after this method returns.
     */
    private void resetSelection() {
        while (selectedNumbers.isEmpty() == false) {
            Integer number = selectedNumbers.get(0);
            deselectNumber(number);
        }
        refreshNumberImages();

        numberScroll.post(new Runnable() {
            @Override
            public void run() {
                numberScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Saves the current selection as a new input record.
     */
    private void submitRecord() {
        // An empty draw, or one holding only a separator, has no numbers to save.
        if (StringUtils.isEmpty(draw) || draw.equals("<X>")) {
            showMessage(activity, activity.getString(R.string.please_select_some_numbers));
            return;
        }
        // At least one star option must be chosen; refreshStarChecks also drops options whose
        // count falls to zero.
        if (starOptions.isEmpty()) {
            showMessage(activity, activity.getString(R.string.please_select_two_three_star));
            return;
        }

        String inputDraw = draw;

        // A trailing separator is dropped so the rebuilt string does not end in one.
        if (inputDraw.endsWith("<X>")) {
            int endIndex = inputDraw.lastIndexOf("<X>");
            inputDraw = inputDraw.substring(0, endIndex);
        }

        // Converts the bracket form into plain groups: "<3><12><X><7>" becomes "3,12X7", which
        // split("X") turns into the groups "3,12" and "7".
        inputDraw = inputDraw.replaceAll("<X>", "X");

        inputDraw = inputDraw.replaceAll("><", ",");

        inputDraw = inputDraw.replaceAll("<", "");
        inputDraw = inputDraw.replaceAll(">", "");

        String inputDrawNumbers[] = inputDraw.split("X");
        inputDraw = "";
        // Each group goes through DrawNumberUtils.sortCommaNumbers and is rebuilt in bracket form,
        // with "<X>" between groups but not after the last. For example, a group returned as
        // "3,12" becomes "<3><12>".
        for (int i = 0; i < inputDrawNumbers.length; i++) {
            String numberString = inputDrawNumbers[i];
            numberString = DrawNumberUtils.sortCommaNumbers(numberString);
            //replace , with ><
            numberString = numberString.replaceAll(",", "><");
            numberString = "<" + numberString + ">";

            if (i < inputDrawNumbers.length - 1) {
                numberString += "<X>";
            }

            inputDraw += numberString;

        }

        // The normalised string replaces draw before the save, so draw keeps that form if the save
        // fails.
        draw = inputDraw;

        Date created_date = Calendar.getInstance().getTime();


        InputRecordRow row = new InputRecordRow();
        row.setId(newId());

        row.setCreated_date(dateFormat.format(created_date));
        row.setDraw_date(drawDate);
        row.setDraw_kei(drawKei);

        row.setDraw_type("3");
        row.setDraw(draw);

        // Chosen keys are joined with commas in a fixed order (one, two, three, four star),
        // whatever order they were ticked in; the trailing comma is removed below.
        String drawOptions = "";
        if (starOptions.get(InputRecordRow.ONE_STAR) != null) {
            drawOptions += InputRecordRow.ONE_STAR + ",";
        }
        if (starOptions.get(InputRecordRow.TWO_STAR) != null) {
            drawOptions += InputRecordRow.TWO_STAR + ",";
        }
        if (starOptions.get(InputRecordRow.THREE_STAR) != null) {
            drawOptions += InputRecordRow.THREE_STAR + ",";
        }
        if (starOptions.get(InputRecordRow.FOUR_STAR) != null) {
            drawOptions += InputRecordRow.FOUR_STAR + ",";
        }

        if (drawOptions.endsWith(",")) {
            drawOptions = drawOptions.substring(0, drawOptions.length() - 1);
        }
        row.setDrawOptions(drawOptions);
        // On success the dialog stays open for the next entry: draw, options and grid are cleared,
        // and every view is refreshed.
        boolean success = DataStore.instance.saveInputRecordRow(activity.getApplicationContext(), row);
        if (success) {
            showToast(activity.getString(R.string.number_saved_successfully));
            draw = "";
            starOptions.clear();

            resetSelection();

            refreshNumberImages();
            refreshPreview();
            refreshStarChecks();
        } else {
            showMessage(activity, activity.getString(R.string.failed_to_save));
        }
    }

    /**
     * Fills each number's label from activity.getDrawIntervals(). With no intervals, every label
     * shows 0. Otherwise interval i is shown under number i + 1, so the list needs at least as
     * many entries as labels (49) or get(i) throws. A checked box shows interval_inc_special, an
     * unchecked one interval_exc_special.
     */
    private void refreshIntervals() {
        List<DrawNumberInterval> intervals = activity.getDrawIntervals();


        if (ListUtils.isListEmpty(intervals)) {
            for (int i = 0; i < numberLabels.size(); i++) {
                TextView label = numberLabels.get(i);
                label.setText("0");
            }
            return;
        }

        if (intervalCheckBox.isChecked()) {
            for (int i = 0; i < numberLabels.size(); i++) {
                DrawNumberInterval interval = intervals.get(i);
                TextView label = numberLabels.get(i);
                label.setText(interval.interval_inc_special + "");
            }

        } else {
            for (int i = 0; i < numberLabels.size(); i++) {
                DrawNumberInterval interval = intervals.get(i);
                TextView label = numberLabels.get(i);
                label.setText(interval.interval_exc_special + "");
            }

        }


    }

    /**
     * Must run before any refreshStarChecks call, since it creates starOptions and starStats.
     */
    private void initStarChecks() {
        starOptions = new HashMap<String, String>();

        starStats = new HashMap<String, String>();
        starStats.put(InputRecordRow.TWO_STAR, "");
        starStats.put(InputRecordRow.THREE_STAR, "");

        twoStarCheckBox = (CheckBox) dialog.findViewById(R.id.two_star_checkbox);
        threeStarCheckBox = (CheckBox) dialog.findViewById(R.id.three_star_checkbox);


        // A CheckBox toggles its own checked state before onClick runs. refreshStarChecks ends in
        // syncStarCheckBoxes, which resets the box from starOptions, so a rejected click leaves
        // the box unchecked.
        twoStarCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starOptions.get(InputRecordRow.TWO_STAR) != null) {
                    starOptions.remove(InputRecordRow.TWO_STAR);
                } else {
                    // The option is accepted when parseNumbers returns three or more elements, or
                    // a single element whose comma list holds three or more numbers. For example,
                    // one group "4,9,15" passes, but one group "4,9" or exactly two groups show
                    // the prompt.
                    String draw2Numbers[] = parseNumbers(draw);
                    if (draw2Numbers != null) {
                        String numbers[] = draw2Numbers[0].split(",");
                        if (draw2Numbers.length >= 3) {
                            starOptions.put(InputRecordRow.TWO_STAR, "");
                        } else if (draw2Numbers.length == 1 && numbers.length >= 3) {
                            starOptions.put(InputRecordRow.TWO_STAR, "");
                        } else {
                            showMessage(activity, activity.getString(R.string.please_select_one_more_for_this_option));
                        }
                    } else {
                        showMessage(activity, activity.getString(R.string.please_select_one_more_for_this_option));
                    }
                }
                refreshStarChecks();

            }
        });

        threeStarCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starOptions.get(InputRecordRow.THREE_STAR) != null) {
                    starOptions.remove(InputRecordRow.THREE_STAR);
                } else {
                    // Same thresholds as the two-star option, with a different prompt.
                    String draw2Numbers[] = parseNumbers(draw);
                    if (draw2Numbers != null) {
                        String numbers[] = draw2Numbers[0].split(",");
                        if (draw2Numbers.length >= 3) {
                            starOptions.put(InputRecordRow.THREE_STAR, "");
                        } else if (draw2Numbers.length == 1 && numbers.length >= 3) {
                            starOptions.put(InputRecordRow.THREE_STAR, "");
                        } else {
                            showMessage(activity, activity.getString(R.string.please_select_two_more_for_this_option));
                        }
                    } else {
                        showMessage(activity, activity.getString(R.string.please_select_two_more_for_this_option));
                    }

                }
                refreshStarChecks();
            }
        });
    }

    /**
     * Turns the bracket form into display text: "<5><12><X><8>" shows as "5,12X8". The character
     * class also strips any '|'.
     */
    private void refreshPreview() {
        String drawText = "";
        if (StringUtils.isNotBlank(draw)) {

            drawText = draw.replaceAll("<X>", "X");
            drawText = drawText.replaceAll("><", ",");
            drawText = drawText.replaceAll("[<|>]", "");

        }
        drawPreviewText.setText(drawText);

        // Posted to run after this method returns, keeping the latest pick in view at the bottom.
        selectionScroll.post(new Runnable() {
            @Override
            public void run() {
                selectionScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Labels start with a count of 0 and are overwritten only when counts are available. With no
     * parsable numbers, both options are dropped. Otherwise any option whose count is 0 is
     * dropped, so an earlier choice is undone when later edits make it impossible. The method ends
     * by syncing the checkboxes to starOptions.
     */
    private void refreshStarChecks() {


        String two_star_txt = activity.getString(R.string.two_star_odds);
        String three_star_txt = activity.getString(R.string.three_star_odds);

        twoStarCheckBox.setText(TemplateUtils.replacePlaceholder(two_star_txt, "0"));
        threeStarCheckBox.setText(TemplateUtils.replacePlaceholder(three_star_txt, "0"));

        String draw2Numbers[] = parseNumbers(draw);
        if (draw2Numbers == null) {
            starOptions.remove(InputRecordRow.TWO_STAR);
            starOptions.remove(InputRecordRow.THREE_STAR);
        } else if (draw2Numbers != null) {
            // This local map shadows the field of the same name; it holds the returned counts,
            // while the field is the input passed in.
            Map<String, Long> starStats = statCounter.countPairsTriples(this.starStats, draw);

            for (String key : starStats.keySet()) {
                Long starStat = starStats.get(key);
                if (starStat == 0) {
                    starOptions.remove(key);
                }
            }

            Long twoStar = starStats.get(InputRecordRow.TWO_STAR);
            Long threeStar = starStats.get(InputRecordRow.THREE_STAR);

            if (twoStar != null) {
                String txt = TemplateUtils.replacePlaceholder(two_star_txt, twoStar + "");
                twoStarCheckBox.setText(txt);
            }

            if (threeStar != null) {
                String txt = TemplateUtils.replacePlaceholder(three_star_txt, threeStar + "");
                threeStarCheckBox.setText(txt);
            }
        }


        syncStarCheckBoxes();
    }

    /**
     * Wires the three quick-pick buttons and tags each layout with its index. Their text labels
     * and badges are hidden, leaving only the arrow icons.
     */
    private void initQuickPicks() {
        quickPickImageIds = new int[3];
        quickPickImageIds[0] = R.drawable.arrow_up;
        quickPickImageIds[1] = R.drawable.arrow_updown;
        quickPickImageIds[2] = R.drawable.arrow_down;

        quickPickTextIds = new int[3];
        quickPickTextIds[0] = R.string.simple_pick_num;
        quickPickTextIds[1] = R.string.simple_pick_num;
        quickPickTextIds[2] = R.string.simple_pick_num;

        quickPickLayouts = new FrameLayout[3];
        quickPickLabels = new TextView[3];
        quickPickIcons = new ImageView[3];
        quickPickBadges = new ImageView[3];

        quickPickLayouts[0] = (FrameLayout) dialog.findViewById(R.id.create_case_button);
        quickPickLayouts[1] = (FrameLayout) dialog.findViewById(R.id.random_bonus_button);
        quickPickLayouts[2] = (FrameLayout) dialog.findViewById(R.id.undo_button);

        for (int i = 0; i < quickPickLayouts.length; i++) {

            quickPickLabels[i] = (TextView) quickPickLayouts[i].findViewById(R.id.main_menu_button_text);
            quickPickIcons[i] = (ImageView) quickPickLayouts[i].findViewById(R.id.create_case_icon);
            quickPickBadges[i] = (ImageView) quickPickLayouts[i].findViewById(R.id.bonus_badge);

            quickPickLabels[i].setText(quickPickTextIds[i]);
            quickPickLabels[i].setVisibility(View.GONE);

            quickPickIcons[i].setImageDrawable(activity.getResources().getDrawable(quickPickImageIds[i]));
            quickPickBadges[i].setVisibility(View.GONE);

            quickPickLayouts[i].setTag(i);

            quickPickLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onQuickPickClick(v);

                }
            });
        }


    }

    private void onQuickPickClick(View v) {

        Integer tag = (Integer) v.getTag();

        // Tag 0 asks to clear, 1 adds a random number and 2 removes the last pick; any other tag
        // is ignored.
        switch (tag) {

            case 0: {
                confirmClear();
                break;
            }
            case 1: {
                randomPick();
                break;
            }
            case 2: {
                removeLastPick();
                break;

            }


        }


    }

    /**
     * Makes each checkbox mirror whether its key is present in starOptions.
     */
    private void syncStarCheckBoxes() {
        if (starOptions.get(InputRecordRow.TWO_STAR) != null) {
            twoStarCheckBox.setChecked(true);
        } else {
            twoStarCheckBox.setChecked(false);
        }

        if (starOptions.get(InputRecordRow.THREE_STAR) != null) {
            threeStarCheckBox.setChecked(true);
        } else {
            threeStarCheckBox.setChecked(false);
        }
    }

    /**
     * Both moves lock on selectedNumbers so the two lists change together.
     * LinkedList.remove(Object) drops only the first match and returns false if the number is
     * absent.
     */
    private void selectNumber(Integer number) {
        synchronized (selectedNumbers) {
            unselectedNumbers.remove(number);
            selectedNumbers.add(number);
        }
    }

    /**
     * Callers pass only selected numbers; an unselected number would be added to unselectedNumbers
     * a second time.
     */
    private void deselectNumber(Integer number) {
        synchronized (selectedNumbers) {
            selectedNumbers.remove(number);
            unselectedNumbers.add(number);
        }
    }


    /**
     * Removes the final token of draw, whether a number or a separator, and deselects it if it is
     * a number. For "<3><17>" the last '<' is at index 3, the token is substring(4, 6) = "17", and
     * draw becomes "<3>"; that branch assumes draw ends with '>'. A '<' at index 0 means a single
     * token, so draw is emptied.
     */
    private void removeLastPick() {
        if (StringUtils.isEmpty(draw) == false) {
            int lastOpenBracket = draw.lastIndexOf("<");
            //only one entry left
            if (lastOpenBracket == 0) {
                int lastCloseBracket = draw.lastIndexOf(">");
                String tempNumber = draw.substring(lastOpenBracket + 1, lastCloseBracket);

                if ("X".equals(tempNumber) == false) {
                    deselectNumber(Integer.parseInt(tempNumber));
                }
                draw = "";

            } else if (lastOpenBracket > 0) {
                int stringLength = draw.length();
                String tempNumber = draw.substring(lastOpenBracket + 1, stringLength - 1);

                if ("X".equals(tempNumber) == false) {
                    deselectNumber(Integer.parseInt(tempNumber));
                }

                draw = draw.substring(0, lastOpenBracket);
            } else {
                draw = "";
            }

        }
        refreshNumberImages();
        refreshPreview();
        refreshStarChecks();

    }

    /**
     * Adds one number chosen uniformly from unselectedNumbers, using a Random seeded from the
     * current time. When all 49 are selected, it only refreshes the views.
     */
    private void randomPick() {
        if (!unselectedNumbers.isEmpty()) {
            Calendar c = Calendar.getInstance();
            long currentTime = c.getTimeInMillis();
            Random random = new Random(currentTime);

            int randomIndex = random.nextInt(unselectedNumbers.size());

            Integer tempNumber = unselectedNumbers.get(randomIndex);
            selectNumber(tempNumber);
            draw += "<" + tempNumber + ">";
        }
        refreshNumberImages();
        refreshPreview();
        refreshStarChecks();

    }

    /**
     * Shows a confirmation only when draw has content; confirming empties draw and the grid, and
     * declining does nothing.
     */
    private void confirmClear() {

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                draw = "";
                resetSelection();
                refreshPreview();
                refreshStarChecks();
            }

        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        };
        if (StringUtils.isNotBlank(draw)) {
            DialogHelper.showDefaultDialog(activity,
                    "",
                    activity.getString(R.string.clear_selection),
                    null,
                    null,
                    positiveListener,
                    negativeListener,
                    null);
        }

    }

    /**
     * Sets each number's image by resource name: a selected number n gets "o_no_n_off" and an
     * unselected one "o_no_n". For example, a selected 7 updates numberImages.get(6) with
     * "o_no_7_off".
     */
    private void refreshNumberImages() {

        int selectedSize = selectedNumbers.size();
        for (int i = 0; i < selectedSize; i++) {
            Integer selectedNumber = selectedNumbers.get(i);
            int index = selectedNumber - 1;
            ImageView imageView = numberImages.get(index);
            String imageName = "o_no_" + selectedNumber + "_off";
            imageView.setImageResource(ResourceLookup.getDrawableId(activity, imageName));
        }

        int unselectedSize = unselectedNumbers.size();
        for (int i = 0; i < unselectedSize; i++) {
            Integer unselectedNumber = unselectedNumbers.get(i);
            int index = unselectedNumber - 1;
            ImageView imageView = numberImages.get(index);
            String imageName = "o_no_" + unselectedNumber;
            imageView.setImageResource(ResourceLookup.getDrawableId(activity, imageName));
        }

    }

    /**
     * Deselecting removes the number's token wherever it sits; the brackets keep "<1>" from
     * matching inside "<12>" or "<21>". Removing it can leave two adjacent separators or a leading
     * one, which the next steps collapse or strip: "<X><5>" becomes "<5>", and a lone "<X>"
     * becomes empty. Selecting appends the number at the end.
     */
    private void toggleNumber(Integer number) {
        if (selectedNumbers.contains(number)) {
            deselectNumber(number);
            draw = draw.replaceAll("<" + number + ">", "");
            draw = draw.replaceAll("<X>" + "<X>", "<X>");

            int openBracketIndex = draw.indexOf("<X>");
            if (openBracketIndex == 0) {
                if (draw.equals("<X>")) {
                    draw = "";
                } else {
                    draw = draw.substring(3);
                }
            }
        } else {
            selectNumber(number);
            draw += "<" + number + ">";
        }
        AppLog.debug("input " + draw + ", " + number);
        refreshNumberImages();
        refreshPreview();
        refreshStarChecks();
    }

    /**
     * Builds the grid by resolving the views named img_n and lbl_n for n = 1 to 49. Both the image
     * and its label carry n as their tag and toggle n when tapped. All numbers start unselected
     * and draw starts empty.
     */
    private void initNumberGrid() {
        numberImages = new LinkedList<ImageView>();
        numberLabels = new LinkedList<TextView>();
        selectedNumbers = new LinkedList<Integer>();
        unselectedNumbers = new LinkedList<Integer>();

        draw = "";

        intervalCheckBox = (CheckBox) dialog.findViewById(R.id.invert_result_checkbox);
        // Changing this checkbox only switches which interval field the labels show.
        intervalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshIntervals();
            }
        });


        for (int i = 0; i < 49; i++) {
            int number = i + 1;
            unselectedNumbers.add(number);

            String image_id = "img_" + number;
            String text_id = "lbl_" + number;

            int imageRid = ResourceLookup.getViewId(activity, image_id);
            int textRid = ResourceLookup.getViewId(activity, text_id);

            ImageView img = (ImageView) dialog.findViewById(imageRid);
            img.setTag(number);

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer number = (Integer) v.getTag();

                    toggleNumber(number);
                }
            });

            numberImages.add(img);

            TextView textView = (TextView) dialog.findViewById(textRid);

            textView.setTag(number);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer number = (Integer) v.getTag();
                    toggleNumber(number);
                }
            });

            numberLabels.add(textView);
        }
    }

    /**
     * Everything else assumes the fields set here. Views are looked up after setContentView, and
     * the init calls must come before the refresh calls, because those read the lists and maps the
     * init methods create.
     */
    public void showDialog() {

        dialog = new Dialog(activity);

        // hide title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // trans bg
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        int api = android.os.Build.VERSION.SDK_INT;
        // API 19 and lower get a separate layout, and both layouts are searched for the same view
        // ids below.
        if (api > 0 && api <= 19) {
            dialog.setContentView(R.layout.activity_keyboard_number_pick_old);
        } else {
            dialog.setContentView(R.layout.activity_keyboard_number_pick);
        }


        submitText = (TextView) dialog.findViewById(R.id.submit_number_text);
        drawPreviewText = (TextView) dialog.findViewById(R.id.select_number_text);
        selectionScroll = (ScrollView) dialog.findViewById(R.id.num_summary_scroll_view);
        numberScroll = (ScrollView) dialog.findViewById(R.id.number_pick_draw_scroll_view);


        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitRecord();

            }
        });

        setupDismissListener();

        setupCloseButton();

        initQuickPicks();

        initNumberGrid();
        initStarChecks();

        refreshIntervals();
        refreshNumberImages();
        refreshPreview();
        refreshStarChecks();
        dialog.show();

        // The window size is set after show(), copying the current attributes so only width and
        // height change: full width, with height fitted to the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        layoutParams.copyFrom(window.getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);


    }

}
