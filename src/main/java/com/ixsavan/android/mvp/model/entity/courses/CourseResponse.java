package com.ixsavan.android.mvp.model.entity.courses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of findCourses: {"courses":[…],"total":n}, where total is the count on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseResponse {

    private List<Course> courses;
    private int total;

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
