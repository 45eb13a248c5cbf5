/*
 * Jackson writes this body through its getters, so the keys are "id", "joinStatus" and
 * "searchable".
 */
package com.ixsavan.android.mvp.model.entity.courses;

/**
 * Body of Courses/publish: {"id":N,"joinStatus":"public","searchable":true}.
 */
public class PublishRequestBody {

    private long id;
    /**
     * A string, as in Course, unlike the boolean that AttributesRequestBody sends.
     */
    private String joinStatus;
    private boolean searchable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }
}
