/*
 * Serializable holder for one courseware classification tag. It carries the tag's id, name, type
 * and feed count through plain getters and setters, with no other logic.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
* 类描述: 课件分类的标签类
*/
public class ClassifyTagModel implements Serializable {
    /**
     * The three ints start at 0 and labelName starts at null until their setters run.
     */
    private int labelId;
    private String labelName;
    private int labelType;
    private int feedsNum;

    public int getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getLabelType() {
        return labelType;
    }

    public int getFeedsNum() {
        return feedsNum;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setFeedsNum(int feedsNum) {
        this.feedsNum = feedsNum;
    }
}
