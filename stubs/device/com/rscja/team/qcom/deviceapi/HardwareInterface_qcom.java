// Stand-in for the device's UART interface (the device and its SDK are not to be had): each opened
// path is a loopback line; what is written comes back on the next read, and putOnLine lets a caller
// put bytes on the line as the reader would.
package com.rscja.team.qcom.deviceapi;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class HardwareInterface_qcom {
    private static final HardwareInterface_qcom instance = new HardwareInterface_qcom();
    private final Map<Integer, ByteArrayOutputStream> lines = new HashMap<>();
    private final Map<String, Integer> fds = new HashMap<>();
    private int nextFd = 3;

    public static HardwareInterface_qcom getInstance() {
        return instance;
    }

    public synchronized int openUart(String path, int baudRate) {
        if (path == null || baudRate <= 0) {
            return -1;
        }
        Integer fd = fds.get(path);
        if (fd == null) {
            fd = nextFd++;
            fds.put(path, fd);
            lines.put(fd, new ByteArrayOutputStream());
        }
        return fd;
    }

    public synchronized boolean writeUart(int fd, byte[] data) {
        ByteArrayOutputStream line = lines.get(fd);
        if (line == null) {
            return false;
        }
        line.write(data, 0, data.length);
        return true;
    }

    /** Puts bytes on the line of an opened path, as the reader on the other end would. */
    public boolean putOnLine(String path, byte[] data) {
        Integer fd;
        synchronized (this) {
            fd = fds.get(path);
        }
        return fd != null && writeUart(fd, data);
    }

    public synchronized byte[] readUart(int fd) {
        ByteArrayOutputStream line = lines.get(fd);
        if (line == null || line.size() == 0) {
            return null;
        }
        byte[] data = line.toByteArray();
        line.reset();
        return data;
    }

    public synchronized void closeUart(int fd) {
        lines.remove(fd);
        fds.values().remove(fd);
    }
}
