package cn.com.belterix.clover.service.xmpp;

/**
 * XMPP 登录状态
 */
public class LoginObservable {
}
