/*
 * Forwards each refreshed Firebase messaging token to one static callback, wrapped in a map under
 * key "token" and sent with the action name "onRefreshFirebaseToken".
 */
package com.fennolor.unisdk;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;

/**
 * 接收 Firebase 推送 token 的刷新并回调给监听者
 */
public class ZLFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "ZLFirebaseMessaging";
    /**
     * Static, so one listener serves every service instance; a token refreshed before setListener
     * is called is only logged and is not delivered.
     */
    static SDKInterface.CustomActionCallBack mCallback = null;

    public static void setListener(SDKInterface.CustomActionCallBack callback) {
        mCallback = callback;
    }

    /*
     * 获取token回调方法
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "onNewToken " + token);
        if (mCallback != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            mCallback.onAction("onRefreshFirebaseToken", map);
        }
    }
}
