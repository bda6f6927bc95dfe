// Stand-in for the reader SDK's UHF interface (the vendor SDK is not to be had): the members the app calls.
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;

public interface IUHF {
    boolean init(Context context);

    String getVersion();

    ConnectionStatus getConnectStatus();

    boolean startInventoryTag();

    UHFTAGInfo readTagFromBuffer();

    UHFTAGInfo inventorySingleTag();

    boolean stopInventory();
}
