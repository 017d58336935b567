/*
 * Groups three parts of a detail response: a content model, a title model and the most recent flow
 * step, held in the nested LastFlowDetailBean. The outer class only stores and returns these
 * references; it builds nothing and checks nothing, so any of the three can be null. Serialization
 * walks all three fields, so each object stored in them must itself be Serializable, or writing
 * the detail fails with NotSerializableException.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingDetail implements Serializable {

    /**
     * Returned as the same reference that was set, so callers sharing it see each other's edits.
     */
    private DocumentRoutingDetailContentModel detail;
    private DocumentRoutingDetailTitleModel billField;

    /**
     * Null unless set; readers must check it before using its fields.
     */
    private LastFlowDetailBean lastFlowDetail;

    public LastFlowDetailBean getLastFlowDetail() {
        return lastFlowDetail;
    }

    /**
     * Replaces the previous step wholesale; passing null clears it.
     */
    public void setLastFlowDetail(LastFlowDetailBean lastFlowDetail) {
        this.lastFlowDetail = lastFlowDetail;
    }

    public DocumentRoutingDetailContentModel getDetail() {
        return detail;
    }

    public void setDetail(DocumentRoutingDetailContentModel detail) {
        this.detail = detail;
    }

    public DocumentRoutingDetailTitleModel getBillField() {
        return billField;
    }

    /**
     * Stores the reference as given, with no copy, so later changes to the passed model show
     * through getBillField.
     */
    public void setBillField(DocumentRoutingDetailTitleModel billField) {
        this.billField = billField;
    }

    /**
     * Static, so it holds no hidden reference to an outer DocumentRoutingDetail. It can be created
     * alone and serialized without pulling the outer object along, which a non-static inner class
     * would do.
     */
    public static class LastFlowDetailBean implements Serializable{
        /**
         * Twenty-five string fields with plain accessors and no checks. Nothing is parsed, so
         * fileSize, taskTime and scrq stay text, and any parsing is up to callers, including
         * handling null and malformed values.
         */
        private String advice;
        private String fileId;
        private String fileSize;
        /**
         * optionType and options are separate fields; setting one leaves the other unchanged, and
         * no rule here keeps them consistent.
         */
        private String optionType;
        private String departmentName;
        private String flowId;
        private String taskTime;
        private String taskNodeName;
        private String userTaskId;
        private String mjName;
        private String jjcdName;
        /**
         * approveUserId and approveUserName are stored independently, so nothing here guarantees
         * the name belongs to the id.
         */
        private String approveUserId;
        private String gwNwrName;
        private String taskId;
        private String taskAdvanceName;
        /**
         * Text rather than an enum or boolean, so callers compare string values and must allow for
         * null.
         */
        private String result;
        private String gwNwrDept;
        private String processId;
        private String gwId;
        private String options;
        private String gwWh;
        /**
         * This is the nested bean's own id, distinct from taskId, userTaskId, processId, flowId
         * and gwId; none is derived from another.
         */
        private String id;
        private String approveUserName;
        private String scrq;
        private String gwBt;

        /**
         * Every field has a matching public getter and setter. A field added without them would
         * still be serialized but could not be read or written by callers.
         */
        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }

        public String getApproveUserId() {
            return approveUserId;
        }

        public void setApproveUserId(String approveUserId) {
            this.approveUserId = approveUserId;
        }

        public String getApproveUserName() {
            return approveUserName;
        }

        public void setApproveUserName(String approveUserName) {
            this.approveUserName = approveUserName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        public String getGwBt() {
            return gwBt;
        }

        public void setGwBt(String gwBt) {
            this.gwBt = gwBt;
        }

        public String getGwId() {
            return gwId;
        }

        public void setGwId(String gwId) {
            this.gwId = gwId;
        }

        public String getGwNwrDept() {
            return gwNwrDept;
        }

        public void setGwNwrDept(String gwNwrDept) {
            this.gwNwrDept = gwNwrDept;
        }

        public String getGwNwrName() {
            return gwNwrName;
        }

        public void setGwNwrName(String gwNwrName) {
            this.gwNwrName = gwNwrName;
        }

        public String getGwWh() {
            return gwWh;
        }

        public void setGwWh(String gwWh) {
            this.gwWh = gwWh;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJjcdName() {
            return jjcdName;
        }

        public void setJjcdName(String jjcdName) {
            this.jjcdName = jjcdName;
        }

        public String getMjName() {
            return mjName;
        }

        public void setMjName(String mjName) {
            this.mjName = mjName;
        }

        public String getOptionType() {
            return optionType;
        }

        public void setOptionType(String optionType) {
            this.optionType = optionType;
        }

        public String getOptions() {
            return options;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public String getProcessId() {
            return processId;
        }

        public void setProcessId(String processId) {
            this.processId = processId;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getScrq() {
            return scrq;
        }

        public void setScrq(String scrq) {
            this.scrq = scrq;
        }

        public String getTaskAdvanceName() {
            return taskAdvanceName;
        }

        public void setTaskAdvanceName(String taskAdvanceName) {
            this.taskAdvanceName = taskAdvanceName;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskNodeName() {
            return taskNodeName;
        }

        public void setTaskNodeName(String taskNodeName) {
            this.taskNodeName = taskNodeName;
        }

        public String getTaskTime() {
            return taskTime;
        }

        public void setTaskTime(String taskTime) {
            this.taskTime = taskTime;
        }

        public String getUserTaskId() {
            return userTaskId;
        }

        public void setUserTaskId(String userTaskId) {
            this.userTaskId = userTaskId;
        }
    }
}
