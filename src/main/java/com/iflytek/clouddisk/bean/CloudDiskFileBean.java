/*
 * Bundles a list view, its adapter and the records it shows with a current position and an
 * empty-folder flag, so callers can pass and swap them as one unit. Every field is a plain
 * reference set through the constructor or a setter. Nothing here keeps the adapter, the list view
 * and the record list consistent with each other.
 */
package com.iflytek.clouddisk.bean;

import cn.com.belterix.widget.xlistview.IXListView;

import com.iflytek.clouddisk.adapter.CloudDiskFileAdapter;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;

import java.util.List;

/**
 * 云盘文件展示实体类
 *
 */
public class CloudDiskFileBean {
    private IXListView ixListView;
    private CloudDiskFileAdapter adapter;
    private List<IflytekFileRecordWraper> datas;
    /**
     * The constructor sets neither currenPos nor isEmpty, so they start at 0 and false until their
     * setters are called.
     */
    private int currenPos;
    /**
     * The empty state is held as a separate flag and is not derived from datas being empty.
     */
    private boolean isEmpty;//是否空文件夹 无子文件


    public CloudDiskFileBean(IXListView ixListView, CloudDiskFileAdapter adapter, List<IflytekFileRecordWraper> datas) {
        this.ixListView = ixListView;
        this.adapter = adapter;
        this.datas = datas;
    }

    public IXListView getIxListView() {
        return ixListView;
    }

    public void setIxListView(IXListView ixListView) {
        this.ixListView = ixListView;
    }

    public CloudDiskFileAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CloudDiskFileAdapter adapter) {
        this.adapter = adapter;
    }

    public List<IflytekFileRecordWraper> getDatas() {
        return datas;
    }

    public void setDatas(List<IflytekFileRecordWraper> datas) {
        this.datas = datas;
    }

    public int getCurrenPos() {
        return currenPos;
    }

    public void setCurrenPos(int currenPos) {
        this.currenPos = currenPos;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * currenPos and isEmpty are left out of the text.
     */
    @Override
    public String toString() {
        return "CloudDiskFileBean{" +
                "ixListView=" + ixListView +
                ", adapter=" + adapter +
                ", datas=" + datas +
                '}';
    }
}
