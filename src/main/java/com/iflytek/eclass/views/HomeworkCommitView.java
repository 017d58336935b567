/*
 * Runs the screen where a student writes a homework answer as text with emoji, plus attachments:
 * up to nine pictures, a voice recording, or a video. The album, recorder, camera and
 * picture-pager activities send their results back through onActivityResult and onNewIntent. These
 * set the shared `from` marker, fill mPiclist or the record and video fields, show the matching
 * panel and disable the bottom buttons; the delete handlers undo this. The commit button passes
 * all of this state to HomeworkCommitStepTwoView, and a FINISH_HOMEWORK_COMMIT event then closes
 * this screen with HOMEWORK_COMMIT_SUCCESS. Leaving with content offers to save a draft, which is
 * cached per user and homework id and restored in onCreate.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.InputHelper;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.adapters.PicGridWithDeleteAdapter;
import com.iflytek.eclass.emoji.EmojiData;
import com.iflytek.eclass.emoji.EmojiEditTextView;
import com.iflytek.eclass.emoji.Emojicon;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.media.MediaManager;
import com.iflytek.eclass.models.AlbumListModel;
import com.iflytek.eclass.models.HomeworkCommitCache;
import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.scansdcard.LocalFileModel;
import com.iflytek.utilities.shooting.MediaCheckUtil;
import com.iflytek.utilities.superEdit.ExpressionAdapter;
import com.iflytek.utilities.superEdit.ScrollLayout;
import com.tools.CacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class HomeworkCommitView extends InsideActivity {

	private EClassApplication app;

	private static final String TAG ="HomeworkCommitView";
	
	public static final String URLS = "urls";
	/**
	 * Result code this activity sets before finishing on a FINISH_HOMEWORK_COMMIT event.
	 */
	public static final int HOMEWORK_COMMIT_SUCCESS = 10;
	/**
	 * Extra key under which the child activities report which attachment source they produced; its
	 * value is one of the FROM_* strings below.
	 */
	public static final String FROM_TYPE = "from_type";
	public static final String FROM_CAMERA = "from_camera";
	public static final String FROM_ALBUM = "from_album";
	public static final String FROM_VIDEO = "from_video";
	public static final String FROM_RECORD = "from_record";

	/**
	 * Intent extra keys read in onCreate and passed on unchanged to the step-two screen.
	 */
	public static final String NAME_HOMEWORK_TYPE = "homeworkType";
	public static final String NAME_HOMEWORK_ID = "homeworkId";
	
	
	private InputMethodManager imm;

	private TextView mHomeworkTitle;
	private TextView mCommitText;
	private ImageView mEmotionImg;
	private ImageView mPicImg;
	private ImageView mRecorderImg;
	private MyGridView mPicgrid;
	private LinearLayout mExplinear;
	private EmojiEditTextView mContentEdit;


	// 判断软键盘是否已经打开
	private boolean mIsSoftShow = false;
	/**
	 * Reports keyboard visibility through size changes; the listener set in initUI copies it into
	 * mIsSoftShow, which the emoji button reads.
	 */
	private InputMethodRelativeLayout mSoftImmRelativeLayout;
	/**
	 * Picture entries shown in the grid. Album pictures use source 2 and camera pictures use
	 * source 1. Whenever the list is not empty, its last entry is a placeholder with source 0 that
	 * acts as the add button, so the code strips it before appending and adds it back afterwards.
	 */
	public ArrayList<PicModel> mPiclist = new ArrayList<PicModel>();

	private PicGridWithDeleteAdapter mPicadapter;
	private String recordUrl;
	private long recordLength;
	private AudioPlayView singleAudioView;
	private LinearLayout mOnlyRecordLayout;
	private LinearLayout mRecordLayout;
	private AudioPlayView recordWithPic;
	/**
	 * Which attachment kind is present (one of the FROM_* values). The empty string means no
	 * attachment, and checkContent and the commit rule rely on that.
	 */
	public String from = "";
	private String recordName;
	private ImageView mVideoImg;
	private RelativeLayout mVideoLayout;
	private LinearLayout mVideoDeleteImg;
	private ImageView mRecordDeleteImg;
	private ImageView mOnlyRecordDeleteImg;
	private ImageView mVideoPreviewImage;
	private ImageView mVideoPlayImage;
	private TextView mVideoLengthText;
	private String videoUrl;
	private String videoPreviewUrl;
	private String recordImageUrl;
	/**
	 * Set when the recorder is opened for homework type 5; the combined path recordSpxPath +
	 * recordSpxName is checked for existence on return and sent to step two.
	 */
	private String recordSpxName;
	private String recordSpxPath;
	private int videoLength;
	private ChooseDialog mChooseDialog;
	private CacheUtils cacheUtils;
	/**
	 * Draft cache key built as "stu_homework_" + user id + "_" + homework id; for example, user 42
	 * and homework 7 give "stu_homework_42_7".
	 */
	private String cache_name;
	private String mHomeworkId;
	/**
	 * Defaults to -1 when the intent has no homework id, so every such draft shares a key ending
	 * in "_-1".
	 */
	private int mMediaHomeworkId;
	/**
	 * Defaults to 0. Type 5 allows only a recording, and any type other than 1 needs a recording
	 * before it can be committed.
	 */
	private int mHomeworkType;

	private LinearLayout post_scroll;

	private ScrollView post_scroll_view;
	
	/**
	 * Emoji per page. It is a float so the page count is rounded up rather than truncated: 50
	 * emoji give 50 / 24.0 = 2.08, which becomes 3 pages.
	 */
	private static final float APP_PAGE_SIZE = 24.0f;

	private final int MAXCONTENT = 500;

	private ScrollLayout mScrollLayout;
	
	private PicGridWithDeleteAdapter.DeleteCallBack callBack;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_commit);
		// Only on API 19 and 20 is InputHelper attached to this activity, with mContentEdit as its
		// focus target.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			InputHelper.assistActivity(this).setTarget(new InputHelper.FocusTarget() {
				@Override
				public View getFocusView() {
					return mContentEdit;
				}
			});
		}
		// Registration is required for onEventAsync and onEventMainThread to receive events;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		app = (EClassApplication)getApplication();
		cacheUtils = AppContext.getInstance().getCacheUtils();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		mHomeworkType = getIntent().getIntExtra(NAME_HOMEWORK_TYPE, 0);
		mMediaHomeworkId = getIntent().getIntExtra(NAME_HOMEWORK_ID, -1);
		// The key depends on the user and homework id, so it must be built before
		// readInfoFromCache runs.
		cache_name = "stu_homework_"+app.getCurrentUser().getUserId()+"_"+mMediaHomeworkId;
		// initUI must run before readInfoFromCache, because restoring a draft uses the views, the
		// delete callback and the grid listener that it creates.
		initUI();
		// 初始化xrxedit功能
		initXrxEditUtil(this);
		readInfoFromCache();
	}

	public void initUI() {
		
		mSoftImmRelativeLayout = (InputMethodRelativeLayout) findViewById(R.id.softImm_relayout);
		mCommitText = (TextView) findViewById(R.id.next_step);
		mEmotionImg = (ImageView) findViewById(R.id.img_emotion);
		mPicImg = (ImageView) findViewById(R.id.img_pic);
		mRecorderImg = (ImageView) findViewById(R.id.img_recorder);
		mPicgrid = (MyGridView) findViewById(R.id.picgrid);
		mExplinear = (LinearLayout) findViewById(R.id.explinear);
        mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		
		mContentEdit = (EmojiEditTextView) findViewById(R.id.post_description);
		mHomeworkTitle = (TextView) findViewById(R.id.title);
		singleAudioView=(AudioPlayView) findViewById(R.id.single_audio_view);
		mOnlyRecordLayout = (LinearLayout) findViewById(R.id.attchments_only_record_layout);
		mRecordLayout = (LinearLayout) findViewById(R.id.attchments_record_layout);
		recordWithPic = (AudioPlayView) findViewById(R.id.record_with_pic);
		mVideoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		mVideoPreviewImage = (ImageView) findViewById(R.id.video_preview_img);
		mVideoPlayImage = (ImageView) findViewById(R.id.video_play_btn);
		mVideoImg = (ImageView) findViewById(R.id.img_video);
		mVideoLengthText = (TextView) findViewById(R.id.video_length);
		
		mOnlyRecordDeleteImg = (ImageView) findViewById(R.id.btn_delete_record);
		mRecordDeleteImg = (ImageView) findViewById(R.id.btn_delete_record_img);
		mVideoDeleteImg = (LinearLayout) findViewById(R.id.btn_delete_video_img);
		mOnlyRecordDeleteImg .setOnClickListener(onDeleteListener);
		mRecordDeleteImg.setOnClickListener(onDeleteListener);
		mVideoDeleteImg.setOnClickListener(onDeleteListener);
		
		post_scroll = (LinearLayout) findViewById(R.id.post_scroll);
		post_scroll_view = (ScrollView) findViewById(R.id.feed_post_scroll);
		recordWithPic.setFocusView(post_scroll,mContentEdit);
		singleAudioView.setFocusView(post_scroll,mContentEdit);
		// A touch on the scroll view while it is scrolled to the top gives focus to the text box.
		// Returning false lets the scroll view still handle the touch.
		post_scroll_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (post_scroll_view.getScrollY() == 0) {
					mContentEdit.requestFocus();
				}
				return false;
			}
		});

		String title = getIntent().getStringExtra("homeworkTitle");
		title = Util.Str2Unicode(title);
		// Titles longer than six characters are cut to six characters and followed by ".."; a
		// 10-character title shows its first 6 characters plus "..".
		if (title.length()>6) {
			title = title.substring(0, 6)+"..";
		}
		mHomeworkTitle.setText(title);
		mCommitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Commit rule: unless the type is 1, a recording must exist first. After that,
				// either non-blank text or any attachment (a non-empty `from`) is enough to
				// continue.
				if (mHomeworkType!=1&&recordUrl==null) {
					ToastUtil.showNoticeToast(HomeworkCommitView.this,getResources().getString(R.string.homework_oral_tips) );
				} else {
					
					if (!(mContentEdit.getText().toString().trim().equals(""))
							|| !(from.equals(""))) {
						// 跳到二级发布页面
						startCommitStepTwoActivity();
					} else {
						ToastUtil.showNoticeToast(HomeworkCommitView.this,
								getResources().getString(R.string.enter_homework_content));
	
					}
				}
			}
		});

		// 展开表情面板
		mEmotionImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 表情面板已显示时隐藏
				if (mExplinear.getVisibility() == View.VISIBLE) {
					// A second tap on the emoji button hides the visible emoji panel.
					mExplinear.setVisibility(View.GONE);
				} else if (mExplinear.getVisibility() == View.GONE) {
					// 此处采用判断软键盘是否打开，如果打开则隐藏，如果是关闭，则显示表情面板
					if (mIsSoftShow) {
						// With the keyboard open, the panel is not shown directly. The keyboard is
						// hidden and a SMILE_SHOW event is posted, and onEventAsync shows the
						// panel 100 ms later.
						imm.hideSoftInputFromWindow(
								mContentEdit.getWindowToken(), 0);
						EventBus.getDefault().post(new BaseEvents(EventsConfig.SMILE_SHOW));
					} else {
						mExplinear.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// 进入相册
		mPicImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeworkCommitView.this,
						AlbumView.class);
				intent.putExtra("from", 8);
				// maxnum counts the placeholder as a free slot: 4 pictures plus the placeholder
				// make size 5, so 9 - 5 + 1 = 5 more pictures may be picked. With an empty list no
				// limit is passed.
				if (mPiclist.size() > 0) {
					intent.putExtra("maxnum", 9 - mPiclist.size() + 1);
				}
				startActivityForResult(intent, 0);
			}
		});
		// 进入录音器
		mRecorderImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeworkCommitView.this,
						MediaRecordView.class);
				intent.putExtra("from", 7);
				// For oral homework (type 5), a timestamped .spx path is created and passed as
				// "evaluate_path", and the path is remembered for the existence check and for step
				// two.
				if (mHomeworkType ==5) {
					FileUtil.checkFileDirOrMk(AppConstants.RECORD_PATH);		
					recordSpxPath = AppConstants.RECORD_PATH;
					recordSpxName = "record_"+ System.currentTimeMillis()+".spx";
					Bundle bundle = new Bundle();
					bundle.putString("evaluate_path", recordSpxPath+recordSpxName);
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, 0);

			}
		});
		// 进入录像器
		mVideoImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.setParentFocusable(post_scroll,mContentEdit );
				// The shooting screen opens only if the camera check passes; otherwise an error
				// toast is shown.
				if (MediaCheckUtil.isCameraCanUse()) {
					Intent intent = new Intent(HomeworkCommitView.this,
							ShootingView.class);
					intent.putExtra("from", 7);
					startActivityForResult(intent, 0);	
				} else {
					ToastUtil.showErrorToast(HomeworkCommitView.this,
							getResources().getString(R.string.record_movie_no_permission));
				}
			}
		});
		// 此处监听键盘的打开与收缩功能
		mSoftImmRelativeLayout
				.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner() {
					@Override
					public void onSizeChange(boolean visible, int w, int h) {
						mIsSoftShow = visible;
					}
				});
		mVideoPlayImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any failure to start playback, for example a missing file, is shown as a "no
				// file" toast.
				try {
					MediaManager.getManager(HomeworkCommitView.this)
							.startVideoPlayer(videoUrl);
				} catch (Exception e) {
					ToastUtil.showErrorToast(HomeworkCommitView.this,getResources().getString(R.string.no_file));
				}
			}
		});
		// 点击输入框显示光标
		mContentEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContentEdit.setCursorVisible(true);
			}
		});
		//口语作业只允许录音
		if (mHomeworkType == 5) {
			mContentEdit.setHint(getResources().getString(R.string.homework_oral_hint));
			onlyShowRecordBtn();
		}
		//监听图片删除
		callBack = new PicGridWithDeleteAdapter.DeleteCallBack() {
			
			@Override
			public void deleteAttaches() {
				mContentEdit.requestFocus();
				
			}
			
			@Override
			public void deleteAllAttaches() {
				hasDeleteAllPic();
			}
		};
	}
	
	private void onlyShowRecordBtn() {
		// Grays out and disables only the video and picture buttons; the recorder button is left
		// as it is.
		mVideoImg.setClickable(false);
		mVideoImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_vedio_dis));	
		mPicImg.setClickable(false);
		mPicImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_dis));	
		}
	
	/**
	 * Shared by the three delete buttons. Whichever one is tapped, it hides all three attachment
	 * panels, clears `from` and releases both audio players.
	 */
	View.OnClickListener onDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mOnlyRecordLayout.setVisibility(View.GONE);
			mRecordLayout.setVisibility(View.GONE);
			mVideoLayout.setVisibility(View.GONE);
			from = "";
			singleAudioView.release();
			recordWithPic.release();
			mContentEdit.requestFocus();
			// Non-oral homework gets all three bottom buttons back. Oral homework gets only the
			// recorder back and has recordUrl cleared, so the commit rule asks for a new
			// recording.
			if (mHomeworkType != 5) {
				setBottomButtonClickable(true);	
			} else {
				mRecorderImg.setClickable(true);
				mRecorderImg.setImageDrawable(getResources()
						.getDrawable(R.drawable.ico_recorder_selector));	
				recordUrl = null;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		
		// Handles album pictures delivered by relaunching this activity. It drops the trailing
		// placeholder, appends the new URLs with source 2, adds a new placeholder and rebuilds the
		// adapter.
		setBottomButtonClickable(false);
		from = intent.getStringExtra(FROM_TYPE);

		// 移除末尾的添加按钮占位项
		if (mPiclist.size() > 0) {
			mPiclist.remove(mPiclist.size() - 1);
		}
		if (FROM_ALBUM.equals(from)) {
			ArrayList<String> urls = intent.getStringArrayListExtra(URLS);
			// The URL list is used without a null check, so a FROM_ALBUM intent must carry URLS.
			for (String object : urls) {
				PicModel picModel = new PicModel();
				picModel.setFrom(2);
				picModel.setUrl(object);
				mPiclist.add(picModel);
			}
		} 
		PicModel picModel = new PicModel();
		picModel.setFrom(0);
		mPiclist.add(picModel);
		mPicadapter = new PicGridWithDeleteAdapter(HomeworkCommitView.this,
				mPiclist, 2,callBack);
		mPicgrid.setAdapter(mPicadapter);
		mPicgrid
				.setOnItemClickListener(picgridItemclicklistener);
		super.onNewIntent(intent);
	}

	/**
	 * Dispatches on resultCode: 20 is a recording, 30 is pictures from the album or camera,
	 * RESULT_OK with request 110 is the edited list from the picture pager, and
	 * ShootingView.FROM_SHOOTING is a video.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		mContentEdit.setCursorVisible(true);
		if (resultCode == 20) {
			//口语作业的音频文件不存在时，中断操作
			if ((mHomeworkType == 5||mHomeworkType == 5)&&!new File(recordSpxPath+recordSpxName).exists()) {
				// Returns before any state changes, so the buttons stay enabled and the user can
				// record again.
				ToastUtil.showNoticeToast(this,"音频转化失败，请重新录音！");
				return;
			}
			setBottomButtonClickable(false);
			//点读图片地址
			recordImageUrl = intent.getStringExtra("record_image");
			from = intent.getStringExtra(FROM_TYPE);
			recordName = intent.getStringExtra("record_name");
			recordUrl = intent.getStringExtra("record_url");
			recordLength = intent.getLongExtra("record_length", 0);
			// A recording with a point-reading image uses the panel that shows the image;
			// otherwise the plain audio panel is shown.
			if (!StringUtil.isBlank(recordImageUrl)) {
				mOnlyRecordLayout.setVisibility(View.GONE);
				mRecordLayout.setVisibility(View.VISIBLE);
				recordWithPic.setAudioBackground(recordImageUrl,recordImageUrl);
				recordWithPic.initData(recordLength, recordName, recordUrl,true);
			} else {
				mOnlyRecordLayout.setVisibility(View.VISIBLE);
				mRecordLayout.setVisibility(View.GONE);
				singleAudioView.initData(recordLength, recordName, recordUrl,true);
			}

		}  else if (resultCode == 30) {
			// As in onNewIntent, the placeholder is removed, new entries are appended with source
			// 2 for album pictures or 1 for camera pictures, and a fresh placeholder and adapter
			// are set.
			setBottomButtonClickable(false);
			// 取出返回结果里要使用的参数
			from = intent.getStringExtra(FROM_TYPE);
			// 移除末尾的添加按钮占位项

			if (mPiclist.size() > 0) {
				mPiclist.remove(mPiclist.size() - 1);
			}
			if (FROM_ALBUM.equals(from)) {
				ArrayList<String> urls = intent
						.getStringArrayListExtra(URLS);
				for (String object : urls) {
					PicModel picModel = new PicModel();
					picModel.setFrom(2);
					picModel.setUrl(object);
					mPiclist.add(picModel);
				}
			} else if (FROM_CAMERA.equals(from)) {
				ArrayList<String> urls = intent
						.getStringArrayListExtra(URLS);
				for (String object : urls) {
					PicModel picModel = new PicModel();
					picModel.setFrom(1);
					picModel.setUrl(object);
					mPiclist.add(picModel);
				}
			}

			PicModel picModel = new PicModel();
			picModel.setFrom(0);
			mPiclist.add(picModel);
			mPicadapter = new PicGridWithDeleteAdapter(HomeworkCommitView.this,
					mPiclist, 2,callBack);
			mPicgrid.setAdapter(mPicadapter);
			mPicgrid
					.setOnItemClickListener(picgridItemclicklistener);

		} else if (resultCode == RESULT_OK && requestCode == 110) {

			// The pager returns the full list that remains, so mPiclist is rebuilt from scratch.
			// Every returned URL is stored with source 2, and a placeholder is added at the end.
			mPiclist.clear();
			ArrayList<String> urls = intent
					.getStringArrayListExtra(URLS);
			for (String object : urls) {
				PicModel picModel = new PicModel();
				picModel.setFrom(2);
				picModel.setUrl(object);
				mPiclist.add(picModel);
			}
			
			PicModel picModel = new PicModel();
			picModel.setFrom(0);
			mPiclist.add(picModel);
			mPicadapter.notifyDataSetInvalidated();
			// A count of 1 means only the placeholder is left, so every picture was removed. The
			// list is emptied and the screen returns to having no attachment.
			if (mPicadapter.getCount() == 1) {
				mPiclist.clear();
				mPicadapter.notifyDataSetInvalidated();
				from = "";
				setBottomButtonClickable(true);
			}
			// With at most five grid entries (four pictures plus the placeholder), focus is moved
			// back to the text box.
			if (mPicadapter.getCount()<=5) {
				Util.getFocusable(mContentEdit);
			}
			super.onActivityResult(requestCode, resultCode, intent);
		} else if (resultCode==ShootingView.FROM_SHOOTING) {
			mVideoLayout.setVisibility(View.VISIBLE);
			setBottomButtonClickable(false);
			from = intent.getStringExtra(FROM_TYPE);
			videoUrl = intent.getStringExtra("videoUrl");
			// The preview path swaps the last four characters of the video path for ".png", so
			// "/v/a.mp4" becomes "/v/a.png". This needs a path of at least four characters.
			videoPreviewUrl = videoUrl.substring(0, videoUrl.length()-4)+".png";
			videoLength = intent.getIntExtra("time", 0);
			mVideoPreviewImage.setImageBitmap(BitmapFactory.decodeFile(videoPreviewUrl));
			// Milliseconds are shown as seconds rounded to the nearest whole second: 12500 ms
			// becomes 12.5 and shows 13.
			mVideoLengthText.setText("时长"+Math.round((double)videoLength/1000) +"''");
			mContentEdit.requestFocus();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
	/**
	 * Every entry except the last one opens the pager at that position. The list built for the
	 * pager leaves out placeholder entries (source 0), so indexes still match because the
	 * placeholder is last. The last entry is the add button.
	 */
	private AdapterView.OnItemClickListener picgridItemclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position != mPicadapter
					.getCount() - 1) {
				Intent intent = new Intent(
						HomeworkCommitView.this,
						AlbumPagerView.class);
				ArrayList<LocalFileModel> list = new ArrayList<LocalFileModel>();
				for(PicModel picModel:mPiclist){
					LocalFileModel file = new LocalFileModel();
					file.setFilePath(picModel.getUrl());
					file.setSelect(true);
					if (picModel.getFrom()!=0) {
						list.add(file);
					}
				}
				AlbumListModel.setList(list);
				intent.putExtra("from", 2);
				intent.putExtra("image_index", position);
				startActivityForResult(intent, 110);
			} else {
				// A count above 9 means nine pictures plus the placeholder, so no more can be
				// added. Otherwise maxnum is 9 - size + 1; for example, 2 pictures plus the
				// placeholder give 7.
				if (mPicadapter
						.getCount() > 9) {
					ToastUtil.showErrorToast(
							HomeworkCommitView.this,
							"您不能上传超过9张图片");
				} else {
					Intent intentPic = new Intent(
							HomeworkCommitView.this,
							AlbumView.class);
					intentPic.putExtra("maxnum",
							9 - mPiclist.size()
									+ 1);
					intentPic.putExtra("from", 8);
					startActivityForResult(intentPic, 0);
				}
			}
		}
	};
	
	
	/**
	 * Enables or disables the recorder, picture and video buttons together, and swaps each icon
	 * between its selector and its grayed version.
	 */
	private void setBottomButtonClickable(boolean isClickable) {
		if (isClickable) {			
			mRecorderImg.setClickable(true);
			mRecorderImg.setImageDrawable(getResources()
					.getDrawable(R.drawable.ico_recorder_selector));	
			mPicImg.setClickable(true);
			mPicImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_selector));	
			mVideoImg.setClickable(true);
			mVideoImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_selector));	
		} else {
			mRecorderImg.setClickable(false);
			mRecorderImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_recorder_dis));
			mVideoImg.setClickable(false);
			mVideoImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_vedio_dis));	
			mPicImg.setClickable(false);
			mPicImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_dis));		
		}
	}
	
	/**
	 * 如果所有图片被删除
	 */
	public void hasDeleteAllPic() {

		// Reached through the delete callback once the grid is empty. Clearing `from` makes
		// checkContent and the commit rule treat the post as having no attachment.
		from = "";
		setBottomButtonClickable(true);
		mContentEdit.requestFocus();
	}

	/**
	 * 初始化XrxEdit功能
	 */
	public void initXrxEditUtil(Context context) {
		// Builds one six-column grid per page of emoji and adds it to the paging layout. Each
		// adapter gets the full list plus its page index, and all the grids share
		// itemclicklistener.
		List<Emojicon> emos = Arrays.asList(EmojiData.DATA);
		int pageCount = (int) Math.ceil(emos.size() / APP_PAGE_SIZE);
        for (int i = 0; i < pageCount; i++) {
        	GridView gridView = new GridView(context);
        	gridView.setAdapter(new ExpressionAdapter(context, emos, i));
            gridView.setNumColumns(6);
            gridView.setVerticalSpacing(5);
            gridView.setOnItemClickListener(itemclicklistener);
            mScrollLayout.addView(gridView);
        }
        mScrollLayout.setTagImage((ImageView) findViewById(R.id.page));
	}

	public AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) {
			
			// An item with no tag is the delete key. It sends a synthetic KEYCODE_DEL key-down to
			// the text box, which removes the character before the cursor.
			if(v.getTag() ==null){
				
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				mContentEdit.dispatchKeyEvent(event);
				return;
			}
			// Inserts the emoji at the cursor, puts the text back into the box, then moves the
			// cursor past what was inserted; an emoji of length 2 inserted at position 3 leaves
			// the cursor at 5.
			Editable mEditable = mContentEdit.getText();
			int end = mContentEdit.getSelectionStart();
			Emojicon icon = (Emojicon) v.getTag();
			mEditable.insert(end, icon.getEmoji());
			mContentEdit.setText(mEditable);

			try {
				// Parsing the length's string form gives back that same length.
				int index = Integer.parseInt(icon.getEmoji().length()+"");
				int mSelection = end + index;
				mContentEdit.setSelection(mSelection);
			} catch (Exception e) {
				// 设置光标失败时将光标置于140处
				mContentEdit.setSelection(140);
			}

		}
	};

	/**
	 * EventBus calls this on a background thread, so sleeping 100 ms after the keyboard was asked
	 * to hide does not block the UI. The panel itself is then shown on the UI thread.
	 */
	public void onEventAsync(final BaseEvents baseEvents) throws InterruptedException, IOException{
		if(baseEvents.getType() == EventsConfig.SMILE_SHOW){
			Thread.sleep(100);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mExplinear.setVisibility(View.VISIBLE);
				}
			});
		}
	} 
	
	public void onEventMainThread(BaseEvents baseEvents){
		// Closes this screen with HOMEWORK_COMMIT_SUCCESS whenever a FINISH_HOMEWORK_COMMIT event
		// arrives while this activity is registered.
		if(baseEvents.getType() == EventsConfig.FINISH_HOMEWORK_COMMIT){
			
			setResult(HOMEWORK_COMMIT_SUCCESS);
			finish();
		}
	}

	/**
	 * 退出编辑状态
	 */
	private void quitView() {
	    // A restored draft always asks before leaving. Otherwise an empty screen closes at once,
	    // and any content brings up the save prompt.
	    if(isInEditMode){
	        showSaveDialog();
	    }else{
	        if (checkContent()){
	            finish();
	        }else{
	            showSaveDialog();
	        }
	    }
	}

	private void showSaveDialog(){
	    // Both choices close the screen: "not save" deletes the cached draft for this homework,
	    // and "save" overwrites it with the current state.
	    showChooseDialog(getString(R.string.save_cur_content_tip),
	            getString(R.string.not_save), getString(R.string.save), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    deleteInfoCache();
	                    DialogUtil.cancelDialog(mChooseDialog);
	                    finish();
	                }
	            }, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    saveInfoToCache();
	                    DialogUtil.cancelDialog(mChooseDialog);
	                    finish();
	                }
	            });
	}
	
	public void buttonClick(View b) {
		// 关闭软键盘
		if (b.getId() == R.id.back) {
			// Hides the keyboard before the save prompt or the finish.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			quitView();
		} 
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is sent through quitView and consumed, so it never closes the screen directly;
		// other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    quitView();
			return true;
		}
		return false;
	}
	
	public boolean checkContent() {
		// True only when the trimmed text is empty and no attachment is set, which means there is
		// nothing to save.
		return mContentEdit.getText().toString().trim().equals("")
				&& from.equals("");
	}
	
    /**
     * 自定义确认和取消的对话框
     * @param message
     * @param cancelText
     * @param confirmText
     * @param cancelListener
     * @param confirmListener
     * */
    private void showChooseDialog(String message,String cancelText,String confirmText,DialogInterface.OnClickListener cancelListener,
    		DialogInterface.OnClickListener confirmListener) {
    	// Any earlier dialog is closed first, so at most one choose dialog is tracked; onDestroy
    	// closes the last one.
    	DialogUtil.cancelDialog(mChooseDialog);
    	mChooseDialog = DialogUtil.createChooseDialog(this, message, cancelText, confirmText, cancelListener,confirmListener);
    	mChooseDialog.show();
    }
	
	private void startCommitStepTwoActivity() {
		Intent intent = new Intent(this,
				HomeworkCommitStepTwoView.class);
		intent.putExtra("content", mContentEdit.getText()
				.toString().trim());
		intent.putExtra("from", from);
		intent.putExtra("recordImageUrl", recordImageUrl);
		// Types 5 and 6 also send the .spx path alongside the recording URL.
		if (mHomeworkType == 5||mHomeworkType == 6) {
			intent.putExtra("recordOralUrl", recordSpxPath+recordSpxName);
			intent.putExtra("recordUrl", recordUrl);
		} else {
			intent.putExtra("recordUrl", recordUrl);
		}
		intent.putExtra("recordLength", recordLength);
		intent.putExtra("videoUrl", videoUrl);
		intent.putExtra("videoPreviewUrl", videoPreviewUrl);
		intent.putExtra("videoLength", videoLength);
		intent.putExtra("homeworkIds", getIntent().getStringExtra("homeworkIds"));
		intent.putExtra("homeworktitle", getIntent().getStringExtra("homeworkTitle"));
		intent.putExtra("pubLevel", getIntent().getIntExtra("pubLevel", 0));
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra(NAME_HOMEWORK_TYPE, mHomeworkType);
		intent.putExtra(NAME_HOMEWORK_ID, mMediaHomeworkId);

		Bundle bundle = new Bundle();
		// mPiclist is sent as it is, including its trailing placeholder whenever it is not empty.
		bundle.putSerializable("picList", mPiclist);
		intent.putExtras(bundle);
		startActivity(intent);
	}

    private void saveInfoToCache(){
        // Saves a snapshot of the text, the attachment kind, the pictures and the record and video
        // fields. The .spx name and path are saved only for type 5.
        HomeworkCommitCache homeworkCache = new HomeworkCommitCache();
        homeworkCache.setContent(mContentEdit.getText().toString().trim());
        homeworkCache.setFrom(from);
        homeworkCache.setPicList(mPiclist);
        homeworkCache.setRecordImageUrl(recordImageUrl);
        homeworkCache.setRecordUrl(recordUrl);
        homeworkCache.setRecordLength(recordLength);
        if(mHomeworkType == 5 || mHomeworkType == 5){
            homeworkCache.setRecordSpxName(recordSpxName);
            homeworkCache.setRecordSpxPath(recordSpxPath);
        }
        homeworkCache.setVideoUrl(videoUrl);
        homeworkCache.setVideoPreviewUrl(videoPreviewUrl);
        homeworkCache.setVideoLength(videoLength);
        //按当前作业的缓存名保存
        cacheUtils.saveObject(homeworkCache, cache_name);
    }

    private void deleteInfoCache(){
        cacheUtils.deleteCache(cache_name);
    }

    private void readInfoFromCache(){
        // A missing draft leaves the screen as initUI built it. A found draft turns on edit mode,
        // so quitView always offers to save again.
        HomeworkCommitCache homeworkCache = (HomeworkCommitCache)cacheUtils.readObject(cache_name);
        if(homeworkCache != null){
            isInEditMode = true;
            String content = homeworkCache.getContent()==null?"" : homeworkCache.getContent();
            mContentEdit.setText(content);
            mContentEdit.setSelection(content.length());
            from = homeworkCache.getFrom();
            // The cached list replaces mPiclist, so the adapter built below wraps the restored
            // entries, including their saved placeholder.
            mPiclist = homeworkCache.getPicList();
            recordImageUrl = homeworkCache.getRecordImageUrl();
            recordUrl = homeworkCache.getRecordUrl();
            recordLength = homeworkCache.getRecordLength();
            videoUrl = homeworkCache.getVideoUrl();
            videoPreviewUrl = homeworkCache.getVideoPreviewUrl();
            videoLength = homeworkCache.getVideoLength();
            //此处作业录音
            recordSpxName = homeworkCache.getRecordSpxName();
            recordSpxPath = homeworkCache.getRecordSpxPath();
            // Rebuilds the panel that matches the restored attachment kind: recording with or
            // without image, picture grid, or video preview. It then disables the bottom buttons
            // just as adding that attachment would.
            if(FROM_RECORD.equals(from)){
                if(!StringUtil.isBlank(recordImageUrl)){
                    mOnlyRecordLayout.setVisibility(View.GONE);
                    mRecordLayout.setVisibility(View.VISIBLE);
                    recordWithPic.setAudioBackground(recordImageUrl,recordImageUrl);
                    //初始化recordwithpic
                    recordWithPic.initData(recordLength, recordName, recordUrl,true);
                }else{
                    mOnlyRecordLayout.setVisibility(View.VISIBLE);
                    mRecordLayout.setVisibility(View.GONE);
                    singleAudioView.initData(recordLength, recordName, recordUrl,true);
                }
                setBottomButtonClickable(false);
            }else if(FROM_ALBUM.equals(from) || FROM_CAMERA.equals(from)){
                mPicadapter = new PicGridWithDeleteAdapter(HomeworkCommitView.this, mPiclist, 2,callBack);
                mPicgrid.setAdapter(mPicadapter);
                mPicgrid.setOnItemClickListener(picgridItemclicklistener);
                setBottomButtonClickable(false);
            }else if(FROM_VIDEO.equals(from)){
                mVideoLayout.setVisibility(View.VISIBLE);
                mVideoPreviewImage.setImageBitmap(BitmapFactory.decodeFile(videoPreviewUrl));
                mVideoLengthText.setText("时长"+Math.round((double)videoLength/1000) +"''");
                setBottomButtonClickable(false);
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus so no events reach the destroyed activity, and closes any open
		// choose dialog.
		EventBus.getDefault().unregister(this);
		DialogUtil.cancelDialog(mChooseDialog);
	}

	public void setChildFocusable() {
		// Makes the scroll container non-focusable and the text box focusable, so the text box can
		// take focus inside it.
		post_scroll.setFocusable(false);
		post_scroll.setFocusableInTouchMode(false);
		mContentEdit.setFocusable(true);
	}

    /** 是否正处于编辑状态 */
    private boolean isInEditMode;

}
