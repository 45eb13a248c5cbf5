/*
 * Drives course authoring: creating a course, adding blocks and activities, updating attributes,
 * advantages and skills, publishing, and uploading media to storage containers. Every call carries
 * the caller's Authorization header. The later calls name a course or block by a numeric id in the
 * path or query. The four upload methods differ only in the storage container in the path, so
 * choosing the wrong method files the upload in another container.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.courses.AttributesRequestBody;
import com.ixsavan.android.mvp.model.entity.courses.Block;
import com.ixsavan.android.mvp.model.entity.courses.BlockBody;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityBody;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.entity.courses.CreateCourseRequestBody;
import com.ixsavan.android.mvp.model.entity.courses.CreateCourseResponse;
import com.ixsavan.android.mvp.model.entity.courses.LearningAdvantagesBody;
import com.ixsavan.android.mvp.model.entity.courses.PublishRequestBody;
import com.ixsavan.android.mvp.model.entity.courses.SkillsBody;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface OTCourseApi {

    /**
     * id goes out as the id query parameter, while the activity data travels in the JSON body. A
     * primitive long can't be null, so the parameter is always sent, even as 0.
     */
    @POST("api/Blocks/createActivity")
    Observable<CreateActivityResponse> createActivity(@Header("Authorization") String accessToken,
                                                      @Query("id") long id,
                                                      @Body CreateActivityBody body);

    @POST("api/Courses/createCourse")
    Observable<CreateCourseResponse> createCourse(@Header("Authorization") String accessToken,
                                                  @Body CreateCourseRequestBody createCourseRequestBody);

    /**
     * courseId fills the path segment, so the block is created under that course, and the reply is
     * parsed as a Block.
     */
    @POST("api/Courses/{courseId}/blocks")
    Observable<Block> createBlock(@Header("Authorization") String accessToken,
                                  @Path("courseId") long courseId,
                                  @Body BlockBody blockBody);

    /**
     * With a Void response the body is discarded and null is emitted, so success means only that
     * no error arrived; a non-2xx status comes as an HttpException.
     */
    @POST("api/Courses/updateAttributes")
    Observable<Void> updateAttributes(@Header("Authorization") String accessToken,
                                      @Body AttributesRequestBody attributesRequestBody);

    @Multipart
    @POST("api/Storages/profileBackgrounds/upload")
    Observable<UploadFileResponse> uploadBanner(@Header("Authorization") String accessToken,
                                                @Part MultipartBody.Part file);

    @Multipart
    @POST("api/Storages/avatars/upload")
    Observable<UploadFileResponse> uploadCourseAvatar(@Header("Authorization") String accessToken,
                                                      @Part MultipartBody.Part file);

    /**
     * Posts to the same storage path as OTFeedApi.uploadImage, so both land in the same container.
     */
    @Multipart
    @POST("api/Storages/channels/upload")
    Observable<UploadFileResponse> uploadMediaFile(@Header("Authorization") String accessToken,
                                                   @Part MultipartBody.Part file);

    /**
     * Pairs an id query value with a JSON body and returns Void; addSkills and publishCourse
     * follow the same shape on their own paths.
     */
    @POST("api/Courses/update-about-advantages")
    Observable<Void> addLearningAdvantages(@Header("Authorization") String accessToken,
                                           @Query("id") long id,
                                           @Body LearningAdvantagesBody body);

    @POST("api/Courses/update-about-skills")
    Observable<Void> addSkills(@Header("Authorization") String accessToken,
                               @Query("id") long id,
                               @Body SkillsBody body);

    @Multipart
    @POST("api/Storages/videos/upload")
    Observable<UploadFileResponse> uploadVideo(@Header("Authorization") String accessToken,
                                               @Part MultipartBody.Part file);

    /**
     * Publishing returns Void, so the caller gets no course state back and must reload it if it
     * needs the result.
     */
    @POST("api/Courses/publish")
    Observable<Void> publishCourse(@Header("Authorization") String accessToken,
                                   @Query("id") long id,
                                   @Body PublishRequestBody body);
}
