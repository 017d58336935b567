/*
 * Presenter contract for the recipient screen. It loads one message's detail, with the activity
 * passing at most one non-null level, grade or class id, returns contacts by status code, and sets
 * or reads checked state.
 */
package cn.com.belterix.sms.receiver;

import cn.com.belterix.sms.SmsMvpPresenter;
import cn.com.belterix.sms.bean.Contacts;

import java.util.ArrayList;
import java.util.List;

public interface SmsReceiverMvpPresenter<V extends SmsReceiverMvpView> extends SmsMvpPresenter<V> {

    void getTerminalSmsDetail(String msgId, String role, String levelId, String gradeId, String clsId);

    /**
     * 根据状态得到列表
     */
    List<Contacts> getList(int flag);

    void checkAll(boolean isCheck);

    ArrayList<Contacts> getSelectedList();
}
