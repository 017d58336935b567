/*
 * Stand-in for PayTask of the Alipay SDK (com.alipay.sdk, not served by any registry). Plain
 * stand-in: there is no Alipay service, so pay() answers an unpaid result
 * (resultStatus={4000}, payment failed) in Alipay's result format
 * "resultStatus={..};memo={..};result={..}". Only a test's own call to the package-private
 * setResultForTest may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付（不可用，回答未支付）。
 */
public class PayTask {

	private static final String UNPAID_RESULT = "resultStatus={4000};memo={支付服务不可用};result={}";

	/** 测试设置的回答；为 null 时回答未支付。 */
	private static volatile String resultForTest;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 按订单信息支付，返回支付结果字符串。
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String result = resultForTest;
		return result != null ? result : UNPAID_RESULT;
	}

	/** 仅供测试：设置 pay() 的回答（null 恢复为未支付）。 */
	static void setResultForTest(String result) {
		resultForTest = result;
	}
}
