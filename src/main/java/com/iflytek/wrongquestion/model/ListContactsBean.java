/*
 * Plain holder for a list of StudentListBanChatBean entries, read and replaced whole through its
 * getter and setter.
 */
package com.iflytek.wrongquestion.model;

import java.util.List;

public class ListContactsBean {

    private List<StudentListBanChatBean> list;

    public List<StudentListBanChatBean> getList() {
        return list;
    }

    public void setList(List<StudentListBanChatBean> list) {
        this.list = list;
    }
}
