/*
 * Lays out a horizontal color track and a floating bubble for a 13-color palette. The value range
 * 0 to 65 is split into 13 sections of 5, and measuring turns the view width into a track between
 * two insets equal to the drag-thumb radius. The constructor derives that radius and the track's
 * aspect ratio from the bg_line_color bitmap, which onSizeChanged uses to size the background.
 * locatePositionOnScreen converts the current progress into screen coordinates for the bubble, and
 * the inner BubbleView draws a teardrop filled with the palette color picked from a progress
 * value. onTouchEvent consumes every touch event.
 */
package cn.com.belterix.editimage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.editimage.utils.BubbleUtils;

public class LineColorPicker extends View {

    /**
     * 刻度数量
     */
    private int mSectionCount;
    /**
     * 左、右两端的偏移量
     */
    private float mLeft, mRight;
    /**
     * 两端内部与内部滑动条的距离
     */
    private float mTrackLength;
    /**
     * 每一度刻度由多长的滑动条距离
     */
    private float mSectionOffset;
    /**
     * 小滑块在拖动瞬间的半径
     */
    private int mThumbRadiusOnDragging;
    /**
     * 手指在拖动着
     */
    private boolean isDragging;
    private Bitmap bgBitmap;
    int[] colors;
    private Paint paint;
    private float radio;
    private int bgWidth;
    private int bgHeight;


    private float mMin = 0;
    private float mMax;
    private float mDelta;
    private int[] mPoint = new int[2];
    private Matrix shaderMatrix = new Matrix();

    private float mProgress;
    private float mSectionValue;
    private WindowManager mWindowManager;
    private BubbleView mBubbleView;
    private WindowManager.LayoutParams mLayoutParams;
    private float mBubbleCenterRawSolidY;
    private float mBubbleCenterRawSolidX;
    private float mBubbleCenterRawX;
    private int mBubbleColor;
    private int mBubbleRadius;
    private int cellSize;
    private int spaceHeight;
    private int coursorWidth;
    private Rect rect;
    private RectF rectF;
    /**
     * Thirteen entries, one per section; BubbleView.setProgress indexes it by progress / 5 - 1.
     */
    String[] pallete = {"#ffffff", "#fb3008", "#ffba4a", "#fde718", "#c0ff2d", "#04b109", "#23d6ed", "#0f7fff", "#0036cc", "#435D6D", "#9759fc", "#ff91fb", "#ff6793"};

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBubbleRadius = UIhelper.dpToPx(14);
        mSectionCount = 13;
        mMax = 65;
        mDelta = mMax - mMin;
        spaceHeight = UIhelper.dpToPx(20);
        coursorWidth = UIhelper.dpToPx(10);
        rect = new Rect();
        rectF = new RectF(0, 0, 0, 0);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        colors = new int[pallete.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(pallete[i]);
        }

        //获取背景图片
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_line_color);
        // Twice the bitmap height; onMeasure uses it both as the track's end insets and, doubled,
        // as the space reserved above the track.
        mThumbRadiusOnDragging = bgBitmap.getHeight() * 2;
        // Width-to-height ratio of the background bitmap, e.g. a 260×20 bitmap gives 13.
        radio = bgBitmap.getWidth() / (float) bgBitmap.getHeight();


        // With the range 65 and 13 sections this is 5, matching the divisor in
        // BubbleView.setProgress.
        mSectionValue = mDelta / mSectionCount;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mBubbleView = new BubbleView(context);
    }

    public LineColorPicker(Context context) {
        // Delegates to the two-argument constructor, then assigns the same sizes again and
        // replaces rect and rectF with new objects.
        this(context, null);
        mBubbleRadius = UIhelper.dpToPx(14);
        mSectionCount = 13;
        mMax = 65;
        mDelta = mMax - mMin;
        spaceHeight = UIhelper.dpToPx(20);
        coursorWidth = UIhelper.dpToPx(10);
        rect = new Rect();
        rectF = new RectF(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 20dp plus four times the bitmap height, whatever the parent allows;
        // only the width follows the measure spec.
        int bubbleView = mThumbRadiusOnDragging * 2;
        int height = spaceHeight + bubbleView;
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);


        mLeft = getPaddingLeft() + mThumbRadiusOnDragging;
        mRight = getMeasuredWidth() - getPaddingRight() - mThumbRadiusOnDragging;

        /**
         * 滑动条的实际长度
         */
        mTrackLength = mRight - mLeft;
        // Example: measured width 1000, no padding, thumb radius 20 gives mLeft 20, mRight 980,
        // track 960 and about 73.85 pixels per section.
        mSectionOffset = mTrackLength * 1.0f / mSectionCount;

        // Runs on every measure, so the bubble coordinates follow the view's current screen
        // position and track size.
        locatePositionOnScreen();
    }

    private void locatePositionOnScreen() {
        getLocationOnScreen(mPoint);
        mBubbleCenterRawSolidX = mPoint[0] + mLeft - (float) mBubbleView.getMeasuredWidth() / 2;
        // Adds the fraction of the range covered by mProgress; a progress of 32.5 puts the bubble
        // half the track length to the right of its start.
        mBubbleCenterRawX = mBubbleCenterRawSolidX + mTrackLength * (mProgress - mMin) / mDelta;
        // The bubble sits entirely above the view's top edge, then a further 24dp higher.
        mBubbleCenterRawSolidY = mPoint[1] - mBubbleView.getMeasuredHeight();
        mBubbleCenterRawSolidY -= dp2px(24); // 减去气泡绘制时预留的位置（实际气泡跟进度条间的距离）

        // MIUI 增加的小白点所占高度。
        if (BubbleUtils.isMIUI()) {
            mBubbleCenterRawSolidY += dp2px(4);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //初始化背景色顶部宽度
        bgWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        //根据比例设定背景色高度
        bgHeight = (int) (bgWidth / radio);

    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    int dp2px(int dpValue) {
        // Uses the system display metrics rather than this view's resources, and the cast
        // truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    private void move(float progress) {
    }

    private class BubbleView extends View {
        private Paint mBubblePaint;
        private Path mBubblePath;
        private RectF mBubbleRectF;
        private Rect mRect;

        BubbleView(Context context) {
            this(context, null);
        }

        BubbleView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            mBubblePaint = new Paint();
            mBubblePaint.setAntiAlias(true);
            mBubblePath = new Path();
            mBubbleRectF = new RectF();
            mRect = new Rect();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A square three bubble radii wide; the circle's bounds below take the top two radii,
            // centered horizontally, leaving room for the tip.
            setMeasuredDimension(3 * mBubbleRadius, 3 * mBubbleRadius);
            mBubbleRectF.set(getMeasuredWidth() / 2.0f - mBubbleRadius, 0,
                    getMeasuredWidth() / 2.0f + mBubbleRadius, 2 * mBubbleRadius);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            float offset = mBubbleRadius / 3.0f;

            mBubblePath.reset();
            float centerX = getMeasuredWidth() / 2.0f;
            // The tip sits one third of a radius above the bottom edge.
            float centerY = getMeasuredHeight() - offset;
            mBubblePath.moveTo(centerX, centerY);

            // The point at 150 degrees on the circle, whose center is at (centerX, radius): cos
            // 150° gives −√3/2 and the y offset of half a radius gives 1.5 radii.
            float x = (float) (getMeasuredWidth() / 2.0f - (Math.sqrt(3) / 2) * mBubbleRadius);
            float y = 1.5f * mBubbleRadius;
            mBubblePath.quadTo(x - dp2px(2), y - dp2px(2), x, y);
            // Sweeping 240 degrees from 150 ends at 30 degrees, the mirror point that the next
            // quadTo starts from.
            mBubblePath.arcTo(mBubbleRectF, 150, 240);
            x = (float) (getMeasuredWidth() / 2.0f + (Math.sqrt(3) / 2) * mBubbleRadius);
            // Control points 2dp outside the circle's side points curve the sides of the tip
            // outward.
            mBubblePath.quadTo(x + dp2px(2), y - dp2px(2), centerX, centerY);
            mBubblePath.close();

            mBubblePaint.setColor(mBubbleColor);
            canvas.drawPath(mBubblePath, mBubblePaint);
        }

        /**
         * 设置当前进度
         *
         * @param progress 当前进度
         */
        void setProgress(int progress) {
            // Only progress from 5 through 65 maps into the palette: 12 gives 12 / 5 = 2 and index
            // 1, and 65 gives index 12, the last entry.
            if (progress <= mMax) {
                int color = progress / 5;
                mBubbleColor = Color.parseColor(pallete[color - 1]);
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;

    }
}
