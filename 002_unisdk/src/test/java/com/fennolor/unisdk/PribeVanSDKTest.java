/*
 * Drives PribeVanSDK end to end through SDKBase under Robolectric, against a PublisherService
 * started anew on port 18080 for each test and stopped after it. Every callback the SDK sends to
 * the game lands in the map got under its action name; await polls for a name and removes the
 * entry, so steps that expect the same callback twice never read a stale one. Tests press buttons
 * on the SDK's panels, found among Robolectric's shown dialogs, then check both the callbacks and
 * what the service recorded (guests, players, devices, received counts, lastCodes). setUp sets the
 * listener before init, so the onInit that the first test awaits has somewhere to go.
 */
package com.fennolor.unisdk;

import static com.pribevan.mars.core.CoreTest.WaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestHooks;
import com.android.billingclient.api.Purchase;
import com.facebook.FacebookActivity;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.facebook.FacebookLoginActivity;
import com.pribevan.mars.ui.LoginAccountPanel;
import com.pribevan.mars.ui.MailVerifyPanel;
import com.pribevan.mars.ui.MarsPanel;
import com.pribevan.mars.ui.TelephoneVerifyPanel;
import com.pribevan.mars.ui.UserCenterPanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import pribevan.marssdk.config.SdkConfig;
import stub.service.PublisherService;

/**
 * The game's side: the activity goes to the host stand-in, which creates PribeVanSDK; every result
 * reaches the game's listener. The service stand-in listens on 18080, as Pribevan_sdkServiceUrl says.
 * CommonSDKTest's Config keeps both in one sandbox: the native daizong library loads into one class
 * loader only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fennolor.unisdk.CommonSDK")
public class PribeVanSDKTest {

    private PublisherService service;
    private Activity activity;
    private SDKBase sdk;
    /**
     * Synchronized because callbacks can be put while WaitFor polls from the test thread; a second
     * callback of one name that arrives before the first is removed overwrites it.
     */
    private final Map<String, HashMap<String, String>> got = Collections.synchronizedMap(new HashMap<>());
    /**
     * got::put fits the callback's (action, params) shape, so every result is stored under its
     * action name with no further handling.
     */
    private final SDKInterface.CustomActionCallBack listener = got::put;

    @Before
    public void setUp() throws Exception {
        // tearDown stops this service, so the next test's setUp can listen on the same port again.
        service = new PublisherService(18080);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is loaded by class name through SDKBase, the way a host picks its channel SDK,
        // rather than constructed directly.
        sdk = SDKBase.load(activity, PribeVanSDK.class.getName());
        sdk.setListener(listener);
        sdk.init();
    }

    @After
    public void tearDown() {
        service.Stop();
    }

    /** Waits for the callback, and returns and removes it. */
    private HashMap<String, String> await(String action) throws InterruptedException {
        // Removing the entry matters: guestLogin and the relogin loop await onLogin several times
        // in one test, and a leftover entry would satisfy WaitFor at once.
        WaitFor(() -> got.containsKey(action));
        return got.remove(action);
    }

    /**
     * kv is read in pairs, key then value: act("webPay", "serverId", "1") sends {serverId=1}. An
     * odd count makes kv[i + 1] throw ArrayIndexOutOfBoundsException. The string customAction
     * returns is passed back, so queries like getProductPrice can be asserted directly.
     */
    private String act(String name, String... kv) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return sdk.customAction(name, params, listener);
    }

    /** The showing panel of that kind. */
    private static <T extends MarsPanel> T panel(Class<T> kind) throws InterruptedException {
        // Waits until some showing dialog is of that kind; a panel that was dismissed but is still
        // in the shown list does not count.
        WaitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> kind.isInstance(d) && d.isShowing()));
        // reduce((a, b) -> b) keeps the last match in shown order, so when several panels of one
        // kind have been opened, the most recent one is returned.
        return kind.cast(ShadowDialog.getShownDialogs().stream().filter(d -> kind.isInstance(d) && d.isShowing()).reduce((a, b) -> b).get());
    }

    /**
     * Logs in by clicking the guest button on the login panel and consumes both its onLogin and
     * the onEndSDKView that closes the panel, leaving got clear for the caller.
     */
    private HashMap<String, String> guestLogin() throws InterruptedException {
        sdk.login();
        panel(LoginAccountPanel.class).View("mars_login_guest").performClick();
        HashMap<String, String> login = await("onLogin");
        await("onEndSDKView");
        return login;
    }

    private static void type(MarsPanel panel, String id, String text) {
        // View is generic, so the explicit TextView type argument is what lets setText compile
        // here.
        panel.<TextView>View(id).setText(text);
    }

    @Test
    public void initStartsCommonSdkThePluginAndThePgsSync() throws Exception {
        // Besides onInit, init also reports whether local notifications are allowed and registers
        // this device with the service.
        assertEquals("0", await("onInit").get("flag"));
        assertEquals("true", await("ZLLocalNotificationSet").get("isAllowed"));
        WaitFor(() -> service.pgsPlayers.containsKey(LoginMgr.Instance().GetDeviceID()));
        assertTrue(service.devices.contains(LoginMgr.Instance().GetDeviceID()));
        // The service URL carries a trailing slash; the web page test relies on the same host and
        // port.
        assertEquals("http://127.0.0.1:18080/", LoginMgr.Instance().GetServiceURL());
    }

    @Test
    public void loginFromThePanelAutoLoginAndLogout() throws Exception {
        // Map.put hands back the previous handler, kept in oneClick and put back below, so only
        // the first guest click meets the failing handler for protocol 3.
        PublisherService.Handler oneClick = service.protocols.put(3, call -> PublisherService.Fail(3, "blocked for now"));
        act("autoLogin");
        LoginAccountPanel panel = panel(LoginAccountPanel.class);
        panel.View("mars_login_guest").performClick();
        // The failed call arrives as flag 1 with the service's code and message under code and
        // state.
        assertEquals(Map.of("flag", "1", "code", "3", "state", "blocked for now"), await("onLogin"));
        panel.View("mars_login_close").performClick();
        await("onEndSDKView");

        service.protocols.put(3, oneClick);
        HashMap<String, String> login = guestLogin();
        assertEquals("0", login.get("flag"));
        // A guest userId is the id the service stored for this device with "$pribevan" appended;
        // the token is hex followed by "$10001".
        assertEquals(service.guests.get(LoginMgr.Instance().GetDeviceID()) + "$pribevan", login.get("userId"));
        assertTrue(login.get("token"), login.get("token").matches("[0-9a-f]+\\$10001"));

        // The second autoLogin must log in from saved data: the latest dialog stays the same
        // object, so no panel was shown.
        Dialog last = ShadowDialog.getLatestDialog();
        act("autoLogin");
        assertEquals(login.get("userId"), await("onLogin").get("userId"));
        assertSame(last, ShadowDialog.getLatestDialog());
        // The service counts protocol-3 requests; three are expected across the blocked click, the
        // guest login and the silent autoLogin.
        assertEquals(3, (int) service.received.get(3));

        sdk.logout();
        assertEquals(Map.of("flag", "0", "msg", ""), await("onLogout"));
    }

    @Test
    public void payInfoPricesAndPurchases() throws Exception {
        // getPayInfo maps productName and productDesc onto orderTitle and orderDesc.
        assertEquals("{\"orderTitle\":\"Gem\",\"orderDesc\":\"60 gems\"}", sdk.getPayInfo("{\"productName\":\"Gem\",\"productDesc\":\"60 gems\"}"));
        // Without productDesc the result is a fixed text instead, compared exactly, including its
        // space after the comma.
        assertEquals("{\"orderTitle\":\"crash\", \"orderDesc\":\"0\"}", sdk.getPayInfo("{\"productName\":\"Gem\"}"));
        guestLogin();
        act("initGooglePay", "serverId", "1", "roleId", "r-1", "roleName", "Hero");
        assertEquals("0", await("onInitGooglePay").get("flag"));
        // Price, formatted price and currency come from the billing client's product details after
        // initGooglePay has set the role.
        assertEquals("0.99", act("getProductPrice", "productId", "htk_gem_60"));
        assertEquals("$0.99", act("getProductFormatPrice", "productId", "htk_gem_60"));
        assertEquals("USD", act("getProductCurrency", "productId", "htk_gem_60"));

        sdk.pay(new OrderParams("{\"designId\":\"1001\"}"));
        // With nothing queued, the billing client ends the flow with USER_CANCELED, which the SDK
        // reports as flag 2.
        assertEquals(Map.of("flag", "2"), await("onPay"));
        // Queues a PURCHASED outcome for the next billing flow only; takeNextPurchaseState uses it
        // up, so the PENDING case below needs its own queued outcome.
        BillingTestHooks.payNextPurchase(activity, Purchase.PurchaseState.PURCHASED);
        sdk.pay(new OrderParams("{\"designId\":\"1002\"}"));
        assertEquals(Map.of("flag", "0"), await("onPay"));
        sdk.pay(new OrderParams("{\"designId\":\"9999\"}"));
        // An item the service rejects gives flag 3 with the service's status code as errorCode.
        assertEquals(Map.of("flag", "3", "errorCode", String.valueOf(PublisherService.STATUS_INVALID_ITEM)), await("onPay"));
        BillingTestHooks.payNextPurchase(activity, Purchase.PurchaseState.PENDING);
        sdk.pay(new OrderParams("{\"designId\":\"1003\"}"));
        // A pending purchase gives flag 5 and echoes the designId, so the game can match it later.
        assertEquals(Map.of("flag", "5", "designId", "1003"), await("onPay"));
    }

    @Test
    public void userCenterAndReloginDialogs() throws Exception {
        String userId = guestLogin().get("userId");
        String playerId = LoginMgr.Instance().GetPlayerID();
        act("showUserCenter");
        UserCenterPanel center = panel(UserCenterPanel.class);
        center.View("mars_uc_bind_facebook").performClick();
        // The Facebook stand-in screen, continued; its result back to the login activity.
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The login activity starts the Facebook screen for result; the test builds that screen
        // from the same intent, clicks its button and returns its result by hand.
        Intent request = shadowOf(facebook).getNextStartedActivityForResult().intent;
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class, request).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        shadowOf(facebook).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // idleFor lets the main looper run the work posted after the result, which the onBind
        // callback depends on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Bind reports type 1 and unbind type 2, each with the logged-in userId and the same
        // platform value.
        assertEquals(Map.of("type", "1", "userId", userId, "platform", "16"), await("onBind"));
        center.View("mars_uc_unbind_facebook").performClick();
        assertEquals(Map.of("type", "2", "userId", userId, "platform", "16"), await("onBind"));

        // 1 and 19 log in again at once; 17 and 29 go back to the login panel.
        String[][] relogin = {{"1", "網路錯誤, 將進行重登!"}, {"19", "通訊認證錯誤, 將進行重登!"}, {"17", "登入驗證失敗, 返回登入頁進行重登!"}, {"29", "帳號已鎖定, 返回登入頁!"}};
        for (String[] r : relogin) {
            MarsMain.Instance().SendMessage("0", "doMsgProcessNeedRelogin", new String[]{r[0]});
            // idle runs the posted work that builds the alert, so getLatestAlertDialog returns
            // this code's dialog and not the previous one.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(r[1], shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (r[0].equals("1") || r[0].equals("19")) {
                assertEquals(userId, await("onLogin").get("userId"));
            } else {
                // The login panel opened here has to be closed, and its onEndSDKView consumed,
                // before the next code is sent.
                panel(LoginAccountPanel.class).View("mars_login_close").performClick();
                await("onEndSDKView");
            }
        }

        act("showUserCenter");
        panel(UserCenterPanel.class).View("mars_uc_delete_account").performClick();
        // Waits for the alert whose text equals the MarsRestoreAccountMessage resource, since
        // other alerts can appear first.
        WaitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && UjTools.GetStringResource("MarsRestoreAccountMessage").equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming it clears deletedAt on the service's player and then logs in again as the
        // same user.
        WaitFor(() -> service.players.get(playerId).deletedAt == 0);
        HashMap<String, String> restored = await("onLogin");
        assertEquals(List.of("0", userId), List.of(restored.get("flag"), restored.get("userId")));
        // After the restore, pay init with a new server and role still succeeds.
        act("initGooglePay", "serverId", "2", "roleId", "mage-7", "roleName", "Bo");
        assertEquals("0", await("onInitGooglePay").get("flag"));

        act("showUserCenter");
        panel(UserCenterPanel.class).View("mars_uc_switch_account").performClick();
        assertEquals(Map.of(), await("onChangeAccount"));
        // Switching account sends an empty onChangeAccount and clears the saved login data, so a
        // later autoLogin would need the panel again.
        assertFalse(LoginMgr.Instance().HasInfoForLogin());
    }

    @Test
    public void mailAndPhoneBinds() throws Exception {
        guestLogin();
        act("showMailVerifyView");
        MailVerifyPanel mail = panel(MailVerifyPanel.class);
        type(mail, "mars_mail_address", "player@example.com");
        mail.View("mars_mail_send").performClick();
        // The service keeps the last code sent to each address; the test reads it instead of
        // receiving mail.
        WaitFor(() -> service.lastCodes.containsKey("player@example.com"));
        type(mail, "mars_mail_code", service.lastCodes.get("player@example.com"));
        mail.View("mars_mail_bind").performClick();
        assertEquals(Map.of("type", "4"), await("onBind"));
        assertEquals("true", act("isBindMail"));

        act("showPhoneVerifyView");
        TelephoneVerifyPanel phone = panel(TelephoneVerifyPanel.class);
        // The area list fills in after the panel shows, and send is only pressed once it has
        // entries.
        WaitFor(() -> phone.<Spinner>View("mars_phone_area").getCount() > 0);
        type(phone, "mars_phone_number", "912345678");
        phone.View("mars_phone_send").performClick();
        // The code is stored under a key that ends with the number, so it is matched by suffix.
        WaitFor(() -> service.lastCodes.keySet().stream().anyMatch(k -> k.endsWith("912345678")));
        type(phone, "mars_phone_code", service.lastCodes.entrySet().stream().filter(e -> e.getKey().endsWith("912345678")).findFirst().get().getValue());
        phone.View("mars_phone_bind").performClick();
        assertEquals(Map.of("type", "3"), await("onBind"));
        assertEquals("true", act("isBindPhone"));

        act("showUserCenter");
        panel(UserCenterPanel.class).View("mars_uc_switch_account").performClick();
        await("onChangeAccount");
        // Both bind states are read for the current account; after the switch they read false.
        assertEquals("false", act("isBindMail"));
        assertEquals("false", act("isBindPhone"));
    }

    @Test
    public void webPagesLanguageAndOtherNames() throws Exception {
        // The web base URL arrives after init, so the page actions wait for it.
        WaitFor(() -> !SdkConfig.GetWebURL().isEmpty());
        String[][] pages = {{"webPay", "3"}, {"contactService", "5"}};
        for (String[] page : pages) {
            // Page actions return "" and open the browser; the page kind goes in the type query
            // parameter, 3 for webPay and 5 for contactService, along with the role.
            assertEquals("", act(page[0], "serverId", "1", "roleId", "r-1", "roleName", "Hero"));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            Uri uri = view.getData();
            assertTrue(uri.toString(), uri.toString().startsWith("http://127.0.0.1:18080/web?"));
            assertEquals(List.of(page[1], "1", "r-1", "Hero"), List.of(uri.getQueryParameter("type"),
                    uri.getQueryParameter("serverId"), uri.getQueryParameter("roleId"), uri.getQueryParameter("roleName")));
        }

        act("setSDKLanguage", "language", "2");
        assertEquals("读取中…", UjTools.GetStringResource("NowLoading"));
        // "en" is not a number: the SDK logs a NumberFormatException under its class name as tag
        // and keeps the language set by "2".
        act("setSDKLanguage", "language", "en");
        assertEquals("读取中…", UjTools.GetStringResource("NowLoading"));
        assertTrue(ShadowLog.getLogsForTag(PribeVanSDK.class.getName()).stream().anyMatch(l -> l.throwable instanceof NumberFormatException));
        act("setSDKLanguage", "language", "1");
        assertEquals("Loading…", UjTools.GetStringResource("NowLoading"));

        assertEquals("1.0.0", act("getUserProtocolVersion"));
        // Unknown actions return "" rather than throwing.
        assertEquals("", act("noSuchAction"));
    }

    @Test
    public void lifecycleReachesCommonSdkAfterTheHost() throws Exception {
        act("checkAndShowNotification", "notificationType", "addNotification", "notificationId", "5", "title", "Gift", "content", "Claim");
        // Reads the intent saved in notification 5's content PendingIntent, which is what a tap
        // would deliver.
        Intent tap = shadowOf(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(5).contentIntent).getSavedIntent();
        List<String> steps = new ArrayList<>();
        // Clears any earlier notification callback, so the host check below sees only this tap.
        got.remove("ZLLocalNotification");
        sdk.onNewIntent(tap, () -> steps.add("host " + got.containsKey("ZLLocalNotification")));
        assertSame(tap, activity.getIntent());
        // The host's code runs before CommonSDK handles the intent: at that moment no
        // ZLLocalNotification callback exists, though one exists afterwards.
        assertEquals(List.of("host false"), steps);
        assertEquals("clickNotification", got.get("ZLLocalNotification").get("notificationType"));

        PermissionManager.Instance().RequestPermission("android.permission.CAMERA", new PermissionManager.PermissionRequestCallbacks() {
            public void OnConfirm(String[] permissionTypes) { steps.add("confirm " + permissionTypes[0]); }
            public void OnDenied(String[] permissionTypes) { steps.add("denied"); }
            public void OnCancel(String[] permissionTypes) { steps.add("cancel"); }
        });
        act("requestPermissions", "permissions", "[\"android.permission.RECORD_AUDIO\"]");
        for (int grant : new int[]{0, -1}) {
            // The SDK's request, then CommonSDK's.
            String[] permissions = {grant == 0 ? "android.permission.CAMERA" : "android.permission.RECORD_AUDIO"};
            // CAMERA went through PermissionManager with its fixed code; RECORD_AUDIO went through
            // the activity, so its code is read from the last request Robolectric recorded.
            int code = grant == 0 ? PermissionManager.REQUEST_CODE : shadowOf(activity).getLastRequestedPermission().requestCode;
            sdk.onRequestPermissionsResult(code, permissions, new int[]{grant}, () -> steps.add("host " + got.containsKey("onRequestPermissions")));
        }
        // The first "host false" comes from onNewIntent. Then, for CAMERA, the host runs before
        // PermissionManager confirms; for RECORD_AUDIO, the host runs before onRequestPermissions
        // is sent.
        assertEquals(List.of("host false", "host false", "confirm android.permission.CAMERA", "host false"), steps);
        assertEquals("[-1]", got.get("onRequestPermissions").get("grantResults"));
    }
}
