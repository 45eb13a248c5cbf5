/*
 * Jackson writes this body through its getters; position is an int, so it goes out as 0 when the
 * caller does not set it.
 */
package com.ixsavan.android.mvp.model.entity.courses;

/**
 * Body of Courses/{id}/blocks: {"name":…,"position":n}.
 */
public class BlockBody {

    private String name;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
