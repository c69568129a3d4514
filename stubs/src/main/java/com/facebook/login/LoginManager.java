// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): starts the stand-in sign-in
// screen (com.facebook.FacebookActivity) for a result and turns that result into the current
// AccessToken and Profile and a FacebookCallback call.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Arrays;
import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_LOGIN)
                .putExtra(FacebookActivity.EXTRA_APPLICATION_ID, FacebookSdk.getApplicationId())
                .putExtra(FacebookActivity.EXTRA_CLIENT_TOKEN, FacebookSdk.getClientToken())
                .putExtra(FacebookActivity.EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_CODE);
    }

    /**
     * A result with an error gives onError; RESULT_OK with a token makes the token and the user
     * current, then gives onSuccess; anything else gives onCancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerResultHandler(FacebookActivity.REQUEST_CODE, (resultCode, data) -> {
            FacebookException error = FacebookActivity.errorOf(data);
            if (error != null) {
                callback.onError(error);
                return;
            }
            if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN) == null) {
                callback.onCancel();
                return;
            }
            String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
            String[] granted = data.getStringArrayExtra(FacebookActivity.EXTRA_PERMISSIONS);
            AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN), userId,
                    Arrays.asList(granted == null ? new String[0] : granted));
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(FacebookActivity.EXTRA_USER_NAME),
                    Uri.parse(data.getStringExtra(FacebookActivity.EXTRA_PICTURE_URI))));
            callback.onSuccess(new LoginResult(token));
        });
    }

    /** Clears the current token and user. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
