package com.ixsavan.android.mvp.model.entity.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsavan.android.mvp.model.entity.FileResource;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat message, as sent by the server in dialogs, message lists, socket events and push
 * payloads. Socket payloads are read with a plain ObjectMapper, so unknown keys must be ignored
 * here or the message is dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Parcelable {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private long id;
    /**
     * "" for a message that only carries attachments.
     */
    private String text;
    private long fromId;
    private long toId;
    /**
     * ISO UTC string, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    private String createdAt;
    private boolean viewed;
    private Attachment attachment;
    /**
     * Local download state of the attached docs. Client-side only: not in JSON and not parcelled.
     */
    @JsonIgnore
    private List<FileResource> fileResources;

    public Message() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The attachment travels as its JSON
     * text, since the uploaded file entries are plain Jackson beans.
     */
    protected Message(Parcel in) {
        id = in.readLong();
        text = in.readString();
        fromId = in.readLong();
        toId = in.readLong();
        createdAt = in.readString();
        viewed = in.readByte() != 0;
        String attachmentJson = in.readString();
        if (attachmentJson != null) {
            try {
                attachment = MAPPER.readValue(attachmentJson, Attachment.class);
            } catch (IOException e) {
                attachment = null;
            }
        }
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeLong(fromId);
        dest.writeLong(toId);
        dest.writeString(createdAt);
        dest.writeByte((byte) (viewed ? 1 : 0));
        String attachmentJson = null;
        if (attachment != null) {
            try {
                attachmentJson = MAPPER.writeValueAsString(attachment);
            } catch (IOException e) {
                attachmentJson = null;
            }
        }
        dest.writeString(attachmentJson);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    @JsonIgnore
    public List<FileResource> getFileResources() {
        return fileResources;
    }

    @JsonIgnore
    public void setFileResources(List<FileResource> fileResources) {
        this.fileResources = fileResources;
    }

    /**
     * Files attached to a message: images are shown inline, everything else is a downloadable
     * doc. A list stays null until its first file is added, and null lists are left out of the
     * JSON, so an empty attachment is sent as {}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Attachment {

        private List<UploadFileResponse.File> images;
        private List<UploadFileResponse.File> docs;

        public Attachment() {
        }

        public List<UploadFileResponse.File> getImages() {
            return images;
        }

        public void setImages(List<UploadFileResponse.File> images) {
            this.images = images;
        }

        public List<UploadFileResponse.File> getDocs() {
            return docs;
        }

        public void setDocs(List<UploadFileResponse.File> docs) {
            this.docs = docs;
        }

        public void addImage(UploadFileResponse.File image) {
            if (images == null) {
                images = new ArrayList<>();
            }
            images.add(image);
        }

        public void addDoc(UploadFileResponse.File doc) {
            if (docs == null) {
                docs = new ArrayList<>();
            }
            docs.add(doc);
        }
    }
}
