package com.pribevan.mars.net;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetworkAgent;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the network agents and the owners of the replies. Send runs a protocol through its agent;
 * each reply (or local failure) goes, on the main thread, to the handler registered for its
 * protocol id with SetReplyHandler.
 */
public class NetworkManager
{
    public interface ReplyHandler
    {
        void OnReply(Reply reply);
    }

    /**
     * A protocol's outcome: status is the service's (0 success) or a local one (41006 no reply,
     * 41007 unreadable reply, 41008 service error, 41009 not logged in); data is the reply's
     * "reply" or "data" object, empty when there is none; args are those sent.
     */
    public static class Reply
    {
        public final int protocol;
        public final int status;
        public final JSONObject data;
        public final String error;
        public final String[] args;

        public Reply(int protocol, int status, JSONObject data, String error, String[] args)
        {
            this.protocol = protocol;
            this.status = status;
            this.data = data == null ? new JSONObject() : data;
            this.error = error == null ? "" : error;
            this.args = args == null ? new String[0] : args;
        }

        public boolean IsSuccess()
        {
            return status == MarsNetworkAgent.STATUS_SUCCESS;
        }
    }

    private static final NetworkManager _instance = new NetworkManager();
    private final Map<NetworkDefine.AgentID, NetworkAgent> agents = new ConcurrentHashMap<>();
    private final Map<Integer, ReplyHandler> handlers = new ConcurrentHashMap<>();

    public static NetworkManager Instance()
    {
        return _instance;
    }

    public void SetAgent(NetworkDefine.AgentID agentId, String url)
    {
        NetworkAgent agent = new MarsNetworkAgent(agentId.name());
        agent.SetURL(url);
        agents.put(agentId, agent);
    }

    public void Send(NetworkDefine.AgentID agentId, int protocolId, String[] args)
    {
        NetworkAgent agent = agents.get(agentId);
        if (agent == null) {
            UjLog.LogErr("No network agent " + agentId);
            return;
        }
        agent.Send(protocolId, args);
    }

    /**
     * Send, with handler as the owner of the protocol's replies.
     */
    public void Send(NetworkDefine.AgentID agentId, int protocolId, String[] args, ReplyHandler handler)
    {
        SetReplyHandler(protocolId, handler);
        Send(agentId, protocolId, args);
    }

    /**
     * Makes handler the owner of the protocol's replies (replacing an earlier one).
     */
    public void SetReplyHandler(int protocolId, ReplyHandler handler)
    {
        handlers.put(protocolId, handler);
    }

    /**
     * Hands the reply to its owner; call on the main thread.
     */
    public void Deliver(Reply reply)
    {
        ReplyHandler handler = handlers.get(reply.protocol);
        if (handler == null) {
            UjLog.LogWarn("No owner for the reply of protocol " + reply.protocol + ", status " + reply.status);
            return;
        }
        handler.OnReply(reply);
    }
}
