/*
 * Binds one chat image page: it reuses or creates a CommenGalleryHelper.ViewHolder kept as the
 * page view's tag and cancels any load still aimed at its ImageView. It then shows the local file
 * if one exists at the param's path. Otherwise it shows the thumbnail, on a view's first bind
 * only, and then the full URL with progress feedback. One ImageLoaderBuilder field serves every
 * request, so its size bounds are rewritten before each displayImage call.
 */
package cn.com.belterix.clover.common.gallery;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RoundProgressBarWidthNumber;

import com.tools.FileUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ImageProgressListener;
import com.utils.ImageloadingListener;

class ChatGalleryHelp implements GalleryHelper {
    private BitmapManager bitmapLoader = AppContext.getInstance().getBitmapManager();
    /**
     * Shared by all calls on this instance; each request sets the fixed width and height again
     * before use.
     */
    private ImageLoaderBuilder builder = (ImageLoaderBuilder) new ImageLoaderBuilder().build1().resetViewBeforeLoading(true);

    // Public so that GalleryType can find it via reflection.
    public ChatGalleryHelp() {}

	@Override
	public void showGalleryItem(View galleryView, GalleryParam galleryParam) {
	    CommenGalleryHelper.ViewHolder holder;
	    // Stays false for a recycled view, so the thumbnail is requested only the first time a
	    // page view is bound.
	    boolean needLoadThumb = false;
	    if (galleryView.getTag() != null) {
	        holder = (CommenGalleryHelper.ViewHolder) galleryView.getTag();
        } else {
            needLoadThumb = true;
            holder = new CommenGalleryHelper.ViewHolder();
            holder.displayImage = (ImageView) galleryView.findViewById(R.id.picture_view);
            holder.progressBar = (RoundProgressBarWidthNumber) galleryView.findViewById(R.id.loading);
            galleryView.setTag(holder);
        }
	    // Stops a pending load for the page previously shown in this reused ImageView, so that
	    // load cannot overwrite the new item.
	    bitmapLoader.cancelDisplayTask(holder.displayImage);
	    
	    // A local copy wins: the file is displayed directly, neither the thumbnail nor the URL is
	    // fetched, and the progress bar is not touched.
	    if (FileUtils.isFileExist(galleryParam.getFilePath())) {
            bitmapLoader.displayImageFile(galleryParam.getFilePath(), holder.displayImage);
        } else {
            if (needLoadThumb) {
                builder.fixWidth(galleryParam.getWidth()).fixHeight(galleryParam.getHeight());
                bitmapLoader.displayImage(galleryParam.getThumbUrl(), holder.displayImage, builder);
            }
    	    if (!TextUtils.isEmpty(galleryParam.getUrl())) {
    	        // Resets the thumbnail bounds left on the shared builder to 0 before the full-size
    	        // request.
    	        builder.fixWidth(0).fixHeight(0);
    			builder.build1().imageloadingListener(new ImageloadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Throwable error) {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }).imageProgressListener(new ImageProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Turns received bytes into a percentage; for example, 512 of 2048
                                // gives 25.
                                holder.progressBar.setProgress(Math.round(100.0f * current / total));
                            }
                         });
    			bitmapLoader.displayImage(galleryParam.getUrl(), holder.displayImage, builder);
    		}
	    }
	}

    @Override
    public void attachOrginOperView(View orgView) {
    }
}
