/*
 * Custom ImageView that shows its image fit-centred and lets the user drag a fixed-size crop
 * rectangle over it. The rectangle lives in view coordinates. resetFrame recomputes it from the
 * image matrix whenever the drawable, size or ratio changes. onTouchEvent moves it while clamping
 * it inside the displayed image, and onDraw shades everything outside it. getCroppedImage maps the
 * rectangle back through the inverted image matrix to cut matching pixels from the source bitmap.
 */
package cn.com.belterix.clover.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片：图片按比例居中显示，上面盖一个可拖动的裁剪框（默认正方形，宽高比见 setAspectRatio），
 * 框外变暗；getCroppedImage 取框内的原图部分。
 */
public class CropImageView extends ImageView {

	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	private final RectF frame = new RectF();
	private final RectF imageBounds = new RectF();
	private float aspectRatio = 1f;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		shadePaint.setColor(Color.parseColor("#99000000"));
	}

	/** 裁剪框的宽高比（宽/高） */
	protected void setAspectRatio(float aspectRatio) {
		// Zero or negative ratios fall back to 1, which also keeps the division in resetFrame from
		// dividing by zero.
		this.aspectRatio = aspectRatio > 0 ? aspectRatio : 1f;
		resetFrame();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetFrame();
	}

	/** 裁剪框放在图片中央，占图片短边的 80% */
	private void resetFrame() {
		Drawable d = getDrawable();
		// Skipped until a drawable exists and layout has given a width; onSizeChanged calls this
		// again once both hold.
		if (d == null || getWidth() == 0) {
			return;
		}
		imageBounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the intrinsic bounds through the fit-centre matrix to where the image is drawn; the
		// matrix excludes padding, hence the offset next.
		getImageMatrix().mapRect(imageBounds);
		imageBounds.offset(getPaddingLeft(), getPaddingTop());
		float width = imageBounds.width() * 0.8f;
		// Example: for bounds 500x400 with ratio 1.5, width is 400 and height 266.7, under the 320
		// limit, so both are kept. With ratio 1, height 400 exceeds 320, so the frame becomes
		// 320x320.
		float height = width / aspectRatio;
		if (height > imageBounds.height() * 0.8f) {
			height = imageBounds.height() * 0.8f;
			width = height * aspectRatio;
		}
		frame.set(imageBounds.centerX() - width / 2, imageBounds.centerY() - height / 2,
				imageBounds.centerX() + width / 2, imageBounds.centerY() + height / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame.isEmpty()) {
			return;
		}
		Path path = new Path();
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		// The counter-clockwise inner rectangle cuts a hole under the path's default winding fill,
		// so only the area outside the frame is shaded.
		path.addRect(frame, Path.Direction.CCW);
		canvas.drawPath(path, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			float dy = event.getY() - lastY;
			// Clamps the delta so the frame never leaves imageBounds; for example, when frame.left
			// is 10 px right of the image edge, a leftward move is limited to -10.
			dx = Math.max(imageBounds.left - frame.left, Math.min(imageBounds.right - frame.right, dx));
			dy = Math.max(imageBounds.top - frame.top, Math.min(imageBounds.bottom - frame.bottom, dy));
			frame.offset(dx, dy);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/** 裁剪框内的原图 */
	public Bitmap getCroppedImage() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable) || frame.isEmpty()) {
			return null;
		}
		Bitmap source = ((BitmapDrawable) d).getBitmap();
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		RectF rect = new RectF(frame);
		rect.offset(-getPaddingLeft(), -getPaddingTop());
		inverse.mapRect(rect);
		// Rounds and clips the rectangle to the bitmap so that createBitmap only receives a region
		// inside the source.
		int left = Math.max(0, Math.round(rect.left));
		int top = Math.max(0, Math.round(rect.top));
		int width = Math.min(source.getWidth() - left, Math.round(rect.width()));
		int height = Math.min(source.getHeight() - top, Math.round(rect.height()));
		if (width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(source, left, top, width, height);
	}
}
