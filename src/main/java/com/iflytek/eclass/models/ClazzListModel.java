/*
 * Serializable wrapper around the class list received from the server. The list is null until
 * setClassList is called.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 封装从服务器拿到的班级列表信息
 */
public class ClazzListModel implements Serializable {

    private ArrayList<ClazzModel> classList;

    public ClazzListModel() {}


    public ArrayList<ClazzModel> getClassList () {
        return classList;
    }

    public void setClassList(ArrayList<ClazzModel> classList) {
        this.classList = classList;
    }
}
