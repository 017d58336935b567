/*
 * Models a student timetable response made of an int status and a ClassTableInfo payload, which
 * holds course lists, several string values and a time map. Every class here is a plain
 * Serializable bean with getters and setters and no logic. Values therefore keep whatever form the
 * producer gave them, including null for anything never set. Its CourseInfo has the same fields as
 * the teacher version, plus a time field.
 */
package cn.com.belterix.aiui.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QueryStudentClassTableInfo implements Serializable {

    /**
     * No status value is interpreted here; callers decide what each number means.
     */
    private int status;
    /**
     * No default is supplied, so getData returns null until setData or deserialization fills it.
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
     * Unlike the teacher payload, this one adds timeMap; the other fields mirror it, with Student
     * in place of Teacher.
     */
    public static class ClassTableInfo implements Serializable {

        /**
         * Kept as a string, so callers must parse it before any numeric comparison.
         */
        private String maxStudentWeek;
        private String maxStudentKont;
        /**
         * All three lists here use the same CourseInfo element type.
         */
        private List<CourseInfo> studentCourseList;
        private List<CourseInfo> zzxSelfList;
        private List<CourseInfo> wzxSelfList;
        private String zzxjc;
        private String wzxjc;
        /**
         * A string-to-string map with no fixed key set defined here; the teacher payload has no
         * such field.
         */
        private Map<String,String> timeMap;
        private String swks;

        public Map<String, String> getTimeMap() {
            return timeMap;
        }

        public void setTimeMap(Map<String, String> timeMap) {
            this.timeMap = timeMap;
        }

        public String getMaxStudentWeek() {
            return maxStudentWeek;
        }

        public void setMaxStudentWeek(String maxStudentWeek) {
            this.maxStudentWeek = maxStudentWeek;
        }

        public String getMaxStudentKont() {
            return maxStudentKont;
        }

        public void setMaxStudentKont(String maxStudentKont) {
            this.maxStudentKont = maxStudentKont;
        }

        public List<CourseInfo> getStudentCourseList() {
            return studentCourseList;
        }

        public void setStudentCourseList(List<CourseInfo> studentCourseList) {
            this.studentCourseList = studentCourseList;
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
     * Every field is a String, including those commented as weekday and section, so any numeric
     * ordering needs parsing first.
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
        /**
         * This field has no counterpart in the teacher CourseInfo.
         */
        private String time;
        //几到几节
        private String section;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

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
