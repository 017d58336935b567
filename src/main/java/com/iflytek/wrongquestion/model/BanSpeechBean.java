/*
 * Holds one row of a ban-speech list, which is either a wrapped connector entry or, when a
 * non-empty letter is set, a bare letter row. The letter getters and getUserId switch on that
 * choice. The bean also carries selection, single-operate mode, and the banned state both before
 * and after an operation.
 */
package com.iflytek.wrongquestion.model;

import java.io.Serializable;

public class BanSpeechBean implements Serializable {

    private StudentListBanChatBean.ConnectorBean connectorBean;
    private boolean isSelected;
    private boolean inSingleOperateMode;
    private boolean isBanned_previousState; // 操作之前是不是被禁言
    private boolean isBanned; // 是不是被禁言

    private String letter;

    public void setConnectorBean(StudentListBanChatBean.ConnectorBean connectorBean) {
        this.connectorBean = connectorBean;
    }

    public StudentListBanChatBean.ConnectorBean getConnectorBean() {
        return connectorBean;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * This getter has no letter-row branch, so it needs connectorBean to be set even when the row
     * is only a letter.
     */
    public String getName() {

        return connectorBean.getUserName();
    }

    public boolean isInSingleOperateMode() {
        return inSingleOperateMode;
    }

    public void setInSingleOperateMode(boolean singleOperateMode) {
        inSingleOperateMode = singleOperateMode;
    }

    public boolean isBanned_previousState() {
        return isBanned_previousState;
    }

    public void setBanned_previousState(boolean banned_previousState) {
        isBanned_previousState = banned_previousState;
    }

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public String getUserId() {
        // A letter row returns "" here without touching connectorBean, so a letter row needs no
        // connector.
        if (justLetter()) {
            return "";
        } else {
            return connectorBean.getUserId();
        }
    }

    public boolean justLetter() {
        // A row counts as a letter row only when letter is non-null and non-empty; setLetter(null)
        // or setLetter("") turns it back into a connector row.
        return letter != null && !letter.equals("");
    }

    public String getLetter() {
        if (justLetter()) {
            return letter;
        } else {
            // Otherwise this returns the first character of the connector's sort letters, for
            // example "ZHANG" gives "Z"; an empty sort-letters string throws.
            return connectorBean.getSortLetters().charAt(0) + "";
        }
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getFirstString() {
        if (justLetter()) {
            return letter;
        } else {
            // Otherwise this returns the first character of the user name, and an empty name
            // throws.
            return connectorBean.getUserName().substring(0, 1);
        }
    }
}
