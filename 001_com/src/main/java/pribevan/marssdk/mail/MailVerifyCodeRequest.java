/*
 * Requests a verification code for a mail address and applies the server's reply to the shared
 * MoJoyMailVerify instance. The constructor fixes the command and request type.
 * buildVerifyCodeRequestBody reads the address from params[0] and encodes it with the login
 * session and SDK language. handleVerifyCodeResult reads the reply's status and, depending on it,
 * stores the code prefix and resend time or the lock flags before reporting that status.
 */
package pribevan.marssdk.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;
import pribevan.marssdk.rest.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerifyCodeRequest extends RestRequest {

    public MailVerifyCodeRequest(int handle)
    {
        super(handle);
        // The same cmd value is written into the request body.
        cmd = 129;
        requestType = 1291;
    }
    @Override
    public void handleVerifyCodeResult() {
        try {
            int status = Integer.parseInt(response.getString("status"));
            // Stays 0 unless status is 0, so every other status, including 4, stores a zero expiry
            // time.
            int expiryTime = 0;
            if (status == 0)
            {
                expiryTime = Integer.parseInt(response.getString("verifyCodeExpiryTime"));
                String prefix = response.getString("prefix");

                MoJoyMailVerify.Instance().SetVerifyPrefix(prefix);
                MoJoyMailVerify.SetPrefixCache(prefix);
                MoJoyMailVerify.Instance().SetVerifyCodeResendTime();

            }
            else if (status == 4)
            {
                // status 4 carries the account's lock state
                int dailyLock = Integer.parseInt(response.getString("dailyLock"));
                int lockForever = Integer.parseInt(response.getString("lockForever"));
                MoJoyMailVerify.Instance().SetDailyLockStatus(dailyLock);
                MoJoyMailVerify.Instance().SetAccountVerifyLockStatus(lockForever);
            }
            // Both calls run for every status, and the expiry is stored before the status is
            // forwarded.
            MoJoyMailVerify.Instance().SetVerifyCodeExpiryTime(expiryTime);
            MoJoyMailVerify.Instance().SendRequestVerifyCodeResult(status);
        }
        catch (JSONException e)
        {
            // A missing key lands here and skips the remaining steps, so no result status is
            // forwarded.
            UjLog.LogErr(getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onErrorWithCode(String msg, int error_code) {
    }

    @Override
    public String buildVerifyCodeRequestBody() {
        String mail = params[0];
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("session", LoginMgr.Instance().GetLoginSession());
            jsonObject.put("action", 1);
            jsonObject.put("mail", mail);
            jsonObject.put("language_code", UjTools.GetSDKLanguage());
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still encoded and returned.
            UjLog.LogErr(getClass().getSimpleName(), e);
        }
        return encodeRequest(jsonObject);

    }
}
