/*
 * Instance counterpart of UjLog: each object keeps its own tag, and each level method sends the
 * message to SdkLog.Print under that tag with no throwable.
 */
package com.pribevan.mars.common.utils;

import android.util.Log;

import pribevan.marssdk.debug.SdkLog;

/**
 * A log with its own tag, through SdkLog's threshold.
 */
public class UjSimpleLog
{
    /**
     * Fixed at construction, so every message from this logger carries it.
     */
    private final String tag;

    public UjSimpleLog(String tag)
    {
        this.tag = tag;
    }

    public void LogDebug(String msg) { SdkLog.Print(Log.DEBUG, tag, msg, null); }

    public void LogInfo(String msg) { SdkLog.Print(Log.INFO, tag, msg, null); }

    public void LogWarn(String msg) { SdkLog.Print(Log.WARN, tag, msg, null); }

    public void LogErr(String msg) { SdkLog.Print(Log.ERROR, tag, msg, null); }
}
