/*
 * Lets the user pick local files, shows them in a grid and queues each one for upload to an
 * online-disk folder. onCreate reads the limit, target folder and file type from the intent, asks
 * the presenter for disk space and opens the file picker at once. Picked paths come back in
 * onActivityResult and become ClassFilePathDTO entries in mFilePathList, which FileAdapter renders
 * with a trailing add cell. getSpaceSuccess fills freeSize and spaceLoaded, which uploadClick
 * reads to decide whether to hand every entry to the API and close. A second picker result sets
 * the target folder id and label.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskSpaceResult;
import cn.com.belterix.onlinedisk.presenter.OnlinediskUploadPresenter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskUploadView;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择文档
 */
public class OnlinediskChooseDocumentActivity extends BaseActivity implements IOnlinediskUploadView {

    @Bind(R.id.gv_main)
    GridView gv_main;

    @Bind(R.id.ll_path)
    RelativeLayout ll_path;
    @Bind(R.id.tv_path)
    TextView tv_path;
    @Bind(R.id.tv_upload)
    TextView tvRight;
    @Bind(R.id.pb_onlinedisk_space)
    ProgressBar pb_onlinedisk_space;
    @Bind(R.id.tv_onlinedisk_space)
    TextView tv_onlinedisk_space;

    private Context mContext;
    private List<ClassFilePathDTO> mFilePathList = new ArrayList<>();
    private FileAdapter mAdpater;
    private HeaderView mHeaderView;
    /**
     * 0, 1 or 2 picks the header title (documents, music, video), and the value is passed on to
     * the file picker.
     */
    private int chooseFileType;
    /**
     * Target folder id handed to uploadFiles; onCreate replaces this default with the intent
     * extra, and a folder chosen in OnlineDiskPathActivity replaces it again.
     */
    private String folderId="document";
    private String folderName="";
    /**
     * Space left, computed as max minus used; stays 0 until getSpaceSuccess runs.
     */
    private long freeSize;
    private boolean spaceLoaded;
    /**
     * A count of files, not a size: defaults to 9, is overridden by the maxSize extra, goes to the
     * picker as max_count and is compared with the add cell's grid position.
     */
    private int MAX_FILE_SIZE = 9;
    private OnlineDiskApiImpl api = new OnlineDiskApiImpl();
    private OnlinediskUploadPresenter mPresenter= new OnlinediskUploadPresenter(this);
    private final int REQUEST_PATH=110;
    /**
     * Folder label stored on each DTO at upload; starts as a default label and is replaced by
     * folderName when that is non-empty, and later by the name returned from the path picker.
     */
    String uploadPath="全部文件";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinedisk_choose_document);
		mContext = this;
		 MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);
        folderId=getIntent().getStringExtra("folderId");
        folderName=getIntent().getStringExtra("folderName");
        if(StringUtils.isNotEmpty(folderName)){
            uploadPath=folderName;
        }
        chooseFileType=getIntent().getIntExtra("chooseFileType",0);
        // The space request goes out before the views are wired; its answer lands in
        // getSpaceSuccess, and an upload made before it arrives skips the space check.
        mPresenter.getSpage();
		initHeaderView(savedInstanceState);
        gv_main.setOnItemClickListener(mOnItemClickListener);
        mAdpater = new FileAdapter();
        gv_main.setAdapter(mAdpater);
		// The list is filled only in onActivityResult, so it is empty here and the picker opens
		// straight away, with count 0 telling it nothing is chosen yet.
		if(mFilePathList.size() == 0){
            Intent intent = new Intent();
            intent.setClass(this, ClassifyFileManagerActivity.class);
            intent.putExtra("chooseFileType", chooseFileType);
            intent.putExtra("max_count", MAX_FILE_SIZE);
            intent.putExtra("count",mFilePathList.size());
            startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
        }

        // Uses folderName as given, while uploadPath falls back to the default label when
        // folderName is empty, so the shown label and the stored label can differ until a folder
        // is picked.
        tv_path.setText("上传到："+folderName);
        ll_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,OnlineDiskPathActivity.class);
                // The chosen folder comes back in onActivityResult under REQUEST_PATH.
                startActivityForResult(intent,REQUEST_PATH);
            }
        });
	}

	/**
	 * 初始化顶部
	 * @param savedInstanceState
	 */
	private void initHeaderView(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
		mHeaderView.onCreate(savedInstanceState);
		// Any other chooseFileType leaves the title unset.
		if(chooseFileType==0){//存文档
			mHeaderView.setTitle(getString(R.string.classfile_tv_file));
		}else if(chooseFileType==1){//存音乐
			mHeaderView.setTitle(getString(R.string.classfile_tv_music));
		}else if(chooseFileType==2){//存视频
			mHeaderView.setTitle(getString(R.string.classfile_tv_video));
		}
		mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			@Override
			public boolean onClick(View view) {
				return false;
			}
		});
		// The upload button is the bound tv_upload view, not a header button.
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				uploadClick();
			}
		});
	}

	/**
	 * 选择文件操作
	 */
	private void chooseFiles() {
		Intent intent = new Intent();
		intent.setClass(this, ClassifyFileManagerActivity.class);
		intent.putExtra("chooseFileType", chooseFileType);
		intent.putExtra("max_count", MAX_FILE_SIZE);
		// Sends the current list size along with max_count so the picker sees both how many files
		// are already chosen and the limit.
		intent.putExtra("count",mFilePathList.size());
		startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
	}

	/**
	 * 上传按钮逻辑
	 */
	private void uploadClick() {
		if (CollectionUtils.isEmpty(mFilePathList)) {
			FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
			return;
		}
		// Sums the sizes recorded when each file was picked; for example, 3 MB + 5 MB gives 8 MB,
		// which is then checked against freeSize.
		long fileSize=0;
		for(ClassFilePathDTO fileDto:mFilePathList){
			fileSize+=fileDto.getSize();
		}
		// && binds tighter than ||, so this reads (freeSize > 0 && total <= freeSize) || !spaceLoaded.
		// Until getSpaceSuccess runs any total goes through; a freeSize of 0 or below blocks every
		// upload.
		if(freeSize>0&&fileSize<=freeSize||!spaceLoaded){
			// Every entry gets the current uploadPath label before it goes to the API, and the
			// activity finishes right after queuing without waiting on the uploads.
			for(ClassFilePathDTO fileDto:mFilePathList){
				fileDto.setUploadPath(uploadPath);
				uploadFile(fileDto);
			}
			FoxToast.showToast(this,"加入到上传列表",Toast.LENGTH_SHORT);
			finish();
		}else{
			FoxToast.showWarning(this,"云盘空间不足",Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 上传文件
	 * @param classFilePathDTO
	 */
	private void uploadFile(ClassFilePathDTO classFilePathDTO){
		// Reads folderId at call time, so a folder picked in the path screen applies to every file
		// queued after it.
		api.uploadFiles(folderId, 0, classFilePathDTO);
	}

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     switch (requestCode) {
     case Constants.REQUEST_TYPE_SELECT_FILE: {// 从文件管理添加文件
         if (resultCode == Activity.RESULT_OK) {
             // The picker returns paths under list_data; new entries are appended, so files from
             // earlier picks stay in the list.
             ArrayList<String> listfiles = data.getStringArrayListExtra("list_data");
             if (!CollectionUtils.isEmpty(listfiles)) {
 				for (String path : listfiles) {
					 // Empty paths are skipped and add no entry.
					 if(!StringUtils.isEmpty(path)){
						 ClassFilePathDTO filePathDto = new ClassFilePathDTO();
						 String suffix=FileUtils.getExt(path);
						 File file=new File(path);
						 String name=file.getName();
						 // Only the last extension is dropped from the display name:
						 // report.final.docx gives report.final, and a name with no dot is kept
						 // whole.
						 if(name.lastIndexOf(".")>-1){
							 name=name.substring(0,name.lastIndexOf("."));
						 }
						 // The size is read from the file now and reused later by uploadClick for
						 // the space check.
						 long fileSize=file.length();
						 filePathDto.setPath(path);
						 filePathDto.setSize(fileSize);
						 filePathDto.setName(name);
						 filePathDto.setSuffix(suffix);
						 filePathDto.setType(getFileType(suffix));
						 mFilePathList.add(filePathDto);
					 }
				 }

			 }
			 mAdpater.notifyDataSetChanged();
			 // An OK result that leaves the list empty closes the activity; a cancelled picker
			 // falls outside this branch and leaves the activity open with nothing chosen.
			 if (mFilePathList.size() == 0) {
				 finish();
			 }
		 }
		 break;
	 }
	 case REQUEST_PATH:{
		 if(resultCode==Activity.RESULT_OK){
			 String path=data.getStringExtra("key_result_path");
			 // uploadPath takes the returned name even when path is empty, but folderId and the
			 // shown label change only for a non-empty path.
			 uploadPath=data.getStringExtra("key_result_path_name");
			 if(StringUtils.isNotEmpty(path)){
				 folderId=path;
				 tv_path.setText("上传到："+uploadPath);
			 }
		 }

	 }
	 break;
	 default:
		 break;
     }
 }

    /**
     * 获取云盘信息返回
     * @param osr
     */
    @Override
    public void getSpaceSuccess(OnlineDiskSpaceResult osr) {//更新云盘大小
        int percent=0;
        // Guards the division, so a max of 0 leaves the bar at 0; with 250 used of 1000, the bar
        // gets 250*100/1000 = 25.
        if(osr.getMaxSpace()>0) {
            percent = (int) (osr.getUseSpace() * 100 / osr.getMaxSpace());
        }
        pb_onlinedisk_space.setProgress(percent);
        // freeSize is negative when used exceeds max, and uploadClick then rejects every upload.
        freeSize= (osr.getMaxSpace()-osr.getUseSpace());
        spaceLoaded=true;
        String size= FileUtils.formatFileSize(osr.getMaxSpace()-osr.getUseSpace());
        tv_onlinedisk_space.setText("可用空间"+size);
    }

 /**
  * Renders mFilePathList plus one extra cell at the end that acts as the add button.
  */
 private class FileAdapter extends BaseAdapter {

 	@Override
 	public int getCount() {

 		return mFilePathList.size()+1;
 	}

 	@Override
 	public Object getItem(int position) {
 		return mFilePathList.get(position);
 	}

 	@Override
 	public long getItemId(int position) {
 		return position;
 	}

 	@Override
 	public View getView(final int position, View convertView, ViewGroup parent) {
 		// A new view is inflated on every call; convertView is not reused.
 		View view = null;
		if (position == mFilePathList.size()) {
			view=View.inflate(mContext, R.layout.item_published_grida, null);
			ImageView addImage=(ImageView) view.findViewById(R.id.item_grida_image);
			addImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),  R.drawable.icon_addpic_unfocused));
			// When the list holds exactly MAX_FILE_SIZE files, the add cell's image is hidden, but
			// the cell itself stays in the grid and still responds to clicks.
			if(position == MAX_FILE_SIZE){
				addImage.setVisibility(View.GONE);
			}

		} else {
			view=View.inflate(mContext, R.layout.item_class_file_files, null);
			ImageView bt_delete=(ImageView) view.findViewById(R.id.item_grida_bt_delete);
			ImageView fileImage=(ImageView) view.findViewById(R.id.item_grida_image);
			TextView tv_name=(TextView) view.findViewById(R.id.item_grida_tv_name);
			TextView tv_size=(TextView) view.findViewById(R.id.item_grida_tv_size);
			fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
			tv_name.setText(mFilePathList.get(position).getName()+"."+mFilePathList.get(position).getSuffix());
			tv_size.setText(FileUtils.formatFileSize(mFilePathList.get(position).getSize()));

			bt_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes by the position captured when this view was built, then redraws so
					// the cells match the list again.
					mFilePathList.remove(position);
					mAdpater.notifyDataSetChanged();
				}
			});


            // The icon follows the type set by getFileType; LINK and any type not listed here get
            // the unknown-file icon.
            if(mFilePathList.get(position).getType()== Attachment.Type.DOC){
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_doc));
            }else if(mFilePathList.get(position).getType()== Attachment.Type.PPT){
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_ppt));
            }else if(mFilePathList.get(position).getType()== Attachment.Type.TXT){
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_txt));
            }else if(mFilePathList.get(position).getType()== Attachment.Type.XLS){
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_excel));
            }else if(mFilePathList.get(position).getType()== Attachment.Type.ZIP){
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_rar));
            }else if(mFilePathList.get(position).getType()== Attachment.Type.PNG){
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_image));
            }else if(mFilePathList.get(position).getType()== Attachment.Type.VIDEO){
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_files_vedio));
            }else if(mFilePathList.get(position).getType()== Attachment.Type.PDF){
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_file_pdf));
            }else{
                fileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.file_icon_unknow));
            }
		}
 		return view;
 	}

 }

    private AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // A position equal to the list size is the trailing add cell; any other position opens
            // the local file at that entry's path.
            if (i == mFilePathList.size()) {// 点击添加按钮
                chooseFiles();
            } else {// 点击文件查看
				FileUtils.openLocalFile(mFilePathList.get(i).getPath(),null, mContext);
            }
        }
    };

    /**
     * Maps an extension to a type, ignoring case: all image extensions map to PNG, audio and video
     * extensions to VIDEO, and anything unmatched, null included, to LINK.
     */
    private Attachment.Type getFileType(String suffix){
        if("pdf".equalsIgnoreCase(suffix)){
            return Attachment.Type.PDF;
        }else if("ppt".equalsIgnoreCase(suffix)||"pptx".equalsIgnoreCase(suffix)){
            return Attachment.Type.PPT;
        }else if("xls".equalsIgnoreCase(suffix)||"xlsx".equalsIgnoreCase(suffix)){
            return Attachment.Type.XLS;
        }else if("doc".equalsIgnoreCase(suffix)||"docx".equalsIgnoreCase(suffix)){
            return Attachment.Type.DOC;
        }else if("txt".equalsIgnoreCase(suffix)){
            return Attachment.Type.TXT;
        }else if("rar".equalsIgnoreCase(suffix)||"zip".equalsIgnoreCase(suffix)){
            return Attachment.Type.ZIP;
        }else if("png".equalsIgnoreCase(suffix)||"gif".equalsIgnoreCase(suffix)||"bmp".equalsIgnoreCase(suffix)||"jpg".equalsIgnoreCase(suffix)||"jpeg".equalsIgnoreCase(suffix)){
            return Attachment.Type.PNG;
        }else if("mp3".equalsIgnoreCase(suffix)||"mp4".equalsIgnoreCase(suffix)||"wav".equalsIgnoreCase(suffix)||"avi".equalsIgnoreCase(suffix)
                ||"mov".equalsIgnoreCase(suffix)||"amv".equalsIgnoreCase(suffix)||"dmv".equalsIgnoreCase(suffix)||"wmv".equalsIgnoreCase(suffix)
                ||"rmvb".equalsIgnoreCase(suffix)||"rm".equalsIgnoreCase(suffix)||"3gp".equalsIgnoreCase(suffix)){
            return Attachment.Type.VIDEO;
        }else{
            return Attachment.Type.LINK;
        }
    }

    @Override
    protected void onDestroy() {

		super.onDestroy();
        // The presenter's tasks are cleared after the superclass teardown has run.
        mPresenter.clearTasks();
	}

}
