// Stand-in for the Facebook SDK's Sharer (com.facebook.share): holds the result type of a share.
package com.facebook.share;

public interface Sharer {
    /** A finished share: the id of the post the stand-in screen made. */
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
