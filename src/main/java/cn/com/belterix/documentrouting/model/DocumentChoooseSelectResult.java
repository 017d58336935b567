/*
 * Bundles a selection response: two int flags, a starting id, a map from id strings to selection
 * data, the current node's own selection data and a list of link entries. All fields are plain
 * get/set pairs with no checks, so null or missing values pass through unchanged.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DocumentChoooseSelectResult implements Serializable{

    /**
     * Held as an int, not a boolean; the meaning of its values is not defined in this class.
     */
    private int isJumpLink ;
    private String firstCategoryId;
    private Map<String,DocumentChoooseSelectDataBean> categoryId2Map;
    private DocumentChoooseSelectDataBean thisNodeCategoryData;
    private int isNext;
    private List<LinkModel> categoryList;

    public int getIsNext() {
        return isNext;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    public String getFirstCategoryId() {
        return firstCategoryId;
    }

    public void setFirstCategoryId(String firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this result.
     */
    public Map<String, DocumentChoooseSelectDataBean> getCategoryId2Map() {
        return categoryId2Map;
    }

    public void setCategoryId2Map(Map<String, DocumentChoooseSelectDataBean> categoryId2Map) {
        this.categoryId2Map = categoryId2Map;
    }

    public DocumentChoooseSelectDataBean getThisNodeCategoryData() {
        return thisNodeCategoryData;
    }

    public void setThisNodeCategoryData(DocumentChoooseSelectDataBean thisNodeCategoryData) {
        this.thisNodeCategoryData = thisNodeCategoryData;
    }

    public int getIsJumpLink() {
        return isJumpLink;
    }

    public void setIsJumpLink(int isJumpLink) {
        this.isJumpLink = isJumpLink;
    }

    public List<LinkModel> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<LinkModel> categoryList) {
        this.categoryList = categoryList;
    }


}
