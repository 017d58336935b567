/*
 * Adds to the SMS presenter contract a request for one message's detail by id.
 */
package cn.com.belterix.sms.detail;

import cn.com.belterix.sms.SmsMvpPresenter;

public interface SmsDetailMvpPresenter<V extends SmsDetailMvpView> extends SmsMvpPresenter<V> {


    void getSmsDetail(String msgId);
}
