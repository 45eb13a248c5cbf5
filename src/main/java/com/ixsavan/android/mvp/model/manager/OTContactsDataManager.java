/*
 * Declares one contacts lookup that takes a token and PageOptions and returns Contacts as an
 * RxJava Observable.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.Contacts;
import com.ixsavan.android.mvp.model.entity.PageOptions;

import rx.Observable;

public interface OTContactsDataManager {
    Observable<Contacts> getUserByName(String token, PageOptions options);
}
