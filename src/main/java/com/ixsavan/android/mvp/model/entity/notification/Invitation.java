package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An invitation a notification refers to. None of its fields are read, so every key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Invitation {
}
