package cn.com.belterix.notice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.SuccessMessageModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.OnTweetActionAdapter;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.dto.TweetDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LinkTextView;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.adapter.NoticeDetailStuAdapter;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.TweetNoticeDTO;
import cn.com.belterix.tweet.adapter.TweetGalleryAdapter;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.tweet.utils.PictureViewPool;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevio.view.BaseFragment;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.GoogleGallery;
import com.widget.VoteView;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeDetailFragment extends BaseFragment {

	public static final int VIEW_STATE_VOICE_DOWNLOAD_SUCCESS = 10;
	public static final int VIEW_STATE_FILE_DOWNLOAD_SUCCESS = 41;
	public static final int VIEW_STATE_FILE_FLUSH_RATE = 42;

	private AppContext appContext;
	private String id;
	TextView tvTitle;
	TextView tvUser;
	TextView tvDate;
	TextView tvReadCount;
	RelativeLayout rlPictureGallery;
	GoogleGallery ggPictures;
	LinearLayout llAttachments;
	TweetItem tweetItem;
	LinearLayout rlVoice;
	private MediaPlayer mediaPlayer;
	TweetPlayView vVoice;
	@Bind(R.id.view_load_fail) View viewLoadFailed;
	private VoteView voteView;
	FleafTextView noticeContent;
	private BitmapManager bitmapManager;
	ImageView noticeType;
	@Bind(R.id.ll_feedback) RelativeLayout ll_feedback;

	private PictureViewPool pool;
	ViewSwitcher switcher;
	TextView btnRead;
	TextView btnNotRead;
	TextView empty_text;
	private ImageSpanUtils imageSpanUtils;
	HttpUtils httpUtils;

	IXListView listView;
	private NoticeDetailStuAdapter adapter;


	private TweetNoticeDTO tweetNotice;
	private ArrayList<TweetNoticeDTO> tweetNoticeDatas = new ArrayList<TweetNoticeDTO>();
	private ArrayList<TweetNoticeDTO> currentDatas = new ArrayList<TweetNoticeDTO>();
	private NoticeApi service;
	private static final int NETWORK_ERROR = -1;
	private static final int LOADING_REFURBISH = 0;
	private static final int NOT_READ_LOADING_REFURBISH=8;
	private static final int READ_LOADING_REFURBISH=7;
	LinearLayout ll_read_box;
	private NoticeClassAdapter classAdapter;
	private TweetItem activeTweetItem;
	private String noticeId;
	private String uid;
	private String mid;
	private NoticeHandler mHander = new NoticeHandler(this);
	View vFileDownload;
	ImageView tvFileDownloadCancel;
	ImageView ivFileDownloadIcon;
	TextView tvFileDownloadTitle;
	TextView tvFileDownloadRate;
	ProgressBar pbFileDownload;
	private FoxMedia currFile;
	private long currFileLength = 0;
	private long currFileTotalLength = 0;
	View receptLayout;
	Button receptButton;
	TextView noticeTipTv;
	private boolean showHeader;
	private FragmentActivity activity;
	
	 private static class NoticeHandler extends Handler{
			WeakReference<NoticeDetailFragment> reference;		
			public NoticeHandler(NoticeDetailFragment detailFragment) {	
				reference = new WeakReference<NoticeDetailFragment>(detailFragment);
			}

			@Override
			public void handleMessage(Message msg) {
				NoticeDetailFragment fragment = reference.get();
				switch (msg.what) {					
				case VIEW_STATE_VOICE_DOWNLOAD_SUCCESS:
					if(msg.obj==null) {
						return;
					} else {
						FoxAudio tag = (FoxAudio) msg.obj;						
						if(fragment.activeTweetItem==null || fragment.activeTweetItem.getVoice()==null) {
							return;
						}
					}
					break;
				case VIEW_STATE_FILE_DOWNLOAD_SUCCESS:					
					fragment.onFileDownloadSuccess((FoxMedia) msg.obj);

					break;
				case VIEW_STATE_FILE_FLUSH_RATE:
					fragment.flushDownloadRate();
					break;

				case LOADING_REFURBISH:
					fragment.flushAdapter();
					break;
					
				case NETWORK_ERROR:
					fragment.netWorkError();
					break;
				case NOT_READ_LOADING_REFURBISH:
					fragment.notReadCountFlush();
					break;
				case READ_LOADING_REFURBISH:
					fragment.readCountFlush();
					
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		
	 }
	

	private void flushDownloadRate() {
		String total = FileUtils.formatFileSize(currFileTotalLength);
		String length = FileUtils.formatFileSize(currFileLength);
		tvFileDownloadRate.setText(getString(R.string.file_download_length, length, total));
		int per = currFileTotalLength > 0 ? (int)(currFileLength * 100 / currFileTotalLength ) : 0;
		pbFileDownload.setProgress(per);
	}

	private void onFileDownloadSuccess(FoxMedia obj) {
		FoxToast.showToast(getActivity(), getString(R.string.file_download_success, obj.getFileName()), Toast.LENGTH_SHORT);
		try {
			FileUtils.openFile((obj).getUri(), appContext);
		} catch (FileNotFoundException e1) {
			FoxToast.showWarning(appContext, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
		} catch(ActivityNotFoundException e2) {
			FoxToast.showWarning(appContext, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
		currFile = null;
		currFileLength = 0L;
		currFileTotalLength = 0L;
		vFileDownload.setVisibility(View.GONE);
	}



	private void netWorkError() {
		FoxToast.showToast(getActivity(),R.string.no_data_msg,Toast.LENGTH_SHORT);
	}

	public static NoticeDetailFragment newInstance(TweetItem item, NoticeDeletedCallBack callBack) {
		NoticeDetailFragment fragment = new NoticeDetailFragment();
		fragment.setDeletedCallBack(callBack);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tweet_item", item);		
		fragment.setArguments(bundle);
		return fragment;
	}
	public static NoticeDetailFragment newInstance(TweetItem item, boolean showHeader) {
		NoticeDetailFragment fragment = new NoticeDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tweet_item", item);	
		bundle.putBoolean("showHeader", showHeader);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = AppContext.getInstance();		
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		service = new NoticeApiImpl();
		bitmapManager = appContext.getBitmapManager();
		mediaDownloadManager = MediaDownloadManager.getInstance();
		mediaDownloadManager.setOnMediaDownloadListener(downloadListener);
		bindFileListeners(mediaDownloadManager, this);
		imageSpanUtils= new ImageSpanUtils();
		tweetItem = (TweetItem) getArguments().get("tweet_item");
		showHeader=getArguments().getBoolean("showHeader");
		id = tweetItem.getId();
		noticeId = tweetItem.getNoticeId();
		this.uid=tweetItem.getUid();
		this.mid = appContext.getHost().getId();

	}

	private static void bindFileListeners(MediaDownloadManager manager, NoticeDetailFragment fragment) {
		final WeakReference<NoticeDetailFragment> ref = new WeakReference<NoticeDetailFragment>(fragment);
		manager.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
			@Override
			public void onFileDownloading(long totalByte) {
				NoticeDetailFragment f = ref.get();
				if(f != null) {
					f.currFileTotalLength = totalByte;
				}
			}
		}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
			@Override
			public void onFileSaving(long savedLength) {
				NoticeDetailFragment f = ref.get();
				if(f != null) {
					f.currFileLength += savedLength;
					f.mHander.sendEmptyMessage(VIEW_STATE_FILE_FLUSH_RATE);
				}
			}
		});
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_notice_detail, null);
		activity = getActivity();
		listView = (IXListView) view.findViewById(R.id.listview);
		
		loadNoticeDetail();
		
		adapter = new NoticeDetailStuAdapter(getActivity());
		View header=View.inflate(getActivity(), R.layout.notice_detail_header, null);
		initListHeader(header);
		listView.addHeaderView(header);
		listView.setDivider(null);
		classAdapter = new NoticeClassAdapter(getActivity());
		vVoice.setDeleteActionVis(false);
		pool = new PictureViewPool(getContext());
		if(showHeader){
			view.findViewById(R.id.notice_header).setVisibility(View.VISIBLE);
			view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
		}
		return view;
	}

	private void initListHeader(View header) {
		tvTitle = (TextView)header.findViewById(R.id.item_notice_title);
		tvUser = (TextView)header.findViewById(R.id.item_tweet_username);
		tvDate = (TextView)header.findViewById(R.id.item_tweet_publish_date);
		rlPictureGallery = (RelativeLayout)header.findViewById(R.id.item_tweet_picture_gallery);
		ggPictures = (GoogleGallery)header.findViewById(R.id.item_tweet_pictures);
		llAttachments = (LinearLayout)header.findViewById(R.id.item_tweet_attachments);
		vVoice = (TweetPlayView)header.findViewById(R.id.view_note_publish_voice_record);
		rlVoice = (LinearLayout) header.findViewById(R.id.item_tweet_voice);
		voteView = (VoteView)header. findViewById(R.id.noticeVote);
		noticeContent= (FleafTextView) header.findViewById(R.id.item_tweet_words);
		tvReadCount = (TextView)header. findViewById(R.id.tv_readcount);
		noticeType= (ImageView) header.findViewById(R.id.notice_type);
		vFileDownload = header.findViewById(R.id.download_box);
		tvFileDownloadCancel = (ImageView) header.findViewById(R.id.widget_attachment_download_cancel);
		ivFileDownloadIcon = (ImageView) header.findViewById(R.id.widget_attachment_download_icon);
		tvFileDownloadTitle = (TextView) header.findViewById(R.id.widget_attachment_download_title);
		tvFileDownloadRate = (TextView) header.findViewById(R.id.widget_attachment_download_rate);
		pbFileDownload = (ProgressBar) header.findViewById(R.id.widget_attachment_download_pb);
		receptLayout = header.findViewById(R.id.recept_layout);
		receptButton = (Button) header.findViewById(R.id.recept_button);
		noticeTipTv = (TextView) header.findViewById(R.id.notice_tip_tv);
		switcher = (ViewSwitcher) header.findViewById(R.id.view_switcher);
		ll_read_box =(LinearLayout) header.findViewById(R.id.ll_read_box);
		btnRead = (TextView) header.findViewById(R.id.btn_already_read);
		btnNotRead = (TextView) header.findViewById(R.id.btn_not_read);
		empty_text = (TextView) header.findViewById(R.id.empty_text);
		btnRead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_feedback.setVisibility(View.GONE);
				btnRead.setSelected(true);
				btnNotRead.setSelected(false);
				
				mHander.sendEmptyMessage(READ_LOADING_REFURBISH);
				
			}
		});
		
		btnNotRead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (appContext.getHost().isTeacher()) {
    				if(uid!=null&&uid.equals(appContext.getHost().getId())){
    					ll_feedback.setVisibility(View.VISIBLE);
    					if(StringUtils.isEmpty(noticeId)){
    					if(mNotReadClassList.size()==0){
    						ll_feedback.setVisibility(View.GONE);
    					}
    					}else{
    						if(tweetNotice.getUnredNoticeList().size()==0){
    							ll_feedback.setVisibility(View.GONE);
    			    		}
    					
    					}
    				}else{
						ll_feedback.setVisibility(View.GONE);
					}
				}else{
					ll_feedback.setVisibility(View.GONE);
				}
				btnRead.setSelected(false);
				btnNotRead.setSelected(true);
				mHander.sendEmptyMessage(NOT_READ_LOADING_REFURBISH);
			}
		});
		
		ll_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				showNoticeDialog();				
			}
		});
	}
	private void readCountFlush() {
		if(StringUtils.isEmpty(noticeId)) {
			mCurrentClassList.clear();
			fromType = 1;
			if(mReadClassList.size() == 0) {
				empty_text.setVisibility(View.VISIBLE);
				classAdapter.setList(mCurrentClassList);
			} else {
				empty_text.setVisibility(View.GONE);
				mCurrentClassList.addAll(mReadClassList);
				classAdapter.setReadType(0);
				classAdapter.setList(mCurrentClassList);
			}
		} else {
			currentDatas.clear();
			if(tweetNotice.getReadNoticeList().size() == 0){
				empty_text.setVisibility(View.VISIBLE);
			} else {
				empty_text.setVisibility(View.GONE);
				currentDatas.addAll(tweetNotice.getReadNoticeList());
				adapter.setDatas(currentDatas);
			}
		}
	}
	private void notReadCountFlush() {
		if(StringUtils.isEmpty(noticeId)) {
			mCurrentClassList.clear();
			fromType = 2;
			if(mNotReadClassList.size() == 0) {
				empty_text.setVisibility(View.VISIBLE);
				classAdapter.setList(mCurrentClassList);
			} else {
				empty_text.setVisibility(View.GONE);
				mCurrentClassList.addAll(mNotReadClassList);
				classAdapter.setReadType(1);
				classAdapter.setList(mCurrentClassList);
			}
		} else {
			currentDatas.clear();
			if(tweetNotice.getUnredNoticeList().size()==0){
				empty_text.setVisibility(View.VISIBLE);
			} else {
				empty_text.setVisibility(View.GONE);
				currentDatas.addAll(tweetNotice.getUnredNoticeList());
				adapter.setDatas(currentDatas);
			}
		}
	}

	private void requestNoticeRecriver() {
		if(!TextUtils.isEmpty(noticeId)){
			appContext.getExecutor().execute(loadDatasTask);
		}
	}

	private void flushAdapter() {
		ll_read_box.setVisibility(View.VISIBLE);
		currentDatas.clear();
		currentDatas.addAll(tweetNotice.getReadNoticeList());
		adapter.setDatas(currentDatas);
		if(currentDatas.size() == 0){
			empty_text.setVisibility(View.VISIBLE);
		} else {
			empty_text.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		btnRead.setSelected(true);
		btnNotRead.setSelected(false);
		ll_feedback.setVisibility(View.GONE);
	}
	private Runnable loadDatasTask = new Runnable() {

		@Override
		public void run() {
			try {
				tweetNotice = service.loadTweetNotice(noticeId, getActivity());					
				if (tweetNotice != null) {						
					tweetNotice.setGroup(httpUtils.getHost(), appContext);
					tweetNoticeDatas.clear();
					tweetNoticeDatas.addAll(tweetNotice.getNoticeList());
					mHander.sendEmptyMessage(LOADING_REFURBISH);
				} else {
					mHander.sendEmptyMessage(NETWORK_ERROR);
				}
				
			} catch (TweetException e) {
				mHander.sendEmptyMessage(NETWORK_ERROR);
				e.printStackTrace();	
			} catch (HttpException e) {
				mHander.sendEmptyMessage(NETWORK_ERROR);
				e.printStackTrace();
			}				
		}
	};
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && tweetItem != null){
			tweetItem.setReadStatus(2);
		}
	}
	private void hideDownloadView() {
		tvFileDownloadRate.setText(appContext.getString(R.string.file_download_length, "0B", "0B"));
		vFileDownload.setVisibility(View.GONE);
	}

	private MediaDownloadManager mediaDownloadManager;


	private void initDetailView(TweetItem tweetItem) {
		
		String cratetime=DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
		String user = tweetItem.getOwenerName().replaceAll(" 说", "");
		String title=tweetItem.getTitle();
		int readCounts = tweetItem.getReadCount();
		count = readCounts + tweetItem.getNotReadCount();
		tvDate.setText(cratetime);
		
		tvTitle.setText(title);
		tvTitle.setOnLongClickListener(copyLongClickListener);
		noticeContent.setOnLongClickListener(copyLongClickListener);
		tvUser.setText(user);
		if(!tweetItem.isHasSent()) {
			tvDate.setTextColor(Color.RED);
			tvReadCount.setVisibility(View.GONE);
		} else {
			tvDate.setTextColor(appContext.getResources().getColor(R.color.brief));
			tvReadCount.setVisibility(View.VISIBLE);
		}
		tvReadCount.setVisibility(View.GONE);
		tvReadCount.setText(getResources().getString(R.string.read_statics, readCounts, count));
		tvReadCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactItem host = AppContext.getInstance().getHost();
				if(host.isStudent() || host.isParent()) {
					return;
				}
				if(StringUtils.isEmpty(noticeId)) {
					goNoticeClassView();
				} else {
					goNoticeView();
				}				
			}
		});
		if("school".equals(this.tweetItem.getType())){
			noticeType.setImageResource(R.drawable.notice_school);
		} else {
			noticeType.setImageResource(R.drawable.notice_class);
		}
		if(StringUtils.isEmpty(noticeId)) {
			loadNoticeClasses();
		} else {
			requestNoticeRecriver();
		}
		if(count > 0) {
			btnRead.setText("已读"+ readCounts);
			btnNotRead.setText("未读" + (count - readCounts));
		}
    }


	private void stopAudio() {
		if(getMediaPlayerInstance().isPlaying()){
			getMediaPlayerInstance().stop();
		}
	}

	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
		return AppContext.getInstance().getOpenMediaPlayer();
	}
	private int count;
	private void goNoticeView() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("NOTICEID", noticeId);
		bundle.putString("UID", uid);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), TweetNoticeView.class);
		startActivity(intent);
		
	}
	private void goNoticeClassView() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("uid", uid);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), NoticeClassList.class);
		startActivity(intent);
		
	}
	
	private void loadNoticeDetail() {
		
		LogUtils.d("wangw loadNoticeDetail");
		BaseTask<Void, TweetItem> mTask = new BaseTask<Void, TweetItem>() {

			@Override
			protected TweetItem doInBackground(Void... params) {
				NoticeApiImpl service = new NoticeApiImpl();
				try {
					String result = service.getNoticeDetail(getActivity(), id );
					LogUtils.d("wangw result:"+result);
					TweetDTO dto = new Gson().fromJson(result, TweetDTO.class);
					if(dto.isSuccess()) {
						if(noticeId==null)
							noticeId = dto.getNoticeId();
						if(uid==null)
							uid = dto.getUid();
						return dto.toTweetItem();
					} else {
						publishProgress(new HttpConnectException(dto.getMsg()));
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				
				return null;
			}
		};
		mTask.setTaskListener(new BaseTask.TaskListener<TweetItem>() {
			public void onSuccess(TweetItem r) {
				if(tweetItem.getType()==null){
					tweetItem.setType(r.getType());
				}
				if(getActivity()==null){
					return;
				}
				if(StringUtils.isEmpty(noticeId)) {
					listView.setAdapter(classAdapter);
				} else{
					listView.setAdapter(adapter);
				}
				switcher.showNext();
				updateDetailView(r);
			}

			@Override
			public void onFailed(HttpConnectException e) {
				switcher.showNext();
				viewLoadFailed.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(e.getMessage())){
					return;
				}
				if("通知已经被删除".equals(e.getMessage().trim())){
					if(deletedCallBack != null){
						deletedCallBack.onDeleted(tweetItem);
						FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
					}
				} else {
					FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
		mTask.execute();
		
	}
	
	private void updateDetailView(TweetItem tweetItem) {
		LogUtils.d("wangw"+tweetItem.getWords());
		activeTweetItem = tweetItem;
		if(!TextUtils.isEmpty(tweetItem.getWords())){
			imageSpanUtils.setImgTextView(noticeContent, tweetItem.getWords());
		}else{
			noticeContent.setVisibility(View.GONE);
		}
		initDetailView(tweetItem);
		
		updatePictureView();
		updateVoiceState();
		updateAttachment();
		
		updateReceipt();
		
		initVoteView( tweetItem.getVote());
		if (activity instanceof NoticeDetailView) {
			((NoticeDetailView) activity).refresh();
		}
	}
	private void refreshNoticeDetail() {
		BaseTask<Void, TweetItem> mTask = new BaseTask<Void, TweetItem>() {

			@Override
			protected TweetItem doInBackground(Void... params) {
				NoticeApiImpl service = new NoticeApiImpl();
				try {
					String result = service.getNoticeDetail(getActivity(), id );
					TweetDTO dto = new Gson().fromJson(result, TweetDTO.class);
					if(dto.isSuccess()) {
						if(noticeId==null)
							noticeId = dto.getNoticeId();
						if(uid==null)
							uid = dto.getUid();
						return dto.toTweetItem();
					} else {
						publishProgress(new HttpConnectException(dto.getMsg()));
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				
				return null;
			}
		};
		mTask.setTaskListener(new BaseTask.TaskListener<TweetItem>() {
			public void onSuccess(TweetItem r) {
				if(getActivity()==null){
					return;
				}
				updateRefreashDetailView(r);
			}

			@Override
			public void onFailed(HttpConnectException e) {
				if(activeTweetItem == null) {
					switcher.showNext();
					viewLoadFailed.setVisibility(View.VISIBLE);
				}
				if(TextUtils.isEmpty(e.getMessage())){
					return;
				}
				if("通知已经被删除".equals(e.getMessage().trim())){
					if(deletedCallBack != null){
						deletedCallBack.onDeleted(tweetItem);
						FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
					}
				} else {
					FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
		mTask.execute();
		
	}
	private void updateRefreashDetailView(TweetItem tweetItem) {
		activeTweetItem = tweetItem;
		if(!TextUtils.isEmpty(tweetItem.getWords())){
			imageSpanUtils.setImgTextView(noticeContent, tweetItem.getWords());
		}else{
			noticeContent.setVisibility(View.GONE);
		}
		initDetailView(tweetItem);
		initVoteView(tweetItem.getVote());
		
		updatePictureView();
		updateVoiceState();
		updateAttachment();
		updateReceipt();
	}
	private void initVoteView( Vote vote) {
		if (vote == null || voteView == null|| activeTweetItem==null) {
			return;
		}
		receptButton.setVisibility(View.GONE);
		receptLayout.setVisibility(View.VISIBLE);
		if(appContext.getHost().getId().equals(activeTweetItem.getUid())){
			voteView.isOwnVote(true,vote.getSelectIds());
		}else{
			voteView.isOwnVote(false,vote.getSelectIds());
		}
		voteView.showVote(vote);
		if (vote.isShowResult()) {
			if(appContext.getHost().getId().equals(activeTweetItem.getUid())){
				voteView.showVoteTotalCount(true);
				int count=activeTweetItem.getNotReadCount()+activeTweetItem.getReadCount()-vote.getCount();
				noticeTipTv.setText(String.format(appContext.getString(R.string.show_option), vote.getCount()+"", count+""));
				
			}else{
				noticeTipTv.setText(appContext.getString(R.string.show_option_default));
				voteView.showVoteTotalCount(false);
			}
		}
		
		
		voteView.getTvVoteTitle().setVisibility(View.GONE);
		voteView.setVoteInterface(new VoteView.VoteInterface() {
			
			@Override
			public void vote(Vote vote) {
				noticeVoteTask(vote);
				
			}

			@Override
			public void refresh(Vote vote) {
				refreshNoticeDetail();
			}
		});
		voteView.setListener(new VoteView.ItemClickListener() {
			
			@Override
			public void onItemClick(View v, String answerId, String title) {
				if(appContext.getHost().getId().equals(activeTweetItem.getUid())){
					Intent  intent=new Intent(getActivity(),NoticeVoteItemDetailActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("noticeId", id);
					intent.putExtra("voteAnswerId", answerId);
					startActivity(intent);
				}
			}
		});
	}
	public  void noticeVoteTask( final Vote oldVote) {
		final String votes=voteView.getAnswerIds();
		BaseTask<Void, Vote> mTask = new BaseTask<Void, Vote>() {

			@Override
			protected Vote doInBackground(Void... params) {
				NoticeApiImpl service = new NoticeApiImpl();
				try {
					
					return service.vote(id, oldVote.getId(), votes, appContext);
					
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				
				return null;
			}
		};
		mTask.setTaskListener(new BaseTask.TaskListener<Vote>() {
			public void onSuccess(Vote r) {
				if(getActivity()==null){
					return;
				}
				voteView.onVoteSuccess(r);
				initVoteView(r);
				refreshNoticeDetail();
			}

			@Override
			public void onFailed(HttpConnectException e) {
				if(TextUtils.isEmpty(e.getMessage())){
					return;
				}
				voteView.onVoteFail(e.getMessage());
			}
		});
		mTask.execute();
		
		
	}
	private void updateReceipt(){
		if(activeTweetItem.getReceipt() !=1 || activeTweetItem.getUid().equals(AppContext.getInstance().getHost().getId())){
			return;
		}
		if(activeTweetItem.getReceiptStatus() == 2){//回执已经收到
			receptLayout.setVisibility(View.VISIBLE);
			receptButton.setText(R.string.notice_receipted);
			receptButton.setEnabled(false);
		} else if(activeTweetItem.getReceiptStatus() == 1){//回执没有收到
			receptLayout.setVisibility(View.VISIBLE);
			receptButton.setText(R.string.notice_send_receipt);
			receptButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					receptButton.setText(R.string.sending);
					receptButton.setEnabled(false);
					sendReceipt();
					
				}
			});
		}
	}

	private void sendReceipt() {
		BaseTask<String, SuccessMessageModel> mTask = new BaseTask<String, SuccessMessageModel>() {

			@Override
			protected SuccessMessageModel doInBackground(String... params) {
				SuccessMessageModel successMessageModel;
				try {
					String result = service.receiptNotification(params[0], params[1], getActivity());
					Gson gson = new Gson();
					successMessageModel = gson.fromJson(result, SuccessMessageModel.class);
					return successMessageModel;
				} catch (Exception e) {				
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
			
		};
		mTask.setTaskListener(new BaseTask.TaskListener<SuccessMessageModel>() {
			
			@Override
			public void onSuccess(SuccessMessageModel model) {			
				if(model.isSuccess()){
					MsgObservable.getInstance().sendMessage(MsgObservable.TYPE_RECEIPT_SENDED,tweetItem);
					receptButton.setText(R.string.notice_receipted);
					receptButton.setOnClickListener(null);
				}else{
					FoxToast.showWarning(getActivity(), model.getMsg(), Toast.LENGTH_SHORT);
					receptButton.setText(R.string.notice_send_receipt);
					receptButton.setEnabled(true);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
				receptButton.setText(R.string.notice_send_receipt);
				receptButton.setEnabled(true);
			}
		});
		mTask.execute(mid, id);
	}

	private void updateAttachment() {
		List<Attachment> attachments = activeTweetItem.getAttachments();
		if(!CollectionUtils.isEmpty(attachments)){
			llAttachments.setVisibility(View.VISIBLE);
			llAttachments.removeAllViews();
			for(int i = 0; i < attachments.size(); i++){
				llAttachments.addView(createAttachmentView(attachments.get(i), (i == (attachments.size() - 1))));
			}
		}else {
			llAttachments.setVisibility(View.GONE);
		}
	}
	private View createAttachmentView(final Attachment attachment, boolean isLast) {
		View view = LayoutInflater.from(appContext).inflate(R.layout.item_attachment, null);
		ImageView ivAttachment = (ImageView)view.findViewById(R.id.item_tweet_attachment_icon);
		((TextView) view.findViewById(R.id.item_tweet_attachment_title)).setText(attachment.getText());
		if(attachment.getType() == Attachment.Type.LINK) {
			ivAttachment.setBackgroundResource(R.drawable.icon_link_green);
		} else if(attachment.getType() == Attachment.Type.DOC) {
			ivAttachment.setBackgroundResource(R.drawable.icon_file_doc);
		} else if(attachment.getType() == Attachment.Type.PPT) {
			ivAttachment.setBackgroundResource(R.drawable.icon_file_ppt);
		} else if(attachment.getType() == Attachment.Type.XLS) {
			ivAttachment.setBackgroundResource(R.drawable.icon_file_xls);
		} else if(attachment.getType() == Attachment.Type.TXT) {
			ivAttachment.setBackgroundResource(R.drawable.icon_file_txt);
		} else if(attachment.getType() == Attachment.Type.ZIP) {
			ivAttachment.setBackgroundResource(R.drawable.icon_file_rar);
		}
		if(attachment.getType() == Attachment.Type.LINK) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLinkButtonClicked(attachment);
				}
			});
		} else {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onFileButtonClicked(attachment);
				}
			});
		}
		LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) view.getLayoutParams();
		if(llParam == null) {
			llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if(!isLast) {
			llParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_small);
		} else {
			llParam.bottomMargin = 0;
		}
		view.setLayoutParams(llParam);
		return view;
	}

	private void onFileButtonClicked(Attachment attachment) {
		currFile = attachment.toFoxMedia();
		currFile.setFileName(attachment.getText());
		currFile.setFilePath(Constants.buildFilePath());
		currFile.setUrl(Constants.buildFileUrl(httpUtils.getHost(), (String) currFile.obj));
		showDownloadView(attachment.getType(), attachment.getText());
		mediaDownloadManager.download(currFile);
	}
	private void showDownloadView(Attachment.Type type, String title) {
		vFileDownload.setVisibility(View.VISIBLE);
		if(type == Attachment.Type.DOC) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_doc);
		} else if(type == Attachment.Type.PPT) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_ppt);
		} else if(type == Attachment.Type.XLS) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_xls);
		} else if(type == Attachment.Type.TXT) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_txt);
		} else if(type == Attachment.Type.ZIP) {
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_rar);
		}
		tvFileDownloadTitle.setText(title);
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
	}
	private void onLinkButtonClicked(Attachment attachment) {
		UIhelper.goToWebView(getActivity(),attachment.getUrl(),attachment.getText());
		
	}


private void updateVoiceState() {
	if(activeTweetItem==null || activeTweetItem.getVoice() == null) {
		return;
	}
	rlVoice.setVisibility(View.VISIBLE);
	activeTweetItem.getVoice().setDuration(activeTweetItem.getVoice().getLength() * 1000L);

	vvoiceItem = new TweetItem();
	vvoiceItem.setVoice(activeTweetItem.getVoice());

	vVoice.bindListener(vvoiceItem);
}
 private TweetItem vvoiceItem;
	private void updatePictureView() {
		if(!CollectionUtils.isEmpty(activeTweetItem.getPictures())){
			TweetGalleryAdapter adapter = new TweetGalleryAdapter(pool);
			adapter.setData(activeTweetItem);
			ggPictures.setAdapter(adapter);
			ggPictures.setOnItemClickListener(new OnTweetActionAdapter(getContext()));
			rlPictureGallery.setVisibility(View.VISIBLE);
		}
	}
	private void setCacheImage(ImageView iv, FoxBitmap bitmap, boolean cache) {
			bitmapManager.displayImage(Constants.buildThumbPictureUrl(httpUtils.getHost(), bitmap), iv);
		
	}
	public void onStop() {
		super.onStop();
	};



	private NoticeDeletedCallBack deletedCallBack;
	public NoticeDeletedCallBack getDeletedCallBack() {
		return deletedCallBack;
	}

	public void setDeletedCallBack(NoticeDeletedCallBack deletedCallBack) {
		this.deletedCallBack = deletedCallBack;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopAudio();
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(vVoice!=null)
			vVoice.unbindListener();
	}

	public interface NoticeDeletedCallBack{
		public void onDeleted(TweetItem tweetItem);
	}
	private BaseTask<Void, Boolean> mTask;
	private BaseTask.TaskListener<Boolean> mListener = new BaseTask.TaskListener<Boolean>() {

		@Override
		public void onSuccess(Boolean result) {
			ll_read_box.setVisibility(View.VISIBLE);
			fromType = 1;
			if(result){
				btnRead.setSelected(true);
				btnNotRead.setSelected(false);
				ll_feedback.setVisibility(View.GONE);
				if(count == 0){
					btnRead.setText("已读" + classReadCount);
					btnNotRead.setText("未读" + classNotReadCount);
				}
				if(mReadClassList.size() == 0) {
					empty_text.setVisibility(View.VISIBLE);
				} else {
					empty_text.setVisibility(View.GONE);
					classAdapter.setReadType(0);
					classAdapter.setList(mReadClassList);
					listView.setVisibility(View.VISIBLE);
				}
			}
		}



		@Override
		public void onFailed(HttpConnectException e) {	
			FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
		}
	};
	
	class CampusNoticeClass {
		long campusId;
		String campusName;
		List<NoticeClass> list;
	}
	class NoticeClass {
		private String classId;
		private String id;
		private String className;
		private int readCount;
		private int notReadCount;
		public String getClassId() {
			return classId;
		}
		public void setClassId(String classId) {
			this.classId = classId;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public int getReadCount() {
			return readCount;
		}
		public void setReadCount(int readCount) {
			this.readCount = readCount;
		}
		public int getNotReadCount() {
			return notReadCount;
		}
		public void setNotReadCount(int notReadCount) {
			this.notReadCount = notReadCount;
		}
		
	}
	private List<NoticeClass> mAllList = new ArrayList<NoticeDetailFragment.NoticeClass>();
	private List<NoticeClass> mReadClassList = new ArrayList<NoticeDetailFragment.NoticeClass>();
	private List<NoticeClass> mNotReadClassList = new ArrayList<NoticeDetailFragment.NoticeClass>();
	private List<NoticeClass> mCurrentClassList = new ArrayList<NoticeDetailFragment.NoticeClass>();
	
	private void loadNoticeClasses() {
		mTask = new BaseTask<Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				NoticeApiImpl service = new NoticeApiImpl();
				String result;
				try {
					result = service.getNoticeClasses(getActivity(), id);
					if(TextUtils.isEmpty(result)) {
						return false;
					}
					JSONObject object = new JSONObject(result);				
					boolean hasCampus = object.optBoolean("hasCampus");
					String msg = null;
					if(object.has("msg")) {
						msg = object.getString("msg");
					} else {
						msg = appContext.getString(R.string.ex_response_illegal);
					}
					String data = object.optJSONArray("list").toString();
					
					if(hasCampus) {
						List<CampusNoticeClass> list = new Gson().fromJson(data, new TypeToken<List<CampusNoticeClass>>(){}.getType());
						if(!CollectionUtils.isEmpty(list)) {
							mAllList.clear();
							mNotReadClassList.clear();
							mReadClassList.clear();
							for(CampusNoticeClass campus : list) {
								NoticeClass main = new NoticeClass();
								main.setId("-1");
								main.setClassId(String.valueOf(campus.campusId));
								main.setClassName(campus.campusName);
								mAllList.add(main);
								mAllList.addAll(campus.list);
							}
							NoticeClass header = null;
							NoticeClass bufNot = null;
							NoticeClass bufRead = null;
							for(int i=0; i<mAllList.size(); i++) {
								NoticeClass nc = mAllList.get(i);
								if("-1".equals(nc.getId())) {
									header = nc;
									continue;
								}
								if(nc.getNotReadCount() > 0) {
									if(header != bufNot) {
										mNotReadClassList.add(header);
										bufNot = header;
									}
									mNotReadClassList.add(nc);
								}
								if(nc.getReadCount() > 0 ) {
									if(header != bufRead) {
										mReadClassList.add(header);
										bufRead = header;
									}
									mReadClassList.add(nc);
								}
							}
							classReadCount = 0;
							classNotReadCount = 0;
							for(int i=0; i<mAllList.size(); i++) {
								classReadCount += mAllList.get(i).getReadCount();
								classNotReadCount += mAllList.get(i).getNotReadCount();
							}
							return true;
						}else {
							publishProgress(new HttpConnectException(msg));
						}
					}else {
						List<NoticeClass> list = new Gson().fromJson(data, new TypeToken<List<NoticeClass>>(){}.getType());						
						if(!CollectionUtils.isEmpty(list)) {
							mAllList.clear();
							mNotReadClassList.clear();
							mReadClassList.clear();
							mAllList.addAll(list);
							for(int i=0; i<mAllList.size(); i++) {
								if(mAllList.get(i).getNotReadCount() > 0) {
									mNotReadClassList.add(mAllList.get(i));
								}
								if(mAllList.get(i).getReadCount() > 0) {
									mReadClassList.add(mAllList.get(i));
								}
							}
							classReadCount = 0;
							classNotReadCount = 0;
							for(int i=0; i<mAllList.size(); i++) {
								classReadCount += mAllList.get(i).getReadCount();
								classNotReadCount += mAllList.get(i).getNotReadCount();
							}
							return true;
						} else {
							publishProgress(new HttpConnectException(msg));
						}
					}			
				} catch(Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				} 
				return null;				
			}
		};
		mTask.setTaskListener(mListener);
		mTask.execute();
	}

	private int classReadCount = 0;
	private int classNotReadCount = 0;
	private int fromType;


	private void goClassNoticeView(String noticeId, String uid) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("NOTICEID", noticeId);
		bundle.putString("UID", uid);
		bundle.putString("id", id);
		bundle.putInt("fromType", fromType);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), TweetNoticeView.class);
		startActivity(intent);
		
	}

	private MediaDownloadManager.OnMediaDownloadListener<FoxMedia> downloadListener = new DownloadListener(this);

	private static class DownloadListener implements MediaDownloadManager.OnMediaDownloadListener<FoxMedia> {
		private WeakReference<NoticeDetailFragment> reference;

		private DownloadListener(NoticeDetailFragment fragment) {
			reference = new WeakReference<NoticeDetailFragment>(fragment);
		}

		@Override
		public void onMediaDownloaded(FoxMedia obj) {
			if(reference.get()==null) {
				return;
			}

			Message msg = new Message();
			if (obj instanceof FoxAudio) {
				msg.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
			} else {
				msg.what = VIEW_STATE_FILE_DOWNLOAD_SUCCESS;
			}
			msg.obj = obj;
			reference.get().mHander.sendMessage(msg);
		}

		@Override
		public void onMediaAlreadyExist(FoxMedia obj) {
			if(reference.get()==null) {
				return;
			}
			reference.get().hideDownloadView();
			if(obj instanceof FoxAudio) {
				Message msg = new Message();
				msg.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
				msg.obj = obj;
				reference.get().mHander.sendMessage(msg);
			} else {
				try {
					FileUtils.openFile(obj.getUri(), AppContext.getInstance());
				} catch(Exception e) {
					FoxToast.showWarning(reference.get().getActivity(), R.string.ex_file_not_open, Toast.LENGTH_SHORT);
				}
			}
		}
	}
	private boolean isLinkViewClick = true;
	private LinkTextView.OnLinkClickListener linkListener = new LinkTextView.OnLinkClickListener() {
		@Override
		public boolean onLinkClick(String url) {
			if (isLinkViewClick) {
				UIhelper.loadDateWithUrl(NoticeDetailFragment.this.getActivity(), url, url);
			}
			return true;
		}
	};
    private View.OnLongClickListener copyLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View v) {
		isLinkViewClick = false;
		final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(NoticeDetailFragment.this.getActivity(), v);
		copyPopuWindow.setDismissListener(new CopyPopuWindow.WindowDismissListener() {
			@Override
			public void dismiss() {
				isLinkViewClick=true;
			}
		});
		copyPopuWindow.setTvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//将内容放入剪切板
				ClipboardManager clip = (ClipboardManager) getActivity()
						.getSystemService(
								Context.CLIPBOARD_SERVICE);
				clip.setText(imageSpanUtils.getImageSpan((TextView) v,false));
				copyPopuWindow.dismiss();
			}
		});
		copyPopuWindow.show();

			return false;
		}
	};
	
	private class NoticeClassAdapter extends ArrayListAdapter<NoticeClass> {
		private int readType;
		static final int VIEW_TAG = 1;
		String format = mContext.getResources().getString(R.string.view_tweet_readcount_simple);
		NoticeClassAdapter(Activity context) {
			super(context);
		}
		@Override
		public int getItemViewType(int position) {
			NoticeClass nc = (NoticeClass) getItem(position);
			return ("-1".equals(nc.getId())) ? VIEW_TAG : super.getItemViewType(position);
		}
		@Override
		public boolean isEnabled(int position) {			
			NoticeClass nc = (NoticeClass) getItem(position);
			return !"-1".equals(nc.getId());
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		public void setReadType(int readType) {
			this.readType = readType;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			final NoticeClass notice = mList.get(position);
			int tag = getItemViewType(position);
			if (tag == VIEW_TAG) {
				if(convertView == null){
					convertView = View.inflate(mContext, R.layout.item_category_exam_header, null);
				}
				TextView textView = (TextView) convertView.findViewById(R.id.header);
				textView.setText(notice.getClassName());
				convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
			} else {
				ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_notice_detail_calss, null);
					viewHolder.noticeClass = (TextView) convertView.findViewById(R.id.item_notice_class);
					viewHolder.noticeReadCounter = (TextView) convertView.findViewById(R.id.item_notice_readcount);
					viewHolder.container = convertView.findViewById(R.id.id_ll_class);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.noticeClass.setText(notice.getClassName());
				String readCount = "";
				
				if(readType == 0) {
					readCount = String.valueOf(notice.getReadCount());
				} else if(readType == 1) {
					readCount = String.valueOf(notice.getNotReadCount());
				}
				viewHolder.noticeReadCounter.setText(readCount);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(notice!=null){
							goClassNoticeView(notice.getId(),uid);
						}
					}
				});				
			}
			return convertView;
		}
		class ViewHolder{
			TextView noticeClass;
			TextView noticeReadCounter;
			View container;
		}
     }
	private void showNoticeDialog() {
		final FoxConfirmDialog noticeDialog = new FoxConfirmDialog(getActivity(), R.string.notice_watch_title, R.string.notice_leak_msg);
		noticeDialog.setCanceledOnTouchOutside(true);
		noticeDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {		
				doLeak();
			}
		});
		noticeDialog.setOnNegativeButtonClickListener(null);
		noticeDialog.show();
	}
	private void doLeak() {
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>(){

			@Override
			protected MsgResult doInBackground(Void... params) {
				NoticeApiImpl api = new NoticeApiImpl();
				try {
					String result = api.leakPm(id);
					if(result != null){
						MsgResult msgResult = new Gson().fromJson(result, MsgResult.class);
						return msgResult;
					}
				} catch (HttpException e) {
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>(){

			@Override
			public void onSuccess(MsgResult result) {
				if(result.isSuccess()){				
					FoxToast.showToast(getActivity(), R.string.leak_success, Toast.LENGTH_SHORT);
				}else{							
					FoxToast.showWarning(getActivity(), result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				LogUtils.e(e.toString());
			}
		});
		task.execute();
	}

}
