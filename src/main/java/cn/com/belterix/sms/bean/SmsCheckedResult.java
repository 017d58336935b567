/*
 * Response bean extending MsgResult with one blockWords string.
 */
package cn.com.belterix.sms.bean;

import cn.com.belterix.clover.entity.MsgResult;

public class SmsCheckedResult extends MsgResult {

    public String blockWords;

}
