// Stand-in for the face-scan slave device (not to be had here): a TCP client of the fixed
// reader's port 8080 that waits for "START;" and answers with the person it recognised,
// "PASS;<id>;<first>;<last>". Who stands in front of it is given by the caller.
package com.example.dynaformsv1.standins;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class FaceScanDevice implements Closeable {

    private final Socket socket;
    private volatile String person;
    private volatile int scans = 0;

    /** Connects to the reader; person is "id;first;last" of whom the camera sees. */
    public FaceScanDevice(String host, int port, String person) throws IOException {
        this.person = person;
        socket = new Socket(host, port);
        Thread listener = new Thread(this::serve, "face-scan-device");
        listener.setDaemon(true);
        listener.start();
    }

    private void serve() {
        try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            StringBuilder received = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                received.append((char) c);
                if (received.toString().endsWith("START;")) {
                    received.setLength(0);
                    scans++;
                    out.write(("PASS;" + person + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the reader closed the connection
        }
    }

    public int scans() {
        return scans;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
