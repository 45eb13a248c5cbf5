package com.ixsavan.android.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A portal user, as the profile, login, search and like replies send it. Unknown keys are
 * skipped. Parcelable, so that it can travel inside a parcelled FeedPost (liked users) or as an
 * extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Parcelable {

    /**
     * Primitive, so callers can compare ids with ==.
     */
    private long id;
    private String firstName;
    private String lastName;
    private String fullName;
    private String email;
    private String avatarUrl;
    /**
     * The user's categories, matched against the permission lists of PortalSettings.
     */
    private List<String> status;
    private String stripeId;
    /**
     * Boxed: null when the server does not send it.
     */
    private Boolean admin;
    /**
     * A missing key reads as false, i.e. not verified.
     */
    private boolean emailVerified;
    /**
     * Whether the current user follows this one.
     */
    @JsonProperty("followed")
    private boolean followed;

    public User() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public String getStripeId() {
        return stripeId;
    }

    public void setStripeId(String stripeId) {
        this.stripeId = stripeId;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public boolean getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * The full name ("" when unknown), which is the text a mention list shows and inserts for this
     * user.
     */
    @Override
    public String toString() {
        return fullName != null ? fullName : "";
    }

    /**
     * The write order must match User(Parcel) exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(email);
        dest.writeString(avatarUrl);
        dest.writeStringList(status);
        dest.writeString(stripeId);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (admin == null ? 0 : admin ? 1 : 2));
        dest.writeByte((byte) (emailVerified ? 1 : 0));
        dest.writeByte((byte) (followed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected User(Parcel in) {
        id = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        email = in.readString();
        avatarUrl = in.readString();
        status = in.createStringArrayList();
        stripeId = in.readString();
        byte adminByte = in.readByte();
        admin = adminByte == 0 ? null : adminByte == 1;
        emailVerified = in.readByte() != 0;
        followed = in.readByte() != 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reply of GET api/WineUsers/{id}/main-channel. Only the id is kept; it is the channel the
     * news feed is read from.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MainChannel {

        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
