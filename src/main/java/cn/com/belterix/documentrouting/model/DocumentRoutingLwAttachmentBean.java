/*
 * Holds two attachment lists side by side, thisFilesList and lastFilesList. Each list has its own
 * getter and setter.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;

/**
 * 附件列表数据对象
 */
public class DocumentRoutingLwAttachmentBean implements Serializable {

    /**
     * The two lists are independent. Setting one leaves the other untouched, and both are null
     * until set.
     */
    private List<DocumentRoutingAttachmentBean> thisFilesList;
    private List<DocumentRoutingAttachmentBean> lastFilesList;

    public List<DocumentRoutingAttachmentBean> getThisFilesList() {
        return thisFilesList;
    }

    public void setThisFilesList(List<DocumentRoutingAttachmentBean> thisFilesList) {
        this.thisFilesList = thisFilesList;
    }

    public List<DocumentRoutingAttachmentBean> getLastFilesList() {
        return lastFilesList;
    }

    public void setLastFilesList(List<DocumentRoutingAttachmentBean> lastFilesList) {
        this.lastFilesList = lastFilesList;
    }
}
