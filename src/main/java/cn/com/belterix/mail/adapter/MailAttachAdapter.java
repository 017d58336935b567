package cn.com.belterix.mail.adapter;

public class MailAttachAdapter {
}
