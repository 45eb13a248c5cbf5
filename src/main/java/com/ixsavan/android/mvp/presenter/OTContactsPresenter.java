/*
 * Loads a user search result page by page for the contacts view and keeps every user loaded so
 * far, so each call asks the server only for the next slice. The size of contactsList is the
 * offset of the next page, and total, taken from the last response, decides whether more users
 * remain. resetContacts empties the list so that the next getContacts starts again at offset 0.
 * Requests run on the base presenter's scheduler, and results, errors and progress reach the view
 * on the Android main thread.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.Contacts;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.manager.OTContactsDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.view.OTContactsView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class OTContactsPresenter extends OTBasePresenter<OTContactsView> {

    /**
     * Page size used for every request except a shorter last page.
     */
    private final int responseLength = 20;

    private OTContactsDataManager contactsDataManager;
    private OTUserLocalDataManager localDataManager;

    private Observable<Contacts> usersListObservable;

    private List<User> contactsList = new ArrayList<>();

    private String accessToken;
    private Portal portal;
    /**
     * Server-side count from the most recent response; stays 0 until the first page arrives, and
     * resetContacts leaves it unchanged.
     */
    private int total = 0;

    public OTContactsPresenter(OTContactsDataManager contactsDataManager, OTUserLocalDataManager localDataManager,
                               Portal portal) {
        this.contactsDataManager = contactsDataManager;
        this.localDataManager = localDataManager;
        this.portal = portal;

        accessToken = localDataManager.getAccessToken(portal);
    }

    @Override
    void onViewAttached() {

    }

    @Override
    void onViewDetached() {
        unsubscribe();
    }

    /**
     * Call before searching for a different name, otherwise the next getContacts requests from the
     * old offset.
     */
    public void resetContacts() {
        contactsList.clear();
    }

    /**
     * A call made when start is not 0 and total is not above start, i.e. everything is already
     * loaded, does nothing at all.
     */
    public void getContacts(final boolean showProgress, String name) {
        final int start = contactsList.size();

        // Load the first page, or the next one while more users remain on the server
        if (start == 0 || total > start) {
            if (showProgress)
                view.showProgress();
            usersListObservable = contactsDataManager.getUserByName(accessToken, getPageOptions(start, name));
            compositeSubscription.add(usersListObservable.subscribeOn(getSchedulerInstance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Contacts>() {
                        @Override
                        public void onCompleted() {
                            if (showProgress)
                                view.hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (showProgress)
                                view.hideProgress();
                            view.showMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(Contacts contacts) {
                            // Only the new page goes to the view, so the view has to append it to
                            // what it already shows.
                            List<User> users = contacts.getUsers();
                            contactsList.addAll(users);
                            total = contacts.getTotal();
                            if (showProgress)
                                view.hideProgress();
                            view.showUsersList(users);
                        }
                    }));

        }
    }

    /**
     * Compares the id stored locally for this portal with the given user's id.
     */
    public boolean isCurrentUser(User user) {
        return localDataManager.getUserId(portal) == user.getId();
    }


    private PageOptions getPageOptions(int start, String name) {
        PageOptions options = new PageOptions();
        options.setStart(start);
        // When fewer than 20 users remain on a later page, only the remainder is requested: total
        // 45 at start 40 asks for 5. The first page always asks for 20, since total is not known
        // yet.
        int count = total - start < responseLength && start > 0 ? total - start : responseLength;
        options.setLength(count);
        options.setName(name);
        return options;
    }

    private void unsubscribe(){
        // Acts only when a request has been made and the base class holds a scheduler.
        if(usersListObservable !=null && scheduler != null)
            usersListObservable.unsubscribeOn(scheduler);
    }
}
