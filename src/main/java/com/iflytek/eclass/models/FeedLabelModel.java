/*
 * Label of a courseware item, filled by toModel from a server JSON object. It also has two
 * client-side fields, a checked flag and a tag, which toModel never touches.
 */
package com.iflytek.eclass.models;

import org.json.JSONObject;

/**
 * 封装从服务器拿到的课件标签信息
 */
public class FeedLabelModel extends BaseModel{

    private int labelId;        //标签id

    private String labelName;   //标签名称

    private boolean check;      //标记选中

    /**
     * Starts at 0 and changes only through setTag.
     */
    private int tag = 0;

    private int labelType;      //标签类型


    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }


    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    /**
     * Uses the opt accessors, so missing keys give 0 for the ints and an empty string for the name
     * instead of throwing. Returns this, so the call can be chained.
     */
    @Override
    public BaseModel toModel(JSONObject jsobj) {
        this.labelId = jsobj.optInt("labelId");
        this.labelName = jsobj.optString("labelName");
        this.labelType = jsobj.optInt("labelType");
        return this;
    }
}
