/*
 * Presenter contract for the contact picker: loads contacts filtered by a keyword and reports the
 * checked ones.
 */
package cn.com.belterix.sms.sender.outer.contact;

import android.content.Context;

import cn.com.belterix.sms.SmsMvpPresenter;

public interface ContactsMvpPresenter<V extends ContactsMvpView> extends SmsMvpPresenter<V>
{
    void loadContacts(Context context, String keyword);
    void performSelected();
}
