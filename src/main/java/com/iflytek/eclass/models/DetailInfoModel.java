/*
 * Holds the detail of one courseware item: whether it was added to the growth record, its view
 * list, its comment list and a deletion flag. Each is read and written through plain accessors.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询课件详情的model
 */
public class DetailInfoModel implements Serializable{

    /**
     * Unlike the view and comment lists, this starts null and stays null until setIsAddGrowth is
     * called.
     */
    private BaseResultModel isAddGrowth;//是否加入成长档案

    private ScanInfosModel viewListNew;//浏览信息列表

    private ArrayList<CommentModel> commentList;//课件评论列表

    private boolean isDelete = false;

    /**
     * Filling both fields here lets callers read them without a null check, unless a setter later
     * stores null.
     */
    public DetailInfoModel() {
        viewListNew = new ScanInfosModel();
        commentList = new ArrayList<CommentModel>();
    }


    public ScanInfosModel getViewListNew() {
        return viewListNew;
    }

    public ArrayList<CommentModel> getCommentList () {
        return commentList;
    }

    public void setViewListNew(ScanInfosModel viewListNew) {
        this.viewListNew = viewListNew;
    }

    public void setCommentList(ArrayList<CommentModel> commentList) {
        this.commentList = commentList;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsAddGrowth(BaseResultModel isAddGrowth) {
        this.isAddGrowth = isAddGrowth;
    }

    public BaseResultModel getIsAddGrowth() {
        return this.isAddGrowth;
    }

}
