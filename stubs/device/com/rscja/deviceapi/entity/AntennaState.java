// Stand-in for the reader SDK's antenna on/off state (the vendor SDK is not to be had).
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

public class AntennaState {
    private final AntennaEnum antennaName;
    private final boolean enable;

    public AntennaState(AntennaEnum antennaName, boolean enable) {
        this.antennaName = antennaName;
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
