// Stand-in for the handheld's barcode decoder (the device and its SDK are not to be had). What the
// scanner "sees" is handed in from outside: startScan decodes the system property stub.barcode.
package com.rscja.barcode;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

public class BarcodeDecoder {
    private boolean opened = false;
    private DecodeCallback decodeCallback;

    public interface DecodeCallback {
        void onDecodeComplete(BarcodeEntity barcodeEntity);
    }

    public synchronized boolean open(Context context) {
        opened = true;
        return true;
    }

    public synchronized void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public synchronized boolean startScan() {
        String seen = System.getProperty("stub.barcode", "");
        if (!opened || decodeCallback == null || seen.isEmpty()) {
            return false;
        }
        decodeCallback.onDecodeComplete(new BarcodeEntity(1, seen));
        return true;
    }

    public synchronized void stopScan() {
    }
}
