// Stand-in for the maker's push library (com.zalmemex.tpns): the listener of uploadLogFile
// (callbackState SUCCESS or FAIL; the map is a mutable HashMap).
package com.zalmemex.tpns.listeners;

import java.util.Map;

public interface TPNSLogCallbackListener {
    void onListener(String callbackState, Map<String, String> params);
}
