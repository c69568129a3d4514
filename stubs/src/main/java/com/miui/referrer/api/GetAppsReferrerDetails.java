// Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer.api): the install referrer
// of this app as the GetApps store recorded it.
package com.miui.referrer.api;

public class GetAppsReferrerDetails {

    private final String installReferrer;
    private final String installVersion;
    private final long referrerClickSeconds;
    private final long installBeginSeconds;

    GetAppsReferrerDetails(String installReferrer, String installVersion, long referrerClickSeconds, long installBeginSeconds) {
        this.installReferrer = installReferrer;
        this.installVersion = installVersion;
        this.referrerClickSeconds = referrerClickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }

    /** There is no store server here: the server's times are the device's. */
    public long getReferrerClickTimestampServerSeconds() {
        return referrerClickSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return installBeginSeconds;
    }
}
