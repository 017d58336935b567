/*
 * Routes a tap on an app entry to the screen it opens. openApp and openLocalApp compare the app
 * id, cut to 32 characters, against fixed ids. A match opens an activity, pushes a fragment
 * through UIhelper.addFragmentToStack, loads a web view or launches another package's component
 * through tryToOpenThirdPartyAPP. Before opening, some entries write the static
 * Constants.leXueHost or Constants.xkHost from AccountConfig.INSTANCE, and the opened screen reads
 * that shared value, so the host must be set before the screen starts. Many entries need the user
 * to have a class and otherwise call UIhelper.showClassListException. Homework opens a teacher
 * activity or a student fragment depending on the host's role.
 */
package com.iflytek.utilities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.activity.ActivityIndexActivity;
import cn.com.belterix.announ.AnnouncementMainActivity;
import cn.com.belterix.appstore.AppClickListener;
import cn.com.belterix.appstore.AppStoreActivity;
import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.attendance.AttendanceMainActivity;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.ChannelActivity;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.GrowthRecordActivity;
import cn.com.belterix.clover.view.NewTimeTableView;
import cn.com.belterix.clover.view.RssListView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.course.CourseListFragment;
import cn.com.belterix.course.LearningActivity;
import cn.com.belterix.course.ParentCourseActivity;
import cn.com.belterix.courseelective.CourseElectiveCourseListActivity;
import cn.com.belterix.document.DocumentMainContainerActivity;
import cn.com.belterix.educlouddisk.EduCloudDiskMainActivity;
import cn.com.belterix.homework.ui.HomeWorkListActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.schoolreport.ExamResultsFragment;
import cn.com.belterix.sms.SmsMainActivity;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.videomeeting.VideoMettingListActivity;
import cn.com.belterix.weike.WeikeIndexActivity;
import cn.com.belterix.xiaona.BookListFragment;

import com.google.zxing.CaptureActivity;
import com.iflytek.JXTMain;
import com.iflytek.clouddisk.activity.CloudDiskBeikeActivity;
import com.iflytek.clouddisk.activity.CloudDiskClassRecordActivity;
import com.iflytek.clouddisk.activity.CloudDiskWeikeActivity;
import com.iflytek.clouddisk.activity.HallActivity;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.ClassRecordView;
import com.iflytek.eclass.views.CloudBeikeView;
import com.iflytek.eclass.views.CloudWeikeView;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskActivity;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.wrongquestion.WrongQuestionMainView;
import com.torrevio.view.BaseActivity;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Properties;

public class UIUtils {
	/**
	 * 打开班级圈的详情界面。
	 * 
	 * @param activity
	 */
	public static void showTweet(FragmentActivity activity) {
		// Pushes a new GroupFragment on every call. It checks neither the network nor class
		// membership.
		UIhelper.addFragmentToStack(activity, new GroupFragment());
	}

	/**
	 * 打开作业列表界面
	 * 
	 * @param activity
	 */
	public static void showHomework(FragmentActivity activity) {
		// Teachers get TeacherHomeworkListView, started from the application context. Android
		// requires FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context. Students get
		// StuHomeworkListView in the given activity with isFromHomeSchool set to true. Unlike
		// openLocalApp, no class check is done here.
		AppContext mAppContext = AppContext.getInstance();
		if (mAppContext.getHost().isTeacher()) {
			Intent intent = new Intent();
			intent.setClass(mAppContext, TeacherHomeworkListView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mAppContext.startActivity(intent);
		} else {
			StuHomeworkListView fragment = new StuHomeworkListView();
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isFromHomeSchool", true);
			fragment.setArguments(mBundle);
			UIhelper.addFragmentToStack(activity, fragment);
		}
	}

	/**
	 * 发送作业状态发生变化事件
	 * 
	 * @param b
	 */
	public static void sendHomeworkChangeEvent(boolean b) {
		// true posts ADD_HW_FRAGMENT and false posts REMOVE_HW_FRAGMENT on the default EventBus.
		BaseEvents events = new BaseEvents(b ? EventsConfig.ADD_HW_FRAGMENT : EventsConfig.REMOVE_HW_FRAGMENT);
		EventBus.getDefault().post(events);
	}

	/**
	 * Opens an app from the local list and returns true when its id, or the name "作业", matched a
	 * known entry. The result is also true when that entry's class check failed and an error was
	 * shown instead. The result is false only when nothing matched, so the caller can fall back to
	 * another way of opening.
	 */
	public static boolean openLocalApp(FragmentActivity activity, AppMsg app) {
		boolean result = true;
		String app_id = app.getId();
		// Ids longer than 32 characters are cut to their first 32, so longer ids that share that
		// prefix land in the same branch. For example, a 40-character id whose first 32 characters
		// equal a class-record id opens CloudDiskClassRecordActivity. A blank id is kept as is and
		// matches none of the literals.
		app_id = StringUtils.isNotBlank(app_id) && app_id.length() > 32 ? app_id
				.substring(0, 32) : app_id;
		if ("ff918df1ad8441a9b9ff3c7021e7e40d".equals(app_id)
				|| "e696e65d96934d3aa76d4d918dd4ef41".equals(app_id)) {
			// The district host is written before HallActivity starts so that the hall reads the
			// district host.
			Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
			Intent intent = new Intent();
			intent.setClass(activity, HallActivity.class);
			activity.startActivity(intent);
		} else if ("a3612e7a637740e4b4561bc43fd21cdc".equals(app_id)
				|| "352ee48ace3144f79ee6c910f9251bfb".equals(app_id)) {// 班级档案
			Intent intent = new Intent();
			intent.setClass(activity, CloudDiskClassRecordActivity.class);
			activity.startActivity(intent);
		} else if ("648abbcc946d48e391722fae29d064fb".equals(app_id)
				|| "90b20ecd582a4ff1bb1dc26012c4b045".equals(app_id)) {// 班级微课
			Intent intent = new Intent();
			intent.setClass(activity, CloudDiskWeikeActivity.class);
			activity.startActivity(intent);
		} else if ("822450803b5d4409a6330b2a188a71f7".equals(app_id)
				|| "15b377838ded480e9e2da5ff4c5c9faa".equals(app_id)) {// 备课
			Intent intent = new Intent();
			intent.setClass(activity, CloudDiskBeikeActivity.class);
			activity.startActivity(intent);
		} else if ("作业".equals(app.getAppName())) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeWorkActivity.class);
			activity.startActivity(intent);
		} else if ("cf2a632f5a9e48088bb6419159ba1f60".equals(app_id)) {
			// The elective course list reads Constants.xkHost, so the school elective host is
			// stored first.
			Constants.xkHost = AccountConfig.INSTANCE.schoolXkHost;
			Intent intent = new Intent();
			intent.setClass(activity, CourseElectiveCourseListActivity.class);
			activity.startActivity(intent);
		} else if ("917338bd76ab47e0b176f3c2d8f7a52d".equals(app_id)
				|| "4355dc6719a4481d9e449ab5997e32a1".equals(app_id)) {// 错题本
			Intent intent = new Intent();
			// Without a class, an error is shown and the method returns true early, because the
			// entry was recognised even though nothing opened.
			if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
				UIhelper.showClassListException(activity);
				return result;
			}
			intent.setClass(activity, WrongQuestionMainView.class);
			activity.startActivity(intent);
		} else if ("021afbfb29af4dcebea6df22cf1d431f".equals(app_id)
				|| "ca5f5bc3bf6a43ba894da822a51ffaa6".equals(app_id)) {// 课表
			Intent intent = new Intent();
			intent.setClass(activity, NewTimeTableView.class);
			activity.startActivity(intent);
		} else if ("b926485553ee4a66a5a2384f7a6d3c72".equals(app_id)
				|| "6b73e68d8d95421d9b9354cf5b81c87f".equals(app_id)) {// 作业
			// This branch follows showHomework, but teachers must also have a class, and a teacher
			// without one gets the error and a true result.
			AppContext mAppContext = AppContext.getInstance();
			if (mAppContext.getHost().isTeacher()) {
				Intent intent = new Intent();
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(activity);
					return result;
				}
				intent.setClass(mAppContext, TeacherHomeworkListView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mAppContext.startActivity(intent);
			} else {
				StuHomeworkListView fragment = new StuHomeworkListView();
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("isFromHomeSchool", true);
				fragment.setArguments(mBundle);
				UIhelper.addFragmentToStack(activity, fragment);
			}
		} else if ("d20712629f9741f7b1ee88f38716f0be".equals(app_id)
				|| "08712ada65994bf19589f97edff7a862".equals(app_id)) {// 通讯录
			if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
				UIhelper.showClassListException(activity);
				return result;
			}
			UIhelper.addFragmentToStack(activity, new ContactFragment());
		} else {
			// Only an unrecognised id and name reach here, and this is the one path that returns
			// false.
			result = false;
		}
		return result;
	}

	/**
	 * Opens homework in one of two ways chosen by Constants.isXunFeiVersion(). In the first way,
	 * teachers with a class start TeacherHomeworkListView from this activity, and students get the
	 * StuHomeworkListView fragment. In the other way, teachers get HomeWorkListFragment, and
	 * students start HomeWorkListActivity for a result. That result returns to the activity's
	 * onActivityResult with request code 3.
	 */
	public static void launchHomeWoke(FragmentActivity activity) {
		if (Constants.isXunFeiVersion()) {
			AppContext mAppContext = AppContext.getInstance();
			if (mAppContext.getHost().isTeacher()) {
				Intent intent = new Intent();
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(activity);
				} else {
					intent.setClass(activity, TeacherHomeworkListView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			} else {
				StuHomeworkListView fragment = new StuHomeworkListView();
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("isFromHomeSchool", true);
				fragment.setArguments(mBundle);
				UIhelper.addFragmentToStack(activity, fragment);
			}
		} else {
			if (AppContext.getInstance().getHost().isTeacher()) {
				UIhelper.addFragmentToStack(activity,
						new HomeWorkListFragment());
			} else {
				Intent intent = new Intent(activity, HomeWorkListActivity.class);
				// key_view_type is passed here as the enum's toString() text. The weike branches
				// in openApp pass the enum value itself.
				intent.putExtra("key_view_type", ViewType.TWEET_HOMEWORK
						.toString());
				activity.startActivityForResult(intent, 3);
			}
		}
	}

	/**
	 * 打开应用
	 * 
	 * @param appMsg
	 */
	public static void openApp(final ClassApp appMsg,
			final FragmentActivity activity,
			final AppClickListener appClickListener) {
		// When offline, only the connection error is shown; nothing else runs, not even the click
		// statistics.
		AppContext mAppContext = AppContext.getInstance();
		if (!mAppContext.isNetworkConnected()) {
			UIhelper.showConnectError(activity);
			return;
		}
		// 统计应用点击事件
		if (!TextUtils.isEmpty(appMsg.getId())
				&& !TextUtils.isEmpty(appMsg.getName())) {
			try {
				Properties mBaiduMaps = new Properties();
				HashMap<String, String> mUmengMaps = new HashMap<String, String>(2);
				mBaiduMaps.put("schoolName", mAppContext.getSettingManager()
						.getString("key_school_name"));
				mUmengMaps.put("schoolName", mAppContext.getSettingManager()
						.getString("key_school_name"));
				mBaiduMaps.put("app_name", appMsg.getName());
				mUmengMaps.put("app_name", appMsg.getName());
				FlowerCollector.onEvent(mAppContext, "event_app_click_mta",
						mUmengMaps);
				StatService.trackCustomKVEvent(mAppContext,
						"event_app_click_mta", mBaiduMaps);
			} catch (Exception e) {
			}
		}
		// The terminal type picks one of four paths. "android" matches the cut id against fixed
		// ids. "h5" opens the app's URL. "install" launches another package. Any other value, null
		// included, switches on the full id in the final else.
		if ("android".equals(appMsg.getAppTerminalType())) {
			Intent intent = new Intent();
			String app_id = appMsg.getId();
			app_id = StringUtils.isNotBlank(app_id) && app_id.length() > 32 ? app_id
					.substring(0, 32) : app_id;
			// A default host is chosen here from the app type: the two cloud types get the
			// district host and every other type gets the school host. Branches below may
			// overwrite it, for example the calendar, hall, disk, document and mail branches, so
			// their own writes must stay after this one.
			if (ClassApp.APP_PROPERTY_CLOUD.equals(appMsg.getType())
					|| ClassApp.APP_PROPERTY_CLOUD_XIAN.equals(appMsg.getType())) {
				Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
			} else {
				Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
			}
			if ("cc8df4a31af140fdb0168ba682faa67e".equals(app_id)
					|| "61c0ebcb685f45cd82f8d7c2bae86e50".equals(app_id)) {
				// The first of the two ids selects the school host and the second selects the
				// district host. The calendar opens as a week or month fragment depending on the
				// isWeekCalendar setting.
				setHost("cc8df4a31af140fdb0168ba682faa67e".equals(app_id));
				UIhelper.addFragmentToStack(
						activity,
						mAppContext.getSettingManager().isWeekCalendar() ? new WeekFragment()
								: new MonthFragment());
			} else if ("ff918df1ad8441a9b9ff3c7021e7e40d".equals(app_id)
					|| "e696e65d96934d3aa76d4d918dd4ef41".equals(app_id)) {
				Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
				intent.setClass(activity, HallActivity.class);
				activity.startActivity(intent);
			} else if ("56bd366e279947a8aa2288f381a55b44".equals(app_id)) {// 扫码
				intent.setClass(activity, CaptureActivity.class);
				// key_page_type 1 is the value handed to the capture screen for this entry.
				intent.putExtra("key_page_type", 1);
				activity.startActivity(intent);
			} else if ("a3612e7a637740e4b4561bc43fd21cdc".equals(app_id)
					|| "352ee48ace3144f79ee6c910f9251bfb".equals(app_id)) {// 班级档案
				intent.setClass(activity, CloudDiskClassRecordActivity.class);
				activity.startActivity(intent);
			} else if ("648abbcc946d48e391722fae29d064fb".equals(app_id)
					|| "90b20ecd582a4ff1bb1dc26012c4b045".equals(app_id)) {// 班级微课
				intent.setClass(activity, CloudDiskWeikeActivity.class);
				activity.startActivity(intent);
			} else if ("822450803b5d4409a6330b2a188a71f7".equals(app_id)
					|| "15b377838ded480e9e2da5ff4c5c9faa".equals(app_id)) {// 备课
				intent.setClass(activity, CloudDiskBeikeActivity.class);
				activity.startActivity(intent);
			} else if ("作业".equals(appMsg.getName())) {
				intent.setClass(activity, HomeWorkActivity.class);
				activity.startActivity(intent);
			} else if ("cf2a632f5a9e48088bb6419159ba1f60".equals(app_id)) {
				Constants.xkHost = AccountConfig.INSTANCE.schoolXkHost;
				intent.setClass(activity, CourseElectiveCourseListActivity.class);
				activity.startActivity(intent);
			} else if ("917338bd76ab47e0b176f3c2d8f7a52d".equals(app_id)
					|| "4355dc6719a4481d9e449ab5997e32a1".equals(app_id)) {// 错题本
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(activity);
					return;
				}
				intent.setClass(activity, WrongQuestionMainView.class);
				activity.startActivity(intent);
			} else if ("021afbfb29af4dcebea6df22cf1d431f".equals(app_id)
					|| "ca5f5bc3bf6a43ba894da822a51ffaa6".equals(app_id)) {// 课表
				intent.setClass(activity, NewTimeTableView.class);
				activity.startActivity(intent);
			} else if ("b926485553ee4a66a5a2384f7a6d3c72".equals(app_id)
					|| "6b73e68d8d95421d9b9354cf5b81c87f".equals(app_id)) {// 作业
				// The teacher path starts its activity from the application context with
				// FLAG_ACTIVITY_NEW_TASK, and only after the class check passes. The student path
				// pushes a fragment without any class check.
				if (mAppContext.getHost().isTeacher()) {
					Intent mIntent = new Intent();
					if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
						UIhelper.showClassListException(activity);
						return;
					}
					mIntent.setClass(mAppContext, TeacherHomeworkListView.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mAppContext.startActivity(mIntent);
				} else {
					StuHomeworkListView fragment = new StuHomeworkListView();
					Bundle mBundles = new Bundle();
					mBundles.putBoolean("isFromHomeSchool", true);
					fragment.setArguments(mBundles);
					UIhelper.addFragmentToStack(activity, fragment);
				}

			} else if ("d20712629f9741f7b1ee88f38716f0be".equals(app_id)
					|| "08712ada65994bf19589f97edff7a862".equals(app_id)) {// 通讯录
				if (AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.addFragmentToStack(activity, new ContactFragment());
				} else {
					UIhelper.showClassListException(activity);
				}
			} else if ("40c3ff9bbf8a4099a8d91c8fe5ba3787".equals(app_id)
					|| "00dd286646df4307977e728fb61cbe4f".equals(app_id)) {// 网盘
				// Both ids open the same activity. The school id uses the school host with isCloud
				// false, and the other id uses the district host with isCloud true.
				boolean isSchool = "00dd286646df4307977e728fb61cbe4f"
						.equals(app_id);
				if (isSchool) {
					Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
					intent.setClass(activity, OnlinediskIndexActivity.class);
				} else {
					Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
					intent.setClass(activity, OnlinediskIndexActivity.class);
				}
				intent.putExtra("isCloud", !isSchool);
				activity.startActivity(intent);

			} else if ("cf2a632f5a9e48088bb6419159ba1f60".equals(app_id)) {// 选修课
				Constants.xkHost = AccountConfig.INSTANCE.schoolXkHost;
				intent.setClass(activity, CourseElectiveCourseListActivity.class);
				activity.startActivity(intent);
			} else if ("76a9a5b1543b44948c49a9fccbd66a38".equals(app_id)) {// 公文
				// This forces the district host whatever the app type, overriding the default
				// chosen above.
				setHost(false);
				intent.setClass(activity, DocumentMainContainerActivity.class);
				activity.startActivity(intent);
			} else if ("3a388f0ed6c7456188866e4eedfe6fa8".equals(app_id)) {// 校园通知
				intent.setClass(activity, AnnouncementMainActivity.class);
				// isCloud is true for every type except APP_PROPERTY_SCHOOL, and that includes a
				// null type.
				intent.putExtra("isCloud",
						!ClassApp.APP_PROPERTY_SCHOOL.equals(appMsg.getType()));
				activity.startActivity(intent);
			} else if ("79977098440f4bf4bff9d0978efb522c".equals(app_id)) {// 报修
				intent.setClass(activity, FleafWebView.class);
				// This page is loaded from the app's bundled assets rather than from a server.
				intent.putExtra("key_url", "file:///android_asset/repair/index.html");
				activity.startActivity(intent);
			} else if ("ca88c0a6ba1040bdb16fa71241b72beb".equals(app_id)
					|| "9f24993a1401400f8302e857189b0b7d".equals(app_id)) {// 邮箱
				// isDistrict is always the opposite of the host chosen by setHost. For example,
				// the school id gives the school host with isDistrict false.
				boolean isSchool = "ca88c0a6ba1040bdb16fa71241b72beb"
						.equals(app_id);
				setHost(isSchool);

				intent.putExtra("isDistrict", !isSchool);
				intent.setClass(activity, MailMainActivity.class);
				activity.startActivity(intent);
			} else if ("376aedaa3586485e947fce4716155f83".equals(app_id)) {// 考勤
				intent.setClass(activity, AttendanceMainActivity.class);
				activity.startActivity(intent);
			} else if ("686587f23088424d8604b25ed3d27798".equals(app_id)) { // 活动
				intent.setClass(activity, ActivityIndexActivity.class);
				activity.startActivity(intent);
			} else if ("2f0c732666d84f17b5ccc52df8f3c475".equals(app_id)) {// 课表

				intent.setClass(activity, NewTimeTableView.class);
				activity.startActivity(intent);
			} else if ("96551c45cf214b668e945fa148177ae3".equals(app_id)) {// 考试成绩
				UIhelper.addFragmentToStack(activity, new ExamResultsFragment());
			} else if ("1d0bee68f109468e87a5a1850779d019".equals(app_id)) {// 成长档案
				intent.setClass(activity, GrowthRecordActivity.class);
				activity.startActivity(intent);
			} else if ("0a2f89ce5add4e84aee269a7ad2b70da".equals(app_id)) {// 微课
				intent.setClass(activity, WeikeIndexActivity.class);
				// The enum value itself goes into the extra; Intent stores it as a Serializable.
				intent.putExtra("key_view_type", ViewType.TWEET_WEIKE);
				activity.startActivity(intent);
				// 跳转时重置微课模块的提醒次数
				XmppMsgController.Factory.create(1)
						.reset(SysType.NEW_MICRO);

			} else if ("ae583c5152874ceba35756760173bedd".equals(app_id)) {// RSS
				intent.setClass(activity, RssListView.class);
				activity.startActivity(intent);
			} else if ("b2429bc501c447c4ab4050bb174b2f5a".equals(app_id)) {// 频道
				intent.setClass(activity, ChannelActivity.class);
				intent.putExtra("channel_type", "teacher");
				activity.startActivity(intent);
			} else if ("c4be68706e884fa7975971db26fdd1e2".equals(app_id)) {// 频道
				intent.setClass(activity, ChannelActivity.class);
				intent.putExtra("channel_type", "parent");
				activity.startActivity(intent);
			} else if ("eb3cbadef8304f7cbb163a0e418ecc57".equals(app_id)) {
				intent.setClass(activity, LearningActivity.class);
				activity.startActivity(intent);
			} else if ("cb7f76b6c26b4ba08b5a4fb1d322e5cb".equals(app_id)) {
				intent.setClass(activity, ParentCourseActivity.class);
				activity.startActivity(intent);
			} else if ("bcff5a17ab1549c88c97e46469288269".equals(app_id)) {// 作业
				UIhelper.addFragmentToStack(activity,
						new HomeWorkListFragment());
			} else if ("3482ae876a574a2eb57abc7cc50ad2e3".equals(app_id)) {
				// The listener can take over the click by returning true from on4yeInstallClick.
				// With a null listener, or a false result, the other package is launched directly.
				if (appClickListener != null) {
					if (appClickListener.on4yeInstallClick(appMsg)) {
						return;
					}
				}
				tryToOpenThirdPartyAPP(activity, appMsg);
			} else if ("c567192fec3349a2998ce853494389b6".equals(app_id)) {// 超星
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("mlopen://"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					FoxToast.showToast(mAppContext,
							R.string.please_install_chaoxing,
							Toast.LENGTH_SHORT);
				}
			} else if ("b4b2e12f367c440980fded5e7e189db0".equals(app_id)) {// 教育云盘
				intent.setClass(activity, EduCloudDiskMainActivity.class);
				activity.startActivity(intent);
			}else if("758d10539e0244debeaef8b499d761ca".equals(app_id)){//视频会议
				intent.setClass(activity, VideoMettingListActivity.class);
				activity.startActivity(intent);
			}else if("af44c4298d9741a39fbf6f9ba7627ded".equals(app_id)){//短信
				intent.setClass(activity, SmsMainActivity.class);
				activity.startActivity(intent);
			}
		} else if ("h5".equals(appMsg.getAppTerminalType())) {// H5应用
			// An empty URL does nothing. Otherwise the listener's onClick may consume the tap, and
			// only if it does not is the web view opened. Which goToWebView overload is used
			// depends on Constants.isXFNormal().
			if (!TextUtils.isEmpty(appMsg.getUrl())) {
				if (appClickListener != null && appClickListener.onClick(appMsg))
					return;

				if (Constants.isXFNormal())
					UIhelper.goToWebView(activity, appMsg.getUrl(),
							appMsg.getName(), "useangetnt", appMsg.getIcon());
				else
					UIhelper.goToWebView(activity, appMsg.getUrl(),
							appMsg.getName(), false, appMsg.getIcon());
			}
		} else if ("install".equals(appMsg.getAppTerminalType())) {
			// Install-type apps consult the listener through onClick, not on4yeInstallClick,
			// before launching the other package.
			if (appClickListener != null && appClickListener.onClick(appMsg))
				return;
			tryToOpenThirdPartyAPP(activity, appMsg);
		} else {
			// An empty id shows a notice toast and stops. Otherwise the switch compares the full
			// id, not the 32-character cut, so a longer id reaches the default case.
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			if (com.iflytek.eclass.utilities.StringUtils.isEmpty(appMsg.getId())) {
				ToastUtil.showNoticeToast(mAppContext,
						"应用打开失败，请联系管理员查看");
				return;
			}
			String app_id = appMsg.getId();
			switch (app_id) {
			case "6ff3f3be09df406faa3605b9768f67db":
				UIhelper.addFragmentToStack(activity, new BookListFragment());
				break;
			case "bf1414f60c404fc194ea0ec5b9d37bf6":
				if (appClickListener != null
						&& appClickListener.on4yeInstallClick(appMsg))
					return;
				tryToOpenThirdPartyAPP(activity, appMsg);
				break;
			case "b926485553ee4a66a5a2384f7a6d3c72":
			case "6b73e68d8d95421d9b9354cf5b81c87f":
				// Students get the fragment and leave the switch at once. Only teachers go on to
				// the class check below.
				if (!mAppContext.getHost().isTeacher()) {
					StuHomeworkListView stuFragment = new StuHomeworkListView();
					mBundle.putBoolean("isFromHomeSchool", true);
					stuFragment.setArguments(mBundle);
					UIhelper.addFragmentToStack(activity, stuFragment);
					break;
				}
				if(!AppContext.getInstance().getSettingManager().isHaveClass()){
					UIhelper.showClassListException(activity);
					return;
				}
				// Teachers with a class get the teacher list.
				intent.setClass(mAppContext, TeacherHomeworkListView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mAppContext.startActivity(intent);
				break;
			case "c567192fec3349a2998ce853494389b6": // 超星
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("mlopen://"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					FoxToast.showToast(mAppContext,
							R.string.please_install_chaoxing,
							Toast.LENGTH_SHORT);
				}
				break;

			case "0a2f89ce5add4e84aee269a7ad2b70da": // 微课
				intent.setClass(activity, WeikeIndexActivity.class);
				intent.putExtra("key_view_type", ViewType.TWEET_WEIKE);
				activity.startActivity(intent);
				// 跳转时重置微课模块的提醒次数
				XmppMsgController.Factory.create(1)
						.reset(SysType.NEW_MICRO);
				break;
			case "3482ae876a574a2eb57abc7cc50ad2e3":
				if (appClickListener != null
						&& appClickListener.on4yeInstallClick(appMsg))
					return;
				tryToOpenThirdPartyAPP(activity, appMsg);
				break;
			case "c4be68706e884fa7975971db26fdd1e2": // "频道家长"
				intent.setClass(activity, ChannelActivity.class);
				intent.putExtra("channel_type", "parent");
				activity.startActivity(intent);
				break;
			case "b2429bc501c447c4ab4050bb174b2f5a": // "频道老师"
				intent.setClass(activity, ChannelActivity.class);
				intent.putExtra("channel_type", "teacher");
				activity.startActivity(intent);
				break;
			case "aba1f2e193164037b523affa5b731501":
				if (appClickListener != null
						&& appClickListener.on4yeInstallClick(appMsg))
					return;
				tryToOpenThirdPartyAPP(activity, appMsg);
				break;
			case "44ac79004eb7425688deb2fc8555a94b":
				if (appClickListener != null
						&& appClickListener.on4yeInstallClick(appMsg))
					return;
				tryToOpenThirdPartyAPP(activity, appMsg);
				break;
			case "ae583c5152874ceba35756760173bedd":
				intent.setClass(activity, RssListView.class);
				activity.startActivity(intent);
				break;
			case "021afbfb29af4dcebea6df22cf1d431f": // "课表"
			case "ca5f5bc3bf6a43ba894da822a51ffaa6": // "课表"
			case "2f0c732666d84f17b5ccc52df8f3c475": // "课表"
				intent.setClass(activity, NewTimeTableView.class);
				activity.startActivity(intent);
				break;
			case "96551c45cf214b668e945fa148177ae3": // "成绩"
				ExamResultsFragment fragment = new ExamResultsFragment();
				// This case uses toAddFragmentToStack, which takes a BaseActivity, so the activity
				// must be one.
				UIhelper.toAddFragmentToStack((BaseActivity) activity, fragment);
				break;
			case "1d0bee68f109468e87a5a1850779d019": // "成长档案"
				intent.setClass(activity, GrowthRecordActivity.class);
				activity.startActivity(intent);
				break;
			case "bcff5a17ab1549c88c97e46469288269": // "作业"
				UIhelper.addFragmentToStack(activity,
						new HomeWorkListFragment());
				break;
			case "eb3cbadef8304f7cbb163a0e418ecc57":
				intent.setClass(activity, LearningActivity.class);
				activity.startActivity(intent);
				break;
			case "334ab1138e334b34a3002be99dba1f2e": // "课程"
				UIhelper.addFragmentToStack(activity, new CourseListFragment());
				break;
			case "cb7f76b6c26b4ba08b5a4fb1d322e5cb":
				intent.setClass(activity, ParentCourseActivity.class);
				activity.startActivity(intent);
				break;
			case "08712ada65994bf19589f97edff7a862": // "通信录"
			case "d20712629f9741f7b1ee88f38716f0be": // "通信录"
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(activity);
				} else {
					UIhelper.addFragmentToStack(activity, new ContactFragment());
				}
				break;
			case "917338bd76ab47e0b176f3c2d8f7a52d": // "错题本"
			case "4355dc6719a4481d9e449ab5997e32a1": // "错题本"
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(activity);
				} else {
					intent.setClass(activity, WrongQuestionMainView.class);
					activity.startActivity(intent);
				}
				break;
			case "352ee48ace3144f79ee6c910f9251bfb": // "班级记录"
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(activity);
				} else {
					// This path opens ClassRecordView after a class check, while the android path
					// opens CloudDiskClassRecordActivity for the same id.
					intent.setClass(activity, ClassRecordView.class);
					activity.startActivity(intent);
				}
				break;
			case "15b377838ded480e9e2da5ff4c5c9faa": // "备课"
				intent.setClass(activity, CloudBeikeView.class);
				activity.startActivity(intent);
				break;
			case "90b20ecd582a4ff1bb1dc26012c4b045": // "微课"
				intent.setClass(activity, CloudWeikeView.class);
				activity.startActivity(intent);
				break;
			case "e696e65d96934d3aa76d4d918dd4ef41":
				// The passed object is changed to terminal type "android" and type "cloud", so
				// later calls with this same object take the android path instead.
				appMsg.setAppTerminalType("android");
				appMsg.setType("cloud");
				Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
				intent.setClass(activity, IflytekOnlineDiskActivity.class);
				activity.startActivity(intent);
				break;
			// The literal id "-1" opens the app store screen.
			case "-1": // 应用仓库
				intent.setClass(activity, AppStoreActivity.class);
				activity.startActivity(intent);
				break;

			case "9a0b353b82aa48a1b128d596a9a5ece8": // 成绩管理
				// With a class, the activity is cast to JXTMain to show the score manager, so this
				// case expects to be called from that activity.
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(activity);
				} else {
					((JXTMain) activity).toScoreManagerView();
				}
				break;
			case "758d10539e0244debeaef8b499d761ca":// 视频会议
				intent.setClass(activity, VideoMettingListActivity.class);
				activity.startActivity(intent);
				break;
			default:
				// An unmatched id falls back to its URL in a web view. If the app has no URL, a
				// notice toast tells the user to contact an administrator.
				if (!TextUtils.isEmpty(appMsg.getUrl())) {
					UIhelper.goToWebView(activity, appMsg.getUrl(),
							appMsg.getName(), false, appMsg.getIcon());
				} else {
					ToastUtil.showNoticeToast(mAppContext,
							"应用打开失败，请联系管理员查看");
				}
			}
		}

	}

	/**
	 * Sets the one shared static Constants.leXueHost: true selects the school host and false
	 * selects the district host. The last call wins for every screen that reads it, so it must run
	 * before the target screen starts.
	 */
	public static void setHost(boolean isSchool) {
		if (isSchool)
			Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
		else
			Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
	}

	public static void tryToOpenThirdPartyAPP(FragmentActivity activity,
			ClassApp appMsg) {
		// Nothing happens when either the component class or the package is null. The package
		// com.iflytek.scoremanager additionally needs the user to have a class.
		if (appMsg.getCompCLS() == null || appMsg.getCompPKG() == null) {
			return;
		}
		if(appMsg.getCompPKG().equals("com.iflytek.scoremanager") &&
				!AppContext.getInstance().getSettingManager().isHaveClass()){
			UIhelper.showClassListException(activity);
			return;
		}
		Intent intent = new Intent();
		// The explicit component is set only when both names are non-empty. The extras below are
		// added either way.
		if (!com.iflytek.eclass.utilities.StringUtils.isEmpty(appMsg.getCompCLS())
				&& !com.iflytek.eclass.utilities.StringUtils.isEmpty(appMsg.getCompPKG())) {
			intent.setComponent(new ComponentName(appMsg.getCompPKG(), appMsg
					.getCompCLS()));
		}
		// Extras come from EClassApplication.getAppBundle using the app's requested parameters, so
		// the launched package receives them in its starting intent.
		intent.putExtras(EClassApplication.getApplication()
				.getAppBundle(appMsg.getRequested_param()));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// When the target component is not installed, startActivity throws
			// ActivityNotFoundException and a download hint toast is shown instead.
			FoxToast.showToast(activity, R.string.download_app_tip, Toast.LENGTH_SHORT);
		}
	}
}
