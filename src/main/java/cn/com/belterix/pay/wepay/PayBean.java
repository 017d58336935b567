package cn.com.belterix.pay.wepay;

public class PayBean {
}
