// Stand-in for the A4 fixed reader (the device and its SDK are not to be had): it keeps the output,
// antenna power and antenna states it was set to; tags come as in StandInReader.
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class RFIDWithUHFA4 extends StandInReader {
    private static RFIDWithUHFA4 instance;
    private final boolean[] outputs = new boolean[5];
    private final Map<AntennaEnum, Integer> antennaPower = new EnumMap<>(AntennaEnum.class);
    private List<AntennaState> antennas = new ArrayList<>();

    public static synchronized RFIDWithUHFA4 getInstance() throws ConfigurationException {
        if (instance == null) {
            instance = new RFIDWithUHFA4();
        }
        return instance;
    }

    public boolean output1On() { return setOutput(1, true); }

    public boolean output1Off() { return setOutput(1, false); }

    public boolean output2On() { return setOutput(2, true); }

    public boolean output2Off() { return setOutput(2, false); }

    public boolean output3On() { return setOutput(3, true); }

    public boolean output3Off() { return setOutput(3, false); }

    public boolean output4On() { return setOutput(4, true); }

    public boolean output4Off() { return setOutput(4, false); }

    private synchronized boolean setOutput(int output, boolean on) {
        outputs[output] = on;
        return true;
    }

    /** Whether output 1 to 4 is switched on. */
    public synchronized boolean isOutputOn(int output) {
        return outputs[output];
    }

    public synchronized boolean setAntennaPower(AntennaEnum antenna, int power) {
        antennaPower.put(antenna, power);
        return true;
    }

    public synchronized Integer getAntennaPower(AntennaEnum antenna) {
        return antennaPower.get(antenna);
    }

    public synchronized boolean setANT(List<AntennaState> antennaStates) {
        antennas = new ArrayList<>(antennaStates);
        return true;
    }

    public synchronized List<AntennaState> getANT() {
        return new ArrayList<>(antennas);
    }
}
