/*
 * Sends course-building requests through an OTCourseApi: creating a course, updating attributes,
 * publishing, adding skills and learning advantages, creating blocks and activities, and uploading
 * avatar, banner, media and video files. Every method first asks Utils.getValidUrl for the
 * portal's URL and skips the request when it is null; the URL itself is never passed to the API.
 * Methods that take a Subscriber subscribe themselves and forward events, keeping each
 * Subscription in a shared CompositeSubscription that unsubscribe clears. The other methods return
 * the API's Observable for the caller to subscribe, or null when the URL is missing, except
 * uploadVideo.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.Portal;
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
import com.ixsavan.android.mvp.model.manager.OTCourseDataManager;
import com.ixsavan.android.mvp.model.manager.api.OTCourseApi;
import com.ixsavan.android.util.Utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OTCourseDataManagerImpl implements OTCourseDataManager {

    private OTCourseApi courseApi;
    /**
     * Collects the subscriptions made by createCourse, publishCourse, createBlock and
     * createActivity, so unsubscribe can cancel any that are still running.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    /**
     * Runs the requests of publishCourse, createBlock and createActivity, while
     * postExecutionScheduler receives their results; createCourse uses neither scheduler.
     */
    private Scheduler threadScheduler;

    private Scheduler postExecutionScheduler;

    public OTCourseDataManagerImpl(Scheduler threadScheduler, Scheduler postExecutionScheduler,
                                   OTCourseApi courseApi) {
        this.threadScheduler = threadScheduler;
        this.postExecutionScheduler = postExecutionScheduler;
        this.courseApi = courseApi;
    }

    @Override
    public void createCourse(String authToken, CreateCourseRequestBody body, Portal portal,
                             final Subscriber<CreateCourseResponse> subscriber) {
        // With no valid URL, nothing is sent and the subscriber is never notified.
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            Subscription s = courseApi.createCourse(
                    authToken,
                    body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CreateCourseResponse>() {
                        @Override
                        public void onCompleted() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(CreateCourseResponse response) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(response);
                            }
                        }
                    });
            // Kept so unsubscribe can cancel the request before it finishes.
            subscription.add(s);
        }
    }

    @Override
    public Observable<Void> updateAttributes(String token, AttributesRequestBody body, Portal portal) {
        String appUrl = Utils.getValidUrl(portal);
        // Returns null, not an empty Observable, when the portal has no valid URL, so callers must
        // check before subscribing.
        if (appUrl != null) {
            return courseApi.updateAttributes(token, body);
        }
        return null;
    }

    @Override
    public void publishCourse(String token, long idCourse, PublishRequestBody body, Portal portal, final Subscriber<Void> subscriber) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            // The course id and body go to the API; results arrive on postExecutionScheduler and
            // are forwarded only to a still-subscribed caller.
            Subscription s = courseApi.publishCourse(token, idCourse, body)
                    .subscribeOn(threadScheduler)
                    .observeOn(postExecutionScheduler)
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(aVoid);
                            }
                        }
                    });
            subscription.add(s);
        }
    }

    @Override
    public Observable<UploadFileResponse> uploadCourseAvatar(String token, File file, Portal portal) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            // The file is always sent with media type image/jpeg, regardless of its extension, as
            // form field 'file' under the file's own name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            return courseApi.uploadCourseAvatar(token, body);
        } else {
            return null;
        }
    }

    @Override
    public Observable<UploadFileResponse> uploadBanner(String token, File file, Portal portal) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            // Built the same way as the avatar part: image/jpeg, field 'file', and the file's own
            // name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            return courseApi.uploadBanner(token, body);
        } else {
            return null;
        }

    }

    @Override
    public Observable<Void> addSkills(String token, long idCourse, SkillsBody body, Portal portal) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            // Returns null here, as addLearningAdvantages does, when no valid URL is found.
            return courseApi.addSkills(token, idCourse, body);
        }
        return null;
    }

    @Override
    public Observable<Void> addLearningAdvantages(String token, long idCourse, LearningAdvantagesBody body, Portal portal) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            return courseApi.addLearningAdvantages(token, idCourse, body);
        }
        return null;
    }

    @Override
    public Observable<UploadFileResponse> uploadMediaFile(String token, FileAttachment attachment, Portal portal) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            // Unlike the avatar and banner uploads, the media type here comes from the
            // attachment's MIME type.
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(attachment.getMimeType()), attachment.getFile());
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", attachment.getFile().getName(), requestFile);
            return courseApi.uploadMediaFile(token, body);
        }
        return null;
    }

    @Override
    public Observable<UploadFileResponse> uploadVideo(String token, FileAttachment videoAttachment, Portal portal) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            // Always labelled video/mp4, whatever MIME type the attachment carries.
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("video/mp4"), videoAttachment.getFile());
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", videoAttachment.getFile().getName(), requestFile);
            return courseApi.uploadVideo(token, body);
        }
        // Without a valid URL, this returns a deferred Observable that emits a single null item
        // and completes. Callers can subscribe without a null check but must handle a null
        // response.
        return Observable.defer(new Func0<Observable<UploadFileResponse>>() {
            @Override
            public Observable<UploadFileResponse> call() {
                return Observable.just(null);
            }
        });
    }

    @Override
    public void createBlock(String token, long courseId, BlockBody body, Portal portal, final Subscriber<Block> subscriber) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            // Creates a block in course courseId, using the same scheduling and forwarding as
            // publishCourse.
            Subscription s = courseApi.createBlock(token, courseId, body)
                    .subscribeOn(threadScheduler)
                    .observeOn(postExecutionScheduler)
                    .subscribe(new Subscriber<Block>() {
                        @Override
                        public void onCompleted() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(Block response) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(response);
                            }
                        }

                    });
            subscription.add(s);
        }
    }

    @Override
    public void createActivity(String token, long blockId, CreateActivityBody body, Portal portal, final Subscriber<CreateActivityResponse> subscriber) {
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            // The activity is created under blockId, not under a course id; events are forwarded
            // the same way as in createBlock.
            Subscription s = courseApi.createActivity(token, blockId, body)
                    .subscribeOn(threadScheduler)
                    .observeOn(postExecutionScheduler)
                    .subscribe(new Subscriber<CreateActivityResponse>() {
                        @Override
                        public void onCompleted() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(CreateActivityResponse response) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(response);
                            }
                        }
                    });
            subscription.add(s);
        }
    }

    @Override
    public void unsubscribe() {
        if (!isUnsubscribed()) {
            // clear cancels and drops every held subscription but keeps the composite usable, so
            // later calls can add new ones.
            subscription.clear();
        }
    }

    /**
     * Check if the injected subscriptions are unsubscribed.
     */
    private boolean isUnsubscribed() {
        // True when nothing is held, so unsubscribe has nothing to clear.
        return !subscription.hasSubscriptions();
    }
}
