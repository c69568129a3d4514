package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetworkManager;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

/**
 * Syncs the device's Play Games data with the service (protocol 110, allowed before login); the
 * result reaches MarsPlatform's doMsgProcessSyncPGSDataResult as [status]. Play Games itself is
 * not on this device, so no Play Games player id goes along.
 */
public class PlayGameServicePlatform
{
    public static void SyncPGSData()
    {
        NetworkManager.Instance().SetReplyHandler(MarsNetworkAgent.PROTOCOL_SYNC_PGS_DATA, reply ->
                MarsMain.Instance().SendMessage("0", "doMsgProcessSyncPGSDataResult", new String[]{String.valueOf(reply.status)}));
        NetworkManager.Instance().Send(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_SYNC_PGS_DATA,
                new String[]{LoginMgr.Instance().GetDeviceID(), ""});
    }
}
