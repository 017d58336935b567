/*
 * Fetches book filter options, book lists and a book's resources off the main thread, and hands
 * each result to a view held by a WeakReference. Each request builds a new BaseTask that calls
 * BookApi inside doInBackground and attaches a listener that forwards success or failure to the
 * view. The task then runs on AsyncTask.THREAD_POOL_EXECUTOR, so the three kinds of request can
 * run at once. Each kind keeps its latest task in a field, so a repeat call cancels a
 * still-running one, and clearTasks cancels all three.
 */
package cn.com.belterix.homework.presenter;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.homework.api.BookApi;
import cn.com.belterix.homework.api.BookApiImpl;
import cn.com.belterix.homework.bean.BookFilterListResult;
import cn.com.belterix.homework.bean.BookListResult;
import cn.com.belterix.homework.bean.BookResResult;
import cn.com.belterix.homework.ui.view.IHomeworkBookView;

import java.lang.ref.WeakReference;

public class HomeworkBookPresenter {
	/**
	 * Held weakly, so the presenter does not keep the view alive, and get() returns null once the
	 * view has been garbage-collected.
	 */
	private WeakReference<IHomeworkBookView> reference;
	private BookApi api;
	private AppContext appContext;
	
	private BaseTask<String, BookFilterListResult> getFilterTask;
	private BaseTask<String, BookListResult> getBooksTask;
	private BaseTask<String, BookResResult> getBookResTask;
	
	
	public HomeworkBookPresenter(IHomeworkBookView view){
		this.reference = new WeakReference<>(view);
		api = new BookApiImpl();
		appContext = AppContext.getInstance();
	}
	
	/**
	 * 获取书本Filter
	 * @param type 筛选类型
	 * @param key 检索关键字
	 * @param grade	年级
	 * @param volumn	册别
	 * @param edition	版本
	 */
	public void getBookFilter(final int type,final String key,final String grade,final String volumn,final String edition) {
		// Only a task in the RUNNING state is cancelled. cancel(true) also interrupts its worker
		// thread, and AsyncTask then does not call onPostExecute for it.
		if (getFilterTask != null && getFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
			getFilterTask.cancel(true);
		}
		getFilterTask = new BaseTask<String, BookFilterListResult>() {

			@Override
			protected BookFilterListResult doInBackground(String... params) {
				BookFilterListResult bfl = null;
				try {
					// The arguments come from the captured final parameters, not from params,
					// which is always empty here. type is not sent to the api; it is only passed
					// back with the result to onGetBookFilterSuccess.
					bfl = api.getFilterList(key, grade, volumn, edition);
				} catch (Exception e) {
					// A failure is wrapped in an HttpConnectException and published as progress.
					// bfl then stays null and is returned as the result.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return bfl;
			}
		};
		getFilterTask.setTaskListener(new BaseTask.TaskListener<BookFilterListResult>() {
			
			@Override
			public void onSuccess(BookFilterListResult result) {
				reference.get().onGetBookFilterSuccess(type, result);
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				reference.get().showError(e.getMessage());
			}
		});
		// The thread pool executor runs this task alongside other tasks instead of queuing it
		// behind them on AsyncTask's default serial executor.
		getFilterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}
	
	/**
	 * 获取书本列表
	 * @param grade	年级
	 * @param volumn	册别
	 * @param edition	版本
	 */
	public void getBookList(final String grade,final String volumn,final String edition) {
		if (getBooksTask != null && getBooksTask.getStatus() == AsyncTask.Status.RUNNING) {
			getBooksTask.cancel(true);
		}
		getBooksTask = new BaseTask<String, BookListResult>() {

			@Override
			protected BookListResult doInBackground(String... params) {
				BookListResult bfl = null;
				try {
					bfl = api.getBookList(grade, volumn, edition);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return bfl;
			}
		};
		getBooksTask.setTaskListener(new BaseTask.TaskListener<BookListResult>() {
			
			@Override
			public void onSuccess(BookListResult result) {
				reference.get().onGetBookListSuccess(result);
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				reference.get().showError(e.getMessage());
			}
		});
		getBooksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}
	
	/**
	 * 获取书本资源
	 * @param bookcode	书本编码
	 */
	public void getBookRes(final String bookcode) {
		if (getBookResTask != null && getBookResTask.getStatus() == AsyncTask.Status.RUNNING) {
			getBookResTask.cancel(true);
		}
		getBookResTask = new BaseTask<String, BookResResult>() {

			@Override
			protected BookResResult doInBackground(String... params) {
				BookResResult bfl = null;
				try {
					bfl = api.getBookRes(bookcode);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return bfl;
			}
		};
		getBookResTask.setTaskListener(new BaseTask.TaskListener<BookResResult>() {
			
			@Override
			public void onSuccess(BookResResult result) {
				reference.get().onGetBookResSuccess(result);
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				reference.get().showError(e.getMessage());
			}
		});
		getBookResTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}
	
	/**
	 * Cancels whichever of the three tasks are still running and leaves finished ones as they are.
	 */
	public void clearTasks(){
		if(getFilterTask != null && getFilterTask.getStatus() == AsyncTask.Status.RUNNING){
			getFilterTask.cancel(true);
		}
		if(getBooksTask != null && getBooksTask.getStatus() == AsyncTask.Status.RUNNING){
			getBooksTask.cancel(true);
		}
		if(getBookResTask != null && getBookResTask.getStatus() == AsyncTask.Status.RUNNING){
			getBookResTask.cancel(true);
		}
	}
}
