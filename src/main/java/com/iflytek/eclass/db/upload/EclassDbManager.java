/*
 * Keeps one process-wide handle on the upload database and provides reads and writes over three
 * tables: tweet records, homework records and per-file upload-fail rows keyed by task id.
 * getDbManager builds the instance lazily. The constructor discards a file whose schema version is
 * newer than the code's, then init opens the database through the dev open helper and fetches the
 * three DAOs. Most data methods first run checkDataBaseFile, which reopens the database when its
 * file has disappeared. The load methods also prune records: a status-2 record whose task is not
 * in AsyncUploadService's current upload map is deleted together with its upload-fail rows.
 */
package com.iflytek.eclass.db.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.api.asyncupload.AsyncUploadService;
import com.iflytek.eclass.api.asyncupload.MultiPartUploadFile;
import com.iflytek.eclass.models.requestModel.RequestCommitModel;
import com.iflytek.eclass.models.upload.UploadFailInfoBO;
import com.iflytek.eclass.utilities.AesUtils;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * upload数据库管理类
 */
public class EclassDbManager {
    private static final String TAG = "EclassDbManager";
    /**
     * When no SD card is mounted this bare name is used, and SQLiteOpenHelper resolves it under
     * the app's private database directory.
     */
    public static final String DB_NAME = "eclass" + ".db";

    /**
     * volatile is what makes the double-checked locking in initDB publish a fully constructed
     * instance to other threads.
     */
    private static volatile EclassDbManager mInstance = null;
    private EclassDaoMaster daoMaster;
    private EclassDaoSession daoSession;
    private SQLiteDatabase db;
    private UploadFailInfoDao mUploadFailInfoDao;
    private TweetInfoDao mTweetInfoDao;
    private HomeworkInfoDao mHomeworkInfoDao;
    private Context mContext;
    /**
     * This absolute path under the app's database folder is used whenever an SD card is mounted.
     */
    public static final String ECLASS_DB_PATH = AppConstants.DB_FOLD_PATH + DB_NAME;

    /**
     * Only the context from the first call is kept; contexts passed later are ignored once the
     * instance exists.
     */
    public static void initDB(Context context) {
        if (mInstance == null) {
            synchronized (EclassDbManager.class) {
                if (mInstance == null) {
                    mInstance = new EclassDbManager(context);
                }
            }
        }
    }

    /**
     * Reopens the file on this instance, and the open helper creates any missing tables. If the
     * file cannot be opened, the failure is logged and the instance keeps its current DAOs.
     */
    private void onReInitDB() {
        // The old handle is kept until init has opened a new one, so a failed reopen leaves db and
        // the DAOs unchanged.
        SQLiteDatabase oldDb = db;
        try {
            init();
        } catch (Exception e) {
            LogUtil.error(TAG, "upload db create fail " + e.getMessage());
            return;
        }
        if (oldDb != null) {
            oldDb.close();
        }
    }

    /**
     * The constructor swallows its own failures, so the returned instance can hold null DAOs;
     * loadAllTweets and loadAllHomework retry init in that case.
     */
    public static EclassDbManager getDbManager(Context context) {
        initDB(context);
        return mInstance;
    }

    private EclassDbManager(Context context) {
        this.mContext = context;
        try {
            if (FileUtil.isFileExist(ECLASS_DB_PATH)) {
                // The file is opened directly, without the open helper, only to read its stored
                // version; the finally block closes it even if getVersion throws.
                SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(ECLASS_DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                int sdVersion;
                try {
                    sdVersion = sqLiteDatabase.getVersion();
                } finally {
                    sqLiteDatabase.close();
                }

                LogUtil.error(TAG, "db sd version is " + sdVersion + ";current version " + EclassDaoMaster.SCHEMA_VERSION);
                // For example, a file at version 1002 against schema 1001 is deleted and rebuilt
                // empty by init, while a file at 1000 is kept and the helper's onUpgrade drops and
                // recreates its tables.
                if (sdVersion > EclassDaoMaster.SCHEMA_VERSION) {
                    FileUtil.delete(new File(ECLASS_DB_PATH));
                }
            }

            // init runs whether or not a file existed; the open helper creates the tables in a new
            // file.
            init();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "upload db create fail " + e.getMessage());
        }


    }


    private void init() {
        // The mounted check is repeated on every call, so a reopen can land on a different file
        // than the first open did.
        String dbPath = FileUtil.isSdcardMounted() ? ECLASS_DB_PATH : DB_NAME;
        EclassDaoMaster.EclassDevOpenHelper openHelper = new EclassDaoMaster.EclassDevOpenHelper(mContext, dbPath, null);
        // getWritableDatabase is where onCreate, onUpgrade or onDowngrade runs, and it throws if
        // the file cannot be opened.
        db = openHelper.getWritableDatabase();
        daoMaster = new EclassDaoMaster(db);
        daoSession = daoMaster.newSession();
        mUploadFailInfoDao = daoSession.getUploadFailInfoDao();
        mTweetInfoDao = daoSession.getTweetInfoDao();
        mHomeworkInfoDao = daoSession.getHomeworkInfoDao();
    }

    /**
     * Homework entries come first, then tweets. Each load can delete stale records as it goes, and
     * a null list from a failed init adds nothing.
     */
    public List<UploadFailInfoBO> loadUploadFailData(String uid) {
        List<UploadFailInfoBO> result = new ArrayList<UploadFailInfoBO>();
        List<TweetInfo> list = loadAllTweets(uid);
        List<HomeworkInfo> listHomework = loadAllHomework(uid);

        if (listHomework != null && listHomework.size() > 0) {
            for (HomeworkInfo hwinfo : listHomework) {
                result.add(getHomeworkUploadFailInfo(hwinfo));
            }
        }
        if (list != null && list.size() > 0) {
            for (TweetInfo tinfo : list) {
                result.add(getTweetUploadFailInfo(tinfo));
            }
        }
        return result;
    }

    private UploadFailInfoBO getTweetUploadFailInfo(TweetInfo tinfo) {
        UploadFailInfoBO info = new UploadFailInfoBO();
        info.setId(tinfo.getTaskid());
        info.setFileType(tinfo.getType());
        // Tweets are tagged with upload source 1; homework uses 2, matching the type codes
        // isAddUploadingTask takes.
        info.setUploadFrom(1);
        info.setStatus(tinfo.getStatus());

        String content = "";
        try {
            // The decrypted params are parsed as JSON and the content field is URL-decoded; if
            // parsing fails, the content stays empty.
            JSONObject object = new JSONObject(tinfo.getDecryptParams());
            content = URLDecoder.decode(object.optString("content"), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        info.setContent(content);
        info.setTweetInfo(tinfo);
        return info;
    }

    private UploadFailInfoBO getHomeworkUploadFailInfo(HomeworkInfo hwinfo) {
        UploadFailInfoBO info = new UploadFailInfoBO();
        info.setId(hwinfo.getHomeworkid());
        info.setFileType(hwinfo.getType());
        info.setHomeworkInfo(hwinfo);
        info.setUploadFrom(2);
        info.setStatus(hwinfo.getStatus());

        Gson gson = new Gson();
        // The params are read as a flat string-to-string map, so the commit model arrives as one
        // URL-encoded JSON string under "commitModel".
        Type type1 = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> params = gson.fromJson(hwinfo.getDecryptParams(), type1);
        RequestCommitModel commitModel = new RequestCommitModel();

        // Without a commitModel key, a freshly constructed RequestCommitModel supplies the content
        // instead.
        if (params.containsKey("commitModel")) {
            String commitString = "";
            try {
                commitString = URLDecoder.decode(params.get("commitModel"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            commitModel = gson.fromJson(commitString, RequestCommitModel.class);
        }
        String content = "";
        try {
            content = URLDecoder.decode(commitModel.getContent(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        info.setContent(content);
        return info;
    }

    //检查是否删除数据文件了   如果删除了就重新创建出来
    private void checkDataBaseFile() {
        // The path checked is the one init opens.
        String dbPath = FileUtil.isSdcardMounted() ? ECLASS_DB_PATH : mContext.getDatabasePath(DB_NAME).getPath();
        // Only a missing file triggers a reopen, so in the usual case each call costs one
        // file-existence check.
        if (!FileUtil.isFileExist(dbPath)) {
            onReInitDB();
        }
    }

    public void insertTweetInfo(TweetInfo tweetInfo) {
        checkDataBaseFile();
        // Deleting the existing row with the same task id before inserting keeps at most one row
        // per task, which unique() lookups depend on because they fail on duplicates.
        TweetInfo oldtweetInfo = queryTweetInfo(tweetInfo.getTaskid());
        if (oldtweetInfo != null) {
            mTweetInfoDao.delete(oldtweetInfo);
        }
        mTweetInfoDao.insert(tweetInfo);
    }

    public void deleteTweetInfoByid(int taskId) {
        checkDataBaseFile();
        QueryBuilder<TweetInfo> queryBuilder = mTweetInfoDao.queryBuilder();
        queryBuilder.where(TweetInfoDao.Properties.Taskid.eq(taskId));
        // Upload-fail rows for the task are removed first and are removed even when no tweet row
        // matches.
        deleteUploadFailTaskById(taskId);
        TweetInfo tweetInfo = queryBuilder.unique();
        if (tweetInfo == null) {
            return;
        }
        mTweetInfoDao.deleteByKey(tweetInfo.getId());
    }

    public List<TweetInfo> loadAllTweets(String uid) {
        checkDataBaseFile();
        List<TweetInfo> tweetInfolist = new ArrayList<TweetInfo>();
        // DAOs are null only if the constructor's init failed; a second failure returns null, and
        // loadUploadFailData skips null.
        if (mTweetInfoDao == null) {
            try {
                init();
            } catch (Exception e) {
                LogUtil.error(TAG, "upload db init fail " + e.getMessage());
                return null;
            }
        }
        QueryBuilder<TweetInfo> queryBuilderFail = mTweetInfoDao.queryBuilder();
        // The uid column holds encrypted values, so a row matches only if AesUtils.encrypt returns
        // the same string for the same uid each time.
        queryBuilderFail.where(TweetInfoDao.Properties.Uid.eq(AesUtils.encrypt(uid)));
        List<TweetInfo> listAll = queryBuilderFail.list();
        if (listAll == null || listAll.size() == 0) {
            return tweetInfolist;
        }
        // listAll is an in-memory list, so rows the helpers delete during the loop do not change
        // the iteration.
        for (int i = 0; i < listAll.size(); i++) {
            int taskid = listAll.get(i).getTaskid();
            // Rows with any status other than 2 or 3 are neither returned nor deleted.
            switch (listAll.get(i).getStatus()) {
                case 2:
                    //正在上传的条目和任务列表中没有直接跳过
                    if (isAddUploadingTask(taskid, 1)) {
                        tweetInfolist.add(listAll.get(i));
                    }
                    break;
                case 3:
                    // A status-3 tweet is returned only while it still has upload-fail rows; with
                    // none left, the tweet row is deleted.
                    if (isAddUploadFailTask(taskid)) {
                        tweetInfolist.add(listAll.get(i));
                    }
                    break;
                default:
                    break;
            }
        }
        return tweetInfolist;
    }

    //是否是正在上传的任务，type 为 1 时是动态，否则是作业
    private boolean isAddUploadingTask(int taskId, int type) {
        // Entries in the service's map are keyed by task id, so a null lookup means this task is
        // not currently uploading.
        SparseArray currentUploadMap = AsyncUploadService
                .getCurrentUploadMap();
        boolean hasUploadTask = false;
        if (currentUploadMap != null && currentUploadMap.size() > 0) {
            hasUploadTask = true;
        }
        if (hasUploadTask) {
            Object task = currentUploadMap.get(taskId);
            if (task != null) {
                return true;
            }
        }

        // For example, a status-2 tweet with task id 7 that is not in the map is deleted along
        // with its upload-fail rows and left out of the result.
        if (type == 1) {
            deleteTweetInfoByid(taskId);
        } else {
            deleteHomeworkInfoByid(taskId);
            LogUtil.error("deletehomework", "isAddUploadingTask");
        }
        // Both delete-by-id helpers already remove these rows; this call repeats that removal.
        deleteUploadFailTaskById(taskId);
        return false;
    }

    //是否是失败的任务
    private boolean isAddUploadFailTask(int taskId) {
        // The count covers every upload-fail row with this task id, whatever uid it carries.
        long uploadFilesNum = getUploadFilesNum(taskId);
        if (uploadFilesNum == 0) {
            deleteTweetInfoByid(taskId);
            return false;
        }
        return true;
    }

    public TweetInfo queryTweetInfo(int taskid) {
        checkDataBaseFile();
        QueryBuilder<TweetInfo> queryBuilder = mTweetInfoDao.queryBuilder();
        queryBuilder.where(TweetInfoDao.Properties.Taskid.eq(taskid));
        return queryBuilder.unique();
    }

    public boolean hasFailTweet(String uid) {
        // The check covers homework as well as tweets, because the merged list includes both, and
        // loading it can prune stale records.
        List<UploadFailInfoBO> list = loadUploadFailData(uid);

        for (UploadFailInfoBO tweet : list) {
            if (tweet.getStatus() == 3) {
                return true;
            }
        }

        return false;
    }

    public boolean updateTweetStatus(int status, int taskid) {
        checkDataBaseFile();
        // Returns false without writing when no tweet has this task id.
        TweetInfo tweetInfo = queryTweetInfo(taskid);
        if (tweetInfo == null) {
            return false;
        } else {
            tweetInfo.setStatus(status);
            mTweetInfoDao.update(tweetInfo);
            return true;
        }
    }

    /**
     * Removes this user's tweet rows and upload-fail rows but leaves homework rows; the result is
     * false in every path.
     */
    public boolean deleteTweetInfoByUid(String uid) {
        checkDataBaseFile();
        QueryBuilder<TweetInfo> query = mTweetInfoDao.queryBuilder();
        query.where(TweetInfoDao.Properties.Uid.eq(AesUtils.encrypt(uid)));
        List<TweetInfo> losInfos = query.list();
        if (losInfos != null && losInfos.size() > 0) {
            mTweetInfoDao.deleteInTx(query.list());
        }
        QueryBuilder<UploadFailInfo> queryBuilder = mUploadFailInfoDao.queryBuilder();
        queryBuilder.where(UploadFailInfoDao.Properties.Uid.eq(AesUtils.encrypt(uid)));
        List<UploadFailInfo> uploadInfos = queryBuilder.list();
        if (uploadInfos != null && uploadInfos.size() > 0) {
            mUploadFailInfoDao.deleteInTx(uploadInfos);
        }
        return false;
    }

    public boolean deleteTweetInfoFromServ(int taskId) {
        checkDataBaseFile();
        // If upload-fail rows remain, the tweet is kept and marked status 3, returning false;
        // otherwise its row is deleted and the result is true only if a row existed.
        long filesNum = getUploadFilesNum(taskId);
        if (filesNum > 0) {
            updateTweetStatus(3, taskId);
            return false;
        } else {
            QueryBuilder<TweetInfo> query = mTweetInfoDao.queryBuilder();
            query.where(TweetInfoDao.Properties.Taskid.eq(taskId));
            TweetInfo upfailinfo = query.unique();
            if (upfailinfo == null) return false;
            else {
                mTweetInfoDao.deleteByKey(query.unique().getId());
                return true;
            }
        }
    }

    public boolean deleteHomeworkInfoFromServ(int homeworkId) {
        checkDataBaseFile();
        // Homework follows the same rule as tweets: remaining upload-fail rows mean status 3 and
        // false, none mean the row is deleted.
        long filesNum = getUploadFilesNum(homeworkId);
        if (filesNum > 0) {
            updateHomeworkStatus(3, homeworkId);
            return false;
        } else {
            QueryBuilder<HomeworkInfo> query = mHomeworkInfoDao.queryBuilder();
            query.where(HomeworkInfoDao.Properties.Homeworkid.eq(homeworkId));
            HomeworkInfo hwinfo = query.unique();
            if (hwinfo == null) return false;
            else {
                mHomeworkInfoDao.deleteByKey(query.unique().getId());
                return true;
            }
        }
    }


    public List<HomeworkInfo> loadAllHomework(String uid) {
        checkDataBaseFile();
        List<HomeworkInfo> homeworkInfolist = new ArrayList<HomeworkInfo>();
        if (mHomeworkInfoDao == null) {
            try {
                init();
            } catch (Exception e) {
                LogUtil.error(TAG, "upload db init fail " + e.getMessage());
                return null;
            }
        }
        QueryBuilder<HomeworkInfo> queryBuilderFail = mHomeworkInfoDao.queryBuilder();
        queryBuilderFail.where(HomeworkInfoDao.Properties.Uid.eq(AesUtils.encrypt(uid)));
        List<HomeworkInfo> listAll = queryBuilderFail.list();
        if (listAll == null || listAll.size() == 0) {
            return homeworkInfolist;
        }
        for (int i = 0; i < listAll.size(); i++) {
            int homeworkid = listAll.get(i).getHomeworkid();
            switch (listAll.get(i).getStatus()) {
                case 2:
                    //正在上传的条目和任务列表中没有直接跳过
                    if (isAddUploadingTask(homeworkid, 2)) {
                        homeworkInfolist.add(listAll.get(i));
                    }
                    break;
                // Unlike tweets, status-3 homework is returned without checking whether any
                // upload-fail rows remain.
                case 3:
                    homeworkInfolist.add(listAll.get(i));
                    break;
                default:
                    break;
            }
        }

        return homeworkInfolist;
    }

    public boolean updateHomeworkStatus(int status, int homeworkid) {
        checkDataBaseFile();
        HomeworkInfo homeworkInfo = queryHomeworkInfo(homeworkid);
        if (homeworkInfo == null) {
            return false;
        } else {
            homeworkInfo.setStatus(status);
            mHomeworkInfoDao.update(homeworkInfo);
            return true;
        }
    }

    public boolean updateHomeworkInfo(int status, int homeworkid, int errorcode) {
        checkDataBaseFile();
        // Status and error code are written in one update, and false is returned when no homework
        // row has this id.
        HomeworkInfo homeworkInfo = queryHomeworkInfo(homeworkid);
        if (homeworkInfo == null) {
            return false;
        } else {
            homeworkInfo.setStatus(status);
            homeworkInfo.setErrorcode(errorcode);
            mHomeworkInfoDao.update(homeworkInfo);
            return true;
        }
    }

    public void updateHomeworkInfo(HomeworkInfo homeworkInfo) {
        // The entity must already carry its row key for update to find it, and this path runs no
        // file check.
        mHomeworkInfoDao.update(homeworkInfo);
    }

    public HomeworkInfo queryHomeworkInfo(int homeworkid) {
        checkDataBaseFile();
        QueryBuilder<HomeworkInfo> queryBuilder = mHomeworkInfoDao.queryBuilder();
        queryBuilder.where(HomeworkInfoDao.Properties.Homeworkid.eq(homeworkid));
        return queryBuilder.unique();
    }

    public void deleteHomeworkInfoByid(int homeworkId) {
        checkDataBaseFile();
        QueryBuilder<HomeworkInfo> queryBuilder = mHomeworkInfoDao.queryBuilder();
        queryBuilder.where(HomeworkInfoDao.Properties.Homeworkid.eq(homeworkId));
        // As with tweets, upload-fail rows for the id are removed even when no homework row
        // matches.
        deleteUploadFailTaskById(homeworkId);
        HomeworkInfo homeworkInfo = queryBuilder.unique();
        if (homeworkInfo == null) {
            return;
        }
        mHomeworkInfoDao.deleteByKey(homeworkInfo.getId());
    }

    public void inserHomeworkInfo(HomeworkInfo homeworkInfo) {
        checkDataBaseFile();
        // Replacing any row with the same homework id keeps queryHomeworkInfo's unique() lookup to
        // a single result.
        HomeworkInfo oldhomeworkInfo = queryHomeworkInfo(homeworkInfo.getHomeworkid());
        if (oldhomeworkInfo != null) {
            mHomeworkInfoDao.delete(oldhomeworkInfo);
        }
        mHomeworkInfoDao.insert(homeworkInfo);
    }


    /**
     * One row is stored per file index of a task; the upload's context id goes into the params
     * column.
     */
    public void insertUploadFailInfo(MultiPartUploadFile multiPartUploadFile, int index, int filetype) {
        UploadFailInfo uploadFailInfo = new UploadFailInfo();
        uploadFailInfo.setIndex(index);
        uploadFailInfo.setEncryptUid(multiPartUploadFile.getUid());
        uploadFailInfo.setEncryptUrl(multiPartUploadFile.getUrl());
        uploadFailInfo.setEncryptParams(multiPartUploadFile.getContextid());
        uploadFailInfo.setTaskid(multiPartUploadFile.getTaskId());
        uploadFailInfo.setEncryptFilePath(multiPartUploadFile.getFilePath());
        uploadFailInfo.setFiletype(filetype);
        uploadFailInfo.setDate(multiPartUploadFile.getDatetime());
        // The file check runs after the entity is built and just before the insert that needs an
        // open database.
        checkDataBaseFile();
        mUploadFailInfoDao.insert(uploadFailInfo);
    }

    public void deletUploadInfoByIndex(int index, int taskId) {
        checkDataBaseFile();
        QueryBuilder<UploadFailInfo> queryBuilder = mUploadFailInfoDao.queryBuilder();
        // Only rows matching both the index and the task id are deleted, leaving the task's other
        // files in place.
        queryBuilder.where(queryBuilder.and(UploadFailInfoDao.Properties.Index.eq(index), UploadFailInfoDao.Properties.Taskid.eq(taskId)));
        if (queryBuilder.list() != null && queryBuilder.list().size() > 0) mUploadFailInfoDao.deleteInTx(queryBuilder.list());
    }

    public void deleteUploadFailTaskById(int taskId) {
        checkDataBaseFile();
        QueryBuilder<UploadFailInfo> queryBuilder = mUploadFailInfoDao.queryBuilder();
        queryBuilder.where(UploadFailInfoDao.Properties.Taskid.eq(taskId));
        List<UploadFailInfo> list = queryBuilder.list();
        if (list != null && list.size() > 0) {
            mUploadFailInfoDao.deleteInTx(list);
        }
    }

    public void deletAllUploadFailTasks() {
        checkDataBaseFile();
        // Clears the upload-fail rows of every user, not just the current one.
        mUploadFailInfoDao.deleteAll();
    }


    public void deletAllUploadFailTasksByUid(String uid) {
        checkDataBaseFile();
        QueryBuilder<UploadFailInfo> queryBuilder = mUploadFailInfoDao.queryBuilder();
        queryBuilder.where(UploadFailInfoDao.Properties.Uid.eq(AesUtils.encrypt(uid)));
        List<UploadFailInfo> list = queryBuilder.list();
        if (list != null && list.size() > 0) mUploadFailInfoDao.deleteInTx(list);
    }


    /**
     * 通过taskId,uid获取失败上传的文件的列表
     */
    public List<UploadFailInfo> queryAllUploadFailInfo(int taskId, String uid) {
        checkDataBaseFile();
        QueryBuilder<UploadFailInfo> queryBuilder = mUploadFailInfoDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(UploadFailInfoDao.Properties.Taskid.eq(taskId), UploadFailInfoDao.Properties.Uid.eq(AesUtils.encrypt(uid))));
        // Rows come back in ascending row-id order.
        queryBuilder.orderAsc(UploadFailInfoDao.Properties.Id);
        return queryBuilder.list();
    }

    public long getUploadFilesNum(int taskId) {
        // Runs without a file check and counts rows regardless of uid; the pruning and FromServ
        // methods decide keep-or-delete on whether this is zero.
        return mUploadFailInfoDao.queryBuilder().where(UploadFailInfoDao.Properties.Taskid.eq(taskId)).count();
    }


    public boolean updateUploadFailInfoCtx(MultiPartUploadFile multiPartUploadFile) {
        QueryBuilder<UploadFailInfo> queryBuilder = mUploadFailInfoDao.queryBuilder();
        // The task id and index pair identify a single file row; unique() fails if more than one
        // row matches.
        queryBuilder.where(queryBuilder.and(UploadFailInfoDao.Properties.Taskid.eq(multiPartUploadFile.getTaskId()), UploadFailInfoDao.Properties.Index.eq(multiPartUploadFile.getIndex())));
        UploadFailInfo unique = queryBuilder.unique();
        if (unique != null) {
            // Only the stored context id is refreshed; the result is false when no row has this
            // task and index.
            unique.setEncryptParams(multiPartUploadFile.getContextid());
            mUploadFailInfoDao.update(unique);
            return true;
        } else {
            return false;
        }
    }

}
