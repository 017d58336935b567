/*
 * Holds one postscript entry: the text plus String fields for its id, gwId, scrq, and the user's
 * id and name. All of them are set and read through plain accessors with no checks. Every field is
 * a String, so an instance can be serialized as it is.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingPostscriptBean implements Serializable{

    /**
     * Every value is stored as the given String, scrq included, so no parsing or format check
     * happens here.
     */
    private String gwId;
    private String id;
    private String postscript;
    private String scrq;
    private String userId;
    private String userName;

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getScrq() {
        return scrq;
    }

    public void setScrq(String scrq) {
        this.scrq = scrq;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
