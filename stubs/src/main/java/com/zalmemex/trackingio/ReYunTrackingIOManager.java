// Stand-in for the maker's ad-attribution library (com.zalmemex.trackingio, ReYun TrackingIO): there
// is no attribution server here, so each event is recorded to logcat (tag "ReYunTrackingIO") while
// the SDK runs (from init to exitSdk), and the device id is made once per install and kept in
// SharedPreferences.
package com.zalmemex.trackingio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class ReYunTrackingIOManager {

    private static final String TAG = "ReYunTrackingIO";
    private static final String PREFS_NAME = "zl_reyun_trackingio";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static ReYunTrackingIOManager sInstance;

    private Context mContext;
    private boolean mRunning = false;

    private ReYunTrackingIOManager() {
    }

    public static synchronized ReYunTrackingIOManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReYunTrackingIOManager();
        }
        return sInstance;
    }

    public void init(Application application) {
        mContext = application.getApplicationContext();
        mRunning = true;
        Log.i(TAG, "init deviceId=" + getDeviceId());
    }

    /**
     * The id made on the first call after install; "" before init, as there is nowhere to keep it.
     */
    public synchronized String getDeviceId() {
        if (mContext == null) {
            return "";
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Stops recording; events after this are dropped until the next init.
     */
    public void exitSdk() {
        record("exitSdk", "", null);
        mRunning = false;
    }

    public void setEvent(String eventName, Map<String, String> params) {
        record("event", "name=" + eventName, params);
    }

    public void setOrder(String transactionId, String currencyType, float currencyAmount, Map<String, String> params) {
        record("order", "transactionId=" + transactionId + " currencyType=" + currencyType + " currencyAmount=" + currencyAmount, params);
    }

    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount, Map<String, String> params) {
        record("payment", "transactionId=" + transactionId + " paymentType=" + paymentType
                + " currencyType=" + currencyType + " currencyAmount=" + currencyAmount, params);
    }

    public void setRegisterWithAccountID(String accountId, Map<String, String> params) {
        record("register", "accountId=" + accountId, params);
    }

    public void setLoginSuccessBusiness(String accountId, Map<String, String> params) {
        record("login", "accountId=" + accountId, params);
    }

    public void setAdShow(String adPlatform, String adId, String fill, Map<String, String> params) {
        record("adShow", "adPlatform=" + adPlatform + " adId=" + adId + " fill=" + fill, params);
    }

    public void setAdClick(String adPlatform, String adId, Map<String, String> params) {
        record("adClick", "adPlatform=" + adPlatform + " adId=" + adId, params);
    }

    public void setAppDuration(long duration, Map<String, String> params) {
        record("appDuration", "duration=" + duration, params);
    }

    public void setPageDuration(String activityName, long duration, Map<String, String> params) {
        record("pageDuration", "activityName=" + activityName + " duration=" + duration, params);
    }

    private void record(String type, String fields, Map<String, String> params) {
        if (!mRunning) {
            Log.w(TAG, "not running, " + type + " dropped: " + fields);
            return;
        }
        Log.i(TAG, type + " deviceId=" + getDeviceId() + " " + fields + " params=" + (params == null ? "{}" : params.toString()));
    }
}
