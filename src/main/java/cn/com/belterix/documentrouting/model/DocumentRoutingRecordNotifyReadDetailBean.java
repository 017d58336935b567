package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;

/**
 * actionNum and doneNum are stored apart from actionList and doneList. Nothing here keeps each
 * count equal to its list's size, and both lists stay null until set.
 */
public class DocumentRoutingRecordNotifyReadDetailBean implements Serializable{

    private int actionNum;
    private int doneNum;
    private List<DetailBean> doneList;
    private List<DetailBean> actionList;

    public int getActionNum() {
        return actionNum;
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public int getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public List<DetailBean> getDoneList() {
        return doneList;
    }

    public void setDoneList(List<DetailBean> doneList) {
        this.doneList = doneList;
    }

    public List<DetailBean> getActionList() {
        return actionList;
    }

    public void setActionList(List<DetailBean> actionList) {
        this.actionList = actionList;
    }

    /**
     * Static nested class, so it can be built and filled without an enclosing instance. All four
     * fields are Strings and stay null when absent.
     */
    public static  class DetailBean {

        private String readStateCn;
        private String scrq;
        private String notifyUserName;
        private String schoolName;

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getReadStateCn() {
            return readStateCn;
        }

        public void setReadStateCn(String readStateCn) {
            this.readStateCn = readStateCn;
        }

        public String getScrq() {
            return scrq;
        }

        public void setScrq(String scrq) {
            this.scrq = scrq;
        }

        public String getNotifyUserName() {
            return notifyUserName;
        }

        public void setNotifyUserName(String notifyUserName) {
            this.notifyUserName = notifyUserName;
        }
    }
}
