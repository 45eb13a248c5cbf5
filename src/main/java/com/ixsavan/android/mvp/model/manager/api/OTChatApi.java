/*
 * Covers messaging: loading a dialog's messages, sending messages and marking them viewed,
 * uploading attachments, and reading a participant's profile. Every call sends the caller's
 * Authorization value as given, and Retrofit leaves the header off when that value is null.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.MessageSend;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.mvp.model.entity.dialogs.SendMessageResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageBodyRequest;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface OTChatApi {

    @POST("api/Messages/viewMessages")
    Observable<ViewMessageResponse> viewMessages(
            @Header("Authorization") String accessToken,
                                        @Body ViewMessageBodyRequest request);

    /**
     * Same profile endpoint as OTFollowApi and OTSettingsApi. userId is a String here and is
     * URL-encoded into the path, and a null id makes Retrofit throw.
     */
    @GET("api/WineUsers/{userId}/profile")
    Observable<UserResponse> getUserProfile(
            @Path("userId") String userId,
            @Header("Authorization") String accessToken
    );

    @GET("api/Dialogs/{dialogId}/messages")
    Observable<List<Message>> getMessages(@Path("dialogId") String dialogId,
                                          @Header("Authorization") String accessToken);

    @POST("api/Messages/send")
    Observable<SendMessageResponse> sendMessage(@Header("Authorization") String accessToken,
                                                @Body MessageSend messageSend);

    @Multipart
    @POST("api/Storages/dialog-messages/upload")
    Observable<UploadFileResponse> upload(@Header("Authorization") String accessToken,
                                          @Part MultipartBody.Part file);
}
