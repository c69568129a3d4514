/*
 * Robolectric tests of the SDK core run against a local PublisherService. Each test builds an
 * AndroidPlugin on a fresh activity pointed at the service URL, then drives one area: the settings
 * fetch, message dispatch, protocol sends, REST requests or string resources. setUp creates the
 * service and activity before each test, and tearDown stops the service after it. Work finished on
 * other threads reaches the test through the main looper, so tests poll with WaitFor, which idles
 * that looper between checks. WaitFor is public and static so the other test classes reuse it.
 */
package com.pribevan.mars.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pribevan.marssdk.config.SdkConfig;
import pribevan.marssdk.rest.RestRequest;
import stub.service.PublisherService;

@RunWith(RobolectricTestRunner.class)
public class CoreTest
{
    /**
     * Created fresh before each test and stopped after it. Its Url() is the base address every
     * plug-in here talks to, and its maps (devices, received, restCmds) let tests shape replies
     * and inspect what arrived.
     */
    private PublisherService service;
    private Activity activity;

    @Before
    public void setUp() throws Exception
    {
        service = new PublisherService(0);
        // setup() drives the activity through create, start and resume, so it is resumed when it
        // is handed to AndroidPlugin.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown()
    {
        // Stopping the service here rather than inside each test releases it even when an
        // assertion fails partway through.
        service.Stop();
    }

    /** Runs the main looper until done, for at most 10 s. */
    public static void WaitFor(BooleanSupplier done) throws InterruptedException
    {
        // The deadline is checked before each idle. A condition that is already true returns at
        // once without running the looper, and one that is never met fails with "timed out" after
        // about 10 s instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs the tasks already queued on the main looper, and the 5 ms sleep then
            // gives worker threads time to post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void startKeepsTheSettingsReply() throws Exception
    {
        // The constructor alone starts the settings request. The wait only needs the static status
        // to leave NONE, which covers both success and failure; the assertion that follows tells
        // them apart.
        new AndroidPlugin(activity, service.Url());
        WaitFor(() -> MarsDefine.CLIENT_SETTING_STATUS != MarsDefine.CLIENT_SETTING_STATUS_NONE);

        assertEquals(MarsDefine.CLIENT_SETTING_STATUS_SUCCESS, MarsDefine.CLIENT_SETTING_STATUS);
        // The web URL kept in SdkConfig is the service base with "web" appended, so a base ending
        // in "/" gives ".../web".
        assertEquals(service.Url() + "web", SdkConfig.GetWebURL());
        // The service recorded the device ID that LoginMgr holds, so the settings request carried
        // it.
        assertTrue(service.devices.contains(LoginMgr.Instance().GetDeviceID()));
    }

    @Test
    public void messageReachesItsProcessorOnTheMainThread()
    {
        AndroidPlugin plugin = new AndroidPlugin(activity, service.Url());
        List<String> got = new ArrayList<>();
        // The processor records the function name, the params joined by commas and whether it ran
        // on the main looper. The single entry "1:3:true" therefore proves both the routing by ID
        // 17 and delivery on the main thread.
        plugin.AddPlatform(17, (func, params) -> got.add(func + ":" + String.join(",", params) + ":" + (Looper.myLooper() == Looper.getMainLooper())));

        MarsMain.Instance().SendMessage("17", "1", new String[]{"3"});
        // No processor is registered for ID 16, so this message must be logged under the MarsSDK
        // tag rather than reach the processor for 17.
        MarsMain.Instance().SendMessage("16", "1", new String[0]);
        // The list is read only after this idle has run whatever deliveries were queued on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1:3:true"), got);
        assertTrue(ShadowLog.getLogsForTag("MarsSDK").stream().anyMatch(log -> log.msg.contains("None process message")));
    }

    @Test
    public void protocolNeedingLoginIsRefusedWithoutSession() throws Exception
    {
        new AndroidPlugin(activity, service.Url());
        List<NetworkManager.Reply> replies = new ArrayList<>();
        NetworkManager.Instance().SetReplyHandler(112, replies::add);

        // No login is made first, so LoginMgr holds no session. The reply handler still gets a
        // reply, while the service's received entry for 112 stays null, showing the service never
        // got the request.
        NetworkManager.Instance().Send(NetworkDefine.AgentID.MarsAgent, 112, new String[0]);
        WaitFor(() -> !replies.isEmpty());

        assertEquals(41009, replies.get(0).status);
        assertNull(service.received.get(112));
    }

    @Test
    public void unreachableServiceEndsInTheFailurePath() throws Exception
    {
        int port;
        // Binding to port 0 lets the OS pick a free loopback port. Closing the socket at the end
        // of the try block leaves nothing listening there, so connections to it are refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        new AndroidPlugin(activity, "http://127.0.0.1:" + port + "/");
        List<NetworkManager.Reply> replies = new ArrayList<>();
        NetworkManager.Instance().SetReplyHandler(3, replies::add);

        // The progress dialog is checked right after Send, before WaitFor lets any reply through,
        // because it must already be showing while the request is in flight.
        NetworkManager.Instance().Send(NetworkDefine.AgentID.MarsAgent, 3, new String[]{"device"});
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(UjTools.GetStringResource("GetingUserData"), shadowOf(dialog).getMessage().toString());
        // Both the reply and the settings status are awaited, because the settings fetch started
        // by the constructor also fails against the same dead port.
        WaitFor(() -> !replies.isEmpty() && MarsDefine.CLIENT_SETTING_STATUS != MarsDefine.CLIENT_SETTING_STATUS_NONE);

        assertEquals(41006, replies.get(0).status);
        assertEquals(MarsDefine.CLIENT_SETTING_STATUS_FAILED, MarsDefine.CLIENT_SETTING_STATUS);
        // The failed request must also dismiss the progress dialog it opened.
        assertFalse(dialog.isShowing());
    }

    /** Sends params[0] as "value"; records what the base calls. */
    static class ValueRequest extends RestRequest
    {
        /**
         * Shared with the test, which waits on its size. Each base callback appends one line, such
         * as "reply ABC", "failure" or "error <code> <reason>".
         */
        final List<String> results;

        ValueRequest(int cmd, List<String> results)
        {
            super(1);
            this.cmd = cmd;
            // replyCmd is cmd * 10 + 1, so cmd 900 gives 9001 and cmd 901 gives 9011.
            this.replyCmd = cmd * 10 + 1;
            this.results = results;
        }

        @Override
        public String buildRequestBody()
        {
            JSONObject body = new JSONObject();
            try {
                // The body carries the command, the current login session and params[0], the first
                // argument given to Send. It then goes through the base's wrapRequest.
                body.put("cmd", cmd).put("session", LoginMgr.Instance().GetLoginSession()).put("value", params[0]);
            } catch (JSONException e) {
                // put only throws for a null key or a non-finite number, and neither occurs here,
                // so the checked exception becomes an AssertionError rather than being declared.
                throw new AssertionError(e);
            }
            return wrapRequest(body);
        }

        @Override
        public void handleResponse() { results.add("reply " + response.optString("value")); }

        @Override
        public void onFailure(String failMsg) { results.add("failure"); }

        @Override
        public void onErrorCode(String errCode, int errReason) { results.add("error " + errCode + " " + errReason); }
    }

    @Test
    public void restRequestGetsItsReplyOrAnErrorCode() throws Exception
    {
        new AndroidPlugin(activity, service.Url());
        // Only command 900 gets a handler. It answers status "0" with the value upper-cased, so
        // "abc" becomes "ABC". Command 901 has no handler and ends in the error line asserted
        // below.
        service.restCmds.put(900, call -> new JSONObject().put("status", "0").put("value", call.body.getString("value").toUpperCase()));
        List<String> results = new ArrayList<>();

        new ValueRequest(900, results).Send("abc");
        new ValueRequest(901, results).Send("abc");
        // The two requests may finish in either order, so the results are checked with contains
        // and the list is printed in any failure message.
        WaitFor(() -> results.size() == 2);

        assertTrue(results.toString(), results.contains("reply ABC"));
        assertTrue(results.toString(), results.contains("error unknown cmd 901 400"));
    }

    @Test
    public void stringsFollowTheSdkLanguage()
    {
        new AndroidPlugin(activity, service.Url());

        UjTools.SetSDKLanguage(UjTools.LANGUAGE_ZH_TW);
        assertEquals("讀取中…", UjTools.GetStringResource("NowLoading"));
        UjTools.SetSDKLanguage(UjTools.LANGUAGE_EN);
        // The value 9 is set after EN and the string is still the English one, so the test expects
        // that value to leave English in effect.
        UjTools.SetSDKLanguage(9);
        assertEquals("Loading…", UjTools.GetStringResource("NowLoading"));
    }
}
