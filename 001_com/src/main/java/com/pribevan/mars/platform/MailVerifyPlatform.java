package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkManager;

import java.util.function.Consumer;

import static com.pribevan.mars.net.NetworkDefine.AgentID.MarsAgent;
import static com.pribevan.mars.net.marsagent.MarsNetworkAgent.*;

/**
 * Binding a mail address to the player (the mail verify panel): its status (protocol 112), a
 * verify code sent to the address (113) and the bind with that code (114). The outcomes reach the
 * game's Callback on the main thread.
 */
public class MailVerifyPlatform
{
    public interface MessageProcess
    {
        void doEventVerifyCodeReady();
        void doEventVerifyCodeTimeout();
        void doEventMailAddressRepeat();
        void doEventBindFailed(int error);
        void doEventHasBinded();
        void doEventBindSucceeded();
        void doEventBindFailLock();
    }

    public static MessageProcess Callback = null;

    private static final MailVerifyPlatform _instance = new MailVerifyPlatform();

    public static MailVerifyPlatform Instance()
    {
        return _instance;
    }

    private volatile boolean bind = false;
    private volatile String mail = "";

    /** As the last status reply or bind said. */
    public boolean IsBind()
    {
        return bind;
    }

    /** The bound address, "" while none is. */
    public String GetMail()
    {
        return mail;
    }

    /** Forgets the bind until the next status (no player is logged in). */
    public void Clear()
    {
        bind = false;
        mail = "";
    }

    /** Asks for the bind status; shown runs once it is kept. */
    public void RequestStatus(final Runnable shown)
    {
        NetworkManager.Instance().Send(MarsAgent, PROTOCOL_REQUEST_MOJOY_MAIL_VERIFY_STATUS, new String[0], reply -> {
            if (reply.IsSuccess()) {
                bind = reply.data.optBoolean("bind");
                mail = reply.data.optString("mail");
                shown.run();
            } else if (!LoginMgr.Instance().CheckNeedRelogin(reply)) {
                UjLog.LogWarn("Mail verify status failed: " + reply.status + " " + reply.error);
            }
        });
    }

    /** Sends a verify code to the address → doEventVerifyCodeReady. */
    public void SendVerifyCode(String address)
    {
        NetworkManager.Instance().Send(MarsAgent, PROTOCOL_REQUEST_SEND_MOJOY_MAIL_BIND, new String[]{address}, reply -> {
            if (reply.IsSuccess())
                Event(c -> c.doEventVerifyCodeReady());
            else
                Failed(reply);
        });
    }

    /** Binds the address the code was sent to → doEventBindSucceeded; bound runs after it. */
    public void Bind(String code, final Runnable bound)
    {
        NetworkManager.Instance().Send(MarsAgent, PROTOCOL_REQUEST_DO_MOJOY_MAIL_BIND, new String[]{code}, reply -> {
            if (reply.IsSuccess()) {
                bind = true;
                mail = reply.data.optString("mail");
                bound.run();
                Event(c -> c.doEventBindSucceeded());
            } else {
                Failed(reply);
            }
        });
    }

    private static void Failed(NetworkManager.Reply reply)
    {
        if (LoginMgr.Instance().CheckNeedRelogin(reply))
            return;
        if (reply.status == STATUS_ALREADY_BIND_OTHER)
            Event(c -> c.doEventMailAddressRepeat());
        else if (reply.status == STATUS_ALREADY_BIND)
            Event(c -> c.doEventHasBinded());
        else
            Event(c -> c.doEventBindFailed(reply.status));
    }

    private static void Event(Consumer<MessageProcess> event)
    {
        if (Callback == null)
            UjLog.LogWarn("[Interface not implement exception] Please implement an instance for MailVerifyPlatform Callback");
        else
            event.accept(Callback);
    }
}
