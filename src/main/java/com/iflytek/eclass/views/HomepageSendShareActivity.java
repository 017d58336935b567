/*
 * Screen for composing a post with text, pictures, a voice recording or a video, plus labels,
 * @-mentions and recipient classes or users, which the send button hands to PostUtil.sureProcess.
 * onCreate builds the views, then getIntentData seeds pictures or shared text from the launching
 * intent; later attachments, recipients, labels and mentions come back through onActivityResult,
 * dispatched mainly on the result code. The field from records which kind of attachment is
 * present, and an empty value means none, which lets quitView close without asking. mPiclist holds
 * the picture entries followed by one placeholder entry with source 0 that the grid shows as its
 * add cell.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.PicGridWithDeleteAdapter;
import com.iflytek.eclass.emoji.EmojiEditTextView;
import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.MediaManager;
import com.iflytek.eclass.models.AlbumListModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.CommonResp;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.models.RecipentListModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.PostUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.eclass.widget.BottomCommentView;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.TagListView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.scansdcard.LocalFileModel;
import com.utils.AtHelper;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

/**
 * Also receives tag-view callbacks as a TagListView.TagListener; tags use the view tag values 1
 * (selected), 0 or null (unselected) and -1 (opens the label editor).
 */
public class HomepageSendShareActivity extends BaseActivity implements TagListView.TagListener {
	public static final String FROM_TYPE = "from_type";
	public static final String FROM_CAMERA = "from_camera";
	public static final String FROM_ALBUM = "from_album";
	public static final String FROM_RECORD = "from_record";
	public static final String FROM_SHARE = "from_share";
	/**
	 * Character limit shared by the word counter and the length filter given to AtHelper.
	 */
	private static final int MAX_WORD_LENGTH = 500;
	/**
	 * Attachment kind, compared against the FROM_ constants; cleared to "" whenever every
	 * attachment is removed.
	 */
	public String from = "";
	public String content = "";

	private ImageView chooseLabelBtn;
	private TextView selectedTextView;
	private PicGridWithDeleteAdapter mPicadapter;
	/**
	 * Picture entries first, then one trailing placeholder with source 0; code that adds pictures
	 * removes that placeholder first and appends a new one afterwards.
	 */
	public ArrayList<PicModel> mPiclist = new ArrayList<PicModel>();
	public static final String URLS = "urls";

	private AudioPlayView recordWithPic;
	private AudioPlayView singleAudioView;
	private TextView wordCounter;

	private List<FeedLabelModel> feedLabelList = new ArrayList<FeedLabelModel>();
	/**
	 * Recipient ids from RecipentActivity; both lists are replaced wholesale when that screen
	 * returns.
	 */
	private List<String> selectedUserList = new ArrayList<String>();
	private List<String> selectedClassList = new ArrayList<String>();
	private EClassApplication app;
	private RelativeLayout receiversChooseLayout;
	private LinearLayout mOnlyRecordLayout;
	private LinearLayout mRecordLayout;
	private ImageView mOnlyRecordDeleteImg;
	private ImageView mRecordDeleteImg;
	private LinearLayout mVideoDeleteImg;
	private RelativeLayout mVideoLayout;
	private ImageView mVideoPreviewImage;
	private TextView mVideoLengthText;
	private MyGridView mPicgrid;
	private ImageView mVideoPlayImage;

	private LinearLayout post_scroll;
	private ScrollView post_scroll_view;
	private BottomCommentView mBottomComment;
	private EmojiEditTextView mContentEdit;
	private ChooseDialog mChooseDialog;
	private View backBtn;
	private TextView sureBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (EClassApplication) getApplication();
		setContentView(R.layout.homepage_send_share);
		initViews();
		// The InputHelper assist, with mContentEdit as its focus target, is applied only on API
		// levels 19 and 20.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			InputHelper.assistActivity(HomepageSendShareActivity.this)
					.setTarget(new InputHelper.FocusTarget() {

						@Override
						public View getFocusView() {
							return mContentEdit;
						}
					});
		}
		// Runs after initViews because it writes into mContentEdit, selectedTextView and the
		// picture grid created there.
		getIntentData();

	}

	/**
	 * Students and parents start with the camera button hidden; this asks the server and shows it
	 * only when the reply has code 0 and a true data flag. The blocking dialog is dismissed on
	 * every outcome through handleResult, and any other outcome, including a null body or a parse
	 * exception, shows an error toast.
	 */
	private void getVideoPrivilege() {
		final LoadingDialog dialog = DialogUtil.createLoadingDialog(this, "加载中");
		dialog.setCancelable(false);
		dialog.show();
		final Context context = this;
		DataProvider.getVideoPrivilege(this, "查询当前用户是否有添加视频权限", new TextHttpResponseHandler() {

			private void handleResult(boolean isOk) {
				dialog.dismiss();
				if (!isOk) {
					ToastUtil.showErrorToast(context, "查询当前用户是否有添加视频权限失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				handleResult(false);
			}

			@Override
			public void onSuccess(int statusCode, String response) {

				if (response == null) {
					handleResult(false);
				} else {
					try {
						CommonResp result = new Gson().fromJson(response, CommonResp.class);
						if (result != null && result.getCode() == 0) {
							handleResult(true);
							if (result.isData()) {
								mBottomComment.showCamera();
							} else {
								mBottomComment.hideCamera();
							}
							// Returning here skips the failure call below, so a good reply never
							// shows the error toast.
							return;
						}
					} catch (Exception e) {
						LogUtil.debug("查询当前用户是否有添加视频权限", e.getMessage() + "");
					}
					handleResult(false);
				}

			}
		});
	}

	/**
	 * Set by the @ button and consumed once in onActivityResult, so AtHelper can tell a
	 * button-started mention from other results with request code 2.
	 */
	private AtHelper atHelper;
	private boolean isAtAction;
	private ImageView atImage;

	private void initViews() {
		mBottomComment = (BottomCommentView) findViewById(R.id.bottom_commet);
		mBottomComment.initData(this, 11);
		mBottomComment.hideMessage();
		if (AppContext.getInstance().getHost().isStudent()
				|| AppContext.getInstance().getHost().isParent()) {
			mBottomComment.hideCamera();
			getVideoPrivilege();
		} else {
			mBottomComment.showCamera();
		}
		mBottomComment.setmPiclist(mPiclist);
		atImage = (ImageView) mBottomComment.findViewById(R.id.img_at);
		atImage.setVisibility(View.VISIBLE);
		atImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAtAction = true;
				atHelper.goAt();
			}
		});

		mContentEdit = (EmojiEditTextView) findViewById(R.id.post_description);
		mContentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				// Any touch other than one outside the view moves focus rights from the scroll
				// container to the text box; returning false lets the box still handle the touch
				// itself.
				if (act != MotionEvent.ACTION_OUTSIDE) {
					mContentEdit.setFocusable(true);
					post_scroll.setFocusable(false);
					post_scroll.setFocusableInTouchMode(false);
				}
				return false;
			}
		});
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(MAX_WORD_LENGTH);
		// The length filter goes to AtHelper rather than straight onto the text box.
		atHelper = new AtHelper(this, mContentEdit, lengthFilter);

		wordCounter = (TextView) findViewById(R.id.wordCounterTv);
		wordCounter.setVisibility(View.VISIBLE);
		mContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remaining count is the limit minus the current text length, e.g. 500 - 120 =
				// 380; it goes negative if the text exceeds the limit.
				int wordLeft = MAX_WORD_LENGTH
						- mContentEdit.getText().toString().length();
				wordCounter.setText(getString(
						R.string.view_note_publish_words_left, wordLeft));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mOnlyRecordLayout = (LinearLayout) findViewById(R.id.attchments_only_record_layout);
		mRecordLayout = (LinearLayout) findViewById(R.id.attchments_record_layout);
		recordWithPic = (AudioPlayView) findViewById(R.id.record_with_pic);
		singleAudioView = (AudioPlayView) findViewById(R.id.single_audio_view);
		mPicgrid = (MyGridView) findViewById(R.id.picgrid);
		mVideoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		mVideoPreviewImage = (ImageView) findViewById(R.id.video_preview_img);
		mVideoLengthText = (TextView) findViewById(R.id.video_length);
		mVideoPlayImage = (ImageView) findViewById(R.id.video_play_btn);

		mOnlyRecordDeleteImg = (ImageView) findViewById(R.id.btn_delete_record);
		mRecordDeleteImg = (ImageView) findViewById(R.id.btn_delete_record_img);
		mVideoDeleteImg = (LinearLayout) findViewById(R.id.btn_delete_video_img);

		// All three delete buttons share one listener, so deleting any attachment clears every
		// attachment view and the from state.
		mOnlyRecordDeleteImg.setOnClickListener(onDeleteListener);
		mRecordDeleteImg.setOnClickListener(onDeleteListener);
		mVideoDeleteImg.setOnClickListener(onDeleteListener);

		post_scroll = (LinearLayout) findViewById(R.id.post_scroll);
		post_scroll_view = (ScrollView) findViewById(R.id.feed_post_scroll);

		recordWithPic.setFocusView(post_scroll, mContentEdit);
		singleAudioView.setFocusView(post_scroll, mContentEdit);

		post_scroll_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only when the scroll view sits at its top does a touch pull focus back to the
				// text box.
				if (v.getScrollY() == 0) {
					mContentEdit.requestFocus();
				}

				return false;
			}
		});
		backBtn = findViewById(R.id.back);
		backBtn.setOnClickListener(buttonClick);
		sureBtn = (TextView) findViewById(R.id.sure);
		sureBtn.setOnClickListener(buttonClick);

		chooseLabelBtn = (ImageView) mBottomComment.findViewById(R.id.img_lable);
		chooseLabelBtn.setVisibility(View.VISIBLE);
		chooseLabelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLableList();
			}
		});

		selectedTextView = (TextView) findViewById(R.id.post_selected);

		if(Constants.isXFNormal()){
			selectedTextView.setTextColor(getResources().getColor(
					R.color.theme_color));
		}

		// Posting needs at least one class; with none, an error is shown and the screen finishes,
		// and the return skips the rest of setup.
		if (CollectionUtils.isEmpty(app.getClassList())) {
			UIhelper.showClassListException(this);
			finish();
			return;
		}

		// Under the JXT build, or when a source type was passed in, every class is preselected; a
		// name is shown only when exactly one class exists.
		if (Constants.SCHOOL_TYPE == CustomVersion.JXT
				|| !TextUtils.isEmpty(getIntent().getStringExtra(FROM_TYPE))) {
			for (ClazzModel userclazz : app.getClassList()) {
				selectedClassList.add(userclazz.getClassId());
			}
			if (app.getClassList().size() == 1)
				selectedTextView.setText(app.getClassList().get(0)
						.getClassName());
		} else {
			selectedTextView.setText("未选择");
		}

		// Any role name other than "teacher" gets the parent-style hint.
		if (!app.getCurrentUser().getRoleName().equals("teacher")) {
			mContentEdit.setHint(getResources().getString(
					R.string.send_share_tips_parent));
		} else {
			mContentEdit.setHint(getResources().getString(
					R.string.send_share_tips_teacher));
		}

		receiversChooseLayout = (RelativeLayout) findViewById(R.id.receiver_choose);
		receiversChooseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomepageSendShareActivity.this,
						RecipentActivity.class);
				// In share mode the recipient picker is handed the first selected class, which
				// getIntentData set to the shared class.
				if (!TextUtils.isEmpty(from)
						&& FROM_SHARE.equals(from)) {
					intent.putExtra("class_id", selectedClassList.get(0));
				}
				startActivityForResult(intent, 1);
			}
		});

		mVideoPlayImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.setParentFocusable(post_scroll, mContentEdit);
				try {
					MediaManager mgr = MediaManager.getManager(HomepageSendShareActivity.this);
					// A missing or unplayable video throws, which is reported as a no-file toast
					// instead of ending the activity.
					mgr.startVideoPlayer(videoUrl);
				} catch (Exception e) {
					ToastUtil.showErrorToast(HomepageSendShareActivity.this, getResources().getString(R.string.no_file));
				}
			}
		});

		// The grid adapter calls deleteAttaches after a single removal and deleteAllAttaches when
		// none are left.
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

		TextView title = (TextView) findViewById(R.id.title);
		if (AppContext.getInstance().getHost().isTeacher()) {
			title.setText(R.string.menu_pub_eassy);
		} else {
			title.setText(R.string.menu_add_stu_eassy);
		}

	}

	private PicGridWithDeleteAdapter.DeleteCallBack callBack;

	/**
	 * Album and camera launches add the passed pictures with sources 2 and 1 and dim the other
	 * attachment buttons; a share launch prefills the text and narrows the recipients to the one
	 * passed class. A missing source type leaves the screen empty.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		from = intent.getStringExtra(FROM_TYPE);
		if (!TextUtils.isEmpty(from)) {
			if (FROM_ALBUM.equals(from)) {
				ProcessPics(intent, 2);
				mBottomComment.btnDimmed();
				refreshPicAdapter();
			} else if (FROM_CAMERA.equals(from)) {
				ProcessPics(intent, 1);
				mBottomComment.btnDimmed();
				refreshPicAdapter();
			} else if (FROM_SHARE.equals(from)) {
				content = intent.getStringExtra(ContactFragment.SHARE_CONTENT);
				String classId = intent.getStringExtra("current_class_id");
				String className = intent.getStringExtra("current_class_name");
				mContentEdit.setText(content);

				selectedClassList.clear();
				selectedClassList.add(classId);
				selectedTextView.setText(className);
			}

		}
	}

	/**
	 * Appends the add-cell placeholder, so callers must have removed any earlier one; the adapter
	 * and click listener are created once and reused on later calls.
	 */
	private void refreshPicAdapter() {
		PicModel picModel = new PicModel();
		picModel.setFrom(0);
		mPiclist.add(picModel);

		if (mPicadapter == null) {
			mPicadapter = new PicGridWithDeleteAdapter(this, mPiclist, 3, callBack);
			mPicgrid.setAdapter(mPicadapter);
			mPicgrid.setOnItemClickListener(picgridItemclicklistener);
		} else {
			mPicadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clearing from means quitView no longer asks for confirmation when the text is also blank.
	 */
	public void hasDeleteAllPic() {
		from = "";
		singleAudioView.release();
		recordWithPic.release();
		mBottomComment.resetAllBtn();
		mContentEdit.requestFocus();
	}

	private AdapterView.OnItemClickListener picgridItemclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The last grid cell is the add cell; any other position opens the picture viewer at
			// that index.
			if (position != mPicadapter.getCount() - 1) {
				Util.setParentFocusable(post_scroll, mContentEdit);
				Intent showPagerView = new Intent(HomepageSendShareActivity.this,
						AlbumPagerView.class);

				ArrayList<LocalFileModel> models = new ArrayList<LocalFileModel>();
				// The placeholder (source 0) is left out, and since it is always last, positions
				// in the grid still match indices in the viewer list.
				for (PicModel model : mPiclist) {
					LocalFileModel item = new LocalFileModel();
					item.setFilePath(model.getUrl());
					item.setSelect(true);
					if (model.getFrom() != 0) {
						models.add(item);
					}
				}
				AlbumListModel.setList(models);
				showPagerView.putExtra("from", 2);
				showPagerView.putExtra("image_index", position);
				startActivityForResult(showPagerView, 110);
			} else {
				// More than nine cells in the adapter triggers a limit toast rather than opening
				// the picker.
				if (mPicadapter.getCount() > 9) {
					Toast.makeText(HomepageSendShareActivity.this, "您不能上传超过9张图片", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent addnew = new Intent(HomepageSendShareActivity.this,
							AlbumView.class);
					// mPiclist size includes the placeholder, so 3 pictures give size 4 and 9 - 4
					// + 1 = 6 more allowed.
					addnew.putExtra("maxnum", 9 - mPiclist.size() + 1);
					addnew.putExtra("from", 11);
					startActivityForResult(addnew, 0);
				}

			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// A relaunch with new pictures is handled the same way as a pictures result (result code
		// 30).
		getPicsProcess(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Appends the picture paths passed in the intent, tagged with their source.
	 * 
	 * @param intent
	 * @param from
	 */
	private void ProcessPics(Intent intent, int from) {
		// Each path from the URLS extra becomes one entry tagged with the given source (1 camera,
		// 2 album), appended after whatever is already in the list.
		ArrayList<String> mPics = intent.getStringArrayListExtra(URLS);
		for (String string : mPics) {
			LogUtil.error("xxxxxxxxxxxxxxxxxxxx", string);
			PicModel model = new PicModel();
			model.setFrom(from);
			model.setUrl(string);
			mPiclist.add(model);
		}
	}

	/**
	 * Recording details from the last recording result; only the fields here are set locally,
	 * while PostUtil.setRecordParam keeps what the post needs.
	 */
	private String recordImageUrl;
	private String recordName;
	private String recordUrl;
	private long recordLength;

	/**
	 * Path of the attached video, played by the play button; the preview path is derived from it.
	 */
	private String videoUrl;
	private String videoPreviewUrl;
	private int videoLength;

	/**
	 * A recording with an image uses the picture-and-audio layout, otherwise the audio-only
	 * layout; the length defaults to 0 if the extra is absent.
	 */
	private void getRecordProcess(Intent intent) {
		mBottomComment.btnDimmed();
		recordImageUrl = intent.getStringExtra("record_image");
		from = intent.getStringExtra("from_type");
		recordName = intent.getStringExtra("record_name");
		recordUrl = intent.getStringExtra("record_url");
		recordLength = intent.getLongExtra("record_length", 0);

		PostUtil.setRecordParam(intent);
		if (!StringUtil.isBlank(recordImageUrl)) {
			mOnlyRecordLayout.setVisibility(View.GONE);
			mRecordLayout.setVisibility(View.VISIBLE);
			recordWithPic.setAudioBackground(recordImageUrl, recordImageUrl);
			recordWithPic.initData(recordLength, recordName, recordUrl,true);
		} else {
			mOnlyRecordLayout.setVisibility(View.VISIBLE);
			mRecordLayout.setVisibility(View.GONE);
			singleAudioView.initData(recordLength, recordName, recordUrl,true);
		}
	}

	private void getPicsProcess(Intent intent) {
		mBottomComment.btnDimmed();
		from = intent.getStringExtra("from_type");
		// Removes the trailing placeholder before appending, so refreshPicAdapter can add it back
		// at the end.
		if (mPiclist.size() > 0) {
			mPiclist.remove(mPiclist.size() - 1);
		}

		if (FROM_ALBUM.equals(from)) {
			ProcessPics(intent, 2);
		} else if (FROM_CAMERA.equals(from)) {
			ProcessPics(intent, 1);
		}

		// Runs even when the source type matches neither album nor camera, which only moves the
		// placeholder back to the end.
		refreshPicAdapter();
	}

	private void getVideoProcess(Intent intent) {
		mVideoLayout.setVisibility(View.VISIBLE);
		mBottomComment.btnDimmed();
		from = intent.getStringExtra("from_type");
		videoUrl = intent.getStringExtra("videoUrl");
		// The preview image path is the video path with its last four characters replaced, e.g.
		// "/a/clip.mp4" becomes "/a/clip.png".
		videoPreviewUrl = videoUrl.substring(0, videoUrl.length() - 4) + ".png";
		videoLength = intent.getIntExtra("time", 0);

		PostUtil.setVideoParam(intent);
		mVideoPreviewImage.setImageBitmap(BitmapFactory.decodeFile(videoPreviewUrl));
		// Length arrives in milliseconds and is shown as rounded seconds, e.g. 2600 gives 3.
		mVideoLengthText.setText("时长" + Math.round(videoLength / 1000.0) + "''");
	}

	/**
	 * Rebuilds the list from the viewer result, since pictures may have been removed there; all
	 * are tagged as album pictures (source 2).
	 */
	private void PicsShowProcess(Intent intent) {
		mPiclist.clear();
		ProcessPics(intent, 2);
		PicModel picModel = new PicModel();
		picModel.setFrom(0);
		mPiclist.add(picModel);

		mPicadapter.notifyDataSetInvalidated();

		// A count of one means only the placeholder remains, so the list is emptied and the screen
		// returns to the no-attachment state.
		if (mPicadapter.getCount() == 1) {
			mPiclist.clear();
			mPicadapter.notifyDataSetInvalidated();
			from = "";
			mBottomComment.resetAllBtn();
		}

		// With five or fewer cells the text box takes focus again.
		if (mPicadapter.getCount() <= 5) {
			Util.getFocusable(mContentEdit);
		}

	}

	public void setMessageTime() {
		HideKeyboard(mContentEdit);
	}

	/**
	 * Hides the soft keyboard only when the input method service reports itself active.
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Result codes 40, 20 and 30 are checked before any request code, so video, recording and
		// picture results are handled whichever request started them.
		if (resultCode == 40) {
			getVideoProcess(intent);
		} else if (resultCode == 20) {
			getRecordProcess(intent);
		} else if (resultCode == 30) {
			getPicsProcess(intent);
		} else if (resultCode == RESULT_OK
				&& requestCode == 110) {
			PicsShowProcess(intent);

		} else if (200 == resultCode) {

			// Request 1 is the recipient picker; its display text and both id lists replace the
			// current ones.
			if (1 == requestCode) {
				Bundle bundle = intent.getExtras();
				String content = bundle.getString("recipent");
				selectedClassList = bundle
						.getStringArrayList("selectClassesId");
				selectedUserList = bundle
						.getStringArrayList("selectUsesId");
				selectedTextView.setText(content);
			} else if (100 == requestCode) {
				Bundle bundle = intent.getExtras();
				String content = bundle.getString("labels");
				Gson gson = new Gson();
				// Request 100 is the label editor, which returns the whole label list as JSON; the
				// label button is shown selected if any label is checked.
				feedLabelList = gson.fromJson(content,
						new TypeToken<List<FeedLabelModel>>() {
						}.getType());
				boolean isSel = false;
				for (FeedLabelModel model : feedLabelList) {
					if (model.isCheck()) {
						isSel = true;
						break;
					}
				}
				chooseLabelBtn.setSelected(isSel);
			}

		}else if(RESULT_OK == resultCode && requestCode == 2){
			intent.putExtra("isAtAction", isAtAction);
			isAtAction = false;
			atHelper.doCallback(intent);
		}
		// Runs after every result, whichever branch matched.
		mContentEdit.setCursorVisible(true);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void showChooseDialog(String title, String text, String negative,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negativeListener) {
		// Any earlier dialog is cancelled first so mChooseDialog tracks a single open dialog.
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this, title, text,
				negative, positive, negativeListener);
		mChooseDialog.show();
	}

	private View.OnClickListener buttonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				quitView();
				break;
			case R.id.sure:
				Util.hideKeyboardLayout(v);
				PostUtil postUtil = new PostUtil();
				postUtil.setSelectedClassList(selectedClassList);
				postUtil.setSelectedUserList(selectedUserList);
				// Only checked labels whose id is not -1 are sent.
				List<FeedLabelModel> feedLabelList_ = new ArrayList<FeedLabelModel>();
				for (FeedLabelModel feedLabelModel : feedLabelList) {
					if (feedLabelModel.getLabelId() != -1) {
						if (feedLabelModel.isCheck()) {
							feedLabelList_.add(feedLabelModel);
						}
					}
				}
				// Picture entries are passed with the trailing placeholder still in the list.
				postUtil.sureProcess(HomepageSendShareActivity.this, app,
						feedLabelList_, from, mPiclist, mContentEdit,
						"jx.upload.beforeinfo", true);
				break;

			default:
				break;
			}
		}
	};

	private void quitView() {
		HideKeyboard(mContentEdit);
		// Blank text (after trimming) and no attachment close at once; otherwise a confirmation
		// dialog is shown.
		if (mContentEdit.getText().toString().trim().equals("") 
				&& TextUtils.isEmpty(from)) {
			finish();
		} else {
			showChooseDialog(
					getResources().getString(R.string.homepage_send_sure_tips),
					getResources().getString(R.string.send_cancel), getResources()
							.getString(R.string.send_ok),
					new DialogInterface.OnClickListener() {

						// First listener only closes the dialog and stays on the screen.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtil.cancelDialog(mChooseDialog);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Second listener closes the dialog and finishes the activity,
							// dropping the draft.
							DialogUtil.cancelDialog(mChooseDialog);
							finish();
						}
					});
		}
	}

	View.OnClickListener onDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the audio-only, audio-with-picture and video layouts together, then resets the
			// players and the bottom bar.
			mOnlyRecordLayout.setVisibility(View.GONE);
			mRecordLayout.setVisibility(View.GONE);
			mVideoLayout.setVisibility(View.GONE);
			from = "";
			resetAudio();
			mBottomComment.resetAllBtn();
		}
	};

	/**
	 * Releases both audio players and returns focus to the text box.
	 */
	private void resetAudio() {
		singleAudioView.release();
		recordWithPic.release();
		mContentEdit.requestFocus();
	}

	private void gotoLableList() {
		Intent intent = new Intent();
		Gson gson = new Gson();
		// Sends the current labels, including their checked state, as JSON; the editor returns the
		// list under request code 100.
		intent.putExtra("labels", gson.toJson(feedLabelList));
		intent.setClass(this, FeedEditLabel.class);
		startActivityForResult(intent, 100);
	}

	// 显示得标签
	@Override
	public void onAddedTag(final TextView view) {
		// Tags added with view tag 1 start with the selected background.
		if (view.getTag() != null
				&& ((Integer) view.getTag()).intValue() == 1) {
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.feed_tag_bg_clicked));
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// Clicking an unselected tag (null or 0) selects it and marks the first label
				// whose name matches the tag text with tag 1.
				if (view.getTag() == null
						|| ((Integer) view.getTag()).intValue() == 0) {
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.feed_tag_bg_clicked));
					view.setTag(1);
					for (FeedLabelModel feedLabelModel : feedLabelList) {
						if (feedLabelModel.getLabelName().toString()
								.equals(view.getText().toString())) {
							if (feedLabelModel.getLabelId() == 1) {
								if (app.getCurrentUser().getRoleName()
										.equals("teacher")) {

								}
							}
							feedLabelModel.setTag(1);
							break;
						}
					}

				} else if (((Integer) view.getTag()).intValue() == -1) {
					Intent intent = new Intent();
					Gson gson = new Gson();
					intent.putExtra("labels", gson.toJson(feedLabelList));
					intent.setClass(HomepageSendShareActivity.this,
							FeedEditLabel.class);
					startActivityForResult(intent, 100);
				} else {
					// Any other tag value is treated as selected and is switched back to
					// unselected, along with the first label of the same name.
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.feed_tag_bg));
					view.setTag(0);
					for (FeedLabelModel feedLabelModel : feedLabelList) {
						if (feedLabelModel.getLabelName().toString()
								.equals(view.getText().toString())) {
							feedLabelModel.setTag(0);
							break;
						}
					}

				}
			}
		});
	}

	@Override
	public void onRemovedTag(TextView view) {

	}

	@Override
	protected void onDestroy() {
		// Empties the static recipient list so a later compose screen does not inherit this one's
		// recipients.
		if (RecipentListModel.getList() != null
				&& RecipentListModel.getList().size() > 0) {
			RecipentListModel.getList().clear();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through quitView, and super is not called, so quitView alone decides whether
		// the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitView();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
		int ori = getResources().getConfiguration().orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
		}
	}
}
