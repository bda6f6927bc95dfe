// Stand-in for the barcode SDK's decode result (the vendor SDK is not to be had): 1 means decoded.
package com.rscja.deviceapi.entity;

public class BarcodeEntity {
    private final int resultCode;
    private final String barcodeData;

    public BarcodeEntity(int resultCode, String barcodeData) {
        this.resultCode = resultCode;
        this.barcodeData = barcodeData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getBarcodeData() {
        return barcodeData;
    }
}
