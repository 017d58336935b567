/*
 * Lets the user pick approvers for one approval flow and hands the picks back over the event bus.
 * onCreate reads the flow id and the earlier picks from the intent extras, shows a loading window
 * and starts a background request. Its success callback marks earlier picks as selected and gives
 * the list to the adapter, or shows the empty view. Tapping the operate button collects every
 * selected item, posts them and closes the screen.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.DocumentLwChoosePeopleAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleModel;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleResult;
import cn.com.belterix.document.task.GetDocumentLwSpPeopleTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DocumentLwChoosePeopleActivity extends BaseActivity {
	private Activity activity;
	private AppContext appContext;

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_operate)
	TextView headerOperate;
	@Bind(R.id.listview)
	ListView listview;
	@Bind(R.id.view_empty)
	View view_empty;
	private DocumentLwChoosePeopleAdapter adapter;
	
	private LoadingWindow mLoading;

	private GetDocumentLwSpPeopleTask getDocumentLwSpPeopleTask;
	private String splcId;
	/**
	 * Filled only in operate with the items selected when done is tapped; it is the payload of the
	 * posted event.
	 */
	private List<DocumentLwCheckPeopleModel> checkPeoplesList = new ArrayList<DocumentLwCheckPeopleModel>();
	/**
	 * Stays an empty list when the intent has no extras; otherwise it is replaced by the
	 * serializable under the "checkPeoplesList" key.
	 */
	private List<DocumentLwCheckPeopleModel> lastChoosePeoplesList = new ArrayList<DocumentLwCheckPeopleModel>();	//保存上次选中了的人员
	/**
	 * Replaced wholesale by the server list on success, so the selection flags on these items are
	 * what operate reads.
	 */
	private List<DocumentLwCheckPeopleModel> datas = new ArrayList<DocumentLwCheckPeopleModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_lw_choose_people);

		activity = this;
		appContext = AppContext.getInstance();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			splcId = bundle.getString("splcId");
			lastChoosePeoplesList = (List<DocumentLwCheckPeopleModel>) bundle.getSerializable("checkPeoplesList");
		}

		initHeader();
		adapter = new DocumentLwChoosePeopleAdapter(activity);
		listview.setAdapter(adapter);
		
		// The loading window is shown before the request starts and dismissed in both the success
		// and the failure callback.
		showLoadingDialog();
		getDocumentLwSpPeople(splcId);
	}
	
	/**
	 * 初始化页面
	 */
	private void initHeader() {
		headerTitle.setText("选择审批人");
		headerBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setText("完成");
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				operate();
			}
		});
	}
	
	/**
	 * Walks the loaded items in order and appends each selected one, then posts the list under the
	 * choose-people event type and finishes. With nothing loaded or nothing selected, an empty
	 * list is posted.
	 */
	private void operate(){
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isSelected()) {
				checkPeoplesList.add(datas.get(i));
			}
		}	  
	     
		EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_LW_CHOOSE_PEOPLE, checkPeoplesList));
		finish();
	}
	
	/**
	 * A still-running earlier request is cancelled before a new task replaces the field, so only
	 * the latest task is held and can be cancelled in onDestroy.
	 */
	private void getDocumentLwSpPeople(String splcId) {
		//1.任务若正在执行，则取消
		if (getDocumentLwSpPeopleTask != null
				&& getDocumentLwSpPeopleTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentLwSpPeopleTask.cancel(true);
		}
		//2.创建任务
		getDocumentLwSpPeopleTask = new GetDocumentLwSpPeopleTask(splcId);
		//3.设置任务回调监听
		getDocumentLwSpPeopleTask.setTaskListener(new BaseTask.TaskListener<DocumentLwCheckPeopleResult>() {
			@Override
			public void onSuccess(DocumentLwCheckPeopleResult result) {
				hideLoadingDialog();
				// A null result or an empty list shows the empty view and returns here.
				if (result == null || CollectionUtils.isEmpty(result.getSprList())) {
					updateEmptyStatus(true);
					return;
				}
				datas = result.getSprList();
				if (CollectionUtils.isEmpty(datas)) {
					updateEmptyStatus(true);
				} else {
					updateEmptyStatus(false);
					if(!CollectionUtils.isEmpty(lastChoosePeoplesList)) {
						// Restores earlier picks by id: each loaded item is compared with every
						// earlier pick. For example, earlier picks A and C against loaded A, B, C
						// leave A and C selected and B as the server sent it.
						for (int i = 0; i < datas.size(); i++) {
							for (int j = 0; j < lastChoosePeoplesList.size(); j++) {
								if(lastChoosePeoplesList.get(j).getId().equals(datas.get(i).getId())) {
									datas.get(i).setSelected(true);
								}
							}
							
						}
					}
					// The result's multi-select flag is handed to the adapter together with the
					// list.
					adapter.setList(datas, result.getMultiSelect());
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// Failure only dismisses the loader and shows the error message; the list and the
				// empty view keep their previous state.
				hideLoadingDialog();
				FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
			}
			
		});
		//4.执行任务，并将新建任务添加到线程池
		getDocumentLwSpPeopleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}
	
	/**
	 * 更新列表为空状态
	 * @param isEmpty
	 */
	private void updateEmptyStatus(boolean isEmpty) {
		if (isEmpty) {
			listview.setVisibility(View.GONE);
			view_empty.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			view_empty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示加载动画
	 */
	public void showLoadingDialog() {
		// Created on the first call and reused afterwards.
		if(mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}
	
	/**
	 * 隐藏加载动画
	 */
	public void hideLoadingDialog() {
		if(mLoading != null) {
			mLoading.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getDocumentLwSpPeopleTask != null
				&& getDocumentLwSpPeopleTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentLwSpPeopleTask.cancel(true);
		}
	}
}
