/*
 * Describes one document as a mutable bean of plain fields with matching getters and setters. None
 * of the accessors validate or convert values. createTime is kept as a String, and nothing here
 * parses it as a date.
 */
package cn.com.belterix.document.bean;

public class DocumentModel {
    private String id;
    private String gwId;
    private String operateType;
    private String docName;
    private String createTime;
    private String urgentLevel;//紧急程度
    private String docType;
    /**
     * search_doc_state_type and search_doc_state are independent fields, one String and one int.
     * Setting one never updates the other, and the int reads 0 until it is set.
     */
    private String search_doc_state_type;
    private String createUser;
    private String fwwh;
    /**
     * follow is text here too, as in DocumentDetailResult, not a boolean.
     */
    private String follow;
    private int search_doc_state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getUrgentLevel() {
        return urgentLevel;
    }

    public void setUrgentLevel(String urgentLevel) {
        this.urgentLevel = urgentLevel;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    /**
     * The accessor names keep their underscores, so JavaBeans introspection reports the properties
     * as search_doc_state_type and search_doc_state.
     */
    public String getSearch_doc_state_type() {
        return search_doc_state_type;
    }

    public void setSearch_doc_state_type(String search_doc_state_type) {
        this.search_doc_state_type = search_doc_state_type;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getFwwh() {
        return fwwh;
    }

    public void setFwwh(String fwwh) {
        this.fwwh = fwwh;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public int getSearch_doc_state() {
        return search_doc_state;
    }

    public void setSearch_doc_state(int search_doc_state) {
        this.search_doc_state = search_doc_state;
    }
}
