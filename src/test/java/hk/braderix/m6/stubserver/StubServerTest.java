package hk.braderix.m6.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.bingo.calc.AppConstants;
import app.bingo.calc.DataStore;
import app.bingo.calc.DrawingInputParser;
import app.bingo.calc.JsonMapper;
import app.bingo.calc.ResponseParser;
import app.bingo.calc.SocketClient;
import app.socket.WsClient;
import app.socket.WsListener;
import app.util.DomainHelper;
import app.util.HttpClient;

import hk.braderix.m6.bean.DrawNumberInterval;
import hk.braderix.m6.bean.FixtureDate;
import hk.braderix.m6.bean.FixtureMonth;
import hk.braderix.m6.bean.FixtureYear;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.db.HistoryRow;
import hk.braderix.m6.obj.AppMsg;
import hk.braderix.m6.obj.Drawing_INPUT;
import hk.braderix.m6.obj.layout.ODDSLayout;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each conversation with the replacement server, through the app's own clients and parsers. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private static final String HOST = "127.0.0.1";
    private final ResponseParser parser = new ResponseParser();
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.fromProperties(0, 0, 0);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private String request(String command) {
        SocketClient client = new SocketClient(HOST, server.getTcpPort());
        assertEquals(SocketClient.STATE_CONNECTED, client.connect());
        client.write(command);
        String line = client.readLine();
        client.close();
        return line;
    }

    private static FixtureDate fixture(List<FixtureYear> years, String date) {
        String[] dmy = date.split("/");
        for (FixtureYear year : years) {
            for (FixtureMonth month : year.months) {
                for (FixtureDate day : month.dates) {
                    if (year.year == Integer.parseInt(dmy[2]) && month.month == Integer.parseInt(dmy[1])
                            && day.date == Integer.parseInt(dmy[0])) {
                        return day;
                    }
                }
            }
        }
        return null;
    }

    private static int keiNumber(String kei) {
        return Integer.parseInt(kei.split("/")[1]);
    }

    @Test
    public void startUpDataPointsTheAppBackHere() throws Exception {
        JSONObject reply = new JSONObject(request(AppConstants.REQUEST));
        DrawInfoRow row = parser.parseDrawInfo(reply.getString("draw_info"));
        Map<String, String> settings = parser.parseSettings(reply.getString("settings"));
        List<FixtureYear> years = parser.parseFixtures(reply.getString("fixtures"));
        HistoryRow latest = parser.parseHistoryRows(request(AppConstants.REQUEST_COMMAND)).get(0);

        assertEquals("NORMAL", row.getStatus());
        assertEquals(latest.getDrawKei(), row.getPreDrawKei());
        assertEquals(latest.getDrawResult(), row.getPreDrawResult());
        assertEquals(latest.getAnimal(), row.getPreDrawAnimal());
        // the kei the server gives a date is the one the app derives from the fixtures
        assertEquals(keiNumber(row.getPreDrawKei()), fixture(years, row.getPreDrawDate()).kei);
        assertEquals(keiNumber(row.getNextDrawKei()), fixture(years, row.getNextDrawDate()).kei);
        assertEquals(row.getNextDrawKei(), settings.get("next_draw_kei"));
        assertTrue(Long.parseLong(parser.parseLastTopicTimeMill(reply.getString("topic_last_create"))) > 0);

        DataStore.instance.saveSettings(context, settings);
        DataStore.instance.saveLocation(context, reply.getString("location"));
        // another host in the property: a fallback would show
        System.setProperty("hkm6.host", "127.0.0.9");
        try {
            assertEquals(HOST, DomainHelper.getDrawDomain(context));
            assertEquals(HOST, DomainHelper.getDrawingDomain(context));
            assertEquals(HOST, DomainHelper.getForumDomain(context));
        } finally {
            System.setProperty("hkm6.host", HOST);
        }
        assertEquals(server.getTcpPort(), DomainHelper.getTcpPort(context));
    }

    @Test
    public void hostPropertyStandsInForTheBuiltInHosts() {
        System.setProperty("hkm6.host", "127.0.0.9");
        try {
            assertEquals("127.0.0.9", DomainHelper.getDefaultDomain());
            assertEquals("127.0.0.9", DomainHelper.getBackupDomain());
            // no forum_domain stored yet
            assertEquals("127.0.0.9", DomainHelper.getForumDomain(context));
        } finally {
            System.setProperty("hkm6.host", HOST);
        }
    }

    @Test
    public void drawInfoRefreshCarriesSettingsAndTheMessagesForThisApp() throws Exception {
        JSONObject reply = new JSONObject(request(AppConstants.drawInfoRequest));
        DrawInfoRow row = parser.parseDrawInfo(reply.getString("draw_info"));
        Map<String, String> settings = parser.parseSettings(reply.getString("settings"));
        List<AppMsg> msgs = parser.parseAppMessages(reply.getString("msgs"));

        assertEquals("NORMAL", row.getStatus());
        // five element groups, each after five characters, holding every number once
        String[] groups = settings.get("next_drawing_wx").split("#");
        assertEquals(5, groups.length);
        List<String> numbers = new ArrayList<>();
        for (String group : groups) {
            numbers.addAll(Arrays.asList(group.substring(5).split(",")));
        }
        assertEquals(49, numbers.size());
        assertEquals(49, numbers.stream().distinct().count());
        // the inactive message is left out; a CN-only one is sent and dropped by the app
        assertEquals(2, msgs.size());
        assertNotNull(parser.parseLastTopicTimeMill(reply.getString("topic_last_create")));
    }

    @Test
    public void fixturesOfThisYearAndNext() {
        List<FixtureYear> years = parser.parseFixtures(request(AppConstants.fixtureRequest));
        assertEquals(2026, years.get(0).year);
        assertEquals(2027, years.get(1).year);
        FixtureDate firstOfNextYear = years.get(1).months.get(0).dates.get(0);
        assertEquals(1, firstOfNextYear.kei);
        boolean jackpot = false;
        for (FixtureMonth month : years.get(0).months) {
            for (FixtureDate day : month.dates) {
                jackpot |= day.is_jdb;
            }
        }
        assertTrue(jackpot);
    }

    @Test
    public void historyNewestFirstWithAnimalAndElements() {
        List<HistoryRow> rows = parser.parseHistoryRows(request(AppConstants.REQUEST_COMMAND));
        assertTrue(rows.size() >= 30);
        assertTrue(rows.get(0).getDrawKei().compareTo(rows.get(1).getDrawKei()) > 0);
        for (HistoryRow row : rows) {
            assertEquals(7, row.getDrawResult().split(",").length);
            assertEquals(7, row.getDrawFiveAttrResult().split(",").length);
            Integer.parseInt(row.getAnimal());
        }
    }

    @Test
    public void intervalsCountDrawsSinceEachNumber() {
        List<DrawNumberInterval> intervals = parser.parseDrawNumberIntervals(request(AppConstants.dniKey));
        List<String> latest = Arrays.asList(
                parser.parseHistoryRows(request(AppConstants.REQUEST_COMMAND)).get(0).getDrawResult().split(","));
        assertEquals(49, intervals.size());
        for (DrawNumberInterval interval : intervals) {
            int place = latest.indexOf("" + interval.number);
            assertEquals("inc " + interval.number, place >= 0, interval.interval_inc_special == 0);
            assertEquals("exc " + interval.number, place >= 0 && place < 6, interval.interval_exc_special == 0);
            assertTrue(interval.interval_exc_special >= interval.interval_inc_special);
        }
    }

    @Test
    public void oddsOfTheFiveTypes() throws Exception {
        String url = "http://" + HOST + ":" + server.getHttpPort() + "/hkm6_info/JSKC/ODD";
        String body = new HttpClient().postForm(url, "dev", "", "zh-CN", "{\"action\":\"enquiry\"}");
        ODDSLayout layout = JsonMapper.getMapper().readValue(body, ODDSLayout.class);
        for (String type : new String[] {"HKHAO", "TWHAO", "TIANDI", "T3W", "TBHAO"}) {
            assertFalse(type, layout.odds.get(type).isEmpty());
        }
        assertNotNull(layout.odds.get("T3W").get(0).prize_odds);
        assertNotNull(layout.odds.get("HKHAO").get(0).prize_awards);
    }

    @Test
    public void pagesServedFromFiles() throws Exception {
        for (String page : new String[] {"/newspaper.html?aid=dev", "/hkm6/danpai/hkm6_dan_pai.jsp"}) {
            try (InputStream in = new URL("http://" + HOST + ":" + server.getHttpPort() + page).openStream()) {
                assertTrue(page, new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html>"));
            }
        }
    }

    @Test
    public void liveDrawFramesThenTheDrawIsTheLatest() throws Exception {
        final BlockingQueue<Drawing_INPUT> frames = new LinkedBlockingQueue<>();
        WsClient client = new WsClient(new URI("ws://" + HOST + ":" + server.getWsPort() + LiveServer.PATH),
                Collections.singletonMap("p1", "p1"), 3000);
        client.setOnWsListener(new WsListener() {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onTextMessage(String message) {
            }

            public void onBinaryMessage(ByteBuffer bytes) {
                try {
                    frames.add(DrawingInputParser.parseDrawingInput(bytes.array()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        });
        assertTrue(client.connectBlocking());
        String nextKei = parser.parseSettings(new JSONObject(request(AppConstants.drawInfoRequest))
                .getString("settings")).get("next_draw_kei");

        assertTrue(server.playLive(20));
        assertFalse(server.playLive(20));
        List<Drawing_INPUT> got = new ArrayList<>();
        Drawing_INPUT frame;
        do {
            frame = frames.poll(5, TimeUnit.SECONDS);
            got.add(frame);
        } while (!"FINISHED".equals(frame.status));
        client.closeBlocking();

        assertEquals("300", got.get(0).time2drawSec);
        assertTrue(got.get(0).numList.isEmpty());
        Drawing_INPUT last = got.get(got.size() - 1);
        assertEquals(7, last.numList.size());
        // countdown strictly falling, then one more number per frame
        for (int i = 1; i < got.size() - 1; i++) {
            Drawing_INPUT before = got.get(i - 1);
            Drawing_INPUT now = got.get(i);
            assertEquals("DRAWING", now.status);
            assertTrue(Integer.parseInt(now.time2drawSec) < Integer.parseInt(before.time2drawSec)
                    || now.numList.size() == before.numList.size() + 1);
        }
        assertEquals(last.numList, got.get(got.size() - 2).numList);

        HistoryRow latest = parser.parseHistoryRows(request(AppConstants.REQUEST_COMMAND)).get(0);
        assertEquals(nextKei, latest.getDrawKei());
        assertEquals(String.join(",", last.numList), latest.getDrawResult());
        DrawInfoRow row = parser.parseDrawInfo(new JSONObject(request(AppConstants.drawInfoRequest)).getString("draw_info"));
        assertEquals(nextKei, row.getPreDrawKei());
        assertEquals(keiNumber(nextKei) + 1, keiNumber(row.getNextDrawKei()));
    }
}
