/*
 * Lets a user pick pictures, by camera or from an album screen, and queue them for upload either
 * to chosen classes or, when a forum is passed in the intent, to that forum. Chosen paths live in
 * the static Bimp.drr list, which other screens can also change; the grid adapter shows them and
 * is refreshed after each addition. The class picker loads classes through an async task the first
 * time it is needed and reuses classList afterwards. Upload builds one ClassFileDTO per path,
 * hands each to the remote manager, then moves on through UIhelper.gotoClassFilesDown and
 * finishes.
 */
package cn.com.belterix.classcenter;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.GetClassOfTeacherTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.classFileDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.AlbumActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;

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

@RuntimePermissions
public class ClassFilePictures extends BaseActivity{
	@Bind(R.id.noScrollgridview) GridView photoGrid;
	@Bind(R.id.class_name) View selectClassName;
	@Bind(R.id.class_file_classname) TextView name;
	private GridAdapter adapter;
	private HeaderView headerView;
	private TextView tvSend;
	private FoxConfirmDialog dialogDeleteWarning;
	private classFileDialog dialogClass;
	private ListDialogAdapter adtClass;
	private HttpUtils httpUtils;
	private String photoName;
	/**
	 * Camera output path returned when the camera is started; it is kept until onActivityResult
	 * appends it to Bimp.drr.
	 */
	private String path= "";
	private LoadingWindow loadingWindow;
	/**
	 * Classes offered in the picker, shared by reference with adtClass; it stays empty until the
	 * first successful load, and later clicks on the class row reuse it instead of loading again.
	 */
	private List<TagItem> classList = new ArrayList<>();
	/**
	 * Kept so that a running load can be cancelled by a new request or in onDestroy.
	 */
	private BaseTask<Void, List<TagItem>> loadClassTask;
	/**
	 * Non-null when the intent carries key_forum_dto; it puts the screen in forum mode, which
	 * hides the class row and changes the upload target.
	 */
	private ForumDTO forumDTO;
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The picture list may have changed in another screen while this one was away, so the grid
		// is redrawn from Bimp.
		adapter.update();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A camera shot is appended only while fewer than nine paths are held, so the list
			// never grows past nine this way; cancelled results and other request codes are
			// ignored.
			if (requestCode == Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA && Bimp.drr.size() < 9) {
				Bimp.drr.add(path);
				adapter.update();
			}
		}
	}
	
	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void startActionCamera(){
		// Reached through the permission dispatcher once camera and storage access are granted.
		path = UIhelper.startActionCamera(ClassFilePictures.this, "start_from_file");
	}
	
	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraRationale(PermissionRequest request){
		UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
	}
	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraNeverAsk(){
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets the dispatcher finish a pending camera request: it runs the capture on
		// grant, or shows the settings hint when the user has chosen never to be asked again.
		ClassFilePicturesPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
	private void startTakePicture() {
		startActivity(new Intent(this, AlbumActivity.class));
		// Uses the same start_from_file tag that startActionCamera passes for the camera route.
		AppContext.getInstance().setCameraAction("start_from_file");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_file_pictures);
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		forumDTO = getIntent().getParcelableExtra("key_forum_dto");
		if (forumDTO != null) {
			selectClassName.setVisibility(View.GONE);
		}
		headerView = new HeaderView(ClassFilePictures.this, ViewType.TWEET_PUB_NOTE);
		headerView.setOnButtonClickListener(buttonClickListener);
		headerView.onCreate(savedInstanceState);
		tvSend = headerView.getOperateTextView();
		tvSend.setVisibility(View.VISIBLE);
		tvSend.setText(R.string.headerview_upload_text);
		tvSend.setOnClickListener(plusClickListener);
		headerView.setTitle(R.string.classfile_tv_pic);
		selectClassName.setOnClickListener(clickListener);
		photoGrid.setSelector(new ColorDrawable(0));
		adapter = new GridAdapter(this);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(photoItemClickListener);
		// Confirming calls Bimp.destory and closes the screen; cancelling only dismisses the
		// dialog.
		dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.view_upload_back_warning);
		dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bimp.destory();
				finish();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDeleteWarning.dismiss();
			}
		});
		adtClass = new ListDialogAdapter(classList, true, ClassFilePictures.this);
		dialogClass = new classFileDialog(ClassFilePictures.this, adtClass);
		dialogClass.setOnItemClickListener(dialogItemClickListener);
		dialogClass.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The class row text changes only on confirm; getClassName builds it from the
				// selection flags on classList.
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
	private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
		BottomPopuWindow window;
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// A position equal to Bimp.bmp.size() is the cell after the last picture, and it opens
			// the take-picture menu; any lower position opens that picture.
			if (position == Bimp.bmp.size()) {
				// The popup is built once and reused on later taps.
				if (window == null) {
					window = new BottomPopuWindow(ClassFilePictures.this, view);
					List<String> list = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
					window.setInitAdapter(list);
					window.setListViewItemListener(popItemClickListener);
				}
				window.show();
			} else {
				UIhelper.lookPictureAtIndex(ClassFilePictures.this, position);
			}
		}
		private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entry 0 of takePicOps starts the camera through the permission check and entry 1
				// opens the album screen; the popup is dismissed in every case.
				switch (position) {
				case 0:
					ClassFilePicturesPermissionsDispatcher.startActionCameraWithPermissionCheck(ClassFilePictures.this);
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
	private HeaderView.OnButtonClickListener buttonClickListener = new HeaderView.OnButtonClickListener() {
		@Override
		public boolean onClick(View view) {
			// In isXFNormal mode, leaving always asks for confirmation. Otherwise it asks only
			// when pictures are selected, and an empty selection closes the screen at once.
			// onKeyDown applies the same rule to the back key.
			if (Constants.isXFNormal()) {
				dialogDeleteWarning.show();
			} else {
			   if (Bimp.drr.size() > 0) {
				   dialogDeleteWarning.show();
			   } else {
				   finish();
			   }
			}
			return true;
		}
	};
	
	private void loadClassrooms() {
		refreshClassList();
	}

	private View.OnClickListener plusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			upLoadFiles();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With classes already loaded the picker opens straight away; otherwise a loading
			// window is shown and the list is fetched, and the task listener opens the picker when
			// the fetch returns.
			if (v.getId() == R.id.class_name) {
				if (!CollectionUtils.isEmpty(classList)) {
					adtClass.setTag();
					adtClass.notifyDataSetChanged();
					dialogClass.show();
				} else {
					// loadingWindow must be set before the load starts, because both task
					// callbacks dismiss it.
					loadingWindow = new LoadingWindow(ClassFilePictures.this, v);
					loadingWindow.show();
					loadClassrooms();
				}
			}
		}
	};
	private AdapterView.OnItemClickListener dialogItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Toggles the tapped class; the label stays unchanged until the dialog is confirmed.
			if (classList.get(position).isSelected()) {
				classList.get(position).setSelected(false);
			} else {
				classList.get(position).setSelected(true);
			}

			dialogClass.notifyDataSetChanged();
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.isXFNormal()) {
				dialogDeleteWarning.show();
				return true;
			} else {
				if (Bimp.drr.size() > 0) {
					dialogDeleteWarning.show();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a class load that is still in flight before teardown.
		if (loadClassTask != null) {
			loadClassTask.cancel(true);
		}
		super.onDestroy();
		// Bimp.destory runs on every destroy, not only when the discard dialog is confirmed.
		Bimp.destory();
	}
	/**
	 * Joins the titles of the selected classes with 、, and the trailing separator left by the loop
	 * is cut at its last index: selecting A and C gives A、C. With no selection, or an empty list,
	 * it returns the classfile_select_class prompt.
	 */
	private String getClassName() {
		if (!CollectionUtils.isEmpty(classList)) {
			StringBuffer classNames = new StringBuffer();
			for (TagItem tagItem : classList) {
				if (tagItem.isSelected()) {
					classNames.append(tagItem.getTitle());
					classNames.append("、");
				}
			}
			int lastIndex = classNames.lastIndexOf("、");
			if (lastIndex > -1) {
				classNames = new StringBuffer(classNames.substring(0, lastIndex));
			}
			if (!StringUtils.isEmpty(classNames.toString())) {
				return classNames.toString();
			}
		}
		return getString(R.string.classfile_select_class);
	}
	
	private void upLoadFiles() {
		if (!isCanUpload()) return;
		// Module id 0 marks a class upload and 2 a forum upload; the same number picks the list
		// that is opened afterwards.
		int MODELID = 0;
		if (forumDTO != null) {
			MODELID = 2;
		}
	    ClassFileTaskService.continueLoad(MODELID);
	    // One DTO with a fresh UUID is queued for each selected path. Each carries the uploader id
	    // and either the forum fields or the class ids.
	    for (String path : Bimp.drr) {
			ClassFileDTO classFileDto = new ClassFileDTO();
			classFileDto.setModelId(MODELID);
			Map<String, Object> params = new HashMap<>();
			params.put("uid", AppContext.getInstance().getHost().getId());
			if (forumDTO != null) {
				params.put("groupName", forumDTO.getName());
				params.put("forumId", forumDTO.getId());
				params.put("fieldId", forumDTO.getFieldId());
				classFileDto.setUrl(Constants.buildUpLoadGroupFileUrl(httpUtils.getHost(), AppContext.getInstance().getHost().getId(), forumDTO.getId(), forumDTO.getFieldId()));
			} else {
				// An empty result, meaning all classes or none are selected, leaves classIds out
				// of the request.
				if(!"".equals(getClassIds())) {
					params.put("classIds", getClassIds());
				}
				classFileDto.setUrl(Constants.buildUpLoadFileUrl(httpUtils.getHost(), AppContext.getInstance().getHost().getId()));
			}
			classFileDto.setFilePath(path);
			classFileDto.setAction("upload");
			// For /sdcard/DCIM/img01.jpg the name becomes img01 and the suffix jpg.
			classFileDto.setResName(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
			classFileDto.setSuffix(path.substring(path.lastIndexOf(".") + 1));
			classFileDto.setId(UUID.randomUUID().toString());
			classFileDto.setFileType(1);
			classFileDto.setUid(AppContext.getInstance().getHost().getId());
			File file = new File(path);
			// Size is set only for files that exist.
			if (file.exists()) {
				classFileDto.setSize(file.length());
			}
			classFileDto.setParamas(params);
			AppContext.getInstance().getRemoteManager().remoteLoad(classFileDto);
		}
	    if (forumDTO != null) {
	    	UIhelper.gotoClassFilesDown(ClassFilePictures.this, 2);
	    } else {
	    	UIhelper.gotoClassFilesDown(ClassFilePictures.this, 0);
	    }
		finish();
	} 
	
	private boolean isCanUpload() {
		// Shows a warning and blocks the upload when no pictures are selected.
		if (Bimp.drr.size() == 0) {
			FoxToast.showWarning(ClassFilePictures.this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a comma list of the selected class ids: for ids 3, 5 and 7 with 3 and 7 selected it
	 * gives 3,7. When every class or none is selected it returns an empty string.
	 */
	private String getClassIds() {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		for (TagItem t: classList) {
			if (t.isSelected()) {
				buffer.append(t.getId());
				buffer.append(",");
				i++;
			}
		}
		if (i == classList.size() || i == 0) return "";
		int lastIndex = buffer.lastIndexOf(",");
		if (lastIndex > -1) {
			return buffer.substring(0, lastIndex).toString();
		}
		return "";
	}

	private void refreshClassList() {
		// Only a task that is still running is cancelled before a new one replaces it.
		if (loadClassTask != null && loadClassTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadClassTask.cancel(true);
		}
		loadClassTask = new GetClassOfTeacherTask(ClassFilePictures.this);
		loadClassTask.setTaskListener(new BaseTask.TaskListener<List<TagItem>>() {
		@Override
		public void onSuccess(List<TagItem> result) {
			loadingWindow.dismiss();
			// An empty result leaves classList as it was and opens no dialog.
			if (result.size() == 0) return ;
			classList.clear();
			classList.addAll(result);
			dialogClass.notifyDataSetChanged();
			adtClass.setTag();
			dialogClass.show();
		}
		@Override public void onFailed(HttpConnectException e) {
			loadingWindow.dismiss();
			FoxToast.showException(ClassFilePictures.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
		}});
		loadClassTask.execute();
	}

}
