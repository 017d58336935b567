/*
 * Base for background requests: subclasses do their work in doInBackground, while this class
 * drives an optional progress listener and a result listener on the UI thread. Failures are sent
 * from the worker through publishProgress. onProgressUpdate then cancels the task, closes the
 * progress view and passes the error on, so the listener gets one onFailed and no later onSuccess.
 * A null result with no reported failure becomes a generic null-response failure, unless status
 * was set to RESULT_OK. Tasks can also be cancelled as a group through the Observer hook.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步任务超类
 */
public abstract class BaseTask<Input, Result> extends AsyncTask<Input, Object, Result> implements Observer{
	
	/**
	 * Compared with the parsed status: a null result published with this code is not reported as a
	 * failure.
	 */
	public static final String RESULT_OK = "-1";
	/**
	 * A cached pool, so tasks started with asyncExecute run concurrently instead of queueing on
	 * AsyncTask's default serial executor.
	 */
	public static final Executor THREAD_POOL_EXECUTOR  = Executors.newCachedThreadPool();
	
	private int status;
	private boolean isCancelable = true;
	private FeedListener feedListener;
	private TaskListener<Result> taskListener;
	
	public FeedListener getFeedListener() {
		return feedListener;
	}
	public BaseTask<Input, Result> setFeedListener(FeedListener feedListener) {
		this.feedListener = feedListener;
		return this;
	}
	public TaskListener<Result> getTaskListener() {
		return taskListener;
	}
	public BaseTask<Input, Result> setTaskListener(TaskListener<Result> taskListener) {
		this.taskListener = taskListener;
		return this;
	}
	/**
     * 上下文对象
     */
    protected Context mContext;

    @Deprecated
    public BaseTask(Context context){
        this.mContext = context;
    }
    public BaseTask(){
    	this.mContext = AppContext.getInstance();
    }
	
	@Override
	protected void onPreExecute() {
		if(feedListener!=null){
			feedListener.showProgress();
		}
	}
	@Override
	protected void onPostExecute(Result result) {
		if(feedListener!=null){
			feedListener.close();
		}
		if(taskListener==null){
			return ;
		}
		if(result!=null){
			taskListener.onSuccess(result);
		}else{
			// status stays 0 unless onProgressUpdate parsed a code; only -1, which is RESULT_OK,
			// suppresses the failure.
			if(status!=-1){
				taskListener.onFailed(new HttpConnectException(mContext.getString(R.string.warn_service_repose_isnull)));
			}
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Object... values) {
	    // The progress message is handled before the result, so cancelling here makes AsyncTask
	    // send the later return value to onCancelled instead of onPostExecute, and the listener is
	    // not called twice.
	    cancel(true);
		if(feedListener!=null){
			feedListener.close();
		}
		if(taskListener!=null){
			if(values[0] instanceof HttpConnectException){
				HttpConnectException exception=(HttpConnectException)values[0];
				if(exception.getCause()==null){// 没有 cause 时包装一层，保证传出的异常带有 cause
					HttpConnectException e=new HttpConnectException(exception.getMessage(),exception);
					taskListener.onFailed(e);
				}else{
					taskListener.onFailed(exception);
				}
			}else if(values.length>1){
				// A second progress value is a status code string. Example: publishProgress(model,
				// "-1") sets status to -1 and delivers model at once through onPostExecute. A code
				// that is not a String, or not numeric, is silently ignored.
				try {
					status = Integer.parseInt((String) values[1]);
					onPostExecute((Result)values[0]);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		// CANCEL_ALL is matched by reference, so only that exact object sent by TaskManager
		// triggers cancellation.
		if (isCancelable && TaskManager.CANCEL_ALL == arg) {
			cancelTask();
		}

	}
	public void cancelTask(){
		cancel(true);
		// Clearing the listeners stops any progress or result callback that is already queued from
		// reaching the caller.
		setFeedListener(null);
		setTaskListener(null);
	}
	public interface TaskListener<Result>{
		void onSuccess(Result result);
		void onFailed(HttpConnectException couse);
	}
	
	public final AsyncTask<Input, Object, Result> asyncExecute(Input... input) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, input);
	}
	@Override
    protected abstract Result doInBackground(Input... params);
}
