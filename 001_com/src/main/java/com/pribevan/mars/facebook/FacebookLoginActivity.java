/*
 * Runs a Facebook read-permission login from an activity started with "permission" and "platform"
 * extras, and reports the outcome to the rest of the program. onCreate sets the SDK keys and
 * trackers, starts the login and registers a callback. The SDK's reply comes back through
 * onActivityResult, which forwards it to the CallbackManager and finishes the activity. On success
 * the access token and profile fields are joined into one string for LoginMgr. Each outcome is
 * recorded in FacebookKeys.lastLoginResult and sent through MarsMain; if the activity dies before
 * any result, onDestroy feeds a cancel into the callback manager and logs out the session.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.FacebookPlatform;

import java.util.Arrays;

import pribevan.marssdk.facebook.FacebookKeys;
import pribevan.marssdk.facebook.FacebookSession;

public class FacebookLoginActivity extends Activity {
    /**
     * Defaults to Facebook's platform number and is replaced by the "platform" extra in onCreate.
     * Because it is static, the last value is kept across instances.
     */
    private static int platform = FacebookPlatform.PLATFORM_FACEBOOK;
    /**
     * Set to the running activity in onCreate and cleared in onDestroy.
     */
    private static FacebookLoginActivity instance;
    CallbackManager callbackManager;

    ProfileTracker profileTracker;
    AccessTokenTracker accessTokenTracker;
    /**
     * Set once onActivityResult has forwarded a result; onDestroy checks it to decide whether to
     * feed a cancel and log out.
     */
    private Boolean resultReceived = false;

    /**
     * Returns the instance set by the latest onCreate, or a fresh one if none is alive.
     */
    public static FacebookLoginActivity getInstance(){
        if(instance == null){
            instance = new FacebookLoginActivity();
        }
        return instance;
    }

    /**
     * Selects the application id and client token, then creates profile and access-token trackers
     * that only log changes, and starts them. Any exception is logged and swallowed, so
     * "Inited_FacebookSDK" is logged even when setup failed.
     */
    public void initFacebookSdk(){
        try {

            // MarsDefine.USE_PRIBEVAN_FACEBOOK decides which application id and client token pair
            // is used.
            if(MarsDefine.USE_PRIBEVAN_FACEBOOK) {
                FacebookSdk.setApplicationId(FacebookKeys.PRIBEVAN_APP_ID);
                FacebookSdk.setClientToken(FacebookKeys.PRIBEVAN_CLIENT_TOKEN);
            } else {
                FacebookSdk.setApplicationId(FacebookKeys.APP_ID);
                FacebookSdk.setClientToken(FacebookKeys.CLIENT_TOKEN);
            }



            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile profile, Profile profile1) {
                    UjLog.LogInfo("[FacebookLoginActivity] onCurrentProfileChanged");
                }
            };
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken accessToken, AccessToken accessToken1) {
                    UjLog.LogInfo("[FacebookLoginActivity] onCurrentAccessTokenChanged");
                }
            };


            if(!profileTracker.isTracking()){
                profileTracker.startTracking();
            }

            if(!accessTokenTracker.isTracking()){
                accessTokenTracker.startTracking();
            }
        } catch (Exception e){
            UjLog.printStackTrace(e);
        }
        UjLog.LogInfo("Inited_FacebookSDK");


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookLoginActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The callback manager dispatches to the FacebookCallback registered in onCreate, so
        // onSuccess, onCancel or onError runs before finish is called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        resultReceived = true;
        // Finishing does not cancel the delayed profile check posted from onSuccess; that runnable
        // sits on the main looper and can run after the activity is gone.
        FacebookLoginActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        UjLog.LogInfo("Facebook activity onCreate");
        // instance was set two lines up, so getInstance returns this activity and the trackers are
        // stored on it.
        getInstance().initFacebookSdk();


        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; a missing "permission" array is handled below,
        // but null extras are not.
        String[] permisstions = extras.getStringArray("permission");
        // Bundle.getInt returns 0 when the key is absent, so a launch without "platform" replaces
        // the default with 0.
        platform              = extras.getInt("platform");

        // Created before the permission check so that onDestroy can still feed it a cancel when no
        // login was started.
        callbackManager = CallbackManager.Factory.create();

        // Without permissions the method returns before showing progress or starting a login, and
        // the activity does not finish itself.
        if(permisstions == null){
            UjLog.LogErr("Facebook Login Need Permissions");
            return;
        }
        UjLog.LogInfo("permissions : " + Arrays.toString(permisstions));
        WaitProgressManager.Instance().ShowProgressWithMessage(UjTools.GetStringResource("Authing"));
        // Starting the login before registering is harmless because the result only returns later
        // through onActivityResult, after the callback below is in place.
        LoginManager.getInstance().logInWithReadPermissions(FacebookLoginActivity.this, Arrays.asList(permisstions));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        UjLog.LogInfo("Facebook UserId: " + loginResult.getAccessToken().getUserId());
                        UjLog.LogInfo("Used Facebook Permissions: " + loginResult.getAccessToken().getPermissions());

                        // The current profile may still be null when the token arrives. The check
                        // repeats every 100 ms until a profile is available, for 5 s at most; then
                        // the sign-in goes on with empty profile fields.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            private int checks = 0;

                            @Override
                            public void run() {
                                // When a profile exists the counter is not advanced, because ||
                                // stops before ++checks; only failed checks count toward the limit
                                // of 50.
                                if(Profile.getCurrentProfile() != null || ++checks >= 50){
                                    WaitProgressManager.Instance().Dismiss(0);

                                    // Fields are joined as token,id,name,pictureUri with a 960x960
                                    // picture; with no profile the string is the token followed by
                                    // three commas, e.g. "abc,,,".
                                    String token = loginResult.getAccessToken().getToken() + "," + ((Profile.getCurrentProfile() != null)?Profile.getCurrentProfile().getId():"") + ","
                                            + ((Profile.getCurrentProfile() != null)?Profile.getCurrentProfile().getName():"") + ","
                                            + ((Profile.getCurrentProfile() != null)?Profile.getCurrentProfile().getProfilePictureUri(960, 960).toString():"");
                                    LoginMgr.Instance().RequestDispatcherSns(platform, token);

                                    // lastLoginResult records 1 for success, 2 for error and 3 for
                                    // cancel.
                                    FacebookKeys.lastLoginResult = 1;

                                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.LOGIN_API,loginResult.getAccessToken().getUserId()});
                                }else{
                                    handler.postDelayed(this, 100);
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onCancel() {
                        UjLog.LogInfo("FacebookLoginActivity onCancel");
                        WaitProgressManager.Instance().Dismiss(0);
                        FacebookKeys.lastLoginResult = 3;
                        UjTools.SafeToast(UjTools.GetStringResource("AuthCanceled"));

                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.LOGIN_API});
                    }

                    @Override
                    public void onError(FacebookException e) {
                        UjLog.LogErr(e.getMessage());
                        FacebookKeys.lastLoginResult = 2;

                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.LOGIN_API,e.getMessage()});

                        WaitProgressManager.Instance().Dismiss(0);
                        // Only authorization failures log the session out; other errors leave it
                        // in place.
                        if(e instanceof FacebookAuthorizationException){
                            FacebookSession.Instance().LogOut();
                        }
                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops getInstance from returning this destroyed activity.
        instance = null;

        if(profileTracker.isTracking()) {
            profileTracker.stopTracking();
        }

        if(accessTokenTracker.isTracking()) {
            accessTokenTracker.stopTracking();
        }

        // If the activity is destroyed without any result, a cancelled result with null data is
        // fed to the callback manager.
        if(!resultReceived){
            callbackManager.onActivityResult(64206,RESULT_CANCELED,null);
            FacebookSession.Instance().LogOut();
        }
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
