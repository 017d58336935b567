package cn.com.belterix.mail;

public class ReceiverFilter {
}
