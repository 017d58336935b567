/*
 * Static helpers that build Intents and open the publish, chat and tweet-detail screens, passing
 * data as extras under fixed string keys. When the given Context is not an Activity, the chat
 * helpers add FLAG_ACTIVITY_NEW_TASK so startActivity can still launch from it.
 */
package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.homework.ui.HomeWorkAddActivity;
import cn.com.belterix.notice.TweetPubView;
import cn.com.belterix.tweet.TweetCommentView;
import cn.com.belterix.tweet.entity.TweetItem;

/**
 * 界面跳转：发布页、聊天页、动态详情页
 */
public class UIUtils {

	private UIUtils() {
	}

	/**
	 * 打开发布页：通知等为 TweetPubView；布置作业（TWEET_PUB_HOMEWORK）为作业的发布页 HomeWorkAddActivity
	 * @param viewType 发布类型
	 * @param hasSchoolNotice 是否以学校管理员身份发布全校通知
	 */
	public static void toTweetPubView(Activity activity, ViewType viewType, boolean hasSchoolNotice) {
		// Homework publishing opens its own screen and passes neither the view type nor
		// hasSchoolNotice.
		if (viewType == ViewType.TWEET_PUB_HOMEWORK) {
			activity.startActivity(new Intent(activity, HomeWorkAddActivity.class));
			return;
		}
		Intent intent = new Intent(activity, TweetPubView.class);
		intent.putExtra("key_tweet_type", viewType);
		intent.putExtra("hasSchoolNotice", hasSchoolNotice);
		activity.startActivity(intent);
	}

	/**
	 * 打开群聊
	 * @param groupId 群 id
	 */
	public static void toChatView(Context context, String groupId, ForumDTO forumDTO) {
		Intent intent = new Intent(context, FleafChatView.class);
		intent.putExtra("key_forum_dto", forumDTO);
		// Starting an Activity from a non-Activity context, such as the application, requires a
		// new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开单聊
	 * @param contactId 对方用户 id
	 * @param contactName 对方姓名
	 */
	public static void toChatView(Context context, String contactId, String contactName) {
		Intent intent = new Intent(context, FleafChatView.class);
		intent.putExtra("key_contact_id", contactId);
		intent.putExtra("key_contact_name", contactName);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开动态详情
	 * @param position 动态在共享列表（AppContext.getTweetItems）中的位置，来自主列表时使用
	 * @param item 动态；班级相册、个人空间、投票等来源直接传入
	 * @param viewType 来源
	 */
	public static void toTweetDetailView(int position, TweetItem item, ViewType viewType, Activity activity) {
		Intent intent = new Intent(activity, TweetCommentView.class);
		// The index is always sent, even when item is given; the view type is sent as its enum
		// name string.
		intent.putExtra("key_tweet_index", position);
		intent.putExtra("key_view_type", viewType.name());
		if (item != null) {
			// Class-album items are carried inside the Intent itself. Items from other sources are
			// stored in AppContext, and only their id is sent. When item is null, only the index
			// and the type are passed.
			if (viewType == ViewType.CLASS_PICTURE) {
				intent.putExtra("key_tweet_entry", item);
			} else {
				AppContext.getInstance().setTempTweetItem(item);
				intent.putExtra("key_tweet_id", item.getId());
			}
		}
		activity.startActivity(intent);
	}
}
