/*
 * Shows HTML as styled text. setHtmlText waits for a non-zero width, then a ParseAsyncTask runs
 * HtmlSax.fromHtml with an ImageGetter that loads images synchronously through ImageLoader off the
 * UI thread, sizes them to the content width and turns tables into GridTableView snapshots.
 * Partial text is shown before each image load, and the full result replaces it at the end. On
 * touch, LinkMovementMethodEx stores in linkHit whether an image span was hit, and onTouchEvent
 * returns that value; a tapped image's URL goes to the zoom listener if one is set.
 */
package com.iflytek.eclass.widget.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.xml.sax.Attributes;

public class HtmlTextView extends TextView {
	private final int MSG_SHOW_TEXT = 0x03e9;
	private Context mContext;
	private OnImgZoomInListener mZoomInListener;
	private SpannableStringBuilder mSpanBuilder;
	private int screenWidth = 720;
	private int screenHeight = 1280;
	private int baseWidth = 600;
	private int baseHeight = 1024;
	/**
	 * Whether the current touch hit an image span; set by LinkMovementMethodEx and the image click
	 * callback, and read back by onTouchEvent.
	 */
	private boolean linkHit = true;
	/**
	 * Width that images are shrunk to fit; it starts as the screen width and becomes the content
	 * width once setHtmlText has a width.
	 */
	private int mViewWidth = 720;

	/**
	 * TextView构造器
	 * @param context
	 */
	public HtmlTextView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * TextView构造器
	 * @param context
	 * @param attrs
	 */
	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	//设置图片放大回调接口
	private void setOnImgZoomInListener(OnImgZoomInListener listener) {
		if(listener != null)
			mZoomInListener = listener;
	}

	/**
	 * 设置内容
	 */
	public void setHtmlText(final String html){
		// Null or empty input leaves the current text as it is.
		if(html == null || html.isEmpty()) return;

		// Before the first layout the width is 0, so parsing waits for the first global layout,
		// when mViewWidth is taken from the content width. On the immediate path mViewWidth is
		// taken from the current content width.
		if(getWidth() > 0) {
			mViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			htmlParse(html);
		} else {
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed first so the parse runs once per call, not on every later layout
					// pass.
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
					mViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
					htmlParse(html);
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared so a hit from an earlier event is not reported again; returning false on
		// ACTION_DOWN ends this view's part in the gesture, so the clicking UP arrives only after
		// a DOWN on an image.
		linkHit = false;
		super.onTouchEvent(event);
		//会调用LinkMovementMethodEx的onTouchEvent，改变linkHit的值
		return linkHit;
	}

	/**
	 * 初始化
	 */
	public void initialize() {
		mContext = getContext();
		setLineSpacing(5.0f, 1.0f);
		setMovementMethod(LinkMovementMethodEx.getInstance());
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mViewWidth = screenWidth;
	}

	private void htmlParse(String html){
		new ParseAsyncTask().execute(html);
	}

	/**
	 * 设置Drawable大小
	 * @param drawable
	 * @param w
	 * @param h
	 */
	private void setDrawableBounds(Drawable drawable, String w, String h) {
		// Given width and height are parsed, falling back to the intrinsic size if not numeric,
		// then scaled by dip2px; otherwise the intrinsic size is scaled.
		int imgW = 0;
		int imgH = 0;
		//抓取页面图片大小
		if(!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
			imgW = dip2px(getSize(w, drawable.getIntrinsicWidth()));
			imgH = dip2px(getSize(h, drawable.getIntrinsicHeight()));
			drawable.setBounds(0, 0, imgW, imgH);
		} else {
			imgW = dip2px(drawable.getIntrinsicWidth());
			imgH = dip2px(drawable.getIntrinsicHeight());
			drawable.setBounds(0, 0, imgW, imgH);
		}

		// Images that are too wide keep their aspect ratio: 1000x600 with mViewWidth 500 gives
		// factor 0.5 and bounds 500x300. A width of 0 disables the cap.
		if(imgW > mViewWidth && mViewWidth != 0){
			float factor = (float)mViewWidth / (float)imgW;
			drawable.setBounds(0, 0, (int)(imgW * factor), (int)(imgH * factor));
		}else{
			//设置图片在屏幕上的实际显示范围
			drawable.setBounds(0, 0, imgW, imgH);
		}
	}

	/**
	 * 按URL获取Drawable
	 * @param url
	 * @return
	 */
	private Drawable getDarwable(String url) {
		// Blocks while loading, so it must run off the UI thread, as it does in doInBackground;
		// any exception or missing bitmap returns null.
		if(url == null || url.length() == 0) return null;
		url = url.trim();
		Bitmap bitmap = null;
		try {
			bitmap = ImageLoader.getInstance().loadImageSync(url);
		} catch(Exception e) { return null; }
		if(bitmap == null) return null;
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	  * 根据手机的分辨率换算单位dp为像素px
	  *
	  */
	private int dip2px(float dpValue) {
		// Scale is the mean of height/1024 and width/600; on a 1200x2048 screen it is 2, so 100
		// becomes 200.
		float hp = (float)screenHeight / (float)baseHeight;
		float wp = (float)screenWidth / (float)baseWidth;
		float fp = (hp + wp) / 2.0f;
		return (int) (dpValue * fp);
	}

	//获取指定的像素大小
	private int getSize(String size, int defaultSize) {
		int tdSize = 0;
		try {
			// Values such as "100px" or "50%" fail to parse and fall back to defaultSize.
			tdSize = Integer.parseInt(size);
		} catch(Exception e) {
			tdSize = defaultSize;
		}
		return tdSize;
	}

	//显示图片
	private void showPhoto(String url, Boolean notify) {
		if(TextUtils.isEmpty(url) || mZoomInListener == null) return;
		mZoomInListener.onImgZoomIn(url);
	}

	//任务处理
	private class ParseAsyncTask extends AsyncTask<String, SpannableStringBuilder, SpannableStringBuilder>{

		@Override
		protected SpannableStringBuilder doInBackground(String... htmls) {
			return HtmlSax.fromHtml(htmls[0], new HtmlSax.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					return null;
				}

				@Override
				public Drawable getTableDrawable(String source, String witdh,
						String height) {
					Drawable drawable = getDarwable(source);
					if(drawable == null) return null;
					setDrawableBounds(drawable, witdh, height);
					return drawable;
				}

				@Override
				public ImageSpanEx getImageSpan(SpannableStringBuilder sb, Attributes attributes) {
					// A copy of the text built so far is shown before the possibly slow load, so
					// the UI does not share the builder still being filled.
					publishProgress(new SpannableStringBuilder(sb));
					String url = attributes.getValue("", "src");
					String width = attributes.getValue("", "width");
					String height = attributes.getValue("", "height");
					Drawable drawable = getDarwable(url);
					if(drawable == null) return null;
					setDrawableBounds(drawable, width, height);
					String align = attributes.getValue("", "align");
					// Defaults to Bottom; "absmiddle" and unknown values also give Bottom,
					// "middle" gives Middle and "top" gives Top.
					ImageSpanEx.ImgAlign imgAlign = ImageSpanEx.ImgAlign.Bottom;
					if(align != null && align.equals("middle")) {
						imgAlign = ImageSpanEx.ImgAlign.Middle;
					} else if(align != null && align.equals("absmiddle")) {
						imgAlign = ImageSpanEx.ImgAlign.Bottom;
					} else if(align != null && align.equals("top")) {
						imgAlign = ImageSpanEx.ImgAlign.Top;
					}
					return new ImageSpanEx(drawable, url, imgAlign,
											new ImageSpanEx.OnImgClickListener() {
						@Override
						public void onImgClick(View view, String imgUrl) {
							// Marks the tap as handled so onTouchEvent returns true.
							linkHit = true;
							showPhoto(imgUrl, true);
						}

						// ImageSpanEx calls this variant only for spans with an empty source; it
						// does nothing here.
						@Override
						public void onImgClick(View view,
								Drawable drawable) {
						}
					});
				}

				@Override
				public ImageSpan tableToImageSpan(TableInfo tableInfo) {
					// The whole table becomes one static image no wider than mViewWidth.
					GridTableView gridView = new GridTableView(mContext, tableInfo);
					Drawable drawable = gridView.getViewDrawable(mViewWidth);
					if(drawable == null) return null;
					return new ImageSpan(drawable, "");
				}

			}, null);
		}

		@Override
		protected void onPostExecute(SpannableStringBuilder result) {
			// Runs on the UI thread and replaces any partial text with the full result.
			mSpanBuilder = result;
			setText(mSpanBuilder);
		}

		@Override
		protected void onProgressUpdate(SpannableStringBuilder... values) {
			setText(values[0]);
		}

	}

	
	/**
	 * 自定义LinkMovementMethod，用于捕捉ImageSpan的点击事件
	 * 
	 *
	 */
	public static class LinkMovementMethodEx extends LinkMovementMethod { 
	    private static LinkMovementMethodEx sInstance; 
	 
	    public static LinkMovementMethodEx getInstance() { 
	        if (sInstance == null) 
	            sInstance = new LinkMovementMethodEx(); 
	 
	        return sInstance; 
	    } 
	    
	    @Override 
	    public boolean onTouchEvent(TextView widget, Spannable buffer, 
	            MotionEvent event) { 
	        int action = event.getAction(); 
	        // Only DOWN and UP are handled; moves and cancels report no hit.
	        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN){
	        	if(widget instanceof HtmlTextView)
	        		((HtmlTextView)widget).linkHit = false;
	        	return false;
	        }
	 
	        int x = (int) event.getX(); 
	        int y = (int) event.getY(); 
	 
	        // Turns the touch point into layout coordinates by removing padding and adding scroll,
	        // then finds the character offset under it.
	        x -= widget.getTotalPaddingLeft(); 
	        y -= widget.getTotalPaddingTop(); 
	 
	        x += widget.getScrollX(); 
	        y += widget.getScrollY(); 
	 
	        Layout layout = widget.getLayout(); 
	        int line = layout.getLineForVertical(y); 
	        int off = layout.getOffsetForHorizontal(line, x); 
	 
	        ImageSpanEx[] link = buffer.getSpans(off, off, ImageSpanEx.class); 
	        boolean linkHit = widget instanceof HtmlTextView;
	 
	        if(linkHit) ((HtmlTextView)widget).linkHit = true;
	        
	        if (link.length != 0) { 
	            // UP fires the image click; DOWN selects the span's text range.
	            if (action == MotionEvent.ACTION_UP) { 
	                link[0].onClick(widget); 
	            } else if (action == MotionEvent.ACTION_DOWN) { 
	                Selection.setSelection(buffer, buffer.getSpanStart(link[0]), 
	                        buffer.getSpanEnd(link[0])); 
	            }
	            
	            if(linkHit) ((HtmlTextView)widget).linkHit = true;
	            
	            return true; 
	        } 
	 
			// With no image span, LinkMovementMethod still handles the event, but its result is
			// discarded and the widget reports no hit.
			if(linkHit) ((HtmlTextView)widget).linkHit = false;
	        
	        Selection.removeSelection(buffer); 
	        super.onTouchEvent(widget, buffer, event); 
	        return false; 
	    } 
	}
	
	public interface OnImgZoomInListener{
		public void onImgZoomIn(String photoUrl);
	}
	
}
