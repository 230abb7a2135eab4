/*
 * Binds a single history row through HistoryRecycleViewAdapter and checks what the view holder
 * shows. The checks cover the summary text, ball images in default order, zodiac and element
 * labels, pair images and the middle-digit text. The holder is created on a bare FrameLayout
 * parent and bound at position 0, which is the path the RecyclerView takes.
 */
package hk.braderix.m6.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hk.braderix.m6.R;
import hk.braderix.m6.db.HistoryRow;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecycleViewAdapterTest {

    private static int imageOf(ImageView view) {
        // Reads which resource id built the drawable, so images are compared by resource and not
        // by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bindsOneDrawRowWithNumbersZodiacWuxingAndPairs() {
        Context context = RuntimeEnvironment.getApplication();
        HistoryRow row = new HistoryRow();
        row.setDrawDate("26/09/2026");
        row.setDrawKei("26/113");
        row.setDrawResult("11,33,22,19,35,24,1");
        row.setDrawFiveAttrResult("4,4,3,4,1,2,3");
        row.setAnimal("7");

        HistoryRecycleViewAdapter adapter = new HistoryRecycleViewAdapter(context);
        adapter.setRows(Collections.singletonList(row));
        assertEquals(1, adapter.getItemCount());
        HistoryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        String summary = holder.summaryText.getText().toString();
        // 145 is the sum of all seven numbers (11+33+22+19+35+24+1), and 113 is the part of the
        // kei after the slash.
        assertTrue(summary, summary.contains("26/09/2026") && summary.contains("113") && summary.contains("145"));
        // default order: first six ascending, special number last
        assertEquals(R.drawable.o_no_11, imageOf(holder.numberImages[0]));
        assertEquals(R.drawable.o_no_1, imageOf(holder.numberImages[6]));
        // number 1 is the year's animal (7 = horse), counting down: 11 is the monkey
        assertEquals("Monkey", holder.xiaoLabels[0].getText().toString());
        assertEquals("Horse", holder.xiaoLabels[6].getText().toString());
        assertEquals("Fire", holder.wuxingLabels[0].getText().toString());
        // last-digit pairs of 11,19,22,24,33,35 sorted: 19,24,35,43,92; middle digits 2,4,3
        assertEquals(R.drawable.o_tw_no_19, imageOf(holder.twImages[0]));
        assertEquals(R.drawable.o_tw_no_92, imageOf(holder.twImages[4]));
        assertEquals("(243)", holder.keiText.getText().toString());
    }
}
