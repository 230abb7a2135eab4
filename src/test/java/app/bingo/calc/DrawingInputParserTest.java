/*
 * Checks DrawingInputParser.parseDrawingInput on 14-byte live draw frames. Game name, sequence,
 * status, seconds to draw and drawn numbers come back as strings in a Drawing_INPUT. A short frame
 * gives null, and an unknown game byte throws.
 */
package app.bingo.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import hk.braderix.m6.obj.Drawing_INPUT;

public class DrawingInputParserTest {

    @Test
    public void mark6FrameWhileDrawingAndFinished() throws Exception {
        // game 1, seq 258, 5 minutes to go, three numbers so far
        byte[] frame = {1, 0, 0, 1, 2, 5, 3, 14, 25, 0, 0, 0, 0, 0};
        Drawing_INPUT in = DrawingInputParser.parseDrawingInput(frame);
        assertEquals("MARK6", in.gameName);
        assertEquals("258", in.seq);
        assertEquals("DRAWING", in.status);
        assertEquals("300", in.time2drawSec);
        assertEquals(Arrays.asList("3", "14", "25"), in.numList);

        // Once the draw is finished the time to draw reads "0" and all seven numbers are listed.
        frame = new byte[]{1, 0, 0, 0, 9, -1, 3, 14, 25, 31, 42, 49, 7, 0};
        in = parse(frame);
        assertEquals("FINISHED", in.status);
        assertEquals("0", in.time2drawSec);
        assertEquals(7, in.numList.size());
    }

    @Test
    public void star3KeepsZerosAndSecondsStayAsGiven() throws Exception {
        // STAR_3 keeps zero-valued numbers as "0" entries, so zeros are not treated as empty
        // slots.
        Drawing_INPUT in = parse(new byte[]{6, 0, 0, 0, 1, 45, 0, 7, 0, 0, 0, 0, 0, 0});
        assertEquals("STAR_3", in.gameName);
        assertEquals("45", in.time2drawSec);
        assertEquals(Arrays.asList("0", "7", "0"), in.numList);
    }

    @Test
    public void badFrames() {
        // Thirteen bytes is too short and gives null, not an exception.
        assertNull(parse(new byte[13]));
        try {
            DrawingInputParser.parseDrawingInput(new byte[14]);
            fail("game byte 0 is no game");
        } catch (Exception expected) {
        }
    }

    /**
     * Turns the parser's checked exception into an AssertionError, so a test can call it inline
     * and still fail on a throw.
     */
    private static Drawing_INPUT parse(byte[] frame) {
        try {
            return DrawingInputParser.parseDrawingInput(frame);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
