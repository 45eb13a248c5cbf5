package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the follow and unfollow calls. Its content is not read; any JSON object parses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowResponce {
}
