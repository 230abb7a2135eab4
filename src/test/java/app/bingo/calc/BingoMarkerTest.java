package app.bingo.calc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bingo.calc.core.BingoResult;
import hk.braderix.m6.db.InputRecordRow;

/**
 * Draw 3,14,25,31,42,49 + special 7 with animal 2: the animal codes are 12,1,2,8,9,2 + 8, the tail
 * pairs 12,29,34,45,51 and the T3 "512".
 */
@RunWith(RobolectricTestRunner.class)
public class BingoMarkerTest {

    private static final String KEI = "24/025";
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void save(String id, String type, String draw, String options) {
        DataStore.instance.saveInputRecordRow(ctx, DataStoreTest.row(id, KEI, type, draw, options));
    }

    private Map<String, InputRecordRow> mark(int expectedWins) {
        assertEquals(expectedWins, BingoMarker.markBingo(ctx, KEI, "3,14,25,31,42,49,7", "2"));
        Map<String, InputRecordRow> byId = new HashMap<>();
        for (InputRecordRow r : DataStore.instance.getInputRecordRowList(ctx, KEI)) {
            byId.put(r.getId(), r);
        }
        return byId;
    }

    private static void assertMarked(InputRecordRow r, String bingo, String detail, String comment) {
        assertEquals(r.getId(), bingo, r.getBingo());
        // detail entries follow map order: compare them as a sorted list
        String[] got = r.getBingo_detail().split(",");
        String[] want = detail.split(",");
        Arrays.sort(got);
        Arrays.sort(want);
        assertEquals(r.getId(), Arrays.asList(want), Arrays.asList(got));
        assertEquals(r.getId(), comment, r.getComment());
    }

    @Test
    public void starTypesWonAndLost() {
        save("k", "K", "<3><14><20>", "1,2");
        save("two", "2", "<1><2><14>", "2");
        save("three", "3", "<3><14><25><40>", "2,3");
        save("twoGroups", "2", "<3><20><X><14><21>", "2");
        Map<String, InputRecordRow> rows = mark(3);
        assertMarked(rows.get("k"), BingoResult.WIN, "1_2,2_1", "<3><14>");
        assertMarked(rows.get("two"), BingoResult.LOSE, "2_0", "<14>");
        assertMarked(rows.get("three"), BingoResult.WIN, "2_4,3_1", "<3><14><25>");
        assertMarked(rows.get("twoGroups"), BingoResult.WIN, "2_1", "<3><X><14>");
    }

    @Test
    public void tailTypesWonAndLost() {
        save("t", "T", "<34><45><X><12>", "1,2");
        save("tLost", "T", "<33>", "1");
        save("t3", "T3", "<512>", "1");
        save("t3Lost", "T3", "<123>", "1");
        Map<String, InputRecordRow> rows = mark(2);
        assertMarked(rows.get("t"), BingoResult.WIN, "1_3,2_2", "<34><45><X><12>");
        assertMarked(rows.get("tLost"), BingoResult.LOSE, "", "");
        assertMarked(rows.get("t3"), BingoResult.WIN, "1_1", "<512>");
        assertMarked(rows.get("t3Lost"), BingoResult.LOSE, "", "");
    }

    @Test
    public void tianDiXiaoAndPinTeWonAndLost() {
        save("td", "TD", "<7><P><3><14><20>", "2,3");
        save("tdLost", "TD", "<8><P><3><14>", "2,3");
        save("x", "X", "<1><8>", "P,T");
        save("xLost", "X", "<5>", "P");
        save("pt", "PT", "<3><7><20>", "P,T");
        save("ptLost", "PT", "<1><2>", "P,T");
        Map<String, InputRecordRow> rows = mark(3);
        assertMarked(rows.get("td"), BingoResult.WIN, "2_2,3_1", "<7><P><3><14>");
        assertMarked(rows.get("tdLost"), BingoResult.LOSE, "", "<3><14>");
        assertMarked(rows.get("x"), BingoResult.WIN, "P_2,T_1", "<P><1><8><T><8>");
        assertMarked(rows.get("xLost"), BingoResult.LOSE, "", "");
        assertMarked(rows.get("pt"), BingoResult.WIN, "P_1,T_1", "<P><3><T><7>");
        assertMarked(rows.get("ptLost"), BingoResult.LOSE, "", "");
    }
}
