/*
 * Measures a row holding a RecyclerView and an EditText. The superclass measure runs first so this
 * layout's own measured width is known. Both children are then measured again, replacing the sizes
 * it gave them: the list first, capped at four fifths of the screen width, then the edit field.
 */
package com.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

/**
 * 这两个控件所占用的总空间不能超过父容器的宽度
 * 在这个布局内，recyclerView的最大宽度不能超过屏幕宽度的80%
 */
public class NativeLinearLayout extends LinearLayout {

    private static final String TAG = "NativeLinearLayout";

    private int maxWidth;

    private RecyclerView recyclerView;

    private EditText editText;

    public NativeLinearLayout(Context context) {
        super(context);
    }

    public NativeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are found by id after inflation, so the inflated content must include both
        // ids; the cap is computed from the screen width once, here.
        recyclerView = (RecyclerView) findViewById(R.id.gallery);
        editText = (EditText) findViewById(R.id.searchEdit);
        maxWidth = UIhelper.getScreenWidth() * 4/5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize;
        // AT_MOST lets the list wrap its content up to the cap. Example: a 1080 px screen gives a
        // cap of 864.
        widthSize = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        recyclerView.measure(widthSize, heightMeasureSpec);
        // The edit field gets exactly the rest of this layout's content width, minus the children's margins.
        LayoutParams listLp = (LayoutParams) recyclerView.getLayoutParams();
        LayoutParams editLp = (LayoutParams) editText.getLayoutParams();
        // Example: measured width 1080, no padding or margins, and a 600 px list leave 480 for the
        // field; the result is clamped at zero if the list and margins use up everything.
        int editWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                - listLp.leftMargin - listLp.rightMargin - editLp.leftMargin - editLp.rightMargin
                - recyclerView.getMeasuredWidth());
        widthSize = MeasureSpec.makeMeasureSpec(editWidth, MeasureSpec.EXACTLY);
        // The parent's height spec is passed unchanged to both children.
        editText.measure(widthSize, heightMeasureSpec);
    }

}
