// Stand-in for the maker's push library (com.zalmemex.tpns, Tencent Push Notification Service): there
// is no push server here. The token is made once per install; the settings (debug, access id and
// key, pull-up, show-in-msg, the Meizu ids) are kept in SharedPreferences; local notifications are
// real (NotificationManager, with channels; a future one is scheduled with AlarmManager and
// TPNSLocalNotificationReceiver shows it); each operation is written to a log file that
// uploadLogFile packs for upload; receiver events (onRegisterResult, onNotificationShowedResult,
// onNotificationClickedResult) go to the receiver listener on the main thread.
package com.zalmemex.tpns;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalmemex.tpns.listeners.TPNSCallbackListener;
import com.zalmemex.tpns.listeners.TPNSLogCallbackListener;
import com.zalmemex.tpns.listeners.TPNSReceiverCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Nothing in this class talks to a push server, so no remote push ever arrives and only local
 * notifications are shown, whereas Tencent's push service delivers messages sent from its server.
 */
public class TPNSManager {

    private static final String TAG = "TPNS";

    static final String PREFS_NAME = "zl_tpns";
    // Local notifications waiting for their alarm, by id.
    static final String PREFS_LOCAL = "zl_tpns_local_notifications";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_OTHER_PUSH_TOKEN = "otherPushToken";
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_ACCESS_ID = "accessId";
    private static final String KEY_ACCESS_KEY = "accessKey";
    private static final String KEY_PULL_UP = "pullUpOtherApp";
    private static final String KEY_SHOW_IN_MSG = "showInMsg";
    private static final String KEY_MZ_APP_ID = "mzAppId";
    private static final String KEY_MZ_APP_KEY = "mzAppKey";
    static final String KEY_LAUNCH_ACTIVITY = "launchActivity";
    private static final String KEY_NEXT_NOTIFICATION_ID = "nextNotificationId";

    static final String ACTION_SHOW = "com.zalmemex.tpns.action.SHOW_LOCAL_NOTIFICATION";
    static final String EXTRA_NOTIFICATION_ID = "tpns_notification_id";
    // The notification's params as JSON, on the intent of a tap.
    static final String EXTRA_PARAMS = "tpns_notification_params";
    private static final String DEFAULT_CHANNEL_ID = "tpns_default";
    // Ids given to local notifications that come without one.
    private static final int FIRST_NOTIFICATION_ID = 100000;

    private static TPNSManager sInstance;
    private static TPNSReceiverCallbackListener sReceiverListener;

    private final Context mContext;

    private TPNSManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Set before getInstance so that the registration event reaches it.
     */
    public static void setTPNSReceiverCallbackListener(TPNSReceiverCallbackListener listener) {
        sReceiverListener = listener;
    }

    /**
     * params: DEBUG_MODE ("true"/"false"), MZ_APP_ID, MZ_APP_KEY. The first call of an application
     * registers: the listener gets "SUCCESS" with the token and the receiver listener
     * "onRegisterResult", on the main thread.
     */
    public static synchronized TPNSManager getInstance(Context context, HashMap<String, String> params, TPNSCallbackListener listener) {
        if (sInstance != null && sInstance.mContext == context.getApplicationContext()) {
            return sInstance;
        }
        TPNSManager manager = new TPNSManager(context);
        SharedPreferences.Editor editor = manager.getPrefs().edit();
        editor.putBoolean(KEY_DEBUG, Boolean.parseBoolean(params.get("DEBUG_MODE")));
        editor.putString(KEY_MZ_APP_ID, params.get("MZ_APP_ID") == null ? "" : params.get("MZ_APP_ID"));
        editor.putString(KEY_MZ_APP_KEY, params.get("MZ_APP_KEY") == null ? "" : params.get("MZ_APP_KEY"));
        if (context instanceof Activity) {
            // A tapped notification brings this activity back.
            editor.putString(KEY_LAUNCH_ACTIVITY, context.getClass().getName());
        }
        editor.apply();
        sInstance = manager;

        final String token = manager.getToken(context);
        final String otherPushToken = manager.getOtherPushToken(context);
        manager.log("register token " + token + " otherPushToken " + otherPushToken);
        // Registration here gives "SUCCESS" and errorCode "0" with no network round trip, while
        // registration with Tencent's push service goes through its server and can report a
        // failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> result = new HashMap<>();
                result.put("token", token);
                if (listener != null) {
                    listener.onListener("SUCCESS", result);
                }
                HashMap<String, String> event = new HashMap<>(result);
                event.put("errorCode", "0");
                event.put("otherPushToken", otherPushToken);
                deliverReceiverEvent("onRegisterResult", event);
            }
        });
        return manager;
    }

    public void enableDebug(Context context, boolean debugMode) {
        getPrefs().edit().putBoolean(KEY_DEBUG, debugMode).apply();
        log("enableDebug " + debugMode);
    }

    /**
     * Made on the first call after install and kept.
     */
    public synchronized String getToken(Context context) {
        String token = getPrefs().getString(KEY_TOKEN, null);
        if (token == null) {
            // The token is made on the device from a random UUID and the time, while a Tencent
            // push token is issued by its server at registration.
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
            getPrefs().edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * The vendor channel's token: only a Meizu device with MZ_APP_ID and MZ_APP_KEY set has one
     * (made once per install); otherwise "".
     */
    public synchronized String getOtherPushToken(Context context) {
        SharedPreferences prefs = getPrefs();
        if (!"meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || TextUtils.isEmpty(prefs.getString(KEY_MZ_APP_ID, ""))
                || TextUtils.isEmpty(prefs.getString(KEY_MZ_APP_KEY, ""))) {
            return "";
        }
        String token = prefs.getString(KEY_OTHER_PUSH_TOKEN, null);
        if (token == null) {
            // A Meizu token normally comes from Meizu's push service; here it is made on the
            // device, so it can't be used to reach this device.
            token = "MZ" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_OTHER_PUSH_TOKEN, token).apply();
        }
        return token;
    }

    public void setAccessId(Context context, long accessId) {
        getPrefs().edit().putLong(KEY_ACCESS_ID, accessId).apply();
        log("setAccessId " + accessId);
    }

    public void setAccessKey(Context context, String accessKey) {
        getPrefs().edit().putString(KEY_ACCESS_KEY, accessKey).apply();
        log("setAccessKey " + accessKey);
    }

    public void enablePullUpOtherApp(Context context, boolean pullUp) {
        getPrefs().edit().putBoolean(KEY_PULL_UP, pullUp).apply();
        log("enablePullUpOtherApp " + pullUp);
    }

    public void enableShowInMsg(Context context, boolean enableShow) {
        getPrefs().edit().putBoolean(KEY_SHOW_IN_MSG, enableShow).apply();
        log("enableShowInMsg " + enableShow);
    }

    /**
     * Copies the log file into cache/tpns_upload for upload; the listener gets, on the main thread,
     * "SUCCESS" with "filePath" and "fileSize", or "FAIL" with "errorMsg". The map is a HashMap the
     * listener may add to.
     */
    public void uploadLogFile(Context context, TPNSLogCallbackListener listener) {
        HashMap<String, String> result = new HashMap<>();
        String state;
        File logFile = getLogFile(mContext);
        if (!logFile.isFile()) {
            state = "FAIL";
            result.put("errorMsg", "no log file");
        } else {
            File uploadDir = new File(mContext.getCacheDir(), "tpns_upload");
            File upload = new File(uploadDir, "tpns-" + System.currentTimeMillis() + ".log");
            try {
                if (!uploadDir.isDirectory() && !uploadDir.mkdirs()) {
                    throw new IOException("can not create " + uploadDir);
                }
                copy(logFile, upload);
                state = "SUCCESS";
                result.put("filePath", upload.getAbsolutePath());
                result.put("fileSize", String.valueOf(upload.length()));
            } catch (IOException e) {
                state = "FAIL";
                result.put("errorMsg", e.getMessage());
            }
        }
        log("uploadLogFile " + state + " " + result);
        final String callbackState = state;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onListener(callbackState, result);
                }
            }
        });
    }

    public void cancelNotification(Context context, int notificationId) {
        getNotificationManager(mContext).cancel(notificationId);
        log("cancelNotification " + notificationId);
    }

    public void cancelAllNotification(Context context) {
        getNotificationManager(mContext).cancelAll();
        log("cancelAllNotification");
    }

    /**
     * Channels exist from Android 8; sound off silences the channel, sound on with a file plays it.
     */
    public void createNotificationChannel(Context context, String channelId, String channelName, boolean enableVibration,
                                          boolean enableLights, boolean enableSound, Uri sound) {
        if (Build.VERSION.SDK_INT < 26) {
            log("createNotificationChannel " + channelId + ": no channels before Android 8");
            return;
        }
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName)) {
            log("createNotificationChannel without id or name");
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(enableVibration);
        channel.enableLights(enableLights);
        if (!enableSound) {
            channel.setSound(null, null);
        } else if (sound != null) {
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
        }
        getNotificationManager(mContext).createNotificationChannel(channel);
        log("createNotificationChannel " + channelId + " " + channelName + " vibration " + enableVibration
                + " lights " + enableLights + " sound " + enableSound + " " + sound);
    }

    /**
     * params: "title", "content", and optionally "notificationId" (else the next free id from
     * 100000), "channelId" (else the default channel) and "triggerTime" (epoch milliseconds; a
     * future time schedules it, otherwise it shows at once).
     */
    public void addLocalNotification(Context context, HashMap<String, String> params) {
        SharedPreferences prefs = getPrefs();
        int notificationId;
        try {
            notificationId = Integer.parseInt(params.get("notificationId"));
        } catch (NumberFormatException e) {
            notificationId = prefs.getInt(KEY_NEXT_NOTIFICATION_ID, FIRST_NOTIFICATION_ID);
            prefs.edit().putInt(KEY_NEXT_NOTIFICATION_ID, notificationId + 1).apply();
        }
        JSONObject stored = new JSONObject(params);
        long triggerTime = 0;
        try {
            triggerTime = Long.parseLong(params.get("triggerTime"));
        } catch (NumberFormatException e) {
            // shown at once
        }
        if (triggerTime > System.currentTimeMillis()) {
            mContext.getSharedPreferences(PREFS_LOCAL, Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(notificationId), stored.toString()).apply();
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, showIntent(mContext, notificationId));
            log("addLocalNotification " + notificationId + " scheduled at " + triggerTime);
        } else {
            showLocalNotification(mContext, notificationId, stored);
        }
    }

    /**
     * Drops the local notifications still waiting for their time.
     */
    public void clearLocalNotifications(Context context) {
        SharedPreferences local = mContext.getSharedPreferences(PREFS_LOCAL, Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        int count = 0;
        for (String key : local.getAll().keySet()) {
            try {
                alarmManager.cancel(showIntent(mContext, Integer.parseInt(key)));
                count++;
            } catch (NumberFormatException e) {
                Log.w(TAG, "skip stored key " + key);
            }
        }
        local.edit().clear().apply();
        log("clearLocalNotifications " + count);
    }

    // ------------------------------------------------------------------------------------------

    private static PendingIntent showIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, TPNSLocalNotificationReceiver.class);
        intent.setAction(ACTION_SHOW);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
    }

    /**
     * Posts the notification (a tap goes through TPNSNotificationClickActivity) and tells the
     * receiver listener "onNotificationShowedResult".
     */
    static void showLocalNotification(Context context, int notificationId, JSONObject params) {
        NotificationManager notificationManager = getNotificationManager(context);
        String channelId = params.optString("channelId", "");
        if (Build.VERSION.SDK_INT >= 26 && (channelId.isEmpty() || notificationManager.getNotificationChannel(channelId) == null)) {
            channelId = DEFAULT_CHANNEL_ID;
            if (notificationManager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                notificationManager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        Intent tapIntent = new Intent(context, TPNSNotificationClickActivity.class);
        tapIntent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        tapIntent.putExtra(EXTRA_PARAMS, params.toString());
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());

        int icon = context.getResources().getIdentifier("ic_msdk_notification", "drawable", context.getPackageName());
        if (icon == 0) {
            icon = android.R.drawable.ic_popup_reminder;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(params.optString("title", ""))
                .setContentText(params.optString("content", ""))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(notificationId, builder.build());
        writeLog(context, "show local notification " + notificationId);

        HashMap<String, String> event = toMap(params);
        event.put("notificationId", String.valueOf(notificationId));
        deliverReceiverEvent("onNotificationShowedResult", event);
    }

    static void deliverReceiverEvent(String callbackState, Map<String, String> params) {
        writeLog(null, "receiver event " + callbackState + " " + params);
        if (sReceiverListener != null) {
            sReceiverListener.onListener(callbackState, params);
        }
    }

    static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    static JSONObject parse(String json) {
        try {
            return new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void log(String message) {
        if (getPrefs().getBoolean(KEY_DEBUG, false)) {
            Log.d(TAG, message);
        }
        writeLog(mContext, message);
    }

    private static File getLogFile(Context context) {
        return new File(new File(context.getFilesDir(), "tpns"), "tpns.log");
    }

    /**
     * Appends a line to the log file (of the running manager's app when context is null).
     */
    private static synchronized void writeLog(Context context, String message) {
        if (context == null) {
            if (sInstance == null) {
                return;
            }
            context = sInstance.mContext;
        }
        File logFile = getLogFile(context);
        File dir = logFile.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "can not create " + dir);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date());
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "can not write " + logFile, e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int immutableFlag() {
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
