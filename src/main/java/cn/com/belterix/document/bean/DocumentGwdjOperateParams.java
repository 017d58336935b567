/*
 * Carries eleven String parameters as a mutable bean. Each field has its own getter and setter,
 * with no checks or defaults, and every field starts as null.
 */
package cn.com.belterix.document.bean;

public class DocumentGwdjOperateParams {
    /**
     * id and gwId are independent, and nothing here derives one from the other.
     */
    private String id;
    private String gwId;
    private String mjId;
    private String publicId;
    private String jjcdId;
    private String splcId;
    private String spUserId;
    /**
     * No setter links paired values such as schoolId with schoolName, or zfUserId with zfUserName.
     * They stay consistent only if the caller sets both.
     */
    private String schoolId;
    private String schoolName;
    private String zfUserId;
    private String zfUserName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getMjId() {
        return mjId;
    }

    public void setMjId(String mjId) {
        this.mjId = mjId;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getJjcdId() {
        return jjcdId;
    }

    public void setJjcdId(String jjcdId) {
        this.jjcdId = jjcdId;
    }

    public String getSplcId() {
        return splcId;
    }

    public void setSplcId(String splcId) {
        this.splcId = splcId;
    }

    public String getSpUserId() {
        return spUserId;
    }

    public void setSpUserId(String spUserId) {
        this.spUserId = spUserId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getZfUserId() {
        return zfUserId;
    }

    public void setZfUserId(String zfUserId) {
        this.zfUserId = zfUserId;
    }

    public String getZfUserName() {
        return zfUserName;
    }

    public void setZfUserName(String zfUserName) {
        this.zfUserName = zfUserName;
    }
}
