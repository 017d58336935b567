/*
 * Chooses the Xiaomi push app id and key for the current build. getMiBean branches first on
 * Constants.SCHOOL_TYPE and then, for most versions, on whether Constants.DEVICE_APP_ROLE is
 * AppType.NORM, filling a fresh MipushBean with the matching pair of literal strings. Versions
 * without a role split use one pair for every role, and versions not listed fall back to the
 * NORMAL pairs.
 */
package cn.com.belterix.clover.pushnotification;

import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;

public class PushConstants {
	/**
	 * Returns a new MipushBean on each call; the result depends only on the two Constants values,
	 * so repeated calls agree while those stay unchanged.
	 */
	public static MipushBean getMiBean() {
		MipushBean bean = new MipushBean();
		// The comparisons use ==, which is identity on the enum constants; the first matching
		// branch wins.
		if (Constants.SCHOOL_TYPE == CustomVersion.NORMAL) {
			// NORM selects the plain pair, and every other role selects the _PARENT pair.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_NORMAL");
				bean.setMi_app_key("YOUR_MI_APP_KEY_NORMAL");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_NORMAL_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_NORMAL_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.APPSTORE) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_APPSTORE");
				bean.setMi_app_key("YOUR_MI_APP_KEY_APPSTORE");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_APPSTORE_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_APPSTORE_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.DAXING) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_DAXING");
				bean.setMi_app_key("YOUR_MI_APP_KEY_DAXING");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_DAXING_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_DAXING_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.BJ8Z) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_BJ8Z");
				bean.setMi_app_key("YOUR_MI_APP_KEY_BJ8Z");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_BJ8Z_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_BJ8Z_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.BJSYEX) {
			// BJSYEX, like BJZXX, HSZYD, FTEDU and FZJQ below, sets a single pair whatever the
			// device role.
			bean.setMi_app_id("YOUR_MI_APP_ID_BJSYEX");
			bean.setMi_app_key("YOUR_MI_APP_KEY_BJSYEX");
		} else if (Constants.SCHOOL_TYPE == CustomVersion.BJZXX) {
			bean.setMi_app_id("YOUR_MI_APP_ID_BJZXX");
			bean.setMi_app_key("YOUR_MI_APP_KEY_BJZXX");
		} else if (Constants.SCHOOL_TYPE == CustomVersion.HSZYD) {
			bean.setMi_app_id("YOUR_MI_APP_ID_HSZYD");
			bean.setMi_app_key("YOUR_MI_APP_KEY_HSZYD");
		} else if (Constants.SCHOOL_TYPE == CustomVersion.MMJY) {
			// MMJY also gets its own school name in PushUtils.getDeviceToken, so both its push
			// token and its Xiaomi keys differ from NORMAL.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_MMJY");
				bean.setMi_app_key("YOUR_MI_APP_KEY_MMJY");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_MMJY_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_MMJY_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.FTEDU) {
			bean.setMi_app_id("YOUR_MI_APP_ID_FTEDU");
			bean.setMi_app_key("YOUR_MI_APP_KEY_FTEDU");
		} else if (Constants.SCHOOL_TYPE == CustomVersion.CDSSZX) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_CDSSZX");
				bean.setMi_app_key("YOUR_MI_APP_KEY_CDSSZX");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_CDSSZX_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_CDSSZX_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.WHSGGWX) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_WHSGGWX");
				bean.setMi_app_key("YOUR_MI_APP_KEY_WHSGGWX");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_WHSGGWX_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_WHSGGWX_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.BEIJINGZX) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_BEIJINGZX");
				bean.setMi_app_key("YOUR_MI_APP_KEY_BEIJINGZX");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_BEIJINGZX_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_BEIJINGZX_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.HDQJKYJY) {
			// Here only the NORM role sets values; any other role returns the bean with no id or
			// key set, and the same holds for SCSJYZX, CDPTSXQ, SHENZHENJXT, CYHL and GANJIAOYUN.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_HDQJKYJY");
				bean.setMi_app_key("YOUR_MI_APP_KEY_HDQJKYJY");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.SCSJYZX) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_SCSJYZX");
				bean.setMi_app_key("YOUR_MI_APP_KEY_SCSJYZX");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.CDPTSXQ) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
			bean.setMi_app_id("YOUR_MI_APP_ID_CDPTSXQ");
			bean.setMi_app_key("YOUR_MI_APP_KEY_CDPTSXQ");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.CDQZ) {
			// CDQZ, like NORMAL, APPSTORE, DAXING, BJ8Z, MMJY, CDSSZX, WHSGGWX, BEIJINGZX and
			// XFNORMAL, has both a NORM pair and a _PARENT pair.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_CDQZ");
				bean.setMi_app_key("YOUR_MI_APP_KEY_CDQZ");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_CDQZ_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_CDQZ_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.XFNORMAL) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_XFNORMAL");
				bean.setMi_app_key("YOUR_MI_APP_KEY_XFNORMAL");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_XFNORMAL_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_XFNORMAL_PARENT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_SHENZHENJXT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_SHENZHENJXT");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.CYHL) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_CYHL");
				bean.setMi_app_key("YOUR_MI_APP_KEY_CYHL");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.GANJIAOYUN) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_GANJIAOYUN");
				bean.setMi_app_key("YOUR_MI_APP_KEY_GANJIAOYUN");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.FZJQ) {
			bean.setMi_app_id("YOUR_MI_APP_ID_FZJQ");
			bean.setMi_app_key("YOUR_MI_APP_KEY_FZJQ");
		} else {//默认使用普通版配置
			// Any version not matched above, such as SYC_NORMAL, reaches this branch and gets the
			// same pairs as NORMAL.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				bean.setMi_app_id("YOUR_MI_APP_ID_NORMAL");
				bean.setMi_app_key("YOUR_MI_APP_KEY_NORMAL");
			} else {
				bean.setMi_app_id("YOUR_MI_APP_ID_NORMAL_PARENT");
				bean.setMi_app_key("YOUR_MI_APP_KEY_NORMAL_PARENT");
			}
		}
		// Callers read getMi_app_id and getMi_app_key from the result, as PushUtils.registPush
		// does.
		return bean;
	}
}
