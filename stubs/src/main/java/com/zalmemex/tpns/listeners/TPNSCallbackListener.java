// Stand-in for the maker's push library (com.zalmemex.tpns): the listener of the manager's start
// (operateState SUCCESS or FAIL).
package com.zalmemex.tpns.listeners;

import java.util.Map;

public interface TPNSCallbackListener {
    void onListener(String operateState, Map<String, String> params);
}
