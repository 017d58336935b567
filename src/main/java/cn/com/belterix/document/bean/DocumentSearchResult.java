/*
 * Holds three parallel result sets, db, yb and lw. Each set has an int total and a list of
 * DocumentModel rows, and each is set through its own pair of accessors.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentSearchResult {
    /**
     * Totals are set separately from the lists and are never computed from them, so total_db can
     * differ from data_db.size(). An unset total reads 0 while an unset list stays null.
     */
    private int total_db;
    private int total_yb;
    private int total_lw;
    private List<DocumentModel> data_db;
    private List<DocumentModel> data_yb;
    private List<DocumentModel> data_lw;

    public int getTotal_db() {
        return total_db;
    }

    public void setTotal_db(int total_db) {
        this.total_db = total_db;
    }

    public int getTotal_yb() {
        return total_yb;
    }

    public void setTotal_yb(int total_yb) {
        this.total_yb = total_yb;
    }

    public List<DocumentModel> getData_db() {
        return data_db;
    }

    public void setData_db(List<DocumentModel> data_db) {
        this.data_db = data_db;
    }

    public List<DocumentModel> getData_yb() {
        return data_yb;
    }

    public void setData_yb(List<DocumentModel> data_yb) {
        this.data_yb = data_yb;
    }

    public int getTotal_lw() {
        return total_lw;
    }

    public void setTotal_lw(int total_lw) {
        this.total_lw = total_lw;
    }

    public List<DocumentModel> getData_lw() {
        return data_lw;
    }

    public void setData_lw(List<DocumentModel> data_lw) {
        this.data_lw = data_lw;
    }
}
