/*
 * Scans barcodes from the first back-facing camera's preview. Frames are requested one at a time,
 * decoded on a background HandlerThread, and the result is handed back to the main thread.
 * onResume starts the decode thread and opens the camera once the surface exists; onPause stops
 * the focus loop, closes the camera and quits the thread. A successful decode stops the camera and
 * then either returns the text through setResult or, for property scans, looks the code up and
 * opens a detail or room screen. Timed autofocus runs only when continuous-picture focus is
 * unsupported.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.property.CaptureResultFj;
import cn.com.belterix.property.CaptureResultZc;
import cn.com.belterix.property.PropertyApiImpl;
import cn.com.belterix.property.PropertyDetailActivity;
import cn.com.belterix.property.PropertyRoomActivity;

import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.Serializable;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：用摄像头预览帧解码二维码 / 条码。
 * <p>
 * 结果以 extra "result" 返回：
 * <ul>
 * <li>默认（及 key_page_type 为 2）：RESULT_OK；</li>
 * <li>key_model_scan 为 true 时（网页调用）：key_page_type 1 返回结果码 100，3 返回结果码 200；</li>
 * <li>key_page_type 1 且不是网页调用（资产扫码）：按扫到的编号查询资产，资产打开
 * PropertyDetailActivity，房间打开 PropertyRoomActivity。</li>
 * </ul>
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String KEY_PAGE_TYPE = "key_page_type";
	public static final String KEY_MODEL_SCAN = "key_model_scan";
	public static final String KEY_RESULT = "result";

	/** 网页 startCaptureActivity 的结果码 */
	public static final int RESULT_CODE_MODEL_SCAN = 100;
	/** 网页 scanCode 的结果码 */
	public static final int RESULT_CODE_SCAN_CODE = 200;

	/**
	 * These page types change what onDecoded does. Any other value, including the default 0,
	 * returns RESULT_OK unless key_model_scan is set.
	 */
	private static final int PAGE_TYPE_PROPERTY = 1;
	private static final int PAGE_TYPE_WEB_SCAN = 3;
	/**
	 * Delay in milliseconds between manual autofocus passes.
	 */
	private static final long AUTO_FOCUS_INTERVAL = 2000;

	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * True while the preview surface exists, so onResume can open the camera directly instead of
	 * waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Set by the first successful decode. It stops further frame requests and focus passes, and
	 * later results are ignored.
	 */
	private boolean decoded;
	private int pageType;
	private boolean modelScan;

	private HandlerThread decodeThread;
	/**
	 * Null while paused; onPreviewFrame checks it to drop frames that arrive after onPause.
	 */
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Every decode runs on the single decode thread, and decodeLuminance resets the reader after
	 * each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	/**
	 * Re-posts itself after each focus callback or failure, forming a loop every
	 * AUTO_FOCUS_INTERVAL until the camera is null, a code is decoded, or onPause removes it.
	 */
	private final Runnable autoFocusTask = new Runnable() {
		@Override
		public void run() {
			if (camera != null && !decoded) {
				try {
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera c) {
							mainHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL);
						}
					});
				} catch (RuntimeException e) {
					// autoFocus throws a RuntimeException when it fails; re-posting keeps the loop
					// going instead of ending it.
					mainHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pageType = getIntent().getIntExtra(KEY_PAGE_TYPE, 0);
		modelScan = getIntent().getBooleanExtra(KEY_MODEL_SCAN, false);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting the formats stops MultiFormatReader from trying every reader on each frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
				BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);

		// The preview surface sits below and FinderView draws on top of it. The overlay only
		// draws; it does not restrict the area that is decoded.
		FrameLayout root = new FrameLayout(this);
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(new FinderView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh decode thread is created on each resume, because onPause quits the previous one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		SurfaceHolder holder = surfaceView.getHolder();
		// A surface that survived the pause will not fire surfaceCreated again, so the camera
		// opens here; otherwise opening waits for the callback.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Removes any pending focus pass before the camera is released.
		mainHandler.removeCallbacks(autoFocusTask);
		closeCamera();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		// While a surface exists, the callback stays registered so surfaceDestroyed can clear
		// hasSurface; it is removed only when no surface was created.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Prevents a second open if the callback fires again while the flag is already set.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Both onResume and surfaceCreated can reach this method; a camera that is already open is
		// kept.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null when there is no back-facing camera. Throwing sends that
			// case down the same warning-and-finish path as any other open failure.
			if (camera == null) {
				throw new IOException("no camera");
			}
			Camera.Parameters params = camera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			// Continuous-picture focus needs no manual trigger, so the timed autofocus loop below
			// starts only when that mode is unsupported.
			boolean continuous = focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			if (continuous) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			camera.setDisplayOrientation(displayOrientation());
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Starts the decode loop: each request yields one frame, and a failed decode requests
			// the next one.
			requestFrame();
			if (!continuous) {
				mainHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL);
			}
		} catch (Exception e) {
			// Any failure, such as a denied camera permission, releases whatever was opened, shows
			// the camera-permission warning and closes the screen.
			closeCamera();
			FoxToast.showWarning(this, getString(R.string.permission_for_camera), Toast.LENGTH_SHORT);
			finish();
		}
	}

	/**
	 * Computes the preview rotation as camera 0's sensor orientation minus the display rotation,
	 * wrapped into 0..359. Example: sensor 90 with the display at 0 gives 90; sensor 90 with
	 * ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
	 */
	private int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	private void closeCamera() {
		if (camera != null) {
			try {
				// Clearing the preview callback first keeps frames from reaching onPreviewFrame
				// during teardown. Errors from a camera in a bad state are swallowed so that
				// release still runs.
				camera.setPreviewCallback(null);
				camera.stopPreview();
			} catch (RuntimeException ignore) {
			}
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		if (camera != null && !decoded) {
			// A one-shot callback delivers a single frame, and the next request comes only after a
			// decode fails, so at most one frame is in flight.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera c) {
		// Drops frames that arrive after onPause or closeCamera.
		if (decodeHandler == null || camera == null) {
			return;
		}
		Camera.Size size;
		try {
			// If the parameters cannot be read, this frame is skipped.
			size = camera.getParameters().getPreviewSize();
		} catch (RuntimeException e) {
			return;
		}
		final int width = size.width;
		final int height = size.height;
		// Decoding runs on the decode thread, and the result is posted back to the main thread,
		// where onDecoded and requestFrame use the camera.
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							onDecoded(text);
						} else {
							requestFrame();
						}
					}
				});
			}
		});
	}

	/** 解码一帧 NV21 预览数据，竖屏拿着的条码在横向的帧中是竖的，所以失败时再旋转 90 度试一次 */
	private String decode(byte[] data, int width, int height) {
		String text = decodeLuminance(data, width, height);
		if (text == null) {
			// Rotates the luminance plane 90 degrees clockwise: pixel (x, y) lands at row x,
			// column height-1-y of an image that is height pixels wide. For a 4x2 frame, (0,0)
			// goes to index 1 and (3,1) to index 6. Only the first width*height bytes, the Y
			// plane, are copied.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			// Width and height swap for the rotated image.
			text = decodeLuminance(rotated, height, width);
		}
		return text;
	}

	private String decodeLuminance(byte[] yuv, int width, int height) {
		// The crop covers the whole frame, not the drawn finder box, and the image is not flipped
		// horizontally.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height,
				false);
		try {
			// decodeWithState reuses the hints set in onCreate. Any ReaderException means no code
			// was found in this frame, and the reset in finally clears per-decode state either
			// way.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/** 在主线程处理解码结果 */
	private void onDecoded(String text) {
		// Ignores any result that arrives after the first one was handled.
		if (decoded) {
			return;
		}
		decoded = true;
		// Closing the camera stops further frames; the decoded flag also blocks requestFrame and
		// the focus loop.
		closeCamera();
		Intent data = new Intent();
		data.putExtra(KEY_RESULT, text);
		if (modelScan) {
			// For web calls, page type 3 returns 200, and every other page type, not only 1,
			// returns 100.
			setResult(pageType == PAGE_TYPE_WEB_SCAN ? RESULT_CODE_SCAN_CODE : RESULT_CODE_MODEL_SCAN, data);
			finish();
		} else if (pageType == PAGE_TYPE_PROPERTY) {
			queryProperty(text);
		} else {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/** 资产扫码：按编号查询资产或房间 */
	private void queryProperty(final String code) {
		// Looks the code up on the thread pool, off the main thread. Any exception becomes a null
		// result, which falls through to the no-data message.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return new PropertyApiImpl().getPropertyInfo(code, null);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// The result type picks the screen: CaptureResultZc opens the detail page with the
				// code, and CaptureResultFj opens the room page with the code and its value list.
				if (result instanceof CaptureResultZc) {
					Intent intent = new Intent(CaptureActivity.this, PropertyDetailActivity.class);
					intent.putExtra("code", code);
					startActivity(intent);
				} else if (result instanceof CaptureResultFj) {
					Intent intent = new Intent(CaptureActivity.this, PropertyRoomActivity.class);
					intent.putExtra("code", code);
					// The cast throws a ClassCastException if the object returned by getValue is
					// not Serializable at runtime.
					intent.putExtra("list", (Serializable) (Object) ((CaptureResultFj) result).getValue());
					startActivity(intent);
				} else {
					FoxToast.showException(getApplicationContext(), R.string.property_no_data, Toast.LENGTH_SHORT);
				}
				// The scanner closes in every case, including after a lookup that found nothing.
				finish();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 取景框：中间留出方框，四周半透明遮罩 */
	private static class FinderView extends View {

		private final Paint maskPaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect frame = new Rect();

		FinderView(Context context) {
			super(context);
			maskPaint.setColor(0x60000000);
			framePaint.setColor(Color.GREEN);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			// The box side is three fifths of the shorter view side, and the box is centred.
			// Example: a 1080x1920 view gives side 648, left 216 and top 636.
			int side = Math.min(w, h) * 3 / 5;
			int left = (w - side) / 2;
			int top = (h - side) / 2;
			frame.set(left, top, left + side, top + side);
			// Four rectangles cover everything outside the box: full-width bands above and below
			// it, and side strips at the box's height, so no area is shaded twice.
			canvas.drawRect(0, 0, w, frame.top, maskPaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
			canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
			canvas.drawRect(0, frame.bottom, w, h, maskPaint);
			canvas.drawRect(frame, framePaint);
		}
	}
}
