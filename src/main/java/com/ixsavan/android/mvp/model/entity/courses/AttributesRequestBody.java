/*
 * Holds the JSON body for saving a course's settings: the caller fills an Attributes through its
 * setters, puts it in the outer object, and Jackson writes both through their getters. Only the
 * inner class drops nulls, and only reference fields can be null. Every primitive field is
 * therefore always sent, holding whatever the caller set or its zero or false default.
 */
package com.ixsavan.android.mvp.model.entity.courses;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body of Courses/updateAttributes: {"attributes":{…}}.
 */
public class AttributesRequestBody {

    private Attributes attributes;

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * The course settings to store. Null values are left out, so an avatar or banner that was not
     * uploaded does not overwrite the stored one. joinStatus is sent as a boolean here, true for a
     * public course.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Attributes {

        /**
         * The course the settings belong to; it is a primitive, so it goes out as 0 if never set.
         */
        private long id;
        private String name;
        private String description;
        /**
         * A boolean here, while Course keeps joinStatus as the string "public" or "private", so
         * the caller converts, for example "public" to true. Jackson names it "joinStatus" from
         * getJoinStatus.
         */
        private boolean joinStatus;
        /**
         * avatarUrl and backgroundUrl are the only image fields that NON_NULL can drop.
         */
        private String avatarUrl;
        private String backgroundUrl;
        /**
         * A float, so fractional prices such as 9.99 are sent as a JSON number; an unset price
         * goes out as 0.0.
         */
        private float price;
        /**
         * An int with no range check here; an unset value goes out as 0.
         */
        private int passGrade;
        /**
         * Each of these five booleans is always written and defaults to false. A body built
         * without setting, say, searchable sends "searchable":false. Jackson takes the names from
         * the is-getters, for example isHidden gives "hidden".
         */
        private boolean searchable;
        private boolean sharingSettingFacebook;
        private boolean sharingSettingLinkedin;
        private boolean sharingSettingTwitter;
        private boolean hidden;
        /**
         * A free string passed through unchanged; left out when null.
         */
        private String gradingMethod;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean getJoinStatus() {
            return joinStatus;
        }

        public void setJoinStatus(boolean joinStatus) {
            this.joinStatus = joinStatus;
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

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getPassGrade() {
            return passGrade;
        }

        public void setPassGrade(int passGrade) {
            this.passGrade = passGrade;
        }

        public boolean isSearchable() {
            return searchable;
        }

        public void setSearchable(boolean searchable) {
            this.searchable = searchable;
        }

        public boolean isSharingSettingFacebook() {
            return sharingSettingFacebook;
        }

        public void setSharingSettingFacebook(boolean sharingSettingFacebook) {
            this.sharingSettingFacebook = sharingSettingFacebook;
        }

        public boolean isSharingSettingLinkedin() {
            return sharingSettingLinkedin;
        }

        public void setSharingSettingLinkedin(boolean sharingSettingLinkedin) {
            this.sharingSettingLinkedin = sharingSettingLinkedin;
        }

        public boolean isSharingSettingTwitter() {
            return sharingSettingTwitter;
        }

        public void setSharingSettingTwitter(boolean sharingSettingTwitter) {
            this.sharingSettingTwitter = sharingSettingTwitter;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public String getGradingMethod() {
            return gradingMethod;
        }

        public void setGradingMethod(String gradingMethod) {
            this.gradingMethod = gradingMethod;
        }
    }
}
