/*
 * Holds the course record returned after a course is created, bound from JSON by Jackson through
 * its getters and setters. Unknown keys are skipped at both levels because of the ignoreUnknown
 * annotations, so extra server fields do not fail parsing. The class only stores values; nothing
 * here validates or combines them.
 */
package com.ixsavan.android.mvp.model.entity.courses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateCourseResponse {

    /**
     * Named values for joinStatus; that field is a plain String and its setter does not check it
     * against these two constants, so any other string is kept as is.
     */
    public static final String JOIN_STATUS_PUBLIC = "public";
    public static final String JOIN_STATUS_PRIVATE = "private";
    private int studentCount;
    private long userId;
    /**
     * Because the accessors are isDeleted and setDeleted, Jackson's default bean naming maps this
     * to the JSON key deleted, not isDeleted; the same holds for isHidden and the key hidden.
     */
    private boolean isDeleted;
    private boolean isHidden;
    private String visibleStatus;
    private String joinStatus;
    private boolean searchable;
    /**
     * Stored as float, so decimal prices are held approximately; for example 19.99 has no exact
     * binary float value.
     */
    private float price;
    private boolean chargeable;
    private boolean sharingSettingTwitter;
    private boolean sharingSettingLinkedin;
    private boolean sharingSettingFacebook;
    private About about;
    private int passGrade;
    private String gradingMethod;
    private long id;
    /**
     * Kept as the raw string from the response; no date parsing happens here.
     */
    private String createdAt;

    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    /**
     * Has no properties, so with ignoreUnknown any about object in the JSON becomes an empty
     * instance and its contents are dropped; a JSON null leaves the about field null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class About {
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public String getVisibleStatus() {
        return visibleStatus;
    }

    public void setVisibleStatus(String visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isChargeable() {
        return chargeable;
    }

    public void setChargeable(boolean chargeable) {
        this.chargeable = chargeable;
    }

    public boolean isSharingSettingTwitter() {
        return sharingSettingTwitter;
    }

    public void setSharingSettingTwitter(boolean sharingSettingTwitter) {
        this.sharingSettingTwitter = sharingSettingTwitter;
    }

    public boolean isSharingSettingLinkedin() {
        return sharingSettingLinkedin;
    }

    public void setSharingSettingLinkedin(boolean sharingSettingLinkedin) {
        this.sharingSettingLinkedin = sharingSettingLinkedin;
    }

    public boolean isSharingSettingFacebook() {
        return sharingSettingFacebook;
    }

    public void setSharingSettingFacebook(boolean sharingSettingFacebook) {
        this.sharingSettingFacebook = sharingSettingFacebook;
    }

    public int getPassGrade() {
        return passGrade;
    }

    public void setPassGrade(int passGrade) {
        this.passGrade = passGrade;
    }

    public String getGradingMethod() {
        return gradingMethod;
    }

    public void setGradingMethod(String gradingMethod) {
        this.gradingMethod = gradingMethod;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
