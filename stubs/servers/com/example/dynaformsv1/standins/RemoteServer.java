// Stand-in for the remote-management WebSocket server (not to be had here): pushes commands to the
// app in its frame format "stx;frmid;F;tblocks;T;cbcount;C;data;JSON;etx;" and keeps every frame
// the app sends back (ACKs, PONGs). The protocol itself is Java-WebSocket's.
package com.example.dynaformsv1.standins;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RemoteServer extends WebSocketServer {

    /** Every text frame the app sent, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private int nextFrameId = 1;
    private int nextQueCode = 100;

    public RemoteServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts listening and returns the port. */
    public int begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return getPort();
    }

    /** The command's JSON: Result, QueCode, ErrorCode, Message and REQTYPE, then its own fields. */
    public JSONObject command(String reqType, String errorCode) throws Exception {
        return new JSONObject().put("Result", 1).put("QueCode", nextQueCode++).put("ErrorCode", errorCode)
                .put("Message", reqType).put("REQTYPE", reqType);
    }

    /** Sends the command in one frame; returns its frame id. */
    public int push(JSONObject command) {
        return push(command, 1);
    }

    /** Sends the command split over the given number of blocks; returns the frame id. */
    public synchronized int push(JSONObject command, int blocks) {
        int frameId = nextFrameId++;
        String data = command.toString();
        int size = (data.length() + blocks - 1) / blocks;
        for (int block = 1; block <= blocks; block++) {
            String part = data.substring(Math.min(data.length(), (block - 1) * size), Math.min(data.length(), block * size));
            broadcast("stx;frmid;" + frameId + ";tblocks;" + blocks + ";cbcount;" + block + ";data;" + part + ";etx;");
        }
        return frameId;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
