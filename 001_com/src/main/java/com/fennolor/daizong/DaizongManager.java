/*
 * A lazily created singleton that runs the native DaiZong setup at app start and forwards BI
 * events from an action dispatcher. init stores the Activity and registers an OAID callback. It
 * then runs setActivity, initZLSDK and dzInit, sets the ad app id and logs the startup codes "1",
 * "1001", "2" and "1002". The install event "1000" is sent from whichever runs first with
 * mIsLogStartDaizong still false: the OAID callback or a 5-second main-thread timer.
 * setInstalledApp then clears the stored flag so later launches skip it. setIsReyunEnabled and
 * setReyunInitTime must be called before init to schedule the ReYun device-id report.
 */
package com.fennolor.daizong;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalmemex.trackingio.ReYunTrackingIOManager;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DaizongManager {

    private static final String TAG = "DaizongManager";

    // 公有化的常量 SDK action未处理
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

    /**
     * volatile makes the double-checked locking in getInstance work: without it, another thread
     * could see a reference to a DaizongManager that is not fully constructed.
     */
    private volatile static DaizongManager instance;

    // Activity 全局变量
    private Activity mActivity;

    // ReYun 是否启用
    private boolean reyunEnabled = false;

    // ReYun 初始化时，记录系统时间
    private long reYunInitTime = 0;

    // 当前应用OAID
    private String oaid = "";

    // 是否上报 1000 事件
    private boolean mIsLogStartDaizong = false;

    public static DaizongManager getInstance() {
        if (instance == null){
            synchronized(DaizongManager.class) {
                // Checked again under the lock, because two threads can both pass the first check
                // before either one creates the instance.
                if (instance == null) {
                    instance = new DaizongManager();
                }
            }
        }
        return instance;
    }

    private DaizongManager(){}

    // 初始化
    public void init(android.app.Activity activity) {
        this.mActivity = activity;

        // 是否可以上报 1000 安装事件
        final boolean isInstallApp = isInstallApp();

        // 监听OAID 获取回调
        SDKBase.setAsyncDeviceInfoBackListener(new AsyncDeviceInfoBackListener() {
            @Override
            public void onListener(String callbackName, HashMap<String, String> hashMap) {
                Log.d(TAG, "callbackName:" + callbackName +
                        " map:" + (hashMap == null ? "" : hashMap.toString()));
                // Only the OAID callback does work; other callback names are only logged.
                if("onGetOAIDAsync".equals(callbackName)){
                    try{
                        // 获取 AppId
                        String adAppId = getResStringByName("BiAdvTracking_adAppId", "");
                        DaiZong.dzSetAdAppId(adAppId);
                    }catch (Exception | Error e) {
                        Log.d(TAG, e.toString());
                    }

                    // 保存 OAID
                    if(hashMap != null)
                        oaid = hashMap.get("oaId");

                    // isInstallApp was captured when init ran, so it keeps that value even after
                    // setInstalledApp clears the stored flag.
                    if(isInstallApp && !mIsLogStartDaizong){
                        try {
                            // The flag is set before the native call, so even if that call throws,
                            // the 5-second timer will not report "1000" again.
                            mIsLogStartDaizong = true;
                            Log.d(TAG, "dzLogStepLogReport is call---1000");
                            DaiZong.dzLogDeviceActive("1000", "", "");
                            setInstalledApp();
                        }catch (Exception | Error e) {
                            Log.d(TAG, e.toString());
                        }
                    }

                    // 上报 1003 事件
                    try{
                        Log.d(TAG, "dzLogStepLogReport is call---1003");
                        // Unlike "1000", "1003" is sent on every OAID callback, not only on first
                        // install.
                        DaiZong.dzLogDeviceActive("1003", "", "");
                    }
                    catch (Exception | Error e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }
        });

        // 初始化
        try{
            DaiZong.setActivity(mActivity);

            DaiZong.initZLSDK();

            // If getExternalFilesDir returns null, getPath throws, and the catch below skips every
            // later step in this block.
            DaiZong.dzInit("config/daizong_config.xml",
                    mActivity.getExternalFilesDir(null).getPath());

            String adAppId = getResStringByName("BiAdvTracking_adAppId", "");
            DaiZong.dzSetAdAppId(adAppId);

            // Fallback for when the OAID callback has not arrived within 5000 ms; the shared flag
            // keeps the two paths from both reporting.
            if(isInstallApp){
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!mIsLogStartDaizong) {
                            mIsLogStartDaizong = true;
                            Log.d(TAG, "5 second dzLogStepLogReport is call---1000");
                            DaiZong.dzLogDeviceActive("1000", "", "");
                            setInstalledApp();
                        }
                    }
                }, 5000);
            }

            DaiZong.dzLogDeviceActive("1", "", "");
            DaiZong.dzLogStepLogReport("1001", "", "");

            if(reyunEnabled) {
                // 在 ReYun 初始化 5 秒后再上报设备 ID
                long reYunDelayTime = 5000 - (System.currentTimeMillis() - reYunInitTime);
                if(reYunDelayTime <= 0){
                    reYunDelayTime = 0;
                }

                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String reYunDeviceId = ReYunTrackingIOManager.getInstance().getDeviceId().toUpperCase();
                        Log.d(TAG, "reYunDeviceId:" + reYunDeviceId + " oaid:" + oaid);
                        // Uses whatever oaid holds when this runs: "" if the OAID callback has not
                        // run yet, or the text null if the callback map had no "oaId" key.
                        String jsonInfo = "{\"oaid\": \"" + oaid + "\"}";
                        DaiZong.dzLogAdDeviceId(reYunDeviceId, jsonInfo);
                    }
                }, reYunDelayTime);
            }

            DaiZong.dzLogDeviceActive("2", "", "");

            DaiZong.dzLogStepLogReport("1002", "", "");
        }catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }

    /**
     * 外部交互
     *
     * @param action 动作名称
     * @param dataMap 动作带的数据
     * @param customActionCallBack 动作回调
     * @return 返回结果数据
     */
    public String action(String action,
                         HashMap<String, String> dataMap,
                         SDKInterface.CustomActionCallBack customActionCallBack) {

        // action must be non-null. Only "zlBiEventUpload" is handled, and it returns "" even when
        // its work fails inside the catch; every other name returns COMMON_SDK_NO_ACTION.
        if(action.equals("zlBiEventUpload")){
            try{
                // Removing eventName first keeps it out of the JSON payload; this also changes the
                // caller's map. A null dataMap throws here and is caught below.
                String event = dataMap.remove("eventName");

                JSONObject jsonObj = new JSONObject();
                if(dataMap.size() > 0) {
                    try {
                        Set<String> mapKeys = dataMap.keySet();
                        // The pay fields are copied into the JSON before they are removed below.
                        // For example, {eventName=pay, transactionId=t1, currencyAmount=6} logs
                        // event "pay" with {"transactionId":"t1","currencyAmount":"6"}, and
                        // currencyType is null.
                        for (String key : mapKeys) {
                            String value = dataMap.get(key);
                            // 填充数据
                            jsonObj.put(key, value);
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "zlBiEventUpload event exists JSONException");
                    }
                }

                if("pay".equals(event)) {
                    // 支付事件
                    String transactionId = dataMap.remove("transactionId");
                    String currencyType = dataMap.remove("currencyType");
                    String currencyAmount = dataMap.remove("currencyAmount");

                    DaiZong.dzSetTransactionId(transactionId);
                    DaiZong.dzSetCurrencyType(currencyType);
                    DaiZong.dzSetCurrencyAmount(currencyAmount);
                }
                else{
                    // Every event sets all three transaction values, so dzLogEvent never runs with
                    // values left from an earlier pay event.
                    DaiZong.dzSetTransactionId("");
                    DaiZong.dzSetCurrencyType("");
                    DaiZong.dzSetCurrencyAmount("");
                }

                DaiZong.dzLogEvent(event, jsonObj.toString());
            }catch (Exception | Error e) {
                Log.d(TAG, e.toString());
            }
        }
        else {
            return COMMON_SDK_NO_ACTION;
        }

        return "";
    }

    /**
     * 设置 ReYun 是否启用
     *
     * @param isReyunEnabled 是否启用
     */
    public void setIsReyunEnabled(boolean isReyunEnabled){
        this.reyunEnabled = isReyunEnabled;
    }

    /**
     * 设置ReYun初始化系统时间
     *
     * @param initTime 初始化系统时间
     */
    public void setReyunInitTime(long initTime){
        this.reYunInitTime = initTime;
    }

    /**
     * If no string resource has this name, getIdentifier returns 0, getString throws, and
     * defaultValue is returned unchanged.
     */
    private String getResStringByName(String resourceName, String defaultValue) {
        try {
            Resources resources = mActivity.getResources();
            int resourceId = resources.getIdentifier(resourceName, "string",
                    mActivity.getPackageName());
            defaultValue = mActivity.getString(resourceId);
        } catch (Exception e) {
            Log.w(TAG,"getResStringByName exists exception", e);
        }
        return defaultValue;
    }

    /**
     * 是否第一次启动（安装应用）
     *
     * @return 是否为首次安装
     */
    private boolean isInstallApp(){
        SharedPreferences sharedPre = mActivity.getSharedPreferences("DaizongManager", Activity.MODE_PRIVATE);
        // A missing key counts as true, so a fresh install, or an app whose data was cleared,
        // reports "1000".
        return sharedPre.getBoolean("isInstallApp", true);
    }

    /**
     * 安装完成后，写入标志
     */
    private void setInstalledApp() {
        SharedPreferences sharedPre = mActivity.getSharedPreferences("DaizongManager", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean("isInstallApp", false);
        // apply writes in the background; the in-memory value reads false immediately.
        editor.apply();
    }
}
