/*
 * Shares one photo through the Facebook share dialog and reports the result to the rest of the
 * program. onCreate sets the SDK keys, decodes the stored bytes into a bitmap and wraps it as
 * photo content. It shows the dialog only if both the content type and this content can be shown.
 * The result returns through onActivityResult, which forwards it to the callback manager, clears
 * the stored bytes and finishes; the callback sends a success, cancel or error message tagged
 * SHAREPHOTO_API through MarsMain. Each failure before the dialog opens goes through shareFailed,
 * which sends an error and finishes.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.FacebookPlatform;

import pribevan.marssdk.facebook.FacebookKeys;
import pribevan.marssdk.facebook.FacebookSession;

/**
 * Shares the image bytes stored in FacebookSession.sharePhotoBytes, which must be set before this
 * activity starts.
 */
public class FacebookSharePhotoActivity extends Activity {

    private static FacebookSharePhotoActivity instance;
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookSharerActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The bytes are cleared only here, after a dialog result; the failure paths through
        // shareFailed leave them set.
        FacebookSession.sharePhotoBytes = null;
        FacebookSharePhotoActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = FacebookSharePhotoActivity.this;
        UjLog.LogInfo("Facebook SharingActivity onCreate");

        // Always the APP_ID pair, not the pair chosen by MarsDefine.USE_PRIBEVAN_FACEBOOK in the
        // login activity.
        FacebookSdk.setApplicationId(FacebookKeys.APP_ID);
        FacebookSdk.setClientToken(FacebookKeys.CLIENT_TOKEN);

        callbackManager = CallbackManager.Factory.create();

        try {
            byte[] imgByte = FacebookSession.sharePhotoBytes;
            // With no bytes, nothing is shared: the caller gets an error and the activity closes.
            if(imgByte == null){
                UjLog.LogErr("FacebookSharePhotoActivity Image byte is null");
                shareFailed("Image byte is null");
                return;
            }
            // The whole array is decoded, from offset 0 for its full length.
            Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);

            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bmp)
                    .build();

            // If the dialog cannot show photo content, the caller gets an error instead.
            if (ShareDialog.canShow(SharePhotoContent.class)) {

                shareDialog = new ShareDialog(this);

                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result sharerResult) {
                        UjLog.LogInfo("[SharePhoto onSuccess] result: " + sharerResult.getPostId());

                        // The success message carries SHAREPHOTO_API and the post id returned by
                        // the share.
                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API,sharerResult.getPostId()});
                    }

                    @Override
                    public void onCancel() {
                        UjLog.LogInfo("[SharePhoto onCancel]");

                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API});
                    }

                    @Override
                    public void onError(FacebookException e) {
                        UjLog.LogErr("[SharePhoto onError] " + e.getMessage());

                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API,e.getMessage()});
                        // Only authorization failures log the session out; other errors leave it
                        // in place. Unlike the link sharer, this callback does not finish the
                        // activity; onActivityResult does.
                        if(e instanceof FacebookAuthorizationException){
                            FacebookSession.Instance().LogOut();
                        }
                    }
                });

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                // This second check tests the built content itself, after the class-level check
                // above has passed.
                if (shareDialog.canShow(content)) {
                    shareDialog.show(content);
                } else {
                    shareFailed("Cannot show this photo");
                }
            } else {
                shareFailed("Cannot show photo content");
            }
        } catch(Exception e) {
            // Any exception from decoding, building or showing is reported with its toString as
            // the reason, and the activity finishes.
            UjLog.LogErr(this.getClass().getSimpleName(), e);
            shareFailed(e.toString());
        }
    }

    /** Sends the caller an error for this share and closes the activity. */
    private void shareFailed(String reason) {
        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API,reason});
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
