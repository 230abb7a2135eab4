package hk.braderix.m6.stubserver;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * WebSocket on /android/DXE: answers pings (the library's pong) and plays a draw live to every client as
 * 14-byte frames: game 1, seq (seconds), status (0..9 minutes / 10..127 seconds to the draw, or -128 =
 * finished), then the numbers drawn so far.
 */
public class LiveServer extends WebSocketServer {

    public static final String PATH = "/android/DXE";
    /** Status bytes of the countdown: 5..2 minutes, then 60..10 seconds, then 0. */
    private static final int[] COUNTDOWN = {5, 4, 3, 2, 60, 50, 40, 30, 20, 10, 0};

    private final DrawData data;
    private final CountDownLatch started = new CountDownLatch(1);
    private Thread player;

    public LiveServer(InetSocketAddress address, DrawData data) {
        super(address);
        this.data = data;
        setReuseAddr(true);
    }

    void awaitStart() throws InterruptedException {
        started.await(5, TimeUnit.SECONDS);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        if (!path.equals(PATH) && !path.startsWith(PATH + "?")) {
            conn.close(CloseFrame.POLICY_VALIDATION, "unknown path");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("live: " + ex);
    }

    /**
     * Plays the next draw on its own thread, one frame every stepMillis. False when a draw is playing or no
     * result or fixture is left.
     */
    public synchronized boolean play(final long stepMillis) {
        if (player != null && player.isAlive()) {
            return false;
        }
        final DrawData.Draw draw = data.startLive(seconds(COUNTDOWN[0]));
        if (draw == null) {
            return false;
        }
        player = new Thread("live-draw") {
            @Override
            public void run() {
                try {
                    for (int status : COUNTDOWN) {
                        data.liveProgress(seconds(status), 0);
                        broadcast(frame(status, draw.numbers, 0));
                        Thread.sleep(stepMillis);
                    }
                    for (int shown = 1; shown <= draw.numbers.length; shown++) {
                        data.liveProgress(0, shown);
                        broadcast(frame(0, draw.numbers, shown));
                        Thread.sleep(stepMillis);
                    }
                    data.finishLive();
                    broadcast(frame(-128, draw.numbers, draw.numbers.length));
                } catch (InterruptedException e) {
                    // stopped with the server
                }
            }
        };
        player.start();
        return true;
    }

    private static int seconds(int status) {
        return status < 10 ? status * 60 : status;
    }

    static byte[] frame(int status, int[] numbers, int shown) {
        byte[] f = new byte[14];
        int seq = (int) (System.currentTimeMillis() / 1000);
        f[0] = 1;
        f[1] = (byte) (seq >>> 24);
        f[2] = (byte) (seq >>> 16);
        f[3] = (byte) (seq >>> 8);
        f[4] = (byte) seq;
        f[5] = (byte) status;
        for (int i = 0; i < shown; i++) {
            f[6 + i] = (byte) numbers[i];
        }
        return f;
    }

    public void shutdown() throws InterruptedException {
        synchronized (this) {
            if (player != null) {
                player.interrupt();
            }
        }
        stop(1000);
    }
}
