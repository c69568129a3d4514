// Stand-in for the maker's share library (com.zalmemex.share): the listener that gets each share
// result, as CommonSDK.shareInit receives it.
package com.zalmemex.share.listeners;

import java.util.Map;

public interface ShareSDKListener {
    void onListener(Map<String, String> result);
}
