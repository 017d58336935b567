package cn.com.belterix.pay.aipay;

public class PayResult {
}
