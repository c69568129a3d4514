// Stand-in for the maker's unified SDK framework (com.fennolor.sdk.core): its logcat helper.
// Debug lines print only after setLOG(true); errors always print.
package com.fennolor.sdk.core.util;

import android.util.Log;

public class LogUtil {

    private static volatile boolean sLog = false;

    public static void setLOG(boolean enabled) {
        sLog = enabled;
    }

    public static void d(String tag, String msg) {
        if (sLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
