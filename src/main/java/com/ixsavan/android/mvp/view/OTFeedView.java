/*
 * Feed screen contract combining OTView feedback with download and upload completion. It receives
 * create and react permissions and the user id, then lists of posts, courses, users, own courses
 * and own channels, and can open a URL or a video.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.courses.Course;

import java.util.List;

public interface OTFeedView extends OTView, DownloadCallback, UploadCallback {

    /**
     * The learning and channel create permissions and the user arrive in one call.
     */
    void setCreateButtonAvailableAndUser(boolean canCreateLearning, boolean canCreateChannels, User user);

    void setCanCreateOrReactToPosts(boolean canCreate, boolean canReact);

    void setUserId(long userId);

    void showPosts(List<FeedPost> posts, boolean clear);

    void showCourses(List<Course> courses);

    void showUsersList(List<User> users);

    void showMyCourses(List<Course> courses);

    /**
     * Channels arrive as Course objects, the same type used for courses.
     */
    void showMyChannels(List<Course> courses);

    /**
     * Takes only the post id, so the implementation must find the post among those it holds.
     */
    void updatePost(long postId);

    void clearPostInput();
    
    void openInWeb(String url);
    
    void startVideoActivity(String url);
}
