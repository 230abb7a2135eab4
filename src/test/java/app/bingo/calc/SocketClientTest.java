/*
 * Runs SocketClient against a real ServerSocket on the loopback address. A written line is
 * answered and read back, and end of stream reads as null. A connect with nothing listening
 * returns STATE_CONNECT_FAILED. After writes fail on a reset connection, connect opens a new
 * socket that the server accepts.
 */
package app.bingo.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SocketClientTest {

    @Test(timeout = 10000)
    public void requestAndReplyOverLoopback() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread peer = new Thread(new Runnable() {
            @Override
            public void run() {
                // Answers exactly one line and then closes the socket, which is what makes the
                // client's second readLine see end of stream.
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    out.println("reply to " + in.readLine());
                } catch (Exception ignore) {
                }
            }
        });
        peer.start();

        SocketClient client = new SocketClient("127.0.0.1", server.getLocalPort());
        assertEquals(SocketClient.STATE_CONNECTED, client.connect());
        client.write("DSM");
        assertEquals("reply to DSM", client.readLine());
        // the peer has closed: end of stream reads as null without a failure
        assertNull(client.readLine());
        assertEquals(SocketClient.STATE_CLOSED, client.close());
        // Joined before the server is closed, so the peer thread has finished its reply and
        // exited.
        peer.join();
        server.close();
    }

    @Test(timeout = 10000)
    public void nothingListeningAndReadBeforeConnect() throws Exception {
        // Binding and then closing yields a port with nothing listening for the connect attempt.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();

        SocketClient client = new SocketClient("127.0.0.1", port);
        // Reading before any connect returns null instead of throwing.
        assertNull(client.readLine());
        assertEquals(SocketClient.STATE_CONNECT_FAILED, client.connect());
    }

    @Test(timeout = 10000)
    public void aFailedWriteLetsTheNextConnectOpenAFreshSocket() throws Exception {
        // Backlog 2 leaves room for both connections. The 3-second accept timeout makes a missing
        // second connect fail the test instead of blocking.
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(3000);
        SocketClient client = new SocketClient("127.0.0.1", server.getLocalPort());
        assertEquals(SocketClient.STATE_CONNECTED, client.connect());
        server.accept().close();
        // the first write draws the closed peer's reset, the next ones fail
        for (int i = 0; i < 5; i++) {
            client.write("DSM");
            // The pause gives the reset time to arrive between writes.
            Thread.sleep(100);
        }
        assertEquals(SocketClient.STATE_CONNECTED, client.connect());
        // Accepting a second connection shows that connect made a new socket rather than reporting
        // the dead one as connected.
        server.accept().close();
        server.close();
    }
}
