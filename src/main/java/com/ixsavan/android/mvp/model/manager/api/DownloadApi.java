/*
 * Downloads a file from any URL given at call time; @Streaming returns the body unbuffered, so the
 * caller must read and close it.
 */
package com.ixsavan.android.mvp.model.manager.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Single;

public interface DownloadApi {

    @Streaming
    @GET
    Single<ResponseBody> downloadFile(@Url String fileUrl);
}
