/*
 * Holds a flat record of integer switches and string fields for one entry, among them an id and a
 * flowNodeId, read and written only through get/set pairs with no logic between them. Most
 * switches are ints that stay 0 until set. isToEnd and the sfk-prefixed fields are Strings, so
 * code reading them compares text, and an unset value is null rather than 0. Nothing in the class
 * links related values.
 */
package cn.com.belterix.documentrouting.model;

public class DocumentRoutingOperatePermissionBean {

    /**
     * Only its accessor pair sets and reads this field; nothing here generates or checks it.
     */
    private String id;
    private String hjmc;
    private String kspUserId;
    private String kspUserName;
    /**
     * isBack and the four back-prefixed ints are independent fields. No setter clears or checks
     * the others, so all five can be set to any combination at once.
     */
    private int isBack;
    private int backYes;
    private int backToOne;
    private int backToAll;
    private int backNo;
    /**
     * These int switches default to 0 when never set, and their setters accept any int, not only 0
     * or 1.
     */
    private int isAdd;
    private int isStop;
    private int isSecgin;
    private int isCopy;
    private int isDepute;
    private int isJump;
    private int isCancel;
    /**
     * String fields default to null, not to an empty string.
     */
    private String shsx;
    private String candidateUsers;
    private String candidateUsersJb;
    private String candidateRole;
    private String candidateRoleJb;
    private String infoGwGwtypeId;
    private String options;
    private String sfkdxspr;
    private String flowNodeId;
    /**
     * Unlike the is-prefixed ints around it, this field is a String, so its getter returns null
     * when unset instead of 0.
     */
    private String isToEnd;
    private String sfkzf;
    private int isSkip;
    private String sfkEdit;
    private String sfkOver;
    /**
     * isSequential, isNext, nextAll and nextCus are stored separately, like the back-prefixed
     * group, with nothing to keep them consistent.
     */
    private int isSequential;
    private int isNext;
    private int nextAll;
    private int nextCus;

    /**
     * The accessors are in a different order from the field list. Each get/set pair maps one field
     * by the JavaBean naming rule, so renaming a field's getter or setter alone changes or splits
     * the property name that bean tools see.
     */
    public int getBackNo() {
        return backNo;
    }

    public void setBackNo(int backNo) {
        this.backNo = backNo;
    }

    public int getBackToAll() {
        return backToAll;
    }

    public void setBackToAll(int backToAll) {
        this.backToAll = backToAll;
    }

    public int getBackToOne() {
        return backToOne;
    }

    public void setBackToOne(int backToOne) {
        this.backToOne = backToOne;
    }

    public int getBackYes() {
        return backYes;
    }

    public void setBackYes(int backYes) {
        this.backYes = backYes;
    }

    public String getCandidateRole() {
        return candidateRole;
    }

    public void setCandidateRole(String candidateRole) {
        this.candidateRole = candidateRole;
    }

    public String getCandidateRoleJb() {
        return candidateRoleJb;
    }

    public void setCandidateRoleJb(String candidateRoleJb) {
        this.candidateRoleJb = candidateRoleJb;
    }

    public String getCandidateUsers() {
        return candidateUsers;
    }

    public void setCandidateUsers(String candidateUsers) {
        this.candidateUsers = candidateUsers;
    }

    public String getCandidateUsersJb() {
        return candidateUsersJb;
    }

    public void setCandidateUsersJb(String candidateUsersJb) {
        this.candidateUsersJb = candidateUsersJb;
    }

    public String getFlowNodeId() {
        return flowNodeId;
    }

    public void setFlowNodeId(String flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public String getHjmc() {
        return hjmc;
    }

    public void setHjmc(String hjmc) {
        this.hjmc = hjmc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoGwGwtypeId() {
        return infoGwGwtypeId;
    }

    public void setInfoGwGwtypeId(String infoGwGwtypeId) {
        this.infoGwGwtypeId = infoGwGwtypeId;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public int getIsBack() {
        return isBack;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public int getIsCopy() {
        return isCopy;
    }

    public void setIsCopy(int isCopy) {
        this.isCopy = isCopy;
    }

    public int getIsDepute() {
        return isDepute;
    }

    public void setIsDepute(int isDepute) {
        this.isDepute = isDepute;
    }

    public int getIsJump() {
        return isJump;
    }

    public void setIsJump(int isJump) {
        this.isJump = isJump;
    }

    public int getIsNext() {
        return isNext;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    public int getIsSecgin() {
        return isSecgin;
    }

    public void setIsSecgin(int isSecgin) {
        this.isSecgin = isSecgin;
    }

    public int getIsSequential() {
        return isSequential;
    }

    public void setIsSequential(int isSequential) {
        this.isSequential = isSequential;
    }

    public int getIsSkip() {
        return isSkip;
    }

    public void setIsSkip(int isSkip) {
        this.isSkip = isSkip;
    }

    public int getIsStop() {
        return isStop;
    }

    public void setIsStop(int isStop) {
        this.isStop = isStop;
    }

    public String getIsToEnd() {
        return isToEnd;
    }

    /**
     * Accepts any string, null included.
     */
    public void setIsToEnd(String isToEnd) {
        this.isToEnd = isToEnd;
    }

    public String getKspUserId() {
        return kspUserId;
    }

    public void setKspUserId(String kspUserId) {
        this.kspUserId = kspUserId;
    }

    public String getKspUserName() {
        return kspUserName;
    }

    public void setKspUserName(String kspUserName) {
        this.kspUserName = kspUserName;
    }

    public int getNextAll() {
        return nextAll;
    }

    public void setNextAll(int nextAll) {
        this.nextAll = nextAll;
    }

    public int getNextCus() {
        return nextCus;
    }

    public void setNextCus(int nextCus) {
        this.nextCus = nextCus;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getSfkEdit() {
        return sfkEdit;
    }

    public void setSfkEdit(String sfkEdit) {
        this.sfkEdit = sfkEdit;
    }

    public String getSfkOver() {
        return sfkOver;
    }

    public void setSfkOver(String sfkOver) {
        this.sfkOver = sfkOver;
    }

    public String getSfkdxspr() {
        return sfkdxspr;
    }

    public void setSfkdxspr(String sfkdxspr) {
        this.sfkdxspr = sfkdxspr;
    }

    public String getSfkzf() {
        return sfkzf;
    }

    public void setSfkzf(String sfkzf) {
        this.sfkzf = sfkzf;
    }

    public String getShsx() {
        return shsx;
    }

    public void setShsx(String shsx) {
        this.shsx = shsx;
    }
}
