/*
 * Holds one process-wide DbUtils handle for the chat database (version 7) and one for the clover
 * database (version 23), each upgraded by CommonUpgradeListener. init creates whichever handle is
 * still null, then moves any XmppMsg rows left in the clover database into the chat database. The
 * getters call init on first use, so callers can obtain a handle without calling init first. A
 * null context is replaced by the AppContext instance inside init.
 */
package com.lidroid.xutils.db;

import android.content.Context;

import cn.com.belterix.account.Account;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.LogUtils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * 数据库管理
 */
public class DbManager {

    private static DbUtils chatDbUtils;
    private static DbUtils cloverDbUtils;

    public static void init(Context context) {
        if (context == null)
            context = AppContext.getInstance();
        if (chatDbUtils == null) {
            chatDbUtils = DbUtils.create(
                    context,
                    "db_chat.db",
                    7,
                    new CommonUpgradeListener());
        }
        if (cloverDbUtils == null) {
            cloverDbUtils = DbUtils.create(
                    context,
                    "db_clover.db",
                    23,
                    new CommonUpgradeListener());
        }

        // Runs on every init call, not only on first creation. It does work only while the old
        // table still exists, and the table is dropped once it has been copied.
        doExtraWork();
    }

    private static void doExtraWork(){
        // Migration runs only while the old chat table still exists in the clover database.
        if(hasOldChatTable()){
            try {
                // 将旧库中的聊天消息迁移到聊天库，然后删除旧表
                List<XmppMsg> list = cloverDbUtils.findAll(XmppMsg.class);
                // A null result returns early and leaves the old table in place. The migration is
                // then tried again on the next init.
                if(list == null){
                    return;
                }
                // Saving to the chat database happens before the drop. If saveAll throws, the
                // clover table survives and the rows are not lost.
                chatDbUtils.saveAll(list);
                cloverDbUtils.dropTable(XmppMsg.class);
            } catch (DbException e) {
               LogUtils.e(e.getMessage());
            }
        }
    }

    private static boolean hasOldChatTable() {
        try {
            // Any DbException counts as "no table", so the migration is skipped rather than
            // failing init.
            return cloverDbUtils.tableIsExist(XmppMsg.class);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    public static DbUtils getChatDbUtils(Context context) {
        if (context == null)
            context = AppContext.getInstance();
        if (chatDbUtils == null) {
            init(context);
        }
        return chatDbUtils;
    }

    public static DbUtils getCloverDbUtils(Context context) {
        // No null check on context here. init itself falls back to the AppContext instance.
        if (cloverDbUtils == null) {
            init(context);
        }
        return cloverDbUtils;
    }
    public static void clearCurUserRecord(Context context,String accountId) throws DbException {
        // Deletes every clover account row whose userid column equals accountId. The handle is
        // created on demand if needed.
        getCloverDbUtils(context).delete(Account.class, WhereBuilder.b("userid","=",accountId));
    }
}
