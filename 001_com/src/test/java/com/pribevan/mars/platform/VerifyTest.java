/*
 * Robolectric tests that drive the mail and phone bind panels end to end against a local
 * PublisherService. setUp starts the service, builds an activity, creates AndroidPlugin with the
 * service's URL, and replaces the three static Callback fields with recording proxies before
 * logging in, so the login callback is already caught. Each test opens a panel through
 * MarsPlatform, finds it with Panel, fills views with Type, clicks, and blocks on Await until the
 * expected callback text appears. The tests also read and seed the service's maps (mails, phones,
 * lastCodes, received) directly to check what the server side stored.
 */
package com.pribevan.mars.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.core.CoreTest;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.ui.MailVerifyPanel;
import com.pribevan.mars.ui.MarsPanel;
import com.pribevan.mars.ui.TelephoneVerifyPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.service.PublisherService;

/** Mail and phone binds through their panels, for a logged-in guest, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest
{
    /**
     * A new service for each test, so codes and binds from one test never reach another; tearDown
     * stops it.
     */
    private PublisherService service;
    /**
     * Read after the first login; it is the key under which the service stores this player's mail
     * and phone.
     */
    private String playerId;
    /** "prefix method arg" of each callback. */
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        // The URL handed to AndroidPlugin is read back from the service rather than fixed, so the
        // test does not depend on a set address.
        service = new PublisherService(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Constructed only for its effect; the instance is not kept.
        new AndroidPlugin(activity, service.Url());
        // MarsPlatform gets an empty prefix, so its entries begin with the bare method name, as in
        // "doMsgProcessDelegateSuccess".
        MarsPlatform.Callback = Record(MarsPlatform.MessageProcess.class, "");
        MailVerifyPlatform.Callback = Record(MailVerifyPlatform.MessageProcess.class, "mail ");
        TelephoneVerifyPlatform.Callback = Record(TelephoneVerifyPlatform.MessageProcess.class, "phone ");
        LoginMgr.Instance().LoginByOneClickV2();
        // Await consumes this entry, so a later wait for the same name needs a new login success.
        Await("doMsgProcessDelegateSuccess");
        playerId = LoginMgr.Instance().GetPlayerID();
    }

    @After
    public void tearDown()
    {
        service.Stop();
    }

    /**
     * Every call on any method of api appends one string: prefix, method name and only the first
     * argument, with a String[] joined by commas. For example, prefix "mail " and
     * doEventBindFailed(s) record "mail doEventBindFailed s"; a call without arguments records
     * just the prefix and name.
     */
    private <T> T Record(Class<T> api, String prefix)
    {
        return api.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{api}, (proxy, method, args) ->
                got.add(prefix + method.getName() + (args == null ? "" : " " + (args[0] instanceof String[] ? String.join(",", (String[]) args[0]) : args[0])))));
    }

    /** Waits for a callback starting with call, and removes it. */
    private void Await(String call) throws InterruptedException
    {
        // Streams over a CopyOnWriteArrayList read a snapshot, so callbacks added by other threads
        // meanwhile cannot break the match.
        CoreTest.WaitFor(() -> got.stream().anyMatch(c -> c.startsWith(call)));
        // Only the first matching entry is removed, so two identical callbacks need two Awaits;
        // the prefix match lets a caller also pin the first argument.
        got.remove(got.stream().filter(c -> c.startsWith(call)).findFirst().get());
    }

    /** The panel of that kind, once its status is shown. */
    private static <T extends MarsPanel> T Panel(Class<T> kind, String status) throws InterruptedException
    {
        CoreTest.WaitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(kind::isInstance));
        // If several dialogs of this kind were shown, reduce keeps the last one.
        T panel = kind.cast(ShadowDialog.getShownDialogs().stream().filter(kind::isInstance).reduce((a, b) -> b).get());
        // Waiting for status text to appear ensures the panel has loaded its bind state before the
        // test reads or clicks it.
        CoreTest.WaitFor(() -> panel.<TextView>View(status).length() > 0);
        return panel;
    }

    private static void Type(MarsPanel panel, String id, String text)
    {
        // Sets the text directly, without key events.
        panel.<TextView>View(id).setText(text);
    }

    @Test
    public void loginBringsThePlayersOwnBinds() throws Exception
    {
        // A fresh guest starts with no mail bound in the service.
        CoreTest.WaitFor(() -> !MailVerifyPlatform.Instance().IsBind());
        assertFalse(MailVerifyPlatform.Instance().IsBind());
        // Seeding the service and logging in again shows that binds are read at login, not kept
        // from before.
        service.mails.put(playerId, "kept@example.com");
        LoginMgr.Instance().LoginByOneClickV2();
        Await("doMsgProcessDelegateSuccess");
        CoreTest.WaitFor(() -> MailVerifyPlatform.Instance().IsBind());
        assertEquals("kept@example.com", MailVerifyPlatform.Instance().GetMail());
        // Only mail was seeded, so the phone stays unbound.
        assertFalse(TelephoneVerifyPlatform.Instance().IsBind());
    }

    @Test
    public void mailBindsWithTheRightCodeOnly() throws Exception
    {
        MarsPlatform.OpenMailVertifyPanel();
        MailVerifyPanel panel = Panel(MailVerifyPanel.class, "mars_mail_status");
        assertEquals("Not bound", panel.<TextView>View("mars_mail_status").getText().toString());
        assertFalse(MailVerifyPlatform.Instance().IsBind());

        Type(panel, "mars_mail_address", "player@example.com");
        panel.View("mars_mail_send").performClick();
        Await("mail doEventVerifyCodeReady");
        // The service keeps the last code it issued per address, so the test can type the real
        // one.
        String code = service.lastCodes.get("player@example.com");
        // A wrong code that always differs from the real one: "111111" if the issued code is
        // "000000", otherwise "000000".
        Type(panel, "mars_mail_code", code.equals("000000") ? "111111" : "000000");
        panel.View("mars_mail_bind").performClick();
        // The failure's first argument is the service's STATUS_CHECK_PASSWORD_FAIL status.
        Await("mail doEventBindFailed " + PublisherService.STATUS_CHECK_PASSWORD_FAIL);
        assertFalse(MailVerifyPlatform.Instance().IsBind());

        Type(panel, "mars_mail_code", code);
        panel.View("mars_mail_bind").performClick();
        Await("mail doEventBindSucceeded");
        assertTrue(MailVerifyPlatform.Instance().IsBind());
        assertEquals("player@example.com", service.mails.get(playerId));
        assertEquals("Bound: player@example.com", panel.<TextView>View("mars_mail_status").getText().toString());

        // Sending again once bound yields doEventHasBinded instead of a new code.
        panel.View("mars_mail_send").performClick();
        Await("mail doEventHasBinded");
    }

    @Test
    public void emptyOrTakenMailAddressIsRefused() throws Exception
    {
        service.mails.put("another player", "taken@example.com");
        MarsPlatform.OpenMailVertifyPanel();
        MailVerifyPanel panel = Panel(MailVerifyPanel.class, "mars_mail_status");

        // A whitespace-only address is refused in the panel with a toast, so no request reaches
        // the service under that key.
        Type(panel, "mars_mail_address", "  ");
        panel.View("mars_mail_send").performClick();
        CoreTest.WaitFor(() -> "Enter an e-mail address.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(service.received.get(113));

        Type(panel, "mars_mail_address", "taken@example.com");
        panel.View("mars_mail_send").performClick();
        // An address already held by another player is refused, and no code is issued for it.
        Await("mail doEventMailAddressRepeat");
        assertNull(service.lastCodes.get("taken@example.com"));
    }

    @Test
    public void phoneBindsWithTheRightCodeOnly() throws Exception
    {
        MarsPlatform.OpenTelephoneVertifyPanel();
        TelephoneVerifyPanel panel = Panel(TelephoneVerifyPanel.class, "mars_phone_status");
        assertFalse(TelephoneVerifyPlatform.Instance().IsBind());
        Spinner areas = panel.View("mars_phone_area");
        // The area list fills after the panel shows, so the test waits for entries before
        // searching for "TW +886".
        CoreTest.WaitFor(() -> areas.getCount() > 0);
        int tw = 0;
        while (!"TW +886".equals(areas.getItemAtPosition(tw)))
            tw++;
        areas.setSelection(tw);

        Type(panel, "mars_phone_number", "912345678");
        panel.View("mars_phone_send").performClick();
        Await("phone doEventVerifyCodeReady");
        // The code is keyed by the full number: the area's "+886" followed by the typed
        // "912345678".
        String code = service.lastCodes.get("+886912345678");
        Type(panel, "mars_phone_code", code.equals("000000") ? "111111" : "000000");
        panel.View("mars_phone_bind").performClick();
        // For the phone, a wrong code reports doEventVerifyFailed, not a bind failure.
        Await("phone doEventVerifyFailed");
        assertFalse(TelephoneVerifyPlatform.Instance().IsBind());

        Type(panel, "mars_phone_code", code);
        panel.View("mars_phone_bind").performClick();
        Await("phone doEventBindSucceeded");
        assertTrue(TelephoneVerifyPlatform.Instance().IsBind());
        assertEquals("+886912345678", service.phones.get(playerId));
    }
}
