package cn.com.belterix.mail.view;

public class MailPageHandler {
}
