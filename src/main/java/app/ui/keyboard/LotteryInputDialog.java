/*
 * Runs a dialog for entering a two-part number record from a grid of the numbers 1 to 49, kept as
 * the tian part and the di part. Each tap on a number moves it between the selected and available
 * lists. It also adds or removes a "<n>" token in tianInput or diInput, depending on the active
 * tab, and only diInput takes "<X>" group dividers. After every change the grid images, the text
 * display and the two-star and three-star counts are redrawn. The counts come from the base class
 * statCounter and prune selectedBets. Submitting sorts both parts, saves one InputRecordRow
 * through DataStore and resets everything. show() must run first, because it builds the dialog and
 * every list, map and view the other methods use.
 */
package app.ui.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LotteryInputDialog extends BaseDrawDialog {

    /**
     * Text views showing the readable form of tianInput and diInput, rebuilt by updateDisplay.
     */
    private TextView tianText;
    private TextView diText;
    /**
     * Both lists hold the 49 grid views in number order, so number n is always at index n - 1, as
     * refreshNumberColors relies on.
     */
    private LinkedList<TextView> numberLabels;
    private LinkedList<ImageView> numberImages;
    /**
     * The selected and available lists split the numbers 1 to 49 between them; selectNumber and
     * deselectNumber move one number across, and the available list's order changes as they do.
     */
    private LinkedList<Integer> selectedNumbers;
    private LinkedList<Integer> availableNumbers;
    /**
     * Encoded inputs: each number is "<n>" and a group divider is "<X>", for example
     * "<3><12><X><7>"; a number appears in at most one of the two strings, since a selected number
     * is only removed, never added twice.
     */
    private String tianInput = "";
    private String diInput = "";
    private TextView confirmButton;
    private CheckBox twoStarBox;
    private CheckBox threeStarBox;
    /**
     * Only the presence of a key counts as a chosen bet kind; the stored values are always the
     * empty string.
     */
    private Map<String, String> selectedBets;
    private Map<String, String> betTypes;
    private ScrollView tianScroll;
    private ScrollView diScroll;
    /**
     * The active tab decides which input string new numbers and random picks go to, and whether
     * addDivider and deleteLast act on tian or di.
     */
    private int currentTab = InputRecordRow.TAB_TIAN;

    /**
     * Parallel arrays indexed by action tab position 0 to 3, the same index stored as each tab
     * layout's tag and switched on in onActionClick.
     */
    private int[] tabIconIds;
    private int[] tabTextIds;
    private FrameLayout[] tabLayouts;

    private TextView[] tabTitles;
    private ImageView[] tabIcons;
    private ImageView[] tabMarkers;
    /**
     * Chooses which interval field updateIntervalLabels shows under each number.
     */
    private CheckBox specialIncludeBox;

    public LotteryInputDialog(KeyboardActivity activity, View view, String drawDate, String drawKei) {
        super(activity, view, drawDate, drawKei);
    }

    /**
     * A selected number is removed from both strings, because it can only be in one of them but
     * this code does not track which. An unselected number is appended to the active tab's string
     * only.
     */
    private void toggleNumber(Integer number) {
        if (selectedNumbers.contains(number)) {
            deselectNumber(number);
            // Removing a token can leave adjacent or leading dividers. For example, removing 3
            // from "<3><X><5>" gives "<X><5>", and the leading "<X>" is cut off to leave "<5>". A
            // lone "<X>" becomes empty. A trailing divider is kept.
            tianInput = tianInput.replaceAll("<" + number + ">", "");
            tianInput = tianInput.replaceAll("<X>" + "<X>", "<X>");
            if (tianInput.indexOf("<X>") == 0) {
                if (tianInput.equals("<X>")) {
                    tianInput = "";
                } else {
                    tianInput = tianInput.substring(3);
                }
            }
            diInput = diInput.replaceAll("<" + number + ">", "");
            diInput = diInput.replaceAll("<X>" + "<X>", "<X>");
            if (diInput.indexOf("<X>") == 0) {
                if (diInput.equals("<X>")) {
                    diInput = "";
                } else {
                    diInput = diInput.substring(3);
                }
            }
        } else {
            // selectNumber moves the number out of availableNumbers, which also keeps randomPick
            // from choosing it again.
            selectNumber(number);
            if (currentTab == InputRecordRow.TAB_TIAN) {
                tianInput += "<" + number + ">";
            } else {
                diInput += "<" + number + ">";
            }
        }
        AppLog.debug("tianInput " + tianInput + ", " + number);
        AppLog.debug("diInput " + diInput + ", " + number);
        // Images are recoloured first, then the text and the bet counts, which may deselect bet
        // kinds whose count drops to zero.
        refreshNumberColors();

        // 显示
        updateDisplay();
        // 更新注数
        updateCounts();
    }

    /**
     * Resets both inputs and rebuilds the grid lists, so it has to run before anything reads
     * numberImages, numberLabels or the two number lists.
     */
    private void initNumberGrid() {
        numberImages = new LinkedList<ImageView>();
        numberLabels = new LinkedList<TextView>();
        selectedNumbers = new LinkedList<Integer>();
        availableNumbers = new LinkedList<Integer>();
        tianInput = "";
        diInput = "";
        specialIncludeBox = (CheckBox)dialog.findViewById(R.id.specialIncludeBox);
        // Only the interval labels depend on this box, so toggling it redraws them without
        // touching the selection.
        specialIncludeBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            //当box状态变化时触发
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateIntervalLabels();
            }
        });
        // The ids are looked up by name, "img_1" to "img_49" and "lbl_1" to "lbl_49". Each image
        // and label is tagged with its number, so both views of a cell toggle the same number.
        for (int i = 0; i < 49; i++) {
            availableNumbers.add(i + 1);

            int imageId = ResourceLookup.getResourceId(activity, "img_" + (i + 1));
            int labelId = ResourceLookup.getResourceId(activity, "lbl_" + (i + 1));

            final ImageView image = (ImageView) (dialog.findViewById(imageId));
            image.setTag(Integer.valueOf(i + 1));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer number = (Integer) v.getTag();
                    toggleNumber(number);
                }
            });

            numberImages.add(image);

            final TextView label = (TextView) (dialog.findViewById(labelId));
            label.setTag(Integer.valueOf(i + 1));
            label.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Integer number = (Integer) v.getTag();
                    toggleNumber(number);
                }
            });
            numberLabels.add(label);

        }

    }

    /**
     * Asks before clearing, and only when there is something to clear. With both inputs blank
     * nothing happens, and the negative button does nothing.
     */
    private void confirmClear() {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tianInput = "";
                diInput = "";
                clearSelection();
                updateDisplay();
                updateCounts();
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        if (StringUtils.isNotBlank(tianInput) || StringUtils.isNotBlank(diInput)) {
            DialogHelper.showDefaultDialog(activity, "", activity.getString(R.string.keboard_record_clear_confirm),
                    null, null, positiveListener, negativeListener, null);
        }
    }

    /**
     * Dividers are only added on the di tab; on the tian tab this just redraws.
     */
    private void addDivider() {
        if (currentTab == InputRecordRow.TAB_DI) {
            String diOld = diInput;
            // No divider is added at the start or after another one. For example "<3><7>" becomes
            // "<3><7><X>", while "" and "<3><X>" stay unchanged.
            if (!StringUtils.isEmpty(diOld) && !diOld.endsWith("<X>")) {
                diInput = diOld + "<X>";
            }
        }

        refreshNumberColors();

        // 显示
        updateDisplay();
        // 更新注数
        updateCounts();

    }

    /**
     * Picks one number uniformly from the available ones and appends it to the active tab's
     * string, exactly as a tap would. With all 49 selected the input is left unchanged.
     */
    private void randomPick() {
        String input = "";
        if (currentTab == InputRecordRow.TAB_TIAN) {
            input = tianInput;
        } else {
            input = diInput;
        }

        if (!availableNumbers.isEmpty()) {
            Calendar now = Calendar.getInstance();

            // A new Random is seeded from the current time in milliseconds on every call.
            long seed = now.getTimeInMillis();
            Random random = new Random(seed);

            int toSelectIndex = random.nextInt(availableNumbers.size());
            Integer pick = availableNumbers.get(toSelectIndex);
            selectNumber(pick);
            input += "<" + pick + ">";
        }

        if (currentTab == InputRecordRow.TAB_TIAN) {
            tianInput = input;
        } else {
            diInput = input;
        }

        refreshNumberColors();

        // 显示
        updateDisplay();
        // 更新注数
        updateCounts();
    }

    /**
     * Puts the number back at the end of availableNumbers. Callers pass only numbers that are
     * currently selected, which keeps the two lists a partition.
     */
    private void deselectNumber(Integer number) {
        synchronized (selectedNumbers) {
            selectedNumbers.remove(number);
            availableNumbers.add(number);
        }

    }

    /**
     * Deselects from the head until the list is empty, then recolours all 49 images. The scroll to
     * the top is posted so it runs after the view has been laid out again.
     */
    private void clearSelection() {
        while (!selectedNumbers.isEmpty()) {
            deselectNumber(selectedNumbers.get(0));
        }
        refreshNumberColors();
        diScroll.post(new Runnable() {

            @Override
            public void run() {
                diScroll.fullScroll(View.FOCUS_UP);
            }
        });

    }

    // 将号码整理成规格格式
    private void submitRecord() {
        // A di part is required, and one holding only a divider does not count. At least one bet
        // kind must also be chosen; otherwise a message is shown and nothing changes.
        if (StringUtils.isEmpty(diInput) || diInput.equals("<X>")) {
            showMessage(activity, activity.getString(R.string.keyboard_draw_input_def_required));
            return;
        }
        if (StringUtils.isEmpty(diInput)) {
            showMessage(activity, activity.getString(R.string.keyboard_draw_input_def_required));
            return;
        }
        if (selectedBets.isEmpty()) {
            showMessage(activity, activity.getString(R.string.keyboard_table_st_required));
            return;
        }

        // A trailing divider is dropped so that splitting does not yield an empty last group.
        if (diInput.endsWith("<X>")) {
            int idx = diInput.lastIndexOf("<X>");
            diInput = diInput.substring(0, idx);
        }

        // The groups are reformatted and sorted one at a time. For example "<7><3><X><5>" becomes
        // "7,3X5", which splits into "7,3" and "5". Sorting gives "<3><7><X><5>", with a divider
        // put back between groups but not after the last.
        diInput = diInput.replaceAll("<X>", "X");
        diInput = diInput.replaceAll("><", ",");
        diInput = diInput.replaceAll("<", "");
        diInput = diInput.replaceAll(">", "");

        String[] defSplit = diInput.split("X");
        String newInput = "";
        for (int i = 0; i < defSplit.length; i++) {
            String group = defSplit[i];
            String sortedGroup = DrawNumberUtils.sortCommaNumbers(group);
            sortedGroup = sortedGroup.replaceAll(",", "><");
            sortedGroup = "<" + sortedGroup + ">";
            if (i < defSplit.length - 1) {
                sortedGroup += "<X>";
            }
            newInput += sortedGroup;
        }
        diInput = newInput;

        // The tian part has no dividers, so it is sorted as one comma list and re-encoded the same
        // way.
        tianInput = tianInput.replaceAll("><", ",");
        tianInput = tianInput.replaceAll("<", "");
        tianInput = tianInput.replaceAll(">", "");
        tianInput = DrawNumberUtils.sortCommaNumbers(tianInput);
        tianInput = tianInput.replaceAll(",", "><");
        tianInput = "<" + tianInput + ">";

        Date now = Calendar.getInstance().getTime();
        InputRecordRow row = new InputRecordRow();
        row.setId(newId());
        row.setCreated_date(dateFormat.format(now));
        row.setDraw_date(drawDate);
        row.setDraw_kei(drawKei);
        row.setDraw_type("TD");
        // The stored draw joins both parts with a "<P>" marker, for example
        // "<1><4><P><3><7><X><5>". The options are the chosen bet kinds, comma-joined in a fixed
        // two-star then three-star order.
        row.setDraw(tianInput + "<P>" + diInput);

        String drawOptions = "";

        if (selectedBets.get(InputRecordRow.TWO_STAR) != null) {
            drawOptions += InputRecordRow.TWO_STAR + ",";
        }
        if (selectedBets.get(InputRecordRow.THREE_STAR) != null) {
            drawOptions += InputRecordRow.THREE_STAR + ",";
        }

        if (drawOptions.endsWith(",")) {
            drawOptions = drawOptions.substring(0, drawOptions.length() - 1);
        }
        row.setDrawOptions(drawOptions);

        // After a successful save, all input, bets and selections are reset. On failure, both
        // strings keep their sorted, normalized form, so the user can retry.
        if (DataStore.instance.saveInputRecordRow(activity.getApplicationContext(), row)) {
            showToast(activity.getString(R.string.keboard_table_record_save_success));

            tianInput = "";
            diInput = "";
            selectedBets.clear();

            clearSelection();
            refreshNumberColors();
            updateDisplay();
            updateCounts();

        } else {
            showMessage(activity, activity.getString(R.string.keboard_table_record_save_failed));
        }

    }

    /**
     * Sets up the four action tabs: clear, divider, random and backspace. Their titles and markers
     * are hidden, so each shows only its icon. It also wires the tian and di tab switches.
     */
    private void initTabs() {
        tabIconIds = new int[4];
        tabIconIds[0] = R.drawable.td_tab_clear;
        tabIconIds[1] = R.drawable.td_tab_divider;
        tabIconIds[2] = R.drawable.td_tab_random;
        tabIconIds[3] = R.drawable.td_tab_backspace;

        tabTextIds = new int[4];
        tabTextIds[0] = R.string.keyboard_action_title_keyboard;
        tabTextIds[1] = R.string.keyboard_action_title_keyboard;
        tabTextIds[2] = R.string.keyboard_action_title_keyboard;
        tabTextIds[3] = R.string.keyboard_action_title_keyboard;

        tabLayouts = new FrameLayout[tabIconIds.length];

        tabTitles = new TextView[tabIconIds.length];
        tabIcons = new ImageView[tabIconIds.length];
        tabMarkers = new ImageView[tabIconIds.length];

        tabLayouts[0] = (FrameLayout) dialog.findViewById(R.id.dialogTabItemLayoutKeyboard);
        tabLayouts[1] = (FrameLayout) dialog.findViewById(R.id.dialogTabItemLayoutKeyboard2);
        tabLayouts[2] = (FrameLayout) dialog.findViewById(R.id.dialogTabItemLayoutKeyboard3);
        tabLayouts[3] = (FrameLayout) dialog.findViewById(R.id.dialogTabItemLayoutResult);

        for (int i = 0; i < tabLayouts.length; i++) {

            tabTitles[i] = (TextView) tabLayouts[i].findViewById(R.id.dialogTabItemTitle);
            tabIcons[i] = (ImageView) tabLayouts[i].findViewById(R.id.dialogTabItemIcon);
            tabMarkers[i] = (ImageView) tabLayouts[i].findViewById(R.id.dialogTabItemMarker);

            tabTitles[i].setText(tabTextIds[i]);
            tabTitles[i].setVisibility(View.GONE);

            Resources resources = activity.getResources();
            tabIcons[i].setImageDrawable(resources.getDrawable(tabIconIds[i]));

            tabMarkers[i].setVisibility(View.GONE);

            // The tab position is stored as the tag so one click handler can dispatch by index.
            tabLayouts[i].setTag(i);
            tabLayouts[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onActionClick(v);
                }
            });
        }

        final LinearLayout tianTabLayout = (LinearLayout) dialog.findViewById(R.id.tianTabLayout);
        final LinearLayout diTabLayout = (LinearLayout) dialog.findViewById(R.id.diTabLayout);

        final LinearLayout tianMarker = (LinearLayout) dialog.findViewById(R.id.tianMarker);
        final LinearLayout diMarker = (LinearLayout) dialog.findViewById(R.id.diMarker);

        // Switching to tian makes it the target for taps and random picks and highlights its
        // marker. tianScroll is scrolled to the top.
        tianTabLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = InputRecordRow.TAB_TIAN;
                tianMarker.setBackgroundResource(R.color.tv_b_frame_round2_split);
                diMarker.setBackgroundResource(R.color.tv_frame_round2_split);

                if (currentTab == InputRecordRow.TAB_TIAN) {
                    tianScroll.post(new Runnable() {

                        @Override
                        public void run() {
                            tianScroll.fullScroll(View.FOCUS_UP);
                        }
                    });
                } else {
                    tianScroll.post(new Runnable() {

                        @Override
                        public void run() {
                            tianScroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

            }
        });
        // Switching to di makes diInput the target and enables the divider action. The markers
        // swap colours, and tianScroll is scrolled to the bottom.
        diTabLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = InputRecordRow.TAB_DI;
                tianMarker.setBackgroundResource(R.color.tv_frame_round2_split);
                diMarker.setBackgroundResource(R.color.tv_b_frame_round2_split);

                if (currentTab == InputRecordRow.TAB_TIAN) {
                    tianScroll.post(new Runnable() {

                        @Override
                        public void run() {
                            tianScroll.fullScroll(View.FOCUS_UP);
                        }
                    });
                } else {
                    tianScroll.post(new Runnable() {

                        @Override
                        public void run() {
                            tianScroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

            }
        });

    }

    /**
     * Redraws all 49 images. A selected number n uses the drawable "o_no_n_off" and an available
     * one uses "o_no_n", found by index n - 1.
     */
    private void refreshNumberColors() {

        int total = selectedNumbers.size();
        for (int i = 0; i < total; i++) {
            Integer number = selectedNumbers.get(i);
            int index = number - 1;
            ImageView image = numberImages.get(index);
            String resName = "o_no_" + number + "_off";
            image.setImageResource(ResourceLookup.getDrawableId(activity, resName));
        }

        total = availableNumbers.size();
        for (int i = 0; i < total; i++) {
            Integer number = availableNumbers.get(i);
            int index = number - 1;
            ImageView image = numberImages.get(index);
            String resName = "o_no_" + number;
            image.setImageResource(ResourceLookup.getDrawableId(activity, resName));
        }

    }

    /**
     * With no interval data every label shows "0". Otherwise label i shows the interval of list
     * entry i, so the list must have at least one entry per label, in number order.
     */
    private void updateIntervalLabels() {
        List<DrawNumberInterval> list = activity.getDrawIntervals();
        int total = numberLabels.size();
        if (ListUtils.isListEmpty(list)) {
            for (int i = 0; i < total; i++) {
                numberLabels.get(i).setText("0");
            }
            return;
        }
        
        // The checkbox chooses between intervals counted with the special number included and with
        // it excluded.
        if (specialIncludeBox.isChecked()) {
            for (int i = 0; i < total; i++) {
                DrawNumberInterval interval = list.get(i);
                numberLabels.get(i).setText("" + interval.interval_inc_special);
            }
        } else {
            for (int i = 0; i < total; i++) {
                DrawNumberInterval interval = list.get(i);
                numberLabels.get(i).setText("" + interval.interval_exc_special);
            }
        }
    }

    /**
     * Creates the bet maps and the two bet checkboxes. It must run before updateCounts, which
     * reads selectedBets and sets the checkbox texts.
     */
    private void initStarChecks() {
        selectedBets = new HashMap<String, String>();

        // Both bet kinds are always passed to countCrossStars, so counts appear even for kinds not
        // yet chosen.
        betTypes = new HashMap<String, String>();
        betTypes.put(InputRecordRow.TWO_STAR, "");
        betTypes.put(InputRecordRow.THREE_STAR, "");

        twoStarBox = (CheckBox) dialog.findViewById(R.id.twoStarCheckBox);
        threeStarBox = (CheckBox) dialog.findViewById(R.id.threeStarCheckBox);

        // The checkbox flips its own state when clicked. updateCounts then ends in syncStarChecks,
        // which resets it to match selectedBets, so a rejected selection is unticked again.
        twoStarBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedBets.get(InputRecordRow.TWO_STAR) != null) {
                    selectedBets.remove(InputRecordRow.TWO_STAR);
                } else {
                    // Two-star needs a parsable di part and a non-empty tian part.
                    String[] canDefs = parseNumbers(diInput);
                    if (canDefs != null && !StringUtils.isEmpty(tianInput)) {
                        selectedBets.put(InputRecordRow.TWO_STAR, "");
                    } else {
                        showMessage(activity, activity.getString(R.string.keyboard_table_2st_required));
                    }
                }
                updateCounts();
            }
        });
        threeStarBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedBets.get(InputRecordRow.THREE_STAR) != null) {
                    selectedBets.remove(InputRecordRow.THREE_STAR);
                } else {

                    String[] canDefs = parseNumbers(diInput);
                    if (canDefs != null && !StringUtils.isEmpty(tianInput)) {
                        // Three-star also needs at least two di numbers: either two or more
                        // groups, or one group whose comma list has two or more entries.
                        String[] nums = canDefs[0].split(",");
                        if (canDefs.length >= 2) {
                            selectedBets.put(InputRecordRow.THREE_STAR, "");
                        } else if (canDefs.length == 1 && nums.length >= 2) {
                            selectedBets.put(InputRecordRow.THREE_STAR, "");
                        } else {
                            showMessage(activity, activity.getString(R.string.keyboard_table_3st_required));
                        }
                    } else {
                        showMessage(activity, activity.getString(R.string.keyboard_table_3st_required));
                    }
                }
                updateCounts();
            }
        });
    }

    /**
     * Shows each part after a label and colon in readable form. For example "<1><2><X><5>" becomes
     * "1,2X5". The "[<|>]" class also strips any '|' characters.
     */
    private void updateDisplay() {
        String tianText2 = activity.getString(R.string.keyboard_table_tian);
        String diText2 = activity.getString(R.string.keyboard_table_di);

        tianText2 += ":";
        diText2 += ":";

        if (StringUtils.isNotBlank(tianInput)) {
            tianText2 += tianInput.replaceAll("<X>", "X").replaceAll("><", ",").replaceAll("[<|>]", "");
        }
        tianText.setText(tianText2);
        if (StringUtils.isNotBlank(diInput)) {
            diText2 += diInput.replaceAll("<X>", "X").replaceAll("><", ",").replaceAll("[<|>]", "");
        }
        diText.setText(diText2);

        // When tian is active, tianScroll is scrolled to the top, otherwise to the bottom. The
        // scroll is posted so it uses the new text's layout.
        if (currentTab == InputRecordRow.TAB_TIAN) {
            tianScroll.post(new Runnable() {

                @Override
                public void run() {
                    tianScroll.fullScroll(View.FOCUS_UP);
                }
            });
        } else {
            tianScroll.post(new Runnable() {

                @Override
                public void run() {
                    tianScroll.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Both labels are first set to a count of "0", so they show zero whenever either part cannot
     * be parsed.
     */
    private void updateCounts() {

        String st2text_tmpl = activity.getString(R.string.keyboard_table_2st_info);
        String st3text_tmpl = activity.getString(R.string.keyboard_table_3st_info);

        twoStarBox.setText(TemplateUtils.replacePlaceholder(st2text_tmpl, "0"));
        threeStarBox.setText(TemplateUtils.replacePlaceholder(st3text_tmpl, "0"));

        String[] canDefs = parseNumbers(tianInput);
        String[] canDis = parseNumbers(diInput);
        // Counts are computed for both bet kinds from betTypes, whatever has been chosen.
        if (canDefs != null && canDis != null) {
            if (canDefs != null && canDis != null) {

                Map<String, Long> betCounts = statCounter.countCrossStars(betTypes, tianInput, diInput);
                // A chosen bet kind whose count is now zero is dropped. That keeps submitRecord
                // from saving an option that yields no bets.
                for (String k : betCounts.keySet()) {
                    if (betCounts.get(k) == 0) {
                        selectedBets.remove(k);
                    }
                }

                Long st2count = betCounts.get(InputRecordRow.TWO_STAR);
                if (st2count != null) {
                    long count2 = st2count;
                    twoStarBox.setText(TemplateUtils.replacePlaceholder(st2text_tmpl, "" + count2));

                }

                Long st3count = betCounts.get(InputRecordRow.THREE_STAR);

                if (st3count != null) {
                    long count3 = st3count;

                    threeStarBox.setText(TemplateUtils.replacePlaceholder(st3text_tmpl, "" + count3));

                }

            }
        } else {
            // If either part does not parse, both bet kinds are cleared.
            selectedBets.remove(InputRecordRow.TWO_STAR);
            selectedBets.remove(InputRecordRow.THREE_STAR);
        }

        // The checkboxes always end up matching selectedBets, which undoes any tick that
        // validation rejected.
        syncStarChecks();

    }

    /**
     * The tag set in initTabs maps 0 to clear, 1 to divider, 2 to random and 3 to backspace; other
     * values do nothing.
     */
    private void onActionClick(View layout) {
        Integer index = (Integer) layout.getTag();
        switch (index) {
            case 0:
                confirmClear();
                // 清空
                break;
            case 1:
                // 加入后项
                addDivider();
                break;
            case 2:
                // 随机生成
                randomPick();
                break;
            case 3:
                // 删除已选号码
                deleteLast();
                break;

            default:
                break;
        }
    }

    /**
     * The ticked state is derived only from key presence in selectedBets.
     */
    private void syncStarChecks() {
        if (selectedBets.get(InputRecordRow.TWO_STAR) != null) {
            twoStarBox.setChecked(true);
        } else {
            twoStarBox.setChecked(false);
        }
        if (selectedBets.get(InputRecordRow.THREE_STAR) != null) {
            threeStarBox.setChecked(true);
        } else {
            threeStarBox.setChecked(false);
        }
    }

    /**
     * The number moves from available to selected under the same lock deselectNumber uses.
     */
    private void selectNumber(Integer number) {
        synchronized (selectedNumbers) {
            availableNumbers.remove(number);
            selectedNumbers.add(number);
        }

    }

    /**
     * Removes the last token of the active tab's string, and if that token is a number, deselects
     * it. An empty string is left alone, though the views are still redrawn.
     */
    private void deleteLast() {
        String input;
        if (currentTab == InputRecordRow.TAB_TIAN) {
            input = tianInput;
        } else {
            input = diInput;
        }
        if (!StringUtils.isEmpty(input)) {
            // A "<" at index 0 means a single token. For "<12>" the text between brackets is "12",
            // so 12 is deselected and the input becomes empty.
            int last = input.lastIndexOf("<");
            if (last == 0) {
                int lastTo = input.lastIndexOf(">");
                String sub = input.substring(last + 1, lastTo);
                if (!"X".equals(sub)) {
                    deselectNumber(Integer.parseInt(sub));
                }
                input = "";
            } else if (last > 0) {
                String sub = input.substring(last + 1, input.length() - 1);

                if (!"X".equals(sub)) {
                    deselectNumber(Integer.parseInt(sub));
                }
                input = input.substring(0, last);
            } else {
                input = "";
            }
        }
        if (currentTab == InputRecordRow.TAB_TIAN) {
            tianInput = input;
        } else {
            diInput = input;
        }

        refreshNumberColors();

        // 显示
        updateDisplay();
        // 更新注数
        updateCounts();
    }

    /**
     * Builds and shows the dialog. The layout ending in "_kitkat" is used for API levels 1 to 19
     * and the other layout for newer ones.
     */
    public void show() {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT > 0 && Build.VERSION.SDK_INT <= 19) {
            dialog.setContentView(R.layout.input_drawdef_dialog_kitkat);
        } else {
            dialog.setContentView(R.layout.input_drawdef_dialog);
        }

        // These views are looked up before any init call, because the init and update methods
        // write to them.
        confirmButton = (TextView) dialog.findViewById(R.id.dialogConfirmTextView);
        tianText = (TextView) dialog.findViewById(R.id.tiantext);
        diText = (TextView) dialog.findViewById(R.id.ditext);

        tianScroll = (ScrollView) dialog.findViewById(R.id.tianscroll);
        diScroll = (ScrollView) dialog.findViewById(R.id.discroll);

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRecord();
            }
        });

        // The init order matters: the grid and bet maps must exist before the labels, colours,
        // display and counts are first drawn.
        setupDismissListener();
        setupCloseButton();
        initTabs();
        initNumberGrid();
        initStarChecks();
        updateIntervalLabels();
        refreshNumberColors();
        updateDisplay();
        updateCounts();

        dialog.show();

        // The window is widened to the full parent width, with height wrapping its content. This
        // is applied after show() on a copy of the current attributes.
        LayoutParams params = new LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
