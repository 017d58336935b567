/*
 * Lets the user crop a series of images, one page per path passed in the intent's KEY_PATHS list.
 * initViews decodes each file at a power-of-two sample size and turns it 90 degrees when its EXIF
 * orientation is 6. It adds one CropImageView2 per file to the CropContainer, and a background job
 * then places a default HighlightView crop box on each. The finish button crops the current page
 * through onSaveClicked, writes it as a JPEG under CameraConfig.OUTPUT_PIC_PATH, appends its path
 * to an ampersand-joined string and moves to the next page. After the last page that string goes
 * to WrongQuestionAddView when the from code is 15 or 16.
 */
package com.iflytek.utilities.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.wrongquestion.WrongQuestionAddView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 多张裁剪图片
 */
public class CropImagesActivity extends MonitoredActivity {

	/**
	 * Created on the thread that builds the activity, so runnables posted from the worker threads
	 * below run on the UI thread.
	 */
	private final Handler mHandler = new Handler();
	public static final String KEY_PATHS = "tempFilePath";
	private CropContainer cropImageContainer;
	private List<String> imagePaths;
	private Activity ctx;

	private ImageView cropImage;
	private TextView tvIndex;
	/**
	 * Zero unless assigned; makeDefault1 and makeDefault2 treat a zero in either aspect value as
	 * no fixed ratio.
	 */
	private int mAspectX, mAspectY, mOutputX, mOutputY;
	/**
	 * Set while a crop is being written, so that further finish clicks and onSaveClicked calls
	 * return early.
	 */
	boolean mSaving;
	private boolean mScale;
	private boolean mScaleUp = true;

	private ContentResolver mContentResolver;
	private int screenW;
	private int screenH;
	/**
	 * 图片原始宽高
	 */
	private int height, width;
	/**
	 * Caller code from KEY_FROM; only 15 and 16 forward the cropped paths when the last page is
	 * saved.
	 */
	private int from;
	private final static int ONE_M = 1024 * 1024;
	private final static int ONE_K = 1024;
	
	private final static int DEFAULT_WIDTH = 800;
	private final static int DEFAULT_HEIGHT = 569;
	public static final String KEY_FROM = "from";
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 请求无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 隐藏状态栏，必须在setContentView之前
		// window //应用程序窗口 //设置为全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_crop_images);
		ctx = this;
		// The list must be present, because initViews calls size() on it straight away.
		imagePaths = getIntent().getStringArrayListExtra(KEY_PATHS);
		from = getIntent().getIntExtra(KEY_FROM, 0);
		initViews();

		// 获取屏幕宽高
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 13) {
			// API 13 and later report the size through getSize; older releases use the deprecated
			// getWidth and getHeight.
			Display display = getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			this.screenW = outSize.x;
			this.screenH = outSize.y;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			this.screenW = display.getWidth();
			this.screenH = display.getHeight();
		}

		Intent it = getIntent();
		// When the INFO extra is absent, getStringExtra returns null, and that replaces the
		// empty-string initializer.
		try {
			info = it.getStringExtra("INFO");
		} catch (Exception e) {
		}

	}

	private String info = "";

	@SuppressWarnings("deprecation")
	private void initViews() {
		cropImageContainer = (CropContainer) findViewById(R.id.images);
		tvIndex = (TextView) findViewById(R.id.cut_pic_index);
		String result = getString(
				R.string.cut_pic_index, 1, imagePaths.size());
		tvIndex.setText(result);
		// For each path, getBitmapSize must run before getBitmap, because getBitmap reads the
		// width and height it leaves in the fields. A decode that fails finishes the activity and
		// stops the loop, so the pages added before it are kept.
		for (int i = 0; i < imagePaths.size(); i++) {
			CropImageView2 cim = new CropImageView2(this, null);
			cim.mContext = this;
			Uri ImageUri = Uri.fromFile(new File(imagePaths.get(i)));
			mContentResolver = getContentResolver();
			boolean isRotateImage = isRotateImage(ImageUri.getPath());
			getBitmapSize(ImageUri);
			Bitmap bitmap = getBitmap(ImageUri, true);
			if(null == bitmap) {
				finish();
				return;
			}
			startFaceDetection(bitmap, cim, isRotateImage);
			cropImageContainer.addView(cim);
			// getBitmap has just set sampleSize for this file, so entry i of listSampleSize
			// belongs to page i and is reused when that page is saved.
			listSampleSize.add(sampleSize);
		}
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		cropImage = (ImageView) findViewById(R.id.finish);
		cropImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mSaving) {
					return;
				}
				// The button stays disabled until the next page is shown; on the last page the
				// activity finishes instead.
				cropImage.setEnabled(false);
				Uri ImageUri = Uri.fromFile(new File(imagePaths.get(cropImageContainer
						.getCurIndex())));
				onSaveClicked(ImageUri);
				// The last page is the one where the index plus one reaches the count. With 3
				// paths, index 2 gives 3 >= 3, so the activity finishes rather than calling
				// showNext.
				if(cropImageContainer.getCurIndex() + 1 >= imagePaths.size()) {
					if (from == 15 || from == 16) {
						WrongQuestionAddView.setList(imagePathsThrow, from);
						Intent intent = new Intent(CropImagesActivity.this, WrongQuestionAddView.class);
						startActivity(intent);
					}
					finish();
					return;
				}
				cropImageContainer.showNext();
				String result = getString(
						R.string.cut_pic_index, cropImageContainer.getCurIndex() + 1, imagePaths.size());
				tvIndex.setText(result);
				cropImage.setEnabled(true);
			}
		});
	}

	private ChooseDialog mChooseDialog;
	/**
	 * Dismisses any earlier dialog before building a new one, so repeated presses do not stack
	 * dialogs; only the confirm button finishes the activity.
	 */
	private void cancel() {
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil
				.createChooseDialog(CropImagesActivity.this, "放弃此次裁剪吗？","取消","确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DialogUtil.cancelDialog(mChooseDialog);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CropImagesActivity.this.finish();
								DialogUtil.cancelDialog(mChooseDialog);
							}
						});
		mChooseDialog.show();
	}
	
	/**
	 * With inJustDecodeBounds set, only the image header is read, and outWidth and outHeight are
	 * stored in the width and height fields without allocating pixels.
	 */
	private void getBitmapSize(Uri uri) {
		InputStream is = null;
		try {

			is = getInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			width = options.outWidth;
			height = options.outHeight;
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 当前采样率
	private int sampleSize = 1;

	/**
	 * The sample size doubles until both scaled sides fit within 1600 by 1138. For a 4000 by 3000
	 * image: 1 gives 4000, 2 gives 2000, and 4 gives 1000 by 750, so the result is 4. On a later
	 * decode (isFrist false), the page's stored value is used so that the saved image matches the
	 * scale shown on screen.
	 */
	private Bitmap getBitmap(Uri uri, boolean isFrist) {
		InputStream is = null;
		try {
			try {
				is = getInputStream(uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bm;
			sampleSize = 1;
			while (width / sampleSize > 1600 || height / sampleSize > 1138) {
				sampleSize = sampleSize * 2;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (isFrist) {
				opts.inSampleSize = sampleSize;
			} else {
				opts.inSampleSize = listSampleSize.get(cropImageContainer.getCurIndex());
			}

			bm = BitmapFactory.decodeStream(is, null, opts);
			return bm;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Only orientation value 6 counts as rotated. All other values, and a file whose EXIF cannot
	 * be read, return false.
	 */
	private boolean isRotateImage(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int ori = exif.getAttributeInt("Orientation",
					ExifInterface.ORIENTATION_NORMAL);
			if (ori == 6) {
				return true;
			}
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * File URIs are opened directly and other schemes through the ContentResolver; a missing file
	 * returns null rather than throwing.
	 */
	private InputStream getInputStream(Uri uri) throws IOException {
		try {
			if (uri.getScheme().equals("file")) {
				return new FileInputStream(uri.getPath());
			} else {
				return mContentResolver.openInputStream(uri);
			}
		} catch (FileNotFoundException ex) {
			return null;
		}
	}

	private String getFilePath(Uri uri) {
		try {
			if (uri.getScheme().equals("file")) {
				return uri.getPath();
			} else {
				return getFilePathByUri(uri);
			}
		} catch (FileNotFoundException ex) {
			return null;
		}
	}

	/**
	 * Reads column 1 of the first row that the ContentResolver query returns.
	 */
	private String getFilePathByUri(Uri uri) throws FileNotFoundException {

		Cursor cursor = mContentResolver
				.query(uri, null, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(1); // 图片文件路径
	}

	/**
	 * A rotated image is turned 90 degrees with filtering. If that runs out of memory, it is
	 * retried with an added scale of 1/sampleSize on each axis, so a sampleSize of 2 halves each
	 * side.
	 */
	private void startFaceDetection(Bitmap bitmap, final CropImageView2 cim,
			boolean isRotate) {
		if (isFinishing()) {
			return;
		}
		if (isRotate) {
			Matrix m = new Matrix();
			m.setRotate(90);
			int px = bitmap.getWidth();  
	        int py = bitmap.getHeight(); 
	        try {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, px, py, m, true); 
			} catch (OutOfMemoryError e) {
				m.postScale(1 / (float)sampleSize, 1 / (float)sampleSize);
				 bitmap = Bitmap.createBitmap(bitmap, 0, 0, px, py, m, true); 
			}
		}
		// 设置编辑图片
		cim.setImageBitmapResetBase(bitmap, true);
		final Bitmap finalMBitmap = bitmap;
		startBackgroundJob(this, null, "请稍后…", new Runnable() {
			public void run() {
				// The worker waits on the latch until the UI-thread step has centered the view, so
				// FaceDetection reads the image matrix only after centering.
				final CountDownLatch latch = new CountDownLatch(1);
				mHandler.post(new Runnable() {
					public void run() {
						if (finalMBitmap != finalMBitmap
								&& finalMBitmap != null) {
							cim.setImageBitmapResetBase(finalMBitmap, true);
							finalMBitmap.recycle();
						}

						// Centers only when the view is still at scale 1.
						if (cim.getScale() == 1F) {
							cim.center(true, true);
						}
						latch.countDown();
					}
				});
				try {
					latch.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				new Thread(new FaceDetection(finalMBitmap, cim)).start();
			}
		}, mHandler);
	}

	private void initBitmap(Bitmap bitmap) {
		Matrix m = new Matrix();
		m.setRotate(90);
		int px = bitmap.getWidth();  
        int py = bitmap.getHeight(); 
        try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, px, py, m, true); 
		} catch (OutOfMemoryError e) {
			m.postScale(1 / (float)sampleSize, 1 / (float)sampleSize);
			 bitmap = Bitmap.createBitmap(bitmap, 0, 0, px, py, m, true); 
		}
	}

	/**
	 * The job runs on its own thread; BackgroundJob dismisses the dialog when the job ends or the
	 * activity is destroyed.
	 */
	private static void startBackgroundJob(MonitoredActivity activity,
			String title, String message, Runnable job, Handler handler) {
		// Make the progress dialog uncancelable.
		ProgressDialog dialog = ProgressDialog.show(activity, title, message,
				true, false);
		new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
	}

	/**
	 * Decodes the file again with the page's stored sample size and applies the same 90-degree
	 * turn as the displayed copy, so the crop is taken from pixels matching the on-screen image.
	 */
	private void onSaveClicked(Uri ImageUri) {
		Boolean isRotateImage = isRotateImage(ImageUri.getPath());
		Bitmap bitmap = getBitmap(ImageUri, false);
		if (isRotateImage) {
			Matrix m = new Matrix();
			m.setRotate(90);
			int px = bitmap.getWidth();
			int py = bitmap.getHeight();
			try {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, px, py, m, true);
			} catch (OutOfMemoryError e) {
				m.postScale(1 / (float) listSampleSize.get(cropImageContainer
						.getCurIndex()),
						1 / (float) listSampleSize.get(cropImageContainer
								.getCurIndex()));
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, px, py, m, true);
			}
		}
		HighlightView hv = null;
		try {
			hv = ((CropImageView2) cropImageContainer
					.getCurrentView()).mHighlightViews.get(0);
			if (hv == null) {
				return;
			}
			if (mSaving) {
				return;
			}
			mSaving = true;
			Rect r = hv.getCropRect();
			Rect bRect = hv.getmDrawRect();
			int width = bitmap.getWidth();
			bitmap.getHeight();

			// sacle is the drawn width of the highlight area divided by the decoded bitmap width,
			// and each crop edge is divided by it and truncated. For example, a drawn width of 540
			// over a bitmap width of 1080 gives 0.5, so a left edge of 100 becomes 200.
			float sacle =  (float)bRect.width() / width;
			r.set((int)(r.left / sacle), (int)(r.top / sacle), (int)(r.right / sacle), (int)(r.bottom / sacle));
			Calendar cal = Calendar.getInstance();
			Date date = cal.getTime();
			// The file name carries a timestamp down to the millisecond, so saves made in
			// different milliseconds get different names.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyMMddHHmmssSSS");
			String format = dateFormat.format(date);
			Bitmap croppedImage;
			String pathQ = "";
			// A hidden highlight produces no image, and no path is appended.
			if (!hv.mHidden) {
				croppedImage = Bitmap.createBitmap(bitmap, r.left, r.top,
						r.width(), r.height());
				final Bitmap croppedImageQ = croppedImage;
				final String cropPathQ = CameraConfig.OUTPUT_PIC_PATH + format
						+ "Lh.jpg";
				pathQ = cropPathQ;
				// The JPEG write is posted to the UI thread, so it runs after the click handler
				// returns. mSaving is cleared when that write has run, or at once when the crop fails.
				mHandler.post(new Runnable() {
					public void run() {
						saveDrawableToCache(croppedImageQ, cropPathQ);
						mSaving = false;

					}
				});
				// Paths are joined with a trailing ampersand each, for example "a.jpg&b.jpg&".
				imagePathsThrow += pathQ + "&";	
			}

		} catch (Exception e) {
			mSaving = false;
		}
	}

	/**
	 * Places a default crop box on a page and does no detection; run is called on a worker thread,
	 * and all view changes are posted to the UI thread.
	 */
	class FaceDetection implements Runnable {
		private Bitmap mBitmap;
		private CropImageView2 cropImageView;
		Matrix mImageMatrix;
		float mScale = 1F;

		public FaceDetection(Bitmap bitmap, CropImageView2 cim) {
			mBitmap = bitmap;
			cropImageView = cim;
		}

		/**
		 * The box spans the full width and is centered. Its height is the full height for
		 * landscape or square images and half the height for portrait ones. For 1000 by 1500 the
		 * height is 750, giving the rect 0,375,1000,1125. A wider aspect ratio then resets the
		 * height from the width, and any other ratio resets the width from the height.
		 */
		private void makeDefault1(Bitmap mBitmap, CropImageView2 mImageView2) {
			if (hv1 != null) {
				mImageView2.remove(hv1);
			}
			hv1 = new HighlightView(cropImageContainer);
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();
			Rect imageRect = new Rect(0, 0, width, height);
			int cropHeight;
			if (height <= width) {
				cropHeight = height;
			} else {
				cropHeight = height / 2;
			}
			int croWidth = width;
			if (mAspectX != 0 && mAspectY != 0) {
				if (mAspectX > mAspectY) {
					cropHeight = mAspectY * width / mAspectX;
				} else {
					croWidth = mAspectX * cropHeight / mAspectY;
				}
			}
			int picl = (width - croWidth) / 2;
			int pict = (height - cropHeight) / 2;
			RectF cropRect = new RectF(picl, pict, croWidth + picl, cropHeight
					+ pict);
			hv1.setup(mImageMatrix, imageRect, cropRect, mCircleCrop,
					mAspectX != 0 && mAspectY != 0);
			mImageView2.add(hv1);
			hv1.setMode(HighlightView.ModifyMode.Grow);
			mImageView2.postInvalidate();
		}

		/**
		 * The width is four fifths of the shorter side and the height one third of the height, and
		 * the box is added hidden. For 1000 by 1500: width 800, height 500, left 100, pict 125, so
		 * the top is 125+500+250 = 875 and the bottom is 1375.
		 */
		private void makeDefault2(Bitmap mBitmap, CropImageView2 widthImageView2) {
			if (hv2 != null) {
				widthImageView2.remove(hv2);
			}
			hv2 = new HighlightView(cropImageContainer);
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();

			Rect imageRect = new Rect(0, 0, width, height);
			int croWidth = Math.min(width, height) * 4 / 5;
			int cropHeight = height / 3;
			if (mAspectX != 0 && mAspectY != 0) {
				if (mAspectX > mAspectY) {
					cropHeight = mAspectY * croWidth / mAspectX;
				} else {
					croWidth = mAspectX * cropHeight / mAspectY;
				}
			}
			int picl = (width - croWidth) / 2;
			int pict = ((height - cropHeight - cropHeight) / 4);
			RectF cropRect = new RectF(picl, pict + cropHeight + (pict * 2),
					croWidth + picl, cropHeight + pict + cropHeight
							+ (pict * 2));
			hv2.setup(mImageMatrix, imageRect, cropRect, mCircleCrop,
					mAspectX != 0 && mAspectY != 0);
			
			widthImageView2.invalidate();
			hv2.setHidden(true);
			widthImageView2.add(hv2);
			widthImageView2.invalidate();
			
		}

		/**
		 * The image matrix is read here, after the latch in startFaceDetection, and makeDefault1
		 * later uses it to set up the box on the UI thread.
		 */
		public void run() {
			mImageMatrix = cropImageView.getImageMatrix();
			mScale = 1F / mScale;
			mHandler.post(new Runnable() {
				public void run() {
					makeDefault1(mBitmap, cropImageView);
					cropImageContainer.invalidate();
					// The box just added becomes entry 0, the same entry onSaveClicked crops.
					mCrop1 = cropImageView.mHighlightViews
							.get(0);
					mCrop1.setFocus(true);
				}
			});
		}
	}

	/**
	 * Registers itself for the activity's lifecycle when constructed. When the job ends, the
	 * cleanup step is posted to the handler; it unregisters the listener and dismisses the dialog
	 * if the dialog is still attached to a window.
	 */
	private static class BackgroundJob extends
			MonitoredActivity.LifeCycleAdapter implements Runnable {

		private final MonitoredActivity mActivity;
		private final ProgressDialog mDialog;
		private final Runnable mJob;
		private final Handler mHandler;
		private final Runnable mCleanupRunner = new Runnable() {
			public void run() {
				mActivity.removeLifeCycleListener(BackgroundJob.this);
				if (mDialog.getWindow() != null)
					mDialog.dismiss();

			}
		};

		public BackgroundJob(MonitoredActivity activity, Runnable job,
				ProgressDialog dialog, Handler handler) {
			mActivity = activity;
			mDialog = dialog;
			mJob = job;
			mActivity.addLifeCycleListener(this);
			mHandler = handler;
		}

		public void run() {
			try {
				mJob.run();
			} finally {
				mHandler.post(mCleanupRunner);
			}
		}

		public void onActivityDestroyed(MonitoredActivity activity) {
			// Runs the cleanup at once and drops the pending post, so on destroy it does not run a
			// second time from the handler.
			mCleanupRunner.run();
			mHandler.removeCallbacks(mCleanupRunner);
		}

		public void onActivityStopped(MonitoredActivity activity) {
			// The dialog is hidden while the activity is stopped and shown again when it starts.
			mDialog.hide();
		}

		public void onActivityStarted(MonitoredActivity activity) {
			mDialog.show();
		}
	}

	HighlightView hv1, hv2;
	HighlightView mCrop1;
	HighlightView mCrop2;
	private boolean mCircleCrop = false;
	private int rotation = 0;
	/**
	 * Holds one sample size per page, in the same order as imagePaths and the container's pages.
	 */
	private List<Integer> listSampleSize = new ArrayList<Integer>();
	/**
	 * Holds the ampersand-joined paths of the crops saved so far.
	 */
	private String imagePathsThrow = "";

	/**
	 * Creates the output directory when needed and replaces any file already at that name. The
	 * image is written as JPEG at quality 100, and IO errors are only printed.
	 */
	private void saveDrawableToCache(Bitmap mBitmap, String name) {
		try {
			File dir = new File(CameraConfig.OUTPUT_PIC_PATH);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			File file = new File(name);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos;
			fos = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		try {
			// Only the page currently shown is cleared, and any exception here is ignored so that
			// super.onDestroy still runs.
			if (cropImageContainer != null) {
				((CropImageView2) cropImageContainer
						.getCurrentView()).clear();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the confirm dialog; other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return false;
	}

	/**
	 * 递归删除文件夹
	 */
	public static void delete(File file) {
		// Plain files are deleted directly. A directory has its children deleted first,
		// depth-first, and then itself; a null or empty listing deletes the directory alone.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
}
