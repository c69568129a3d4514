// Stand-in for the maker's local-notification library (com.loong.push): the receiver that the alarm
// of a scheduled notification reaches (declared in 001_com's AndroidManifest.xml); it posts the
// notification as it is stored now, so an update made after scheduling is what shows.
package com.loong.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "ZLNotification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ZLNotificationCheckManager.ACTION_ALARM.equals(intent.getAction())
                || !intent.hasExtra(ZLNotificationCheckManager.EXTRA_NOTIFICATION_ID)) {
            return;
        }
        int notificationId = intent.getIntExtra(ZLNotificationCheckManager.EXTRA_NOTIFICATION_ID, 0);
        String stored = ZLNotificationCheckManager.getPrefs(context).getString(String.valueOf(notificationId), null);
        if (stored == null) {
            // Deleted after its alarm was set.
            Log.d(TAG, "alarm for deleted notification " + notificationId);
            return;
        }
        try {
            ZLNotificationCheckManager.postNotification(context, notificationId, new JSONObject(stored));
        } catch (JSONException e) {
            Log.w(TAG, "stored notification " + notificationId + " is not readable", e);
        }
    }
}
