// Stand-in for the Facebook SDK's ShareLinkContent: a link share.
package com.facebook.share.model;

public class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Builder builder) {
        super(builder);
    }

    public static class Builder extends ShareContent.Builder<Builder> {
        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
