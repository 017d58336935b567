/*
 * Wraps a list of DocumentChoooseSelectGroupBean under data. Unlike its neighbours, this class is
 * not Serializable.
 */
package cn.com.belterix.documentrouting.model;

import java.util.List;

public class DocumentRoutingHuanjieResult {
    private List<DocumentChoooseSelectGroupBean> data;

    public List<DocumentChoooseSelectGroupBean> getData() {
        return data;
    }

    public void setData(List<DocumentChoooseSelectGroupBean> data) {
        this.data = data;
    }
}
