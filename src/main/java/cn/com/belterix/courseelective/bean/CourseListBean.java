/*
 * Wraps a course list result: a KontInfoBean, a total count and a list of CourseBean.
 * setKontInfoIntoCouseList copies the schedule's class time name onto each listed course.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表Bean<br/>
 * 包含课程列表、总数等。
 * 
 */
public class CourseListBean implements Serializable {

    // 课表信息
    private KontInfoBean kontInfo;
    
    public KontInfoBean getKontInfo() {
        return kontInfo;
    }

    public void setKontInfo(KontInfoBean kontInfo) {
        this.kontInfo = kontInfo;
    }

    // 课程的总数
    private int                totalNum;

    private List<CourseBean>   courseInfo;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<CourseBean> getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(List<CourseBean> courseInfo) {
        this.courseInfo = courseInfo;
    }

    /**
     * Does nothing unless both the list and kontInfo are set, so call it after both setters; with
     * three courses, each one gets the same getClassTimeName value.
     */
    public void setKontInfoIntoCouseList(){
        if(this.courseInfo != null && this.kontInfo !=null)
        for(int i = 0;i<this.courseInfo.size();i++){
            this.courseInfo.get(i).setClassTimeName(kontInfo.getClassTimeName());
        }
    }
}
