/*
 * Lets the user gather local files, pick a target cloud-disk folder and queue each file for
 * upload, while showing how much disk space is free. Paths arrive from a comma-separated stream
 * extra at start and from the FileExp picker's results; fillFileList turns each path into a DTO in
 * mFilePathList, which FileAdapter shows as a grid with one extra add tile at the end.
 * OnlineDiskPathActivity returns the target folder id and name. getSpaceSuccess fills the space
 * bar and freeSize, and uploadClick checks the summed file size against freeSize before handing
 * each file to the API and closing the screen.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.HeaderView.OnButtonClickListener;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskSpaceResult;
import cn.com.belterix.onlinedisk.presenter.OnlinediskUploadPresenter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskUploadView;
import cn.com.belterix.tweet.entity.Attachment.Type;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnlineDiskChooseFileActivity extends BaseActivity implements IOnlinediskUploadView {

	@Bind(R.id.gv_main) GridView gv_main;
	@Bind(R.id.ll_path) RelativeLayout ll_path;
	@Bind(R.id.tv_path) TextView tv_path;
	@Bind(R.id.tv_upload) TextView tvRight;
	@Bind(R.id.pb_onlinedisk_space) ProgressBar pb_onlinedisk_space;
	@Bind(R.id.tv_onlinedisk_space) TextView tv_onlinedisk_space;
	
	private Context mContext;
	private HeaderView mHeaderView;
	private FileAdapter mAdpater;
	private List<ClassFilePathDTO> mFilePathList = new ArrayList<ClassFilePathDTO>();
	private String folderId = "document";			//上传到哪个文件夹
	private String folderName = "";
	private final int REQUEST_PATH = 110;			//请求保存文件夹路径
	/**
	 * Caps how many files may be chosen: it is sent to the picker as max_count, and the add tile
	 * hides once the list reaches it; onCreate replaces it with the maxSize extra.
	 */
	private int MAX_FILE_SIZE = 9; //最大个数
	private OnlineDiskApiImpl api = new OnlineDiskApiImpl();
	private boolean fromYunpan = false;
	
	private OnlinediskUploadPresenter mPresenter = new OnlinediskUploadPresenter(this);
	
	private String uri;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_disk_choose_file);
		initHeaderView(savedInstanceState);
		mContext = this;
		// getIntExtra keeps 9 when the caller sends no maxSize.
		MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);
		// This and folderName may come back null when the extras are absent; both get defaults
		// further down in this method.
		folderId = getIntent().getStringExtra("folderId");
		folderName = getIntent().getStringExtra("folderName");
		fromYunpan = getIntent().getBooleanExtra("fromYunpan", false);
		uri = getIntent().getStringExtra(Intent.EXTRA_STREAM);
		// Runs before the adapter exists; it only fills mFilePathList, and the adapter created
		// below reads that list.
		initUri();
		mPresenter.getSpage();
		gv_main.setOnItemClickListener(mOnItemClickListener);
		
		mAdpater = new FileAdapter();
		gv_main.setAdapter(mAdpater);
		
		if(StringUtils.isEmpty(folderName)){
			folderName = "全部文件";
		}
		if(StringUtils.isEmpty(folderId)){
			folderId = "document";
		}
		// uploadPath is the folder name that uploadClick stamps on each DTO; the path picker
		// result can replace it later.
		uploadPath = folderName;
		tv_path.setText("上传到："+folderName);
		ll_path.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,OnlineDiskPathActivity.class);
				startActivityForResult(intent, REQUEST_PATH);
			}
		});
		// When opened from the cloud disk with no shared files, the picker opens at once; if it is
		// cancelled while the list is still empty, onActivityResult closes this screen.
		if(fromYunpan && mFilePathList.size() == 0){
			Intent intent = new Intent();
			intent.setClass(this, FileExp.class);
			intent.putExtra("max_count", MAX_FILE_SIZE);
			intent.putExtra("count", mFilePathList.size());
			startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
		}
	}
	
	private void initUri(){
		if(uri == null){
			return;
		}
		// Each comma-separated piece becomes one entry, so "a.pdf,b.txt" adds two files.
		String[] uris = uri.split(",");
		for (String string : uris) {
			fillFileList(string);
		}
	}

	private void initHeaderView(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(getString(R.string.classfile_tv_file));
		// The header button listener returns false for every click and does nothing else.
		mHeaderView.setOnButtonClickListener(new OnButtonClickListener(){
			@Override
			public boolean onClick(View v) {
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
	/**
	 * Sends the limit and the count already chosen, so the picker knows how many picks are left.
	 */
	private void chooseFiles(){
		Intent intent = new Intent();
		intent.setClass(this, FileExp.class);
		intent.putExtra("max_count", MAX_FILE_SIZE);
		intent.putExtra("count", mFilePathList.size());
		startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
	}
	
	private void uploadClick(){
		// With nothing chosen, a warning shows and nothing is queued.
		if(CollectionUtils.isEmpty(mFilePathList)){
			FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
			return;
		}
		// Summed as a long, so large files do not overflow an int total.
		long size = 0;
		for (ClassFilePathDTO filePath : mFilePathList) {
			size = size + filePath.getSize();
		}
		// Until getSpaceSuccess runs, the upload goes ahead without a size check.
		if((freeSize > 0 && size <= freeSize) || !spaceLoaded){
			for (ClassFilePathDTO dto : mFilePathList) {
				dto.setUploadPath(uploadPath);
				uploadFile(dto);
			}
			FoxToast.showToast(this, "加入到上传列表", Toast.LENGTH_SHORT);
			// The screen closes right after queuing; the uploads are left to the API object.
			finish();
		}else{
			FoxToast.showWarning(this, "云盘空间不足", Toast.LENGTH_SHORT);
		}
	}
	
	private void uploadFile(ClassFilePathDTO path){
		api.uploadFiles(folderId, 0, path);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch (requestCode) {
		case Constants.REQUEST_TYPE_SELECT_FILE:
			if (resultCode == Activity.RESULT_OK){
				// On RESULT_OK the result intent is read directly; list_data holds the chosen
				// paths, each turned into one DTO.
				List<String> list = result.getStringArrayListExtra("list_data");
				if (!CollectionUtils.isEmpty(list)) {
					for (String path : list) {
						fillFileList(path);
					}
				}
				mAdpater.notifyDataSetChanged();
			}else if(mFilePathList.size() ==0){
				finish();
			}
			break;
		case REQUEST_PATH:
			if(resultCode == Activity.RESULT_OK){
				String path = result.getStringExtra("key_result_path");
				uploadPath = result.getStringExtra("key_result_path_name");
				// folderId and the label change only when a folder id came back.
				if(StringUtils.isNotEmpty(path)){
					folderId = path;
					tv_path.setText("上传到："+uploadPath);
				}
			}
			break;
		}
	}
	
	private void fillFileList(String path) {
		if (!StringUtils.isEmpty(path)) {
			ClassFilePathDTO filePathDto = new ClassFilePathDTO();
			// The display name drops only the last extension, so "report.v2.pdf" gives the name
			// "report.v2" and "README" stays whole.
			String suffix = FileUtils.getExt(path);
			File file = new File(path);
			String name = file.getName();
			String filename = name;
			if(name.lastIndexOf(".")>-1){
				filename = name.substring(0, name.lastIndexOf("."));
			}
			// File.length gives 0 for a path that does not exist, so such a file adds nothing to
			// the size check.
			long size =file.length();
			filePathDto.setPath(path);
			filePathDto.setSize(size);
			filePathDto.setName(filename);
			filePathDto.setSuffix(suffix);
			filePathDto.setType(getFileType(suffix));
			mFilePathList.add(filePathDto);
		}
	}
	/**
	 * freeSize stays 0 and spaceLoaded stays false until getSpaceSuccess runs.
	 */
	private long freeSize;
	private boolean spaceLoaded;
	String uploadPath = "全部文件";
	
	@Override
	public void getSpaceSuccess(OnlineDiskSpaceResult result) {
		// Percentage of space used, with integer math: used 30 of a maximum of 120 gives 3000/120
		// = 25; a maximum of 0 leaves the bar at 0 and skips the division.
		int i = 0;
		if(result.getMaxSpace()>0){
			i = (int)(result.getUseSpace()*100/result.getMaxSpace());
		}
		pb_onlinedisk_space.setProgress(i);
		// When used space exceeds the maximum this goes negative, so uploadClick refuses every
		// upload.
		freeSize = (result.getMaxSpace() - result.getUseSpace());
		spaceLoaded = true;
		String freeSpace = FileUtils.formatFileSize(result.getMaxSpace() - result.getUseSpace());
		
		tv_onlinedisk_space.setText("可用空间"+freeSpace);
	}
	
	/**
	 * Shows each chosen file as a tile, plus one add tile in the last position.
	 */
	private class FileAdapter extends BaseAdapter {
		
		@Override public int getCount() {
			// The +1 is the add tile, so an empty list still shows one tile.
			return mFilePathList.size() + 1;
		}

		@Override public Object getItem(int arg0) {
			return mFilePathList.get(arg0);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(final int position, View arg1, ViewGroup arg2) {
			View view = null;
			// The last position is the add tile; with 9 files and MAX_FILE_SIZE 9 it lands at
			// position 9 and its image is hidden.
			if (position == mFilePathList.size()) {
				view = View.inflate(mContext, R.layout.item_published_grida, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_grida_image);
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				if (position == MAX_FILE_SIZE) {
					imageView.setVisibility(View.GONE);
				}
			} else {
				view = View.inflate(mContext, R.layout.item_class_file_files, null);
				ImageView btnDel = (ImageView) view.findViewById(R.id.item_grida_bt_delete);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_grida_image);
				TextView tv_name = (TextView) view.findViewById(R.id.item_grida_tv_name);
				TextView tv_size = (TextView) view.findViewById(R.id.item_grida_tv_size);
				// A default image is set first, and the type checks below replace it.
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				tv_name.setText(mFilePathList.get(position).getName()+"."+mFilePathList.get(position).getSuffix());
				tv_size.setText(FileUtils.formatFileSize(mFilePathList.get(position).getSize()));
				// The delete button removes the DTO at this tile's position and redraws the grid,
				// which shifts every later tile down by one.
				btnDel.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						mFilePathList.remove(position);
						mAdpater.notifyDataSetChanged();
					}
				});
				// The icon follows the type getFileType gave; LINK or any other type gets the
				// unknown-file icon.
				if(mFilePathList.get(position).getType() == Type.DOC){
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_doc));
				}else if(mFilePathList.get(position).getType() == Type.PPT){
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_ppt));
				}else if(mFilePathList.get(position).getType() == Type.TXT){
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_txt));
				}else if(mFilePathList.get(position).getType() == Type.XLS) {
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_excel));
				}else if(mFilePathList.get(position).getType() == Type.ZIP) {
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_rar));
				}else if(mFilePathList.get(position).getType() == Type.PNG) {
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_image));
				}else if(mFilePathList.get(position).getType() == Type.VIDEO) {
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_files_vedio));
				}else if(mFilePathList.get(position).getType() == Type.PDF){
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_pdf));
				}else{
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.file_icon_unknow));
				}
			}
			return view;
		}
	}
	
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// A tap on the add tile opens the picker; a tap on a file tile opens that file from
			// local storage.
			if (position == mFilePathList.size()) {
				chooseFiles();
			} else {
				FileUtils.openLocalFile(mFilePathList.get(position).getPath(), null, mContext);
			}
		}
	};
	
	/**
	 * Matches the suffix without regard to case and returns the first group that fits; audio
	 * suffixes such as mp3 and wav also give VIDEO, and any suffix that matches no group gives
	 * LINK.
	 */
	private Type getFileType(String suffix){
		Type type = Type.LINK;
		if("pdf".equalsIgnoreCase(suffix)){
			return Type.PDF;
		}else if("ppt".equalsIgnoreCase(suffix)||"pptx".equalsIgnoreCase(suffix)){
			return Type.PPT;
		}else if("xls".equalsIgnoreCase(suffix)||"xlsx".equalsIgnoreCase(suffix)){
			return Type.XLS;
		}else if("doc".equalsIgnoreCase(suffix)||"docx".equalsIgnoreCase(suffix)){
			return Type.DOC;
		}else if("txt".equalsIgnoreCase(suffix)){
			return Type.TXT;
		}else if("rar".equalsIgnoreCase(suffix)||"zip".equalsIgnoreCase(suffix)){
			return Type.ZIP;
		}else if("png".equalsIgnoreCase(suffix)||"gif".equalsIgnoreCase(suffix)||"bmp".equalsIgnoreCase(suffix)||"jpg".equalsIgnoreCase(suffix)||"jpeg".equalsIgnoreCase(suffix)){
			return Type.PNG;
		}else if("mp3".equalsIgnoreCase(suffix)||"mp4".equalsIgnoreCase(suffix)||"wav".equalsIgnoreCase(suffix)||"avi".equalsIgnoreCase(suffix)
||"mov".equalsIgnoreCase(suffix)||"amv".equalsIgnoreCase(suffix)||"dmv".equalsIgnoreCase(suffix)||"wmv".equalsIgnoreCase(suffix)
||"rmvb".equalsIgnoreCase(suffix)||"rm".equalsIgnoreCase(suffix)||"3gp".equalsIgnoreCase(suffix)){
			return Type.VIDEO;
		}else {
			return type;
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	    // Clears the presenter's tasks when the screen is destroyed.
	    mPresenter.clearTasks();
	}
}
