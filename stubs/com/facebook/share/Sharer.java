// Stand-in for the Facebook SDK's Sharer: the result of a share, the id of the new post.
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
