/*
 * Models one row of an edit form. The int type picks one of five layouts, and each layout keeps
 * its own input slot. The row also carries a selected choice bean and a link selection.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingEditModel implements Serializable {
    //1.只有标题,2.标题带选择框,3.标题带编辑框,4.标题带跳转,5.伴随底部
    public final static int TYPE_ONLY_TITLE = 1;

    /**
     * The constants run from 1 to 5, so the default int value of 0 matches no layout.
     */
    public final static int TYPE_ONLY_RIGHT_SELECT = 2;

    public final static int TYPE_ONLY_RIGHT_EDIT = 3;

    public final static int TYPE_ONLY_RIGHT_SKIP = 4;

    public final static int TYPE_ONLY_BOTTOM_EDIT = 5;

    /**
     * type should hold one of the TYPE_ constants. setType accepts any int.
     */
    private int type;
    private String content;
    private String title;
    /**
     * titleType is a String and is independent of the int type.
     */
    private String titleType;

    //有补充说明的编辑textview输入的内容
    private String etEditString;

    //伴随底部的edittext输入的内容
    private String etBottomString;

    //只有右边编辑框的edittext输入的内容
    private String etRightString;

    //textview选择的内容
    private DocumentRoutingEditChooseBean bean;

    //只有右边选择框的内容
    private LinkSelectModel linkSelectModel;

    public int getType() {
        return type;
    }

    /**
     * The value is stored as given. A value outside 1 to 5 matches no constant.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DocumentRoutingEditChooseBean getBean() {
        return bean;
    }

    public void setBean(DocumentRoutingEditChooseBean bean) {
        this.bean = bean;
    }

    public LinkSelectModel getLinkSelectModel() {
        return linkSelectModel;
    }

    public void setLinkSelectModel(LinkSelectModel linkSelectModel) {
        this.linkSelectModel = linkSelectModel;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public String getEtEditString() {
        return etEditString;
    }

    public void setEtEditString(String etEditString) {
        this.etEditString = etEditString;
    }

    public String getEtBottomString() {
        return etBottomString;
    }

    public void setEtBottomString(String etBottomString) {
        this.etBottomString = etBottomString;
    }

    public String getEtRightString() {
        return etRightString;
    }

    public void setEtRightString(String etRightString) {
        this.etRightString = etRightString;
    }
}
