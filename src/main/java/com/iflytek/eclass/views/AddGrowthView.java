/*
 * Screen for composing a growth post made of text, an optional label and one kind of attachment:
 * pictures, a voice recording or a video. Attachments arrive through the starting intent,
 * onNewIntent or onActivityResult, and each path writes the shared from field. That field is empty
 * while nothing is attached and is later handed to PostUtil with the picture list, labels, text
 * and sharing flag. The picture list is kept ending with a placeholder entry (from 0) that the
 * grid shows as the add button. Labels are fetched once during setup and shown in a TagListView,
 * where a click selects one label and clears the others.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.PicGridWithDeleteAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.emoji.EmojiEditTextView;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.MediaManager;
import com.iflytek.eclass.models.AlbumListModel;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.PostUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.eclass.widget.BottomCommentView;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.TagListView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.scansdcard.LocalFileModel;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class AddGrowthView extends BaseActivity implements TagListView.TagListener{

	public static final String FROM_ALBUM = "from_album";
	public static final String FROM_CAMERA = "from_camera";
	public static final String FROM_RECORD = "from_record";
	public static final String FROM_VIDEO = "from_video";
	public static final String FROM_TYPE = "from_type"; // 从何处返回数据
	public static final String URLS = "urls"; // 传过来的图片文件名
	/**
	 * Attachment kind currently attached: one of the FROM_* values, or empty when there is none.
	 * quitView and the delete handlers rely on the empty case.
	 */
	public String from = "";
	/**
	 * Camera pictures have from 1 and album pictures from 2. The last element is normally the from
	 * 0 add placeholder.
	 */
	public ArrayList<PicModel> mPiclist = new ArrayList<PicModel>();
	private PicGridWithDeleteAdapter mPicadapter;
	private MyGridView mPicgrid;

	// 语音相关
	private LinearLayout mOnlyRecordLayout; // 没有图片的语音
	private AudioPlayView singleAudioView;
	private LinearLayout mRecordLayout; // 有图片的语音
	private AudioPlayView recordWithPic;
	private String recordName;
	private String recordUrl;
	private String recordImageUrl;
	private long recordLength;

	// 视频相关
	private RelativeLayout mVideoLayout;
	private int videoLength;
	private String videoPreviewUrl;
	private String videoUrl;
	private TextView mVideoLengthText;
	private ImageView mVideoPreviewImage;
	private ImageView mVideoPlayImage;

	private ImageView mOnlyRecordDeleteImg; // no image delete
	private ImageView mRecordDeleteImg; // image-delete
	private LinearLayout mVideoDeleteImg; // delete
	private EmojiEditTextView mContentEdit;

	private BottomCommentView bottomComment;

	private Button shareBtn;
	private LinearLayout shareLay;
	/**
	 * Starts true, and the share layout click toggles it. Its final value goes to PostUtil when
	 * posting.
	 */
	private boolean isSharing = true;
	private TextView sureBtn;
	private TextView backBtn;
	private LinearLayout post_scroll;
	private ScrollView post_scroll_view;
	private ImageView chooseLabelBtn;
	private TagListView tagListView;
	private List<FeedLabelModel> feedLabelList = new ArrayList<FeedLabelModel>();
	private EClassApplication app;
	private ChooseDialog mChooseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_growth_lay);
		app = (EClassApplication) this.getApplication();
		// initViews must run before getIntentData, because that path uses bottomComment and the
		// delete callback it creates.
		initViews();
		getIntentData();
	}

	/**
	 * 初始化种种控件们...
	 */
	private void initViews() {
		sureBtn = (TextView) findViewById(R.id.sure);
		sureBtn.setOnClickListener(buttonClick);
		bottomComment = (BottomCommentView) findViewById(R.id.bottom_commet);
		bottomComment.initData(this, 12);
		bottomComment.hideMessage();
		bottomComment.setmPiclist(mPiclist);

		mContentEdit = (EmojiEditTextView) findViewById(R.id.post_description);

		mOnlyRecordLayout = (LinearLayout) findViewById(R.id.attchments_only_record_layout);
		singleAudioView = (AudioPlayView) findViewById(R.id.single_audio_view);

		mRecordLayout = (LinearLayout) findViewById(R.id.attchments_record_layout);
		recordWithPic = (AudioPlayView) findViewById(R.id.record_with_pic);

		mPicgrid = (MyGridView) findViewById(R.id.picgrid);

		mVideoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		mVideoPreviewImage = (ImageView) findViewById(R.id.video_preview_img);
		mVideoLengthText = (TextView) findViewById(R.id.video_length);
		mVideoPlayImage = (ImageView) findViewById(R.id.video_play_btn);

		mOnlyRecordDeleteImg = (ImageView) findViewById(R.id.btn_delete_record);
		mRecordDeleteImg = (ImageView) findViewById(R.id.btn_delete_record_img);
		mVideoDeleteImg = (LinearLayout) findViewById(R.id.btn_delete_video_img);

		mOnlyRecordDeleteImg.setOnClickListener(onDeleteListener);
		mRecordDeleteImg.setOnClickListener(onDeleteListener);
		mVideoDeleteImg.setOnClickListener(onDeleteListener);

		backBtn = (TextView) findViewById(R.id.back);
		backBtn.setOnClickListener(buttonClick);
		shareBtn = (Button) findViewById(R.id.share_classes);
		shareLay = (LinearLayout) findViewById(R.id.share_to_classes);
		shareLay.setOnClickListener(buttonClick);

		post_scroll = (LinearLayout) findViewById(R.id.post_scroll);
		post_scroll_view = (ScrollView) findViewById(R.id.feed_post_scroll);

		recordWithPic.setFocusView(post_scroll, mContentEdit);
		singleAudioView.setFocusView(post_scroll, mContentEdit);

		// A touch while the scroll view sits at its top moves focus into the text editor.
		// Returning false lets the scroll view still handle the touch.
		post_scroll_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getScrollY() == 0) {
					Util.getFocusable(mContentEdit);
				}
				return false;
			}
		});
		chooseLabelBtn = (ImageView) findViewById(R.id.label_ico);
		tagListView = (TagListView) findViewById(R.id.tagview);
		tagListView.addTagListener(this);
		ListLabelAsyncTask();
		chooseLabelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tagListView.setVisibility(View.VISIBLE);
			}
		});
		mVideoPlayImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.setParentFocusable(post_scroll, mContentEdit);
				try {
					MediaManager.getManager(AddGrowthView.this).startVideoPlayer(videoUrl);
				} catch (Exception e) {
					ToastUtil.showErrorToast(AddGrowthView.this, getResources().getString(R.string.no_file));
				}
			}
		});
		// The adapter calls this when pictures are removed. Removing all of them resets the
		// attachment state through hasDeleteAllPic.
		callBack = new PicGridWithDeleteAdapter.DeleteCallBack() {

			@Override
			public void deleteAttaches() {
				Util.setPicFocusable(mPiclist, post_scroll, mContentEdit);
			}

			@Override
			public void deleteAllAttaches() {
				hasDeleteAllPic();
			}
		};
	}

	private PicGridWithDeleteAdapter.DeleteCallBack callBack;

	/**
	 * Handles pictures passed in when the screen is opened. Camera pictures are tagged 1 and album
	 * pictures 2, after which the other attachment buttons are dimmed and the placeholder is
	 * appended.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		from = intent.getStringExtra(FROM_TYPE);
		if (!TextUtils.isEmpty(from)) {
			if (FROM_ALBUM.equals(from)) {
				ProcessPics(intent, 2);
				bottomComment.btnDimmed();
				refreshPicAdapter();
			} else if (FROM_CAMERA.equals(from)) {
				ProcessPics(intent, 1);
				bottomComment.btnDimmed();
				refreshPicAdapter();
			}
		}
	}

	/**
	 * 刷新图片列表adapter
	 */
	private void refreshPicAdapter() {
		// Appends the add placeholder as the last entry. Callers that append pictures must remove
		// the old placeholder first, or the grid would show two add entries.
		PicModel model = new PicModel();
		model.setFrom(0);
		mPiclist.add(model);
		// The adapter is built lazily on first use and keeps a reference to mPiclist. Later calls
		// only notify it of changes.
		if (mPicadapter == null) {
			mPicadapter = new PicGridWithDeleteAdapter(this, mPiclist, 3, callBack);
			mPicgrid.setAdapter(mPicadapter);
			mPicgrid.setOnItemClickListener(picgridItemclicklistener);
		} else {
			mPicadapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mContentEdit.setCursorVisible(true);
		// Result codes choose the handler: 20 is a recording, 30 is pictures, 40 is a video.
		// Request 110 with RESULT_OK is the picture viewer returning the pictures still kept.
		if (resultCode == 20) {
			// 处理录音
			getRecordProcess(data);
		} else if (resultCode == 30) {
			// 处理图片
			getPicsProcess(data);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 110) {
			PicsShowProcess(data);
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == 40) {
			getVideoProcess(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clears the attachment kind and re-enables the bottom bar buttons once the last picture is
	 * deleted. With nothing attached, quitView can close without asking.
	 */
	public void hasDeleteAllPic() {
		from = "";
		bottomComment.resetAllBtn();
		mContentEdit.requestFocus();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		getPicsProcess(intent);
		super.onNewIntent(intent);
	}

	private void ProcessPics(Intent data, int from) {
		List<String> urls = data.getStringArrayListExtra(URLS);
		// Each URL becomes one picture entry with the given origin tag, appended in intent order.
		for (String url : urls) {
			PicModel model = new PicModel();
			model.setFrom(from);
			model.setUrl(url);
			mPiclist.add(model);
		}
	}

	private void getRecordProcess(Intent data) {
		bottomComment.btnDimmed();
		recordImageUrl = data.getStringExtra("record_image");
		from = data.getStringExtra(FROM_TYPE);
		recordName = data.getStringExtra("record_name");
		recordUrl = data.getStringExtra("record_url");
		recordLength = data.getLongExtra("record_length", 0);
		// Besides showing the recording locally, the raw intent is handed to PostUtil for use when
		// posting.
		PostUtil.setRecordParam(data);
		// A recording with a cover image uses the picture-backed player. Without one it uses the
		// plain player, and only one of the two layouts stays visible.
		if (!StringUtil.isBlank(recordImageUrl)) {
			mOnlyRecordLayout.setVisibility(View.GONE);
			mRecordLayout.setVisibility(View.VISIBLE);
			recordWithPic.setAudioBackground(recordImageUrl, recordImageUrl);
			recordWithPic.initData(recordLength, recordName, recordUrl, true);
		} else {
			mOnlyRecordLayout.setVisibility(View.VISIBLE);
			mRecordLayout.setVisibility(View.GONE);
			singleAudioView.initData(recordLength, recordName, recordUrl, true);
		}
	}

	private void getPicsProcess(Intent data) {
		bottomComment.btnDimmed();
		from = data.getStringExtra(FROM_TYPE);
		// The trailing placeholder is removed before new pictures are appended, so
		// refreshPicAdapter can put it back at the end. For example, [a, b, +] becomes [a, b, c,
		// +].
		if (mPiclist.size() > 0) {
			// 干掉附加在最后的加号
			mPiclist.remove(mPiclist.size() - 1);
		}
		if (FROM_ALBUM.equals(from)) {
			ProcessPics(data, 2);
		} else if (FROM_CAMERA.equals(from)) {
			ProcessPics(data, 1);
		}
		refreshPicAdapter();
	}

	private void getVideoProcess(Intent data) {
		mVideoLayout.setVisibility(View.VISIBLE);
		bottomComment.btnDimmed();
		from = data.getStringExtra(FROM_TYPE);
		videoUrl = data.getStringExtra("videoUrl");
		// The preview image path is the video path with its last four characters replaced, so
		// "clip.mp4" gives "clip.png".
		videoPreviewUrl = videoUrl.substring(0, videoUrl.length() - 4) + ".png";
		videoLength = data.getIntExtra("time", 0);
		PostUtil.setVideoParam(data);
		mVideoPreviewImage.setImageBitmap(BitmapFactory.decodeFile(videoPreviewUrl));
		// The length extra is treated as milliseconds and rounded to whole seconds, so 12500 shows
		// as 13.
		mVideoLengthText.setText("时长" + Math.round(videoLength / 1000.000) + "''");
	}

	/**
	 * Rebuilds the list from the pictures the viewer returned: album tag 2, then the placeholder.
	 */
	private void PicsShowProcess(Intent data) {
		mPiclist.clear();
		ProcessPics(data, 2);
		PicModel model = new PicModel();
		model.setFrom(0);
		mPiclist.add(model);
		mPicadapter.notifyDataSetInvalidated();
		// A count of one means only the placeholder is left, so every picture was removed. The
		// list is cleared and the attachment state is reset.
		if (mPicadapter.getCount() == 1) {
			mPiclist.clear();
			mPicadapter.notifyDataSetInvalidated();
			from = "";
			bottomComment.resetAllBtn();
		}
		if (mPicadapter.getCount() <= 5) {
			Util.getFocusable(mContentEdit);
		}
	}

	/**
	 * 公用部分删除事件监听
	 */
	View.OnClickListener onDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One handler serves the delete buttons for both recording layouts and the video. It
			// hides all three layouts, releases both players and clears the attachment kind.
			mOnlyRecordLayout.setVisibility(View.GONE);
			mRecordLayout.setVisibility(View.GONE);
			mVideoLayout.setVisibility(View.GONE);
			from = "";
			singleAudioView.release();
			recordWithPic.release();

			mContentEdit.requestFocus();
			bottomComment.resetAllBtn();
		}
	};

	/**
	 * 图片列表点击事件监听
	 */
	private AdapterView.OnItemClickListener picgridItemclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Any position except the last is a real picture and opens the viewer. The last
			// position is the add placeholder.
			if (position != mPicadapter.getCount() - 1) {
				// 查看图片
				Util.setParentFocusable(post_scroll, mContentEdit);
				Intent intent = new Intent(AddGrowthView.this, AlbumPagerView.class);
				ArrayList<LocalFileModel> lists = new ArrayList<LocalFileModel>();
				for (PicModel model : mPiclist) {
					LocalFileModel mModel = new LocalFileModel();
					mModel.setFilePath(model.getUrl());
					mModel.setSelect(true);
					// The placeholder is skipped, so the viewer receives only real pictures. The
					// index passed stays the grid position, which matches because the placeholder
					// is last.
					if (model.getFrom() != 0) {
						lists.add(mModel);
					}
				}
				AlbumListModel.setList(lists);
				intent.putExtra("from", 2);
				intent.putExtra("image_index", position);
				startActivityForResult(intent, 110);
			} else {
				// With nine pictures plus the placeholder the count exceeds nine, and adding is
				// refused.
				if (mPicadapter.getCount() > 9) {
					Toast.makeText(AddGrowthView.this, "您不能上传超过9张图片", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(AddGrowthView.this, AlbumView.class);
					// The remaining allowance counts the placeholder back in. For example, four
					// pictures plus the placeholder gives size 5, so 9 - 5 + 1 = 5 more pictures
					// may be picked.
					intent.putExtra("maxnum", 9 - mPiclist.size() + 1); // 最多上传9张图片
					intent.putExtra("from", 12);
					startActivityForResult(intent, 0);
				}
			}
		}

	};

	/**
	 * A tag value of 1 marks a selected label, 0 an unselected one, and -1 an entry that opens the
	 * label editor instead of toggling.
	 */
	@Override
	public void onAddedTag(TextView tagView) {
		if (tagView.getTag() != null && ((Integer) tagView.getTag()).intValue() == 1) {
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.feed_tag_bg_clicked);
			tagView.setBackgroundDrawable(bottomDrawable);
		}
		tagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking a selected label clears it, both on the view and in the matching model
				// found by name.
				if (tagView.getTag() != null && ((Integer) tagView.getTag()).intValue() != 0) {
					if (((Integer) tagView.getTag()).intValue() != -1) {
						Drawable bottomDrawable = getResources().getDrawable(R.drawable.feed_tag_bg);
						tagView.setBackgroundDrawable(bottomDrawable);
						tagView.setTag(0);
						for (FeedLabelModel model : feedLabelList) {
							if (model.getLabelName().toString().equals(tagView.getText().toString())) {
								model.setTag(0);
								break;
							}
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("labels", new Gson().toJson(feedLabelList));
						intent.setClass(AddGrowthView.this, FeedEditLabel.class);
						startActivityForResult(intent, 100);
					}
				} else {
					// Clicking an unselected label selects it and clears every other label. Index
					// i is used both for the model and for the TagListView child, which relies on
					// the tags having been added in list order.
					Drawable bottomDrawable = getResources().getDrawable(R.drawable.feed_tag_bg_clicked);
					tagView.setBackgroundDrawable(bottomDrawable);
					tagView.setTag(1);
					for (int i = 0; i < feedLabelList.size(); i++) {
						FeedLabelModel model = feedLabelList.get(i);
						if (model.getLabelName().toString().equals(tagView.getText().toString())) {
							model.setTag(1);
						} else {
							model.setTag(0);
							Drawable bottomDrawable_ = getResources().getDrawable(R.drawable.feed_tag_bg);
							tagListView.getChildAt(i).setBackgroundDrawable(bottomDrawable_);
							tagListView.getChildAt(i).setTag(0);
						}
					}
				}
			}
		});
	}

	@Override
	public void onRemovedTag(TextView tagView) {

	}

	/**
	 * 获取成长日志标签
	 */
	private void ListLabelAsyncTask() {

		RequestParams params = new RequestParams();
		params.put("labelType", 4);

		String url = UrlConfig.GET_GROWTH_LABLES;
		String domain = app.getToken(url);
		// With no token the request is not sent, and the tag list stays empty.
		if (domain == null) {
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			return;
		}

		app.getClient().get(this, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				NetAlertEnum.showHttpFailureToast(statusCode);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				List<FeedLabelModel> tempList = null;
				// 处理label
				try {
					// If parsing throws after the list was cleared, the exception is only printed.
					// The loop below then adds tags from whatever the list holds.
					tempList = new Gson().fromJson(content, new TypeToken<List<FeedLabelModel>>() {
					}.getType());
					feedLabelList.clear();
					feedLabelList.addAll(tempList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (FeedLabelModel feedLabelModeli : feedLabelList) {
					tagListView.addTag(feedLabelModeli.getLabelName(), feedLabelModeli.getTag());
				}
			}
		});
	}

	private View.OnClickListener buttonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.sure:
				Util.hideKeyboardLayout(v);
				if (!Util.isNetOn()) {
					NetAlertEnum.NO_NET.showToast();
				}
				// A fast second tap is ignored. Otherwise both buttons are disabled until
				// seSureClickable turns them back on, so one post cannot be sent twice.
				if (!Util.isSureFastDoubleClick()) {
					sureBtn.setClickable(false);
					backBtn.setClickable(false);
					// 发表
					new PostUtil().sureProcess(AddGrowthView.this, app, feedLabelList, from, mPiclist, mContentEdit,
							"jx.growth.add", isSharing);
				}
				break;
			case R.id.share_to_classes:
				// The button background is switched to show the new sharing state.
				if (isSharing) {

					shareBtn.setBackgroundResource(R.drawable.btn_share_nor);
					isSharing = false;

				} else {
					shareBtn.setBackgroundResource(R.drawable.btn_share_pre);
					isSharing = true;
				}

				break;
			case R.id.back:
				quitView();
				break;

			default:
				break;
			}
		}
	};

	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	private void showChooseDialog(String title, String negativeBtnTitle, String positiveBtnTitle,
			DialogInterface.OnClickListener negativeBtnListener, DialogInterface.OnClickListener positiveBtnListener) {
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this, title, negativeBtnTitle, positiveBtnTitle,
				negativeBtnListener, positiveBtnListener);
		mChooseDialog.show();
	}

	private void quitView() {
		HideKeyboard(mContentEdit);
		// The screen closes directly only when the text is blank and nothing is attached.
		// Otherwise a confirmation dialog is shown first.
		if (mContentEdit.getText().toString().trim().equals("") && TextUtils.isEmpty(from)) {
			finish();
		} else {
			showChooseDialog(getResources().getString(R.string.add_growth_sure_quit), getResources().getString(R.string.send_cancel), 
			getResources().getString(R.string.send_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The negative button only dismisses the dialog, so the draft stays open.
					DialogUtil.cancelDialog(mChooseDialog);
				}
			} , new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogUtil.cancelDialog(mChooseDialog);
					finish();
				}
			});
		}
	}

	/**
	 * Re-enables the post and back buttons that the post click disabled.
	 */
	public void seSureClickable() {
		sureBtn.setClickable(true);
		backBtn.setClickable(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same confirm-before-discard path as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitView();
		}
		return false;
	}

}
