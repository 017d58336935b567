/*
 * Serializable bundle of three FeedClassifyDetailModel groups used when a student classifies
 * courseware: mine, all and teacher.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
* 类描述: 学生为课件分类时，包含我的、全部及老师的课件分类模型
*/
public class FeedClassifyModel implements Serializable{
    private FeedClassifyDetailModel mine;
    private FeedClassifyDetailModel all;
    private FeedClassifyDetailModel teacher;

    /**
     * Each group starts as its own new detail model, so the getters return non-null values until a
     * setter stores null.
     */
    public FeedClassifyModel() {
        mine = new FeedClassifyDetailModel();
        all = new FeedClassifyDetailModel();
        teacher = new FeedClassifyDetailModel();
    }

    public FeedClassifyDetailModel getMine() {
        return mine;
    }

    public FeedClassifyDetailModel getAll() {
        return all;
    }

    public FeedClassifyDetailModel getTeacher() {
        return teacher;
    }

    public void setMine(FeedClassifyDetailModel mine) {
        this.mine = mine;
    }

    public void setAll(FeedClassifyDetailModel all) {
        this.all = all;
    }

    public void setTeacher(FeedClassifyDetailModel teacher) {
        this.teacher = teacher;
    }
}
