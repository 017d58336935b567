/*
 * Two flags for one item in a multi-select list.
 */
package cn.com.belterix.classcenter.bean;

public class DeletePicturesItem {

    /** 是否选中 */
    public boolean isSelected;
    /** 多选按钮是否可点击 */
    public boolean disable;
}
