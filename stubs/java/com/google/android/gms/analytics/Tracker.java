// Stand-in for a Google Analytics tracker (play-services-analytics is not served): holds its tracking id
// and app id; nothing is sent anywhere.
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;
    private String appId;

    Tracker(String trackingId, String appId) {
        this.trackingId = trackingId;
        this.appId = appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
