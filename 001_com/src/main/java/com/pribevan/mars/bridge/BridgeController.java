package com.pribevan.mars.bridge;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * The SDK's dialogs that the game opens from its callbacks.
 */
public class BridgeController
{
    private static final DeleteAccount _deleteAccount = new DeleteAccount();

    public static DeleteAccount DeleteAccountInstance()
    {
        return _deleteAccount;
    }

    /**
     * A deleted account within its hesitation period.
     */
    public static class DeleteAccount
    {
        /**
         * Asks whether to restore the account deleted last; restoring reaches
         * doMsgProcessRequestRestoreAccountSuccess or ...Failure.
         */
        public void ShowRestoreAccountDialog()
        {
            UjMaterialAlertDialog dialog = UjMaterialAlertDialog.getInstance().createAlert("", UjTools.GetStringResource("MarsRestoreAccountMessage"), buttonType -> {
                if (buttonType == UjMaterialAlertDialog.ButtonType.Positive)
                    LoginMgr.Instance().RequestRestoreAccount();
            });
            dialog.setPositiveButton(UjTools.GetStringResource("MarsRestoreAccount"));
            dialog.setNeutralButton(UjTools.GetStringResource("UjAlertDialogCancel"));
            dialog.show();
        }
    }
}
