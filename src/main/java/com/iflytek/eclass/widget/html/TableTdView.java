/*
 * One table cell: a bordered LinearLayout centring a grey TextView with the cell's styled text.
 * Its GridLayout params place it at row trIndex and column tdIndex, spanning rowspan rows and
 * colspan columns. It gets a scaled fixed width when the cell has one, and a padded content width
 * otherwise.
 */
package com.iflytek.eclass.widget.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * TD
 * 
 *
 */
public class TableTdView extends LinearLayout {
	private TextView mTextView;
	private int screenWidth = 720;
	private int screenHeight = 1280;
	private TdInfo mTdInfo;
	
	public TableTdView(Context context, TdInfo tdInfo) {
		super(context);
		// ViewGroups skip onDraw unless they have a background; clearing this flag lets the
		// borders draw.
		setWillNotDraw(false);
		mTdInfo = tdInfo;
		initialize();
	}
	
	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void initialize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		if(mTdInfo == null)
			return;
		
		if(mTdInfo.getWidth() > 0) {
			// On a 1200x2048 screen the scale is 2, so width 100 becomes 210 pixels after adding
			// 5.
			setLayoutParams(new LayoutParams(dip2px(mTdInfo.getWidth() + 5), LayoutParams.MATCH_PARENT));
		} else {
			setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			int padding = dip2px(20);
			setPadding(padding, 0, padding, 0);
		}
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(android.view.Gravity.CENTER);
		// Copies width and height into GridLayout params; FILL then stretches the cell to its grid
		// area so the borders line up.
		GridLayout.LayoutParams param = new GridLayout.LayoutParams(getLayoutParams());
        param.columnSpec = GridLayout.spec(mTdInfo.getTdIndex(), mTdInfo.getColspan());
        param.rowSpec = GridLayout.spec(mTdInfo.getTrIndex(), mTdInfo.getRowspan());
        param.setGravity(android.view.Gravity.FILL);
        setLayoutParams(param);
        
		mTextView = new TextView(getContext());
		mTextView.setTextColor(Color.parseColor("#555555"));
		mTextView.setText(mTdInfo.getHtml());
		addView(mTextView);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Edges use width-1 and height-1 so the right and bottom lines fall on the last pixel
		// inside the view.
		Paint paint = new Paint();
		//设置边框线的颜色
		paint.setColor(Color.parseColor("#555555"));
		//顶线
		canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
		//左线
		canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
		//右线
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
		//底线
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
	}
	
	/** 
	  * 根据手机的分辨率换算单位dp为像素px
	  * 
	  */  
	private int dip2px(float dpValue) {
		float hp = (float)screenHeight / 1024.0f;
		float wp = (float)screenWidth / 600.0f;
		float fp = (hp + wp) / 2.0f;
		return (int) (dpValue * fp);  
	}
}
