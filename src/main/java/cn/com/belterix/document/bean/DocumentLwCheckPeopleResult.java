/*
 * Pairs a list of DocumentLwCheckPeopleModel entries with a multiSelect value kept as text. The
 * list is stored and returned by reference, so edits made through getSprList change this result.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentLwCheckPeopleResult {
    private List<DocumentLwCheckPeopleModel> sprList;
    private String multiSelect;

    public List<DocumentLwCheckPeopleModel> getSprList() {
        return sprList;
    }

    public void setSprList(List<DocumentLwCheckPeopleModel> sprList) {
        this.sprList = sprList;
    }

    public String getMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(String multiSelect) {
        this.multiSelect = multiSelect;
    }
}
