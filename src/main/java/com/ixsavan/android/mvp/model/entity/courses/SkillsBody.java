/*
 * Pairs a course id with a list of skills that Jackson writes through the getters.
 */
package com.ixsavan.android.mvp.model.entity.courses;

import java.util.List;

/**
 * Body of Courses/update-about-skills: {"id":N,"skills":["…"]}.
 */
public class SkillsBody {

    private long id;
    /**
     * Sent as a JSON array of strings in list order.
     */
    private List<String> skills;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<String> getSkills() {
        return skills;
    }

    public void setSkills(List<String> skills) {
        this.skills = skills;
    }
}
