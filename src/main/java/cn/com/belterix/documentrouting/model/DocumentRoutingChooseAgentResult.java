/*
 * Holds two int flags with plain accessors; both default to 0 until set, and no value meanings are
 * defined in this class.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingChooseAgentResult implements Serializable{
    private int isNext ;
    private int isJumpLink;

    public int getIsNext() {
        return isNext;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    public int getIsJumpLink() {
        return isJumpLink;
    }

    public void setIsJumpLink(int isJumpLink) {
        this.isJumpLink = isJumpLink;
    }
}
