package pribevan.marssdk.request;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import pribevan.marssdk.config.SdkConfig;
import pribevan.marssdk.network.SdkNetwork;

/**
 * Request base of the network agent: the text shown while it runs (SetWaitingText) and the body it
 * posts. handle is the request kind the agent gives (1002 for the Mars agent); param is the extra
 * int of the requests that take one.
 */
public class ProtocolRequest
{
    public static final String JDKEY_DEVICE_ID = "deviceid";
    public static final String JDKEY_PARAM = "param";
    private static final AtomicInteger counter = new AtomicInteger();

    protected final int handle;
    protected final Integer param;
    private String waitingText = null;

    public ProtocolRequest(int handle)
    {
        this(handle, null);
    }

    public ProtocolRequest(int handle, Integer param)
    {
        this.handle = handle;
        this.param = param;
    }

    /**
     * Sets the text of the wait dialog shown while the request runs.
     */
    public void SetWaitingText(String text)
    {
        waitingText = text;
    }

    /** null when the request runs without a wait dialog. */
    public String GetWaitingText()
    {
        return waitingText;
    }

    /**
     * The post body: the protocol id, its args and who asks (device, session, player, app, SDK).
     */
    public String Build(int protocolId, String[] args)
    {
        JSONObject body = new JSONObject();
        try {
            body.put(MarsNetworkAgent.JDKEY_CMD, protocolId);
            JSONArray data = new JSONArray();
            for (String arg : args == null ? new String[0] : args)
                data.put(arg);
            body.put(MarsNetworkAgent.JDKEY_DATA, data);
            if (param != null)
                body.put(JDKEY_PARAM, param.intValue());
            body.put(JDKEY_DEVICE_ID, LoginMgr.Instance().GetDeviceID());
            body.put(MarsNetworkAgent.JDKEY_SESSION, LoginMgr.Instance().GetLoginSession());
            body.put(MarsNetworkAgent.JDKEY_PLAYER_ID, LoginMgr.Instance().GetPlayerID());
            body.put(MarsNetworkAgent.JDKEY_OS, MarsNetworkAgent.OS_ANDROID);
            body.put(MarsNetworkAgent.JDKEY_MARS_VERSION, MarsDefine.MARS_VERSION);
            body.put(MarsNetworkAgent.JDKEY_PLUGIN_TYPE, MarsMain.Instance().GetPluginType());
            body.put(MarsNetworkAgent.JDKEY_BUNDLE_NAME, MarsDefine.BUNDLE_NAME);
            body.put(MarsNetworkAgent.JDKEY_BUNDLE_VERSION, MarsDefine.BUNDLE_VERSION);
            body.put(MarsNetworkAgent.JDKEY_SETTING_VERSION, SdkConfig.GetSettingVersion());
            body.put(MarsNetworkAgent.JDKEY_DEBUG_REQ_COUNTER, counter.incrementAndGet());
        } catch (JSONException e) {
            UjLog.LogErr(getClass().getName() + " #" + handle, e);
        }
        return SdkNetwork.Form(body);
    }
}
