/*
 * Builds a two-level body: the caller sets the course id and an Advantages with a title and
 * description, and Jackson writes both through their getters.
 */
package com.ixsavan.android.mvp.model.entity.courses;

/**
 * Body of Courses/update-about-advantages: {"id":N,"advantages":{"title":…,"description":…}}.
 */
public class LearningAdvantagesBody {

    /**
     * A primitive, so it goes out as 0 if never set.
     */
    private long id;
    private Advantages advantages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Advantages getAdvantages() {
        return advantages;
    }

    public void setAdvantages(Advantages advantages) {
        this.advantages = advantages;
    }

    /**
     * Both fields are free strings passed through as given.
     */
    public static class Advantages {

        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
