/*
 * Creates the feed, messages, notifications and settings fragments with no-argument constructors;
 * no presenter, Portal or Context is passed in, and every call returns a new fragment.
 */
package com.ixsavan.android.di;

import com.ixsavan.android.ui.fragment.OTFeedFragment;
import com.ixsavan.android.ui.fragment.OTMessagesFragment;
import com.ixsavan.android.ui.fragment.OTNotificationsFragment;
import com.ixsavan.android.ui.fragment.OTSettingsFragment;

public class FragmentFactory {
    /**
     * Callers that need the same fragment again must keep this result.
     */
    public static OTFeedFragment provideOtFeedFragment() {
        return new OTFeedFragment();
    }

    public static OTMessagesFragment provideOtMessagesFragment() {
        return new OTMessagesFragment();
    }

    public static OTNotificationsFragment provideOtNotificationsFragment() {
        return new OTNotificationsFragment();
    }

    public static OTSettingsFragment provideOtSettingsFragment() {
        return new OTSettingsFragment();
    }
}
