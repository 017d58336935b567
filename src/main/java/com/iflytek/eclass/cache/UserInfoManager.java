/*
 * Stores logged-in users in the local database with password and userId encrypted by AesUtils, and
 * hands them back decrypted. Lookups by uid encrypt the uid and compare it with the stored column,
 * so they depend on encryption giving the same output for the same input. encryptUserInfo and
 * decryptUserInfo both change the object passed in, so an object that has been saved holds
 * ciphertext afterwards. After each save, only the DISPLAY_NUM most recent users by TimeStamp are
 * kept.
 */
package com.iflytek.eclass.cache;

import com.iflytek.eclass.db.UserInfo;
import com.iflytek.eclass.db.UserInfoDao;
import com.iflytek.eclass.utilities.AesUtils;
import com.iflytek.eclass.utilities.LogUtil;

import java.util.List;

public class UserInfoManager {

    /**
     * Number of most recent users kept; deleteOldUserInfo removes any beyond it.
     */
    public static final int DISPLAY_NUM = 5;
    private static final String TAG = "UserInfoManager";

    public static void saveUserInfo(UserInfo userInfo) {
        LogUtil.debug(TAG, userInfo.getUserId());
        UserInfoDao userInfoDao = LocalDbManager.INSTANCE.getDaoSession().getUserInfoDao();
        // Only the found row's database id is reused, so the update overwrites that row instead of
        // inserting a duplicate.
        UserInfo user = getUserInfo(userInfo.getUserId());
        if (user != null) {
            userInfo = encryptUserInfo(userInfo);
            userInfo.setId(user.getId());
            userInfoDao.update(userInfo);
        } else {
            userInfo = encryptUserInfo(userInfo);
            userInfoDao.insert(userInfo);
        }
        // For example, if this save makes six stored users, the oldest by TimeStamp is removed.
        deleteOldUserInfo();

    }

    public static void deleteOldUserInfo() {
        List<UserInfo> userInfoList = getUserInfoList();
        // The list is newest first, so indices 0 to 4 stay; with 7 users, indices 5 and 6 are
        // deleted.
        if(userInfoList.size() > DISPLAY_NUM){
            for (int i = DISPLAY_NUM; i < userInfoList.size(); i++) {
                LogUtil.debug(TAG,"delete uid: " + userInfoList.get(i).getUserId());
                // This uid is already decrypted, and deleteUserInfo encrypts it again to match the
                // stored column.
                deleteUserInfo(userInfoList.get(i).getUserId());
            }
        }
    }

    public static void updateUserPassword(String uid, String password) {
        UserInfo userInfo = getUserInfo(uid);
        UserInfoDao userInfoDao = LocalDbManager.INSTANCE.getDaoSession().getUserInfoDao();
        if (null != userInfo) {
            userInfo.setPassword(password);
            // getUserInfo returned decrypted fields, so they are encrypted again before the
            // update. Without this step, the plain password would be written.
            userInfo = encryptUserInfo(userInfo);
            userInfoDao.update(userInfo);
        }
    }

    public static void updateUserAvatar(String uid, String avatar) {
        UserInfo userInfo = getUserInfo(uid);
        UserInfoDao userInfoDao = LocalDbManager.INSTANCE.getDaoSession().getUserInfoDao();
        if (null != userInfo) {
            userInfo.setAvatarMiddle(avatar);
            userInfo = encryptUserInfo(userInfo);
            userInfoDao.update(userInfo);
        }
    }

    public static void updateUserMobile(String uid, String mobile) {
        UserInfo userInfo = getUserInfo(uid);
        UserInfoDao userInfoDao = LocalDbManager.INSTANCE.getDaoSession().getUserInfoDao();
        if (null != userInfo) {
            // Both the latest login name and the account field are set to the login name before
            // the mobile is changed.
            SettingsManager.setLatestLoginAccount(userInfo.getLoginName());
            userInfo.setAccount(userInfo.getLoginName());
            userInfo.setMobile(mobile);
            userInfo.setPhone(mobile);
            userInfo = encryptUserInfo(userInfo);
            userInfoDao.update(userInfo);
        }

    }

    public static List<UserInfo> getUserInfoList() {
        UserInfoDao userInfoDao = LocalDbManager.INSTANCE.getDaoSession().getUserInfoDao();
        List<UserInfo> list = userInfoDao.queryBuilder().orderDesc(UserInfoDao.Properties.TimeStamp).list();
        // Each entry is decrypted in place, since decryptUserInfo sets the fields on the same
        // object the list holds.
        for (UserInfo userInfo : list) {
            userInfo = decryptUserInfo(userInfo);
        }
        return list;
    }

    public static UserInfo getUserInfo(String uid) {
        UserInfoDao userInfoDao = LocalDbManager.INSTANCE.getDaoSession().getUserInfoDao();
        List<UserInfo> userInfoList = userInfoDao.queryBuilder()
                .where(UserInfoDao.Properties.UserId.eq(AesUtils.encrypt(uid)))
                .list();
        // If several rows share a uid, only the first is returned.
        if (userInfoList.isEmpty()) {
            return null;
        } else {
            return decryptUserInfo(userInfoList.get(0));
        }
    }

    public static UserInfo encryptUserInfo(UserInfo userInfo) {
        userInfo.setPassword(AesUtils.encrypt(userInfo.getPassword()));
        userInfo.setUserId(AesUtils.encrypt(userInfo.getUserId()));
        LogUtil.debug(TAG,"encrypt userinfo list: " + userInfo.getUserId());
        return userInfo;
    }

    public static UserInfo decryptUserInfo(UserInfo userInfo) {
        userInfo.setPassword(AesUtils.decrypt(userInfo.getPassword()));
        userInfo.setUserId(AesUtils.decrypt(userInfo.getUserId()));
        LogUtil.debug(TAG, "decrypt userinfo list: " + userInfo.getUserId());
        return userInfo;
    }

    /**
     * Account is stored without encryption, so the value is compared exactly as given.
     */
    public static UserInfo getUserInfoByAccount(String userAccount) {
        UserInfoDao userInfoDao = LocalDbManager.INSTANCE.getDaoSession().getUserInfoDao();
        List<UserInfo> userInfoList = userInfoDao.queryBuilder()
                .where(UserInfoDao.Properties.Account.eq(userAccount))
                .list();
        if (userInfoList.isEmpty()) {
            return null;
        } else {
            return decryptUserInfo(userInfoList.get(0));
        }

    }

    public static void deleteUserInfo(String uid) {
        UserInfoDao userInfoDao = LocalDbManager.INSTANCE.getDaoSession().getUserInfoDao();
        // The uid is encrypted to match the stored column. Every row with it is deleted without
        // detaching cached entities.
        userInfoDao.queryBuilder()
                .where(UserInfoDao.Properties.UserId.eq(AesUtils.encrypt(uid))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


}
