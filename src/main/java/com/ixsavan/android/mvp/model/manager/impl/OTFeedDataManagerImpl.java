/*
 * Forwards feed, course, channel, comment, like, download and upload requests to three API clients
 * and returns their Rx Single or Observable results unchanged. It also keeps in-memory lists and
 * totals for feed posts, courses, the user's channels, one channel's posts and the user's courses,
 * which callers fill and read. One instance is shared per portal app URL and env pair. getInstance
 * builds a new instance, with empty caches, whenever either value differs from the current
 * instance's, so switching portals drops every cached list. The list getters hand out the live
 * lists, so callers change the cache directly, and each total is set on its own through its
 * setter.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.ChannelBody;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FeedPostCommentCreateRequest;
import com.ixsavan.android.mvp.model.entity.FeedPostCreateRequest;
import com.ixsavan.android.mvp.model.entity.FeedResponse;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.ParamsPostId;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.courses.ChannelsResponse;
import com.ixsavan.android.mvp.model.entity.courses.Course;
import com.ixsavan.android.mvp.model.entity.courses.CourseResponse;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.entity.courses.DescriptionModel;
import com.ixsavan.android.mvp.model.manager.OTFeedDataManager;
import com.ixsavan.android.mvp.model.manager.api.DownloadApi;
import com.ixsavan.android.mvp.model.manager.api.OTCommentsApi;
import com.ixsavan.android.mvp.model.manager.api.OTFeedApi;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Single;

public class OTFeedDataManagerImpl implements OTFeedDataManager {

    private DownloadApi downloadApiClient;
    private OTCommentsApi commentsApiClient;
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * object, as double-checked locking requires.
     */
    private static volatile OTFeedDataManagerImpl instance;
    /**
     * Each cache list starts empty and is handed out live by its getter. The total beside each
     * list is kept apart from the list's size, so a caller that has loaded 20 of 75 posts can
     * record 75 while the list holds 20.
     */
    private List<FeedPost> feedPosts;
    private int feedPostsTotal = 0;

    private List<Course> courses = new ArrayList<>();
    private int feedCoursesTotal = 0;

    private List<Course> myChannels = new ArrayList<>();
    private int feedMyChannelsTotal = 0;

    private List<FeedPost> channel = new ArrayList<>();
    private int channelTotalPosts = 0;

    private List<Course> myCourses = new ArrayList<>();
    private int feedMyCoursesTotal = 0;
    private OTFeedApi feedApiClient;
    /**
     * The app URL and env this instance was built for; getInstance compares them with the incoming
     * portal to decide whether to replace the instance.
     */
    private String appUrl = null;
    private String env = null;

    /**
     * An instance is created when there is none yet, or when the app URL or the env differs
     * from the stored ones. Once an instance exists, the portal's app URL must be non-null.
     */
    public static OTFeedDataManagerImpl getInstance(DownloadApi downloadApiClient, Portal portal, OTFeedApi otFeedApi, OTCommentsApi otCommentsApi) {
        // The unlocked first check skips the lock when the current instance already matches the
        // portal, and the same check is repeated inside the lock so that two racing threads build
        // only one instance. For an instance built for app URL A and env prod, a portal with A and
        // env staging fails the env test and gets a new instance with empty caches. Callers that
        // still hold the old instance keep its lists. The env must be non-null when an instance
        // exists and the app URLs match, because equals is called on it.
        if (instance == null || (!portal.getAppUrl().equals(instance.getAppUrl()) || !portal.getEnv().equals(instance.getEnv()))) {
            synchronized (OTFeedDataManagerImpl.class) {
                if (instance == null || (!portal.getAppUrl().equals(instance.getAppUrl()) || !portal.getEnv().equals(instance.getEnv()))) {
                    instance = new OTFeedDataManagerImpl(downloadApiClient, otFeedApi, otCommentsApi);
                    instance.setAppUrl(portal.getAppUrl());
                    instance.setEnv(portal.getEnv());
                }
            }
        }
        return instance;
    }

    private OTFeedDataManagerImpl(DownloadApi downloadApiClient, OTFeedApi otFeedApi, OTCommentsApi otCommentsApi) {
        this.downloadApiClient = downloadApiClient;
        this.feedApiClient = otFeedApi;
        this.commentsApiClient = otCommentsApi;
        this.feedPosts = new ArrayList<>();
    }

    @Override
    public Single<CourseResponse> getMyCourses(String accessToken, String options, PageOptions page) {
        return feedApiClient.getMyCourses(accessToken, options, page);
    }

    @Override
    public Single<DescriptionModel> getDescription(String accessToken, String id) {
        return feedApiClient.getDescription(accessToken, id);
    }

    @Override
    public Observable<FeedResponse> getFeed(String accessToken, long channelId, PageOptions page) {
        // The API takes the page options before the channel id, which is the reverse of this
        // method's order.
        return feedApiClient.getFeed(accessToken, page, channelId);
    }

    @Override
    public Observable<FeedPost[]> getComments(String accessToken, long postId) {
        // The comments API takes the post id wrapped in a ParamsPostId object rather than as a
        // bare long.
        ParamsPostId postIdParams = new ParamsPostId();
        postIdParams.setPostId(postId);
        return commentsApiClient.getComments(accessToken, postIdParams);
    }

    @Override
    public Observable<FeedPost> createPost(String accessToken, FeedPostCreateRequest createRequest) {
        return feedApiClient.createPost(accessToken, createRequest);
    }

    @Override
    public Observable<FeedPost> createComment(String accessToken, FeedPostCommentCreateRequest commentRequest) {
        return commentsApiClient.createComment(accessToken, commentRequest);
    }

    @Override
    public Observable<List<User>> like(String accessToken, long postId) {
        return feedApiClient.like(accessToken, postId);
    }

    @Override
    public Observable<FeedPost> getPost(String accessToken, long postId) {
        return feedApiClient.getPost(accessToken, postId);
    }

    @Override
    public Single<CourseResponse> getCourses(String accessToken, PageOptions page) {
        return feedApiClient.getCourses(accessToken, page);
    }

    @Override
    public Observable<Course> getCourseById(String accessToken, long courseId) {
        return feedApiClient.getCourseById(accessToken, courseId);
    }

    @Override
    public Single<Void> likeComment(String accessToken, long commentId) {
        return commentsApiClient.likeComment(accessToken, commentId);
    }

    /**
     * downloadFile takes a full file URL and no access token, unlike every other request in this
     * class.
     */
    @Override
    public Single<ResponseBody> downloadFile(String fileUrl) {
        return downloadApiClient.downloadFile(fileUrl);
    }

    @Override
    public Single<ChannelsResponse> getMyChannels(String accessToken, PageOptions pageOptions) {
        return feedApiClient.getMyChannels(accessToken, pageOptions);
    }

    @Override
    public Observable<CreateActivityResponse.Channel> createChannel(String accessToken, ChannelBody body) {
        return feedApiClient.createChannel(accessToken, body);
    }

    @Override
    public Observable<UploadFileResponse> uploadFile(String accessToken, FileAttachment attachment) {
        // The file body is typed by the attachment's MIME string. The form field is named "file"
        // and carries the file's own name, and the part is sent to uploadImage whatever the MIME
        // type. getFile() must return a non-null file because it is read twice.
        RequestBody requestFile = RequestBody.create(MediaType.parse(attachment.getMimeType()), attachment.getFile());
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", attachment.getFile().getName(), requestFile);
        return feedApiClient.uploadImage(accessToken, body);
    }

    @Override
    public List<FeedPost> getCachedPosts() {
        return feedPosts;
    }

    @Override
    public int getTotalPosts() {
        return feedPostsTotal;
    }

    /**
     * The total is stored as given; nothing here checks it against the cached list's size.
     */
    @Override
    public void setTotalPosts(int total) {
        this.feedPostsTotal = total;
    }

    @Override
    public List<Course> getCourses() {
        return courses;
    }

    @Override
    public int getTotalCoruses() {
        return feedCoursesTotal;
    }

    @Override
    public void setTotalCourses(int total) {
        this.feedCoursesTotal = total;
    }

    @Override
    public List<Course> getMyChannels() {
        return myChannels;
    }

    @Override
    public int getMyTotalChannels() {
        return feedMyChannelsTotal;
    }

    @Override
    public void setMyTotalChannels(int feedTotal) {
        this.feedMyChannelsTotal = feedTotal;
    }

    @Override
    public List<FeedPost> getCachedChannel() {
        return channel;
    }

    @Override
    public int getTotalCachedChannelPosts() {
        return channelTotalPosts;
    }

    @Override
    public void setTotalCachedChannelPosts(int total) {
        this.channelTotalPosts = total;
    }

    @Override
    public List<Course> getMyCourses() {
        return myCourses;
    }

    @Override
    public int getMyTotalCoruses() {
        return feedMyCoursesTotal;
    }

    @Override
    public void setMyTotalCourses(int total) {
        this.feedMyCoursesTotal = total;
    }

    /**
     * Private accessors for the portal key; only getInstance uses them.
     */
    private String getAppUrl() {
        return appUrl;
    }

    private void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    private String getEnv() {
        return env;
    }

    private void setEnv(String env) {
        this.env = env;
    }
}
