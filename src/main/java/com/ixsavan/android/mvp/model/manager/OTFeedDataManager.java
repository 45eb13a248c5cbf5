/*
 * Declares the feed, course and channel operations: posts, comments and likes, course and channel
 * listings, channel creation, file upload and download, and course descriptions. Network calls
 * return RxJava Observable or Single values, while the cached-list getters return Lists directly.
 * The get and set pairs at the top hold five totals as plain ints that the caller sets: posts,
 * courses, my courses, my channels and cached channel posts.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.ChannelBody;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FeedPostCommentCreateRequest;
import com.ixsavan.android.mvp.model.entity.FeedPostCreateRequest;
import com.ixsavan.android.mvp.model.entity.FeedResponse;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.courses.ChannelsResponse;
import com.ixsavan.android.mvp.model.entity.courses.Course;
import com.ixsavan.android.mvp.model.entity.courses.CourseResponse;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.entity.courses.DescriptionModel;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Single;

public interface OTFeedDataManager {
    int getTotalPosts();
    void setTotalPosts(int totalPosts);
    int getTotalCoruses();
    void setTotalCourses(int totalCourses);
    int getMyTotalCoruses();
    void setMyTotalCourses(int totalMyCoruses);
    int getMyTotalChannels();
    void setMyTotalChannels(int totalMyChannels);
    int getTotalCachedChannelPosts();
    void setTotalCachedChannelPosts(int totalChannelPosts);


    /**
     * getPost and getCourseById address items by long id, while getDescription takes its courseId
     * as a String.
     */
    Observable<FeedPost> getPost(String token, long postId);
    Observable<Course> getCourseById(String token, long courseID);

    Observable<FeedPost> createPost(String token, FeedPostCreateRequest postCreateRequest);

    Observable<FeedResponse> getFeed(String token, long channelId, PageOptions pageOptions);

    Observable<UploadFileResponse> uploadFile(String token, FileAttachment file);

    /**
     * Comments come back as an array, while like returns a List of User.
     */
    Observable<FeedPost[]> getComments(String token, long postId);

    Observable<FeedPost> createComment(String token, FeedPostCommentCreateRequest postCreateRequest);

    /**
     * likeComment yields Single<Void>, so its success carries no value to read.
     */
    Single<Void> likeComment(String token, long commentId);
    Observable<List<User>> like(String token, long postId);

    List<FeedPost> getCachedPosts();
    List<FeedPost> getCachedChannel();
    Single<CourseResponse> getCourses(String token, PageOptions pageOptions);
    /**
     * getMyCourses takes an options String in addition to the token and PageOptions that
     * getCourses uses.
     */
    Single<CourseResponse> getMyCourses(String token, String options, PageOptions pageOptions);
    Single<ChannelsResponse> getMyChannels(String token, PageOptions pageOptions);
    /**
     * These three take no arguments and return Lists directly, unlike the Single-returning methods
     * of the same names above; getMyChannels here returns a List of Course rather than a
     * ChannelsResponse.
     */
    List<Course> getCourses();
    List<Course> getMyChannels();
    List<Course> getMyCourses();
    Observable<CreateActivityResponse.Channel> createChannel(String token, ChannelBody channelBody);
    /**
     * downloadFile takes only the file URL and no token, unlike the other feed calls.
     */
    Single<ResponseBody> downloadFile(String fileUrl);
    Single<DescriptionModel> getDescription(String token, String courseId);
}
