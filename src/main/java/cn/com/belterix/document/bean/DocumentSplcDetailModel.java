/*
 * Serializable holder for three String values, hjmc, shsx and spr, each null until set, and
 * nothing here converts or checks them.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

public class DocumentSplcDetailModel implements Serializable {
    private String hjmc;
    private String shsx;
    private String spr;

    public String getShsx() {
        return shsx;
    }

    public void setShsx(String shsx) {
        this.shsx = shsx;
    }

    public String getHjmc() {
        return hjmc;
    }

    public void setHjmc(String hjmc) {
        this.hjmc = hjmc;
    }

    public String getSpr() {
        return spr;
    }

    public void setSpr(String spr) {
        this.spr = spr;
    }
}
