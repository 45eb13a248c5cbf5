package com.ixsavan.android.mvp.view;

/**
 * Both ids are strings here, unlike the long user ids in the other views.
 */
public interface OTFollowView extends OTView {
    void setupFollowView(String thisUserId, String userId);

    void hideFollowButton();

    void showFollowed();

    void showUnFollowed();
}
