/*
 * Full-screen capture activity around JCameraView that hands a photo or a video back to its
 * caller. A photo is saved as a timestamp-named JPEG under Constants.buildFilePath(), and its
 * width, height and full path go on the launching intent. A recorded video's URL is returned the
 * same way, both with RESULT_OK. Starting the camera waits on the granted flag. That flag is set
 * at once when permissions are already held or on pre-M devices, otherwise only after
 * onRequestPermissionsResult sees all three granted. onDestroy clears a field of the library's
 * CameraInterface singleton by reflection.
 */
package cn.com.belterix.clover.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;

import com.cjt2325.cameralibrary.CameraInterface;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.torrevio.view.BaseActivity;
import com.tools.BitmapUtils;

import java.lang.reflect.Field;

public class CameraView extends BaseActivity{
    private JCameraView jCameraView;
    /**
     * Matched in onRequestPermissionsResult to recognise this activity's own permission request.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    /**
     * Gates jCameraView.onResume in onResume. It stays false until storage, audio and camera
     * permissions are known to be granted.
     */
    private boolean granted = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar = false;
        setContentView(R.layout.camera_view);
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Constants.buildFilePath());
        // onError hops to the UI thread before showing the warning and finishing.
        // AudioPermissionError shows its warning directly and leaves the activity open.
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FoxToast.showWarning(getString(R.string.camera_error),Toast.LENGTH_SHORT);
                        finish();
                    }
                });
            }

            @Override
            public void AudioPermissionError() {
                FoxToast.showWarning(getString(R.string.record_error),Toast.LENGTH_SHORT);
            }
        });
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                if(bitmap != null){
                    // A null bitmap leaves the activity open with no result. Otherwise the
                    // launching intent is reused as the result, so the caller's own extras come
                    // back along with w, h and filePath.
                    Intent intent = getIntent();
                    intent.putExtra("w", bitmap.getWidth());
                    intent.putExtra("h", bitmap.getHeight());
                    // A capture at millisecond time T is written as T.jpg. filePath is the build
                    // path and that name joined with no separator added.
                    String name = System.currentTimeMillis() + ".jpg";
                    String path = Constants.buildFilePath();
                    BitmapUtils.persistImageToSdCard(path, name, bitmap);
                    intent.putExtra("filePath",path+name);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                Intent intent = getIntent();
                intent.putExtra("videoUrl",url);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void quit() {
                finish();
            }
        });
        getPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // KitKat and later get sticky immersive mode, hiding status and navigation bars over a
        // stable full-screen layout. Older versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            View decorView = getWindow().getDecorView();
            int options = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(options);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(granted){
            jCameraView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the camera view even when permission was never granted and onResume skipped it.
        jCameraView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反射清除 mHolder 引用
        Class<?> c = CameraInterface.getInstance().getClass();
        try {
            Field field = c.getDeclaredField("mHolder");
            field.setAccessible(true);
            field.set(CameraInterface.getInstance(), null);
        } catch (Exception e) {
        }
    }

    private void getPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The three results are summed. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1,
            // so the sum is 0 only when all three are granted. One denial gives -1 and triggers
            // the request.
            if (ContextCompat.checkSelfPermission(CameraView.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)        + ContextCompat.checkSelfPermission(CameraView.this,
                    Manifest.permission.RECORD_AUDIO)+ ContextCompat.checkSelfPermission(CameraView.this,
                    Manifest.permission.CAMERA)         != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CameraView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
                granted = false;
            } else {
               granted = true;
            }
        } else {
            granted = true;
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_PERMISSION_REQUEST) {//存储       录音       摄像头
            int size = 0;
            // Results are read by index in the order requested: storage, audio, camera. Each
            // denial adds one to size. The camera starts only when size stays 0; otherwise
            // showLauncherSetting is called with the record-permission message. An empty result
            // array does nothing and granted stays false.
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;//读写内存权限
                if (!writeGranted){
                    size++;
                }
                int recordPermissionResult = grantResults[1];
                boolean recordPermissionGranted = recordPermissionResult == PackageManager.PERMISSION_GRANTED;//录音权限
                if (!recordPermissionGranted) {
                    size++;
                }
                int cameraPermissionResult = grantResults[2];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;//摄像头权限
                if (!cameraPermissionGranted) {
                    size++;
                }
                if(size == 0){
                    granted = true;
                    jCameraView.onResume();
                }else{
                   UIhelper.showLauncherSetting(CameraView.this,getString(R.string.permission_for_record));
                }
            }
        }
    }
}
