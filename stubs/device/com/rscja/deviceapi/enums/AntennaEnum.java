// Stand-in for the reader SDK's antenna names (the vendor SDK is not to be had).
package com.rscja.deviceapi.enums;

public enum AntennaEnum {
    ANT1, ANT2, ANT3, ANT4
}
