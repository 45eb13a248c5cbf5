/*
 * Jackson reads the createActivity reply into an object with no fields, since it ignores unknown
 * keys. The class also nests Channel, a channel model that Jackson fills from JSON and Android
 * moves between components as a Parcelable. Both routes for Channel must handle the same seven
 * fields.
 */
package com.ixsavan.android.mvp.model.entity.courses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of Blocks/createActivity. Only its success is used, so every key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateActivityResponse {

    /**
     * A channel as returned by create_channel and as carried by a feed post. The JSON keys are
     * "isOwner", "admin" and "main"; "owner", "isAdmin" and "isMain" are accepted too.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Channel implements Parcelable {

        private long id;
        private String name;
        private String avatarUrl;
        private String backgroundUrl;
        @JsonAlias("owner")
        private boolean isOwner;
        /**
         * Written as "admin" (from getAdmin); the "isAdmin" alias is accepted only when reading.
         */
        @JsonAlias("isAdmin")
        private boolean admin;
        /**
         * Written as "main", the name isMain gives it; "isMain" is accepted only when reading.
         */
        @JsonAlias("isMain")
        private boolean main;

        /**
         * Jackson needs this no-argument constructor to create an instance before it sets the
         * fields.
         */
        public Channel() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected Channel(Parcel in) {
            id = in.readLong();
            name = in.readString();
            avatarUrl = in.readString();
            backgroundUrl = in.readString();
            // Any nonzero byte reads back as true; writeToParcel only writes 1 or 0.
            isOwner = in.readByte() != 0;
            admin = in.readByte() != 0;
            main = in.readByte() != 0;
        }

        /**
         * Android looks up this static field by name to rebuild a Channel from a Parcel, and
         * newArray gives it typed arrays.
         */
        public static final Creator<Channel> CREATOR = new Creator<Channel>() {
            @Override
            public Channel createFromParcel(Parcel in) {
                return new Channel(in);
            }

            @Override
            public Channel[] newArray(int size) {
                return new Channel[size];
            }
        };

        /**
         * 0 because the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values with no names, so this order is the format. If name and
            // avatarUrl were swapped here but not in the constructor, the two values would
            // silently change places. Each boolean takes one byte, written as 1 or 0.
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(avatarUrl);
            dest.writeString(backgroundUrl);
            dest.writeByte((byte) (isOwner ? 1 : 0));
            dest.writeByte((byte) (admin ? 1 : 0));
            dest.writeByte((byte) (main ? 1 : 0));
        }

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

        public boolean getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(boolean isOwner) {
            this.isOwner = isOwner;
        }

        public boolean getAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        /**
         * True for the portal's main channel, whose posts make up the news feed.
         */
        public boolean isMain() {
            return main;
        }

        public void setMain(boolean main) {
            this.main = main;
        }
    }
}
