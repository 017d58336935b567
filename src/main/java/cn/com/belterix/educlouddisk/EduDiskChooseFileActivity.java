/*
 * Lets the user collect local files and queue them for upload to a cloud disk folder. onCreate
 * reads the target folder, the file limit and any passed-in paths from the intent. It then starts
 * background requests for the user's identity and disk quota, and opens the file picker when
 * nothing is selected yet. Picked paths become ClassFilePathDTO entries in mFilePathList; the list
 * adapter renders these entries and each row's delete icon removes one. The upload button sends
 * each entry either through a pre-upload task and uploadCyFiles, when the global cyStorage equals
 * 1, or straight through the API otherwise. freeSize and spaceLoaded, set by the quota task,
 * decide whether that step may run.
 */
package cn.com.belterix.educlouddisk;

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
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduCyBeforeUploadResult;
import cn.com.belterix.educlouddisk.bean.EduDiskWhoResult;
import cn.com.belterix.educlouddisk.bean.EduPersonDiskMemoryResult;
import cn.com.belterix.educlouddisk.task.EduDiskUserWhoHelper;
import cn.com.belterix.educlouddisk.task.GetCyBeforeUploadTask;
import cn.com.belterix.educlouddisk.task.GetEduPersonDiskMemoryTask;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * mFilePathList is the one shared selection: the adapter reads it, picker results and delete icons
 * change it, and the upload step walks it. folderId and uploadPath name the destination and can be
 * replaced by a REQUEST_PATH result.
 */
public class EduDiskChooseFileActivity extends BaseActivity {

    private HeaderView mHeaderView;
    @Bind(R.id.gv_main)
    NoScrollListView gv_main;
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
    @Bind(R.id.ll_add_file)
    View llAddFile;

    private Context mContext;
    private FileAdapter mAdpater;
    private List<ClassFilePathDTO> mFilePathList = new ArrayList<>();
    /**
     * The initializer is overwritten in onCreate by the intent extra, which may be null. onCreate
     * restores "document" afterwards when the value is empty.
     */
    private String folderId = "document";//上传目标文件的文件夹id
    private String folderName = "";//上传目标文件的文件夹名称
    /**
     * Request code whose result carries a new destination folder id under key_result_path and its
     * display name under key_result_path_name.
     */
    private final int REQUEST_PATH = 110;
    /**
     * This is a count of files, not bytes: it goes to the picker as max_count, and the intent
     * extra maxSize may replace the default 9.
     */
    private int MAX_FILE_SIZE = 9;  //可选最大文件数
    /**
     * Remaining quota, computed as total minus used by the quota task. It stays 0 until that task
     * succeeds.
     */
    private long freeSize;
    /**
     * Becomes true only when the quota request succeeds. While it is false, uploadClick skips the
     * size comparison.
     */
    private boolean spaceLoaded;
    private GetEduPersonDiskMemoryTask getEduPersonDiskMemoryTask;
    private EduCloudDiskApi api = new EduCloudDiskApiImpl();

    /**
     * Display name of the destination, stamped on every DTO before upload. onCreate sets it from
     * folderName and the REQUEST_PATH result may change it.
     */
    String uploadPath = "全部文件";

    /**
     * Picks both the share upload call and the "school_root" root instead of the personal ones.
     */
    private boolean isSchoolShare;
    /**
     * Number of pre-upload callbacks received, success or failure. getCyBeforeUpload compares it
     * with the list size to know when every file has reported back.
     */
    private int uploadCount;
    private String root;
    /**
     * Raw EXTRA_STREAM string, read as a comma-separated list of local paths.
     */
    private String uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_disk_choose_files);
        initHeaderView(savedInstanceState);
        mContext = this;

        MAX_FILE_SIZE = getIntent().getIntExtra("maxSize", MAX_FILE_SIZE);
        folderId = getIntent().getStringExtra("folderId");
        folderName = getIntent().getStringExtra("folderName");
        isSchoolShare = getIntent().getBooleanExtra("is_school_share", false);
        // initUri runs before the size check at the end of onCreate, so files handed in through
        // the intent prevent the automatic picker launch.
        uri = getIntent().getStringExtra(Intent.EXTRA_STREAM);
        initUri();
        if (isSchoolShare) {
            root = "school_root";
        } else {
            root = "document";
        }
        // The identity arrives asynchronously and is stored in EduDiskConstants globals.
        // uploadFile later reads cyStorage from there, so an upload tapped before this returns
        // uses whatever value the global already holds. A failed lookup closes the screen.
        EduDiskUserWhoHelper.getInstance().getUserWho(new EduDiskUserWhoHelper.Listener() {
            @Override
            public void getWhoSuccess(EduDiskWhoResult result) {
                LogUtils.d("加载个人信息成功");
                EduDiskConstants.personShare = result.getPerson_share();
                EduDiskConstants.roleType = result.getType();
                EduDiskConstants.currentId = result.getId();
                EduDiskConstants.cyStorage = result.getCyStorage();

            }

            @Override
            public void getWhoError() {
                finish();
            }
        });
        getSpage();
        gv_main.setOnItemClickListener(mOnItemClickListener);
        mAdpater = new FileAdapter();
        gv_main.setAdapter(mAdpater);


        // The defaults apply after the intent reads, so a missing or empty folderName is shown as
        // 全部文件 and a missing or empty folderId targets "document".
        if (StringUtils.isEmpty(folderName)) {
            folderName = "全部文件";
        }
        if (StringUtils.isEmpty(folderId)) {
            folderId = "document";
        }
        uploadPath = folderName;
        tv_path.setText(folderName);

        // Opens the picker at once only when no files came in through the intent. Cancelling that
        // first picker with an empty list closes the screen in onActivityResult.
        if (mFilePathList.size() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, FileExp.class);
            intent.putExtra("max_count", MAX_FILE_SIZE);
            intent.putExtra("count", mFilePathList.size());
            startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
        }
    }


    /**
     * Splits on commas and passes each piece to fillFileList, which skips empty pieces. Example:
     * "a.txt,,b.pdf" splits into three strings but adds two entries.
     */
    private void initUri() {
        if (uri == null) {
            return;
        }
        String[] split = uri.split(",");
        for (String s : split) {
            fillFileList(s);
        }
    }

    /**
     * The upload button tvRight gets its listener here, so the bound view fields must already be
     * set when onCreate calls this.
     */
    private void initHeaderView(Bundle savedInstanceState) {
        mHeaderView = new HeaderView(this, ViewType.CHOOSE_UPLOAD_FILE);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(getString(R.string.classfile_tv_file));
        mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View button) {
                return false;
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EduDiskChooseFileActivity.this.uploadClick();
            }
        });

    }

    /**
     * The picker receives both the limit and how many files are already chosen.
     */
    @OnClick(R.id.ll_add_file)
    public void chooseFiles() {
        Intent intent = new Intent();
        intent.setClass(this, FileExp.class);
        intent.putExtra("max_count", MAX_FILE_SIZE);
        intent.putExtra("count", mFilePathList.size());
        startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
    }

    /**
     * A selection that is empty only shows a warning. Otherwise the sizes are summed and compared
     * with the quota before each file is queued.
     */
    private void uploadClick() {

        if (CollectionUtils.isEmpty(mFilePathList)) {
            FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
            return;
        }

        // The sum is kept in a long so many large files do not overflow an int.
        long count = 0;
        for (ClassFilePathDTO dto : mFilePathList) {
            count += dto.getSize();
        }

        // Until the quota request succeeds the upload goes through without a size check. A freeSize
        // of 0 or less always warns. Example: free 60 and selected 40 + 30 = 70 gives the warning.
        if (freeSize > 0 && count <= freeSize || !spaceLoaded) {
            // Every entry gets the same destination name, whichever folder the later upload call
            // targets.
            for (ClassFilePathDTO dto : mFilePathList) {
                dto.setUploadPath(uploadPath);
                uploadFile(dto);
            }
            // With cyStorage 1 the screen stays open here; the pre-upload callbacks close it once
            // every file has reported back.
            if (EduDiskConstants.cyStorage != 1) {
                FoxToast.showToast(this, "加入到上传列表", Toast.LENGTH_SHORT);
                finish();
            }
        } else {
            FoxToast.showWarning(this, "云盘空间不足", Toast.LENGTH_SHORT);
        }
    }

    private void uploadFile(ClassFilePathDTO dto) {
        // The pre-upload task works out the file's MD5 on its pool thread, off the UI thread.
        if (EduDiskConstants.cyStorage == 1) {
            // The File is built only to give the pre-upload task the content and the name. The
            // size goes over as a decimal string.
            final File file = new File(dto.getPath());
            getCyBeforeUpload(file, folderId, String.valueOf(dto.getSize()), file.getName(), root, dto);

        } else {
            // isSchoolShare selects uploadShareFiles rather than uploadFiles, both for the same
            // folderId.
            if (isSchoolShare) {
                api.uploadShareFiles(folderId, 0, dto);
            } else {
                api.uploadFiles(folderId, 0, dto);
            }
        }

    }

    /**
     * Starts one pre-upload task per file; at the call site source receives folderId and type
     * receives root. Each callback, success or failure, increments uploadCount, and finish runs
     * when the count equals the list size. Example: three files where two succeed and one fails;
     * the third callback brings uploadCount to 3 and the screen closes.
     */
    private void getCyBeforeUpload(File file, String source, String filesize, String fileName,
                                   String type, final ClassFilePathDTO classFilePathDTO) {
        GetCyBeforeUploadTask task = new GetCyBeforeUploadTask(file, source, filesize, fileName, type);
        task.setTaskListener(new BaseTask.TaskListener<EduCyBeforeUploadResult>() {
            @Override
            public void onSuccess(EduCyBeforeUploadResult result) {
                uploadCount++;
                // A result that is not a success is still counted, but nothing is uploaded for
                // that file.
                if (result.isSuccess()) {
                    // When upload_over is set, no transfer follows; the result data is broadcast
                    // at once with CY_FILE_UPLOAD_SUCCESS. Otherwise the returned url and args
                    // (app key, token, expiry, file path) feed uploadCyFiles.
                    if (result.isUpload_over()) {
                        Message msg = new Message();
                        msg.what = EduDiskConstants.CY_FILE_UPLOAD_SUCCESS;
                        msg.obj = result.getData();
                        MsgObservable.getInstance().notifyMsgObservers(msg);
                    } else {
                        EduCyBeforeUploadResult.ArgsBean args = result.getArgs();
                        api.uploadCyFiles(result.getUrl(), folderId, 0, args.getAppKey(),
                                args.getToken(), args.getExpires(), args.getFilePath(), classFilePathDTO, root);
                    }
                }
                if (uploadCount == mFilePathList.size()) {
                    finish();
                }

            }

            @Override
            public void onFailed(HttpConnectException e) {
                uploadCount++;
                if (uploadCount == mFilePathList.size()) {
                    finish();
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets the tasks for several files run in parallel instead of queuing
        // on AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case Constants.REQUEST_TYPE_SELECT_FILE:

                // Each path in list_data is appended to the current list, so repeated picks add
                // up. A path picked twice appears twice.
                if (resultCode == RESULT_OK) {
                    List<String> list_data = intent
                            .getStringArrayListExtra("list_data");
                    if (!CollectionUtils.isEmpty(list_data)) {
                        for (String path : list_data) {
                            fillFileList(path);
                        }
                    }

                    mAdpater.notifyDataSetChanged();

                } else {
                    // A cancelled picker closes the screen only while nothing is selected, as on
                    // the automatic first launch.
                    if (mFilePathList.size() == 0) {
                        finish();
                    }
                }
                break;
            case REQUEST_PATH:
                if (resultCode == RESULT_OK) {
                    String path = intent.getStringExtra("key_result_path");
                    // uploadPath, folderId and the label change only on a non-empty path.
                    if (StringUtils.isNotEmpty(path)) {
                        uploadPath = intent.getStringExtra("key_result_path_name");
                        folderId = path;
                        tv_path.setText(uploadPath);
                    }
                }
                break;
        }
    }

    /**
     * Builds a DTO from a local path. The name drops everything from the last dot onward, the size
     * comes from File.length (0 for a missing file) and the type comes from the suffix. Example:
     * ".../report.final.docx" gives name report.final, and type DOC if getExt yields docx.
     */
    private void fillFileList(String path) {
        if (!StringUtils.isEmpty(path)) {
            ClassFilePathDTO dto = new ClassFilePathDTO();
            String extFile = FileUtils.getExt(path);
            File file = new File(path);
            String fileName = file.getName();
            fileName = fileName.lastIndexOf(".") > -1 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
            long fileSize = file.length();
            dto.setPath(path);
            dto.setSize(fileSize);
            dto.setName(fileName);
            dto.setSuffix(extFile);
            dto.setType(getFileType(extFile));
            mFilePathList.add(dto);
        }
    }

    /**
     * Cancels a quota task that is still running before starting a new one, so an older request
     * does not run alongside the new one.
     */
    private void getSpage() {
        if (getEduPersonDiskMemoryTask != null && getEduPersonDiskMemoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            getEduPersonDiskMemoryTask.cancel(true);
        }
        getEduPersonDiskMemoryTask = new GetEduPersonDiskMemoryTask();
        getEduPersonDiskMemoryTask.setTaskListener(new BaseTask.TaskListener<EduPersonDiskMemoryResult>() {
            @Override
            public void onSuccess(EduPersonDiskMemoryResult result) {
                // Percentage used, with a total of zero or less guarded against. Example: use 30
                // and total 120 give 30*100/120 = 25.
                int value = (result.getTotal() > 0) ? (int) (result.getUse() * 100 / result.getTotal()) : 0;
                pb_onlinedisk_space.setProgress(value);
                // onFailed leaves freeSize at 0 and spaceLoaded false, and the text keeps whatever
                // the layout shows.
                EduDiskChooseFileActivity.this.freeSize = result.getTotal() - result.getUse();
                spaceLoaded = true;
                String formatFileSize = FileUtils.formatFileSize(freeSize);
                tv_onlinedisk_space.setText("可用空间" + formatFileSize);
            }

            @Override
            public void onFailed(HttpConnectException e) {
            }
        });
        getEduPersonDiskMemoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Reads mFilePathList directly by position. Each row is inflated anew, ignoring convertView.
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
            View view = View.inflate(mContext, R.layout.item_edu_choose_file, null);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.item_grida_bt_delete);
            ImageView iv_type = (ImageView) view.findViewById(R.id.item_grida_image);
            TextView tv_name = (TextView) view.findViewById(R.id.item_grida_tv_name);
            TextView tv_size = (TextView) view.findViewById(R.id.item_grida_tv_size);

            tv_name.setText(mFilePathList.get(position).getName() + "." + mFilePathList.get(position).getSuffix());
            tv_size.setText(FileUtils.formatFileSize(mFilePathList.get(position).getSize()));
            // position is captured when the row is built. After a removal, notifyDataSetChanged
            // rebuilds the rows, so the captured indexes match the shifted list again.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFilePathList.remove(position);
                    mAdpater.notifyDataSetChanged();
                }
            });

            // Chooses the row icon from the type set in fillFileList. LINK, which getFileType
            // returns for unknown suffixes, falls through to onlinedisk_other.
            if (mFilePathList.get(position).getType() == Attachment.Type.DOC) {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.icon_online_word));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.PPT) {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.icon_online_ppt));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.TXT) {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.onlinedisk_document));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.XLS) {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.icon_online_excel));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.ZIP) {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.icon_online_file_rar));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.PNG) {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.onlinedisk_image));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.VIDEO) {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.onlinedisk_videl));
            } else if (mFilePathList.get(position).getType() == Attachment.Type.PDF) {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.icon_online_pdf));
            } else {
                iv_type.setImageBitmap(BitmapFactory.decodeResource(EduDiskChooseFileActivity.this.getResources(), R.drawable.onlinedisk_other));
            }
            return view;
        }

    }

    /**
     * The row position indexes mFilePathList directly, the same index the adapter's getItem uses.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position,
                                long id) {
            FileUtils.openLocalFile(mFilePathList.get(position).getPath(), null, mContext);
        }
    };

    /**
     * Matches the suffix without regard to case, and a null suffix matches nothing. Every listed
     * image format maps to PNG, audio such as mp3 and wav maps to VIDEO, and anything unmatched
     * maps to LINK.
     */
    private Attachment.Type getFileType(String suffix) {

        if ("pdf".equalsIgnoreCase(suffix)) {
            return Attachment.Type.PDF;
        }
        if ("ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix)) {
            return Attachment.Type.PPT;
        }
        if ("xls".equalsIgnoreCase(suffix) || "xlsx".equalsIgnoreCase(suffix)) {
            return Attachment.Type.XLS;
        }
        if ("doc".equalsIgnoreCase(suffix) || "docx".equalsIgnoreCase(suffix)) {
            return Attachment.Type.DOC;
        }
        if ("txt".equalsIgnoreCase(suffix)) {
            return Attachment.Type.TXT;
        }
        if ("rar".equalsIgnoreCase(suffix) || "zip".equalsIgnoreCase(suffix)) {
            return Attachment.Type.ZIP;
        }
        if ("png".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix)
                || "bmp".equalsIgnoreCase(suffix) || "jpg".equalsIgnoreCase(suffix)
                || "jpeg".equalsIgnoreCase(suffix)) {
            return Attachment.Type.PNG;
        }

        if ("mp3".equalsIgnoreCase(suffix)
                || "mp4".equalsIgnoreCase(suffix)
                || "wav".equalsIgnoreCase(suffix)
                || "avi".equalsIgnoreCase(suffix)
                || "mov".equalsIgnoreCase(suffix)
                || "amv".equalsIgnoreCase(suffix)
                || "dmv".equalsIgnoreCase(suffix)
                || "wmv".equalsIgnoreCase(suffix)
                || "rmvb".equalsIgnoreCase(suffix)
                || "rm".equalsIgnoreCase(suffix)
                || "3gp".equalsIgnoreCase(suffix)) {
            return Attachment.Type.VIDEO;
        }
        return Attachment.Type.LINK;
    }

    /**
     * Only the quota task is cancelled here; the pre-upload tasks started by getCyBeforeUpload are
     * not tracked by this activity.
     */
    private void clearTask() {
        if (getEduPersonDiskMemoryTask != null && getEduPersonDiskMemoryTask.getStatus() == AsyncTask.Status.RUNNING) {
            getEduPersonDiskMemoryTask.cancel(true);
        }
    }

    /**
     * Cancels a quota request still running when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTask();
    }

}
