package app.bingo.core.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Bet counts per draw type, under the names the record list calls (InputRecordAdapter).
 */
public class BingoCalculatorTest {

    private final BingoCalculator calc = new BingoCalculator();

    private static Map<String, Long> counts(Object... kv) {
        Map<String, Long> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], ((Number) kv[i + 1]).longValue());
        }
        return m;
    }

    @Test
    public void starTypes() {
        // K: one group of five
        assertEquals(counts("1", 5, "2", 10, "3", 10, "4", 5), calc.countStarsByKeys("1,2,3,4", "<1><2><3><4><5>"));
        // 2: one number from each of two groups
        assertEquals(counts("2", 6), calc.countStarsByKeys("2", "<1><2><X><3><4><5>"));
        assertEquals(counts("2", 6), calc.countPairsByKeys("2", "<1><2><X><3><4><5>"));
        // 3: one number from each of three groups, or three of one group
        assertEquals(counts("2", 4, "3", 4), calc.countPairsTriplesByKeys("2,3", "<1><2><X><3><4><X><5>"));
        assertEquals(counts("3", 10), calc.countPairsTriplesByKeys("3", "<1><2><3><4><5>"));
        // T and T3: tail pairs and tail triples
        assertEquals(counts("1", 3, "2", 2), calc.countStarsByKeysAlt("1,2", "<12><34><X><45>"));
        assertEquals(counts("1", 2), calc.countStarsByKeysB("1", "<512><123>"));
        // nothing entered: nothing counted
        assertTrue(calc.countStarsByKeys("1,2", "").isEmpty());
    }

    @Test
    public void tianDiAndPinTe() {
        // TD: each tian number crosses the di picks
        assertEquals(counts("2", 6, "3", 4), calc.countSplitStarsByKeys("1,2,3", "<7><8><P><1><2><X><3>"));
        // a TD draw without its <P> separator counts nothing
        assertTrue(calc.countSplitStarsByKeys("2,3", "<1><2><X><3>").isEmpty());
        // X and PT: every number is one bet for each kind chosen
        assertEquals(counts("P", 3, "T", 3), calc.countPinTeByKeys("P,T", "<1><2><X><3>"));
        assertEquals(counts("T", 1), calc.countMatchingKeys("T", "<1><2>", "<7>"));
    }
}
