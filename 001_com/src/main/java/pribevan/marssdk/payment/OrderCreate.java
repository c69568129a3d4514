/*
 * Creates a server-side order before a purchase and hands the outcome to
 * PlatformMgr.OnCreateUjOrder. buildRequestBody packs eight positional params into a cmd 124 JSON
 * request and stores the numeric platform id in a field. Every later callback, on success or
 * failure, reports with that stored id, so buildRequestBody has to run first for the id to be set.
 * handleResponse passes the status, the order id and a three-element array of product, profile and
 * account ids. Service, network and response errors pass a MarsNetworkAgent status with empty
 * data.
 */
package pribevan.marssdk.payment;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.PlatformMgr;

import org.json.JSONException;
import org.json.JSONObject;

import pribevan.marssdk.rest.RestRequest;

public class OrderCreate extends RestRequest {

    /**
     * Stays 0 when buildRequestBody stops before parsing the platform id, and error reports then
     * carry 0.
     */
    private int platformId = 0;
    public OrderCreate(int handle) {
        super(handle);
        cmd = 124;
        replyCmd = 1241;
    }

    @Override
    public void onServiceError() {
        UjLog.LogWarn("OnServiceError, cmd = " + cmdName);
        reportError(MarsNetworkAgent.STATUS_GET_SERVICE_ERROR);
    }

    @Override
    public String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            String designID = params[0];
            String serverID = params[1];
            String characterID = params[2];
            String characterName = params[3];
            String extraInformation = params[4];
            String paySource = params[5];
            String platformID = params[6];
            String customObj = params[7];

            jsonObject.put("cmd", cmd);
            jsonObject.put("session", LoginMgr.Instance().GetLoginSession());
            jsonObject.put("action", 30);
            // designId is sent as a number and the other values as strings. Integer.valueOf throws
            // NumberFormatException on non-numeric text, which neither catch handles.
            jsonObject.put("designId", Integer.valueOf(designID));
            jsonObject.put("serverID", serverID);
            jsonObject.put("characterID", characterID);
            jsonObject.put("characterName", characterName);
            jsonObject.put("extraInformation", extraInformation);
            jsonObject.put("paySource", paySource);
            jsonObject.put("platform", platformID);
            jsonObject.put("customObj", customObj);
            platformId = Integer.valueOf(platformID);
        } catch (JSONException e) {
            UjLog.LogErr(this.getClass().getSimpleName(), e);
        } catch (ArrayIndexOutOfBoundsException e) {
            UjLog.printStackTrace(e);
        }

        return wrapRequest(jsonObject);
    }

    @Override
    public void handleResponse() {
        try {
            int ujStatus = Integer.parseInt(response.getString("status"));
            String orderId = "";
            String productId = "";
            String profileId = "";
            String accountId = "";
            // A non-success status still yields a three-element array, holding empty strings.
            // reportError instead passes an empty array, so receivers have to check its length.
            if(ujStatus == MarsNetworkAgent.STATUS_SUCCESS) {
                orderId = response.getString("ujOrderId");
                productId = response.getString("productId");
                profileId = response.getString("ObfuscatedProfileId");
                accountId = response.getString("ObfuscatedAccountId");
            }

            PlatformMgr.Instance().OnCreateUjOrder(platformId, ujStatus, orderId, new String[]{productId, profileId, accountId});
        } catch (JSONException e) {
            UjLog.LogErr(this.getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onFailure(String failMsg) {
        reportError(MarsNetworkAgent.STATUS_GET_NETWORK_ERROR);
    }

    @Override
    public void onErrorCode(String errCode, int errReason) {
        reportError(MarsNetworkAgent.STATUS_GET_NET_RESPONSE_ERROR);
    }

    private void reportError(int errCode) {
        PlatformMgr.Instance().OnCreateUjOrder(platformId, errCode, "", new String[0]);
    }
}
