/*
 * ImageSpan with a vertical alignment and a click listener. LinkMovementMethodEx calls onClick on
 * ACTION_UP, which passes the listener the source URL, or the drawable when the source is empty.
 */
package com.iflytek.eclass.widget.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 对ImageSpan的扩展
 *
 */
public class ImageSpanEx extends ImageSpan {
	private ImgAlign mAlign = ImgAlign.Bottom;
	private OnImgClickListener mListener;
	
	public ImageSpanEx(Drawable b, String source, ImgAlign align, OnImgClickListener listener) {
		super(b, source);
		mAlign = align;
		mListener = listener;
	}
	
	/** 处理点击事件 */
	public void onClick(View view){
		if(mListener != null){
			String url = getSource();
			if(url == null || TextUtils.isEmpty(url)){
				mListener.onImgClick(view, getDrawable());
			}else{
				mListener.onImgClick(view, getSource());
			}
		}
	}
	
	public interface OnImgClickListener{
		void onImgClick(View view, String imgUrl);
		void onImgClick(View view, Drawable drawable);
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		// Bottom keeps ImageSpan's own drawing; Top draws at the line top, and Middle centres the
		// image in the line: top 0, bottom 60 and height 40 give an offset of 10.
		if(mAlign == ImgAlign.Bottom)
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);
		else{
			Drawable b = getDrawable();
            canvas.save();
            int translateY = top;
            
            if(mAlign == ImgAlign.Middle)
            	translateY = top + (bottom - top - b.getBounds().bottom)/2;
            
            canvas.translate(x, translateY);
            b.draw(canvas);
            canvas.restore();
		}
	}
	
	/**
	 * 图片的垂直对齐方式
	 *
	 */
	public enum ImgAlign{
		Top,Middle,Bottom
	}
}
