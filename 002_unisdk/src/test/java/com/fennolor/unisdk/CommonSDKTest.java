/*
 * Robolectric tests of CommonSDK, each grouping the actions of one module. Before each test,
 * start() launches an activity from a deep-link intent, builds a new CommonSDK, inits it with cb
 * and idles the main looper. cb stores each callback's info map in got under its name, replacing
 * any earlier one, so cb(name, key) always reads the latest. act turns alternating strings into
 * the params map and returns action's result, where "" means handled and COMMON_SDK_NO_ACTION
 * means not. Results are checked through callbacks, ShadowLog tags, shared preferences and the
 * shadow notification and alarm managers. ThirdPlatformConfig's singleton is cleared after each
 * test so a config loaded by one test does not carry over.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.fennolor.browser.ZLBrowserActivity;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.unisdk.configs.ThirdPlatformConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job as PribeVanSDK runs it: new CommonSDK(activity).init(callback), then action(...). CommonSDK
 * is instrumented so that its System.currentTimeMillis (the ReYun hold) reads the main looper's clock,
 * which moves with it as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fennolor.unisdk.CommonSDK")
public class CommonSDKTest {

    private Activity activity;
    private CommonSDK sdk;
    private final HashMap<String, HashMap<String, String>> got = new HashMap<>();
    /**
     * A later callback with the same name overwrites the earlier map.
     */
    private final SDKInterface.CustomActionCallBack cb = (name, info) -> got.put(name, info);

    @Before
    public void setUp() {
        ShadowLog.clear();
        start();
    }

    @After
    public void resetConfig() {
        // Otherwise the config that modulesOffInTheConfigAreNotStarted loads would stay in the
        // static field for later tests.
        ReflectionHelpers.setStaticField(ThirdPlatformConfig.class, "instance", null);
    }

    private void start() {
        // Launched from an app link, as a deep link reaches the game.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("htkgame://open?deep_link_value=gift&af_sub1=s1"));
        // The intent is set before setup, so getIntent still returns the link when the AppsFlyer
        // test reads it.
        activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        sdk = new CommonSDK(activity);
        sdk.init(cb);
        // Init posts work to the main looper; idling here lets init-time callbacks such as
        // onTPNSGlobalCallback and ZLLocalNotificationSet land in got before a test reads them.
        idle();
    }

    /**
     * Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private String act(String name, String... kv) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return sdk.action(name, params, cb);
    }

    /**
     * Fails with a message naming the callback if it never arrived, rather than with a
     * NullPointerException.
     */
    private String cb(String name, String key) {
        assertNotNull(name + " not called", got.get(name));
        return got.get(name).get(key);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String log(String tag) {
        // Joins all messages of the tag with newlines; an empty string if none were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** Idles the main looper until done, for at most 15 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 750 rounds of 20 ms is the 15 s limit; the looper is idled each round so posted work can
        // make done true.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 750);
            idle();
            Thread.sleep(20);
        }
    }

    /** The wall clock, which the stand-ins read (System.currentTimeMillis here reads the looper's clock). */
    private static String inAMinute() {
        // Sixty seconds ahead of now, so a notification given this trigger time is scheduled
        // instead of shown.
        return String.valueOf(new java.util.Date().getTime() + 60000);
    }

    @Test
    public void crashSightActionsReachTheReport() throws Exception {
        File file = new File(activity.getFilesDir(), "crash.log");
        // The log path is set first so every later entry and report is written to this file.
        assertEquals("", act("crashSightSetLogPath", "logPath", file.getPath()));
        act("setCrashSightUserId", "userId", "u7");
        act("crashSightSetAppVersion", "appVersion", "2.0.1");
        act("crashSightLog", "level", "2", "tag", "Game", "message", "low memory");
        act("crashSightException", "category", "lua", "type", "LuaError", "message", "nil value", "stack", "main.lua:3", "scene", "battle");
        for (String type : new String[]{"java", "native", "anr"}) {
            act("crashSightTestCrash", "crashType", type);
        }
        // The three test crashes reach the file after their actions return, so the test polls for
        // one marker of each.
        waitFor(() -> read(file).contains("CrashSight ANR") && read(file).contains("This is a Test Exception") && read(file).contains("SIGSEGV"));
        String text = read(file);
        // Level "2" is written as a W line under the game's tag.
        assertTrue(text, text.contains("W/Game: low memory"));
        assertTrue(text, text.contains("CUSTOM_EXCEPTION(4)") && text.contains("name=LuaError") && text.contains("extraData={scene=battle}"));
        // User id and app version set before the exception are carried in its report.
        assertTrue(text, text.contains("appVersion=2.0.1 userId=u7"));
    }

    private static String read(File file) {
        try {
            // A file not yet created reads as empty, so waitFor keeps polling instead of failing.
            return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void reYunEventsWaitFiveSecondsAfterInit() {
        // Each row is an operateName value followed by its parameters; the pay row's non-numeric
        // amount "abc" is expected in the log as 0.0.
        String[][] events = {{"custom", "eventName", "levelUp"}, {"order", "transactionId", "o1", "currencyType", "USD", "currencyAmount", "6.5"},
                {"pay", "transactionId", "p1", "paymentType", "gp", "currencyType", "USD", "currencyAmount", "abc"},
                {"register", "accountId", "a1"}, {"login", "accountId", "a2"}, {"adShow", "adPlatform", "adm", "adId", "b1", "fill", "1"},
                {"adClick", "adPlatform", "adm", "adId", "b2"}, {"appDuration", "duration", "30"}, {"pageDuration", "activityName", "Shop", "duration", "12"}};
        for (String[] e : events) {
            // Prepends the key: {"custom", "eventName", "levelUp"} becomes operateName=custom,
            // eventName=levelUp.
            String[] kv = new String[e.length + 1];
            kv[0] = "operateName";
            System.arraycopy(e, 0, kv, 1, e.length);
            assertEquals("", act("reYunEventUpload", kv));
        }
        assertEquals("", act("reYunExitSdk"));
        // Moves the looper clock, which CommonSDK reads as its time, to 4999 ms after init; the
        // events are still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertFalse(log("ReYunTrackingIO"), log("ReYunTrackingIO").contains("levelUp"));

        // One more millisecond reaches 5000 ms, and every held event and the exit run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        String log = log("ReYunTrackingIO");
        String id = act("reYunGetDeviceId");
        // The device id printed in every line is 32 characters long.
        assertEquals(32, id.length());
        for (String line : new String[]{"event deviceId=" + id + " name=levelUp", "order deviceId=" + id + " transactionId=o1 currencyType=USD currencyAmount=6.5",
                "payment deviceId=" + id + " transactionId=p1 paymentType=gp currencyType=USD currencyAmount=0.0", "register deviceId=" + id + " accountId=a1",
                "login deviceId=" + id + " accountId=a2", "adShow deviceId=" + id + " adPlatform=adm adId=b1 fill=1", "adClick deviceId=" + id + " adPlatform=adm adId=b2",
                "appDuration deviceId=" + id + " duration=30", "pageDuration deviceId=" + id + " activityName=Shop duration=12", "exitSdk", "name=invoke"}) {
            assertTrue(line + "\n" + log, log.contains(line));
        }
        // The exit was queued last, so it ran after the uploads.
        assertTrue(log, log.indexOf("exitSdk") > log.indexOf("activityName=Shop"));
    }

    @Test
    public void shareReportsTheShareResult() {
        // The share fails with state -1, because the environment has no WeChat installed.
        assertEquals("", act("shareToSDK", "platform", "wechat", "text", "join me"));
        assertEquals("wechat", cb("onShareToSDK", "platform"));
        assertEquals("-1", cb("onShareToSDK", "state"));
        assertEquals("WeChat is not installed", cb("onShareToSDK", "msg"));
    }

    @Test
    public void tpnsActionsConfigureAndNotify() {
        // TPNS registers during init and reports its token, which getToken then returns.
        assertEquals("onRegisterResult", cb("onTPNSGlobalCallback", "callbackState"));
        String token = cb("onTPNSGlobalCallback", "token");
        assertEquals(token, act("tpnsConfig", "operateName", "getToken"));
        // getOtherPushToken returns an empty string here.
        assertEquals("", act("tpnsConfig", "operateName", "getOtherPushToken"));
        // Each setting lands in the "zl_tpns" preferences; the access id is stored as a long.
        act("tpnsConfig", "operateName", "enableDebug", "debugMode", "false");
        act("tpnsConfig", "operateName", "setAccessId", "accessId", "1500012345");
        act("tpnsConfig", "operateName", "setAccessKey", "accessKey", "AK1");
        act("tpnsConfig", "operateName", "enablePullUpOtherApp", "pullUp", "true");
        // An upper-case "TRUE" is accepted as true.
        act("tpnsMessage", "operateName", "enableShowInMsg", "enableShow", "TRUE");
        SharedPreferences prefs = activity.getSharedPreferences("zl_tpns", 0);
        assertFalse(prefs.getBoolean("debug", true));
        assertEquals(1500012345L, prefs.getLong("accessId", 0));
        assertEquals("AK1", prefs.getString("accessKey", null));
        assertTrue(prefs.getBoolean("pullUpOtherApp", false) && prefs.getBoolean("showInMsg", false));

        act("tpnsConfig", "operateName", "uploadLogFile");
        // The log upload reports through the looper, so its callback arrives only after idling.
        idle();
        assertEquals("true", cb("onUploadLogFile", "isSuccess"));
        assertTrue(new File(cb("onUploadLogFile", "filePath")).isFile());

        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        act("tpnsNotification", "operateName", "createNotificationChannel", "channelId", "events", "channelName", "Events",
                "enableVibration", "true", "enableLights", "false", "enableSound", "false");
        assertTrue(nm.getNotificationChannel("events").shouldVibrate());
        // Without a trigger time the notification is posted at once, with id 7 on the "events"
        // channel, and onNotificationShowedResult is reported.
        act("tpnsNotification", "operateName", "addLocalNotification", "notificationId", "7", "title", "Boss", "content", "Now", "channelId", "events");
        assertEquals("onNotificationShowedResult", cb("onTPNSGlobalCallback", "callbackState"));
        assertEquals("events", shadowOf(nm).getNotification(7).getChannelId());
        // Id 8 names no channel; cancelAllNotification removes it together with the rest.
        act("tpnsNotification", "operateName", "addLocalNotification", "notificationId", "8", "title", "Later");
        act("tpnsNotification", "operateName", "cancelNotification", "notificationId", "7");
        assertNull(shadowOf(nm).getNotification(7));
        act("tpnsNotification", "operateName", "cancelAllNotification");
        assertEquals(0, shadowOf(nm).size());

        // A future trigger time stores the notification in "zl_tpns_local_notifications" under its
        // id instead of posting it; clearLocalNotifications removes it there.
        act("tpnsNotification", "operateName", "addLocalNotification", "notificationId", "9", "triggerTime", inAMinute());
        assertTrue(activity.getSharedPreferences("zl_tpns_local_notifications", 0).contains("9"));
        act("tpnsNotification", "operateName", "clearLocalNotifications");
        assertFalse(activity.getSharedPreferences("zl_tpns_local_notifications", 0).contains("9"));
    }

    @Test
    public void localNotificationsAddUpdateDeleteAndReportTaps() {
        // Init already reported that notifications are allowed.
        assertEquals("true", cb("ZLLocalNotificationSet", "isAllowed"));
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        assertEquals("", act("checkAndShowNotification", "notificationType", "addNotification", "notificationId", "5", "title", "Gift", "content", "Claim"));
        assertEquals("addNotification", cb("ZLLocalNotification", "notificationType"));
        assertEquals("true", cb("ZLLocalNotification", "isSuccess"));
        // Sending an existing id without notificationType updates that notification.
        act("checkAndShowNotification", "notificationId", "5", "title", "Gift!", "content", "Claim now");
        assertEquals("updateNotification", cb("ZLLocalNotification", "notificationType"));
        assertEquals("true", cb("ZLLocalNotification", "isSuccess"));

        // A tap brings the game's activity back with the notification's params.
        PendingIntent tap = shadowOf(nm).getNotification(5).contentIntent;
        // The system would deliver the tap's intent to the running activity; the test hands it to
        // onNewIntent as the activity would.
        sdk.onNewIntent(shadowOf(tap).getSavedIntent());
        assertEquals("clickNotification", cb("ZLLocalNotification", "notificationType"));
        assertEquals("Gift!", cb("ZLLocalNotification", "title"));

        // A non-numeric id returns null rather than "".
        assertNull(act("deleteNotificationOrAlarmByNotificationId", "notificationId", "5a"));
        assertEquals("", act("deleteNotificationOrAlarmByNotificationId", "notificationId", "5"));
        assertEquals("deleteNotification", cb("ZLLocalNotification", "notificationType"));
        assertEquals("true", cb("ZLLocalNotification", "isSuccess"));
        act("checkAndShowNotification", "notificationType", "addNotification", "notificationId", "6", "triggerTime", inAMinute());
        // Id 5 was already deleted, so only the scheduled id 6 is reported as removed.
        assertEquals("", act("deleteAllNotificationOrAlarm"));
        assertEquals("[6]", cb("ZLLocalNotification", "notificationIds"));

        // Asked for POST_NOTIFICATIONS; the answer comes back through the lifecycle hook.
        act("openNotificationsPermission");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A denial reports isAllowed false, yet areNotificationsEnabled reads the notification
        // manager, which still allows them, so it reports true.
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals("false", cb("ZLLocalNotificationSet", "isAllowed"));
        act("areNotificationsEnabled");
        assertEquals("true", cb("ZLLocalNotificationSet", "isAllowed"));

        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        act("getIsAlarmAccurateReminderPermission");
        // Flag "0" means exact alarms cannot be scheduled, "1" that they can.
        assertEquals("0", cb("ZLNotificationAlarmPermission", "flag"));
        act("openAlarmSettingPage");
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, page.intent.getAction());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The settings page's result returns through onActivityResult with the request code it was
        // started with, and the flag is read again.
        sdk.onActivityResult(page.requestCode, Activity.RESULT_OK, null);
        assertEquals("1", cb("ZLNotificationAlarmPermission", "flag"));
        // Turned off in the system settings while the game was away.
        shadowOf(nm).setNotificationsEnabled(false);
        // onResume reads the setting again and reports the change.
        sdk.onResume();
        assertEquals("false", cb("ZLLocalNotificationSet", "isAllowed"));
    }

    @Test
    public void userProtocolReportsTheAnswer() {
        assertEquals("1.0.0", act("getUserProtocolVersion"));
        assertEquals("", act("showUserProtocol", "title", "Terms"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms", shadowOf(dialog).getTitle().toString());
        // Pressing the positive button reports isAgree "1".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", cb("onShowUserProtocol", "isAgree"));
    }

    @Test
    public void modulesOffInTheConfigAreNotStarted() throws Exception {
        // The mocked assets serve a config that turns ZLUserProtocol and TPNS off;
        // ThirdPlatformConfig is rebuilt from it before the new CommonSDK starts.
        AssetManager assets = mock(AssetManager.class);
        when(assets.open("fennolor/third_platform_support.json"))
                .thenReturn(new ByteArrayInputStream("{\"ZLUserProtocol\": false, \"TPNS\": false}".getBytes()));
        ReflectionHelpers.setStaticField(ThirdPlatformConfig.class, "instance", null);
        ThirdPlatformConfig.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // Callbacks from the first init are dropped, so the final isEmpty check covers only this
        // start.
        got.clear();
        start();
        // User protocol actions still return "" but show no dialog.
        assertEquals("", act("getUserProtocolVersion"));
        assertEquals("", act("showUserProtocol"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION, act("tpnsConfig", "operateName", "getToken"));
        // ReYun and AppsFlyer, not named in this config, also answer COMMON_SDK_NO_ACTION.
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION, act("reYunGetDeviceId"));
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION, act("getAppsFlyerId"));
        assertTrue(got.isEmpty());
    }

    @Test
    public void biEventGoesToTheNativeLibrary() {
        // Params other than eventName are sent as a JSON object, logged under the "daizong" tag.
        assertEquals("", act("zlBiEventUpload", "eventName", "stage_clear", "stage", "3"));
        assertTrue(log("daizong"), log("daizong").contains("dzLogEvent(\"stage_clear\", \"{\"stage\":\"3\"}\")"));
    }

    @Test
    public void firebaseEventsAreTypedAndTokenIsReported() {
        assertEquals("", act("sendFirebaseEvent", "eventName", "purchase", "price", "9.99", "level", "3", "quantity", "2.5", "item", "gem"));
        // Values are typed: price and level are kept as numbers, while the non-integer quantity
        // "2.5" is logged as 0.
        assertTrue(log("FirebaseAnalytics"), log("FirebaseAnalytics").contains("logEvent purchase {item=gem, level=3, price=9.99, quantity=0}"));
        assertEquals("", act("refreshFirebaseToken"));
        idle();
        // The reported token matches the one stored in Firebase messaging's preferences.
        assertEquals(activity.getSharedPreferences("com.google.firebase.messaging", 0).getString("token", null), cb("onRefreshFirebaseToken", "token"));
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        // -1 means denied; the permission was never granted in this environment.
        assertEquals("-1", act("checkSelfPermission", "permission", "android.permission.CAMERA"));
        assertEquals("false", act("shouldShowRequestPermissionRationale", "permission", "android.permission.CAMERA"));
        // The permissions parameter is a JSON array in a string.
        assertEquals("", act("requestPermissions", "permissions", "[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        // The results are echoed back in order, with the same permissions, as JSON arrays.
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        assertEquals("[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]", cb("onRequestPermissions", "permissions"));
        assertEquals("[0,-1]", cb("onRequestPermissions", "grantResults"));
        // The platform version and target SDK that this Robolectric run reports.
        assertEquals("35", act("getAndroidApiVersion"));
        assertEquals("34", act("getTargetSdkVersion"));
    }

    @Test
    public void appsFlyerActionsAndDeepLink() throws Exception {
        // AppsFlyer reads the launch's link at its first start in the process; a later one is handed over.
        AppsFlyerLib.getInstance().performOnDeepLinking(activity.getIntent(), activity);
        waitFor(() -> got.containsKey("onAppsFlyerDeepLink"));
        String data = cb("onAppsFlyerDeepLink", "deepLinkData");
        assertTrue(data, data.contains("\"deep_link_value\":\"gift\"") && data.contains("\"af_sub1\":\"s1\""));

        assertEquals("", act("setAppsFlyerUserId", "appsFlyerUserId", "player-42"));
        assertEquals("player-42", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        String uid = act("getAppsFlyerId");
        // The id has the form digits, dash, digits, and stays the same across calls.
        assertTrue(uid, uid.matches("\\d+-\\d+"));
        assertEquals(uid, act("getAppsFlyerId"));

        // A malformed eventValue such as "[1," is reported through the callback with state -1 and
        // errorCode -1.
        assertEquals("", act("sendAppsFlyerEvent", "eventName", "af_level", "eventValue", "[1,"));
        assertEquals("-1", cb("onSendAppsFlyerEvent", "state"));
        assertEquals("-1", cb("onSendAppsFlyerEvent", "errorCode"));
        assertEquals("", act("generateAppsFlyerInviteLink", "channel", "mail"));
        // Invite link generation reports flag "3".
        assertEquals("3", cb("onGenerateAppsFlyerInviteLink", "flag"));
    }

    @Test
    public void openUrlReportsTheBrowserStatus() {
        // Without a url nothing opens and flag "1" is reported.
        assertEquals("", act("openUrl"));
        assertEquals("1", cb("onOpenUrl", "flag"));
        act("openUrl", "url", "http://127.0.0.1:9/notice");
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The browser activity is built from the intent that openUrl started; its setup reports
        // flag "0" and its destroy reports "2".
        ActivityController<ZLBrowserActivity> browser = Robolectric.buildActivity(ZLBrowserActivity.class, page).setup();
        assertEquals("0", cb("onOpenUrl", "flag"));
        browser.destroy();
        assertEquals("2", cb("onOpenUrl", "flag"));
    }

    @Test
    public void unknownNameIsNotHandled() {
        // A name no module handles falls through to COMMON_SDK_NO_ACTION.
        assertEquals(CommonSDK.COMMON_SDK_NO_ACTION, act("noSuchAction"));
    }
}
