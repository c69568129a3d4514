// Stand-in for the maker's push library (com.zalmemex.tpns): the listener of the push receiver's
// events (registration, notification shown, notification clicked).
package com.zalmemex.tpns.listeners;

import java.util.Map;

public interface TPNSReceiverCallbackListener {
    void onListener(String callbackState, Map<String, String> params);
}
