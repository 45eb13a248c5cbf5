/*
 * Gathers the inputs for a story: title and description text, avatar and banner files, a video
 * link, media attachments, a post-in-feed flag, and advantages, note and skills text. All of these
 * are fixed by one constructor and exposed only through getters.
 */
package com.ixsavan.android.mvp.model.entity;

import java.io.File;
import java.util.List;

public class StoryBank {

    private String title;
    private String description;
    private File avatarFile;
    private File bannerFile;
    private String videoLink;
    private List<FileAttachment> mediaAttachments;
    private boolean isPostInFeed;
    private String advantagesTitle;
    private String advantagesDescription;
    private String note;
    private String skills;

    /**
     * The constructor never sets this, so it stays 0 until setStoryId is called. It is the only
     * field with a setter.
     */
    private long storyId;

    /**
     * Stores each argument as given, with no null checks and no copy of the attachment list, so
     * each getter returns exactly what was passed.
     */
    public StoryBank(String title, String description, File avatarFile, File bannerFile, String videoLink, List<FileAttachment> mediaAttachments, boolean isPostInFeed, String advantagesTitle, String advantagesDescription, String note, String skills) {
        this.title = title;
        this.description = description;
        this.avatarFile = avatarFile;
        this.bannerFile = bannerFile;
        this.videoLink = videoLink;
        this.mediaAttachments = mediaAttachments;
        this.isPostInFeed = isPostInFeed;
        this.advantagesTitle = advantagesTitle;
        this.advantagesDescription = advantagesDescription;
        this.note = note;
        this.skills = skills;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    public File getBannerFile() {
        return bannerFile;
    }

    public String getVideoLink() {
        return videoLink;
    }

    /**
     * Returns the list reference passed to the constructor, so changes made through it are seen by
     * this object.
     */
    public List<FileAttachment> getMediaAttachments() {
        return mediaAttachments;
    }

    public boolean isPostInFeed() {
        return isPostInFeed;
    }

    public String getAdvantagesTitle() {
        return advantagesTitle;
    }

    public String getAdvantagesDescription() {
        return advantagesDescription;
    }

    public String getNote() {
        return note;
    }

    public String getSkills() {
        return skills;
    }

    public long getStoryId() {
        return storyId;
    }

    public void setStoryId(long storyId) {
        this.storyId = storyId;
    }
}
