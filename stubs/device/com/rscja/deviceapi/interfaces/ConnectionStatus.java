// Stand-in for the reader SDK's connection states (the vendor SDK is not to be had).
package com.rscja.deviceapi.interfaces;

public enum ConnectionStatus {
    CONNECTED,
    DISCONNECTED
}
