/*
 * Performs a homework's server requests: loading its content, paging through its student works,
 * starring it and deleting it. Every request builds a BaseTask whose doInBackground calls
 * HomeWorkService with the host id from AppContext. The task's listener then forwards the outcome
 * to a view held by a WeakReference. Each kind of request keeps its latest task in a field and
 * cancels a still-running predecessor before the new one starts. Only the student-list callbacks
 * check whether the view has been collected.
 */
package cn.com.belterix.homework.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.homework.api.HomeWorkImpl;
import cn.com.belterix.homework.api.HomeWorkService;
import cn.com.belterix.homework.bean.HWStudentWorksList;
import cn.com.belterix.homework.bean.HomeWorkContentDTO;
import cn.com.belterix.homework.ui.view.IHomeworkContentView;

import java.lang.ref.WeakReference;

public class HomeworkContentPresenter {

  /**
   * Held weakly, so get() returns null after the view has been garbage-collected.
   */
  private WeakReference<IHomeworkContentView> reference;
  private HomeWorkService api;
  private AppContext appContext;
  
  private BaseTask<Void, HomeWorkContentDTO> requestHomeworkTask;
  private BaseTask<Void, Boolean> markStarTask;
  private BaseTask<Void, Result> deleteHomeworkTask;
  private BaseTask<Void, HWStudentWorksList> studentListTask;
  
  public HomeworkContentPresenter(IHomeworkContentView view){
    this.reference = new WeakReference<IHomeworkContentView>(view);
    api = new HomeWorkImpl();
    appContext = AppContext.getInstance();
  }
  
  /**
   * 请求作业内容
   * @param homeWorkId 作业id
   */
  public void requestHomeWorkContent(final String homeWorkId){
    if(requestHomeworkTask != null && requestHomeworkTask.getStatus() == AsyncTask.Status.RUNNING){
      requestHomeworkTask.cancel(true);
    }
    requestHomeworkTask = new BaseTask<Void, HomeWorkContentDTO>(){

      @Override
      protected HomeWorkContentDTO doInBackground(Void... params) {
        try {
          // Every request in this class sends appContext.getHost().getId() as its first argument.
          // On any exception, the error is published as progress and null is returned at once.
          return api.loadHomeWorkContent(appContext.getHost().getId(), homeWorkId, appContext);
        } catch (Exception e) {
          publishProgress(new HttpConnectException(e.getMessage()));
          return null;
        }
      }
    };
    requestHomeworkTask.setTaskListener(new BaseTask.TaskListener<HomeWorkContentDTO>(){

      @Override
      public void onSuccess(HomeWorkContentDTO result) {
        reference.get().onLoadHomeworkConentSuccess(result);
      }

      @Override
      public void onFailed(HttpConnectException e) {
        // The exception's message is dropped, and the view gets only a content-failed call with no
        // details.
        reference.get().onLoadHomeworkConentFailed();
      }
        
    });
    requestHomeworkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
  
  /**
   * 加载交作业的学生列表
   * @param homeWorkId 作业id
   * @param currentPage 当前页，为1时刷新
   * @param limit 每页数量
   * @param hasSubmit 是否已提交
   * @param hasCorrected 是否已批改
   */
  public void requestStudentList(final String homeWorkId, 
                                 final int currentPage, final int limit, 
                                 final int hasSubmit, final int hasCorrected){
    // A new task is made on every call and kept in a field, so a new page load cancels the
    // earlier one. clearTasks does not reach it.
    BaseTask<Void, HWStudentWorksList> task = new BaseTask<Void, HWStudentWorksList>(){
      @Override
      protected HWStudentWorksList doInBackground(Void... params) {
        HWStudentWorksList result = null;
        try {
          result = api.newLoadStudentWorks(appContext.getHost().getId(), homeWorkId, currentPage, 
                                           limit, hasSubmit, hasCorrected, appContext);
        } catch (Exception e) {
          publishProgress(new HttpConnectException(e.getMessage()));
        }
        return result;
      }
    };
    // The earlier task is cancelled only after the new one has been built, and is then replaced in
    // the field. A task that has already finished is left alone.
    if(studentListTask != null && studentListTask.getStatus() == AsyncTask.Status.RUNNING){
      studentListTask.cancel(true);
    }
    studentListTask = task;
    task.setTaskListener(new BaseTask.TaskListener<HWStudentWorksList>(){
      @Override
      public void onSuccess(HWStudentWorksList result) {
        // Page 1 goes to onRefresh; any other page value, such as 2 or even 0, goes to onLoadMore.
        if(currentPage == 1){
          // Both branches return early when the view is gone, so a result that arrives after the
          // view has been collected is dropped.
          if(reference.get() == null) return;
          reference.get().onRefresh(result);
        }else{
          if(reference.get() == null) return;
          reference.get().onLoadMore(result);
        }
      }
      @Override
      public void onFailed(HttpConnectException e) {
        if(reference.get() == null) return;
        // The error message is not passed on, and the view receives null.
        reference.get().onLoadError(null);
      }
    });
    // Runs on the shared thread pool, so page loads can overlap with the other requests in this
    // class.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
  
  
  /**
   * 给作业打星
   * @param hwId	作业ID
   * @param starFlag	星标
   */
  public void requestMarkStar(final String hwId,final int starFlag) {
  	if(markStarTask != null && markStarTask.getStatus() == AsyncTask.Status.RUNNING){
	  markStarTask.cancel(true);
	}
  	markStarTask = new BaseTask<Void, Boolean>(){
	  @Override
	  protected Boolean doInBackground(Void... params) {
	    // Starts false, so a thrown exception also yields false. The Boolean returned boxes a
	    // primitive and is never null.
	    boolean result = false;
	    try {
	      result = api.markStar(appContext.getHost().getId(), hwId, starFlag, appContext);
	    } catch (Exception e) {
	      publishProgress(new HttpConnectException(e.getMessage()));
	    }
	    return result;
	  }
	};
	markStarTask.setTaskListener(new BaseTask.TaskListener<Boolean>(){
	  @Override
	  public void onSuccess(Boolean result) {
	    // Unboxing cannot hit null because doInBackground boxes a primitive. A false result
	    // triggers no view call at all.
	    if(result){
	      reference.get().onMarkStarSuccess();
	    }
	  }
	
	  @Override
	  public void onFailed(HttpConnectException e) {
	    // showError is called with null rather than with the exception's message.
	    reference.get().showError(null);
	  }
	  });
	  markStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
  
  public void doDeleteHomework(final String homeWorkId){
    if(deleteHomeworkTask != null && deleteHomeworkTask.getStatus() == AsyncTask.Status.RUNNING){
      deleteHomeworkTask.cancel(true);
    }
    deleteHomeworkTask = new BaseTask<Void, Result>(){
      @Override
      protected Result doInBackground(Void... params) {
        // Stays null when deleteHomework throws, and the exception is published as progress
        // instead.
        Result result = null;
        try {
          result = api.deleteHomework(appContext.getHost().getId(), homeWorkId, appContext);
        } catch (Exception e) {
          publishProgress(new HttpConnectException(e.getMessage()));
        }
        return result;
      }
    };
    deleteHomeworkTask.setTaskListener(new BaseTask.TaskListener<Result>(){
      @Override
      public void onSuccess(Result result) {
        reference.get().onDeleteHomeworkSuccess(result);
      }
      @Override
      public void onFailed(HttpConnectException e) {
        reference.get().onDeleteHomeworkFailed();
      }
    });
    deleteHomeworkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
  
  
  /**
   * Cancels only three of the tasks kept in fields. The student-list task is not cancelled here
   * and keeps running.
   */
  public void clearTasks(){
    if(requestHomeworkTask != null && requestHomeworkTask.getStatus() == AsyncTask.Status.RUNNING){
      requestHomeworkTask.cancel(true);
    }
    if(markStarTask != null && markStarTask.getStatus() == AsyncTask.Status.RUNNING){
      markStarTask.cancel(true);
    }
    if(deleteHomeworkTask != null && deleteHomeworkTask.getStatus() == AsyncTask.Status.RUNNING){
      deleteHomeworkTask.cancel(true);
    }
  }
}
