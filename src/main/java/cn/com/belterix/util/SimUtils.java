/*
 * Reports whether the SIM is ready by comparing TelephonyManager's SIM state with SIM_STATE_READY.
 * A missing service or any exception, a null context included, yields false.
 */
package cn.com.belterix.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡状态
 */
public class SimUtils {

	/** SIM 卡就绪，可以打电话、发短信 */
	public static boolean isCanUseSim(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			return false;
		}
	}
}
