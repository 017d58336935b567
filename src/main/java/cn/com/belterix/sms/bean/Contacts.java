/*
 * One SMS receiver: name, phone, role, class and send state, plus a selection flag and a link to
 * its ReceiverGroup. Gson reads tel from the JSON key "phoneNumber". Sorting and grouping use the
 * pinyin of the name, computed on first use and cached. The numeric state code decides both the
 * label and the colour shown.
 */
package cn.com.belterix.sms.bean;

import android.graphics.Color;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.clover.common.sort.PinyinSort;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.util.PinYinUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contacts implements Serializable, LayoutItemType,
        PinyinSort, BaseSort {

    /**
     * Send state codes kept in stateCode; a new Contacts starts at 0, which is STATE_CODE_SENDING.
     */
    public static final int REFRESH_UI = 7001;
    public static final int STATE_CODE_SENDING = 0;
    public static final int STATE_CODE_NO_TEL = -1;
    public static final int STATE_CODE_SUCCESS = 4000;
    public static final int STATE_CODE_SEND_FAILED = 5000;
    public static final int STATE_CODE_FAILURE = 6000;

    private String name;
    private String id;
    @Expose
    @SerializedName("phoneNumber")
    private String tel;
    private String role;
    private String className;
    private String state;
    public long time;
    private boolean isChecked;
    private String nameQuanPin;
    private String namePinYinHeadChar;
    private String sortLetter;

    private int stateCode;

    /**
     * Group this contact belongs to in the receiver tree; the constructor does not set it.
     */
    private ReceiverGroup parent;

    public String getClassName() {
        return className == null ? "" : className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ReceiverGroup getParent() {
        return parent;
    }

    public void setParent(ReceiverGroup parent) {
        this.parent = parent;
    }

    /**
     * Only the success code counts as received; sending, failed and no-phone codes do not.
     */
    public boolean isReceived() {
        return stateCode == STATE_CODE_SUCCESS;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role == null ? "" : role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * The sending, send-failed and no-phone codes get fixed labels. Every other code, including
     * 4000 and 6000, falls back to the stored state string, with null read as "".
     */
    public String getState() {
        switch (stateCode) {
            case STATE_CODE_SENDING:
                return "(发送中)";
            case STATE_CODE_SEND_FAILED:
                return "(发送失败)";
            case STATE_CODE_NO_TEL:
                return "(无手机号)";
            default:
                return state == null ? "" : state;
        }
    }

    /**
     * Uses the same code groups as getState: no phone, sending and send failed get resource
     * colours, while success, failure and any other code show black.
     */
    public int getStateColor() {
        AppContext context = AppContext.getInstance();
        switch (stateCode) {
            case STATE_CODE_NO_TEL:
                return context.getResources().getColor(R.color.blue_normal);
            case STATE_CODE_SENDING:
                return context.getResources().getColor(R.color.orange_normal);
            case STATE_CODE_SEND_FAILED:
                return context.getResources().getColor(R.color.red_error_normal);
            default:
                return Color.BLACK;
        }
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getName() {
        return name == null ? "" : name;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Contacts(String name, String tel) {
        this.name = name;
        this.tel = tel;
    }

    /**
     * Compares by id when this contact has one, else by phone number. For example, two contacts
     * with null id and tel "123" are equal, while a contact with neither id nor tel equals only
     * itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Contacts)) {
            return false;
        }

        Contacts other = (Contacts) o;
        if (id != null) {
            return id.equals(other.getId());
        } else if (tel != null) {
            return tel.equals(other.getTel());
        }
        return false;
    }

    /**
     * Adds the id hash, with null read as "". Contacts that are equal always hash the same.
     */
    @Override
    public int hashCode() {
        int hash = 235;
        hash += getId().hashCode();
        return hash;
    }

    /**
     * A null or empty name gives "#"; otherwise the full pinyin is computed once and kept for
     * later calls.
     */
    @Override
    public String getNameQuanPin() {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        if (nameQuanPin == null) {
            nameQuanPin = PinYinUtils.getPingYin(name);
        }
        return nameQuanPin;
    }

    @Override
    public String getPinYinHeadChar() {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        if (namePinYinHeadChar == null) {
            namePinYinHeadChar = PinYinUtils.getPinYinHeadChar(name);
        }
        return namePinYinHeadChar;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    /**
     * Takes the first head character in upper case: a head char of "z" gives "Z", while a digit, a
     * symbol or an empty name gives "#". The result is cached in sortLetter, which setSortLetter
     * can preset.
     */
    @Override
    public String getSortLetters() {
        if (sortLetter != null) {
            return sortLetter;
        }
        String sortString = getPinYinHeadChar().substring(0, 1).toUpperCase();

        if (sortString.matches("[A-Z]")) {
            sortLetter = sortString;
            return sortLetter;
        } else {
            sortLetter = "#";
            return "#";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sms_contact_list;
    }
}
