/*
 * Builds a grid view of an HTML table from a TableInfo. When a table is given, the constructor
 * first rewrites each cell's column index so that cells after wide cells and below tall cells move
 * right, and writes the result back into the table's TdInfo objects. It then adds one TableTdView
 * per cell, and each cell places itself by its row, column and spans. getViewDrawable measures the
 * grid at its natural size and paints it into a bitmap drawable, shrunk to a width limit when one
 * is given.
 */
package com.iflytek.eclass.widget.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

/**
 * 从HTML转换的GridLayout容器
 *
 */
public class GridTableView extends GridLayout {
	private int screenWidth = 720;
	private int screenHeight = 1280;
	private TableInfo mTableInfo;
	
	public GridTableView(Context context, TableInfo tableInfo) {
		super(context);
		mTableInfo = tableInfo;
		initialize();
	}
	
	/**
	 * 初始化
	 */
	private void initialize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		setOrientation(HORIZONTAL);
		if(mTableInfo == null)
			return;
		
		//创建表格视图
		createTable();
	}
	
	/**
	 * 创建表格视图
	 */
	private void createTable() {
		//修正表格样式索引
		reviseIndex();
		
		// Grid position comes from the specs each TableTdView sets, not from the order in which
		// children are added.
		for(int i = 0; i < mTableInfo.getTrs().size(); i++) {
			TrInfo trInfo = mTableInfo.getTrs().get(i);
			for(TdInfo tdInfo : trInfo.getTds()) {
				TableTdView td = new TableTdView(getContext(), tdInfo);
				addView(td);
			}
		}
	}
	
	//修正表格样式索引
	private void reviseIndex() {
		ArrayList<TrInfo> trInfos = mTableInfo.getTrs();
		
		//根据TD上的colspan修正TD的列索引
		for(int i = 0; i < trInfos.size(); i++) {
			ArrayList<TdInfo> tdInfos = trInfos.get(i).getTds();
			// Colspan offsets go first because the rowspan pass below compares against the already
			// shifted indices.
			reviseTdIndexByColspan(tdInfos, 0, tdInfos.size(), 0);
		}
		
		//根据TD上的rowspan修正TD的列索引
		for(int i = 0; i < trInfos.size(); i++) {
			ArrayList<TdInfo> tdInfos = trInfos.get(i).getTds();
			for(int j = 0; j < tdInfos.size(); j++) {
				TdInfo tdInfo = tdInfos.get(j);
				int rowspan = tdInfo.getRowspan();
				
				//存在跨越不同行时修正下面的表头索引
				if(rowspan > 1 && (i+1) < trInfos.size()) {
					// Cells in the following rows at or right of this index move by colspan when
					// colspan > 1, otherwise by 1. For example, rowspan 3 at row 0 shifts rows 1
					// and 2.
					int colspan = tdInfo.getColspan() > 1 ? tdInfo.getColspan() : 1;
					// Rows are handled top to bottom, so a row shifted here already carries its
					// new indices when its own tall cells are handled.
					reviseTdIndexByRowspan(i+1, i+rowspan, tdInfo.getTdIndex(), colspan);
				}
			}
		}
	}
	
	/**
	 * 修正一列表头TD的列索引
	 * @param tds
	 * @param start
	 * @param end
	 */
	private void reviseTdIndexByColspan(ArrayList<TdInfo> tds, int start, int end, int pIndex) {
		// Each cell gets the sum of colspan-1 of all earlier cells that span more than one
		// column. Example: colspans 3,1,1 with indices 0,1,2 become 0,3,4.
		for(int k = start; k < end; k++) {
			TdInfo tdInfo = tds.get(k);
			tdInfo.setTdIndex(tdInfo.getTdIndex() + pIndex);
			int colspan = tdInfo.getColspan();
			// Recursing with the larger offset and then returning shifts each cell once; for
			// colspans 2,2,1 with indices 0,1,2 the result is 0,2,4.
			if(colspan > 1 && (k + 1) < end) {
				reviseTdIndexByColspan(tds, k+1, end, pIndex + colspan-1);
				return;
			}
		}
	}
	
	/**
	 * 修正TD的列索引
	 * @param start
	 * @param end
	 */
	private void reviseTdIndexByRowspan(int start, int end, int tdIndex, int pIndex) {
		// end is exclusive; clamping keeps a rowspan that runs past the table inside the rows that
		// exist.
		if(end > mTableInfo.getTrs().size())
			end = mTableInfo.getTrs().size();
		
		for(int k = start; k < end; k++) {
			TrInfo trInfo = mTableInfo.getTrs().get(k);
			// pIndex is the shift: a cell at column 1 with colspan 2 moves the next row's cells at
			// 0,1,2 to 0,3,4.
			for(TdInfo tdInfo : trInfo.getTds())
				if(tdInfo.getTdIndex() >= tdIndex)
					tdInfo.setTdIndex(tdInfo.getTdIndex() + pIndex);
		}
	}
	
	/**
	 * 获取View的Drawable引用
	 * @param widthLimit 宽度限制，0表示不限制；否则，图片会被缩放到限制尺寸
	 * @return
	 */
	public Drawable getViewDrawable(int widthLimit) {
		int specW = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int specH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
        // An unattached view has zero size until it is measured and laid out; UNSPECIFIED lets the
        // grid take its natural size.
        measure(specW, specH);                  
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());                  
        buildDrawingCache();
        Bitmap bitmap = getDrawingCache();
        if(bitmap == null)
        	bitmap = loadBitmapFromView(GridTableView.this);
        	
		//生成整合的Drawable对象
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		//判断图片宽度是否大于限制宽度，若大于，对图片进行缩放
		if(drawable.getIntrinsicWidth() > widthLimit && widthLimit != 0){
			// Only the bounds shrink, not the bitmap: 1440x900 with widthLimit 720 gives zoom 0.5
			// and bounds 720x450.
			float zoomWidth = ((float)widthLimit / drawable.getIntrinsicWidth());
			drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * zoomWidth), (int)(drawable.getIntrinsicHeight() * zoomWidth));
	    }else{
	    	//设置图片在屏幕上的实际显示范围
    		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	    }
		return drawable;
	}
	
	//加载视图的位图引用
	public Bitmap loadBitmapFromView(View view) {
        // Unmeasured or empty views, and any Exception while drawing, give a null bitmap.
        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
                return null;
        }
        Bitmap bitmap = null;
        try {
        	bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        	Canvas c = new Canvas(bitmap);  
        	view.draw(c);
        } catch(Exception e) {}
        return bitmap;
	}
	
	/** 
	  * 根据手机的分辨率换算单位dp为像素px
	  * 
	  */  
	private int dip2px(float dpValue) {
		float hp = (float)screenHeight / 1280.0f;
		float wp = (float)screenWidth / 720.0f;
		float fp = (hp + wp) / 2.0f;
		return (int) (dpValue * fp);  
	}
}
