/*
 * Binds draw history rows to list items that show a summary line, each drawn number's image with
 * its animal and five-element labels, and a strip of digit-pair images. onBindViewHolder maps the
 * adapter position to a row, reversed when ascending is false, derives the summary text, the pair
 * digits and the per-number data, then fills the views that onCreateViewHolder looked up by
 * generated names. The rows and display flags come in through setters and take effect on the next
 * bind; the animal label list is cached across binds in animalHelper.
 */
package hk.braderix.m6.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bingo.calc.LabelRing;
import app.bingo.calc.DataStore;
import app.bingo.calc.DateUtil;
import app.bingo.calc.DrawNumberUtils;
import app.bingo.calc.ListUtils;
import app.bingo.calc.util.ResourceLookup;
import app.bingo.calc.TemplateUtils;

import hk.braderix.m6.R;
import hk.braderix.m6.db.HistoryRow;
import hk.braderix.m6.obj.DrawNumWuxing;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HistoryRecycleViewAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

    /**
     * Set by setRows and read directly, so it must be non-null whenever getItemCount is above
     * zero.
     */
    private List<HistoryRow> rows;
    private Context context;

    private ResourceLookup resourceHelper;
    /**
     * true shows rows in list order; false shows the last row first.
     */
    private boolean ascending;
    /**
     * When true, the pair values and the number list are re-sorted before display.
     */
    private boolean traditional;
    private boolean showFirstRow;
    private boolean showSecondRow;
    private boolean showThirdRow;

    /**
     * Summary template filled with the date, the weekday, the part of the draw id after the slash
     * and the total, in that order.
     */
    private String formatTemplate;

    private String animalTitle;

    /**
     * Cached label ring, rebuilt only when a row's animal value differs from its cursor.
     */
    private LabelRing animalHelper;

    /**
     * Five-element names split from a single string resource; a wuxing value n shows entry n-1.
     */
    private List<String> wuxingNames;

    public HistoryRecycleViewAdapter(Context context) {
        this.context = context;
        this.showFirstRow = true;
        this.showSecondRow = false;
        this.showThirdRow = false;
        this.traditional = true;
        this.ascending = true;
        this.resourceHelper = new ResourceLookup();

        this.wuxingNames = ListUtils.splitList(
                context.getString(R.string.draw_num_7_short));
        this.animalTitle = context.getString(R.string.draw_num_8);
        this.formatTemplate = context.getString(R.string.draw_detail_summary_str);

        DataStore.instance.getSystemSetting(context);
    }

    public boolean getAscending() {
        return this.ascending;
    }

    public boolean getTraditional() {
        return this.traditional;
    }

    public boolean getShowFirstRow() {
        return showFirstRow;
    }

    public boolean getShowSecondRow() {
        return showSecondRow;
    }

    public boolean getShowThirdRow() {
        return showThirdRow;
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        int latestPos = position;
        HistoryRow row = null;
        if (ascending) {
            row = this.rows.get(position);
        }
        else {
            // With 10 rows, position 0 shows row 9 and position 9 shows row 0.
            latestPos = rows.size() - 1 - position;
            row = this.rows.get(latestPos);
        }


        if (showThirdRow) {
            holder.secondRowLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.secondRowLayout.setVisibility(View.GONE);
        }

        if (showSecondRow) {
            holder.thirdRowLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.thirdRowLayout.setVisibility(View.GONE);
        }

        if (showFirstRow) {
            holder.firstRowLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.firstRowLayout.setVisibility(View.GONE);
        }

        String date = row.getDrawDate();
        String weekDay = DateUtil.getWeekDay(context, date);

        // The draw id must contain a slash: the text after the first slash is shown as kei, and an
        // id without one throws here.
        String kei = row.getDrawKei().split("/")[1];

        String drawResult = row.getDrawResult();
        String fiveAttrResult = row.getDrawFiveAttrResult();
        // Only the first six numbers are sorted and the seventh stays last, so firstSix below
        // holds the six sorted numbers.
        String sortedResult = DrawNumberUtils.sortFirstSixKeepLast(drawResult);
        String[] sortedNumbers = sortedResult.split(",");
        String firstSix = "";
        // firstSix is sortedResult without its last number, but only when there are exactly seven
        // numbers. Otherwise firstSix stays "", the pairing loop runs zero times, and sum and six
        // stay empty.
        if (sortedNumbers != null && sortedNumbers.length == 7) {
            firstSix = sortedResult.substring(0, sortedResult.lastIndexOf(","));
        }

        String[] firstSixNumbers = firstSix.split(",");
        List<DrawNumWuxing> numWuxingList = null;
        String sum = "";
        String six = "";

        // Pair the last digits of neighbouring numbers
        for (int j = 0; j < firstSixNumbers.length - 1; j++) {
            // Worked example: sorted 3,12,25,31,40,47 have last digits 3,2,5,1,0,7, giving sum
            // "32,25,51,10,07" (five pairs for the five pair images) and six "510" from the first
            // digit of pairs j=2, 3 and 4.
            int first = Integer.parseInt(firstSixNumbers[j]) % 10;
            int second = Integer.parseInt(firstSixNumbers[j+1]) % 10;
            if (j > 1 && j < 5) {
                six += first;
            }

            sum += first;
            sum += second;

            if (j != firstSixNumbers.length - 2) {
                sum += ",";
            }
        }
        if (traditional) {
            // Sorts the comma-separated pair values when traditional is set; otherwise they stay
            // in draw order.
            sum = DrawNumberUtils.sortCommaNumbers(sum);
        }

        String[] sumArray = sum.split(",");

        // This uses the unsorted drawResult, so each entry of fiveAttrResult lines up by position
        // with its number before any reordering. If fiveAttrResult has more entries than
        // drawResult, the call below throws.
        String[] parts = drawResult.split(",");
        numWuxingList = new ArrayList<>();
        for (int j = 0; j < parts.length; j++) {
            DrawNumWuxing dnw = new DrawNumWuxing();
            dnw.number = Integer.parseInt(parts[j]);
            numWuxingList.add(dnw);
        }

        if (!StringUtils.isBlank(fiveAttrResult)) {
            // Entries are matched to numbers by index; fewer entries leave the later numbers with
            // no element set.
            parts = fiveAttrResult.split(",");
            for (int j = 0; j < parts.length; j++) {
                DrawNumWuxing dnw = numWuxingList.get(j);
                dnw.wuxing = Integer.parseInt(parts[j]);
            }
        }

        if (traditional) {
            // Sorting comes after the element values are attached, so each number keeps its own
            // element while the list is reordered.
            DrawNumberUtils.sortKeepLast(numWuxingList);
        }

        // The row's animal text must parse as a whole number; it is the cursor the label ring is
        // built around.
        int animal = Integer.parseInt(row.getAnimal());
        if (animalHelper == null) {
            animalHelper = new LabelRing("o_a_", animalTitle, animal);
        } else {
            if (animalHelper.getCursor() != animal) {
                animalHelper = new LabelRing("o_a_", animalTitle, animal);
            }
        }

        List<String> animals = animalHelper.getItems();

        int total = 0;
        // The total covers every number in drawResult, the last one included, not just the first
        // six.
        for (int i = 0, limit = numWuxingList.size(); i < limit; i++) {
            total += numWuxingList.get(i).number;
        }

        List<String> summaryInfos = new ArrayList<>();
        summaryInfos.add(date);
        summaryInfos.add(weekDay);
        summaryInfos.add(kei);
        summaryInfos.add(total + "");
        String summaryStr = TemplateUtils.replacePlaceholders(formatTemplate, summaryInfos);
        holder.summaryText.setText(summaryStr);
        // The text in brackets is the three digits built into six above, or empty when the draw
        // did not have seven numbers.
        holder.keiText.setText("(" + six + ")");

        // Stops at whichever is shorter, the number list or the seven image slots.
        for (int k = 0; k < numWuxingList.size() && k < holder.numberImages.length; k++) {
            DrawNumWuxing dnw = numWuxingList.get(k);
            int number = dnw.number;
            String image = "o_no_" + number;
            int imageResId = this.resourceHelper.getDrawableId(context, image);
            holder.numberImages[k].setImageResource(imageResId);

            // The animal list is indexed directly by the drawn number, so it needs an entry for
            // every number that can be drawn.
            holder.xiaoLabels[k].setText(animals.get(number));

            int wuxing = dnw.wuxing;

            // A value of zero or below leaves this label as it was; 1 shows the first name in
            // wuxingNames.
            if (wuxing > 0) {
                holder.wuxingLabels[k].setText(wuxingNames.get(wuxing - 1));
            }
        }

        for (int k = 0; k < sumArray.length && k < holder.twImages.length; k++) {
            String image = null;
            // A one-character value gets a leading zero so the drawable name always ends in two
            // digits: "7" becomes o_tw_no_07.
            if (sumArray[k].length() < 2) {
                image = "o_tw_no_0" + sumArray[k];
            } else {
                image = "o_tw_no_" + sumArray[k];
            }
            int imageResId = this.resourceHelper.getDrawableId(context, image);
            holder.twImages[k].setImageResource(imageResId);

        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.history_item, viewGroup, false);

        TextView summaryText = (TextView) view.findViewById(R.id.txtSummary);
        TextView keiText = (TextView) view.findViewById(R.id.txtKei);
        LinearLayout firstRowLayout = (LinearLayout) view.findViewById(R.id.layFirstRow);
        LinearLayout secondRowLayout = (LinearLayout) view.findViewById(R.id.laySecondRow);
        LinearLayout thirdRowLayout = (LinearLayout) view.findViewById(R.id.layThirdRow);

        // Views are found by generated names such as his_xiao_1 to his_xiao_7, so the layout must
        // define each of these ids.
        TextView[] xiaoLabels = new TextView[7];
        for (int j = 0; j < 7; j++) {
            xiaoLabels[j] = view.findViewById(
                    this.resourceHelper.getViewId(context, "his_xiao_" + (j+1))
            );
        }

        TextView[] wuxingLabels = new TextView[7];
        for (int j = 0; j < 7; j++) {
            wuxingLabels[j] = view.findViewById(
                    this.resourceHelper.getViewId(context, "his_wx_" + (j+1))
            );
        }

        ImageView[] numberImages = new ImageView[7];
        for (int j = 0; j < 7; j++) {
            numberImages[j] = view.findViewById(
                    this.resourceHelper.getViewId(context, "num_" + (j+1))
            );
        }

        // Five pair images, matching the five digit pairs built in onBindViewHolder.
        ImageView[] twImages = new ImageView[5];
        for (int j = 0; j < 5; j++) {
            twImages[j] = view.findViewById(
                    this.resourceHelper.getViewId(context, "tw_" + (j+1))
            );
        }

        HistoryViewHolder holder = new HistoryViewHolder(view);
        holder.summaryText = summaryText;
        holder.numberImages = numberImages;
        holder.twImages = twImages;
        holder.firstRowLayout = firstRowLayout;
        holder.secondRowLayout = secondRowLayout;
        holder.thirdRowLayout = thirdRowLayout;
        holder.xiaoLabels = xiaoLabels;
        holder.wuxingLabels = wuxingLabels;
        holder.keiText = keiText;
        return holder;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setRows has been given rows.
        if (ListUtils.isListEmpty(rows)) {
            return 0;
        }

        return rows.size();
    }

    public void setRows(List<HistoryRow> rows) {
        this.rows = rows;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setShowFirstRow(boolean showFirstRow) {
        this.showFirstRow = showFirstRow;
    }

    public void setTraditional(boolean traditional) {
        this.traditional = traditional;
    }

    public void setShowSecondRow(boolean showSecondRow) {
        this.showSecondRow = showSecondRow;
    }

    public void setShowThirdRow(boolean showThirdRow) {
        this.showThirdRow = showThirdRow;
    }
}
