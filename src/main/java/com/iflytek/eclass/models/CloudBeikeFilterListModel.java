/*
 * Serializable wrapper for a list of CloudBeikeFilterItemModel filter items. The list is written
 * by setClassList, read by getData, and is null until set.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.List;

/**
 * 封装云备课筛选项列表信息
 */
public class CloudBeikeFilterListModel implements Serializable {

    private List<CloudBeikeFilterItemModel> data;

    public CloudBeikeFilterListModel() {}


    public List<CloudBeikeFilterItemModel> getData () {
        return data;
    }

    public void setClassList(List<CloudBeikeFilterItemModel> data) {
        this.data = data;
    }
}
