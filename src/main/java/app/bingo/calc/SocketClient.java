/*
 * A blocking line-based TCP client that records the outcome of each step in a state code. Call
 * connect before readLine or write; otherwise the null reader or writer throws, and the error is
 * logged and stored as a failed state. Read and write errors are caught rather than thrown. close
 * can be called any number of times, and after it returns, connect can open a new socket.
 */
package app.bingo.calc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {
	public static int STATE_INITIAL = 0;
	public static int STATE_CONNECTED = 1;
	public static int STATE_CONNECTING = 2;
	public static int STATE_CONNECT_FAILED = 3;
	public static int STATE_WRITE_FAILED = 4;
	public static int STATE_READ_FAILED = 5;
	public static int STATE_CLOSING = 6;
	public static int STATE_CLOSED = 7;

	private String host;
	private int port;

	private Socket socket;
	private PrintWriter writer;
	private BufferedReader reader;
	private int state;
	
	public SocketClient(String host, int port) {
		this.host = host;
		this.port = port;
		state = STATE_INITIAL;
	}

	/**
	 * Returns the new state. A second call is ignored while a connection is in progress or up, but
	 * a failed or closed client can reconnect. Both the connect timeout and the read timeout are
	 * 3000 ms.
	 */
	public int connect() {
		// ignore
		if (state == STATE_CONNECTING || state == STATE_CONNECTED) {
			return state;
		}
		
		// a socket left by an earlier connect is closed before it is replaced
		if (socket != null) {
			close();
		}
		try {
			socket = new Socket();
			InetAddress inetAddress = InetAddress.getByName(host);
			InetSocketAddress socketAddress = new InetSocketAddress(inetAddress, port);
			state = STATE_CONNECTING;
			socket.connect(socketAddress, 3000);
			// With this timeout, a readLine that waits more than three seconds for data throws,
			// and the state becomes STATE_READ_FAILED.
			socket.setSoTimeout(3000);
			writer  = new PrintWriter(socket.getOutputStream());
			reader  = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			state = STATE_CONNECTED;
		} catch (Exception e) {
			AppLog.errorWithException("client socket error", e);
			state =  STATE_CONNECT_FAILED;
		}
		
		return state;
	}
		
	/**
	 * Returns null at end of stream as well as on an error; only the error case changes the state.
	 */
	public String readLine() {
		String message = null;
		try {
			message = reader.readLine();
			
		} catch (Exception e) {
			AppLog.errorWithException("socket read error", e);
			state = STATE_READ_FAILED;
		}
		
		return message;
	}
	
	public void write(String message) {
		try {
			writer.write(message+"\n");
			writer.flush();
			// PrintWriter keeps its I/O errors to itself; checkError reports them
			if (writer.checkError()) {
				throw new IOException("write failed");
			}
		} catch (Exception e) {
			AppLog.errorWithException("socket write error", e);
			state = STATE_WRITE_FAILED;
		}
	}
	
	/**
	 * Closes and clears the writer, reader and socket in that order. Close errors are ignored, so
	 * each field is still set to null.
	 */
	public int close() {
		if (state == STATE_CLOSING || state == STATE_CLOSED) {
			return state;
		}
		
		state = STATE_CLOSING;
		if (writer != null) {
			try { 
				writer.close(); 
			} catch (Exception e) {}
			writer = null;
		}
		
		if (reader != null) {
			try { 
				reader.close(); 
			} catch (Exception e) {}
			reader = null;
		}
		
		if (socket != null) {
			try { 
				socket.close(); 
			} catch (Exception e) {}
			socket = null;
		}
		state = STATE_CLOSED;
		return state;
	}
}
