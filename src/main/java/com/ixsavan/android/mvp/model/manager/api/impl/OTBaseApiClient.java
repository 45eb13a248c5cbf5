package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Base of the API clients. All clients share one OkHttp connection pool. When a client has a
 * LogoutManager, an HTTP 401 (the access token is no longer valid) logs the user out of that
 * portal; the 401 response still reaches the caller.
 */
public abstract class OTBaseApiClient {

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final LogoutManager logoutManager;
    private OkHttpClient httpClient;

    /**
     * logoutManager may be null, for calls made before sign-in (portal list, login, register).
     */
    public OTBaseApiClient(LogoutManager logoutManager) {
        this.logoutManager = logoutManager;
    }

    protected synchronized OkHttpClient getHttpClientInstance() {
        if (httpClient == null) {
            if (logoutManager == null) {
                httpClient = BASE_CLIENT;
            } else {
                final LogoutManager manager = logoutManager;
                httpClient = BASE_CLIENT.newBuilder()
                        .addInterceptor(chain -> {
                            Response response = chain.proceed(chain.request());
                            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                manager.logout();
                            }
                            return response;
                        })
                        .build();
            }
        }
        return httpClient;
    }
}
