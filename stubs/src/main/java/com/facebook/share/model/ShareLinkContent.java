// Stand-in for the Facebook SDK's ShareLinkContent (com.facebook.share.model): a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    /**
     * getProblem and describe exist only in this stub; the SDK's ShareLinkContent has neither
     * method.
     */
    @Override
    public String getProblem() {
        if (contentUrl == null) {
            return "Must specify a content URL in ShareLinkContent.";
        }
        String scheme = contentUrl.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return "Content Url must be an http:// or https:// url";
        }
        return null;
    }

    @Override
    public String describe() {
        return "Link: " + contentUrl;
    }

    public static final class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
