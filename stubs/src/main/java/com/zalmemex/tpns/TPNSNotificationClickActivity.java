// Stand-in for the maker's push library (com.zalmemex.tpns): the screen without a view that a tapped
// push notification opens (declared in 001_com's AndroidManifest.xml); it tells the receiver
// listener "onNotificationClickedResult" with the notification's params, brings the game's activity
// back and closes.
package com.zalmemex.tpns;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public class TPNSNotificationClickActivity extends Activity {

    private static final String TAG = "TPNS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        HashMap<String, String> event = TPNSManager.toMap(TPNSManager.parse(intent.getStringExtra(TPNSManager.EXTRA_PARAMS)));
        event.put("notificationId", String.valueOf(intent.getIntExtra(TPNSManager.EXTRA_NOTIFICATION_ID, 0)));
        TPNSManager.deliverReceiverEvent("onNotificationClickedResult", event);

        String activityName = getSharedPreferences(TPNSManager.PREFS_NAME, MODE_PRIVATE).getString(TPNSManager.KEY_LAUNCH_ACTIVITY, null);
        Intent game = activityName != null
                ? new Intent().setClassName(this, activityName)
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (game != null) {
            game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(game);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "can not open " + game, e);
            }
        }
        finish();
    }
}
