/*
 * Screen for creating a class photo album, or for editing one when an AlbumModel arrives under the
 * "album" extra. onCreate sets the layout, init chooses create or edit mode, and the intent extras
 * may then preset the class. Tapping the class row loads the class list once through
 * FindClassesTask and shows it in a dialog; the choice sets classId. The commit button validates
 * the input with isCanCreate, shows a loading window, disables itself and sends one of four
 * requests, chosen by mode and by whether Constants.SCHOOL_TYPE is JXT. Each result handler hides
 * the loading window and re-enables the button; on success it broadcasts the
 * "cn.com.belterix.Album_create" action or opens a picture-publishing screen, then finishes.
 */
package cn.com.belterix.classcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.CreateAlbumModel;
import cn.com.belterix.classcenter.bean.DeletePicturesModle;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.classcenter.task.FindCreateAlbumTask;
import cn.com.belterix.classcenter.task.FindEditAlbumTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.dialog.AlbumDialog;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.JXTPublishPicture;
import com.iflytek.network.DataProvider;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPictureCreate extends BaseActivity{

	private TaskManager taskManager;
	private HeaderView headerView;
	
	FindCreateAlbumTask albumTask;
	@Bind(R.id.widget_class_pics_create_name)
	EditText nameEditText;
	@Bind(R.id.widget_class_pics_create_desc)
	EditText desceEditText;
	@Bind(R.id.widget_class_pics_create_class)
	TextView classButton;
	@Bind(R.id.widget_class_pics_create_class_ll)
	View classLayout;
	private TextView commitButton;
	private AppContext appContext;
	/**
	 * A non-null value means edit mode. init sets it from the "album" extra, and upLoadPicture
	 * replaces it just before leaving the screen.
	 */
	private AlbumModel albumModel;
	private String xjClassIdExtra;
	private String classIdExtra;
	private String classNameExtra;
	private EClassApplication app = EClassApplication.getApplication();
	private LoadingWindow loadingWindow;
	private FindClassesTask findClassesTask;
	/**
	 * Cache of classes for the picker dialog; its order must match the adapter list built by
	 * getClassnames. While it is empty, a tap on the class row triggers a fresh load.
	 */
	List<ClassModel> listModels  = new ArrayList<ClassModel>();
	
	/**
	 * A null value means no class is chosen, and isCanCreate then refuses to commit. It is "-1"
	 * for non-teachers, "" in edit mode, and otherwise the chosen or passed id (the xjClassId
	 * under JXT).
	 */
	private String classId;
	private String defaultClassId = "-1";
	private final String ALBUM = "album";
	/**
	 * Sent unchanged with both create and edit tasks, and copied into the edited model on success.
	 */
	private String power = "3";
	FindEditAlbumTask editAlbumTask;
	AlbumDialog albumDialog;
	/**
	 * name and description hold the values from the last commit. The success handlers read them to
	 * update albumModel, so they must not change while a request is in flight.
	 */
	private String description;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskManager = TaskManager.getInstance();
		appContext = (AppContext) getApplication();
		setContentView(R.layout.class_pics_create);
		// init runs before the extras are read, so a className plus classId extra pair overrides
		// whatever classId init chose.
		init(savedInstanceState);
		Intent intent = getIntent();
		isFromClassJXT  = intent.getBooleanExtra("isFromClassJXT", false);
		isFromClassNormal = intent.getBooleanExtra("isFromClassNormal", false);
		classNameExtra = intent.getStringExtra("className");
		classIdExtra = intent.getStringExtra("classId");
		xjClassIdExtra = intent.getStringExtra("xjClassId");
		// classId is set only when both the className and classId extras are present. Under JXT it
		// takes the xjClassId extra instead, which stays null if that extra is absent, and
		// isCanCreate then asks for a class.
		if (classNameExtra!=null) {
			classButton.setText(classNameExtra);
			if (classIdExtra!=null) {
				if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
					classId = xjClassIdExtra;
				}else{
					classId = classIdExtra;
				}
			}
		}
	}


	/**
	 * Must run after setContentView because it configures the bound layout views and the header's
	 * operate button, which becomes the commit button.
	 */
	private void init(Bundle savedInstanceState) {
		headerView = new HeaderView(this, ViewType.TWEET_WEIKE);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.album_creates);
		commitButton = headerView.getOperateTextView();
		commitButton.setVisibility(View.VISIBLE);
		commitButton.setText(R.string.class_picture_over);
		classLayout.setOnClickListener(classNameClickListener);
		commitButton.setOnClickListener(createAlbumClickListener);
		// Edit mode: the class row is disabled (and hidden under JXT) because an album's class
		// cannot change. The form is prefilled from the model and the cursor is placed at the end
		// of the name.
		if(getIntent().getSerializableExtra(ALBUM) != null){
			headerView.setTitle(R.string.class_album_edit);
			albumModel = (AlbumModel) getIntent().getSerializableExtra(ALBUM);
			classLayout.setEnabled(false);
			if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
				classLayout.setVisibility(View.GONE);
			}
			classButton.setText(albumModel.getClassFullName());
			nameEditText.setText(albumModel.getName());
			if(StringUtils.isNotEmpty(albumModel.getName())){
				nameEditText.setSelection(albumModel.getName().length());
			}
			desceEditText.setText(albumModel.getDescription());
			// A non-null empty id lets edit mode pass the classId null check in isCanCreate.
			classId = "";
			try {
				name =  new String(albumModel.getName().getBytes("UTF-8"));
				description = new String(albumModel.getDescription().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			// Only teachers choose a class; everyone else gets classId "-1" and no class row.
			if(!"teacher".equals(appContext.getHost().getRole())){
				classId = defaultClassId;
				classLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
	private View.OnClickListener classNameClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first tap loads classes and shows the dialog when they arrive; later taps reuse
			// the cache. An empty load leaves the cache empty, so the next tap retries.
			if(CollectionUtils.isEmpty(listModels)){
				showLoadWindow(v);
				initClassTask();
			}else{
				showClassNameWindow();
			}
		}
	}; 
    
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// position indexes listModels directly because the dialog list was built from it in
			// the same order. For example, level "Grade 3" and name "Class 2" show as "Grade
			// 3Class 2".
			classButton.setText(listModels.get(position).getLevel()+listModels.get(position).getName());
			albumDialog.dismiss();
			if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
				// String concatenation turns the numeric id into text, e.g. 1024 becomes "1024".
				classId = ""+listModels.get(position).getXjClassId();
			}else{
				classId = ""+listModels.get(position).getId();
			}
		}
	};
	
	private View.OnClickListener createAlbumClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The fields are refreshed from the inputs on every tap, so validation and the success
            // handlers see the current text.
            name = nameEditText.getText().toString();
            description = desceEditText.getText().toString();
            if(isCanCreate()){
                showLoadWindow(v);
                if(albumModel!=null){
                    if(Constants.SCHOOL_TYPE != CustomVersion.JXT){
                        initEditTask(String.valueOf(albumModel.getId()),power,name,description);
                    }else{
                        // The JXT edit request carries only the album id, narrowed from long to
                        // int, and the new name.
                        editAlbum((int) albumModel.getId(),name);
                    }
                }else{
                    if(Constants.SCHOOL_TYPE != CustomVersion.JXT){
                        initTask(classId, power, name, description);
                    }else{
                        createAlbum(classId, name, description);
                    }
                }
                // Disabled only after a request is sent, to block repeat submits. Every result
                // path of all four requests re-enables it.
                commitButton.setClickable(false);
            }
        }
    };

	private void initEditTask(String albumId, String power,String name, String description) {
		editAlbumTask = new FindEditAlbumTask(this);
		editAlbumTask.setTaskListener(eidtListener);
		editAlbumTask.execute(albumId,power,name, description);
	}

	private BaseTask.TaskListener<DeletePicturesModle> eidtListener = new BaseTask.TaskListener<DeletePicturesModle>() {

		@Override
		public void onSuccess(DeletePicturesModle result) {
			commitButton.setClickable(true);
			hindLoadWindow();
			// On success the existing albumModel is updated in place and broadcast with
			// broadCast=1. setPackage limits delivery to this app.
			if(result.getSuccess()){
				FoxToast.showToast(ClassPictureCreate.this, R.string.class_picture_edit_suc, Toast.LENGTH_LONG);
				Intent intent = new Intent();
				albumModel.setPower(power);
				albumModel.setDescription(description);
				albumModel.setName(name);
				intent.putExtra(ALBUM, albumModel);
				intent.setAction("cn.com.belterix.Album_create");
				intent.putExtra("broadCast", 1);
				intent.setPackage(appContext.getPackageName());
				sendBroadcast(intent);
				finish();
			}else{
				FoxToast.showWarning(ClassPictureCreate.this, result.getMessage(), Toast.LENGTH_LONG);
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showException(ClassPictureCreate.this, e.getCause().getMessage(), Toast.LENGTH_LONG);
			hindLoadWindow();
			commitButton.setClickable(true);
		}
	};

	/**
	 * Registering with taskManager lets onDestroy's cancelAll reach this task.
	 */
	private void initTask(String classId, String power,String name, String description) {
		albumTask = new FindCreateAlbumTask(this);
		albumTask.setTaskListener(taskListener);
		taskManager.addObserver(albumTask);
		albumTask.execute(classId, power, name, description);
	}


	private boolean isFromClassJXT = false,isFromClassNormal = false;
	private BaseTask.TaskListener<CreateAlbumModel> taskListener = new BaseTask.TaskListener<CreateAlbumModel>() {

		@Override
		public void onSuccess(CreateAlbumModel result) {
			commitButton.setClickable(true);
			hindLoadWindow();
			// getSuccess is a Boolean that may be null; then nothing happens beyond hiding the
			// loading window.
			if(result.getSuccess()!=null&&result.getSuccess()){
				// When the screen was opened from a class page, the new album (count "0", id
				// parsed from the result) is handed to the matching publish screen under
				// "albumModel_new". Otherwise the list is refreshed by broadcast and the user is
				// asked whether to add pictures.
				if(isFromClassJXT){
				    Intent intent = new Intent(ClassPictureCreate.this, JXTPublishPicture.class);
					AlbumModel newAlbum = new AlbumModel();
					if("teacher".equals(appContext.getHost().getRole())){
						newAlbum.setClassFullName(classButton.getText().toString());
					}else{
						newAlbum.setClassFullName("");
					}
					newAlbum.setCount("0");
					newAlbum.setId(Long.valueOf(result.getAlbumId()));
					newAlbum.setName(nameEditText.getText().toString());
					intent.putExtra("albumModel_new", newAlbum);
					startActivity(intent);
					finish();
				}else if(isFromClassNormal){
					Intent intent = new Intent(ClassPictureCreate.this, PublishPicture.class);
					AlbumModel newAlbum = new AlbumModel();
					if("teacher".equals(appContext.getHost().getRole())){
						newAlbum.setClassFullName(classButton.getText().toString());
					}
					newAlbum.setCount("0");
					newAlbum.setId(Long.valueOf(result.getAlbumId()));
					newAlbum.setName(nameEditText.getText().toString());
					intent.putExtra("albumModel_new", newAlbum);
					startActivity(intent);
					finish();
				}else{
					sendBroadCast();
					upLoadPicture(result.getAlbumId(),classButton.getText().toString(),nameEditText.getText().toString());
				}
			}else if(result.getSuccess()!=null&&!result.getSuccess()){
				if(result.getMessage()!=null){
					FoxToast.showToast(ClassPictureCreate.this, result.getMessage(), Toast.LENGTH_LONG);
				}
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showException(ClassPictureCreate.this, e.getCause().getMessage(), 100);
			hindLoadWindow();
			commitButton.setClickable(true);
		}
	};

	/**
	 * JXT create path. A response {"code":0} gives success; {"code":5} gives failure. A response
	 * without "code", or one that is not JSON, throws JSONException and also ends as failure, as
	 * does any HTTP failure.
	 */
	private void createAlbum(String classId,String albumName,String description) {
		DataProvider.createClassAlbum(app, this, "创建班级相册", classId, albumName, description, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String responseString) {
				LogUtil.info("创建班级相册", "" + responseString);
				try {
					JSONObject rets = new JSONObject(responseString);
					int resultCode = rets.getInt("code");
					if (resultCode == 0) {
						postCreate(true);
					}else{
						postCreate(false);
					}
				} catch (JSONException e) {
					LogUtil.info("创建班级相册", e.getMessage());
					postCreate(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				postCreate(false);
			}
		});
	}

	/**
	 * 是否创建成功
	 * @param success
	 */
    private void postCreate(boolean success) {
        hindLoadWindow();
        commitButton.setClickable(true);
        if(success) {
            FoxToast.showToast(ClassPictureCreate.this, R.string.class_picture_create_success, 100);
            sendBroadCast();
            finish();
        }else{
            FoxToast.showWarning(ClassPictureCreate.this, "创建失败", 100);
        }
    }
    
    /**
     * Both conditions are required: {"code":0,"data":false} counts as failure. A missing "data"
     * key throws JSONException and also fails.
     */
    private void editAlbum(int albumId,String newName) {
        DataProvider.editClassAlbum(app, this, "编辑班级相册", albumId, newName, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    JSONObject rets = new JSONObject(responseString);
                    int resultCode = rets.getInt("code");
                    boolean b = rets.getBoolean("data");
                    if (resultCode == 0&&b) {
                    	postEdit(true);
                    }else{
                    	postEdit(false);
                    }
                } catch (JSONException e) {
                    LogUtil.info("编辑班级相册", e.getMessage());
                    postEdit(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            	postEdit(false);
            }
        });
    }
	/**
	 * 
	 * @param b 是否编辑成功
	 */
	private void postEdit(boolean b) {
		hindLoadWindow();
		if(b){
			commitButton.setClickable(true);
			FoxToast.showToast(ClassPictureCreate.this, R.string.class_picture_edit_suc, Toast.LENGTH_LONG);
			Intent intent = new Intent();
			albumModel.setPower(power);
			albumModel.setDescription(description);
			albumModel.setName(name);
			intent.putExtra(ALBUM, albumModel);
			intent.setAction("cn.com.belterix.Album_create");
			intent.putExtra("broadCast", 1);
			intent.setPackage(appContext.getPackageName());
			sendBroadcast(intent);
			finish();
		}else{
			commitButton.setClickable(true);
			FoxToast.showWarning(ClassPictureCreate.this, R.string.class_picture_edit_fail, Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Builds the dialog labels as level followed by name, in listModels order, so a clicked
	 * position maps back to the same index.
	 */
	private List<String>getClassnames(){
		List<String>  strings  = new ArrayList<String>();
		for (int i = 0; i < listModels.size(); i++) {
			strings.add(listModels.get(i).getLevel()+listModels.get(i).getName());
		}
		return strings;
	}

	/**
	 * The emoji check applies only when Constants.isXFNormal() is true, and the name is checked
	 * before the description. After that the name must be non-empty and classId non-null. The
	 * first failing rule shows its warning and returns false.
	 */
	private Boolean isCanCreate() {
		// emoji and symbol ranges are not allowed in name or description
		Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher matcherName = pattern.matcher(name);
	    Matcher matcherDes = pattern.matcher(description);
	    if (Constants.isXFNormal()) {
	    	if (matcherName.find()) {
	    		FoxToast.showToast(this, "相册名称不支持表情！", Toast.LENGTH_SHORT);
	    		return false;
	    	}
		    	if (matcherDes.find()) {
		    		FoxToast.showToast(this, "相册描述不支持表情！", Toast.LENGTH_SHORT);
		    		return false;
		    	}
		}
		if ("".equals(name)||StringUtils.isEmpty(name)) {
			FoxToast.showWarning(this, R.string.class_album_input, Toast.LENGTH_SHORT);
			return false;
		}
		if (classId==null) {
			FoxToast.showWarning(this, R.string.class_picture_classname, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	
	/**
	 * Refresh signal carrying broadCast=0 and no album, restricted to this package.
	 */
	private void sendBroadCast() {
		Intent intent = new Intent();
		intent.putExtra("broadCast", 0);
		intent.setAction("cn.com.belterix.Album_create");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	/**
	 * Called with two empty arguments; the task is registered so onDestroy can cancel it.
	 */
	private void initClassTask(){
		findClassesTask = new FindClassesTask(this);
		taskManager.addObserver(findClassesTask);
		findClassesTask.setTaskListener(classTaskListener);
		findClassesTask.execute("","");
	}
	
	private BaseTask.TaskListener<List<ClassModel>> classTaskListener = new BaseTask.TaskListener<List<ClassModel>>() {

		@Override
		public void onSuccess(List<ClassModel> result) {
			hindLoadWindow();
			if(CollectionUtils.isEmpty(result)){
				FoxToast.showWarning(ClassPictureCreate.this, R.string.class_picture_no_power, Toast.LENGTH_LONG);
			}else{
				// Adds only the classes not already present (by ClassModel.equals), so repeated
				// loads do not duplicate dialog rows.
				for(ClassModel c : result){
					if(!listModels.contains(c)){
						listModels.add(c);
					}
				}
				showClassNameWindow();
			}
		}

		@Override
		public void onFailed(HttpConnectException e){
			FoxToast.showException(ClassPictureCreate.this, e.getCause().getMessage(), 5000);
			hindLoadWindow();
		}
	};
	
	/**
	 * A new dialog is built on each call. Keeping it in albumDialog lets itemClickListener dismiss
	 * it after a pick.
	 */
	private void showClassNameWindow() {
		albumDialog = new AlbumDialog(this);
		albumDialog.setTitle(getString(R.string.album_class));
		albumDialog.setAdapter(getClassnames());
		albumDialog.setListViewItemListern(itemClickListener);
		albumDialog.show();
	}
	
	/**
	 * Each call replaces the reference, so hindLoadWindow dismisses only the most recent window.
	 * The null check there covers the case where none was shown.
	 */
	private void showLoadWindow(View v) {
		loadingWindow = new LoadingWindow(this,v);
		loadingWindow.show();
	}
	
	private void hindLoadWindow() {
		if(loadingWindow!=null){
			loadingWindow.dismiss();
		}
	}
	
	/**
	 * Either button ends the screen. Positive stores a fresh AlbumModel in albumModel and opens
	 * PublishPicture with it under the "album" key. Negative dismisses the dialog and finishes.
	 */
	private void upLoadPicture(final String albumId,final String fullName,final String albumName){
		final FoxConfirmDialog dialogWarning = new FoxConfirmDialog(this,getString(R.string.class_picture_create_success) , "是否添加图片？");
    	dialogWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				albumModel = new AlbumModel();
				if("teacher".equals(appContext.getHost().getRole())){
					albumModel.setClassFullName(fullName);
				}
				albumModel.setCount("0");
				albumModel.setId(Long.valueOf(albumId));
				albumModel.setName(albumName);
				Intent intent  = new Intent();
				intent.putExtra(ALBUM, albumModel);
				intent.setClass(ClassPictureCreate.this, PublishPicture.class);
				startActivity(intent);
				finish();
			}
		});
    	dialogWarning.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogWarning.dismiss();
				finish();
			}
		});
    	dialogWarning.show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the shared TaskManager to cancel its tasks; initTask and initClassTask register
		// theirs through addObserver.
		taskManager.cancelAll();
	}
	

}
