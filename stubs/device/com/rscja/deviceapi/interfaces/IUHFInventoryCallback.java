// Stand-in for the reader SDK's inventory callback (the vendor SDK is not to be had).
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

public interface IUHFInventoryCallback {
    void callback(UHFTAGInfo uhftagInfo);
}
