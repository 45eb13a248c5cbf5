/*
 * Holds a string-to-string map in its one channel field, assigned only by the constructor.
 */
package com.ixsavan.android.mvp.model.entity;

import java.util.Map;

public class ChannelBody {

    private Map<String, String> channel;

    public ChannelBody(Map<String, String> channel) {
        this.channel = channel;
    }

    public Map<String, String> getChannel() {
        return channel;
    }
}
