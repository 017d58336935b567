/*
 * Extends the Universal Image Loader display-options builder with fields it does not itself use: a
 * fixed width and height and two listener objects, stored by chained setters and read back through
 * getters. The no-argument build forces RGB_565 bitmaps, while build(Config) applies the caller's
 * config. The build1 variants and the static build factory preset memory and disk caching plus
 * EXIF handling, and can use one drawable resource as the loading, failure and empty-URI picture.
 */
package com.utils;

import android.graphics.Bitmap;

import cn.com.belterix.clover.common.gallery.BuildOption;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderBuilder extends DisplayImageOptions.Builder {
	private int fixWidth;
	private int fixHeight;
	private ImageProgressListener imageProgressListener;
	private ImageloadingListener imageloadingListener;
	
	public ImageLoaderBuilder fixWidth(int fixWidth){
		this.fixWidth = fixWidth;
		return this;
	}
	
	public ImageLoaderBuilder fixHeight(int fixHeight){
		this.fixHeight = fixHeight;
		return this;
	}
	
	public ImageProgressListener getImageProgressListener() {
		return imageProgressListener;
	}

	public ImageLoaderBuilder imageProgressListener(
			ImageProgressListener imageProgressListener) {
		this.imageProgressListener = imageProgressListener;
		return this;
	}

	public int getFixWidth() {
		return fixWidth;
	}

	public int getFixHeight() {
		return fixHeight;
	}

    public ImageLoaderBuilder imageloadingListener(
            ImageloadingListener imageloadingListener) {
        this.imageloadingListener = imageloadingListener;
        return this;
    }

    public ImageloadingListener getImageloadingListener() {
        return imageloadingListener;
    }

	@Override
    public DisplayImageOptions build() {
		// Replaces any earlier bitmapConfig call on this builder, so a caller that needs another
		// format has to call build(Config) instead.
		this.bitmapConfig(Bitmap.Config.RGB_565);
		return super.build();
	}
	
	public DisplayImageOptions build(Bitmap.Config config) {
		this.bitmapConfig(config);
		return super.build();
	}

	public ImageLoaderBuilder build1(){
	    this.cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true);
        return this;
	}

    public ImageLoaderBuilder build1 (int emptyPic){
        // Zero means no placeholder, so only the caching and EXIF flags are set.
        if(emptyPic == 0){
            build1();
        }else {
            this.cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .considerExifParams(true)
            .showImageOnLoading(emptyPic)
            .showImageOnFail(emptyPic)
            .showImageForEmptyUri(emptyPic);
        }
        return this;
    }

    public static ImageLoaderBuilder build(BuildOption option, int emptyPic){
        ImageLoaderBuilder builder = new ImageLoaderBuilder();
        // A null option means caching both in memory and on disk; otherwise both flags come from
        // the option, and EXIF handling is on either way.
        if(option == null){
            builder.cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true);
        }else {
            builder.cacheInMemory(option.isCacheInMemory())
            .cacheOnDisk(option.isCacheOnDisk())
            .considerExifParams(true);
        }
        
        // Only a positive resource id sets the three placeholders; zero or a negative value leaves
        // the library defaults.
        if(emptyPic > 0){
            builder.showImageOnLoading(emptyPic)
            .showImageOnFail(emptyPic)
            .showImageForEmptyUri(emptyPic);
        }
        return builder;
    }
}
