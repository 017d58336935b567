/*
 * The entry screen of the online disk shows three links that open the file list screen with a page
 * type of 0, 1 or 2. The links stay hidden until an access token exists. If Constants holds no
 * token, getAuthData fetches one on a background task. The token, app id, open id and request time
 * are stored in static Constants fields, which are shared with the rest of the app, and then the
 * links are shown. A failed request shows an error toast, and the links stay hidden.
 */
package com.iflytek.iflytekonlinedisk;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekAuthBean;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

public class IflytekOnlineDiskActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned by IflytekOnlineDiskActivity$$ViewBinder, so they are non-null only after binding.
	 */
	@Bind(R.id.ll_all_file)LinearLayout ll_all_file;
	@Bind(R.id.ll_receive_file)LinearLayout ll_receive_file;
	@Bind(R.id.ll_download_file)LinearLayout ll_download_file;
	private IflytekOnlineDiskApiImpl api = new IflytekOnlineDiskApiImpl();
	private BaseTask<Void, IflytekAuthBean> getAuthDataTask;
	private LoadingWindow mLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_disk_main);
		initHeader();
		ll_all_file.setOnClickListener(this);
		ll_receive_file.setOnClickListener(this);
		ll_download_file.setOnClickListener(this);
		// All three links are hidden first. Only the token branch below, or a successful
		// getAuthData, makes them visible.
		ll_all_file.setVisibility(View.GONE);
		ll_receive_file.setVisibility(View.GONE);
		ll_download_file.setVisibility(View.GONE);
		if(StringUtils.isEmpty(Constants.access_token)){//access_token过期
			getAuthData();
		} else {
			// The auth time is stamped and the three entries are shown when a token is present.
			Constants.request_iflytek_auth_time = System.currentTimeMillis();
			ll_all_file.setVisibility(View.VISIBLE);
			ll_receive_file.setVisibility(View.VISIBLE);
			ll_download_file.setVisibility(View.VISIBLE);
		}
	}
	
	private void initHeader() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.iflytek_online_disk);
		
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText(R.string.widget_apps);
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The view is the same for all three ids; only the page type passed to it differs.
		if (id == R.id.ll_all_file || id == R.id.ll_download_file || id == R.id.ll_receive_file) {
			Intent intent = new Intent(this, IflytekOnlineDiskFileListActivity.class);
			// The mapping is all files to 0, received to 1 and downloaded to 2, sent under the key
			// "key_page_type".
			int pageType = 0;
			if(view.getId() == R.id.ll_all_file){
				pageType = 0;
			}else if(view.getId() == R.id.ll_receive_file){
				pageType = 1;
			}else if(view.getId() == R.id.ll_download_file){
				pageType = 2;
			}
			intent.putExtra("key_page_type", pageType);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void getAuthData() {
		showLoadingDialog();
		// A still-running earlier request is cancelled before a new task replaces it.
		if (getAuthDataTask != null && getAuthDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			getAuthDataTask.cancel(true);
		}
		getAuthDataTask = new BaseTask<Void, IflytekAuthBean>() {
			@Override
			protected IflytekAuthBean doInBackground(Void... params) {
				IflytekAuthBean iflytekAuthBean = null;
				try {
					iflytekAuthBean = api.getXunfeiAuth();
				} catch (HttpConnectException e) {
					// On a connection error the exception is passed to publishProgress, and the
					// task returns null.
					publishProgress(e);
				}
				return iflytekAuthBean;
			}
		};
		getAuthDataTask.setTaskListener(new BaseTask.TaskListener<IflytekAuthBean>() {
			@Override
			public void onSuccess(IflytekAuthBean data) {
				hideLoadingDialog();
				Constants.access_token = data.getAccessToken();
				Constants.appkey = data.getAppId();
				Constants.openId = data.getOpenId();
				Constants.request_iflytek_auth_time = System.currentTimeMillis();//授权绝对时间
				// The links appear only here or in onCreate's token branch.
				ll_all_file.setVisibility(View.VISIBLE);
				ll_receive_file.setVisibility(View.VISIBLE);
				ll_download_file.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFailed(HttpConnectException error) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// It runs on the thread pool executor rather than the serial default, so it does not queue
		// behind other AsyncTasks.
		getAuthDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showLoadingDialog() {
		// Created once on first use and reused for later requests.
		if (mLoading == null) {mLoading = new LoadingWindow(this, getWindow().getDecorView());}
		mLoading.show();
	}
	
	/**
	 * Does nothing if the loading window was never shown.
	 */
	private void hideLoadingDialog() {if (mLoading != null) {mLoading.dismiss();}}
	
}
