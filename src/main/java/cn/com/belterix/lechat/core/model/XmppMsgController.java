package cn.com.belterix.lechat.core.model;

import android.view.View;

import cn.com.belterix.chat.bean.SysType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * XMPP 未读消息计数及其显示。计数由 XmppDbTool 按数据库中的未读记录设置，
 * 各界面通过 Factory.create(type) 取得对应的控制器，attachView/attachData 绑定显示，
 * reset 清零某类计数并把库中记录置为已读，refresh 刷新显示。
 * type：0 消息，1 应用，2 通知，3 我的，4 家校。
 */
public interface XmppMsgController {

	/** 聊天及私信未读总数 */
	AtomicInteger msgCounter = new AtomicInteger();
	/** 动态 */
	AtomicInteger tweetCounter = new AtomicInteger();
	/** 与我相关 */
	AtomicInteger relativeCounter = new AtomicInteger();
	/** 通知 */
	AtomicInteger noticeCounter = new AtomicInteger();
	/** 考试 */
	AtomicInteger ceyCounter = new AtomicInteger();
	/** 作业 */
	AtomicInteger zuoyCounter = new AtomicInteger();
	/** 微课 */
	AtomicInteger weikCounter = new AtomicInteger();
	/** 成绩发布 */
	AtomicInteger chengjdCounter = new AtomicInteger();
	/** 班级相册 */
	AtomicInteger classAlbumCounter = new AtomicInteger();
	/** 班级文件 */
	AtomicInteger classfileCounter = new AtomicInteger();
	/** 好友申请 */
	AtomicInteger newFriendCounter = new AtomicInteger();
	/** 群申请 */
	AtomicInteger groupApplyCounter = new AtomicInteger();
	/** 家校通（私信） */
	AtomicInteger letterCounter = new AtomicInteger();
	/** 应用消息 */
	AtomicInteger appMsgCounter = new AtomicInteger();
	/** 家校：教学点评 */
	AtomicInteger jxAppraiseCounter = new AtomicInteger();
	/** 家校：作业 */
	AtomicInteger jxHomeworkCounter = new AtomicInteger();
	/** 家校：测验 */
	AtomicInteger jxTestCounter = new AtomicInteger();
	/** 家校：提醒 */
	AtomicInteger jxRemindCounter = new AtomicInteger();
	/** 家校：作业点评 */
	AtomicInteger jxHomeworkAppraiseCounter = new AtomicInteger();
	/** 家校：评论 */
	AtomicInteger jxCommentCounter = new AtomicInteger();
	/** 家校：赞 */
	AtomicInteger jxPraiseCounter = new AtomicInteger();
	/** 家校：小纸条 */
	AtomicInteger jxTweetCounter = new AtomicInteger();
	/** 假期通知 */
	AtomicInteger holidayMsgCounter = new AtomicInteger();
	/** 定期成绩上报 */
	AtomicInteger fixReportCounter = new AtomicInteger();

	/**
	 * 刷新所绑定的显示
	 * @return 是否有未读
	 */
	boolean refresh();

	/** 绑定数据（列表适配器或应用列表） */
	void attachData(Object obj);

	/** 绑定显示未读数的控件 */
	void attachView(View view);

	/** 清零某类未读并把库中记录置为已读 */
	void reset(SysType type);

	/**
	 * 按类型取控制器，每个类型一个实例。
	 */
	class Factory {

		private static final XmppMsgController[] CONTROLLERS = new XmppMsgController[5];

		private Factory() {
		}

		public static synchronized XmppMsgController create(int type) {
			if (CONTROLLERS[type] == null) {
				CONTROLLERS[type] = new CounterMsgController(type);
			}
			return CONTROLLERS[type];
		}
	}
}
