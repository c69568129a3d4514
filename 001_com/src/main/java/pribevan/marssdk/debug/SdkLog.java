package pribevan.marssdk.debug;

import android.util.Log;

/**
 * The SDK's log output. Lines below Debug_Threshold (an android.util.Log priority) are dropped;
 * PluginBase.setLogThreshold changes it.
 */
public class SdkLog
{
    public static int Debug_Threshold = Log.DEBUG;

    public static void Print(int level, String tag, String msg, Throwable error)
    {
        if (level < Debug_Threshold)
            return;
        String text = msg == null ? "" : msg;
        if (error != null)
            text += "\n" + Log.getStackTraceString(error);
        Log.println(level, tag, text);
    }
}
