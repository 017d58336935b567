/*
 * Wraps a list of DocumentSchoolGroupModel entries in one data field, null until setData is
 * called.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentSchoolGroupResult {
    private List<DocumentSchoolGroupModel> data;

    public List<DocumentSchoolGroupModel> getData() {
        return data;
    }

    public void setData(List<DocumentSchoolGroupModel> data) {
        this.data = data;
    }
}
