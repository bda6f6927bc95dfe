// Stand-in for the reader SDK's tag record (the vendor SDK is not to be had): EPC and the antenna number it was read on.
package com.rscja.deviceapi.entity;

public class UHFTAGInfo {
    private final String epc;
    private final String ant;

    public UHFTAGInfo(String epc, String ant) {
        this.epc = epc;
        this.ant = ant;
    }

    public String getEPC() {
        return epc;
    }

    public String getAnt() {
        return ant;
    }
}
