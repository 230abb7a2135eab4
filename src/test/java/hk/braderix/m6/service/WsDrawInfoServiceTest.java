/*
 * Drives WsDrawInfoService against a StubServer under Robolectric. Each test starts the server,
 * seeds the app's stored data from the server's DXINIT reply, then creates and binds the service
 * and waits until its WebSocket is connected. The tests then either make the server play a draw
 * live and poll until the service has stored it, or stop and restart the server to check
 * reconnection. request() is the plain TCP side used for seeding and waitFor() is the polling loop
 * that every wait goes through. After each test, stop() destroys the service and stops the server.
 */
package hk.braderix.m6.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.bingo.calc.DataStore;
import app.bingo.calc.SocketClient;
import app.bingo.calc.StatusStore;

import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;
import hk.braderix.m6.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The live draw over the replacement server's WebSocket, into the service MainActivity binds. */
@RunWith(RobolectricTestRunner.class)
public class WsDrawInfoServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private WsDrawInfoService service;

    @Before
    public void serverAndBoundService() throws Exception {
        // the service's WebSocket port is fixed: 8080
        server = StubServer.fromProperties(0, 8080, 0);
        server.start();
        // The DXINIT request goes to the server's TCP port, so it has to come after start(); its
        // reply is seeded before the service is created.
        ServiceSeed.startUp(context, request("DXINIT"));
        service = Robolectric.buildService(WsDrawInfoService.class).create().get();
        service.onBind(new Intent());
        // Setup fails with "timed out" if the service does not connect within the 15 s of waitFor.
        waitFor(new Check() {
            public boolean ok() {
                return service.isConnected();
            }
        });
    }

    @After
    public void stop() throws Exception {
        service.onDestroy();
        server.stop();
    }

    /**
     * Uses one connection per command: it sends the command, reads a single reply line and closes,
     * so each call sees the server's state at that moment.
     */
    private String request(String command) {
        SocketClient client = new SocketClient("127.0.0.1", server.getTcpPort());
        client.connect();
        client.write(command);
        String line = client.readLine();
        client.close();
        return line;
    }

    interface Check {
        boolean ok();
    }

    /**
     * Polls the check every 50 ms against a deadline fixed once at 15000 ms after the call; the
     * assert fails the test only while the check is still false past it, and a check that is
     * already true returns without sleeping.
     */
    private static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private void playAndWaitFor(final String kei) throws InterruptedException {
        // playLive must accept the draw, so a refusal fails the test here rather than surfacing
        // later as a timeout.
        assertTrue(server.playLive(30));
        waitFor(new Check() {
            public boolean ok() {
                // the result notification comes last, after the row is stored and the bets marked
                String notice = ServiceSeed.notice();
                // The prefix includes the draw's kei, so a notice left over from an earlier draw
                // cannot end the wait, as in the third test.
                return notice != null && notice.startsWith("Draw result | Draw " + kei + " (");
            }
        });
    }

    @Test
    public void liveDrawIsStoredAlertedAndMarked() throws Exception {
        // These are read before the draw is played, so the asserts below name the draw announced
        // at setup.
        String kei = DataStore.instance.getSetting(context, "next_draw_kei");
        String date = DataStore.instance.getSetting(context, "next_draw_date");
        // opening the socket tells Home and the widget
        assertTrue(ServiceSeed.broadcasts().contains("draw_info_updated"));
        // Places a bet on that draw; the draw must mark it "W", which is checked below.
        ServiceSeed.bet(context, "won", kei, "<9><40>");
        TimestampBadgeMenuData badge = StatusStore.getBadge(context, StatusStore.KEYBOARD);
        // The badge starts with updateTimestamp 1, far below clickTimestmap (now minus 1000 ms),
        // so the later assert updateTimestamp > clickTimestmap holds only if the draw stamped the
        // badge anew.
        badge.updateTimestamp = 1L;
        badge.clickTimestmap = System.currentTimeMillis() - 1000;
        StatusStore.saveBadge(context, badge);
        // The connect-time draw_info_updated has already been checked, so clearing ServiceSeed's
        // record leaves the contains checks at the end to broadcasts sent from here on.
        ServiceSeed.clearBroadcasts();

        playAndWaitFor(kei);

        DrawInfoRow row = DataStore.instance.getDrawInfoRow(context);
        assertEquals(date, row.getPreDrawDate());
        assertEquals("25,9,6,11,38,14,46", row.getPreDrawResult());
        // There is one element value per drawn number, so seven entries for the seven numbers.
        assertEquals(7, row.getPreDrawFiveAttrResult().split(",").length);
        assertEquals("W", DataStore.instance.getInputRecordRowList(context, kei).get(0).getBingo());
        badge = StatusStore.getBadge(context, StatusStore.KEYBOARD);
        assertTrue(badge.updateTimestamp > badge.clickTimestmap);
        assertEquals("Draw result | Draw " + kei + " (" + date + "): 1 winning bets", ServiceSeed.notice());

        List<String> spoken = new ArrayList<>();
        // This is Robolectric's record of the application's broadcasts. Each update2speak intent
        // is kept as "lastIndex:nbrStr", so the expected list means one announcement per number,
        // with indices 0 to 6 in draw order.
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("update2speak".equals(i.getAction())) {
                spoken.add(i.getIntExtra("lastIndex", -1) + ":" + i.getStringExtra("nbrStr"));
            }
        }
        assertEquals("[0:25, 1:9, 2:6, 3:11, 4:38, 5:14, 6:46]", spoken.toString());
        List<String> sent = ServiceSeed.broadcasts();
        assertTrue(sent.contains("draw_info_updated"));
        assertTrue(sent.contains("android.appwidget.action.APPWIDGET_UPDATE@hk.braderix.m6"));
        assertTrue(sent.contains("badge_update"));
    }

    @Test
    public void refreshConnectsAgainWhenTheServerIsBack() throws Exception {
        server.stop();
        waitFor(new Check() {
            public boolean ok() {
                return !service.isConnected();
            }
        });
        // with the tries used up (one here, ten in the app) nothing reconnects until refresh()
        Field maxRetry = WsDrawInfoService.class.getDeclaredField("maxRetry");
        maxRetry.setAccessible(true);
        // getDeclaredField throws NoSuchFieldException if maxRetry is renamed, so this test breaks
        // along with the field's name.
        maxRetry.setInt(service, 1);
        Thread.sleep(500);
        // Reassigning server makes stop() in @After stop the restarted instance, which listens on
        // the same fixed WebSocket port.
        server = StubServer.fromProperties(0, 8080, 0);
        server.start();
        Thread.sleep(500);
        // Half a second with the server back and still no connection shows that reconnection waits
        // for refresh().
        assertFalse(service.isConnected());

        service.refresh();
        waitFor(new Check() {
            public boolean ok() {
                return service.isConnected();
            }
        });
    }

    @Test
    public void nextLiveDrawAfterARefreshIsStoredToo() throws Exception {
        String kei = DataStore.instance.getSetting(context, "next_draw_kei");
        playAndWaitFor(kei);
        // the app refreshes (DSM) between draws: the finished draw is the latest, the next one is announced
        ServiceSeed.saveReply(context, request("DSM"));
        String nextKei = DataStore.instance.getSetting(context, "next_draw_kei");
        // Plain string order works here because keis such as 26/113 carry a zero-padded
        // three-digit draw number, which sorts as it counts within a year.
        assertTrue(nextKei.compareTo(kei) > 0);

        playAndWaitFor(nextKei);
        // The result differs from the first draw's, so the stored row has really moved on to the
        // new draw.
        assertEquals("45,14,3,27,43,5,16", DataStore.instance.getDrawInfoRow(context).getPreDrawResult());
    }
}
