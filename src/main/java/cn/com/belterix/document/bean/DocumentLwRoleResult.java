/*
 * Holds one boolean, xwdj, which reads false until setXwdj is called.
 */
package cn.com.belterix.document.bean;

public class DocumentLwRoleResult {
    private boolean xwdj;

    public boolean isXwdj() {
        return xwdj;
    }

    public void setXwdj(boolean xwdj) {
        this.xwdj = xwdj;
    }
}
