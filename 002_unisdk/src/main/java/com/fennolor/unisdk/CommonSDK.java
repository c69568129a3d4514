/*
 * Wraps a set of third-party SDKs (crash reporting, ReYun tracking, sharing, TPNS push, Daizong,
 * local notifications, Firebase, AppsFlyer, user protocol, built-in browser and runtime
 * permissions) behind one activity-bound object. `init` asks ThirdPlatformConfig whether each
 * platform is supported, stores the answer in an enabled flag, and registers listeners that
 * forward SDK events to the host's CustomActionCallBack as named actions with string maps.
 * `action` then passes a function name down a fixed chain of per-platform handlers; each returns
 * COMMON_SDK_NO_ACTION when it does not handle the name, and the first other result is returned.
 * The activity lifecycle methods forward to the share and notification managers only when those
 * platforms were enabled. `init` has to run before `action`, because every flag starts false and
 * the flag-checked handlers decline until it is set.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loong.push.ZLNotificationCheckManager;
import com.loong.push.listeners.ZLNotificationCheckListener;
import com.loong.push.listeners.ZLNotificationSetListener;
import com.zalmemex.crashsight.CrashSightManager;
import com.zalmemex.protocol.ZLUserProtocolManager;
import com.zalmemex.protocol.listeners.ZLUserProtocolListener;
import com.zalmemex.protocol.utils.ZLUserProtocolUtil;
import com.zalmemex.share.ShareSDKManager;
import com.zalmemex.share.listeners.ShareSDKListener;
import com.zalmemex.tpns.TPNSManager;
import com.zalmemex.tpns.listeners.TPNSCallbackListener;
import com.zalmemex.tpns.listeners.TPNSLogCallbackListener;
import com.zalmemex.tpns.listeners.TPNSReceiverCallbackListener;
import com.zalmemex.trackingio.ReYunTrackingIOManager;
import com.fennolor.browser.ZLBrowser;
import com.fennolor.daizong.DaizongManager;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.unisdk.configs.ThirdPlatformConfig;
import com.fennolor.unisdk.utils.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is tied to one activity. The enabled flags are written only by the init methods and
 * are read by `action` and by the lifecycle forwarders.
 */
public class CommonSDK {

    /**
     * Context for every SDK manager lookup, for UI-thread posting, for reading the launch intent
     * and for permission calls.
     */
    private Activity mActivity;

    private static final String TAG = "COMMONSDK";

    /**
     * Marker a handler returns when a function name is not its own. `action` compares results with
     * `equals`, so any other string, including "" or null, ends the chain.
     */
    public static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

    //异常捕获sdk
    private boolean crashsightEnabled = false;
    //热云sdk
    private boolean reyunEnabled = false;
    // reYun 初始化时间, 事件在初始化 5 秒后才上传
    private static long reYunInitTime = 0;
    // 分享 sdk
    private boolean shareEnabled = false;
    /**
     * Stays null unless Share is supported. `onActivityResult` and `shareAction` both check it
     * before use.
     */
    private ShareSDKManager mShareSDKManager;
    //信鸽sdk
    private boolean tpnsEnabled = false;
    /**
     * Stays null unless TPNS is supported. Every tpns handler branch returns "" early while it is
     * null.
     */
    private TPNSManager mTPNSManager;

    //贷总sdk
    private boolean daizongEnabled = false;

    //本地通知
    private boolean zlNotificationEnabled = false;

    //firebase
    private boolean firebaseEnabled = false;

    //appsFlyer
    private boolean appsFlyerEnabled = false;

    /**
     * Kept only for `onRequestPermissionsResult`, which has no per-call callback. The other
     * listeners capture the `callback` parameter of their init method instead.
     */
    private SDKInterface.CustomActionCallBack mCallback;

    public CommonSDK(Activity activity) {
        this.mActivity = activity;
    }

    public void init(SDKInterface.CustomActionCallBack callback) {
        // Each platform init reads its own support flag. `reyunInit` hands the ReYun state and
        // init time to DaizongManager before `daizongInit` calls `DaizongManager.init`, so this
        // order is kept. Calling `init` again re-registers every listener with the new callback.
        this.mCallback = callback;
        //异常捕获
        crashsightInit();
        //热云
        reyunInit();
        //分享
        shareInit(callback);
        //信鸽
        tpnsInit(callback);
        // 贷总
        daizongInit();
        //本地推送
        zlNotificationInit(callback);
        //firebase (谷歌统计和推送)
        firebaseInit(callback);
        //AppsFlyer (广告归因)
        appsFlyerInit(callback);
    }

    /**
     * The same value is passed here and on every CrashSightManager lookup in `crashsightAction`,
     * so both calls ask for the same configuration.
     */
    private static final boolean CRASH_SIGHT_ISOVERSEA = true;

    /**
     * The `getInstance` result is discarded; the call is made only to create the manager while
     * CrashSight is supported.
     */
    private void crashsightInit() {
        crashsightEnabled = ThirdPlatformConfig.getInstance(this.mActivity).isSupport("CrashSight");
        if (crashsightEnabled) {
            CrashSightManager.getInstance(this.mActivity, CRASH_SIGHT_ISOVERSEA);
        }
    }

    /**
     * 热云
     */
    private void reyunInit() {
        reyunEnabled = ThirdPlatformConfig.getInstance(mActivity).isSupport("ReYun");
        // Daizong is told the ReYun state whenever Daizong is supported, including when ReYun is
        // disabled (false).
        if (ThirdPlatformConfig.getInstance(mActivity).isSupport("Daizong")) {
            DaizongManager.getInstance().setIsReyunEnabled(reyunEnabled);
        }

        // `reYunInitTime` is static, so every CommonSDK instance shares it, and the latest ReYun
        // init sets the 5-second window used by `reyunAction`.
        if (reyunEnabled) {
            //初始化
            ReYunTrackingIOManager.getInstance().init(this.mActivity.getApplication());
            //记录初始化时间
            reYunInitTime = System.currentTimeMillis();
            if (ThirdPlatformConfig.getInstance(mActivity).isSupport("Daizong")) {
                DaizongManager.getInstance().setReyunInitTime(reYunInitTime);
            }

            //在 5 秒后检测 invoke 事件上传
            long currentTime = System.currentTimeMillis();
            // The delay is five seconds minus the time already elapsed since init. Here it is
            // measured right after init, so it is about 5000 ms: init at 10,000 ms and a read at
            // 10,003 ms give 4997 ms. A negative result is clamped to 0.
            long delayTime = 5 * 1000 - (currentTime - reYunInitTime);
            if (delayTime <= 0) {
                delayTime = 0;
            }

            // Posted on the main looper. After the delay it inspects the activity's current
            // intent: if the activity was opened with a data URI that has both a scheme and a
            // host, it records an "invoke" event with no extra attributes.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = mActivity.getIntent();
                    if (intent != null) {
                        Uri uri = intent.getData();
                        if (uri != null && uri.getScheme() != null && uri.getHost() != null) {
                            ReYunTrackingIOManager.getInstance().setEvent("invoke", null);
                        }
                    }
                }
            }, delayTime);
        }
    }

    /**
     * 分享
     */
    private void shareInit(SDKInterface.CustomActionCallBack callback) {
        // Each credential is read from a string resource by name and falls back to "" when the
        // resource is missing. The xhs log switch falls back to true.
        shareEnabled = ThirdPlatformConfig.getInstance(mActivity).isSupport("Share");
        if (shareEnabled) {
            String wxAppId = CommonUtil.getResStringByName(mActivity, "zl_share_wx_app_id", "");
            String tenAppId = CommonUtil.getResStringByName(mActivity, "zl_share_ten_app_id", "");
            String wbAppKey = CommonUtil.getResStringByName(mActivity, "zl_share_wb_app_key", "");
            String wbRedirectUrl = CommonUtil.getResStringByName(mActivity, "zl_share_wb_redirect_url", "");
            String xhsAppKey = CommonUtil.getResStringByName(mActivity, "zl_share_xhs_app_key", "");
            boolean xhsEnableLog = CommonUtil.getResBooleanByName(mActivity, "zl_share_xhs_enable_log", true);
            HashMap<String, String> initShareParams = new HashMap<>();
            initShareParams.put("tenAppId", tenAppId);
            // The provider authority is derived from the package name. For example, package
            // com.example.game gives com.example.game.zlShareFileProvider; the same authority is
            // used for both the ten and the xhs entries.
            initShareParams.put("tenAuthorities", mActivity.getPackageName() + ".zlShareFileProvider");
            initShareParams.put("wxAppId", wxAppId);
            initShareParams.put("wbAppKey", wbAppKey);
            initShareParams.put("wbRedirectUrl", wbRedirectUrl);
            // A fixed comma-separated scope list sent with every init. Unlike the keys above, it
            // cannot be changed through resources.
            initShareParams.put("wbScope", "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write");
            initShareParams.put("xhsAppKey", xhsAppKey);
            initShareParams.put("xhsEnableLog", String.valueOf(xhsEnableLog));
            initShareParams.put("xhsAuthorities", mActivity.getPackageName() + ".zlShareFileProvider");
            // The manager is created from the parameter map. It is kept in a field because
            // `shareAction` and `onActivityResult` call it later.
            mShareSDKManager = ShareSDKManager.getInstance(mActivity, initShareParams);
            // The listener is set through a static setter. It copies the result into a HashMap
            // because `onAction` takes a HashMap, then reports it as "onShareToSDK"; with a null
            // callback the result is dropped.
            ShareSDKManager.setShareSDKListener(new ShareSDKListener() {
                @Override
                public void onListener(Map<String, String> result) {
                    HashMap<String, String> map = new HashMap(result);
                    if (null != callback) {
                        callback.onAction("onShareToSDK", map);
                    }
                }
            });
        }
    }

    /**
     * 信鸽
     */
    private void tpnsInit(SDKInterface.CustomActionCallBack callback) {
        tpnsEnabled = ThirdPlatformConfig.getInstance(mActivity).isSupport("TPNS");
        if (tpnsEnabled) {
            // Set before the manager is created. Each received event is copied, gains a
            // "callbackState" entry holding the listener's state string, and is forwarded as
            // "onTPNSGlobalCallback".
            TPNSManager.setTPNSReceiverCallbackListener(new TPNSReceiverCallbackListener() {
                @Override
                public void onListener(String callbackState, Map<String, String> params) {
                    Log.e(TAG, "TPNS ReceiverCallbackListener state: " + callbackState + " params: " + params.toString());
                    HashMap<String, String> map = new HashMap<>(params);
                    map.put("callbackState", callbackState);
                    if (callback != null) {
                        callback.onAction("onTPNSGlobalCallback", map);
                    }
                }
            });
            // All init values are passed as strings. DEBUG_MODE becomes "true" or "false",
            // defaulting to "true", and the two MZ values default to "".
            HashMap<String, String> params = new HashMap<>();
            params.put("DEBUG_MODE", String.valueOf(CommonUtil.getResBooleanByName(mActivity, "zl_tpns_debug_model", true)));
            params.put("MZ_APP_ID", CommonUtil.getResStringByName(mActivity, "zl_tpns_mz_app_id", ""));
            params.put("MZ_APP_KEY", CommonUtil.getResStringByName(mActivity, "zl_tpns_mz_app_key", ""));

            // The init result listener only logs. The host learns nothing about init success
            // through the callback.
            mTPNSManager = TPNSManager.getInstance(mActivity, params, new TPNSCallbackListener() {
                @Override
                public void onListener(String operateState, Map<String, String> params) {
                    Log.e(TAG, "TPNS init operateState: " + operateState + " params: " + params.toString());
                }
            });
        }
    }

    /**
     * 贷总
     */
    private void daizongInit() {
        // `daizongAction` checks this flag; when Daizong is supported, every action name is
        // offered to DaizongManager.
        daizongEnabled = ThirdPlatformConfig.getInstance(mActivity).isSupport("Daizong");

        if (daizongEnabled) {
            DaizongManager.getInstance().init(mActivity);
        }
    }

    /**
     * 本地推送
     */
    public void zlNotificationInit(SDKInterface.CustomActionCallBack callback) {
        // Runs in three steps: register the settings listener, register the operation listener,
        // then query the current notification permission.
        zlNotificationEnabled = ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLNotification");
        if (zlNotificationEnabled) {
            //第一步:监听 ZLNotification 相应的系统设置回调
            ZLNotificationCheckManager.setZLNotificationSetListener(new ZLNotificationSetListener() {
                @Override
                public void onListener(int notificationSetState) {
                    ZLLog.getInstance().d("sdk ZLNotificationSetListener notificationSetState: " + notificationSetState);
                    HashMap<String, String> map = new HashMap();
                    // State codes map to host actions. 1001 gives isAllowed=false and 1002 gives
                    // isAllowed=true, both as "ZLLocalNotificationSet"; 1003 gives flag=1 and 1004
                    // gives flag=0, both as "ZLNotificationAlarmPermission". Any other code
                    // forwards nothing.
                    if (notificationSetState == 1001) {
                        //取消通知权限
                        map.put("isAllowed", "false");
                        if (callback != null) {
                            callback.onAction("ZLLocalNotificationSet", map);
                        }
                    } else if (notificationSetState == 1002) {
                        //允许通知权限
                        map.put("isAllowed", "true");
                        if (callback != null) {
                            callback.onAction("ZLLocalNotificationSet", map);
                        }
                    } else if (notificationSetState == 1003) {
                        //打开定时闹钟权限
                        map.put("flag", "1");
                        if (callback != null) {
                            callback.onAction("ZLNotificationAlarmPermission", map);
                        }
                    } else if (notificationSetState == 1004) {
                        //关闭定时闹钟权限
                        map.put("flag", "0");
                        if (callback != null) {
                            callback.onAction("ZLNotificationAlarmPermission", map);
                        }
                    }
                }
            });
            /*
            第二步:监听 ZLNotification 各操作的回调
            1000.addNotification
            1001.sqlNotification
            1002.updateNotification
            1003.clickNotification
            1004.deleteNotification
             */
            ZLNotificationCheckManager.getInstance(mActivity).setZLNotificationCheckListener(new ZLNotificationCheckListener() {
                @Override
                public void onListener(int operateResultType, Map<String, String> params) {
                    // Unlike the settings listener, every operation code is forwarded. The params
                    // are copied and tagged with a notificationType name, and unknown codes are
                    // labelled "unknown".
                    ZLLog.getInstance().d("sdk ZLNotificationCheckManager onListener " + operateResultType + " " + params.toString());
                    HashMap<String, String> map = new HashMap<>(params);
                    // The codes are the same ones `zlNotificationAction` passes to
                    // `checkAndShowNotification`: 1000 for add and 1002 for update.
                    switch (operateResultType) {
                        case 1000:
                            //addNotification callback action
                            map.put("notificationType", "addNotification");
                            break;
                        case 1001:
                            //sqlNotification action
                            map.put("notificationType", "sqlNotification");
                            break;
                        case 1002:
                            //updateNotification action
                            map.put("notificationType", "updateNotification");
                            break;
                        case 1003:
                            //clickNotification action
                            map.put("notificationType", "clickNotification");
                            break;
                        case 1004:
                            //deleteNotification action
                            map.put("notificationType", "deleteNotification");
                            break;
                        default:
                            //unknown action
                            map.put("notificationType", "unknown");
                            break;
                    }
                    if (callback != null) {
                        callback.onAction("ZLLocalNotification", map);
                    }
                }
            });
            /*
            第三步:查询当前系统 ZLNotification 的相关权限
             */
            ZLNotificationCheckManager.getInstance(mActivity).areNotificationsEnabled();
        }
    }

    public void firebaseInit(SDKInterface.CustomActionCallBack callback) {
        //firebase (谷歌统计和推送)
        firebaseEnabled = ThirdPlatformConfig.getInstance(mActivity).isSupport("Firebase");

        // The FirebaseAnalytics instance is created and discarded here, while `firebaseAction`
        // fetches it again for each event. The messaging service receives the host callback
        // through a static setter.
        if (firebaseEnabled) {
            FirebaseAnalytics.getInstance(mActivity);
            ZLFirebaseMessagingService.setListener(callback);
        }
    }

    public void appsFlyerInit(SDKInterface.CustomActionCallBack callback) {
        //AppsFlyer (广告归因)
        appsFlyerEnabled = ThirdPlatformConfig.getInstance(mActivity).isSupport("AppsFlyer");
        if (appsFlyerEnabled) {
            // The deep-link subscription is registered before `init` and `start`. Only a FOUND
            // status with a non-null deep link is forwarded, as its `toString` text under
            // "deepLinkData" in "onAppsFlyerDeepLink"; other statuses are ignored.
            AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
                @Override
                public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
                    DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                    if (dlStatus == DeepLinkResult.Status.FOUND) {
                        DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                        if (deepLinkObj != null) {
                            HashMap<String, String> deepLinkMap = new HashMap<>();
                            deepLinkMap.put("deepLinkData", deepLinkObj.toString());
                            if (callback != null) {
                                callback.onAction("onAppsFlyerDeepLink", deepLinkMap);
                            }
                        }
                    }
                }
            });

            // The dev key comes from a string resource and falls back to "" when it is missing.
            String devKey = CommonUtil.getResStringByName(mActivity, "AppsFlyer_devKey", "");

            // No conversion listener is passed (null).
            AppsFlyerLib.getInstance().init(devKey, null, mActivity);
            AppsFlyerLib.getInstance().start(mActivity);

            Map<String, Object> args = new HashMap();
            // An "af_activated_app" event with no values is logged on every successful AppsFlyer
            // init.
            AppsFlyerLib.getInstance().logEvent(mActivity, "af_activated_app", args);
        }
    }

    /*-------------------以下回调是为了接入各个三方SDK专用-------------------*/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each forward has its own try block, so an exception from the share manager does not stop
        // the notification manager from receiving the result; exceptions are only logged.
        if (shareEnabled && mShareSDKManager != null) {
            try {
                mShareSDKManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Log.w(TAG, "", e);
            }
        }
        if (zlNotificationEnabled) {
            try {
                ZLNotificationCheckManager.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Log.w(TAG, "", e);
                ZLLog.getInstance().d("COMMONSDK onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        // Only the notification manager gets new intents.
        if (zlNotificationEnabled) {
            ZLNotificationCheckManager.getInstance(mActivity).onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(zlNotificationEnabled) {
            // The notification manager receives every permission result. Only results for
            // PERMISSION_REQUEST_CODE (1001), the code `permissionAction` uses, are reported to
            // the host.
            ZLNotificationCheckManager.getInstance(mActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if(requestCode == PERMISSION_REQUEST_CODE) {
            HashMap<String, String> retMap = new HashMap<>();
            try {
                // `JSONArray(Object)` converts a Java array element by element. For example,
                // permissions {"android.permission.CAMERA"} with grantResults {0} give
                // permissions=["android.permission.CAMERA"] and grantResults=[0]. If a conversion
                // fails, only that key is left out of the map.
                JSONArray jPermissions = new JSONArray(permissions);
                retMap.put("permissions", jPermissions.toString());
            } catch (JSONException e) {
                Log.d(TAG, permissions + " to jsonarray exception - " + e.getMessage());
            }

            try {
                JSONArray jResults = new JSONArray(grantResults);
                retMap.put("grantResults", jResults.toString());
            } catch (JSONException e) {
                Log.d(TAG, grantResults + " to jsonarray exception - " + e.getMessage());
            }
            // Uses the callback stored by `init`, not the one passed to
            // `action("requestPermissions")`, so the result goes to the init-time callback.
            if (mCallback != null) {
                mCallback.onAction("onRequestPermissions", retMap);
            }
        }
    }

    public void onResume() {
        if (zlNotificationEnabled) {
            // Forwards the activity's current intent with each resume.
            ZLNotificationCheckManager.getInstance(mActivity).onResume(mActivity, mActivity.getIntent());
        }
    }

    public void onDestroy() {
        if (zlNotificationEnabled) {
            // Releases the notification manager's resources. Other managers get no destroy call.
            ZLNotificationCheckManager.getInstance(mActivity).shutdownResource();
        }
    }

    //--------------------------------------------------------------------------------------------------------------------//

    public String action(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
        //异常捕获
        String ret = crashsightAction(functionName, params, customActionCallback);
        // Handlers are tried in a fixed order. Because the first result that is not the marker
        // wins, a name handled by two platforms goes to the earlier one. CrashSight and Daizong
        // pass every name to their managers, so those managers decide whether later handlers see
        // it. The permission and browser handlers do not check a support flag.
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        //热云
        ret = reyunAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        //分享
        ret = shareAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        //信鸽
        ret = tpnsAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        //本地推送
        ret = zlNotificationAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        // 隐私政策
        ret = zlUserProtocolAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        //贷总
        ret = daizongAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        //firebase
        ret = firebaseAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        //Android权限请求
        ret = permissionAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }
        //AppsFlyer
        ret = appsFlyerAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }

        //内置浏览器
        ret = zlBrowserAction(functionName, params, customActionCallback);
        if (!COMMON_SDK_NO_ACTION.equals(ret)) {
            return ret;
        }

        // At this point `ret` is the browser handler's marker, so an unknown name returns
        // COMMON_SDK_NO_ACTION to the caller.
        return ret;
    }

    /**
     * Returns the marker only when CrashSight is disabled. When enabled, the manager's own result
     * decides whether the chain continues.
     */
    private String crashsightAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
        if (!crashsightEnabled) {
            return COMMON_SDK_NO_ACTION;
        }
        return CrashSightManager.getInstance(this.mActivity, CRASH_SIGHT_ISOVERSEA).action(functionName, params, customActionCallback);
    }

    /**
     * Uploads are held until five seconds after ReYun init. With init at 10,000 ms, a call at
     * 12,000 ms waits 3000 ms, and a call at 20,000 ms gives -5000, which is clamped to 0 and runs
     * on the next loop pass.
     */
    private String reyunAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
        if (!reyunEnabled) {
            return COMMON_SDK_NO_ACTION;
        }

        long currentTime = System.currentTimeMillis();
        long delayTime = 5 * 1000 - (currentTime - reYunInitTime);
        if (delayTime <= 0) {
            delayTime = 0;
        }

        //统一上传事件
        if (functionName.equals("reYunEventUpload")) {
            // `params` is read when the runnable runs, not when `action` returns "", so changes
            // the caller makes to the map in between are seen. Each branch removes the fields it
            // consumes and passes the rest as extra attributes. The "operateName" entry is not
            // removed and stays among them.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A missing operateName drops the upload silently, and a name matching no case
                    // does nothing.
                    String operateName = params.get("operateName");
                    if (null == operateName) {
                        return;
                    }
                    switch (operateName) {
                        case "custom":
                            //事件标识
                            String eventName = params.remove("eventName");
                            ReYunTrackingIOManager.getInstance().setEvent(eventName, params);
                            break;
                        case "order":
                            //交易 ID
                            String orderTransactionId = params.remove("transactionId");
                            //货币类型
                            String orderCurrencyType = params.remove("currencyType");
                            //金额
                            String orderCurrencyAmount = params.remove("currencyAmount");
                            // The amount text goes through `CommonUtil.strToFloat` with 0 as the
                            // second argument.
                            float orderAmount = CommonUtil.strToFloat(orderCurrencyAmount, 0);
                            ReYunTrackingIOManager.getInstance().setOrder(orderTransactionId, orderCurrencyType, orderAmount, params);
                            break;
                        case "pay":
                            //交易 ID
                            String payTransactionId = params.remove("transactionId");
                            //支付方式
                            String paymentType = params.remove("paymentType");
                            //货币类型
                            String currencyType = params.remove("currencyType");
                            //金额
                            String currencyAmount = params.remove("currencyAmount");
                            float payAmount = CommonUtil.strToFloat(currencyAmount, 0);
                            ReYunTrackingIOManager.getInstance().setPayment(payTransactionId, paymentType, currencyType, payAmount, params);
                            break;
                        case "register":
                            //账号 ID
                            String registerAccountId = params.remove("accountId");
                            ReYunTrackingIOManager.getInstance().setRegisterWithAccountID(registerAccountId, params);
                            break;
                        case "login":
                            //账号 ID
                            String loginAccountId = params.remove("accountId");
                            ReYunTrackingIOManager.getInstance().setLoginSuccessBusiness(loginAccountId, params);
                            break;
                        case "adShow":
                            //广告渠道
                            String showAdPlatform = params.remove("adPlatform");
                            //广告 ID
                            String showAdId = params.remove("adId");
                            //广告填充
                            String showFill = params.remove("fill");
                            ReYunTrackingIOManager.getInstance().setAdShow(showAdPlatform, showAdId, showFill, params);
                            break;
                        case "adClick":
                            //广告渠道
                            String clickAdPlatform = params.remove("adPlatform");
                            //广告 ID
                            String clickAdId = params.remove("adId");
                            ReYunTrackingIOManager.getInstance().setAdClick(clickAdPlatform, clickAdId, params);
                            break;
                        case "appDuration":
                            //时长
                            String appDurationStr = params.remove("duration");
                            // Duration text is converted with `CommonUtil.strToLong` with 0 as the
                            // default argument. The unit is whatever the caller sent.
                            long appDuration = CommonUtil.strToLong(appDurationStr, 0);
                            ReYunTrackingIOManager.getInstance().setAppDuration(appDuration, params);
                            break;
                        case "pageDuration":
                            //Activity 名
                            String pageActivityName = params.remove("activityName");
                            //时长
                            String pageDurationStr = params.remove("duration");
                            long pageDuration = CommonUtil.strToLong(pageDurationStr, 0);
                            ReYunTrackingIOManager.getInstance().setPageDuration(pageActivityName, pageDuration, params);
                            break;
                    }
                }
            }, delayTime);

            return "";
        } else if (functionName.equals("reYunGetDeviceId")){
            // Runs synchronously, not delayed, and returns the manager's device id directly to the
            // caller.
            return ReYunTrackingIOManager.getInstance().getDeviceId();
        } else if (functionName.equals("reYunExitSdk")) {
            // The delayed target time is max(now, init + 5000). A later post therefore never
            // targets an earlier time, and the main queue keeps insertion order for equal times,
            // so exit runs after uploads queued before it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReYunTrackingIOManager.getInstance().exitSdk();
                }
            }, delayTime);

            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    //分享
    private String shareAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
        if (!shareEnabled) {
            return COMMON_SDK_NO_ACTION;
        }

        // Returns "" even when the manager is null, so the name is treated as handled and the
        // chain stops here.
        if (functionName.equals("shareToSDK")) {
            if (mShareSDKManager != null) {
                mShareSDKManager.shareToSDK(mActivity, params);
            }

            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    private String tpnsAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
        if (!tpnsEnabled) {
            return COMMON_SDK_NO_ACTION;
        }

        if (functionName.equals("tpnsConfig")) {
            String operateName = params.get("operateName");
            // A missing manager or operateName still returns "", so the name counts as handled
            // without effect. Only getToken and getOtherPushToken return a value; every other
            // operation returns "".
            if (mTPNSManager == null || null == operateName) {
                return "";
            }
            switch (operateName) {
                case "enableDebug":
                    String debugMode = params.get("debugMode");
                    // `Boolean.parseBoolean` yields true only for "true" in any letter case; a
                    // missing or other value means false.
                    mTPNSManager.enableDebug(mActivity, Boolean.parseBoolean(debugMode));
                    break;
                case "getToken":
                    return mTPNSManager.getToken(mActivity);
                case "getOtherPushToken":
                    return mTPNSManager.getOtherPushToken(mActivity);
                case "setAccessId":
                    String accessId = params.get("accessId");
                    // The access id text goes through `CommonUtil.strToLong` with 0 as the default
                    // argument.
                    mTPNSManager.setAccessId(mActivity, CommonUtil.strToLong(accessId, 0));
                    break;
                case "setAccessKey":
                    String accessKey = params.get("accessKey");
                    mTPNSManager.setAccessKey(mActivity, accessKey);
                    break;
                case "enablePullUpOtherApp":
                    String pullUp = params.get("pullUp");
                    mTPNSManager.enablePullUpOtherApp(mActivity, Boolean.parseBoolean(pullUp));
                    break;
                case "uploadLogFile":
                    // The listener's own map is changed in place to add isSuccess ("true" only for
                    // the exact state "SUCCESS") and is then handed to the per-call callback as
                    // "onUploadLogFile".
                    mTPNSManager.uploadLogFile(mActivity,  new TPNSLogCallbackListener() {
                        @Override
                        public void onListener(String callbackState, Map<String, String> params) {
                            LogUtil.d("onTPNSUploadLogFile", "state: " + callbackState + " map: " + params);
                            if (customActionCallback != null) {
                                if (callbackState.equals("SUCCESS")) {
                                    params.put("isSuccess", "true");
                                } else {
                                    params.put("isSuccess", "false");
                                }
                                customActionCallback.onAction("onUploadLogFile", (HashMap)params);
                            }
                        }
                    });
                    break;
            }
            return "";
        } else if (functionName.equals("tpnsMessage")) {
            String operateName = params.get("operateName");
            if (mTPNSManager == null || null == operateName) {
                return "";
            }
            // Only enableShowInMsg is recognised; other operation names return "" without effect.
            if ("enableShowInMsg".equals(operateName)) {
                boolean enableShow = Boolean.parseBoolean(params.get("enableShow"));
                mTPNSManager.enableShowInMsg(mActivity, enableShow);
            }
            return "";
        } else if (functionName.equals("tpnsNotification")) {
            String operateName = params.get("operateName");
            if (mTPNSManager == null || null == operateName) {
                return "";
            }
            switch (operateName) {
                case "cancelNotification":
                    String notificationId = params.get("notificationId");
                    // The id text goes through `CommonUtil.strToInt` with 0 as the default
                    // argument.
                    mTPNSManager.cancelNotification(mActivity, CommonUtil.strToInt(notificationId, 0));
                    break;
                case "cancelAllNotification":
                    mTPNSManager.cancelAllNotification(mActivity);
                    break;
                case "createNotificationChannel":
                    String channelId = params.get("channelId");
                    String channelName = params.get("channelName");
                    String enableVibration = params.get("enableVibration");
                    String enableLights = params.get("enableLights");
                    String enableSound = params.get("enableSound");
                    String soundFilePath = params.get("soundFilePath");
                    Uri sound = null;
                    // A sound URI is built only for a non-empty file path. Otherwise null is
                    // passed, and the three switches follow the `Boolean.parseBoolean` rule (only
                    // "true" counts).
                    if (soundFilePath != null && !soundFilePath.equals("")) {
                        sound = Uri.fromFile(new File(soundFilePath));
                    }
                    mTPNSManager.createNotificationChannel(mActivity, channelId, channelName, Boolean.parseBoolean(enableVibration), Boolean.parseBoolean(enableLights), Boolean.parseBoolean(enableSound), sound);
                    break;
                case "addLocalNotification":
                    // The whole params map, including operateName, is passed to the manager.
                    mTPNSManager.addLocalNotification(mActivity, params);
                    break;
                case "clearLocalNotifications":
                    mTPNSManager.clearLocalNotifications(mActivity);
                    break;
            }
            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }


    private String zlBrowserAction(String functionName, HashMap<String, String> params, final SDKInterface.CustomActionCallBack customActionCallback) {
        // Not gated by any config flag, so "openUrl" is handled whenever no earlier handler took
        // it. The browser is created on the UI thread, and its integer status is reported as a
        // decimal string under "flag" in "onOpenUrl".
        if (functionName.equals("openUrl")) {
            mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ZLBrowser zlBrowser = ZLBrowser.getInstance(mActivity);

                                            zlBrowser.pushBuiltInBrowserWebview(params, new ZLBrowser.ZLBrowserCallback() {
                                                @Override
                                                public void onListener(int status, Map<String, String> params) {
                                                    HashMap<String, String> param = new HashMap<>();
                                                    param.put("flag", String.valueOf(status));
                                                    customActionCallback.onAction("onOpenUrl", param);
                                                }
                                            });
                                        }});

            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    //本地推送
    private String zlNotificationAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
        // Starts as null. The delete-by-id branch returns null when the id is missing or not an
        // integer. Because null does not equal the marker, `action` stops the chain and returns
        // null, which tells the caller the name was recognised but nothing was deleted.
        String ret = null;
        if (!zlNotificationEnabled) {
            return COMMON_SDK_NO_ACTION;
        }

        if (functionName.equals("checkAndShowNotification")) {
            // notificationType is removed so it does not reach the manager. "addNotification"
            // selects code 1000, and anything else, including a missing type, selects 1002
            // (update).
            String notificationType = params.remove("notificationType");
            if (null != notificationType && notificationType.equals("addNotification")) {
                // 1000: addNotification
                ZLNotificationCheckManager.getInstance(mActivity).checkAndShowNotification(1000, params);
            } else {
                // 1002: updateNotification
                ZLNotificationCheckManager.getInstance(mActivity).checkAndShowNotification(1002, params);
            }
            return "";
        } else if (functionName.equals("deleteAllNotificationOrAlarm")) {
            ZLNotificationCheckManager.getInstance(mActivity).deleteAllNotificationOrAlarm();
            return "";
        } else if (functionName.equals("deleteNotificationOrAlarmByNotificationId")) {
            String notificationId = params.get("notificationId");
            if (null != notificationId && !notificationId.equals("")) {
                int parsedNotificationId = 0;
                try {
                    // For example, "12" deletes id 12, while "abc" or "1.5" throws
                    // NumberFormatException, is logged, and the method returns null.
                    parsedNotificationId = Integer.parseInt(notificationId);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "", e);
                    LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 不为整型数据");
                    return ret;
                }
                ZLNotificationCheckManager.getInstance(mActivity).deleteNotificationOrAlarmByNotificationId(parsedNotificationId);
                ret = "";
            } else {
                LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 为空");
            }
            return ret;
        } else if (functionName.equals("openNotificationsPermission")) {
            ZLNotificationCheckManager.getInstance(mActivity).openNotificationsPermission(mActivity);
            return "";
        } else if (functionName.equals("areNotificationsEnabled")) {
            ZLNotificationCheckManager.getInstance(mActivity).areNotificationsEnabled();
            return "";
        } else if (functionName.equals("getIsAlarmAccurateReminderPermission")) {
            ZLNotificationCheckManager.getInstance(mActivity).getIsAlarmAccurateReminderPermission(mActivity);
            return "";
        } else if (functionName.equals("openAlarmSettingPage")) {
            ZLNotificationCheckManager.getInstance(mActivity).openAlarmSettingPage(mActivity);
            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    /// start 隐私政策 Action
    private String zlUserProtocolAction(String functionName, HashMap<String, String> params, final SDKInterface.CustomActionCallBack customActionCallback) {
        String ret = "";
        // When the protocol platform is unsupported, the two protocol names still return "" so
        // hosts that call them get an empty answer. Other names continue down the chain.
        if (!ThirdPlatformConfig.getInstance(mActivity).isSupport("ZLUserProtocol")) {
            if (functionName.equals("getUserProtocolVersion")) {
                return ret;
            } else if (functionName.equals("showUserProtocol")) {
                return ret;
            }
            return COMMON_SDK_NO_ACTION;
        }

        if (functionName.equals("getUserProtocolVersion")) {
            // The version is read synchronously and returned directly.
            return ZLUserProtocolUtil.getUserProtocolVersion(mActivity);
        } else if (functionName.equals("showUserProtocol")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown on the UI thread. The listener's integer result is sent
                    // as a decimal string under "isAgree" in "onShowUserProtocol".
                    ZLUserProtocolManager.showZLUserProtocolDialog(mActivity, params, new ZLUserProtocolListener() {
                        @Override
                        public void onListener(int result) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("isAgree", String.valueOf(result));
                            customActionCallback.onAction("onShowUserProtocol", map);
                        }
                    });
                }
            });
            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    /// start 贷总 Action
    private String daizongAction(String functionName, HashMap<String, String> params, final SDKInterface.CustomActionCallBack customActionCallback) {
        if (!daizongEnabled) {
            return COMMON_SDK_NO_ACTION;
        }

        // When enabled, every remaining name goes to DaizongManager, so its result alone decides
        // whether firebase, permission, AppsFlyer and browser handling are reached.
        return DaizongManager.getInstance().action(functionName, params, customActionCallback);
    }

    //--------------------------------------------Android权限改版 start--------------------------------------------//
    private static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * Not gated by any flag. Prefixing "" turns results into strings: `checkSelfPermission` gives
     * "0" when granted and "-1" when denied, and the rationale check gives "true" or "false".
     */
    private String permissionAction(String functionName, HashMap<String, String> params, final SDKInterface.CustomActionCallBack customActionCallback) {
        String ret = "";

        if ("checkSelfPermission".equals(functionName)) {
            return ret + mActivity.checkSelfPermission(params.get("permission"));
        } else if ("shouldShowRequestPermissionRationale".equals(functionName)) {
            return ret + mActivity.shouldShowRequestPermissionRationale(params.get("permission"));
        } else if ("requestPermissions".equals(functionName)) {
            try {
                // "permissions" must be JSON array text such as ["android.permission.CAMERA"]. A
                // parse error is only logged and "" is still returned. The grant outcome arrives
                // later through `onRequestPermissionsResult`.
                JSONArray jsonArray = new JSONArray(params.get("permissions"));
                String[] permissions = new String[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); i++) {
                    Log.d(TAG, "jsonArray[" + i + "] = " + jsonArray.getString(i));
                    permissions[i] = jsonArray.getString(i);
                }
                mActivity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
            } catch (JSONException e) {
                Log.d(TAG, "requestPermissions exception - " + e.getMessage());
            }
            return ret;
        } else if ("getAndroidApiVersion".equals(functionName)) {
            // Returns the device's API level as text, for example "33".
            return ret + Build.VERSION.SDK_INT;
        } else if ("getTargetSdkVersion".equals(functionName)) {
            try {
                // Reads this app's own targetSdkVersion. If the lookup throws
                // NameNotFoundException, the method returns "" instead.
                return ret + mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA).targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "getTargetSdkVersion exception - " + e.getMessage());
            }
            return ret;
        }

        return COMMON_SDK_NO_ACTION;
    }
    //--------------------------------------------Android权限改版 end--------------------------------------------//

    /**
     * AppsFlyer
     */
    private String appsFlyerAction(String functionName, HashMap<String, String> params, final SDKInterface.CustomActionCallBack customActionCallBack) {
        if (!appsFlyerEnabled) {
            return COMMON_SDK_NO_ACTION;
        }

        if ("setAppsFlyerUserId".equals(functionName)) {
            // An absent "appsFlyerUserId" entry passes null to the SDK.
            AppsFlyerLib.getInstance().setCustomerUserId(params.get("appsFlyerUserId"));
            return "";
        } else if ("getAppsFlyerId".equals(functionName)) {
            // Returned synchronously, with no callback.
            return AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity);
        } else if ("sendAppsFlyerEvent".equals(functionName)) {
            String eventValue = params.get("eventValue");
            // An empty value or "[]" is replaced by "{}" because `JSONObject` cannot parse array
            // text, so events without values still get logged.
            if (TextUtils.isEmpty(eventValue) || eventValue.equals("[]")) {
                eventValue = "{}";
            }

            try {
                JSONObject eventValueInfo = new JSONObject(eventValue);
                Map<String, Object> eventMap = new HashMap<String, Object>();
                // Every value becomes a string through `getString`. For example,
                // {"level":5,"mode":"hard"} gives level -> "5" and mode -> "hard".
                for (Iterator<String> iterator = eventValueInfo.keys(); iterator.hasNext(); ) {
                    String keyStr = iterator.next();
                    String valueStr = eventValueInfo.getString(keyStr);

                    eventMap.put(keyStr, valueStr);
                }
                // The outcome reaches the caller as "onSendAppsFlyerEvent", with state "0" on
                // success or "-1" plus the SDK's code and message on error.
                AppsFlyerLib.getInstance().logEvent(mActivity, params.get("eventName"), eventMap, new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        if (customActionCallBack != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("state", "0");
                            customActionCallBack.onAction("onSendAppsFlyerEvent", map);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (customActionCallBack != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("state", "-1");
                            map.put("errorCode", String.valueOf(errCode));
                            map.put("errorMsg", errMsg);
                            customActionCallBack.onAction("onSendAppsFlyerEvent", map);
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
                if (customActionCallBack != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("state", "-1");
                    map.put("errorCode", "-1");
                    map.put("errorMsg", "parse eventValue to json exception. " + e.getMessage());
                    customActionCallBack.onAction("onSendAppsFlyerEvent", map);
                }
            }

            return "";
        } else if ("generateAppsFlyerInviteLink".equals(functionName)) {
            // Without a oneLinkId, the host gets flag "3" and no link is built. The flag values
            // used are "0" for success, "1" for a generation error and "3" for a missing id.
            String oneLinkId = params.remove("oneLinkId");
            if (!TextUtils.isEmpty(oneLinkId)) {
                AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkId);
                String channel = params.remove("channel");
                if (TextUtils.isEmpty(channel)) {
                    // A missing or empty channel falls back to the fixed default channel name
                    // shown.
                    channel = "Zalmemex";
                }

                Activity targetActivity = mActivity;
                LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(targetActivity);
                linkGenerator.setChannel(channel);

                String campaign = params.remove("campaign");
                if (!TextUtils.isEmpty(campaign)) {
                    linkGenerator.setCampaign(campaign);
                }
                String referrerName = params.remove("referrerName");
                if (!TextUtils.isEmpty(referrerName)) {
                    linkGenerator.setReferrerName(referrerName);
                }
                String referrerImageURL = params.remove("referrerImageURL");
                if (!TextUtils.isEmpty(referrerImageURL)) {
                    linkGenerator.setReferrerImageURL(referrerImageURL);
                }
                String referrerCustomerId = params.remove("referrerCustomerId");
                if (!TextUtils.isEmpty(referrerCustomerId)) {
                    linkGenerator.setReferrerCustomerId(referrerCustomerId);
                }
                String brandDomain = params.remove("brandDomain");
                if (!TextUtils.isEmpty(brandDomain)) {
                    linkGenerator.setBrandDomain(brandDomain);
                }

                // The named fields were removed above, so only the caller's extra keys are added
                // as custom link parameters.
                if (params.size() > 0) {
                    linkGenerator.addParameters(params);
                }

                // `channel` may be reassigned above, so this effectively final copy is what the
                // anonymous listener is allowed to capture.
                String finalChannel = channel;
                linkGenerator.generateLink(targetActivity, new CreateOneLinkHttpTask.ResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        if (customActionCallBack != null) {
                            // The invite is logged only on success and only when a callback
                            // exists, using the same leftover params that were added to the link.
                            ShareInviteHelper.logInvite(targetActivity, finalChannel, params);

                            HashMap<String, String> map = new HashMap<>();
                            map.put("flag", "0");
                            map.put("inviteUrl", s);
                            customActionCallBack.onAction("onGenerateAppsFlyerInviteLink", map);
                        }
                    }

                    @Override
                    public void onResponseError(String s) {
                        if (customActionCallBack != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("flag", "1");
                            map.put("errorMsg", s);
                            customActionCallBack.onAction("onGenerateAppsFlyerInviteLink", map);
                        }
                    }
                });
            } else {
                if (customActionCallBack != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("flag", "3");
                    map.put("errorMsg", "oneLinkId empty");
                    customActionCallBack.onAction("onGenerateAppsFlyerInviteLink", map);
                }
            }

            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    /**
     * firebase (谷歌统计和推送)
     */
    private String firebaseAction(String functionName, HashMap<String, String> params, final SDKInterface.CustomActionCallBack customActionCallBack) {
        if (!firebaseEnabled) {
            return COMMON_SDK_NO_ACTION;
        }

        if ("sendFirebaseEvent".equals(functionName)) {
            // The event name is taken from params, and `packageEventAttr` leaves the eventName key
            // out of the bundle.
            FirebaseAnalytics.getInstance(mActivity).logEvent(params.get("eventName"), packageEventAttr(params));
            return "";
        } else if ("refreshFirebaseToken".equals(functionName)) {
            // The token is fetched asynchronously and "" is returned at once. A failed fetch is
            // only logged and the host gets no callback; a success sends the token as
            // "onRefreshFirebaseToken".
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    Log.d(TAG, "getToken " + token);

                    if (customActionCallBack != null) {
                        HashMap<String, String> retMap = new HashMap<>();
                        retMap.put("token", task.getResult());
                        customActionCallBack.onAction("onRefreshFirebaseToken", retMap);
                    }
                }
            });
            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    /**
     * Builds the Firebase parameter bundle. discount, value, price, shipping and tax become
     * doubles; extend_session, index, level, the number_of fields, quantity, score and success
     * become longs; everything else stays a string except eventName. For example, {value: 9.99,
     * quantity: 2, currency: USD} gives double 9.99, long 2 and string USD.
     */
    private Bundle packageEventAttr(Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (String key : params.keySet()) {
            if (key.equals("discount") || key.equals("value") || key.equals("price") || key.equals("shipping") || key.equals("tax")) {
                double doubleValue = strToDouble(params.get(key));
                bundle.putDouble(key, doubleValue);
            } else if (key.equals("extend_session") || key.equals("index") || key.equals("level") || key.equals("number_of_nights") || key.equals("number_of_passengers") || key.equals("number_of_rooms") || key.equals("quantity") || key.equals("score") || key.equals("success")) {
                long longValue = strToLong(params.get(key));
                bundle.putLong(key, longValue);
            } else {
                if (!key.equals("eventName")) {
                    bundle.putString(key, params.get(key));
                }
            }
        }

        return bundle;
    }

    /**
     * Returns 0 when parsing fails. A null value throws NullPointerException inside `parseDouble`,
     * which the catch also handles, so a key with no value becomes 0.0.
     */
    private double strToDouble(String str) {
        double result = 0;
        try {
            result = Double.parseDouble(str);
        } catch (Exception e) {
            Log.e(TAG, "String is not double");
            Log.e("", "", e);
        }

        return result;
    }

    /**
     * `Long.parseLong` accepts only integer text, so "2.0" or "true", for example for the success
     * key, falls into the catch and yields 0.
     */
    private long strToLong(String str) {
        long result = 0;
        try {
            result = Long.parseLong(str);
        } catch (Exception e) {
            Log.e(TAG, "String is not long");
            Log.e("", "", e);
        }

        return result;
    }
}
