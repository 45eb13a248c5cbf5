/*
 * Maps a post or a comment from the server's JSON through its setters, and carries the same data
 * between screens through a Parcel. Owner, Content and FeedFile nest inside it, and replies and
 * comments hold further FeedPost objects, so one instance can be the root of a whole comment tree.
 * getAllInnerReplies flattens the replies beneath one comment, and getPostDetailWrapper turns that
 * flat list into rows. writeToParcel and the Parcel constructor must list fields in the same order
 * at every level, and fileResources is left out of both the JSON and the parcel.
 */
package com.ixsavan.android.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.entity.notification.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * A post or a comment. Posts come from find_posts, find_post and create_post; comments, with their
 * nested replies, from findComments. Unknown keys are skipped. It travels as a Parcelable extra
 * to the post details screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedPost implements Parcelable {

    /**
     * Primitive, so callers can compare ids with ==.
     */
    private long id;
    /**
     * e.g. "text", "image", "support", "embeded", or a type containing "event".
     */
    private String contentType;
    /**
     * Null when the JSON has no content key; writeParcelable and readParcelable carry that null
     * through the parcel.
     */
    private Content content;
    /**
     * Boxed: null when the server does not send it.
     */
    private Long channelId;
    /**
     * The full channel object, kept alongside the bare channelId; each is parcelled separately,
     * and either may be null.
     */
    private CreateActivityResponse.Channel channel;
    /**
     * The author record, a nested type rebuilt from the parcel through its own CREATOR.
     */
    private Owner owner;
    /**
     * ISO time in UTC, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    private String createdAt;
    /**
     * Written with writeTypedList, so User must be Parcelable, and it is rebuilt through
     * User.CREATOR.
     */
    private List<User> likedUsers;
    /**
     * Parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean liked;
    /**
     * Defaults to 0 when the JSON omits it; it is a separate field, independent of the length of
     * the comments array.
     */
    private int commentCount;
    /**
     * Replies to a comment, each of which may have replies of its own.
     */
    private FeedPost[] replies;
    /**
     * The post's comments, set after they are loaded.
     */
    private FeedPost[] comments;
    /**
     * Client-side download state of content.docs; never part of the JSON.
     */
    @JsonIgnore
    private List<FileResource> fileResources;

    /**
     * Jackson needs this no-argument constructor to create the object before calling setters,
     * since the other constructor takes a Parcel.
     */
    public FeedPost() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Returns the boxed value, so unboxing it into a long throws when the id is missing.
     */
    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public CreateActivityResponse.Channel getChannel() {
        return channel;
    }

    public void setChannel(CreateActivityResponse.Channel channel) {
        this.channel = channel;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    /**
     * Returns the raw string; no parsing happens here.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<User> getLikedUsers() {
        return likedUsers;
    }

    public void setLikedUsers(List<User> likedUsers) {
        this.likedUsers = likedUsers;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public FeedPost[] getReplies() {
        return replies;
    }

    public void setReplies(FeedPost[] replies) {
        this.replies = replies;
    }

    /**
     * Null until set, in JSON or by a caller.
     */
    public FeedPost[] getComments() {
        return comments;
    }

    public void setComments(FeedPost[] comments) {
        this.comments = comments;
    }

    /**
     * Jackson skips the field and both accessors, so fileResources is neither read from nor
     * written to JSON, whichever accessor it looks at.
     */
    @JsonIgnore
    public List<FileResource> getFileResources() {
        return fileResources;
    }

    @JsonIgnore
    public void setFileResources(List<FileResource> fileResources) {
        this.fileResources = fileResources;
    }

    /**
     * Every reply below this one, depth first: each reply is followed by its own replies. Empty
     * when there are none.
     */
    @JsonIgnore
    public List<FeedPost> getAllInnerReplies() {
        // The list is new on each call, but the FeedPost objects in it are the same ones held in
        // replies.
        List<FeedPost> all = new ArrayList<>();
        // A leaf reply has null replies and adds nothing. Example: replies [A, B], where A holds
        // [A1], yields [A, A1, B].
        if (replies != null) {
            for (FeedPost reply : replies) {
                all.add(reply);
                // The recursive call appends each whole subtree right after its parent, which
                // gives the depth-first order.
                all.addAll(reply.getAllInnerReplies());
            }
        }
        return all;
    }

    /**
     * The inner replies in the order of getAllInnerReplies, each wrapped as a reply row.
     */
    @JsonIgnore
    public List<PostDetailWrapper> getPostDetailWrapper() {
        // Like getAllInnerReplies, this getter carries JsonIgnore; without it, Jackson would treat
        // the get-prefixed method as a property to serialize.
        List<PostDetailWrapper> wrappers = new ArrayList<>();
        for (FeedPost reply : getAllInnerReplies()) {
            // The receiver itself is not included, only what lies below it; every row gets false
            // as its first argument.
            wrappers.add(new PostDetailWrapper(false, reply));
        }
        return wrappers;
    }

    /**
     * The write order must match FeedPost(Parcel) exactly. File resources are client-side state
     * and are not parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first; any change in order relative to the reading constructor would shift every
        // later field.
        dest.writeLong(id);
        dest.writeString(contentType);
        // writeParcelable stores the nested object's class name, which readParcelable resolves
        // with the class loader passed on reading.
        dest.writeParcelable(content, flags);
        // A presence byte comes first, because writeLong cannot carry null.
        if (channelId == null) {
            // A byte of 0 marks null; the constructor reads this byte first and reads the long
            // only when it is not 0.
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(channelId);
        }
        dest.writeParcelable(channel, flags);
        dest.writeParcelable(owner, flags);
        dest.writeString(createdAt);
        // writeTypedList writes a -1 length for null, so a null likedUsers comes back as null
        // rather than as an empty list.
        dest.writeTypedList(likedUsers);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(commentCount);
        // Each reply and comment writes its own full tree here, so the parcel grows with every
        // nested reply.
        dest.writeTypedArray(replies, flags);
        dest.writeTypedArray(comments, flags);
    }

    @Override
    public int describeContents() {
        // 0, because none of the fields hold file descriptors.
        return 0;
    }

    /**
     * Reads in writeToParcel's order. fileResources is not read, so it is null on the rebuilt
     * object.
     */
    protected FeedPost(Parcel in) {
        id = in.readLong();
        contentType = in.readString();
        content = in.readParcelable(Content.class.getClassLoader());
        // Example: a byte of 0 gives null; a byte of 1 followed by 42 gives 42.
        channelId = in.readByte() == 0 ? null : in.readLong();
        channel = in.readParcelable(CreateActivityResponse.Channel.class.getClassLoader());
        owner = in.readParcelable(Owner.class.getClassLoader());
        createdAt = in.readString();
        likedUsers = in.createTypedArrayList(User.CREATOR);
        // Any non-zero byte reads as true, matching the 1 written for true.
        liked = in.readByte() != 0;
        commentCount = in.readInt();
        // Uses this class's own CREATOR, so nested replies and comments rebuild recursively.
        replies = in.createTypedArray(CREATOR);
        comments = in.createTypedArray(CREATOR);
    }

    /**
     * The Parcel framework and createTypedArray both look up this public static field to rebuild
     * FeedPost objects.
     */
    public static final Creator<FeedPost> CREATOR = new Creator<FeedPost>() {
        @Override
        public FeedPost createFromParcel(Parcel in) {
            return new FeedPost(in);
        }

        @Override
        public FeedPost[] newArray(int size) {
            return new FeedPost[size];
        }
    };

    /**
     * The post's author.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Owner implements Parcelable {

        /**
         * Defaults to 0 when the JSON omits it.
         */
        private long id;
        private String avatarUrl;
        private String email;
        private String firstName;
        private String lastName;

        /**
         * Required by Jackson, for the same reason as FeedPost's no-argument constructor.
         */
        public Owner() {
        }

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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The same five fields, in the same order, as Owner(Parcel) reads them.
            dest.writeLong(id);
            dest.writeString(avatarUrl);
            dest.writeString(email);
            dest.writeString(firstName);
            dest.writeString(lastName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected Owner(Parcel in) {
            id = in.readLong();
            avatarUrl = in.readString();
            email = in.readString();
            firstName = in.readString();
            lastName = in.readString();
        }

        public static final Creator<Owner> CREATOR = new Creator<Owner>() {
            @Override
            public Owner createFromParcel(Parcel in) {
                return new Owner(in);
            }

            @Override
            public Owner[] newArray(int size) {
                return new Owner[size];
            }
        };
    }

    /**
     * The body of a post: HTML text, images, docs, an optional video (id and type "youtube" or
     * "vimeo") and, for event posts, the event.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Content implements Parcelable {

        /**
         * Kept as received; nothing here parses the HTML.
         */
        private String text;
        private List<FeedFile> images;
        private List<FeedFile> docs;
        /**
         * The video id on its host.
         */
        private String id;
        /**
         * Paired with id; both are null when the JSON has no video.
         */
        private String type;
        /**
         * Present for event posts; Event must be Parcelable, because writeParcelable stores it.
         */
        private Event event;

        /**
         * The no-argument constructor Jackson uses before calling setters.
         */
        public Content() {
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<FeedFile> getImages() {
            return images;
        }

        public void setImages(List<FeedFile> images) {
            this.images = images;
        }

        public List<FeedFile> getDocs() {
            return docs;
        }

        public void setDocs(List<FeedFile> docs) {
            this.docs = docs;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            // images and docs go through writeTypedList, so null lists stay null after
            // unparcelling, as in FeedPost.
            dest.writeTypedList(images);
            dest.writeTypedList(docs);
            dest.writeString(id);
            dest.writeString(type);
            dest.writeParcelable(event, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads in the order writeToParcel wrote them: text, images, docs, id, type, event.
         */
        protected Content(Parcel in) {
            text = in.readString();
            images = in.createTypedArrayList(FeedFile.CREATOR);
            docs = in.createTypedArrayList(FeedFile.CREATOR);
            id = in.readString();
            type = in.readString();
            event = in.readParcelable(Event.class.getClassLoader());
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        /**
         * A stored file attached to a post, comment or message. fileName is the local name used
         * for downloads; when the server sends none, the download manager fills it from name.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class FeedFile implements Parcelable {

            private String fileName;
            private String name;
            private String container;
            /**
             * Boxed, so a missing dimension stays null instead of becoming 0.
             */
            private Integer width;
            private Integer height;
            /**
             * Primitive: 0 when the JSON omits it, and parcelled as a long.
             */
            private long size;
            /**
             * The MIME type.
             */
            private String type;
            private String url;

            /**
             * The no-argument constructor Jackson uses before calling setters.
             */
            public FeedFile() {
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContainer() {
                return container;
            }

            public void setContainer(String container) {
                this.container = container;
            }

            public Integer getWidth() {
                return width;
            }

            public void setWidth(Integer width) {
                this.width = width;
            }

            public Integer getHeight() {
                return height;
            }

            public void setHeight(Integer height) {
                this.height = height;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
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

            /**
             * width and height are written as a value (-1 for null), since Parcel has no
             * nullable int.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(fileName);
                dest.writeString(name);
                dest.writeString(container);
                // Example: a width of 640 writes 640, and a null width writes -1.
                dest.writeInt(width == null ? -1 : width);
                dest.writeInt(height == null ? -1 : height);
                dest.writeLong(size);
                dest.writeString(type);
                dest.writeString(url);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            protected FeedFile(Parcel in) {
                fileName = in.readString();
                name = in.readString();
                container = in.readString();
                // Any negative int maps to null, which undoes the -1 written for a missing width.
                int w = in.readInt();
                width = w < 0 ? null : w;
                int h = in.readInt();
                height = h < 0 ? null : h;
                size = in.readLong();
                type = in.readString();
                url = in.readString();
            }

            /**
             * Content's createTypedArrayList uses this to rebuild images and docs.
             */
            public static final Creator<FeedFile> CREATOR = new Creator<FeedFile>() {
                @Override
                public FeedFile createFromParcel(Parcel in) {
                    return new FeedFile(in);
                }

                @Override
                public FeedFile[] newArray(int size) {
                    return new FeedFile[size];
                }
            };
        }
    }
}
