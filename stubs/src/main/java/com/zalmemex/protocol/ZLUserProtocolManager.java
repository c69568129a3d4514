// Stand-in for the maker's user-protocol library (com.zalmemex.protocol): a plain agree/disagree
// dialog (android.app.AlertDialog) for the user protocol; texts come from the params or else from the
// app's zl_protocol_* string resources, with the version from ZLUserProtocolUtil.
package com.zalmemex.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zalmemex.protocol.listeners.ZLUserProtocolListener;
import com.zalmemex.protocol.utils.ZLUserProtocolUtil;

import java.util.HashMap;

public class ZLUserProtocolManager {

    private static final int RESULT_DISAGREE = 0;
    private static final int RESULT_AGREE = 1;

    /**
     * params may override "title", "content", "agreeText" and "disagreeText". The dialog can't be
     * dismissed without an answer: agree gives the listener 1, disagree 0. Call on the UI thread.
     */
    public static void showZLUserProtocolDialog(Activity activity, HashMap<String, String> params, ZLUserProtocolListener listener) {
        String message = text(activity, params, "content", "zl_protocol_content", "");
        String version = ZLUserProtocolUtil.getUserProtocolVersion(activity);
        if (!TextUtils.isEmpty(version)) {
            message = message + "\n\n" + String.format(text(activity, null, null, "zl_protocol_version_label", "%1$s"), version);
        }
        new AlertDialog.Builder(activity)
                .setTitle(text(activity, params, "title", "zl_protocol_title", ""))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(text(activity, params, "agreeText", "zl_protocol_agree", "OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onListener(RESULT_AGREE);
                        }
                    }
                })
                .setNegativeButton(text(activity, params, "disagreeText", "zl_protocol_disagree", "Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onListener(RESULT_DISAGREE);
                        }
                    }
                })
                .show();
    }

    /**
     * The param when given, else the string resource, else the fallback.
     */
    private static String text(Activity activity, HashMap<String, String> params, String key, String resName, String fallback) {
        if (params != null && !TextUtils.isEmpty(params.get(key))) {
            return params.get(key);
        }
        int resId = activity.getResources().getIdentifier(resName, "string", activity.getPackageName());
        return resId == 0 ? fallback : activity.getString(resId);
    }
}
