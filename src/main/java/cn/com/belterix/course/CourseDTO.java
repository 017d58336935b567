/*
 * Holds one course's id, name fields and exam, resource and micro counts, and moves between
 * Android components as a Parcelable, with a getter and setter for each field. writeToParcel and
 * CREATOR's createFromParcel must handle the nine fields in the same order and with the same
 * types, because a Parcel stores values only by position.
 */
package cn.com.belterix.course;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseDTO implements Parcelable {

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is courseId, the three counts, the four strings, then assistantStatus;
        // createFromParcel reads the same sequence, so any new field must be added at the same
        // position in both.
        dest.writeLong(courseId);
        dest.writeInt(examCount);
        dest.writeInt(resourceCount);
        dest.writeInt(microCount);
        dest.writeString(courseName);
        dest.writeString(resourceId);
        dest.writeString(subjectName);
        dest.writeString(createCourseUName);
        dest.writeInt(assistantStatus);
    }

    //作业数
    private int examCount;

    //资源数
    private int resourceCount;

    //微课数
    private int microCount;

    //课程名称
    private String courseName;

    //id
    private String resourceId;

    //学科名称
    private String subjectName;

    //教师名称
    private String createCourseUName;

    //课程id
    private long courseId;

    private int assistantStatus;

    /**
     * The platform looks up this exact field name to rebuild CourseDTO objects from a Parcel.
     */
    public static final Creator<CourseDTO> CREATOR = new Creator<CourseDTO>() {
        @Override
        public CourseDTO[] newArray(int size) {
            // Slots start null, and the caller fills them.
            return new CourseDTO[size];
        }

        @Override
        public CourseDTO createFromParcel(Parcel source) {
            // Builds with the default constructor and assigns fields directly, so the setters are
            // bypassed during unparcelling.
            CourseDTO courseDTO = new CourseDTO();
            courseDTO.courseId = source.readLong();
            courseDTO.examCount = source.readInt();
            courseDTO.resourceCount = source.readInt();
            courseDTO.microCount = source.readInt();
            // A null string written by writeString reads back as null.
            courseDTO.courseName = source.readString();
            courseDTO.resourceId = source.readString();
            courseDTO.subjectName = source.readString();
            courseDTO.createCourseUName = source.readString();
            courseDTO.assistantStatus = source.readInt();
            return courseDTO;
        }
    };

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public int getMicroCount() {
        return microCount;
    }

    public void setMicroCount(int microCount) {
        this.microCount = microCount;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getCreateCourseUName() {
        return createCourseUName;
    }

    public void setCreateCourseUName(String createCourseUName) {
        this.createCourseUName = createCourseUName;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public int getAssistantStatus() {
        return assistantStatus;
    }

    public void setAssistantStatus(int assistantStatus) {
        this.assistantStatus = assistantStatus;
    }
}
