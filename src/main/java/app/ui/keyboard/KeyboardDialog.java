/*
 * Runs a dialog of 49 number buttons where the user builds a draw expression and saves it as an
 * input record. The expression lives in the inherited draw string as bracketed tokens such as
 * "<5><12><X><7>". Number taps and the clear, dice and backspace tabs edit draw and the selected
 * and available lists together. They then redraw the number images, the readable preview and the
 * two-star count. showDialog must run first: it sets the layout, looks up views and builds the
 * lists and maps the other methods read. submit normalizes the expression, stores it through
 * DataStore and resets all input on success.
 */
package app.ui.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bingo.calc.DataStore;
import app.bingo.calc.DrawNumberUtils;
import app.bingo.calc.ListUtils;
import app.bingo.calc.TemplateUtils;
import app.util.DialogHelper;
import app.bingo.calc.AppLog;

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

public class KeyboardDialog extends BaseDrawDialog {

	/**
	 * Both view lists are indexed by number minus one, so number 7 is at index 6.
	 */
	private LinkedList<ImageView> numberImages;
	private LinkedList<TextView> numberLabels;
	private CheckBox includeSpecialCheck;
	/**
	 * selectedNumbers and availableNumbers split 1..49 between them; selectNumber and
	 * deselectNumber move one number across while locked on selectedNumbers.
	 */
	private LinkedList<Integer> selectedNumbers;
	private LinkedList<Integer> availableNumbers;
	private ScrollView historyScroll;
	private ScrollView expressionScroll;

	private int[] tabLabelIds;
	private int[] tabIconIds;

	/**
	 * Tab arrays are indexed by each tab's tag: 0 clear, 1 dice, 2 backspace.
	 */
	private FrameLayout[] tabLayouts;
	private TextView[] tabLabels;
	private ImageView[] tabIcons;
	private ImageView[] tabBadges;
	
	private TextView submitButton;
	private TextView countView;

	/**
	 * Keys are the star-bet types currently marked as chosen; submit turns the present keys into
	 * the record's option list.
	 */
	private Map<String, String> selectedBets;
	private Map<String, String> betTypes;
	private TextView expressionView;

	public KeyboardDialog(KeyboardActivity activity, View parentView, String drawDate, String drawKei) {
		super(activity, parentView, drawDate, drawKei);
	}

	private void onRefreshed() {
		// do nothing
	}
	private void submit() {
		// A draw that is empty or only a separator has nothing to save.
		if(StringUtils.isEmpty(draw) || draw.equals("<X>")) {
			showMessage(activity, activity.getString(R.string.message_warning_no_draw));
			return;
		}
		if(selectedBets.isEmpty()) {
			showMessage(activity, activity.getString(R.string.message_warning_no_draw));
			return;
		}
		// A trailing separator left by toggleNumber is dropped so split does not see an empty last
		// group.
		if(draw.endsWith("<X>")){
			int index = draw.lastIndexOf("<X>");
			draw = draw.substring(0, index);
		}
		// Flattens the tokens into comma groups split by X, e.g. "<12><5><X><7>" becomes
		// "<12><5>X<7>", then "<12,5>X<7>", then "12,5X7".
		draw = draw.replaceAll("<X>", "X");
		draw = draw.replaceAll("><", ",");
		draw = draw.replaceAll("<", "");
		draw = draw.replaceAll(">", "");
		String[] drawArray = draw.split("X");
		String newDraw = "";
		for(int i = 0; i < drawArray.length; i++) {
			String arrayItem = drawArray[i];
			arrayItem = DrawNumberUtils.sortCommaNumbers(arrayItem);
			// Each group goes through sortCommaNumbers and is wrapped back into tokens, with "<X>"
			// between groups but not after the last one.
			arrayItem = "<" + arrayItem.replaceAll(",", "><") + ">";
			if(i < drawArray.length - 1) {
				arrayItem += "<X>";
			}
			newDraw += arrayItem;
		}
		draw = newDraw;
		Date datetime = Calendar.getInstance().getTime();
		InputRecordRow record = new InputRecordRow();
		record.setId(this.newId());
		record.setCreated_date(this.dateFormat.format(datetime));
		record.setDraw_date(drawDate);
		record.setDraw_kei(drawKei);
		record.setDraw_type("2");
		record.setDraw(draw);
		// Options keep the fixed order one, two, three, four star, whatever order the map holds;
		// the trailing comma is cut afterwards.
		String options = "";
		if(selectedBets.get(InputRecordRow.ONE_STAR) != null) {
			options += InputRecordRow.ONE_STAR + ",";
		}
		if(selectedBets.get(InputRecordRow.TWO_STAR) != null) {
			options += InputRecordRow.TWO_STAR + ",";
		}
		if(selectedBets.get(InputRecordRow.THREE_STAR) != null) {
			options += InputRecordRow.THREE_STAR + ",";
		}
		if(selectedBets.get(InputRecordRow.FOUR_STAR) != null) {
			options += InputRecordRow.FOUR_STAR + ",";
		}
		if(options.endsWith(",")) {
			options = options.substring(0, options.length() - 1);
		}
		record.setDrawOptions(options);
		boolean addSuccess = DataStore.instance.saveInputRecordRow(activity.getApplicationContext(), record);
		// On a failed save, draw keeps its normalized form and the selection stays, so the user
		// can retry.
		if(!addSuccess) {
			showMessage(activity, activity.getString(R.string.message_error_record_save));
			return;
		}
		showToast(activity.getString(R.string.message_save_success));
		draw = "";
		selectedBets.clear();
		clearSelection();
		refreshNumbers();
		updatePreview();
		updateOptions();
	}

	private void initButtons() {
		// Icons and labels are paired with the tab views by array position.
		tabIconIds = new int[]{R.drawable.k_clear,R.drawable.k_dice,R.drawable.k_delete};
		tabLabelIds = new int[]{R.string.interval_text,R.string.interval_text,R.string.interval_text};
		tabLayouts = new FrameLayout[3];
		tabLabels = new TextView[3];
		tabIcons = new ImageView[3];
		tabBadges = new ImageView[3];
		
		tabLayouts[0] = (FrameLayout) dialog.findViewById(R.id.clear_tab);
		tabLayouts[1] = (FrameLayout) dialog.findViewById(R.id.dice_tab);
		tabLayouts[2] = (FrameLayout) dialog.findViewById(R.id.backspace_tab);
		for(int i = 0; i < tabLayouts.length; i++) {
			tabLabels[i] = (TextView) tabLayouts[i].findViewById(R.id.backspace);
			tabIcons[i] = (ImageView) tabLayouts[i].findViewById(R.id.tab_icon);
			tabBadges[i] = (ImageView) tabLayouts[i].findViewById(R.id.tab_badge);
			tabLabels[i].setText(tabLabelIds[i]);
			tabLabels[i].setVisibility(View.GONE);
			tabIcons[i].setImageDrawable(activity.getResources().getDrawable(tabIconIds[i]));
			tabBadges[i].setVisibility(View.GONE);
			// The index stored as tag is what onTabClick switches on.
			tabLayouts[i].setTag(i);
			tabLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onTabClick(view);
				}
			});
		}
	}

	private void refreshNumbers() {
		int selected = selectedNumbers.size();
		for(int i = 0; i < selected; i++) {
			Integer no = selectedNumbers.get(i);
			int index = no.intValue()  - 1;
			// Selected numbers get the "_off" image and available ones the plain image; both are
			// resolved by resource name, e.g. number 12 selected uses "o_no_12_off".
			ImageView image = this.numberImages.get(index);
			String imageName = "o_no_" + no + "_off";
			image.setImageResource(utils.getDrawableId(activity, imageName));
		}
		int available = this.availableNumbers.size();
		for(int j = 0; j < available; j++) {
			Integer no = this.availableNumbers.get(j);
			int index = no.intValue() - 1;
			ImageView image = this.numberImages.get(index);
			String imageName = "o_no_" + no;
			image.setImageResource(utils.getDrawableId(activity, imageName));
		}
	}

	private void updateIntervalText() {
		List<DrawNumberInterval> intervals = activity.getDrawIntervals();
		// With no interval data every label shows "0"; otherwise entry i is shown on the label for
		// number i + 1, so the list must hold at least 49 entries.
		if(ListUtils.isListEmpty(intervals)) {
			for(int j = 0; j < numberLabels.size(); j++) {
				numberLabels.get(j).setText("0");
			}
			return;
		}
		// The checkbox chooses between intervals counted with or without the special number.
		if(includeSpecialCheck.isChecked()) {
			for(int i = 0; i < numberLabels.size(); i++) {
				DrawNumberInterval interval = intervals.get(i);
				numberLabels.get(i).setText("" + interval.interval_inc_special);
			}
		} else {
			for(int i = 0; i < numberLabels.size(); i++) {
				DrawNumberInterval interval  = intervals.get(i);
				numberLabels.get(i).setText("" + interval.interval_exc_special);
			}
		}
	}

	private void onTabClick(View view) {
		Integer tag = (Integer) view.getTag();
		switch(tag.intValue()) {
		case 0:
			confirmClear();
			break;
		case 2:
			removeLast();
			break;
		case 1:
			randomPick();
			break;
		default:
			break;
		}
	}

	private void initOptionMaps() {
		selectedBets = new HashMap<String, String>();
		betTypes = new HashMap<String, String>();
		// The two-star key is the only bet type passed to countStars.
		betTypes.put(InputRecordRow.TWO_STAR, "");
	}

	private void updatePreview() {
		String text = "";
		if(StringUtils.isNotBlank(draw)) {
			// Same flattening as submit, for display only: "<12><5><X><7>" shows as "12,5X7". The
			// character class also strips any '|'.
			text = draw.replaceAll("<X>", "X");
			text = text.replaceAll("><", ",");
			text = text.replaceAll("[<|>]", "");
		}
		expressionView.setText(text);
		// Scrolling is posted so it runs after the new text has been laid out, keeping the end of
		// the expression in view.
		expressionScroll.post(new Runnable() {
			@Override
			public void run() {
				expressionScroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	private void updateOptions() {
		String count = activity.getString(R.string.result_count);
		// The count resets to 0 first, so it stays 0 when draw cannot be parsed or countStars
		// returns no two-star total.
		this.countView.setText(TemplateUtils.replacePlaceholder(count, "0"));
		String[] draws = parseNumbers(draw);
		if(draws == null) {
			selectedBets.remove(InputRecordRow.TWO_STAR);
			onRefreshed();
			return;
		}
		if(draws != null) {
			String[] drawArray = draws[0].split(",");
			// Two-star is marked once there are two groups, or one group holding at least two
			// numbers.
			if (draws.length >= 2) {
				selectedBets.put(InputRecordRow.TWO_STAR, "");
			} else {
				if (draws.length == 1 && drawArray.length >= 2) {
					selectedBets.put(InputRecordRow.TWO_STAR, "");
				}
			}
			Map<String, Long> totals = this.statCounter.countStars(this.betTypes, draw);
			for(String key : totals.keySet()) {
				long value = totals.get(key);
				// A zero total unmarks that bet type, and a non-zero one marks it with the value
				// from betTypes.
				if(value == 0) {
					selectedBets.remove(key);
				} else {
					selectedBets.put(key, this.betTypes.get(key));
				}
			}
			Long total = totals.get(InputRecordRow.TWO_STAR);
			if (total != null) {
				countView.setText(TemplateUtils.replacePlaceholder(count, "" + total));
			}
		}
		onRefreshed();
	}
	private void selectNumber(Integer number) {
		synchronized(selectedNumbers) {
			// Passing an Integer makes LinkedList.remove remove by value, not by index.
			availableNumbers.remove(number);
			selectedNumbers.add(number);
		}
	}

	private void removeLast() {
		if(!StringUtils.isEmpty(draw)) {
			int lastStart = draw.lastIndexOf("<");
			// A "<" at position 0 means draw holds a single token. It may be a number or the X
			// separator, and removing it empties draw.
			if(lastStart == 0) {
				int lastEnd = draw.lastIndexOf(">");
				String input = draw.substring(lastStart + 1, lastEnd);
				if(!"X".equals(input)) {
					deselectNumber(Integer.parseInt(input));
				}
				draw = "";
			} else if(lastStart > 0) {
				// Otherwise the last token runs from lastStart to the end. For "<5><12>",
				// lastStart is 3, input is "12" and draw becomes "<5>".
				int lastEnd = draw.length();
				String input = draw.substring(lastStart + 1, lastEnd - 1);
				if(!"X".equals(input)) {
					deselectNumber(Integer.parseInt(input));
				}
				draw = draw.substring(0, lastStart);
			} else {
				draw = "";
			}
		}
		refreshNumbers();
		updatePreview();
		updateOptions();
	}

	private void toggleNumber(Integer number) {
		if(selectedNumbers.contains(number)) {
			deselectNumber(number);
			// Matching the full bracketed token keeps "<5>" from touching "<15>".
			String searchCriteria = "<" + number + ">";
			draw = draw.replaceAll(searchCriteria, "");
			// Removing a number can leave adjacent separators or a leading one. "<5><X><7>" minus
			// 5 gives "<X><7>", which is trimmed to "<7>". A trailing "<X>" may remain and is
			// dropped in submit.
			String doubleX = "<X>" + "<X>";
			draw = draw.replaceAll(doubleX, "<X>");
			if(draw.indexOf("<X>") == 0) {
				if(draw.equals("<X>")) {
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
		refreshNumbers();
		updatePreview();
		updateOptions();
	}

	private void initLists() {
		numberImages = new LinkedList<ImageView>();
		numberLabels = new LinkedList<TextView>();
		selectedNumbers = new LinkedList<Integer>();
		availableNumbers = new LinkedList<Integer>();
		draw = "";
		includeSpecialCheck = (CheckBox) dialog.findViewById(R.id.include_special);
		includeSpecialCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				updateIntervalText();
			}
		});
		// Numbers 1 to 49 start out available in ascending order. Image and label views are found
		// by the names "img_N" and "lbl_N", and a tap on either toggles that number.
		for(int i = 0; i < 49; i++) {
			availableNumbers.add(i + 1);
			int imageViewId = utils.getViewId(activity, "img_" + (i + 1));
			int labelId = utils.getViewId(activity,"lbl_" + (i + 1));

			ImageView image = (ImageView) dialog.findViewById(imageViewId);
			image.setTag(Integer.valueOf(i + 1));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView img = (ImageView) v;
					Integer no = (Integer) img.getTag();
					toggleNumber(no);
				}
			});
			numberImages.add(image);
			TextView lbl = (TextView) dialog.findViewById(labelId);
			lbl.setTag(Integer.valueOf(i + 1));
			lbl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView lbl = (TextView) v;
					Integer no = (Integer) lbl.getTag();
					toggleNumber(no);
				}
			});
			numberLabels.add(lbl);
		}
	}

	private void confirmClear() {
		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				draw = "";
				clearSelection();
				updatePreview();
				updateOptions();
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//do nothing
			}
		};
		// The confirmation only appears when there is something to clear; confirming also
		// recomputes the preview and bet options.
		if(StringUtils.isNotBlank(draw)) {
			DialogHelper.showDefaultDialog(activity, "", activity.getString(R.string.confirm_clear_selection), null, null, confirmListener, cancelListener, null);
		}
	}

	private void randomPick() {
		// With nothing left to pick, the views are just redrawn.
		if(this.availableNumbers.isEmpty()) {
			refreshNumbers();
			updatePreview();
			updateOptions();
			return;
		}
		long seed = Calendar.getInstance().getTimeInMillis();
		Random random = new Random(seed);
		// Picks uniformly among the numbers still available and appends it to draw like a tap
		// would.
		int index = random.nextInt(availableNumbers.size());
		Integer number = availableNumbers.get(index);
		selectNumber(number);
		draw += "<" + number + ">";
		refreshNumbers();
		updatePreview();
		updateOptions();
	}

	private void deselectNumber(Integer number) {
		synchronized (selectedNumbers) {
			selectedNumbers.remove(number);
			// The returned number goes to the end of availableNumbers, so that list is not kept in
			// ascending order.
			availableNumbers.add(number);
		}
	}

	private void clearSelection() {
		// Always takes the head, since each deselect shrinks selectedNumbers until the loop ends.
		while(!selectedNumbers.isEmpty()) {
			deselectNumber(selectedNumbers.get(0));
		}
		refreshNumbers();
		historyScroll.post(new Runnable() {
			@Override
			public void run() {
				historyScroll.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	public void showDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Devices up to KitKat get a separate layout.
        if(Build.VERSION.SDK_INT > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
        	dialog.setContentView(R.layout.activity_keyboard_kitkat);
        } else {
        	dialog.setContentView(R.layout.activity_keyboard);
        }
		// The view with id random_pick is wired to submit.
		submitButton = (TextView) dialog.findViewById(R.id.random_pick);
		countView = (TextView) dialog.findViewById(R.id.count_view);
		expressionView = (TextView) dialog.findViewById(R.id.expression_view);
		expressionScroll = (ScrollView) dialog.findViewById(R.id.expression_scroll);
		historyScroll = (ScrollView) dialog.findViewById(R.id.history_scroll);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { submit(); }
		});
		this.setupDismissListener();
		this.setupCloseButton();
		// Order matters: views must exist before initButtons and initLists look them up.
		// initOptionMaps must precede updateOptions, which writes selectedBets. updateIntervalText
		// needs the labels built by initLists.
		this.initButtons();
		this.initLists();
		this.initOptionMaps();
		this.updateIntervalText();
		this.refreshNumbers();
		this.updatePreview();
		this.updateOptions();
		this.dialog.show();
		// Width and height are applied after show, copying the window's current attributes and
		// overriding only the size.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
}
