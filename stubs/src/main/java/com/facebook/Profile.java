// Stand-in for the Facebook SDK's Profile (com.facebook): the local user of this install that the
// stand-in screen signs in, and the current one, whose changes reach ProfileTrackers.
package com.facebook;

import android.net.Uri;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Profile {
    private static Profile current;
    static final List<ProfileTracker> trackers = new CopyOnWriteArrayList<>();

    private final String id;
    private final String name;
    private final Uri pictureUri;

    /** pictureUri: the user's picture, which getProfilePictureUri asks for at a given size. */
    public Profile(String id, String name, Uri pictureUri) {
        this.id = id;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    /** Replaces the current profile (null on log out) and tells the tracking trackers when it changed. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        if (!Objects.equals(old, profile)) {
            for (ProfileTracker tracker : trackers) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri.buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile other = (Profile) o;
        return id.equals(other.id) && Objects.equals(name, other.name) && Objects.equals(pictureUri, other.pictureUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, pictureUri);
    }
}
