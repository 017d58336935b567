/*
 * Screen for posting photos with a caption to a group album. The caption is capped at 300
 * characters and can include emotions; its counter and the emotion panel are driven by listeners
 * set up in onCreate. Selected photos live in the static Bimp lists, which this activity,
 * GridAdapter and PhotoActivity share; Bimp is cleared on discard and in onDestroy. The target
 * album either arrives in the launching intent and stays locked, or is picked in
 * GroupChooseAlbumActivity. Publishing checks the input, runs GroupAlbumTask, and on success logs
 * a group operation, notifies observers and finishes.
 */
package cn.com.belterix.groupcenter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.AlbumDialog;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.EmotionSelector;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;
import cn.com.belterix.groupcenter.bean.GroupNoticePubModel;
import cn.com.belterix.groupcenter.task.GetGroupAlbumTask;
import cn.com.belterix.groupcenter.task.GroupAlbumTask;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.AlbumFileUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.PhotoActivity;
import com.widget.RotateImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates GroupPublishPicturePermissionsDispatcher from the annotated
 * camera methods below. The camera is started through that class, not by calling startActionCamera
 * directly.
 */
@RuntimePermissions
public class GroupPublishPicture extends BaseActivity {

	private AppContext appContext;
	/**
	 * Filled when publish is tapped and read again in the upload success callback for the photo
	 * count and total byte size.
	 */
	private List<File> uploadFiles;
	private GridAdapter adapter;

	private InputMethodManager imm;
	private EmotionSelector emotionSelector;

	/**
	 * Null means no album has been chosen, and isCanpublish then refuses to upload. It is set from
	 * the launch intent, onNewIntent, onActivityResult or the album dialog.
	 */
	GroupAlbumListModel albumModel;
	private List<GroupAlbumListModel> albumModels = new ArrayList<>();
	/**
	 * Output path of the last camera capture, set by startActionCamera and added to Bimp.drr when
	 * the camera returns RESULT_OK.
	 */
	private String path = "";
	private final String ALBUM = "album";

	@Bind(R.id.view_note_publish_emotion)
	RotateImageView	 rivEmotion;
	@Bind(R.id.view_note_publish_keyboard)
	RotateImageView	 rivKeyboard;
	@Bind(R.id.view_note_publish_words)
	EditText		 etWords;
	@Bind(R.id.noScrollgridview)
	GridView		 photoGrid;
	@Bind(R.id.view_note_publish_words_left)
	Button			 btnClearWords;
	
	@Bind(R.id.view_publish_to_album)
	LinearLayout	uptoLinearLayout;
	@Bind(R.id.view_publish_to_album_tag)
	TextView		uptoTextView;
	@Bind(R.id.view_publish_to_album_arrow)
	ImageView		arrowImageView;
	@Bind(R.id.widget_chat_input_emotions)
	View	 emotionsPanel;
	private HeaderView headerView;
	private LoadingWindow loadingWindow;

	ForumDTO forumDTO;

	private FoxConfirmDialog dialogClearWordsWarning;
	private FoxConfirmDialog dialogDeleteWarning;

	/**
	 * Checks the album first, then that at least one bitmap is selected, and shows a warning for
	 * the first check that fails. On success it disables the upload button as a side effect. Only
	 * the upload listener callbacks enable it again, so a true result must always be followed by
	 * starting the upload or the button stays dead.
	 */
	private boolean isCanpublish(){
		if(albumModel==null){
			FoxToast.showWarning(this, R.string.class_album_select, Toast.LENGTH_LONG);
			return false;
		}
		if(CollectionUtils.isEmpty(Bimp.bmp)){
			FoxToast.showWarning(this, R.string.class_picture_selectno, Toast.LENGTH_LONG);
			return false;
		}
		headerView.getOperateTextView().setEnabled(false);
		return true;
	}
	private View.OnClickListener KeyboardListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideEmotion();
			imm.showSoftInput(etWords, 0);
		}
	};
	private EmotionSelector.EmotionActionListener emotionActionListener = new EmotionSelector
			.EmotionActionListener() {
		@Override
		public void onEmotionSelect(SpannableString emotion) {
			// The emotion span is inserted at the cursor, so the caption's TextWatcher updates the
			// remaining-count label just as it does for typed text.
			etWords.getText().insert(etWords.getSelectionStart(),
					emotion);
		}

		@Override
		public void onEmotionDelete() {
			int pos = etWords.getSelectionStart();
			String str = etWords.getText().toString();
			// Nothing to delete when the cursor is at the start.
			if (pos <= 0)
				return;
			// an emotion is written as "[...]", delete it as a whole
			if ("]".equals(str.substring(pos - 1, pos))) {
				// Walks back from the closing bracket to the matching opening bracket. For
				// "hi[smile]" with the cursor at 9, the last character is "]" and lastIndexOf
				// finds "[" at 2, so delete(2, 9) leaves "hi". Without a "[" only the single
				// character is removed.
				int index = str.lastIndexOf("[", pos - 1);
				if (index >= 0) {
					etWords.getText().delete(index, pos);
					return;
				}
			}
			etWords.getText().delete(pos - 1, pos);
		}

		@Override
		public void onBlankEmotionSelect() {
		}
	};
	
	/**
	 * Ids are passed as strings, followed by a null argument, the caption and the files. The
	 * result arrives in uploadTaskListener. forumDTO must have been supplied in the launch intent.
	 */
	private void initUploadTask(String content,List<File> fileList){
		albumTask = new GroupAlbumTask();
		albumTask.setTaskListener(uploadTaskListener);
		albumTask.execute(forumDTO.getId()+"", forumDTO.getFieldId()+"", albumModel.getId()+"", null, content, fileList);
	}
	
	private GroupAlbumTask albumTask;
	private View.OnClickListener pululishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The loading window is anchored to the tapped button. The file list is rebuilt from
			// the current selection on every publish.
			if(isCanpublish()){
				loadingWindow = new LoadingWindow(GroupPublishPicture.this, v);
				loadingWindow.show();
				uploadFiles = AlbumFileUtils.fillListInDrr(appContext);
				String content = etWords.getText().toString();
				initUploadTask(content, uploadFiles);
			}
		}
	};
	//上传任务完成
	private BaseTask.TaskListener<GroupNoticePubModel> uploadTaskListener = new BaseTask.TaskListener<GroupNoticePubModel>() {
		@Override
		public void onSuccess(GroupNoticePubModel model) {			

			// Dismissing and re-enabling before checking the result means both the success and
			// error paths restore the button.
			loadingWindow.dismiss();
			headerView.getOperateTextView().setEnabled(true);
			if(model.isSuccess()){
				FoxToast.showToast(GroupPublishPicture.this, R.string.class_pictures_upload_suc, Toast.LENGTH_LONG);
				GroupPicUpdateManager.getInstance().freshPic("pic");
				GroupPicUpdateManager.getInstance().freshEditPic(albumModel); //编辑专辑
				
				//record the group operation
				ChatUtils chatUtils = new ChatUtils();
				String sysType = SysType.PICTURE.getSysTypeValue();
				String targetId = chatUtils.getGroupId(forumDTO);
				String targetName = forumDTO.getName();
				// The description is built from the album name and the number of uploaded files.
				String desc = getString(R.string.album_syn_success, albumModel.getName(), uploadFiles.size());
				long msgSize = 0;
				// Sums the files' sizes. For example, files of 100 and 250 bytes give a msgSize of
				// 350.
				for (int i = 0; i < uploadFiles.size(); i++) {
					msgSize += uploadFiles.get(i).length();
				}
				JSONObject jo = new JSONObject();
				// A JSONException is swallowed, so keys put before the failure stay in the extra
				// string.
				try {
					jo.put("albumName", albumModel.getName());
					jo.put("id", albumModel.getId());
					jo.put("uid", albumModel.getUid());
					jo.put("uploadPicCount", uploadFiles.size());
				} catch (JSONException e) {
					//ignore
				}
				String xtra = jo.toString();
				chatUtils.insertGroupOperateInfo(sysType, targetId, targetName, desc, xtra, msgSize);
				
				// Tells observers of group info that a new operation record exists.
				MsgObservable.getInstance().sendEmptyMessage(MsgObservable.TYPE_GROUP_INFO);
				
				// Only a successful upload closes the screen; the failure paths leave the
				// selection in place for another try.
				finish();				
			}else{
				FoxToast.showToast(GroupPublishPicture.this, model.getMsg(), Toast.LENGTH_LONG);
			}
		}

		@Override
		public void onFailed(HttpConnectException exception) {
			headerView.getOperateTextView().setEnabled(true);
			FoxToast.showWarning(GroupPublishPicture.this, R.string.class_pictures_upload_fail, Toast.LENGTH_LONG);
			loadingWindow.dismiss();
		}
	};
	@Override
	protected void onNewIntent(Intent intent) {
		// Refreshes the grid from Bimp first, then replaces the selected album if the new intent
		// carries one.
		adapter.update();
    	if(intent.getSerializableExtra("albumModel_group_new")!=null){
    		GroupAlbumListModel albumModel_new = (GroupAlbumListModel) intent.getSerializableExtra("albumModel_group_new");
    		albumModel = albumModel_new;
    		uptoTextView.setText(albumModel.getName());
    	}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album chooser also uses request code 1, but it answers with result code 24, not
		// RESULT_OK. The two are told apart by the result code, so only a camera return reaches
		// this branch.
		if (resultCode == RESULT_OK&&requestCode == 1) {
			// A camera photo is added only while fewer than nine paths are selected. The path is
			// also kept in oriCameraPaths.
			if (Bimp.drr.size() < 9) {
				Bimp.drr.add(path);
				Bimp.oriCameraPaths.add(path);
				adapter.update();
			}
		}
		if(resultCode == 24){
			//选择专辑之后
			albumModel = (GroupAlbumListModel) data.getSerializableExtra("model");
			uptoTextView.setText(albumModel.getName());
		}
	}

	/**
	 * Runs only after both camera and storage permissions are granted, through the generated
	 * dispatcher. It keeps the returned path so onActivityResult can add it.
	 */
	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void startActionCamera() {
		path = UIhelper.startActionCamera(this, "start_from_pub");
	}
	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraRationale(final PermissionRequest request) {
		UIhelper.showRationale(this,request, AppContext.getInstance().getString(R.string.permission_for_camera));
	}
	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraNeverAsk() {
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the grant result so the dispatcher can call startActionCamera, CameraRationale
		// or CameraNeverAsk as appropriate.
		GroupPublishPicturePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {

		// Created lazily on the first add-photo tap and reused afterwards.
		BottomPopuWindow window;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		                        long id) {
			//收起键盘
			imm.hideSoftInputFromWindow(
					etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			hideEmotion();
			// The item just past the last selected bitmap opens the add-photo popup. With three
			// photos, positions 0 to 2 open PhotoActivity at that index and position 3 shows the
			// popup.
			if (position == Bimp.bmp.size()) {
				//加载拍照弹框
				if (window == null) {
					window = new BottomPopuWindow(GroupPublishPicture.this, view);
					List<String> adapters = Arrays.asList(
							getResources().getStringArray(R.array.takePicOps));
					window.setInitAdapter(adapters);
					window.setListViewItemListener(popItemClickListener);
				}
				window.show();
			} else {
				Intent intent = new Intent(GroupPublishPicture.this,
						PhotoActivity.class);
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		}

		private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Option 0 takes a photo after a permission check; option 1 opens the picture
				// picker. The popup is dismissed for any tapped option.
				switch (position) {
					case 0:
						GroupPublishPicturePermissionsDispatcher
								.startActionCameraWithPermissionCheck(GroupPublishPicture.this);
						break;
					case 1:
						startTakePicture();
						break;
				}
				window.dismiss();
			}
		};
	};

	private void startTakePicture() {
		UIhelper.startTakePicture(this, "start_from_group_album");
	}
	private View.OnClickListener EmotionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showEmotion();
			// 收起键盘
			imm.hideSoftInputFromWindow(
					etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};
	private HeaderView.OnButtonClickListener backClickListener = new HeaderView.OnButtonClickListener() {
		@Override
		public boolean onClick(View button) {
			// Uses the same unsaved-content check as the back key. It returns true so the header
			// does not handle the click further.
			if (Bimp.drr.size() > 0 || etWords.length() > 0) {
				dialogDeleteWarning.show();
			} else {
				finish();
			}
			return true;
		}
	};
	
	//从网络获取相册列表
	private void initAlbumTask(){
		GetGroupAlbumTask searchTask = new GetGroupAlbumTask(this);
		searchTask.setTaskListener(albumTaskListener);
        // Both trailing long arguments are passed as -1, and the result goes to albumTaskListener.
        searchTask.execute(forumDTO.getId(),forumDTO.getFieldId(),Long.parseLong("-1"),Long.parseLong("-1"));
	}
	private BaseTask.TaskListener<GroupAlbumModel> albumTaskListener = new BaseTask.TaskListener<GroupAlbumModel>() {
	
		@Override
		public void onSuccess(GroupAlbumModel model) {
			// A failed response only shows its message. A successful but empty list leaves the
			// album unchanged and shows no dialog.
			loadingWindow.dismiss();
			if(!model.isSuccess()){
				FoxToast.showWarning(GroupPublishPicture.this, model.getMsg(), 1000);
				return;
			}
			if(!CollectionUtils.isEmpty(model.getList())) {
				albumModels = model.getList();
				selectAlbum();
			}
		}
		@Override
		public void onFailed(HttpConnectException exception) {

		}
	} ;
	
	AlbumDialog albumDialog;
	/**
	 * Opens the album chooser with request code 1; the chosen album comes back in onActivityResult
	 * under result code 24.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			//跳转到专辑选择
			Intent intent = new Intent();
			intent.setClass(GroupPublishPicture.this, GroupChooseAlbumActivity.class);
			intent.putExtra("forumDTO", forumDTO);
			startActivityForResult(intent, 1);
		}
	};
	private AdapterView.OnItemClickListener itemPopClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			albumDialog.dismiss();
			// Dialog positions index straight into albumModels because getAlbumName lists names in
			// the same order.
			albumModel = albumModels.get(position);
			uptoTextView.setText(albumModels.get(position).getName());
		}
	};
	/**
	 * Builds the dialog labels in albumModels order so that a clicked position maps back to its
	 * album.
	 */
	private List<String> getAlbumName(){
		List<String> albumNameList = new ArrayList<>();
		for(int i=0;i<albumModels.size();i++){
			albumNameList.add(albumModels.get(i).getName());
		}
		return albumNameList;
	}
	private void selectAlbum(){
		albumDialog = new AlbumDialog(this);
		albumDialog.setTitle(R.string.class_album_select);
		albumDialog.setAdapter(getAlbumName());
		albumDialog.setListViewItemListern(itemPopClickListener);
		albumDialog.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// The bound view fields are used right after this call, so they must be bound by the time
		// the layout is set.
		setContentView(R.layout.group_publish_picture);

		appContext = (AppContext) getApplicationContext();
		
		albumModel = (GroupAlbumListModel) getIntent().getSerializableExtra("album");
		// An album supplied by the caller locks the choice: the arrow is hidden and the row
		// ignores taps. Otherwise, tapping the row opens the chooser.
		if(albumModel!=null){
			uptoTextView.setText(albumModel.getName());
			arrowImageView.setVisibility(View.GONE);
			uptoLinearLayout.setClickable(false);
		}else{
			uptoLinearLayout.setOnClickListener(clickListener);
		}
		// Required later for the upload and the album chooser; both read it without a null check.
		forumDTO = getIntent().getParcelableExtra("key_forum_dto");
		rivEmotion.setOnClickListener(EmotionListener);
		rivKeyboard.setOnClickListener(KeyboardListener);

		emotionSelector = new EmotionSelector(this);
		emotionSelector.onCreate(savedInstanceState);
		emotionSelector.setEmotionActionListener(emotionActionListener);

		emotionsPanel.setBackgroundColor(getResources()
				.getColor(R.color.view_chat_view_bg));

		headerView = new HeaderView(this);
		headerView.setOnButtonClickListener(backClickListener);
		headerView.onCreate(savedInstanceState);
		headerView.getOperateTextView().setVisibility(View.VISIBLE);
		headerView.getOperateTextView().setText(R.string.headerview_upload_text);
		headerView.getOperateTextView().setOnClickListener(pululishClickListener);
		headerView.setTitle(R.string.publish_photo_title);
		// 去掉GRIDVIEW自带的选中框背景
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		photoGrid.setAdapter(adapter);

		photoGrid.setOnItemClickListener(photoItemClickListener);
		//设置Words
		btnClearWords.setText(getString(R.string.view_note_publish_words_left,
				300 - etWords.getText().toString().length()));
		InputFilter[] filters = {
				new InputFilter.LengthFilter(300)};
		etWords.setFilters(filters);
		etWords.addTextChangedListener(new TextWatcher() {
			int length = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				btnClearWords.setText(
						getString(R.string.view_note_publish_words_left,
								300 - etWords.getText().toString().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				length = s.length();
			}
		});
		// Tapping or focusing the text field closes the emotion panel so it does not compete with
		// the soft keyboard.
		etWords.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideEmotion();
			}
		});
		etWords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideEmotion();
				}
			}
		});
		dialogClearWordsWarning = new FoxConfirmDialog(this,
				R.string.view_note_publish_words_clear_title,
				R.string.view_note_publish_words_clear_content);
		dialogClearWordsWarning
				.setOnPositiveButtonClickListener(new DialogInterface
						.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// Clearing the text fires onTextChanged, which resets the counter to 300.
						etWords.setText("");
					}
				}).setOnNegativeButtonClickListener(new DialogInterface
						.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialogClearWordsWarning.hide();
					}
				}).setPositiveButtonText(R.string
						.confirm).setNegativeButtonText(R
						.string.cancel);
		// Shown when leaving with unsaved photos or text. Confirming discards the shared photo
		// selection before closing.
		dialogDeleteWarning = new FoxConfirmDialog(this,
                R.string.sys_exit_title, R.string
                    .view_tweet_publish_back_warning);
		dialogDeleteWarning
                .setOnPositiveButtonClickListener(new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Bimp is static, so it is cleared here to avoid carrying photos into the
                        // next screen.
                        Bimp.destory();
                        finish();
                    }
                }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClearWordsWarning.hide();
                    }
                });
		// Moves focus to the grid and hides the keyboard so the screen opens without the keyboard
		// raised.
		photoGrid.requestFocus();
		imm.hideSoftInputFromWindow(
				etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Shows the emotion panel and swaps the emotion icon for the keyboard icon, so only one of the
	 * two is visible.
	 */
	private void showEmotion(){
		emotionSelector.show();
		rivEmotion.setVisibility(View.GONE);
		rivKeyboard.setVisibility(View.VISIBLE);
	}
	/**
	 * Inverse of showEmotion: hides the panel and shows the emotion icon again.
	 */
	private void hideEmotion(){
		emotionSelector.hide();
		rivEmotion.setVisibility(View.VISIBLE);
		rivKeyboard.setVisibility(View.GONE);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the emotion panel and asks for confirmation if there is unsaved content. The
		// key event is passed on to the superclass only when there is none.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			hideEmotion();
			if (Bimp.drr.size() > 0 || etWords.length() > 0) {
				dialogDeleteWarning.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static photo selection shared with GridAdapter and PhotoActivity whenever
		// this screen is destroyed, whether or not the upload succeeded.
		Bimp.destory();
	}
}
