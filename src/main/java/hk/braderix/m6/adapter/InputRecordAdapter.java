/*
 * Renders saved input records as list rows, one per record, each showing the record's id and
 * fields, a won/lost icon, its creation date, prize counts and a grid of the drawn numbers.
 * getView looks the row up in a cache keyed by record id, and only on a miss calls createRowView.
 * createRowView inflates a version-specific layout, then branches on the record's draw type to
 * pick headings, a BingoCalculator counting method, count templates and the grid width. The grid
 * is parsed from the draw string, and cells whose number appears in the record's comment are
 * highlighted. The checked-key list belongs to the caller and must be supplied through
 * setCheckedKeys before the list first draws.
 */
package hk.braderix.m6.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.bingo.calc.AppConstants;
import app.bingo.core.calc.BingoCalculator;
import app.bingo.calc.util.ResourceLookup;
import app.bingo.calc.AppLog;

import hk.braderix.m6.R;
import hk.braderix.m6.activity.KeyboardActivity;
import hk.braderix.m6.db.InputRecordRow;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InputRecordAdapter extends ArrayAdapter<InputRecordRow> {

	/**
	 * Color ints read once from resources in the constructor. matchColor marks a grid cell whose
	 * number is in the comment; plainColor marks the rest and also fills the hidden filler cells
	 * of the T3 grid.
	 */
	private int matchColor = 0;
	private int plainColor = 0;
	/**
	 * These are drawable resource ids, not colors. The T3 grid applies them with
	 * setBackgroundResource, while every other grid uses the two color fields with
	 * setBackgroundColor.
	 */
	private int normalBackground = 0;
	private int hitBackground = 0;

	/**
	 * The same list handed to ArrayAdapter, so a position given to getView indexes both;
	 * createRowView reads it again by position.
	 */
	private List<InputRecordRow> records;
	private KeyboardActivity activity;

	private LayoutInflater inflater;

	/**
	 * Maps record id to its built row. Entries are added and never removed, so it grows with every
	 * distinct record shown, and records sharing an id are given one shared view.
	 */
	private Map<String, View> viewCache;
	/**
	 * One calculator instance is reused for every row. Each draw type calls a different counting
	 * method on it and reads the returned map by InputRecordRow key constants.
	 */
	private BingoCalculator prizeCalculator;

	/**
	 * Count messages in which every X is replaced by a count, or 0, through replaceAll.
	 * defaultTemplate serves the X, PT, 3 and 2 types; oneStarTemplate the first count of T3, K
	 * and T; twoStarTemplate both TD counts and the later K and T counts.
	 */
	private String defaultTemplate;
	private String oneStarTemplate;
	private String twoStarTemplate;

	/**
	 * Shared with the caller rather than copied, so whatever the caller adds or removes is seen on
	 * the next getView for that position.
	 */
	private LinkedList<String> checkedKeys;
	private ResourceLookup resourceLookup;

	/**
	 * Resolves colors, drawables, an inflater and the three message templates once, so building a
	 * row only does lookups by name. The activity also serves as the context for ResourceLookup
	 * and string lookups in createRowView.
	 */
	public InputRecordAdapter(KeyboardActivity activity, int resourceId, List<InputRecordRow> records) {
		// resourceId reaches only the ArrayAdapter base; since getView is overridden, rows come
		// from the layouts chosen in createRowView instead.
		super(activity, resourceId, records);

		this.records = records;
		this.activity = activity;
		this.resourceLookup = new ResourceLookup();
		this.matchColor = activity.getResources().getColor(R.color.input_record_hit);
		this.plainColor = activity.getResources().getColor(R.color.input_record_plain);

		this.hitBackground = R.drawable.bg_t3_cell_hit;
		this.normalBackground = R.drawable.bg_t3_cell;

		// Taken from the adapter's context, which is the activity passed to super.
		this.inflater = LayoutInflater.from(getContext());
		this.viewCache = new HashMap<String, View>();
		this.prizeCalculator = new BingoCalculator();

		this.defaultTemplate = activity.getString(R.string.number_of_zhu);
		this.oneStarTemplate = activity.getString(R.string.number_of_ji);
		this.twoStarTemplate = activity.getString(R.string.number_of_pong);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is fetched first to get the id used as the cache key; position must lie
		// within records or get throws.
		InputRecordRow row = records.get(position);
		View cell = null;
		String pos = "" + position;
		// The row for a record is built only once and kept in viewCache under the record's id.
		// convertView is never used, so later calls return the same view with its text, images
		// and grid as first built. Only the checkbox is refreshed.
		if (viewCache.get(row.getId()) == null) {
			cell = createRowView(position);
			viewCache.put(row.getId(), cell);
		} else {
			cell = viewCache.get(row.getId());
		}
		CheckBox cb = (CheckBox) cell.findViewById(R.id.cb_record);
		// checkedKeys holds positions as decimal strings, like pos. It must be
		// set through setCheckedKeys before the first getView call, or this line throws a
		// NullPointerException. The box is set on every call because the cached view keeps
		// whatever state it had last.
		if (checkedKeys.contains(pos)) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		return cell;
	}

	/**
	 * Builds the full row for the record at position. It fills the header views common to all
	 * types, then one branch per draw type sets the prize headings, writes the counts and adds
	 * grid rows to tl_data. An unknown draw type skips every branch and returns the row with only
	 * the header filled and the layout's default headings.
	 */
	private View createRowView(int position) {
		LinearLayout row = null;
		// API level 19 and below get the kitkat layout; the SDK_INT > 0 test holds on any device,
		// so only the upper bound decides. Both layouts need the same view ids, since all lookups
		// below are shared.
		if (Build.VERSION.SDK_INT > 0 && Build.VERSION.SDK_INT <= 19) {
			row = (LinearLayout) inflater.inflate(R.layout.item_input_record_kitkat, null);
		} else {
			row = (LinearLayout) inflater.inflate(R.layout.item_input_record, null);
		}

		// The type branches append grid rows for the drawn numbers here, each row inflated
		// separately.
		TableLayout tl_data = (TableLayout) row.findViewById(R.id.tl_data);

		CheckBox cb = (CheckBox) row.findViewById(R.id.cb_record);
		TextView tv_prize_title = (TextView) row.findViewById(R.id.tv_prize_title);
		TextView tv_record_info = (TextView) row.findViewById(R.id.tv_record_info);
		TextView tv_prize_msg = (TextView) row.findViewById(R.id.tv_prize_msg);
		ImageView iv_status = (ImageView) row.findViewById(R.id.iv_status);
		TextView tv_default_prize_msg1_title = (TextView) row.findViewById(R.id.tv_default_prize_msg1_title);
		TextView tv_default_prize_msg1 = (TextView) row.findViewById(R.id.tv_default_prize_msg1);

		TextView tv_default_prize_msg2_title = (TextView) row.findViewById(R.id.tv_default_prize_msg2_title);
		TextView tv_default_prize_msg2 = (TextView) row.findViewById(R.id.tv_default_prize_msg2);

		TextView tv_default_prize_msg3_title = (TextView) row.findViewById(R.id.tv_default_prize_msg3_title);
		TextView tv_default_prize_msg3 = (TextView) row.findViewById(R.id.tv_default_prize_msg3);

		TextView tv_default_prize_msg4_title = (TextView) row.findViewById(R.id.tv_default_prize_msg4_title);
		TextView tv_default_prize_msg4 = (TextView) row.findViewById(R.id.tv_default_prize_msg4);

		TextView tv_created_date = (TextView) row.findViewById(R.id.tv_created_date);

		// The same record getView fetched, read again because only the position is passed in.
		InputRecordRow rowData = records.get(position);
		AppLog.debug("draw type " + rowData.getDraw_type());

		String draw = rowData.getDraw();
		String draw_type = rowData.getDraw_type();
		String bingo = rowData.getBingo();
		String comment = rowData.getComment();
		String drawOptions = rowData.getDrawOptions();
		String bingo_detail = rowData.getBingo_detail();
		String created_date = rowData.getCreated_date();
		// A debug-style summary: the id on its own line, then draw, type, options, bingo, detail
		// and comment joined by '#'. Null fields print as "null". For example, id 7 with draw <01>
		// and type 2 begins "7", a line break, then "<01>#2#".
		tv_record_info.setText(rowData.getId() + "\n" + draw + "#" + draw_type + "#" + drawOptions + "#" + bingo + "#" + bingo_detail + "#" + comment);
		// Only the two known bingo states show an icon. Any other value, null included, hides it
		// with INVISIBLE, so the icon's space stays in the row.
		if (AppConstants.BINGO_WON.equals(rowData.getBingo())) {
			iv_status.setImageResource(R.drawable.ic_record_won);
			iv_status.setVisibility(View.VISIBLE);
		} else if (AppConstants.BINGO_LOST.equals(rowData.getBingo())) {
			iv_status.setImageResource(R.drawable.ic_record_lost);
			iv_status.setVisibility(View.VISIBLE);
		} else {
			iv_status.setVisibility(View.INVISIBLE);
		}
		// Lets code that holds the row view reach its record via getTag().
		row.setTag(rowData);

		tv_created_date.setText(created_date);

		// draw_type must be non-null, since equals is called on it. Each branch below follows one
		// pattern: set the titles and visibility of the message views, fetch counts, write them,
		// then parse draw into grid cells.
		if (draw_type.equals("T3")) {
			// T3 uses the single message view and hides all four titled slots.
			tv_prize_title.setText(activity.getString(R.string.t3w));
			tv_prize_msg.setVisibility(View.VISIBLE);
			tv_default_prize_msg1_title.setVisibility(View.GONE);
			tv_default_prize_msg1.setVisibility(View.GONE);
			tv_default_prize_msg2_title.setVisibility(View.GONE);
			tv_default_prize_msg2.setVisibility(View.GONE);
			tv_default_prize_msg3_title.setVisibility(View.GONE);
			tv_default_prize_msg3.setVisibility(View.GONE);
			tv_default_prize_msg4_title.setVisibility(View.GONE);
			tv_default_prize_msg4.setVisibility(View.GONE);

			// The returned map is read with InputRecordRow keys; a missing key is shown as 0
			// rather than left out.
			Map<String, Long> prizeResultMap = prizeCalculator.countStarsByKeysB(drawOptions, draw);
			Long prizeResult = prizeResultMap.get(InputRecordRow.ONE_STAR);
			String prizeMsg;
			if (prizeResult != null) {
				// For example, a count of 12 replaces every X in the template with "12".
				prizeMsg = oneStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = oneStarTemplate.replaceAll("X", "0");
			}
			// When both options and detail are present, the message is prefixed with the figure
			// that follows "1_" in bingo_detail, up to the next comma or the end. For example,
			// detail "1_30,2_5" gives "30", shown as "30/" followed by the message. Without "1_",
			// or with empty options or detail, only the message shows.
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("1_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_prize_msg.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_prize_msg.setText(prizeMsg);
					}
				} else {
					tv_prize_msg.setText(prizeMsg);
				}
			} else {
				tv_prize_msg.setText(prizeMsg);
			}

			// Turns the bracketed draw into values: "<01><02><03>" becomes "<01,02,03>", then
			// "01,02,03", then the array [01, 02, 03]. An empty draw still yields one empty entry,
			// because split returns the whole input when no comma is found.
			String[] strArr = draw.replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "").split(",");
			// Ceiling division into rows of four: 3 values make 1 row, and 9 make 3.
			int remainder = strArr.length % 4;
			int row_size = strArr.length / 4;
			if (remainder != 0) {
				row_size++;
			}
			int index = 0;
			for (int i = 0; i < row_size; i++) {
				// Each table row holds four text cells, found through ResourceLookup by the ids
				// txt_1 to txt_4.
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_t3_row, null);
				tl_data.addView(t_row);

				for (int j = 0; j < 4; j++) {
					TextView txt = (TextView) t_row.findViewById(resourceLookup.getViewId(activity, "txt_" + (j + 1)));
					if (index < strArr.length) {
						txt.setText(strArr[index]);
						// A cell is highlighted only when the comment is exactly its single
						// bracketed value; for example, comment "<02>" marks the cell 02, while a
						// comment listing two values matches no cell. X entries are never
						// highlighted.
						if (("<" + strArr[index] + ">").equals(comment) && !"X".equals(strArr[index])) {
							txt.setBackgroundResource(hitBackground);
						} else {
							txt.setBackgroundResource(normalBackground);
						}
					} else {
						// Cells past the last value get placeholder text and are made INVISIBLE,
						// so the final row keeps the width of four columns. With 3 values, the
						// fourth cell is hidden.
						txt.setText("XXX");
						txt.setBackgroundColor(plainColor);
						txt.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		} else if (draw_type.equals("X")) {
			// X type shows two counts, PIN_MA and TE_MA, in the first two message slots; the
			// single message view and slots three and four are hidden.
			AppLog.debug("strArr " + draw);
			tv_prize_msg.setVisibility(View.GONE);
			tv_prize_title.setText(activity.getString(R.string.china_hao));
			tv_default_prize_msg1_title.setText(activity.getString(R.string.pin_ma));
			tv_default_prize_msg1.setVisibility(View.VISIBLE);
			tv_default_prize_msg2_title.setText(activity.getString(R.string.te_ma));
			tv_default_prize_msg2.setVisibility(View.VISIBLE);
			tv_default_prize_msg3_title.setVisibility(View.GONE);
			tv_default_prize_msg3.setVisibility(View.GONE);
			tv_default_prize_msg4_title.setVisibility(View.GONE);
			tv_default_prize_msg4.setVisibility(View.GONE);

			// comment holds the matched numbers, split into a <P> part and a <T> part
			int pindex = -1;
			int tindex = -1;
			String pcomment = null;
			String tcomment = null;
			// For example, "<P><01><02><T><05>" gives pindex 0 and tindex 11, so pcomment is
			// "<01><02>" and tcomment is "<05>". On a null or empty comment, both parts stay null
			// and both indexes stay -1.
			if (!StringUtils.isEmpty(comment)) {
				pindex = comment.indexOf("<P>");
				tindex = comment.indexOf("<T>");
				// With only one marker present, that part runs to the end of the comment; with
				// neither, both parts stay null.
				if (pindex == -1 || tindex == -1) {
					if (pindex != -1) {
						pcomment = comment.substring(pindex + 3);
					} else if (tindex != -1) {
						tcomment = comment.substring(tindex + 3);
					}
				} else {
					// This needs <P> to come before <T>; if <T> came first, the end index would
					// fall below the start and substring would throw.
					pcomment = comment.substring(pindex + 3, tindex);
					tcomment = comment.substring(tindex + 3);
				}
			}

			// X and PT both use countPinTeByKeys. PIN_MA, matched by "P_" in bingo_detail, fills
			// the first slot, and TE_MA, matched by "T_", fills the second.
			Map<String, Long> prizeResultMap = prizeCalculator.countPinTeByKeys(drawOptions, draw);
			Long prizeResult = prizeResultMap.get(InputRecordRow.PIN_MA);
			String prizeMsg;
			if (prizeResult != null) {
				prizeMsg = defaultTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = defaultTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					// Same prefix rule as the T3 message, keyed on "P_": detail "P_4,T_1" prefixes
					// "4/".
					int index = bingo_detail.indexOf("P_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg1.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg1.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg1.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg1.setText(prizeMsg);
			}

			// The second slot takes the TE_MA count, prefixed from the "T_" entry; with detail
			// "P_4,T_1" it gets "1/".
			prizeResult = prizeResultMap.get(InputRecordRow.TE_MA);
			if (prizeResult != null) {
				prizeMsg = defaultTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = defaultTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("T_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg2.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg2.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg2.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg2.setText(prizeMsg);
			}

			// Eight images per grid row here, so 10 values make 2 rows, with the last six cells
			// hidden.
			String[] strArr = draw.replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "").split(",");
			int remainder = strArr.length % 8;
			int row_size = strArr.length / 8;
			if (remainder != 0) {
				row_size++;
			}
			int index = 0;
			for (int i = 0; i < row_size; i++) {
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_grid_row, null);
				tl_data.addView(t_row);

				// cmt depends only on the comment, so it is the same for every row. Joining both
				// parts means a value matched in either part is highlighted; for example, pcomment
				// "<01>" and tcomment "<05>" give "<01><05>".
				String cmt = null;
				if (pindex != -1 && tindex != -1) {
					cmt = pcomment + tcomment;
				} else if (pindex != -1) {
					cmt = pcomment;
				} else if (tindex != -1) {
					cmt = tcomment;
				}

				for (int j = 0; j < 8; j++) {
					ImageView img = (ImageView) t_row.findViewById(resourceLookup.getViewId(activity, "img_" + (j + 1)));
					if (index < strArr.length) {
						// X type uses o_a_ image names; for example, value 07 loads the drawable
						// named o_a_07 through ResourceLookup.
						String name = "o_a_" + strArr[index];
						img.setImageResource(resourceLookup.getDrawableId(activity, name));
						// With no matched numbers the background is left untouched, so cells keep
						// the layout's default rather than plainColor.
						if (!StringUtils.isEmpty(cmt)) {
							// The brackets keep partial numbers from matching: value 1 checks for
							// "<1>", which "<10>" does not contain.
							if (cmt.contains("<" + strArr[index] + ">") && !"X".equals(strArr[index])) {
								img.setBackgroundColor(matchColor);
							} else {
								img.setBackgroundColor(plainColor);
							}
						}
					} else {
						// Filler cells in the last row are hidden but keep their slot, which holds
						// the eight-column width.
						img.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		} else if (draw_type.equals("PT")) {
			AppLog.debug("strArr " + draw);
			tv_prize_msg.setVisibility(View.GONE);
			tv_prize_title.setText(activity.getString(R.string.pin_te_ma));
			tv_default_prize_msg1_title.setText(activity.getString(R.string.pin_ma));
			tv_default_prize_msg1.setVisibility(View.VISIBLE);
			tv_default_prize_msg2_title.setText(activity.getString(R.string.te_ma));
			tv_default_prize_msg2.setVisibility(View.VISIBLE);
			tv_default_prize_msg3_title.setVisibility(View.GONE);
			tv_default_prize_msg3.setVisibility(View.GONE);
			tv_default_prize_msg4_title.setVisibility(View.GONE);
			tv_default_prize_msg4.setVisibility(View.GONE);

			// The same <P>/<T> split as the X branch, with the same rule that <P> comes first.
			int pindex = -1;
			int tindex = -1;
			String pcomment = null;
			String tcomment = null;
			if (!StringUtils.isEmpty(comment)) {
				pindex = comment.indexOf("<P>");
				tindex = comment.indexOf("<T>");
				if (pindex == -1 || tindex == -1) {
					if (pindex != -1) {
						pcomment = comment.substring(pindex + 3);
					} else if (tindex != -1) {
						tcomment = comment.substring(tindex + 3);
					}
				} else {
					pcomment = comment.substring(pindex + 3, tindex);
					tcomment = comment.substring(tindex + 3);
				}
			}

			// Same calculator method and keys as X, so both slots are filled the same way.
			Map<String, Long> prizeResultMap = prizeCalculator.countPinTeByKeys(drawOptions, draw);
			Long prizeResult = prizeResultMap.get(InputRecordRow.PIN_MA);
			String prizeMsg;
			if (prizeResult != null) {
				prizeMsg = defaultTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = defaultTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("P_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg1.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg1.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg1.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg1.setText(prizeMsg);
			}

			prizeResult = prizeResultMap.get(InputRecordRow.TE_MA);
			if (prizeResult != null) {
				prizeMsg = defaultTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = defaultTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("T_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg2.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg2.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg2.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg2.setText(prizeMsg);
			}

			String[] strArr = draw.replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "").split(",");
			int remainder = strArr.length % 8;
			int row_size = strArr.length / 8;
			if (remainder != 0) {
				row_size++;
			}
			int index = 0;
			for (int i = 0; i < row_size; i++) {
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_grid_row, null);
				tl_data.addView(t_row);

				String cmt = null;
				if (pindex != -1 && tindex != -1) {
					cmt = pcomment + tcomment;
				} else if (pindex != -1) {
					cmt = pcomment;
				} else if (tindex != -1) {
					cmt = tcomment;
				}

				for (int j = 0; j < 8; j++) {
					ImageView img = (ImageView) t_row.findViewById(resourceLookup.getViewId(activity, "img_" + (j + 1)));
					if (index < strArr.length) {
						// The o_no_ prefix means value 07 loads o_no_07.
						String name = "o_no_" + strArr[index];
						img.setImageResource(resourceLookup.getDrawableId(activity, name));
						if (!StringUtils.isEmpty(cmt)) {
							if (cmt.contains("<" + strArr[index] + ">") && !"X".equals(strArr[index])) {
								img.setBackgroundColor(matchColor);
							} else {
								img.setBackgroundColor(plainColor);
							}
						}
					} else {
						img.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		} // TD
		else if (draw_type.equals("TD")) {
			// TD shows two groups of numbers, each in its own grid block headed by an icon, with
			// TWO_STAR and THREE_STAR counts in the first two slots.
			AppLog.debug("strArr " + draw);
			tv_prize_msg.setVisibility(View.GONE);
			tv_prize_title.setText(activity.getString(R.string.tiandi));
			tv_default_prize_msg1_title.setText(activity.getString(R.string.tian2));
			tv_default_prize_msg1.setVisibility(View.VISIBLE);
			tv_default_prize_msg2_title.setText(activity.getString(R.string.tian3));
			tv_default_prize_msg2.setVisibility(View.VISIBLE);
			tv_default_prize_msg3_title.setVisibility(View.GONE);
			tv_default_prize_msg3.setVisibility(View.GONE);
			tv_default_prize_msg4_title.setVisibility(View.GONE);
			tv_default_prize_msg4.setVisibility(View.GONE);

			// matched numbers before "<P>" belong to the first group, after it to the second
			String pcomment = null;
			String tcomment = null;
			// For example, "<01><02><P><05>" has <P> at 8, so pcomment is "<01><02>" and tcomment
			// is "<05>". Without <P> the whole comment belongs to the first group; when the
			// comment starts with <P>, all of it belongs to the second.
			if (!StringUtils.isEmpty(comment)) {
				int index = comment.indexOf("<P>");
				if (index < 0) {
					pcomment = comment;
				} else if (index == 0) {
					tcomment = comment.substring(3);
				} else {
					// The -1 limit keeps a trailing empty part, so "<01><P>" gives tcomment "";
					// any text after a second <P> is ignored.
					String[] comments = comment.split("<P>", -1);
					pcomment = comments[0];
					tcomment = comments[1];
				}
			}

			// Counts come from countSplitStarsByKeys: TWO_STAR goes to the first slot and
			// THREE_STAR to the second.
			Map<String, Long> prizeResultMap = prizeCalculator.countSplitStarsByKeys(drawOptions, draw);
			Long prizeResult = prizeResultMap.get(InputRecordRow.TWO_STAR);
			String prizeMsg;
			if (prizeResult != null) {
				prizeMsg = twoStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = twoStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					// The prefix is read from the "2_" entry of bingo_detail; for example,
					// "2_3,3_1" gives "3/".
					int index = bingo_detail.indexOf("2_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg1.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg1.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg1.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg1.setText(prizeMsg);
			}

			prizeResult = prizeResultMap.get(InputRecordRow.THREE_STAR);
			if (prizeResult != null) {
				prizeMsg = twoStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = twoStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					// The "3_" entry is used here, so with "2_3,3_1" the second slot gets "1/".
					int index = bingo_detail.indexOf("3_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg2.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg2.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg2.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg2.setText(prizeMsg);
			}

			// "<01><02><P><05><06>" becomes "<01><02>P<05><06>", then "<01,02>P<05,06>", then
			// "01,02P05,06", which splits on P into "01,02" and "05,06".
			draw = draw.replaceAll("<P>", "P").replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "");
			String[] strsArr = draw.split("P");
			String dStr = strsArr[0];
			// draw must contain <P> with values after it. Without a second part, strsArr[1] throws
			// ArrayIndexOutOfBoundsException, because split drops a trailing empty part.
			String jStr = strsArr[1];

			String[] dStrArr = dStr.split(",");
			// Seven values per row in both TD blocks, so 9 values make 2 rows.
			int remainder = dStrArr.length % 7;
			int row_size = dStrArr.length / 7;
			if (remainder != 0) {
				row_size++;
			}

			int index = 0;
			for (int i = 0; i < row_size; i++) {
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_grid_row, null);
				tl_data.addView(t_row);

				// Only the first row of each block shows its heading icon; later rows hide it but
				// keep the space, so the columns line up.
				ImageView img_title = (ImageView) t_row.findViewById(R.id.img_title);
				if (i == 0) {
					img_title.setImageResource(R.drawable.ic_record_tian);
				} else {
					img_title.setVisibility(View.INVISIBLE);
				}

				// j starts at 1, so values fill img_2 to img_8 and img_1 is never set here.
				for (int j = 1; j < 8; j++) {
					ImageView img = (ImageView) t_row.findViewById(resourceLookup.getViewId(activity, "img_" + (j + 1)));
					if (index < dStrArr.length) {
						String name;
						int resid;
						// X entries become a separator image instead of a numbered one, and are
						// never highlighted.
						if ("X".equals(dStrArr[index])) {
							resid = R.drawable.o_no_separator;
						} else {
							name = "o_no_" + dStrArr[index];
							resid = resourceLookup.getDrawableId(activity, name);
						}
						img.setImageResource(resid);

						// The first block is matched only against pcomment; when it is null,
						// backgrounds stay at their defaults.
						if (pcomment != null) {
							if (pcomment.contains("<" + dStrArr[index] + ">") && !"X".equals(dStrArr[index])) {
								img.setBackgroundColor(matchColor);
							} else {
								img.setBackgroundColor(plainColor);
							}
						}
					} else {
						img.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}

			// The second block repeats the layout for the part after P, with its own row count and
			// its index restarting at 0.
			String[] jStrArr = jStr.split(",");
			remainder = jStrArr.length % 7;
			row_size = jStrArr.length / 7;
			if (remainder != 0) {
				row_size++;
			}

			index = 0;
			for (int i = 0; i < row_size; i++) {
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_grid_row, null);
				tl_data.addView(t_row);

				ImageView img_title = (ImageView) t_row.findViewById(R.id.img_title);
				if (i == 0) {
					img_title.setImageResource(R.drawable.ic_record_di);
				} else {
					img_title.setVisibility(View.INVISIBLE);
				}

				for (int j = 1; j < 8; j++) {
					ImageView img = (ImageView) t_row.findViewById(resourceLookup.getViewId(activity, "img_" + (j + 1)));
					if (index < jStrArr.length) {
						String name;
						int resid;
						if ("X".equals(jStrArr[index])) {
							resid = R.drawable.o_no_separator;
						} else {
							name = "o_no_" + jStrArr[index];
							resid = resourceLookup.getDrawableId(activity, name);
						}
						img.setImageResource(resid);

						// The second block is matched only against tcomment, so a number matched
						// in one group doesn't mark the same number in the other.
						if (tcomment != null) {
							if (tcomment.contains("<" + jStrArr[index] + ">") && !"X".equals(jStrArr[index])) {
								img.setBackgroundColor(matchColor);
							} else {
								img.setBackgroundColor(plainColor);
							}
						}
					} else {
						img.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		} else if (draw_type.equals("3")) {
			AppLog.debug("strArr " + draw);
			tv_prize_msg.setVisibility(View.GONE);
			tv_prize_title.setText(activity.getString(R.string.three_in_three));
			tv_default_prize_msg1_title.setText(activity.getString(R.string.three_in_two));
			tv_default_prize_msg1.setVisibility(View.VISIBLE);
			tv_default_prize_msg2_title.setText(activity.getString(R.string.three_in_three));
			tv_default_prize_msg2.setVisibility(View.VISIBLE);
			tv_default_prize_msg3_title.setVisibility(View.GONE);
			tv_default_prize_msg3.setVisibility(View.GONE);
			tv_default_prize_msg4_title.setVisibility(View.GONE);
			tv_default_prize_msg4.setVisibility(View.GONE);

			Map<String, Long> prizeResultMap = prizeCalculator.countPairsTriplesByKeys(drawOptions, draw);
			Long prizeResult = prizeResultMap.get(InputRecordRow.TWO_STAR);
			String prizeMsg;
			if (prizeResult != null) {
				prizeMsg = defaultTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = defaultTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("2_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg1.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg1.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg1.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg1.setText(prizeMsg);
			}

			prizeResult = prizeResultMap.get(InputRecordRow.THREE_STAR);
			if (prizeResult != null) {
				prizeMsg = defaultTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = defaultTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("3_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg2.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg2.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg2.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg2.setText(prizeMsg);
			}

			String[] strArr = draw.replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "").split(",");
			int remainder = strArr.length % 8;
			int row_size = strArr.length / 8;
			if (remainder != 0) {
				row_size++;
			}
			int index = 0;
			for (int i = 0; i < row_size; i++) {
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_grid_row, null);
				tl_data.addView(t_row);

				for (int j = 0; j < 8; j++) {
					ImageView img = (ImageView) t_row.findViewById(resourceLookup.getViewId(activity, "img_" + (j + 1)));
					if (index < strArr.length) {
						String name = "o_no_" + strArr[index];
						img.setImageResource(resourceLookup.getDrawableId(activity, name));
						// Here the whole comment is matched and only null skips coloring; an empty
						// comment colors every cell plainColor.
						if (comment != null) {
							if (comment.contains("<" + strArr[index] + ">") && !"X".equals(strArr[index])) {
								img.setBackgroundColor(matchColor);
							} else {
								img.setBackgroundColor(plainColor);
							}
						}
					} else {
						img.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		} else if (draw_type.equals("2")) {
			AppLog.debug("strArr " + draw);
			tv_prize_msg.setVisibility(View.GONE);
			tv_prize_title.setText(activity.getString(R.string.two_in_two));
			tv_default_prize_msg1_title.setText(activity.getString(R.string.two_in_two));
			tv_default_prize_msg1.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the second slot's space, so the row lines up with
			// the two-count types.
			tv_default_prize_msg2_title.setVisibility(View.INVISIBLE);
			tv_default_prize_msg2.setVisibility(View.INVISIBLE);
			tv_default_prize_msg3_title.setVisibility(View.GONE);
			tv_default_prize_msg3.setVisibility(View.GONE);
			tv_default_prize_msg4_title.setVisibility(View.GONE);
			tv_default_prize_msg4.setVisibility(View.GONE);

			Map<String, Long> prizeResultMap = prizeCalculator.countStarsByKeys(drawOptions, draw);
			Long prizeResult = prizeResultMap.get(InputRecordRow.TWO_STAR);
			String prizeMsg;
			if (prizeResult != null) {
				prizeMsg = defaultTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = defaultTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("2_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg1.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg1.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg1.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg1.setText(prizeMsg);
			}

			String[] strArr = draw.replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "").split(",");
			int remainder = strArr.length % 8;
			int row_size = strArr.length / 8;
			if (remainder != 0) {
				row_size++;
			}
			int index = 0;
			for (int i = 0; i < row_size; i++) {
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_grid_row, null);
				tl_data.addView(t_row);

				for (int j = 0; j < 8; j++) {
					ImageView img = (ImageView) t_row.findViewById(resourceLookup.getViewId(activity, "img_" + (j + 1)));
					if (index < strArr.length) {
						String name = "o_no_" + strArr[index];
						img.setImageResource(resourceLookup.getDrawableId(activity, name));
						if (comment != null) {
							if (comment.contains("<" + strArr[index] + ">") && !"X".equals(strArr[index])) {
								img.setBackgroundColor(matchColor);
							} else {
								img.setBackgroundColor(plainColor);
							}
						}
					} else {
						img.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		} else if (draw_type.equals("K")) {
			AppLog.debug("strArr " + draw);
			tv_prize_msg.setVisibility(View.GONE);
			tv_prize_title.setText(activity.getString(R.string.kong_hao));
			tv_default_prize_msg1_title.setText(activity.getString(R.string.car));
			tv_default_prize_msg1.setVisibility(View.VISIBLE);
			tv_default_prize_msg2_title.setText(activity.getString(R.string.two_star));
			tv_default_prize_msg2.setVisibility(View.VISIBLE);
			tv_default_prize_msg3_title.setText(activity.getString(R.string.three_star));
			tv_default_prize_msg3.setVisibility(View.VISIBLE);
			tv_default_prize_msg4_title.setText(activity.getString(R.string.four_star));
			tv_default_prize_msg4.setVisibility(View.VISIBLE);

			Map<String, Long> prizeResultMap = prizeCalculator.countStarsByKeys(drawOptions, draw);
			Long prizeResult = prizeResultMap.get(InputRecordRow.ONE_STAR);
			String prizeMsg;
			if (prizeResult != null) {
				prizeMsg = oneStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = oneStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("1_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg1.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg1.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg1.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg1.setText(prizeMsg);
			}

			prizeResult = prizeResultMap.get(InputRecordRow.TWO_STAR);
			if (prizeResult != null) {
				prizeMsg = twoStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = twoStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("2_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg2.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg2.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg2.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg2.setText(prizeMsg);
			}

			prizeResult = prizeResultMap.get(InputRecordRow.THREE_STAR);
			if (prizeResult != null) {
				prizeMsg = twoStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = twoStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("3_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg3.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg3.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg3.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg3.setText(prizeMsg);
			}

			// For example, detail "1_2,4_9" gives the first slot "2/" and this fourth slot "9/";
			// slots whose key is absent show only the message.
			prizeResult = prizeResultMap.get(InputRecordRow.FOUR_STAR);
			if (prizeResult != null) {
				prizeMsg = twoStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = twoStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("4_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg4.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg4.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg4.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg4.setText(prizeMsg);
			}

			// Same eight-wide parse as the other grids; K and T show X entries as separators
			// rather than looking up a numbered image.
			String[] strArr = draw.replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "").split(",");
			int remainder = strArr.length % 8;
			int row_size = strArr.length / 8;
			if (remainder != 0) {
				row_size++;
			}
			int index = 0;
			for (int i = 0; i < row_size; i++) {
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_grid_row, null);
				tl_data.addView(t_row);

				for (int j = 0; j < 8; j++) {
					ImageView img = (ImageView) t_row.findViewById(resourceLookup.getViewId(activity, "img_" + (j + 1)));
					if (index < strArr.length) {
						int resid;
						if ("X".equals(strArr[index])) {
							resid = R.drawable.o_no_separator;
						} else {
							String name = "o_no_" + strArr[index];
							resid = resourceLookup.getDrawableId(activity, name);
						}
						img.setImageResource(resid);

						if (comment != null) {
							if (comment.contains("<" + strArr[index] + ">") && !"X".equals(strArr[index])) {
								img.setBackgroundColor(matchColor);
							} else {
								img.setBackgroundColor(plainColor);
							}
						}
					} else {
						img.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		} else if (draw_type.equals("T")) {
			AppLog.debug("strArr " + draw);
			tv_prize_title.setText(activity.getString(R.string.tai_hao));
			tv_prize_msg.setVisibility(View.VISIBLE);
			tv_default_prize_msg1_title.setVisibility(View.GONE);
			tv_default_prize_msg1.setVisibility(View.GONE);
			tv_default_prize_msg2_title.setVisibility(View.GONE);
			tv_default_prize_msg2.setVisibility(View.GONE);
			tv_default_prize_msg3_title.setVisibility(View.GONE);
			tv_default_prize_msg3.setVisibility(View.GONE);
			tv_default_prize_msg4_title.setVisibility(View.GONE);
			tv_default_prize_msg4.setVisibility(View.GONE);

			// The map is read under the ONE_STAR through FOUR_STAR keys, and each missing key
			// reads as 0.
			Map<String, Long> prizeResultMap = prizeCalculator.countStarsByKeysAlt(drawOptions, draw);
			Long prizeResult = prizeResultMap.get(InputRecordRow.ONE_STAR);
			String prizeMsg;
			if (prizeResult != null) {
				prizeMsg = oneStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = oneStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("1_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_prize_msg.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_prize_msg.setText(prizeMsg);
					}
				} else {
					tv_prize_msg.setText(prizeMsg);
				}
			} else {
				tv_prize_msg.setText(prizeMsg);
			}

			prizeResult = prizeResultMap.get(InputRecordRow.TWO_STAR);
			if (prizeResult != null) {
				prizeMsg = twoStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = twoStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("2_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg2.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg2.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg2.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg2.setText(prizeMsg);
			}

			prizeResult = prizeResultMap.get(InputRecordRow.THREE_STAR);
			if (prizeResult != null) {
				prizeMsg = twoStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = twoStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("3_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg3.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg3.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg3.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg3.setText(prizeMsg);
			}

			prizeResult = prizeResultMap.get(InputRecordRow.FOUR_STAR);
			if (prizeResult != null) {
				prizeMsg = twoStarTemplate.replaceAll("X", prizeResult + "");
			} else {
				prizeMsg = twoStarTemplate.replaceAll("X", "0");
			}
			if (!StringUtils.isEmpty(drawOptions)) {
				if (!StringUtils.isEmpty(bingo_detail)) {
					int index = bingo_detail.indexOf("4_");
					if (index != -1) {
						String bingoStr = bingo_detail.substring(index);
						int commaIndex = bingoStr.indexOf(",");
						if (commaIndex != -1) {
							bingoStr = bingoStr.substring(2, commaIndex);
						} else {
							bingoStr = bingoStr.substring(2);
						}
						tv_default_prize_msg4.setText(bingoStr + "/" + prizeMsg);
					} else {
						tv_default_prize_msg4.setText(prizeMsg);
					}
				} else {
					tv_default_prize_msg4.setText(prizeMsg);
				}
			} else {
				tv_default_prize_msg4.setText(prizeMsg);
			}

			String[] strArr = draw.replaceAll("><", ",").replaceAll("<", "").replaceAll(">", "").split(",");
			int remainder = strArr.length % 8;
			int row_size = strArr.length / 8;
			if (remainder != 0) {
				row_size++;
			}
			int index = 0;
			for (int i = 0; i < row_size; i++) {
				TableRow t_row = (TableRow) inflater.inflate(R.layout.item_input_record_grid_row, null);
				tl_data.addView(t_row);

				for (int j = 0; j < 8; j++) {
					ImageView img = (ImageView) t_row.findViewById(resourceLookup.getViewId(activity, "img_" + (j + 1)));
					if (index < strArr.length) {
						int resid;
						if ("X".equals(strArr[index])) {
							resid = R.drawable.o_no_separator;
						} else {
							String name;
							String s = strArr[index];
							// drawable names use two-digit numbers
							if (s.length() == 1) {
								s = "0" + s;
							}
							// For example, value "7" loads o_tw_no_07, while "12" loads
							// o_tw_no_12.
							name = "o_tw_no_" + s;
							resid = resourceLookup.getDrawableId(activity, name);
						}
						img.setImageResource(resid);

						if (comment != null) {
							// Matching uses the unpadded value, so value 7 checks for "<7>" in the
							// comment, not "<07>".
							if (comment.contains("<" + strArr[index] + ">") && !"X".equals(strArr[index])) {
								img.setBackgroundColor(matchColor);
							} else {
								img.setBackgroundColor(plainColor);
							}
						}
					} else {
						img.setVisibility(View.INVISIBLE);
					}
					index++;
				}
			}
		}

		// Returned with no parent; getView stores it in viewCache, so this runs once per record
		// id.
		return row;
	}

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public LinkedList<String> getCheckedKeys() {
		return checkedKeys;
	}

	/**
	 * Stored by reference; getView reads it on every call, so a new list takes effect the next
	 * time each row is drawn.
	 */
	public void setCheckedKeys(LinkedList<String> checkedKeys) {
		this.checkedKeys = checkedKeys;
	}

}
