/*
 * Holds the header fields of one routed document's detail view as plain Strings: the main and copy
 * recipient groups, the drafting unit and person, the incoming document's data, and several ids
 * and dates. Each getter returns the field as stored, and each setter overwrites it with no
 * checks, so every field stays null until set. No date format is enforced here. The class
 * implements Serializable without a declared serialVersionUID, so the JVM derives one from the
 * class shape, and adding or removing a field changes it.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingDetailTitleModel implements Serializable {
    /**
     * The three copy fields mirror the three main fields below. Each is set on its own, and
     * nothing here ties a user to a department.
     */
    private String copyPendingDepartment;
    private String copyPendingUser;
    private String copySendUser;
    /**
     * This is the main-recipient counterpart of the copy fields above, with the same three slots.
     */
    private String mainPendingDepartment;
    private String mainPendingUser;
    private String mainSendUser;
    /**
     * id and billId are separate values, and no method here links or copies one into the other.
     */
    private String id;
    private String gwBillTile;
    private String bdwbh;//本单位编号
    private String billId;
    private String bt;//标题
    private String createDate;//发文日期
    private String explains;//补充说明
    private String fwwh;//发文文号
    private String gwFile;//公文文件
    /**
     * These hold ids as text only. Nothing here resolves them to the objects they refer to.
     */
    private String infoGwJjcdId;
    private String infoGwMjId;
    private String lwDate;//来文日期
    private String lwName;
    private String lwSchoolName;//来文单位名
    private String lwwh;//来文文号
    private String lxfs;//联系方式
    /**
     * It has the same String storage as the other dates, so callers must agree on the format among
     * themselves.
     */
    private String modifyDate;
    private String nwDepartmentName;//拟稿单位
    private String nwUserName;//拟稿人
    private String writingDate;//拟稿日期
    /**
     * This is a free-text field stored as given. Empty and null are kept apart and never
     * normalised.
     */
    private String writingOpinion;

    /**
     * Getters follow the JavaBeans get/set pattern, so a bean-based mapper exposes each field
     * under its own name, for example bdwbh.
     */
    public String getBdwbh() {
        return bdwbh;
    }

    public void setBdwbh(String bdwbh) {
        this.bdwbh = bdwbh;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getCopyPendingDepartment() {
        return copyPendingDepartment;
    }

    public void setCopyPendingDepartment(String copyPendingDepartment) {
        this.copyPendingDepartment = copyPendingDepartment;
    }

    public String getCopyPendingUser() {
        return copyPendingUser;
    }

    public void setCopyPendingUser(String copyPendingUser) {
        this.copyPendingUser = copyPendingUser;
    }

    public String getCopySendUser() {
        return copySendUser;
    }

    public void setCopySendUser(String copySendUser) {
        this.copySendUser = copySendUser;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public String getFwwh() {
        return fwwh;
    }

    public void setFwwh(String fwwh) {
        this.fwwh = fwwh;
    }

    /**
     * The accessor pair matches the field name gwBillTile exactly, so the bean property name is
     * gwBillTile.
     */
    public String getGwBillTile() {
        return gwBillTile;
    }

    public void setGwBillTile(String gwBillTile) {
        this.gwBillTile = gwBillTile;
    }

    public String getGwFile() {
        return gwFile;
    }

    public void setGwFile(String gwFile) {
        this.gwFile = gwFile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Only the id String is returned. Any lookup from it happens outside this class.
     */
    public String getInfoGwJjcdId() {
        return infoGwJjcdId;
    }

    public void setInfoGwJjcdId(String infoGwJjcdId) {
        this.infoGwJjcdId = infoGwJjcdId;
    }

    public String getInfoGwMjId() {
        return infoGwMjId;
    }

    public void setInfoGwMjId(String infoGwMjId) {
        this.infoGwMjId = infoGwMjId;
    }

    public String getLwDate() {
        return lwDate;
    }

    public void setLwDate(String lwDate) {
        this.lwDate = lwDate;
    }

    public String getLwName() {
        return lwName;
    }

    public void setLwName(String lwName) {
        this.lwName = lwName;
    }

    public String getLwSchoolName() {
        return lwSchoolName;
    }

    public void setLwSchoolName(String lwSchoolName) {
        this.lwSchoolName = lwSchoolName;
    }

    public String getLwwh() {
        return lwwh;
    }

    public void setLwwh(String lwwh) {
        this.lwwh = lwwh;
    }

    public String getLxfs() {
        return lxfs;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public String getMainPendingDepartment() {
        return mainPendingDepartment;
    }

    public void setMainPendingDepartment(String mainPendingDepartment) {
        this.mainPendingDepartment = mainPendingDepartment;
    }

    public String getMainPendingUser() {
        return mainPendingUser;
    }

    public void setMainPendingUser(String mainPendingUser) {
        this.mainPendingUser = mainPendingUser;
    }

    public String getMainSendUser() {
        return mainSendUser;
    }

    public void setMainSendUser(String mainSendUser) {
        this.mainSendUser = mainSendUser;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getNwDepartmentName() {
        return nwDepartmentName;
    }

    public void setNwDepartmentName(String nwDepartmentName) {
        this.nwDepartmentName = nwDepartmentName;
    }

    public String getNwUserName() {
        return nwUserName;
    }

    public void setNwUserName(String nwUserName) {
        this.nwUserName = nwUserName;
    }

    public String getWritingDate() {
        return writingDate;
    }

    public void setWritingDate(String writingDate) {
        this.writingDate = writingDate;
    }

    public String getWritingOpinion() {
        return writingOpinion;
    }

    /**
     * This is the last of the plain setters. Passing null clears the stored opinion.
     */
    public void setWritingOpinion(String writingOpinion) {
        this.writingOpinion = writingOpinion;
    }
}
