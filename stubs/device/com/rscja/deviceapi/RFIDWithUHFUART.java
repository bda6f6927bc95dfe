// Stand-in for the handheld's UART UHF reader (the device and its SDK are not to be had); see StandInReader.
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

public class RFIDWithUHFUART extends StandInReader {
    private static RFIDWithUHFUART instance;

    public static synchronized RFIDWithUHFUART getInstance() throws ConfigurationException {
        if (instance == null) {
            instance = new RFIDWithUHFUART();
        }
        return instance;
    }

    public boolean setPower(int power) {
        return true;
    }
}
