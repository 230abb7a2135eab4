/*
 * Forwards each event of a library WebSocket client to one optional WsListener: the library calls
 * the overridden callbacks, and each one passes the open, text, binary, close or error event on,
 * or drops it when no listener is set. The listener can be swapped or cleared at any time.
 */
package app.socket;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Thin wrapper around the upstream {@link WebSocketClient} that notifies a
 * {@link WsListener} of lifecycle events.
 */
public class WsClient extends WebSocketClient {

    private WsListener listener;

    public WsClient(URI serverUri, Map<String, String> headers, int connectTimeout) {
        // Draft_6455 selects the standard RFC 6455 protocol, and the headers are sent with the
        // opening handshake.
        super(serverUri, new Draft_6455(), headers, connectTimeout);
    }

    /**
     * Register the listener that should be notified about socket events.
     */
    public void setOnWsListener(WsListener listener) {
        this.listener = listener;
    }

    /**
     * Clear any previously registered listener.
     */
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Reading the field into a local once means a clearListener call landing between the null
        // check and the call cannot cause a NullPointerException; every callback below repeats
        // this.
        WsListener listener = this.listener;
        if (listener != null) {
            listener.onOpen(handshakedata);
        }
    }

    @Override
    public void onMessage(String message) {
        WsListener listener = this.listener;
        if (listener != null) {
            listener.onTextMessage(message);
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        WsListener listener = this.listener;
        if (listener != null) {
            listener.onBinaryMessage(bytes);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        WsListener listener = this.listener;
        if (listener != null) {
            listener.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        WsListener listener = this.listener;
        if (listener != null) {
            listener.onError(ex);
        }
    }
}
