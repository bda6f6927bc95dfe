// Stand-in for the reader SDK's debug log (the vendor SDK is not to be had): logs when the system
// property stub.uhf.debug is "true".
package com.rscja.team.qcom.utility;

import android.util.Log;

public class LogUtility_qcom {
    public static boolean isDebug() {
        return Boolean.getBoolean("stub.uhf.debug");
    }

    public static void myLogDebug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }
}
