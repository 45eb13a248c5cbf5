/*
 * Pairs a feed file with its download status, both given at construction, and the status can
 * change later through setFileStatus.
 */
package com.ixsavan.android.mvp.model.entity;

public class FileResource {

    private FeedPost.Content.FeedFile file;
    private FileStatus fileStatus;
    private String uri;

    public FileResource(FeedPost.Content.FeedFile file, FileStatus fileStatus) {
        this.file = file;
        this.fileStatus = fileStatus;
        // The URI starts null and is filled only by setUri, so getUri may return null.
        this.uri = null;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public FeedPost.Content.FeedFile getFile() {
        return file;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public String getUri() {
        return uri;
    }

    public enum FileStatus {
        DOWNLOADING,
        DOWNLOADED,
        NOT_DOWNLOADED;
    }
}
