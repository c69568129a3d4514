/*
 * Static logging for the SDK: each method picks a level and passes the shared tag, the message and
 * an optional throwable to SdkLog.Print, which decides what is written.
 */
package com.pribevan.mars.core.common.utils;

import android.util.Log;

import pribevan.marssdk.debug.SdkLog;

/**
 * The SDK's log, tag "MarsSDK", through SdkLog's threshold.
 */
public class UjLog
{
    public static final String TAG = "MarsSDK";

    public static void LogDebug(String msg) { SdkLog.Print(Log.DEBUG, TAG, msg, null); }

    public static void LogInfo(String msg) { SdkLog.Print(Log.INFO, TAG, msg, null); }

    public static void LogWarn(String msg) { SdkLog.Print(Log.WARN, TAG, msg, null); }

    public static void LogErr(String msg) { SdkLog.Print(Log.ERROR, TAG, msg, null); }

    /**
     * withStack adds the caller's stack, for errors whose place matters.
     */
    public static void LogErr(String msg, boolean withStack)
    {
        // The Throwable is created here and never thrown; it records the stack of this call, so
        // the printed trace points at LogErr's caller.
        SdkLog.Print(Log.ERROR, TAG, msg, withStack ? new Throwable("at") : null);
    }

    public static void LogErr(String msg, Throwable error) { SdkLog.Print(Log.ERROR, TAG, msg, error); }

    /**
     * String.valueOf gives "null" for a null error instead of failing.
     */
    public static void printStackTrace(Throwable error) { SdkLog.Print(Log.ERROR, TAG, String.valueOf(error), error); }
}
