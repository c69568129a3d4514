// Stand-in for the engine's logger (com.evrivel.ue4.Logger): debug and error lines to logcat
// under the tag given.
package com.evrivel.ue4;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
