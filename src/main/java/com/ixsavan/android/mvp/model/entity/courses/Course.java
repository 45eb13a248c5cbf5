package com.ixsavan.android.mvp.model.entity.courses;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A course (learning story) as listed by findCourses and returned by findCourse. The same shape
 * is used for the user's channels and for the course a notification refers to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Course {

    private long id;
    private String name;
    private String avatarUrl;
    private String backgroundUrl;
    /**
     * "public" or "private". Starts as "public", so a course sent without it shows no lock.
     */
    private String joinStatus = CreateCourseResponse.JOIN_STATUS_PUBLIC;
    private boolean chargeable;
    /**
     * ISO UTC string, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'; used to sort newest first.
     */
    private String createdAt;
    /**
     * isOwner is boxed and may be missing; isOwnerBool reads it as false then.
     */
    @JsonProperty("isPrivate")
    private boolean isPrivate;
    @JsonProperty("isOwner")
    private Boolean isOwner;
    @JsonProperty("isAdmin")
    private boolean isAdmin;
    private Owner owner;
    /**
     * The activity the learner resumes at; its first video is played directly when present.
     */
    private ResumeActivity resumeActivity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public boolean isChargeable() {
        return chargeable;
    }

    public void setChargeable(boolean chargeable) {
        this.chargeable = chargeable;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @JsonIgnore
    public boolean isPrivate() {
        return isPrivate;
    }

    @JsonIgnore
    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    @JsonIgnore
    public Boolean getIsOwner() {
        return isOwner;
    }

    @JsonIgnore
    public void setIsOwner(Boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * isOwner as a plain boolean: true only when the server said so.
     */
    @JsonIgnore
    public boolean isOwnerBool() {
        return isOwner != null && isOwner;
    }

    @JsonIgnore
    public boolean isAdmin() {
        return isAdmin;
    }

    @JsonIgnore
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public ResumeActivity getResumeActivity() {
        return resumeActivity;
    }

    public void setResumeActivity(ResumeActivity resumeActivity) {
        this.resumeActivity = resumeActivity;
    }

    /**
     * The course creator; the avatar stands in when the course has none.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Owner {

        private long id;
        private String avatarUrl;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResumeActivity {

        private long id;
        private Content content;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }
    }

    /**
     * Activity content, the same shape createActivity sends: the videos are uploaded files with
     * their download url.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Content {

        private List<Video> videos;

        public List<Video> getVideos() {
            return videos;
        }

        public void setVideos(List<Video> videos) {
            this.videos = videos;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Video {

        private String name;
        private String type;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
