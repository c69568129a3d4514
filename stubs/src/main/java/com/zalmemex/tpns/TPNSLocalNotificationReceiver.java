// Stand-in for the maker's push library (com.zalmemex.tpns): the receiver that the alarm of a
// scheduled local notification reaches (declared in 001_com's AndroidManifest.xml); it shows the
// notification unless clearLocalNotifications dropped it.
package com.zalmemex.tpns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class TPNSLocalNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "TPNS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TPNSManager.ACTION_SHOW.equals(intent.getAction())
                || !intent.hasExtra(TPNSManager.EXTRA_NOTIFICATION_ID)) {
            return;
        }
        int notificationId = intent.getIntExtra(TPNSManager.EXTRA_NOTIFICATION_ID, 0);
        SharedPreferences local = context.getSharedPreferences(TPNSManager.PREFS_LOCAL, Context.MODE_PRIVATE);
        String stored = local.getString(String.valueOf(notificationId), null);
        if (stored == null) {
            Log.d(TAG, "alarm for cleared local notification " + notificationId);
            return;
        }
        local.edit().remove(String.valueOf(notificationId)).apply();
        TPNSManager.showLocalNotification(context, notificationId, TPNSManager.parse(stored));
    }
}
