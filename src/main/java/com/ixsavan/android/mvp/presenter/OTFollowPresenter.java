/*
 * Loads another user's profile and lets the current user follow or unfollow them, using the access
 * token fixed at construction. getUserProfile stores the user's id and follow state. setFollowed
 * then reads them to choose between the follow and unfollow calls, so setFollowed relies on a
 * profile having loaded first. The local data manager is used only to spot the signed-in user's
 * own profile.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.FollowResponce;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.manager.OTFollowDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.view.OTFollowView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter for the follow screen of one user. followed and UserId hold the state from the last
 * loaded profile, and followed flips with each successful follow or unfollow.
 */
public class OTFollowPresenter extends OTBasePresenter<OTFollowView> {

    private OTFollowDataManager otFollowDataManager;
    private OTUserLocalDataManager localDataManager;
    private boolean followed;
    private long UserId;
    private String accessToken;

    public OTFollowPresenter(OTFollowDataManager otFollowDataManager, String accessToken) {
        this.otFollowDataManager = otFollowDataManager;
        this.accessToken = accessToken;
        // Taken from the singleton rather than passed in like the follow manager.
        localDataManager = OTUserLocalDataManagerImpl.getInstance();
    }

    public void getUserProfile(long userId, Portal portal) {
        // On the user's own profile the button is hidden, but the profile is still requested and
        // shown.
        if(localDataManager.getUserId(portal) == userId) view.hideFollowButton();
        view.showProgress();
        compositeSubscription.add(
                otFollowDataManager.getUserProfile(String.valueOf(userId), accessToken)
                        .subscribeOn(getSchedulerInstance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideProgress();
                                view.showMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(UserResponse userResponse) {
                                view.hideProgress();
                                User userInfo = userResponse.getUser();
                                // Stored for setFollowed. Until a profile loads, followed is false
                                // and UserId holds the default 0.
                                followed = userInfo.isFollowed();
                                UserId = userInfo.getId();
                                showFollow(userInfo.isFollowed());
                                view.setupFollowView(userInfo.getAvatarUrl(), userInfo.getFullName());
                            }
                        })
        );
    }

    public void setFollowed() {
        view.showProgress();
        // followed true sends an unfollow, false sends a follow; both use the stored UserId.
        Observable<FollowResponce> followResponceObservable = followed ?
                otFollowDataManager.unFollowUser(accessToken, UserId) :
                otFollowDataManager.followUser(accessToken, UserId);
        compositeSubscription.add(
                followResponceObservable
                        .subscribeOn(getSchedulerInstance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<FollowResponce>() {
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
                            public void onNext(FollowResponce followResponce) {
                                // Flipped locally instead of being read from the response.
                                // Example: false becomes true after a successful follow, so the
                                // next call unfollows.
                                followed = !followed;
                                showFollow(followed);
                            }
                        })
        );
    }

    /**
     * true shows the followed state, and false shows the unfollowed state.
     */
    private void showFollow(boolean isFollowed) {
        if(isFollowed){
            view.showFollowed();
        }else view.showUnFollowed();
    }

    /**
     * Nothing is set up when the view attaches or released when it detaches; requests are held in
     * compositeSubscription.
     */
    @Override
    void onViewAttached() {

    }

    @Override
    void onViewDetached() {

    }
}
