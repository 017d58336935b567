/*
 * Holds one course's data as a mutable Serializable bean. Each private field is reached only
 * through its own getter and setter, with no validation, defaults or cross-field logic, so every
 * value is stored and returned as given. Most values are kept as Strings, including counts,
 * credits and hours, so callers must parse them before doing arithmetic. status, courseProperty,
 * attachNum and switchNumber are ints and read 0 until set. Lists of these beans are carried by
 * CourseListBean, whose setKontInfoIntoCouseList fills in classTimeName on each one.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;

/**
 * 课程对象Bean
 * 
 */
public class CourseBean implements Serializable {

    /** 课程类型 （选修、必修、限制性选修、 重修、免修） */
    private String typeName;
    /** 课程状态 */
    private int    status;
    /** 课程属性 0  常规   1 单数  2 双数 */
    private int    courseProperty;
    /** 课程id，在课程详情或者选修提交时使用 */
    private String courseId;
    /** 课程名称 */
    private String courseName;
    /** 详情URL */
    private String url;
    /** 讲课教师 */
    private String teacherName;
    /** 开始时间 */
    private String timeStep;
    /** 课程类型 */
    private String courseType;
    /**
     * Plain text passed through getCourseSeries and setCourseSeries without change; it is null on
     * a newly built bean.
     */
    private String courseSeries;
    /** 课时节数 */
    private String hoursNumber;
    /** 上课教室 */
    private String courseClassroom;
    /** 学生人数 */
    private String studentNum;
    /**
     * attachNum and switchNumber are primitive ints, so a bean whose value was never set returns
     * 0, and that case cannot be told apart from a real zero.
     */
    private int attachNum;
    private int switchNumber;
    /**
     * personNum is a String, unlike the int counts above, so it can be null and must be parsed
     * before it is compared or added.
     */
    private String personNum;
    /**开课形式*/
    private String commenceType;
    /**课程属性*/
    private String commenceProperty;
   /**课题/专题*/
    private String courseSubject;

    /**学分 */
    private String academicCredit;

    /** 课程简介 */
    private String courseIntroducation;

    /**授课老师简介*/
    private String teacherIntroducation;

    /**授课老师图片*/
    private String teacherPhotoUrl;

    /** 课程图片Url */
    private String coursePhotoUrl;

    /** 课时号 */
    private String courseTime;

    private String courseRemark;

    private String evaluationStyle;

    /** 视频路径*/
    private String videoPath;

    /**
     * Stored independently of courseTime: setting one never changes the other, so code that wants
     * both in step must set each.
     */
    private String courseTimeBackup;

    /** 教育目标*/
    private String educationTarget;

    /** 实施过程*/
    private String courseImplementation;

    /** 保障措施*/
    private String courseProtection;

    /** 成效反馈*/
    private String courseConsequent;

    /**
     * Called by CourseListBean.setKontInfoIntoCouseList, which writes the same class time name
     * from its KontInfoBean into every course of its list, overwriting any earlier value.
     */
    public void setClassTimeName(String classTimeName) {
        this.classTimeName = classTimeName;
    }

    public String getClassTimeName() {
        return classTimeName;
    }

    /**
     * Declared after its accessors; a Java field is visible to every method of its class wherever
     * it appears, so this order has no effect.
     */
    private String classTimeName;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * Returns the int code described on the field, which lines up with COURSE_PROPERTY_NORMAL,
     * COURSE_PROPERTY_ODD and COURSE_PROPERTY_EVEN (0, 1, 2) in CourseElectiveConstants; a bean
     * that was never set reports 0.
     */
    public int getCourseProperty() {
        return courseProperty;
    }

    public void setCourseProperty(int courseProperty) {
        this.courseProperty = courseProperty;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A bean whose status was never set returns 0, which is the value of COURSE_STATUS_ALL in
     * CourseElectiveConstants; the other status constants there run from 1 to 4.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }


    public String getCourseClassroom() {
        return courseClassroom;
    }

    public void setCourseClassroom(String courseClassroom) {
        this.courseClassroom = courseClassroom;
    }

    /**
     * The credit comes back as text, so summing credits such as "2" and "1.5" needs parsing to
     * numbers first, and a null or non-numeric value makes that parse throw.
     */
    public String getAcademicCredit() {
        return academicCredit;
    }

    public void setAcademicCredit(String academicCredit) {
        this.academicCredit = academicCredit;
    }

    public String getTimeStep() {
        return timeStep;
    }

    public void setTimeStep(String timeStep) {
        this.timeStep = timeStep;
    }

    public String getHoursNumber() {
        return hoursNumber;
    }

    public void setHoursNumber(String hoursNumber) {
        this.hoursNumber = hoursNumber;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getCourseIntroducation() {
        return courseIntroducation;
    }

    public void setCourseIntroducation(String courseIntroducation) {
        this.courseIntroducation = courseIntroducation;
    }

    public String getCoursePhotoUrl() {
        return coursePhotoUrl;
    }

    public void setCoursePhotoUrl(String coursePhotoUrl) {
        this.coursePhotoUrl = coursePhotoUrl;
    }

    public String getTeacherIntroducation() {
        return teacherIntroducation;
    }

    public void setTeacherIntroducation(String teacherIntroducation) {
        this.teacherIntroducation = teacherIntroducation;
    }

    public String getTeacherPhotoUrl() {
        return teacherPhotoUrl;
    }

    public void setTeacherPhotoUrl(String teacherPhotoUrl) {
        this.teacherPhotoUrl = teacherPhotoUrl;
    }

    public String getCourseRemark() {
        return courseRemark;
    }

    public void setCourseRemark(String courseRemark) {
        this.courseRemark = courseRemark;
    }

    public String getEvaluationStyle() {
        return evaluationStyle;
    }

    public void setEvaluationStyle(String evaluationStyle) {
        this.evaluationStyle = evaluationStyle;
    }

    public int getAttachNum() {
        return attachNum;
    }

    public void setAttachNum(int attachNum) {
        this.attachNum = attachNum;
    }

    public int getSwitchNumber() {
        return switchNumber;
    }

    public void setSwitchNumber(int switchNumber) {
        this.switchNumber = switchNumber;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCommenceType() {
        return commenceType;
    }

    public void setCommenceType(String commenceType) {
        this.commenceType = commenceType;
    }

    public String getCourseSubject() {
        return courseSubject;
    }

    public void setCourseSubject(String courseSubject) {
        this.courseSubject = courseSubject;
    }

    public String getCourseSeries() {
        return courseSeries;
    }

    public void setCourseSeries(String courseSeries) {
        this.courseSeries = courseSeries;
    }
    public String getCourseTimeBackup() {
        return courseTimeBackup;
    }

    public void setCourseTimeBackup(String courseTimeBackup) {
        this.courseTimeBackup = courseTimeBackup;
    }
    public String getCommenceProperty() {
        return commenceProperty;
    }

    public void setCommenceProperty(String commenceProperty) {
        this.commenceProperty = commenceProperty;
    }
    public String getEducationTarget() {
        return educationTarget;
    }

    public void setEducationTarget(String educationTarget) {
        this.educationTarget = educationTarget;
    }

    public String getCourseImplementation() {
        return courseImplementation;
    }

    public void setCourseImplementation(String courseImplementation) {
        this.courseImplementation = courseImplementation;
    }

    public String getCourseProtection() {
        return courseProtection;
    }

    public void setCourseProtection(String courseProtection) {
        this.courseProtection = courseProtection;
    }

    public String getCourseConsequent() {
        return courseConsequent;
    }

    public void setCourseConsequent(String courseConsequent) {
        this.courseConsequent = courseConsequent;
    }
}
