/*
 * Uploads the files of one homework submission one at a time and then commits the homework, with
 * every step driven by messages to this handler. Each MSG_DEFAULT message either starts the next
 * file and advances mCurrentIndex, or, once all files have been tried, sends the commit message if
 * hasFail is still false and calls onFail if it is not. The upload callbacks record per-file
 * failures in the database and the service, set hasFail, and post MSG_DEFAULT again to keep the
 * loop going. The commit reads the stored HomeworkInfo and sends it through mCommit. It then maps
 * the server's status code to a success, repeat, deleted, not-joined or generic failure message,
 * and handleMessage handles each of these.
 */
package com.iflytek.eclass.api.asyncupload;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.api.okhttp.request.OkHttpRequest;
import com.iflytek.eclass.db.upload.HomeworkInfo;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkAssignGetModel;
import com.iflytek.eclass.models.requestModel.RequestCommitModel;
import com.iflytek.eclass.models.upload.HomeworkFeedResultBO;
import com.iflytek.eclass.models.upload.HomeworkResultBO;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeworkUploadTask extends AsyncUpload<MultiPartUploadFile> {
        private static final String TAG = "HomeworkUploadTask";

        /**
         * MSG_DEFAULT drives the per-file loop; its obj carries the error code that onFail
         * receives when the loop ends with a failure.
         */
        private static final int MSG_DEFAULT = 0;
        /**
         * 点评作业提交
         */
        private static final int MSG_COMMIT_HOMEWORKPLAIN = 1;
        /**
         * 点评作业提交成功
         */
        private static final int MSG_COMMIT_HOMEWORKPLAIN_SUCCESS = 2;
        /**
         * 点评作业提交失败
         */
        private static final int MSG_COMMIT_HOMEWORKPLAIN_FAILURE = 3;
        /**
         * 作业不可重复提交
         */
        private static final int MSG_HOMEWORK_COMMIT_REPEAT = 4;
        /**
         * 作业已删除
         */
        private static final int MSG_HOMEWORK_DELETE = 5;

        /**
         * 加入班级才能提交
         */
        private static final int MSG_BEFORE_JOIN = 6;

        private HomeworkCommit mCommit;
        private LoadingDialog mLoadingDialog;

        private EClassApplication app;

        /**
         * Reads the file list from the "files" extra, the file type from "filetype" (4 when
         * absent) and the task id from "id" (0 when absent); hasFail starts false, so the end of
         * the upload loop commits unless a file fails.
         */
        public HomeworkUploadTask(Intent i, final AsyncUploadService service) {
                super(i.getParcelableArrayListExtra("files"), service, i.getIntExtra("filetype", 4),
                        i.getIntExtra("id", 0));
                LogUtil.error(TAG, "create a HomeworkUploadTask");
                // The commit sender comes from HomeworkAsyncCommitImple.getInstance, keyed on the
                // service, rather than being created per task.
                mCommit = HomeworkAsyncCommitImple.getInstance(service);
                app = EClassApplication.getApplication();
                this.hasFail = false;
        }

        @Override
        public void handleMessage(Message msg) {
                // Messages sent with sendEmptyMessage carry no obj; setting it to 0 lets the int
                // casts below unbox instead of throwing, so such a failure reaches onFail with
                // error code 0.
                if (null == msg.obj) {
                        msg.obj = 0;
                }
                switch (msg.what) {
                        case MSG_COMMIT_HOMEWORKPLAIN:
                                homeworkPlainCommit();
                                break;
                        // obj is the FeedModel built by jsonFromCommitResult or
                        // parseCardInfoResponse; the local record is removed and listeners get the
                        // new feed, plus its labels when the list is non-empty.
                        case MSG_COMMIT_HOMEWORKPLAIN_SUCCESS:
                                service.updateNotificationCompleted(taskId, "提交成功");
                                DBManager.deleteHomeworkInfoFromServ(taskId);
                                FeedModel feed = (FeedModel) msg.obj;
                                EventBus.getDefault().post(new BaseEvents(EventsConfig.HOMEWORK_COMMIT_DONE, feed));
                                EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_TREND_TASK, feed));
                                if (null != feed.getLabels() && feed.getLabels().size() > 0) {
                                        EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_TREND_LABEL, feed.getLabels()));
                                }
                                break;
                        case MSG_COMMIT_HOMEWORKPLAIN_FAILURE:
                                // Reached from a missing record, a commit error, an unparsable
                                // response or an unmapped status code, all of which arrive with
                                // obj set to 0.
                                onFail((int) msg.obj);
                                break;
                        // The repeat (-4013) and deleted (-4015) cases drop the local homework
                        // record by task id; obj holds the status code shown in the error
                        // notification.
                        case MSG_HOMEWORK_COMMIT_REPEAT:
                                commitFailure(service.getResources().getString(R.string.homework_commit_repeat));
                                DBManager.deleteHomeworkInfoByid(this.taskId);
                                LogUtil.error("deletehomework", "MSG_HOMEWORK_COMMIT_REPEAT");
                                service.updateNotificationError(taskId, (Integer) msg.obj, "提交失败");
                                break;
                        case MSG_HOMEWORK_DELETE:
                                commitFailure(service.getResources().getString(R.string.homework_already_delete));
                                DBManager.deleteHomeworkInfoByid(this.taskId);
                                LogUtil.error("deletehomework", "MSG_HOMEWORK_DELETE");
                                service.updateNotificationError(taskId, (Integer) msg.obj, "提交失败");
                                break;
                        // Unlike the two cases above, the record is kept and updated with status 3
                        // (the same value onFail writes) and the -4030 code from obj.
                        case MSG_BEFORE_JOIN:
                                commitFailure(service.getResources().getString(R.string.homework_commit_before_join));
                                DBManager.updateHomeworkInfo(3, taskId, (int) msg.obj);
                                LogUtil.error("deletehomework", "MSG_BEFORE_JOIN");
                                service.updateNotificationError(taskId, (Integer) msg.obj, "提交失败");
                                break;
                        default:
                                // mCurrentIndex is post-incremented, so while a file is in flight
                                // mCurrentIndex - 1 is its list position, and the callbacks fall
                                // back to that position when the file has no stored index. With 3
                                // files, the 1st, 2nd and 3rd MSG_DEFAULT start files 0, 1 and 2,
                                // and the 4th reaches the else branch.
                                if (mCurrentIndex < getFilesNum()) {
                                        startUploadFile(uploadFileList.get(mCurrentIndex++));
                                } else {
                                        // A failed file does not stop the rest; the outcome is
                                        // decided only here, after the loop. After stop(), obj
                                        // holds its error code, and hasFail alone still chooses
                                        // between commit and onFail.
                                        if (!hasFail) {
                                                this.sendEmptyMessage(MSG_COMMIT_HOMEWORKPLAIN);
                                        } else {
                                                onFail((int) msg.obj);
                                        }
                                }
                                break;
                }
        }

        @Override
        public void run() {
                // With no files the commit is sent straight away, without the ongoing notification
                // or the status-2 update done on the file path.
                if (getFilesNum() == 0) {
                        sendEmptyMessage(MSG_COMMIT_HOMEWORKPLAIN);
                } else {
                        Message msg = new Message();
                        msg.what = MSG_DEFAULT;
                        msg.obj = 0;
                        sendMessage(msg);
                        service.updateNotificationOngoing("提交中……");
                        // Status 2 is written together with the ongoing notification; onFail later
                        // overwrites it with 3.
                        DBManager.updateHomeworkStatus(
                                2,
                                getTaskId());
                }
        }

        @Override
        public void stop(int errorCode) {
                // Pushing mCurrentIndex to the file count makes the next MSG_DEFAULT skip any
                // remaining files and go to the end-of-loop decision.
                mCurrentIndex = getFilesNum();
                Message msg = new Message();
                msg.what = MSG_DEFAULT;
                msg.obj = errorCode;
                sendMessage(msg);
        }

        // ------------------------点评作业-----------------------------
        private void homeworkPlainCommit() {
                // With no record, or a homework id of -1, this reports a commit failure and
                // returns.
                final HomeworkInfo homeworkInfo = DBManager.queryHomeworkInfo(getTaskId());
                if (null == homeworkInfo || homeworkInfo.getHomeworkid() == -1) {
                        sendEmptyMessage(MSG_COMMIT_HOMEWORKPLAIN_FAILURE);
                        return;
                }
                // The stored params are decrypted JSON of string pairs; contextIds is kept
                // separately in the record and is added before sending.
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> params = new Gson().fromJson(homeworkInfo.getDecryptParams(), type);
                params.put("contextIds", homeworkInfo.getDecryptContextids());
                // Both callbacks report back only by posting messages, so the outcome is acted on
                // in handleMessage on this handler's looper.
                mCommit.homeworkCommit(params, new ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                                LogUtil.error("yhtest", "homeworkPlainCommit onerror " + e.getMessage());
                                HomeworkUploadTask.this.sendEmptyMessage(MSG_COMMIT_HOMEWORKPLAIN_FAILURE);
                        }

                        @Override
                        public void onResponse(String response) {
                                LogUtil.error("yhtest", "homeworkPlainCommit onsuccess " + response);

                                // Homework type 2 has its feedModel and homeworkCommitId read with
                                // org.json; every other type is parsed into HomeworkFeedResultBO.
                                if (homeworkInfo.getHomeworktype() != 2)
                                        jsonFromCommitResult(response, homeworkInfo);
                                else
                                        parseCardInfoResponse(response, homeworkInfo);
                        }
                }, homeworkInfo.getHomeworktype(), homeworkInfo.getDecryptHomeworktitle());
        }

        /**
         * Turns a commit response for non-type-2 homework into a FeedModel. An empty or malformed
         * body becomes a generic failure, and a nonzero statusCode goes to parseStatusCode. A
         * status of 0 completes the server's feedModel with data kept locally.
         */
        private void jsonFromCommitResult(String result, HomeworkInfo info) {
                if (TextUtils.isEmpty(result)) {
                        sendEmptyMessage(MSG_COMMIT_HOMEWORKPLAIN_FAILURE);
                } else {
                        Gson gson = new Gson();
                        HomeworkFeedResultBO resultBO;
                        try {
                                resultBO = gson.fromJson(result, HomeworkFeedResultBO.class);
                        } catch (JsonSyntaxException e) {
                                sendEmptyMessage(MSG_COMMIT_HOMEWORKPLAIN_FAILURE);
                                return;
                        }
                        if (resultBO.statusCode != 0) {
                                parseStatusCode(resultBO.statusCode, taskId);
                        } else {// 发送作业类型消息
                                HomeworkResultBO bo = resultBO.getResult();
                                FeedModel feedModel = bo.feedModel;

                                /**复制Attachments*/
                                Type atType = new TypeToken<ArrayList<FeedAttachmentModel>>() {
                                }.getType();
                                // Attachments come from the locally stored attachment JSON, not
                                // from the server response.
                                ArrayList<FeedAttachmentModel> attachments = gson.fromJson(info.getDecryptAttachinfos(), atType);

                                Type type = new TypeToken<Map<String, String>>() {
                                }.getType();
                                Map<String, String> params = gson.fromJson(info.getDecryptParams(), type);
                                RequestCommitModel model = new RequestCommitModel();
                                // The text content is taken from the URL-encoded JSON under
                                // commitModel; without that key an empty RequestCommitModel
                                // supplies it.
                                if (params.containsKey("commitModel")) {
                                        String json = "";
                                        try {
                                                json = URLDecoder.decode(params.get("commitModel"), "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                        }
                                        model = gson.fromJson(json, RequestCommitModel.class);
                                }

                                // The feed is stamped with the local time and the current user as
                                // both curUser and owner, and fromApp is set to 1.
                                feedModel.setHomeworkCommitId(String.valueOf(bo.homeworkCommitId));
                                feedModel.setAttachments(attachments);
                                feedModel.setContent(model.getContent());
                                feedModel.setCreateTime(System.currentTimeMillis());
                                feedModel.setFromApp(1);
                                feedModel.setCurUser(app.getCurrentUser());
                                feedModel.setOwner(app.getCurrentUser());

                                // assignNew links the feed to this task id and carries the same
                                // content as the feed.
                                HomeworkAssignGetModel assignNew = new HomeworkAssignGetModel();
                                assignNew.setHomeworkAssignId(taskId);
                                assignNew.setContent(model.getContent());
                                feedModel.setHomeworkAssignNew(assignNew);

                                Message msg = new Message();
                                msg.what = MSG_COMMIT_HOMEWORKPLAIN_SUCCESS;
                                msg.obj = feedModel;
                                sendMessage(msg);
                        }
                }
        }

        /**
         * statusCode starts at 0, so a JSONException thrown before it is read (for example, on a
         * body that is not JSON) lands in parseStatusCode's default case as a generic failure. The
         * same happens when parsing fails after a 0 was read, for example when there is no result
         * object.
         */
        private void parseCardInfoResponse(String response, HomeworkInfo info) {
                int statusCode = 0;
                JSONTokener parser = new JSONTokener(response);
                try {
                        JSONObject json = new JSONObject(parser);
                        statusCode = json.getInt("statusCode");
                        if (statusCode == 0) {
                                FeedModel feedModel = new FeedModel();
                                JSONObject result = json.getJSONObject("result");
                                Gson gson = new Gson();
                                Type paramtype = new TypeToken<FeedModel>() {
                                }.getType();
                                feedModel = gson.fromJson(result.getJSONObject("feedModel").toString(), paramtype);
                                String homeworkCommitId = result.getString("homeworkCommitId");
                                feedModel.setHomeworkCommitId(homeworkCommitId);
                                LogUtil.info(TAG, "FeedModel: " + feedModel);
                                // Card commits send no text content, so both the feed and
                                // assignNew carry an empty string.
                                feedModel.setContent("");
                                feedModel.setCreateTime(System.currentTimeMillis());
                                feedModel.setCurUser(app.getCurrentUser());
                                feedModel.setOwner(app.getCurrentUser());
                                String newRate = info.getErrorrate();
                                // An empty stored error rate is passed on as "-1"; otherwise the
                                // stored value is used unchanged.
                                feedModel.setSubjectErrorRate(TextUtils.isEmpty(info.getErrorrate()) ? "-1" : newRate);

                                HomeworkAssignGetModel assignNew = new HomeworkAssignGetModel();
                                assignNew.setHomeworkAssignId(taskId);
                                assignNew.setContent("");
                                feedModel.setHomeworkAssignNew(assignNew);

                                Message msg = new Message();
                                msg.what = MSG_COMMIT_HOMEWORKPLAIN_SUCCESS;
                                msg.obj = feedModel;
                                sendMessage(msg);
                        } else {
                                parseStatusCode(statusCode, taskId);
                        }
                } catch (JSONException e) {
                        parseStatusCode(statusCode, taskId);
                }
        }

        /**
         * Maps a nonzero commit status to a message: -4013 to the repeat case, -4015 to the
         * deleted case after posting DELETE_ASSIGN_HOMEWORK with the task id, and -4030 to the
         * not-joined case. Each of these keeps the code in obj for the notification.
         */
        private void parseStatusCode(int statusCode, int id) {
                Message msg = new Message();
                switch (statusCode) {
                        case -4013:
                                msg.what = MSG_HOMEWORK_COMMIT_REPEAT;
                                msg.obj = statusCode;
                                break;
                        case -4015:
                                EventBus.getDefault().post(new BaseEvents(EventsConfig.DELETE_ASSIGN_HOMEWORK, Integer.valueOf(id)));
                                msg.what = MSG_HOMEWORK_DELETE;
                                msg.obj = statusCode;
                                break;
                        case -4030:
                                //加入班级才可提交作业
                                msg.what = MSG_BEFORE_JOIN;
                                msg.obj = statusCode;
                                break;

                        default:
                                // Any other code, including 0 after a parse error, is sent as an
                                // empty generic-failure message, so handleMessage sets obj to 0
                                // and onFail receives 0.
                                msg.what = MSG_COMMIT_HOMEWORKPLAIN_FAILURE;
                                msg.obj = 0;
                                sendEmptyMessage(MSG_COMMIT_HOMEWORKPLAIN_FAILURE);
                                return;
                }
                sendMessage(msg);
        }

        /**
         * Cancels mLoadingDialog through DialogUtil and shows the reason as a toast, with the
         * service as context.
         */
        private void commitFailure(String info) {
                DialogUtil.cancelDialog(mLoadingDialog);
                ToastUtil.showNoticeToast(service, info);
        }

        @Override
        public void startUploadFile(final MultiPartUploadFile uploadFile) {
                // Form fields come from the file's params string; the file itself goes out as the
                // "file" stream part.
                Map<String, String> filesInfo = Util.parseUploadFileMapInfo(uploadFile.getParams());

                uploadFile.setStarttime(System.currentTimeMillis());
                final int tempIndex;
                // Index -1 means the file has no stored position yet, so it is the file just taken
                // from the list at mCurrentIndex - 1; a retried file keeps its stored index.
                if (uploadFile.getIndex() == -1) {
                        tempIndex = mCurrentIndex - 1;
                } else {
                        tempIndex = uploadFile.getIndex();
                }
                InputStream inputStream = uploadFile.getInputStream();
                if (isParamsValide(inputStream, filesInfo)) {
                        new OkHttpRequest.Builder()
                                .url(uploadFile.getUrl())
                                .params(filesInfo)
                                .inputStreams(new Pair<>("file", inputStream))
                                .uploadStream(new ResultCallback<String>() {

                                        @Override
                                        public void onError(Request request, Exception e) {
                                                LogUtil.error("yhtest", "upload onFailure execption msg is " + e.getMessage());
                                                e.printStackTrace();
                                                // A transport error is reported as code 0 with an
                                                // empty description, which goes on to the failure
                                                // table.
                                                HomeworkUploadTask.this.onResultFail(0, "", uploadFile);
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                                if (TextUtils.isEmpty(response)) {
                                                        LogUtil.error("yhtest", "upload success null");
                                                        // An empty body is passed on as "" and
                                                        // onResultSuccess counts it as a failure.
                                                        HomeworkUploadTask.this.onResultSuccess("", uploadFile);
                                                } else {
                                                        LogUtil.error("yhtest", "upload success is " + response);
                                                        HomeworkUploadTask.this.onResultSuccess(response, uploadFile);
                                                }
                                        }

                                        @Override
                                        public void inProgress(float progress) {
                                                LogUtil.error("yhtest", "upload progress " + progress);
                                        }
                                });
                } else {
                        // Code -10000 makes onSingleFailDBOp treat the file as gone, delete the
                        // homework record and show a toast. stop(0) then ends the loop; because
                        // hasFail is set first, onFail(0) follows instead of the commit.
                        onSingleFailDBOp(uploadFile, tempIndex, -10000,
                                fileType);
                        service.onSingleUploadFail(uploadFile, tempIndex);
                        hasFail = true;
                        stop(0);
                }
        }

        @Override
        public void onResultFail(int erroCode, String errorDesp, MultiPartUploadFile uploadFile) {
                hasFail = true;
                int tempIndex;

                if (uploadFile.getIndex() == -1) {
                        tempIndex = mCurrentIndex - 1;
                } else {
                        tempIndex = uploadFile.getIndex();
                }

                LogUtil.error("tttt", "onResultFail index is " + tempIndex);

                // The resolved position is stored on the file before it is written to the failure
                // table, so its index stays fixed for later handling.
                uploadFile.setIndex(tempIndex);
                onSingleFailDBOp(uploadFile, tempIndex, erroCode, fileType);
                service.onSingleUploadFail(uploadFile, tempIndex);

                Message msg = new Message();
                msg.what = MSG_DEFAULT;
                msg.obj = 0;
                sendMessage(msg);
        }

        @Override
        public void onResultSuccess(String result, MultiPartUploadFile uploadFile) {
                LogUtil.debug(TAG, "onSuccess result is ");

                int tempIndex;
                if (uploadFile.getIndex() == -1) {
                        tempIndex = mCurrentIndex - 1;
                } else {
                        tempIndex = uploadFile.getIndex();
                }

                uploadFile.setIndex(tempIndex);

                if (TextUtils.isEmpty(result)) {
                        hasFail = true;
                        onSingleFailDBOp(uploadFile, tempIndex, 0,
                                fileType);
                        service.onSingleUploadFail(uploadFile, tempIndex);
                } else {
                        try {
                                JSONObject object = new JSONObject(result);
                                // optInt yields 0 when status is missing or not numeric, and
                                // isUploadSuccess accepts 0. So {} counts as success, {"status":1}
                                // succeeds and {"status":-1} fails.
                                int resultCode = object.optInt("status");
                                LogUtil.debug(TAG, "onSuccess result code is " + resultCode);
                                LogUtil.error("ttttt", "index is " + tempIndex);
                                if (isUploadSuccess(resultCode)) { // 成功
                                        deleteUploadFailRecorder(tempIndex, uploadFile);
                                        service.onSingleUploadSuccess(tempIndex, uploadFile);
                                } else { // 失败
                                        hasFail = true;
                                        onSingleFailDBOp(uploadFile, tempIndex, 0,
                                                fileType);
                                        service.onSingleUploadFail(uploadFile, tempIndex);
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                                hasFail = true;
                                onSingleFailDBOp(uploadFile, tempIndex, 0,
                                        fileType);
                                service.onSingleUploadFail(uploadFile, tempIndex);
                        }
                }

                // Every outcome posts MSG_DEFAULT with obj 0 to move on to the next file.
                Message msg = new Message();
                msg.what = MSG_DEFAULT;
                msg.obj = 0;
                sendMessage(msg);
        }

        @Override
        protected void onSuccess() {
                // Performs the same first two steps as the success message case, but posts no
                // events.
                DBManager.deleteHomeworkInfoFromServ(this.taskId);
                service.updateNotificationCompleted(this.taskId, "提交成功");
        }

        @Override
        protected void onFail(int errorCode) {
                LogUtil.error("yhtest", "onfail");
                DBManager.updateHomeworkStatus(3, taskId);
                service.updateNotificationError(taskId, errorCode, "提交失败");
                FeedModel feedModel = new FeedModel();
                feedModel.setId(taskId);
                feedModel.setUploadingStatus(3);
                EventBus.getDefault().post(new BaseEvents(EventsConfig.UPDATE_UPLOAD_STATUS, feedModel));
        }

        @Override
        public boolean isUploadSuccess(int statusCode) {
                switch (statusCode) {
                        case 0:
                        case 1:
                        case 2:
                                return true;

                        default:
                                return false;
                }

        }

        @Override
        protected void onSingleFailDBOp(MultiPartUploadFile uploadFile, int index, int errorCode, int type) {
                // -10000: the file to upload no longer exists
                if (errorCode == -10000) {
                        deleteUploadFailRecorder(index, uploadFile);
                        DBManager.deleteHomeworkInfoByid(uploadFile.getTaskId());
                        Toast.makeText(service, "文件不存在,无法重传文件", Toast.LENGTH_LONG).show();
                } else {
                        // Only the first failure of a file is inserted; a retried file already has
                        // its row, which deleteUploadFailRecorder removes by index once the retry
                        // succeeds.
                        if (!uploadFile.isRetry()) {
                                LogUtil.error("yhtest", "single upload file fail enter db");
                                DBManager.insertUploadFailInfo(uploadFile, index, type);
                        }
                }
        }

        /**
         * Deletes the failure row for this task and index, but only for retried files, because a
         * first attempt that succeeds has never been written there.
         */
        private void deleteUploadFailRecorder(int index, MultiPartUploadFile uploadFile) {
                if (uploadFile.isRetry()) {
                        DBManager.deletUploadInfoByIndex(index, uploadFile.getTaskId());
                }
        }
}
