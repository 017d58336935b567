/*
 * Keeps a chat screen in step with the server. A Builder collects the peer or group, timing and
 * batch size; scheduleSynTask runs ServerSynTask on a one-thread executor every interval seconds
 * until stopSynTask cancels it. Each run reads the newest local messages of the conversation,
 * sends their newest and oldest uuid and count to synChatRecord, and reloads the view when
 * parseMsgRecord returns true. The view is held weakly, so runs after it is collected do nothing
 * while the schedule continues.
 */
package cn.com.belterix.chat.task;

import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.ChatView;
import cn.com.belterix.chat.api.ChatApi;
import cn.com.belterix.chat.api.ChatApiImpl;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatPresider {
    private ChatApi service = new ChatApiImpl();
    private DbUtils db = DbManager.getChatDbUtils(null);
    private ChatUtils chatUtils = new ChatUtils();

    private long interval;
    private long initialDelay;

    private String toUserId;
    private String groupId;

    private int mesCount;

    private ScheduledFuture<?> synTask;
    private ScheduledExecutorService synExecutor;

    /**
     * Weak so the presenter does not keep the view alive; run dereferences it every tick, so
     * setView must be called before scheduling.
     */
    private WeakReference<ChatView> mView;


    private ChatPresider(Builder builder) {
        this.interval = builder.interval;
        this.initialDelay = builder.initialDelay;
        this.toUserId = builder.toUserId;
        this.groupId = builder.groupId;
        this.mView = builder.mView;
        this.mesCount = builder.mesCount;
    }


    /**
     * Cancels with interruption, shuts the executor down and clears both fields; with nothing
     * scheduled it does nothing.
     */
    public void stopSynTask() {
        if (synTask != null) {
            synTask.cancel(true);
            synTask = null;
        }
        if (synExecutor != null) {
            synExecutor.shutdownNow();
            synExecutor = null;
        }
    }

    /**
     * With neither a peer nor a group nothing is scheduled. The fields hold only the latest
     * executor and future, so stopSynTask reaches only the most recent schedule.
     */
    public void scheduleSynTask() {
        if (toUserId == null && groupId == null) return;
        synExecutor = new ScheduledThreadPoolExecutor(1);
        synTask = synExecutor.scheduleAtFixedRate(new ServerSynTask(), initialDelay,
                interval, TimeUnit.SECONDS);
    }

    private class ServerSynTask implements Runnable {
        private boolean checkActive() {
            return mView.get() != null;
        }


        @Override
        public void run() {

            if (!checkActive()) return;
            String oldestId = null;
            String latestId = null;

            // Shadows the field: stays null for a group and holds the trimmed friend id for a
            // one-to-one chat; this value goes to synChatRecord.
            String toUserId = null;
            Selector selector;
            // A null or empty groupId means a one-to-one chat matched by friendId with groupid =
            // null; otherwise rows match groupId. Both keep plain messages (sys = 0) or withdraw
            // notices, newest transtime first, so index 0 is the newest.
            if(TextUtils.isEmpty(groupId)){
                selector = Selector.from(XmppMsg.class)
                        .where(WhereBuilder.b())
                        .and("userid", "=", chatUtils.getAccountName())
                        .and("groupid", "=", null)
                        .and("friendId", "=", ChatPresider.this.toUserId)
                        .expr("and (sys = 0 or sysType = '"
                                + SysType.WITHDRAW.getSysTypeValue()
                                + "' )")
                        .orderBy("transtime", true).limit(mesCount);

                toUserId = chatUtils.trimFriendId(ChatPresider.this.toUserId);

            }else {
                selector = Selector.from(XmppMsg.class)
                        .where(WhereBuilder.b())
                        .and("userid", "=", chatUtils.getAccountName())
                        .and("groupId", "=", ChatPresider.this.groupId)
                        .expr("and (sys = 0 or sysType = '"
                                + SysType.WITHDRAW.getSysTypeValue()
                                + "' )")
                        .orderBy("transtime", true).limit(mesCount);
            }
            List<XmppMsg> list;
            try {
                list = db.findAll(selector);
                if (list == null) return;

                List<XmppMsg> remove = new ArrayList<>();
                // Filtered rows are removed after the query, so the list can be shorter than
                // mesCount or empty, and then nothing is sent.
                for (XmppMsg un : list) {
                    if (Constants.filters.contains(un.getSysType())) remove.add(un);
                }
                list.removeAll(remove);
            } catch (DbException e) {
                return;
            }
            if (!CollectionUtils.isEmpty(list)) {
                try {
                    // For rows [c, b, a] in that order, oldestId is a's uuid, latestId is c's and
                    // the count sent is 3.
                    oldestId = list.get(list.size() - 1).getUuid();
                    latestId = list.get(0).getUuid();
                    String result = service.synChatRecord(oldestId,
                            latestId, list.size(), groupId, toUserId);
                    LogUtils.e("chat syn result:" + result);
                    // The view is checked again because it may have been collected during the
                    // request.
                    if (parseResult(result) && checkActive()) {
                        mView.get().reloadList();
                        LogUtils.e("chat syn reload");
                    }
                } catch (Exception e) {
                    LogUtils.e("chat syn error:" + e.getMessage());
                }
            }
        }


        private boolean parseResult(String data) throws DbException {
            return chatUtils.parseMsgRecord(data);
        }
    }


    public static class Builder {
        /**
         * Defaults: 30 second interval, no initial delay, 10 messages per batch.
         */
        private long interval = 30L;
        private long initialDelay;
        private String groupId;
        private int mesCount = 10;

        private WeakReference<ChatView> mView;

        private String toUserId;

        public Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setInitialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setView(ChatView mView) {
            this.mView = new WeakReference<ChatView>(mView);
            return this;
        }

        public Builder setToUserId(String toUserId) {
            this.toUserId = toUserId;
            return this;
        }

        public Builder setMesCount(int mesCount) {
            this.mesCount = mesCount;
            return this;
        }

        public ChatPresider build() {
            return new ChatPresider(this);
        }
    }
}
