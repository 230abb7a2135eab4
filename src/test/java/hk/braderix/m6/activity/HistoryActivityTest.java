/*
 * Tests the history screen after seeding startup data and history through ServerSeed, with
 * AsyncTasks run inline. rows is read from DataStore before the activity opens, so the expected
 * counts and first kei come from the same stored data the screen loads. One test covers the list,
 * the number filter icon and the sort tab. The other follows the share tab from its editable
 * dialog to the ACTION_SEND chooser.
 */
package hk.braderix.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bingo.calc.DataStore;

import hk.braderix.m6.R;
import hk.braderix.m6.adapter.HistoryRecycleViewAdapter;
import hk.braderix.m6.db.HistoryRow;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HistoryActivity history;
    private List<HistoryRow> rows;

    @Before
    public void openWithStoredHistory() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ServerSeed.startUpData(context);
        ServerSeed.history(context);
        // Read before setup so the expectations come from storage rather than from the activity
        // under test.
        rows = DataStore.instance.getHistory(context);
        history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedRowsShowAndFiltersToggle() {
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        HistoryRecycleViewAdapter adapter = (HistoryRecycleViewAdapter) list.getAdapter();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The adapter must hold every stored row.
        assertEquals(rows.size(), adapter.getItemCount());
        assertTrue(list.getChildCount() > 0);
        String summary = ((TextView) list.getChildAt(0).findViewById(R.id.txtSummary)).getText().toString();
        assertFalse(summary.isEmpty());
        assertEquals("Reload", ((TextView) history.findViewById(R.id.tab1).findViewById(R.id.lblTabText)).getText());

        ImageView numbersFilter = (ImageView) history.findViewById(R.id.thirdFilterIcon);
        // Tapping the third filter icon turns off the adapter's first-row display and swaps the
        // icon to the unchecked green drawable.
        numbersFilter.performClick();
        assertFalse(adapter.getShowFirstRow());
        assertEquals(R.drawable.m6_square_with_green_uncheck, shadowOf(numbersFilter.getDrawable()).getCreatedFromResId());

        boolean ascending = adapter.getAscending();
        // tab2 flips the sort order, whichever direction it had before.
        history.findViewById(R.id.tab2).performClick();
        assertEquals(!ascending, adapter.getAscending());
    }

    @Test
    public void shareTabOffersTheHistoryForEditing() {
        history.findViewById(R.id.tab4).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView subject = (TextView) share.findViewById(R.id.edit_subject);
        String content = ((TextView) share.findViewById(R.id.edit_content)).getText().toString();
        assertEquals("Results of the last " + rows.size() + " draws", subject.getText().toString());
        // content is passed as the assertion message so a failure prints the full text. The
        // expected start is the first row's kei, the issue string, then " [Sum: ".
        assertTrue(content, content.startsWith(rows.get(0).getDrawKei() + history.getString(R.string.issue) + " [Sum: "));
        // One line per row plus three more, so 12 rows give 15 lines. split drops trailing empty
        // strings, so a final newline adds no line.
        assertEquals(content, rows.size() + 3, content.split("\n").length);

        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT. The shared
        // text must equal the dialog content unchanged.
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(content, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
