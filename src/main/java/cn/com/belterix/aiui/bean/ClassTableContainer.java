/*
 * Holds a student course list and a teacher course list side by side, each with its own max-week
 * string. The setters store the given lists by reference and check nothing, so every field stays
 * null until it is set.
 */
package cn.com.belterix.aiui.bean;

import java.util.List;

public class ClassTableContainer {
    /**
     * The element types come from the two query responses, so lists from either response can be
     * stored without conversion.
     */
    private List<QueryStudentClassTableInfo.CourseInfo> studentCourseList;
    private List<QueryTeacherClassTableInfo.CourseInfo> teacherCourseList;

    private String maxTeacherWeek;
    private String maxStudentWeek;

    public List<QueryStudentClassTableInfo.CourseInfo> getStudentCourseList() {
        return studentCourseList;
    }

    public void setStudentCourseList(List<QueryStudentClassTableInfo.CourseInfo> studentCourseList) {
        this.studentCourseList = studentCourseList;
    }

    public List<QueryTeacherClassTableInfo.CourseInfo> getTeacherCourseList() {
        return teacherCourseList;
    }

    public void setTeacherCourseList(List<QueryTeacherClassTableInfo.CourseInfo> teacherCourseList) {
        this.teacherCourseList = teacherCourseList;
    }

    public String getMaxTeacherWeek() {
        return maxTeacherWeek;
    }

    public void setMaxTeacherWeek(String maxTeacherWeek) {
        this.maxTeacherWeek = maxTeacherWeek;
    }

    public String getMaxStudentWeek() {
        return maxStudentWeek;
    }

    public void setMaxStudentWeek(String maxStudentWeek) {
        this.maxStudentWeek = maxStudentWeek;
    }

}
