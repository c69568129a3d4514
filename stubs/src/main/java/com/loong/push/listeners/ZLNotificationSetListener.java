// Stand-in for the maker's local-notification library (com.loong.push): the listener for the
// system settings that CommonSDK.zlNotificationInit reads.
package com.loong.push.listeners;

public interface ZLNotificationSetListener {
    /**
     * @param notificationSetState 1001 notifications not allowed, 1002 allowed,
     *                             1003 exact alarms allowed, 1004 exact alarms not allowed
     */
    void onListener(int notificationSetState);
}
