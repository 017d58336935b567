/*
 * Lets the user collect images into the shared list Bimp.drr and queue them for upload to an
 * online-disk folder. onCreate reads the image limit and target folder from the intent, asks the
 * presenter for disk space, and opens picture capture when nothing is selected yet. The presenter
 * answers through getSpaceSuccess, which records the free bytes. The path row opens a folder
 * picker whose result replaces the target. The upload button sums the selected file sizes, checks
 * them against free space, and passes each path to uploadFile, which builds a ClassFilePathDTO for
 * the api.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.HeaderView.OnButtonClickListener;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.onlinedisk.api.OnlineDiskApi;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskSpaceResult;
import cn.com.belterix.onlinedisk.presenter.OnlinediskUploadPresenter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskUploadView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.tools.FileUtils;

import java.io.File;

public class OnlinediskChooseImageActivity extends BaseActivity implements IOnlinediskUploadView {
	@Bind(R.id.gv_main) GridView gv_main;
	@Bind(R.id.ll_path) RelativeLayout ll_path;
	@Bind(R.id.tv_path) TextView tv_path;
	@Bind(R.id.tv_upload) TextView tvRight;
	@Bind(R.id.pb_onlinedisk_space) ProgressBar pb_onlinedisk_space;
	@Bind(R.id.tv_onlinedisk_space) TextView tv_onlinedisk_space;
	
	private HeaderView mHeaderView;
	private GridAdapter mAdapter;
	
	private String folderId = "document";
	private String folderName = "";
	/**
	 * A count of images, not bytes: it caps grid positions and the adapter's maximum.
	 */
	private int MAX_FILE_SIZE = 9;
	/**
	 * Request code that onActivityResult matches to recognise the folder picker's reply.
	 */
	private final int REQUEST_PATH = 110;
	private String mPhotoPath;
	private OnlineDiskApi api = new OnlineDiskApiImpl();
	private OnlinediskUploadPresenter mPresenter = new OnlinediskUploadPresenter(this);
	/**
	 * Both are set only in getSpaceSuccess; uploadClick reads them to decide whether to check
	 * space.
	 */
	private long freeSize;
	private boolean spaceLoaded;
	/**
	 * 选择路径名称
	 */
	String uploadPath = "全部文件";
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinedisk_choose_image);
		initHeaderView(savedInstanceState);
		// If the caller passes no "maxSize", the default of 9 is kept.
		MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);
		folderId = getIntent().getStringExtra("folderId");
		folderName = getIntent().getStringExtra("folderName");
		if (StringUtils.isNotEmpty(folderName)) {
			uploadPath = folderName;
		}
		mPresenter.getSpage();
		gv_main.setOnItemClickListener(mOnItemClickListener);
		mAdapter = new GridAdapter(this);
		mAdapter.setMax(MAX_FILE_SIZE);
		gv_main.setAdapter(mAdapter);
		tv_path.setText("上传到：" + folderName);
		ll_path.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlinediskChooseImageActivity.this, OnlineDiskPathActivity.class);
				startActivityForResult(intent, REQUEST_PATH);
			}
		}); 
		// With an empty selection, capture starts at once instead of showing an empty grid.
		if (Bimp.drr.size() == 0) startTakePicture();
	}

	private void initHeaderView(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(getString(R.string.classfile_tv_pic));
		mHeaderView.setOnButtonClickListener(new OnButtonClickListener() {
			
			@Override
			public boolean onClick(View view) {
				return false;
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadClick();
			}
		});
	}
	

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or past the limit do nothing. The cell whose position equals
			// Bimp.bmp.size() comes after the last picture and starts capture; any lower position
			// previews that picture.
			if(position < MAX_FILE_SIZE) {
				if (position == Bimp.bmp.size()) {
					startTakePicture();
				} else {
					UIhelper.lookPictureAtIndex(OnlinediskChooseImageActivity.this, position);
				}
			}
		}
	};
	
	private void startTakePicture() {
		UIhelper.startTakePicture(this, "start_from_onlinedisk", false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 1 && Bimp.drr.size() < 9) {
				Bimp.drr.add(mPhotoPath);
				mAdapter.update();
			}
			// uploadPath takes the returned name even when the path is empty, but folderId and the
			// label change only for a non-empty path.
			if (requestCode == REQUEST_PATH) {
				String path = data.getStringExtra("key_result_path");
				uploadPath = data.getStringExtra("key_result_path_name");
				if (StringUtils.isNotEmpty(path)) {
					folderId = path;
					tv_path.setText("上传到：" + uploadPath);
				}
			}
		}
	}
	
	@Override
	public void getSpaceSuccess(OnlineDiskSpaceResult result) {
		// The guard on a zero maximum avoids division by zero. For example, 30 used of 120 gives
		// 30*100/120 = 25 percent.
		int progress = result.getMaxSpace() > 0 ? (int)(result.getUseSpace() * 100/ result.getMaxSpace()) : 0;
		pb_onlinedisk_space.setProgress(progress);
		freeSize = result.getMaxSpace() - result.getUseSpace();
		spaceLoaded = true;
		String free = FileUtils.formatFileSize(result.getMaxSpace() - result.getUseSpace());
		tv_onlinedisk_space.setText("可用空间" + free);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mAdapter.update();
		// When the screen is reached again with nothing selected, it closes instead of showing an
		// empty grid.
		if (Bimp.drr.size() == 0) { finish(); }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection lives in Bimp, not in this screen, so it is passed to Bimp.destory here.
		// The presenter's pending tasks are then cleared.
		Bimp.destory();
		mPresenter.clearTasks();
	}
	
	private void uploadClick() {
		if (CollectionUtils.isEmpty(Bimp.drr)) {
			FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
			return ;
		}
		// Paths that no longer exist add nothing to the total.
		long uploadSize = 0l;
		for (String path : Bimp.drr) {
			File file = new File(path);
			uploadSize = uploadSize + file.length();
		}
		// Until getSpaceSuccess runs, the space check is skipped.
		if (freeSize > 0 && uploadSize <= freeSize || !spaceLoaded) {
			for (String path : Bimp.drr) {
				uploadFile(path);
			}
			FoxToast.showToast(this, "加入到上传列表", Toast.LENGTH_SHORT);
			finish();
		} else {
			FoxToast.showWarning(this, "云盘空间不足", Toast.LENGTH_SHORT);
		}
	}
	
	private void uploadFile(String file) {
		ClassFilePathDTO uploadFormDTO = new ClassFilePathDTO();
		uploadFormDTO.setPath(file);
		// The suffix counts only when the last dot falls after the last slash.
		// "/sdcard/a.b/photo.jpg" gives name "photo" and suffix "jpg", while "/sdcard/a.b/photo"
		// gives name "photo" and an empty suffix.
		int slash = file.lastIndexOf("/");
		int dot = file.lastIndexOf(".");
		boolean hasSuffix = dot > slash;
		uploadFormDTO.setName(file.substring(slash + 1,
				hasSuffix ? dot : file.length()));
		uploadFormDTO.setSuffix(hasSuffix ? file.substring(dot + 1) : "");
		File f = new File(file);
		// A missing file leaves the DTO's size unset rather than passing 0 from length().
		if (f.exists()) {
			uploadFormDTO.setSize(f.length());
		}
		uploadFormDTO.setUploadPath(uploadPath);
		api.uploadFiles(folderId, 0, uploadFormDTO);
	}
}
