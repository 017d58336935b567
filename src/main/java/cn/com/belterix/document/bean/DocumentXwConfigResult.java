/*
 * Bundles four lists: jjcdList, mjList and publicList share the DocumentUrgentLevelModel element
 * type, while splcList holds DocumentSplcModle entries. Each list is stored and returned by
 * reference, with no copying or null check. Java serialization of an instance also requires every
 * stored list and its elements to be serializable.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;
import java.util.List;

public class DocumentXwConfigResult implements Serializable{
    private List<DocumentUrgentLevelModel> jjcdList;
    private List<DocumentUrgentLevelModel> mjList;
    private List<DocumentUrgentLevelModel> publicList;
    private List<DocumentSplcModle> splcList;

    public List<DocumentSplcModle> getSplcList() {
        return splcList;
    }

    public void setSplcList(List<DocumentSplcModle> splcList) {
        this.splcList = splcList;
    }

    public List<DocumentUrgentLevelModel> getJjcdList() {
        return jjcdList;
    }

    public void setJjcdList(List<DocumentUrgentLevelModel> jjcdList) {
        this.jjcdList = jjcdList;
    }

    public List<DocumentUrgentLevelModel> getMjList() {
        return mjList;
    }

    public void setMjList(List<DocumentUrgentLevelModel> mjList) {
        this.mjList = mjList;
    }

    public List<DocumentUrgentLevelModel> getPublicList() {
        return publicList;
    }

    public void setPublicList(List<DocumentUrgentLevelModel> publicList) {
        this.publicList = publicList;
    }
}
