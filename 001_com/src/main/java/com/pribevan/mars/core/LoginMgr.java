package com.pribevan.mars.core;

import java.util.UUID;

import pribevan.marssdk.if_.do_;

/**
 * The player's standing with the service, kept in the preference store: the device id (made once
 * per install), the service URL, the login session and the player id. The login flows set the
 * session and player id through SaveLoginInfo, and register their reply handlers with
 * NetworkManager.
 */
public class LoginMgr
{
    private static final String KEY_DEVICE_ID = "MarsDeviceID";
    private static final String KEY_SERVICE_URL = "MarsServiceURL";
    private static final String KEY_SESSION = "MarsLoginSession";
    private static final String KEY_PLAYER_ID = "MarsPlayerID";

    private static final LoginMgr _instance = new LoginMgr();

    public static LoginMgr Instance()
    {
        return _instance;
    }

    public synchronized String GetDeviceID()
    {
        String deviceId = do_.generic().cast(KEY_DEVICE_ID, "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            do_.generic().null__2(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * The service URL given to AndroidPlugin, ending in "/".
     */
    public String GetServiceURL()
    {
        return do_.generic().cast(KEY_SERVICE_URL, "");
    }

    public void SetServiceURL(String url)
    {
        do_.generic().null__2(KEY_SERVICE_URL, url);
    }

    /**
     * "" while no player is logged in.
     */
    public String GetLoginSession()
    {
        return do_.generic().cast(KEY_SESSION, "");
    }

    public String GetPlayerID()
    {
        return do_.generic().cast(KEY_PLAYER_ID, "");
    }

    /**
     * Keeps a login's player id and session; "" for both logs out.
     */
    public void SaveLoginInfo(String playerId, String session)
    {
        do_.generic().null__2(KEY_PLAYER_ID, playerId);
        do_.generic().null__2(KEY_SESSION, session);
    }
}
