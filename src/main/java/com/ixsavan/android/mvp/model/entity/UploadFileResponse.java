package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of POST api/Storages/{container}/upload: {"result":{"files":{"file":[{…}]}}}, one entry
 * per part named "file".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadFileResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {

        private Files files;

        public Files getFiles() {
            return files;
        }

        public void setFiles(Files files) {
            this.files = files;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Files {

        private List<File> file;

        public List<File> getFile() {
            return file;
        }

        public void setFile(List<File> file) {
            this.file = file;
        }
    }

    /**
     * A stored file. The same object is also written back inside post, comment, message and
     * activity bodies, with url set by the client to the file's download address. Serializable, so
     * that a message attachment holding these can travel in a Bundle.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class File implements Serializable {

        private String name;
        private String container;
        /**
         * The MIME type, e.g. "image/png".
         */
        private String type;
        private long size;
        /**
         * Boxed: only images have a width and height.
         */
        private Integer width;
        private Integer height;
        private String url;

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
