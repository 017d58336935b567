/*
 * Serializable holder of a course's numeric id and its name. courseName is the text that
 * ClassCourseAdapter shows for each row.
 */
package cn.com.belterix.weike.bean;

import java.io.Serializable;

/**
 * 上传微课时可选的课程
 */
public class ClassCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String courseName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
