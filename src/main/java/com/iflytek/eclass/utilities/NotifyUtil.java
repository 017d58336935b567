/*
 * Turns a push message into an Android status-bar notification, or for reminders into a
 * full-screen RemindView when the device is locked or its screen is off. The constructor reads the
 * push settings once from the "SettingInfo" preferences. notify() then posts bus events, parses
 * reminder or task-remark payloads (getData, Gson) and decides the shared pushed flag, which
 * stepToRemindView may also set. nowReceivePush only picks sound and vibration. A posted
 * notification opens NotifyView.
 */
package com.iflytek.eclass.utilities;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.text.Html;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.NotifyView;
import com.iflytek.eclass.views.RemindView;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

 /**
 * 
 * description:通知/提醒 解析
 */
public class NotifyUtil {
	/**
	 * Static, so it is reassigned by every constructor call and shared by all instances.
	 */
	public static NotificationManager notificationManager;
	private final static Random random = new Random(System.currentTimeMillis());
	/**
	 * Static counter bumped for each posted notification and shown in the title; nothing here
	 * resets it.
	 */
	public static int unreadNum;
	Notification notification;
	private Context context;
	private EClassApplication app;
	private SharedPreferences preference;
	private boolean isNewMessagePush;// 新消息推送
	private boolean isSystemMessagePush;// 系统消息推送
	private boolean isRelatedMessagePush;// 关联消息推送
	/**
	 * When false, nowReceivePush skips the quiet-hours check and always returns true.
	 */
	private boolean isLimitedMessagePush;// 定时屏蔽时间
	private String limitedStartTime;// 屏蔽开始时间
	private String limitedEndTime;// 屏蔽结束时间

	/**
	 * Codes matched against the messageType argument of notify().
	 */
	private int MESSAGE_REMIND = 1;// 提醒消息
	private int MESSAGE_PRIVATE = 2;// 私信
	private int MESSAGE_SCORE = 3;// 成绩
	private int MESSAGE_APPRAIVE = 4;// 赞
	private int MESSAGE_COMMENT = 5;// 评论
	private int MESSAGE_LIKE = 6;// 喜欢
	private int MESSAGE_SYSTEM = 7;// 系统
	private int MESSAGE_REMARK = 8;// 点评
	private int MESSAGE_FEED = 9;// 发布信息
	private int MESSAGE_SUPPORT = 10;// 教师会支持你发表
	private int MESSAGE_TEACHER_COMMENT = 11;// 教师会评论你的信息
	private int MESSAGE_TASK_REMARK = 12;// 任务点评信息
	// 提醒
	private String mContent;// 提醒的内容
	private String mDeadLine;// 提醒的截止时间
	private String mLeftTime;// 提醒的剩余时间
	/**
	 * Set by getData: 1 days left, 2 hours, 3 minutes, 4 deadline reached or passed, -1 payload
	 * unreadable; kept from the previous call until getData runs again.
	 */
	private int mLeftTimeType = 0;

	/**
	 * Settings are read only here, so later preference changes apply only to new instances.
	 */
	public NotifyUtil(Context context) {
		this.context = context;
		app = (EClassApplication) context.getApplicationContext();
		preference = context
				.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		isNewMessagePush = preference.getBoolean("isNewMessagePush", true);
		isSystemMessagePush = preference.getBoolean("isSystemMessagePush",
				true);
		isRelatedMessagePush = preference.getBoolean(
				"isRelatedMessagePush", true);
		isLimitedMessagePush = preference.getBoolean(
				"isLimitedMessagePush", false);
		limitedStartTime = preference.getString("startTime", "22:00");
		limitedEndTime = preference.getString("endTime", "08:00");

	}
	/* 任务点评的扩展信息 */
	class TaskRemarkResult {
		public String feedId;
		public String pushContent;
		public String getFeedId() {
			return feedId;
		}
		public String getPushContent() {
			return pushContent;
		}
		public void setFeedId(String feedId) {
			this.feedId = feedId;
		}
		public void setPushContent(String pushContent) {
			this.pushContent = pushContent;
		}
		
	}

	TaskRemarkResult taskRemark = new TaskRemarkResult();
	/**
	 * 
	 * description:根据不同的推送类型做出不同的推送通知
	 * @param messageType
	 * @param pushContent
	 * @throws ParseException
	 */
	public void notify(int messageType, String pushContent)
			throws ParseException {
		Notification.Builder builder = new Notification.Builder(context)
				.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon) 
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
				.setAutoCancel(true);
		// 消息提醒需要重新解析推送消息
		pushContent = Util.Str2Unicode(pushContent);
		// 动态更新消息数量
		if (messageType == MESSAGE_REMIND
				|| messageType == MESSAGE_APPRAIVE
				|| messageType == MESSAGE_COMMENT
				|| messageType == MESSAGE_LIKE
				|| messageType == MESSAGE_SYSTEM
				|| messageType == MESSAGE_REMARK
				|| messageType == MESSAGE_TEACHER_COMMENT
				|| messageType == MESSAGE_SUPPORT
				|| messageType == MESSAGE_SCORE
				|| messageType == MESSAGE_TASK_REMARK
				) {
			EventBus.getDefault().post(
					new BaseEvents(EventsConfig.NEW_MESSAGE, "new_message"));
		}
		builder.setDefaults(Notification.DEFAULT_LIGHTS); // 指示灯
		// Affects only sound and vibration below; it does not stop the notification itself.
		boolean nowReceivePush = this.nowReceivePush(limitedStartTime,
				limitedEndTime);
		if (messageType == MESSAGE_REMIND) {
			this.getData(pushContent);
			// Deadline already reached: pushed is cleared, but execution continues, so the sound
			// defaults are still set and nothing is shown.
			if (mLeftTimeType == 4) {
				pushed = false;
			} else {
				if (pushContent == null || pushContent.equals("")
						|| mLeftTimeType == -1) {
					pushed = false;
					return;
				} else {
					// Sets pushed from the lock/screen state; the shown text then becomes the
					// parsed reminder content instead of the raw JSON.
					this.stepToRemindView(pushContent);
					pushContent = mContent;
				}
			}
		} else if (messageType == MESSAGE_TASK_REMARK) {
			final Gson gson = new Gson();
			Type resultType = new TypeToken<TaskRemarkResult>() {}.getType();
            // The result field is replaced, so the intent-building step below reads the feedId
            // from this payload.
            taskRemark = gson.fromJson(pushContent, resultType);
            if(StringUtil.isBlank(taskRemark.getPushContent())){
            	pushed = false;
            }else{
            	pushed = true;
            	pushContent = taskRemark.getPushContent();
            }
		} else {
			// A system message needs both the new-message and the system-message switches on.
			if (messageType == MESSAGE_SYSTEM) {
				pushed = isNewMessagePush ? (isSystemMessagePush ? true : false)
						: false;
			} else if (messageType == MESSAGE_PRIVATE
					|| messageType == MESSAGE_SCORE
					|| messageType == MESSAGE_APPRAIVE
					|| messageType == MESSAGE_REMARK
					|| messageType ==MESSAGE_FEED
					|| messageType ==MESSAGE_TEACHER_COMMENT
					|| messageType ==MESSAGE_SUPPORT
					|| messageType == MESSAGE_TASK_REMARK) {
				// Related messages need both the new-message and the related-message switches on;
				// any unlisted type is dropped.
				pushed = isNewMessagePush ? (isRelatedMessagePush ? true
						: false) : false;
			} else {
				pushed = false;
			}
		}
		
		// Inside the allowed time, the second setDefaults call replaces the first, leaving sound,
		// vibration and lights.
		if (nowReceivePush) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		}// 声音
		if (nowReceivePush) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		}// 振动
		if (pushed) {
			Intent intent = new Intent();
			if(messageType == MESSAGE_FEED){
			intent.setClass(context, NotifyView.class);
			}else if(messageType == MESSAGE_TASK_REMARK){
				if(!StringUtil.isBlank(taskRemark.getFeedId())){
					try {
						// A non-numeric feedId such as "abc" is passed on as -1; when feedId is
						// blank, no extra is added.
						intent.putExtra("feedId", Integer.parseInt(taskRemark.getFeedId()));
					} catch (Exception e) {
						intent.putExtra("feedId", -1);
					}
					intent.setClass(context, NotifyView.class);
				}
			}else{
			intent.setClass(context, NotifyView.class);
			}
			intent.putExtra("type", messageType);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A random request code gives each PendingIntent its own slot, so FLAG_UPDATE_CURRENT
			// does not overwrite the extras of earlier ones.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			unreadNum++;
			if (messageType == MESSAGE_REMIND) {
				// The reminder title shows the remaining time from getData, e.g. "时间还剩 2 小时",
				// instead of the unread count.
				builder.setContentTitle(context.getResources().getString(R.string.app_name)+"       "+"时间还剩 "+ mLeftTime).setContentText(
						Html.fromHtml(pushContent));
			} else {
				builder.setContentTitle(
						context.getResources().getString(R.string.app_name)+"("+(unreadNum >= 1 ? unreadNum : 1)+ ")").setContentText(
						Html.fromHtml(pushContent));
			}
			// Notification.Builder.build() exists only from API 16, so older devices use
			// getNotification().
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				notification = builder.getNotification();
			else
				notification = builder.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();
			notification.tickerText = Html.fromHtml(pushContent);
			// The fixed id 0 makes each notification replace the previous one in the status bar.
			notificationManager.notify(0, notification);

			// 通知到来时推送过来的事件
			if (messageType == MESSAGE_SCORE
					|| messageType == MESSAGE_APPRAIVE
					|| messageType == MESSAGE_REMARK) {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.ARCHIVE_CONTENT_UPDATE,
								messageType));
			}

		}
	}
	
	/**
	 * Shared by notify() and stepToRemindView(); branches in notify() may leave it at the value
	 * from an earlier call.
	 */
	boolean pushed = true;

	/**
	 * 判断当前时间是否允许推送
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws ParseException
	 */
	private boolean nowReceivePush(String startTime, String endTime)
			throws ParseException {
		if (!isLimitedMessagePush) {
			return true;
		} else {
			// All three times are parsed as HH:mm on the same epoch day, so only the time of day
			// is compared.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			Date time1 = df.parse(startTime);
			Date time2 = df.parse(endTime);
			Date time3 = df.parse(df.format(new Date()));
			// 如果 一天内 开始时间小于 结束时间
			if (time1.before(time2)) {
				// Same-day window, e.g. 09:00–17:00: 08:30 or 17:30 returns true, and 12:00
				// returns false.
				if (time1.after(time3) || time2.before(time3)) {
					return true;
				} else {
					return false;
				}
			} else if (time1.after(time2)) {
				// Window spanning midnight, e.g. the default 22:00–08:00: 12:00 returns true, and
				// 23:00 or 07:00 returns false.
				if (time1.after(time3) && time2.before(time3)) {
					return true;
				} else {
					return false;
				}
			} else {
				// Equal start and end times mean no quiet period.
				return true;
			}
		}
	}

	/*
	 * 锁屏或屏幕未点亮时跳转到RemindView，否则以通知方式推送
	 */
	public void stepToRemindView(String messageContent) {
		// 判断是否锁屏
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pManager.isScreenOn() ;
		LogUtil.debug("XIAOXI:", "判断锁屏:"+mKeyguardManager.inKeyguardRestrictedInputMode()+"点亮?"+isScreenOn);
		// Unlocked with the screen on: a normal notification is used.
		if (!mKeyguardManager.inKeyguardRestrictedInputMode() && isScreenOn) {
			pushed = true;
		} else {
			// 跳转RemindView
			LogUtil.debug("跳转到RemindView", "" + (app.getRemindViewCreate() != null));
			// Any open RemindView is finished first, so only the newest reminder is shown.
			if (app.getRemindViewCreate() != null) {
				app.getRemindViewCreate().finish();
			}
			Intent intent = new Intent(context, RemindView.class);
			intent.putExtra("message", messageContent);
			// NEW_TASK is required because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			pushed = false;
		}
	}

	/**
	 * Reads content and deadline from the reminder JSON and fills mContent, mDeadLine, mLeftTime
	 * and mLeftTimeType; any exception, such as a missing key or a short deadline string, sets
	 * type -1.
	 */
	public void getData(String pushContent) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(pushContent);
			// 获取提醒的內容
			mContent = jsonObj.getString("content");
			SimpleDateFormat simpleFormatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");

			// 获取截止日期
			mDeadLine = jsonObj.getString("deadline").substring(11, 16);
			LogUtil.debug("TEST", "截止时间" + mDeadLine);
			Date deadDate = simpleFormatter.parse(jsonObj.getString("deadline"));
			Date nowDate = new Date();
			// 获取时间差
			long between = deadDate.getTime() - nowDate.getTime(); // 得到两者的毫秒数
			// Integer division truncates, e.g. 95,400,000 ms (26h30m) gives day 1, hour 2, min 30,
			// so only "1 天" is shown; 90 minutes gives "1 小时".
			long day = between / (24 * 60 * 60 * 1000);
			long hour = (between / (60 * 60 * 1000) - day * 24);
			long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
			if (day > 0) {
				mLeftTime = day + " 天";
				mLeftTimeType = 1;
			} else if (hour > 0) {
				mLeftTime = hour + " 小时";
				mLeftTimeType = 2;
			} else if (min > 0) {
				mLeftTime = min + " 分钟";
				mLeftTimeType = 3;
			} else {
				// Zero or negative differences, meaning the deadline has passed or is under a
				// minute away, fall through to here and leave mLeftTime unchanged.
				mLeftTimeType = 4;
			}
			LogUtil.debug("TEST", "时间差" + mLeftTime);
		} catch (Exception e) {
			mLeftTimeType = -1;
			LogUtil.error("ERROR", e.toString());
		}
	}

}
