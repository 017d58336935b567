/*
 * Overlay of draggable text labels. setText adds a label centered in the view or edits the
 * selected one, and onDraw re-measures and positions every label on each frame so its bounds
 * follow its x and y. Touch handling hit-tests those bounds to select a label, drag it or report a
 * tap. The dashed frame marks only the selected label and is turned off by checkNeedRedraw.
 * Touches that miss every label are declined, so views underneath receive them.
 */
package cn.com.belterix.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字贴纸层：可添加多段文字，拖动改变位置，点击文字重新编辑
 */
public class TextStickerView extends View {

    /**
     * 点击文字区域回调
     */
    public interface OnAreaClickListener {
        void onClick(Area area);
    }

    /**
     * 一段文字贴纸
     */
    public static class Area {
        private String content;
        private int color;
        /** 左上角位置 */
        private float x;
        private float y;
        /**
         * Holds the size after measure and the on-screen rectangle after layout; hit-testing reads
         * the box from the last onDraw.
         */
        private RectF bounds = new RectF();

        public boolean isActive() {
            return !TextUtils.isEmpty(content);
        }

        public String getContent() {
            return content;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Pixels of space between the text and its box, applied on all four sides.
     */
    private static final int PADDING = 12;

    private List<Area> mAreas = new ArrayList<>();
    /** 当前选中（正在编辑）的文字 */
    private Area mCurrent;
    /** 是否绘制选中框，保存前关闭 */
    private boolean showFrame = true;

    private Paint mTextPaint;
    private Paint mFramePaint;
    private Rect mTextRect = new Rect();

    private OnAreaClickListener onAreaClickListener;

    /**
     * The label under the current gesture; set only when DOWN hit a label, and cleared on UP or
     * CANCEL.
     */
    private Area mTouchArea;
    private float mDownX, mDownY;
    private float mLastX, mLastY;
    private boolean isMoved;
    /**
     * The distance a finger must travel before a gesture counts as a drag rather than a tap.
     */
    private int mTouchSlop;

    public TextStickerView(Context context) {
        super(context);
        init(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2);
        // Dashes are 10px long with 6px gaps.
        mFramePaint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
        this.onAreaClickListener = onAreaClickListener;
    }

    /**
     * 设置文字
     *
     * @param text  文字，可含换行
     * @param color 颜色
     * @param isNew true 新增一段文字（放在中央）；false 修改当前选中的文字
     */
    public void setText(String text, int color, boolean isNew) {
        Area area;
        // With no current selection, even an edit request creates a new label, and empty text is
        // then ignored.
        if (isNew || mCurrent == null) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            area = new Area();
            area.content = text;
            area.color = color;
            // Measuring first gives the box size needed for centering. Example: in a 1000 by 800
            // view, a 200 by 100 box gets its top-left corner at (400,350).
            measure(area);
            area.x = (getWidth() - area.bounds.width()) / 2;
            area.y = (getHeight() - area.bounds.height()) / 2;
            mAreas.add(area);
        } else {
            area = mCurrent;
            // The existing position is kept; the new size is picked up by the next onDraw.
            area.content = text;
            area.color = color;
            // 清空文字即删除该贴纸
            if (!area.isActive()) {
                mAreas.remove(area);
                mCurrent = null;
                showFrame = true;
                invalidate();
                return;
            }
        }
        // The added or edited label becomes selected and framed.
        mCurrent = area;
        showFrame = true;
        invalidate();
    }

    /**
     * 是否有文字
     */
    public boolean isActive() {
        // Only labels with non-empty text count.
        for (Area area : mAreas) {
            if (area.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存前去掉选中框，使随后的截图中不含编辑框
     */
    public void checkNeedRedraw() {
        // Clearing mCurrent also deselects, so the frame stays off until a label is touched or set
        // again.
        if (showFrame && mCurrent != null) {
            showFrame = false;
            mCurrent = null;
            invalidate();
        }
    }

    private String[] lines(Area area) {
        return area.content.split("\n");
    }

    /**
     * 计算文字区域宽高（不含位置）
     */
    private void measure(Area area) {
        float width = 0;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Uses the font's full top-to-bottom extent as the distance between lines.
        float lineHeight = fm.bottom - fm.top;
        String[] lines = lines(area);
        for (String line : lines) {
            width = Math.max(width, mTextPaint.measureText(line));
        }
        // Example: a widest line of 150px and two lines of 30px give a 174 by 84 box with 12px
        // padding.
        area.bounds.set(0, 0, width + PADDING * 2, lineHeight * lines.length + PADDING * 2);
    }

    private void layout(Area area) {
        float w = area.bounds.width();
        float h = area.bounds.height();
        // Moves the measured size to start at the label's x and y, which is the rectangle touch
        // hit-testing uses.
        area.bounds.set(area.x, area.y, area.x + w, area.y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top;
        for (Area area : mAreas) {
            if (!area.isActive()) {
                continue;
            }
            // Re-measured on every frame, so text edits take effect without extra bookkeeping.
            measure(area);
            layout(area);
            mTextPaint.setColor(area.color);
            // fm.top is negative, so subtracting it puts the first baseline below the padded top
            // edge by the font's top extent.
            float baseline = area.y + PADDING - fm.top;
            for (String line : lines(area)) {
                canvas.drawText(line, area.x + PADDING, baseline, mTextPaint);
                baseline += lineHeight;
            }
            if (showFrame && area == mCurrent) {
                canvas.drawRect(area.bounds, mFramePaint);
            }
        }
    }

    private Area findArea(float x, float y) {
        // 后添加的在上层，优先命中
        for (int i = mAreas.size() - 1; i >= 0; i--) {
            Area area = mAreas.get(i);
            if (area.isActive() && area.bounds.contains(x, y)) {
                return area;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mTouchArea = findArea(x, y);
                // 未点中文字时不拦截，交给涂鸦层或图片
                if (mTouchArea == null) {
                    return false;
                }
                // Touching a label selects it and shows the frame at once, before it is known
                // whether the gesture is a drag or a tap.
                mCurrent = mTouchArea;
                showFrame = true;
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                isMoved = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchArea == null) {
                    return false;
                }
                // A drag starts only once movement from the DOWN point passes the slop on either
                // axis; until then the label does not move.
                if (!isMoved && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    isMoved = true;
                }
                if (isMoved) {
                    // The first drag step moves by the whole distance from DOWN, because mLastX
                    // and mLastY are not updated before the slop is passed, so the label does not
                    // lag behind the finger.
                    mTouchArea.x += x - mLastX;
                    mTouchArea.y += y - mLastY;
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop counts as a tap and is reported to the
                // listener.
                if (mTouchArea != null && !isMoved && onAreaClickListener != null) {
                    onAreaClickListener.onClick(mTouchArea);
                }
                mTouchArea = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTouchArea = null;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a label is being
                // touched.
                return mTouchArea != null;
        }
    }
}
