/*
 * Holds two postscript lists side by side, thisPostscriptList and lastPostscriptList, each with
 * its own accessors.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;

/**
 * 附言列表数据对象
 */
public class DocumentRoutingLwPostscriptBean implements Serializable {

    /**
     * Each list is stored by reference as passed in. Both lists are null until set, and they are
     * never merged.
     */
    private List<DocumentRoutingPostscriptBean> thisPostscriptList;
    private List<DocumentRoutingPostscriptBean> lastPostscriptList;

    public List<DocumentRoutingPostscriptBean> getThisPostscriptList() {
        return thisPostscriptList;
    }

    public void setThisPostscriptList(List<DocumentRoutingPostscriptBean> thisPostscriptList) {
        this.thisPostscriptList = thisPostscriptList;
    }

    public List<DocumentRoutingPostscriptBean> getLastPostscriptList() {
        return lastPostscriptList;
    }

    public void setLastPostscriptList(List<DocumentRoutingPostscriptBean> lastPostscriptList) {
        this.lastPostscriptList = lastPostscriptList;
    }
}
