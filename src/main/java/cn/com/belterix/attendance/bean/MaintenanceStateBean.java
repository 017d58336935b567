/*
 * Plain serializable holder for a result with a success flag, a message, a workflow id, and
 * morning-start and afternoon-end times kept as strings. Each field has a getter and setter with
 * no checks, so every field stays null or false until it is set.
 */
package cn.com.belterix.attendance.bean;

import java.io.Serializable;

public class MaintenanceStateBean implements Serializable {
    private String amstartTime;
    private String workFlowId;
    private boolean success;
    private String pmEndTime;
    private String message;

    public String getAmstartTime() {
        return amstartTime;
    }

    public void setAmstartTime(String amstartTime) {
        this.amstartTime = amstartTime;
    }

    public String getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(String workFlowId) {
        this.workFlowId = workFlowId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPmEndTime() {
        return pmEndTime;
    }

    public void setPmEndTime(String pmEndTime) {
        this.pmEndTime = pmEndTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
