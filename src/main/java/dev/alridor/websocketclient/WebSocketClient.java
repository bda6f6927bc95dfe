/*
 * Wraps Java-WebSocket's client in an inner Connection, which forwards each protocol event to the
 * abstract callbacks. connect always builds a fresh Connection and starts it on the main looper.
 * When that connection closes, scheduleReconnect posts reconnectTask, which calls connect again.
 * closedByUser, shared under the outer object's lock, stops this loop once close has run.
 */
package dev.alridor.websocketclient;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;

/**
 * A WebSocket client that reports to overridable callbacks, connects in the background and, once
 * enabled, reconnects after a delay when the connection is refused or lost. The protocol itself is
 * Java-WebSocket's.
 */
public abstract class WebSocketClient {

    private final URI uri;
    private int connectTimeout = 0;
    /**
     * Given in milliseconds and turned into whole seconds at connect. For example, 30000 becomes
     * 30, while anything under 1000 becomes 0, which turns off Java-WebSocket's lost-connection
     * check.
     */
    private int readTimeout = 0;
    /**
     * A negative value means no reconnection until enableAutomaticReconnection sets a delay.
     */
    private long reconnectDelay = -1;
    private boolean closedByUser = false;
    private Connection connection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * closedByUser is checked again under the lock, because close can run after this task was
     * posted and before it runs.
     */
    private final Runnable reconnectTask = () -> {
        synchronized (WebSocketClient.this) {
            if (!closedByUser) {
                connect();
            }
        }
    };

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void enableAutomaticReconnection(long waitTimeBeforeReconnection) {
        this.reconnectDelay = waitTimeBeforeReconnection;
    }

    /**
     * A Java-WebSocket client cannot be connected twice, so every attempt, including each
     * reconnect, builds a new Connection.
     */
    public synchronized void connect() {
        closedByUser = false;
        connection = new Connection(uri, connectTimeout);
        connection.setConnectionLostTimeout(readTimeout / 1000);
        // Started from the main looper, so the caller's current work there (an onCreate) is done
        // before the callbacks can come.
        mainHandler.post(connection::connect);
    }

    /** Sends a text frame; dropped while not connected. */
    public synchronized void send(String message) {
        // Nothing is queued; a message sent before onOpen or after the close is lost.
        if (connection != null && connection.isOpen()) {
            connection.send(message);
        }
    }

    public synchronized void close() {
        closedByUser = true;
        // Removes any pending retry first, so a delayed reconnect cannot reopen what the user
        // closed.
        mainHandler.removeCallbacks(reconnectTask);
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Called from onClose on the library's thread; being synchronized keeps it from racing close
     * or connect.
     */
    private synchronized void scheduleReconnect() {
        if (closedByUser || reconnectDelay < 0) {
            return;
        }
        mainHandler.postDelayed(reconnectTask, reconnectDelay);
    }

    private class Connection extends org.java_websocket.client.WebSocketClient {
        /**
         * Per attempt: onCloseReceived is reported only for a connection that actually opened, so
         * a refused attempt just schedules the next retry.
         */
        private boolean opened = false;

        Connection(URI serverUri, int timeout) {
            super(serverUri, new org.java_websocket.drafts.Draft_6455(), null, timeout);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            WebSocketClient.this.onOpen();
        }

        @Override
        public void onMessage(String message) {
            onTextReceived(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);
            onBinaryReceived(data);
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata f) {
            // The library's own handler answers the ping with a pong, so it must still run.
            super.onWebsocketPing(conn, f);
            onPingReceived(payload(f));
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            onPongReceived(payload(f));
        }

        @Override
        public void onError(Exception ex) {
            // An exception with a null message is wrapped in an IOException built from its
            // toString, so onException always gets a non-null message.
            onException(ex.getMessage() != null ? ex : new IOException(ex.toString(), ex));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Runs for both refused and lost connections, before the close callback, and does
            // nothing once the user has closed.
            scheduleReconnect();
            if (opened && !closedByUser) {
                onCloseReceived();
            }
        }

        private byte[] payload(Framedata f) {
            ByteBuffer buffer = f.getPayloadData();
            byte[] data = new byte[buffer.remaining()];
            // Reads from a duplicate so that the frame's own buffer position stays unchanged.
            buffer.duplicate().get(data);
            return data;
        }
    }
}
