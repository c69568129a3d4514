// Stand-in for the Facebook SDK's SharePhotoContent (com.facebook.share.model): photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    @Override
    public String getProblem() {
        // Unlike the SDK, which also refuses more than six photos, this stub sets no upper count,
        // and each photo needs a bitmap.
        if (photos.isEmpty()) {
            return "Must specify at least one Photo in SharePhotoContent.";
        }
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() == null) {
                return "SharePhoto does not have a Bitmap.";
            }
        }
        return null;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder().append(photos.size()).append(photos.size() == 1 ? " photo:" : " photos:");
        for (SharePhoto photo : photos) {
            sb.append(' ').append(photo.getBitmap().getWidth()).append('x').append(photo.getBitmap().getHeight());
        }
        return sb.toString();
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(Collections.unmodifiableList(new ArrayList<>(photos)));
        }
    }
}
