// Stand-in for the Facebook SDK's FacebookActivity (com.facebook), the screen that signs the user in
// or posts a share. There is no Facebook server or app: the screen asks "Continue" or "Cancel", the
// user is a local one kept per install and the token is made here. LoginManager and ShareDialog start
// it with startActivityForResult(REQUEST_CODE); its result goes back through the caller's
// onActivityResult to CallbackManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Started with EXTRA_ACTION (ACTION_LOGIN with EXTRA_PERMISSIONS, or ACTION_SHARE with
 * EXTRA_SHARE_SUMMARY), EXTRA_APPLICATION_ID and EXTRA_CLIENT_TOKEN. Results:
 * <ul>
 * <li>Continue (android.R.id.button1): RESULT_OK; a login carries EXTRA_ACCESS_TOKEN, EXTRA_USER_ID,
 * EXTRA_USER_NAME, EXTRA_PICTURE_URI and the granted EXTRA_PERMISSIONS, a share EXTRA_POST_ID.</li>
 * <li>Cancel (android.R.id.button2) or Back: RESULT_CANCELED without data.</li>
 * <li>No application id, or no client token, or an unknown action: RESULT_CANCELED with EXTRA_ERROR
 * (the message) and EXTRA_ERROR_AUTHORIZATION (true for the missing client token), at once.</li>
 * </ul>
 */
public class FacebookActivity extends Activity {
    /** 0xface, the request code of every login and share. */
    public static final int REQUEST_CODE = 0xface;

    public static final String EXTRA_ACTION = "com.facebook.standin.action";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    public static final String EXTRA_APPLICATION_ID = "application_id";
    public static final String EXTRA_CLIENT_TOKEN = "client_token";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_SHARE_SUMMARY = "share_summary";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_PICTURE_URI = "picture_uri";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_ERROR_AUTHORIZATION = "error_authorization";

    private static final String PREFS = "com.facebook.standin";
    private static final SecureRandom random = new SecureRandom();

    private String userId;
    private String userName;

    /** The error a result carries, or null when it carries none. */
    public static FacebookException errorOf(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ERROR)) {
            return null;
        }
        String message = data.getStringExtra(EXTRA_ERROR);
        return data.getBooleanExtra(EXTRA_ERROR_AUTHORIZATION, false)
                ? new FacebookAuthorizationException(message) : new FacebookException(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getStringExtra(EXTRA_ACTION);
        if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_APPLICATION_ID))) {
            finishWithError("The Facebook application id is not set.", false);
            return;
        }
        if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_CLIENT_TOKEN))) {
            finishWithError("The Facebook client token is not set; the app is not authorized.", true);
            return;
        }
        if (!ACTION_LOGIN.equals(action) && !ACTION_SHARE.equals(action)) {
            finishWithError("Unknown Facebook action: " + action, false);
            return;
        }
        loadUser();

        String message;
        if (ACTION_LOGIN.equals(action)) {
            String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
            message = "Continue as " + userName + "?\nThe app asks for: "
                    + (permissions == null ? "" : TextUtils.join(", ", permissions));
        } else {
            message = "Post as " + userName + ":\n" + intent.getStringExtra(EXTRA_SHARE_SUMMARY);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText("Facebook");
        title.setTextSize(20);
        TextView text = new TextView(this);
        text.setId(android.R.id.message);
        text.setText(message);
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(ACTION_LOGIN.equals(action) ? "Continue" : "Post");
        ok.setOnClickListener(v -> finishWithResult(ACTION_LOGIN.equals(action) ? loginResult() : shareResult()));
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(title);
        layout.addView(text);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The local user of this install: made on first use, then kept. */
    private void loadUser() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        userId = prefs.getString(EXTRA_USER_ID, null);
        if (userId == null) {
            userId = (1 + random.nextInt(9)) + digits(14);
            prefs.edit().putString(EXTRA_USER_ID, userId)
                    .putString(EXTRA_USER_NAME, "Player " + userId.substring(userId.length() - 4)).apply();
        }
        userName = prefs.getString(EXTRA_USER_NAME, userId);
    }

    private Intent loginResult() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        Uri picture = new Uri.Builder().scheme("android.resource").authority(getPackageName())
                .appendPath("drawable").appendPath("com_facebook_profile_picture_blank").build();
        return new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING))
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_USER_NAME, userName)
                .putExtra(EXTRA_PICTURE_URI, picture.toString())
                .putExtra(EXTRA_PERMISSIONS, permissions == null ? new String[0] : Arrays.copyOf(permissions, permissions.length));
    }

    private Intent shareResult() {
        return new Intent().putExtra(EXTRA_POST_ID, userId + "_" + (1 + random.nextInt(9)) + digits(15));
    }

    private void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithError(String message, boolean authorization) {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, message)
                .putExtra(EXTRA_ERROR_AUTHORIZATION, authorization));
        finish();
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
