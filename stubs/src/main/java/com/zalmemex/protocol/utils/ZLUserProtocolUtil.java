// Stand-in for the maker's user-protocol library (com.zalmemex.protocol): the version of the user
// protocol, read from the app's string resource "zl_protocol_version".
package com.zalmemex.protocol.utils;

import android.content.Context;
import android.util.Log;

public class ZLUserProtocolUtil {

    private static final String TAG = "ZLUserProtocol";

    /**
     * The version the app ships, or "" when the app has no "zl_protocol_version" string.
     */
    public static String getUserProtocolVersion(Context context) {
        int resId = context.getResources().getIdentifier("zl_protocol_version", "string", context.getPackageName());
        if (resId == 0) {
            Log.w(TAG, "no zl_protocol_version string resource");
            return "";
        }
        return context.getString(resId);
    }
}
