/*
 * Lists the current user's failed uploads, read from the local database, and lets the user delete
 * one by long-pressing it. initData refills mUploadFailInfoList and toggles the empty background,
 * and refreshListView calls it and then creates or notifies the adapter. A delete goes from the
 * menu dialog through a Handler message to deleteItemData, which removes the tweet or homework row
 * and reloads the list. While the fragment is resumed, an upload receiver reloads the list on each
 * error, completion and single success or failure.
 */
package com.iflytek.eclass.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.UploadTaskListAdapter;
import com.iflytek.eclass.api.asyncupload.AbstractUploadServiceReceiver;
import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.db.upload.HomeworkInfo;
import com.iflytek.eclass.db.upload.TweetInfo;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.models.upload.UploadFailInfoBO;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务列表
 */
@SuppressLint("HandlerLeak")
public class UploadTaskListFragment extends BaseFragment implements View.OnClickListener {
	private static final int MSG_DELETE_FAILEDTASK = 1;
	private static final String TAG = "UploadTaskListFragment";
	private TopBar mTopBar;
	private ListView mListView;
	private UploadTaskListAdapter mAdapter;
	/**
	 * Passed to the adapter and refilled in place by initData.
	 */
	private List<UploadFailInfoBO> mUploadFailInfoList = new ArrayList<UploadFailInfoBO>();
	private EclassDbManager mDBManager;
	private EClassApplication mApplication;
	/**
	 * Read once in onCreate, so a current user must exist by then.
	 */
	private String uid;
	private View mBackgroundView;
	/**
	 * Only one menu dialog exists at a time; an earlier one is cancelled before a new one is made.
	 */
	Dialog mDeleteTaskDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDBManager = EclassDbManager.getDbManager(getActivity());
		mApplication = EClassApplication.getApplication();
		uid = mApplication.getCurrentUser().getUserId();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_upload_task_list,
				container, false);
		initTopBar(rootView);
		mListView = (ListView) rootView.findViewById(R.id.listview);
		mBackgroundView = rootView.findViewById(R.id.null_background);
		refreshListView();
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The item is captured now so the delete acts on the pressed entry even if the
				// list is reloaded before the user chooses.
				final UploadFailInfoBO selectedInfo = mUploadFailInfoList.get(position);
				DialogUtil.cancelDialog(mDeleteTaskDialog);
				mDeleteTaskDialog = DialogUtil.createMenuDialog(getActivity(),
						AppUtils.getString(R.string.delete), AppUtils.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteData(selectedInfo);
						// The menu is dismissed once the choice is
						// handled.
						mDeleteTaskDialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeleteTaskDialog.dismiss();
					}
				}, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				mDeleteTaskDialog.show();
				// Returning true consumes the long press.
				return true;
			}
		});
		initData();
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	private void initData(){
		mUploadFailInfoList.clear();
		// Instead of assigning a new list, the list passed to the adapter is cleared and refilled;
		// the empty background shows only when no failed task remains.
		List<UploadFailInfoBO> list = mDBManager.loadUploadFailData(uid);
		for(UploadFailInfoBO item : list)
			mUploadFailInfoList.add(item);
		if(mUploadFailInfoList.size() == 0)
			mBackgroundView.setVisibility(View.VISIBLE);
		else
			mBackgroundView.setVisibility(View.GONE);
	}
	private void initTopBar(View rootView){
		mTopBar = (TopBar) rootView.findViewById(R.id.top_bar);
		mTopBar.init(true, R.string.task_list_title, this);
		mTopBar.setLeftText(R.string.label_return);
	}
	
	private void refreshListView(){
		initData();
		LogUtil.debug(TAG, "list size is " + mUploadFailInfoList.size());
		// The adapter is created on the first call and only notified on later ones.
		if(mAdapter == null){
			mAdapter = new UploadTaskListAdapter(getActivity(), mUploadFailInfoList, this);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Active between onResume and onPause; progress is only logged, and every other callback
	 * reloads the list from the database.
	 */
	private final AbstractUploadServiceReceiver receiver = new AbstractUploadServiceReceiver() {

		@Override
		public void onProgress(String uploadId, int progress) {
			LogUtil.debug(TAG, "onProgress uploadid is " + uploadId + ";progress is " + progress);
		}
		@Override
		public void onError(String uploadId, Exception exception) {
			LogUtil.debug(TAG, "onError uploadid is " + uploadId);
			refreshListView();
		}
		@Override
		public void onCompleted(String uploadId, int serverResponseCode,
				String serverResponseBody) {
			LogUtil.debug(TAG, "onCompleted uploadid is " + uploadId);
			refreshListView();
		}
		@Override
		public void onSingleSucess(String uploadId, int index) {
			LogUtil.debug(TAG, "onSingleSucess uploadid is " + uploadId + "; index is " + index);
			refreshListView();
		}
		@Override
		public void onSingleFail(String uploadId, int index) {
			LogUtil.debug(TAG, "onSingleFail uploadid is " + uploadId + "; index is " + index);
			refreshListView();
		}
	};
	
	public void deleteData(UploadFailInfoBO data){
		// The deletion is queued on mHandler and handled after the dialog's click callback
		// returns.
		Message msg = new Message();
		msg.what = MSG_DELETE_FAILEDTASK;
		msg.obj = data;
		mHandler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DELETE_FAILEDTASK:
				UploadFailInfoBO data = (UploadFailInfoBO) msg.obj;
				deleteItemData(data);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_area:
			// Back closes the whole activity, not only this fragment.
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		receiver.register(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		receiver.unregister(getActivity());
	}
	/**
	 * 删除表中数据
	 * @param data
	 */
	private void deleteItemData(UploadFailInfoBO data){
		// An uploadFrom of 2 marks a homework upload; any other value is treated as a tweet.
		if(data.getUploadFrom() != 2 )
			deleteTweetInfo(data.getTweetInfo());
		else
			deleteHomeworkInfo(data.getHomeworkInfo());
		refreshListView();
	}
	private void deleteTweetInfo(TweetInfo tweetInfo){
		mDBManager.deleteTweetInfoByid(tweetInfo.getTaskid());
		// Deleting a tweet also posts TASK_DELETE_UPLOADFAILTASK with the task id, while deleting
		// homework posts nothing.
		BaseEvents event = new BaseEvents(EventsConfig.TASK_DELETE_UPLOADFAILTASK, Integer.valueOf(tweetInfo.getTaskid()));
		EventBus.getDefault().post(event);
	}
	private void deleteHomeworkInfo(HomeworkInfo homeworkInfo){
		mDBManager.deleteHomeworkInfoByid(homeworkInfo.getHomeworkid());
	}
}
