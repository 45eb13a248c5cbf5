package com.ixsavan.android.mvp.model.entity.courses;

/**
 * Body of Courses/createCourse: {"course":{"userId":N}}. The server fills in the defaults and
 * returns them in CreateCourseResponse.
 */
public class CreateCourseRequestBody {

    private Course course;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public static class Course {

        private long userId;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
