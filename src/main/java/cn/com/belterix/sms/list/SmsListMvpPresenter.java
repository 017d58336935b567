/*
 * Presenter contract for the SMS list: loads one page, optionally filtered.
 */
package cn.com.belterix.sms.list;

import cn.com.belterix.sms.SmsMvpPresenter;

public interface SmsListMvpPresenter<V extends SmsListMvpView> extends SmsMvpPresenter<V> {
    void loadList(int page,int limit,int task,String search);
}
