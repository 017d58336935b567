/*
 * Opens the gallery viewer when a picture in a tweet is tapped. It turns each picture of the tweet
 * into a GalleryParam, passes the list in an Intent, and starts GalleryViewActivity at the tapped
 * index. A cached tweet passes local file paths and uses the chat-images gallery type. Any other
 * tweet passes thumbnail, display and original URLs built from the HTTP host, plus each picture's
 * size, and uses the tweet-images gallery type.
 */
package cn.com.belterix.clover.common;

import android.content.Context;
import android.content.Intent;

import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.common.listener.OnTweetActionListener;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.tweet.entity.TweetItem;

import com.media.FoxBitmap;
import com.tools.HttpUtils;

import java.util.ArrayList;

public class OnTweetActionAdapter implements OnTweetActionListener<TweetItem>{
	
	private Context mContext;
	public OnTweetActionAdapter(Context mContext){
		this.mContext = mContext;
	}

	@Override
	public void onGalleryItemClicked(int pos, TweetItem t) {
		// Cached tweets keep their pictures as local files, so each param carries only the file
		// path from the picture's URI.
		if(t.isCache()){
			ArrayList<GalleryParam> galleryParams = new ArrayList<GalleryParam>();
			for (FoxBitmap bitmap : t.getPictures()) {
				GalleryParam param = new GalleryParam();
				param.setFilePath(bitmap.getUri());
				
				galleryParams.add(param);
			}
			Intent intent = new Intent(mContext, GalleryViewActivity.class);
			intent.putExtra("galleryParams", galleryParams);
			intent.putExtra("defIndex", pos);
			// The type extra tells the gallery which kind of source the params hold, here file
			// paths rather than URLs.
			intent.putExtra("type", GalleryType.chatImages.getType());
			
			mContext.startActivity(intent);
		}else{

			// A tweet without a picture list opens nothing.
			if (t.getPictures() == null) {
				return;
			}
			
			Intent intent = new Intent(mContext, GalleryViewActivity.class);
			
			// The host of the shared httpUtils bean is the base for all three URLs built for each
			// picture.
			HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			
			ArrayList<GalleryParam> galleryParams = new ArrayList<GalleryParam>();
			for (int i = 0; i < t.getPictures().size(); i++) {
				GalleryParam param = new GalleryParam();
				FoxBitmap bitmap = t.getPictures().get(i);
				param.setThumbUrl(Constants.buildThumbPictureUrl(httpUtils.getHost(), bitmap));
				param.setUrl(Constants.buildPictureUrl(httpUtils.getHost(), bitmap));
				param.setOrgiUrl(Constants.buildOriginPictureUrl(httpUtils.getHost(), bitmap));
				param.setSize((long)bitmap.getSize());
				
				galleryParams.add(param);
			}
			intent.putExtra("galleryParams", galleryParams);
			// defIndex is the tapped position pos, so the gallery first shows the picture that was
			// touched.
			intent.putExtra("defIndex", pos);
			intent.putExtra("type", GalleryType.tweetImages.getType());
			
			mContext.startActivity(intent);
		}
		
	}

}
