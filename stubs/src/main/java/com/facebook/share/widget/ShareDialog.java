// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): checks the content and
// starts the stand-in screen (com.facebook.FacebookActivity) for a result, which it turns into a
// FacebookCallback<Sharer.Result> call.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The stand-in screen shares links and photos. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType)
                || SharePhotoContent.class.isAssignableFrom(contentType);
    }

    public boolean canShow(ShareContent content) {
        return content != null && canShow(content.getClass()) && content.getProblem() == null;
    }

    /**
     * A result with an error gives onError; RESULT_OK with a post id gives onSuccess; anything
     * else gives onCancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerResultHandler(FacebookActivity.REQUEST_CODE, (resultCode, data) -> {
            FacebookException error = FacebookActivity.errorOf(data);
            if (error != null) {
                callback.onError(error);
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FacebookActivity.EXTRA_POST_ID)) {
                callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
            } else {
                callback.onCancel();
            }
        });
    }

    /** Content that cannot be shared goes to the callback's onError at once, and no screen opens. */
    public void show(ShareContent content) {
        String problem = content.getProblem();
        if (problem != null) {
            if (callback != null) {
                callback.onError(new FacebookException(problem));
            }
            return;
        }
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_SHARE)
                .putExtra(FacebookActivity.EXTRA_APPLICATION_ID, FacebookSdk.getApplicationId())
                .putExtra(FacebookActivity.EXTRA_CLIENT_TOKEN, FacebookSdk.getClientToken())
                .putExtra(FacebookActivity.EXTRA_SHARE_SUMMARY, content.describe());
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_CODE);
    }
}
