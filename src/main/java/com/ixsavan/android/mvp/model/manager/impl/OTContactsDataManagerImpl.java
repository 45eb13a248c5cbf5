/*
 * Passes contact lookups by name, with an access token and paging options, to the
 * OTContactsApiClient given at construction. It returns that client's Observable without
 * subscribing or changing scheduling.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.Contacts;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.manager.OTContactsDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTContactsApiClient;

import rx.Observable;

public class OTContactsDataManagerImpl implements OTContactsDataManager {

    /**
     * Instance of Api to get data from the network.
     */
    private final OTContactsApiClient mOtContactsApiClient;

    public OTContactsDataManagerImpl(OTContactsApiClient contactsApiClient) {
        this.mOtContactsApiClient = contactsApiClient;
    }

    @Override
    public Observable<Contacts> getUserByName(String accessToken, PageOptions pageOptions) {
        return mOtContactsApiClient.getUserByName(accessToken, pageOptions);
    }

}
