/*
 * Declares the course-authoring operations: creating a course with its blocks and activities,
 * publishing it, uploading video, media, avatar and banner files, and setting attributes, skills
 * and learning advantages. The create and publish calls return nothing and report through the
 * Subscriber passed in, while uploads and updates return RxJava Observables. createBlock,
 * addSkills and addLearningAdvantages take a courseId and createActivity takes a blockId, which
 * ties each call to an existing course or block.
 */
package com.ixsavan.android.mvp.model.manager;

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

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public interface OTCourseDataManager {

    /**
     * Sits beside the four Subscriber-based calls, whose callers hand over a Subscriber instead of
     * keeping the subscription.
     */
    void unsubscribe();
    /**
     * Both token and portal are passed, so keep them describing the same portal.
     */
    void createCourse(String token, CreateCourseRequestBody courseBody, Portal portal,
                             Subscriber<CreateCourseResponse> subscriber);
    void createBlock(String token, long courseId, BlockBody blockBody, Portal portal,
                            Subscriber<Block> observer);

    void createActivity(String token, long blockId,
                    CreateActivityBody createActivityBody, Portal portal,
                    Subscriber<CreateActivityResponse> observer);
    /**
     * With Subscriber<Void>, success carries no usable value, so only completion or an error tells
     * the caller the outcome.
     */
    void publishCourse(String token, long courseId, PublishRequestBody publishRequestBody, Portal portal,
                       Subscriber<Void> observer);

    Observable<UploadFileResponse> uploadVideo(String token, FileAttachment file, Portal portal);
    Observable<UploadFileResponse> uploadMediaFile(String token, FileAttachment file, Portal portal);
    /**
     * The avatar and banner uploads take a java.io.File, while the video and media uploads take a
     * FileAttachment.
     */
    Observable<UploadFileResponse> uploadCourseAvatar(String token, File file, Portal portal);
    Observable<UploadFileResponse> uploadBanner(String token, File file, Portal portal);
    Observable<Void> updateAttributes(String token, AttributesRequestBody attributesRequestBody, Portal portal);
    Observable<Void> addSkills(String token, long courseId, SkillsBody skillsBody, Portal portal);
    Observable<Void> addLearningAdvantages(String token, long courseId, LearningAdvantagesBody learningAdvantagesBody, Portal portal);
}
