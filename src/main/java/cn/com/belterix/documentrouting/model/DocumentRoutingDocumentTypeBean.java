/*
 * Holds one document-type record as ten String fields, with a getter and a setter for each. Values
 * are stored as given, and every field is null until it is set.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingDocumentTypeBean implements Serializable {
    private String archiveCn;
    /**
     * The flag is a String rather than a boolean, so callers compare text values, and null means
     * unset.
     */
    private String autoFile;//是否自动归档
    private String id;
    private String mc;
    private String modifyRq;
    private String px;
    /**
     * removeCn and removeFlag are stored independently, and setting one leaves the other
     * unchanged.
     */
    private String removeCn;
    private String removeFlag;
    /**
     * The id is held as text, and nothing here checks it against any other record.
     */
    private String schoolId;
    private String scrq;

    public String getArchiveCn() {
        return archiveCn;
    }

    public void setArchiveCn(String archiveCn) {
        this.archiveCn = archiveCn;
    }

    public String getAutoFile() {
        return autoFile;
    }

    /**
     * The value is stored without validation, so any text is accepted.
     */
    public void setAutoFile(String autoFile) {
        this.autoFile = autoFile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getModifyRq() {
        return modifyRq;
    }

    public void setModifyRq(String modifyRq) {
        this.modifyRq = modifyRq;
    }

    public String getPx() {
        return px;
    }

    public void setPx(String px) {
        this.px = px;
    }

    public String getRemoveCn() {
        return removeCn;
    }

    public void setRemoveCn(String removeCn) {
        this.removeCn = removeCn;
    }

    public String getRemoveFlag() {
        return removeFlag;
    }

    public void setRemoveFlag(String removeFlag) {
        this.removeFlag = removeFlag;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getScrq() {
        return scrq;
    }

    public void setScrq(String scrq) {
        this.scrq = scrq;
    }
}
