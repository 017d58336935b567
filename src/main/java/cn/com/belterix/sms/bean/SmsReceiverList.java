/*
 * Response bean whose list holds Contacts receivers.
 */
package cn.com.belterix.sms.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

public class SmsReceiverList extends MsgResult {

    public List<Contacts> list;

}
