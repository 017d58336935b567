/*
 * Holds a list of study terms as the data of a result that extends BaseResult. Each DataBean entry
 * carries one term's year, term, id, level, version number and showDynamic flag through plain
 * accessors.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;
import java.util.List;

public class ElectiveTermListResult extends BaseResult implements Serializable {

    /**
     * Null until setData is called, so callers must treat a missing list and an empty list as
     * different states.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be built without an outer ElectiveTermListResult instance.
     */
    public static class DataBean {

        private String studyYear;
        private String studyTerm;
        private String termId;
        private String studyLevel;
        private String versionNum;
        /**
         * Defaults to "1", like the field of the same name in ElectiveDynamicBean.
         */
        private String      showDynamic="1";
        public String getStudyYear() {
            return studyYear;
        }

        public void setStudyYear(String studyYear) {
            this.studyYear = studyYear;
        }

        public String getStudyTerm() {
            return studyTerm;
        }

        public void setStudyTerm(String studyTerm) {
            this.studyTerm = studyTerm;
        }

        public String getTermId() {
            return termId;
        }

        public void setTermId(String termId) {
            this.termId = termId;
        }

        public String getStudyLevel() {
            return studyLevel;
        }

        public void setStudyLevel(String studyLevel) {
            this.studyLevel = studyLevel;
        }

        public void setShowDynamic(String showDynamic) {
            this.showDynamic = showDynamic;
        }

        public String getShowDynamic() {
            return showDynamic;
        }

        public String getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }
    }
}
