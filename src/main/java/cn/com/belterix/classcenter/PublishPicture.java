/*
 * Lets the user write a class-album post of pictures plus at most 300 characters of text, then
 * upload it. Pictures are added from a grid whose cell after the last picture opens a camera or
 * picker menu, and their paths are kept in static lists on Bimp. The target album comes from the
 * launching intent, from ChooseClassAlbum via onActivityResult, or from onNewIntent. Publishing
 * first checks that an album and at least one picture exist. It then uploads through
 * ClassAlbumUploadHelper when Constants.SCHOOL_TYPE is JXT, and through FindUploadPicturesTask
 * otherwise; on success it adds the uploaded count to the album, broadcasts it and finishes.
 */
package cn.com.belterix.classcenter;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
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

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.UploadPicturesModle;
import cn.com.belterix.classcenter.task.FindUploadPicturesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.AlbumDialog;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.EmotionSelector;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.utilities.ClassAlbumUploadHelper;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 多图上传
 */
@RuntimePermissions
public class PublishPicture extends BaseActivity {

	/**
	 * Passed as the request code when starting ChooseClassAlbum; onActivityResult reads the chosen
	 * album when the result code equals this value.
	 */
	public static final int RERUESTCODE_FROM_CHOOSE_CLASS_ALBUM=24;
	
	/**
	 * The views below are filled by PublishPicture$$ViewBinder and stay null until it has bound
	 * them.
	 */
	@Bind(R.id.view_note_publish_emotion)
	RotateImageView rivEmotion;
	@Bind(R.id.view_note_publish_keyboard)
	RotateImageView rivKeyboard;
	@Bind(R.id.view_note_publish_words)
	EditText etWords;
	@Bind(R.id.noScrollgridview)
	GridView photoGrid;
	@Bind(R.id.view_note_publish_words_left)
	Button btnClearWords;

	@Bind(R.id.view_note_publish_voice)
	LinearLayout uptoLinearLayout;
	@Bind(R.id.view_note_publish_voice_tag)
	TextView uptoTextView;
	@Bind(R.id.view_note_publish_voice_arrow)
	ImageView arrowImageView;

	private GridAdapter adapter;
	private AppContext appContext;
	private EmotionSelector emotionSelector;
	private FoxConfirmDialog dialogDeleteWarning;
	private FoxConfirmDialog dialogClearWordsWarning;

	private TaskManager taskManager;
	private FindUploadPicturesTask findUploadPicturesTask;
	private LoadingWindow loadingWindow;
	private HeaderView headerView;
	private InputMethodManager imm;
	/**
	 * Holds the path returned when the camera starts until its result arrives, when
	 * onActivityResult adds it to the picture lists.
	 */
	private String photoPath="";
	private final String ALBUM="album";
	/**
	 * Album the pictures go to; while it is null, isCanpublish refuses to upload.
	 */
	AlbumModel albumModel;
	/**
	 * Albums merged from fetch results without duplicates by equals. getClassnames and
	 * itemPopClickListener both skip entries whose uid is "-1", so their positions stay in step.
	 */
	private List<AlbumModel> albumModels=new ArrayList<AlbumModel>();
	
	// 切换表情
	private View.OnClickListener EmotionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showEmotion();
			// The keyboard is hidden before the emotion panel shows, so the two never overlap.
			imm.hideSoftInputFromWindow(etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			emotionSelector.show();
		}
	};

	// 切换键盘
	private View.OnClickListener KeyboardListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideEmotion();
			imm.showSoftInput(etWords, 0);
			emotionSelector.hide();
		}
	};

	// 选择好表情后，插入到编辑框中
	private EmotionSelector.EmotionActionListener emotionActionListener = new EmotionSelector.EmotionActionListener() {

		@Override
		public void onEmotionSelect(SpannableString ss) {
			// Inserts at the selection start without removing any selected text, so a selection is
			// kept and the emotion goes before it.
			etWords.getText().insert(etWords.getSelectionStart(), ss);
		}

		@Override
		public void onEmotionDelete() {
			// Works as a backspace that removes a whole bracketed emotion code. When the cursor is
			// at 0, or getSelectionStart returns -1, nothing is deleted.
			int i = etWords.getSelectionStart();
			String str = etWords.getText().toString();
			if (i > 0) {
				int j = str.lastIndexOf("[", i - 1);
				// Example: for "hi[smile]" with the cursor at 9, '[' is found at 2 and characters
				// 2 to 9 are deleted, leaving "hi". For "hi" with the cursor at 2, only 'i' is
				// deleted.
				if ("]".equals(str.substring(i - 1, i)) && j >= 0) {
					etWords.getText().delete(j, i);
				} else {
					etWords.getText().delete(i - 1, i);
				}
			}
		}

		@Override
		public void onBlankEmotionSelect() {
		}
	};

	// 选择照片项
	private android.widget.AdapterView.OnItemClickListener photoItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
		// Created on the first tap of the add cell and reused afterwards, so its items and
		// listener are set only once.
		BottomPopuWindow window;

		@Override
		public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position, long arg3) {
			imm.hideSoftInputFromWindow(etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			hideEmotion();
			// Positions 0 to size-1 are pictures, and the position equal to Bimp.bmp.size() is the
			// extra cell. Example: with 3 pictures, position 3 opens the menu and position 1 opens
			// PhotoActivity with ID 1.
			if (position == Bimp.bmp.size()) {
				if (window == null) {
					window = new BottomPopuWindow(PublishPicture.this, arg1);
					List<String> takePicOps = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
					window.setInitAdapter(takePicOps);
					window.setListViewItemListener(popItemClickListener);
				}
				window.show();
			} else {
				Intent intent = new Intent(PublishPicture.this, PhotoActivity.class);
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		}

		private android.widget.AdapterView.OnItemClickListener popItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Indexes follow R.array.takePicOps: 0 starts the camera behind the runtime
				// permission check, and 1 calls startTakePicture with no check. The menu is
				// dismissed after any tap.
				switch (arg2) {
				case 0:
					PublishPicturePermissionsDispatcher.startActionCameraWithPermissionCheck(PublishPicture.this);
					break;
				case 1:
					startTakePicture();
					break;

				default:
					break;
				}
				window.dismiss();
			}
		};
	};

	// 返回按钮事件监听
	private HeaderView.OnButtonClickListener backClickListener = new HeaderView.OnButtonClickListener() {

		@Override
		public boolean onClick(View v) {
			// When Constants.isXFNormal() is true the discard dialog always shows. Otherwise it
			// shows only if pictures or text exist, and an empty screen just finishes.
			if (Constants.isXFNormal()) {
				dialogDeleteWarning.show();
			} else {
				if (Bimp.drr.size() > 0 || etWords.length() > 0) {
					dialogDeleteWarning.show();
				} else {
					finish();
				}
			}
			return true;
		}
	};

	private View.OnClickListener clickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(PublishPicture.this, ChooseClassAlbum.class);
			startActivityForResult(intent, RERUESTCODE_FROM_CHOOSE_CLASS_ALBUM);
					
		}
	};
	/**
	 * 选择专辑
	 */
	AlbumDialog albumDialog;
	private AdapterView.OnItemClickListener itemPopClickListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int ID,
				long arg3) {
			albumDialog.dismiss();	
			// The clicked position counts only the albums shown in the dialog, so albums whose
			// uid is "-1" are skipped when mapping it back to albumModels.
			int shown=-1;
			// ++shown runs only for entries whose uid is not "-1", because of the short-circuit
			// &&. Example: uids "7","-1","9" with ID 1 give shown 0 at index 0, skip index 1, and
			// pick index 2.
			for(int i=0;i<albumModels.size();i++){
				if(!"-1".equals(albumModels.get(i).getUid())&&++shown==ID){
					albumModel=albumModels.get(i);
					break;
				}
			}
			// If no visible position matches ID, albumModel keeps its previous value.
			uptoTextView.setText(albumModel.getClassFullName()+">>"+albumModel.getName());
		}
	};

	private BaseTask.TaskListener<List<AlbumModel>> albumTaskListener=new BaseTask.TaskListener<List<AlbumModel>>(){

		@Override
		public void onSuccess(List<AlbumModel> result) {
			loadingWindow.dismiss();
			// A non-empty result is merged into albumModels and the dialog is built from the whole
			// list; an empty one only shows a toast.
			if(!CollectionUtils.isEmpty(result)){
			for(AlbumModel albumModel:result){
				if(!albumModels.contains(albumModel)){
					albumModels.add(albumModel);}
			}
			selectAlbum();}
			else {
				FoxToast.showToast(PublishPicture.this, R.string.class_pictures_nopicture, Toast.LENGTH_LONG);
			}

		}

		@Override
		public void onFailed(HttpConnectException exception) {
			loadingWindow.dismiss();
			FoxToast.showWarning(PublishPicture.this, exception.getCause().getMessage(), Toast.LENGTH_LONG);
		}
	};

	private View.OnClickListener pululishClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// isCanpublish also disables the upload button, so repeat taps start nothing until a
			// result listener enables it again or the screen finishes.
			if(isCanpublish()){
				// A new LoadingWindow, anchored to the tapped view, is made for each upload, and
				// the result listeners dismiss it.
				loadingWindow=new LoadingWindow(PublishPicture.this, v);
				loadingWindow.show();
				if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
					// The file list is kept in filesToUpload because the helper's done callback
					// uses its size as the uploaded count.
					filesToUpload=AlbumFileUtils.fillListInDrr(appContext);
					ClassAlbumUploadHelper helper = new ClassAlbumUploadHelper(String.valueOf(albumModel.getId()),
							etWords.getText().toString(), filesToUpload, listener);
					helper.start();
				}else{
					initUploadTask(String.valueOf(albumModel.getId()),etWords.getText().toString(),AlbumFileUtils.fillListInDrr(appContext));
				}
			}
		}
	};

	private static final int RERUESTCODE_PHOTOGRAPH=1;
	/**
	 * Runs its checks in order: an album is chosen, then Bimp.bmp holds at least one picture. The
	 * first failing check shows its warning and returns false, so the button is disabled only when
	 * an upload will start.
	 */
	private boolean  isCanpublish(){
		if(albumModel==null){
			FoxToast.showWarning(PublishPicture.this, R.string.class_album_select, Toast.LENGTH_LONG);
			return false;
		}
		if(CollectionUtils.isEmpty(Bimp.bmp)){
			FoxToast.showWarning(PublishPicture.this, R.string.class_picture_selectno, Toast.LENGTH_LONG);
			return false;
		}
		headerView.getOperateTextView().setEnabled(false);
		return true;
		
	}
	/**
	 * Passes album id, text and files as the task's three parameters; the outcome arrives in
	 * uploadTaskListener.
	 */
	private void initUploadTask(String albumId,String content,List<File> files){
		findUploadPicturesTask=new FindUploadPicturesTask(this);
		findUploadPicturesTask.setTaskListener(uploadTaskListener);
		findUploadPicturesTask.execute(albumId,content,files);
	}
	
	
	/**
	 * Set just before a JXT upload and cleared at the end of done, so done treats a null list as
	 * not a success.
	 */
	List<File> filesToUpload;
	private ClassAlbumUploadHelper.Listener listener=new ClassAlbumUploadHelper.Listener(){

		@Override
		public void done(List<File> remore) {
			loadingWindow.dismiss();
			// Success needs no remaining files and a list that is still set. The album count then
			// grows by the number of files sent: "5" with 3 files gives "8", and an empty or
			// non-numeric count starts from 0.
			if(remore.size()==0&&filesToUpload!=null){
				FoxToast.showToast(PublishPicture.this, R.string.class_pictures_upload_suc, Toast.LENGTH_LONG);
				int count=0;
				if(!StringUtils.isEmpty(albumModel.getCount())){
					try{
					count=Integer.valueOf(albumModel.getCount());}
					catch(Exception ex){};
				}
				int uploadCount=filesToUpload.size();
				count+=uploadCount;
				albumModel.setCount(String.valueOf(count));
				Intent intent = new Intent();
				intent.putExtra("broadCast", 3);
				intent.putExtra(ALBUM, albumModel);
				// The broadcast is limited to this app's package and carries extra broadCast 3 and
				// the updated album under "album".
				intent.setAction("cn.com.belterix.Album_create");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				PublishPicture.this.finish();
			}else{
				// On failure the button is enabled again for a retry, and the picked pictures stay
				// in place.
				FoxToast.showWarning(PublishPicture.this,"上传失败" , Toast.LENGTH_LONG);
				headerView.getOperateTextView().setEnabled(true);
			}
			filesToUpload=null;
		}
	};
	
	private BaseTask.TaskListener<UploadPicturesModle> uploadTaskListener=new BaseTask.TaskListener<UploadPicturesModle>(){
		@Override
		public void onSuccess(UploadPicturesModle result) {
			loadingWindow.dismiss();
			// The button is enabled again before the result is checked, and a failed result shows
			// the server's own message.
			headerView.getOperateTextView().setEnabled(true);
			if(result.isSuccess()){
				FoxToast.showToast(PublishPicture.this, R.string.class_pictures_upload_suc, Toast.LENGTH_LONG);
				broadCast(result);
			}else {
				FoxToast.showToast(PublishPicture.this, result.getMessage(), Toast.LENGTH_LONG);
			}
		}
		// Takes the numerically largest returned resource id as the album's resourceId, and adds
		// the number of returned ids to its count. Example: ids "12","40","7" with count "2" give
		// resourceId "40" and count "5"; with no ids, resourceId becomes "0".
		private void broadCast(UploadPicturesModle result){
			long ids=0;
			List<String> resourceId=result.getResourceIds();
			for(int i=0;i<resourceId.size();i++){
				if(Long.valueOf(resourceId.get(i))>ids){
					ids=Long.valueOf(resourceId.get(i));
				}
			}
			int count=0;
			if(!StringUtils.isEmpty(albumModel.getCount())){
				try{
				count=Integer.valueOf(albumModel.getCount());}
				catch(Exception ex){};
			}
			int uploadCount=result.getResourceIds().size();
			count+=uploadCount;
			albumModel.setCount(String.valueOf(count));
			albumModel.setResourceId(String.valueOf(ids));
			Intent intent = new Intent();
			intent.putExtra("broadCast", 3);
			intent.putExtra(ALBUM, albumModel);
			intent.setAction("cn.com.belterix.Album_create");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			PublishPicture.this.finish();
		}
		@Override
		public void onFailed(HttpConnectException exception) {
			headerView.getOperateTextView().setEnabled(true);
			FoxToast.showWarning(PublishPicture.this, R.string.class_pictures_upload_fail, Toast.LENGTH_LONG);
			loadingWindow.dismiss();		
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// Refreshes the grid on every new intent. If an "albumModel_new" extra is present, it
		// becomes the target; students and parents see only the album name, and other roles see
		// class >> album.
		adapter.update();
		if(intent.getSerializableExtra("albumModel_new")!=null){
			albumModel=(AlbumModel) intent.getSerializableExtra("albumModel_new");
			if ("student".equals(appContext.getHost().getRole())
					|| "parent".equals(appContext.getHost().getRole())) {
				uptoTextView.setText(albumModel.getName());
			}else{
				uptoTextView.setText(albumModel.getClassFullName()+" >> "+albumModel.getName());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RERUESTCODE_PHOTOGRAPH:
				// Keeps at most 9 pictures: a photo taken when 9 are already listed is dropped,
				// while one taken at 8 makes 9.
				if (Bimp.drr.size() < 9) {
					Bimp.drr.add(photoPath);
					Bimp.oriCameraPaths.add(photoPath);
					adapter.update();
				}
				break;
			}
		}else if(resultCode==RERUESTCODE_FROM_CHOOSE_CLASS_ALBUM){
			// Expects the chosen album in the "model" extra.
			albumModel=(AlbumModel)data.getSerializableExtra("model");
			uptoTextView.setText(albumModel.getClassFullName()+" >> "+albumModel.getName());
		}
	}

	/**
	 * Runs only after CAMERA and WRITE_EXTERNAL_STORAGE are granted, called through the generated
	 * PublishPicturePermissionsDispatcher. The returned path is kept for onActivityResult.
	 */
	@NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void startActionCamera() {
		photoPath=UIhelper.startActionCamera(this,"start_from_pub");
	}

	@OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraRationale(PermissionRequest request){
		UIhelper.showRationale(this,request, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraNeverAsk(){
		UIhelper.showLauncherSetting(this,AppContext.getInstance().getString(R.string.permission_for_camera));
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards grant results to the dispatcher so the annotated camera methods above are
		// called.
		PublishPicturePermissionsDispatcher.onRequestPermissionsResult(PublishPicture.this, requestCode, grantResults);
	}

	private void startTakePicture(){
		UIhelper.startTakePicture(this,"start_from_pub");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// imm is set before any listener that uses it can fire.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.publish_picture);
		appContext = (AppContext) getApplicationContext();
		taskManager=TaskManager.getInstance();
		albumModel=(AlbumModel)getIntent().getSerializableExtra(ALBUM);
		// An album passed in the launching intent is fixed: the arrow is hidden and the row cannot
		// be clicked, and the row is hidden entirely for JXT. With no album, tapping the row opens
		// ChooseClassAlbum.
		if(albumModel!=null){
			String className=albumModel.getClassFullName();
			String albumName=albumModel.getName();
			// A null class name shows just the album name, so the text never starts with "null>>".
			String text=className==null? albumName:className+">>"+albumName;
			uptoTextView.setText(text);
			arrowImageView.setVisibility(View.GONE);
			uptoLinearLayout.setClickable(false);
			if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
				uptoLinearLayout.setVisibility(View.GONE);
			}
		}else{
			uptoLinearLayout.setOnClickListener(clickListener);
		}
		rivEmotion.setOnClickListener(EmotionListener);
		rivKeyboard.setOnClickListener(KeyboardListener);

		emotionSelector = new EmotionSelector(this);
		emotionSelector.onCreate(savedInstanceState);
		emotionSelector.setEmotionActionListener(emotionActionListener);

		headerView = new HeaderView(this);
		headerView.setOnButtonClickListener(backClickListener);
		headerView.onCreate(savedInstanceState);
		headerView.getOperateTextView().setVisibility(View.VISIBLE);
		headerView.getOperateTextView().setText(R.string.headerview_upload_text);
		headerView.getOperateTextView().setOnClickListener(pululishClickListener);
		headerView.setTitle(R.string.publish_photo_title);

		// A transparent selector removes the grid's default press highlight.
		photoGrid.setSelector(new ColorDrawable(0));
		adapter = new GridAdapter(this);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(photoItemClickListener);
		// The counter shows characters left out of 300, matching the length filter below; 120
		// typed characters show 180.
		btnClearWords.setText(getString(R.string.view_note_publish_words_left, 300
				- etWords.getText().toString().length()));

		InputFilter lengthFilter = new InputFilter.LengthFilter(300);
		etWords.setFilters(new InputFilter[] { lengthFilter });
		etWords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputes from the whole text on every change, so inserts, emotion deletes and
				// clears all update the counter.
				btnClearWords.setText(getString(R.string.view_note_publish_words_left, 300
						- etWords.getText().toString().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				s.length();
			}
		});
		etWords.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideEmotion();
			}
		});
		etWords.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus hides the emotion panel, the same as a tap on the field.
				if (hasFocus) {
					hideEmotion();
				}
			}
		});

		dialogClearWordsWarning = new FoxConfirmDialog(this, R.string.view_note_publish_words_clear_title,
				R.string.view_note_publish_words_clear_content);
		dialogClearWordsWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the text also resets the counter to 300 through the text watcher.
				etWords.setText("");
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogClearWordsWarning.hide();
			}
		}).setPositiveButtonText(R.string.confirm).setNegativeButtonText(R.string.cancel);

		dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title,
				R.string.view_tweet_publish_back_warning);
		dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Bimp.destory runs before finish.
				Bimp.destory();
				finish();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogClearWordsWarning.hide();
			}
		});
	}

	/**
	 * 显示表情界面，同时切换按钮
	 */
	private void showEmotion() {
		// The buttons swap so that only the one switching to the other input is visible.
		emotionSelector.show();
		rivEmotion.setVisibility(View.GONE);
		rivKeyboard.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏表情界面，同时切换按钮
	 */
	private void hideEmotion() {
		emotionSelector.hide();
		rivEmotion.setVisibility(View.VISIBLE);
		rivKeyboard.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open emotion panel first. Otherwise it follows the header back button's
		// rule, and when no dialog is shown it falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (emotionSelector.isVisible()) {
				hideEmotion();
				return true;
			} else {
				if (Constants.isXFNormal()) {
					dialogDeleteWarning.show();
					return true;
				} else {
					if (Bimp.drr.size() > 0 || etWords.length() > 0) {
						dialogDeleteWarning.show();
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the Bimp state and cancels the tasks held by the shared TaskManager when the
		// screen is destroyed.
		Bimp.destory();
		taskManager.cancelAll();
	}
	/**
	 * Builds labels as class >> album, skipping uid "-1" entries exactly as itemPopClickListener
	 * does, so each label's position maps back to the right album.
	 */
	private List<String> getClassnames(){
		List<String> names=new ArrayList<String>();
		for(int i=0;i<albumModels.size();i++){
			if(!"-1".equals(albumModels.get(i).getUid())){
				String name=albumModels.get(i).getClassFullName()+">>"+albumModels.get(i).getName();
				names.add(name);}
		}
		return names;
	}

	private void selectAlbum(){
		// A new dialog is built on each call from the current albumModels.
		albumDialog=new AlbumDialog(this);
		albumDialog.setTitle(R.string.class_album_select);
		
		List<String> albumNames=getClassnames();
		
		albumDialog.setAdapter(albumNames);
		albumDialog.setListViewItemListern(itemPopClickListener);
		albumDialog.show();
	}
}
