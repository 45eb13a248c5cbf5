/*
 * Drives the multi-step creation and publishing of a story on the server for one portal user.
 * createCourse validates the fields and creates an empty course. It records the inputs in
 * storyBanks under the returned id. It then runs, side by side, the avatar, banner and media
 * uploads and the advantages and skills requests. Once all five emit, it updates the attributes
 * and, independently, creates an overview block whose activity creation leads to publishing, which
 * removes the bank entry. All subscriptions of one story share a CompositeSubscription, and a
 * failure at any later step clears it and reports the story id on StoryRxBus while leaving its
 * bank entry in place.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.StoryBank;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.courses.AttributesRequestBody;
import com.ixsavan.android.mvp.model.entity.courses.Block;
import com.ixsavan.android.mvp.model.entity.courses.BlockBody;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityBody;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.entity.courses.CreateCourseRequestBody;
import com.ixsavan.android.mvp.model.entity.courses.CreateCourseResponse;
import com.ixsavan.android.mvp.model.entity.courses.EditActivityBody;
import com.ixsavan.android.mvp.model.entity.courses.LearningAdvantagesBody;
import com.ixsavan.android.mvp.model.entity.courses.PublishRequestBody;
import com.ixsavan.android.mvp.model.entity.courses.SkillsBody;
import com.ixsavan.android.mvp.model.manager.OTCourseDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.view.OTCreateStoryView;
import com.ixsavan.android.util.StoryRxBus;
import com.ixsavan.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func5;
import rx.functions.FuncN;
import rx.subscriptions.CompositeSubscription;

/**
 * Bound to OTCreateStoryView; the view field and the scheduler used for background work come from
 * the base presenter.
 */
public class OTCreateStoryPresenter extends OTBasePresenter<OTCreateStoryView> {

    /**
     * Name of the single block each story gets, always created at position 0.
     */
    private static final String BLOCK_NAME = "Overview";
    /**
     * Shared by getInstance and resetInstance; destroy compares itself against it to decide
     * whether to run the base cleanup.
     */
    private static OTCreateStoryPresenter instance;

    /**
     * Read once in the constructor, so every request of this presenter uses the token that was
     * current when it was built, until resetInstance drops the instance.
     */
    private String accessToken;
    private OTUserLocalDataManager localDataManager;
    private OTCourseDataManager courseDataManager;
    private Portal portal;

    /**
     * One entry per story whose course exists on the server but whose publish call has not yet
     * succeeded; entries are added when the course id arrives and removed after publishing, so a
     * story that failed midway stays here and can be shown again by getStoryById.
     */
    private List<StoryBank> storyBanks = new ArrayList<>();

    /**
     * Singleton logic presenter instantiation.
     *
     * @param courseDataManager
     * @param localDataManager
     * @param portal
     * @return
     */
    public static OTCreateStoryPresenter getInstance(OTCourseDataManager courseDataManager, OTUserLocalDataManager localDataManager, Portal portal) {
        // Only the first call builds the presenter; later calls return it and ignore their
        // arguments, so the managers and portal of the first call stay in use until resetInstance.
        if (instance == null) {
            synchronized (OTCreateStoryPresenter.class) {
                if (instance == null) {
                    instance = new OTCreateStoryPresenter(courseDataManager, localDataManager, portal);
                }
            }
        }
        return instance;
    }

    /**
     * Constructor.
     *
     * @param courseDataManager
     * @param localDataManager
     * @param portal
     */
    private OTCreateStoryPresenter(OTCourseDataManager courseDataManager, OTUserLocalDataManager localDataManager, Portal portal) {
        this.courseDataManager = courseDataManager;
        this.localDataManager = localDataManager;
        this.portal = portal;
        // The token is resolved for the given portal here rather than per request.
        this.accessToken = localDataManager.getAccessToken(portal);
    }

    /**
     * Cancels the pending requests, resets the presenter instance and quits its thread.
     */
    public static void resetInstance() {
        // Pending work is unsubscribed before the reference is dropped.
        if (instance != null) {
            // Cancels the data manager's pending requests; the per-story composites are not
            // touched here.
            instance.unsubscribe();
            // The static reference is cleared before destroy runs, because destroy skips the base
            // cleanup while this object is still the stored instance.
            OTCreateStoryPresenter presenter = instance;
            instance = null;
            presenter.destroy();
        }
    }

    /**
     * The steps of a story run on this presenter's thread after its screen is gone, so the thread
     * of the current instance is quit by resetInstance, not when the screen is destroyed.
     */
    @Override
    public void destroy() {
        // When the screen's lifecycle destroys the current singleton this is a no-op, so the
        // running steps keep their thread; only a presenter no longer stored, such as the one
        // resetInstance just released, reaches the base cleanup.
        if (instance != this) {
            super.destroy();
        }
    }

    @Override
    void onViewAttached() {
    }

    @Override
    void onViewDetached() {
        // The story screen closes once the course is created, and the remaining steps must keep
        // running after it is gone, so nothing is unsubscribed here (resetInstance does that).
    }

    /**
     * Gets the story from the bank by its unique id and instantiate the view with it.
     *
     * @param storyId
     */
    public void getStoryById(long storyId) {
        // Linear search by server id; the first match fills the view, and with no match the view
        // is left unchanged.
        for (StoryBank storyBank : storyBanks) {
            if (storyBank.getStoryId() == storyId) {
                view.populateStoryView(storyBank);
                break;
            }
        }
    }

    /**
     * Initial call. This call pushes an instance of the created story to its corresponding
     * list/bank, then uploads the media and adds advantages and skills. Afterwards the attributes
     * are updated, the overview block and its activity are created and the story is published.
     *
     * @param cName
     * @param cDescription
     * @param cAvatar
     * @param cBanner
     * @param cVideoLink
     * @param cMediaFiles
     * @param isPostInFeed
     * @param cAdvantageTitle
     * @param cAdvantageDescription
     * @param cNote
     * @param cTags
     */
    public void createCourse(final String cName,
                             final String cDescription,
                             final File cAvatar,
                             final File cBanner,
                             final String cVideoLink,
                             final List<FileAttachment> cMediaFiles,
                             final boolean isPostInFeed,
                             final String cAdvantageTitle,
                             final String cAdvantageDescription,
                             final String cNote,
                             final String cTags) {

        // Every invalid field is flagged on the view; on failure nothing is shown as in progress
        // and no request is sent.
        if (!checkFields(cName, cDescription, cAdvantageTitle, cAdvantageDescription)) {
            return;
        }

        view.showProgress();
        final CompositeSubscription compositeSubscription = new CompositeSubscription();
        // The creation request carries only the user id; name, description and images are sent
        // later by updateAttributes once the course id is known.
        CreateCourseRequestBody createCourseRequestBody = new CreateCourseRequestBody();
        CreateCourseRequestBody.Course request = new CreateCourseRequestBody.Course();
        request.setUserId(localDataManager.getUserId(portal));
        createCourseRequestBody.setCourse(request);

        // onNext starts the remaining steps asynchronously and returns, so onCompleted can close
        // the screen while uploads are still running; that is why later callbacks check the view
        // for null.
        Subscriber<CreateCourseResponse> createCourseResponseSubs = new Subscriber<CreateCourseResponse>() {
            @Override
            public void onCompleted() {
                view.hideProgress();
                view.exitStoryCreationActivity();
            }

            @Override
            public void onError(Throwable e) {
                // A failure here happens before any bank entry exists, so it is only shown as a
                // message and catchError is not involved.
                view.hideProgress();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(final CreateCourseResponse createCourseResponse) {

                // The entry is stored before any upload starts, so a story that fails at a later
                // step can still be found by its id.
                addStoryDataToBank(cName, cDescription, cAvatar, cBanner,
                        cVideoLink, cMediaFiles, isPostInFeed,
                        cAdvantageTitle, cAdvantageDescription, cNote,
                        cTags, createCourseResponse.getId());


                final Observable<UploadFileResponse> featuredImgObs = uploadAvatar(cAvatar);

                final Observable<UploadFileResponse> bannerImgObs = uploadBanner(cBanner);

                final Observable<List<UploadFileResponse.File>> filesObs = uploadMediaFiles(cMediaFiles);

                final Observable<Void> addAdvantages = addAdvantages(
                        cAdvantageTitle, cAdvantageDescription, createCourseResponse);

                // Tags are split on commas without trimming: "java, rx" gives "java" and " rx",
                // and an empty string gives a single empty skill.
                final Observable<Void> addTags = addSkills(Arrays.asList(cTags.split(",")), createCourseResponse);

                // zip fires once, after each of the five sources has emitted one item; absent
                // avatar, banner or media emit a single null so the zip is not held back, and an
                // error in any source skips the function and goes to onError.
                Observable<Void> observableCombined = Observable.zip(
                        featuredImgObs, bannerImgObs, filesObs, addAdvantages, addTags,
                        new Func5<UploadFileResponse, UploadFileResponse, List<UploadFileResponse.File>, Void, Void, Void>() {
                            @Override
                            public Void call(UploadFileResponse featuredImgFile,
                                             UploadFileResponse bannerImgFile,
                                             List<UploadFileResponse.File> mediaFiles, Void advantages, Void tags) {
                                // Attribute update and block creation start together and do not
                                // wait on each other; publishing follows only the block chain, so
                                // it can run whether or not the attribute update has finished.
                                updateAttributes(cName, cDescription,
                                        featuredImgFile, bannerImgFile, createCourseResponse, compositeSubscription, createCourseResponse.getId());

                                createBlock(cName, mediaFiles, cVideoLink, createCourseResponse.getId(), compositeSubscription, createCourseResponse);

                                return null;
                            }
                        });

                // Results are observed on the main thread so onNext may touch the view.
                observableCombined.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(getSchedulerInstance())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Covers failures of any upload, the advantages or the skills
                                // request, and of the zip function itself.
                                catchError(createCourseResponse.getId(), compositeSubscription);
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                // Reports the local files that were sent; avatar and banner are
                                // appended even when null, so two attachments with no banner give
                                // a list of four whose last entry is null.
                                List<File> files = new ArrayList<>();
                                for (FileAttachment file : cMediaFiles) {
                                    files.add(file.getFile());
                                }
                                files.add(cAvatar);
                                files.add(cBanner);
                                if (view != null) {
                                    view.onUploadSuccess(files);
                                }
                            }
                        });
            }
        };

        // Registered in the composite so that catchError from any later step also cancels this
        // subscriber.
        compositeSubscription.add(createCourseResponseSubs);
        courseDataManager.createCourse(accessToken, createCourseRequestBody, portal, createCourseResponseSubs);
    }

    /**
     * Creates the overview block of the story.
     *
     * @param name
     * @param mediaFiles
     * @param cVideoLink
     * @param storyId
     * @param compositeSubscription
     * @param createCourseResponse
     */
    private void createBlock(final String name, final List<UploadFileResponse.File> mediaFiles, final String cVideoLink, final long storyId, final CompositeSubscription compositeSubscription, final CreateCourseResponse createCourseResponse) {
        // The block is created inside the course id taken from the creation response.
        BlockBody blockBody = new BlockBody();
        blockBody.setName(BLOCK_NAME);
        blockBody.setPosition(0);

        Subscriber<Block> createBlockResponseSubs = new Subscriber<Block>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                catchError(storyId, compositeSubscription);
            }

            @Override
            public void onNext(Block block) {
                // The activity needs the new block's id, so it is created only after the block
                // response arrives.
                createActivity(name, mediaFiles, block, cVideoLink, compositeSubscription, createCourseResponse);
            }
        };


        compositeSubscription.add(createBlockResponseSubs);

        courseDataManager.createBlock(accessToken, createCourseResponse.getId(), blockBody, portal, createBlockResponseSubs);

    }

    /**
     * Creates the activity of the given block.
     *
     * @param name
     * @param mediaFiles
     * @param block
     * @param cVideoLink
     * @param compositeSubscription
     * @param createCourseResponse
     */
    private void createActivity(String name, List<UploadFileResponse.File> mediaFiles, Block block, String cVideoLink, final CompositeSubscription compositeSubscription, final CreateCourseResponse createCourseResponse) {
        CreateActivityBody createActivityBody = new CreateActivityBody();
        CreateActivityBody.Data data = new CreateActivityBody.Data();
        CreateActivityBody.Content content = new CreateActivityBody.Content();
        EditActivityBody.Video video;
        // mediaFiles is null when the story had no attachments, because uploadMediaFiles then
        // emits null.
        if (mediaFiles != null) {
            for (UploadFileResponse.File file : mediaFiles) {
                // Sorted by the MIME type the server reports: "video/mp4" goes to videos,
                // "image/png" to images, and anything else, such as "application/pdf", to docs.
                if (file.getType().startsWith("video/")) {
                    content.getVideos().add(file);
                } else if (file.getType().startsWith("image/")) {
                    content.getImages().add(file);
                } else {
                    content.getDocs().add(file);
                }
            }
        }
        // cVideoLink must be non-null; an empty link means the activity gets no video.
        if (!cVideoLink.isEmpty()) {
            video = new EditActivityBody.Video();
            content.setVideoUrl(cVideoLink);
            // For a YouTube link the id is the text after the last '=' when there is one, so a
            // link ending "watch?v=abc123" gives "abc123", otherwise the text after the last '/',
            // so a link ending "/abc123" also gives "abc123".
            if (isYoutubeVideo(cVideoLink)) {
                video.setType("youtube");
                if (cVideoLink.contains("=")) {
                    video.setId(cVideoLink.substring(cVideoLink.lastIndexOf("=") + 1));
                } else {
                    video.setId(cVideoLink.substring(cVideoLink.lastIndexOf("/") + 1));
                }
            } else {
                // Any link not matching the YouTube prefixes is sent as vimeo with the text after
                // the last '/' as its id, so a link ending "/12345" gives "12345".
                video.setType("vimeo");
                video.setId(cVideoLink.substring(cVideoLink.lastIndexOf("/") + 1));
            }
            content.setVideo(video);
        }
        data.setContent(content);
        data.setName(name);
        data.setPosition(0);
        createActivityBody.setData(data);
        // The activity body is tied to the block by the block's id, which is also used in the
        // request path.
        createActivityBody.setId(block.getId());

        Subscriber<CreateActivityResponse> createActivityResponseSubs = new Subscriber<CreateActivityResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                catchError(createCourseResponse.getId(), compositeSubscription);
            }

            @Override
            public void onNext(CreateActivityResponse createActivityResponse) {
                // Publishing is the last step and starts only after the activity exists.
                publishCourse(createCourseResponse, compositeSubscription);
            }
        };

        compositeSubscription.add(createActivityResponseSubs);

        courseDataManager.createActivity(accessToken, block.getId(), createActivityBody, portal, createActivityResponseSubs);
    }

    /**
     * Checks if cVideoLink is a youtube-id type of link.
     *
     * @param cVideoLink
     * @return
     */
    private boolean isYoutubeVideo(String cVideoLink) {
        // A case-sensitive prefix test: only links starting with one of these two exact HTTPS
        // prefixes count as YouTube.
        return cVideoLink.startsWith("https://www.youtube") || cVideoLink.startsWith("https://youtu.be");
    }

    /**
     * Uploads cAvatar. If cAvatar is null, returns null response.
     *
     * @param cAvatar
     * @return
     */
    private Observable<UploadFileResponse> uploadAvatar(final File cAvatar) {
        // When there is no avatar, a single null is emitted so the zip still fires and
        // updateAttributes leaves the avatar URL unset.
        if (cAvatar != null) {
            return courseDataManager.uploadCourseAvatar(accessToken, cAvatar, portal)
                    .observeOn(getSchedulerInstance()).subscribeOn(getSchedulerInstance());
        } else {
            // defer builds the one-null observable only when subscribed, each time it is
            // subscribed.
            return Observable.defer(new Func0<Observable<UploadFileResponse>>() {
                @Override
                public Observable<UploadFileResponse> call() {
                    return Observable.just(null);
                }
            });
        }
    }

    /**
     * Uploads cBanner. If cBanner is null, returns null response.
     *
     * @param cBanner
     * @return
     */
    private Observable<UploadFileResponse> uploadBanner(final File cBanner) {
        // A null banner behaves like a null avatar: one null item, and updateAttributes skips the
        // background URL.
        if (cBanner != null) {
            return courseDataManager.uploadBanner(accessToken, cBanner, portal)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(getSchedulerInstance());
        } else {
            return Observable.defer(new Func0<Observable<UploadFileResponse>>() {
                @Override
                public Observable<UploadFileResponse> call() {
                    return Observable.just(null);
                }
            });
        }
    }

    /**
     * Uploads cMediaFiles. If a cMediaFiles' amount == 0, returns null response.
     *
     * @param cMediaFiles
     * @return
     */
    private Observable<List<UploadFileResponse.File>> uploadMediaFiles(final List<FileAttachment> cMediaFiles) {
        // cMediaFiles must be non-null; an empty list yields a single null instead of an empty
        // list.
        if (cMediaFiles.size() > 0) {
            List<Observable<UploadFileResponse>> observables = new ArrayList<>();
            for (FileAttachment file : cMediaFiles) {
                // The local MIME type picks the endpoint: videos go through uploadVideo,
                // everything else through uploadMediaFile.
                if (file.getMimeType().startsWith("video/")) {
                    observables.add(
                            courseDataManager.uploadVideo(accessToken, file, portal)
                                    .subscribeOn(getSchedulerInstance())
                                    .observeOn(AndroidSchedulers.mainThread()));
                } else {
                    observables.add(
                            courseDataManager.uploadMediaFile(accessToken, file, portal)
                                    .subscribeOn(getSchedulerInstance())
                                    .observeOn(AndroidSchedulers.mainThread()));
                }
            }
            // The list zip emits once, after every upload has emitted, and passes the results in
            // the same order as cMediaFiles.
            return Observable.zip(observables, new FuncN<List<UploadFileResponse.File>>() {
                @Override
                public List<UploadFileResponse.File> call(Object... args) {
                    if (args == null) {
                        return null;
                    }

                    List<UploadFileResponse.File> fileList = null;
                    // Only the first file of each response is used, and its URL is rewritten to
                    // the portal download URL before it is placed in the activity content.
                    if (args.length > 0 && args[0] instanceof UploadFileResponse) {
                        fileList = new ArrayList<>();
                        for (Object arg : args) {
                            UploadFileResponse fileResponse = (UploadFileResponse) arg;
                            // Each response must hold at least one file; an empty file list makes
                            // get(0) throw, and the zip reports that as an error, which ends in
                            // catchError.
                            final UploadFileResponse.File uploadedFile = fileResponse.getResult().getFiles().getFile().get(0);
                            uploadedFile.setUrl(Utils.buildFileDownloadUrl(portal, uploadedFile));
                            fileList.add(uploadedFile);
                        }
                    }
                    return fileList;
                }
            });
        } else {
            return Observable.defer(new Func0<Observable<List<UploadFileResponse.File>>>() {
                @Override
                public Observable<List<UploadFileResponse.File>> call() {
                    return Observable.just(null);
                }
            });
        }
    }

    /**
     * Adjusts call attributes parameters by sending cAvatar, cBanner urls, cName, cDescription, id, joinStatus, etc.
     *
     * @param cName
     * @param cDescription
     * @param featuredImgFile
     * @param bannerImgFile
     * @param createCourseResponse
     * @param compositeSubscription
     * @param storyId
     */
    private void updateAttributes(final String cName, final String cDescription,
                                  final UploadFileResponse featuredImgFile, final UploadFileResponse bannerImgFile, final CreateCourseResponse createCourseResponse, final CompositeSubscription compositeSubscription, final long storyId) {
        AttributesRequestBody attributesRequestBody = new AttributesRequestBody();

        AttributesRequestBody.Attributes attributes = new AttributesRequestBody.Attributes();

        attributes.setName(cName);
        attributes.setDescription(cDescription);
        attributes.setId(createCourseResponse.getId());

        // Only the exact value "public" maps to true; any other join status is sent as false.
        if (createCourseResponse.getJoinStatus().equals("public")) {
            attributes.setJoinStatus(true);
        } else {
            attributes.setJoinStatus(false);
        }

        // The avatar URL is set only when an avatar was uploaded; a null response leaves it unset.
        if (featuredImgFile != null) {
            UploadFileResponse.File featuredImg = featuredImgFile.getResult().getFiles().getFile().get(0);
            featuredImg.setUrl(Utils.buildFileDownloadUrl(portal, featuredImg));
            attributes.setAvatarUrl(featuredImg.getUrl());
        }

        if (bannerImgFile != null) {
            UploadFileResponse.File bannerImg = bannerImgFile.getResult().getFiles().getFile().get(0);
            bannerImg.setUrl(Utils.buildFileDownloadUrl(portal, bannerImg));
            attributes.setBackgroundUrl(bannerImg.getUrl());
        }

        // These values are copied from the creation response so the update sends back the server's
        // current settings along with the new name, description and images.
        attributes.setPrice(createCourseResponse.getPrice());
        attributes.setPassGrade(createCourseResponse.getPassGrade());
        attributes.setSearchable(createCourseResponse.isSearchable());
        attributes.setSharingSettingFacebook(createCourseResponse.isSharingSettingFacebook());
        attributes.setSharingSettingLinkedin(createCourseResponse.isSharingSettingLinkedin());
        attributes.setSharingSettingTwitter(createCourseResponse.isSharingSettingTwitter());
        attributes.setHidden(createCourseResponse.isHidden());
        attributes.setGradingMethod(createCourseResponse.getGradingMethod());

        attributesRequestBody.setAttributes(attributes);

        // onNext does nothing; a failure clears the shared composite, which also cancels block,
        // activity or publish calls still pending for this story.
        Subscriber<Void> saveAttributesResponseSubs = new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                catchError(storyId, compositeSubscription);
            }

            @Override
            public void onNext(Void aVoid) {
            }
        };

        compositeSubscription.add(saveAttributesResponseSubs);

        // Unlike the block, activity and publish calls, this request is an observable subscribed
        // here rather than a subscriber handed to the data manager.
        courseDataManager.updateAttributes(accessToken, attributesRequestBody, portal)
                .subscribeOn(getSchedulerInstance()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveAttributesResponseSubs);

    }

    /**
     * Creates a LearningAdvantages request body to send to server. Sends cAdvantageTitle and cAdvantageDescription.
     *
     * @param cAdvantageTitle
     * @param cAdvantageDescription
     * @param createCourseResponse
     * @return
     */
    private Observable<Void> addAdvantages(final String cAdvantageTitle, final String cAdvantageDescription, final CreateCourseResponse createCourseResponse) {
        LearningAdvantagesBody learningAdvantagesBody = new LearningAdvantagesBody();
        LearningAdvantagesBody.Advantages advantages = new LearningAdvantagesBody.Advantages();
        advantages.setTitle(cAdvantageTitle);
        advantages.setDescription(cAdvantageDescription);
        learningAdvantagesBody.setAdvantages(advantages);
        // The course id is set in the body and also passed as a path argument.
        learningAdvantagesBody.setId(createCourseResponse.getId());

        return courseDataManager.addLearningAdvantages(accessToken, createCourseResponse.getId(),
                learningAdvantagesBody, portal).subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks the end of the story creation process. Publishes the story.
     *
     * @param createCourseResponse
     * @param compositeSubscription
     */
    private void publishCourse(final CreateCourseResponse createCourseResponse, final CompositeSubscription compositeSubscription) {
        PublishRequestBody publishRequestBody = new PublishRequestBody();
        publishRequestBody.setId(createCourseResponse.getId());
        // The story is published public and searchable whatever join status the course was created
        // with.
        publishRequestBody.setJoinStatus("public");
        publishRequestBody.setSearchable(true);

        Subscriber<Void> publishResponseSubs = new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                catchError(createCourseResponse.getId(), compositeSubscription);
            }

            @Override
            public void onNext(Void aVoid) {
                // Success only removes the bank entry; the view is not notified at this step.
                removeFromStoryBank(createCourseResponse.getId());
            }
        };

        compositeSubscription.add(publishResponseSubs);

        courseDataManager.publishCourse(accessToken, createCourseResponse.getId(),
                publishRequestBody, portal, publishResponseSubs);

    }

    /**
     * Adds the instance of the created story into a bank. At this step the creation process has
     * not been ended yet.
     *
     * @param cName
     * @param cDescription
     * @param cAvatar
     * @param cBanner
     * @param cVideoLink
     * @param cMediaFiles
     * @param isPostInFeed
     * @param cAdvantageTitle
     * @param cAdvantageDescription
     * @param cNote
     * @param cTags
     * @param storyId
     */
    private void addStoryDataToBank(final String cName,
                                    final String cDescription,
                                    final File cAvatar,
                                    final File cBanner,
                                    final String cVideoLink,
                                    final List<FileAttachment> cMediaFiles,
                                    final boolean isPostInFeed,
                                    final String cAdvantageTitle,
                                    final String cAdvantageDescription,
                                    final String cNote,
                                    final String cTags,
                                    final long storyId) {
        // Stores the raw inputs and local files, not uploaded URLs, so getStoryById can fill the
        // form again with what the user entered.
        StoryBank storyBank = new StoryBank(cName, cDescription, cAvatar, cBanner,
                cVideoLink, cMediaFiles, isPostInFeed, cAdvantageTitle,
                cAdvantageDescription, cNote, cTags);
        storyBank.setStoryId(storyId);
        storyBanks.add(storyBank);
    }

    /**
     * Removes the instance of the created story from a bank. At this step the creation process has
     * been ended successfully.
     *
     * @param storyId
     */
    private void removeFromStoryBank(long storyId) {
        Iterator<StoryBank> iterator = storyBanks.iterator();
        while (iterator.hasNext()) {
            // Only the first entry with this id is removed.
            if (iterator.next().getStoryId() == storyId) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Clears the pending subscriptions and reports the story as failed.
     *
     * @param storyId
     * @param compositeSubscription
     */
    private void catchError(long storyId, CompositeSubscription compositeSubscription) {
        // clear unsubscribes every pending step of this story but leaves the composite open, so it
        // differs from unsubscribe in that later additions are not cancelled at once.
        compositeSubscription.clear();
        // The failure goes out by story id, which matches the bank entry kept for it.
        StoryRxBus.showFailedStory(storyId);
    }

    /**
     * Checks whether fields are fulfilled correctly.
     *
     * @param cName
     * @param cDescription
     * @param cAdvantageTitle
     * @param cAdvantageDescription
     * @return
     */
    private boolean checkFields(String cName, String cDescription, String cAdvantageTitle, String cAdvantageDescription) {
        // All four fields are checked even after one fails, so each flag on the view is refreshed
        // in one pass; true means the field is filled, and a name of only spaces counts as empty
        // after trim.
        boolean readyForPublish = true;
        if (cName.trim().isEmpty()) {
            view.titleIsRequired(false);
            readyForPublish = false;
        } else {
            view.titleIsRequired(true);
        }
        if (cDescription.trim().isEmpty()) {
            view.descriptionIsRequired(false);
            readyForPublish = false;
        } else {
            view.descriptionIsRequired(true);
        }
        if (cAdvantageTitle.trim().isEmpty()) {
            view.advantagesIsRequired(false);
            readyForPublish = false;
        } else {
            view.advantagesIsRequired(true);
        }
        if (cAdvantageDescription.trim().isEmpty()) {
            view.advantagesDescriptionIsRequired(false);
            readyForPublish = false;
        } else {
            view.advantagesDescriptionIsRequired(true);
        }
        return readyForPublish;
    }

    /**
     * Sends the skill strings as given, with the course id both in the body and as a path
     * argument; the result is zipped with the uploads in createCourse.
     */
    private Observable<Void> addSkills(List<String> skills, CreateCourseResponse createCourseResponse) {
        SkillsBody skillsBody = new SkillsBody();
        skillsBody.setId(createCourseResponse.getId());
        skillsBody.setSkills(skills);
        return courseDataManager.addSkills(accessToken, createCourseResponse.getId(),
                skillsBody, portal).subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only used by resetInstance, right before the instance is released.
     */
    private void unsubscribe() {
        courseDataManager.unsubscribe();
    }

}
