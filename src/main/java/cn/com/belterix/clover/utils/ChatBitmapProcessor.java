/*
 * Turns a chat image into a thumbnail shaped like a chat bubble. process scales the bitmap to the
 * configured maximum width or height and doubles it when the result is small. It then draws a left
 * or right bubble drawable at that size and multiplies the scaled image over it, so the bubble's
 * shape and outline show in the result.
 */
package cn.com.belterix.clover.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.tools.BitmapUtils;
import com.utils.ImageProcessor;

public class ChatBitmapProcessor implements ImageProcessor{

	
	/**
	 *  默认的图片的最大尺寸
	 */
	public static final int MAX_PIC_WIDTH;
	public static final int MAX_PIC_HEIGHT;
	private static final int MIN_SIZE;
	static {
		Resources res = AppContext.getInstance().getResources();
		MAX_PIC_WIDTH = res.getDimensionPixelSize(R.dimen.single_pic_max_width);
		MAX_PIC_HEIGHT = res.getDimensionPixelSize(R.dimen.single_pic_max_heigth);
		// A quarter of the maximum area; e.g. with a 200 by 200 maximum the threshold is 10000
		// pixels.
		MIN_SIZE = (MAX_PIC_WIDTH*MAX_PIC_HEIGHT)/4;
	}
	
	/**
	 * 图片连接的方向，0:从左边连接，其他:从右连接
	 */
	private int viewType;

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public ChatBitmapProcessor(int viewType,String userPhotoUrl) {
		this.viewType = viewType;
	}
	
	@Override
	public Bitmap process(Bitmap bitmap) {
		int thumbebailWidth;
		int thumbnailHeight;
		/*
		 * Step 2: Scale bitmap
		 */
		float ratio = ((float)bitmap.getWidth())/bitmap.getHeight();
		// Landscape images take the maximum width; square and portrait ones take the maximum
		// height. E.g. a 300 by 50 image with a 200 maximum becomes 200 by 33, or 6600 pixels;
		// that is below 10000, so it is doubled to 400 by 66.
		if(bitmap.getWidth()>bitmap.getHeight()){
			thumbebailWidth = MAX_PIC_WIDTH;
			thumbnailHeight = (int) (thumbebailWidth / ratio);
		}else{
			thumbnailHeight = MAX_PIC_HEIGHT;
			thumbebailWidth = (int) (thumbnailHeight * ratio);
		}
		if(thumbebailWidth*thumbnailHeight<MIN_SIZE){
			thumbebailWidth = thumbebailWidth *2;
			thumbnailHeight = thumbnailHeight *2;
		}
		if(bitmap.isRecycled()){
			return null;
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
				thumbebailWidth, thumbnailHeight, false);

		/*
		 * Step 3: Prepare
		 */
		int targetWidth = thumbebailWidth;
		int targetHeight = thumbnailHeight;
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
				targetHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(targetBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		/*
		 * Step 4: Draw background and mask
		 */
		int drawableId;
		if(viewType == 0){
			drawableId = R.drawable.balloon_left_white;
		}else{
			drawableId =  R.drawable.chat_right_border;
		}
		Drawable drawable = AppContext.getInstance().getResources().getDrawable(drawableId);
		Bitmap border = BitmapUtils.drawableToBitamp(drawable ,targetWidth ,targetHeight);
		canvas.drawBitmap(border , 0, 0, paint);
		// MULTIPLY multiplies both alpha and colour, so areas that are transparent in the bubble
		// stay transparent in the result.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		/*
		 * Step 5: Draw bitmap
		 */
		canvas.drawBitmap(scaledBitmap, 0, 0, paint);		
		return targetBitmap;
	}

}
