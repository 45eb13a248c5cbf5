/*
 * Drives course authoring over HTTP: creating a course, setting its attributes, skills and
 * learning advantages, uploading avatar, banner, media and video files, adding blocks and
 * activities, and publishing. Each method passes its arguments in the same order to a Retrofit
 * proxy of OTCourseApi built on the base class's OkHttp client. Paths, headers and parameter
 * binding are therefore defined in that interface. Requests are cold and run on the subscribing
 * thread.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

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
import com.ixsavan.android.mvp.model.manager.api.OTCourseApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class OTCourseApiClient extends OTBaseApiClient implements OTCourseApi {
    private Retrofit retrofit;

    public OTCourseApiClient(String baseUrl, LogoutManager logoutManager) {
        super(logoutManager);
        // The OkHttp client comes from the base class after its constructor has run with the
        // LogoutManager, and it stays fixed for this Retrofit instance.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Observable<CreateCourseResponse> createCourse(String token, CreateCourseRequestBody requestBody) {
        return retrofit.create(OTCourseApi.class).createCourse(token, requestBody);
    }

    @Override
    public Observable<Void> updateAttributes(String token, AttributesRequestBody requestBody) {
        // Observable<Void> emits a single null on success, because Retrofit's built-in converter
        // discards Void bodies before Jackson is used. Subscribers must not dereference the item.
        return retrofit.create(OTCourseApi.class).updateAttributes(token, requestBody);
    }

    @Override
    public Observable<Void> publishCourse(String token, long course_id, PublishRequestBody publishRequestBody) {
        // course_id is used exactly as given: zero or negative values are not rejected here and
        // reach the request unchanged.
        return retrofit.create(OTCourseApi.class).publishCourse(token, course_id, publishRequestBody);
    }

    @Override
    public Observable<UploadFileResponse> uploadCourseAvatar(String token, MultipartBody.Part avatar) {
        // The avatar, banner, media and video uploads share one shape: a prebuilt
        // MultipartBody.Part goes in and an UploadFileResponse comes out. They differ only in
        // which OTCourseApi method is called.
        return retrofit.create(OTCourseApi.class).uploadCourseAvatar(token, avatar);
    }

    @Override
    public Observable<UploadFileResponse> uploadBanner(String token, MultipartBody.Part banner) {
        return retrofit.create(OTCourseApi.class).uploadBanner(token, banner);
    }

    @Override
    public Observable<Void> addSkills(String token, long courseId, SkillsBody body) {
        // Void is handled as in updateAttributes: success emits null and failure goes to onError.
        return retrofit.create(OTCourseApi.class).addSkills(token, courseId, body);
    }

    @Override
    public Observable<Void> addLearningAdvantages(String token, long courseId, LearningAdvantagesBody body) {
        return retrofit.create(OTCourseApi.class).addLearningAdvantages(token, courseId, body);
    }

    @Override
    public Observable<UploadFileResponse> uploadMediaFile(String token, MultipartBody.Part mediaFile) {
        return retrofit.create(OTCourseApi.class).uploadMediaFile(token, mediaFile);
    }

    /**
     * courseId is forwarded unchanged. Note that createActivity names the same position blockId.
     */
    @Override
    public Observable<Block> createBlock(String token, long courseId, BlockBody body) {
        return retrofit.create(OTCourseApi.class).createBlock(token, courseId, body);
    }

    @Override
    public Observable<CreateActivityResponse> createActivity(String token, long blockId, CreateActivityBody body) {
        return retrofit.create(OTCourseApi.class).createActivity(token, blockId, body);
    }

    @Override
    public Observable<UploadFileResponse> uploadVideo(String token, MultipartBody.Part video) {
        return retrofit.create(OTCourseApi.class).uploadVideo(token, video);
    }
}
