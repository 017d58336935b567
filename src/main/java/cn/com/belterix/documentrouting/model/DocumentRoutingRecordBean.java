/*
 * Wraps a list of RecordBean entries, each a flat set of Strings plus one int count with plain
 * accessors. The outer bean only holds the list reference.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;

public class DocumentRoutingRecordBean implements Serializable {


    /**
     * data stays null until setData is called. It is stored with no copy or null check, and
     * getData returns the same list, so changes made through it show up in the bean.
     */
    private List<RecordBean> data;

    public List<RecordBean> getData() {
        return data;
    }

    public void setData(List<RecordBean> data) {
        this.data = data;
    }

    /**
     * Declared static, so it needs no outer instance and can be created on its own. It implements
     * Serializable, so list entries can be serialized with the outer bean, as long as the list
     * object itself is serializable too.
     */
    public static class RecordBean implements Serializable {

        private String advice;
        private String approveUserName;
        private String curUserName;
        private String explains;
        private String gwId;
        /**
         * The only field that is not a String. It defaults to 0 when never set, so a stored 0
         * cannot be told apart from a missing value.
         */
        private int notifyNum;
        private String operation;
        private String result;
        private String scrq;
        private String taskNodeName;
        private String userName;

        /**
         * The accessors follow a different order from the fields, but each one reads or writes
         * only its own field.
         */
        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public String getTaskNodeName() {
            return taskNodeName;
        }

        public void setTaskNodeName(String taskNodeName) {
            this.taskNodeName = taskNodeName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getScrq() {
            return scrq;
        }

        public void setScrq(String scrq) {
            this.scrq = scrq;
        }

        public String getExplains() {
            return explains;
        }

        public void setExplains(String explains) {
            this.explains = explains;
        }

        public String getGwId() {
            return gwId;
        }

        public void setGwId(String gwId) {
            this.gwId = gwId;
        }

        public int getNotifyNum() {
            return notifyNum;
        }

        public void setNotifyNum(int notifyNum) {
            this.notifyNum = notifyNum;
        }

        public String getCurUserName() {
            return curUserName;
        }

        public void setCurUserName(String curUserName) {
            this.curUserName = curUserName;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getApproveUserName() {
            return approveUserName;
        }

        public void setApproveUserName(String approveUserName) {
            this.approveUserName = approveUserName;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }
    }
}
