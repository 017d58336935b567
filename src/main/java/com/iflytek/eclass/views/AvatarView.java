/*
 * Lets the user crop a picture into a new avatar and upload it for either the current user or a
 * student user. onCreate decodes the image at the path from the "url" extra, with downsampling and
 * any needed rotation, and shows it in the clipping view. Tapping save clips the bitmap, writes it
 * to a temporary JPEG, checks login and network state, and uploads the file on a background
 * thread. The thread reports back only through mHandler messages, so dialogs, toasts and finish()
 * all run on the main thread.
 */
package com.iflytek.eclass.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.SettingsController;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.ClipImageView;
import com.iflytek.utilities.ClipView;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AvatarView extends InsideActivity {

    private final String TAG = AvatarView.class.getSimpleName();

    /**
     * Message codes the upload thread sends to mHandler. MSG_CANCLEDIALOG is queued after
     * MSG_SUCCESS or MSG_FAILURE on every path that parses a reply.
     */
    private static final int MSG_SUCCESS = 0;

    private static final int MSG_FAILURE = 1;

    private static final int MSG_CANCLEDIALOG = 2;

    private LoadingDialog mLoadingDialog;

    private EClassApplication app;

    private ClipView clipview;

    private TextView save;

    private Thread postThread;

    /**
     * Chooses whose avatar is changed: 4 is the student user and 3 is the current user. With the
     * default 0, no userId is sent and no local user record is updated.
     */
    private int from = 0;

    /**
     * Path of the source image, read from the "url" extra. It is not null-checked, so a missing
     * extra throws inside the decode try block and is only logged.
     */
    private String filepath = "";

    /**
     * The clipped result from save. It stays null until save is pressed, and onDestroy recycles
     * it.
     */
    private Bitmap bitmap = null;
    private final static int DEFAULT_WIDTH = 600;
    private final static int DEFAULT_HEIGHT = 600;
    private int sampleSize = 1;
    private ImageView avatar;
    private ClipImageView src_pic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_view);
        app = (EClassApplication) getApplicationContext();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        EventBus.getDefault().register(this);

        filepath = getIntent().getStringExtra("url");

        save = (TextView) findViewById(R.id.save);
        avatar = (ImageView) findViewById(R.id.avatar);
        clipview = (ClipView) findViewById(R.id.clipview);
        src_pic = (ClipImageView) findViewById(R.id.src_pic);

        try {
            from = getIntent().getIntExtra("from", 0);
        }catch (Exception e){}

        // Any decode or rotation failure is only logged, which leaves src_pic without an image.
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bitMap = getBitMapFromPath(filepath.toString(), opts);
            // Only a positive degree triggers rotation, so 0 (or a negative value) shows the
            // bitmap as decoded.
            int degree = Util.getBitmapDegree(filepath.toString());
            if (degree > 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                // After the full decode, opts holds the sampled size, so the whole decoded bitmap
                // is rotated; true turns on filtering while it is transformed.
                Bitmap bm = Bitmap.createBitmap(bitMap, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
                // The original is recycled only when the rotated copy exists, so bitMap always
                // refers to a usable bitmap.
                if(null != bm) {
                    bitMap.recycle();
                    bitMap = bm;
                }
            }
            clipview.setStart(1);
            src_pic.setImageBitmap(bitMap);
        } catch (Exception e) {
            LogUtil.error(TAG, "get bitmap error");
        }
    }

    // 先只读取尺寸，像素数超过 200 万时按比例缩小采样
    private Bitmap getBitMapFromPath(String path, BitmapFactory.Options options) {
        // The first decode with inJustDecodeBounds fills only outWidth and outHeight and returns
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight * options.outWidth > 2000 * 1000) {
            // The sample size is the pixel count divided by two million, rounded up. Example:
            // 4000x3000 gives 12,000,000 / 2,000,000 = 6, while 1600x1200 (1,920,000 pixels) keeps
            // 1.
            options.inSampleSize = (int) Math.ceil((options.outHeight * options.outWidth) / (2000f * 1000f));
        }else {
            options.inSampleSize = 1;
        }
        // This must be reset before the second decode, or it would again return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Disabling save stops a second tap from clipping and uploading again while this
                // one is in progress.
                save.setEnabled(false);
                // The clipped bitmap replaces the clipping views, so the user sees the exact image
                // being uploaded.
                bitmap = src_pic.clip();
                avatar.setVisibility(View.VISIBLE);
                src_pic.setVisibility(View.GONE);
                clipview.setVisibility(View.GONE);
                avatar.setImageBitmap(bitmap);
				/* 写入temp文件 */
                File destDir = new File(AppConstants.CACHE_TEMP_FILE_PATH);
                if (!destDir.exists() && !destDir.isDirectory()) {
                    destDir.mkdirs();
                }
                File myCaptureFile = new File(AppConstants.CACHE_TEMP_FILE_PATH + "temp.jpg");

                // A directory named temp.jpg would block file creation, so it is removed. An
                // existing file is simply overwritten by the stream below.
                if (myCaptureFile.exists() && myCaptureFile.isDirectory()) {
                    myCaptureFile.delete();
                }

                // A failure here is ignored; FileOutputStream still creates or truncates the file
                // when it can.
                try {
                    myCaptureFile.createNewFile();
                } catch (Exception e) {
                }

                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(myCaptureFile));
                    // Writes JPEG at quality 80. A write failure is only printed, and the upload
                    // below is still attempted with whatever the file holds.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Offline-login state is checked after the file is written. If set, it logs the
                // user out instead of uploading.
                if (EClassApplication.getApplication().checkOfflineStatus()) {
                    ToastUtil.showNoticeToast(this, R.string.msg_online_logout);
                    EClassApplication.getApplication().logout(this);
                    return;
                }

                if (!Util.isNetOn()) {
                    NetAlertEnum.NO_NET.showToast();
                    return;
                }

                // Request parameters for the user update call. UrlConfig builds the URL from them
                // both for the token check and for the real request.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("method", "jx.user.update");
                if (from == 4) {
                    params.put("userId", app.getStudentUser().getUserId());
                } else if (from == 3) {
                params.put("userId", app.getCurrentUser().getUserId());
                }
                params.put("key", "avatar");

                showLoadingDialog(getString(R.string.setting_avatar_editing));
                // The thread is created at most once per activity instance, so later save taps
                // cannot start a second upload.
                if (postThread == null) {
                    postThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String url = UrlConfig.getUrl(params);
                            // A missing token ends the upload before any network call. Only the
                            // dialog and a toast are shown, and no MSG_* is sent.
                            if (app.getToken(url) == null) {
                                // 提示和关闭对话框都回到主线程
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        DialogUtil.cancelDialog(mLoadingDialog);
                                        ToastUtil.showErrorToast(AvatarView.this,
                                                getResources().getString(R.string.info_token_fail));
                                    }
                                });
                                return;
                            }
                            Object returnValue = null;
                            String returnURL = "";
                            // The URL is rebuilt and the token for it is appended as the
                            // access_token query parameter.
                            url = UrlConfig.getUrl(params);
                            url += ("&" + "access_token" + "=" + app
                                    .getToken(url));
                            // A blocking upload of the temp file, which is why it runs off the
                            // main thread.
                            returnValue = Util.uploadAvatar(url, new File(myCaptureFile.getPath()));

                            try {
                                JSONObject result = new JSONObject(returnValue
                                        .toString());
                                // The reply's "return" field is either "false" or the new avatar
                                // URL. An unparsable reply lands in the catch and reports failure.
                                if (returnValue.equals("")
                                        || "false".equals(result
                                        .getString("return"))) {
                                    mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                                } else {
                                    // The new URL is stored as the middle-size avatar of the
                                    // matching user and passed to SettingsController, so other
                                    // screens pick it up.
                                    if (from == 4) {
                                        returnURL = result.getString("return");
                                        app.getStudentUser().getAvatar().setMiddle(returnURL);
                                        SettingsController.INSTANCE.updateMyAvatar(result.getString("return"));
                                    } else if (from == 3) {
                                        returnURL = result.getString("return");
                                        app.getCurrentUser().getAvatar().setMiddle(returnURL);
                                        SettingsController.INSTANCE.updateMyAvatar(result.getString("return"));
                                    }
                                    mHandler.obtainMessage(MSG_SUCCESS).sendToTarget();
                                }
                            } catch (Exception e) {
                                mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                            } finally {
                                // Runs after success, failure or exception, so the loading dialog
                                // is closed even if the earlier message did not close it.
                                mHandler.obtainMessage(MSG_CANCLEDIALOG)
                                        .sendToTarget();
                            }
                        }

                    });
                    postThread.start();
                }
                break;
        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen even while an upload runs. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // If save was never pressed, bitmap is null and the exception is swallowed so that
        // super.onDestroy still runs.
        try {
            bitmap.recycle();
        } catch (Exception e) {
        }
        super.onDestroy();
        DialogUtil.cancelDialog(mLoadingDialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created during field initialisation on the activity's thread, so it delivers the upload
     * thread's messages on the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    DialogUtil.cancelDialog(mLoadingDialog);
                    ToastUtil.showHookToast(
                            AvatarView.this,
                            getResources().getString(
                                    R.string.setting_avatar_edit_success));
                    try{
                        // If posting the refresh event throws, image-loader memory and disk caches
                        // are cleared before posting again, so listeners reload the avatar rather
                        // than a cached copy.
                        EventBus.getDefault().post(new BaseEvents(EventsConfig.REFRESH_AVATAR));
                    }catch (Exception e){
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiskCache();
                        EventBus.getDefault().post(new BaseEvents(EventsConfig.REFRESH_AVATAR));
                        e.printStackTrace();
                    }
                    // Only success closes the screen; on failure the user stays on the preview.
                    finish();

                    break;
                case MSG_FAILURE:
                    DialogUtil.cancelDialog(mLoadingDialog);
                    ToastUtil.showErrorToast(
                            AvatarView.this,
                            getResources().getString(
                                    R.string.setting_avatar_edit_fail));
                    break;
                case MSG_CANCLEDIALOG:
                    DialogUtil.cancelDialog(mLoadingDialog);
                    break;
            }
        }
    };

    public void onEventMainThread(BaseEvents event){
        event.getType();
    }

    private void showLoadingDialog(String msg) {
        // Any dialog already showing is cancelled first, so at most one loading dialog is
        // referenced by mLoadingDialog.
        DialogUtil.cancelDialog(mLoadingDialog);

        mLoadingDialog = DialogUtil.createLoadingDialog(this, msg);

        mLoadingDialog.show();
    }

}
