/*
 * Story creation view: fills the form from a StoryBank, toggles per-field required hints by a
 * boolean visibility, receives upload completion and closes the creation screen.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.StoryBank;

public interface OTCreateStoryView extends OTView, UploadCallback {
    void populateStoryView(StoryBank storyBank);

    void descriptionIsRequired(boolean visibility);

    void titleIsRequired(boolean visibility);

    void advantagesIsRequired(boolean visibility);

    void advantagesDescriptionIsRequired(boolean visibility);

    void exitStoryCreationActivity();
}
