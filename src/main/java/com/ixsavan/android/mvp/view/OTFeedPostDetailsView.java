package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.User;

import java.util.List;

/**
 * Post details screen; onDownloadSuccessPost takes no argument, unlike onDownloadSuccess(long),
 * which carries a comment id.
 */
public interface OTFeedPostDetailsView extends OTView, DownloadCallback, UploadCallback {
    void showUsersList(List<User> users);
    void refresh(FeedPost feedPost);
    void setUserId(long userId);
    void setFeedPostById(FeedPost feedPost);
    void setCanReactToPosts(boolean canReact);
    void clearCommentInput();
    void firebaseInit(FeedPost feedPost);
    void onDownloadSuccessPost();
}
