/*
 * Serves the feed and channel screens: paged post lists, single posts, likes, post and channel
 * creation, image upload, course lookups and a channel's help description. Every call takes the
 * caller's Authorization value. Paging passes a PageOptions object as a query value, which the
 * configured string converter, or toString() when none applies, flattens into one parameter.
 */
package com.ixsavan.android.mvp.model.manager.api;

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

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Single;

public interface OTFeedApi {

    /**
     * The fixed resourcebleType=Channel stays in the relative URL and resourcebleId is appended
     * after it. This path has no api/ prefix, unlike the other calls here.
     */
    @GET("findHelpContents?resourcebleType=Channel")
    Single<DescriptionModel> getDescription(@Header("Authorization") String accessToken,
                                            @Query("resourcebleId") String resourcebleId);

    /**
     * pageOptions and id are both sent as query parameters; id is a primitive, so it is always
     * present.
     */
    @GET("api/Channels/find_posts")
    Observable<FeedResponse> getFeed(@Header("Authorization") String accessToken,
                                     @Query("pageOptions") PageOptions pageOptions,
                                     @Query("id") long id);


    @Multipart
    @POST("api/Storages/channels/upload")
    Observable<UploadFileResponse> uploadImage(@Header("Authorization") String accessToken,
                                               @Part MultipartBody.Part file);

    @POST("api/Channels/create_post")
    Observable<FeedPost> createPost(@Header("Authorization") String accessToken,
                                    @Body FeedPostCreateRequest request);

    /**
     * The reply body is parsed into the nested Channel type of CreateActivityResponse.
     */
    @POST("api/Channels/create_channel")
    Observable<CreateActivityResponse.Channel> createChannel(@Header("Authorization") String accessToken,
                                    @Body ChannelBody request);

    @GET("api/Courses/findCourse")
    Observable<Course> getCourseById(@Header("Authorization") String accessToken,
                                     @Query("id") long id);

    @GET("api/Channels/find_channels")
    Single<ChannelsResponse> getMyChannels(@Header("Authorization") String accessToken,
                                         @Query("pageOptions") PageOptions pageOptions);

    /**
     * Same findCourses path as getCourses, plus an options query value. With null options Retrofit
     * drops that parameter, and the request then matches getCourses.
     */
    @GET("api/Courses/findCourses")
    Single<CourseResponse> getMyCourses(@Header("Authorization") String accessToken,
                                        @Query("options") String options,
                                        @Query("pageOptions") PageOptions pageOptions);

    @GET("api/Courses/findCourses")
    Single<CourseResponse> getCourses(@Header("Authorization") String accessToken,
                                        @Query("pageOptions") PageOptions pageOptions);
    @GET("api/Posts/find_post")
    Observable<FeedPost> getPost(@Header("Authorization") String accessToken,
                                 @Query("id") long id);

    /**
     * The reply is parsed as a list of users, not as a count or a flag.
     */
    @POST("api/Posts/{postId}/like")
    Observable<List<User>> like(@Header("Authorization") String accessToken,
                                @Path("postId") long postId);
}
