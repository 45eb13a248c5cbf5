/*
 * Searches users by name; the PageOptions filter is sent as a single params query value, built by
 * the string converter or by toString().
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.Contacts;
import com.ixsavan.android.mvp.model.entity.PageOptions;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface OTContactsApi {

    @GET("api/WineUsers/search_people")
    Observable<Contacts> getUserByName(@Header("Authorization") String accessToken,
                                       @Query("params") PageOptions nameFilter);

}
