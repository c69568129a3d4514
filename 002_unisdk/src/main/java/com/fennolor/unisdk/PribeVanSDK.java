/*
 * Connects a game to a third-party account, payment and binding SDK through the SDKBase channel
 * interface. initImpl first sets up logging from string resources, starts CommonSDK and builds the
 * AndroidPlugin. It then installs static callback objects on MarsPlatform, GooglePlatform,
 * MailVerifyPlatform and TelephoneVerifyPlatform, and only after that reports onInit. Login, pay
 * and most customAction requests are passed to those platform classes. Their outcomes come back
 * later through the installed callbacks, which turn them into string maps keyed by "flag" or
 * "type" and send them on through onLogin, onPay or extCallBackAction. Some activity lifecycle
 * calls are also forwarded to CommonSDK, which handles any customAction name this class does not
 * recognize.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.bridge.BridgeController;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.googlebilling.data.UJBillingProduct;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PlayGameServicePlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.unisdk.utils.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach the game only through SDKBase's onInit, onLogin, onLogout and onPay and through
 * extCallBackAction. Apart from the mOpenId field, the only per-instance state in use is
 * mCommonSDK.
 */
public class PribeVanSDK extends SDKBase {

    private static final String VERSION = "162.4.3.0.2"; //SDK版本
    private static final String CHANNEL_NAME = "pribevan"; //渠道名称
    /**
     * Holds the fully qualified class name, which is prefixed to nearly every ZLLog line so this
     * adapter's log output can be filtered.
     */
    private static final String TAG = PribeVanSDK.class.getName();

    private String mOpenId;

    /**
     * 公共sdk代码由CommonSDK管理
     */
    private CommonSDK mCommonSDK = new CommonSDK(getActivity());

    @Override
    public String getChannelName() {
        // The callbacks below write the same text as a literal when they build the "$pribevan"
        // user-id suffix. Changing this constant alone does not change those ids.
        return CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    @Override
    public String getChannelAppid() {
        // Read from the "Pribevan_appId" string resource, or "" when it is absent.
        return CommonUtil.getResStringByName(getActivity(), "Pribevan_appId", "");
    }

    @Override
    protected ConfigReader getConfigReader() {
        // No ConfigReader is supplied. Every setting this class uses is read from Android string
        // resources through CommonUtil.getResStringByName, with a default for when the resource is
        // absent.
        return null;
    }

    @Override
    protected void initImpl() {
        // Debug output is enabled only when the resource is exactly "true". A value such as "True"
        // or "1", or a missing resource (default "false"), turns off both LogUtil and ZLLog
        // printing.
        String debug_mode = CommonUtil.getResStringByName(getActivity(), "Pribevan_debugMode", "false");
        LogUtil.setLOG("true".equals(debug_mode));
        // ZLLog's path and print flag are set here, before its first d() call two lines down, so
        // that call already uses them.
        ZLLog.getInstance().setPath(getActivity().getExternalFilesDir("log").getAbsolutePath());
        ZLLog.getInstance().setPrintEnabled("true".equals(debug_mode));
        ZLLog.getInstance().d(TAG + " sdk init");
        // CommonSDK actions are forwarded to extCallBackAction. The game therefore receives them
        // on the same channel as this class's own onBind, onChangeAccount and onEndSDKView events.
        if (mCommonSDK != null) {
            mCommonSDK.init(new CustomActionCallBack() {
                @Override
                public void onAction(String action, HashMap<String, String> info) {
                    extCallBackAction(action, info);
                }
            });
        }

        String sdkServiceURL = CommonUtil.getResStringByName(getActivity(), "Pribevan_sdkServiceUrl", "");
        // The plugin is built before the callbacks are assigned and before anything else calls the
        // PribeVan SDK. An empty URL is passed when the resource is missing.
        new AndroidPlugin(getActivity(), sdkServiceURL);

        // The handler for this sync's result, doMsgProcessSyncPGSDataResult below, only writes a
        // log line.
        PlayGameServicePlatform.SyncPGSData();

        // Callback is a static field, so this assignment replaces any handler installed earlier.
        // Events from then on go to this instance's onLogin and extCallBackAction.
        MarsPlatform.Callback = new MarsPlatform.MessageProcess() {

            // Like most handlers in this block, this one only logs. The game receives nothing for
            // these events.
            public void doMsgProcessDelegateTest(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessDelegateTest");
            }

            public void doMsgProcessDelegateSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessDelegateSuccess");
                // params must hold at least one element, the access token. Unlike the error
                // handler, this handler does not check the array length first.
                String loginAccessToken=params[0];
                // The player id comes from LoginMgr's current state, not from the callback
                // parameters.
                final String playerID = LoginMgr.Instance().GetPlayerID();
                LoginMgr.Instance().GetOneClickPassword();
                HashMap<String, String> retMap = new HashMap<>();
                // flag "0" marks a successful login to onLogin. The error handler below sends "1".
                retMap.put("flag", "0");
                // userId is the player id with the channel suffix, e.g. "A1" becomes "A1$pribevan".
                // The log line below builds the same text, so keep the two in step.
                retMap.put("userId", playerID + "$pribevan");
                // The token is the access token, a "$", then SDKBase's getAppid(). For example,
                // token "abc" with app id "77" becomes "abc$77".
                retMap.put("token", loginAccessToken + "$" + getAppid());
                ZLLog.getInstance().d("login success. userid : " + playerID + "$" + "pribevan");
                onLogin(retMap);
            }

            // Only this handler and the success handler above report a login result. The net-error
            // handler only logs, so the game hears nothing in that case.
            public void doMsgProcessDelegateError(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessDelegateError");
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("flag", "1");
                // Each optional field is added only when the array is long enough. No params gives
                // a map with just flag "1". One param gives flag and code but no state.
                if (params.length > 0) {
                    retMap.put("code", params[0]);
                }
                if (params.length > 1) {
                    retMap.put("state", params[1]);
                }
                onLogin(retMap);
            }

            // No onLogin call is made here, so a login that ends in a network error gets no result
            // from this handler.
            public void doMsgProcessDelegateNetError(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessDelegateNetError");
            }

            public void doMsgProcessDelegateAdditionalProtocol(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessDelegateAdditionalProtocol");
            }

            // Every bind event goes out as the "onBind" action. Its "type" tells them apart: "1"
            // for a bind, "2" for an unbind, "3" for a phone bind and "4" for a mail bind.
            public void doMsgProcessDelegateUnBindSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessDelegateUnBindSuccess");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "2");
                // params[0] is used as the user id with the same "$pribevan" suffix as at login,
                // and params[1] as the platform.
                map.put("userId", params[0] + "$" + "pribevan");
                // Reads params[1], so this handler needs at least two elements. The bind-success
                // handler below needs the same.
                map.put("platform", params[1]);
                extCallBackAction("onBind", map);
            }

            public void doMsgProcessDelegateBindSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessDelegateBindSuccess");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                // Builds the user id the same way as the login handler, for example "A1" becomes
                // "A1$pribevan", so the game can match the two.
                map.put("userId", params[0] + "$" + "pribevan");
                map.put("platform", params[1]);
                extCallBackAction("onBind", map);
            }

            public void doMsgProcessClearUserInfo(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessClearUserInfo");
                // The "onChangeAccount" action is sent with an empty map. The game gets no new
                // account details with it.
                extCallBackAction("onChangeAccount", new HashMap<String, String>());
            }

            public void doMsgProcessAccountDeleted(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessAccountDeleted");
                // This handler, the delete-request success handler and the hesitation-period
                // handler all open the same restore-account dialog.
                BridgeController.DeleteAccountInstance().ShowRestoreAccountDialog();
            }

            public void doMsgProcessPasswordModified(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessPasswordModified");
            }

            public void doMsgProcessPasswordHadBeenModified(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessPasswordHadBeenModified");
            }

            public void doMsgProcessRequestDeleteAccountSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessRequestDeleteAccountSuccess");
                BridgeController.DeleteAccountInstance().ShowRestoreAccountDialog();
            }

            public void doMsgProcessRequestDeleteAccountFailure(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessRequestDeleteAccountFailure");
            }

            public void doMsgProcessRequestRestoreAccountSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessRequestRestoreAccountSuccess");
            }

            public void doMsgProcessRequestRestoreAccountFailure(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessRequestRestoreAccountFailure");
            }

            public void doMsgProcessAccountHesitationDeletionPeriod(String[] params) {
                // The only non-empty handler here that writes no log line before acting.
                BridgeController.DeleteAccountInstance().ShowRestoreAccountDialog();
            }

            public void doMsgProcessVoiceMessageUploadSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessVoiceMessageUploadSuccess");
            }

            public void doMsgProcessVoiceMessageUploadFail(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessVoiceMessageUploadFail");
            }

            public void doMsgProcessVoicePersonalUploadSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessVoicePersonalUploadSuccess");
            }

            public void doMsgProcessVoicePersonalUploadFail(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessVoicePersonalUploadFail");
            }

            public void doMsgProcessVoiceRecordComplete(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessVoiceRecordComplete");
            }

            public void doMsgProcessVoicePlayComplete(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessVoicePlayComplete");
            }

            public void doMsgProcessVoicePlayError(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessVoicePlayError");
            }

            public void doMsgProcessUserCancelVoicePermission(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessUserCancelVoicePermission");
            }

            public void doMsgProcessVoicePermissionDeny(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessVoicePermissionDeny");
            }

            public void doMsgProcessImagePersonalUploadSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessImagePersonalUploadSuccess");
            }

            public void doMsgProcessImagePersonalUploadFail(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessImagePersonalUploadFail");
            }

            public void doMsgProcessImageMessageUploadSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessImageMessageUploadSuccess");
            }

            public void doMsgProcessImageMessageUploadFail(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessImageMessageUploadFail");
            }

            public void doMsgProcessUserRuleNeedUpdate(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessUserRuleNeedUpdate");
            }

            public void doMsgProcessGetUJWebURL(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessGetUJWebURL");
            }

            public void doMsgProcessGetSettingComplete(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessGetSettingComplete");
            }

            public void doMsgProcessNeedRelogin(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessNeedRelogin");
                // Only the values "1", "19", "17" and "29" get a dialog; any other value is just
                // logged. The match is on the exact string, so "019" or " 19" fall through.
                final String error_type = params[0];
                // Error types "1" and "19" retry the login in place through LoginByHashAccountId.
                // Types "17" and "29" reopen the login panel. params[0] is read without a length
                // check, so an empty array throws before any dialog is shown.
                if( error_type.equals("1")) {
                    ZLLog.getInstance().d(TAG + " 網路錯誤, 進行重登");
                    // Only the Positive button triggers the retry. Any other ButtonType closes the
                    // dialog with no further action.
                    UjMaterialAlertDialog.AlertDialogEvent dialogEvent = new UjMaterialAlertDialog.AlertDialogEvent() {
                        @Override
                        public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
                            if(buttonType == UjMaterialAlertDialog.ButtonType.Positive) {
                                LoginMgr.Instance().LoginByHashAccountId();
                            }
                        }
                    };

                    // The title is an empty string, so only the message is shown. The dialog
                    // offers a single confirm button.
                    UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("" , "網路錯誤, 將進行重登!" , dialogEvent).show();
                }
                else if(error_type.equals("19"))
                {
                    ZLLog.getInstance().d(TAG + " 通訊認證錯誤, 進行重登");
                    UjMaterialAlertDialog.AlertDialogEvent dialogEvent = new UjMaterialAlertDialog.AlertDialogEvent() {
                        @Override
                        public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
                            if(buttonType == UjMaterialAlertDialog.ButtonType.Positive) {
                                LoginMgr.Instance().LoginByHashAccountId();
                            }
                        }
                    };

                    UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("" , "通訊認證錯誤, 將進行重登!" , dialogEvent).show();
                }
                else if(error_type.equals("17"))
                {
                    ZLLog.getInstance().d(TAG + " 登入驗證失敗, 返回登入頁進行重登");
                    // The dialog layout matches the two cases above. The Positive action differs:
                    // it opens the login account panel, the same screen doLoginImpl uses.
                    UjMaterialAlertDialog.AlertDialogEvent dialogEvent = new UjMaterialAlertDialog.AlertDialogEvent() {
                        @Override
                        public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
                            if(buttonType == UjMaterialAlertDialog.ButtonType.Positive) {
                                MarsPlatform.OpenLoginAccountPanel();
                            }
                        }
                    };

                    UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("" , "登入驗證失敗, 返回登入頁進行重登!" , dialogEvent).show();
                }
                else if(error_type.equals("29"))
                {
                    ZLLog.getInstance().d(TAG + " 帳號已鎖定, 返回登入頁");
                    // Handled the same way as type "17". The log line and message use their own
                    // text.
                    UjMaterialAlertDialog.AlertDialogEvent dialogEvent = new UjMaterialAlertDialog.AlertDialogEvent() {
                        @Override
                        public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
                            if(buttonType == UjMaterialAlertDialog.ButtonType.Positive) {
                                MarsPlatform.OpenLoginAccountPanel();
                            }
                        }
                    };

                    UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("" , "帳號已鎖定, 返回登入頁!" , dialogEvent).show();
                }
            }

            public void doMsgProcessReplyUserRuleInfo(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessReplyUserRuleInfo");
            }

            public void doMsgProcessLoginViewClose(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessLoginViewClose");
                // Closing the login view sends "onEndSDKView" with an empty map. Whether a login
                // happened is reported separately through onLogin.
                extCallBackAction("onEndSDKView", new HashMap<String, String>());
            }

            public void doMsgProcessSyncPGSDataResult(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessSyncPGSDataResult");
            }

            // This handler has an empty body and does not even log.
            public void doMsgProcessExtensionNotAvailable(String type, String[] string) {
            }

            public void doMsgProcessInitMSDKCompleted(String[] params) {
                ZLLog.getInstance().d(TAG + " doMsgProcessInitMSDKCompleted");
            }

            public void doMsgProcessInitMSDKFailed(String[] params) {
                // A failure reported here only logs. initImpl has already sent onInit with flag
                // "0" by then.
                ZLLog.getInstance().d(TAG + " doMsgProcessInitMSDKFailed");
            }
        };

        // Also a static field, replaced on each initImpl call. The onPay flags sent from here are
        // "0" success, "1" request-gold, "2" user cancel, "3" failure with errorCode and "5"
        // pending with designId.
        GooglePlatform.Callback = new GooglePlatform.MessageProcess() {

            public void doEventInitSucceeded(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventInitSucceeded");
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("flag", "0");
                // Google Pay init is reported as the "onInitGooglePay" action, separate from
                // onInit. Once success is reported, the order list is requested. The count that
                // comes back is only logged by doEventUJOrderListCount.
                extCallBackAction("onInitGooglePay", retMap);
                GooglePlatform.Instance().RequestUJOrderList();
            }

            public void doEventMissGoogleAccount(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventMissGoogleAccount");
            }

            public void doEventInitFailed(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventInitFailed ");
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("flag", "1");
                extCallBackAction("onInitGooglePay", retMap);
            }

            // The success map carries only flag "0", with no order or product id.
            public void doEventPurchaseSucceeded(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventPurchaseSucceeded");
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("flag", "0");
                onPay(retMap);
            }

            public void doEventVerifyFail(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventVerifyFail");
            }

            public void doEventPlayStoreNeedUpgrate(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventPlayStoreNeedUpgrate");
            }

            public void doEventRSAKeyNotMatch(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventRSAKeyNotMatch");
            }

            public void doEventDeviceNotSupportGooglePlayService(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventDeviceNotSupportGooglePlayService");
            }

            public void doEventRequestBillingConfig(String time, String min_versioncode) {
            }

            public void doEventRequestGold(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventRequestGold");
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("flag", "1");
                // A request-gold event is reported to onPay as flag "1".
                onPay(retMap);
            }

            public void doEventUserCanceled(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventUserCanceled");
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("flag", "2");
                onPay(retMap);
            }

            public void doEventPurchaseFailed(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventPurchaseFailed");
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("flag", "3");
                // params[0] is used as errorCode without a length check, so this handler needs at
                // least one element.
                retMap.put("errorCode", params[0]);
                onPay(retMap);
            }

            public void doEventGotGPPOrderInfo(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventGotGPPOrderInfo");
            }

            public void doEventUJOrderListCount(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventUJOrderListCount");
            }

            //PlayGamePage interface
            public void doEventGooglePlayApiConnected(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventGooglePlayApiConnected");

            }

            public void doEventGooglePlayApiConnectionSuspended(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventGooglePlayApiConnectionSuspended");

            }

            public void doEventGooglePlayLoginSuccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventGooglePlayLoginSuccess");

            }

            public void doEventGooglePlayLoginFail(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventGooglePlayLoginFail");

            }

            public void doEventGooglePlayLoginCancel(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventGooglePlayLoginCancel");

            }

            public void doEventGooglePlayRevokeAccess(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventGooglePlayRevokeAccess");
            }

            public void doEventQueryInventory(String status, UJBillingProduct[] ujBillingProducts) {
                ZLLog.getInstance().d(TAG + " doEventQueryInventory, status = " + status);
                // The products are logged one by one only when status is exactly "0". Any other
                // status logs just the status line, and the array is not read.
                if ("0".equals(status)) {

                    for (int i = 0; i < ujBillingProducts.length; i++) {
                        ZLLog.getInstance().d(TAG + " doEventQueryInventory, ujBiilingProducts[" + i + "] = " + ujBillingProducts[i]);
                    }
                }
            }

            public void doEventHandleLostGold(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventHandleLostGold");
            }

            public void doEventPurchaseUpdated(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventPurchaseUpdated");
            }

            public void doEventPurchasePending(String[] params) {
                ZLLog.getInstance().d(TAG + " doEventPurchasePending");
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("flag", "5");
                // designId is params[0]. doPayImpl passes the same kind of id to DoPurchase, so
                // the game can tell which product is pending.
                retMap.put("designId", params[0]);
                onPay(retMap);
            }
        };

        // Mail binding reports only a successful bind to the game, as "onBind" with type "4" and
        // no user id. Every other event here has an empty handler.
        MailVerifyPlatform.Callback = new MailVerifyPlatform.MessageProcess() {
            public void doEventVerifyCodeReady() {
            }

            public void doEventVerifyCodeTimeout() {
            }

            public void doEventMailAddressRepeat() {
            }

            public void doEventBindFailed(int error) {
            }

            public void doEventHasBinded() {
            }

            public void doEventBindSucceeded() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "4");
                extCallBackAction("onBind", map);
            }

            public void doEventBindFailLock() {
            }
        };

        // As with mail, only a successful phone bind reaches the game, as "onBind" with type "3".
        // All other phone events are ignored.
        TelephoneVerifyPlatform.Callback = new TelephoneVerifyPlatform.MessageProcess() {
            public void doEventTelephoneNumberReachBindLimit() {
            }

            public void doEventVerifyFailed() {
            }

            public void doEventVerifyFailReachLimited() {
            }

            public void doEventAccountHasTelephoneVerified() {
            }

            public void doEventVerifyCodeSendFailed(int error) {
            }

            public void doEventBindFailed(int error) {
            }

            public void doEventBindSucceeded() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "3");
                extCallBackAction("onBind", map);
            }

            public void doEventVerifyCodeExist() {
            }

            public void doEventRequestPassSucceeded() {
            }

            public void doEventRequestPassFailed(int error) {
            }

            public void doEventVerifyCodeCanceled() {
            }

            public void doEventVerifyCodeReady() {
            }

            public void doEventBindFailLock() {
            }

            public void doEventVerifyCodeTimeout() {
            }

            public void doEventHasBinded() {
            }
        };

        HashMap<String, String> retMap = new HashMap<>();
        retMap.put("flag", "0");
        // onInit is sent synchronously and always with flag "0", and only after every callback
        // above is installed. A failure reported later by the SDK does not change this result.
        onInit(retMap);
        ZLLog.getInstance().d(TAG + " sdk init success info");
    }


    /**
     * Reads productName and productDesc from the JSON text and returns them as orderTitle and
     * orderDesc. For example, {"productName":"Gem","productDesc":"10 gems"} gives
     * {"orderTitle":"Gem","orderDesc":"10 gems"}.
     */
    @Override
    public String getPayInfo(String _payParams) {
        ZLLog.getInstance().d(TAG + "  getPayInfo");
        String orderTitle = "crash";
        String orderDesc = "0";
        // If the text does not parse, or either key is missing, getString throws JSONException.
        // Control then falls through to the fixed fallback below.
        try {
            JSONObject payParamsObject = new JSONObject(_payParams);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderTitle", payParamsObject.getString("productName"));
            jsonObject.put("orderDesc", payParamsObject.getString("productDesc"));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fallback is built by string concatenation from the two literals, giving
        // {"orderTitle":"crash", "orderDesc":"0"}.
        return "{\"orderTitle\":\"" + orderTitle + "\", \"orderDesc\":\"" + orderDesc + "\"}";
    }

    @Override
    protected void doLoginImpl() {
        ZLLog.getInstance().d(TAG + " user login");
        // Only opens the login panel. The result arrives later through MarsPlatform.Callback's
        // success or error handler, which calls onLogin.
        MarsPlatform.OpenLoginAccountPanel();
    }

    /**
     * Logout is reported as successful at once, with an empty msg. The PribeVan SDK is not called.
     */
    @Override
    protected void doLogoutImpl() {
        ZLLog.getInstance().d(TAG + " user logout");
        HashMap<String, String> params = new HashMap<>();
        //flag：0:注销成功
        params.put("flag", "0");
        params.put("msg", "");
        onLogout(params);
    }

    @Override
    protected void doPayImpl(OrderParams _orderParams) {
        ZLLog.getInstance().d(TAG + " doPayImpl begin. " + _orderParams.getExt());
        //订单信息
        String designId = "";
        try {
            // The ext text must be JSON with a "designId" key. If parsing fails, designId stays ""
            // and the purchase is still started with the empty id and the raw ext.
            JSONObject orderJson = new JSONObject(_orderParams.getExt());
            designId = orderJson.getString("designId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outcome is not returned here. It comes back through GooglePlatform.Callback's
        // purchase handlers as an onPay flag.
        GooglePlatform.Instance().DoPurchase(designId, _orderParams.getExt());

        ZLLog.getInstance().d(TAG + " doPayImpl end");
    }

    /**
     * 渠道自定义接口
     *
     * @param functionName   自定义功能标识
     * @param params         参数
     * @param customCallback 结果回调
     * @return 返回值
     */
    public String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack customCallback) {
        ZLLog.getInstance().d(TAG + " customAction  functionName = " + functionName + " ,params: " + params);
        // Stays "" for actions that only open a view or start a flow. Only the price, currency and
        // bind queries set a value.
        String retInfo = "";

        if ("autoLogin".equals(functionName)) {
            // A one-click login is used when LoginMgr has stored login info. Otherwise the same
            // login panel as doLoginImpl is opened. Both paths report through onLogin.
            if(LoginMgr.Instance().HasInfoForLogin()) {
                LoginMgr.Instance().LoginByOneClickV2();
            }
            else {
                doLoginImpl();
            }
        } else if ("showUserCenter".equals(functionName)) {
            MarsPlatform.OpenUserCenterPanel();
        } else if ("initGooglePay".equals(functionName)) {
            // Missing map keys come through as null. The RSA key comes from the "Pribevan_rsaKey"
            // resource, or "" if that is absent.
            String serverId = params.get("serverId");
            String roleId = params.get("roleId");
            String roleName = params.get("roleName");
            String rsakey = CommonUtil.getResStringByName(getActivity(), "Pribevan_rsaKey", "");
            // The init result comes back through doEventInitSucceeded or doEventInitFailed as the
            // "onInitGooglePay" action.
            GooglePlatform.Instance().InitGoogleIAB(rsakey, serverId, roleId, roleName, 0);
        } else if ("getProductPrice".equals(functionName)) {
            String productId = params.get("productId");
            // These SKU queries return their answer directly, so it is passed back to the caller
            // as the action's return value. productId is null if the key is absent.
            String price = GooglePlatform.GetSkuPrice(productId);
            retInfo = price;
            ZLLog.getInstance().d(TAG + " price: " + price);
        } else if ("getProductFormatPrice".equals(functionName)) {
            String productId = params.get("productId");
            String formatprice = GooglePlatform.GetSkuFormatPrice(productId);
            retInfo = formatprice;
            ZLLog.getInstance().d(TAG + " formatprice: " + formatprice);
        } else if ("getProductCurrency".equals(functionName)) {
            String productId = params.get("productId");
            String currency = GooglePlatform.GetSkuCurrency(productId);
            retInfo = currency;
            ZLLog.getInstance().d(TAG + " currency: " + currency);
        } else if ("webPay".equals(functionName)) {
            String serverId = params.get("serverId");
            String roleId = params.get("roleId");
            String roleName = params.get("roleName");

            ZLLog.getInstance().d(TAG + " " + params.toString());


            // Unlike contactService below, this call is not wrapped in try/catch, so anything it
            // throws reaches the caller of customAction.
            PribevanPlatform.StartUJWeb(roleName, serverId, "3", "", "", roleId);
        } else if ("contactService".equals(functionName)) {

            String serverId = params.get("serverId");
            String roleId = params.get("roleId");
            String roleName = params.get("roleName");
            //进入联系客服
            try {
                // Both Exception and Error are caught here. Any failure of this call is only
                // printed and customAction still returns "".
                PribevanPlatform.StartUJWeb(roleName, serverId, "5", roleId);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } else if ("setSDKLanguage".equals(functionName)) {
            try {
                // A missing "language" key passes null to parseInt, and a non-numeric value also
                // fails. Both throw NumberFormatException, which is logged as a warning, and the
                // SDK language stays unchanged. For example, "2" sets language id 2.
                int lang_id = Integer.parseInt(params.get("language"));
                UjTools.SetSDKLanguage(lang_id);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        } else if ("isBindMail".equals(functionName)) {
            // The bind state is turned into its string form by appending "", so the caller
            // receives text rather than a typed value.
            retInfo = MailVerifyPlatform.Instance().IsBind() + "";
        } else if ("isBindPhone".equals(functionName)) {
            retInfo = TelephoneVerifyPlatform.Instance().IsBind() + "";
        } else if ("showPhoneVerifyView".equals(functionName)) {
            MarsPlatform.OpenTelephoneVertifyPanel();
        } else if ("showMailVerifyView".equals(functionName)) {
            MarsPlatform.OpenMailVertifyPanel();
        } else {
            if (mCommonSDK != null) {
                // Any function name not matched above goes to CommonSDK with the original params
                // and customCallback.
                String commonRet = mCommonSDK.action(functionName, params, customCallback);
                // COMMON_SDK_NO_ACTION means CommonSDK did not handle the name, so "" is
                // returned. Any other result, even "", is returned as is.
                if (!CommonSDK.COMMON_SDK_NO_ACTION.equals(commonRet)) {
                    return commonRet;
                }
            }
        }

        return retInfo;
    }


    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data, CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onActivityResult _requestCode = " + _requestCode + " _resultCode = " + _resultCode);
        // The base class handles the result first, then CommonSDK gets the same request and result
        // codes.
        super.onActivityResult(_requestCode, _resultCode, _data, _callBack);
        if (mCommonSDK != null) {
            mCommonSDK.onActivityResult(_requestCode, _resultCode, _data);
        }
    }

    @Override
    public void onCreate(Bundle bundle, CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onCreate");
        super.onCreate(bundle, _callBack);
    }


    @Override
    public boolean onKeyDown(int _actionCode, KeyEvent _action, CompleteCallBack _callBack) {
        // Only the base class decides whether the key event is consumed. CommonSDK is not told
        // about key events.
        return super.onKeyDown(_actionCode, _action, _callBack);
    }

    @Override
    public void onNewIntent(android.content.Intent intent, CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onNewIntent");
        // CommonSDK is given the new intent after the base class.
        super.onNewIntent(intent, _callBack);
        if (mCommonSDK != null) {
            mCommonSDK.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack _callBack) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, _callBack);
        // The permission results go to the base class, then PermissionManager, then CommonSDK, so
        // each of the three sees the same arrays.
        PermissionManager.Instance().OnRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCommonSDK != null) {
            mCommonSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause(CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onPause");
        super.onPause(_callBack);
    }

    @Override
    public void onRestart(CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onRestart");
        super.onRestart(_callBack);
    }

    @Override
    public void onResume(CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onResume");
        super.onResume(_callBack);
        if (mCommonSDK != null) {
            // Of the lifecycle steps pause, restart, resume, start and stop, only resume is
            // forwarded to CommonSDK.
            mCommonSDK.onResume();
        }
    }

    @Override
    public void onStart(CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onStart");
        super.onStart(_callBack);
    }

    @Override
    public void onStop(CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onStop");
        super.onStop(_callBack);
    }

    @Override
    public void onDestroy(CompleteCallBack _callBack) {
        ZLLog.getInstance().d(TAG + "  onDestroy");
        super.onDestroy(_callBack);
        if (mCommonSDK != null) {
            // CommonSDK is torn down after the base class's onDestroy has run.
            mCommonSDK.onDestroy();
        }
    }
}
