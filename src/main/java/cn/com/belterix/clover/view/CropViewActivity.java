/*
 * Lets the user crop an image given by the uri extra and upload it as a new background. initView
 * decodes the image into the crop view and turns the header's operate text into the submit button.
 * A click writes the crop as a JPEG to a fixed cache file, shows a loading window and runs
 * ChangeBackTask on that file. taskListener then re-enables the button and closes the window. On
 * any result other than "0", it also clears the cached background image, records the result in
 * preferences and finishes with result code 1.
 */
package cn.com.belterix.clover.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.ChangeBackTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.cropper.CropImageView;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪界面
 */
public class CropViewActivity extends BaseActivity {
    @Bind(R.id.CropImageView) CropImageView cropImageView;

    Bitmap origBitmap, croppedBitmap;
    public static final String URI = "uri";
    HeaderView headerView;
    /**
     * The name is fixed, so each submit overwrites the previous cached crop.
     */
    private String fileName = "cover_cach.jpg";

    private HttpUtils httpUtils;
    /**
     * Host id read in initView. It is used to build the background URL whose cached image is
     * cleared after a successful change.
     */
    private String uid; //用户id
    private SharedPreferenceUtils preferenceUtils;
    private LoadingWindow loadingWindow;
    private BitmapManager bitmapManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropview_layout);
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        initView(savedInstanceState);
    }

    /**
     * 初始化控件
     *
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {
        // This is the same preferences store that onSuccess writes to.
        preferenceUtils = SharedPreferenceUtils.getInstances(
                "account_settings", this);
        Uri sourceUri = getIntent().getParcelableExtra(URI);
        String imgPath;
        if (sourceUri == null) {
            FoxToast.showWarning(this, R.string.uri_read_failed, 1000);
            finish();
        } else {
            imgPath = FileUtils.getAbsolutePathFromUri(this, sourceUri);
            // The whole file is decoded at full size. If the file cannot be decoded, the result is
            // null and the crop view is left without an image.
            origBitmap = BitmapFactory.decodeFile(imgPath);
        }

        if (origBitmap != null) {
            cropImageView.setImageBitmap(origBitmap);
        }
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getOperateTextView().setVisibility(View.VISIBLE);
        headerView.getOperateTextView().setText(R.string.crop_chage);
        headerView.setTitle(R.string.crop_title);
        headerView.getOperateTextView().setOnClickListener(changeClickListener);
        uid = AppContext.getInstance().getHost().getId();
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    private View.OnClickListener changeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled to block a second submit while saving. It is enabled again in both task
            // callbacks and when writeImage fails.
            headerView.getOperateTextView().setEnabled(false);
            croppedBitmap = cropImageView.getCroppedImage();
            // Quality 100 is the highest JPEG quality. The file is opened again by the same path
            // in the next step.
            boolean writeSuccess = writeImage(croppedBitmap,
                    Constants.buildCropCachPath() + fileName, 100);
            if (writeSuccess) {

                // The loading window is anchored to the clicked view and is dismissed in both task
                // callbacks.
                loadingWindow = new LoadingWindow(CropViewActivity.this, v);
                loadingWindow.show();
                File file = new File(Constants.buildCropCachPath() + fileName);
                initTask(file);

            } else {
                headerView.getOperateTextView().setEnabled(true);
            }
        }
    };

    /**
     * 初始化任务
     */
    private void initTask(File file) {
        ChangeBackTask changeBackTask = new ChangeBackTask(this);
        changeBackTask.setTaskListener(taskListener);
        changeBackTask.execute(file);
    }

    /**
     * 更换背景任务监听
     */
    private BaseTask.TaskListener<String> taskListener = new BaseTask.TaskListener<String>() {
        @Override
        public void onSuccess(String success) {
            headerView.getOperateTextView().setEnabled(true);
            loadingWindow.dismiss();
            // A result of "0" counts as a failure even though the task itself completed. Any other
            // string is stored as the new update record.
            if (!"0".equals(success)) {
                FoxToast.showToast(CropViewActivity.this,
                        R.string.preview_success_chage, 1000);
                bitmapManager.clearFrontCache(CropViewActivity.this,
                        Constants.buildLoadBgViewUrl(httpUtils.getHost(), uid));
                // 更改背景后，更新SharedPreferences中的记录
                preferenceUtils.put("center_room_update"
                                + AppContext.getInstance().getHost().getId(),
                        success);
                // Result code 1 tells the caller the background changed. A "0" result leaves the
                // activity open so the user can try again.
                setResult(1);
                finish();
            } else {
                FoxToast.showWarning(CropViewActivity.this,
                        R.string.preview_fail_chage, 1000);
            }
        }

        @Override
        public void onFailed(HttpConnectException exception) {
            headerView.getOperateTextView().setEnabled(true);
            loadingWindow.dismiss();
            FoxToast.showWarning(CropViewActivity.this, exception.getCause()
                    .getMessage(), 1000);
        }
    };

    /**
     * 写裁剪图片到本地文件
     *
     * @param bitmap
     * @param path
     * @param quality
     * @return
     */
    private boolean writeImage(Bitmap bitmap, String path, int quality) {
        try {
            // Any old file is removed first, so the write starts from a new empty file.
            FileUtils.deleteFile(path);
            // The method returns false without writing if the file cannot be created, and also
            // when compress reports failure. It returns true only after a successful compress and
            // flush.
            if (FileUtils.createFile(path)) {
                FileOutputStream out = new FileOutputStream(path);
                try {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                        out.flush();
                        return true;
                    }
                } finally {
                    // The stream is closed on every way out of the inner try, including the early
                    // return of true.
                    out.close();
                }
            }
        } catch (IOException e) {
            // Submit is re-enabled here as well; the caller does the same on a false result.
            headerView.getOperateTextView().setEnabled(true);
        }
        return false;
    }

}
