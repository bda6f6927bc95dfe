// Stand-in for a UHF reader (the device and its SDK are not to be had). What the antennas "see" is
// handed in from outside: the system property stub.uhf.tags lists the tags in the field as
// "antenna:EPC" entries separated by commas, read anew on every inventory.
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHF;

import java.util.ArrayList;
import java.util.List;

abstract class StandInReader implements IUHF {
    private boolean connected = false;
    private boolean inventoryRunning = false;
    private int nextTag = 0;

    static List<UHFTAGInfo> tagsInField() {
        List<UHFTAGInfo> tags = new ArrayList<>();
        for (String entry : System.getProperty("stub.uhf.tags", "").split(",")) {
            String[] antEpc = entry.trim().split(":");
            if (antEpc.length == 2) {
                tags.add(new UHFTAGInfo(antEpc[1], antEpc[0]));
            }
        }
        return tags;
    }

    @Override
    public synchronized boolean init(Context context) {
        connected = true;
        return true;
    }

    @Override
    public String getVersion() {
        return connected ? "stand-in 1.0" : "";
    }

    @Override
    public synchronized ConnectionStatus getConnectStatus() {
        return connected ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
    }

    @Override
    public synchronized boolean startInventoryTag() {
        inventoryRunning = connected;
        nextTag = 0;
        return inventoryRunning;
    }

    /** Hands out the tags in the field one after the other, over and over, while the inventory runs. */
    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        List<UHFTAGInfo> tags = tagsInField();
        if (!inventoryRunning || tags.isEmpty()) {
            return null;
        }
        return tags.get(nextTag++ % tags.size());
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        List<UHFTAGInfo> tags = tagsInField();
        return connected && !tags.isEmpty() ? tags.get(0) : null;
    }

    @Override
    public synchronized boolean stopInventory() {
        inventoryRunning = false;
        return connected;
    }
}
