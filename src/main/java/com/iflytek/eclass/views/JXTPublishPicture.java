/*
 * Lets a user gather pictures, add an optional note of up to 300 characters with emoticons, and
 * upload them either into a class album or as class files. The picked images live in the static
 * lists of Bimp, which GridAdapter, PhotoActivity and the camera result all read or fill.
 * Bimp.destory empties them when the user confirms discarding and when the activity is destroyed.
 * Tapping the header's upload text branches on the field model. MODEL_PIC validates the album and
 * pictures and runs FindUploadPicturesTask. MODEL_FILE queues one ClassFileDTO per path with the
 * remote manager and leaves. Teachers opened with the class-file flag also pick target classes
 * from a dialog filled by GetClassOfTeacherTask.
 */
package com.iflytek.eclass.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.UploadPicturesModle;
import cn.com.belterix.classcenter.task.FindUploadPicturesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.GetClassOfTeacherTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.AlbumDialog;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.classFileDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.EmotionSelector;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.utilities.ClassAlbumUploadHelper;
import com.elrazo.multiselectalbum.AlbumFileUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.PhotoActivity;
import com.widget.RotateImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 班级相册里上传图片
 */
@RuntimePermissions
public class JXTPublishPicture extends InsideActivity {

	/**
	 * Target album for picture uploads. It is set by onNewIntent, onActivityResult or
	 * itemPopClickListener, and isCanpublish requires it to be non-null. broadCast updates its
	 * count and resource id after a successful upload.
	 */
	AlbumModel albumModel;

	private AppContext appContext;
	private InputMethodManager imm;
	@Bind(R.id.edit_space)
	LinearLayout edit_space;
	@Bind(R.id.view_note_publish_emotion)
	RotateImageView rivEmotion;
	@Bind(R.id.view_note_publish_keyboard)
	RotateImageView rivKeyboard;
	/**
	 * Class id from the starting intent, sent as classIds for file uploads. When hide_ui is set,
	 * upLoadFiles replaces it with the ids chosen in the class dialog.
	 */
	String classId;
	@Bind(R.id.view_note_publish_words)
	EditText etWords;
	@Bind(R.id.picModel)
	RadioButton picModel;
	@Bind(R.id.fileModel)
	RadioButton fileModel;


	@Bind(R.id.noScrollgridview)
	GridView photoGrid;
	@Bind(R.id.view_note_publish_words_left)
	Button btnClearWords;
	private HeaderView headerView;
	@Bind(R.id.view_note_publish_voice)
	LinearLayout uptoLinearLayout;
	@Bind(R.id.view_note_publish_voice_tag)
	TextView uptoTextView;
	AlbumDialog albumDialog;
	/**
	 * Path returned by UIhelper.startActionCamera for the photo being taken. onActivityResult adds
	 * it to Bimp when the camera returns.
	 */
	private String path = "";
	/**
	 * Extra key under which broadCast sends the updated album.
	 */
	private final String ALBUM = "album";
	private GridAdapter adapter;

	@Bind(R.id.modelGroup)
	RadioGroup modelGroups;
	@Bind(R.id.updateArea)
	View updateArea;
	//选择班级
	@Bind(R.id.class_name)
	View selectClassName;
	@Bind(R.id.class_file_classname)
	TextView name;

	/**
	 * 图片模式
	 */
	static final int MODEL_PIC = 0;
	/**
	 * 班级文件
	 */
	static final int MODEL_FILE = 1;

	private List<AlbumModel> albumModels = new ArrayList<AlbumModel>();

	/**
	 * 界面显示的模式
	 */
	int model;

	private EmotionSelector emotionSelector;
	/**
	 * True when the intent carries KEY_UPLOAD_CLASS_PIC_TYPE_TEACHER_FILE. It hides the note area,
	 * shows class selection, and makes upLoadFiles send the selected class ids.
	 */
	private boolean hide_ui;

	/**
	 * 教师空间需要
	 */
	private List<TagItem> classList = new ArrayList<TagItem>();
	private ListDialogAdapter adtClass;
    
	/**
	 * Swaps the button pair to show the keyboard icon and hides the soft keyboard so it does not
	 * cover the emotion panel.
	 */
	private View.OnClickListener EmotionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showEmotion();//显示表情
			imm.hideSoftInputFromWindow(etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			emotionSelector.show();
		}
	};

	/**
	 * 键盘按钮监听器
	 */
	private View.OnClickListener KeyboardListener = new View.OnClickListener(){

		// Reverses EmotionListener: it restores the emotion icon, raises the soft keyboard on
		// etWords and hides the panel.
		@Override
		public void onClick(View v) {
			hideEmotion();//隐藏表情
			imm.showSoftInput(etWords, 0);//显示软键盘
			emotionSelector.hide();
		}};

	private EmotionSelector.EmotionActionListener emotionActionListener = new EmotionSelector.EmotionActionListener() {
		@Override
		public void onEmotionSelect(SpannableString guid) {
			// Inserts the chosen emoticon span at the cursor rather than appending it at the end.
			etWords.getText().insert(etWords.getSelectionStart(), guid);
		}

		@Override
		public void onEmotionDelete() {
			// Deletes backward from the cursor. If the character before the cursor is ']' and a
			// '[' occurs at or before it, everything from that '[' to the cursor is removed. For
			// example, 'hi[smile]' with the cursor at 9 finds '[' at 2 and deletes 2..9. Otherwise
			// one character is removed. With the cursor at 0 nothing changes.
			int len = etWords.getSelectionStart();
			String contentStrings = etWords.getText().toString();
			if(len > 0) {
				String last = contentStrings.substring(len-1, len);
				int index = contentStrings.lastIndexOf("[", len-1);
				if("]".equals(last) && index > -1) {
					etWords.getText().delete(index, len);
				} else {
					etWords.getText().delete(len-1, len);
				}
			}
		}

		// Blank slots in the selector do nothing.
		@Override
		public void onBlankEmotionSelect() {
		}
	};


    /**
     * Grid positions below Bimp.bmp.size() are picked pictures and open PhotoActivity with their
     * index as the extra ID. The position equal to that size, one past the last picture, opens a
     * bottom menu that is built on first use and reused after that.
     */
    private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
		private BottomPopuWindow window;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			imm.hideSoftInputFromWindow(etWords.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			hideEmotion();
			if(pos == Bimp.bmp.size()) {
				if(window == null) {
					window = new BottomPopuWindow(JXTPublishPicture.this, view);
					// Menu entries come from R.array.takePicOps, and popItemClickListener maps
					// them by index.
					List<String> source = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
					window.setInitAdapter(source);
					window.setListViewItemListener(popItemClickListener);
				}

				window.show();
			} else {
				Intent intent = new Intent(JXTPublishPicture.this, PhotoActivity.class);
				intent.putExtra("ID", pos);
				startActivity(intent);
			}
		}

		private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entry 0 goes through the generated permission dispatcher, so the camera starts
				// only after CAMERA and WRITE_EXTERNAL_STORAGE are granted. Entry 1 starts picture
				// picking without a check. Every choice closes the menu.
				switch (position)
				{	
				case 0:
					JXTPublishPicturePermissionsDispatcher.startActionCameraWithPermissionCheck(JXTPublishPicture.this);
					break;
				case 1:
					startTakePicture();
					break;
				}
				window.dismiss();
			}
		};

	};
  
	/**
	 * Asks for confirmation when pictures or note text exist, because confirming empties Bimp;
	 * otherwise it just finishes. Returning true marks the click as handled.
	 */
	private HeaderView.OnButtonClickListener backClickListener = new HeaderView.OnButtonClickListener() {
		@Override
		public boolean onClick(View v) {
			if(Bimp.drr.size() > 0 || etWords.length() > 0) {
				dialogDeleteWarning.show();
			} else {
				finish();
			}
			return true;
		}
	};

	/**
	 * Refreshes the grid for pictures changed elsewhere. If the intent carries albumModel_new,
	 * that album becomes the target. Students and parents see the class level and name passed at
	 * creation before the album name; everyone else sees the album's class full name.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		adapter.update();
		if(intent.getSerializableExtra("albumModel_new") != null){
			albumModel = (AlbumModel) intent.getSerializableExtra("albumModel_new");
			if ("student".equals(appContext.getHost().getRole()) || "parent".equals(appContext.getHost().getRole())){
				uptoTextView.setText(studentClassLevel+studentClassName + " >> " + albumModel.getName());
			}else {
				uptoTextView.setText(albumModel.getClassFullName()+ " >> " + albumModel.getName());
			}
		}
	}

	private FoxConfirmDialog dialogClearWordsWarning;
	private FoxConfirmDialog dialogDeleteWarning;
	private FindUploadPicturesTask findUploadPicturesTask;
	private TaskManager taskManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A successful result for request 1 adds the camera path to both the upload list and the
    	// list of original camera paths. This happens only while fewer than 9 paths are held, so
    	// with 9 already picked the new photo is not added.
    	if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1 && Bimp.drr.size() < 9) { // 拍照返回
				Bimp.drr.add(path);
				Bimp.oriCameraPaths.add(path);// 记录原始拍摄图片路径
				adapter.update();// 更新notifyDataSetChanged
			}
		}else if(resultCode == RERUESTCODE_FROM_CHOOSE_CLASS_ALBUM){
			AlbumModel model = (AlbumModel) data.getSerializableExtra("model");
			albumModel = model;
			uptoTextView.setText(model.getClassFullName() + " >> " + model.getName());
		}
    }

	@NeedsPermission({
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	})
	public void startActionCamera(){
		// Stores the returned path for onActivityResult. It runs only through the dispatcher once
		// both permissions are held.
		this.path = UIhelper.startActionCamera(this, "start_from_upload");
	}
	@OnShowRationale({
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	})
	public void CameraRationale(PermissionRequest request) {
		// Explains why the camera needs these permissions before the request proceeds through
		// PermissionRequest.
		UIhelper.showRationale(this,request,AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@OnNeverAskAgain({
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	})
	public void CameraNeverAsk() {
		// Used when asking again is blocked: sends the user toward the app's settings with the
		// same explanation.
		UIhelper.showLauncherSetting(this,AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the grant results to the generated dispatcher, which calls startActionCamera when
		// all permissions are granted, or CameraNeverAsk when the request can no longer be shown.
		JXTPublishPicturePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	private void startTakePicture()
    {
		UIhelper.startTakePicture(this,"start_from_upload");
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// imm must exist before any listener that hides or shows the keyboard can fire.
		imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.jxt_publish_picture);

		appContext = (AppContext) getApplicationContext();
		taskManager = TaskManager.getInstance();
		// The class id and the student class name and level come from the starting intent and may
		// be null if absent.
		classId = getIntent().getStringExtra("key_class_id");
		studentClassName = getIntent().getStringExtra("studentClassName");
		studentClassLevel = getIntent().getStringExtra("studentClassLevel");
		rivEmotion.setOnClickListener(EmotionListener);
		rivKeyboard.setOnClickListener(KeyboardListener);
		emotionSelector = new EmotionSelector(this);
		// EmotionSelector and HeaderView receive the saved state so they can restore themselves.
		emotionSelector.onCreate(savedInstanceState);
		emotionSelector.setEmotionActionListener(emotionActionListener);
		headerView = new HeaderView(this);
		headerView.setOnButtonClickListener(backClickListener);
		headerView.onCreate(savedInstanceState);
		headerView.getOperateTextView().setVisibility(View.VISIBLE);
		headerView.getOperateTextView().setText(R.string.headerview_upload_text);
		// The header's operate text acts as the upload button, and pululishClickListener chooses
		// the path by model.
		headerView.getOperateTextView().setOnClickListener(pululishClickListener);
		headerView.setTitle(R.string.publish_photo_title);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(photoItemClickListener);

		// Shows the characters left out of 300, the same limit the LengthFilter enforces, so
		// typing stops at 0 left. For example, 12 characters show 288.
		btnClearWords.setText(getString(R.string.view_note_publish_words_left, 300 - etWords.getText().toString().length()));
		InputFilter[] filters = new InputFilter[1]; 
		filters[0] = new InputFilter.LengthFilter(300);
		etWords.setFilters(filters);
		
		etWords.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed on every edit, including pasting, emoticon inserts and clearing.
				btnClearWords.setText(getString(R.string.view_note_publish_words_left, 300 - etWords.getText().toString().length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int nums = s.length();
			}
		});
		
		etWords.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping or focusing the note closes the emotion panel so it and the keyboard are
				// not shown together.
				hideEmotion();
			}
		});
		
		etWords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus) {
					hideEmotion();
				}
			}
		});

		// The positive button empties the note, which also resets the counter through the watcher;
		// the negative button only hides the dialog.
		dialogClearWordsWarning = new FoxConfirmDialog(this, R.string.view_note_publish_words_clear_title, R.string.view_note_publish_words_clear_content);
		dialogClearWordsWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						etWords.setText("");
					}
				})
				.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogClearWordsWarning.hide();
					}
				})
				.setPositiveButtonText(R.string.confirm)
				.setNegativeButtonText(R.string.cancel);

		// Shared by the header back button and the hardware back key. Confirming empties Bimp's
		// shared picture lists before closing.
		dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.view_tweet_publish_back_warning);
		dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bimp.destory();
				finish();
			}
		})
		.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDeleteWarning.hide();
			}
		});
       // Only teachers get the mode switch. Picture mode shows the album target row and file mode
       // hides it, and each sets model and the title. Everyone else loses the whole area and keeps
       // model's default of 0, which is MODEL_PIC.
       if (appContext.getHost().isTeacher()){
		   modelGroups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			   @Override
			   public void onCheckedChanged(RadioGroup group, int checkedId) {
				   switch (checkedId) {
					   case R.id.picModel:
						   uptoLinearLayout.setVisibility(View.VISIBLE);
						   headerView.setTitle(R.string.upload_picture);
						   model = MODEL_PIC;

						   break;
					   case R.id.fileModel:
						   uptoLinearLayout.setVisibility(View.GONE);
						   headerView.setTitle(R.string.upload_file);
						   model = MODEL_FILE;
						   break;
				   }

			   }
		   });
	   }else {
		   updateArea.setVisibility(View.GONE);
       }
		// Selects file mode and hides the picture option. For a teacher, if this changes the
		// checked button, the listener above runs and sets model to MODEL_FILE.
		fileModel.setChecked(true);
		picModel.setChecked(false);
		fileModel.setVisibility(View.VISIBLE);
		picModel.setVisibility(View.GONE);

		//班级相册页面的上传--教师端
		hide_ui = getIntent().getBooleanExtra("KEY_UPLOAD_CLASS_PIC_TYPE_TEACHER_FILE",false);
		if (hide_ui){
			edit_space.setVisibility(View.GONE);
			initClassSelect();
		}else {
			selectClassName.setVisibility(View.GONE);
		}
	}

	/**
	 * 学生班级等级
	 */
	private String studentClassLevel;
	/**
	 * 学生班级
	 */
	private String studentClassName;


	/**
	 * Shows the class row. Tapping it opens the dialog directly when classes are already loaded;
	 * otherwise it shows a loading window and loads them, and the success handler opens the
	 * dialog. Confirming writes the selected class names into the row. Cancelling calls
	 * setCancleTag before clearTag.
	 */
	private void initClassSelect() {
		selectClassName.setVisibility(View.VISIBLE);
		selectClassName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CollectionUtils.isEmpty(classList)) {
					adtClass.setTag();
					adtClass.notifyDataSetChanged();
					dialogClass.show();
				} else {
					loadingWindow = new LoadingWindow(JXTPublishPicture.this, v);
					loadingWindow.show();
					loadClassrooms();
				}
			}
		});

		adtClass = new ListDialogAdapter(classList, true, this);
		dialogClass = new classFileDialog(this, adtClass);
		dialogClass.setOnItemClickListener(dialogItemClickListener);
		dialogClass.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                adtClass.clearTag();
				name.setText(getClassName());
			}
		});
		dialogClass.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adtClass.setCancleTag();
				adtClass.clearTag();
			}
		});



	}

	private classFileDialog dialogClass;

	/**
	 * Joins the titles of the selected classes with '、' and cuts the trailing separator at its
	 * last index. For example, A and C selected give 'A、C'. With an empty list or no selection,
	 * the select-class prompt string is returned instead.
	 */
	private String getClassName() {
		if (!CollectionUtils.isEmpty(classList)) {
			StringBuffer buffer = new StringBuffer();
			for (TagItem item : classList) {
				if (item.isSelected()) {
					buffer.append(item.getTitle());
					buffer.append("、");
				}
			}
			int index = buffer.lastIndexOf("、");
			if (index > -1) {
				buffer = new StringBuffer(buffer.substring(0, index));
			}

			if (!StringUtils.isEmpty(buffer.toString())) {
				return buffer.toString();
			}
		}
		return getString(R.string.classfile_select_class);
	}

	/**
	 * Cancels a still-running load before starting a new one, so only one result fills classList.
	 */
	private void loadClassrooms() {
		if (loadClassTask != null && loadClassTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadClassTask.cancel(true);
		}
		loadClassTask = new GetClassOfTeacherTask(this);
		loadClassTask.setTaskListener(new BaseTask.TaskListener<List<TagItem>>() {
			@Override
			public void onSuccess(List<TagItem> result) {
				// Both outcomes dismiss loadingWindow, so the caller must have created it first.
				// An empty result leaves the list untouched and opens no dialog. Otherwise the
				// list is replaced and the dialog is refreshed and shown.
				loadingWindow.dismiss();
				if (result.size() == 0) {
					return;
				}
				classList.clear();
				classList.addAll(result);
				dialogClass.notifyDataSetChanged();
				adtClass.setTag();
				dialogClass.show();
			}

			@Override
			public void onFailed(HttpConnectException e) {
				loadingWindow.dismiss();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		loadClassTask.execute();
	}

	private LoadingWindow loadingWindow;
	//判断是否能发布
	private boolean isCanpublish(){
		// Requires an album and at least one entry in Bimp.bmp, and shows a warning for whichever
		// is missing. On success it disables the upload text so a second tap cannot start another
		// upload; the task listener re-enables it.
		if (albumModel==null){
			FoxToast.showWarning(this,R.string.class_album_select,Toast.LENGTH_LONG);
			return false;
		}
		if (CollectionUtils.isEmpty(Bimp.bmp)){
			FoxToast.showWarning(this,R.string.class_picture_selectno,Toast.LENGTH_LONG);
			return false;
		}
		headerView.getOperateTextView().setEnabled(false);
		return true;
	}
	private void initUploadTask(String albumId,String description,List<File> files){
		// The album id, note and files are passed in that order, and results arrive at
		// uploadTaskListener.
		findUploadPicturesTask = new FindUploadPicturesTask(this);
		findUploadPicturesTask.setTaskListener(uploadTaskListener);
		findUploadPicturesTask.execute(albumId,description,files);
	}
	/**
	 * 上传的结果
	 */
	private ClassAlbumUploadHelper.Listener listener = new ClassAlbumUploadHelper.Listener(){

		@Override
		public void done(List<File> result) {
			// The result lists files that did not upload. An empty list reports success; otherwise
			// the count is shown in the message.
			int sum = result.size();
			if (sum==0){
				FoxToast.showToast(JXTPublishPicture.this, R.string.class_pictures_upload_suc, Toast.LENGTH_LONG);
			}else {
				FoxToast.showToast(JXTPublishPicture.this, "有"+ sum + "张图片上传失败，是否继续上传？", Toast.LENGTH_LONG);
			}
		}
	};
	private BaseTask.TaskListener<UploadPicturesModle> uploadTaskListener = new BaseTask.TaskListener<UploadPicturesModle>() {
		@Override
		public void onSuccess(UploadPicturesModle result) {
			// Both branches dismiss the loading window and re-enable the upload text. Only a
			// successful result broadcasts and closes the screen.
			loadingWindow.dismiss();
			headerView.getOperateTextView().setEnabled(true);
			if (result.isSuccess()){
				FoxToast.showToast(JXTPublishPicture.this, R.string.class_pictures_upload_suc, Toast.LENGTH_LONG);
				broadCast(result);

			}else {
                FoxToast.showToast(JXTPublishPicture.this,result.getMessage(), Toast.LENGTH_LONG);
			}

		}
        // Takes the largest returned resource id as the album's new resource id; for example, ids
        // '12', '40' and '7' give 40. It adds the number of ids to the count, so a count of '5'
        // with 3 ids becomes '8'. Non-numeric ids or counts throw NumberFormatException. The album
        // is sent in a broadcast limited to this package with extra broadCast=3, and then the
        // screen closes.
        private void broadCast(UploadPicturesModle result) {
			long bigResourceID = 0;
			for (int i = 0; i < result.getResourceIds().size(); i++) {
				if (Long.valueOf(result.getResourceIds().get(i))>bigResourceID){
					bigResourceID = Long.valueOf(result.getResourceIds().get(i));
				}

			}
			int bigCount = Integer.valueOf(albumModel.getCount()) + result.getResourceIds().size();
			albumModel.setCount(String.valueOf(bigCount));
			albumModel.setResourceId(String.valueOf(bigResourceID));
			Intent intent = new Intent();
			intent.putExtra("broadCast",3);
			intent.putExtra(ALBUM, albumModel);
			intent.setAction("cn.com.belterix.Album_create");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			finish();
			
		}
		@Override
		public void onFailed(HttpConnectException e) {
			// Re-enables the upload text so the user can retry.
			headerView.getOperateTextView().setEnabled(true);
			FoxToast.showWarning(JXTPublishPicture.this, R.string.class_pictures_upload_fail, Toast.LENGTH_LONG);
			loadingWindow.dismiss();
		}
	};
	/**
	 * 相册上传点击按钮
	 */
	private View.OnClickListener pululishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Picture mode validates, shows loading, and uploads the files built from Bimp by
			// AlbumFileUtils.fillListInDrr. File mode goes to upLoadFiles, which checks only that
			// paths exist and shows no loading window.
			if (model==MODEL_PIC){
				if (!isCanpublish()){
					return;
				}
				loadingWindow = new LoadingWindow(JXTPublishPicture.this,v);
				loadingWindow.show();
				initUploadTask(String.valueOf(albumModel.getId()), etWords.getText().toString(), AlbumFileUtils.fillListInDrr(appContext));
			} else {
				upLoadFiles();
			}

		}
	};

	/**
	 * showEmotion and hideEmotion keep exactly one of the emotion and keyboard buttons visible,
	 * matching the panel state.
	 */
	private void showEmotion(){
		emotionSelector.show();
		rivEmotion.setVisibility(View.GONE);
		rivKeyboard.setVisibility(View.VISIBLE);
	}
	
	private void hideEmotion(){
		emotionSelector.hide();
		rivEmotion.setVisibility(View.VISIBLE);
		rivKeyboard.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the emotion panel, then asks before discarding pictures. Unlike the
		// header back button, text alone does not trigger the warning here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(emotionSelector.isVisible()) {
				hideEmotion();
				return true;
			}
			if(Bimp.drr.size() > 0) {
				dialogDeleteWarning.show();
				return true;
			} 
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared Bimp lists, cancels the tasks held by TaskManager and any class load,
		// and dismisses the class dialog so it is not left attached to the finished activity.
		Bimp.destory();
		taskManager.cancelAll();
		if (loadClassTask != null) {
			loadClassTask.cancel(true);
		}
		if (dialogClass != null) {
			dialogClass.dismiss();
			dialogClass = null;
		}
	}


	public static final int RERUESTCODE_FROM_CHOOSE_CLASS_ALBUM = 24;//请求打开相册编辑

	private BaseTask<Void,List<TagItem>> loadClassTask;

	private AdapterView.OnItemClickListener itemPopClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Makes albumModels[position] the target and shows it as class full name '>>' album
			// name, without the spaces used elsewhere.
			albumDialog.dismiss();
			albumModel = albumModels.get(position);
			uptoTextView.setText(albumModels.get(position).getClassFullName()+ ">>" + albumModels.get(position).getName());

		}
	};
	private boolean isCanUpload(){
		// File uploads need at least one path in Bimp.drr.
		if (Bimp.drr.size() == 0) {
			FoxToast.showWarning(JXTPublishPicture.this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	private AdapterView.OnItemClickListener dialogItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Toggles the tapped class's selection and redraws the dialog; nothing is applied
			// until the positive button is pressed.
			if (classList.get(position).isSelected()) {
				classList.get(position).setSelected(false);
			} else {
				classList.get(position).setSelected(true);
			}
			dialogClass.notifyDataSetChanged();

		}
	};


	/**
	 * 返回选择的班级ID
	 */
	private String getClassIds(){
		// Joins the ids of the selected classes with commas, so ids 3 and 8 selected out of five
		// give '3,8'. Selecting none or every class returns an empty string, and the upload sends
		// that as classIds.
		StringBuffer buffer = new StringBuffer();
		int size = 0;
		for (TagItem item : classList) {
			if (item.isSelected()) {
				buffer.append(item.getId());
				buffer.append(",");
				size ++;
			}
		}

		if (size == classList.size() || size == 0){
			return "";
		}
		int index = buffer.lastIndexOf(",");
		String classIds = "";
		if(index  > -1){
			classIds = buffer.substring(0,index).toString();
		}
		return classIds;
	}
	/**
	 * Queues each path in Bimp.drr with the remote manager as a ClassFileDTO: a fresh UUID, the
	 * upload URL for the current user, and the user id and classIds as parameters.
	 */
	private void upLoadFiles() {
		if (!isCanUpload()) {
			return;
		}
		ClassFileTaskService.continueLoad(0);
		for (String imagePath : Bimp.drr) {
			ClassFileDTO dto = new ClassFileDTO();
			dto.setModelId(RemoteJob.CLASS_FILE_MODE);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", AppContext.getInstance().getHost().getId());
			// Recomputed for every path, though the selection cannot change inside the loop.
			if (hide_ui){
				classId = getClassIds();
			}
			params.put("classIds", classId);
			dto.setUrl(Constants.buildUpLoadFileUrl(SettingManager.getBaseUrl(), AppContext.getInstance().getHost().getId()));
			dto.setFilePath(imagePath);
			dto.setAction("upload");
			// The name is the text between the last '/' and the last '.', and the suffix is the
			// text after that '.'. For example, '/sd/a.b.jpg' gives 'a.b' and 'jpg'. A path
			// without '.' makes substring throw.
			dto.setResName(imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf(".")));// 文件名字不带扩展名
			dto.setSuffix(imagePath.substring(imagePath.lastIndexOf(".") + 1));
			dto.setId(UUID.randomUUID().toString());
			dto.setFileType(1);
			dto.setUid(AppContext.getInstance().getHost().getId());
			File file = new File(imagePath);
			// The size is set only for a file that exists on disk.
			if (file.exists()) {
				dto.setSize(file.length());
			}
			dto.setParamas(params);
			AppContext.getInstance().getRemoteManager().remoteLoad(dto);
		}
		// Once all files are queued, the screen opens the class files page at tab 0 and closes;
		// the transfers themselves run through the remote manager.
		UIhelper.gotoClassFilesDown(JXTPublishPicture.this, 0);
		finish();
	}

}
