/*
 * Builds the body that adds an activity to a block in three layers: the block id, Data with the
 * name and position, and Content with the files and optional external video. The caller adds
 * upload results to Content's lists and attaches it to Data before sending. Only Content carries
 * NON_NULL, so null dropping applies inside it and nowhere else.
 */
package com.ixsavan.android.mvp.model.entity.courses;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of Blocks/createActivity:
 * {"id":blockId,"data":{"name":…,"position":n,"content":{"videos":[…],"images":[…],"docs":[…],
 * "videoUrl":…,"video":{"type":…,"id":…}}}}.
 */
public class CreateActivityBody {

    /**
     * The target block's id; a primitive, so 0 when unset.
     */
    private long id;
    private Data data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Has no inclusion rule of its own, so its fields are written whatever the mapper's default
     * is.
     */
    public static class Data {

        private String name;
        /**
         * Sent as an int, 0 when unset.
         */
        private int position;
        private Content content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }
    }

    /**
     * The file lists start empty so uploads can be added to them directly. videoUrl and video are
     * left out of the JSON when no external video link was given.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Content {

        /**
         * Because these lists start out non-null, NON_NULL never drops them, and a content with no
         * uploads still sends "videos":[], "images":[] and "docs":[]. Only passing null to a
         * setter drops that key.
         */
        private List<UploadFileResponse.File> videos = new ArrayList<>();
        private List<UploadFileResponse.File> images = new ArrayList<>();
        private List<UploadFileResponse.File> docs = new ArrayList<>();
        private String videoUrl;
        /**
         * Reuses EditActivityBody.Video, so this object is written as {"type":…,"id":…}.
         */
        private EditActivityBody.Video video;

        public List<UploadFileResponse.File> getVideos() {
            return videos;
        }

        public void setVideos(List<UploadFileResponse.File> videos) {
            this.videos = videos;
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

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public EditActivityBody.Video getVideo() {
            return video;
        }

        public void setVideo(EditActivityBody.Video video) {
            this.video = video;
        }
    }
}
