/*
 * Holds a total count and a list of EduShareDetailModel entries behind plain accessors; the
 * setters store the given values as they are, with no checks.
 */
package cn.com.belterix.educlouddisk.bean;

import java.util.List;

public class EduDiskShareDetailResult {
    private  int tatal;//所有总数
    private  List<EduShareDetailModel> data;

    public int getTatal() {
        return tatal;
    }

    public void setTatal(int tatal) {
        this.tatal = tatal;
    }

    public List<EduShareDetailModel> getData() {
        return data;
    }

    public void setData(List<EduShareDetailModel> data) {
        this.data = data;
    }
}
