package com.ixsavan.android.mvp.model.entity;

import java.io.File;

/**
 * A local file picked or captured for upload, with the MIME type it is sent under. Not a JSON
 * entity.
 */
public class FileAttachment {

    private File file;
    private String mimeType;

    public FileAttachment(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    /**
     * May be null when the content resolver does not know the type.
     */
    public String getMimeType() {
        return mimeType;
    }
}
