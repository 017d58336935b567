/*
 * Shows one gallery image page: it loads a thumbnail sized to the param, then loads either the
 * original or the normal URL with a progress bar. An attached "original" view, used as a TextView,
 * stays visible only while the original image is not yet available. attachOrginOperView must run
 * before showGalleryItem, because orginOper is dereferenced without a null check. The nested
 * ViewHolder is cached as the page view's tag and is also used by ChatGalleryHelp.
 */
package cn.com.belterix.clover.common.gallery;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RoundProgressBarWidthNumber;

import com.tools.FileUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ImageProgressListener;
import com.utils.ImageloadingListener;

import java.lang.ref.WeakReference;

public class CommenGalleryHelper implements GalleryHelper {
    private BitmapManager bitmapLoader = AppContext.getInstance().getBitmapManager();
    /**
     * Held weakly so this helper does not keep the attached view alive; get() may return null once
     * the view is collected, so each use checks it again.
     */
    private WeakReference<View> orginOper;
	@Override
	public void showGalleryItem(View galleryView, final GalleryParam param) {
	    final ViewHolder holder;
	    // A recycled page view brings its holder; a new view gets one built from its picture_view
	    // and loading children and stored as its tag.
	    if (galleryView.getTag() != null) {
	        holder = (ViewHolder) galleryView.getTag();
        } else {
            holder = new ViewHolder();
            holder.displayImage = (ImageView) galleryView.findViewById(R.id.picture_view);
            holder.progressBar = (RoundProgressBarWidthNumber) galleryView.findViewById(R.id.loading);
            galleryView.setTag(holder);
        }
	    
	    if (!TextUtils.isEmpty(param.getThumbUrl())) {
            ImageLoaderBuilder builder = getDisplayImageOptions(param);
            builder.fixWidth(param.getWidth());
            builder.fixHeight(param.getHeight());
            bitmapLoader.displayImage(param.getThumbUrl(), holder.displayImage, builder);
        }
	    
	    // Asks the loader whether the original URL is already available; a yes hides the original
	    // view and, further down, makes the original the URL to load.
	    boolean isFileExist = bitmapLoader.imageExists(param.getOrgiUrl());
	    if (isFileExist) {
	        if (null != orginOper.get()) {
                orginOper.get().setVisibility(View.GONE);
            }
	    } else if (null != param.getOrgiUrl() && orginOper.get() != null) {
	        orginOper.get().setVisibility(View.VISIBLE);
	        // With a known size the label includes the formatted size; otherwise the plain
	        // original label is shown.
	        if (param.getSize() > 0) {
	            TextView textView = (TextView) orginOper.get();
	            String saveStr = galleryView.getContext().getString(R.string.the_orginal_size, FileUtils.formatFileSize(param.getSize()));
                textView.setText(saveStr);
            } else {
                ((TextView) orginOper.get()).setText(galleryView.getContext().getString(R.string.the_orginal));
            }
        }
	    
	    String usingUrl = null;
	    // Example: with orgiUrl set, showOrign false and the original not available, the normal
	    // URL is loaded. If the original is available or showOrign is true, the original is loaded
	    // instead. With both URLs empty, nothing beyond the thumbnail is requested.
	    if (!TextUtils.isEmpty(param.getOrgiUrl()) && (param.isShowOrign() || isFileExist)) {
            usingUrl = param.getOrgiUrl();
        } else if (!TextUtils.isEmpty(param.getUrl())) {
            usingUrl = param.getUrl();
        }
	    
	    if (null != usingUrl) {
	        // A new builder is created per call, from this param's cache option and placeholder, so
	        // the full image is not bounded to the thumbnail size.
	        ImageLoaderBuilder builder = getDisplayImageOptions(param);
	        builder.imageloadingListener(new ImageloadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                    // Only the original finishing hides the original view; a completed normal URL
                    // leaves it shown.
                    if (imageUri.equals(param.getOrgiUrl())) {
                        if (null != orginOper.get()) {
                            orginOper.get().setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Throwable error) {
                    holder.progressBar.setVisibility(View.GONE);
                    // The not-found image is set only when the param has no thumbnail URL (null)
                    // and no placeholder resource (0).
                    if (param.getThumbUrl() == null && param.placeholder == 0) {
                        holder.displayImage.setImageResource(R.drawable.pic_image_not_found_normal);
                    }
                }
            }).imageProgressListener(new ImageProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current,
                        int total) {
                    // Percentage of bytes received, rounded; for example, 1 of 3 gives 33.
                    holder.progressBar.setProgress(Math.round(100.0f * current / total));
                }
               
            });
	        
            bitmapLoader.displayImage(usingUrl, holder.displayImage, builder);
        }
	}
	
	/**
	 * Creates a new builder from the given param's cache option and placeholder.
	 */
	private ImageLoaderBuilder getDisplayImageOptions(GalleryParam param) {
        return ImageLoaderBuilder.build(param.getCacheOption(),
                param.placeholder);
    }

    @Override
    public void attachOrginOperView(View orgView) {
        orginOper = new WeakReference<View>(orgView);
    }
    
    static class ViewHolder {
        ImageView displayImage;
        RoundProgressBarWidthNumber progressBar;
    }

}
