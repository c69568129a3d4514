/*
 * Checks that onNewToken forwards the token to the static listener as action
 * onRefreshFirebaseToken with the map {token=tok-1}.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZLFirebaseMessagingServiceTest {
    @Test
    public void newTokenReachesTheListener() {
        List<String> seen = new ArrayList<>();
        ZLFirebaseMessagingService.setListener((String action, HashMap<String, String> map) -> seen.add(action + " " + map));
        Robolectric.setupService(ZLFirebaseMessagingService.class).onNewToken("tok-1");
        assertEquals(List.of("onRefreshFirebaseToken {token=tok-1}"), seen);
        // The listener is static, so it is cleared to keep it out of later tests.
        ZLFirebaseMessagingService.setListener(null);
    }
}
