/*
 * Turns the extras of an incoming broadcast into a posted notification. onReceive takes one of
 * three paths. When a bannerPath extra is present, showBannerNotification builds custom layouts
 * from local image files. When there is no url extra, it builds a plain notification, with a big
 * picture from imagePath if that file decodes. Otherwise RemoteImageNotificationTask downloads the
 * image in the background and posts the notification in onPostExecute. On every path notifyID
 * serves as both the notification ID and the PendingIntent request code, so a later broadcast with
 * the same ID replaces the earlier notification and its tap action.
 */
package com.pribevan.mars.LocalNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pribevan.mars.core.common.utils.ExecutorAsyncTask;
import com.pribevan.mars.core.common.utils.UjLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AlarmReceiver extends BroadcastReceiver
{

    /**
     * The only channel ID for which this class creates a channel itself; any other channelID extra
     * is handed to the builder as is, without creating a channel.
     */
    private final String defaultChannelID = "UJMSDK_CHANNEL";
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String channelID;
        // A missing channelID falls back to the default ID, which makes the code below create the
        // high-importance channel.
        channelID = intent.getExtras().getString("channelID", "UJMSDK_CHANNEL");
        // getInt yields 0 when the extra is absent, so notifyID and iconID default to 0.
        int notifyID = intent.getExtras().getInt("notifyID");

        String title = intent.getExtras().getString("title");
        String msg = intent.getExtras().getString("msg");
        int iconID = intent.getExtras().getInt("iconID");
        String imagePath = intent.getExtras().getString("imagePath");
        String bannerPath = intent.getExtras().getString("bannerPath");
        String bannerBigPath = intent.getExtras().getString("bannerBigPath");
        String bannerHeadsUpPath = intent.getExtras().getString("bannerHeadsUpPath");

        String packname = context.getPackageName();
        // Defaults to "" rather than null so the equals("") test below needs no null check.
        String remoteurl = intent.getExtras().getString("url", "");

        // A banner takes precedence over url and imagePath; the banner path receives neither title
        // nor msg, so its notification has no text of its own.
        if(!TextUtils.isEmpty(bannerPath))
        {
            showBannerNotification(context, channelID, notifyID, iconID, bannerPath, bannerBigPath, bannerHeadsUpPath);
        }
        else if(remoteurl.equals(""))
        {
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager == null)
                return;

            PendingIntent contentIntent;
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code
            // notifyID, so the tap always uses the launch intent built now; FLAG_IMMUTABLE is
            // added only from M.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                contentIntent = PendingIntent.getActivity(context, notifyID, context.getPackageManager().getLaunchIntentForPackage( packname ), PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_CANCEL_CURRENT);
            }
            else
            {
                contentIntent = PendingIntent.getActivity(context, notifyID, context.getPackageManager().getLaunchIntentForPackage( packname ), PendingIntent.FLAG_CANCEL_CURRENT);
            }

            if(channelID.equals(defaultChannelID))
            {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                // A labelRes of 0 means the app label is not a string resource, so the literal
                // nonLocalizedLabel is used; otherwise the label is resolved from the resource.
                String channelName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
                // NotificationChannel exists only from O; on older versions the channel ID passed
                // to NotificationCompat.Builder is ignored.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(notificationChannel);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setSmallIcon(iconID)
                    .setContentIntent(contentIntent);

            // Without a usable image path the notification is plain title and text.
            if(imagePath != null && !imagePath.equals(""))
            {
                File imgFile = new File(imagePath);
                Bitmap largeIconBitmap = null;
                try
                {
                    FileInputStream streamIn = new FileInputStream(imgFile);
                    largeIconBitmap = BitmapFactory.decodeStream(streamIn);
                    streamIn.close();
                }
                catch (IOException e)
                {
                    // A missing or unreadable file is only logged; the notification is still
                    // posted, just without a picture.
                    UjLog.printStackTrace(e);
                }

                if(largeIconBitmap != null)
                {
                    // The expanded view shows the decoded image, hides the large icon by passing
                    // null, and uses msg as the summary line.
                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(largeIconBitmap)
                            .bigLargeIcon((Bitmap) null)
                            .setSummaryText(msg));
                }
            }

            manager.notify(notifyID, builder.build());
        }
        else
        {
            // The task reads its own values from the intent in its constructor, so only the
            // context and intent are passed.
            RemoteImageNotificationTask asyncTask = new AlarmReceiver.RemoteImageNotificationTask(context, intent);
            // Executed with no parameters; doInBackground ignores its params and uses the stored
            // URL.
            asyncTask.execute();
        }
    }

    /**
     * Downloads the image at the url extra off the main thread, then builds and posts the
     * notification in onPostExecute. The download result, which may be null, decides only whether
     * a picture is added. Being an inner class, it reads defaultChannelID from the enclosing
     * receiver. The field initialisers are defaults that the constructor overwrites.
     */
    private class RemoteImageNotificationTask extends ExecutorAsyncTask<String, Void, Bitmap>
    {
        private Context context;
        private String channelID = "UJMSDK_CHANNEL";
        private int notifyID = 0;
        private String title = "";
        private String msg = "";
        private int iconID = 0;
        private String remoteUrl = "";

        public RemoteImageNotificationTask(Context c, Intent intent)
        {
            context = c;

            // Uses the same defaults as onReceive, so both paths agree on the channel when the
            // extra is missing.
            channelID = intent.getExtras().getString("channelID", "UJMSDK_CHANNEL");
            notifyID = intent.getExtras().getInt("notifyID");
            title = intent.getExtras().getString("title");
            msg = intent.getExtras().getString("msg");
            iconID = intent.getExtras().getInt("iconID");
            remoteUrl = intent.getExtras().getString("url");
        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            try
            {
                // remoteUrl is non-empty here, because onReceive only creates this task when the
                // url extra is not "".
                URL url = new URL(remoteUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try
                {
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    // try-with-resources closes the stream before the finally block disconnects
                    // the connection.
                    try (InputStream input = urlConnection.getInputStream())
                    {
                        // decodeStream returns null when the response body is not a decodable
                        // image.
                        return BitmapFactory.decodeStream(input);
                    }
                }
                finally
                {
                    urlConnection.disconnect();
                }
            }
            catch (MalformedURLException e)
            {
                UjLog.printStackTrace(e);
            }
            catch (IOException e)
            {
                UjLog.printStackTrace(e);
            }
            // Reached on a malformed URL or any I/O failure; onPostExecute then posts a text-only
            // notification.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);

            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager == null)
                return;

            // Same tap intent as in onReceive: the app's launch intent, with notifyID as the
            // request code.
            PendingIntent contentIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                contentIntent = PendingIntent.getActivity(context,
                        notifyID,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                        PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_CANCEL_CURRENT);
            }
            else
            {
                contentIntent = PendingIntent.getActivity(context,
                        notifyID,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }

            // From O the default channel is created here, and the picture also becomes the
            // collapsed large icon.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                if(channelID.equals(defaultChannelID))
                {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    int stringId = applicationInfo.labelRes;
                    String channelName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
                    NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(notificationChannel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setSmallIcon(iconID)
                        .setContentIntent(contentIntent);

                if(bitmap != null)
                {
                    builder.setLargeIcon(bitmap);
                    // The expanded view shows the picture and hides the large icon, so the image
                    // appears only once.
                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon((Bitmap) null));
                }

                manager.notify(notifyID, builder.build());
            }
            else
            {
                // Below O there is no channel to carry importance, so priority is set on the
                // notification itself.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setSmallIcon(iconID)
                        .setContentIntent(contentIntent);

                if(bitmap != null)
                {
                    // Below O the picture is not set as large icon, and msg becomes the summary
                    // line of the expanded view.
                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(msg));
                    // PRIORITY_MAX is applied only when a picture was downloaded; a text-only
                    // notification keeps the default priority.
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                }

                manager.notify(notifyID, builder.build());
            }
        }
    }

    /**
     * Builds a notification from up to three custom layouts: normal, big and heads-up. Each takes
     * its image from its own path, and each is optional. A path that is empty or fails to decode
     * skips only its own layout. Layouts and view IDs are looked up by resource name in the app
     * package.
     */
    private void showBannerNotification(Context context, String channelID, int notifyID, int iconID, String bannerPath, String bannerBigPath, String bannerHeadsUpPath)
    {
        String packname = context.getPackageName();
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager == null)
            return;

        // FLAG_IMMUTABLE is passed here whatever the SDK level; request code and cancel behaviour
        // match onReceive.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyID, context.getPackageManager().getLaunchIntentForPackage( packname ), PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_CANCEL_CURRENT);

        // Channel handling is the same as in onReceive: only the default ID gets a channel, and
        // only from O.
        if(channelID.equals(defaultChannelID))
        {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            String channelName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            builder =  new NotificationCompat.Builder(context, channelID)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setSmallIcon(iconID)
                    .setContentIntent(contentIntent);
        }
        else
        {
            builder =  new NotificationCompat.Builder(context, channelID)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setSmallIcon(iconID)
                    .setContentIntent(contentIntent);
        }

        // bannerPath is non-empty whenever onReceive calls this, but the method checks it like the
        // two optional paths.
        if(bannerPath != null && !bannerPath.equals(""))
        {
            File imgFile = new File(bannerPath);
            Bitmap BannerBitmap = null;
            try
            {
                FileInputStream streamIn = new FileInputStream(imgFile);
                BannerBitmap = BitmapFactory.decodeStream(streamIn);
                streamIn.close();
            }
            catch (IOException e)
            {
                UjLog.printStackTrace(e);
            }

            if(BannerBitmap != null)
            {
                //Banner(Normal)
                int layoutId = context.getResources().getIdentifier("banner_notification", "layout", packname);
                // getIdentifier returns 0 when no resource with that name exists in the package,
                // so the layout and image view must be present under these exact names.
                int id = context.getResources().getIdentifier("notification_image", "id", packname);
                // The RemoteViews is inflated by the system from this package's layout, so the
                // bitmap is attached here rather than to a local view.
                RemoteViews viewRemote = new RemoteViews(packname, layoutId);
                viewRemote.setImageViewBitmap(id, BannerBitmap);
                // DecoratedCustomViewStyle keeps the system header and icon around the custom
                // collapsed content.
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle()).setCustomContentView(viewRemote);
            }
        }

        if(bannerBigPath != null && !bannerBigPath.equals(""))
        {
            File imgFile = new File(bannerBigPath);
            Bitmap BannerBitmap = null;
            try
            {
                FileInputStream streamIn = new FileInputStream(imgFile);
                BannerBitmap = BitmapFactory.decodeStream(streamIn);
                streamIn.close();
            }
            catch (IOException e)
            {
                UjLog.printStackTrace(e);
            }

            if(BannerBitmap != null)
            {
                //Banner(Big)
                int layoutId = context.getResources().getIdentifier("banner_notification_big", "layout", packname);
                int id = context.getResources().getIdentifier("notification_image_big", "id", packname);
                RemoteViews viewRemote = new RemoteViews(packname, layoutId);
                viewRemote.setImageViewBitmap(id, BannerBitmap);
                // Only the expanded content is replaced; the collapsed content stays whatever the
                // normal banner step set, or the default.
                builder.setCustomBigContentView(viewRemote);
            }
        }

        if(bannerHeadsUpPath != null && !bannerHeadsUpPath.equals(""))
        {
            File imgFile = new File(bannerHeadsUpPath);
            Bitmap BannerBitmap = null;
            try
            {
                FileInputStream streamIn = new FileInputStream(imgFile);
                BannerBitmap = BitmapFactory.decodeStream(streamIn);
                streamIn.close();
            }
            catch (IOException e)
            {
                UjLog.printStackTrace(e);
            }

            if(BannerBitmap != null)
            {
                //Banner(HeadsUp)
                int layoutId = context.getResources().getIdentifier("banner_notification_heads_up", "layout", packname);
                int id = context.getResources().getIdentifier("notification_image_heads_up", "id", packname);
                RemoteViews viewRemote = new RemoteViews(packname, layoutId);
                viewRemote.setImageViewBitmap(id, BannerBitmap);
                // Used when the system shows the notification as a heads-up pop-up.
                builder.setCustomHeadsUpContentView(viewRemote);
            }
        }

        // Posted even when no image loaded, in which case only the small icon and the default
        // content appear.
        manager.notify(notifyID, builder.build());
    }
}
