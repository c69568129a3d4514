// Stand-in for CrashSight's CrashSightLog (com.uqm.crashsight): custom log lines that go to logcat,
// to the CrashSight log file when a log path is set, and into the recent lines a crash report carries.
package com.uqm.crashsight.crashreport;

import android.util.Log;

public final class CrashSightLog {
    private CrashSightLog() {
    }

    public static void v(String tag, String msg) {
        CrashReport.log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        CrashReport.log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        CrashReport.log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        CrashReport.log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        CrashReport.log(Log.ERROR, tag, msg);
    }
}
