/*
 * Lets the user pick images and upload them to a cloud disk folder. onCreate reads the limit,
 * target folder and share flag from the Intent, starts a disk-space query and shows the selection
 * held in the static Bimp.drr list in a grid. Tapping the upload text adds up the selected file
 * sizes, checks the total against the free space the query stored, and passes each path to
 * uploadFile. That either hands the file straight to EduCloudDiskApi or, when
 * EduDiskConstants.cyStorage is 1, runs a pre-upload task per file and closes the screen once
 * every task has answered.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduCyBeforeUploadResult;
import cn.com.belterix.educlouddisk.bean.EduPersonDiskMemoryResult;
import cn.com.belterix.educlouddisk.task.GetCyBeforeUploadTask;
import cn.com.belterix.educlouddisk.task.GetEduPersonDiskMemoryTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;

import java.io.File;

public class EduDiskChooseImageActivity extends BaseActivity {

    private Activity activity;
    /**
     * Total minus used bytes from the last space query; stays 0 until a query succeeds, and goes
     * negative if use exceeds total.
     */
    private long freeSize;
    /**
     * Becomes true only in the query's onSuccess, so a failed or unanswered query leaves uploads
     * unchecked.
     */
    private boolean spaceLoaded;
    private GetEduPersonDiskMemoryTask getEduPersonDiskMemoryTask;
    @Bind(R.id.gv_main)
    GridView gv_main;
    private boolean isSchoolShare;
    @Bind(R.id.ll_path)
    RelativeLayout ll_path;
    private GridAdapter mAdapter;
    private HeaderView mHeaderView;
    private LoadingWindow mLoading;
    private String mPhotoPath;
    @Bind(R.id.pb_onlinedisk_space)
    ProgressBar pb_onlinedisk_space;
    /**
     * Sent with each pre-upload request: "school_root" for school share uploads, "document"
     * otherwise; set in onCreate.
     */
    private String root;
    @Bind(R.id.tv_upload)
    TextView tvRight;
    @Bind(R.id.tv_onlinedisk_space)
    TextView tv_onlinedisk_space;
    @Bind(R.id.tv_path)
    TextView tv_path;
    /**
     * Counts pre-upload tasks that have answered, success or failure, and is compared with
     * Bimp.drr.size() to decide when to close.
     */
    private int uploadCount;
    private String folderId = "document";
    private String folderName = "";
    private int MAX_FILE_SIZE = 9;//最大上传数量
    private final int REQUEST_PATH = 110;
    private EduCloudDiskApi api = new EduCloudDiskApiImpl();

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps at or beyond MAX_FILE_SIZE do nothing, so with the default 9 the tenth cell is
            // ignored. The cell at index Bimp.bmp.size(), one past the last image, opens the
            // picker; a lower index opens the viewer at that image.
            if(position<MAX_FILE_SIZE){
                if (position == Bimp.bmp.size()) {
                    startTakePicture();
                } else {
                    UIhelper.lookPictureAtIndex(EduDiskChooseImageActivity.this, position);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinedisk_choose_image);
        activity = this;
        initHeaderView(savedInstanceState);
        // A missing "maxSize" extra keeps the default of 9; the value also caps the adapter below.
        MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);//最大上传数量
        folderId = getIntent().getStringExtra("folderId");
        folderName = getIntent().getStringExtra("folderName");
        // uploadPath keeps its field default unless the Intent carries a non-empty folderName.
        if (StringUtils.isNotEmpty(folderName)) {
            uploadPath = folderName;
        }
        isSchoolShare = getIntent().getBooleanExtra("is_school_share", false);
        if(isSchoolShare){
            root = "school_root";
        }else{
            root = "document";
        }
        getSpage();
        gv_main.setOnItemClickListener(this.mOnItemClickListener);
        mAdapter = new GridAdapter(this);
        mAdapter.setMax(MAX_FILE_SIZE);
        gv_main.setAdapter(mAdapter);
        tv_path.setText(folderName);
        // With nothing selected yet the picker opens at once instead of showing an empty grid.
        if(Bimp.drr.size() == 0){
            startTakePicture();
        }
    }

   String uploadPath = "全部文件";

    private void initHeaderView(Bundle savedInstanceState) {
        mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(getString(R.string.classfile_tv_pic));
        mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener()
        {
            @Override
            public boolean onClick(View view)
            {
                return false;
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                uploadClick();
            }
        });

    }

    private void startTakePicture(){
        UIhelper.startTakePicture(this, "start_from_edudisk", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results count; a cancelled picker or folder chooser changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && Bimp.drr.size() < MAX_FILE_SIZE) {
                Bimp.drr.add(mPhotoPath);
                mAdapter.update();
            }
            // The chooser returns a folder id and a display name; an empty id leaves folderId,
            // uploadPath and the label as they were.
            if(requestCode == REQUEST_PATH){
                String path = data.getStringExtra("key_result_path");
                if (StringUtils.isNotEmpty(path)) {
                    uploadPath = data.getStringExtra("key_result_path_name");
                    folderId = path;
                    tv_path.setText(uploadPath);
                }
            }
        }
    }

    private void getSpage() {
        // A query still running is cancelled first, so at most one space query is in flight.
        if ((this.getEduPersonDiskMemoryTask != null) && (this.getEduPersonDiskMemoryTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.getEduPersonDiskMemoryTask.cancel(true);
        }
        this.getEduPersonDiskMemoryTask = new GetEduPersonDiskMemoryTask();
        this.getEduPersonDiskMemoryTask.setTaskListener(new BaseTask.TaskListener<EduPersonDiskMemoryResult>() {
            @Override
            public void onFailed(HttpConnectException e) {

            }

            @Override
            public void onSuccess(EduPersonDiskMemoryResult result) {
                int percent;
                // Percent used, rounded down by integer division: use 250 of total 1000 gives
                // 25000 / 1000 = 25. A total of 0 shows 0 instead of dividing by zero.
                if (result.getTotal() > 0L) {
                    percent = (int) (result.getUse() * 100L / result.getTotal());
                }
                else {
                    percent = 0;
                }
                pb_onlinedisk_space.setProgress(percent);
                freeSize = result.getTotal() - result.getUse();
                spaceLoaded = true;
                String str = FileUtils.formatFileSize(freeSize);
                tv_onlinedisk_space.setText("可用空间" + str);
            }
        });
        this.getEduPersonDiskMemoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mAdapter.update();
        // Coming back with an emptied selection closes the screen, as there is nothing left to
        // upload.
        if(Bimp.drr.size() == 0){
            this.finish();
        }
    }

    private void uploadClick(){
        if(CollectionUtils.isEmpty(Bimp.drr)){
            FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
        }else{
            // Adds up the on-disk size of every selected path; File.length() gives 0 for a file
            // that does not exist, so such a path adds nothing.
            long size = 0;
            for(String path :Bimp.drr){
                size += new File(path).length();
            }
            // An unanswered or failed space query lets the upload through. A free space of 0 or
            // less, or a batch larger than the free space, blocks it.
            if(freeSize > 0 && size<=freeSize || !spaceLoaded){
                showLoadingDialog();
                for(String path :Bimp.drr){
                    uploadFile(path);
                }
                // In any mode other than cyStorage 1 the screen closes right after the api calls,
                // without waiting for a result; in that mode it closes later, from the pre-upload
                // callbacks.
                if(EduDiskConstants.cyStorage != 1){
                    FoxToast.showToast(EduDiskChooseImageActivity.this, "加入到上传列表", Toast.LENGTH_SHORT);
                    finish();
                }
            }else{
                FoxToast.showWarning(this, "云盘空间不足", Toast.LENGTH_SHORT);
            }
        }
    }

    private void uploadFile(String path){
        ClassFilePathDTO classFilePathDTO = new ClassFilePathDTO();
        classFilePathDTO.setPath(path);
        // Takes the text between the last '/' and the last '.', so "/sdcard/IMG_1.jpg" gives name
        // "IMG_1" and suffix "jpg". A path without a dot after its last slash keeps the whole
        // file name as the name.
        int nameEnd = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length();
        classFilePathDTO.setName(path.substring(path.lastIndexOf("/") + 1, nameEnd));
        classFilePathDTO.setSuffix(path.substring(path.lastIndexOf(".") + 1));
        File file = new File(path);
        // A missing file leaves the DTO size unset.
        if (file.exists()) {
            classFilePathDTO.setSize(file.length());
        }
        // uploadPath holds the folder's display name, taken from the Intent or from the folder
        // chooser.
        classFilePathDTO.setUploadPath(uploadPath);
        if(EduDiskConstants.cyStorage == 1){
            final File upFile = new File(path);
            getCyBeforeUpload(upFile, folderId, upFile.length()+"", upFile.getName(), root, classFilePathDTO);
        }else{
            // School share uploads go to uploadShareFiles and personal ones to uploadFiles, both
            // into folderId.
            if(isSchoolShare){
                api.uploadShareFiles(folderId, 0, classFilePathDTO);
            }else {
                api.uploadFiles(folderId, 0, classFilePathDTO);
            }
        }
    }

    private void getCyBeforeUpload(File file, String folderId, String fileSize, String fileName, String root, final ClassFilePathDTO classFilePathDTO){
        GetCyBeforeUploadTask getCyBeforeUploadTask = new GetCyBeforeUploadTask(file, folderId, fileSize, fileName, root);
        getCyBeforeUploadTask.setTaskListener(new BaseTask.TaskListener<EduCyBeforeUploadResult>() {
            @Override
            public void onFailed(HttpConnectException httpConnectException) {
                // A failed request still counts, so the screen closes after the last file answers,
                // whatever the outcomes.
                uploadCount ++;
                if(uploadCount  == Bimp.drr.size()){
                    finish();
                }
            }

            @Override
            public void onSuccess(EduCyBeforeUploadResult result) {
                uploadCount ++;
                // An unsuccessful result is neither uploaded nor announced but is still counted.
                // When isUpload_over() is true nothing goes through uploadCyFiles; observers
                // registered with MsgObservable get a CY_FILE_UPLOAD_SUCCESS message carrying
                // result.getData() instead.
                if(result.isSuccess()){
                    if(result.isUpload_over()){
                        Message msg = new Message();
                        msg.what = EduDiskConstants.CY_FILE_UPLOAD_SUCCESS;
                        msg.obj = result.getData();
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                    }else {
                        // Otherwise the returned URL and the appKey, token, expires and filePath
                        // from its args are passed with the DTO and root to uploadCyFiles.
                        EduCyBeforeUploadResult.ArgsBean argsBean = result.getArgs();
                        api.uploadCyFiles(result.getUrl(), EduDiskChooseImageActivity.this.folderId, 0, argsBean.getAppKey(), argsBean.getToken(), argsBean.getExpires(), argsBean.getFilePath(), classFilePathDTO, root);
                    }
                }
                // With three files selected, the third answer brings uploadCount to 3 and closes
                // the screen.
                if(uploadCount  == Bimp.drr.size()){
                    finish();
                }
            }
        });
        getCyBeforeUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void clearTask(){
        // Only the space query is cancelled here; pre-upload tasks are not kept in a field, so
        // this does not reach them.
        if ((this.getEduPersonDiskMemoryTask != null) && (this.getEduPersonDiskMemoryTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.getEduPersonDiskMemoryTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp's static state outlives this activity, so Bimp.destory() is called on it before the
        // space query is cancelled and the loading window dismissed.
        Bimp.destory();
        clearTask();
        hideLoadingDialog();
    }

    public void showLoadingDialog()
    {
        // The window is built on first use and reused by later calls.
        if (mLoading == null)
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.show();
    }

    public void hideLoadingDialog()
    {
        // Does nothing when the window was never created.
        if (mLoading != null)
            mLoading.dismiss();
    }
}
