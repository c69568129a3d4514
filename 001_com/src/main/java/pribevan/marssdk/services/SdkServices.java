package pribevan.marssdk.services;

import com.pribevan.mars.net.NetworkManager;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import pribevan.marssdk.config.SdkConfig;

/**
 * Joins the service's replies to their owners in the SDK core (the settings reply to SdkConfig).
 * Owners outside the core register themselves with NetworkManager when they are made.
 */
public class SdkServices
{
    public static void Initialize()
    {
        NetworkManager.Instance().SetReplyHandler(MarsNetworkAgent.PROTOCOL_REQUEST_SETTINGS, new NetworkManager.ReplyHandler() {
            @Override
            public void OnReply(NetworkManager.Reply reply) {
                SdkConfig.OnSettingsReply(reply);
            }
        });
    }
}
