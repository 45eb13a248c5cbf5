/*
 * Presents a feed screen: it pages posts of either the news feed or one channel, pages the user's
 * own courses, all courses and the user's own channels, creates posts with optional uploaded
 * attachments, toggles likes, searches users by name and downloads post attachments to local
 * files. The pair isNewsFeed and channelId chooses which cached post list and total in
 * OTFeedDataManager every post method reads and writes, so switchToChannel must come before
 * clearData and refreshData for a new list. Each list is paged by comparing its cached size with
 * the server total it last reported. Network work runs on the io scheduler and its results are
 * handled on the Android main thread, where the view and caches are touched. Most subscriptions go
 * into compositeSubscription and are dropped when the view detaches; download subscriptions are
 * kept by file name instead.
 */
package com.ixsavan.android.mvp.presenter;

import android.util.Log;

import com.ixsavan.android.mvp.model.entity.Contacts;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FeedPostCreateRequest;
import com.ixsavan.android.mvp.model.entity.FeedResponse;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.FileResource;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.courses.ChannelsResponse;
import com.ixsavan.android.mvp.model.entity.courses.Course;
import com.ixsavan.android.mvp.model.entity.courses.CourseResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.OTContactsDataManager;
import com.ixsavan.android.mvp.model.manager.OTDialogsDataManager;
import com.ixsavan.android.mvp.model.manager.OTFeedDataManager;
import com.ixsavan.android.mvp.model.manager.OTFollowDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.view.OTFeedView;
import com.ixsavan.android.util.StringConvertingUtil;
import com.ixsavan.android.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class OTFeedPresenter extends OTBasePresenter<OTFeedView> {

    /**
     * Page size for every list request; also the length used for the first page and for any page
     * not near the end of a list.
     */
    private final int defaultLength = 20;

    private OTFeedDataManager feedDataManager;
    private OTUserLocalDataManager localDataManager;
    private OTContactsDataManager contactsDataManager;
    private OTFollowDataManager followDataManager;
    private OTDialogsDataManager dialogsDataManager;
    private DownloadDataManager downloadDataManager;

    /**
     * Portal whose access token, user id, main channel id and app URL are read for every request.
     */
    private Portal portal;
    /**
     * Channel the feed reads and new posts go to; in news feed mode it holds the portal's main
     * channel id.
     */
    private long channelId;
    /**
     * True selects the news feed cache and total, false the channel cache and total; see getPosts
     * and getTotalPosts.
     */
    private boolean isNewsFeed;

    /**
     * Outer network subscription of each download, keyed by file name so cancelDownload can stop
     * it; a second download with the same name replaces the entry.
     */
    private Map<String, Subscription> downloadSubscriptions;

    /**
     * Kept from the last user search so unsubscribe can refer to it.
     */
    private Observable<Contacts> usersListObservable;
    /**
     * Last subscriber started by getMyLearning or getCourses, held so unsubscribeChannel can
     * cancel it when another list loads.
     */
    private SingleSubscriber<CourseResponse> coursesSubscriber;
    /**
     * Last subscriber started by getMyChannels, cancelled the same way.
     */
    private SingleSubscriber<ChannelsResponse> channelsSubscriber;

    /**
     * Parses course creation times for sorting; its pattern and time zone are set in the
     * constructor.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Current user's profile, filled by getPermissionAndUserProfile and used as the owner of posts
     * created afterwards.
     */
    private User user;

    /**
     * Starts in news feed mode on the portal's main channel with no downloads tracked.
     */
    public OTFeedPresenter(OTFeedDataManager feedMainDataManager, OTUserLocalDataManager localDataManager, Portal portal,
                           OTContactsDataManager contactsDataManager, OTFollowDataManager followDataManager,
                           DownloadDataManager downloadDataManager, OTDialogsDataManager dialogsDataManager) {
        this.feedDataManager = feedMainDataManager;
        this.localDataManager = localDataManager;
        this.portal = portal;
        this.contactsDataManager = contactsDataManager;
        this.followDataManager = followDataManager;
        this.downloadDataManager = downloadDataManager;
        this.dialogsDataManager = dialogsDataManager;
        downloadSubscriptions = new HashMap<>();
        // The 'Z' is matched as a literal, so the UTC time zone set next is what makes parsed
        // times correct for timestamps written in UTC.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isNewsFeed = true;

        channelId = localDataManager.getMainChannelId(portal);
    }

    /**
     * Besides the user id, this listens for finished downloads from DownloadDataManager for as
     * long as the view stays attached.
     */
    @Override
    void onViewAttached() {
        view.setUserId(localDataManager.getUserId(portal));

        // Updates the status of the first cached post file that matches the downloaded file name
        compositeSubscription.add(downloadDataManager.subscribeToDownloadedFiles(new Action1<FileResource>() {
            @Override
            public void call(FileResource fileResource) {
                // Set on the first name match so the outer loop stops too; at most one
                // FileResource across all cached posts is updated per event, even if several posts
                // share a file name.
                boolean isStop = false;
                for (FeedPost feedPost : getPosts()) {
                    if (isStop) {
                        break;
                    }

                    if (feedPost.getFileResources() == null) {
                        continue;
                    }

                    for (FileResource file : feedPost.getFileResources()) {
                        if (file.getFile().getFileName().equals(fileResource.getFile().getFileName())) {
                            file.setFileStatus(fileResource.getFileStatus());
                            file.setUri(fileResource.getUri());
                            isStop = true;
                            // Only the post holding the matched file is redrawn.
                            view.updatePost(feedPost.getId());
                            break;
                        }
                    }
                }
            }
        }));
    }

    @Override
    void onViewDetached() {
        // Drops every request held in compositeSubscription, so their callbacks no longer reach
        // the view; downloads in downloadSubscriptions are not part of it.
        unsubscribe();
    }

    /**
     * Empties the post cache of the current mode; the three course and channel caches are emptied
     * only in news feed mode. Totals are left as they were, but a start of 0 makes the next load
     * request the first page anyway.
     */
    public void clearData() {
        getPosts().clear();
        if (isNewsFeed) {
            getMyCachedCourses().clear();
            getCachedCourses().clear();
            getMyCachedChannels().clear();
        }
    }

    /**
     * Its only effect is to show the progress indicator.
     */
    public void getChannelDescription() {
        localDataManager.getAccessToken(portal);

        view.showProgress();
    }

    /**
     * A null id returns to the news feed on the portal's main channel. Only the mode changes: no
     * request is made, so callers load the chosen list with refreshData, after clearData if they
     * want it fresh.
     */
    public void switchToChannel(Long id) {
        if (id == null) {
            isNewsFeed = true;
            channelId = localDataManager.getMainChannelId(portal);
        } else {
            isNewsFeed = false;
            channelId = id;
        }
    }

    /**
     * Loads the next page of the current post list, or shows the cached list when all of it is
     * already loaded.
     */
    public void refreshData() {
        String token = localDataManager.getAccessToken(portal);
        int start = getPosts().size();
        PageOptions pageOptions = new PageOptions();
        pageOptions.setStart(start);
        // Same rule as getPageOptions: with total 45 and 40 posts cached the length is 45 - 40 =
        // 5; with 0 cached it is 20 whatever the total; with 100 total and 40 cached it is 20.
        pageOptions.setLength(getTotalPosts() - start < defaultLength && start > 0 ? getTotalPosts() - start : defaultLength);
        // The first page is always requested; later pages only while the server total exceeds the
        // cached count, so with 45 of 45 cached the list is shown without a request.
        if (start == 0 || getTotalPosts() > start) {

            view.showProgress();

            // A page that arrives after a switch to another channel or to the news feed is
            // dropped rather than added to the list now shown; its own list asks for it again.
            final boolean requestedNewsFeed = isNewsFeed;
            final long requestedChannelId = channelId;
            compositeSubscription.add(feedDataManager.getFeed(token, channelId, pageOptions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FeedResponse>() {
                        @Override
                        public void onCompleted() {
                            view.hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.hideProgress();
                        }

                        @Override
                        public void onNext(FeedResponse feedResponse) {
                            view.hideProgress();
                            if (requestedNewsFeed != isNewsFeed || requestedChannelId != channelId) {
                                return;
                            }
                            List<FeedPost> posts = feedResponse.getPosts();
                            // Posts with documents get FileResource entries from
                            // DownloadDataManager so the view can show whether each document is
                            // already stored locally.
                            for (FeedPost post : posts) {
                                if (post.getContent() != null && post.getContent().getDocs() != null) {
                                    post.setFileResources(downloadDataManager.getFileResources(post.getContent().getDocs()));
                                }
                            }
                            // Pages are appended in arrival order, so the cache size becomes the
                            // start of the next request; the total is taken fresh from each
                            // response.
                            getPosts().addAll(posts);
                            setTotalPosts(feedResponse.getTotal());
                            view.showPosts(getPosts(), isNewsFeed);
                        }
                    }));
        } else {
            view.showPosts(getPosts(), isNewsFeed);
        }
    }

    /**
     * Loads the next page of the user's own courses into its cache the same way refreshData pages
     * posts.
     */
    public void getMyLearning() {
        // Cancels any course or channel load still running so its late response cannot fill a
        // cache after the user moved to another list.
        unsubscribeChannel();

        compositeSubscription.add(coursesSubscriber = new SingleSubscriber<CourseResponse>() {
            @Override
            public void onSuccess(CourseResponse courseResponse) {
                // A response without a course list is routed to onError, which shows its message
                // instead of appending anything.
                if (getMyCachedCourses() == null || courseResponse.getCourses() == null) {
                    this.onError(new NullPointerException("courseResponse.getCourses() == null"));
                    return;
                }

                // Each new page is merged and the whole cache resorted newest first, so the order
                // shown can differ from page order.
                getMyCachedCourses().addAll(courseResponse.getCourses());
                sortCourses(getMyCachedCourses());
                setMyTotalCourses(courseResponse.getTotal());
                view.showMyCourses(getMyCachedCourses());
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(e.getMessage());
            }
        });

        String token = localDataManager.getAccessToken(portal);
        int start = getMyCachedCourses().size();
        // my is true here, while getCourses passes null.
        PageOptions pageOptions = getPageOptions(start, true, getMyTotalCourses());

        if (start == 0 || getMyTotalCourses() > start) {
            feedDataManager.getMyCourses(token, PageOptions.getMyLearningOptions(), pageOptions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(coursesSubscriber);
        } else {
            view.showMyCourses(getMyCachedCourses());
        }
    }

    /**
     * Searches users by name and shows the first page of up to 20 matches; each call starts a new
     * request, and earlier ones are not cancelled.
     */
    public void getContacts(String userName) {
        Subscriber<Contacts> subscriber = new Subscriber<Contacts>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(Contacts contacts) {
                view.showUsersList(contacts.getUsers());
            }
        };
        compositeSubscription.add(subscriber);
        // getSchedulerInstance and scheduler come from the base presenter; the observable is kept
        // for unsubscribe.
        usersListObservable = contactsDataManager.getUserByName(localDataManager.getAccessToken(portal), getPageOptions(userName));
        usersListObservable
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Nothing happens for empty text with no attachments. Without attachments the post is created
     * at once; with attachments every file is uploaded first and post runs after all uploads
     * succeed. text and attachedFiles must be non-null.
     */
    public void createPost(String text, List<FileAttachment> attachedFiles, List<Long> mentionUsersId) {
        if (text.isEmpty() && attachedFiles.size() == 0) {
            return;
        }
        view.showProgress(com.ixsavan.android.R.string.feed_post_posting);
        if (attachedFiles.size() == 0) {
            post(text, null, mentionUsersId);
        } else {
            uploadFile(attachedFiles, text, mentionUsersId);
        }
    }

    /**
     * Shows the cached list of the current mode with the news feed flag passed as true; isNewsFeed
     * and channelId are not changed.
     */
    public void goBackToFeed() {
        view.showPosts(getPosts(), true);
    }

    /**
     * The server answers with the users who now like the post; the local liked flag is toggled
     * rather than read from the response.
     */
    public void like(final long postId) {
        String token = localDataManager.getAccessToken(portal);

        Subscriber<List<User>> subscriber = new Subscriber<List<User>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(List<User> users) {
                // If the post is no longer in the current list, for instance after a mode switch,
                // the response changes nothing.
                for (FeedPost post : getPosts()) {
                    if (post.getId() == postId) {
                        post.setLikedUsers(users);
                        post.setLiked(!post.isLiked());
                        view.updatePost(postId);
                        break;
                    }
                }
            }
        };
        compositeSubscription.add(subscriber);
        feedDataManager.like(token, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Plays the first video of the course's resume activity when there is one, and otherwise opens
     * the course in the web app.
     */
    public void checkCourseForVideo(final long courseId) {
        view.showProgress();
        Subscriber<Course> subscriber = new Subscriber<Course>() {
            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(Course course) {
                // When a resume activity exists its content is read without a null check.
                if (course.getResumeActivity() != null &&
                        course.getResumeActivity().getContent().getVideos() != null &&
                        course.getResumeActivity().getContent().getVideos().size() > 0) {
                    playVideo(course.getResumeActivity().getContent().getVideos().get(0).getUrl());
                } else {
                    openCourseInWeb(courseId);
                }
            }
        };
        compositeSubscription.add(subscriber);
        feedDataManager.getCourseById(localDataManager.getAccessToken(portal), courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * zip waits for both the user's profile and the portal settings, then derives the four create
     * and react permissions from the user's status in one step; an error from either request shows
     * a message and sets nothing.
     */
    public void getPermissionAndUserProfile() {

        String token = localDataManager.getAccessToken(portal);

        compositeSubscription.add(Observable.zip(
                followDataManager.getUserProfile(String.valueOf(localDataManager.getUserId(portal)), token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                dialogsDataManager.getPortalSettings(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                new Func2<UserResponse, PortalSettings, Void>() {
                    @Override
                    public Void call(UserResponse userResponse, PortalSettings portalSettings) {
                        // Stored for convertProfileToOwner, so posts created before this completes
                        // get an empty owner.
                        user = userResponse.getUser();
                        view.setCreateButtonAvailableAndUser(
                                checkPermission(user.getStatus(), portalSettings.getCanCreateNewLearning()),
                                checkPermission(user.getStatus(), portalSettings.getCanCreateNewChannels()),
                                userResponse.getUser());
                        view.setCanCreateOrReactToPosts(
                                checkPermission(user.getStatus(), portalSettings.getCanCreateNewsfeedPosts()),
                                checkPermission(user.getStatus(), portalSettings.getCanReactToNewsfeedPosts()));
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                })
        );
    }

    /**
     * Runs in two stages: the network body is fetched from url, then DownloadDataManager stores it
     * under name and the returned FileResource replaces the entry at filePosition in the post's
     * list. The subscription is not added to compositeSubscription, so it outlives unsubscribe;
     * its callbacks check view for null before using it.
     */
    public void downloadFile(final long postId, final int filePosition, final String name, String url) {

        final Subscription subscription = feedDataManager.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        downloadDataManager.downloadFile(name, responseBody).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleSubscriber<FileResource>() {
                                    @Override
                                    public void onSuccess(FileResource value) {
                                        for (FeedPost post : getPosts()) {
                                            if (post.getId() == postId) {
                                                // Expects the post to still have the FileResource
                                                // list built when it was loaded, with filePosition
                                                // inside it; if the post is missing from the current
                                                // list nothing is replaced.
                                                post.getFileResources().set(filePosition, value);
                                                break;
                                            }
                                        }
                                        if (view != null) {
                                            view.onDownloadSuccess(postId);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        if (view != null) {
                                            view.showMessage(error.getLocalizedMessage());
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (view != null) {
                            view.showMessage(error.getLocalizedMessage());
                        }
                    }
                });
        // Only the network stage is stored; the storing stage started in onSuccess is not tracked
        // by name.
        downloadSubscriptions.put(name, subscription);
    }

    /**
     * Stops the tracked network request when still active and then deletes any file stored under
     * name, whether or not a download was running; the map entry stays.
     */
    public void cancelDownload(String name) {
        Subscription subscription = downloadSubscriptions.get(name);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        downloadDataManager.deleteFile(name);
    }

    /**
     * Same paging as getMyLearning, for all courses, with my set to null and its own cache and
     * total.
     */
    public void getCourses() {
        unsubscribeChannel();

        compositeSubscription.add(coursesSubscriber = new SingleSubscriber<CourseResponse>() {
            @Override
            public void onSuccess(CourseResponse courseResponse) {
                if (getCachedCourses() == null || courseResponse.getCourses() == null) {
                    this.onError(new NullPointerException("courseResponse.getCourses() == null"));
                    return;
                }

                getCachedCourses().addAll(courseResponse.getCourses());
                sortCourses(getCachedCourses());
                setTotalCourses(courseResponse.getTotal());
                view.showCourses(getCachedCourses());
            }

            @Override
            public void onError(Throwable e) {
                Log.d("DDD", "getCourses: " + e.getMessage());
                view.showMessage(e.getMessage());
            }
        });

        String token = localDataManager.getAccessToken(portal);
        int start = getCachedCourses().size();
        PageOptions pageOptions = getPageOptions(start, null, getTotalCourses());

        if (start == 0 || getTotalCourses() > start) {
            feedDataManager.getCourses(token, pageOptions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(coursesSubscriber);
        } else {
            view.showCourses(getCachedCourses());
        }
    }

    /**
     * Pages the user's own channels; unlike the course lists this cache is not sorted, so items
     * stay in arrival order.
     */
    public void getMyChannels() {
        unsubscribeChannel();

        compositeSubscription.add(channelsSubscriber = new SingleSubscriber<ChannelsResponse>() {
            @Override
            public void onSuccess(ChannelsResponse channelsResponse) {
                if (getMyCachedChannels() == null || channelsResponse.getCourses() == null) {
                    this.onError(new NullPointerException("courseResponse.getCourses() == null"));
                    return;
                }

                getMyCachedChannels().addAll(channelsResponse.getCourses());
                setMyTotalChannels(channelsResponse.getTotal());
                view.showMyChannels(getMyCachedChannels());
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(e.getMessage());
            }
        });

        String token = localDataManager.getAccessToken(portal);
        int start = getMyCachedChannels().size();
        PageOptions pageOptions = getPageOptions(start, true, getMyTotalChannels());
        if (start == 0 || getMyTotalChannels() > start) {
            feedDataManager.getMyChannels(token, pageOptions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(channelsSubscriber);
        } else {
            view.showMyChannels(getMyCachedChannels());
        }
    }

    public boolean isNewsFeed() {
        return isNewsFeed;
    }

    /**
     * Builds the settings URL from the token, the portal app URL and the channel id, and hands it
     * to the view.
     */
    public void openChannelSettings(long communityId) {
        view.openInWeb(StringConvertingUtil.createChannelSettingsUrl(localDataManager.getAccessToken(portal),
                portal.getAppUrl(), String.valueOf(communityId)));
    }

    /**
     * With total 45 and start 40, leftItems is 5 and the length 5; at start 0 the length is 20
     * even if total is smaller, since no total is known yet; otherwise 20. my is passed through
     * unchanged, null included.
     */
    private PageOptions getPageOptions(int start, Boolean my, int total) {

        PageOptions pageOptions = new PageOptions();
        pageOptions.setStart(start);

        int leftItems = total - start;
        pageOptions.setLength(leftItems < defaultLength && start > 0 ? leftItems : defaultLength);
        pageOptions.setMy(my);

        return pageOptions;
    }

    private void playVideo(String url) {
        view.startVideoActivity(url);
    }

    private void openCourseInWeb(long courseId) {
        view.openInWeb(StringConvertingUtil.createCourseUrl(courseId, localDataManager.getAccessToken(portal),
                portal.getAppUrl()));
    }

    /**
     * Always the first page of 20, filtered by name.
     */
    private PageOptions getPageOptions(String userName) {

        PageOptions pageOptions = new PageOptions();
        pageOptions.setStart(0);
        pageOptions.setLength(defaultLength);
        pageOptions.setName(userName);

        return pageOptions;
    }

    // Newest courses first
    private void sortCourses(List<Course> data) {
        // Collections.sort is stable, so courses with equal times keep their cached order.
        Collections.sort(data, new Comparator<Course>() {
            @Override
            public int compare(Course o1, Course o2) {
                // o2 is compared before o1 to get descending creation time.
                return Long.compare(convertTimeToLong(o2.getCreatedAt()), convertTimeToLong(o1.getCreatedAt()));
            }
        });
    }

    /**
     * Parses a timestamp in the constructor's pattern to epoch milliseconds; any failure, null
     * input included, is printed and gives 0, which places that course last in the newest-first
     * order.
     */
    private long convertTimeToLong(String time) {
        long unixTime = 0;
        try {
            unixTime = dateFormat.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unixTime;
    }

    /**
     * Builds the create request for the current channel and sends it; on success the new post is
     * put at the top of the current list.
     */
    private void post(String text, List<UploadFileResponse.File> uploadedFiles, List<Long> listUsers) {
        String token = localDataManager.getAccessToken(portal);
        FeedPostCreateRequest request = new FeedPostCreateRequest();
        request.setId(channelId);
        FeedPostCreateRequest.Post post = new FeedPostCreateRequest.Post();
        FeedPostCreateRequest.Content content = new FeedPostCreateRequest.Content();
        content.setText(text);
        // Uploaded files whose MIME type starts with image/ go in as images, all others as
        // documents; content type is "image" whenever a file list is given, even one holding only
        // documents, and "text" when it is null.
        if (uploadedFiles != null) {
            for (UploadFileResponse.File file : uploadedFiles) {
                if (file.getType().startsWith("image/")) {
                    content.addImage(file);
                } else {
                    content.addDoc(file);
                }
            }
            post.setContentType("image");
        } else {
            post.setContentType("text");
        }
        post.setContent(content);
        post.setMentionedUsers(listUsers);
        request.setPost(post);

        view.showProgress();

        Subscriber<FeedPost> subscriber = new Subscriber<FeedPost>() {
            @Override
            public void onCompleted() {
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(FeedPost feedPost) {
                view.hideProgress();
                feedPost.setOwner(convertProfileToOwner());
                // Raising the total along with the list size keeps total minus cached count
                // unchanged, so the number of posts left to page stays the same; for example 20 of
                // 45 becomes 21 of 46.
                getPosts().add(0, feedPost);
                setTotalPosts(getTotalPosts() + 1);
                // Gives any documents of the new post their local FileResource state, as
                // refreshData does for loaded posts.
                postSetFileResource(feedPost);
                view.clearPostInput();
                view.showPosts(getPosts(), isNewsFeed);
            }
        };
        compositeSubscription.add(subscriber);

        feedDataManager.createPost(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Attaches local download state for the post's documents when it has any; leaves the post
     * unchanged otherwise.
     */
    private void postSetFileResource(FeedPost feedPost) {
        if (feedPost.getContent() != null && feedPost.getContent().getDocs() != null) {
            feedPost.setFileResources(downloadDataManager.getFileResources(feedPost.getContent().getDocs()));
        }
    }

    /**
     * Copies the stored user's name, email, avatar and id into a post owner; with no user loaded
     * yet the owner is returned empty.
     */
    private FeedPost.Owner convertProfileToOwner() {
        FeedPost.Owner owner = new FeedPost.Owner();
        if (user != null) {
            owner.setAvatarUrl(user.getAvatarUrl());
            owner.setEmail(user.getEmail());
            owner.setFirstName(user.getFirstName());
            owner.setLastName(user.getLastName());
            owner.setId(user.getId());
        }
        return owner;
    }

    /**
     * Starts one upload per attachment; zip emits a single list once every upload has answered, in
     * the order of attachedFiles, and any failed upload goes to onError, which hides progress and
     * creates no post.
     */
    private void uploadFile(final List<FileAttachment> attachedFiles, final String text, final List<Long> listUsers) {
        final String token = localDataManager.getAccessToken(portal);

        final List<Observable<UploadFileResponse>> observables = new ArrayList<>();
        for (final FileAttachment fileAttachment : attachedFiles) {
            observables.add(feedDataManager.uploadFile(token, fileAttachment)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        Subscriber<List<UploadFileResponse.File>> subscriber = new Subscriber<List<UploadFileResponse.File>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(List<UploadFileResponse.File> uploadedFiles) {
                // The view gets the local files that were attached, not the server records.
                List<File> files = new ArrayList<>();
                for (FileAttachment file : attachedFiles) {
                    files.add(file.getFile());
                }
                if (view != null) {
                    view.onUploadSuccess(files);
                }
                post(text, uploadedFiles, listUsers);
            }
        };
        compositeSubscription.add(subscriber);

        Observable.zip(observables, new FuncN<List<UploadFileResponse.File>>() {
            @Override
            public List<UploadFileResponse.File> call(Object... args) {
                // Only the first file of each upload response is used, and its URL is replaced by
                // the portal download URL from Utils.buildFileDownloadUrl. If the first argument
                // is not an UploadFileResponse the function returns null, and post then sends a
                // plain text post.
                if (args == null) {
                    return null;
                }
                if (args.length > 0 && args[0] instanceof UploadFileResponse) {
                    List<UploadFileResponse.File> uploadedFiles = new ArrayList<>();
                    for (Object arg : args) {
                        UploadFileResponse uploadFileResponse = (UploadFileResponse) arg;
                        UploadFileResponse.File file = uploadFileResponse.getResult().getFiles().getFile().get(0);
                        file.setUrl(Utils.buildFileDownloadUrl(portal, file));
                        uploadedFiles.add(file);
                    }
                    return uploadedFiles;
                }
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Every post read and write goes through this, so the mode at the time of the call chooses the
     * cache.
     */
    private List<FeedPost> getPosts() {
        if (isNewsFeed) {
            return feedDataManager.getCachedPosts();
        } else {
            return feedDataManager.getCachedChannel();
        }
    }

    private List<Course> getMyCachedCourses() {
        return feedDataManager.getMyCourses();
    }

    private List<Course> getCachedCourses() {
        return feedDataManager.getCourses();
    }

    private List<Course> getMyCachedChannels() {
        return feedDataManager.getMyChannels();
    }

    /**
     * Totals follow the same mode switch as getPosts, so each list pages against its own count.
     */
    private int getTotalPosts() {
        if (isNewsFeed) {
            return feedDataManager.getTotalPosts();
        } else {
            return feedDataManager.getTotalCachedChannelPosts();
        }
    }

    private void setTotalPosts(int posts) {
        if (isNewsFeed) {
            feedDataManager.setTotalPosts(posts);
        } else {
            feedDataManager.setTotalCachedChannelPosts(posts);
        }
    }

    private int getTotalCourses() {
        return feedDataManager.getTotalCoruses();
    }

    private void setTotalCourses(int courses) {
        feedDataManager.setTotalCourses(courses);
    }

    private int getMyTotalChannels() {
        return feedDataManager.getMyTotalChannels();
    }

    private void setMyTotalChannels(int courses) {
        feedDataManager.setMyTotalChannels(courses);
    }

    private int getMyTotalCourses() {
        return feedDataManager.getMyTotalCoruses();
    }

    private void setMyTotalCourses(int courses) {
        feedDataManager.setMyTotalCourses(courses);
    }

    /**
     * compositeSubscription comes from the base presenter; it is unsubscribed and then emptied.
     */
    private void unsubscribe() {
        compositeSubscription.unsubscribe();
        compositeSubscription.clear();
        if (usersListObservable != null && scheduler != null) {
            usersListObservable.unsubscribeOn(scheduler);
        }
    }

    /**
     * Cancels only the pending course and channel loads; the subscribers also stay in
     * compositeSubscription and are released with it on detach.
     */
    private void unsubscribeChannel() {
        if (coursesSubscriber != null) {
            coursesSubscriber.unsubscribe();
        }
        if (channelsSubscriber != null) {
            channelsSubscriber.unsubscribe();
        }
    }
}
