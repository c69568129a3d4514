/*
 * Asks the server to verify a completed store purchase and forwards the outcome to
 * PurchaseResultHandler.onVerifyResult. buildRequestBody sends the signature, original JSON, order
 * id, server id and character id under cmd 113. handleResponse parses the status and reads the
 * product, order, token and order list count only when the status is 0. The failure paths shown
 * report through reportError with a fixed numeric code, empty strings and a count of -1.
 */
package pribevan.marssdk.payment;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;

import org.json.JSONException;
import org.json.JSONObject;

import pribevan.marssdk.purchase.PurchaseResultHandler;
import pribevan.marssdk.rest.RestRequest;

public class PurchaseVerify extends RestRequest {

    public PurchaseVerify(int handle) {
        super(handle);
        cmd = 113;
        replyCmd = 1131;
    }

    @Override
    public void onServiceError() {
        UjLog.LogWarn("OnServiceError, cmd = " + cmdName);
        reportError(41008);
    }

    @Override
    public void handleResponse() {
        int ujStatus = 0;
        String ujOrderID;
        String ujProductId;
        String purchaseToken;
        int ujOrderListCount;
        try {
            ujStatus = Integer.parseInt(response.getString("status"));
            Integer.parseInt(response.optString("ujPlatformCode", "-1"));
            if (ujStatus == 0) {
                ujProductId = response.getString("productId");
                ujOrderID = response.getString("ujOrderId");
                // Only the token is optional and defaults to empty. A missing productId, ujOrderId
                // or orderListCount raises JSONException, which ends in reportError.
                purchaseToken = response.optString("purchaseToken","");
                ujOrderListCount = response.getInt("orderListCount");
            } else {
                ujOrderID = "";
                ujProductId = "";
                purchaseToken = "";
                ujOrderListCount = 0;
            }
            PurchaseResultHandler.getInstance().onVerifyResult(ujStatus,
                    ujOrderID,
                    ujProductId,
                    purchaseToken,
                    ujOrderListCount);
        } catch (JSONException e) {
            // A JSONException can occur after the status was parsed, yet the report carries this
            // fixed code rather than the server status.
            reportError(41005);
            UjLog.LogErr(this.getClass().getSimpleName(), e);
        }
    }

    @Override
    public String buildRequestBody() {
        // params needs five entries, and the reads sit outside the try, so a short array throws
        // out of this method.
        String signature = params[0];
        String originalJson = params[1];
        String ujOrderId = params[2];
        String serverId = params[3];
        String characterId = params[4];

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("session", LoginMgr.Instance().GetLoginSession());
            jsonObject.put("action", 23);
            jsonObject.put("signature", signature);
            jsonObject.put("originalJson", originalJson);
            jsonObject.put("order", ujOrderId);
            // pay_source is always sent as 1 rather than taken from params.
            jsonObject.put("pay_source", 1);
            jsonObject.put("serverId", serverId);
            jsonObject.put("characterId", characterId);
        } catch (JSONException e) {
            UjLog.LogErr(this.getClass().getSimpleName(), e);
        }

        return wrapRequest(jsonObject);
    }

    @Override
    public void onFailure(String failMsg) {
        reportError(41006);
    }

    @Override
    public void onErrorCode(String errCode, int errReason) {
        reportError(41007);
    }

    // Reports a failed verification with empty order data
    private void reportError(int errCode) {
        PurchaseResultHandler.getInstance().onVerifyResult(
                errCode,
                "",
                "",
                "",
                -1
        );
    }
}
