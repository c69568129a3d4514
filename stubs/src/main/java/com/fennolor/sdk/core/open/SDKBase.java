// Stand-in for the maker's unified SDK framework (com.fennolor.sdk.core): the host base class that
// a channel plug-in (PribeVanSDK) extends. It holds the game's activity, turns the game's calls into
// the plug-in's *Impl calls, hands every result to the one listener the game sets, does its part of
// each lifecycle event before calling the CompleteCallBack, and gives the device-info listener the
// device id ("onGetOAIDAsync", "oaId"), made once per install and kept in SharedPreferences.
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.UUID;

public abstract class SDKBase implements SDKInterface {

    private static final String TAG = "SDKBase";
    private static final String PREFS = "fennolor_sdk_core";
    private static final String KEY_DEVICE_ID = "deviceId";

    // Set before the plug-in is created: plug-ins read it in their field initialisers.
    private static Activity sActivity;
    private static AsyncDeviceInfoBackListener sDeviceInfoListener;
    // The device id once it has been handed out; null until then.
    private static String sOaId;

    private CustomActionCallBack mListener;

    /**
     * Hands the game's activity to the host. Call it before the plug-in is created. The device id
     * (made on the first run of the install) reaches the device-info listener afterwards, from the
     * main looper.
     */
    public static void setActivity(Activity activity) {
        sActivity = activity;
        sOaId = null;
        final String deviceId = loadDeviceId(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sOaId = deviceId;
                deliverDeviceInfo(sDeviceInfoListener, deviceId);
            }
        });
    }

    /** Hands the activity to the host, then creates the plug-in named by its class. */
    public static SDKBase load(Activity activity, String pluginClassName) throws ReflectiveOperationException {
        setActivity(activity);
        return (SDKBase) Class.forName(pluginClassName).getDeclaredConstructor().newInstance();
    }

    /** A listener set after the device id is known gets it at once (posted). */
    public static void setAsyncDeviceInfoBackListener(AsyncDeviceInfoBackListener listener) {
        sDeviceInfoListener = listener;
        final String deviceId = sOaId;
        if (deviceId != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverDeviceInfo(listener, deviceId);
                }
            });
        }
    }

    private static void deliverDeviceInfo(AsyncDeviceInfoBackListener listener, String deviceId) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> info = new HashMap<>();
        info.put("oaId", deviceId);
        listener.onListener("onGetOAIDAsync", info);
    }

    private static String loadDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public Activity getActivity() {
        return sActivity;
    }

    // ---- what the plug-in supplies ----

    protected abstract String getVersion();

    protected abstract ConfigReader getConfigReader();

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams orderParams);

    // ---- what the game calls ----

    @Override
    public void setListener(CustomActionCallBack listener) {
        mListener = listener;
    }

    @Override
    public void init() {
        LogUtil.d(TAG, "init " + getChannelName() + " " + getVersion());
        initImpl();
    }

    @Override
    public void login() {
        LogUtil.d(TAG, "login " + getChannelName());
        doLoginImpl();
    }

    @Override
    public void logout() {
        LogUtil.d(TAG, "logout " + getChannelName());
        doLogoutImpl();
    }

    @Override
    public void pay(OrderParams orderParams) {
        LogUtil.d(TAG, "pay " + orderParams);
        doPayImpl(orderParams);
    }

    /** The app id from the plug-in's settings, or else the channel's own app id. */
    @Override
    public String getAppid() {
        ConfigReader reader = getConfigReader();
        if (reader != null) {
            String appId = reader.get("appId", "");
            if (!appId.isEmpty()) {
                return appId;
            }
        }
        return getChannelAppid();
    }

    // ---- results from the plug-in, all to the game's listener ----

    protected void onInit(HashMap<String, String> result) {
        extCallBackAction("onInit", result);
    }

    protected void onLogin(HashMap<String, String> result) {
        extCallBackAction("onLogin", result);
    }

    protected void onLogout(HashMap<String, String> result) {
        extCallBackAction("onLogout", result);
    }

    protected void onPay(HashMap<String, String> result) {
        extCallBackAction("onPay", result);
    }

    protected void extCallBackAction(String action, HashMap<String, String> info) {
        LogUtil.d(TAG, action + " " + info);
        CustomActionCallBack listener = mListener;
        if (listener == null) {
            LogUtil.e(TAG, "no listener set, " + action + " dropped");
            return;
        }
        listener.onAction(action, info);
    }

    // ---- lifecycle: the host's part, then the callback ----

    private static void complete(CompleteCallBack callBack) {
        if (callBack != null) {
            callBack.onComplete();
        }
    }

    @Override
    public void onCreate(Bundle bundle, CompleteCallBack callBack) {
        LogUtil.d(TAG, "onCreate restored=" + (bundle != null));
        complete(callBack);
    }

    @Override
    public void onStart(CompleteCallBack callBack) {
        LogUtil.d(TAG, "onStart");
        complete(callBack);
    }

    @Override
    public void onRestart(CompleteCallBack callBack) {
        LogUtil.d(TAG, "onRestart");
        complete(callBack);
    }

    @Override
    public void onResume(CompleteCallBack callBack) {
        LogUtil.d(TAG, "onResume");
        complete(callBack);
    }

    @Override
    public void onPause(CompleteCallBack callBack) {
        LogUtil.d(TAG, "onPause");
        complete(callBack);
    }

    @Override
    public void onStop(CompleteCallBack callBack) {
        LogUtil.d(TAG, "onStop");
        complete(callBack);
    }

    @Override
    public void onDestroy(CompleteCallBack callBack) {
        LogUtil.d(TAG, "onDestroy");
        complete(callBack);
    }

    /** The new intent becomes the activity's intent, so later getIntent() calls see it. */
    @Override
    public void onNewIntent(Intent intent, CompleteCallBack callBack) {
        LogUtil.d(TAG, "onNewIntent " + intent);
        Activity activity = sActivity;
        if (activity != null && intent != null) {
            activity.setIntent(intent);
        }
        complete(callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack) {
        LogUtil.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        complete(callBack);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack callBack) {
        LogUtil.d(TAG, "onRequestPermissionsResult " + requestCode);
        complete(callBack);
    }

    /** The host consumes no key: false lets the activity handle it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callBack) {
        LogUtil.d(TAG, "onKeyDown " + keyCode);
        complete(callBack);
        return false;
    }
}
