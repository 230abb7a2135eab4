/*
 * Exercises the shared DataStore singleton under Robolectric, saving through one method and
 * reading back through another. It covers settings, the system setting, per-kei input records, the
 * stored draw info, number intervals, the last draw timestamp and the location. Every call gets
 * the application context, so each read sees what the same test wrote through that context. The
 * static row helper builds records for these tests and for StatusStoreTest.
 */
package app.bingo.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bingo.calc.core.BingoResult;
import hk.braderix.m6.bean.DrawNumberInterval;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.db.InputRecordRow;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The singleton, the same object StatusStoreTest and DomainHelperTest write through, not a
     * fresh instance per test.
     */
    private final DataStore store = DataStore.instance;

    /**
     * Package-private so StatusStoreTest can store a record for a kei. The created date is fixed,
     * so rows differ only in the given fields.
     */
    static InputRecordRow row(String id, String kei, String type, String draw, String options) {
        InputRecordRow r = new InputRecordRow();
        r.setId(id);
        r.setDraw_kei(kei);
        r.setDraw_type(type);
        r.setDraw(draw);
        r.setDrawOptions(options);
        r.setCreated_date("2024/03/05 10:00:00");
        return r;
    }

    @Test
    public void settingsRoundTrip() {
        Map<String, String> settings = new HashMap<>();
        settings.put("tcp_port", "9528");
        store.saveSettings(ctx, settings);
        assertEquals("9528", store.getSetting(ctx, "tcp_port"));

        store.updateSetting(ctx, "port_range", "2");
        // Updating with an empty value removes the key: getSetting then returns null rather than
        // an empty string, while port_range stays readable.
        store.updateSetting(ctx, "tcp_port", "");
        assertEquals("2", store.getSettings(ctx).get("port_range"));
        assertNull(store.getSetting(ctx, "tcp_port"));

        SystemSetting system = new SystemSetting();
        system.is_vibra = false;
        store.saveSystemSetting(ctx, system);
        assertEquals(false, store.getSystemSetting(ctx).is_vibra);
    }

    @Test
    public void inputRecordsSaveReplaceDeleteAndBingo() {
        store.saveInputRecordRow(ctx, row("a", "24/025", "K", "<1><2>", "2"));
        InputRecordRow won = row("b", "24/025", "2", "<3><4>", "2");
        store.saveInputRecordRow(ctx, won);
        // Rows are kept per kei, so "c" under 25/001 never shows in the list for 24/025.
        store.saveInputRecordRow(ctx, row("c", "25/001", "K", "<5>", "1"));

        won.setBingo(BingoResult.WIN);
        // Saving "b" again with the same id replaces it in place. The list stays at two rows, "b"
        // keeps index 1, and only this WIN row comes back as a bingo record.
        store.saveInputRecordRow(ctx, won);
        List<InputRecordRow> rows = store.getInputRecordRowList(ctx, "24/025");
        assertEquals(2, rows.size());
        assertEquals("b", rows.get(1).getId());
        assertEquals(1, store.getBingoInputRecords(ctx, "24/025").size());
        assertEquals(1, store.getInputRecordRowList(ctx, "25/001").size());

        store.deleteInputRecordRow(ctx, "24/025", "a");
        // An id with no row under the kei is ignored without error. An unknown kei reads as an
        // empty list, not null.
        store.deleteInputRecordRow(ctx, "24/025", "no-such-id");
        rows = store.getInputRecordRowList(ctx, "24/025");
        assertEquals(1, rows.size());
        assertEquals("b", rows.get(0).getId());
        assertTrue(store.getInputRecordRowList(ctx, "24/099").isEmpty());
    }

    @Test
    public void drawInfoNormalReplacesOthersMerge() {
        DrawInfoRow drawing = new DrawInfoRow();
        drawing.setStatus("DRAWING");
        // A DRAWING row is not kept while no draw info is stored, so the first read is null.
        store.saveDrawInfo(ctx, drawing);
        assertNull(store.getDrawInfoRow(ctx));

        DrawInfoRow normal = new DrawInfoRow();
        normal.setStatus("NORMAL");
        normal.setNextDrawKei("24/026");
        normal.setPreDrawResult("1,2,3,4,5,6,7");
        // A NORMAL row replaces whatever is stored.
        store.saveDrawInfo(ctx, normal);

        drawing.setPreDrawResult("8,9");
        // This DRAWING row merges into the stored one: its status and result override.
        // nextDrawKei, never set on it, stays 24/026 from the NORMAL row.
        store.saveDrawInfo(ctx, drawing);
        DrawInfoRow stored = store.getDrawInfoRow(ctx);
        assertEquals("DRAWING", stored.getStatus());
        assertEquals("8,9", stored.getPreDrawResult());
        assertEquals("24/026", stored.getNextDrawKei());
    }

    @Test
    public void intervalsBadgeAndTimestampRoundTrip() {
        DrawNumberInterval interval = new DrawNumberInterval();
        interval.number = 7;
        interval.interval_inc_special = 4;
        store.saveDrawNumberIntervals(ctx, Collections.singletonList(interval));
        assertEquals(4, store.getDrawNumberIntervals(ctx).get(0).interval_inc_special);

        // The value lies beyond the int range, so the round trip shows the timestamp is stored as
        // a long.
        store.setLastDrawTimestamp(ctx, 1700000000000L);
        assertEquals(1700000000000L, store.getLastDrawTimestamp(ctx));

        // saveLocation also records a timestamp, which reads back as positive.
        store.saveLocation(ctx, "HK");
        assertEquals("HK", store.getLocation(ctx).location);
        assertTrue(store.getLocation(ctx).timestamp > 0);
    }
}
