/*
 * Describes a channel for notification payloads. Jackson binds it from JSON, and Android
 * components pass it as a Parcelable. Every field is a String, a wrapper or a map, so null can
 * survive both paths. The Parcel constructor and writeToParcel agree on one fixed sequence: six
 * strings, the followers count, three flags, the user id, another flag, the price, a flag, two
 * status strings and the admins map. Any change to a field must be made on both sides in the same
 * position, because the parcel carries no field names.
 */
package com.ixsavan.android.mvp.model.entity.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MentionedChannel implements Parcelable {
    private String name;
    private String description;
    private String backgroundUrl;
    private String newBackgroundUrl;
    private String avatarUrl;
    private String newAvatarUrl;
    /**
     * Long and Boolean wrappers let both the JSON and the parcel paths tell a missing value apart
     * from 0 or false.
     */
    private Long followersCount;
    private Boolean isMain;
    private Boolean isDenied;
    private Boolean isVisible;
    /**
     * The user id is nullable and is parcelled with the same presence byte as followersCount.
     */
    private Long userId;
    private Boolean isPublic;
    private String price;
    private Boolean chargeable;
    private String visibleStatus;
    private String joinStatus;
    /**
     * Map of string keys to flags; after a parcel round trip it is a HashMap, whatever map type
     * was set.
     */
    private Map<String, Boolean> admins;

    public MentionedChannel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a shift of one item would
     * misread every later field.
     */
    protected MentionedChannel(Parcel in) {
        name = in.readString();
        description = in.readString();
        backgroundUrl = in.readString();
        newBackgroundUrl = in.readString();
        avatarUrl = in.readString();
        newAvatarUrl = in.readString();
        // A leading 0 byte means the count was null and no long follows; otherwise the long is
        // read next.
        if (in.readByte() == 0) {
            followersCount = null;
        } else {
            followersCount = in.readLong();
        }
        byte tmpIsMain = in.readByte();
        // Byte 0 restores null and 1 restores true; 2, or any other value, gives false.
        isMain = tmpIsMain == 0 ? null : tmpIsMain == 1;
        byte tmpIsDenied = in.readByte();
        isDenied = tmpIsDenied == 0 ? null : tmpIsDenied == 1;
        byte tmpIsVisible = in.readByte();
        isVisible = tmpIsVisible == 0 ? null : tmpIsVisible == 1;
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readLong();
        }
        byte tmpIsPublic = in.readByte();
        isPublic = tmpIsPublic == 0 ? null : tmpIsPublic == 1;
        // The price is a string, not a number, so it is written and read as text with no
        // conversion.
        price = in.readString();
        byte tmpChargeable = in.readByte();
        chargeable = tmpChargeable == 0 ? null : tmpChargeable == 1;
        visibleStatus = in.readString();
        joinStatus = in.readString();
        // The Boolean class loader is passed so that the map's values can be rebuilt.
        admins = in.readHashMap(Boolean.class.getClassLoader());
    }

    /**
     * CREATOR is the entry point Android uses to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<MentionedChannel> CREATOR = new Parcelable.Creator<MentionedChannel>() {
        @Override
        public MentionedChannel createFromParcel(Parcel in) {
            return new MentionedChannel(in);
        }

        @Override
        public MentionedChannel[] newArray(int size) {
            return new MentionedChannel[size];
        }
    };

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

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getNewBackgroundUrl() {
        return newBackgroundUrl;
    }

    public void setNewBackgroundUrl(String newBackgroundUrl) {
        this.newBackgroundUrl = newBackgroundUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNewAvatarUrl() {
        return newAvatarUrl;
    }

    public void setNewAvatarUrl(String newAvatarUrl) {
        this.newAvatarUrl = newAvatarUrl;
    }

    public Long getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(Long followersCount) {
        this.followersCount = followersCount;
    }

    public Boolean getMain() {
        return isMain;
    }

    public void setMain(Boolean main) {
        isMain = main;
    }

    public Boolean getDenied() {
        return isDenied;
    }

    public void setDenied(Boolean denied) {
        isDenied = denied;
    }

    public Boolean getVisible() {
        return isVisible;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getPublic() {
        return isPublic;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Boolean getChargeable() {
        return chargeable;
    }

    public void setChargeable(Boolean chargeable) {
        this.chargeable = chargeable;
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

    public Map<String, Boolean> getAdmins() {
        return admins;
    }

    public void setAdmins(Map<String, Boolean> admins) {
        this.admins = admins;
    }

    /**
     * Zero since the parcel holds only strings, bytes, longs and a map of booleans, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(backgroundUrl);
        dest.writeString(newBackgroundUrl);
        dest.writeString(avatarUrl);
        dest.writeString(newAvatarUrl);
        // A presence byte comes before the long: for example, 42 is written as 1 and then 42,
        // while null is written as 0 alone, matching the read side.
        if (followersCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(followersCount);
        }
        // Nullable Booleans are written as 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (isMain == null ? 0 : isMain ? 1 : 2));
        dest.writeByte((byte) (isDenied == null ? 0 : isDenied ? 1 : 2));
        dest.writeByte((byte) (isVisible == null ? 0 : isVisible ? 1 : 2));
        if (userId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(userId);
        }
        // For example, isPublic set to false writes 2, which the reader maps back to false because
        // 2 is neither 0 nor 1.
        dest.writeByte((byte) (isPublic == null ? 0 : isPublic ? 1 : 2));
        dest.writeString(price);
        dest.writeByte((byte) (chargeable == null ? 0 : chargeable ? 1 : 2));
        dest.writeString(visibleStatus);
        dest.writeString(joinStatus);
        // The map is written last, so the reader's readHashMap call must also stay last.
        dest.writeMap(admins);
    }
}
