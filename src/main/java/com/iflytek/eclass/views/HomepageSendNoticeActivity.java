/*
 * Activity screen for composing and posting a notice with text, pictures or one voice recording, a
 * set of recipients and an optional scheduled send time. onCreate wires the views, restores the
 * user's last recipient class from shared preferences and seeds pictures from the launching
 * intent. Later pictures, recordings and recipient choices arrive through onNewIntent and
 * onActivityResult. mPiclist holds the pictures plus one trailing placeholder entry, and the field
 * from records which attachment kind is present. The confirm button caches the recipient and then
 * hands classes, users, date, label, text and mPiclist to PostUtil.
 */
package com.iflytek.eclass.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.PicGridWithDeleteAdapter;
import com.iflytek.eclass.emoji.EmojiEditTextView;
import com.iflytek.eclass.models.AlbumListModel;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.models.RecipentListModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.PostUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.ChooseMessageDialog;
import com.iflytek.eclass.views.dialogs.ChooseTimeDialog;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.eclass.widget.BottomCommentView;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.scansdcard.LocalFileModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsoup.helper.StringUtil;

/**
 * 发布信息
 * 
 */
public class HomepageSendNoticeActivity extends BaseActivity {
	/**
	 * FROM_TYPE's value is one of FROM_CAMERA, FROM_ALBUM or FROM_RECORD, and URLS names the
	 * string list that ProcessPics reads.
	 */
	public static final String FROM_TYPE = "from_type"; // 从拍照、录音、相册回传
	public static final String URLS = "urls"; // 获取ArrayList url
	public static final String FROM_CAMERA = "from_camera";
	public static final String FROM_ALBUM = "from_album";
	public static final String FROM_RECORD = "from_record";

	/**
	 * Empty means no attachment. quitView finishes without asking only when this is empty and the
	 * text is blank. It is reset to "" whenever all attachments are deleted.
	 */
	public String from = "";
	private MyGridView mPicgrid;
	private BottomCommentView mBottomComment;
	private LinearLayout mRecordLayout;
	private LinearLayout mOnlyRecordLayout;
	private AudioPlayView recordWithPic;
	private AudioPlayView singleAudioView;
	/**
	 * Real pictures carry source 1 (camera) or 2 (album). After refreshPicAdapter runs, the list
	 * ends with one entry of source 0, which the grid treats as the add cell.
	 */
	public ArrayList<PicModel> mPiclist = new ArrayList<PicModel>();
	private PicGridWithDeleteAdapter mPicadapter;
	private ImageView mRecordDeleteImg;
	private ImageView mOnlyRecordDeleteImg;
	private TextView backBtn;
	private TextView sureBtn;
	private InputMethodRelativeLayout mSoftImmRelativeLayout;
	private boolean mIsSoftShow = false;
	private LinearLayout post_scroll;
	private ScrollView post_scroll_view;
	private EmojiEditTextView mContentEdit;
	private String recordUrl;
	private String recordImageUrl;
	private String recordName;
	private long recordLength;
	private PicGridWithDeleteAdapter.DeleteCallBack callBack; // 删除回传

	private ChooseTimeDialog mChooseTimeDialog;
	private ChooseDialog mChooseDialog;
	private ChooseMessageDialog mChooseMsgDialog;
	/**
	 * Scheduled send time handed to PostUtil. It starts from DateUtil.getEightTime(), becomes the
	 * chosen time plus ":00" when the user picks a future time, and becomes "" when the time is
	 * cleared.
	 */
	private String selectedDate;
	
	private TextView selectedTextView;
	SharedPreferences preference;
	private RelativeLayout receiversChooseLayout;
	/**
	 * Recipient ids sent with the notice. onActivityResult replaces both lists whole with those
	 * returned by RecipentActivity.
	 */
	private List<String> selectedUserList = new ArrayList<>();
	private List<String> selectedClassList = new ArrayList<>();
	private EClassApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (EClassApplication) getApplication();
		setContentView(R.layout.homepage_send_notice);
		initViews();
		getIntentData();
	}

	private void initViews() {
		mBottomComment = (BottomCommentView) findViewById(R.id.bottom_commet);
		mBottomComment.initData(this, 10);
		mBottomComment.setmPiclist(mPiclist);

		boolean isAuthInfoSms = ((EClassApplication) getApplication())
				.isAuthInfoSms();
		// The same SMS-auth flag is passed again to PostUtil.setNotice when posting.
		mBottomComment.hideVideo(isAuthInfoSms);
		selectedDate = DateUtil.getEightTime();

		mSoftImmRelativeLayout = (InputMethodRelativeLayout) findViewById(R.id.softImm_relayout);
		mContentEdit = (EmojiEditTextView) findViewById(R.id.post_description);
		mOnlyRecordLayout = (LinearLayout) findViewById(R.id.attchments_only_record_layout);
		mRecordLayout = (LinearLayout) findViewById(R.id.attchments_record_layout);
		mPicgrid = (MyGridView) findViewById(R.id.picgrid);
		recordWithPic = (AudioPlayView) findViewById(R.id.record_with_pic);
		singleAudioView = (AudioPlayView) findViewById(R.id.single_audio_view);
		mOnlyRecordDeleteImg = (ImageView) findViewById(R.id.btn_delete_record);
		mRecordDeleteImg = (ImageView) findViewById(R.id.btn_delete_record_img);
		mOnlyRecordDeleteImg.setOnClickListener(onDeleteListener);
		mRecordDeleteImg.setOnClickListener(onDeleteListener);
		backBtn = (TextView) findViewById(R.id.back);
		backBtn.setOnClickListener(buttonClick);
		sureBtn = (TextView) findViewById(R.id.sure);
		sureBtn.setOnClickListener(buttonClick);
		post_scroll = (LinearLayout) findViewById(R.id.post_scroll);
		post_scroll_view = (ScrollView) findViewById(R.id.feed_post_scroll);
		recordWithPic.setFocusView(post_scroll, mContentEdit);
		singleAudioView.setFocusView(post_scroll, mContentEdit);
		post_scroll_view.setOnTouchListener(new View.OnTouchListener() {

			// At the top of the scroll range, a touch moves focus into the text field. Returning
			// false still lets the ScrollView handle the touch itself.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getScrollY() == 0) {
					mContentEdit.requestFocus();
				}
				return false;
			}
		});
		
		selectedTextView = (TextView) findViewById(R.id.post_selected);
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		// setRecipients caches the id and name per user, and "**NO CONTENT**" marks that nothing
		// is cached. Without a cache, the first class in the app's list becomes the default
		// recipient. If there is no cache and no classes, selectedClassList stays empty and the
		// label keeps its layout text.
		final String recipCacheId = preference.getString(app.getCurrentUser().getUserId() + "_recipent_class_id", "**NO CONTENT**");
		String recipName = preference.getString(app.getCurrentUser().getUserId() + "_recipent_class_name", "**NO CONTENT**");
		if (recipCacheId.equals("**NO CONTENT**") && app.getClassList().size() > 0) {
			selectedTextView.setText(app.getClassList().get(0).getClassName());
			selectedClassList.add(app.getClassList().get(0).getClassId());
		} else if (!recipCacheId.equals("**NO CONTENT**")) {
			selectedTextView.setText(recipName);
			selectedClassList.add(recipCacheId);
		}
		receiversChooseLayout = (RelativeLayout) findViewById(R.id.receiver_choose);
		receiversChooseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// recipCacheId was read once in initViews, so a cache written later by
				// setRecipients does not change what this click sends. Request code 1 is handled
				// in onActivityResult when the picker returns result code 200.
				Intent intent = new Intent();
				intent.setClass(HomepageSendNoticeActivity.this, RecipentActivity.class);
				if (recipCacheId.equals("**NO CONTENT**") && app.getClassList().size() > 0) {
					intent.putExtra("class_id", app.getClassList().get(0).getClassId());	
				} else {
					intent.putExtra("class_id", recipCacheId);
				}
				startActivityForResult(intent, 1);
			}
		});
		
		mSoftImmRelativeLayout.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner() {

			@Override
			public void onSizeChange(boolean shown, int w, int h) {
				mIsSoftShow = shown;
			}
		});
		// Passed to the picture adapter. Removing one picture only refocuses the text, while
		// removing the last one clears the attachment state through hasDeleteAllPic.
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

	/**
	 * Only album and camera sources seed pictures at launch. A recording or a missing type leaves
	 * mPiclist empty and creates no adapter. refreshPicAdapter then appends the placeholder after
	 * the pictures.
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
			}
		}
	}

	/**
	 * Shared by both recording delete buttons. It hides both recording layouts, clears from,
	 * releases both audio players and re-enables the bottom buttons.
	 */
	View.OnClickListener onDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mOnlyRecordLayout.setVisibility(View.GONE);
			mRecordLayout.setVisibility(View.GONE);
			from = "";
			resetAudio();
			mBottomComment.resetAllBtn();

		}
	};

	private void resetAudio() {
		singleAudioView.release();
		recordWithPic.release();
		mContentEdit.requestFocus();
	}

	public void hasDeleteAllPic() {
		from = "";
		mBottomComment.resetAllBtn();
		mContentEdit.requestFocus();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		getPicsProcess(intent);
		super.onNewIntent(intent);
	}

	/**
	 * 添加到mPiclist
	 */
	private void ProcessPics(Intent intent, int from) {
		// Appends one PicModel per URL and keeps the existing entries. Callers therefore remove
		// the trailing placeholder before calling, or rebuild it afterwards.
		ArrayList<String> urls = intent.getStringArrayListExtra(URLS);
		for (String url : urls) {
			PicModel model = new PicModel();
			model.setFrom(from);
			model.setUrl(url);
			mPiclist.add(model);
		}
	}

	/**
	 * 获取录音的内容
	 */
	private void getRecordProcess(Intent intent) {
		// Stores the recording details and passes the whole intent to PostUtil.setRecordParam.
		// jsoup's isBlank is true for null or whitespace. A cover image selects the combined
		// picture-and-audio layout; otherwise the audio-only layout is shown.
		mBottomComment.btnDimmed();
		recordImageUrl = intent.getStringExtra("record_image");
		from = intent.getStringExtra(FROM_TYPE);
		recordName = intent.getStringExtra("record_name");
		recordUrl = intent.getStringExtra("record_url");
		recordLength = intent.getLongExtra("record_length", 0);
		PostUtil.setRecordParam(intent);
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

	/***
	 * 获得图片处理
	 */
	private void getPicsProcess(Intent intent) {
		mBottomComment.btnDimmed();
		from = intent.getStringExtra(FROM_TYPE);
		// Drop the old placeholder so the new pictures sit before it, and let refreshPicAdapter
		// append a fresh one. Example: [a, b, +] plus two album picks becomes [a, b], then [a, b,
		// c, d], then [a, b, c, d, +]. If from is neither album nor camera, the placeholder is
		// still removed and re-added.
		if (mPiclist.size() > 0) {
			// 除去旧的添加按钮
			mPiclist.remove(mPiclist.size() - 1);
		}
		if (FROM_ALBUM.equals(from)) {
			ProcessPics(intent, 2);
		} else if (FROM_CAMERA.equals(from)) {
			ProcessPics(intent, 1);
		}
		refreshPicAdapter();
	}

	private void refreshPicAdapter() {
		PicModel model = new PicModel();
		model.setFrom(0);
		mPiclist.add(model);
		// The adapter is created on the first batch. Later calls only notify it, because it was
		// built over this same mPiclist instance.
		if (mPicadapter == null) {
			mPicadapter = new PicGridWithDeleteAdapter(this, mPiclist,
					3, callBack);
			mPicgrid.setAdapter(mPicadapter);
			mPicgrid.setOnItemClickListener(picgridItemclicklistener);
		} else {
			mPicadapter.notifyDataSetChanged();
		}
	}

	/***
	 * 大图显示后的数据处理
	 */
	private void PicsShowProcess(Intent intent) {
		// Rebuilds the list from the pager's result and marks every returned picture as album (2).
		// If the pager returns no URLs, the count is 1 (the placeholder alone). The list is then
		// emptied and the attachment state reset.
		mPiclist.clear();
		ProcessPics(intent, 2);
		PicModel model = new PicModel();
		model.setFrom(0);
		mPiclist.add(model);

		// mPicadapter is non-null here because request 110 is started only from a grid click, and
		// the grid listener is attached when the adapter is created.
		mPicadapter.notifyDataSetInvalidated();
		if (mPicadapter.getCount() == 1) {
			mPiclist.clear();
			mPicadapter.notifyDataSetInvalidated();
			from = "";
			mBottomComment.resetAllBtn();
		}
		Util.getFocusable(mContentEdit);
	}

	private View.OnClickListener buttonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				quitView();
				break;
			case R.id.sure:
				// Order matters: the keyboard is hidden, the recipient is cached, then the notice
				// is posted with the current lists.
				Util.hideKeyboardLayout(v);
				setRecipients();
				noticePost();
				break;
			}
		}
	};

	/**
	 * 设置消息时间，定时发送消息
	 */
	public void setMessageTime() {
		HideKeyboard(mContentEdit);
		// While the bottom bar still shows its default time label, the time picker opens directly.
		// Otherwise a dialog offers to change the time, to close, or to clear the time, which sets
		// selectedDate to "".
		if(mBottomComment.getTime().equals(getResources().getString(R.string.homepage_send_message_time))){
			updateMessageTime();
		}else{
			showMsgDialog();
		}
	}

	private void showMsgDialog() {
		showChooseMsgDialog(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateMessageTime();
				DialogUtil.cancelDialog(mChooseMsgDialog);
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtil.cancelDialog(mChooseMsgDialog);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedDate = "";
				mBottomComment.setMsgTime(selectedDate);
				DialogUtil.cancelDialog(mChooseMsgDialog);
			}
		});
	}
	
	private void showChooseMsgDialog(
			DialogInterface.OnClickListener listener, DialogInterface.OnClickListener onClickListener,
			DialogInterface.OnClickListener clearlistner) {
		DialogUtil.cancelDialog(mChooseMsgDialog);
		mChooseMsgDialog = DialogUtil.createChooseMsgDialog(this, listener, onClickListener, clearlistner);
		mChooseMsgDialog.show();
	}
	
	private void updateMessageTime() {
		showChooseTimeDialog(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The chosen string is the current calendar year, the dialog's date and the
				// dialog's time. A time that is not in the future shows a toast and resets the
				// picker to the current hour and minute; the dialog stays open. A ParseException
				// dismisses the dialog and leaves selectedDate unchanged.
				String chosenDate = (Calendar.getInstance()
						.get(Calendar.YEAR) + "-")
						+ mChooseTimeDialog.getDate()
						+ " " + mChooseTimeDialog.getTime();
				try {
					if (DateUtil.beyondCurrTime(chosenDate) == false) {
						ToastUtil
								.showNoticeToast(
										HomepageSendNoticeActivity.this,
										getResources()
												.getString(
														R.string.before_curr_time));
						mChooseTimeDialog.setChooseTime(true,
								DateUtil.getHour(), DateUtil.getMinute());
						return;
					} else {
						mBottomComment.setMsgTime(DateUtil.getDateTime(chosenDate));
						selectedDate = chosenDate + ":00";
						dialog.dismiss();
					}
				} catch (ParseException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}, true, getResources().getString(R.string.send_notice_title));
	}

	private void showChooseTimeDialog(DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener onClickListener, boolean showDate,
			String title) {
		DialogUtil.cancelDialog(mChooseTimeDialog);
		boolean isTodayTime = mBottomComment.isTodayTime();
		if(mBottomComment.getTime().equals(getResources().getString(R.string.homepage_send_message_time))){
			mChooseTimeDialog = DialogUtil.createChooseTimeDialog(this, listener,
					onClickListener, showDate, title, 20, 0, isTodayTime);
		}else {
			mChooseTimeDialog = DialogUtil.createChooseTimeDialog(this, listener,
					onClickListener, showDate, title, 20, 0, isTodayTime);
		}
		mChooseTimeDialog.show();
	}

	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	private void showChooseDialog(String str, String left, String right,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener onClickListener) {
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this, str, left, right,
				listener, onClickListener);
		mChooseDialog.show();
	}

	private void quitView() {
		HideKeyboard(mContentEdit);
		// Leaves at once only with blank text and no attachment. Otherwise a confirm dialog
		// appears, where the first button just closes it and the second also finishes the
		// activity.
		if (mContentEdit.getText().toString().trim().equals("")
				&& TextUtils.isEmpty(from)) {
			finish();
		} else {
			showChooseDialog(getResources().getString(
					R.string.homepage_send_sure_tips), getResources()
					.getString(R.string.send_cancel), getResources().getString(
					R.string.send_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogUtil.cancelDialog(mChooseDialog);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogUtil.cancelDialog(mChooseDialog);
					finish();
				}
			});
		}
	}
	public ArrayList<FeedLabelModel> getLabels() {
		// Every notice is posted with this single fixed label: id 1, type 0, tag 1.
		ArrayList<FeedLabelModel> labels = new ArrayList<FeedLabelModel>();
		FeedLabelModel model = new FeedLabelModel();
		model.setLabelId(1);
		model.setLabelName("通知");
		model.setLabelType(0);
		model.setTag(1);
		labels.add(model);
		return labels;
	}
	private void noticePost() {
		// A new PostUtil is built on each confirm. The mPiclist passed still includes the trailing
		// placeholder entry.
		PostUtil postUtil = new PostUtil();
		postUtil.setSelectedClassList(selectedClassList);
		postUtil.setSelectedUserList(selectedUserList);
		postUtil.setNotice(app.isAuthInfoSms());
		postUtil.setSelectedDate(selectedDate);
		postUtil.sureProcess(this, app, getLabels(), from, mPiclist, mContentEdit,"jx.upload.beforeinfo", true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mContentEdit.setCursorVisible(true);
		// Result codes 20 (recording) and 30 (pictures) are handled whatever the request code.
		// RESULT_OK with request 110 comes back from the picture pager, and result 200 with
		// request 1 comes back from the recipient picker.
		switch (resultCode) {
		case 20:
			getRecordProcess(data);
			break;
		case 30:
			getPicsProcess(data);
			break;
		default:
			break;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 110:
				PicsShowProcess(data);
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
		if (200 == resultCode) {
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				String recipent = bundle.getString("recipent");
				// The new name label is what setRecipients later inspects to decide whether to
				// cache this choice.
				selectedClassList = bundle.getStringArrayList("selectClassesId");
				selectedUserList = bundle.getStringArrayList("selectUsesId");
				selectedTextView.setText(recipent);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setRecipients() {
		// Caches only when exactly one class is selected and the label lacks the character 人. Such
		// a choice becomes the preselected recipient on the next launch, keyed by user id.
		if (selectedClassList.size() == 1
				&& !selectedTextView.getText().toString().contains("人")) {
			preference.edit().putString(app.getCurrentUser().getUserId() + "_recipent_class_id", selectedClassList.get(0)).commit();
			preference.edit().putString(app.getCurrentUser().getUserId() + "_recipent_class_name", selectedTextView.getText().toString()).commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static recipient list held by RecipentListModel when it has entries, before
		// the activity goes away.
		if (RecipentListModel.getList() !=null && RecipentListModel.getList().size() > 0) {
			RecipentListModel.getList().clear();
		}
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener picgridItemclicklistener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The last grid position is the placeholder. A count above 9 means nine pictures plus
			// the placeholder, so no more can be added. Otherwise maxnum is the remaining room:
			// with 3 pictures, size is 4 and maxnum is 9 - 4 + 1 = 6.
			if (position == mPicadapter.getCount() - 1) {
				if (mPicadapter.getCount() > 9) {
					Toast.makeText(HomepageSendNoticeActivity.this,
							"您不能上传超过9张图片", Toast.LENGTH_SHORT).show();
				} else {
					Intent albumIntent = new Intent(HomepageSendNoticeActivity.this,
							AlbumView.class);
					albumIntent.putExtra("maxnum", 9 - mPiclist.size() + 1);
					albumIntent.putExtra("from", 10);
					startActivityForResult(albumIntent, 0);
				}
			} else {
				Util.setParentFocusable(post_scroll, mContentEdit);
				Intent pagerIntent = new Intent(
						HomepageSendNoticeActivity.this, AlbumPagerView.class);
				ArrayList<LocalFileModel> list = new ArrayList<LocalFileModel>();
				// Only entries with a nonzero source go to the pager. The grid position still
				// works as image_index because the placeholder is always last.
				for (PicModel pic : mPiclist) {
					LocalFileModel model = new LocalFileModel();
					model.setFilePath(pic.getUrl());
					model.setSelect(true);
					// 0 marks the trailing add button
					if (pic.getFrom() != 0) {
						list.add(model);
					}
				}
				AlbumListModel.setList(list);
				pagerIntent.putExtra("from", 2);
				pagerIntent.putExtra("image_index", position);
				startActivityForResult(pagerIntent,
						110);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes through quitView so unsaved text or attachments prompt first. Every key
		// returns false without calling super.
		case KeyEvent.KEYCODE_BACK:
			quitView();
			break;
		}
		return false;
	}

	private void setTime(int mDay, int mHour, int mMinute) {
		// Stores the day, hour and minute in the fields declared below.
		this.mDay = mDay;
		this.mHour = mHour;
		this.mMinute = mMinute;
	}

	/**
	 * Written only by setTime.
	 */
	private int mDay;
	private int mHour;
	private int mMinute;
}
