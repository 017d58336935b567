/*
 * Runs the personal files screen's network work. Each public method starts a background task
 * against the online disk API and delivers the result to the view held through a weak reference.
 * There is one task field per kind of request, and starting a request cancels that field's running
 * task first. Folder listing and search or type listing report through refreash or loadMore by
 * page number. Creation, sharing, renaming and deletion check for a "1" status and report success
 * or failure. Deletion may issue two API calls and merge their statuses into one result.
 * clearTasks cancels every task that is still running.
 */
package cn.com.belterix.onlinedisk.presenter;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.onlinedisk.api.OnlineDiskApi;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.bean.OnlineDiskMsgResult;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskView;
import cn.com.belterix.util.StringUtils;

import java.lang.ref.WeakReference;

public class OnlinediskMyFilesPresenter {

    /**
     * Held weakly, so the presenter does not keep the view reachable on its own. Every callback
     * reaches it through get().
     */
    private WeakReference<IOnlinediskView> reference;
    private OnlineDiskApi api;
    /**
     * Each task field keeps the newest task of its kind, so the next call of that kind or
     * clearTasks can cancel it.
     */
    private BaseTask<Void, OnlineDiskFileListResult> getDataTask;
    private BaseTask<Void, OnlineDiskMsgResult> newFolderTask;
    private BaseTask<Void, OnlineDiskMsgResult> shareFileTask;
    private BaseTask<Void, OnlineDiskMsgResult> deletePersonalFileTask;
    private BaseTask<Void, OnlineDiskMsgResult> renameFolderTask;
    private BaseTask<Void, OnlineDiskMsgResult> renameFileTask;
    /**
     * Kept apart from getDataTask, so a search or type listing never cancels a folder listing, and
     * the reverse.
     */
    private BaseTask<Void, OnlineDiskFileListResult> getSearchDataTask;
    public OnlinediskMyFilesPresenter(IOnlinediskView view) {
        super();
        this.reference = new WeakReference<IOnlinediskView>(view);
        this.api=new OnlineDiskApiImpl();
    }

    /***
     * 获取文件夹下所有文件 文件夹 列表
     * @param parentId
     * @param pageNum
     * @param limit
     */
    public void getAllFileList(final String parentId,final int pageNum,final int limit){
        // A task still RUNNING is cancelled with cancel(true), which may interrupt its thread,
        // before the field is replaced.
        if (getDataTask != null && getDataTask.getStatus() == Status.RUNNING) {
            getDataTask.cancel(true);
        }
        getDataTask=new BaseTask<Void, OnlineDiskFileListResult>() {
            @Override
            protected OnlineDiskFileListResult doInBackground(Void... arg0) {
                try {
                    return api.getAllFileList(parentId, pageNum, limit);
                }catch (Exception e){
                    // Only the exception's message is carried into the published
                    // HttpConnectException. Execution then reaches return null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return null;
            }
        };
        // The listener keeps this call's pageNum, so the response is routed by the page it was
        // asked for, not by a later request.
        getDataTask.setTaskListener(new GetDataTaskListener(pageNum));
        // THREAD_POOL_EXECUTOR runs this task in parallel with the other tasks instead of on
        // AsyncTask's serial default.
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * pageNum 1 goes to refreash, and any other value, such as 3 or 0, goes to loadMore.
     */
    private class GetDataTaskListener implements TaskListener<OnlineDiskFileListResult>{

        private int pageNum;

        public GetDataTaskListener(int pageNum) {
            super();
            this.pageNum = pageNum;
        }

        @Override
        public void onSuccess(OnlineDiskFileListResult result) {
            if(pageNum==1){
                reference.get().refreash(result);
            }else{
                reference.get().loadMore(result);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            // List failures use showError, while the single-item operations below report through
            // operateFailed.
            reference.get().showError(e.getMessage());
        }

    }
    /**
     * 新建文件夹
     * @param parentId 上级文件夹id
     * @param folderName 文件夹名称
     */
    public void newFolder(final String parentId,final String folderName){
        if (newFolderTask != null && newFolderTask.getStatus() == Status.RUNNING) {
            newFolderTask.cancel(true);
        }
        // An exception is wrapped and published, and the task then returns the result still set to
        // null.
        newFolderTask=new BaseTask<Void, OnlineDiskMsgResult>() {
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... arg0) {
                OnlineDiskMsgResult result=null;
                try {
                    result= api.newFolder(parentId, folderName);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        newFolderTask.setTaskListener(new TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // A status of "1" is reported as a success. Any other status is reported as a failure.
                if("1".equals(result.getStatus())){
                    reference.get().operateSuccess(result.getMsg());
                }else{
                    reference.get().operateFailed(result.getMsg());
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                // Transport failures and non-"1" statuses both end in operateFailed.
                reference.get().operateFailed(e.getMessage());
            }
        });
        newFolderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 个人网盘  分享文件
     * @param fileIds
     * @param folderIds
     * @param remark
     * @param shareUidJson
     */
    public void shareFile(final String fileIds,final String folderIds,final String remark,final String shareUidJson){
        if (shareFileTask!= null && shareFileTask.getStatus() == Status.RUNNING) {
            shareFileTask.cancel(true);
        }
        shareFileTask=new BaseTask<Void, OnlineDiskMsgResult>() {
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... arg0) {
                OnlineDiskMsgResult result=null;
                try {
                    // The API takes shareUidJson before remark, the reverse of this method's
                    // parameter order, so the arguments are swapped here on purpose.
                    result= api.shareFile(fileIds, folderIds, shareUidJson, remark);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // A status of "1" is reported as a success. Any other status is reported as a failure.
        shareFileTask.setTaskListener(new TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                if("1".equals(result.getStatus())){
                    reference.get().operateSuccess(result.getMsg());
                }else{
                    reference.get().operateFailed(result.getMsg());
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().operateFailed(e.getMessage());
            }
        });
        shareFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 删除个人文件或文件夹
     * @param fileIds
     * @param folderIds
     */
    public void deletePersonalFileOrFolders(final String fileIds,final String folderIds){
        // Deletion may need two API calls, so one task runs both and merges their outcomes into a
        // single status.
        if ( deletePersonalFileTask!= null && deletePersonalFileTask.getStatus() == Status.RUNNING) {
            deletePersonalFileTask.cancel(true);
        }
        deletePersonalFileTask=new BaseTask<Void, OnlineDiskMsgResult>() {
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... arg0) {
                OnlineDiskMsgResult result=null;
                // result1 holds the file deletion outcome and result holds the folder deletion
                // outcome.
                OnlineDiskMsgResult result1=null;
                try {
                    // Both calls share one try block, so an exception from deleteFiles skips
                    // deleteFolders. An empty id string skips its own call and leaves that result
                    // null.
                    if(StringUtils.isNotEmpty(fileIds)){
                        result1 = api.deleteFiles(fileIds, 0);
                    }
                    if(StringUtils.isNotEmpty(folderIds)){
                        result=api.deleteFolders(folderIds);
                    }
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                // a missing result counts as a failed deletion
                OnlineDiskMsgResult msg = new OnlineDiskMsgResult();
                // Combines the statuses. With both id strings non-empty, both results must be "1".
                // With only fileIds, only result1 counts. Otherwise only result counts. Example:
                // with fileIds "a" and folderIds "b", the file call returns "1" but the folder
                // call throws, so result is null and the status becomes "0". If both strings are
                // empty, no call runs and the status is "0".
                if(StringUtils.isNotEmpty(fileIds)){
                    if(StringUtils.isNotEmpty(folderIds)){
                        if(result1 != null && result != null && "1".equals(result1.getStatus())&&"1".equals(result.getStatus())){
                            msg.setStatus("1");
                        }else{
                            msg.setStatus("0");
                        }
                    }else{
                        if(result1 != null && "1".equals(result1.getStatus())){
                            msg.setStatus("1");
                        }else{
                            msg.setStatus("0");
                        }
                    }
                }else{
                    if(result != null && "1".equals(result.getStatus())){
                        msg.setStatus("1");
                    }else{
                        msg.setStatus("0");
                    }
                }
                // The task returns a non-null result after every path, including an exception.
                // Only its status is set here; its message is not.
                return msg;
            }
        };
        deletePersonalFileTask.setTaskListener(new TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // A combined status other than "1" is reported through operateFailed.
                if("1".equals(result.getStatus())){
                    // The second argument to deleteSuccess is 1 whenever fileIds is non-empty,
                    // even if folders were deleted too. It is 0 only for a folder-only deletion.
                    if(StringUtils.isNotEmpty(fileIds)) {
                        reference.get().deleteSuccess(result.getMsg(), 1);
                    }else {
                        reference.get().deleteSuccess(result.getMsg(), 0);
                    }
                }else{
                    reference.get().operateFailed(result.getMsg());
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().operateFailed(e.getMessage());
            }
        });
        deletePersonalFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 个人云 重命名文件夹
     * @param folderId
     * @param folderName
     */
    public void renameFolder(final String folderId,final String folderName){
        if (renameFolderTask != null && renameFolderTask.getStatus() == Status.RUNNING) {
            renameFolderTask.cancel(true);
        }
        // Wraps any exception into a published HttpConnectException and returns the still-null
        // result.
        renameFolderTask=new BaseTask<Void, OnlineDiskMsgResult>() {
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... arg0) {
                OnlineDiskMsgResult result=null;
                try {
                    result= api.renameFolder(folderId,folderName);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        renameFolderTask.setTaskListener(new TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // A status of "1" is reported as a success. Any other status is reported as a failure.
                if("1".equals(result.getStatus())){
                    reference.get().operateSuccess(result.getMsg());
                }else{
                    reference.get().operateFailed(result.getMsg());
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                // Transport failures share operateFailed with non-"1" statuses.
                reference.get().operateFailed(e.getMessage());
            }
        });
        renameFolderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 个人云 重命名文件
     * @param fileId
     * @param filename
     */
    public void renameFile(final String fileId,final String filename){
        if (renameFileTask != null && renameFileTask.getStatus() == Status.RUNNING) {
            renameFileTask.cancel(true);
        }
        // Same flow as renameFolder, calling renameFile with the file id and the new name.
        renameFileTask=new BaseTask<Void, OnlineDiskMsgResult>() {
            @Override
            protected OnlineDiskMsgResult doInBackground(Void... arg0) {
                OnlineDiskMsgResult result=null;
                try {
                    result= api.renameFile(fileId, filename);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        renameFileTask.setTaskListener(new TaskListener<OnlineDiskMsgResult>() {
            @Override
            public void onSuccess(OnlineDiskMsgResult result) {
                // A status of "1" is reported as a success. Any other status is reported as a failure.
                if("1".equals(result.getStatus())){
                    reference.get().operateSuccess(result.getMsg());
                }else{
                    reference.get().operateFailed(result.getMsg());
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                reference.get().operateFailed(e.getMessage());
            }
        });
        renameFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 搜索或按类型获取文件列表
     * @param isFromSearch
     * @param isSearch
     * @param searchParam
     * @param pageNum
     * @param limit
     * @param typeText
     */
    public void getListData(final boolean isFromSearch,final boolean isSearch,final String searchParam,final int pageNum,final int limit,final String typeText){
        // A running search or type listing is cancelled, so only the newest query delivers its
        // page.
        if (getSearchDataTask != null && getSearchDataTask.getStatus() == Status.RUNNING) {
            getSearchDataTask.cancel(true);
        }
        getSearchDataTask=new BaseTask<Void, OnlineDiskFileListResult>() {
            @Override
            protected OnlineDiskFileListResult doInBackground(Void... arg0) {
                try {
                    // With isFromSearch true and isSearch false, no API is called and the task
                    // returns null without publishing an error. With isFromSearch false, isSearch
                    // is ignored and the list is fetched by typeText.
                    if(isFromSearch){
                        if(isSearch){
                            return api.searchFileList(searchParam, pageNum, limit);
                        }
                    }else{
                        return api.getFileListByType(typeText, pageNum, limit);
                    }
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return null;
            }
        };
        // The page is captured here so that the response for page 1 replaces the list and later
        // pages go to loadMore.
        getSearchDataTask.setTaskListener(new GetSearchDataTaskListener(pageNum));
        getSearchDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Mirrors GetDataTaskListener, so search and type results reuse the folder listing's refreash,
     * loadMore and showError callbacks.
     */
    private class GetSearchDataTaskListener implements TaskListener<OnlineDiskFileListResult> {
        int page;

        public GetSearchDataTaskListener(int page) {
            super();
            this.page = page;
        }

        @Override
        public void onSuccess(OnlineDiskFileListResult result) {
            if(page==1){
                reference.get().refreash(result);
            }else{
                reference.get().loadMore(result);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            reference.get().showError(e.getMessage());
        }
    }
    /**
     * 清除任务
     */
    public void clearTasks(){
        // Covers all seven task fields. Each one is cancelled only if its task is RUNNING, and
        // finished or pending tasks are left untouched.
        if (getDataTask != null && getDataTask.getStatus() == Status.RUNNING) {
            getDataTask.cancel(true);
        }
        if (newFolderTask != null && newFolderTask.getStatus() == Status.RUNNING) {
            newFolderTask.cancel(true);
        }
        if (shareFileTask != null && shareFileTask.getStatus() == Status.RUNNING) {
            shareFileTask.cancel(true);
        }
        if (deletePersonalFileTask != null && deletePersonalFileTask.getStatus() == Status.RUNNING) {
            deletePersonalFileTask.cancel(true);
        }
        if (renameFolderTask != null && renameFolderTask.getStatus() == Status.RUNNING) {
            renameFolderTask.cancel(true);
        }
        if (renameFileTask != null && renameFileTask.getStatus() == Status.RUNNING) {
            renameFileTask.cancel(true);
        }
        if (getSearchDataTask != null && getSearchDataTask.getStatus() == Status.RUNNING) {
            getSearchDataTask.cancel(true);
        }
    }
}
