/*
 * Crops a picture given by the uri extra to outputX by outputY (300 by 300 by default) and returns
 * it as a JPEG file, as a bitmap extra, or both. ImageLoader loads the image asynchronously; only
 * when the bitmap arrives does the switcher move on from its loading view and the ok button get
 * its listener. Pressing ok starts one CropWorkerThread, which writes and/or attaches the crop,
 * sets RESULT_OK if either output was produced, and finishes the activity.
 */
package cn.com.belterix.clover.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.CropImageView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.tools.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪Activity
 *
 */
public class CropperActivity extends Activity implements View.OnClickListener {
	
	/**
	 * 裁剪View
	 */
	private CropImageView cropImage;
	
	/**
	 * 裁剪默认尺寸
	 */
	private int defaultOutputX = 300, defaultOutputY = 300;
	
	/**
	 * 加载/裁剪进度
	 */
	private ViewSwitcher switcher;
	
	/**
	 * 确定/取消按钮
	 */
	private Button ok, cancel;
	
	/**
	 * 裁剪质量,宽度,高度
	 */
	private int quality, outputX, outputY;
	
	/**
	 * 是否返回数据
	 */
	private boolean returnDate;
	
	/**
	 * 文件路径
	 */
	private String writePath;
	
	/**
	 * 意图,Intent
	 */
	private Intent intent;
	
	/**
	 * 状态
	 */
	private WorkStatus status = WorkStatus.PENDING;
	
	/**
	 * At most one worker is started per activity, guarded by status.
	 */
	private CropWorkerThread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropper_activity);
		initView();
		
		intent = getIntent();
		// 裁剪质量
		quality = intent.getIntExtra("quality", 100);
		// 裁剪宽度,高度
		outputX = intent.getIntExtra("outputX", defaultOutputX);
		outputY = intent.getIntExtra("outputY", defaultOutputY);
		
		Uri sourceUri = intent.getParcelableExtra("uri");
		// 获取Uri失败
		if (sourceUri == null) {
			FoxToast.showException(this, R.string.uri_read_failed, 1000);
		} else {
			String absolutePath = FileUtils.getAbsolutePathFromUri(this, sourceUri);
			startLoadBitmapTask(absolutePath);
		}
		// 获取文件输出路径
		writePath = intent.getStringExtra("output");
		returnDate = intent.getBooleanExtra("return_data", false);
	}
	
	/**
	 * 加载待裁剪图片
	 * 
	 * @param filePath
	 *            文件路径
	 */
	private void startLoadBitmapTask(String filePath) {
		// Drawables are ignored and only a decoded bitmap is shown. ok gets its listener only at
		// that point, so a crop cannot start before the image is loaded.
		ImageLoader.getInstance().displayImage("file://" + filePath, new ViewAware(cropImage) {
			
			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
			}
			
			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				switcher.showNext();
				cropImage.setDrawable(new BitmapDrawable(null, bitmap), outputX, outputY);
				ok.setOnClickListener(CropperActivity.this);
			}
		});
	}
	
	/**
	 * 初始化视图,绑定监听器
	 */
	private void initView() {
		cropImage = (CropImageView) findViewById(R.id.cropper);
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		// Cancel works straight away, while ok has no listener until the image has loaded.
		cancel.setOnClickListener(this);
	}
	
	/**
	 * view点击事件监听器
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel: {
			finish();
			break;
		}
		case R.id.ok: {
			// 空闲时才开始裁剪
			if (status == WorkStatus.PENDING) {
				status = WorkStatus.RUNNING;
				thread = new CropWorkerThread();
				thread.start();
			}
			break;
		}
		}
		
	}
	
	/**
	 * 工作状态
	 * 
	 */
	private enum WorkStatus {
		/** 运行状态,空闲状态*/
		RUNNING, PENDING
	}
	
	class CropWorkerThread extends Thread {
		private boolean resultOK;
		private boolean written;
		
		@Override
		public void run() {
			if (!StringUtils.isEmpty(writePath)) {
				// When both outputs are requested, getCropImage is called twice, once for each
				// output.
				writeImage(cropImage.getCropImage(), writePath, quality);
				resultOK = written;
			}
			if (returnDate) {
				intent.putExtra("data", cropImage.getCropImage());
				resultOK = true;
			}
			// RESULT_OK is set only when at least one kind of output was produced.
			if (resultOK) {
				setResult(RESULT_OK, intent);
			}
			// finish runs even when nothing was produced; in that case the caller receives the
			// default cancelled result.
			finish();
		}
		
		/**
		 * 写文件
		 * 
		 * @param bitmap
		 * @param path
		 * @param quality
		 */
		private void writeImage(Bitmap bitmap, String path, int quality) {
			try {
				FileUtils.deleteFile(path);
				if (FileUtils.createFile(path)) {
					FileOutputStream out = new FileOutputStream(path);
					boolean compressed = false;
					try {
						if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
							out.flush();
							compressed = true;
						}
					} finally {
						out.close();
					}
					// written stays false if the file could not be created, if compress failed, or
					// if an IOException was thrown.
					written = compressed;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
