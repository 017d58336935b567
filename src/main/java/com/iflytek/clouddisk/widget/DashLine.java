/*
 * Draws a horizontal dashed line as a row of rounded, filled bars. init reads thickness, dash
 * width, dash gap and color from XML attributes once. When an attribute is absent it falls back to
 * 1dp, 8dp, half the default dash width, and a color resource. onDraw then lays whole dashes from
 * the left edge, centered vertically.
 */
package com.iflytek.clouddisk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.ABTextUtil;

/**
 * 虚线控件
 * <br>代码示例：
 * <br><DashLine iflytek:thickness="4dp"
 * <br>          iflytek:dashWidth="8dp"
 */
public class DashLine extends View {
    /** 画笔 */
    private Paint mPaint;
    /** 线的默认厚度 */
    private int mThicknessDefault;
    /** 虚线的默认宽度 */
    private int mDashWidthDefault;
    /** 虚线的默认间隙 */
    private int mDashGapDefault;
    /** 虚线的默认颜色 */
    private int mLineColorDefault;
    /** 厚度 */
    private int mThickness;
    /** 虚线宽度 */
    private int mDashWidth;
    /** 虚线间隙 */
    private int mDashGap;
    /** 虚线颜色 */
    private int mLineColor;
    
    public DashLine(Context context) {
        this(context, null);
    }

    public DashLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so init runs once however the view is built.
     */
    public DashLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }
    
    private void init(AttributeSet attrs, int defStyle) {
        mThicknessDefault = ABTextUtil.dip2px(getContext(), 1);
        mDashWidthDefault = ABTextUtil.dip2px(getContext(), 8);
        // The gap default follows the 8dp default, not a dashWidth given in XML, so setting only
        // dashWidth still leaves the gap near 4dp.
        mDashGapDefault = mDashWidthDefault / 2;
        mLineColorDefault = getContext().getResources().getColor(R.color.clouddisk_gray);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DashLine,
                defStyle, 0);
        mThickness = (int) ta.getDimension(R.styleable.DashLine_thickness, mThicknessDefault);
        mDashWidth = (int) ta.getDimension(R.styleable.DashLine_dashWidth, mDashWidthDefault);
        mDashGap = (int) ta.getDimension(R.styleable.DashLine_dashGap, mDashGapDefault);
        mLineColor = ta.getColor(R.styleable.DashLine_lineColor, mLineColorDefault);
        ta.recycle();
        
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mLineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        // The thickness is capped at the view height so a dash never draws outside it.
        int finalThickness = measuredHeight < mThickness ? measuredHeight : mThickness;
        int leftLimit = 0;
        // Only whole dashes are drawn; a leftover shorter than one dash stays empty. With width
        // 100, dash 24 and gap 12, dashes start at 0, 36 and 72, and the next start, 108, ends the
        // loop.
        while((leftLimit + mDashWidth) <= measuredWidth) {
            RectF rect = new RectF(
                    leftLimit, 
                    (measuredHeight - finalThickness) / 2, 
                    leftLimit + mDashWidth, 
                    (measuredHeight + finalThickness) / 2
            );
            // A corner radius of half the thickness rounds the ends of each dash.
            canvas.drawRoundRect(rect, finalThickness / 2, finalThickness / 2, mPaint);
            leftLimit += mDashWidth + mDashGap;
        }
    }
}
