/*
 * Carries one elective period's id, name, start and end times, type, status, optional teacher task
 * and display flags as a Serializable bean whose accessors store and return values unchanged.
 * Times and status stay as Strings. electiveType is an int whose codes 0 and 1 match
 * ELECTIVE_TYPE_XDXD_JIECI and ELECTIVE_TYPE_XDXD_MENSHU in CourseElectiveConstants, so an unset
 * type reads as 0.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;

/**
 * 课程选修动态Bean
 * 
 */
public class ElectiveDynamicBean implements Serializable {

    // 选修动态Id
    private String         electiveId;
    // 选修动态名称
    private String         electiveName;
    // 选修动态开始时间
    private String         startelectiveTime;
    // 选修动态结束时间
    private String         endelectiveTime;
    // 选修动态类型，1门数 0节次
    private int            electiveType;
    /**
     * Kept as a String, so a missing status is null rather than 0, and it must be parsed before
     * any comparison with int codes.
     */
    private String                status;
    // 老师的任务，可为空
    private RequireBean require;

    /**
     * Starts as "1" on a new bean, so it is never null unless setShowDynamic(null) is called.
     */
    private String         showDynamic="1";

    /**
     * Both are plain Strings with no default and are null until set; nothing here ties
     * defineContent to defineFlag.
     */
    private  String defineFlag;
    private  String defineContent;

    public String getElectiveId() {
        return electiveId;
    }

    public void setElectiveId(String electiveId) {
        this.electiveId = electiveId;
    }

    public String getElectiveName() {
        return electiveName;
    }

    public void setElectiveName(String electiveName) {
        this.electiveName = electiveName;
    }

    public String getStartelectiveTime() {
        return startelectiveTime;
    }

    public void setStartelectiveTime(String startelectiveTime) {
        this.startelectiveTime = startelectiveTime;
    }

    public String getEndelectiveTime() {
        return endelectiveTime;
    }

    public void setEndelectiveTime(String endelectiveTime) {
        this.endelectiveTime = endelectiveTime;
    }

    public int getElectiveType() {
        return electiveType;
    }

    public void setElectiveType(int electiveType) {
        this.electiveType = electiveType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RequireBean getRequire() {
        return require;
    }

    public void setRequire(RequireBean require) {
        this.require = require;
    }

    public void setShowDynamic(String showDynamic) {
        this.showDynamic = showDynamic;
    }

    public String getShowDynamic() {
        return showDynamic;
    }

    public String getDefineFlag() {
        return defineFlag;
    }

    public void setDefineFlag(String defineFlag) {
        this.defineFlag = defineFlag;
    }

    public String getDefineContent() {
        return defineContent;
    }

    public void setDefineContent(String defineContent) {
        this.defineContent = defineContent;
    }
}
