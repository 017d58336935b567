/*
 * Lets the user collect pictures in a grid, either from the camera or from the album picker, and
 * then uploads each one for the activity given by the "id" extra. The chosen paths live in the
 * static Bimp lists rather than in this activity. The grid's add cell sits at index
 * Bimp.bmp.size() and opens a popup. A camera pick goes through the generated permissions
 * dispatcher; mPhotoPath is recorded before the camera starts and is appended to Bimp.drr in
 * onActivityResult. Upload sends every path, opens the class-files screen and finishes, and
 * onDestroy hands the shared Bimp state to Bimp.destory.
 */
package cn.com.belterix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 上传文件
 */
@RuntimePermissions
public class ActivityChooseBitmapActivity extends BaseActivity {

    @Bind(R.id.gv_main) GridView gv_main;

    private GridAdapter           mAdapter;

    private HeaderView            mHeaderView;
    private TextView              tvRight;
    /**
     * Holds the path returned when the camera was launched; onActivityResult appends it for
     * request code 1.
     */
    private String                mPhotoPath;
    /**
     * Defaults to 9, but the "maxSize" extra replaces it in onCreate; it caps both the adapter and
     * which grid positions react to clicks.
     */
    private int                   MAX_FILE_SIZE = 9;
    private ActivityApiImpl       api           = new ActivityApiImpl();
    private boolean isOpusResult;// 是不是作品成果
    /**
     * Read from the "id" extra, 0 when absent, and sent with every upload.
     */
    private long activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.choose_file_main);
	initHeaderView(savedInstanceState);
	activityId = getIntent().getLongExtra("id", 0);
	isOpusResult = getIntent().getBooleanExtra("isOpusResult", false);
	// These extras must be read before the adapter is built, because setMax uses MAX_FILE_SIZE.
	MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);

	gv_main.setOnItemClickListener(mOnItemClickListener);
	mAdapter = new GridAdapter(ActivityChooseBitmapActivity.this);
	mAdapter.setMax(MAX_FILE_SIZE);
	gv_main.setAdapter(mAdapter);
    }

    private void initHeaderView(Bundle savedInstanceState) {
	mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
	mHeaderView.onCreate(savedInstanceState);
	mHeaderView.setTitle(getString(R.string.classfile_tv_pic));
	mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
	    @Override
	    public boolean onClick(View view) {
		return false;
	    }
	});

	tvRight = mHeaderView.getOperateTextView();
	tvRight.setVisibility(View.VISIBLE);
	tvRight.setText(getString(R.string.headerview_upload_text));
	tvRight.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		uploadClick();
	    }
	});
    }

    @NeedsPermission({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    public void startActionCamera() {
	mPhotoPath = UIhelper.startActionCamera(ActivityChooseBitmapActivity.this, "start_from_opus");
    }

    @OnShowRationale({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    public void CameraRationale(PermissionRequest request) {
	UIhelper.showRationale(ActivityChooseBitmapActivity.this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    public void CameraNeverAsk() {
	UIhelper.showLauncherSetting(ActivityChooseBitmapActivity.this, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	// The dispatcher decides whether the camera starts or the never-ask handler runs, based on the
	// grant results.
	ActivityChooseBitmapActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Positions at or beyond the cap are ignored. With a cap of 9 and three
						// pictures in Bimp.bmp, position 3 is the add cell and opens the popup,
						// positions 0 to 2 open the picture viewer, and position 9 does nothing.
						if (position < MAX_FILE_SIZE) {
								if (position == Bimp.bmp.size()) {
										// The popup is built once, on the first click, and reused
										// afterwards; its rows come from the takePicOps array.
										if (window == null) {
												window = new BottomPopuWindow(ActivityChooseBitmapActivity.this, view);
												String[] stringArray = getResources().getStringArray(R.array.takePicOps);
												List<String> list = Arrays.asList(stringArray);
												window.setInitAdapter(list);
												window.setListViewItemListener(popItemClickListener);
										}
										window.show();
								} else {
										UIhelper.lookPictureAtIndex(ActivityChooseBitmapActivity.this, position);
								}
						}
				}

				BottomPopuWindow window;

				private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
						@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id){
								// Row 0 starts the camera through the permission check, row 1
								// opens the album picker, and any other row does nothing; the
								// popup is dismissed in every case.
								switch (position) {
        case 0:
					ActivityChooseBitmapActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(ActivityChooseBitmapActivity.this);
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

    private void startTakePicture() {
	// The opus-result flag is passed through to the picker as its boolean argument.
	if (isOpusResult) {
	    UIhelper.startTakePicture(this, "start_from_opus", true);
	} else {
	    UIhelper.startTakePicture(this, "start_from_opus", false);
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (resultCode == Activity.RESULT_OK) {
	    // Only request code 1 is handled here, and a path is added only while fewer than 9 are
	    // held.
	    if (requestCode == 1 && Bimp.drr.size() < 9) {
		Bimp.drr.add(mPhotoPath);
		mAdapter.update();
	    }
	}
    }

    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// Only refreshes the grid from the shared Bimp state; the new intent itself is not read.
	mAdapter.update();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Bimp.destory runs after super, so the static selection is handed off when this screen goes
	// away.
	Bimp.destory();
    }

    private void uploadClick() {
	// With nothing selected the screen shows a warning and stays open; nothing is uploaded.
	if (CollectionUtils.isEmpty(Bimp.drr)) {
	    FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
	    return;
	}

	for (String path : Bimp.drr) {
	    uploadFile(path);
	}

	// The class-files screen is opened with 5 for opus results and 3 otherwise, and then this
	// screen finishes.
	if (isOpusResult) {
	    UIhelper.gotoClassFilesDown(this, 5);
	} else {
	    UIhelper.gotoClassFilesDown(this, 3);
	}
	finish();
    }

    private void uploadFile(String path) {
	ClassFilePathDTO filePath = new ClassFilePathDTO();
	filePath.setPath(path);
	// The name is the text between the last "/" and the last "." in the path. For example,
	// "/sdcard/DCIM/a.b.jpg" gives name "a.b" and suffix "jpg".
	String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
	filePath.setName(name);
	String extension = path.substring(path.lastIndexOf(".") + 1);
	filePath.setSuffix(extension);
	File file = new File(path);
	// Size is set only when the file exists on disk; otherwise it keeps the DTO's default.
	if (file.exists()) {
	    long length = file.length();
	    filePath.setSize(length);
	}
	// Picture uploads pass 1 here, while the file screen passes 0.
	api.uploadOpus(isOpusResult, activityId, 1, filePath);
    }
}
