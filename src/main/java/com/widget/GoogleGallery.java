/*
 * Arranges pictures in a grid whose shape depends on how many are shown: up to three in one row,
 * four in a 2x2 grid, five or more in rows of three. In plain mode the pictures are the children
 * from the layout file, and only visible ones count. In pool mode (the withPool attribute) the
 * children come from a GalleryAdapter and use this view as their click listener, which reports the
 * tapped index and the adapter's data. Measure works out the picture size and total height from
 * the count and padding, and layout places each picture using those stored values, so it depends
 * on measure having run first.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.listener.OnTweetActionListener;

import com.utils.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoogleGallery extends RelativeLayout implements View.OnClickListener {

	public static final String TAG = "GoogleGallery";
	
	/**
	 * Example: picWidth 300 gives a height of 225 wherever this ratio is used.
	 */
	public static final float picRate = 1.33f;// 图片宽高比
	
	private List<View> pictures;
	/**
	 * True only while setAdapter swaps children; onMeasure skips its sizing while it is set.
	 */
	private boolean inLayout;
	private boolean withPool;
	
	private int picInterval = 5;
	private int picWidth;// 图片宽度
	private int picHeight;// 图片高度
	private int picCount = 0;// 图片数量
	private int paddingLeft;// 容器左padding
	private int paddingRight;// 容器右padding
	private int paddingTop;// 容器上padding
	private int paddingBottom;// 容器下padding
	private int scaleH;// 是否宽图，不够3张时单独显示正常比率图片
	private int maxHeight;// 针对单张图片处理
	
	private int width,height;
	
	private OnTweetActionListener mListener;
	
	private GalleryAdapter mAdapter;
	
	private int picFirstRowWidth, picFirstRowHeight;//第一行图片的宽高
	
	public GoogleGallery(Context context) {
		super(context);
		init(context, null);
	}

	public GoogleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GoogleGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public void setAdapter(GalleryAdapter adapter) {
		this.mAdapter = adapter;
		inLayout = true;
		if(getChildCount() > 0){
			// The adapter just set is the one asked to recycle the old children before they are
			// removed.
			for (int i = 0;i<getChildCount();i++) {
				if(mAdapter != null){
					mAdapter.recycle(getChildAt(i));//删除前回收内存
				}
			}
			removeAllViews();
		}
		flushPictures();
		inLayout = false;
		// One layout request, made after inLayout is cleared, so the next measure sizes the new
		// pictures.
		requestLayout();
	}
	
	public void setOnItemClickListener (OnTweetActionListener listener){
		this.mListener = listener;
	}

	private void init(Context context, AttributeSet attrs) {
		// Index 0 is the gap in pixels (default 5) and index 1 the pool flag (default false), by
		// position in the styleable array.
		TypedArray a  =context.obtainStyledAttributes(attrs, R.styleable.google_gallery);
		picInterval = a.getDimensionPixelSize(0, 5);
		withPool = a.getBoolean(1, false);
		maxHeight = UIhelper.getScreenHeight() * 2 / 5;//截图的最大高度
		a.recycle();
	}

	private void flushPictures() {
		// Plain mode records the children once; later visibility changes are picked up by
		// flushPicturesCount and visiblePicture, not by reading the children again.
		if(!withPool){//非缓存模式，系统管理添加到容器中的view
			pictures = new ArrayList<View>();
			for (int i = 0; i < getChildCount() ; i++) {
				pictures.add(getChildAt(i));
			}
		}else if(mAdapter != null){//缓存模式
			//将控制全部交给外部
			int count = mAdapter.getCount();
			// An empty adapter hides the whole gallery.
			if(count == 0){
				setVisibility(View.GONE);
			}else {
				setVisibility(View.VISIBLE);
				for (int i = 0; i < count; i++) {
					View view = mAdapter.getView(i);
					view.setOnClickListener(this);
					addView(view);
				}
			}
		}
	}
	
	private void flushPicturesCount() {
		if(!withPool){
			picCount = 0;
			for (int i = 0; i < pictures.size(); i++) {
			    if(pictures.get(i).getVisibility() == View.VISIBLE){
			        picCount ++;
                }
			}
		}else if(mAdapter != null){
			picCount = mAdapter.getCount();
		}
	}
	
	/**
	 * The shown picture (child 0 in pool mode) must be an ImageView. Width is capped at the drawable's own width (tripled on
	 * tablets), and height keeps the aspect ratio up to two fifths of the screen height. Example:
	 * a 600x400 drawable with picWidth 300 gives 300 x 200.
	 */
	private int calSingleImageHeight(){
		ImageView view = (ImageView) (withPool? getChildAt(0) : visiblePicture(0));
		Drawable drawable = view.getDrawable();
		if(drawable != null && drawable.getIntrinsicWidth() > 0){
			int w = drawable.getIntrinsicWidth();
			int h = view.getDrawable().getIntrinsicHeight();
			if(UIhelper.isPad(getContext())){
				w = w * 3;
				h = h * 3;
			}
			picWidth = (w < picWidth ? w : picWidth);
			scaleH = picWidth * h / w;
			if(maxHeight > 0 && maxHeight < scaleH){
				scaleH = maxHeight;
			}
		}else {
			//有些图片预览会出现无法加载问题
			scaleH = (int) (picWidth / picRate);
		}
		return scaleH;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!withPool && pictures == null) {
			flushPictures();
		}
		flushPicturesCount();
		if(picCount == 0 || inLayout){
			return ;
		}
		
		paddingBottom = getPaddingBottom();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		width = getMeasuredWidth();
		if(picCount < 4){
			if(picCount < 3){
				// Fewer than three pictures share two thirds of the width. Example: width 900, no
				// padding, gap 5, two pictures: (600 - 5) / 2 = 297; a single picture gets 600.
				picWidth = (width * 2/3 - picInterval * (picCount - 1) - paddingLeft - paddingRight) / picCount;
			}else {
				picWidth = (width - picInterval * 2 - paddingLeft - paddingRight) / 3;
			}
			if(picCount > 1){
				picHeight = picWidth;
			} else {
				// A single picture keeps its own aspect ratio, and calSingleImageHeight may also
				// shrink picWidth.
				picHeight = calSingleImageHeight();
			}
			
			height = picHeight + paddingBottom + paddingTop;
		} else if (picCount < 5) {
			picWidth = (width - picInterval - paddingLeft - paddingRight) / 2;
			picHeight = (int) (picWidth / picRate);
			height = picHeight * 2 + picInterval + paddingBottom + paddingTop;
		} else {
			int row = 1;
			picWidth = (width - picInterval * 2 - paddingLeft - paddingRight) / 3;
			if(picCount > 6){
				picHeight = (int) (picWidth / picRate);
			} else {
				picHeight = picWidth;
			}
			// row is 2 when the count is not a multiple of three, else 1, and (count - 3) / 3 adds
			// the full rows after the first. Example: 7 pictures give 2 + 1 = 3 rows, 6 give 1 + 1
			// = 2; each row adds one gap.
			row = (row = picCount % 3) > 0 ? 2 : 1;
			height = (picInterval + picHeight) * (row + (picCount - 3) / 3) + paddingBottom + paddingTop;
		}
		setMeasuredDimension(widthMeasureSpec, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// picCount comes from the last measure; at zero the children stay where the superclass
		// placed them.
		if(picCount > 0)
		layoutPictures(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	private void layoutPictures(int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		if (picCount < 4) {
			for (int i = 0; i < picCount; i++) {
				View picV = withPool? getChildAt(i) : visiblePicture(i);
				// i % 3 is the column and i / 3 the row, so with fewer than four pictures every
				// top is paddingTop.
				int left = paddingLeft + (picWidth + picInterval) * (i % 3);
				int top = paddingTop + (picHeight + picInterval) * (i / 3);
				picV.layout(left, top, left + picWidth, top + picHeight);
			}
		} else if (picCount < 5) {
			for (int i = 0; i < picCount; i++) {
				View picV = withPool? getChildAt(i) : visiblePicture(i);
				int left = paddingLeft + (picWidth + picInterval) * (i % 2);
				int top = paddingTop + (picHeight + picInterval) * (i / 2);
				picV.layout(left, top, left + picWidth, top + picHeight);
			}
		} else {
			for (int i = 0; i < picCount; i++) {
				View picV = withPool? getChildAt(i) : visiblePicture(i);
				int left = paddingLeft + (picWidth + picInterval) * (i % 3);
				int top = paddingTop + (picHeight + picInterval) * (i / 3);
				picV.layout(left, top, left + picWidth, top + picHeight);
			}
		}
	}

	private View visiblePicture(int index) {
		for (View view : pictures) {
			// index counts down at each visible view, so this returns the index-th visible
			// picture, counting from zero, or null if fewer are visible.
			if (view.getVisibility() == View.VISIBLE && index-- == 0) {
				return view;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if(mListener  != null){
			 // In pool mode the children were added in adapter order, so the child index equals
			 // the adapter position.
			 mListener.onGalleryItemClicked(indexOfChild(v), mAdapter.getData());
		}
	}
	
}
