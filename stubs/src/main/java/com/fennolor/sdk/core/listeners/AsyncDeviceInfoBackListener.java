// Stand-in for the maker's unified SDK framework (com.fennolor.sdk.core): the listener that gets
// device information once the host has it ("onGetOAIDAsync" with "oaId").
package com.fennolor.sdk.core.listeners;

import java.util.HashMap;

public interface AsyncDeviceInfoBackListener {
    void onListener(String callbackName, HashMap<String, String> info);
}
