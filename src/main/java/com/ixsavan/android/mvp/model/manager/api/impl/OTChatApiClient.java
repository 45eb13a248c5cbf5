/*
 * Wraps the chat endpoints: profile lookup, listing and sending messages, file upload and marking
 * messages viewed. One Retrofit instance is built on the base class's OkHttp client, and each call
 * goes to a Retrofit-made OTChatApi proxy with its arguments in the same order. Each returned
 * Observable is cold and emits the decoded JSON once, then completes.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.MessageSend;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.mvp.model.entity.dialogs.SendMessageResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageBodyRequest;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageResponse;
import com.ixsavan.android.mvp.model.manager.api.OTChatApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class OTChatApiClient extends OTBaseApiClient implements OTChatApi {
    private Retrofit retrofit;

    public OTChatApiClient(String baseUrl, LogoutManager logoutManager) {
        super(logoutManager);
        // The Retrofit instance is built once and is immutable afterwards, so all methods can
        // share it across threads.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    /**
     * userId and token are both Strings, so swapping them still compiles.
     */
    @Override
    public Observable<UserResponse> getUserProfile(String userId, String token) {
        return retrofit.create(OTChatApi.class).getUserProfile(userId, token);
    }

    @Override
    public Observable<List<Message>> getMessages(String dialogId, String token) {
        // Jackson decodes the JSON array into a List of Message, using the generic type from the
        // interface signature.
        return retrofit.create(OTChatApi.class).getMessages(dialogId, token);
    }

    @Override
    public Observable<SendMessageResponse> sendMessage(String token, MessageSend message) {
        return retrofit.create(OTChatApi.class).sendMessage(token, message);
    }

    @Override
    public Observable<UploadFileResponse> upload(String token, MultipartBody.Part file) {
        // The Part must already carry its form field name and body. It is passed through as the
        // caller built it, with no size or type check here.
        return retrofit.create(OTChatApi.class).upload(token, file);
    }

    @Override
    public Observable<ViewMessageResponse> viewMessages(String token, ViewMessageBodyRequest request) {
        return retrofit.create(OTChatApi.class).viewMessages(token, request);
    }

}
