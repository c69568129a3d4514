// Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer.api), which AppsFlyer links
// against and which no registry here serves: the answer to GetAppsReferrerClient.startConnection.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    /** responseCode: one of GetAppsReferrerClient's codes. */
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
