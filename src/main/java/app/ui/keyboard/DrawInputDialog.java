/*
 * Implements a 49-number keypad dialog where the user builds an entry, splits it into groups,
 * picks star options and saves it as a record. Every edit updates the shared `draw` string (tokens
 * <n> and <X>) and moves numbers between selectedNumbers and availableNumbers, which together hold
 * each of 1 to 49. After each edit, refreshNumberImages, refreshPreview and refreshStarLabels
 * redraw the keypad, the text preview and the star counts. Star selections are dropped whenever
 * the current entry yields no combination for them. show() must run first, because it creates the
 * dialog and every view and collection the handlers use.
 */
package app.ui.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

import app.util.DialogHelper;
import app.bingo.calc.AppLog;
import app.bingo.calc.DataStore;
import app.bingo.calc.DrawNumberUtils;
import app.bingo.calc.ListUtils;
import app.bingo.calc.TemplateUtils;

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
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DrawInputDialog extends BaseDrawDialog {
	private ScrollView numberScroll;

	private ScrollView hisNumScroll;
	private TextView drawPreview;
	private TextView confirmButton;
    /**
     * Numbers 1 to 49 not yet in the entry. Together with selectedNumbers it covers the whole
     * keypad, which refreshNumberImages relies on.
     */
    private LinkedList<Integer> availableNumbers;
    /**
     * Fixed key set of the four star options, passed to countStars. Its values are empty strings
     * here.
     */
    private Map<String, String> starOptions;
    private ImageView[] checkIcons;
    private int[] iconIds;
    private FrameLayout[] layouts;
    private int[] labelIds;
    private TextView[] labelViews;
    private ImageView[] iconViews;
    /**
     * Used as a set of chosen star option keys. Every value put in is an empty string, so only
     * presence matters.
     */
    private Map<String, String> selectedStars;
	private CheckBox oneStarBox;
	private CheckBox twoStarBox;
	private CheckBox threeStarBox;
	private CheckBox fourStarBox;
	/**
	 * Index i holds the view for number i+1. refreshNumberImages and refreshIntervals both index
	 * by that rule.
	 */
	private LinkedList<ImageView> numberImages;
	private LinkedList<TextView> numberLabels;
	/**
	 * Selected numbers in entry order. This list is also the lock object for moves in both
	 * directions.
	 */
	private LinkedList<Integer> selectedNumbers;

	private CheckBox specialIncludeBox;
	public DrawInputDialog(KeyboardActivity activity, View rootView, String drawDate, String drawKei) {
		super(activity, rootView, drawDate, drawKei);
	}

	/**
	 * Passing an Integer selects List.remove(Object), so number 5 is removed wherever it sits, not
	 * the element at position 5.
	 */
	private void moveToAvailable(Integer number) {
        synchronized (selectedNumbers) {
            selectedNumbers.remove(number);
		    availableNumbers.add(number);
        }
	}

    /**
     * Returns every selected number to the pool but leaves `draw` untouched, so callers reset
     * `draw` themselves. The scroll to the top is posted so it runs after pending layout.
     */
    private void clearAll() {
        while(!selectedNumbers.isEmpty()) {
            moveToAvailable(selectedNumbers.get(0));
        }
        refreshNumberImages();

        hisNumScroll.post(new Runnable() {
            @Override
            public void run() {
                hisNumScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

	private void submit(){
		// Refuses an empty entry or a lone separator, and the next check requires at least one
		// star option.
		if(StringUtils.isEmpty(draw) || draw.equals("<X>")){
			showMessage(activity, activity.getString(R.string.inputdialog_err_no_input));
			return;
		}


		boolean hasOption = !selectedStars.isEmpty();
		if(!hasOption) {
			showMessage(activity, activity.getString(R.string.inputdialog_err_no_star_select));
			return;
		}

		// A trailing separator is cut so the last group is not empty. The tokens then become comma
		// form, e.g. "<2><5><X><7><X>" becomes "<2><5><X><7>" and then "2,5X7".
		if(draw.endsWith("<X>")){
			int xIndex = draw.lastIndexOf("<X>");
			draw = draw.substring(0, xIndex);
		}
		draw = draw.replaceAll("<X>", "X");
		draw = draw.replaceAll("><", ",");
		draw = draw.replaceAll("<", "");
		draw = draw.replaceAll(">", "");

		// Rebuild the draw with the numbers of each group sorted
		String[] lines = draw.split("X");
		// Each group is sorted by DrawNumberUtils, re-wrapped in brackets and rejoined with <X>
		// only between groups. So "2,5" and "7" give "<2><5><X><7>" again.
		String newDraw = "";
		for(int i=0;i<lines.length;i++){
			String line = lines[i];
			line = DrawNumberUtils.sortCommaNumbers(line);
			line = line.replaceAll(",", "><");
			line = "<" + line + ">";
			if(i<lines.length-1) line +="<X>";
			newDraw += line;
		}
        draw = newDraw;


		// The record stores the creation time as yyyy/MM/dd HH:mm:ss, the dialog's draw date and
		// key, type K and the normalized draw.
		Date now = Calendar.getInstance().getTime();

		InputRecordRow record = new InputRecordRow();
        record.setId(newId());
		record.setCreated_date(dateFormat.format(now));
		record.setDraw_date(drawDate);
		record.setDraw_kei(drawKei);
		record.setDraw_type("K");
		record.setDraw(draw);
		// Options are joined in a fixed one-to-four order regardless of click order, and the
		// trailing comma is cut. For example, selecting one and three star stores ONE_STAR and
		// THREE_STAR joined by a single comma.
		String options = "";

		if(selectedStars.get(InputRecordRow.ONE_STAR)!=null){
			options = options + InputRecordRow.ONE_STAR+",";
		}
		if(selectedStars.get(InputRecordRow.TWO_STAR)!=null){
			options = options + InputRecordRow.TWO_STAR+",";
		}		

		if(selectedStars.get(InputRecordRow.THREE_STAR)!=null){
			options = options + InputRecordRow.THREE_STAR+",";
		}

		if(selectedStars.get(InputRecordRow.FOUR_STAR)!=null){				
			options = options + InputRecordRow.FOUR_STAR+",";
		}
		if(options.endsWith(",")) options = options.substring(0 , options.length()-1);
		record.setDrawOptions(options);
		boolean saved = DataStore.instance.saveInputRecordRow(activity.getApplicationContext(), record);
		// On a failed save the method stops with the normalized draw and star choices still in
		// place, so confirming again retries.
		if(!saved){
			showMessage(activity, activity.getString(R.string.inputdialog_err_save_fail));
			return;
		}
		showToast(activity.getString(R.string.inputdialog_msg_submitted));
		// After a successful save the entry, stars and keypad reset for the next input. `draw` is
		// emptied here because clearAll does not touch it.
		draw = "";
        selectedStars.clear();
        clearAll();
		refreshNumberImages();
		refreshPreview();
		refreshStarLabels();
	}

	/**
	 * Builds four tab buttons whose tags 0 to 3 select clear, separator, random pick and
	 * remove-last in onTabClick. The arrays are sized from iconIds, but the layouts come from four
	 * fixed ids, so adding an icon needs a matching layout id. Labels and check marks are hidden,
	 * so only the icons show.
	 */
	private void initTabs() {
	    iconIds = new int[]{
                R.drawable.home_swipe_clear,
                R.drawable.home_swipe_separate,
                R.drawable.home_swipe_random,
                R.drawable.home_swipe_delete
                 };

        labelIds = new int[]{
                R.string.tab_btn_delete,
                R.string.tab_btn_delete,
                R.string.tab_btn_delete,
                R.string.tab_btn_delete
        };
        layouts = new FrameLayout[iconIds.length];
        labelViews = new TextView[iconIds.length];
        iconViews = new ImageView[iconIds.length];
        checkIcons = new ImageView[iconIds.length];

        layouts[0] = (FrameLayout) dialog.findViewById(R.id.tab_btn_1);
        layouts[1] = (FrameLayout) dialog.findViewById(R.id.tab_btn_2);
        layouts[2] = (FrameLayout) dialog.findViewById(R.id.tab_btn_3);
        layouts[3] = (FrameLayout) dialog.findViewById(R.id.tab_btn_4);

        for (int i = 0; i < layouts.length; i++) {

            labelViews[i] = (TextView) layouts[i].findViewById(R.id.btn_label);
            iconViews[i] = (ImageView) layouts[i].findViewById(R.id.img_icon);
            checkIcons[i] = (ImageView) layouts[i].findViewById(R.id.img_check);
            labelViews[i].setText(labelIds[i]);
            labelViews[i].setVisibility(View.GONE);
            iconViews[i].setImageDrawable(activity.getResources().getDrawable(iconIds[i]));
            checkIcons[i].setVisibility(View.GONE);


            layouts[i].setTag(i);
            layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTabClick(view);
                }
            });
        }
    }


    private void onTabClick(View view) {
        // The tag is the index set in initTabs; any other value does nothing.
        int tag = (Integer) view.getTag();
        switch (tag) {
            case 0:
                confirmClear();
                break;
            case 1:
                appendSeparator();
                break;
            case 2:
                pickRandom();
                break;
            case 3:
                removeLast();
                break;
        }
    }

	/**
	 * Shows `draw` in display form, e.g. "<1><2><X><3>" becomes "1,2X3"; the character class also
	 * strips '|'. The scroll to the bottom is posted so it runs after the new text is laid out,
	 * keeping the latest input visible.
	 */
	private void refreshPreview() {
		String previewText = "";
		if (StringUtils.isNotBlank(draw)) {
			String content = draw;
			content = content.replaceAll("<X>", "X");
			content = content.replaceAll("><", ",");
			content = content.replaceAll("[<|>]", "");
			previewText = content;
		}
		drawPreview.setText(previewText);
		numberScroll.post(new Runnable() {
			@Override
			public void run() {
				numberScroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Labels first show a count of 0, and every star selection is removed when `draw` is empty.
	 * Otherwise countStars returns a count per option. Options with a zero count lose their
	 * selection, and each label shows its count. The method ends with refreshStarChecks so the
	 * boxes match selectedStars.
	 */
	private void refreshStarLabels() {
		String oneTextTemplate = activity.getString(R.string.one_star_option_text);
		String twoTextTemplate = activity.getString(R.string.two_star_option_text);
		String threeTextTemplate = activity.getString(R.string.three_star_option_text);
		String fourTextTemplate = activity.getString(R.string.four_star_option_text);
		String replaceString = "0";
		String oneText = TemplateUtils.replacePlaceholder(oneTextTemplate, replaceString);		
		String twoText = TemplateUtils.replacePlaceholder(twoTextTemplate, replaceString);		
		String threeText = TemplateUtils.replacePlaceholder(threeTextTemplate, replaceString);		
		String fourText = TemplateUtils.replacePlaceholder(fourTextTemplate, replaceString);
		oneStarBox.setText(oneText);
		twoStarBox.setText(twoText);
		threeStarBox.setText(threeText);
		fourStarBox.setText(fourText);

	
		String[] lines = parseNumbers(draw);	
		if(lines==null) {
			selectedStars.remove(InputRecordRow.ONE_STAR);
			selectedStars.remove(InputRecordRow.TWO_STAR);
			selectedStars.remove(InputRecordRow.THREE_STAR);
			selectedStars.remove(InputRecordRow.FOUR_STAR);	
		}else if(lines!=null) {
			Map<String, Long> optionMap = statCounter.countStars(starOptions, draw);
			Set<String> keys = optionMap.keySet();
			// Options without any combination cannot stay selected
			for(String key:keys) {
				Long count = optionMap.get(key);
				if(count.longValue()==0) {
					selectedStars.remove(key);
				}				
			}
			Long oneCount = optionMap.get(InputRecordRow.ONE_STAR);
			if(oneCount!=null) {
				String tmp = TemplateUtils.replacePlaceholder(oneTextTemplate, ""+oneCount);
				oneStarBox.setText(tmp);
			}
			Long twoCount = optionMap.get(InputRecordRow.TWO_STAR);
			if(twoCount!=null) {
				String tmp = TemplateUtils.replacePlaceholder(twoTextTemplate, ""+twoCount);
				twoStarBox.setText(tmp);
			}
			Long threeCount = optionMap.get(InputRecordRow.THREE_STAR);
			if(threeCount!=null) {
				String tmp = TemplateUtils.replacePlaceholder(threeTextTemplate, ""+threeCount);
				threeStarBox.setText(tmp);
			}
			Long fourCount = optionMap.get(InputRecordRow.FOUR_STAR);
			if(fourCount!=null) {
				String tmp = TemplateUtils.replacePlaceholder(fourTextTemplate, ""+fourCount);
				fourStarBox.setText(tmp);
			}
		}

		refreshStarChecks();
	}

    /**
     * A CheckBox toggles its own state on click before the listener runs. This method resets each
     * box from selectedStars, so a refused selection shows as unchecked again.
     */
    private void refreshStarChecks() {
		if(selectedStars.get(InputRecordRow.ONE_STAR)!=null) {
			oneStarBox.setChecked(true);
		}else {
			oneStarBox.setChecked(false);
		}
		if(selectedStars.get(InputRecordRow.TWO_STAR)!=null) {
			twoStarBox.setChecked(true);
		}else {
			twoStarBox.setChecked(false);
		}
		if(selectedStars.get(InputRecordRow.THREE_STAR)!=null) {
			threeStarBox.setChecked(true);
		}else {
			threeStarBox.setChecked(false);
		}
		if(selectedStars.get(InputRecordRow.FOUR_STAR)!=null) {
			fourStarBox.setChecked(true);
		}else {
			fourStarBox.setChecked(false);
		}
	}


	private void moveToSelected(Integer number) {
        synchronized (selectedNumbers) {
            availableNumbers.remove(number);
            selectedNumbers.add(number);
        }
	}

	/**
	 * Removes the last token, whether a number or a separator. If the last '<' is at index 0, only
	 * one token remains and `draw` empties. Otherwise the token runs to the end: "<5><X><9>" gives
	 * initPos 6, token "9" and draw "<5><X>". Removing again finds "X", returns no number and
	 * leaves "<5>". With no '<' at all, `draw` is cleared.
	 */
	private void removeLast() {
		if (!StringUtils.isEmpty(draw)) {
			int initPos = draw.lastIndexOf("<");
			if (initPos == 0) {
				int endPos = draw.lastIndexOf(">");
				String lastNum = draw.substring(initPos + 1, endPos);
				if (!"X".equals(lastNum)) {
					moveToAvailable(Integer.parseInt(lastNum));
				}
				draw = "";
			} else if (initPos > 0) {
				int endPos = draw.length();
				String lastNum = draw.substring(initPos + 1, endPos - 1);
				if (!"X".equals(lastNum)) {
					moveToAvailable(Integer.parseInt(lastNum));
				}
				draw = draw.substring(0, initPos);
			} else {
				draw = "";
			}
		}
		refreshNumberImages();
		refreshPreview();
		refreshStarLabels();
	}

	/**
	 * Clicking a selected number removes its token, collapses a doubled separator left behind and
	 * drops a leading one. For example, toggling 5 in "<5><X><9>" gives "<X><9>" and then "<9>".
	 * The bracketed pattern matches only that exact number, so removing 1 leaves <12> in place. An
	 * unselected number is appended to the current group.
	 */
	private void toggleNumber(Integer number){
		if (selectedNumbers.contains(number)) {
			moveToAvailable(number);
			draw = draw.replaceAll("<" + number + ">", "");
			draw = draw.replaceAll("<X>" + "<X>", "<X>");
			int tmpIndex = draw.indexOf("<X>");
			if (tmpIndex == 0) {
				if (draw.equals("<X>")) {
					draw = "";
				} else {
					draw = draw.substring(3);
				}
			}
		} else {
			moveToSelected(number);
			draw = draw + "<" + number + ">";
		}
		AppLog.debug("input " + draw + ", " + number);
		refreshNumberImages();
		refreshPreview();
		refreshStarLabels();
	}

	/**
	 * Draws selected numbers with image o_no_<n>_off and available ones with o_no_<n>. Number n
	 * maps to numberImages index n-1, so a number is redrawn only if it sits in one of the two
	 * lists.
	 */
	private void refreshNumberImages() {
		int selectCount = selectedNumbers.size();
		for (int i = 0; i < selectCount; i++) {
			Integer number = selectedNumbers.get(i);
			int tmpindex = number - 1;
			ImageView imageNumber = numberImages.get(tmpindex);
			String selectImg = "o_no_" + number + "_off";
			imageNumber.setImageResource(this.utils.getDrawableId(activity, selectImg));
		}
		int availCount = availableNumbers.size();
		for (int i = 0; i < availCount; i++) {
			Integer number = availableNumbers.get(i);
			int tmpindex = number - 1;
			ImageView imageNumber = numberImages.get(tmpindex);
			String selectImg = "o_no_" + number;
			imageNumber.setImageResource(this.utils.getDrawableId(activity, selectImg));
		}
	}

	/**
	 * Resets the lists and `draw`, then binds the 49 keypad cells by looking up views named
	 * img_<n> and lbl_<n>. Each view's tag holds its number, so clicks on the image or the label
	 * both reach toggleNumber. The special checkbox only re-labels the intervals.
	 */
	private void initNumberViews(){
		this.numberImages = new LinkedList<ImageView>();
		this.numberLabels = new LinkedList<TextView>();
	
		this.selectedNumbers = new LinkedList<Integer>();
		this.availableNumbers = new LinkedList<Integer>();
		this.draw = "";
		specialIncludeBox = dialog.findViewById(R.id.checkBox_include_special);
		specialIncludeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshIntervals();
			}
		});
		
		for(int i=0;i<49;i++) {
			availableNumbers.add(i+1);
			int i_img_id = this.utils.getViewId(activity, "img_" + (i + 1));
			int i_lbl_id = this.utils.getViewId(activity, "lbl_" + (i + 1));
		
			ImageView i_img =  dialog.findViewById(i_img_id);
			i_img.setTag(i+1);
			
			i_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ImageView img = (ImageView)view ;
					Integer tag = (Integer)img.getTag();
					toggleNumber(tag);
				}
			});
			
			this.numberImages.add(i_img);

			TextView i_lbl = (TextView) dialog.findViewById(i_lbl_id);
			i_lbl.setTag(i+1);
			i_lbl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView txt = (TextView)view ;
					Integer tag = (Integer)txt.getTag();
					toggleNumber(tag);
				}
			});
			this.numberLabels.add(i_lbl);
		}
	}

    /**
     * Asks for confirmation only when `draw` is not blank. Confirming empties `draw`, returns all
     * numbers to the pool and refreshes the views; cancelling changes nothing.
     */
    private void confirmClear(){
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				draw = "";
                clearAll();
				refreshPreview();
				refreshStarLabels();
			}
		};
		DialogInterface.OnClickListener cancel =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};
		if(StringUtils.isNotBlank(draw)){
			DialogHelper.showDefaultDialog(activity, "", activity.getString(R.string.inputdialog_delete_msg), null ,null ,ok ,cancel ,null);	
		}
	}

    /**
     * Adds <X> only after at least one token and never twice in a row, so this method never
     * creates a leading or doubled separator.
     */
    private void appendSeparator(){
		if (!StringUtils.isEmpty(draw) && !draw.endsWith("<X>")) {
			draw += "<X>";
		}
		refreshNumberImages();
		refreshPreview();
		refreshStarLabels();
	}

	/**
	 * Seeds Random with the current time and picks a uniform index into availableNumbers, so the
	 * pick is never a number already in the entry. When all 49 numbers are taken, nothing is
	 * added, but the views still refresh.
	 */
	private void pickRandom(){
		if (!availableNumbers.isEmpty()) {
			long now = Calendar.getInstance().getTimeInMillis();
			java.util.Random rand = new java.util.Random(now);
			int first = rand.nextInt(availableNumbers.size());
			Integer tmpNum = availableNumbers.get(first);
			moveToSelected(tmpNum);
			draw += "<" + tmpNum + ">";
		}
		refreshNumberImages();
		refreshPreview();
		refreshStarLabels();
	}

	/**
	 * Label i shows the interval for number i+1, taken from position i of the activity's list,
	 * with or without the special number depending on the checkbox. This needs the list to hold at
	 * least 49 entries in number order. An empty list sets every label to 0.
	 */
	private void refreshIntervals() {
		List<DrawNumberInterval> intervalList = activity.getDrawIntervals();
		boolean isEmpty = ListUtils.isListEmpty(intervalList);
		if (isEmpty) {
			for (int i = 0; i < numberLabels.size(); i++) {
				TextView lblInterval = numberLabels.get(i);
				lblInterval.setText("0");
			}
		} else {
			if (specialIncludeBox.isChecked()) {
				for (int i = 0; i < numberLabels.size(); i++) {
					DrawNumberInterval dni = intervalList.get(i);
					TextView lblInterval = numberLabels.get(i);
					lblInterval.setText(dni.interval_inc_special + "");
				}
			} else {
				for (int i = 0; i < numberLabels.size(); i++) {
					DrawNumberInterval dni = intervalList.get(i);
					TextView lblInterval = numberLabels.get(i);
					lblInterval.setText(dni.interval_exc_special + "");
				}
			}
		}
	}

	/**
	 * Each box click either deselects the option or checks that the entry has enough numbers for
	 * it. One star needs any entry; two, three or four stars need that many groups, or a single
	 * group with that many numbers. For example, "<1><2><3>" allows three stars but not four, and
	 * "<1><X><2>" allows two. Every path ends in refreshStarLabels.
	 */
	private void initStarCheckBoxes() {
		this.selectedStars = new HashMap<String, String>();
		this.starOptions = new HashMap<String, String>();
		this.starOptions.put(InputRecordRow.ONE_STAR, "");
		this.starOptions.put(InputRecordRow.TWO_STAR, "");
		this.starOptions.put(InputRecordRow.THREE_STAR, "");
		this.starOptions.put(InputRecordRow.FOUR_STAR, "");
		oneStarBox = (CheckBox)dialog.findViewById(R.id.checkbox_onestar);
		twoStarBox = (CheckBox)dialog.findViewById(R.id.checkbox_twostar);
		threeStarBox = (CheckBox)dialog.findViewById(R.id.checkbox_threestar);
		fourStarBox = (CheckBox)dialog.findViewById(R.id.checkbox_fourstar);
		oneStarBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedStars.get(InputRecordRow.ONE_STAR)!=null) {
					selectedStars.remove(InputRecordRow.ONE_STAR);
				}else {
					String[] lines = parseNumbers(draw);
					if(lines!=null) {
						selectedStars.put(InputRecordRow.ONE_STAR, "");
					}else {
						showMessage(activity, activity.getString(R.string.inputdialog_err_onestar_not_enough_num));
					}
				}
				refreshStarLabels();
			}
		});

		twoStarBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (selectedStars.get(InputRecordRow.TWO_STAR) != null) {
					selectedStars.remove(InputRecordRow.TWO_STAR);
				} else {
					String[] lines = parseNumbers(draw);
					if(lines!=null) {
						String[] nums1 = lines[0].split(",");
						if (lines.length >= 2) {
							selectedStars.put(InputRecordRow.TWO_STAR, "");
						} else if (lines.length == 1 && nums1.length >= 2) {
							selectedStars.put(InputRecordRow.TWO_STAR, "");
						} else {
							showMessage(activity, activity.getString(R.string.inputdialog_err_twostar_not_enough_num));
						}
					}else {
						showMessage(activity, activity.getString(R.string.inputdialog_err_twostar_not_enough_num));						
					}
				}
				refreshStarLabels();
			}
		});

		
		threeStarBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedStars.get(InputRecordRow.THREE_STAR)!=null) {
					selectedStars.remove(InputRecordRow.THREE_STAR);
				}else {
					String[] lines = parseNumbers(draw);
					if(lines!=null) {
						String[] nums1 = lines[0].split(",");
						if (lines.length >= 3) {
							selectedStars.put(InputRecordRow.THREE_STAR, "");
						} else if (lines.length == 1 && nums1.length >= 3) {
							selectedStars.put(InputRecordRow.THREE_STAR, "");
						} else {
							showMessage(activity, activity.getString(R.string.inputdialog_err_threestar_not_enough_num));
						}
					}else {
						showMessage(activity, activity.getString(R.string.inputdialog_err_threestar_not_enough_num));						
					}
				}
				refreshStarLabels();
			}
		});

		fourStarBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedStars.get(InputRecordRow.FOUR_STAR)!=null) {
					selectedStars.remove(InputRecordRow.FOUR_STAR);					
				}else {
					String[] lines = parseNumbers(draw);
					if(lines!=null) {
						String[] nums1 = lines[0].split(",");
						if (lines.length >= 4) {
							selectedStars.put(InputRecordRow.FOUR_STAR, "");
						} else if (lines.length == 1 && nums1.length >= 4) {
							selectedStars.put(InputRecordRow.FOUR_STAR, "");
						} else {
							showMessage(activity, activity.getString(R.string.inputdialog_err_fourstar_not_enough_num));
						}
					}else {
						showMessage(activity, activity.getString(R.string.inputdialog_err_fourstar_not_enough_num));						
					}
				}
				refreshStarLabels();
			}
		});
	}

	/**
	 * Creates the dialog, chooses the v4 layout on SDK 19 and below, and binds the views. The init
	 * calls run in an order later steps depend on: initNumberViews creates the number lists and
	 * specialIncludeBox that refreshIntervals uses. initStarCheckBoxes creates selectedStars and
	 * the boxes that refreshStarLabels uses.
	 */
	public void show(){
		this.dialog = new Dialog(activity);
		// Android requires the no-title feature to be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int version = android.os.Build.VERSION.SDK_INT;
		if(version>0 && version <=19){
			dialog.setContentView(R.layout.l_keyboard_dialog_v4);	
		}else{
			dialog.setContentView(R.layout.l_keyboard_dialog);
		}
	
		this.confirmButton = (TextView) dialog.findViewById(R.id.btn_confirm);
		this.drawPreview = (TextView) dialog.findViewById(R.id.txt_number_str);
		this.numberScroll  = (ScrollView) dialog.findViewById(R.id.number_scroll);
       this.hisNumScroll  = (ScrollView) dialog.findViewById(R.id.his_number_scroll);



		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});


		setupDismissListener();
		setupCloseButton();
		initTabs();
		initNumberViews();
		initStarCheckBoxes();
		refreshIntervals();
		refreshNumberImages();
		refreshPreview();
		refreshStarLabels();

        dialog.show();

        // Copies the shown window's attributes and widens the dialog to full width, with its
        // height fitted to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window w = dialog.getWindow();
        lp.copyFrom(w.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        w.setAttributes(lp);

	}



}
