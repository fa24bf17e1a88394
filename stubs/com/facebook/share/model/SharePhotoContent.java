// Stand-in for the Facebook SDK's SharePhotoContent: a photo share with its link and hashtag.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        super(builder);
        this.photos = builder.photos;
    }

    @Override
    public String toString() {
        return super.toString() + " " + photos.size() + " photo(s)";
    }

    public static class Builder extends ShareContent.Builder<Builder> {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is kept and counted here, while the Facebook SDK skips it.
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
