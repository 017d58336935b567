package cn.com.belterix.lechat.core.model;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.appstore.bean.ClassApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按类型汇总未读计数的控制器（见 XmppMsgController.Factory）：
 * 0 消息，1 应用，2 联系人（好友/群申请），3 我的，4 家校。
 * 主界面底部（tag1）显示该类型的未读总数；页面内控件（tag2）显示各分项。
 */
class CounterMsgController implements XmppMsgController {

	/** 各类型在主界面底部的未读数控件 */
	private static final int[] FOOTER_BADGES = {
			R.id.message_new_msg_count, R.id.app_new_msg_count, R.id.contact_new_msg_count,
			R.id.me_new_msg_count, R.id.tweet_new_msg_count };

	private static final String APP_ID_WEIKE = "10012";
	private static final String APP_ID_HOMEWORK = "bcff5a17ab1549c88c97e46469288269";
	private static final String APP_ID_COURSE = "cb7f76b6c26b4ba08b5a4fb1d322e5cb";

	private final int type;
	private final List<WeakReference<View>> views = new ArrayList<WeakReference<View>>();
	/** 返回按钮原来的文字 */
	private final Map<TextView, CharSequence> backTexts = new WeakHashMap<TextView, CharSequence>();
	private WeakReference<Object> data;

	CounterMsgController(int type) {
		this.type = type;
	}

	/** 本类型的未读总数 */
	private int getSumCount() {
		switch (type) {
		case 0:
			return msgCounter.get() + letterCounter.get() + appMsgCounter.get()
					+ newFriendCounter.get() + groupApplyCounter.get();
		case 1:
			return weikCounter.get() + chengjdCounter.get() + zuoyCounter.get() + ceyCounter.get();
		case 2:
			return newFriendCounter.get() + groupApplyCounter.get();
		case 3:
			return relativeCounter.get() + classAlbumCounter.get();
		default:
			return tweetCounter.get() + noticeCounter.get() + zuoyCounter.get() + jxTweetCounter.get();
		}
	}

	@Override
	public synchronized boolean refresh() {
		int count = getSumCount();
		Iterator<WeakReference<View>> it = views.iterator();
		while (it.hasNext()) {
			View view = it.next().get();
			if (view == null) {
				it.remove();
				continue;
			}
			if (view instanceof AbsListView) {
				ListAdapter adapter = ((AbsListView) view).getAdapter();
				if (adapter instanceof BaseAdapter) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			} else if ("tag2".equals(view.getTag())) {
				refreshPageView(view, count);
			} else {
				View badge = view.findViewById(FOOTER_BADGES[type]);
				if (badge != null) {
					showCount(badge, count);
				}
			}
		}
		Object obj = data == null ? null : data.get();
		if (obj instanceof ArrayListAdapter) {
			((ArrayListAdapter<?>) obj).notifyDataSetChanged();
		} else if (obj instanceof List) {
			for (Object item : (List<?>) obj) {
				if (item instanceof ClassApp) {
					ClassApp app = (ClassApp) item;
					int appCount = getAppCount(app.getId());
					if (appCount >= 0) {
						app.setIsExistNewMessage(appCount > 0);
					}
				}
			}
		}
		return count > 0;
	}

	/** 应用的未读数，-1 表示该应用没有未读计数 */
	private int getAppCount(String appId) {
		if (Constants.APP_TAG_ID_WEIKE.equals(appId) || APP_ID_WEIKE.equals(appId)) {
			return weikCounter.get();
		} else if (Constants.APP_ID_SCHOOL_REPORT.equals(appId)) {
			return chengjdCounter.get();
		} else if (APP_ID_HOMEWORK.equals(appId)) {
			return zuoyCounter.get();
		} else if (APP_ID_COURSE.equals(appId)) {
			return ceyCounter.get();
		}
		return -1;
	}

	/** 页面内的控件：返回按钮带上未读数，其余显示各分项 */
	private void refreshPageView(View view, int count) {
		if (view instanceof TextView) {
			TextView back = (TextView) view;
			CharSequence text = backTexts.get(back);
			if (text == null) {
				text = back.getText();
				backTexts.put(back, text);
			}
			back.setText(count > 0 ? text + "(" + count + ")" : text);
			return;
		}
		boolean found = false;
		if (type == 3) {
			found |= showCount(view.findViewById(R.id.relatede_me_new_msg_count), relativeCounter.get());
		} else if (type == 4) {
			found |= showCount(view.findViewById(R.id.tv_tweet_count), tweetCounter.get() + jxTweetCounter.get());
			found |= showCount(view.findViewById(R.id.tv_notice_count), noticeCounter.get());
			found |= showCount(view.findViewById(R.id.tv_homework_count), zuoyCounter.get() + jxHomeworkCounter.get());
		}
		if (!found) {
			view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 显示未读数：文本控件显示数字（超过 99 显示 99+），其他控件只显示/隐藏
	 * @return 控件是否存在
	 */
	private boolean showCount(View badge, int count) {
		if (badge == null) {
			return false;
		}
		if (badge instanceof TextView) {
			((TextView) badge).setText(count > 99 ? "99+" : String.valueOf(count));
		}
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return true;
	}

	@Override
	public synchronized void attachData(Object obj) {
		data = new WeakReference<Object>(obj);
	}

	@Override
	public synchronized void attachView(View view) {
		for (WeakReference<View> ref : views) {
			if (ref.get() == view) {
				return;
			}
		}
		views.add(new WeakReference<View>(view));
	}

	@Override
	public void reset(SysType type) {
		if (type == null) {
			return;
		}
		switch (type) {
		case NEW_FEED:
			clear(tweetCounter, Constants.feed);
			break;
		case NEW_RELATIVE:
			clear(relativeCounter, Constants.relatedMe);
			break;
		case NEW_NOTICE:
			clear(noticeCounter, type);
			break;
		case NEW_EXAM:
		case EXAM_REMIND:
			clear(ceyCounter, Constants.exam);
			break;
		case NEW_HOMEWORK:
		case HOMEWORK_REMIND:
		case HOMEWORK_CORRECTED:
			clear(zuoyCounter, Constants.homework);
			break;
		case NEW_MICRO:
			clear(weikCounter, type);
			break;
		case SCORE_PUBLISH:
			clear(chengjdCounter, type);
			break;
		case NEW_CLASS_ALBUM:
			clear(classAlbumCounter, type);
			break;
		case NEW_CLASS_FILE:
			clear(classfileCounter, type);
			break;
		case NEW_APPLY:
			clear(newFriendCounter, type);
			break;
		case NEW_GROUP_APPLY:
			clear(groupApplyCounter, type);
			break;
		case LETTER:
			clear(letterCounter, type);
			break;
		case APP_MSG:
			clear(appMsgCounter, type);
			break;
		case JX_APPRAISE:
			clear(jxAppraiseCounter, type);
			break;
		case JX_HOMEWORK:
			clear(jxHomeworkCounter, type);
			break;
		case JX_TEST:
			clear(jxTestCounter, type);
			break;
		case JX_REMIND:
			clear(jxRemindCounter, type);
			break;
		case JX_HOMEWORK_APPRAISE:
			clear(jxHomeworkAppraiseCounter, type);
			break;
		case JX_COMMENT:
			clear(jxCommentCounter, type);
			break;
		case JX_PRAISE:
			clear(jxPraiseCounter, type);
			break;
		case JX_TEACHER_FEED:
			clear(jxTweetCounter, type);
			break;
		case FIX_REPORT:
			clear(fixReportCounter, type);
			break;
		default:
			break;
		}
	}

	private void clear(AtomicInteger counter, SysType type) {
		clear(counter, new String[] { type.getSysTypeValue() });
	}

	/** 计数清零，并把这些类型的系统消息置为已读 */
	private void clear(AtomicInteger counter, String[] sysTypes) {
		counter.set(0);
		XmppDbTool db = XmppDbTool.getInstance(null);
		for (String sysType : sysTypes) {
			db.updateAllHistoryReadState(null, null, sysType, 1);
		}
	}
}
