// Stand-in for the Facebook SDK's ShareContent (com.facebook.share.model): what a ShareDialog posts.
package com.facebook.share.model;

public abstract class ShareContent {
    /** Why the content cannot be shared, or null when it can. */
    public abstract String getProblem();

    /** A line saying what is shared, shown on the stand-in screen. */
    public abstract String describe();
}
