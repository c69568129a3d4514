// Stand-in for the maker's share library (com.zalmemex.share: WeChat, QQ, Weibo, Xiaohongshu): there
// are no platform SDKs here, so a share goes to the platform's app with a plain ACTION_SEND when that
// app is installed (it is not, on this test machine) and the result map says what happened. Result
// keys: "platform" (as requested), "state" ("0" shared, "1" cancelled, "-1" failed) and "msg".
package com.zalmemex.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalmemex.share.listeners.ShareSDKListener;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ShareSDKManager {

    private static final String TAG = "ShareSDK";
    // startActivityForResult code of a share handed to the platform's app.
    private static final int REQUEST_SHARE = 0x5A11;

    private static ShareSDKManager sInstance;
    private static ShareSDKListener sListener;

    private final Context mApplication;
    private final Map<String, String> mInitParams;
    // Platform of the share waiting for onActivityResult, or null.
    private String mPendingPlatform;

    private ShareSDKManager(Activity activity, Map<String, String> initParams) {
        this.mApplication = activity.getApplicationContext();
        this.mInitParams = new HashMap<>(initParams);
    }

    /**
     * initParams: wxAppId, tenAppId, wbAppKey, xhsAppKey (a platform whose id is empty can't be
     * shared to), and the file-provider authorities and Weibo settings, which are kept.
     */
    public static synchronized ShareSDKManager getInstance(Activity activity, HashMap<String, String> initParams) {
        // One manager per application.
        if (sInstance == null || sInstance.mApplication != activity.getApplicationContext()) {
            sInstance = new ShareSDKManager(activity, initParams);
        }
        return sInstance;
    }

    public static void setShareSDKListener(ShareSDKListener listener) {
        sListener = listener;
    }

    /**
     * params: "platform" (wechat, wechatMoments, qq, qzone, weibo, xhs), and "title", "text", "url",
     * "imagePath" for the content.
     */
    public void shareToSDK(Activity activity, HashMap<String, String> params) {
        String platform = params.get("platform");
        String[] target = platformTarget(platform);
        if (target == null) {
            report(platform, "-1", "unsupported platform: " + platform);
            return;
        }
        String appPackage = target[0];
        String appName = target[1];
        if (TextUtils.isEmpty(mInitParams.get(target[2]))) {
            report(platform, "-1", appName + " is not configured (" + target[2] + " is empty)");
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            report(platform, "-1", appName + " is not installed");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appPackage);
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"text", "url"}) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                text.append(text.length() > 0 ? "\n" : "").append(value);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, params.get("title"));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        String imagePath = params.get("imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        try {
            mPendingPlatform = platform;
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            mPendingPlatform = null;
            report(platform, "-1", appName + " can not receive a share");
        }
    }

    /**
     * The return from the platform's app: RESULT_OK is a share, anything else a cancel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || mPendingPlatform == null) {
            return;
        }
        String platform = mPendingPlatform;
        mPendingPlatform = null;
        if (resultCode == Activity.RESULT_OK) {
            report(platform, "0", "shared");
        } else {
            report(platform, "1", "cancelled");
        }
    }

    /**
     * {app package, app name, init param holding the platform's id}, or null for an unknown platform.
     */
    private static String[] platformTarget(String platform) {
        if (platform == null) {
            return null;
        }
        switch (platform.toLowerCase(Locale.ROOT)) {
            case "wechat":
            case "wechatmoments":
                return new String[]{"com.tencent.mm", "WeChat", "wxAppId"};
            case "qq":
            case "qzone":
                return new String[]{"com.tencent.mobileqq", "QQ", "tenAppId"};
            case "weibo":
                return new String[]{"com.sina.weibo", "Weibo", "wbAppKey"};
            case "xhs":
                return new String[]{"com.xingin.xhs", "Xiaohongshu", "xhsAppKey"};
            default:
                return null;
        }
    }

    private static void report(String platform, String state, String msg) {
        Log.d(TAG, "share " + platform + " state " + state + ": " + msg);
        HashMap<String, String> result = new HashMap<>();
        result.put("platform", platform == null ? "" : platform);
        result.put("state", state);
        result.put("msg", msg);
        if (sListener != null) {
            sListener.onListener(result);
        }
    }
}
