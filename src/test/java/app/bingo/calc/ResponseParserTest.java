/*
 * Feeds ResponseParser server replies as strings and checks the beans it builds. It covers draw
 * info in both a JSON form and a '#'-delimited form, settings, app messages, fixtures, history
 * rows and number intervals. The parsers for draw info, settings and intervals return null, not a
 * partial result, when a needed key or field is missing. parseAppMessages answers input that is
 * not JSON with an empty list.
 */
package app.bingo.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.braderix.m6.bean.DrawNumberInterval;
import hk.braderix.m6.bean.FixtureMonth;
import hk.braderix.m6.bean.FixtureYear;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.db.HistoryRow;
import hk.braderix.m6.obj.AppMsg;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private final ResponseParser parser = new ResponseParser();

    @Test
    public void drawInfoJsonForm() {
        String body = "{\"server_version\":\"57\",\"version_code\":57,\"pre_draw_animal\":\"2\",\"time_2_draw\":\"3600\","
                + "\"apps_update\":\"05/03/2024 21:30:00\",\"pre_draw_kei\":\"24/025\",\"pre_draw_date\":\"05/03/2024\","
                + "\"next_draw_kei\":\"24/026\",\"next_first_prize\":\"$8,000,000\",\"status\":\"NORMAL\",\"seq\":\"12\","
                + "\"pre_draw_result\":[3,14,25,31,42,49,7],\"pre_award_prize\":[\"100\",\"200\",\"300\"],"
                + "\"pre_award_prize_unit\":[\"1\",\"2\",\"3\"],\"pre_draw_five_attr_result\":[1,2,3,4,5,1,2],"
                + "\"upgrade_link_tw\":\"tw\",\"extra_key\":1}";
        // JSON arrays for the result and five-attribute fields come back joined by commas with no
        // spaces. The third element of pre_award_prize becomes getPreAwardPrize3. The extra info
        // carries version 57 and upgrade_link_tw. An unknown key such as extra_key is ignored.
        DrawInfoRow row = parser.parseDrawInfo(body);
        assertEquals(57, row.getVersionCode());
        assertEquals("2", row.getPreDrawAnimal());
        assertEquals("3600", row.getTime2draw());
        assertEquals("24/025", row.getPreDrawKei());
        assertEquals("24/026", row.getNextDrawKei());
        assertEquals("$8,000,000", row.getNextFirstPrize());
        assertEquals("NORMAL", row.getStatus());
        assertEquals("3,14,25,31,42,49,7", row.getPreDrawResult());
        assertEquals("1,2,3,4,5,1,2", row.getPreDrawFiveAttrResult());
        assertEquals("300", row.getPreAwardPrize3());
        assertEquals(57, row.getExtraInfo().version);
        assertEquals("tw", row.getExtraInfo().upgradeLinkTw);
        assertEquals("12", row.getSeq());

        // a required key missing, no server version, a blank reply: no row
        assertNull(parser.parseDrawInfo(body.replace("\"time_2_draw\"", "\"t2d\"")));
        assertNull(parser.parseDrawInfo("{\"version_code\":57}"));
        assertNull(parser.parseDrawInfo(""));
    }

    @Test
    public void drawInfoDelimitedForm() {
        // Fields come in this order: kei, date, status letter, version, numbers, a comma group,
        // then seq. In the comma group the first value is the animal, the second the seconds to
        // draw, and the rest the five-attribute result. Here "2,0,1,4,5" gives animal 2, time 0
        // and "1,4,5", and the single kei fills both the previous and the next kei.
        DrawInfoRow row = parser.parseDrawInfo("24/025#05/03/2024#F#57#3,14,25#2,0,1,4,5#99");
        assertEquals("24/025", row.getPreDrawKei());
        assertEquals("24/025", row.getNextDrawKei());
        assertEquals("FINISHED", row.getStatus());
        assertEquals(57, row.getVersionCode());
        assertEquals("3,14,25", row.getPreDrawResult());
        assertEquals("2", row.getPreDrawAnimal());
        assertEquals("0", row.getTime2draw());
        assertEquals("1,4,5", row.getPreDrawFiveAttrResult());
        assertEquals("99", row.getSeq());

        // D maps to DRAWING as F maps to FINISHED. An empty numbers field gives an empty result
        // string rather than null, and "2,300" gives a time to draw of 300.
        DrawInfoRow drawing = parser.parseDrawInfo("24/026#07/03/2024#D#57##2,300#100");
        assertEquals("DRAWING", drawing.getStatus());
        assertEquals("", drawing.getPreDrawResult());
        assertEquals("300", drawing.getTime2draw());

        // an unknown status letter or too few fields give no row
        assertNull(parser.parseDrawInfo("24/026#07/03/2024#X#57#1#2,300#100"));
        assertNull(parser.parseDrawInfo("24/026#07/03/2024#D#57"));
    }

    @Test
    public void settingsAndMessages() {
        // Each name/value pair becomes one map entry. As the next check shows, a single entry
        // without a value makes the whole result null.
        Map<String, String> settings = parser.parseSettings(
                "{\"setting\":[{\"name\":\"tcp_port\",\"value\":\"9528\"},{\"name\":\"port_range\",\"value\":\"0\"}]}");
        assertEquals("9528", settings.get("tcp_port"));
        assertEquals("0", settings.get("port_range"));
        assertNull(parser.parseSettings("{\"setting\":[{\"name\":\"x\"}]}"));

        // Message types are matched after trimming: the padded lower-case " tw " message is kept
        // while "CN" is dropped. Only the kept message's texts are read back.
        List<AppMsg> msgs = parser.parseAppMessages("{\"msg\":["
                + "{\"msg_type\":\" tw \",\"id\":1,\"zh_TW_text\":\"a\",\"zh_CN_text\":\"b\",\"en_text\":\"c\",\"active\":\"Y\",\"show_style\":\"1\"},"
                + "{\"msg_type\":\"CN\",\"id\":2,\"zh_TW_text\":\"d\",\"zh_CN_text\":\"e\",\"en_text\":\"f\",\"active\":\"Y\",\"show_style\":\"1\"}]}");
        assertEquals(1, msgs.size());
        assertEquals("a", msgs.get(0).getZhTWText());
        assertEquals("b", msgs.get(0).getZhCNText());
        assertTrue(parser.parseAppMessages("not json").isEmpty());
    }

    @Test
    public void fixturesHistoryAndIntervals() {
        // Dates are split on commas and the blank entry is skipped, so January has three dates. A
        // trailing x marks is_jdb on date 4. Kei numbers run on across months: January's third
        // date has kei 3, and February's first date continues with 4.
        List<FixtureYear> years = parser.parseFixtures("{\"fixture\":[{\"year\":\"2024\",\"monthes\":["
                + "{\"month\":\"1\",\"dates\":\"2,4x, ,9\"},{\"month\":\"2\",\"dates\":\"1\"}]}]}");
        FixtureYear year = years.get(0);
        assertEquals(2024, year.year);
        FixtureMonth jan = year.months.get(0);
        assertEquals(3, jan.dates.size());
        assertEquals(4, jan.dates.get(1).date);
        assertTrue(jan.dates.get(1).is_jdb);
        assertFalse(jan.dates.get(0).is_jdb);
        assertEquals(3, jan.dates.get(2).kei);
        assertEquals(4, year.months.get(1).dates.get(0).kei);

        // Keys "1" to "5" hold kei, date, result, animal and five-attribute result. The second
        // row, whose result is empty, is dropped, which leaves one row.
        List<HistoryRow> history = parser.parseHistoryRows("{\"history\":["
                + "{\"1\":\"24/025\",\"2\":\"05/03/2024\",\"3\":\"3,14,25,31,42,49,7\",\"4\":\"2\",\"5\":\"1,2,3,4,5,1,2\"},"
                + "{\"1\":\"24/026\",\"2\":\"07/03/2024\",\"3\":\"\",\"4\":\"\"}]}");
        assertEquals(1, history.size());
        assertEquals("24/025", history.get(0).getDrawKei());
        assertEquals("3,14,25,31,42,49,7", history.get(0).getDrawResult());
        assertEquals("2", history.get(0).getAnimal());
        assertEquals("1,2,3,4,5,1,2", history.get(0).getDrawFiveAttrResult());

        List<DrawNumberInterval> intervals = parser.parseDrawNumberIntervals("{\"draw_number_interval\":["
                + "{\"number\":1,\"interval_exc_special\":5,\"interval_inc_special\":3}]}");
        assertEquals(1, intervals.get(0).number);
        assertEquals(5, intervals.get(0).interval_exc_special);
        assertEquals(3, intervals.get(0).interval_inc_special);
        // An interval entry without its interval fields makes the whole list null.
        assertNull(parser.parseDrawNumberIntervals("{\"draw_number_interval\":[{\"number\":1}]}"));
    }
}
