/*
 * Freehand drawing layer that records each finger gesture as a Stroke and renders all strokes into
 * an offscreen ARGB bitmap the size of the view, which onDraw then copies to the screen. Color,
 * width and eraser settings are read only when a stroke starts, so changing them mid-gesture
 * affects the next stroke. Every move rebuilds the whole bitmap from the stroke list, and undo
 * works the same way, by removing the last stroke and replaying the rest. Touch is declined until
 * setEnableTouch(true) is called.
 */
package cn.com.belterix.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦层：手指绘制线条，支持颜色、线宽、橡皮擦及撤销一步
 */
public class CustomPaintView extends View {

    /**
     * 绘制开始/结束回调（用于隐藏/显示工具栏）
     */
    public interface OnDrawListener {
        void onDrawStart();

        void onDrawStop();
    }

    /**
     * 一笔：路径、颜色、线宽、是否为橡皮擦
     */
    private static final class Stroke {
        Path path;
        int color;
        float width;
        boolean eraser;

        Stroke(int color, float width, boolean eraser) {
            this.path = new Path();
            this.color = color;
            this.width = width;
            this.eraser = eraser;
        }
    }

    private Paint mPaint;
    private Bitmap mDrawBit;
    private Canvas mPaintCanvas;

    /**
     * Kept oldest first, because replay order matters: an eraser stroke clears only what earlier
     * strokes painted.
     */
    private List<Stroke> mStrokes = new ArrayList<>();
    /**
     * The stroke between DOWN and UP, which is already in mStrokes; null otherwise.
     */
    private Stroke mCurrent;
    /**
     * The previous touch point, used as the control point for quadratic smoothing.
     */
    private float mLastX, mLastY;

    private int mColor = Color.RED;
    private float mWidth = 8;
    private boolean isEraser;
    /**
     * False by default, so a new view passes every touch through.
     */
    private boolean enableTouch;

    private OnDrawListener onDrawListener;

    public CustomPaintView(Context context) {
        super(context);
        init();
    }

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setWidth(float width) {
        this.mWidth = width;
    }

    public void setEraser(boolean eraser) {
        this.isEraser = eraser;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /**
     * 是否画过内容
     */
    public boolean isActive() {
        // True once any stroke was added, including an eraser stroke or a single tap; undoing back
        // to an empty list makes it false again.
        return !mStrokes.isEmpty();
    }

    /**
     * 撤销最后一笔
     */
    public void backOneStep() {
        if (mStrokes.isEmpty()) {
            return;
        }
        mStrokes.remove(mStrokes.size() - 1);
        redrawAll();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because Bitmap.createBitmap rejects a zero width or height; the
        // previous bitmap is kept in that case.
        if (w > 0 && h > 0) {
            // The old bitmap is recycled and the strokes are replayed onto the new one, so content
            // survives a resize at its original coordinates, unscaled.
            if (mDrawBit != null && !mDrawBit.isRecycled()) {
                mDrawBit.recycle();
            }
            mDrawBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mPaintCanvas = new Canvas(mDrawBit);
            redrawAll();
        }
    }

    /**
     * The shared mPaint is reconfigured per stroke: eraser strokes use CLEAR mode, which turns the
     * pixels under the path transparent in the offscreen bitmap, while normal strokes reset the
     * xfermode to plain drawing.
     */
    private void applyPaint(Stroke stroke) {
        mPaint.setStrokeWidth(stroke.width);
        if (stroke.eraser) {
            mPaint.setColor(Color.TRANSPARENT);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            mPaint.setColor(stroke.color);
            mPaint.setXfermode(null);
        }
    }

    private void redrawAll() {
        // Before the first size change there is no bitmap yet; strokes are kept and get replayed
        // once onSizeChanged creates one.
        if (mPaintCanvas == null) {
            invalidate();
            return;
        }
        // Clearing first makes the bitmap depend only on mStrokes, which is what lets undo and
        // erasing work by replay.
        mDrawBit.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : mStrokes) {
            applyPaint(stroke);
            mPaintCanvas.drawPath(stroke.path, mPaint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawBit != null) {
            // Drawn at the origin with a null paint, since the bitmap matches the view size.
            canvas.drawBitmap(mDrawBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 未开启涂鸦时不拦截，交给下层图片缩放
        if (!enableTouch) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The settings captured here stay with the stroke through every later replay.
                mCurrent = new Stroke(mColor, mWidth, isEraser);
                mCurrent.path.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                // Added on DOWN so it shows live while moving; a tap with no move still becomes a
                // stroke.
                mStrokes.add(mCurrent);
                if (onDrawListener != null) {
                    onDrawListener.onDrawStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent == null) {
                    // A move with no stroke started by DOWN is declined.
                    return false;
                }
                // Smooths the line by using the previous point as the control point and the
                // midpoint to the new point as the end. Example: last (0,0) and new (10,4) give a
                // curve ending at (5,2).
                mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                // 重画全部笔画，保证橡皮擦与线条效果一致
                redrawAll();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent != null) {
                    // Ends at the exact lift point, closing the half segment left open by the
                    // midpoint smoothing.
                    mCurrent.path.lineTo(x, y);
                    mCurrent = null;
                    redrawAll();
                }
                // onDrawStop fires even when no stroke was in progress.
                if (onDrawListener != null) {
                    onDrawListener.onDrawStop();
                }
                return true;
            default:
                return true;
        }
    }
}
