/*
 * Shows the works attached to one activity in a paged pull-to-refresh list, or its results in
 * result mode, and lets users open, download, like and delete them. requestOpusList fills
 * mFileList on a background task, and changeUI pushes the list to the OpusAdatepr adapter.
 * mCurrentPage, mCurrentIndex and each item's notify status are shared by the list callbacks, the
 * dialog and the tasks. Downloads run through OpusFileLoadingWindow and finish on MHandler. A
 * remote observer reloads page 1 once no queued task remains, and a broadcast receiver resets an
 * item's download state by file id.
 */
package cn.com.belterix.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.CheckSucceedBean;
import cn.com.belterix.activity.bean.OpusListBean;
import cn.com.belterix.activity.bean.OpusPraise;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog.OnDialogDisplayListener;
import cn.com.belterix.clover.dialog.OpusFileLoadingWindow;
import cn.com.belterix.clover.dialog.OpusFileLoadingWindow.OnLoadingListener;
import cn.com.belterix.clover.manager.dto.AttachmentDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.utils.ViewHolderUtil;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.ClassFilePopupWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.HeaderView.OnButtonClickListener;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.RefreshListView.OnTaskDoingListener;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.entity.Attachment.Type;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.WeikePlayerActivity;
import cn.com.belterix.weike.bean.WeiKeDTO;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.widget.RotateImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityOpusActivity extends BaseActivity implements OnClickListener{


	/**
	 * Action the receiver registers for; a broadcast with this action and a file_id extra (key ID)
	 * marks that item as not downloaded.
	 */
	public static final String CLASS_FILE_BROADCAST_ACTION = "class_file_broadcast_action";
	public static final String ID = "file_id";
	/**
	 * What codes handled by MHandler: DOWNLOAD_BACK comes from MyObserver when a remote task
	 * finishes, DOWNLOAD_FILE_SUCCESS from a finished download.
	 */
	private static final int DOWNLOAD_BACK = 1001;					//远程任务完成
	private static final int DOWNLOAD_FILE_SUCCESS = 1002;			// 下载成功打开文件
	/**
	 * Page size sent with each list request; a page returning fewer items ends load-more, e.g. 20
	 * items keeps paging open while 13 closes it.
	 */
	private static final int OPUS_LIMIT =20;						//每页获取作品数量

	/**
	 * Assigned by the generated ViewBinder in the same package, so these fields cannot be private.
	 */
	@Bind(R.id.rlv_opus)
    RefreshListView rlv_opus;
	@Bind(R.id.ll_opus_load)
	LinearLayout ll_opus_load;
	@Bind(R.id.tv_opus_load_name)
	TextView tv_opus_load_name;
	@Bind(R.id.pb_opus_load)
	ProgressBar pb_opus_load;				//进度条
	@Bind(R.id.tv_opus_load_percents)
	TextView tv_opus_load_percents;			//百分比
	@Bind(R.id.layout_no_data)
	LinearLayout layout_no_data;			//空视图
	/**
	 * At most one task of each kind is kept; starting a new one cancels a predecessor that is
	 * still running.
	 */
	private BaseTask<Void,OpusListBean> requestOpusListTask;
	private BaseTask<Void,OpusPraise> praiseOpusTask;
	private BaseTask<Void,CheckSucceedBean> deleteOpusTask;

	private AppContext 	  mApplication;
	private Context    	  mContext;

	private RotateImageView rivRight;
	private ActivityApiImpl api = new ActivityApiImpl();
	
	private FoxListViewDialog mOperateDialog;				//隐藏式操作按钮
	private TagItem deleteTag;
	private List<TagItem> mOperationsList;
	
	/**
	 * mCurrentPage is 1-based and reset to 1 on refresh; mCurrentIndex is the list index of the
	 * item last long-pressed or liked, -1 when none.
	 */
	private int mCurrentPage;
	private int mStatus;
	private int mCurrentIndex = -1;
	private long activityId;
	private boolean isOpusResult;				//是否是活动成果
	private boolean isCreator;					//活动创建者
	private boolean isAttend;					//是否是参加者
	/**
	 * Set from each list response; switches item clicks to the player and row sizes to the micro
	 * data.
	 */
	private boolean isMicroResult = false;		//是否是微课
	
	private OpusAdatepr mAdpater;
	//模块类型参数
	private int type = 3;
	
	/**
	 * Backing list of the adapter; while it is empty, onResume loads page 1.
	 */
	private List<ClassFileDTO> mFileList = new ArrayList<ClassFileDTO>();
	//文件窗口
	private ClassFilePopupWindow mFileWindow;
	//标题
	private HeaderView mHeaderView;		
	/**
	 * Supplies the host used to build file URLs for images and downloads.
	 */
	private HttpUtils httpUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opus_main);
		// Looked up by name from the bean factory before any file URL is built.
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		// Must run before the rivRight checks below, since it creates the header and its plus
		// button; it also hides ll_opus_load, so the bound views must already be set.
		initHeaderView(savedInstanceState);
		mContext = this;
		mApplication = (AppContext) getApplication();
		// Missing boolean extras fall back to the field's current value, which is false at this
		// point.
		mStatus = getIntent().getIntExtra("opus_status", 0);
		activityId = getIntent().getLongExtra("ativityId", 0);
		isCreator = getIntent().getBooleanExtra("isCreator", isCreator);
		isAttend = getIntent().getBooleanExtra("isAttend", isAttend);
		isOpusResult = getIntent().getBooleanExtra("isOpusResult", isOpusResult);
		ll_opus_load.setOnClickListener(this);
		rlv_opus.setOnTaskDoingListener(new MyTaskDoingListener());
		// Shows the list header with its loading animation and drops the footer while the first
		// page loads.
		rlv_opus.showHeaderView();
        rlv_opus.startLoadingAnimation();
        rlv_opus.removeFooterView();
        rlv_opus.setOnItemClickListener(mItemClickListener);
        rlv_opus.setOnItemLongClickListener(mItemLongClickListener);

        //处理发起活动成果的逻辑
		if(isOpusResult){
			//活动创建者显示发起活动成果的入口
			if(isCreator){
				rivRight.setVisibility(View.VISIBLE);
			}
			// Result mode uses module type 5 instead of 3; the value goes to the download page,
			// each download's model id and the remote queue lookup.
			type = 5;
			mHeaderView.setTitle(getString(R.string.activity_result));
			
		}else if(mStatus ==1  &&(isAttend || isCreator)){
        	//活动创建者或者参加者
        	rivRight.setVisibility(View.VISIBLE);
        }
		// The receiver registered here is unregistered in onDestroy.
		initDeleteDialog();
		registBoradCast();
	}
	
	private void initHeaderView(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(this,ViewType.ACTIVITY_OPUS_LIST);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(getString(R.string.show_opus));
		mHeaderView.setOnButtonClickListener(new OnButtonClickListener() {
			
			@Override
			public boolean onClick(View button) {
				return false;
			}
		});
		rivRight = mHeaderView.getRivPlus();
		rivRight.setVisibility(View.GONE);
		rivRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is created on first tap and reused afterwards; in result mode its
				// video entry is hidden each time before it shows.
				if(mFileWindow == null){
					mFileWindow = new ClassFilePopupWindow(ActivityOpusActivity.this, rivRight);
				}
				//活动成果不显示录制视频入口
				if(isOpusResult){
					mFileWindow.hideVideoView();
				}
				mFileWindow.show();
			}
		});
		//隐藏上传作品及下载作品
		ll_opus_load.setVisibility(View.GONE);
	}
	
	/**
     * 注册广播
     */
    private void registBoradCast(){
    	IntentFilter filter = new IntentFilter();
        filter.addAction(CLASS_FILE_BROADCAST_ACTION); //注册附件下载广播消息
        registerReceiver(broadcastReceiver,filter);
    }
    
    
    /**
     * First call creates and attaches the adapter; later calls only refresh it, so every list
     * change must be made in mFileList before calling this.
     */
    private void changeUI(){
    	if(mAdpater == null){
    		mAdpater = new OpusAdatepr();
        	rlv_opus.setAdapter(mAdpater);
    	}else{
    		mAdpater.notifyDataSetChanged();
    	}
    }

    @Override
	protected void onDestroy() {
    	// Releases the observer added in onResume and the receiver added in onCreate.
    	mApplication.getRemoteManager().deregisterRemoteObserver(mObserver);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The respond ids close the file popup if it exists and open the matching chooser;
		// ll_opus_load opens the class-files download page for the current module type.
		switch (v.getId()) {
		case R.id.respondPic:
			if(mFileWindow != null) mFileWindow.dismiss();
			gotoMediaImage();
			break;
		case R.id.respondFile:
			if(mFileWindow != null) mFileWindow.dismiss();
			gotoMediaFile();
			break;
		case R.id.respondVideo:
			if(mFileWindow != null) mFileWindow.dismiss();
			gotoMediaVideo();
			break;
		case R.id.ll_opus_load:
			UIhelper.gotoClassFilesDown(this, type);
			break;
		}
	}
	
	/**
	 * Builds a one-entry operation list; picking the entry equal to deleteTag dismisses the dialog
	 * and deletes the item at mCurrentIndex.
	 */
	private void initDeleteDialog(){
		mOperationsList = new ArrayList<TagItem>();
		deleteTag = new TagItem(this.getString(R.string.delete));
		mOperationsList.add(deleteTag);
		ListDialogAdapter mAdapter = new ListDialogAdapter(mOperationsList, false, this,false);
		mOperateDialog = new FoxListViewDialog(this, R.string.operation, mAdapter);
		mOperateDialog.setOnDialogDisplayListener(new OnDialogDisplayListener() {

			@Override
			public void onDialogShow() {
				// Refreshes the dialog contents each time it opens.
				mOperateDialog.flush();
			}

			@Override
			public void onDialogHide() {
			}
		})
		.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TagItem mTagItem = mOperationsList.get(position);
				mOperateDialog.dismiss();
				if(deleteTag.equals(mTagItem)){
					deleteOpus();
				}
			}
		});
	}
	/***
	 * 进入选择文件页面
	 */
	private void gotoMediaFile(){
		// All three choosers receive the activity id as id; in result mode they also get
		// isOpusResult and a maxSize of 1.
		Intent mIntent = new Intent(this,ActivityChooseFileActivity.class);
		mIntent.putExtra("id", activityId);
		if(isOpusResult){
			mIntent.putExtra("isOpusResult", true);
			mIntent.putExtra("maxSize", 1);
		}
		startActivity(mIntent);
	}
	/**
	 * 进入选择图片的页面
	 */
	private void gotoMediaImage(){				
		Intent mIntent = new Intent();
		mIntent.setClass(this, ActivityChooseBitmapActivity.class);
		mIntent.putExtra("id", activityId);
		if(isOpusResult){
			mIntent.putExtra("isOpusResult", true);
			mIntent.putExtra("maxSize", 1);
		}
		startActivity(mIntent);
	}
	/**
	 * 进入选择视频页面
	 */
	private void gotoMediaVideo(){
		Intent mIntent = new Intent();
		mIntent.setClass(this, ActivityChooseVideoActivity.class);
		mIntent.putExtra("id", activityId);
		if(isOpusResult){
			mIntent.putExtra("isOpusResult", true);
			mIntent.putExtra("maxSize", 1);
		}
		startActivity(mIntent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers the observer on every resume but reloads page 1 only when nothing is loaded
		// yet, so returning to a filled list keeps its contents.
		mApplication.getRemoteManager().registerRemoteObserver(mObserver);
		if(mFileList.isEmpty()){
			mCurrentPage = 1;
			requestOpusList();
		}
	}
	
	
	/***
	 * 删除成果
	 */
	private void deleteOpus(){
		// Nothing to delete without an activity id, a selected row or any items.
		if(0L == activityId || mCurrentIndex ==-1 || CollectionUtils.isEmpty(mFileList)){
			return;
		}
		// The item is captured now, so its rid is the one sent even if mCurrentIndex changes
		// before the task runs.
		final ClassFileDTO dto = mFileList.get(mCurrentIndex);
		if(deleteOpusTask != null && deleteOpusTask.getStatus()==Status.RUNNING){
			deleteOpusTask.cancel(true);
		}
		deleteOpusTask = new BaseTask<Void, CheckSucceedBean>() {

			@Override
			protected CheckSucceedBean doInBackground(Void... params) {
				try {
					// Result mode deletes by activity id alone; otherwise the work's rid is sent
					// too. An exception is wrapped as HttpConnectException, passed to
					// publishProgress, and null is returned.
					return isOpusResult?api.deleteOpusResult(activityId)
							:api.deleteOpus(activityId, dto.getRid());
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		
		deleteOpusTask.setTaskListener(new TaskListener<CheckSucceedBean>() {

			@Override
			public void onSuccess(CheckSucceedBean result) {
				if(result == null) return;
				else if(result.isSuccess()){
					// Removes the row at mCurrentIndex as it stands when the reply arrives,
					// skipped if that index is past the end, then refreshes the adapter.
					if(mCurrentIndex!=-1){
						if(mCurrentIndex<mFileList.size()){
							mFileList.remove(mCurrentIndex);
						}
						if(!isOpusResult){
							//成果不需要刷新活动列表
							Message message = new Message();
							// Only deleting a work posts TYPE_ACTIVITY_OPUS_DELETE_SUCCESS to MsgObservable.
							message.what = MsgObservable.TYPE_ACTIVITY_OPUS_DELETE_SUCCESS;
							MsgObservable.getInstance().notifyMsgObservers(message);
						}
						changeUI();
						FoxToast.showToast(getApplicationContext(), R.string.delete_activity_opus_success, Toast.LENGTH_SHORT);
					}
				}else{
					FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException ex) {
				FoxToast.showException(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		deleteOpusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions include header rows; e.g. with one header, tapping position 1 reads
			// mFileList index 0.
			final ClassFileDTO bean = mFileList.get(position-rlv_opus.getHeaderViewsCount());
			if(isMicroResult){
				if(bean.getMicro()!=null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					WeiKeDTO weike = bean.getMicro();
					// A micro item with only a play URL gets that URL as its file path before it
					// is parcelled for the player.
					if(weike.getPlayUrl()!=null && weike.getFilepath()==null)
						weike.setFilepath(weike.getPlayUrl());
					bundle.putParcelable("WeiKeDTO", weike);
					intent.setClass(ActivityOpusActivity.this, WeikePlayerActivity.class);
					//设置允许程序开启新的activity
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            
					intent.putExtras(bundle);//携带所有的数据。
					startActivity(intent);
				}else{
					FoxToast.showWarning(ActivityOpusActivity.this,getString(R.string.access_weike_failed), 2000);
				}
			}else{
				showOrDownloadFile(bean);
			}
		}
	};
	
	private OnItemLongClickListener mItemLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Non-creators may act only on items whose uid equals the signed-in host's id; for
			// other items false is returned and no dialog opens.
			if(!isCreator){
				if(!mApplication.getHost().getId().equals(mFileList.get(position-rlv_opus.getHeaderViewsCount()).getUid())){
					return false;
				}
			}
			mCurrentIndex = position-rlv_opus.getHeaderViewsCount();
			mOperateDialog.show();
			// Returns true, so the long-press is consumed and no item click follows.
			return true;
		}
	};
	
	/**
	 * Sends a like toggle for one item by rid and, on success, updates the item at mCurrentIndex
	 * with the returned count and state.
	 */
	private void praiseOpus(final String resourceModuleId){
		if(praiseOpusTask != null && praiseOpusTask.getStatus()==Status.RUNNING){
			praiseOpusTask.cancel(true);
		}
		praiseOpusTask = new BaseTask<Void, OpusPraise>() {

			@Override
			protected OpusPraise doInBackground(Void... params) {
				try {
					return api.praiseOpus(resourceModuleId);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		
		praiseOpusTask.setTaskListener(new TaskListener<OpusPraise>() {

			@Override
			public void onSuccess(OpusPraise result) {
				if(result == null || !result.isSuccess()){
					FoxToast.showWarning(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
				}else{
					if(mCurrentIndex!=-1 && mCurrentIndex<mFileList.size()){
						// The old loved value is read before setLoved so the toast matches the
						// change: a previous value above 0 means the like was removed.
						mFileList.get(mCurrentIndex).setLovedCount(result.getLovedCount());
						int praiseStatus = mFileList.get(mCurrentIndex).getLoved();
						if(praiseStatus>0){
							FoxToast.showToast(getApplicationContext(), R.string.item_tweet_cancel_praise_success, Toast.LENGTH_SHORT);
						}else{
							FoxToast.showToast(getApplicationContext(), R.string.item_tweet_praise_success, Toast.LENGTH_SHORT);
						}
						mFileList.get(mCurrentIndex).setLoved(result.getLoved());
						changeUI();
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException ex) {
				FoxToast.showException(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		praiseOpusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Reads mFileList directly, so its positions are list indexes without the header offset the
	 * click listeners subtract.
	 */
	private class OpusAdatepr extends BaseAdapter{

		@Override
		public int getCount() {
			return mFileList == null ? 0 : mFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				 ViewGroup parent) {
			if(convertView == null){
				// Rows are recycled, and ViewHolderUtil.get is called for each child on every
				// bind.
				convertView = View.inflate(ActivityOpusActivity.this, R.layout.opus_list_item, null);
			}
			ImageView iv_icon = ViewHolderUtil.get(convertView, R.id.iv_opus_item_icon);
			TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_opus_item_file_name);
			TextView tv_size = ViewHolderUtil.get(convertView, R.id.tv_opus_item_file_size);
			TextView tv_from = ViewHolderUtil.get(convertView, R.id.tv_opus_item_file_from);
			TextView tv_praise = ViewHolderUtil.get(convertView, R.id.tv_opus_item_file_praise);
			final ClassFileDTO bean = mFileList.get(position);
			String suffix ;
			String fileSize_format;
			if(isMicroResult){
				if(bean.getMicro()!=null){
					// With micro data the size string is parsed by Long.parseLong, so it must hold
					// a decimal number.
					fileSize_format = FileUtils.formatFileSize(Long.parseLong(bean.getMicro().getSize()));
					suffix = bean.getMicro().getSuffix();
				}else{
					suffix = bean.getSuffix();
					fileSize_format = FileUtils.formatFileSize(bean.getSize());
				}
			}else{
				suffix = bean.getSuffix();
				fileSize_format = FileUtils.formatFileSize(bean.getSize());
			}
			//成果列表屏蔽点赞
			if(isOpusResult){
				tv_praise.setVisibility(View.GONE);
			}else{
				tv_praise.setVisibility(View.VISIBLE);
			}
			// The name shows as name.suffix, e.g. report and pdf give report.pdf.
			tv_name.setText(bean.getName() +"."+suffix);
			tv_size.setText(fileSize_format);
			tv_from.setText(bean.getAuthorName());
			// Binding also updates state: a file already on disk marks the item downloaded (status
			// 1) and stores its path.
			if(isExist(bean)){
				bean.setNotityStatus(1);
			}
			//根据后缀名 加载不同的文件类型图标
			Type type = getFileType(suffix);

			// The local type shadows the module-type field; each known file type picks its own
			// icon.
			if(type == Type.DOC){
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_file_doc));
			}else if(type == Type.PPT){
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_file_ppt));
			}else if(type == Type.TXT){
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_file_txt));
			}else if(type == Type.XLS){
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_file_excel));
			}
			else if(type == Type.ZIP){
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_file_rar));
			}
			else if(type == Type.PNG){
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_file_image));
			}
			else if(type == Type.VIDEO){
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_files_vedio));
			}else if(type == Type.PDF){
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_file_pdf));
			}
			else{
				// Unlisted suffixes, including null, end here; in micro mode the row shows the
				// bare name and the from-web label instead of a size.
				if(isMicroResult&&type == Type.LINK){
					tv_name.setText(bean.getName());		//微课没有上传的文件后缀名
					tv_size.setText(getString(R.string.opus_from_web));		//微课上传无大小显示
				}
				iv_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.file_icon_unknow));
			}
			//服务器返回作品列表，还是根据返回判断当前选中状态
			tv_praise.setText(bean.getLovedCount()+"");
			// Re-enables the like button on every bind, undoing the setClickable(false) of a tap
			// once changeUI rebinds the row.
			tv_praise.setClickable(true);
			if(bean.getLoved()>0){
				Drawable drawablePraise = getResources().getDrawable(R.drawable.ic_praise_p); 
				drawablePraise.setBounds(0, 0, drawablePraise.getIntrinsicWidth(), drawablePraise.getIntrinsicHeight());
				tv_praise.setCompoundDrawables(drawablePraise, null, null, null);
			}else{
				Drawable drawablePraise = getResources().getDrawable(R.drawable.ic_praise_n); 
				drawablePraise.setBounds(0, 0, drawablePraise.getIntrinsicWidth(), drawablePraise.getIntrinsicHeight());
				tv_praise.setCompoundDrawables(drawablePraise, null, null, null);
			}
			tv_praise.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setClickable(false);
					// Records this row as the one the like reply updates.
					mCurrentIndex = position;
					praiseOpus(bean.getRid());
				}
			});
			
			return convertView;
		}
	}
	/**
	 * Loads page mCurrentPage, or the whole result list in result mode, where the page is not
	 * sent.
	 */
	private void requestOpusList(){
		if(requestOpusListTask != null && requestOpusListTask.getStatus()==Status.RUNNING){
			requestOpusListTask.cancel(true);
		}
		requestOpusListTask = new BaseTask<Void, OpusListBean>() {

			@Override
			protected OpusListBean doInBackground(Void... params) {
				try {
					return isOpusResult?api.requestOpusResultList(activityId)
							:api.requestOpusList(activityId,mCurrentPage,OPUS_LIMIT);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		
		requestOpusListTask.setTaskListener(new TaskListener<OpusListBean>() {

			@Override
			public void onSuccess(OpusListBean res) {
				// Every reply ends the refresh state and hides the empty view first; a null reply
				// stops paging and shows the empty view only on page 1.
				rlv_opus.refreshingDataComplete();
        		//请求返回后都先隐藏空视图
				layout_no_data.setVisibility(View.GONE);
				if(res == null ){
					rlv_opus.loadMoreDataComplete();
					rlv_opus.noMoreDataToBeLoaded();
					if(mCurrentPage==1) layout_no_data.setVisibility(View.VISIBLE);
					return;
				}
				List<AttachmentDTO> topFiles = res.getList();
				isMicroResult = res.isMicroResult();
				//确认是微课成果，隐藏上传成果入口
				if(isMicroResult){
					ll_opus_load.setVisibility(View.GONE);
					rivRight.setVisibility(View.GONE);
				}
				if(topFiles != null && !topFiles.isEmpty()){
					// Page 1 replaces the list, later pages append to it.
					if(mCurrentPage == 1){
						mFileList.clear();
						for (AttachmentDTO attachmentDTO : topFiles) {
							final ClassFileDTO classFileDTO = ActivityConstant.attachment2ClassFile(attachmentDTO);
							mFileList.add(classFileDTO);
						}
					}else{
						for (AttachmentDTO attachmentDTO : topFiles) {
							final ClassFileDTO classFileDTO = ActivityConstant.attachment2ClassFile(attachmentDTO);
							mFileList.add(classFileDTO);
						}
					}
					changeUI();
					// Result lists come as one page, so in result mode paging always stops.
					if(topFiles.size()<OPUS_LIMIT||isOpusResult){
						rlv_opus.loadMoreDataComplete();
						rlv_opus.noMoreDataToBeLoaded();
					}else{
						rlv_opus.loadMoreDataComplete();
					}
				}else{
					rlv_opus.loadMoreDataComplete();
					rlv_opus.noMoreDataToBeLoaded();
					if(mCurrentPage==1)layout_no_data.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed(HttpConnectException ex) {
				rlv_opus.refreshingDataComplete();
				FoxToast.showException(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		requestOpusListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showOrDownloadFile(final ClassFileDTO bean){
		if(bean==null) return;
		// Images open in the gallery straight from their URL with no download; other files go by
		// notify status: 0 downloads, 1 opens the saved path, 2 reports waiting.
		if(FileUtils.isImage(bean.getSuffix())){
			String url = Constants.buildFileUrl(httpUtils.getHost(), bean.getId());
			GalleryParam param = new GalleryParam();
			param.setUrl(url);
			UIhelper.showPicInGallery(this, GalleryType.tweetImages.getType(),0,param);
		}else{
			switch (bean.getNotityStatus()) {
			case 0:
				//下载
				bean.setNotityStatus(2);//更改下载状态为等待下载
				LogUtils.v(bean.getId());
				// Fills the download fields: URL from host and id, save directory, save name
				// id.suffix and the module type.
				bean.setUrl(Constants.buildFileUrl(httpUtils.getHost(), bean.getId()));
				bean.setSavePath(Constants.buildFilePath());
				bean.setSaveName(bean.getId()+"."+bean.getSuffix());
				bean.setAction("download");
				bean.setModelId(type);
				// Same path scheme as isExist, e.g. id 42 with suffix doc gives the save directory
				// followed by 42.doc.
				final String filePath = Constants.buildFilePath()+bean.getId()+"."+bean.getSuffix();
				OpusFileLoadingWindow loadingWindow = new OpusFileLoadingWindow(this,type) {
					
					@Override
					public String getFilePath() {
						return filePath;
					}
				};
				loadingWindow.setOnDownloadListener(new OnLoadingListener() {
					
					@Override
					public void onFinished(OpusFileLoadingWindow window) {
						try {
							// savePath changes from the directory to the full file path here,
							// which case 1 later opens.
							bean.setNotityStatus(1);				//更新下载状态
							bean.setSavePath(filePath);	//更新文件路径
							// The open waits 500 ms and then goes through MHandler as
							// DOWNLOAD_FILE_SUCCESS; onPause removes it if the screen is left
							// first.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Message message = mHandler.obtainMessage();
									message.what = DOWNLOAD_FILE_SUCCESS;
									message.obj = filePath;
									mHandler.sendMessage(message);
									
								}
							}, 500);
						} catch (Exception e) {
							FoxToast.showWarning(ActivityOpusActivity.this,R.string.ex_file_not_found, Toast.LENGTH_SHORT);
						}
					}
					
					@Override
					public void onCancled() {
						// Cancel and error both return the item to status 0, so the next tap
						// downloads again.
						bean.setNotityStatus(0);	//更新下载状态
					}

					@Override
					public void onError() {
						bean.setNotityStatus(0);	//更新下载状态
						FoxToast.showWarning(ActivityOpusActivity.this,R.string.ex_file_file_not_found, Toast.LENGTH_SHORT);
					}
				});
				/*
				 * 在loadingWindow调用show方法之前开始下载
				 */
				loadingWindow.download(bean);
				/*
				 * 依托在窗口的DecorView上显示
				 */
				loadingWindow.show(getWindow().getDecorView());
				break;
			case 1:
				//打开
				FileUtils.openLocalFile(bean.getSavePath(), mContext);
				break;
			case 2:
				//等待下载
				FoxToast.showToast(mContext, R.string.classfile_down_waiting,Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		/*
		 * 界面暂停时 清空Handler中所有的消息和回调
		 */
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private MHandler mHandler = new MHandler(this);
	
	/**
	 * Holds the activity weakly and drops messages once it has been collected.
	 */
	private static class MHandler extends Handler{
		WeakReference<ActivityOpusActivity> ref;
		public MHandler(ActivityOpusActivity activity){
			ref = new WeakReference<ActivityOpusActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			ActivityOpusActivity activity = ref.get();
			if(activity==null) return;
			switch (msg.what) {
			case DOWNLOAD_BACK:
				RemoteManager remoteManager = (RemoteManager) msg.obj;
				//队列中没有剩余任务时刷新列表
				if(CollectionUtils.isEmpty(remoteManager.getQueuedRemotes(activity.type))){
					activity.mCurrentPage = 1;
					activity.requestOpusList();
				}
				break;
			case DOWNLOAD_FILE_SUCCESS:
				String filePath = (String) msg.obj;
				try {
					// Errors for a missing file or no matching app are only printed.
					FileUtils.openFile(filePath, AppContext.getInstance());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private boolean isExist(ClassFileDTO bean){
		// Checks the expected download location; a hit also stores the path as savePath.
		String filePath= Constants.buildFilePath()+bean.getId()+"."+bean.getSuffix();
		File file = new File(filePath);
		if(file.exists()){
			bean.setSavePath(filePath);
			return true;
		}
		return false;
	}
	
	private class MyTaskDoingListener implements OnTaskDoingListener{

		@Override
		public void refreshingData(RefreshListView rlv) {
			// Pull-to-refresh restarts at page 1; load-more advances the page before requesting,
			// e.g. from 1 to 2.
			mCurrentPage = 1;
			requestOpusList();
		}

		@Override
		public void loadMoreData(RefreshListView rlv) {
			mCurrentPage ++;
			requestOpusList();
		}
	}
	
	private MyObserver mObserver = new MyObserver(this);
	
	private static class MyObserver implements RemotoObserver{

		private WeakReference<ActivityOpusActivity> ref;

		public MyObserver(ActivityOpusActivity activity){
			ref = new WeakReference<ActivityOpusActivity>(activity);
		}

		@Override
		public void onRemoteStatusChanged(RemoteManager remoteManager,OperatingStatus status) {
			// Only FINISHED is forwarded, as DOWNLOAD_BACK carrying the remote manager, so the
			// reload runs on the handler's thread.
			if(ref.get() == null) return;
			if(status == OperatingStatus.FINISHED){
				Message message = Message.obtain();
				message.obj = remoteManager;
				message.what = DOWNLOAD_BACK;
				ref.get().mHandler.sendMessage(message);
			}
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every item with a matching id is reset to 0; an empty or missing id does nothing.
			String fileId = intent.getStringExtra(ID);
			if(!StringUtils.isEmpty(fileId)){
				for (int i = 0; i < mFileList.size(); i++) {
					if(fileId.equals(mFileList.get(i).getId())){
						mFileList.get(i).setNotityStatus(0);//标记下载状态-取消下载
						LogUtils.e(fileId);
						LogUtils.e(mFileList.get(i).getId());
					}
					LogUtils.e(mFileList.get(i).getStatus()+"");
					LogUtils.e(mFileList.get(i).getId());
				}
			}
		}
	};


	/**
	 * Suffixes compare case-insensitively, e.g. JPEG maps to PNG and MP3 to VIDEO; anything
	 * unlisted, including null, maps to LINK.
	 */
	private Type getFileType(String suffix){

		if("pdf".equalsIgnoreCase(suffix)){
			return Type.PDF;
		}
		else if("ppt".equalsIgnoreCase(suffix)||"pptx".equalsIgnoreCase(suffix)){
			return Type.PPT;
		}
		else if("xls".equalsIgnoreCase(suffix)||"xlsx".equalsIgnoreCase(suffix)){
			return Type.XLS;
		}
		else if("doc".equalsIgnoreCase(suffix) ||"docx".equalsIgnoreCase(suffix)){
			return Type.DOC;
		}
		else if("txt".equalsIgnoreCase(suffix)){
			return Type.TXT;
		}
		else if("rar".equalsIgnoreCase(suffix) || "zip".equalsIgnoreCase(suffix)){
			return Type.ZIP;
		}	
		else if("png".equalsIgnoreCase(suffix)||"gif".equalsIgnoreCase(suffix)||"bmp".equalsIgnoreCase(suffix)
				||"jpg".equalsIgnoreCase(suffix)||"jpeg".equalsIgnoreCase(suffix)){
			//图片统一按png处理
			return Type.PNG;
		}
		else if("mp3".equalsIgnoreCase(suffix)
				||"mp4".equalsIgnoreCase(suffix)
				||"wav".equalsIgnoreCase(suffix)
				||"avi".equalsIgnoreCase(suffix)
				||"mov".equalsIgnoreCase(suffix)
				||"amv".equalsIgnoreCase(suffix)
				||"dmv".equalsIgnoreCase(suffix)
				||"wmv".equalsIgnoreCase(suffix)
				||"rmvb".equalsIgnoreCase(suffix)
				||"rm".equalsIgnoreCase(suffix)
				||"3gp".equalsIgnoreCase(suffix)){
			return Type.VIDEO;
		}
		else{
			// 未知类型
			return Type.LINK;
		}
	}
}
