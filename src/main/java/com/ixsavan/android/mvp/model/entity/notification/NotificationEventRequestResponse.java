package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the event invitation accept and cancel calls. No field of it is read, so every key is
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationEventRequestResponse {
}
