package com.ixsavan.android.mvp.view;

/**
 * The profile arrives as its avatar URL and full name.
 */
public interface OTFollowView extends OTView {
    void setupFollowView(String avatarUrl, String fullName);

    void hideFollowButton();

    void showFollowed();

    void showUnFollowed();
}
