/*
 * Wraps a single gwFileNo string, null until set, with no checks on its content.
 */
package cn.com.belterix.document.bean;

public class DocumentEndNumberResult {
    private String gwFileNo;

    public String getGwFileNo() {
        return gwFileNo;
    }

    public void setGwFileNo(String gwFileNo) {
        this.gwFileNo = gwFileNo;
    }
}
