/*
 * Response for a WeChat Pay order; MsgBean maps the server's parameter names onto a WeChat SDK
 * PayReq through convert.
 */
package cn.com.belterix.pay.wepay;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付下单返回（unitePay/wxPay）：code为"200"时msg为调起微信支付的参数
 */
public class PayBean {
	private String code;
	private MsgBean msg;

	public String getCode() {
		return code;
	}

	public MsgBean getMsg() {
		return msg;
	}

	/**
	 * 调起微信支付的参数
	 */
	public static class MsgBean {
		private String appid;
		private String partnerid;
		private String prepayid;
		/**
		 * "package" is a Java keyword, so Gson reads that JSON key into packageValue.
		 */
		@SerializedName("package")
		private String packageValue;
		private String noncestr;
		private String timestamp;
		private String sign;

		/**
		 * 转成微信SDK的支付请求
		 */
		public PayReq convert() {
			// Copies each field as is, without checks; a missing field stays null in the request.
			PayReq req = new PayReq();
			req.appId = appid;
			req.partnerId = partnerid;
			req.prepayId = prepayid;
			req.packageValue = packageValue;
			req.nonceStr = noncestr;
			req.timeStamp = timestamp;
			req.sign = sign;
			return req;
		}
	}
}
