/*
 * Sends a mobile mail password change to the server and reacts to its reply. buildRequestBody
 * reads four positional params, keeps the account in a field, and wraps the session, account, old
 * password and new password into a JSON request under cmd 84. handleResponse passes control to
 * processModifyReply, which reads the response held by the base class. A nonzero status goes to
 * the shared mail error handler. Otherwise the reply code is broadcast, and on success while the
 * login UI is active a confirm-only dialog sends the user back to log in.
 */
package pribevan.marssdk.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MobileMailPlatform;

import org.json.JSONException;
import org.json.JSONObject;

import pribevan.marssdk.mailresult.MailErrorHandler;
import pribevan.marssdk.mailresult.MailReplyCode;
import pribevan.marssdk.mailresult.MailResultNotifier;
import pribevan.marssdk.rest.RestRequest;
import pribevan.marssdk.ui.UiManager;

public class ModifyMailPassword extends RestRequest {
    private String account;

    public ModifyMailPassword(int handle) {
        super(handle);
        account = "";
        // cmd and replyCmd are fixed here in the constructor, so the base class has the command
        // and its expected reply code before any request is built.
        cmd = 84;
        replyCmd = 841;
    }

    @Override
    public void handleResponse() {
        processModifyReply();
    }

    @Override
    public String buildRequestBody() {
        // params needs at least four entries, and these reads sit outside the try, so a short
        // array throws out of this method. The account that is sent comes from index 1, not 0.
        String _account = params[0];
        account = params[1];
        String oldPassword = params[2];
        String newPassword = params[3];

        UjLog.LogInfo("UJAccount : " + account);
        // Both passwords are logged only as a fixed mask.
        UjLog.LogInfo("UJPassword : ******");
        UjLog.LogInfo("UJNewPassword : ******");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("session", LoginMgr.Instance().GetLoginSession());
            jsonObject.put("mobilemailaccount", account);
            jsonObject.put("mobilemailpassword", oldPassword);
            jsonObject.put("newmobilemailpassword", newPassword);
        } catch (JSONException e) {
            UjLog.printStackTrace(e);
        }

        return wrapRequest(jsonObject);
    }

    @Override
    public void onFailure(String failMsg) {

    }

    @Override
    public void onErrorCode(String errCode, int errReason) {

    }

    public void processModifyReply() {
        String code = "";
        int status = 0;
        try {
            // The status arrives as a string. A non-numeric value throws NumberFormatException,
            // which the JSONException catch below does not handle.
            status = Integer.parseInt(response.getString("status"));
            if (status != 0) {
                MailErrorHandler.handleError(response);
                return;
            }
            code = response.getString("code");
            // Listeners receive every reply code that follows a zero status, not only the success
            // code.
            MailResultNotifier.notifyResult(MobileMailPlatform.MODIFY_PASSWORD, code);
            if (code.equals(MailReplyCode.SUCCESS)) {
                UjLog.LogInfo(UjTools.GetStringResource("MailAPI_PasswordModifySuccess"));
                UjTools.SafeToast(UjTools.GetStringResource("MailAPI_PasswordModifySuccess"));
                if (LoginMgr.Instance().IsLoginUI()) {
                    // On confirm: clear the login data and reopen the login UI with the mail account
                    UjMaterialAlertDialog.AlertDialogEvent dialogEvent = new UjMaterialAlertDialog.AlertDialogEvent() {
                        @Override
                        public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
                            // The account is read before ClearMarsInfoForLogin and closeAll run,
                            // and is then passed as the only argument to the UI opened with id
                            // 102.
                            String mailAccount = LoginMgr.Instance().GetMobileMailAccount();
                            LoginMgr.Instance().ClearMarsInfoForLogin();
                            UiManager.getInstance().closeAll();
                            UiManager.getInstance().showUi(102, new Object[]{mailAccount});
                        }
                    };
                    String dialogMessage = UjTools.GetStringResource("mailmodifiedrelogin");
                    UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("", dialogMessage, dialogEvent).show();
                }
            }
        } catch (JSONException e) {
            UjLog.printStackTrace(e);
        }
        UjLog.LogInfo("API Reply Code : " + code);
        UjLog.LogInfo("API Reply msg : " + ("" == null ? "" : ""));
    }
}
