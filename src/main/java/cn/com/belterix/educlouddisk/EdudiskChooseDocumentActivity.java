/*
 * Lets the user pick local files for upload to a cloud disk folder, lists them, and starts their
 * upload. onCreate reads the target folder, the limit and the file type from the Intent, starts a
 * background query for free disk space and opens ClassifyFileManagerActivity at once. Paths picked
 * there come back through onActivityResult and become ClassFilePathDTO entries in mFilePathList,
 * which the adapter shows and its delete buttons shrink. The upload button checks the summed size
 * against freeSize and passes each entry to uploadFile. uploadFile uses either a cy-storage
 * pre-upload request or a direct api upload, depending on EduDiskConstants.cyStorage. A
 * REQUEST_PATH result replaces folderId and uploadPath.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduCyBeforeUploadResult;
import cn.com.belterix.educlouddisk.bean.EduPersonDiskMemoryResult;
import cn.com.belterix.educlouddisk.task.GetCyBeforeUploadTask;
import cn.com.belterix.educlouddisk.task.GetEduPersonDiskMemoryTask;
import cn.com.belterix.onlinedisk.ui.activity.ClassifyFileManagerActivity;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择上传的文件，展示选择的文件列表（一般课件，音频，视频）
 */

public class EdudiskChooseDocumentActivity extends BaseActivity {
    @Bind(R.id.gv_main)
    NoScrollListView gv_main;   //展示的文件列表
    @Bind(R.id.ll_path)
    RelativeLayout ll_path;     //选择路径
    @Bind(R.id.tv_path)
    TextView tv_path;
    @Bind(R.id.tv_upload)
    TextView tvRight;           //选择完成  上传文件
    @Bind(R.id.ll_add_file)
    View llAddFile;
    @Bind(R.id.pb_onlinedisk_space)
    ProgressBar pb_onlinedisk_space;
    @Bind(R.id.tv_onlinedisk_space)
    TextView tv_onlinedisk_space;
    /**
     * Adapter that renders mFilePathList; it must be notified after every change to that list.
     */
    private FileAdapter mAdpater;
    private Context mContext;
    private HeaderView mHeaderView;
    /**
     * The selected files, shared by the adapter, the row click listener, uploadClick and the
     * cy-storage completion count. Its size is sent to the picker as the number of files already
     * chosen.
     */
    private List<ClassFilePathDTO> mFilePathList = new ArrayList<>();
    /**
     * onCreate overwrites this default with the "folderId" extra, which is null when the caller
     * does not supply it.
     */
    private String folderId = "document";
    private String folderName = "";
    /**
     * Free bytes from the last successful space query (total minus used); it stays 0 until such a
     * query arrives.
     */
    private long freeSize;
    /**
     * Set only by a successful space query; while it is false, uploadClick skips the size check.
     */
    private boolean spaceLoaded;
    /**
     * Sent to the picker as max_count; the "maxSize" extra replaces the default of 9.
     */
    private int MAX_FILE_SIZE = 9;
    /**
     * Request code whose folder selection result replaces folderId and the folder label in
     * onActivityResult.
     */
    private final int REQUEST_PATH = 110;
    /**
     * Folder label written into every DTO before upload and shown in tv_path after a folder
     * change; onCreate replaces it with folderName when that is not empty.
     */
    String uploadPath = "全部文件";
    private boolean isSchoolShare;
    /**
     * Root sent with each cy-storage pre-upload request: "school_root" for a school share,
     * otherwise "document".
     */
    private String root;
    private int chooseFileType; //文件类型 0--课件  1--音频  2--视频
    /**
     * Counts cy-storage pre-upload requests that have answered, whether they succeeded or failed;
     * the activity finishes when this count equals the list size.
     */
    private int uploadCount;

    private GetEduPersonDiskMemoryTask getEduPersonDiskMemoryTask; //获取云盘空间
    private EduCloudDiskApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_disk_choose_files);
        this.mContext = this;
        // The current field value serves as the default, so a missing extra keeps 9.
        MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);
        folderId = getIntent().getStringExtra("folderId");       //保存的目录id
        folderName = getIntent().getStringExtra("folderName");   //保存的目录名称
        if (StringUtils.isNotEmpty(folderName)) {
            uploadPath = folderName;
        }
        isSchoolShare = getIntent().getBooleanExtra("is_school_share",false);
        chooseFileType = getIntent().getIntExtra("chooseFileType", 0);
        if (isSchoolShare)
        {
            root = "school_root";
        }else
        {
            root = "document";
        }
        api = new EduCloudDiskApiImpl();
        // Runs asynchronously; until its result arrives, spaceLoaded stays false.
        getSpage();
        initHeaderView(savedInstanceState);
        gv_main.setOnItemClickListener(mOnItemClickListener);   //item被点击事件
        mAdpater = new FileAdapter();
        gv_main.setAdapter(mAdpater);
        // The list was just created empty, so this branch always runs and the picker opens as soon
        // as the screen appears. Count 0 tells the picker that nothing is selected yet.
        if (mFilePathList.size() == 0)      //展示要选择上传的文件列表
        {
            Intent mIntent = new Intent();
            mIntent.setClass(this, ClassifyFileManagerActivity.class);
            mIntent.putExtra("chooseFileType", chooseFileType);
            mIntent.putExtra("max_count", MAX_FILE_SIZE);
            mIntent.putExtra("count", mFilePathList.size());
            startActivityForResult(mIntent, Constants.REQUEST_TYPE_SELECT_FILE);
        }
        // Shows the raw folderName extra, so an empty name leaves the label blank while uploadPath
        // keeps its default label.
        tv_path.setText(folderName);    //文件存储文件夹的名称
    }

    private void initHeaderView(Bundle savedInstanceState) {
        mHeaderView = new HeaderView(EdudiskChooseDocumentActivity.this, ViewType.CHOOSE_UPLOAD_FILE);
        mHeaderView.onCreate(savedInstanceState);
        // A type other than 0, 1 or 2 leaves the header title unset.
        if (chooseFileType == 0)
        {
            mHeaderView.setTitle(getString(R.string.classfile_tv_file));
        }
        else if (chooseFileType == 1)
        {
            mHeaderView.setTitle(getString(R.string.classfile_tv_music));
        }
        else if (chooseFileType == 2)
        {
            mHeaderView.setTitle(getString(R.string.classfile_tv_video));
        }
        // The listener does nothing and returns false for every header button.
        mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                return false;
            }
        });
        // The upload text gets a plain listener here rather than a ButterKnife binding, so a tap
        // calls uploadClick directly.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadClick();
            }
        });
    }

    //点击+展示文件列表
    @OnClick(R.id.ll_add_file)
    public void chooseFiles()
    {
        // Sends the current count together with max_count; the chosen paths are appended to the
        // list in onActivityResult under REQUEST_TYPE_SELECT_FILE.
        Intent mIntent = new Intent();
        mIntent.setClass(this, ClassifyFileManagerActivity.class);
        mIntent.putExtra("chooseFileType", chooseFileType);
        mIntent.putExtra("max_count", MAX_FILE_SIZE);
        mIntent.putExtra("count", mFilePathList.size());
        startActivityForResult(mIntent, Constants.REQUEST_TYPE_SELECT_FILE);
    }

    private void uploadClick() {
        if (CollectionUtils.isEmpty(mFilePathList))
        {   //没有选择上传文件
            FoxToast.showWarning(EdudiskChooseDocumentActivity.this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
            return;
        }
        // Sizes are in bytes because each comes from File.length. For example, 1048576 plus 524288
        // gives 1572864.
        long lSize = 0;
        for (ClassFilePathDTO temp : mFilePathList)
        {
            lSize += temp.getSize();
        }
        // Upload proceeds when the total fits the free space, or before the space query succeeds.
        // Example: 3 files of 2 MB against 5 MB free are refused.
        if ((freeSize > 0 && lSize <= freeSize)|| !spaceLoaded)
        {
            // Each entry is stamped with the current folder label and then sent. In cy-storage
            // mode each send is an asynchronous request, and that request's callbacks decide when
            // the screen closes.
            for (ClassFilePathDTO temp : mFilePathList)
            {
                temp.setUploadPath(uploadPath);
                uploadFile(temp);
            }
            // In cy-storage mode the activity stays open here and is closed later from
            // getCyBeforeUpload's callbacks.
            if (EduDiskConstants.cyStorage != 1 )     //不是云存状态
            {
                FoxToast.showToast(EdudiskChooseDocumentActivity.this, "加入到上传列表", Toast.LENGTH_SHORT);
                finish();
            }

        }else
        {
            // This branch is also reached after a successful query whenever freeSize is 0 or
            // negative, whatever the selection's size.
            FoxToast.showWarning(EdudiskChooseDocumentActivity.this, "云盘空间不足", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Chooses the route from the global cyStorage flag. A value of 1 sends a pre-upload request
     * with the file's size and name; any other value hands the DTO directly to the api's share or
     * personal upload, with argument 0.
     */
    private void uploadFile(ClassFilePathDTO filePath){
        //云存上传
        if (EduDiskConstants.cyStorage == 1)
        {
            // file.getName() keeps the extension, unlike the DTO name, which had it stripped.
            File file = new File(filePath.getPath());
            getCyBeforeUpload(file, folderId, String.valueOf(filePath.getSize()), file.getName(), root, filePath);
        }else   //云盘上传
        {
            if (isSchoolShare)
            {
                api.uploadShareFiles(folderId, 0,filePath);
            }else
            {
                api.uploadFiles(folderId, 0,filePath);
            }
        }
    }

    //云存上传
    private void getCyBeforeUpload(final File file, final String parentFolderId, String fileSize, String fileName,
                                   final String root,
                                   final ClassFilePathDTO classFilePathDTO)
    {
        // Asks the server how to upload one file. On a successful answer the code either reports
        // an upload that is already complete, or uploads to the returned URL with the returned
        // key, token, expiry and path.
        GetCyBeforeUploadTask task = new GetCyBeforeUploadTask(file, parentFolderId, fileSize, fileName, root);
        task.setTaskListener(new BaseTask.TaskListener<EduCyBeforeUploadResult>() {
            @Override
            public void onSuccess(EduCyBeforeUploadResult object) {
                // Counted before the success check, so a response whose isSuccess is false still
                // counts toward closing the screen.
                uploadCount++;
                if (object.isSuccess())
                {
                    // When the server reports the upload as already over, no bytes are sent; the
                    // returned data is broadcast as CY_FILE_UPLOAD_SUCCESS through MsgObservable.
                    if (object.isUpload_over()) //上传已完成
                    {
                        // 上传已完成 ，需要调通知上传成功的接口
                        Message msg = new Message();
                        msg.what = EduDiskConstants.CY_FILE_UPLOAD_SUCCESS;
                        msg.obj = object.getData();
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                    }else
                    {
                        EduCyBeforeUploadResult.ArgsBean argsBean = object.getArgs();
                        // Uses the folderId field as it is at callback time, not the
                        // parentFolderId sent with the request.
                        api.uploadCyFiles(object.getUrl(), folderId, 0,argsBean.getAppKey(),argsBean.getToken(),
                                argsBean.getExpires(),argsBean.getFilePath(),
                                classFilePathDTO,root);
                    }

                }
                // Example: with 3 files, the third answer makes uploadCount 3 and closes the
                // activity, whether that answer succeeded or failed.
                if (uploadCount == mFilePathList.size()) {
                    finish();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // A failed request still counts, so a failure does not keep the screen open.
                uploadCount++;
                if (uploadCount == mFilePathList.size()) {
                    finish();
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets the requests for several files run in parallel instead of one
        // after another on AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case Constants.REQUEST_TYPE_SELECT_FILE:     //点击+返回的数据
                // A cancelled pick changes nothing and leaves the screen open, even when the list
                // is empty.
                if (resultCode== Activity.RESULT_OK)        //选择文件后，返回的数据
                {
                    List<String> mPathList = data.getStringArrayListExtra("list_data");
                    // Paths are appended, so repeated picks accumulate; picking the same path
                    // twice gives two entries.
                    if (!CollectionUtils.isEmpty(mPathList)) {
                        for (String path : mPathList){
                            if (!StringUtils.isEmpty(path)){
                                ClassFilePathDTO classFilePathDTO = new ClassFilePathDTO();
                                String ext = FileUtils.getExt(path);
                                File file = new File(path);
                                String name = file.getName();
                                // Only the last extension is stripped: "report.final.docx" gives
                                // the name "report.final", and a name with no dot is kept whole.
                                if (name.lastIndexOf(".") > -1){
                                    name = name.substring(0, name.lastIndexOf("."));
                                }
                                // File.length returns 0 for a file that does not exist, so such an
                                // entry adds nothing to the size check.
                                long size = file.length();
                                classFilePathDTO.setPath(path);
                                classFilePathDTO.setSize(size);
                                classFilePathDTO.setName(name);
                                classFilePathDTO.setSuffix(ext);
                                // The type chosen from the extension selects the row icon in the
                                // adapter.
                                classFilePathDTO.setType(getFileType(ext));
                                mFilePathList.add(classFilePathDTO);
                            }
                        }

                    }
                    mAdpater.notifyDataSetChanged();
                    // Closes the screen when the picker returns OK but the list is still empty,
                    // for example when the first pick came back with no paths.
                    if(mFilePathList.size() == 0){  //文件已经清空
                        finish();
                    }

                }
                break;
            case REQUEST_PATH: //获取 选择文件夹的结果
                if(resultCode== Activity.RESULT_OK){
                    String result = data.getStringExtra("key_result_path");
                    // folderId, the display name and the label change only for a non-empty id.
                    if (StringUtils.isNotEmpty(result)) {
                        // The display name comes from a separate extra and replaces the label even
                        // if that extra is missing.
                        uploadPath = data.getStringExtra("key_result_path_name");
                        folderId = result;
                        tv_path.setText(uploadPath);
                    }
                }
                break;

        }
    }
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the tapped file through FileUtils; position indexes mFilePathList directly
            // because rows follow the list's order.
            FileUtils.openLocalFile(mFilePathList.get(position).getPath(), null, mContext);
        }
    };

    /**
     * One row per selected file, read live from mFilePathList; the item id is simply the position.
     */
    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFilePathList.size();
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
            // A fresh row is inflated on every call and convertView is ignored, so each row's
            // delete listener holds the position it was built for.
            View mView = View.inflate(mContext, R.layout.item_edu_choose_file, null);
            final ImageView mImageDel = (ImageView) mView.findViewById(R.id.item_grida_bt_delete);
            ImageView mImage = (ImageView) mView.findViewById(R.id.item_grida_image);
            TextView mTextName = (TextView) mView.findViewById(R.id.item_grida_tv_name);
            TextView mTextSize = (TextView) mView.findViewById(R.id.item_grida_tv_size);
            // The stored name has no extension, so the full file name is rebuilt here from the
            // name and the suffix.
            mTextName.setText(mFilePathList.get(position).getName()+"."+ mFilePathList.get(position).getSuffix());
            mTextSize.setText(FileUtils.formatFileSize(mFilePathList.get(position).getSize()));

            mImageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by the captured position works because notifyDataSetChanged
                    // rebuilds every row with fresh positions. Example: deleting row 0 of 3 moves
                    // the others to rows 0 and 1.
                    mFilePathList.remove(position);
                    mAdpater.notifyDataSetChanged();
                }
            });
            // The icon follows the type set by getFileType; LINK and any other type fall through
            // to the generic icon.
            if (mFilePathList.get(position).getType() == Attachment.Type.DOC) {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.icon_online_word));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.PPT) {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.icon_online_ppt));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.TXT) {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.onlinedisk_document));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.XLS) {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.icon_online_excel));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.ZIP) {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.icon_online_file_rar));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.PNG) {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.onlinedisk_image));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.VIDEO) {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.onlinedisk_videl));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.PDF) {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.icon_online_pdf));
            } else {
                mImage.setImageBitmap(BitmapFactory.decodeResource(EdudiskChooseDocumentActivity.this.getResources(), R.drawable.onlinedisk_other));
            }
            return mView;
        }
    }


    //获取云盘空间
    private void getSpage() {
        // 取消之前的任务
        if (getEduPersonDiskMemoryTask != null
                && getEduPersonDiskMemoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Only a running task is cancelled; a finished task is simply replaced by the new one.
            getEduPersonDiskMemoryTask.cancel(true);
        }
        getEduPersonDiskMemoryTask = new GetEduPersonDiskMemoryTask();
        getEduPersonDiskMemoryTask.setTaskListener(new BaseTask.TaskListener<EduPersonDiskMemoryResult>() {
            @Override
            public void onSuccess(EduPersonDiskMemoryResult object) {
                // Multiplying by 100 before dividing keeps precision under integer division, and a
                // zero total gives 0 instead of dividing by zero. Example: 300 used of 1200 total
                // gives 25.
                int progress = object.getTotal() > 0 ? (int) ((object
                        .getUse() * 100) / object.getTotal()) : 0;
                pb_onlinedisk_space.setProgress(progress);
                // freeSize is 0 or negative when usage reaches or passes the total, which makes
                // uploadClick refuse every upload.
                freeSize = object.getTotal() - object.getUse();
                spaceLoaded = true;
                String freeSizeString = FileUtils.formatFileSize(freeSize);
                tv_onlinedisk_space.setText("可用空间"+freeSizeString);
            }

            // On failure nothing changes, so spaceLoaded stays false and uploads go ahead without
            // a size check.
            @Override
            public void onFailed(HttpConnectException e) {
            }
        });
        getEduPersonDiskMemoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    //获取文件类型
    private Attachment.Type getFileType(String fileSuffix)
    {
        // Matching ignores case, so "PDF" and "Pdf" both map to PDF.
        if("pdf".equalsIgnoreCase(fileSuffix)){
            return Attachment.Type.PDF;
        }
        if ("ppt".equalsIgnoreCase(fileSuffix)|| "pptx".equalsIgnoreCase(fileSuffix))
        {
            return Attachment.Type.PPT;
        }else if ("xls".equalsIgnoreCase(fileSuffix)|| "xlsx".equalsIgnoreCase(fileSuffix))
        {
            return Attachment.Type.XLS;
        }else if ("doc".equalsIgnoreCase(fileSuffix)|| "docx".equalsIgnoreCase(fileSuffix))
        {
            return Attachment.Type.DOC;
        }else if ("txt".equalsIgnoreCase(fileSuffix))
        {
            return Attachment.Type.TXT;
        }else if ("rar".equalsIgnoreCase(fileSuffix)|| "zip".equalsIgnoreCase(fileSuffix))
        {
            return Attachment.Type.ZIP;
        }else if ("png".equalsIgnoreCase(fileSuffix)||"gif".equalsIgnoreCase(fileSuffix)||"bmp".equalsIgnoreCase(fileSuffix)|| "jpg".equalsIgnoreCase(fileSuffix)|| "jpeg".equalsIgnoreCase(fileSuffix))
        {
            return Attachment.Type.PNG;
        }else if ("mp3".equalsIgnoreCase(fileSuffix)||"mp4".equalsIgnoreCase(fileSuffix)||"wav".equalsIgnoreCase(fileSuffix)|| "avi".equalsIgnoreCase(fileSuffix)
                || "mov".equalsIgnoreCase(fileSuffix)|| "amv".equalsIgnoreCase(fileSuffix)|| "dmv".equalsIgnoreCase(fileSuffix)|| "wmv".equalsIgnoreCase(fileSuffix)
                || "rmvb".equalsIgnoreCase(fileSuffix)|| "rm".equalsIgnoreCase(fileSuffix)||"3gp".equalsIgnoreCase(fileSuffix))
        {
            return Attachment.Type.VIDEO;
        }else return Attachment.Type.LINK;

    }

    //清除任务
    private void clearTask() {
        // Only the space query is cancelled here; the cy-storage pre-upload tasks are not held in
        // fields and are left running.
        if (getEduPersonDiskMemoryTask != null && getEduPersonDiskMemoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            getEduPersonDiskMemoryTask.cancel(true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTask();
    }

}
