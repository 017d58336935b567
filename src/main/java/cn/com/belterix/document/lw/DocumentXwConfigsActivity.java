/*
 * An activity where the user picks one option in each of the mj and jjcd grids, in an optional
 * public grid, and in an approval-flow list, then moves on to DocumentOperateChoosePeopleActivity.
 * onCreate reads id and gwId from the extras, wires four adapters, shows the loading window and
 * starts GetDocumentConfigTask. The task's success callback replaces the four lists and hands them
 * to the adapters. The "下一步" button runs checkGwInfo and scans splcList; these record the chosen
 * ids in fields that operate() packs into the next intent. Two EventBus event types close the
 * screen.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.document.adapter.DocumentRegisterGridMjAdapter;
import cn.com.belterix.document.adapter.DocumentRegisterSplxAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentSplcModle;
import cn.com.belterix.document.bean.DocumentUrgentLevelModel;
import cn.com.belterix.document.bean.DocumentXwConfigResult;
import cn.com.belterix.document.task.GetDocumentConfigTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentXwConfigsActivity extends BaseActivity {



	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_operate)
	TextView headerOperate;
	@Bind(R.id.gv_mj)
	NoScrollGridView gvMj;
	@Bind(R.id.gv_jjcd)
	NoScrollGridView gvJjcd;
	@Bind(R.id.tv_public)
	TextView tvPublic;
	@Bind(R.id.gv_public)
	NoScrollGridView gvPublic;

	private Activity activity;
	private AppContext appContext;

	private LoadingWindow mLoading;

	/**
	 * The lists start empty so that checkGwInfo and the button handler can run before the task
	 * returns. onSuccess replaces each list with the one held by the result.
	 */
	private List<DocumentUrgentLevelModel> mjList = new ArrayList<>();
	private List<DocumentUrgentLevelModel> jjcdList = new ArrayList<>();
	private List<DocumentUrgentLevelModel> publicList = new ArrayList<>();
	private List<DocumentSplcModle> splcList = new ArrayList<>();

	private DocumentRegisterGridMjAdapter mjAdapter;
	private DocumentRegisterGridMjAdapter publicAdapter;
	private DocumentRegisterGridMjAdapter jjcdAdapter;

	/**
	 * Set only when a selected item is found. A later check that finds none leaves the earlier
	 * value in place.
	 */
	private String chooseMjId;
	private String chooseJjcdId;
	private String choosePublicId;

	private String chooseSplcId;

	private DocumentSplcModle chooseSplcModel;

	@Bind(R.id.lv_splx)
	NoScrollListView lvSplx;
	private DocumentRegisterSplxAdapter splxAdapter;

	private GetDocumentConfigTask getDocumentConfigTask;

	private String id;
	private String gwId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_xw_configs);
		ButterKnife.bind(this);
		// Registered here and unregistered in onDestroy. While registered, onEventMainThread
		// receives posted BaseEvents.
		EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){

			id = bundle.getString("id");
			gwId = bundle.getString("gwId");
		}

		initHeader();
		activity = this;
		appContext = AppContext.getInstance();
		gvMj.setNumColumns(4);
		mjAdapter = new DocumentRegisterGridMjAdapter(activity);
		gvMj.setAdapter(mjAdapter);

		gvJjcd.setNumColumns(4);
		jjcdAdapter = new DocumentRegisterGridMjAdapter(activity);
		gvJjcd.setAdapter(jjcdAdapter);

		gvPublic.setNumColumns(4);
		// The public grid uses the same adapter class as the other two grids, with an extra true
		// argument.
		publicAdapter = new DocumentRegisterGridMjAdapter(activity, true);
		gvPublic.setAdapter(publicAdapter);

		splxAdapter = new DocumentRegisterSplxAdapter(activity);
		lvSplx.setAdapter(splxAdapter);
		// The loading window stays up until either task callback hides it.
		showLoadingDialog();
		getDocumentConfig();
	}


	private void initHeader() {
		headerTitle.setText("公文办理");
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setText("下一步");
		headerOperate.setVisibility(View.VISIBLE);
		// Navigation needs both checkGwInfo to pass and a selected item in splcList. When splcList
		// is empty, the click ends here with neither a warning nor navigation.
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkGwInfo()){
					FoxToast.showWarning("请登记公文信息", Toast.LENGTH_SHORT);
					return;
				}

				if (!CollectionUtils.isEmpty(splcList)){

					boolean splxIsChoosed = false;
					// The first selected flow wins, and its id and model are kept for operate().
					for (int i = 0; i < splcList.size(); i++){
						if (splcList.get(i).isSelected()){
							splxIsChoosed = true;
							chooseSplcId = splcList.get(i).getId();
							chooseSplcModel = splcList.get(i);
							break;
						}
					}
					if (splxIsChoosed){
						operate();
					}
					else {
						FoxToast.showWarning("请选择审批类型", Toast.LENGTH_SHORT);
						return;
					}
				}
			}
		});
	}

	/**
	 * Returns true when mj and jjcd each have a selected item, and public too when publicList is
	 * non-empty. For example, mj with its second item selected but nothing selected in jjcd gives
	 * false. As a side effect, the ids of the first selected items are stored.
	 */
	private boolean checkGwInfo(){
		boolean chooseMj = false;
		if (!CollectionUtils.isEmpty(mjList)){
			for (int i = 0; i < mjList.size(); i++){
				if (mjList.get(i).isSelected()){
					chooseMjId = mjList.get(i).getId();
					chooseMj = true;
					break;
				}
			}
		}

		boolean chooseJjcd = false;
		if (!CollectionUtils.isEmpty(jjcdList)){
			for (int i = 0; i < jjcdList.size(); i++){
				if (jjcdList.get(i).isSelected()){
					chooseJjcdId = jjcdList.get(i).getId();
					chooseJjcd = true;
					break;
				}
			}
		}
		boolean choosePublic = false;
		if (!CollectionUtils.isEmpty(publicList)){
			for (int i = 0; i < publicList.size(); i++){
				if (publicList.get(i).isSelected()){
					choosePublicId = publicList.get(i).getId();
					choosePublic = true;
					break;
				}
			}
		}
		// With publicList empty, the public grid is never shown or filled, so only the two other
		// choices are required.
		if (CollectionUtils.isEmpty(publicList)){
			if (!chooseMj || !chooseJjcd){
				return false;
			}else {
				return true;
			}
		}else {
			if (!chooseMj || !chooseJjcd || !choosePublic){
				return false;
			}else {
				return true;
			}
		}

	}

	/**
	 * choosePublicId stays null when no public item has been selected. The model is passed as a
	 * Serializable under "documentSplcModle".
	 */
	private void operate(){
		Intent intent = new Intent(activity, DocumentOperateChoosePeopleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mjId",chooseMjId);
		bundle.putString("jjcdId",chooseJjcdId);
		bundle.putString("publicId",choosePublicId);
		bundle.putString("splcId",chooseSplcId);
		bundle.putString("id",id);
		bundle.putString("gwId",gwId);
		bundle.putSerializable("documentSplcModle",chooseSplcModel);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getDocumentConfig() {
		// A still-running earlier task is cancelled before the field is pointed at a new one.
		if (null != getDocumentConfigTask && getDocumentConfigTask.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentConfigTask.cancel(true);
		}
		getDocumentConfigTask = new GetDocumentConfigTask();
		getDocumentConfigTask.setTaskListener(new BaseTask.TaskListener<DocumentXwConfigResult>() {
			@Override
			public void onSuccess(DocumentXwConfigResult data) {
				hideLoadingDialog();
				if (data != null) {
					splcList = data.getSplcList();
					mjList = data.getMjList();
					jjcdList = data.getJjcdList();
					publicList = data.getPublicList();

					// The public grid and its label are made visible only when options exist;
					// otherwise they keep the visibility set by the layout.
					if (!CollectionUtils.isEmpty(publicList)){
						gvPublic.setVisibility(View.VISIBLE);
						tvPublic.setVisibility(View.VISIBLE);
						publicAdapter.setList(publicList);
					}
					mjAdapter.setList(mjList);
					jjcdAdapter.setList(jjcdList);
					splxAdapter.setList(splcList);
				}
			}

			@Override
			public void onFailed(HttpConnectException ex) {
				// On failure the lists stay empty, so a later "下一步" click warns through
				// checkGwInfo.
				hideLoadingDialog();
				FoxToast.showException(appContext, ex.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// Runs on the shared thread pool rather than the default serial executor.
		getDocumentConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	//等待框
	public void showLoadingDialog() {
		// The window is created once, on first use, and then reused.
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}

	public void hideLoadingDialog() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}

	public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
		// Either event type closes this screen; any other type is ignored.
		switch (event.getType()) {
			case DocumentEventsConfig.OPERATE_SUCCESS:
				finish();
				break;
			case DocumentEventsConfig.DOCUMENT_GWDJ_SUCCESS:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancels a request still in flight when the activity is destroyed.
		if (null != getDocumentConfigTask && getDocumentConfigTask.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentConfigTask.cancel(true);
		}
	}
}
