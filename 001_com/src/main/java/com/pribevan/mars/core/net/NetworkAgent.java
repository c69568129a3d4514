package com.pribevan.mars.core.net;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.net.NetworkManager;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pribevan.marssdk.network.SdkNetwork;
import pribevan.marssdk.request.ProtocolRequest;
import pribevan.marssdk.startup.SdkInitializer;

/**
 * Network agent base. The subclass builds each protocol's request (CreateRequest) and lists in
 * protocolsWithoutLogin the protocols allowed before login. Send posts the request to the agent's
 * URL with the request's wait text showing and hands the reply to NetworkManager.
 */
public abstract class NetworkAgent
{
    protected final String agentName;
    /** Protocols allowed while there is no login session. */
    protected final List<Integer> protocolsWithoutLogin = new CopyOnWriteArrayList<>();
    private String url = "";

    public NetworkAgent(String agentName)
    {
        this.agentName = agentName;
    }

    /** The request of a protocol that takes an extra int, or null. */
    public abstract ProtocolRequest CreateRequest(int protocolId, int param);

    /** A new request for the protocol, or null for an id without one. */
    public abstract ProtocolRequest CreateRequest(int protocolId);

    public void SetURL(String url)
    {
        this.url = url;
    }

    public String GetURL()
    {
        return url;
    }

    /**
     * Without a session only protocolsWithoutLogin's protocols go out; the others get
     * STATUS_PLAYER_NOT_LOGIN.
     */
    public void Send(final int protocolId, final String[] args)
    {
        if (!protocolsWithoutLogin.contains(protocolId) && LoginMgr.Instance().GetLoginSession().isEmpty()) {
            UjLog.LogWarn("[" + agentName + "] protocol " + protocolId + " refused: no login");
            SdkInitializer.Instance().RunOnMain(new Runnable() {
                @Override
                public void run() {
                    NetworkManager.Instance().Deliver(new NetworkManager.Reply(protocolId, MarsNetworkAgent.STATUS_PLAYER_NOT_LOGIN, null, "player not login", args));
                }
            });
            return;
        }
        ProtocolRequest request = CreateRequest(protocolId);
        if (request == null) {
            UjLog.LogErr("[" + agentName + "] no request for protocol " + protocolId);
            return;
        }
        final String waitText = request.GetWaitingText();
        if (waitText != null)
            WaitProgressManager.Instance().ShowProgressWithMessage(waitText);
        UjLog.LogDebug("[" + agentName + "] send protocol " + protocolId);
        SdkNetwork.Instance().Post(url, request.Build(protocolId, args), new SdkNetwork.Result() {
            @Override
            public void OnResult(int httpCode, String body, Exception error) {
                if (waitText != null)
                    WaitProgressManager.Instance().Dismiss(0);
                NetworkManager.Instance().Deliver(Read(protocolId, args, httpCode, body, error));
            }
        });
    }

    private static NetworkManager.Reply Read(int protocolId, String[] args, int httpCode, String body, Exception error)
    {
        if (error != null)
            return new NetworkManager.Reply(protocolId, MarsNetworkAgent.STATUS_GET_NETWORK_ERROR, null, error.toString(), args);
        if (httpCode != 200)
            return new NetworkManager.Reply(protocolId, MarsNetworkAgent.STATUS_GET_SERVICE_ERROR, null, "HTTP " + httpCode, args);
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject(MarsNetworkAgent.JDKEY_REPLY);
            if (data == null)
                data = json.optJSONObject(MarsNetworkAgent.JDKEY_DATA);
            return new NetworkManager.Reply(protocolId, json.getInt(MarsNetworkAgent.JDKEY_STATUS), data, json.optString(MarsNetworkAgent.JDKEY_ERROR), args);
        } catch (JSONException e) {
            return new NetworkManager.Reply(protocolId, MarsNetworkAgent.STATUS_GET_NET_RESPONSE_ERROR, null, e.getMessage(), args);
        }
    }
}
