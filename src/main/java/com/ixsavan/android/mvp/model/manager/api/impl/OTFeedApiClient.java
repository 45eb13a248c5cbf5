/*
 * Serves the feed and course catalogue: a paged feed per channel, post creation, image upload,
 * likes, single post and course lookups, channel listing and creation, and course descriptions.
 * One Retrofit instance built on the base class's OkHttp client is shared by all methods. Each
 * method passes its arguments in order to a Retrofit proxy of OTFeedApi. Some results are Single
 * and others Observable; both are cold and emit at most one item before completing.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.ChannelBody;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FeedPostCreateRequest;
import com.ixsavan.android.mvp.model.entity.FeedResponse;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.courses.ChannelsResponse;
import com.ixsavan.android.mvp.model.entity.courses.Course;
import com.ixsavan.android.mvp.model.entity.courses.CourseResponse;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.entity.courses.DescriptionModel;
import com.ixsavan.android.mvp.model.manager.api.OTFeedApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.Single;

public class OTFeedApiClient extends OTBaseApiClient implements OTFeedApi {
    private Retrofit retrofit;

    public OTFeedApiClient(String baseUrl, LogoutManager logoutManager) {
        super(logoutManager);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    /**
     * channelId is forwarded as a long next to the PageOptions. Both reach the request, so callers
     * must keep them consistent.
     */
    @Override
    public Observable<FeedResponse> getFeed(String token, PageOptions options, long channelId) {
        return retrofit.create(OTFeedApi.class).getFeed(token, options, channelId);
    }

    @Override
    public Observable<FeedPost> createPost(String token, FeedPostCreateRequest feedPostCreateRequest) {
        return retrofit.create(OTFeedApi.class).createPost(token, feedPostCreateRequest);
    }

    @Override
    public Observable<UploadFileResponse> uploadImage(String token, MultipartBody.Part file) {
        return retrofit.create(OTFeedApi.class).uploadImage(token, file);
    }

    @Override
    public Observable<List<User>> like(String token, long id) {
        // Returns the decoded List of User, not a FeedPost, so nothing here refreshes a post's
        // like state.
        return retrofit.create(OTFeedApi.class).like(token, id);
    }

    @Override
    public Observable<FeedPost> getPost(String token, long id) {
        // Emits one FeedPost for the id. OTNotificationsApiClient.getPost takes the same arguments
        // but returns a Single through a different interface.
        return retrofit.create(OTFeedApi.class).getPost(token, id);
    }

    /**
     * getCourses and getMyCourses both yield CourseResponse. Only getMyCourses is scoped by
     * options.
     */
    @Override
    public Single<CourseResponse> getCourses(String token, PageOptions pageOptions) {
        // pageOptions is passed through without being inspected or given a default here.
        return retrofit.create(OTFeedApi.class).getCourses(token, pageOptions);
    }

    @Override
    public Observable<Course> getCourseById(String token, long id) {
        return retrofit.create(OTFeedApi.class).getCourseById(token, id);
    }

    @Override
    public Single<ChannelsResponse> getMyChannels(String token, PageOptions pageOptions) {
        // Returns a Single, so a subscriber gets exactly one ChannelsResponse or an error.
        return retrofit.create(OTFeedApi.class).getMyChannels(token, pageOptions);
    }

    @Override
    public Observable<CreateActivityResponse.Channel> createChannel(String token, ChannelBody channelBody) {
        // The result type is the Channel class nested in CreateActivityResponse, reused here for a
        // channel created from ChannelBody.
        return retrofit.create(OTFeedApi.class).createChannel(token, channelBody);
    }

    /**
     * token and options are adjacent Strings; swapping them still compiles.
     */
    @Override
    public Single<CourseResponse> getMyCourses(String token, String options, PageOptions pageOptions) {
        return retrofit.create(OTFeedApi.class).getMyCourses(token, options, pageOptions);
    }

    @Override
    public Single<DescriptionModel> getDescription(String token, String courseId) {
        // courseId is a String here, unlike the long id taken by getCourseById.
        return retrofit.create(OTFeedApi.class).getDescription(token, courseId);
    }

}
