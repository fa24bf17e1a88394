// Stand-in for the Facebook SDK's ShareContent: the link and hashtag that every share carries.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    final Uri contentUrl;
    final ShareHashtag shareHashtag;

    ShareContent(Builder<?> builder) {
        this.contentUrl = builder.contentUrl;
        this.shareHashtag = builder.shareHashtag;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + contentUrl + " " + shareHashtag.hashtag;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        private Uri contentUrl;
        private ShareHashtag shareHashtag;

        public B setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return (B) this;
        }

        public B setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return (B) this;
        }
    }
}
