/*
 * Supplies a gallery with image views for one tweet item: either a single emotion sticker or one
 * view per attached picture. Views come from the shared PictureViewPool and go back to it through
 * recycle. setData must be called before getCount or getView, since both read the stored item.
 */
package cn.com.belterix.tweet.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.EmotionUtils;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.utils.PictureViewPool;

import com.media.FoxBitmap;
import com.utils.BitmapManager;
import com.utils.GalleryAdapter;

public class TweetGalleryAdapter implements GalleryAdapter<TweetItem> {
	private PictureViewPool pool;
	private TweetItem data;
	private BitmapManager bitmapManager;
	public TweetGalleryAdapter(PictureViewPool pool) {
		this.pool = pool;
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	@Override
	public void setData(TweetItem data) {
		this.data = data;
	}
	@Override
	public TweetItem getData() {
		return data;
	}
	@Override
	public int getCount() {
		// An emotion id in 51..59 takes priority and yields exactly one view, even for activity
		// tweets. Otherwise activity and join-activity tweets show no pictures, and a null picture
		// list counts as zero.
		if(data.getEmotionId() >= 51 && data.getEmotionId()<= 59) {
			return 1;
		}
		return (Tweet.TweetType.ACTIVITY == data.getTweetType() 
				|| Tweet.TweetType.JOIN_ACTIVITY == data.getTweetType() 
				 || data.getPictures() == null) ? 0 : data.getPictures().size();
	}

	@Override
	public View getView(int position) {
		if(data.getEmotionId() >= 51 && data.getEmotionId()<= 59) {
			ImageView imageView = (ImageView) pool.getView();
			// Ids 51..59 map to indexes 0..8 of the emotion array; for example, emotionId 53 gives
			// index 2.
			imageView.setImageResource(EmotionUtils.EMOTIONS_NORMAL[data.getEmotionId() - 51]);
			return imageView;
		}
		FoxBitmap foxBitmap = data.getPictures().get(position);
		ImageView imageView = (ImageView) pool.getView();
		setCacheImage(imageView, foxBitmap);
		return imageView;
	}

	@Override
	public void recycle(View view) {
		pool.recycle(view);
	}
	
	private void setCacheImage(ImageView view, FoxBitmap bitmap) {
		
		// Cached items load straight from the picture's URI. Otherwise the full-size URL is shown
		// when bitmapManager reports it exists, with the thumbnail URL as the fallback.
		if(data.isCache()) {
			bitmapManager.displayImageFile(bitmap.getUri(), view);
		} else {
			String big = Constants.buildPictureUrl(
					SettingManager.getBaseUrl(), bitmap);
			if(bitmapManager.imageExists(big)) {
				bitmapManager.displayImage(big, view);
			} else {
				bitmapManager.displayImage(Constants.buildThumbPictureUrl(
						SettingManager.getBaseUrl(), bitmap), view);
			}
		}
	}

}
