package pribevan.marssdk.config;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkManager;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import org.json.JSONException;
import org.json.JSONObject;

import pribevan.marssdk.prefs.SdkPrefs;

/**
 * The service's settings from the settings reply (protocol 0), kept in the preference store so
 * the last ones are known from the start: web URL ("web_url"), setting version and the rest.
 */
public class SdkConfig
{
    public static final String KEY_WEB_URL = "web_url";
    private static final String KEY_SETTINGS = "MarsSettings";
    private static JSONObject settings = new JSONObject();

    /**
     * Loads the settings kept from the last settings reply.
     */
    public static synchronized void Load()
    {
        try {
            settings = new JSONObject(SdkPrefs.Instance().GetString(KEY_SETTINGS, "{}"));
        } catch (JSONException e) {
            UjLog.LogErr("SdkConfig", e);
            settings = new JSONObject();
        }
    }

    /**
     * Handler of the settings reply: keeps the settings and sets MarsDefine.CLIENT_SETTING_STATUS.
     */
    public static void OnSettingsReply(NetworkManager.Reply reply)
    {
        if (reply.status != MarsNetworkAgent.STATUS_SUCCESS) {
            UjLog.LogErr("Settings request failed: " + reply.status + " " + reply.error);
            MarsDefine.CLIENT_SETTING_STATUS = MarsDefine.CLIENT_SETTING_STATUS_FAILED;
            return;
        }
        synchronized (SdkConfig.class) {
            settings = reply.data;
        }
        SdkPrefs.Instance().SetString(KEY_SETTINGS, reply.data.toString());
        MarsDefine.CLIENT_SETTING_STATUS = MarsDefine.CLIENT_SETTING_STATUS_SUCCESS;
    }

    public static synchronized String Get(String key)
    {
        return settings.optString(key, "");
    }

    public static String GetWebURL()
    {
        return Get(KEY_WEB_URL);
    }

    public static synchronized int GetSettingVersion()
    {
        return settings.optInt(MarsNetworkAgent.JDKEY_SETTING_VERSION, 0);
    }
}
