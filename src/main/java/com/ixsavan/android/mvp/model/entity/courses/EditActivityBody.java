package com.ixsavan.android.mvp.model.entity.courses;

/**
 * Activity body parts shared with CreateActivityBody.
 */
public class EditActivityBody {

    /**
     * An external video: type "youtube" or "vimeo", and the provider's video id.
     */
    public static class Video {

        private String type;
        private String id;

        public Video() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
