/*
 * An activity where the user records or picks videos, previews their thumbnails in a grid,
 * optionally chooses target classes, and then queues every chosen file for upload before closing.
 * Picked results arrive in onActivityResult, which appends to three parallel lists that MyAdapter
 * renders and that its delete buttons trim by index. Recording goes through
 * ClassFileVideoPermissionsDispatcher, which calls video() only after camera, storage and audio
 * permissions are granted. The class list is fetched by a background task when first needed and
 * then reused by the selection dialog. When a forum extra is present, class selection is hidden
 * and uploads go to the forum instead.
 */
package cn.com.belterix.classcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.PathParser;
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
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.util.ArrayList;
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
 * The annotation links the NeedsPermission, OnShowRationale and OnNeverAskAgain methods below to
 * ClassFileVideoPermissionsDispatcher, which the activity calls into to record video.
 */
@RuntimePermissions
public class ClassFileVideo extends BaseActivity {
	
    @Bind(R.id.noScrollgridview)
    GridView  photoGrid;
    @Bind(R.id.class_name)
    View selectClassName;
    @Bind(R.id.class_file_classname)
    TextView name;
    
    /**
     * The two bottom-popup labels; their order must match positions 0 (record) and 1 (local)
     * handled in itemClickListener.
     */
    List<String> itemName = new ArrayList<String>();
    /**
     * bitmaps, urlStrings and filepaths are parallel: entry i in each describes the same video, so
     * they are appended together and removed at the same index. bitmaps.size() also decides where
     * the add cell sits in the grid.
     */
    List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    List<String> urlStrings = new ArrayList<>();
    List<ClassFilePathDTO> filepaths =  new ArrayList<>();
    
    private HeaderView  headerView;
    private TextView   tvSend;
    private BottomPopuWindow bottomPopuWindow ;
    
    private MyAdapter adapter;
    private HttpUtils httpUtils;
    private  FoxConfirmDialog dialogDeleteWarning;
    private classFileDialog dialogClass;
    private ListDialogAdapter adtClass;
    /**
     * Kept so a running class fetch can be cancelled by a repeat request or in onDestroy.
     */
    private BaseTask<Void,List<TagItem>>  loadClassTask;
    /**
     * Shared by the dialog adapter, getClassName and getClassIds; which classes are chosen is held
     * on each TagItem's selected flag.
     */
    private List<TagItem> classList = new ArrayList<TagItem>();
    LoadingWindow loadingWindow;  //用于显示正在加载数据
    /**
     * Null unless the activity was started with the forum extra; when set it switches uploads to
     * model id 2 and forum upload URLs.
     */
    private ForumDTO forumDTO;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_file_video);
        // Supplies the host used to build upload URLs in upLoadFiles.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        init(savedInstanceState);//完成各个控件的实例化
    }
    
    private void init(Bundle savedInstanceState){
        //由圈子模块传过来的
        forumDTO = getIntent().getParcelableExtra("key_forum_dto");
        //若是由圈子跳转过来，则未选班级的操作。隐藏掉
        if(forumDTO!=null){
            selectClassName.setVisibility(View.GONE);
        }
        //标题栏设置
        headerView = new HeaderView(this,ViewType.TWEET_PUB_NOTE);
        headerView.setOnButtonClickListener(buttonClickListener);
        headerView.onCreate(savedInstanceState);
        // The header's operate text view doubles as the upload button and calls upLoadFiles
        // through plusClickListener.
        tvSend = headerView.getOperateTextView();
        tvSend.setVisibility(View.VISIBLE);
        tvSend.setText(R.string.headerview_upload_text);
        tvSend.setOnClickListener(plusClickListener);
        headerView.setTitle(R.string.classfile_tv_video);
        // Labels must be in place before any popup is built from itemName.
        itemName.add(getString(R.string.classfile_veido_record));
        itemName.add(getString(R.string.classfile_vedio_local));
        adapter = new MyAdapter();
        photoGrid.setAdapter(adapter);
        photoGrid.setOnItemClickListener(gridViewClickListener);
        //班级选择设置
        selectClassName.setOnClickListener(clickListener);
       
        // The same exit confirmation is shown by the header button and by onBackPressed; only its
        // positive button finishes the activity.
        dialogDeleteWarning = new FoxConfirmDialog(this, 
                R.string.sys_exit_title, R.string.view_upload_back_warning);
        dialogDeleteWarning.setOnPositiveButtonClickListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                    }
                }).setOnNegativeButtonClickListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialogDeleteWarning.hide();
                    }
                });
        adtClass = new ListDialogAdapter(classList, true,ClassFileVideo.this);
        dialogClass = new classFileDialog(this, adtClass);
        dialogClass.setOnItemClickListener(dialogItemClickListener);
        dialogClass.setOnPositiveButtonClickListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // On confirm, the label is rebuilt from the selected TagItems through
                        // getClassName.
                        adtClass.clearTag();
                        name.setText(getClassName());
                    }
                });
        dialogClass.setOnNegativeButtonClickListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // On cancel, the label is left unchanged.
                        adtClass.setCancleTag();
                        adtClass.clearTag();
                    }
                });
    }
    
    /**
     * Called by the dispatcher when a rationale should be shown; the request passed in asks again
     * for all three permissions if proceeded.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void CameraRationale(PermissionRequest request) {
        UIhelper.showRationale(this, request,AppContext.getInstance().getString(R.string.permission_for_camera_record));
    }
    
    /**
     * Called after a denial once the system no longer offers a rationale, so the user is pointed
     * to the app settings instead.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void CameraNeverAsk() {
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera_record));
    }

    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a grant for the dispatcher's request code can start recording.
        ClassFileVideoPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    
    /**
     * Popup option 1; the picked file comes back through onActivityResult.
     */
    private void localVedio() {
    	UIhelper.startTakeVideo(this,true);
	}
    
    /**
     * Reached only through the dispatcher, so the permissions are granted by the time the capture
     * intent is launched with request code 0.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void video() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
        intent.putExtra("return-data", true); 
        startActivityForResult(intent, 0);
    }

    /**
     * 接收资源上传页面选择的资源
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The request code is not checked, so capture and picker results are handled alike. A
    	// result that is not RESULT_OK adds nothing.
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == RESULT_OK) {
    		// No single Uri means a multi-selection, delivered as ClipData items.
    		if (data.getData() == null) {
				if (data.getClipData() != null) {
				    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
				        Uri uri = data.getClipData().getItemAt(i).getUri();
				        ClassFilePathDTO classFilePathDTO = new ClassFilePathDTO();
				        String path2 = PathParser.getPath(this, uri);
				        // A URI that cannot be resolved to a file path is skipped, and the items
				        // after it in the clip are still added.
				        if (path2 == null) {
				            continue;
				        } else {
				        	classFilePathDTO.setPath(path2);
				        	File file = new File(path2);
				        	classFilePathDTO.setSize(file.length());
				        	classFilePathDTO.setName(FileUtils.getFileName(file));
				        	classFilePathDTO.setSuffix(FileUtils.getExt(path2));
				        	// The thumbnail is null if the video cannot be decoded; it is still
				        	// stored so the three lists stay aligned.
				        	Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path2, MediaStore.Images.Thumbnails.MICRO_KIND);
				        	bitmaps.add(bitmap);
				    		urlStrings.add(path2);
				    		filepaths.add(classFilePathDTO);
				    		// Notified per item so the grid grows as each entry is added.
				    		adapter.notifyDataSetChanged();
				        }
				    }
				}
    		} else {
    			ClassFilePathDTO classFilePathDTO = new ClassFilePathDTO();
    			String path2 = PathParser.getPath(this, data.getData());
    			// An unresolvable single Uri adds nothing to any list.
    			if (path2 == null) {
    				return;
    			} else {
    				classFilePathDTO.setPath(path2);
    				File file = new File(path2);
    				classFilePathDTO.setSize(file.length());
    				classFilePathDTO.setName(FileUtils.getFileName(file));
    				classFilePathDTO.setSuffix(FileUtils.getExt(path2));
    				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path2, MediaStore.Images.Thumbnails.MICRO_KIND);
    				bitmaps.add(bitmap);
    				urlStrings.add(path2);
    				filepaths.add(classFilePathDTO);
    				adapter.notifyDataSetChanged();
    			}
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	private void loadClassrooms(){ 
	    //请求班级数据列表
	    refreshClassList();
	}
   
	@Override
    public void onBackPressed() {
	    // Back never leaves directly; it always asks for confirmation first.
	    dialogDeleteWarning.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the fetch listener from touching the dialog after the activity is gone.
        if (loadClassTask != null) {
            loadClassTask.cancel(true);
        }
        super.onDestroy();
    }
	
	 /**
	  * Joins titles of selected classes with "、" and drops the trailing separator, e.g. A and C
	  * selected gives "A、C". An empty list or no selection yields the select-class prompt.
	  */
	 private String getClassName(){
	        if(CollectionUtils.isEmpty(classList)){
	            return getString(R.string.classfile_select_class);
	        }
	        StringBuffer sb = new StringBuffer();
	        for(TagItem ti:classList){
	            if(ti.isSelected()){
	                sb.append(ti.getTitle()).append("、");
	            }
	        }
	        int lastIndex = sb.lastIndexOf("、");
	        if(lastIndex > -1)
	            sb = new StringBuffer(sb.substring(0, lastIndex));
	        return(StringUtils.isEmpty(sb.toString()))?getString(R.string.classfile_select_class):sb.toString();
	    }

	 
    /**
     * 上传附件
     */
    private void upLoadFiles(){
        // Nothing is queued when no file was chosen; isCanUpload then shows a warning.
        if(isCanUpload()){
            // Model id 0 means class upload and 2 means forum upload; the same value goes to
            // continueLoad, every DTO and the gotoClassFilesDown target.
            int modelId = 0;
            if(forumDTO!=null){
                modelId = 2;
            }
            // Called once before the loop queues the files.
            ClassFileTaskService.continueLoad(modelId);
            for(ClassFilePathDTO pathDto:filepaths){
                ClassFileDTO dto = new ClassFileDTO();
                dto.setModelId(modelId);
                // This URL is overwritten in both branches below.
                dto.setUrl(Constants.buildUpLoadFileUrl(httpUtils.getHost(), AppContext.getInstance().getHost().getId()));
                dto.setFilePath(pathDto.getPath());
                dto.setAction("upload");
                dto.setResName(pathDto.getName());
                dto.setSuffix(pathDto.getSuffix());
                // A fresh random id per file tells the queued uploads apart.
                dto.setId(UUID.randomUUID().toString());
                dto.setSize(pathDto.getSize());
                dto.setFileType(2);
                dto.setUid(AppContext.getInstance().getHost().getId());
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", AppContext.getInstance().getHost().getId());
                if(forumDTO!=null){
                    params.put("groupName", forumDTO.getName());
                    params.put("forumId", forumDTO.getId());
                    params.put("fieldId", forumDTO.getFieldId());
                    dto.setUrl(Constants.buildUpLoadGroupFileUrl(httpUtils.getHost(), 
                            AppContext.getInstance().getHost().getId(), forumDTO.getId(), forumDTO.getFieldId()));
                }else{
                    // classIds is sent only for a partial selection; getClassIds returns empty
                    // when none or all classes are chosen.
                    if(!"".equals(getClassIds())){
                        params.put("classIds", getClassIds());
                    }
                    dto.setUrl(Constants.buildUpLoadFileUrl(httpUtils.getHost(), 
                            AppContext.getInstance().getHost().getId()));
                }
                dto.setParamas(params);
                // The DTO is handed to the remote manager; this activity does not wait for the
                // upload.
                AppContext.getInstance().getRemoteManager().remoteLoad(dto);
            }
            if(forumDTO!=null){
                UIhelper.gotoClassFilesDown(this, 2);
            }else{
                UIhelper.gotoClassFilesDown(this, 0);
            }
            // The activity closes right after queueing and navigating.
            finish();
        }
    }
    
    private boolean isCanUpload(){
        if(filepaths.size()==0){
            FoxToast.showWarning(this,
                    R.string.classfile_select_no,
                    Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
    
    /**
     * Example: ids 5, 7, 9 with 5 and 9 selected gives "5,9"; all three or none gives "". An empty
     * classList also gives "", since a count of 0 equals its size.
     */
    private String getClassIds(){
        StringBuffer sb = new StringBuffer();
        int hasCount=0;
        for(TagItem ti:classList){
            if(ti.isSelected()){
                hasCount ++;
                sb.append(ti.getId()).append(",");
            }
        }
        if(hasCount==classList.size() || hasCount==0)
            return "";
        int lastIndex = sb.lastIndexOf(",");
        if(lastIndex >  -1)
            return sb.substring(0, lastIndex).toString();
        return "";
    }
    
    
    /**
     * 刷新班级列表
     */
    private  void refreshClassList(){ 
        // Only a task still running is cancelled; a finished one is simply replaced.
        if(loadClassTask!=null && loadClassTask.getStatus()==AsyncTask.Status.RUNNING )
            loadClassTask.cancel(true);
        loadClassTask = new GetClassOfTeacherTask(this);
        loadClassTask.setTaskListener(new BaseTask.TaskListener<List<TagItem>>() {
            public void onFailed(HttpConnectException e) {
                // loadingWindow is created in clickListener just before the fetch starts, which is
                // the only path here.
                loadingWindow.dismiss();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
            public void onSuccess(List<TagItem> list) {
                loadingWindow.dismiss();
                // An empty result leaves the previous list in place and opens no dialog.
                if(list.size() == 0)
                    return ;
                classList.clear();
                classList.addAll(list);
                dialogClass.notifyDataSetChanged();
                // setTag runs before the dialog shows, as on the cached path in clickListener.
                adtClass.setTag();
                dialogClass.show();
            }
        });
        loadClassTask.execute();
     }
	
    
    /**
     * 标题栏点击事件
     */
    private HeaderView.OnButtonClickListener buttonClickListener = new HeaderView.OnButtonClickListener() {
        public boolean onClick(View v) {
            dialogDeleteWarning.show();
            return true;
        }
    };
    
    /**
     * 标题栏上传按钮点击
     */
    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            upLoadFiles();
        }
    };
    
    /**
     * 选择班级
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.class_name:
                    // With classes cached the dialog opens at once; otherwise a loading window
                    // shows and the fetch's success opens it.
                    if(!CollectionUtils.isEmpty(classList)){
                        adtClass.setTag();
                        adtClass.notifyDataSetChanged();
                        dialogClass.show();
                    }else{
                    	loadingWindow = new LoadingWindow(ClassFileVideo.this,v);
                    	loadingWindow .show();
                        loadClassrooms();                     
                    }
                    break;
                default:
                    break;
                }
        }
    };
    
    /**
     * 底部弹窗选项点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow itemName; position 2 only dismisses the popup.
			switch (position) {
			case 0:
				bottomPopuWindow.dismiss();
				// Recording goes through the permission check instead of calling video() directly.
				ClassFileVideoPermissionsDispatcher.videoWithPermissionCheck(ClassFileVideo.this);
				break;
			case 1:
				bottomPopuWindow.dismiss();
				localVedio();
				break;
			case 2:
				bottomPopuWindow.dismiss();
				break;

			default:
				break;
			}
			
		}
	};

	private AdapterView.OnItemClickListener gridViewClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the trailing add cell reacts, and only while fewer than 9 videos exist; with 9
			// videos the add cell is position 9 and clicks are ignored.
			if (position == bitmaps.size() && position < 9) {
				bottomPopuWindow = new BottomPopuWindow(ClassFileVideo.this, view);
				bottomPopuWindow.setInitAdapter(itemName);
				bottomPopuWindow.setListViewItemListener(itemClickListener);
				bottomPopuWindow.show();
			}
		}
	};
	
    
	/**
	 * Toggles one class's selection; the label changes only when the dialog's positive button is
	 * pressed.
	 */
	private AdapterView.OnItemClickListener  dialogItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if(classList.get(position).isSelected())
                classList.get(position).setSelected(false);
            else
                classList.get(position).setSelected(true);
            dialogClass.notifyDataSetChanged();
        }
    };

	/**
	 * Shows one cell per video plus a trailing add cell.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (bitmaps.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed; click handlers work from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call; convertView is not reused.
			if (position == bitmaps.size()) {
				convertView = View.inflate(ClassFileVideo.this, R.layout.item_published_grida,
						null);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
				imageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				// Position 9 exists only when 9 videos are listed; the add image is hidden,
				// matching the click limit.
				if (position == 9) {
					imageView.setVisibility(View.GONE);
				}
			} else {
				convertView = View.inflate(ClassFileVideo.this, R.layout.item_class_file_video,
						null);
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				ImageView deleteBtnImageView = (ImageView) convertView.findViewById(R.id.item_grida_bt_delete);
				imageView.setImageBitmap(bitmaps.get(position));
				deleteBtnImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removing the same position from all three lists keeps them aligned; the
						// refresh rebuilds views so the remaining delete buttons capture their new
						// positions.
						filepaths.remove(position);
						bitmaps.remove(position);
						urlStrings.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
}
