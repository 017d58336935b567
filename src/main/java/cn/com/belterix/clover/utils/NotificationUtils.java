/*
 * Turns incoming XMPP messages into notification requests and a broadcast limited to this app's
 * package. showNotification splits on the bean's sys value. Values below 1 are chat messages,
 * which go to setMoodView with an unread count. Other values are matched against SysType values
 * and the user's NativeSetting switches; each match puts a key_view_type extra on one Intent and
 * passes a state code and text to showMsgState. showOfflineNotification instead reads the static
 * counters on XmppMsgController and makes one request per non-zero counter. Both end with a
 * MESSAGE_RECEIVED broadcast unless they return early, and cancel clears ids through NativeUtils'
 * NotificationManager.
 */
package cn.com.belterix.clover.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.bean.ClassBean;
import cn.com.belterix.clover.common.MessageCache;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.tweet.entity.CommentExtra;
import cn.com.belterix.tweet.entity.PraiseExtra;
import cn.com.belterix.tweet.entity.TweetModel;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送通知工具类
 */
public class NotificationUtils {

    /**
     * Entry point for one received message. A null XmppBean makes the whole call a no-op,
     * including the broadcast. Otherwise the broadcast is always sent unless one of the early
     * returns is hit: global notify off, group notices off for a group chat, or an unparsable
     * score payload.
     */
    public static void showNotification(final Context context,
            XmppMsg msg) {
        // Checked before anything else, so when the setting manager says not to notify, no intent,
        // database query or broadcast happens at all.
        if (!AppContext.getInstance().getSettingManager().shouldNotify()){
            return;
        }

        NativeUtils nativeUtils = NativeUtils.getInstance(context);
        NativeSetting nativeSetting = nativeUtils.getNativeSettings();

        // One Intent aimed at the main class is built here and reused by every branch below. Each
        // branch overwrites key_view_type before it calls showMsgState.
        Intent intent = new Intent(context, Constants.getMainClazz());

        XmppBean bean = msg.getXmppBean();

        XmppDbTool xmppDbTool = nativeUtils.getXmppDbInstance();
        if (bean != null) {
            // sys below 1 marks a chat message and 1 or more marks a system message. For example,
            // sys 0 takes the chat path and sys 2 takes the SysType chain.
            if (bean.getSys() < 1) {

                // isNotify returns false when the cached value in MessageCache equals this chat's
                // id. The chat notification is then skipped, but the broadcast at the end is still
                // sent.
                if (isNotify(nativeUtils, msg.getFriendid(), msg.getGroupId())) {
                    intent.putExtra("key_view_type", ViewType.CHAT.toString());

                    // A non-null group id makes this a group chat. Its unread count is keyed by
                    // user name plus group id, while one-to-one chats pass null as the group.
                    if (msg.getGroupId() != null) {
                        // Returns from the whole method rather than skipping one branch, so with
                        // group notices disabled a group chat message also produces no
                        // MESSAGE_RECEIVED broadcast.
                        if (!nativeSetting.isGroupNotice()) {
                            return;
                        }

                        //未读数
                        int count = xmppDbTool.countUnreadMsgByName(msg.getUserName(), msg.getGroupId());
                        // setMoodView is only reached with a positive unread count; a count of 0
                        // shows nothing for this message.
                        if (count>0) {
                            setMoodView(msg, intent, context, count);
                        }
                    } else {
                        int count = xmppDbTool.countUnreadMsgByName(msg.getUserName(), null);
                        if (count>0) {
                            setMoodView(msg, intent, context, count);
                        }
                    }
                }
            } else {
                // Types are matched in the order written and the first true condition wins. Many
                // branches also require a NativeSetting switch. A known type whose switch is off
                // falls through the whole chain to the final else.
                if (bean.getSys() >= 1 && bean.getSystemType() != null) {
                    String typeValue = bean.getSysType();

                    if (nativeSetting.isTweet() && SysType.NEW_FEED.getSysTypeValue().equals(typeValue)) {// 新鲜事
                        intent.putExtra("key_view_type", ViewType.TWEET_PUB_NOTE.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_TWEET, bean.getMsg(), intent, context);
                    } else if (nativeSetting.isTweet() && SysType.NEW_SHARE.getSysTypeValue().equals(typeValue)) {// 分享消息
                        intent.putExtra("key_view_type", ViewType.TWEET_PUB_NOTE.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_SHARE, bean.getMsg(), intent, context);
                    } else if (SysType.NEW_NOTICE.getSysTypeValue().equals(typeValue)) {// 通知

                        // Only the notice branch copies the raw extras string onto the intent
                        // here. Other branches carry just the view type, apart from score, which
                        // adds a parsed id.
                        intent.putExtra("Extras",msg.getExtras());
                        intent.putExtra("key_view_type", ViewType.TWEET_NOTIFIFATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_NOT, bean.getMsg(), intent, context);

                    } else if (SysType.NOTICE_RECEIPT.getSysTypeValue().equals(typeValue)) {//回执消息
                        intent.putExtra("key_view_type", ViewType.TWEET_NOTIFIFATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NOTICE_RECEIPT, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_PM.getSysTypeValue().equals(typeValue)) {//发私信
                        intent.putExtra("key_view_type", ViewType.TWEET_NOTIFIFATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_PM, bean.getMsg(), intent, context);

                    } else if (SysType.GIFT_SEND_OUT.getSysTypeValue().equals(typeValue)) { //送礼
                        intent.putExtra("key_view_type", ViewType.TWEET_NOTIFIFATION.toString());
                        showMsgState(35, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_HOMEWORK.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isHomeWorkNotice()) { // 作业
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_HOMEWORK, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_INFOMATION.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isInfoNotice()) { // 资讯
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_INFOMATION, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_PARENT_CHANNEL.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isInfoNotice()) { // 家长园地
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_PARENT_CHANNEL, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_TEACHER_CHANEL.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isInfoNotice()) { // 老师频道
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_TEACHER_CHANEL, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_EXAM.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isExamNotice()) { // 考试
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_EXAM, bean.getMsg(), intent, context);

                    } else if (SysType.EXAM_REMIND.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isExamNotice()) { // 考试提醒
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_EAXM_REMIND, bean.getMsg(), intent, context);

                    } else if (SysType.HOMEWORK_REMIND.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isHomeWorkNotice()) { // 作业提醒
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_HOMEWORK_REMIND, bean.getMsg(), intent, context);

                    } else if (SysType.HOMEWORK_CORRECTED.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isHomeWorkNotice()) { // 作业批改
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(39, bean.getMsg(), intent, context);

                    } else if (SysType.CLASS_REVIEW.getSysTypeValue().equals(typeValue)) { // 班级点评
                        // Stores the class id from the extras before the request is made. If the
                        // extras do not parse into a ClassBean, nothing is saved.
                        saveClassId(nativeUtils, msg);
                        intent.putExtra("key_view_type", ViewType.APP.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_CLASS_REVIEW, bean.getMsg(), intent, context);

                    } else if (SysType.SCORE_PUBLISH.getSysTypeValue().equals(typeValue)) {// 成绩
                        // The extras must be a JSON object with an "id" field. For example,
                        // {"id":"42"} puts "42" on the intent.
                        String action = msg.getExtras();
                        String id = "";
                        try {
                            JSONObject json = new JSONObject(action);
                            id = json.getString("id");
                        } catch (JSONException e) {
                            return;
                        }
                        intent.putExtra("id", id);
                        intent.putExtra("key_view_type", ViewType.SCHOOL_REPORT.toString());
                        showMsgState(37, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_MICRO.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isWeiKeNotice()) { //微课
                        intent.putExtra("key_view_type", ViewType.DISCOVER.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_MIRCO, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_GROUP_NOTICE.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isGroupNotice()) { //群公告
                        intent.putExtra("key_view_type", ViewType.CONVERSATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_GROUP_NOTICE, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_GROUP_ALBUM.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isGroupNotice()) { // 群相册
                        intent.putExtra("key_view_type", ViewType.CONVERSATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_GROUP_ALBUM, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_GROUP_FILE.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isGroupNotice()) { // 群文件
                        intent.putExtra("key_view_type", ViewType.CONVERSATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_GROUP_FILE, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_APPLY.getSysTypeValue().equals(typeValue)) {
                        intent.putExtra("key_view_type", ViewType.CONVERSATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_APPLY, bean.getMsg(), intent, context);

                    } else if (SysType.APPLY_SUCCESS.getSysTypeValue().equals(typeValue)) {
                        intent.putExtra("key_view_type", ViewType.CONVERSATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_APPLY_SUCESS, bean.getMsg(), intent, context);

                    } else if (SysType.APPLY_FAIL.getSysTypeValue().equals(typeValue)) { //申请添加失败
                        intent.putExtra("key_view_type", ViewType.CONVERSATION.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_APPLY_FAIL, bean.getMsg(), intent, context);

                    }else if (SysType.LETTER.getSysTypeValue().equals(typeValue)) { //信件
                        intent.putExtra("key_view_type", ViewType.LETTER.toString());
                        showMsgState(38, bean.getMsg(), intent, context);

                    }else if (SysType.APP_MSG.getSysTypeValue().equals(typeValue)) { //应用消息
                        intent.putExtra("key_view_type", ViewType.LETTER.toString());
                        // The only branch that passes a title, using the app name; every other
                        // branch goes through the four-argument overload, which passes a null
                        // title.
                        showMsgState(39, bean.getMsg(), context.getString(R.string.app_name),intent, context);

                    } else if (SysType.NEW_COMMENT.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isAtMeNotice()) { // 评论
                        intent.putExtra("key_view_type", ViewType.TWEET_COMMENT_AT_ME.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_COMMENT, bean.getMsg(), intent, context);

                        // With no observer registered, the cached comment data is refreshed here
                        // directly. Otherwise observers receive TYPE_COMMENT_MSG with the raw extras
                        // string as obj.
                        if(MsgObservable.getInstance().countObservers()==0) {
                            // The avatar URL is built from the logged-in host's id, not the
                            // sender's, and only when extras are present.
                            String avator = null;
                            TweetModel model = new TweetModel();

                            String msgExtrasStr = msg.getExtras();
                            if (msgExtrasStr != null) {
                                avator = Constants.buildChatAvatarUrl(nativeUtils.getHost().getId());
                                // Gson maps the extras JSON onto CommentExtra. Null extras skip
                                // the refresh, so nothing is cached for this comment.
                                model.refreshOCommentCache(new Gson().fromJson(msgExtrasStr, CommentExtra.class), avator);
                            }
                        }else{
                            Message handleMsg = new Message();
                            handleMsg.what = MsgObservable.TYPE_COMMENT_MSG;
                            handleMsg.obj = msg.getExtras();
                            MsgObservable.getInstance().notifyMsgObservers(handleMsg);
                        }
                    } else if (SysType.NEW_LIKE.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isAtMeNotice()) { // 赞
                        intent.putExtra("key_view_type", ViewType.TWEET_COMMENT_AT_ME.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_LIKE, bean.getMsg(), intent, context);


                        // With no observer registered, the praise cache is refreshed directly.
                        // Otherwise observers receive TYPE_PRAISE_MSG. Unlike the comment case, obj here
                        // is the whole XmppMsg, not the extras string.
                        if(MsgObservable.getInstance().countObservers()==0) {
                            TweetModel model = new TweetModel();

                            String msgExtrasStr = msg.getExtras();
                            if (msgExtrasStr != null) {
                                // Same pattern as the comment case: with null extras no praise
                                // cache refresh happens.
                                model.refreshOPraiseCache(new Gson().fromJson(msgExtrasStr, PraiseExtra.class));
                            }
                        }else{
                            Message handleMsg = new Message();
                            handleMsg.what = MsgObservable.TYPE_PRAISE_MSG;
                            handleMsg.obj = msg;
                            MsgObservable.getInstance().notifyMsgObservers(handleMsg);
                        }

                    } else if (SysType.NEW_CALL_ME.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isAtMeNotice()) { // @我
                        intent.putExtra("key_view_type", ViewType.TWEET_COMMENT_AT_ME.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_AT_ME, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_CLASS_ALBUM.getSysTypeValue().equals(typeValue)) { // 班级相册
                        intent.putExtra("key_view_type", ViewType.TWEET.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_CLASS_ALBUM, bean.getMsg(), intent, context);

                    } else if (SysType.NEW_CLASS_FILE.getSysTypeValue().equals(typeValue)) { // 班级文件
                        intent.putExtra("key_view_type", ViewType.TWEET.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_CLASS_FILE, bean.getMsg(), intent, context);

                    }
                    else if (SysType.NEW_REPLY.getSysTypeValue().equals(typeValue)
                            && nativeSetting.isAtMeNotice()) { // 回复
                        intent.putExtra("key_view_type", ViewType.TWEET_COMMENT_AT_ME.toString());
                        showMsgState(Constants.VALUE_NOTIFICATION_NEW_REPLY, bean.getMsg(), intent, context);

                    } else if (SysType.GROUP_APPLY_REFUSE.getSysTypeValue().equals(typeValue)){
                        intent.putExtra("key_view_type", ViewType.TWEET_COMMENT_AT_ME.toString());
                        showMsgState(3, bean.getMsg(), intent, context);
                    }else {
                        // 未知的系统类型直接作为视图类型传递
                        if (SysType.getByName(typeValue) == null) {
                            // The raw type string becomes the view type, and Integer.MAX_VALUE is
                            // used as the state code for these.
                            intent.putExtra("key_view_type", typeValue);
                            showMsgState(Integer.MAX_VALUE, bean.getMsg(), intent, context);
                        }
                    }
                }
            }
            // Runs after the SysType chain for every non-null bean, chat messages included. A type
            // found in JX_MSG_SET can therefore produce a second showMsgState call with
            // TWEET_COMMENT_AT_ME as the view type.
            if (Constants.isXunFeiVersion()) {
                String typeValue = bean.getSysType();
                for (String jxMsgType : Constants.JX_MSG_SET) {
                    if (jxMsgType.equals(typeValue)) {
                        intent.putExtra("key_view_type", ViewType.TWEET_COMMENT_AT_ME.toString());
                        // The state code is the matched type string's hashCode, so each distinct
                        // type in the set gets its own code. break stops at the first match.
                        showMsgState(jxMsgType.hashCode(), bean.getMsg(), intent, context);
                        break;
                    }
                }
            }
            // Restricted to this app's package by setPackage. It carries sys, sysType and msg so
            // receivers can act without the XmppMsg itself.
            Intent streamint = new Intent("cn.com.belterix.Message.MESSAGE_RECEIVED");
            streamint.putExtra("sys", bean.getSys());
            streamint.putExtra("sysType", bean.getSysType());
            streamint.putExtra("msg", bean.getMsg());
            streamint.setPackage(context.getPackageName());
            context.sendBroadcast(streamint);

        }

    }

    /**
     * Summarises queued work after an offline period, using the static counters on
     * XmppMsgController rather than a single message's type. Only shouldNotify can stop it early,
     * so the final broadcast is otherwise always sent.
     */
    public static void showOfflineNotification(Context context,
            XmppMsg msg) {
        if (!AppContext.getInstance().getSettingManager().shouldNotify()){
            return;
        }

        NativeUtils nativeUtils = NativeUtils.getInstance(context);
        NativeSetting nativeSetting = nativeUtils.getNativeSettings();

        Intent intent = new Intent(context, Constants.getMainClazz());

        // Extras are set once and remain on the shared intent for every request below, whichever
        // counter triggers it.
        intent.putExtra("Extras", msg.getExtras());
        XmppDbTool xmppDbTool = nativeUtils.getXmppDbInstance();

        // msgCounter only acts as a gate. Once it is positive, the real number comes from the
        // database. For example, msgCounter 1 and 4 recent messages set the counter to 4 and
        // format the text with 4.
        if (XmppMsgController.msgCounter.get() > 0) {
            intent.putExtra("key_view_type", ViewType.CONVERSATION.toString());
            int count = xmppDbTool.getRecentMessageCount();
            // A zero database count leaves msgCounter unchanged and requests nothing for chat.
            if (count > 0) {
                XmppMsgController.msgCounter.set(count);
                showMsgState(Constants.VALUE_NOTIFICATION_CHAT_MESSAGE, context.getString(R.string.have_new_pm_message, count), intent, context);
            }
        }

        // The letter counter's value is not used in the text; any positive count produces the same
        // fixed string.
        if (XmppMsgController.letterCounter.get() > 0) {
            intent.putExtra("key_view_type", ViewType.CONVERSATION.toString());
            showMsgState(38, context.getString(R.string.letter_new), intent, context);
        }

        // Each block below is independent, so several counters can each produce a request in one
        // call. The intent's key_view_type holds whatever the block being executed set just before
        // its call.
        if (nativeSetting.isTweet() && XmppMsgController.tweetCounter.get() > 0) {
            intent.putExtra("key_view_type", ViewType.TWEET.toString());
            // The tweet count is read again with get() when formatting, so the text shows the
            // counter's value at that moment.
            showMsgState(Constants.VALUE_NOTIFICATION_NEW_TWEET,
                    context.getResources().getString(R.string.have_new_tweet,
                    XmppMsgController.tweetCounter.get()), intent, context);
        }
        if (XmppMsgController.noticeCounter.get() > 0) {
            intent.putExtra("key_view_type", ViewType.TWEET.toString());
            showMsgState(Constants.VALUE_NOTIFICATION_NEW_NOT,
                    context.getResources().getString(
                            R.string.have_new_notification), intent, context);
        }
        if (XmppMsgController.zuoyCounter.get() > 0 && nativeSetting.isHomeWorkNotice()) {
            intent.putExtra("key_view_type", ViewType.APP.toString());
            showMsgState(Constants.VALUE_NOTIFICATION_NEW_HOMEWORK,
                    context.getResources()
                            .getString(R.string.have_new_homework), intent, context);
        }
        if (XmppMsgController.ceyCounter.get() > 0 && nativeSetting.isExamNotice()) {
            intent.putExtra("key_view_type", ViewType.APP.toString());
            showMsgState(Constants.VALUE_NOTIFICATION_EXAM,
                    context.getResources().getString(R.string.have_new_exam), intent, context);
        }
        // This counter is gated by the at-me setting rather than the exam or homework switches.
        if (XmppMsgController.chengjdCounter.get() > 0 && nativeSetting.isAtMeNotice()) {
            intent.putExtra("key_view_type", ViewType.APP.toString());
            showMsgState(37,
                    context.getResources().getString(R.string.have_new_report), intent, context);
        }
        if (XmppMsgController.weikCounter.get() > 0 && nativeSetting.isWeiKeNotice()) {
            intent.putExtra("key_view_type", ViewType.TWEET.toString());
            showMsgState(Constants.VALUE_NOTIFICATION_MIRCO,
                    context.getResources().getString(R.string.have_new_mirco), intent, context);
        }
        if (XmppMsgController.classAlbumCounter.get() > 0) {
            intent.putExtra("key_view_type", ViewType.TWEET.toString());
            showMsgState(Constants.VALUE_NOTIFICATION_CLASS_ALBUM,
                    context.getResources().getString(R.string.have_new_class_album), intent, context);
        }
        if (XmppMsgController.classfileCounter.get() > 0) {
            intent.putExtra("key_view_type", ViewType.TWEET.toString());
            showMsgState(Constants.VALUE_NOTIFICATION_CLASS_FILE,
                    context.getResources().getString(R.string.have_new_class_file), intent, context);
        }
        // The reply text formats relativeCounter's current value. For example, a counter of 3
        // gives the have_messages_at_me string filled with 3.
        if (XmppMsgController.relativeCounter.get() > 0 && nativeSetting.isAtMeNotice()) {
            intent.putExtra("key_view_type",
                    ViewType.TWEET_COMMENT_AT_ME.toString());
            showMsgState(Constants.VALUE_NOTIFICATION_NEW_REPLY,
                    context.getResources()
                            .getString(R.string.have_messages_at_me,
                                    XmppMsgController.relativeCounter.get()), intent,
                    context);
        }
        // Unlike showNotification's broadcast, this one carries no extras, only the package
        // restriction.
        Intent streamint = new Intent("cn.com.belterix.Message.MESSAGE_RECEIVED");
        streamint.setPackage(context.getPackageName());
        context.sendBroadcast(streamint);
    }

    /**
     * 取消消息通知
     *
     * @param context
     * @param notifications
     */
    @Deprecated
    public static void cancel(Context context, int... notifications) {
        // The context is only checked for null; the NotificationManager is always taken from the
        // AppContext instance, never from the passed context.
        if (context == null)
            return;
        // An empty varargs list does nothing. The manager is fetched again for each id, and a null
        // manager skips that id silently.
        for (int id : notifications) {
            NotificationManager nm = NativeUtils.getInstance(
                    AppContext.getInstance()).getNotificationManager();
            if (nm != null) {
                nm.cancel(id);
            }
        }
    }

    /**
     * 取消消息通知
     *
     * @param notifications
     */
    public static void cancel(int... notifications) {
        // Same as the deprecated overload without the context check; it relies on
        // AppContext.getInstance() being available.
        for (int id : notifications) {
            NotificationManager nm = NativeUtils.getInstance(
                    AppContext.getInstance()).getNotificationManager();
            if (nm != null) {
                nm.cancel(id);
            }
        }
    }

    private static void saveClassId(NativeUtils nativeUtils, XmppMsg msg) {

        // Gson returns null for null extras, and the null check below then skips the save. A
        // ClassBean is stored under key_class_id only when parsing yields one.
        SharedPreferenceUtils prefs = nativeUtils.getSharedPreferenceUtils();
        String extras = msg.getExtras();
        ClassBean classBean = new Gson().fromJson(extras, ClassBean.class);
        if (classBean != null)
            prefs.put("key_class_id", classBean.getClassId());
    }

    /**
     * Returns false only when MessageCache holds a value equal to this chat's id. A group chat is
     * compared by group id, a one-to-one chat by sender id. For example, cache "g7" with groupId
     * "g7" gives false. An empty cache always gives true.
     */
    private static boolean isNotify(NativeUtils nativeUtils, String fromid,
            String groupId) {
        if(MessageCache.getInstance().getCache()==null){
            return true;
        }
        if (groupId != null) {
            if (MessageCache.getInstance().getCache().equals(groupId)) {
                return false;
            }
        } else {
            if (MessageCache.getInstance().getCache().equals(fromid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 通知显示
     *
     * @param msgState
     *            通知代码
     * @param mess
     *            通知信息
     * @param intent
     * @param context
     */
    public static void showMsgState(int msgState, String mess, Intent intent,
            Context context) {
        // Convenience overload that forwards with a null title. Every caller except the
        // app-message branch uses it.
        showMsgState(msgState, mess, null, intent, context);

    }

    /**
     * 通知显示
     *
     * @param msgState
     *            通知代码
     * @param mess
     *            通知信息
     * @param title
     *            通知标题
     * @param intent
     * @param context
     */
    public static void showMsgState(int msgState, String mess, String title,
            Intent intent, Context context) {



    }

    public static void setMoodView(XmppMsg msg, Intent intent, Context context, int count) {
        
    }
}
