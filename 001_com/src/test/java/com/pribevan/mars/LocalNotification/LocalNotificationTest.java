/*
 * Exercises LocalNotificationPlugin end to end: scheduling puts an alarm in the shadow
 * AlarmManager, firing that alarm makes the plugin post a notification, and permission requests
 * run through the plugin's dialogs and PermissionManager. setUp builds an activity, constructs an
 * AndroidPlugin whose URL points at a loopback port nothing listens on, records the four
 * permission callbacks into results in call order, and creates the "events" channel most tests
 * use. Alarms are fired by hand and posting is awaited with CoreTest.WaitFor; dialog clicks and
 * permission answers take effect only after the main looper is idled.
 */
package com.pribevan.mars.LocalNotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.bridge.NotificationBridge;
import com.pribevan.mars.core.CoreTest;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjTools;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);
    private static final String POST = Manifest.permission.POST_NOTIFICATIONS;

    private Activity activity;
    private LocalNotificationPlugin plugin;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    /**
     * Holds each NotificationBridge callback by short name in call order, so tests compare whole
     * sequences of outcomes.
     */
    private final List<String> results = new ArrayList<>();

    /** A local port nothing listens on. */
    private static int ClosedPort() throws Exception
    {
        // Port 0 lets the system pick a free loopback port; the socket closes on leaving the try,
        // so the returned number has nothing bound to it and connections there are refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return free.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The base URL handed to AndroidPlugin uses a closed port, so nothing sent there can reach
        // a server.
        new AndroidPlugin(activity, "http://127.0.0.1:" + ClosedPort() + "/");
        plugin = LocalNotificationPlugin.Instance();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationBridge.Callback = new NotificationBridge.NotificationCallback() {
            public void OnNotificationPermissionAllow() { results.add("allow"); }
            public void OnNotificationPermissionDontAllow() { results.add("dontAllow"); }
            public void OnNotificationPermissionDenied() { results.add("denied"); }
            public void OnNotificationPermissionCancel() { results.add("cancel"); }
        };
        plugin.createChannel("events", "Events", NotificationManager.IMPORTANCE_DEFAULT, "");
    }

    /** Fires every scheduled alarm and waits until each one's notification is posted. */
    private void FireAll() throws Exception
    {
        // Counts the notifications already shown plus one per scheduled alarm, which assumes each
        // alarm posts under a new id; for example, 0 shown and 2 alarms means waiting for 2.
        int expected = shadowOf(notifications).size() + alarms.getScheduledAlarms().size();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            alarms.fireAlarm(alarm);
        // The count is awaited instead of being read at once after firing.
        CoreTest.WaitFor(() -> shadowOf(notifications).size() == expected);
    }

    private static void Idle()
    {
        // Runs every task queued on the main looper, where the dialogs and permission callbacks
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerNotifyPostsItsTextWhenTheAlarmFires() throws Exception
    {
        // Scheduled again before it fires: the later text is the one shown.
        plugin.registerNotify("events", 7, "Old", "Stale text", "", 1600000000000L);
        // Same id 7: peekNextScheduledAlarm gives the earliest alarm, so seeing 1700000000000L
        // shows that the 1600000000000L alarm was replaced, not kept beside it.
        plugin.registerNotify("events", 7, "Raid", "The boss is back", "", 1700000000000L);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(1700000000000L, alarm.triggerAtTime);
        FireAll();

        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Raid", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The boss is back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("events", notification.getChannelId());
        assertEquals(UjTools.GetResourceId("drawable", "ic_msdk_notification"), notification.getSmallIcon().getResId());
        // A named channel was given, so the fallback channel was never created.
        assertNull(notifications.getNotificationChannel("UJMSDK_CHANNEL"));
    }

    @Test
    public void alarmWithoutChannelUsesTheAppChannel() throws Exception
    {
        // An empty channel id falls back to UJMSDK_CHANNEL, created with the name HTK; a trigger
        // time of 1 ms is in the past, which does not matter because FireAll fires alarms by hand.
        plugin.registerNotify("", 3, "Hi", "Come back", "", 1L);
        FireAll();

        assertEquals("UJMSDK_CHANNEL", shadowOf(notifications).getNotification(3).getChannelId());
        assertEquals("HTK", notifications.getNotificationChannel("UJMSDK_CHANNEL").getName().toString());
    }

    @Test
    public void imageAndBannerNotifyShowTheirPictures() throws Exception
    {
        plugin.registerNotifyWithImage("events", 8, "Gift", "Open it", "", 1L, PNG);
        // The same image bytes fill all three banner pictures; the check is only on which layout
        // each view uses.
        plugin.registerBannerNotify("events", 9, "", 2L, PNG, PNG, PNG);
        FireAll();

        Notification picture = shadowOf(notifications).getNotification(8);
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Open it", picture.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        Notification banner = shadowOf(notifications).getNotification(9);
        // Collapsed, expanded and heads-up views each get their own layout.
        assertEquals(UjTools.GetResourceId("layout", "banner_notification"), banner.contentView.getLayoutId());
        assertEquals(UjTools.GetResourceId("layout", "banner_notification_big"), banner.bigContentView.getLayoutId());
        assertEquals(UjTools.GetResourceId("layout", "banner_notification_heads_up"), banner.headsUpContentView.getLayoutId());
    }

    @Test
    public void urlNotifyFetchesItsPictureAndPostsTextWhenUnreachable() throws Exception
    {
        // Port 0 picks a free loopback port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Serves the PNG with its exact length, then closes the exchange so the client sees a
        // complete reply.
        server.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        server.start();
        try {
            plugin.registerNotifyWithURL("events", 4, "News", "Patch notes", "", 1L, "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png");
            // This URL points at a closed port, so fetching its picture fails.
            plugin.registerNotifyWithURL("events", 5, "News", "Offline", "", 2L, "http://127.0.0.1:" + ClosedPort() + "/p.png");
            FireAll();
        } finally {
            // Stopped in finally so the server is freed even if firing or waiting throws; FireAll
            // has already waited for both posts by then.
            server.stop(0);
        }

        Notification fetched = shadowOf(notifications).getNotification(4);
        assertNotNull(fetched.extras.get(Notification.EXTRA_PICTURE));
        // The fetched picture is also set as the large icon.
        assertNotNull(fetched.getLargeIcon());
        Notification unreachable = shadowOf(notifications).getNotification(5);
        assertEquals("Offline", unreachable.extras.getString(Notification.EXTRA_TEXT));
        // The unreachable case still posts its text, only without a picture.
        assertNull(unreachable.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void cancelNotifyAndCancelAllNotifyDropTheAlarms()
    {
        // Ids 1 to 3 trigger at 1000, 2000 and 3000 ms.
        for (int id = 1; id <= 3; id++)
            plugin.registerNotify("events", id, "t", "m", "", 1000L * id);
        plugin.cancelNotify(2);
        // The sorted trigger times show that exactly id 2's alarm at 2000 was dropped.
        assertEquals(List.of(1000L, 3000L), alarms.getScheduledAlarms().stream().map(alarm -> alarm.triggerAtTime).sorted().toList());

        plugin.cancelAllNotify();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void channelsAndGroups()
    {
        plugin.createChannelGroup("guild", "Guild", "Guild news");
        plugin.createChannel("war", "War", NotificationManager.IMPORTANCE_HIGH, "guild");
        // Robolectric keeps a group without its channels; the system service lists them.
        NotificationChannelGroup group = notifications.getNotificationChannelGroup("guild");
        group.addChannel(notifications.getNotificationChannel("war"));

        assertArrayEquals(new String[]{"guild"}, plugin.getAllGroup());
        assertEquals("Guild news", group.getDescription());
        // The test does not fix getAllChannel's order, so the ids are sorted before comparing.
        assertEquals(List.of("events", "war"), List.of(plugin.getAllChannel()).stream().sorted().toList());
        assertEquals("guild", plugin.checkChannelParentGroup("war"));
        // A channel outside any group gives an empty string, not null.
        assertEquals("", plugin.checkChannelParentGroup("events"));

        plugin.deleteChannel("war");
        plugin.deleteChannelGroup("guild");
        // With war and its group deleted, only the channel from setUp remains.
        assertArrayEquals(new String[]{"events"}, plugin.getAllChannel());
        assertEquals(0, plugin.getAllGroup().length);
    }

    /** Answers the activity's last permission request as the game's activity hands it on. */
    private void Answer(int grant)
    {
        // Robolectric records the request instead of showing the system prompt; the checks below
        // confirm it asked only for POST_NOTIFICATIONS.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{POST}, request.requestedPermissions);
        // Replays the answer into PermissionManager with the recorded request code, as the game's
        // activity would hand on onRequestPermissionsResult.
        PermissionManager.Instance().OnRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        Idle();
    }

    private static void Click(int button)
    {
        // The latest dialog is the one the previous step opened; idling after the click lets its
        // handler run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Idle();
    }

    @Test
    public void permissionAskedThroughTheDialogIsAllowed()
    {
        // With true the plugin first shows its explanation dialog; the later call with false goes
        // to the request, or to the answer, without it.
        plugin.getNotificationPermission(true);
        Idle();
        assertEquals(UjTools.GetStringResource("notification_permission_content"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Click(AlertDialog.BUTTON_POSITIVE);
        // Granted in the shadow application before answering, so the second call below finds it
        // already granted and reports allow with no new request.
        shadowOf(activity.getApplication()).grantPermissions(POST);
        Answer(PackageManager.PERMISSION_GRANTED);

        plugin.getNotificationPermission(false);
        Idle();
        assertEquals(List.of("allow", "allow"), results);
    }

    @Test
    public void deniedPermissionOffersTheSettingsAndDontAskAgainIsReported()
    {
        // Denied with rationale shown is the state after an earlier refusal; a further denial
        // shows the denied dialog that offers the settings.
        shadowOf(activity.getApplication()).denyPermissions(POST);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(POST, true);
        plugin.getNotificationPermission(true);
        Idle();
        Click(AlertDialog.BUTTON_POSITIVE);
        Answer(PackageManager.PERMISSION_DENIED);
        assertEquals(UjTools.GetStringResource("notification_permission_denied_content"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button of the denied dialog opens this app's details screen in the system
        // settings.
        Click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fennolor.htk", settings.getDataString());

        // Rationale off while still denied is how the system reports a "don't ask again" refusal;
        // the plugin reports it as dontAllow.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(POST, false);
        plugin.getNotificationPermission(false);
        Idle();
        Answer(PackageManager.PERMISSION_DENIED);
        // denied comes from the first round and dontAllow from the second; opening the settings
        // added no callback.
        assertEquals(List.of("denied", "dontAllow"), results);
    }

    @Test
    public void cancelledPermissionDialogAsksNothing()
    {
        plugin.getNotificationPermission(true);
        Idle();
        // The neutral button cancels the explanation dialog, so no system request follows and only
        // cancel is reported.
        Click(AlertDialog.BUTTON_NEUTRAL);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("cancel"), results);
    }

    @Test
    public void notificationStateQueries()
    {
        assertTrue(plugin.areNotificationsEnabled());
        // areNotificationsEnabled follows the NotificationManager's setting, switched off here
        // through the shadow.
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(plugin.areNotificationsEnabled());
        assertFalse(plugin.areNotificationsPaused());
        assertTrue(plugin.hasRuntimePermissionSupported());
    }
}
