package pribevan.marssdk.rest;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import pribevan.marssdk.network.SdkNetwork;

/**
 * A request to the service's REST path ("rest" under the service URL). Send(params) posts
 * buildRequestBody() (made with wrapRequest) and then, on the main thread: handleResponse with
 * response set when the reply answers replyCmd; onFailure when no reply came; onServiceError on
 * an HTTP 5xx; onErrorCode(error, HTTP code) for any other reply.
 */
public abstract class RestRequest
{
    public static final String PATH = "rest";

    protected final int handle;
    protected int cmd = 0;
    protected int replyCmd = 0;
    protected String cmdName;
    protected String[] params = new String[0];
    protected JSONObject response = null;

    public RestRequest(int handle)
    {
        this.handle = handle;
        cmdName = getClass().getSimpleName();
    }

    public abstract String buildRequestBody();

    public abstract void handleResponse();

    public abstract void onFailure(String failMsg);

    public abstract void onErrorCode(String errCode, int errReason);

    public void onServiceError()
    {
        UjLog.LogWarn("OnServiceError, cmd = " + cmdName);
        onFailure("service error");
    }

    protected String wrapRequest(JSONObject body)
    {
        return SdkNetwork.Form(body);
    }

    public void Send(String... params)
    {
        this.params = params == null ? new String[0] : params;
        UjLog.LogDebug(cmdName + " #" + handle + " cmd " + cmd);
        SdkNetwork.Instance().Post(LoginMgr.Instance().GetServiceURL() + PATH, buildRequestBody(), new SdkNetwork.Result() {
            @Override
            public void OnResult(int httpCode, String body, Exception error) {
                OnReply(httpCode, body, error);
            }
        });
    }

    private void OnReply(int httpCode, String body, Exception error)
    {
        if (error != null) {
            onFailure(error.toString());
            return;
        }
        if (httpCode >= 500) {
            onServiceError();
            return;
        }
        String errCode;
        try {
            JSONObject json = new JSONObject(body);
            if (httpCode == HttpURLConnection.HTTP_OK && json.optInt("cmd") == replyCmd) {
                response = json;
                handleResponse();
                return;
            }
            errCode = json.optString("error", "cmd " + json.optInt("cmd"));
        } catch (JSONException e) {
            errCode = "unreadable reply";
        }
        onErrorCode(errCode, httpCode);
    }
}
