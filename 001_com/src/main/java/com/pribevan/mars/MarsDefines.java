package com.pribevan.mars;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import pribevan.marssdk.debug.SdkLog;

/**
 * Fills MarsDefine's values from the app: bundle name and version, and the debug mode setting
 * (which lowers the log threshold to debug).
 */
public class MarsDefines
{
    public static void Init()
    {
        Context context = MarsMain.Instance().GetContext();
        MarsDefine.BUNDLE_NAME = context.getPackageName();
        try {
            MarsDefine.BUNDLE_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            UjLog.LogErr("MarsDefines", e);
        }
        int id = context.getResources().getIdentifier("Pribevan_debugMode", "string", context.getPackageName());
        MarsDefine.DEBUG_MODE = id != 0 && "true".equals(context.getString(id));
        SdkLog.Debug_Threshold = MarsDefine.DEBUG_MODE ? Log.DEBUG : Log.INFO;
    }
}
