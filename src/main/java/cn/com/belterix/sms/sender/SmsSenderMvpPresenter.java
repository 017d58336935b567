/*
 * Presenter contract for the SMS sender screen: prepare or parseResult load receivers per role,
 * setTime records an optional delay, and sendSms, nextSend and realSend are the successive steps
 * of sending a message.
 */
package cn.com.belterix.sms.sender;

import android.content.Intent;

import cn.com.belterix.sms.SmsMvpPresenter;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.ManagerListResult;

import java.util.ArrayList;

public interface SmsSenderMvpPresenter<V extends SmsSenderMvpView> extends SmsMvpPresenter<V> {

    ArrayList<Contacts> getOuterList();

    void prepare(String role);

    void performSelect(String role);

    /**
     * @param time millis
     * */
    void setTime(long time);

    void getManagerList();

    void convertUserId(ManagerListResult.UserInfo userInfo);

    void sendSms(String content);

    void nextSend(String content);

    void realSend(String content);

    void parseResult(int requestCode, int resultCode, Intent data);

    boolean needShowTips(String content);

    void accountSignature();

}
