// Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer.api), which AppsFlyer links
// against and which no registry here serves. There is no store service to bind: the client reads what
// the system knows of this app's install. Connected (OK) only when the GetApps store app is installed
// and installed this app; SERVICE_UNAVAILABLE without the store app, FEATURE_NOT_SUPPORTED otherwise.
package com.miui.referrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetAppsReferrerClient {

    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;
    public static final int FEATURE_NOT_SUPPORTED = 2;

    static final String STORE_PACKAGE = "com.xiaomi.mipicks";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder newBuilder(Context context) {
            return new Builder(context);
        }
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient(context);
        }
    }

    private final Context context;
    private GetAppsReferrerDetails details;

    private GetAppsReferrerClient(Context context) {
        this.context = context;
    }

    /** Answers at once, on the caller's thread. */
    public void startConnection(GetAppsReferrerStateListener listener) {
        PackageManager pm = context.getPackageManager();
        int code;
        try {
            pm.getPackageInfo(STORE_PACKAGE, 0);
            code = FEATURE_NOT_SUPPORTED;
            if (STORE_PACKAGE.equals(pm.getInstallerPackageName(context.getPackageName()))) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                // The store's campaign referrer and click time are known only to the store.
                details = new GetAppsReferrerDetails("", info.versionName, 0, info.firstInstallTime / 1000);
                code = OK;
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            code = SERVICE_UNAVAILABLE;
        }
        listener.onGetAppsReferrerSetupFinished(code);
    }

    public boolean isReady() {
        return details != null;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        if (details == null) {
            throw new IllegalStateException("not connected");
        }
        return details;
    }

    public void endConnection() {
        details = null;
    }
}
