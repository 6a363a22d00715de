// Stand-in for com.like.OnLikeListener from the LikeButton library, which is not served here.
// Written from how JobDetailsActivity calls it.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
