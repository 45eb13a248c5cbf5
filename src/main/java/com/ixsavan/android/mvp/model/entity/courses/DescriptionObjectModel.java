/*
 * Plain variant of the description shape where images is a single object rather than a list, with
 * no Gson annotations and not Serializable.
 */
package com.ixsavan.android.mvp.model.entity.courses;

import java.util.List;

public class DescriptionObjectModel {

    public List<contentData> content;

    public class contentData {
        public String text;
        public String title;
        public String videoUrl;
        public ImagesData images;
    }

    public class ImagesData {
        public String originalFilename;
        public String name;
        public String url;
    }
}
