/*
 * Screen listing the users who may send school notices. Refreshes are started on creation, on
 * resume and after a deletion. The RefreshListener fetches the list in the background, marks every
 * user as authorized, switches between the list and the empty view, and hands the list to the
 * adapter. Tapping an authorized user's button asks for confirmation and then deletes that user's
 * authority. The plus button opens AuthoritySettingActivity with the current list.
 */
package cn.com.belterix.notice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.adapter.AuthorityListAdapter;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.NoticeAuthorityBean;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorityListActivity extends BaseActivity
{
	
	 private final static int LOAD_MORE=0x110;
	 /**
	  * Only this type replaces the list when a fetch succeeds.
	  */
	 private final static int LOAD_REFREASH=0x111;
	 private Activity activity;
	
	 /**
	  * Starts out empty and is replaced by the fetched data on each refresh, so it is handed to
	  * the adapter again each time.
	  */
	 private  List<User>    list=new ArrayList<User>();
     private AuthorityListAdapter adapter;
     private LoadingWindow mLoading;
     @Bind(R.id.listview)
     IXListView mListView;
     private FoxConfirmDialog settingAuthorityDialog;

     @Bind(R.id.view_load_fail)
     View emptyView;
     
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_list);
        this.activity=this;
        initHeader();
        init();
	}

	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The loading window is hidden again in both onSuccess and onFailed of getListData.
		showLoadingDialog();
        mListView.startRefresh();
	}

	
	@Bind(R.id.header)
	View header;
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_plus)
	RotateImageView header_plus;
	private void initHeader()
	{
		headerTitle.setText("学校通知权限设置");
		headerBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		header_plus.setVisibility(View.VISIBLE);
        
        header_plus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				  Intent intent=new Intent(AuthorityListActivity.this, AuthoritySettingActivity.class);
				  // Sends whichever list object the most recent refresh left in place.
				  intent.putExtra(Intent.EXTRA_STREAM, (Serializable)list);
				  startActivity(intent);
			}
		});
	}
	
	private void init()
	{
		adapter=new AuthorityListAdapter(this);
		adapter.setItemClickListener(new onItemClick());
		mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(new RefreshListener());
        // Pull-to-load is off, so the only loading path is refresh.
        mListView.disablePullLoad();
        // On first start this runs, and then onResume calls startRefresh again.
        mListView.startRefresh();
        adapter.setList(list);
	}
	
	
	
	private void getListData(final int type)
	{
		BaseTask<Void, NoticeAuthorityBean> task=new BaseTask<Void, NoticeAuthorityBean>()
		{

			@Override
			protected NoticeAuthorityBean doInBackground(Void... params)
			{
				NoticeApiImpl api =new NoticeApiImpl();
				try
				{
					 NoticeAuthorityBean bean=api.getAuthoritySettingList();
					 // HttpException is swallowed and null is returned, so onSuccess receives null
					 // both for errors and for empty responses.
					 if(bean!=null) return bean;
				} catch (HttpException e){}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<NoticeAuthorityBean>()
		{

			@Override
			public void onSuccess(NoticeAuthorityBean result)
			{
				hideLoadingDialog();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// A null result becomes an empty bean, so the code below runs the same way.
				if(result==null) result=new NoticeAuthorityBean();
				int len=result.getData().size();
				if(type==LOAD_REFREASH){
					list=result.getData();
					// Every listed user is marked as authorized, so each item's button offers
					// removal.
					for(User user :list) user.setAuthority(true); //是否有权限
					if(len==0) 	updateEmptyStatus(true);						
					else updateEmptyStatus(false);
				}
                adapter.setList(list);
			}

			@Override
			public void onFailed(HttpConnectException e)
			{
				hideLoadingDialog();
				FoxToast.showToast(AuthorityListActivity.this,R.string.ex_request_error, Toast.LENGTH_SHORT);
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
		task.execute();
	}

	
	class RefreshListener implements IXListViewRefreshListener
	{
		@Override
		public void onRefresh()
		{
			getListData(LOAD_REFREASH);
		}
	}
	
	
	class onItemClick implements AuthorityListAdapter.ItemClickListener
	{
		@Override
		public void authorityBtnClick(final String userId,final int position, boolean hasAuthority)
		{
			// Only users with authority open a dialog; a false flag does nothing.
			if(hasAuthority){//remove
				settingAuthorityDialog = new FoxConfirmDialog(AuthorityListActivity.this, "提示", "确定删除此人发送学校通知的权限么?");
		    	settingAuthorityDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener()
		    	{
		             @Override
		             public void onClick(DialogInterface dialog, int which)
		             {
		            	 showLoadingDialog();
	            		 deleteAuthority(userId, position);
		                 // The dialog is hidden, not dismissed, and a fresh dialog is built on
		                 // every click.
		                 settingAuthorityDialog.hide();
		             }
	        	}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener()
	        	{
	             @Override
	             public void onClick(DialogInterface dialog, int which)
	             {
	            	 settingAuthorityDialog.hide();
	             }
	             }).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);

		    	settingAuthorityDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		    	{
		             @Override
		             public void onCancel(DialogInterface dialog) 
		             {
		                 if (settingAuthorityDialog != null)
		                 {
		                	 settingAuthorityDialog = null;
		                 }
		             }
		         });
		    	settingAuthorityDialog.show();
			}
		}
	}
	
	/**
	 * The caller shows the loading window first, and each outcome below hides it. A null result
	 * means the HTTP call threw, and a successful result reloads the list through startRefresh.
	 */
	private void deleteAuthority(final String uid,final int position)
	{
		BaseTask<Void, Result> task=new BaseTask<Void, Result>()
		{
			@Override
			protected Result doInBackground(Void... params)
			{
				 NoticeApiImpl api =new NoticeApiImpl();
				 try
				 {
					 Result result=api.postDeleteAuthority(uid);
					 if(result!=null)return result;
				} catch (HttpException e){}
				 return null;
			}
		};
		
		task.setTaskListener(new BaseTask.TaskListener<Result>(){
			@Override
			public void onSuccess(Result result) {
				hideLoadingDialog();
				if(result==null){
					FoxToast.showToast(AuthorityListActivity.this, R.string.ex_request_error, Toast.LENGTH_SHORT);
				}
				else if(result.isSuccess()){
					FoxToast.showToast(AuthorityListActivity.this, "删除成功", Toast.LENGTH_SHORT);
					mListView.startRefresh();
				}
				else
				FoxToast.showToast(AuthorityListActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showToast(AuthorityListActivity.this, R.string.ex_request_error, Toast.LENGTH_SHORT);
			}
		} );
		task.execute();
	}
	
	
	/****
     * 更新界面显示提示内容
     * 
     * @param empty
     */
    private void updateEmptyStatus(boolean empty) {
        // True hides the list and shows the load-failed view; false does the reverse.
        if (empty) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
	
	public void showLoadingDialog()
	{
		// Created once and reused, anchored to the window's decor view.
		if(mLoading==null) mLoading=new LoadingWindow(activity, activity.getWindow().getDecorView());
		mLoading.show();
	}
	
	public void hideLoadingDialog()
	{
		// Does nothing if the window was never created.
		if(mLoading!=null) mLoading.dismiss();
	}
}
