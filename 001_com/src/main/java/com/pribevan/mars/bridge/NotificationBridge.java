package com.pribevan.mars.bridge;

/**
 * The game's side of local notifications: the game sets Callback, and LocalNotificationPlugin
 * hands it the answer to getNotificationPermission on the main thread.
 */
public class NotificationBridge
{
    public interface NotificationCallback
    {
        /** 1: the permission is granted. */
        void OnNotificationPermissionAllow();

        /** 2: refused with "don't ask again"; only the settings can grant it now. */
        void OnNotificationPermissionDontAllow();

        /** 3: refused; it can be asked again. */
        void OnNotificationPermissionDenied();

        /** 4: the user left one of the plug-in's own dialogs. */
        void OnNotificationPermissionCancel();
    }

    public static NotificationCallback Callback = null;
}
