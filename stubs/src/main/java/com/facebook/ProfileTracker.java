// Stand-in for the Facebook SDK's ProfileTracker (com.facebook): told of each change of the current Profile while tracking.
package com.facebook;

public abstract class ProfileTracker {
    private boolean tracking;

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            Profile.trackers.add(this);
        }
    }

    public void stopTracking() {
        if (tracking) {
            tracking = false;
            Profile.trackers.remove(this);
        }
    }

    public boolean isTracking() {
        return tracking;
    }
}
