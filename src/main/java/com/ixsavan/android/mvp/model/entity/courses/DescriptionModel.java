/*
 * Gson model for a description made of content blocks, each with text, title, privacy flag, video
 * link, and lists of images and documents. Everything is Serializable, and every nested type must
 * stay so, or Java serialization of the whole tree fails.
 */
package com.ixsavan.android.mvp.model.entity.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DescriptionModel implements Serializable {
    @Expose
    @SerializedName("content")
    public  List<contentData> content;

    public class contentData implements Serializable {

        @Expose
        @SerializedName("text")
        public String text;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("isPrivate")
        public Boolean isPrivate;

        @Expose
        @SerializedName("videoUrl")
        public String videoUrl;

        @Expose
        @SerializedName("images")
        public ArrayList<ImagesData> images;

        @Expose
        @SerializedName("docs")
        public ArrayList<DocsModel> docs;
    }

    /**
     * Unlike contentData, these fields carry no Expose or SerializedName annotations, so if the
     * Gson instance excludes unexposed fields they stay null; otherwise they bind by field name.
     */
    public class DocsModel implements Serializable {
        public String url;
        public String originalFilename;
        public String type;
    }

    public class ImagesData implements Serializable {
        public String originalFilename;
        public String name;
        public String url;
    }

}
