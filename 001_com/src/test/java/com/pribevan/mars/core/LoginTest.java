/*
 * Robolectric tests of login, the user center, account deletion and Facebook flows, run against a
 * local PublisherService whose maps (guests, binds, sessions, players, protocols) the tests both
 * shape and inspect. Before each test a plug-in is built on a fresh activity. One dynamic proxy is
 * set as the callback of both MarsPlatform and FacebookPlatform, so every callback lands in the
 * got list as "method param,param". Tests drive the SDK through panels and LoginMgr, and Await
 * pulls matching callbacks out of got by polling with CoreTest.WaitFor. Facebook screens are
 * driven by building the started activity, clicking its positive or negative button and feeding
 * its result back to the caller.
 */
package com.pribevan.mars.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.bridge.BridgeController;
import com.pribevan.mars.facebook.FacebookLoginActivity;
import com.pribevan.mars.facebook.FacebookSharePhotoActivity;
import com.pribevan.mars.facebook.FacebookSharerActivity;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.ui.LoginAccountPanel;
import com.pribevan.mars.ui.MarsPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import pribevan.marssdk.facebook.FacebookSession;
import stub.service.PublisherService;

/** Login, user center and Facebook flows against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    private PublisherService service;
    private Activity activity;
    /** "method param,param" of each MarsPlatform / FacebookPlatform callback. */
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        service = new PublisherService(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AndroidPlugin(activity, service.Url());
        // One proxy implements both MessageProcess interfaces. Its handler takes the last argument
        // as a String[] and records the method name plus those params joined by commas, e.g.
        // "doMsgProcessDelegateError 3,blocked for now".
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MarsPlatform.MessageProcess.class, FacebookPlatform.MessageProcess.class},
                (proxy, method, args) -> got.add(method.getName() + " " + String.join(",", (String[]) args[args.length - 1])));
        // Both static Callback fields get the same recorder, so Mars and Facebook callbacks go
        // into one list in arrival order.
        MarsPlatform.Callback = (MarsPlatform.MessageProcess) recorder;
        FacebookPlatform.Callback = (FacebookPlatform.MessageProcess) recorder;
    }

    @After
    public void tearDown()
    {
        service.Stop();
    }

    /** Waits for the callback starting with call, and returns and removes it. */
    private String Await(String call) throws InterruptedException
    {
        // Matching is by prefix, and only the first match is removed. A later Await for the same
        // prefix therefore needs a new callback, while other callbacks stay in got for later
        // waits.
        CoreTest.WaitFor(() -> got.stream().anyMatch(c -> c.startsWith(call)));
        String found = got.stream().filter(c -> c.startsWith(call)).findFirst().get();
        got.remove(found);
        return found;
    }

    private String Login() throws InterruptedException
    {
        // One-click login. The player ID is read only after the success callback, once LoginMgr
        // holds it.
        LoginMgr.Instance().LoginByOneClickV2();
        Await("doMsgProcessDelegateSuccess");
        return LoginMgr.Instance().GetPlayerID();
    }

    private static MarsPanel Panel()
    {
        // Panels are shown from queued tasks, so the main looper is idled first. The cast fails if
        // the latest dialog is not a MarsPanel.
        shadowOf(Looper.getMainLooper()).idle();
        return (MarsPanel) ShadowDialog.getLatestDialog();
    }

    /** The stand-in Facebook screen that caller started: continue (ok) or cancel; its result back to caller. */
    private static void Facebook(Activity caller, boolean ok, boolean withClientToken)
    {
        // Takes the intent that caller started for a result. The screen gets a copy, so removing
        // the client token does not alter the request that receiveResult is given below.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        Intent asked = new Intent(request);
        if (!withClientToken)
            asked.removeExtra(FacebookActivity.EXTRA_CLIENT_TOKEN);
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class, asked).setup().get();
        // If the screen finished during setup, no button is clicked and whatever result it set is
        // passed back.
        if (!screen.isFinishing())
            screen.findViewById(ok ? android.R.id.button1 : android.R.id.button2).performClick();
        // The original request intent is passed so the caller's shadow can match it to the pending
        // startActivityForResult and deliver the result to that activity.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The FacebookLoginActivity that the plug-in's activity started, through the stand-in screen. */
    private void FacebookLogin(boolean ok)
    {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The plug-in's activity must have started the Facebook login screen; only then is that
        // screen driven.
        assertEquals(FacebookLoginActivity.class.getName(), started.getComponent().getClassName());
        Facebook(Robolectric.buildActivity(FacebookLoginActivity.class, started).setup().get(), ok, true);
        // 200 ms of looper time lets delayed tasks posted after the result run before the test
        // awaits callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void guestLoginFromThePanel() throws Exception
    {
        MarsPlatform.OpenLoginAccountPanel();
        MarsPanel panel = Panel();
        panel.View("mars_login_guest").performClick();

        String success = Await("doMsgProcessDelegateSuccess");
        // The success callback must carry params, so it must be longer than its bare prefix plus
        // the space.
        assertTrue(success, success.length() > "doMsgProcessDelegateSuccess ".length());
        // The player ID is the service's guests entry for this device ID, so the guest login used
        // the device identity.
        assertEquals(service.guests.get(LoginMgr.Instance().GetDeviceID()), LoginMgr.Instance().GetPlayerID());
        Await("doMsgProcessLoginViewClose");
        // After a successful login the panel closes and reports it through the LoginViewClose
        // callback.
        assertFalse(panel.isShowing());
    }

    @Test
    public void loginPanelOpensOnceWhileShowing() throws Exception
    {
        MarsPlatform.OpenLoginAccountPanel();
        MarsPlatform.OpenLoginAccountPanel();
        // Opening the panel twice while the first one is showing must not stack a second panel.
        // Only one LoginAccountPanel appears among all shown dialogs, and it is closed after
        // login.
        Panel().View("mars_login_guest").performClick();
        Await("doMsgProcessDelegateSuccess");
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> panels = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginAccountPanel).collect(Collectors.toList());
        assertEquals(1, panels.size());
        assertFalse(panels.get(0).isShowing());
    }

    @Test
    public void serviceErrorKeepsThePanelAndClosingItIsReported() throws Exception
    {
        // Protocol 3 is overridden to fail. The error callback carries the protocol number and the
        // message, and the panel stays open for another try.
        service.protocols.put(3, call -> PublisherService.Fail(3, "blocked for now"));
        MarsPlatform.OpenLoginAccountPanel();
        MarsPanel panel = Panel();
        panel.View("mars_login_guest").performClick();

        assertEquals("doMsgProcessDelegateError 3,blocked for now", Await("doMsgProcessDelegateError"));
        assertTrue(panel.isShowing());
        panel.View("mars_login_close").performClick();
        Await("doMsgProcessLoginViewClose");
        // No login succeeded, so the player ID is the empty string rather than null.
        assertEquals("", LoginMgr.Instance().GetPlayerID());
    }

    @Test
    public void facebookLoginFromThePanelAndItsCancel() throws Exception
    {
        MarsPlatform.OpenLoginAccountPanel();
        Panel().View("mars_login_facebook").performClick();
        FacebookLogin(true);

        Await("doMsgProcessDelegateSuccess");
        // Success params start with "Login" and then the Facebook user ID, so split(",")[1] yields
        // the ID. The service keys binds by "platform:userId".
        String userId = Await("doMsgProcessFacebookSuccess Login,").split(",")[1];
        assertEquals(LoginMgr.Instance().GetPlayerID(), service.binds.get(FacebookPlatform.PLATFORM_FACEBOOK + ":" + userId));

        MarsPlatform.OpenLoginAccountPanel();
        MarsPanel panel = Panel();
        panel.View("mars_login_facebook").performClick();
        // The second run cancels. The cancel callback carries only "Login", and a toast tells the
        // user.
        FacebookLogin(false);
        Await("doMsgProcessFacebookCancel Login");
        assertEquals("Sign-in cancelled.", ShadowToast.getTextOfLatestToast());

        // A profile that never loads no longer keeps the sign-in waiting: it goes on without one.
        panel.View("mars_login_facebook").performClick();
        Facebook(Robolectric.buildActivity(FacebookLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get(), true, true);
        // The current profile is cleared right after the screen returns. The 10 s of looper time
        // then runs any delayed tasks: Facebook reports success, but the SDK login ends in a
        // delegate error.
        Profile.setCurrentProfile(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Await("doMsgProcessFacebookSuccess Login,");
        Await("doMsgProcessDelegateError");
    }

    @Test
    public void storedLoginAndRelogin() throws Exception
    {
        // Nothing is stored before the first login, so HasInfoForLogin starts false and turns true
        // after it.
        assertFalse(LoginMgr.Instance().HasInfoForLogin());
        String playerId = Login();
        String session = LoginMgr.Instance().GetLoginSession();
        assertTrue(LoginMgr.Instance().HasInfoForLogin());

        assertEquals(playerId, Login());
        // The second one-click login maps to the same player, and the service has now counted two
        // protocol 3 requests.
        assertEquals(2, (int) service.received.get(3));
        LoginMgr.Instance().LoginByHashAccountId();
        Await("doMsgProcessDelegateSuccess");
        assertEquals(playerId, LoginMgr.Instance().GetPlayerID());
        // Logging in by hash account ID keeps the player but gets a new session from the service,
        // so the stored session changes.
        assertFalse(session.equals(LoginMgr.Instance().GetLoginSession()));
    }

    @Test
    public void userCenterBindsUnbindsAndSwitches() throws Exception
    {
        String playerId = Login();
        MarsPlatform.OpenUserCenterPanel();
        MarsPanel panel = Panel();
        // The user center shows the logged-in player ID in its mars_uc_player_id view.
        assertEquals(playerId, panel.<TextView>View("mars_uc_player_id").getText().toString());

        panel.View("mars_uc_bind_facebook").performClick();
        FacebookLogin(true);
        // Bind success params are the player ID followed by 16.
        assertEquals("doMsgProcessDelegateBindSuccess " + playerId + ",16", Await("doMsgProcessDelegateBindSuccess"));
        assertTrue(service.binds.containsValue(playerId));

        panel.View("mars_uc_unbind_facebook").performClick();
        assertEquals("doMsgProcessDelegateUnBindSuccess " + playerId + ",16", Await("doMsgProcessDelegateUnBindSuccess"));
        // Unbinding removes the only bind, which leaves the service's binds map empty.
        assertTrue(service.binds.isEmpty());

        panel.View("mars_uc_switch_account").performClick();
        Await("doMsgProcessClearUserInfo");
        // Switching account clears the stored login info, reports ClearUserInfo and closes the
        // panel.
        assertFalse(LoginMgr.Instance().HasInfoForLogin());
        assertFalse(panel.isShowing());
    }

    @Test
    public void deletedAccountIsRestoredWithinItsPeriod() throws Exception
    {
        String playerId = Login();
        MarsPlatform.OpenUserCenterPanel();
        Panel().View("mars_uc_delete_account").performClick();
        // Delete from the user center succeeds with the player ID as its only param.
        assertEquals("doMsgProcessRequestDeleteAccountSuccess " + playerId, Await("doMsgProcessRequestDeleteAccountSuccess"));

        LoginMgr.Instance().LoginByOneClickV2();
        // Logging in during the hesitation period does not complete the login. It reports the
        // period with the player ID as the first param, followed by more.
        assertTrue(Await("doMsgProcessAccountHesitationDeletionPeriod").startsWith("doMsgProcessAccountHesitationDeletionPeriod " + playerId + ","));
        // The restore dialog is shown from a queued task, so the looper is idled before its
        // positive button is clicked.
        BridgeController.DeleteAccountInstance().ShowRestoreAccountDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await("doMsgProcessRequestRestoreAccountSuccess");
        // The restore then completes the pending login: the same player, now with a non-empty
        // session.
        Await("doMsgProcessDelegateSuccess");
        assertEquals(playerId, LoginMgr.Instance().GetPlayerID());
        assertFalse(LoginMgr.Instance().GetLoginSession().isEmpty());
    }

    @Test
    public void deletedAccountPastItsPeriodCannotBeRestored() throws Exception
    {
        // A hesitation period of 0 ms has already ended by the next login, so that login reports
        // the account as deleted.
        service.hesitationMillis = 0;
        String playerId = Login();
        LoginMgr.Instance().RequestDeleteAccount();
        Await("doMsgProcessRequestDeleteAccountSuccess");

        LoginMgr.Instance().LoginByOneClickV2();
        assertEquals("doMsgProcessAccountDeleted " + playerId, Await("doMsgProcessAccountDeleted"));
        LoginMgr.Instance().RequestRestoreAccount();
        // A restore after the period is refused, with params starting 42002.
        assertTrue(Await("doMsgProcessRequestRestoreAccountFailure").startsWith("doMsgProcessRequestRestoreAccountFailure 42002,"));
    }

    @Test
    public void sessionRequestsThatCannotGoOnAskForRelogin() throws Exception
    {
        String playerId = Login();
        MarsPlatform.OpenUserCenterPanel();
        MarsPanel panel = Panel();

        // Clearing the service's sessions leaves the locally stored session unknown to it, so the
        // unbind request asks for relogin with param 19.
        service.sessions.clear();
        panel.View("mars_uc_unbind_facebook").performClick();
        assertEquals("doMsgProcessNeedRelogin 19", Await("doMsgProcessNeedRelogin"));

        // Logging in again makes the session valid. Locking the player then makes the same request
        // ask for relogin with param 29.
        Login();
        service.players.get(playerId).locked = true;
        panel.View("mars_uc_unbind_facebook").performClick();
        assertEquals("doMsgProcessNeedRelogin 29", Await("doMsgProcessNeedRelogin"));

        // Saving an empty session locally leaves requests without one. Delete then asks for
        // relogin with param 17, and deletedAt staying 0 shows the account was not marked deleted.
        LoginMgr.Instance().SaveLoginInfo(playerId, "");
        panel.View("mars_uc_delete_account").performClick();
        assertEquals("doMsgProcessNeedRelogin 17", Await("doMsgProcessNeedRelogin"));
        assertEquals(0L, service.players.get(playerId).deletedAt);
    }

    @Test
    public void linkShareSucceedsCancelsOrFails() throws Exception
    {
        // Runs the link share twice, each on its own activity: once continuing, once cancelling.
        // Both callbacks are awaited afterwards, since got keeps them.
        for (boolean ok : new boolean[]{true, false}) {
            Facebook(Robolectric.buildActivity(FacebookSharerActivity.class,
                    new Intent(activity, FacebookSharerActivity.class).putExtra("appLinkUrl", "https://example.com/game")).setup().get(), ok, true);
        }
        // A successful share carries something after "Sharer,", so the callback must be longer
        // than that prefix.
        assertTrue(Await("doMsgProcessFacebookSuccess Sharer,").length() > "doMsgProcessFacebookSuccess Sharer,".length());
        Await("doMsgProcessFacebookCancel Sharer");

        // No Facebook screen is driven for the ftp URL; the error callback with the content URL
        // message comes from setup alone.
        Robolectric.buildActivity(FacebookSharerActivity.class,
                new Intent(activity, FacebookSharerActivity.class).putExtra("appLinkUrl", "ftp://example.com/game")).setup();
        Await("doMsgProcessFacebookError Sharer,Content Url must be");
    }

    @Test
    public void photoShareSucceedsOrFailsUnauthorized() throws Exception
    {
        // A 4x4 bitmap compressed to PNG gives real image bytes to share.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // With the client token the share succeeds, and with it removed the same share ends in an
        // error. Each run consumes sharePhotoBytes and leaves it null.
        for (boolean withClientToken : new boolean[]{true, false}) {
            FacebookSession.sharePhotoBytes = png.toByteArray();
            Facebook(Robolectric.buildActivity(FacebookSharePhotoActivity.class).setup().get(), true, withClientToken);
            assertNull(FacebookSession.sharePhotoBytes);
        }
        Await("doMsgProcessFacebookSuccess SharePhoto,");
        Await("doMsgProcessFacebookError SharePhoto,");

        // No image: an error, and the screen closes.
        FacebookSession.sharePhotoBytes = null;
        // With no bytes, the activity is already finishing after setup and reports an error.
        assertTrue(Robolectric.buildActivity(FacebookSharePhotoActivity.class).setup().get().isFinishing());
        Await("doMsgProcessFacebookError SharePhoto,Image byte is null");
    }
}
