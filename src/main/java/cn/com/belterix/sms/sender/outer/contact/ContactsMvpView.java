/*
 * View contract that the contact presenter drives: it receives contact lists and the checked
 * contacts, and it supplies IDs to pre-check.
 */
package cn.com.belterix.sms.sender.outer.contact;

import cn.com.belterix.sms.SmsMvpView;
import cn.com.belterix.sms.bean.Contacts;

import java.util.ArrayList;
import java.util.List;

public interface ContactsMvpView extends SmsMvpView
{
    void loadComplete(List<Contacts> contactses);
    void doCallback(ArrayList<Contacts> checkedContacts);
    List<String> getSelectedIds();
}
