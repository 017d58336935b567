/*
 * Runs schema upgrades for two databases, choosing the work by database name and version. For the
 * clover database at new version 12 every table is dropped through AppContext; at any other clover
 * version several tables are rebuilt by reading their rows, dropping the table and saving the rows
 * again, while the tweet and user tables are only dropped. For the chat database the message table
 * is rebuilt the same way, with withdraw messages filtered out under a version rule. onUpgrade
 * stores the versions in fields first, because recreateTbMsg reads them. Both exception types are
 * logged and swallowed, so one failed step silently skips every step after it.
 */
package com.lidroid.xutils.db;

import android.database.SQLException;

import cn.com.belterix.account.Account;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.mail.bean.SubjectInfo;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级监听
 */
public class CommonUpgradeListener implements DbUtils.DbUpgradeListener {

    /**
     * Set at the start of each onUpgrade call and read by recreateTbMsg, which takes only the
     * DbUtils handle.
     */
    int curDbVersion;
    int oldDbVersion;
    String curDbName;


    @Override
    public void onUpgrade(DbUtils db, String dbName, int oldVersion, int newVersion) {
        curDbVersion = newVersion;
        oldDbVersion = oldVersion;
        curDbName = dbName;
        try {
            // The version-12 test must come before the general clover branch. Otherwise an upgrade
            // to 12 would rebuild tables instead of dropping them all. A database name matching
            // neither file is left untouched.
            if (newVersion == 12 && "db_clover.db".equals(dbName)) {
                AppContext.getInstance().dropAllTable(db);
            }else if ("db_clover.db".equals(dbName)) {
                recreateAllTable(db);
            } else if ("db_chat.db".equals(dbName)) {
                recreateTbMsg(db);
            }
        } catch (SQLException e) {
            LogUtils.e("onUpgrade error");
            e.printStackTrace();
        } catch (DbException e) {
            LogUtils.e("recreateTable error");
            e.printStackTrace();
        }
    }

    /**
     * The steps run in this order, and the first DbException ends the rest. For example, a failure
     * in recreateTbClassFile leaves the user and mail subject tables as they were.
     */
    private void recreateAllTable(DbUtils db) throws DbException{
        recreateTbAccount(db);
        recreateTbTweet(db);
        recreateTbNativeSetting(db);
        recreateTbClassFile(db);
        recreateTbUser(db);
        recreateMailSubject(db);
    }

    /**
     * 重建账户表
     * @param db
     * @throws DbException
     */
    private void recreateTbAccount(DbUtils db) throws DbException {
        // Rows must be read before the drop, because dropping the table discards them. saveAll
        // then writes the kept rows back.
        List<Account> list = db.findAll(Account.class);
        db.dropTable(Account.class);
        db.saveAll(list);
    }

    /**
     * 删除动态表
     * @param db
     * @throws DbException
     */
    private void recreateTbTweet(DbUtils db) throws DbException {
        // Unlike the account, setting, class file and mail tables, tweet rows are not kept.
        db.dropTable(Tweet.class);
    }

    /**
     * 重建本地设置表
     * @param db
     * @throws DbException
     */
    private void recreateTbNativeSetting(DbUtils db) throws DbException {
        List<NativeSetting> list = db.findAll(NativeSetting.class);
        db.dropTable(NativeSetting.class);
        db.saveAll(list);
    }

    /**
     * 重建班级文件表
     * @param db
     * @throws DbException
     */
    private void recreateTbClassFile(DbUtils db) throws DbException {
        List<ClassFileDTO> list = db.findAll(ClassFileDTO.class);
        db.dropTable(ClassFileDTO.class);
        db.saveAll(list);
    }

    /**
     * 删除用户表
     * @param db
     * @throws DbException
     */
    private void recreateTbUser(DbUtils db) throws DbException {
        // User rows are discarded as well; nothing is read back.
        db.dropTable(User.class);
    }

    private void recreateTbMsg(DbUtils db) throws DbException{
        List<XmppMsg> list = db.findAll(XmppMsg.class);
        // Filtering applies when upgrading to version 7 or from any version below 7. A 5→6 upgrade
        // filters because 5 < 7. A 7→8 upgrade keeps every row, because neither test holds.
        if(curDbVersion == 7 || oldDbVersion < 7) {
            if(list != null) {
                List<XmppMsg> removeList = new ArrayList<>();
                for (XmppMsg msg : list) {
                    // A message is dropped when its extras text contains the withdraw type value.
                    // Messages with null extras are always kept.
                    if(msg.getExtras() != null && msg.getExtras().contains(SysType.WITHDRAW.getSysTypeValue())) {
                        removeList.add(msg);
                    }
                }
                // Removal waits until after the loop, because removing from the list while the
                // for-each walks it would throw ConcurrentModificationException.
                list.removeAll(removeList);
            }
        }
        db.dropTable(XmppMsg.class);
        db.saveAll(list);
    }

    private void recreateMailSubject(DbUtils db) throws DbException{
        List<SubjectInfo> list = db.findAll(SubjectInfo.class);
        db.dropTable(SubjectInfo.class);
        db.saveAll(list);
    }

}
