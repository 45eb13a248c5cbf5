/*
 * Reads, likes and creates comments on feed posts, each with the caller's Authorization header.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FeedPostCommentCreateRequest;
import com.ixsavan.android.mvp.model.entity.ParamsPostId;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Single;

public interface OTCommentsApi {

    /**
     * The params object is flattened into one query value by the configured string converter, or
     * by toString() when none applies; a null value drops the parameter.
     */
    @GET("api/Channels/findComments")
    Observable<FeedPost[]> getComments(@Header("Authorization") String accessToken,
                                       @Query("params") ParamsPostId paramsPostId);

    /**
     * Void makes Retrofit discard the body and emit null on success; a non-2xx reply arrives as an
     * HttpException error.
     */
    @POST("api/Comments/{commentId}/like")
    Single<Void> likeComment(@Header("Authorization") String accessToken,
                             @Path("commentId") long commentId);

    @POST("api/Comments/createComment")
    Observable<FeedPost> createComment(@Header("Authorization") String accessToken,
                             @Body FeedPostCommentCreateRequest comment);
}
