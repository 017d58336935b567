/*
 * Serializable wrapper around one list of DocumentRoutingFilterBean, read from and written to
 * jjcdManageList. The list is null until set.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;

public class DocumentRoutingFilterUrgentBean implements Serializable{
    private List<DocumentRoutingFilterBean> jjcdManageList;

    public List<DocumentRoutingFilterBean> getJjcdManageList() {
        return jjcdManageList;
    }

    public void setJjcdManageList(List<DocumentRoutingFilterBean> jjcdManageList) {
        this.jjcdManageList = jjcdManageList;
    }
}
