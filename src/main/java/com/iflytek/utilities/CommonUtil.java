/*
 * Utility helpers for the class home and related screens. They work out which of a teacher's
 * classes are selected, convert between dp and px, and fit text to a width or a weighted character
 * budget. They pick role-dependent notices and tabs from the shared AppContext host and cache,
 * open the profile screen through SignatureActivity intents, and read the app's label and version
 * from PackageManager. Every method is static and keeps no state of its own; role and cache
 * lookups go through the AppContext singleton each time they are called.
 */
package com.iflytek.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.SignatureActivity;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.helper.StringUtil;

public class CommonUtil {

	/**
	 * 获取班群主页用户选中班级id，逗号隔开
	 * 
	 * @param userClazzModels
	 * @return
	 */
	public static String getSelectedClassIdText(List<UserClazzModel> userClazzModels) {
		// Ids are kept in list order and joined with commas, so classes A (selected), B and C
		// (selected) give "A,C". An empty list, or one with nothing selected, joins an empty list.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < userClazzModels.size(); i++) {
			UserClazzModel userClazzModel = userClazzModels.get(i);
			if (userClazzModel.isSelectedWhileIsTeacher()) {
				ids.add(userClazzModel.getClassId());
			}
		}
		return StringUtil.join(ids, ",");
	}

	/**
	 * 返回班群主页所选班级数量
	 * 
	 * @param userClazzModels
	 * @return
	 */
	public static int getSelectedClassNum(List<UserClazzModel> userClazzModels) {
		int num = 0;
		for (int i = 0; i < userClazzModels.size(); i++) {
			UserClazzModel userClazzModel = userClazzModels.get(i);
			if (userClazzModel.isSelectedWhileIsTeacher()) {
				num++;
			}
		}
		return num;
	}

	/**
	 * 返回班群主页是否未选择班级
	 * 
	 * @param userClazzModels
	 * @return
	 */
	public static boolean noClassSelected(List<UserClazzModel> userClazzModels) {
		// Starts true so an empty list reports that no class is selected, and the loop stops at
		// the first selected class.
		boolean noClsSelected = true;
		for (int i = 0; i < userClazzModels.size(); i++) {
			UserClazzModel userClazzModel = userClazzModels.get(i);
			if (userClazzModel.isSelectedWhileIsTeacher()) {
				noClsSelected = false;
				break;
			}
		}
		return noClsSelected;
	}

	/**
	 * 转换dp到px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 转换px到dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse, e.g. 5px at density 1.5 gives 3.33 + 0.5 = 3.83, which
		// truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	public static void restrictedTextViewWidth(Context context, TextView tv) {
		// The default cap is 60% of the screen width.
		restrictedTextViewWidth(context, tv, 0.6f);
	}

	public static void restrictedTextViewWidth(Context context, TextView tv, float fraction) {
		int width = ScreenUtil.getWidth(context);
		// The cap is a share of the full screen width, e.g. 1080px at 0.6 gives 648px.
		tv.setMaxWidth((int) (width * fraction));
	}

	/**
	 * Counts a weighted length in which each character in the CJK range costs 2 and any other
	 * character costs 1. For "ab中文" with maxLength 4 the running totals are 1, 2, 4 and 6, so the
	 * fourth character overflows and the view shows "ab中...".
	 */
	public static void setRestrictedText(TextView tv, String text, int maxLength) {
		String showText = "";
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			String keyChar = text.charAt(i) + "";

			if (isChineseCharacter(keyChar)) {
				length += 2;
			} else {
				length++;
			}

			if (length > maxLength) {
				tv.setText(showText + "...");
				break;
			}

			showText += keyChar;

		}

		// Length only passes maxLength when the loop broke early, so this branch sets the
		// untruncated text; an empty input sets "".
		if (length <= maxLength) {
			tv.setText(showText);
		}
	}

	public static boolean isChineseCharacter(CharSequence self) {
		// matches() needs the whole input to be a single character in the range, so
		// multi-character input returns false.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");// 根据unicode中文汉字集区间范围匹配
		return p.matcher(self).matches();
	}

	/**
	 * 获取全班被禁言提示
	 * 
	 * @return
	 */
	public static String getBanSpeechNotice() {
		// Roles other than parent or student get an empty string.
		String banSpeechNotice = "";
		if (AppContext.getInstance().getHost().isParent()) {
			banSpeechNotice = "您的孩子已被教师禁言";
		} else if (AppContext.getInstance().getHost().isStudent()) {
			banSpeechNotice = "你已被教师禁言";
		}
		return banSpeechNotice;
	}

	/**
	 * 版本号的ui格式处理
	 * 
	 * @return
	 */
	public static String getVersionText(String versionName) {
		// Outside the test host the version name is returned unchanged.
		if (!UrlConfig.CenterBaseHost.contains("test.open.platform.example"))
			return versionName;

		// 测试环境下格式如下：2.0.5-20170411-0908
		String datestr = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Expects a name with one hyphen, e.g. "2.0.5-0908" becomes "2.0.5-" + today's yyyyMMdd +
		// "-0908".
		String[] strs = versionName.split("-");
		return strs[0] + "-" + datestr + "-" + strs[1];
	}

	/**
	 * 相册入口以外入口的我选择创建的相册
	 * 
	 * @param classId
	 * @return
	 */
	public static AlbumModel getCreateAlbum(String classId) {
		AlbumModel albumModel = new AlbumModel();
		// The fixed id -2 and the fixed label set this entry apart from albums loaded with real
		// ids.
		albumModel.setId(-2L);
		albumModel.setName("创建相册");
		albumModel.setClassId(classId);
		return albumModel;
	}

	/**
	 * 是否是已安装畅言作业app
	 * 
	 * @param apps
	 * @return
	 */
	public static boolean hasHWApp(ArrayList<ClassApp> apps) {
		boolean installed = false;
		for (ClassApp classApp : apps) {
			// The app is matched by its exact display name, not by package.
			if ("畅言作业".equals(classApp.getName())) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * 是否是学生/家长用户
	 * 
	 * @return
	 */
	public static boolean isStudentOrParent() {
		return AppContext.getInstance().getHost().isStudent() || AppContext.getInstance().getHost().isParent();
	}

	/**
	 * 是否展示布置作业tab
	 * 
	 * @return
	 */
	public static boolean showHWTab() {
		// 学生/家长
		if (isStudentOrParent()) {
			// The install state is read from the shared cache; if nothing is cached yet the state
			// is unknown, so the tab stays hidden.
			Serializable object = AppContext.getInstance().getCacheUtils().readObject("KEY_HWAPP_INSTALL_STATE");
			// 安装状态未知时不展示
			if (object == null) {
				return false;
			}
			// The cached object is unboxed as a Boolean.
			boolean installed = (Boolean) object;
			return installed;
		} else {
			// Teachers and any other non-student, non-parent role always see the tab.
			return true;
		}
	}

	/**
	 * 是否显示布置作业弹窗
	 * 
	 * @return
	 */
	public static boolean showAssignHWInWindow() {
		// Unlike showHWTab, this reads the same cached install state for every role.
		Serializable object = AppContext.getInstance().getCacheUtils().readObject("KEY_HWAPP_INSTALL_STATE");
		if (object == null) {
			return false;
		}
		boolean installed = (Boolean) object;
		return installed;
	}

	/**
	 * 为空时显示教师创建/加入班级预置提示
	 * 
	 * @param context
	 */
	public static void showTipWhileStudentHasNoClass(Context context) {
		showTipWhileStudentHasNoClass(context, null);
	}

	public static void showTipWhileStudentHasNoClass(Context context, DialogInterface.OnClickListener listener) {
		// In this mode a separate exception view replaces the join-class dialog.
		if (Constants.isXFNormal()) {
			UIhelper.showAddonListException(context);
			return;
		}
		String content = context.getResources().getString(R.string.join_class_hint);
		String positiveText = context.getResources().getString(R.string.jxt_no_class_id_warning);
		// The dialog is shown on AppContext's base activity; the passed context only supplies the
		// strings.
		UIhelper.showJoinClassDialogWithAppointedText(AppContext.getInstance().getBaseActivity(), content, positiveText, listener);
	}

	/**
	 * 统一获取当前用户id，家长code取当前孩子的schooluserid，学生code取当前登录用户的userid
	 * 
	 * @return
	 */
	public static String getCurUserId() {
		// Starts from the logged-in user's id; a parent whose current child is set switches to
		// that child's school user id, and with no child it keeps the parent's own id.
		String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
		// 家长取当前孩子的用户id
		if (AppContext.getInstance().getHost().isParent()) {
			ChildThirdBean childThirdBean = AppContext.getInstance().getCurrentChild();
			if (childThirdBean != null)
				userId = childThirdBean.getSchoolUserId();
		}
		return userId;
	}

	public static boolean isCurrentUserCreatedThisAlbum(AlbumModel mAlbumModel) {
		// Ownership is decided by comparing the album creator with the open id in the current auth
		// token.
		return mAlbumModel.getCreator().equals(AppContext.getInstance().getAuthToken().getOpenId());
	}

	/**
	 * 进入用户的完整资料页
	 * 
	 * @param openid
	 *            用户vid
	 */
	public static void goPersonalProfilePage(Context aContext, String openid, String name) {
		Intent intent = new Intent();
		intent.setClass(aContext, SignatureActivity.class);
		intent.putExtra(SignatureActivity.CONTACT, true);
		intent.putExtra("key_user_center_id", openid);
		if (name != null) {
			intent.putExtra(SignatureActivity.NAME, name);
		}
		intent.putExtra("isLongId",true);
		// FLAG_ACTIVITY_FORWARD_RESULT passes the caller's result target on to the profile screen,
		// so a result goes back to whoever launched the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		aContext.startActivity(intent);
	}

	/**
	 * 进入第三方用户的完整资料页
	 * 
	 * @param openid
	 *            用户vid
	 */
	public static void goPersonalProfilePage(Context aContext, Intent intent, String openid, String name, String role, boolean needResult,
			int requestCode) {
		// The caller's intent is changed in place, so any extras it already holds are sent along
		// too.
		intent.setClass(aContext, SignatureActivity.class);
		intent.putExtra("key_user_center_id", openid);
		intent.putExtra(SignatureActivity.NAME, name);
		if (role != null) {
			intent.putExtra(SignatureActivity.ROLE, role);
		}
		intent.putExtra("fromThird", true);
		// A result is only requested when the context is an Activity; otherwise the screen starts
		// normally and requestCode is ignored.
		if (needResult && aContext instanceof Activity) {
			((Activity) aContext).startActivityForResult(intent, requestCode);
		} else {
			aContext.startActivity(intent);
		}
	}
	
	public static String getAppName(){
		String appName = "";
		Application context = AppContext.getInstance();
		PackageManager pm = context.getPackageManager();
		String packagename = context.getPackageName();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(packagename, 0);
			appName = applicationInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			// On a lookup failure the error is logged and the empty default is returned.
			LogUtil.debug("getAppName", e.getMessage() + "");
		}
		return appName;
	}

	public static String getVersionName(){
		String versionName = "";
		Application context = AppContext.getInstance();
		PackageManager pm = context.getPackageManager();
		String packagename = context.getPackageName();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packagename, 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			LogUtil.debug("getAppName", e.getMessage() + "");
		}
		// Drops everything from the first hyphen on, e.g. "2.0.5-beta" becomes "2.0.5"; if the
		// lookup failed the name stays "".
		if (versionName.contains("-")) {
			return versionName.substring(0, versionName.indexOf("-"));
		}
		return versionName;
	}

}
