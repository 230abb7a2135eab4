/*
 * Builds a keypad dialog for entering a set of two-digit numbers from 00 to 99, either typed digit
 * by digit or picked at random, and saving them as one record. Each accepted number is appended to
 * the inherited draw string as "<n>". selectedNumbers and availableNumbers always split 0..99
 * between them, and every edit ends with updateResultView and updateAmount. updateAmount asks the
 * stat counter for star counts, which decide selectedOptions and the amount label. submit
 * normalises draw, stores an InputRecordRow through DataStore and resets the dialog on success.
 * showDialog must run first, because it creates the views, lists and maps that every other method
 * uses.
 */
package app.ui.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class TaiHaoInputDialog extends BaseDrawDialog
{
	/**
	 * Keys are the star options that currently have a non-zero count. updateAmount rebuilds it
	 * after every edit, and submit writes its keys into the record's options.
	 */
	private Map<String, String> selectedOptions;

	/**
	 * The option map passed to countStarsAlt. Its value for a key is also copied into
	 * selectedOptions.
	 */
	private Map<String, String> optionValues;

	/**
	 * Numbers already in draw. Together with availableNumbers it covers 0..99 with no overlap.
	 */
	private LinkedList<Integer> selectedNumbers;

	private TextView inputView;

	/**
	 * The array index is also the view tag and the digit typed. Index 0 is bound to button_x and
	 * carries tag 0, so it types the digit 0.
	 */
	private ImageView[] digitButtons = new ImageView[10];

	/**
	 * The index is the tag that onActionClick switches on.
	 */
	private ImageView[] actionButtons = new ImageView[5];

	private LinkedList<Integer> availableNumbers;

	private TextView resultView;

	private ScrollView scrollView;

	private TextView submitButton;

	private TextView amountView;

	public TaiHaoInputDialog(KeyboardActivity activity, View rootView, String drawDate, String drawKei)
	{
		super(activity, rootView, drawDate, drawKei);
	}

	private void releaseAll()
	{
		// releaseNumber removes the head each time, so the loop takes element 0 until the list is
		// empty.
		while (!selectedNumbers.isEmpty())
		{
			Integer value = selectedNumbers.get(0);
			releaseNumber(value);
		}
	}

	private void submit()
	{
		// Refuses to save when nothing has been entered or draw holds only a separator.
		if (StringUtils.isEmpty(draw) || draw.equals("<X>"))
		{
			showMessage(activity, activity.getString(R.string.msg_input_number));
		}
		else
		{
			if (selectedOptions.isEmpty())
			{
				showMessage(activity, activity.getString(R.string.msg_input_number));
			}
			else
			{
				// A trailing separator would otherwise make an empty last leg.
				if (draw.endsWith("<X>"))
				{
					int index = draw.lastIndexOf("<X>");
					draw = draw.substring(0, index);
				}
				// Sort the numbers of each leg and rebuild the "<n><n><X><n>..." form
				String newDraw = "";
				// Converts "<12><5><X><30>" to "12,5X30". Splitting on X then gives the legs
				// "12,5" and "30". Each leg is sorted by the helper and rebuilt, giving
				// "<5><12><X><30>".
				draw = draw.replaceAll("<X>", "X").replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "");
				String[] split = draw.split("X");
				for (int i = 0; i < split.length; i++)
				{
					String leg = "<" + DrawNumberUtils.sortCommaNumbers(split[i]).replaceAll(",", "><") + ">";
					if (i < split.length - 1)
					{
						leg += "<X>";
					}
					newDraw += leg;
				}
				draw = newDraw;
				Calendar cal = Calendar.getInstance();
				Date now = cal.getTime();
				InputRecordRow row = new InputRecordRow();
				row.setId(newId());
				row.setCreated_date(dateFormat.format(now));
				row.setDraw_date(drawDate);
				row.setDraw_kei(drawKei);
				row.setDraw_type("T");
				row.setDraw(draw);
				// Joins the keys that are present, in fixed one- to four-star order. For example,
				// one-star and three-star give "ONE_STAR,THREE_STAR" (their constant values), and
				// the trailing comma is cut below.
				String drawOptions = "";
				if (selectedOptions.get(InputRecordRow.ONE_STAR) != null)
				{
					drawOptions += InputRecordRow.ONE_STAR + ",";
				}
				if (selectedOptions.get(InputRecordRow.TWO_STAR) != null)
				{
					drawOptions += InputRecordRow.TWO_STAR + ",";
				}
				if (selectedOptions.get(InputRecordRow.THREE_STAR) != null)
				{
					drawOptions += InputRecordRow.THREE_STAR + ",";
				}
				if (selectedOptions.get(InputRecordRow.FOUR_STAR) != null)
				{
					drawOptions += InputRecordRow.FOUR_STAR + ",";
				}
				if (drawOptions.endsWith(","))
				{
					drawOptions = drawOptions.substring(0, drawOptions.length() - 1);
				}
				row.setDrawOptions(drawOptions);
				if (!DataStore.instance.saveInputRecordRow(activity.getApplicationContext(), row))
				{
					showMessage(activity, activity.getString(R.string.msg_input_data_fail));
				}
				else
				{
					String msg = activity.getString(R.string.msg_input_data_success);
					showToast(msg);
					// On success, clears the input and returns every number, so the next entry
					// starts with all of 0..99 available.
					this.draw = "";
					this.inputView.setText("");
					this.selectedOptions.clear();
					releaseAll();
					updateResultView();
					updateAmount();
				}
			}
		}
	}

	private void bindViews()
	{
		digitButtons[0] = dialog.findViewById(R.id.button_x);
		digitButtons[1] = dialog.findViewById(R.id.button_1);
		digitButtons[2] = dialog.findViewById(R.id.button_2);
		digitButtons[3] = dialog.findViewById(R.id.button_3);
		digitButtons[4] = dialog.findViewById(R.id.button_4);
		digitButtons[5] = dialog.findViewById(R.id.button_5);
		digitButtons[6] = dialog.findViewById(R.id.button_6);
		digitButtons[7] = dialog.findViewById(R.id.button_7);
		digitButtons[8] = dialog.findViewById(R.id.button_8);
		digitButtons[9] = dialog.findViewById(R.id.button_9);
		for (int i = 0; i < digitButtons.length; i++)
		{
			digitButtons[i].setTag(i);
			digitButtons[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onDigitClick(v);
				}
			});
		}
		actionButtons[0] = dialog.findViewById(R.id.button_clear);
		actionButtons[1] = dialog.findViewById(R.id.button_random);
		actionButtons[2] = dialog.findViewById(R.id.button_typed);
		actionButtons[3] = dialog.findViewById(R.id.button_confirm);
		actionButtons[4] = dialog.findViewById(R.id.button_modify);
		for (int i = 0; i < actionButtons.length; i++)
		{
			actionButtons[i].setTag(i);
			actionButtons[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onActionClick(v);
				}
			});
		}
	}

	private void initMaps()
	{
		this.selectedOptions = new HashMap<String, String>();
		this.optionValues = new HashMap<String, String>();
		// Only the one-star option has a value for countStarsAlt.
		this.optionValues.put(InputRecordRow.ONE_STAR, "");
	}

	private void updateResultView()
	{
		String text = "";
		if (StringUtils.isNotBlank(draw))
		{
			// Strips the markers so that each X-separated leg becomes a comma list, e.g. "<5><12>"
			// becomes "5,12".
			String[] lines = draw.replaceAll("<X>", "X").replaceAll("><", ",").replaceAll("[<|>]", "").split("X");
			boolean isFirst = true;
			for (int i = 0; i < lines.length; i++)
			{
				List<String> numbers = ListUtils.splitList(lines[i]);
				for (int j = 0; j < numbers.size(); j++)
				{
					String n = numbers.get(j);
					if (n.length() < 2)
					{
						// Pads to two digits for display only, so 5 is shown as "05". draw keeps
						// the unpadded value.
						numbers.set(j, "0" + n);
					}
				}
				if (isFirst)
				{
					text += ListUtils.joinList(numbers);
					isFirst = false;
				}
				else
				{
					text += "X" + ListUtils.joinList(numbers);
				}
			}
		}
		resultView.setText(text);
		// The scroll is posted so it runs after the new text has been laid out, keeping the last
		// line in view.
		scrollView.post(new Runnable()
		{
			@Override
			public void run()
			{
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	private void updateAmount()
	{
		String amountTemplate = activity.getString(R.string.amount);
		// Shows zero first, so the label reads 0 whenever no one-star count comes back.
		amountView.setText(TemplateUtils.replacePlaceholder(amountTemplate, "0"));
		String[] groups = parseNumbers(draw);
		if (groups == null)
		{
			selectedOptions.remove(InputRecordRow.ONE_STAR);
		}
		else
		{
			if (groups != null)
			{
				Map<String, Long> statistics = statCounter.countStarsAlt(optionValues, draw);
				for (String key : statistics.keySet())
				{
					Long value = statistics.get(key);
					// A zero count removes the option, so submit never records an option that has
					// no combinations.
					if (value == 0L)
					{
						selectedOptions.remove(key);
					}
					else
					{
						String selectedValue = optionValues.get(key);
						selectedOptions.put(key, selectedValue);
					}
				}
				Long count = statistics.get(InputRecordRow.ONE_STAR);
				if (count != null)
				{
					String msg = TemplateUtils.replacePlaceholder(amountTemplate, count + "");
					amountView.setText(msg);
				}
			}
		}
	}

	private void markSelected(Integer value)
	{
		// Moves the number between the two lists under one lock, so they stay a partition of
		// 0..99.
		synchronized (selectedNumbers)
		{
			this.availableNumbers.remove(value);
			this.selectedNumbers.add(value);
		}
	}

	private void backspace()
	{
		String typed = inputView.getText().toString();
		// Digits still in the input are deleted first, one character per press. This path returns
		// before the result and amount are refreshed.
		if (StringUtils.isNotBlank(typed))
		{
			typed = typed.substring(0, typed.length() - 1);
			inputView.setText(typed);
			return;
		}
		else if (!StringUtils.isEmpty(this.draw))
		{
			// Removes the last "<...>" token. For "<12><5>", lastIndexOf("<") is 4, the token read
			// is "5", number 5 is released and draw becomes "<12>".
			int tmpIndex = this.draw.lastIndexOf("<");
			// Index 0 means the only token is left. For "<12>" the closing ">" is at 3, so 12 is
			// read and draw empties.
			if (tmpIndex == 0)
			{
				int index = this.draw.lastIndexOf(">");
				String result = this.draw.substring(tmpIndex + 1, index);
				// A separator token takes no number from the pool, so only numbers are released.
				if (!"X".equals(result))
				{
					releaseNumber(Integer.parseInt(result));
				}
				this.draw = "";
			}
			else if (tmpIndex > 0)
			{
				int index = this.draw.length();
				String result = this.draw.substring(tmpIndex + 1, index - 1);
				if (!"X".equals(result))
				{
					releaseNumber(Integer.parseInt(result));
				}
				this.draw = this.draw.substring(0, tmpIndex);
			}
			else
			{
				this.draw = "";
			}
		}
		updateResultView();
		updateAmount();
	}

	private void initNumbers()
	{
		selectedNumbers = new LinkedList<Integer>();
		availableNumbers = new LinkedList<Integer>();
		this.draw = "";
		// All hundred values 00..99 start as available.
		for (int i = 0; i < 100; i++)
		{
			availableNumbers.add(i);
		}
	}

	private void confirmClear()
	{
		DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				draw = "";
				inputView.setText("");
				releaseAll();
				updateResultView();
				updateAmount();
			}
		};
		DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		};
		String value = inputView.getText().toString();
		// The confirmation dialog only appears when there is something to clear. Cancelling leaves
		// everything unchanged.
		if (StringUtils.isNotBlank(draw) || StringUtils.isNotBlank(value))
		{
			String format = activity.getString(R.string.check_clear_operation);
			DialogHelper.showDefaultDialog(activity, "", format, null, null, positive, negative, null);
		}
	}

	private void onActionClick(View view)
	{
		Integer tag = (Integer) view.getTag();
		switch (tag)
		{
			case 0:
				confirmClear();
				break;
			case 1:
				pickRandom();
				break;
			case 2:
				addTypedNumber();
				break;
			case 3:
				submit();
				break;
			case 4:
				backspace();
				break;
		}
	}

	private void onDigitClick(View view)
	{
		String text = inputView.getText().toString();
		// Two characters are still present only after a rejected duplicate. Further digits are
		// then ignored until the input is cleared or backspaced.
		if (text.length() >= 2)
		{
		}
		else
		{
			Integer tag = (Integer) view.getTag();
			text = text + tag;
			inputView.setText(text);
			if (text.length() >= 2)
			{
				// Parsing drops a leading zero, so typing "05" stores "<5>".
				Integer value = Integer.valueOf(text);
				if (selectedNumbers.contains(value))
				{
					String s = activity.getString(R.string.number_already_selected);
					s = TemplateUtils.replacePlaceholder(s, text);
					// The rejected digits stay in the input so the user can see them.
					showMessage(activity, s);
				}
				else
				{
					markSelected(value);
					this.draw = this.draw + "<" + value + ">";
					inputView.setText("");
					updateResultView();
					updateAmount();
				}
			}
		}
	}

	private void addTypedNumber()
	{
		String value = inputView.getText().toString();
		if (StringUtils.isBlank(value))
		{
		}
		else
		{
			// Accepts a single typed digit as a number. A "7" becomes 7 in draw, and it is padded
			// to "07" only for the message.
			Integer number = Integer.valueOf(value);
			if (value.length() == 1)
			{
				value = "0" + value;
			}
			if (selectedNumbers.contains(number))
			{
				String s = activity.getString(R.string.number_already_selected);
				s = TemplateUtils.replacePlaceholder(s, value);
				showMessage(activity, s);
			}
			else
			{
				markSelected(number);
				this.draw = this.draw + "<" + number + ">";
				inputView.setText("");
				updateResultView();
				updateAmount();
			}
		}
	}

	private void pickRandom()
	{
		// Picks by index into the available list, so it can never choose a number already
		// selected. With nothing left, it only clears the input and refreshes.
		if (!availableNumbers.isEmpty())
		{
			long timeMillis = Calendar.getInstance().getTimeInMillis();
			// Seeded with the current time in milliseconds, so each press builds a new generator.
			Random randomGen = new Random(timeMillis);
			int nextInt = randomGen.nextInt(availableNumbers.size());
			Integer selected = availableNumbers.get(nextInt);
			markSelected(selected);
			this.draw = this.draw + "<" + selected + ">";
		}
		inputView.setText("");
		updateResultView();
		updateAmount();
	}

	private void releaseNumber(Integer number)
	{
		synchronized (selectedNumbers)
		{
			this.selectedNumbers.remove(number);
			// A released number goes to the end of the pool, so the pool's order changes but its
			// contents stay complete.
			this.availableNumbers.add(number);
		}
	}

	public void showDialog()
	{
		this.dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_number_picker);
		// Views must be looked up before bindViews and the update calls below read them.
		submitButton = dialog.findViewById(R.id.submitButton);
		resultView = dialog.findViewById(R.id.resultView);
		scrollView = dialog.findViewById(R.id.scrollView);
		amountView = dialog.findViewById(R.id.amountView);
		inputView = dialog.findViewById(R.id.inputView);
		inputView.setText("");
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		setupDismissListener();
		setupCloseButton();
		bindViews();
		// Lists and maps are created here, before the first updateResultView and updateAmount,
		// since both read them.
		initNumbers();
		initMaps();
		updateResultView();
		updateAmount();
		this.dialog.show();
		// The window attributes are copied and widened after show(), so the dialog fills the
		// screen width and wraps its content height.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
}
