/*
 * Holds one DAO per table for a single unit of work, built from the master's config map. The
 * constructor clones each DaoConfig and gives it its own identity scope, then creates the DAOs on
 * those clones. It also registers each DAO under its entity class so the base session can route
 * generic calls. clear empties the three identity caches that the DAOs share.
 */
package com.iflytek.eclass.db.upload;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class EclassDaoSession extends AbstractDaoSession {

    /**
     * These are per-session clones whose identity scopes back the DAOs below and are emptied by
     * clear.
     */
    private final DaoConfig uploadFailInfoDaoConfig;
    private final DaoConfig tweetInfoDaoConfig;
    private final DaoConfig homeworkInfoDaoConfig;

    private final UploadFailInfoDao uploadFailInfoDao;
    private final TweetInfoDao tweetInfoDao;
    private final HomeworkInfoDao homeworkInfoDao;

    public EclassDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache separate from the master's map and from
        // other sessions; a missing map entry would throw here.
        uploadFailInfoDaoConfig = daoConfigMap.get(UploadFailInfoDao.class).clone();
        uploadFailInfoDaoConfig.initIdentityScope(type);

        tweetInfoDaoConfig = daoConfigMap.get(TweetInfoDao.class).clone();
        tweetInfoDaoConfig.initIdentityScope(type);

        homeworkInfoDaoConfig = daoConfigMap.get(HomeworkInfoDao.class).clone();
        homeworkInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built on the cloned config, so its entity cache lives in that config's
        // identity scope.
        uploadFailInfoDao = new UploadFailInfoDao(uploadFailInfoDaoConfig, this);
        tweetInfoDao = new TweetInfoDao(tweetInfoDaoConfig, this);
        homeworkInfoDao = new HomeworkInfoDao(homeworkInfoDaoConfig, this);

        // Registering by entity class lets the base session find the right DAO for entity-level
        // calls such as insert or delete.
        registerDao(UploadFailInfo.class, uploadFailInfoDao);
        registerDao(TweetInfo.class, tweetInfoDao);
        registerDao(HomeworkInfo.class, homeworkInfoDao);
    }

    /**
     * Only the in-memory entity caches are emptied; no database rows are touched, and later loads
     * read fresh objects from disk.
     */
    public void clear() {
        uploadFailInfoDaoConfig.getIdentityScope().clear();
        tweetInfoDaoConfig.getIdentityScope().clear();
        homeworkInfoDaoConfig.getIdentityScope().clear();
    }

    public UploadFailInfoDao getUploadFailInfoDao() {
        return uploadFailInfoDao;
    }

    public TweetInfoDao getTweetInfoDao() {
        return tweetInfoDao;
    }

    public HomeworkInfoDao getHomeworkInfoDao() {
        return homeworkInfoDao;
    }

}
