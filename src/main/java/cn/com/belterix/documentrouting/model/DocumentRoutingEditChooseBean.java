/*
 * Holds one selectable entry as Strings plus two primitives. The entry combines tree placement
 * (id, parentId, firstDirectoryId, orderNum), flow data, user data and a boolean selection flag.
 * Accessors store and return fields unchanged, with no cross-field checks, so related pairs can
 * drift apart. Some accessor names depart from the field names, which changes what bean-based
 * tools see as the property names.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingEditChooseBean implements Serializable {

    /**
     * The accessors keep the underscore, so the bean property name is activity_from.
     */
    private String activity_from;
    private String firstDirectoryId;
    /**
     * Because the field is a boolean with an is-prefix, the accessors are isSelect() and
     * setSelect(). JavaBeans introspection therefore names the property select, not isSelect. It
     * defaults to false.
     */
    private boolean isSelect;
    private String id;
    /**
     * isDefault is a String, and its accessors are getIsDefault and setIsDefault, so here the bean
     * property is isDefault. isDefaultKey is stored separately.
     */
    private String isDefault;
    private String isDefaultKey;
    private String name;
    /**
     * orderNum is an int, so an unset value reads as 0 rather than null.
     */
    private int orderNum;
    private String parentId;
    private String schoolId;
    /**
     * The id and the name are set separately, and nothing checks that they match.
     */
    private String bjUserId;
    private String bjUserName;
    private String bzsm;
    private String flowId;
    private String flowName;
    private String flowType;
    /**
     * fwfw and fwfwCh form a pair, as do sfsy and sfsyCh below. Each field in a pair is written on
     * its own, so updating one leaves its partner stale.
     */
    private String fwfw;
    private String fwfwCh;
    private String gwmc;
    private String isUse;
    private String rmFlag;
    private String scrq;
    private String sfsy;
    private String sfsyCh;
    /**
     * The plural names hold a single String each. Nothing here splits them or checks that the id
     * and name counts agree.
     */
    private String syUserIds;
    private String syUserNames;
    private String zdbjFlag;

    public String getActivity_from() {
        return activity_from;
    }

    public void setActivity_from(String activity_from) {
        this.activity_from = activity_from;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        // The parameter is named select, so assigning isSelect needs no this qualifier.
        isSelect = select;
    }

    public String getFirstDirectoryId() {
        return firstDirectoryId;
    }

    public void setFirstDirectoryId(String firstDirectoryId) {
        this.firstDirectoryId = firstDirectoryId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsDefaultKey() {
        return isDefaultKey;
    }

    public void setIsDefaultKey(String isDefaultKey) {
        this.isDefaultKey = isDefaultKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getBjUserId() {
        return bjUserId;
    }

    public void setBjUserId(String bjUserId) {
        this.bjUserId = bjUserId;
    }

    public String getBjUserName() {
        return bjUserName;
    }

    public void setBjUserName(String bjUserName) {
        this.bjUserName = bjUserName;
    }

    public String getBzsm() {
        return bzsm;
    }

    public void setBzsm(String bzsm) {
        this.bzsm = bzsm;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getFwfw() {
        return fwfw;
    }

    public void setFwfw(String fwfw) {
        this.fwfw = fwfw;
    }

    public String getFwfwCh() {
        return fwfwCh;
    }

    public void setFwfwCh(String fwfwCh) {
        this.fwfwCh = fwfwCh;
    }

    public String getGwmc() {
        return gwmc;
    }

    public void setGwmc(String gwmc) {
        this.gwmc = gwmc;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getRmFlag() {
        return rmFlag;
    }

    public void setRmFlag(String rmFlag) {
        this.rmFlag = rmFlag;
    }

    public String getScrq() {
        return scrq;
    }

    public void setScrq(String scrq) {
        this.scrq = scrq;
    }

    public String getSfsy() {
        return sfsy;
    }

    public void setSfsy(String sfsy) {
        this.sfsy = sfsy;
    }

    public String getSfsyCh() {
        return sfsyCh;
    }

    public void setSfsyCh(String sfsyCh) {
        this.sfsyCh = sfsyCh;
    }

    public String getSyUserIds() {
        return syUserIds;
    }

    public void setSyUserIds(String syUserIds) {
        this.syUserIds = syUserIds;
    }

    public String getSyUserNames() {
        return syUserNames;
    }

    public void setSyUserNames(String syUserNames) {
        this.syUserNames = syUserNames;
    }

    public String getZdbjFlag() {
        return zdbjFlag;
    }

    public void setZdbjFlag(String zdbjFlag) {
        this.zdbjFlag = zdbjFlag;
    }
}
