package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkManager;

import org.json.JSONArray;

import java.util.function.Consumer;

import static com.pribevan.mars.net.NetworkDefine.AgentID.MarsAgent;
import static com.pribevan.mars.net.marsagent.MarsNetworkAgent.*;

/**
 * Binding a phone number to the player (the phone verify panel): the area codes (protocol 83),
 * its status (25), a verify code texted to area code + number (26) and the bind with that code
 * (27). The outcomes reach the game's Callback on the main thread.
 */
public class TelephoneVerifyPlatform
{
    public interface MessageProcess
    {
        void doEventTelephoneNumberReachBindLimit();
        void doEventVerifyFailed();
        void doEventVerifyFailReachLimited();
        void doEventAccountHasTelephoneVerified();
        void doEventVerifyCodeSendFailed(int error);
        void doEventBindFailed(int error);
        void doEventBindSucceeded();
        void doEventVerifyCodeExist();
        void doEventRequestPassSucceeded();
        void doEventRequestPassFailed(int error);
        void doEventVerifyCodeCanceled();
        void doEventVerifyCodeReady();
        void doEventBindFailLock();
        void doEventVerifyCodeTimeout();
        void doEventHasBinded();
    }

    public static MessageProcess Callback = null;

    private static final TelephoneVerifyPlatform _instance = new TelephoneVerifyPlatform();

    public static TelephoneVerifyPlatform Instance()
    {
        return _instance;
    }

    private volatile boolean bind = false;
    private volatile String phone = "";

    /** As the last status reply or bind said. */
    public boolean IsBind()
    {
        return bind;
    }

    /** The bound "+area code number", "" while none is. */
    public String GetPhone()
    {
        return phone;
    }

    /** Asks for the area codes; shown gets them ({region, code} each). */
    public void RequestAreaCodes(final Consumer<JSONArray> shown)
    {
        NetworkManager.Instance().Send(MarsAgent, PROTOCOL_REQUEST_TELEPHONE_VERIFY_AREA_CODE, new String[0], reply -> {
            JSONArray codes = reply.data.optJSONArray("areacodes");
            if (reply.IsSuccess())
                shown.accept(codes == null ? new JSONArray() : codes);
            else if (!LoginMgr.Instance().CheckNeedRelogin(reply))
                UjLog.LogWarn("Area codes failed: " + reply.status + " " + reply.error);
        });
    }

    /** Forgets the bind until the next status (no player is logged in). */
    public void Clear()
    {
        bind = false;
        phone = "";
    }

    /** Asks for the bind status; shown runs once it is kept. */
    public void RequestStatus(final Runnable shown)
    {
        NetworkManager.Instance().Send(MarsAgent, PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS, new String[0], reply -> {
            if (reply.IsSuccess()) {
                bind = reply.data.optBoolean("bind");
                phone = reply.data.optString("phone");
                shown.run();
            } else if (!LoginMgr.Instance().CheckNeedRelogin(reply)) {
                UjLog.LogWarn("Phone verify status failed: " + reply.status + " " + reply.error);
            }
        });
    }

    /** Texts a verify code to the number → doEventVerifyCodeReady. */
    public void SendVerifyCode(String areaCode, String number)
    {
        NetworkManager.Instance().Send(MarsAgent, PROTOCOL_REQUEST_START_TELEPHONE_BIND, new String[]{areaCode, number}, reply -> {
            if (reply.IsSuccess())
                Event(c -> c.doEventVerifyCodeReady());
            else if (!Failed(reply))
                Event(c -> c.doEventVerifyCodeSendFailed(reply.status));
        });
    }

    /** Binds the number the code was texted to → doEventBindSucceeded; bound runs after it. */
    public void Bind(String code, final Runnable bound)
    {
        NetworkManager.Instance().Send(MarsAgent, PROTOCOL_REQUEST_DO_TELEPHONE_BIND, new String[]{code}, reply -> {
            if (reply.IsSuccess()) {
                bind = true;
                phone = reply.data.optString("phone");
                bound.run();
                Event(c -> c.doEventBindSucceeded());
            } else if (!Failed(reply)) {
                Event(c -> c.doEventBindFailed(reply.status));
            }
        });
    }

    /** The failures that send and bind share (relogin, wrong code, bound); false for the others. */
    private static boolean Failed(NetworkManager.Reply reply)
    {
        if (LoginMgr.Instance().CheckNeedRelogin(reply))
            return true;
        if (reply.status == STATUS_CHECK_PASSWORD_FAIL)
            Event(c -> c.doEventVerifyFailed());
        else if (reply.status == STATUS_ALREADY_BIND)
            Event(c -> c.doEventHasBinded());
        else if (reply.status == STATUS_ALREADY_BIND_OTHER)
            Event(c -> c.doEventTelephoneNumberReachBindLimit());
        else
            return false;
        return true;
    }

    private static void Event(Consumer<MessageProcess> event)
    {
        if (Callback == null)
            UjLog.LogWarn("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform Callback");
        else
            event.accept(Callback);
    }
}
