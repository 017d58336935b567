/*
 * Central entry point for push setup on either Xiaomi or Huawei devices. registPush picks the
 * provider from DeviceUtils and, for Xiaomi, registers only in the main process. The receivers
 * later report the registration id into PUSH_REG_ID, which getRegId prefers over the stored Huawei
 * token or the Xiaomi SDK value. getDeviceToken combines brand, school version, role, regId and,
 * for Huawei, a hashed device id cached in shared preferences. The static fields are state shared
 * across the whole process.
 */
package cn.com.belterix.clover.pushnotification;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.huawei.hms.api.HuaweiApiClient;
import com.iflytek.utilities.Util;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushUtils {
	public static final int MI = 1;
	public static final int HUAWEI = 2;
	/**
	 * Set by registPush and setClient; setLocalNotificationType acts only when it is MI.
	 */
	public static int CUR_PUSH_TYPE = MI;
	/**
	 * Empty until a receiver reports a registration; getRegId treats empty as unknown.
	 */
	public static String PUSH_REG_ID = "";
	public static HuaweiApiClient client = null;
	
	public static String getRegId() {
		Context context = AppContext.getInstance();
		if (!StringUtils.isEmpty(PUSH_REG_ID)) {
			return PUSH_REG_ID;
		}
		// A stored token that is null yields an empty string instead.
		if (DeviceUtils.isHuaweiMobile()) {
			if (AppContext.getSharedPreferenceUtils().getString("huaweipushtoken") != null) {
				return AppContext.getSharedPreferenceUtils().getString("huaweipushtoken");
			} else {
				return "";
			}
		} else {
			return MiPushClient.getRegId(context);
		}
	}
	
	public static void setLocalNotificationType() {
		AppContext appContext = AppContext.getInstance();
		NativeSetting nativeSet = NativeUtils
			.getInstance(appContext).getNativeSettings();
        // Bit 0 is sound and bit 1 vibration; with both enabled type is 1 | 2 = 3, and with
        // neither it stays 0.
        int type = 0;
		if (nativeSet != null && nativeSet.getIsSoundRemind()) {
			type = type | 1;
		}
		if (nativeSet != null && nativeSet.isVibrationRemind()) {
			type = type | 1 << 1;
		}
		LogUtils.d("type:"+type);

		if (CUR_PUSH_TYPE == MI) {
			MiPushClient.setLocalNotificationType(appContext, type);
		} else if (CUR_PUSH_TYPE == HUAWEI) {
		}
	}
	public static void registPush() {
		if (DeviceUtils.isHuaweiMobile()) {
			CUR_PUSH_TYPE = HUAWEI;
		} else {
			CUR_PUSH_TYPE = MI;
		}
		AppContext appContext = AppContext.getInstance();
		
		// Xiaomi registers only when this is the main process; for Huawei nothing is registered
		// here.
		if (CUR_PUSH_TYPE == MI && shouldMiPushInit()) {
			MiPushClient.registerPush(appContext, 
					PushConstants.getMiBean().getMi_app_id(), PushConstants.getMiBean().getMi_app_key());
		} else if(CUR_PUSH_TYPE == HUAWEI) {
			
		}
	}

	/**
	 * @param type 推送类型 {@link #MI} 或 {@link #HUAWEI}
     */
	public static void unregistPush(int type) {
		Context context = AppContext.getInstance();
		// Only MI triggers an unregister; HUAWEI and any other value do nothing.
		if (type == MI) {
			MiPushClient.unregisterPush(context);
		} else if (type == HUAWEI) {
		} else {

        }
	}

    /**
     * 判断当前是否为主进程，决定小米推送是否初始化
     */
	private static boolean shouldMiPushInit() {
		AppContext appContext = AppContext.getInstance();
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = appContext.getPackageName();
        int myPid = Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // The current pid must appear with the package name as its process name; a null
                // process list counts as not the main process.
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
	}

	/**
	 * 先区分厂商，然后区分学校类型和角色
	 * 小米返回格式 xiaomi_学校类型[.parent]_regId
	 * 其他返回格式 huawei_学校类型[.parent]_deviceId|regId
     */
	
	public static String getDeviceToken() {
		// Any brand other than huawei is labelled xiaomi.
		String brand = DeviceUtils.getBrand().toLowerCase();
		if (brand.equals("huawei")) {
			brand = "huawei";
		} else {
			brand = "xiaomi";
		}
		String role = Constants.DEVICE_APP_ROLE == AppType.NORM ? "" : ".parent";
		String schoolName;
		if (Constants.SCHOOL_TYPE == CustomVersion.NORMAL || Constants.SCHOOL_TYPE == CustomVersion.SYC_NORMAL) {
			schoolName = "normal";
		} else if (Constants.SCHOOL_TYPE == CustomVersion.MMJY) {
			schoolName = "mmjy";
		}else {
			// Other versions use the enum's getValue string.
			schoolName = Constants.SCHOOL_TYPE.getValue();
		}
		String deviceToken2 = "";
		// For example, a NORM device on the NORMAL version gives xiaomi_normal_<regId>, while a
		// Huawei parent device gives huawei_normal.parent_<deviceId>|<regId>.
		String deviceToken = brand+"_"+schoolName+role+"_"+getRegId();
		if(!brand.equals("xiaomi")) {
			 deviceToken2 = brand+"_"+schoolName+role+"_"+getDeviceId()+"|"+getRegId();
		} 
		return brand.equals("xiaomi")?deviceToken:deviceToken2;
	}
	
	/**
	 * Re-derives CUR_PUSH_TYPE from the device before keeping the client for disConnectClient.
	 */
	public static void setClient(HuaweiApiClient huaweiApiclient) {
		if (DeviceUtils.isHuaweiMobile()) {
			CUR_PUSH_TYPE = HUAWEI;
		} else {
			CUR_PUSH_TYPE = MI;
		}
		client = huaweiApiclient;
	}
	
	public static void disConnectClient() {
		if (DeviceUtils.isHuaweiMobile()) {
			if (client != null) {
				client.disconnect();
			}
		}
	}
	
	public static void clearNotifications() {
		if (DeviceUtils.isHuaweiMobile()) {
			
		} else {
			MiPushClient.clearNotification(AppContext.getInstance());
			// On Xiaomi phones, notification id 0 is also cancelled through NotificationManager.
			if (DeviceUtils.isXiaomiMobile()) {
                NotificationManager manager = (NotificationManager) AppContext
						.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(0);
            }
		}
	}

	/**
	 * 获取设备唯一标识码（MD5），首次生成后缓存
	 */
	public static String getDeviceId() {
		String strMD5 = "";
		TelephonyManager tm = (TelephonyManager)AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// A null value means no id has been cached yet; once stored, later calls return it without
		// reading the phone again.
		strMD5 = AppContext.getSharedPreferenceUtils().getString("deviceId");
		if(strMD5 == null){
			String m_szLongID = null;
			// IMEI（imei）
			if (ActivityCompat.checkSelfPermission(AppContext.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				// The IMEI is read only when READ_PHONE_STATE is granted; an exception there is
				// logged and falls through to the fallback.
				try {
					if(tm != null){
						m_szLongID = tm.getDeviceId();
					}
				} catch (Exception e) {
					LogUtils.d("error:"+e.getMessage());
				}
			}
			if(m_szLongID == null){
				// Without an IMEI, the source is ANDROID_ID followed by Build.SERIAL.
				m_szLongID = Settings.Secure.getString(AppContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID)+ Build.SERIAL;
			}
			// The hashed value, not the raw identifier, is cached and returned.
			strMD5 = Util.MD5(m_szLongID);
			AppContext.getSharedPreferenceUtils().put("deviceId",strMD5);
		}
        return strMD5;
	}
}
