// Stand-in for the maker's local-notification library (com.loong.push): the listener for the result
// of each notification operation, as CommonSDK.zlNotificationInit receives it.
package com.loong.push.listeners;

import java.util.Map;

public interface ZLNotificationCheckListener {
    /**
     * @param operateResultType 1000 add, 1002 update, 1003 click, 1004 delete
     * @param params            the notification's data and the outcome ("isSuccess", "message")
     */
    void onListener(int operateResultType, Map<String, String> params);
}
