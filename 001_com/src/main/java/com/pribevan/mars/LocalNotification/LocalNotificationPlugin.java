package com.pribevan.mars.LocalNotification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pribevan.mars.bridge.NotificationBridge;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import pribevan.marssdk.prefs.SdkPrefs;

public class LocalNotificationPlugin
{
    private static LocalNotificationPlugin instance = null;

    /**
     * Notification Manager
     */
    private final NotificationManager notificationManager = (NotificationManager) MarsMain.Instance().GetContext().getSystemService(Context.NOTIFICATION_SERVICE);

    private Map<String, Method> methodMap = Collections.synchronizedMap(new HashMap<>());

    public static LocalNotificationPlugin Instance()
    {
        if (instance == null)
            instance = new LocalNotificationPlugin();

        return instance;
    }

    public LocalNotificationPlugin(){
        try
        {
            // Key "1" routes DoMessageProcess to the permission result handler. getMethod only
            // finds public methods, so the handler must stay public with a String[] parameter.
            methodMap.put("1", this.getClass().getMethod("MsgProcessRequestPermissionResult", String[].class));
        }
        catch (NoSuchMethodException e)
        {
            UjLog.printStackTrace(e);
        }
    }

    /**
     * 建立通知
     *
     * @param channelID 通知頻道
     * @param id        通知ID，識別碼
     * @param title     通知訊息中的標題
     * @param msg       通知訊息中的訊息內容
     * @param iconName 小圖icon 檔名
     * @param time      通知時間 精度為毫秒
     */
    public void registerNotify(String channelID, int id, String title, String msg, String iconName, long time)
    {
        Intent intent = buildIntent(channelID, id, title, msg, iconName);
        scheduleAlarm(id, intent, time);
    }

    /**
     * 建立通知
     *
     * @param channelID 通知頻道
     * @param id        通知ID，識別碼
     * @param title     通知訊息中的標題
     * @param msg       通知訊息中的訊息內容
     * @param iconName 小圖icon 檔名
     * @param time      通知時間 精度為毫秒
     * @param url       對應URL
     */
    public void registerNotifyWithURL(String channelID, int id, String title, String msg,String iconName, long time, String url)
    {
        Intent intent = buildIntent(channelID, id, title, msg, iconName);
        intent.putExtra("url", url);
        scheduleAlarm(id, intent, time);
    }

    /**
     * 建立圖片型通知
     *
     * @param channelID   通知頻道
     * @param id        通知ID，識別碼
     * @param title     通知訊息中的標題
     * @param msg       通知訊息中的訊息內容
     * @param iconName 小圖icon 檔名
     * @param time      通知時間 精度為毫秒
     * @param imgData   圖片元素
     */
    public void registerNotifyWithImage(String channelID, int id, String title, String msg,String iconName, long time, final byte[] imgData)
    {
        // An empty path is still put in the extras when no image data is given.
        String imagePath = "";
        if (imgData.length > 0)
        {
            // A leading 0xFF 0xD8 is the JPEG start marker; any other data is saved with a png
            // extension. Non-empty data has to be at least two bytes long.
            boolean isJpeg = imgData[0] == (byte) 0XFF && imgData[1] == (byte) 0XD8;
            File internalStorage = MarsMain.Instance().GetContext().getFilesDir();
            String extName = isJpeg ? "jpg" : "png";
            // The name is the id followed by the current millis, e.g. id 7 gives
            // "71700000000000.jpg". Each call therefore writes a new file.
            String timeStr = String.format(Locale.TAIWAN, "%d%s.%s", id, String.valueOf(System.currentTimeMillis()), extName);
            File file = new File(internalStorage, timeStr);
            try
            {
                UjLog.LogErr(file.getAbsolutePath());
                try (FileOutputStream fileOutputStream = new FileOutputStream(file))
                {
                    fileOutputStream.write(imgData);
                }
                imagePath = file.getAbsolutePath();
            }
            catch (IOException e)
            {
                // A write failure propagates unchecked, so nothing is recorded or scheduled for
                // this id.
                throw new RuntimeException(e);
            }
        }

        Intent intent = buildIntent(channelID, id, title, msg, iconName);
        intent.putExtra("imagePath", imagePath);
        scheduleAlarm(id, intent, time);
    }

    /**
     * 建立長條型通知
     *
     * @param channelID         通知頻道
     * @param id                通知ID，識別碼
     * @param time              通知時間 精度為毫秒
     * @param miniImgData       小圖元素
     * @param bigImgData        大圖元素
     * @param headsUpImgData    橫幅圖元素
     */
    public void registerBannerNotify(String channelID, int id, String iconName, long time,final byte[] miniImgData,final byte[] bigImgData, final byte[] headsUpImgData)
    {
        Context context = MarsMain.Instance().GetContext();
        // Only this method checks for a missing context; the other entry points use it directly.
        if (context == null)
        {
            return;
        }

        String miniImagePath = "";
        if (miniImgData.length > 0)
        {
            boolean isJpeg = miniImgData[0] == (byte) 0XFF && miniImgData[1] == (byte) 0XD8;
            String extName = isJpeg ? "jpg" : "png";
            // Banner file names depend only on the id, e.g. "banner7.png", "banner7Big.jpg" and
            // "banner7HeadsUp.png". Reusing an id overwrites the earlier images.
            File file = new File(context.getFilesDir(), String.format(Locale.TAIWAN,"banner%d.%s",id, extName));
            try
            {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file))
                {
                    fileOutputStream.write(miniImgData);
                }
                miniImagePath = file.getAbsolutePath();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }

        String bigImagePath = "";
        if (bigImgData.length > 0)
        {
            boolean isJpeg = bigImgData[0] == (byte) 0XFF && bigImgData[1] == (byte) 0XD8;
            String extName = isJpeg ? "jpg" : "png";
            File file = new File(context.getFilesDir(), String.format(Locale.TAIWAN,"banner%dBig.%s",id, extName));
            try
            {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file))
                {
                    fileOutputStream.write(bigImgData);
                }
                bigImagePath = file.getAbsolutePath();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }

        String headsUpImgPath = "";
        if (headsUpImgData.length > 0)
        {
            boolean isJpeg = headsUpImgData[0] == (byte) 0XFF && headsUpImgData[1] == (byte) 0XD8;
            String extName = isJpeg ? "jpg" : "png";
            File file = new File(context.getFilesDir(), String.format(Locale.TAIWAN,"banner%dHeadsUp.%s",id, extName));
            try
            {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file))
                {
                    fileOutputStream.write(headsUpImgData);
                }
                headsUpImgPath = file.getAbsolutePath();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }

        // Banner notifications carry empty title and message and rely on the three image paths.
        Intent intent = buildIntent(channelID, id, "", "", iconName);
        intent.putExtra("bannerPath", miniImagePath);
        intent.putExtra("bannerBigPath", bigImagePath);
        intent.putExtra("bannerHeadsUpPath", headsUpImgPath);
        scheduleAlarm(id, intent, time);
    }

    /**
     * 取消對應ID的通知並刪除預計推播通知
     *
     * @param id 通知ID
     */
    public void cancelNotify(int id)
    {
        Intent intent = new Intent();
        intent.setClass(MarsMain.Instance().GetContext(), AlarmReceiver.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), id, intent, PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) MarsMain.Instance().GetContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * 取消所有已註冊的預計推播通知
     */
    public void cancelAllNotify()
    {
        String notifyIdsStr = SdkPrefs.Instance().GetString("LocalNotificationHistory", "");
        // With no history there is nothing to cancel.
        if(notifyIdsStr.equals("")){
            return;
        }

        ArrayList<Integer> notifyIdArr = new ArrayList<>();
        try
        {
            JSONArray notifyIdsJson = new JSONArray(notifyIdsStr);
            for(int i = 0; i < notifyIdsJson.length(); i++){
                notifyIdArr.add(notifyIdsJson.getInt(i));
            }
        }
        catch (JSONException e)
        {
            UjLog.LogWarn(e.getMessage());
        }

        // If parsing failed partway, the ids read before the bad element are still cancelled. The
        // history itself is left unchanged.
        for (int i = 0; i < notifyIdArr.size(); i++)
        {
            cancelNotify(notifyIdArr.get(i));
        }
    }

    /**
     * 建立通知頻道
     *
     * @param channelID             此頻道ID
     * @param channelName           此頻道名稱
     * @param importance            此頻道重要性
     * @param groupID               此頻道群組ID，若無所屬群組帶空字串即可
     */
    public void createChannel(String channelID, String channelName, int importance, String groupID)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel that already exists only updates its name and description. Its
            // importance stays as first created.
            NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
            // groupID must not be null; an empty string means no group.
            if (!groupID.equals(""))
                channel.setGroup(groupID);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 建立通知群組
     *
     * @param groupID       此群組ID
     * @param groupName     此群組名稱
     * @param description   此群組說明
     */
    public void createChannelGroup(String groupID, String groupName, String description)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(groupID, groupName);
            // Group descriptions are only supported from API 28, and are dropped on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                channelGroup.setDescription(description);
            notificationManager.createNotificationChannelGroup(channelGroup);
        }
    }

    /**
     * 刪除通知頻道
     *
     * @param channelID 欲刪除的頻道ID
     */
    public void deleteChannel(String channelID)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.deleteNotificationChannel(channelID);
    }

    /**
     * 刪除通知群組
     *
     * @param groupID 欲刪除的群組ID
     */
    public void deleteChannelGroup(String groupID)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.deleteNotificationChannelGroup(groupID);
    }

    /**
     * 取得所有通知頻道
     *
     * @return String[] 通知頻道
     */
    public String[] getAllChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            String[] results = new String[channels.size()];
            for (int i = 0; i < channels.size(); i++)
                results[i] = channels.get(i).getId();
            return results;
        }
        // < SDK 26 的話，沒有通知頻道的概念
        return null;
    }

    /**
     * 取得所有通知群組
     *
     * @return String[] 通知群組
     */
    public String[] getAllGroup()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            List<NotificationChannelGroup> groups = notificationManager.getNotificationChannelGroups();
            String[] results = new String[groups.size()];
            for (int i = 0; i < groups.size(); i++)
                results[i] = groups.get(i).getId();
            return results;
        }
        // < SDK 26 的話，沒有通知群組的概念
        return null;
    }

    /**
     * 檢查此頻道屬於哪個群組
     *
     * @param channelID 欲查詢的頻道ID
     * @return String 此頻道所屬群組ID
     */
    public String checkChannelParentGroup(String channelID)
    {
        // Looking up a single channel group by id is only available from API 28. getAllGroup
        // cannot return null here because this branch requires at least API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            String[] groups = getAllGroup();
            for (String groupID : groups)
            {
                NotificationChannelGroup channelGroup = notificationManager.getNotificationChannelGroup(groupID);
                List<NotificationChannel> channels = channelGroup.getChannels();
                for (NotificationChannel channel : channels)
                    if (channel.getId().equals(channelID))
                        return groupID;
            }
            return "";
        }
        // < SDK 28 的話，沒有頻道可屬於的群組的概念
        return "";
    }

    /**
     * 是否存在執行時權限機制
     *
     * @return Boolean 是否存在
     */
    public boolean hasRuntimePermissionSupported()
    {
        // This checks the app's target SDK, not the device's version. The runtime notification
        // permission is only enforced for apps targeting API 33 or higher.
        int targetSdkVersion = MarsMain.Instance().GetContext().getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion >= Build.VERSION_CODES.TIRAMISU)
            return true;
        return false;
    }

    /**
     * 向User請求權限
     *
     * @param showDialog    是否顯示提示框
     */
    public void getNotificationPermission(boolean showDialog)
    {
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 以下過程應該在UI中進行
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    if (showDialog)
                    {
                        String title = UjTools.GetStringResource("notification_alert_title");
                        String content = UjTools.GetStringResource("notification_permission_content");
                        UjMaterialAlertDialog.getInstance().createAlert(title, content, new UjMaterialAlertDialog.AlertDialogEvent()
                        {
                            @Override
                            public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType)
                            {
                                if (buttonType == UjMaterialAlertDialog.ButtonType.Positive)
                                {
                                    requestNotificationPermission(true);
                                }
                                else
                                {
                                    // 玩家按了Neutral進行取消
                                    sendPermissionResult("4");
                                }
                            }
                        });

                        String positiveMsg = UjTools.GetStringResource("UjAlertDialogConfirm");
                        UjMaterialAlertDialog.getInstance().setPositiveButton(positiveMsg);
                        String neutralMsg = UjTools.GetStringResource("UjAlertDialogCancel");
                        UjMaterialAlertDialog.getInstance().setNeutralButton(neutralMsg);
                        UjMaterialAlertDialog.getInstance().show();
                    }
                    else
                    {
                        requestNotificationPermission(false);
                    }
                }
                else
                {
                    requestNotificationPermission(showDialog);
                }
            }
        });
    }

    /**
     *向User請求執行時權限
     *
     * @param showDialog    是否顯示提示框
     */
    private void requestNotificationPermission(boolean showDialog)
    {
        PermissionManager.Instance().RequestPermission("android.permission.POST_NOTIFICATIONS", new PermissionManager.PermissionRequestCallbacks()
        {
            @Override
            public void OnConfirm(String[] permissionTypes)
            {
                // 當取得權限
                sendPermissionResult("1");
            }

            @Override
            public void OnDenied(String[] permissionTypes)
            {
                // 權限請求被拒絕
                if (showDialog)
                {
                    showPermissionDeniedDialog();
                }
                // This result is sent right after the settings dialog is shown, not after the user
                // answers it. If the user then cancels that dialog, "4" also arrives, so a caller
                // can receive both 3 and 4.
                sendPermissionResult("3");
            }

            @Override
            public void OnCancel(String[] permissionTypes)
            {
                // 使用者在權限請求提示視窗選取不再提醒
                sendPermissionResult("2");
            }
        });
    }

    /**
     * 顯示使用者選取不再提醒的提示框
     */
    private void showPermissionDeniedDialog()
    {
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String title = UjTools.GetStringResource("notification_alert_title");
                String content = UjTools.GetStringResource("notification_permission_denied_content");
                UjMaterialAlertDialog.getInstance().createAlert(title, content, new UjMaterialAlertDialog.AlertDialogEvent()
                {
                    @Override
                    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType)
                    {
                        if (buttonType == UjMaterialAlertDialog.ButtonType.Positive)
                        {
                            PermissionManager.Instance().OpenPermissionSetting();
                        }
                        else
                        {
                            // 玩家按了Neutral進行取消
                            sendPermissionResult("4");
                        }
                    }
                });

                String positiveMsg = UjTools.GetStringResource("gotoPermissionSettingButton");
                UjMaterialAlertDialog.getInstance().setPositiveButton(positiveMsg);
                String neutralMsg = UjTools.GetStringResource("UjAlertDialogCancel");
                UjMaterialAlertDialog.getInstance().setNeutralButton(neutralMsg);
                UjMaterialAlertDialog.getInstance().show();
            }
        });
    }

    /**
     * 向使用者請求通知權限後回傳結果
     *
     * @param type     通知結果类型
     */
    private void sendPermissionResult(String type)
    {
        // Codes: 1 granted, 2 don't ask again, 3 denied, 4 cancelled in one of the plugin's own
        // dialogs. These match MsgProcessRequestPermissionResult.
        String[] result = {type};
        MarsMain.Instance().SendMessage("17", "1", result);
    }

    public boolean areNotificationsEnabled()
    {
        // Below API 24, notifications are reported as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return notificationManager.areNotificationsEnabled();
        }
        return true; // API < 24; 沒有關閉通知的概念
    }

    /**
     * return true if notifications are "paused" by DND
     */
    public boolean areNotificationsPaused()
    {
        // Notification pausing is only reported from API 29; older versions always return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return notificationManager.areNotificationsPaused();
        }

        return false;
    }

    ////////////////////////////////////////////排程器設定 start////////////////////////////////////////////

    /**
     * 設定排程
     *
     * @param id        通知ID，識別碼
     * @param intent    排程註冊intent
     * @param time      通知時間 精度為毫秒
     */
    private void scheduleAlarm(int id, Intent intent, long time)
    {
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23. Android 12 and later refuse a PendingIntent that
        // declares no mutability flag. FLAG_UPDATE_CURRENT puts this intent's extras in a pending
        // one of the same id, so a rescheduled notification shows its new content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            pendingIntent = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            pendingIntent = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) MarsMain.Instance().GetContext().getSystemService(Context.ALARM_SERVICE);
        // The time is wall-clock milliseconds since the epoch, and RTC_WAKEUP wakes the device
        // when it fires. Calling this again with the same id replaces the earlier alarm, because
        // the PendingIntent is keyed on request code id plus an intent that points at
        // AlarmReceiver.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * 建立排程器intent
     *
     * @param channelID 通知頻道
     * @param id        通知ID，識別碼
     * @param title     通知訊息中的標題
     * @param msg       通知訊息中的訊息內容
     * @param iconName 小圖icon 檔名
     *
     * @return intent   排程註冊intent
     */
    private Intent buildIntent(String channelID, int id, String title, String msg, String iconName)
    {
        // The id is recorded before any scheduling, so it stays in the history even if the alarm
        // is never set. cancelAllNotify relies on this list.
        addToHistory(id);

        Intent intent = new Intent();
        intent.setClass(MarsMain.Instance().GetContext(), AlarmReceiver.class);

        // With no channel, the extra is left out entirely rather than stored as empty.
        if (channelID != null && !channelID.equals(""))
            intent.putExtra("channelID", channelID);
        intent.putExtra("notifyID", id);

        intent.putExtra("title", title);
        intent.putExtra("msg", msg);

        // This is the fallback icon. A named drawable replaces it only when the lookup returns a
        // positive id. iconName must not be null.
        int iconId = UjTools.GetResourceId("drawable","ic_msdk_notification");
        if (!iconName.isEmpty())
        {
            int notificationIcon = UjTools.GetResourceId("drawable",iconName);

            if(notificationIcon > 0)
            {
                iconId = notificationIcon;
            }
        }

        intent.putExtra("iconID", iconId);

        return intent;
    }

    /**
     * 將此排程ID存入排程id列表中，之後可用於全取消排程
     *
     * @param id 排程ID
     */
    private void addToHistory(int id)
    {
        String notifyIdsStr = SdkPrefs.Instance().GetString("LocalNotificationHistory", "");

        ArrayList<Integer> notifyIdArr = new ArrayList<>();

        if(!notifyIdsStr.equals("")) {
            try {
                JSONArray notifyIdsJson = new JSONArray(notifyIdsStr);
                for (int i = 0; i < notifyIdsJson.length(); i++) {
                    notifyIdArr.add(notifyIdsJson.getInt(i));
                }
            } catch (JSONException e) {
                UjLog.LogWarn(e.getMessage());
            }
        }

        // Ids are kept unique, so rescheduling an id does not grow the list. If the stored text
        // cannot be parsed, the list starts empty and overwrites it, which drops the earlier ids.
        if (!notifyIdArr.contains(id))
        {
            notifyIdArr.add(id);
        }

        JSONArray notifyIdsJson = new JSONArray(notifyIdArr);
        SdkPrefs.Instance().SetString("LocalNotificationHistory", notifyIdsJson.toString());
    }

    public void DoMessageProcess(String func, String[] args)
    {
        try
        {
            Object[] parameters = new Object[]{args};
            // An unknown func yields a null method, and the resulting exception is caught and
            // logged below.
            Method method = methodMap.get(func);
            method.invoke(Instance(), parameters);
        }
        catch (Exception e)
        {
            UjLog.printStackTrace(e);
        }
    }

    /**
     * 權限請求回應
     *
     * @param statusCodes[0] 代表狀態碼
     *              1 代表成功取得權限，2 代表使用者選不再提醒，
     *              3 代表正常提醒使用者但還是拒絕開啟權限，4 代表使用者自己中斷視窗流程
     */
    public void MsgProcessRequestPermissionResult(String[] statusCodes)
    {
        // Callers must pass at least one element. Codes other than 1 to 4 are silently ignored.
        String code = statusCodes[0];

        // With no callback registered, the result is dropped after a warning.
        if (NotificationBridge.Callback == null)
        {
            UjLog.LogWarn("[Interface not implement exception] Please implement an instance for NotificationBridge.Callback");
            return;
        }

        switch (code)
        {
            case "1":
                NotificationBridge.Callback.OnNotificationPermissionAllow();
                break;
            case "2":
                NotificationBridge.Callback.OnNotificationPermissionDontAllow();
                break;
            case "3":
                NotificationBridge.Callback.OnNotificationPermissionDenied();
                break;
            case "4":
                NotificationBridge.Callback.OnNotificationPermissionCancel();
                break;
            default: break;
        }
    }
}
