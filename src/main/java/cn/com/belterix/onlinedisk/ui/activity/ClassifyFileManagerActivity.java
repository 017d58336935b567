/*
 * Lets the user pick local documents, music or video files, listed from the Android media store,
 * and returns the chosen absolute paths to the caller. onCreate reads the intent extras, initUI
 * builds the list over two lists it shares with the adapter (mfiles for rows, mSelectedFiles for
 * chosen paths), and loadSDCardFile fills mfiles on a background task. The query run depends on
 * chooseFileType. Tapping a row toggles its path in mSelectedFiles within the count limit. The
 * header button, the complete button and Back all end the screen with RESULT_OK and the path list
 * under FILES_DATA.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.FileExpAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassifyFileManagerActivity extends BaseActivity {

    /**
     * Keys for the intent extras read in onCreate; FILES_DATA is the key under which setResultData
     * returns the selected paths.
     */
    public static final String ROOT_PATH = "root_path";
    public static final String MODEL ="model";
    public static final String FILES_COUNT ="count";
    public static final String FILES_MAX_COUNT ="max_count";
    public static final String FILES_DATA ="list_data";
    public static final String TYPE_SUF ="type_suff";
    public static final String CHOOSE_FILE_TYPE ="chooseFileType";
    /**
     * MODEL_PREVIEW hides the complete button, sets a preview title and calls setSelect(false) on
     * the adapter; MODEL_CHOOSE is the default when the MODEL extra is absent.
     */
    public static final int MODEL_CHOOSE =1;
    public static final int MODEL_PREVIEW =2;
    private HeaderView headerView;
    private TextView mNoTextView;
    private ListView mListView;
    private Button mcompleteButton;
    private LoadingWindow mLoading;
    /**
     * Kept in a field so that a new load can cancel one that is still running.
     */
    private BaseTask<Void, List<File>> loadFileTask;

    /**
     * The same list instance is handed to the adapter, so it is updated in place with clear and
     * addAll and never replaced.
     */
    private List<File> mfiles = null;
    /**
     * Holds absolute paths, each at most once, and is returned as the activity result.
     */
    private ArrayList<String> mSelectedFiles = null;
    private FileExpAdapter madapter = null;
    private String mSDCardPath = null;
    /**
     * Files already chosen before this screen opened; they count against maxCount together with
     * mSelectedFiles.
     */
    private int  mCount = 0;
    private int  maxCount = 9;
    private int  viewModel;
    private int  chooseFileType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_file_manager);
        // With no extras the screen starts at 0 chosen, a limit of 9, choose mode and document
        // type 0.
        mCount = getIntent().getIntExtra(FILES_COUNT,0);
        maxCount = getIntent().getIntExtra(FILES_MAX_COUNT,9);
        mSDCardPath = getIntent().getStringExtra(ROOT_PATH);
        viewModel =  getIntent().getIntExtra(MODEL,MODEL_CHOOSE);
        chooseFileType = getIntent().getIntExtra(CHOOSE_FILE_TYPE, 0);
        // The storage root is only looked up when the caller gave no ROOT_PATH.
        if (mSDCardPath == null) {
            checkEnvironment();
        }
        // The UI must exist before loading, because the task's listener writes into mfiles and
        // notifies madapter.
        initUI(savedInstanceState);
        loadSDCardFile();
    }

    public void initUI(Bundle savedInstanceState) {
        mListView = (ListView) findViewById(R.id.files_list);
        mNoTextView = (TextView) findViewById(R.id.files_nofile);
        mcompleteButton = (Button)findViewById(R.id.bt);
        if (viewModel==MODEL_PREVIEW){
            mcompleteButton.setVisibility(View.GONE);
        }
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {

            @Override
            public boolean onClick(View v) {
                // Returning true tells HeaderView the click was handled; the screen then finishes
                // with the current selection.
                setResultData();
                return true;
            }
        });
        headerView.getOperateTextView().setVisibility(View.GONE);
        headerView.getOperateTextView().setText("");
        headerView.setTitle(viewModel==MODEL_CHOOSE?R.string.classfile_select_file:R.string.preview_title);
        // Nothing has been picked on this screen yet, so the label starts from mCount alone, for
        // example 3 and 9.
        mcompleteButton.setText(String.format(ClassifyFileManagerActivity.this.getString(R.string.files_checked_maxcount),mCount, maxCount));
        mcompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultData();
            }
        });

        mfiles = new ArrayList<File> ();
        mSelectedFiles = new ArrayList<String>();
        // The adapter reads both lists directly, so changes show after notifyDataSetChanged.
        madapter = new FileExpAdapter(this, mfiles,mSelectedFiles);
        madapter.setSelect(viewModel==MODEL_CHOOSE);
        mListView.setAdapter(madapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows whose item is null are ignored.
                File file = madapter.getItem(position);
                if (file != null) {
                    open(file);
                }
            }
        });

        // The empty view is shown while mfiles is empty, including while the first load is still
        // running.
        mListView.setEmptyView(mNoTextView);
    }

    /**
     * check the sdcard
     */
    private void checkEnvironment() {
        // If storage is not mounted, mSDCardPath stays null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mSDCardPath = Environment.getExternalStorageDirectory().toString();
        }
    }

    /**
     * load the files of the chosen type from the media store
     */
    private void loadSDCardFile() {
        showLoadingDialog();
        if(loadFileTask != null && loadFileTask.getStatus() == AsyncTask.Status.RUNNING){
            loadFileTask.cancel(true);
        }
        loadFileTask = new BaseTask<Void, List<File>>(){
            @Override
            protected List<File> doInBackground(Void... params) {
                List<File> list = null;
                // Any other chooseFileType leaves list null, which onSuccess treats as an empty
                // result.
                try {
                    // 0: documents, 1: music, 2: video
                    if (chooseFileType == 0)
                        list = getDocumentsFiles();
                    else if (chooseFileType == 1)
                        list = getMusicFiles();
                    else if (chooseFileType == 2)
                        list = getVideoFiles();
                } catch (Exception e) {
                    // The error is passed on through publishProgress as an HttpConnectException;
                    // list stays null, and null is returned.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return list;
            }
        };

        loadFileTask.setTaskListener(new BaseTask.TaskListener<List<File>>() {
            @Override
            public void onSuccess(List<File> result) {
                hideLoadingDialog();
                // A null or empty result clears the old rows, so the empty view appears.
                mfiles.clear();
                if(!CollectionUtils.isEmpty(result)) {
                    mfiles.addAll(result);
                }
                madapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // On failure the old rows stay as they were; only the loading window is closed.
                hideLoadingDialog();
            }
        });
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it
        // does not wait behind other tasks.
        loadFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private  List<File> getDocumentsFiles(){
        String[] projection = new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE};
        ContentResolver cr = getContentResolver();
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED +" desc";
        // Four MIME-type conditions joined with "or"; each ? is bound in order to the matching
        // entry of selectionArgs.
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? " + " or "+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "  + " or "+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "  + " or "+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
        String[] selectionArgs = new String[]{"application/msword","application/pdf","application/vnd.ms-powerpoint","application/vnd.ms-excel"};
        // Asks the external Files table for rows with those MIME types, newest modified first;
        // only the DATA path is used to build each File.
        Cursor cursor = cr.query( MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs,  orderBy);
        List<File> list  = new ArrayList<File> ();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The column index is looked up once, before the loop.
                int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                do {
                    String data = cursor.getString(dataColumn);
                    list.add(new File(data));
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Toggles the selection of the given file, within the maximum count.
     */
    private void open(File file) {
        // Null, missing and unreadable paths are ignored without any message; directories fall
        // through the isFile check.
        if (file == null)
            return;
        if(!file.exists()){
            return;
        }
        if(!file.canRead()){
            return;
        }
        if (file.isFile()) {
            try {
                // A path that is already selected is removed, so a second tap clears the check.
                if (mSelectedFiles.contains(file.getAbsolutePath())) {
                    mSelectedFiles.remove(file.getAbsolutePath());
                    mcompleteButton.setText(String.format(ClassifyFileManagerActivity.this.getString(R.string.files_checked_maxcount),mCount+mSelectedFiles.size(), maxCount));
                } else if (mSelectedFiles.size() + mCount < maxCount) {
                    mSelectedFiles.add(file.getAbsolutePath());
                    mcompleteButton.setText(String.format(ClassifyFileManagerActivity.this.getString(R.string.files_checked_maxcount),mCount+mSelectedFiles.size(), maxCount));
                } else {
                    // The warning text is formatted with maxCount.
                    FoxToast.showWarning(ClassifyFileManagerActivity.this,String.format(ClassifyFileManagerActivity.this.getString(R.string.choose_file_format) ,maxCount),Toast.LENGTH_SHORT);
                }
                // Redraws the rows so their checked state matches mSelectedFiles.
                madapter.notifyDataSetChanged();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

            }

        }
    }

    private  List<File> getMusicFiles(){
        List<File> list  = new ArrayList<File> ();
        String[] proj = {MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.DISPLAY_NAME};
        // All external audio, newest modified first, with no filter; only the DATA path is read.
        Cursor cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Media.DATE_MODIFIED +" desc");
        // The cursor starts before the first row, so the first moveToNext moves onto row one.
        while (cursor.moveToNext()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            String data = cursor.getString(dataColumn);
            list.add(new File(data));
        }
        cursor.close();
        return list;
    }

    private  List<File> getVideoFiles(){
        List<File> list  = new ArrayList<File> ();
        String[] proj = {MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,MediaStore.Video.Media.DISPLAY_NAME};
        // Same pattern as getMusicFiles, applied to the external video table.
        Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Video.Media.DATE_MODIFIED +" desc");
        while (cursor.moveToNext()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            String data = cursor.getString(dataColumn);
            list.add(new File(data));
        }
        cursor.close();
        return list;
    }

    private void setResultData(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bundle gets the live selection list; finish() then closes the screen and delivers
        // the result.
        bundle.putStringArrayList(FILES_DATA,mSelectedFiles);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void showLoadingDialog() {
        // Created once on first use and reused by later loads.
        if (mLoading == null) {
            mLoading = new LoadingWindow(ClassifyFileManagerActivity.this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    private void hideLoadingDialog() {
        // The window may not exist yet if hide runs before any show.
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResultData();
                break;
        }
        // Back is consumed and delivers the current selection as RESULT_OK, so leaving this screen
        // by Back always returns a result. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
