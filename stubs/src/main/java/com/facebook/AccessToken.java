// Stand-in for the Facebook SDK's AccessToken (com.facebook): a token made locally by the stand-in
// screen (there is no Facebook server), and the current one, whose changes reach AccessTokenTrackers.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccessToken {
    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new CopyOnWriteArrayList<>();

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Replaces the current token (null logs out) and tells the tracking trackers when it changed. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = token;
        }
        if (!Objects.equals(old, token)) {
            for (AccessTokenTracker tracker : trackers) {
                tracker.onCurrentAccessTokenChanged(old, token);
            }
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccessToken)) {
            return false;
        }
        AccessToken other = (AccessToken) o;
        return token.equals(other.token) && userId.equals(other.userId) && permissions.equals(other.permissions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, userId, permissions);
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
