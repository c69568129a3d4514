// Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging.
// FirebaseMessagingService), which is not served here: a plain Service whose onNewToken a subclass
// overrides; nothing binds to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken " + token);
    }
}
