/*
 * Jackson fills the conversation list through setDialogs and skips any other keys in the reply.
 */
package com.ixsavan.android.mvp.model.entity.dialogs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of Dialogs/loadDialogs: {"dialogs":[…]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dialogs {

    /**
     * Stays null when the reply has no dialogs key, so callers should check before iterating.
     */
    private List<Dialog> dialogs;

    public List<Dialog> getDialogs() {
        return dialogs;
    }

    public void setDialogs(List<Dialog> dialogs) {
        this.dialogs = dialogs;
    }
}
