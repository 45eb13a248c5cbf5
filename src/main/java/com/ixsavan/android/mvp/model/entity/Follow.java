/*
 * Holds one long id, and the setter takes an int that is widened on assignment.
 */
package com.ixsavan.android.mvp.model.entity;

public class Follow {
    private long id;

    public Follow(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
