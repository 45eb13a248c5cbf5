/*
 * Builds a new channel from the create-channel form: it checks the fields, uploads the optional
 * avatar and banner images together, then posts the channel and opens its web page. getStripeId
 * separately reads the user's profile to tell the view whether payments are available. Form values
 * go into one string map that the zip step completes with the uploaded file URLs before it becomes
 * the request body. Network work runs on the io scheduler, and view calls happen on the main
 * thread.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.ChannelBody;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.manager.OTCourseDataManager;
import com.ixsavan.android.mvp.model.manager.OTFeedDataManager;
import com.ixsavan.android.mvp.model.manager.OTFollowDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.view.OTCreateChannelView;
import com.ixsavan.android.util.StringConvertingUtil;
import com.ixsavan.android.util.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class OTCreateChannelPresenter extends OTBasePresenter<OTCreateChannelView> {

    /**
     * Set from the user's profile; a null value makes the view report payments as unavailable.
     */
    private String stripeId;
    private OTFeedDataManager feedDataManager;
    private OTCourseDataManager courseDataManager;
    private OTUserLocalDataManager localDataManager;
    private OTFollowDataManager followDataManager;

    private Portal portal;

    public OTCreateChannelPresenter(OTFeedDataManager feedDataManager, OTCourseDataManager courseDataManager,
                                    OTUserLocalDataManager localDataManager, OTFollowDataManager followDataManager, Portal portal) {
        this.feedDataManager = feedDataManager;
        this.courseDataManager = courseDataManager;
        this.localDataManager = localDataManager;
        this.followDataManager = followDataManager;

        this.portal = portal;
    }

    @Override
    void onViewDetached() {

    }

    @Override
    void onViewAttached() {

    }

    /**
     * Progress is hidden in onNext or through showErrorMessage on failure; onCompleted does
     * nothing.
     */
    public void getStripeId() {
        view.showProgress();
        compositeSubscription.add(
                followDataManager.getUserProfile(String.valueOf(localDataManager.getUserId(portal)),
                        localDataManager.getAccessToken(portal))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                showErrorMessage(e);
                            }

                            @Override
                            public void onNext(UserResponse userResponse) {
                                view.hideProgress();
                                stripeId = userResponse.getUser().getStripeId();
                                view.paymentAvailability(stripeId != null);
                            }
                        })
        );
    }

    public void createChannel(FileAttachment avatar, FileAttachment banner, String name, String shortDescription,
                              boolean anyoneCanPost, String postsBroadcast, String fee, String tax, String currency) {
        // Clears all four error flags first, so only the failure found by this attempt stays
        // visible.
        hideAllErrors();

        // Name, description, posts setting, fee and tax must be non-null. A fee or tax that is not
        // a whole number fails validation.
        if (!validationSuccess(name, shortDescription, postsBroadcast, fee, tax))
            return;

        view.showProgress();

        // Final because the zip callback adds avatarUrl and backgroundUrl to it after the uploads
        // finish.
        final Map<String, String> map = new HashMap<>();

        // The user's id is used as a key with value "true", alongside the "userId" entry that
        // carries the same id as its value.
        map.put(String.valueOf(localDataManager.getUserId(portal)), "true");
        map.put("anyoneCanPost", String.valueOf(anyoneCanPost));
        map.put("currency", currency);
        map.put("description", shortDescription);
        map.put("isOwner", "true");
        map.put("name", name);
        map.put("postsToBroadcast", postsBroadcast);
        map.put("price", fee);
        map.put("tax", tax);
        map.put("userId", String.valueOf(localDataManager.getUserId(portal)));

        // Admins are sent as the literal string "{}".
        map.put("admins", "{}");

        // Upload avatar and banner in parallel, then create the channel with their URLs
        compositeSubscription.add(
                Observable.zip(uploadChannelAvatar(avatar),
                        uploadChannelBackground(banner),
                        new Func2<UploadFileResponse, UploadFileResponse, ChannelBody>() {
                            @Override
                            public ChannelBody call(UploadFileResponse avatarUploadResponse, UploadFileResponse channelBackgroundResponse) {
                                // A null response means no avatar was chosen, and avatarUrl is
                                // left out of the map.
                                if (avatarUploadResponse != null) {
                                    // Only the first uploaded file is used, and its URL is
                                    // rewritten into a download URL for this portal before it is
                                    // stored.
                                    UploadFileResponse.File file = avatarUploadResponse.getResult().getFiles().getFile().get(0);
                                    file.setUrl(Utils.buildFileDownloadUrl(portal, file));
                                    map.put("avatarUrl", file.getUrl());
                                }

                                if (channelBackgroundResponse != null) {
                                    UploadFileResponse.File file = channelBackgroundResponse.getResult().getFiles().getFile().get(0);
                                    file.setUrl(Utils.buildFileDownloadUrl(portal, file));
                                    map.put("backgroundUrl", file.getUrl());
                                }

                                return new ChannelBody(map);
                            }
                        })
                        .switchMap(new Func1<ChannelBody, Observable<CreateActivityResponse.Channel>>() {
                            @Override
                            public Observable<CreateActivityResponse.Channel> call(ChannelBody channelBody) {
                                return createChannel(channelBody);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CreateActivityResponse.Channel>() {
                            @Override
                            public void onCompleted() {

                            }

                            // An error in either upload or in the create call ends the chain here,
                            // so a failed upload means no channel is created.
                            @Override
                            public void onError(Throwable e) {
                                showErrorMessage(e);
                            }

                            @Override
                            public void onNext(CreateActivityResponse.Channel channel) {
                                continueToWeb(channel);
                            }
                        })
        );
    }

    /**
     * Checks run in a fixed order: empty fields, description length, tax, then fee. The first
     * failure flags a single error and returns false.
     */
    private boolean validationSuccess(String name, String shortDescription, String postsBroadcast, String fee, String tax) {
        if (name.isEmpty() || shortDescription.isEmpty() || postsBroadcast.isEmpty()
                || fee.isEmpty() || tax.isEmpty()) {
            view.insertAllFields(true);
            return false;
        }

        // At least 11 characters are needed; a 10-character description fails.
        if (shortDescription.length() <= 10) {
            view.moreThan10Symbols(true);
            return false;
        }


        // Tax above 100 is rejected; 100 itself passes. So is a tax that is no whole number, e.g.
        // 7.5, or too long to read as one.
        if (!tax.matches("[0-9]{1,9}") || Integer.valueOf(tax) > 100) {
            view.taxLimit(true);
            return false;
        }

        // A fee of 0 is allowed. Fees 1 to 4 are rejected, as is a fee that is no whole number.
        if (!fee.matches("[0-9]{1,9}") || Integer.valueOf(fee) < 5 && Integer.valueOf(fee) > 0) {
            view.minimumFee(true);
            return false;
        }

        return true;
    }

    private void hideAllErrors() {
        view.insertAllFields(false);
        view.moreThan10Symbols(false);
        view.taxLimit(false);
        view.minimumFee(false);
    }

    /**
     * With no attachment, a deferred single null item is returned, so zip still receives a value
     * for the avatar slot.
     */
    private Observable<UploadFileResponse> uploadChannelAvatar(FileAttachment avatarAttachment) {
        if (avatarAttachment != null) {
            return courseDataManager.uploadCourseAvatar(localDataManager.getAccessToken(portal),
                    avatarAttachment.getFile(), portal);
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
     * Same null handling as the avatar, but the file goes through the banner upload call.
     */
    private Observable<UploadFileResponse> uploadChannelBackground(FileAttachment fileAttachment) {
        if (fileAttachment != null) {
            return courseDataManager.uploadBanner(localDataManager.getAccessToken(portal),
                    fileAttachment.getFile(), portal);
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
     * Posts the completed body with the portal's access token; called from the switchMap step.
     */
    private Observable<CreateActivityResponse.Channel> createChannel(ChannelBody channelBody) {
        return feedDataManager.createChannel(localDataManager.getAccessToken(portal), channelBody);
    }

    /**
     * Shared by both flows so that progress is always hidden before an error message is shown.
     */
    private void showErrorMessage(Throwable e) {
        view.hideProgress();
        view.showMessage(e.getLocalizedMessage());
    }

    private void continueToWeb(CreateActivityResponse.Channel channel) {
        view.hideProgress();
        // The channel page URL is built from the access token, the portal's app URL and the new
        // channel's id.
        String channelUrl = StringConvertingUtil.createChannelUrl(localDataManager.getAccessToken(portal),
                portal.getAppUrl(), String.valueOf(channel.getId()));
        view.openWeb(channelUrl);
    }
}
