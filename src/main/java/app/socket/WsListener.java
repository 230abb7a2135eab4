package app.socket;

import java.nio.ByteBuffer;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Callback interface for WebSocket events.
 */
public interface WsListener {

    /**
     * Called once the connection has been successfully established.
     */
    void onOpen(ServerHandshake handshakedata);

    /**
     * Called for each incoming text message.
     */
    void onTextMessage(String message);

    /**
     * Called for each incoming binary message.
     */
    void onBinaryMessage(ByteBuffer bytes);

    /**
     * Called when the connection has been closed by either side.
     */
    void onClose(int code, String reason, boolean remote);

    /**
     * Called when an error occurs during the connection.
     */
    void onError(Exception ex);
}
