/*
 * Models a teacher timetable response with the same shape as the student one: an int status and a
 * ClassTableInfo that holds course lists and string values. All classes here are Serializable
 * beans with plain accessors and no logic, so unset fields remain null. Compared with the student
 * version, this payload has no timeMap and its CourseInfo has no time field.
 */
package cn.com.belterix.aiui.bean;

import java.io.Serializable;
import java.util.List;

public class QueryTeacherClassTableInfo implements Serializable {

    /**
     * Returned as-is; no status codes are checked in this class.
     */
    private int status;
    /**
     * Null until it is set, since no default is given.
     */
    private ClassTableInfo data;

    public ClassTableInfo getData() {
        return data;
    }

    public void setData(ClassTableInfo data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Field names mirror the student payload with Teacher in place of Student, minus the time map.
     */
    public static class ClassTableInfo implements Serializable {
        /**
         * Kept as a string, so callers must parse it before comparing weeks.
         */
        private String maxTeacherWeek;
        private String maxTeacherKont;
        /**
         * The main list and both self lists share one CourseInfo element type.
         */
        private List<CourseInfo> teacherCourseList;
        private List<CourseInfo> zzxSelfList;
        private List<CourseInfo> wzxSelfList;
        private String zzxjc;
        private String wzxjc;
        private String swks;

        public String getMaxTeacherWeek() {
            return maxTeacherWeek;
        }

        public void setMaxTeacherWeek(String maxTeacherWeek) {
            this.maxTeacherWeek = maxTeacherWeek;
        }

        public String getMaxTeacherKont() {
            return maxTeacherKont;
        }

        public void setMaxTeacherKont(String maxTeacherKont) {
            this.maxTeacherKont = maxTeacherKont;
        }

        public List<CourseInfo> getTeacherCourseList() {
            return teacherCourseList;
        }

        public void setTeacherCourseList(List<CourseInfo> teacherCourseList) {
            this.teacherCourseList = teacherCourseList;
        }

        public List<CourseInfo> getZzxSelfList() {
            return zzxSelfList;
        }

        public void setZzxSelfList(List<CourseInfo> zzxSelfList) {
            this.zzxSelfList = zzxSelfList;
        }

        public List<CourseInfo> getWzxSelfList() {
            return wzxSelfList;
        }

        public void setWzxSelfList(List<CourseInfo> wzxSelfList) {
            this.wzxSelfList = wzxSelfList;
        }

        public String getZzxjc() {
            return zzxjc;
        }

        public void setZzxjc(String zzxjc) {
            this.zzxjc = zzxjc;
        }

        public String getWzxjc() {
            return wzxjc;
        }

        public void setWzxjc(String wzxjc) {
            this.wzxjc = wzxjc;
        }

        public String getSwks() {
            return swks;
        }

        public void setSwks(String swks) {
            this.swks = swks;
        }
    }

    /**
     * All fields are strings. Unlike the student CourseInfo there is no time field, so code
     * written against that class cannot read one here.
     */
    public static class CourseInfo implements Serializable {
        private String courseTimeKont;
        //上课时间（周几）
        private String courseTimeWeek;

        //课程名
        private String courseName;
        private String sourceType;
        private String classType;
        private String classRoomId;
        private String classId;
        private String classRoomName;
        //几到几节
        private String section;

        /**
         * Returns the period range as one string, not as separate start and end numbers.
         */
        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseTimeWeek() {
            return courseTimeWeek;
        }

        public void setCourseTimeWeek(String courseTimeWeek) {
            this.courseTimeWeek = courseTimeWeek;
        }

        public String getCourseTimeKont() {
            return courseTimeKont;
        }

        public void setCourseTimeKont(String courseTimeKont) {
            this.courseTimeKont = courseTimeKont;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getClassType() {
            return classType;
        }

        public void setClassType(String classType) {
            this.classType = classType;
        }

        public String getClassRoomId() {
            return classRoomId;
        }

        public void setClassRoomId(String classRoomId) {
            this.classRoomId = classRoomId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassRoomName() {
            return classRoomName;
        }

        public void setClassRoomName(String classRoomName) {
            this.classRoomName = classRoomName;
        }
    }
}
