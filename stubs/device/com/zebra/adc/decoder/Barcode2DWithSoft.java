// Stand-in for the 2D scanner SDK (the vendor SDK is not to be had): only the callback type the app declares.
package com.zebra.adc.decoder;

public class Barcode2DWithSoft {
    public interface ScanCallback {
        void onScanComplete(int symbology, int length, byte[] bytes);
    }
}
