/*
 * Shares a link through the Facebook share dialog and reports the result to the rest of the
 * program. onCreate sets the SDK keys, reads the "appLinkUrl" extra, registers a callback and
 * shows link content built from that URL. The dialog's result returns through onActivityResult,
 * which forwards it to the callback manager and finishes; the callback sends a success, cancel or
 * error message tagged SHARER_API through MarsMain. Failures before the dialog opens go through
 * shareFailed, which sends an error and finishes.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.FacebookPlatform;

import pribevan.marssdk.facebook.FacebookKeys;
import pribevan.marssdk.facebook.FacebookSession;

public class FacebookSharerActivity extends Activity {

    private static FacebookSharerActivity instance;
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookSharerActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding runs the registered callback before the activity finishes on the next line.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        FacebookSharerActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = FacebookSharerActivity.this;
        UjLog.LogInfo("Facebook SharingActivity onCreate");

        // The APP_ID pair is always used here, as in the photo sharer.
        FacebookSdk.setApplicationId(FacebookKeys.APP_ID);
        FacebookSdk.setClientToken(FacebookKeys.CLIENT_TOKEN);
        // The extras must not be null, and this access sits outside the try. A missing
        // "appLinkUrl" extra fails later in Uri.parse, inside the try, and is reported as an error.
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("appLinkUrl");

        // Created before the try, so onActivityResult has a callback manager once onCreate has got
        // past reading the extras.
        callbackManager = CallbackManager.Factory.create();

        try {
            // If link content cannot be shown, the caller gets an error instead.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog = new ShareDialog(this);

                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result sharerResult) {
                        UjLog.LogInfo("Sharer onSuccess result: " + sharerResult.getPostId());
                        // The success message carries SHARER_API and the post id returned by the
                        // share.
                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.SHARER_API,sharerResult.getPostId()});
                    }

                    @Override
                    public void onCancel() {
                        UjLog.LogInfo("Sharer onCancel");
                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.SHARER_API});
                    }

                    @Override
                    public void onError(FacebookException e) {
                        UjLog.LogErr(e.getMessage());
                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHARER_API,e.getMessage()});
                        // Only authorization failures log the session out; other errors leave it
                        // in place.
                        if(e instanceof FacebookAuthorizationException){
                            FacebookSession.Instance().LogOut();
                        }
                        // An invalid link fails in show() with no screen and no result to finish on.
                        FacebookSharerActivity.this.finish();
                    }
                });

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();

                // Once the dialog opens, this method returns without finishing; the result comes
                // back later through onActivityResult.
                shareDialog.show(content);
            } else {
                shareFailed("Cannot show link content");
            }
        } catch(Exception e) {
            UjLog.LogErr(this.getClass().getSimpleName(), e);
            // Any exception in the block is reported with its toString as the reason, and the
            // activity finishes.
            shareFailed(e.toString());
        }
    }

    /** Sends the caller an error for this share and closes the activity. */
    private void shareFailed(String reason) {
        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHARER_API,reason});
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
