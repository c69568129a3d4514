// Stand-in for the Facebook SDK's AccessTokenTracker (com.facebook): told of each change of the current AccessToken while tracking.
package com.facebook;

public abstract class AccessTokenTracker {
    private boolean tracking;

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            AccessToken.trackers.add(this);
        }
    }

    public void stopTracking() {
        if (tracking) {
            tracking = false;
            AccessToken.trackers.remove(this);
        }
    }

    public boolean isTracking() {
        return tracking;
    }
}
