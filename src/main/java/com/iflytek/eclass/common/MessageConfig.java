/*
 * A catalog of shared message constants, each pairing a numeric code with text read from the
 * application's string resources, plus helpers that show a message as a toast. Every constant is
 * built through MessageModel.Builder when the class is first loaded, so getString runs at that
 * moment and reads resources through the application object. A failed lookup leaves that constant
 * with an empty message for the life of the process. The three show methods skip blank messages,
 * so a missing resource yields no toast rather than an error.
 */
package com.iflytek.eclass.common;

import android.content.Context;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;

public class MessageConfig {

	/**
	 * The first three codes are 0x0001, 0x0002 and 0x0004. From 0x1000 on, each block of sixteen
	 * codes begins with a success value ending in 0, followed by failure values ending in 1 to 4.
	 */
	public static final MessageModel WITHOUT_NETWORK = new MessageModel.Builder(
			0x0001).message(getString(R.string.info_nonet)).build();

	public static final MessageModel WITHOUT_TOKEN = new MessageModel.Builder(
			0x0002).message(getString(R.string.message_no_token)).build();

	public static final MessageModel CONNECT_TIMEOUT = new MessageModel.Builder(
			0x0004).message(getString(R.string.info_connect_time_out)).build();

	/**
	 * No message is set for these app-info and banner-info results, nor for the QR code and
	 * update-info successes below; only their codes distinguish them.
	 */
	public static final MessageModel GET_APPINFO_SUCCESS = new MessageModel.Builder(
			0x1000).build();
	public static final MessageModel GET_APPINFO_FAILURE = new MessageModel.Builder(
			0x1001).build();
	public static final MessageModel GET_APPINFO_FAILURE_PHRASE_INFO_ERROR = new MessageModel.Builder(
			0x1002).build();

	public static final MessageModel GET_BANNERINFO_SUCCESS = new MessageModel.Builder(
			0x1010).build();
	public static final MessageModel GET_BANNERINFO_FAILURE = new MessageModel.Builder(
			0x1011).build();
	public static final MessageModel GET_BANNERINFO_FAILURE_PHRASE_INFO_ERROR = new MessageModel.Builder(
			0x1012).build();

	public static final MessageModel CREATE_QRCODE_SUCCESS = new MessageModel.Builder(
			0x1100).build();
	public static final MessageModel CREATE_QRCODE_FAILURE_CREATEQR_FAIL = new MessageModel.Builder(
			0x1101).message(getString(R.string.settingsfragment_create_qrcode_fail))
			.build();
	public static final MessageModel CREATE_QRCODE_FAILURE_GETCHANNEL_FAIL = new MessageModel.Builder(
			0x1102).message(getString(R.string.settingsfragment_get_channel_fail))
			.build();

	public static final MessageModel GET_UPDATE_INFO_SUCCESS = new MessageModel.Builder(
			0x1110).build();
	public static final MessageModel GET_UPDATE_INFO_FAILURE = new MessageModel.Builder(
			0x1111).message(getString(R.string.settingsaboutview_get_updateinfo_fail))
			.build();
	/**
	 * The local-info failure has its own text, but the parse failure at 0x1113 reuses the general
	 * failure text, so users see the same wording for 0x1111 and 0x1113.
	 */
	public static final MessageModel GET_UPDATE_INFO_FAILURE_LOCAL_INFO_ERROR = new MessageModel.Builder(
			0x1112).message(getString(R.string.settingsaboutview_get_locaolinfo_fail))
			.build();
	public static final MessageModel GET_UPDATE_INFO_FAILURE_PHRASE_INFO_ERROR = new MessageModel.Builder(
			0x1113).message(getString(R.string.settingsaboutview_get_updateinfo_fail))
			.build();

	public static final MessageModel EDIT_PASS_SUCCESS = new MessageModel.Builder(
			0x1120).message(getString(R.string.settingeditpassview_editpassword_success))
			.build();
	public static final MessageModel EDIT_PASS_FAILURE = new MessageModel.Builder(
			0x1121).message(getString(R.string.settingeditpassview_editpassword__fail3))
			.build();
	/**
	 * Shows the same text as 0x1121; only the code tells a parse failure apart from a general
	 * edit-password failure.
	 */
	public static final MessageModel EDIT_PASS_FAILURE_PHRASE_INFO_ERROR = new MessageModel.Builder(
			0x1122).message(getString(R.string.settingeditpassview_editpassword__fail3))
			.build();
	public static final MessageModel EDIT_PASS_FAILURE_NOT_MATCHING = new MessageModel.Builder(
			0x1123).message(getString(R.string.settingeditpassview_editpassword__fail4))
			.build();
	public static final MessageModel EDIT_PASS_FAILURE_ERROR_PASSWORD = new MessageModel.Builder(
			0x1124).message(getString(R.string.settingeditpassview_editpassword__fail5))
			.build();

	public static final MessageModel FEED_BACK_SUCCESS = new MessageModel.Builder(
			0x1130).message(getString(R.string.settingsfeedbackview_feedback_success))
			.build();
	public static final MessageModel FEED_BACK_FAILURE = new MessageModel.Builder(
			0x1131).message(getString(R.string.settingsfeedbackview_feedback_fail))
			.build();

	public static final MessageModel GET_SUBSTITUTESTATE_SUCCESS = new MessageModel.Builder(
			0x1140).message(getString(R.string.get_substitutestate_success)).build();
	public static final MessageModel GET_SUBSTITUTESTATE_FAILURE = new MessageModel.Builder(
			0x1141).message(getString(R.string.get_substitutestate_fail)).build();
	public static final MessageModel SET_SUBSTITUTESTATE_SUCCESS = new MessageModel.Builder(
			0x1150).message(getString(R.string.set_substitutestate_success)).build();
	public static final MessageModel SET_SUBSTITUTESTATE_FAILURE = new MessageModel.Builder(
			0x1151).message(getString(R.string.set_substitutestate_fail)).build();

	// group
	public static final MessageModel GROUP_GET_MSG_NUM_SUCCESS = new MessageModel.Builder(
			0x2000).message(getString(R.string.group_get_msg_num_success)).build();
	public static final MessageModel GROUP_GET_MSG_NUM_FAILURE = new MessageModel.Builder(
			0x2001).message(getString(R.string.group_get_msg_num_failure)).build();

	public static final MessageModel GROUP_LOAD_CLASSIFY_SUCCESS = new MessageModel.Builder(
			0x2010).message(getString(R.string.group_load_classify_success)).build();
	public static final MessageModel GROUP_LOAD_CLASSIFY_FAILURE = new MessageModel.Builder(
			0x2011).message(getString(R.string.group_load_classify_failure1))
			.build();
	/**
	 * Reads a separate resource from the plain load failure, so the two failures can show
	 * different text as well as different codes.
	 */
	public static final MessageModel GROUP_LOAD_CLASSIFY_PARSE_FAILURE = new MessageModel.Builder(
			0x2012).message(getString(R.string.group_load_classify_failure2))
			.build();

	public static final MessageModel GROUP_GET_FEEDS_SUCCESS = new MessageModel.Builder(
			0x2020).message(getString(R.string.group_get_feeds_success)).build();
	public static final MessageModel GROUP_GET_FEEDS_FAILURE = new MessageModel.Builder(
			0x2021).message(getString(R.string.group_get_feeds_failure1)).build();
	public static final MessageModel GROUP_GET_FEEDS_PARSE_FAILURE = new MessageModel.Builder(
			0x2022).message(getString(R.string.group_get_feeds_failure2)).build();

	public static final MessageModel GROUP_TASK_REMARK_SUCCESS = new MessageModel.Builder(
			0x2030).message(getString(R.string.group_task_remark_success)).build();
	public static final MessageModel GROUP_TASK_REMARK_FAILURE = new MessageModel.Builder(
			0x2031).message(getString(R.string.group_task_remark_failure)).build();

	// group_msg
	public static final MessageModel GROUP_GET_MSG_SUCCESS = new MessageModel.Builder(
			0x2100).message(getString(R.string.group_get_msg_success)).build();
	public static final MessageModel GROUP_GET_MSG_FAILURE = new MessageModel.Builder(
			0x2101).message(getString(R.string.group_get_msg_failure)).build();
	
	/**
	 * These feed constants reuse codes 0x2100 and 0x2101 and the text resources of the message
	 * constants just above, so a code alone cannot tell a feed result from a message result.
	 */
	public static final MessageModel GROUP_GET_FEED_SUCCESS = new MessageModel.Builder(
			0x2100).message(getString(R.string.group_get_msg_success)).build();
	public static final MessageModel GROUP_GET_FEED_FAILURE = new MessageModel.Builder(
			0x2101).message(getString(R.string.group_get_msg_failure)).build();
	/**
	 * Also code 0x2101, shared with two failure constants, but with its own text; code it by which
	 * constant is passed, not by comparing codes.
	 */
	public static final MessageModel GROUP_GET_FEED_DELETED= new MessageModel.Builder(
			0x2101).message(getString(R.string.group_trend_ever_delete)).build();
	
	
	
	
	
	/**
	 * Reads a string resource through the application object. Any exception along that chain, such
	 * as an unknown id, is logged with the id and turned into an empty string, so building the
	 * constants never throws from here.
	 */
	private static String getString(int id) {
		try {
			return EClassApplication.getApplication().getResources().getString(id);
		} catch (Exception e) {
			LogUtil.error("MessageConfig", "获取" + String.valueOf(id) + "资源失败");
			return "";
		}
	}

	public static void showToast(Context context, MessageModel model) {
		// Shows the text as an error toast only when it is non-null and has something besides
		// whitespace. Empty fallbacks from getString therefore produce nothing, and the model
		// itself must not be null.
		if (model.getMessage() != null && model.getMessage().trim().length() > 0) {
			ToastUtil.showErrorToast(context, model.getMessage());
		}
	}
	
	/**
	 * Same blank-message check as showToast, but the text is displayed through the notice toast.
	 */
	public static void showNoticeToast(Context context, MessageModel model) {
		if (model.getMessage() != null && model.getMessage().trim().length() > 0) {
			ToastUtil.showNoticeToast(context, model.getMessage());
		}
	}

	/**
	 * Same check again, routed to the hook toast; the three show methods differ only in which
	 * ToastUtil call they make.
	 */
	public static void showHookToast(Context context, MessageModel model) {
		if (model.getMessage() != null && model.getMessage().trim().length() > 0) {
			ToastUtil.showHookToast(context, model.getMessage());
		}
	}
}
