// Stand-in for the barcode SDK's factory (the vendor SDK is not to be had): one decoder per device.
package com.rscja.barcode;

public class BarcodeFactory {
    private static final BarcodeFactory instance = new BarcodeFactory();
    private final BarcodeDecoder barcodeDecoder = new BarcodeDecoder();

    public static BarcodeFactory getInstance() {
        return instance;
    }

    public BarcodeDecoder getBarcodeDecoder() {
        return barcodeDecoder;
    }
}
