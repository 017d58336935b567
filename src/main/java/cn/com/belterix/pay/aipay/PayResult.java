/*
 * Parses the raw Alipay result string and keeps only its resultStatus value.
 */
package cn.com.belterix.pay.aipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，PayTask.pay返回的字符串形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Splits on ';' and trims each part; e.g. "resultStatus={9000};memo={}" yields 9000. A
		// later resultStatus part overwrites an earlier one, and if there is none the status stays
		// null.
		for (String item : rawResult.split(";")) {
			String part = item.trim();
			if (part.startsWith("resultStatus=")) {
				resultStatus = unwrap(part.substring("resultStatus=".length()));
			}
		}
	}

	private static String unwrap(String value) {
		if (value.startsWith("{") && value.endsWith("}")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	/**
	 * 9000支付成功，8000确认中，其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
