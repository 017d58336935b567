/*
 * Reuses thumbnail ImageViews: getView takes a recycled view from a pool of up to 20, or builds a
 * new center-cropped one, and recycle hands a view back for reuse.
 */
package cn.com.belterix.tweet.utils;

import android.content.Context;
import android.support.v4.util.Pools;
import android.view.View;
import android.widget.ImageView;

/**
 * 
 * Description:图片缩略视图对象池
 */
public class PictureViewPool {

	private static final int MAX_RECYCLER_SIZE = 20;
	
	private Context context;
	
	private Pools.SimplePool<View> recyclerPool = new Pools.SimplePool<View>(MAX_RECYCLER_SIZE);
	
	
	public PictureViewPool(Context context) {
		this.context = context;
	}

	public void recycle(View view) {
		recyclerPool.release(view);
	}
	
	private View createView(){
		// Only ImageViews may be passed to recycle, because the view taken from the pool is cast
		// to ImageView.
		ImageView imageView = (ImageView) recyclerPool.acquire();
		if (null == imageView) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		return imageView;
	}
	
	public View getView() {
		return createView();
	}

}
