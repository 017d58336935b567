/*
 * Lists the classes that took an exam, with each class's submitted and total user counts, and
 * opens a class's student view on tap. The exam comes from the launching intent. loadExamClasses
 * fetches the class list in a background task and parses it with Gson; on success it refills mList
 * in onPostExecute. mListener, set as the task's listener, pushes mList into the adapter and ends
 * the refresh animation. Pull-to-refresh runs the same load, and tapping a class with no
 * submissions only shows a notice dialog.
 */
package cn.com.belterix.exam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.view.BaseStackActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.exam.api.ExamApi;
import cn.com.belterix.exam.api.ExamApiImpl;
import cn.com.belterix.exam.bean.ExamClass;
import cn.com.belterix.exam.bean.ExamClasses;
import cn.com.belterix.exam.bean.ExamDTO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ExamClassList extends BaseStackActivity {

	@Bind(R.id.listView) RefreshListView mListView;
    private HeaderView header;
    private ExamClassAdapter mAdapter;
    /**
     * Read by the adapter's getView and replaced only in the task's onPostExecute on the main
     * thread, never from the background thread.
     */
    private List<ExamClass> mList = new ArrayList<ExamClass>();
    private ExamDTO examDTO;
    private BaseTask<Void, Boolean> mTask;
    private FoxConfirmDialog dialogInfo;
    
    private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			ExamClass bean = (ExamClass) parent.getAdapter().getItem(position);
			if(bean != null){
				Intent intent = new Intent();
				Bundle b = new Bundle();
					// A class with no submissions opens the notice dialog instead of ExamStdsView.
					if(bean.getSubmit() <= 0){
						showDialog();
						return;
					}
					b.putParcelable("ExamDTO", examDTO);
					b.putString("classId", bean.getId() + "");
					b.putString("HeaderTitle", bean.getName());
					intent.putExtras(b);
					intent.setClass(ExamClassList.this, ExamStdsView.class);
					startActivity(intent);
			}
			
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commons_layout);
		Bundle mBundle = getIntent().getExtras();
		// The intent must carry ExamDTO, because examDTO is dereferenced here for the title and
		// again for its id in every load.
		if(mBundle != null)
			examDTO = mBundle.getParcelable("ExamDTO");
		header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(examDTO.getExamName());
		mListView.noMoreDataToBeLoaded();
		mAdapter = new ExamClassAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.showHeaderView();
		mListView.startLoadingAnimation();
		mListView.setOnItemClickListener(mItemListener);
		// Only refreshing reloads; loadMoreData does nothing, so the whole list is fetched each
		// time.
		mListView.setOnTaskDoingListener(new RefreshListView.OnTaskDoingListener() {
			
			@Override
			public void refreshingData(RefreshListView mListView) {
				loadExamClasses();
			}
			
			@Override
			public void loadMoreData(RefreshListView mListView) {
			}
		});
		loadExamClasses();
	}
	
	private class ExamClassAdapter extends ArrayListAdapter<ExamClass>{
		/**
		 * Filled with a class's submit and user counts, e.g. 12 and 40.
		 */
		private String format = mContext.getResources().getString(R.string.view_exam_class_readcount);
		
		public ExamClassAdapter(Activity context){
			super(context);
		}
		
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			ExamClass item = null;

			if (convertview == null) {
				holder = new ViewHolder();
				view = ExamClassList.this.getLayoutInflater().inflate(R.layout.item_exam_class_list,
											null);
				holder.examClass = (TextView) view.findViewById(R.id.item_exam_class);
				holder.examReadCounter = (TextView) view.findViewById(R.id.item_exam_readcount);
				view.setTag(holder);
			} else {
				view = convertview;
				holder = (ViewHolder) view.getTag();
			}

			// Rows index into mList directly, so mList and the adapter's list must hold the same
			// items.
			item = mList.get(position);
			holder.examClass.setText(item.getName());
			String counts = String.format(format, item.getSubmit(), item.getUser());
			holder.examReadCounter.setText(counts);
			return view;
		}
		
		class ViewHolder {
			TextView examClass; 	//  班级
			TextView examReadCounter; //  阅读人数
		}
		
	}
	
	private void showDialog() {
		dialogInfo = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.dialog_exam_statistics_content);
		// The confirm button has no action of its own. Cancelling clears dialogInfo, and onDestroy
		// dismisses any dialog still held so it is not left attached to a finished activity.
		dialogInfo.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialogInfo, int which) {
		           }
		       })
		 .setPositiveButtonText(R.string.btn_dialog_confirm);
		
		dialogInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(dialogInfo != null){
					dialogInfo = null;
				}
			}
		});
		dialogInfo.show();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialogInfo != null){
			dialogInfo.dismiss();
			dialogInfo = null;
		}
	}
	
	private BaseTask.TaskListener<Boolean> mListener = new BaseTask.TaskListener<Boolean>() {
		@Override
		public void onSuccess(Boolean result) {
			// Only a true result pushes mList into the adapter; the refresh animation ends either way.
			if(Boolean.TRUE.equals(result)){
				mAdapter.setList(mList);
			}
			mListView.refreshingDataComplete();
		}
		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showWarning(ExamClassList.this, e.getMessage(), Toast.LENGTH_SHORT);
			mListView.refreshingDataComplete();
		}
	};
	private void loadExamClasses() {
		// A still-running earlier load is cancelled first. A cancelled AsyncTask gets no
		// onPostExecute, so its older result cannot overwrite mList.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
		mTask = new BaseTask<Void, Boolean>() {
			// Filled on the background thread and copied into mList only after a true result, so
			// mList is never changed off the main thread.
			private final List<ExamClass> loaded = new ArrayList<ExamClass>();

			@Override
			protected void onPostExecute(Boolean result) {
				if(Boolean.TRUE.equals(result)){
					mList.clear();
					mList.addAll(loaded);
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				ExamApi api = new ExamApiImpl();
				boolean success = false;
				try {
					String json = api.getExamClasses(String.valueOf(examDTO.getId()));
					if(TextUtils.isEmpty(json)){
						return false;
					}
					ExamClasses response = new Gson().fromJson(json, ExamClasses.class);
					if(response.isSuccess()){
						loaded.addAll(response.getList());
						success = true;
					}else{
						// A server-side failure is wrapped with the server's message and reported
						// through publishProgress, the same way as a connection error.
						HttpConnectException e = new HttpConnectException(response.getMsg());
				        publishProgress(e);
					}
				} catch (HttpConnectException e) {
					publishProgress(e);
				}
				// Success yields true; an error response or exception yields null, and an empty
				// body yields false. onPostExecute and onSuccess treat null and false alike.
				return success ? true : null;
			}
		};
		mTask.setTaskListener(mListener);
		mTask.execute();
	}
}
