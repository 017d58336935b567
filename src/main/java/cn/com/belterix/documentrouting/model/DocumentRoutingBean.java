/*
 * Carries one routing record as nineteen string fields, each with a plain getter and setter and no
 * validation. Unset fields stay null, and every value, fileSize included, arrives and leaves as
 * text. The class is Serializable without a declared serialVersionUID, so the runtime derives one
 * from the class shape, and adding or removing a field stops older serialized copies from
 * deserializing.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingBean implements Serializable{

    private String fwwh;//发文文号
    private String notifyDetailId;
    /**
     * A string, not a boolean, so callers compare text values and must allow for null.
     */
    private String pending;
    private String fqsj;
    /**
     * taskId, userTaskId, processId and flowId are kept apart; setting one never changes another,
     * and no rule here links them.
     */
    private String userTaskId;
    private String jjcdName;
    private String flowId;
    private String typeName;//收文类型名称
    private String jsId;
    private String scrq;
    /**
     * Several names here, such as taskId, gwId, mjName and fileSize, also appear in
     * DocumentRoutingDetail.LastFlowDetailBean, but neither class copies values to the other.
     */
    private String taskId;
    private String gwId;
    private String mjName;
    private String processId;
    private String nodeName;
    private String bt;//标题
    /**
     * Held as text, so sorting or summing sizes needs parsing by the caller, which must allow for
     * null or non-numeric values.
     */
    private String fileSize;
    private String nwUserName;
    private String followGw;

    public String getTaskId() {
        return taskId;
    }

    /**
     * Like every setter here, this stores the value as given, null or empty included.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getMjName() {
        return mjName;
    }

    public void setMjName(String mjName) {
        this.mjName = mjName;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getFollowGw() {
        return followGw;
    }

    public void setFollowGw(String followGw) {
        this.followGw = followGw;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getNwUserName() {
        return nwUserName;
    }

    public void setNwUserName(String nwUserName) {
        this.nwUserName = nwUserName;
    }

    public String getFwwh() {
        return fwwh;
    }

    public void setFwwh(String fwwh) {
        this.fwwh = fwwh;
    }

    public String getNotifyDetailId() {
        return notifyDetailId;
    }

    public void setNotifyDetailId(String notifyDetailId) {
        this.notifyDetailId = notifyDetailId;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getFqsj() {
        return fqsj;
    }

    public void setFqsj(String fqsj) {
        this.fqsj = fqsj;
    }

    public String getUserTaskId() {
        return userTaskId;
    }

    public void setUserTaskId(String userTaskId) {
        this.userTaskId = userTaskId;
    }

    public String getJjcdName() {
        return jjcdName;
    }

    public void setJjcdName(String jjcdName) {
        this.jjcdName = jjcdName;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getJsId() {
        return jsId;
    }

    public void setJsId(String jsId) {
        this.jsId = jsId;
    }

    public String getScrq() {
        return scrq;
    }

    public void setScrq(String scrq) {
        this.scrq = scrq;
    }
}
