// Stand-in for the maker's unified SDK framework (com.fennolor.sdk.core): the interface that a
// game talks to and the callback types that the channel plug-ins and helpers use.
package com.fennolor.sdk.core.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.core.param.OrderParams;

import java.util.HashMap;

public interface SDKInterface {

    /**
     * A named result with its data. The game's listener (set with setListener) is one of these:
     * it gets "onInit", "onLogin", "onLogout", "onPay" and every extCallBackAction name.
     */
    interface CustomActionCallBack {
        void onAction(String action, HashMap<String, String> info);
    }

    /** Called once the host has handled a lifecycle event. */
    interface CompleteCallBack {
        void onComplete();
    }

    void setListener(CustomActionCallBack listener);

    void init();

    void login();

    void logout();

    void pay(OrderParams orderParams);

    String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack customCallback);

    String getChannelName();

    String getChannelAppid();

    String getAppid();

    String getPayInfo(String payParams);

    void onCreate(Bundle bundle, CompleteCallBack callBack);

    void onStart(CompleteCallBack callBack);

    void onRestart(CompleteCallBack callBack);

    void onResume(CompleteCallBack callBack);

    void onPause(CompleteCallBack callBack);

    void onStop(CompleteCallBack callBack);

    void onDestroy(CompleteCallBack callBack);

    void onNewIntent(Intent intent, CompleteCallBack callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack callBack);

    boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callBack);
}
