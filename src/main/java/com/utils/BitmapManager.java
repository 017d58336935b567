/*
 * Wraps the process-wide Universal Image Loader singleton. The constructor configures and
 * initialises the loader and prebuilds DisplayImageOptions presets for avatars, forum avatars,
 * plain images and circular crops. The display methods either pick a preset or build options per
 * call, then hand the URL to ImageLoader.getInstance(). The remaining methods query, clear or size
 * the loader's memory and disk caches, keyed by URL. Because every method works through that
 * singleton, clearing or pausing from one caller affects all image loading in the app.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.AuthImageDownloader;
import cn.com.belterix.clover.common.CircleBitmapDisplayer;
import cn.com.belterix.clover.common.CustomDecoder;
import cn.com.belterix.clover.common.OkImageDownloader;
import cn.com.belterix.clover.manager.utils.Constants;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tools.FileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存管理
 */
public class BitmapManager {

    /**
     * Log tag built from the class name.
     */
    public static final String TAG = "FoxUtils-"+ BitmapManager.class.getSimpleName();

    // 缓存头像
    private DisplayImageOptions defaultAvatarOptions;
    /**
     * Like defaultAvatarOptions, but with the group image as placeholder, for forum avatars.
     */
    private DisplayImageOptions defaultForumAvatarOptions;
    // 缓存图片
    private DisplayImageOptions defaultOptions;

    /**
     * Plain image preset that also sends the fixed header map built in the constructor.
     */
    private DisplayImageOptions defaultOptionsWithSimpleHeader;

    // 缓存头像无磁盘
    private DisplayImageOptions circleOptionsNoDisk;

    /**
     * Circular crop with the default user image for loading, empty URI and failure.
     */
    private DisplayImageOptions circleOptions;

    /**
     * Circular crop with the group image as placeholder.
     */
    private DisplayImageOptions circleForumOptions;

    /**
     * Built on the first displayAppLocalIcon call and reused after that.
     */
    private DisplayImageOptions defaultAppLocalIconOptions;

    /**
     * Corner radius in pixels for RoundedBitmapDisplayer.
     */
    private static final int corner_Radius = 12;

    /**
     * Lowers thread priority so decoding competes less with the UI thread. Keeps only one decoded
     * size per URI in memory and names disk files by MD5 of the URI, with a 50 MB cap. LIFO order
     * loads the most recently requested images first, for example rows just scrolled into view.
     * The downloader is chosen by a Constants flag.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50M
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageDownloader downloader;
        if(Constants.isXunFeiVersion()){
            downloader = new AuthImageDownloader(context);
        }else{
            downloader = new OkImageDownloader(context);
        }
        config.imageDownloader(downloader);
        config.imageDecoder(new CustomDecoder(false));
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 构造器
     */
    public BitmapManager() {

        // Uses the application context, so the loader holds no activity.
        AppContext app = AppContext.getInstance();
        initImageLoader(app);

        // 初始化头像
        defaultAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default)
                .showImageForEmptyUri(R.drawable.user_default)
                .showImageOnFail(R.drawable.user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Every preset here decodes as RGB_565, which uses 2 bytes per pixel instead of 4 and has
        // no alpha channel.
        defaultForumAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_group)
                .showImageForEmptyUri(R.drawable.interaction_group)
                .showImageOnFail(R.drawable.interaction_group)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Handed to the downloader as the per-request extra for images shown with
        // defaultOptionsWithSimpleHeader.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Connection", "Keep-Alive");
        headers.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)" );
        defaultOptionsWithSimpleHeader = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.half_rect_bg)
                .showImageForEmptyUri(R.drawable.half_rect_bg)
                .showImageOnFail(R.drawable.half_rect_bg)
                .extraForDownloader(headers)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

//        默认图片
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.half_rect_bg)
                .showImageForEmptyUri(R.drawable.half_rect_bg)
                .showImageOnFail(R.drawable.half_rect_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // No placeholders and no disk copy. displayCircleAvatarImage supplies its own placeholder.
        circleOptionsNoDisk=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer(0))
                .build();
        circleOptions =new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_default)
                .showImageForEmptyUri(R.drawable.user_default)
                .showImageOnFail(R.drawable.user_default)
                .displayer(new CircleBitmapDisplayer(0))
                .build();
        circleForumOptions =new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.interaction_group)
                .showImageForEmptyUri(R.drawable.interaction_group)
                .showImageOnFail(R.drawable.interaction_group)
                .displayer(new CircleBitmapDisplayer(0))
                .build();

    }


    public void displayImageBySimpleHeader(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptionsWithSimpleHeader);
    }

    public void displayImageByHeader(String url, ImageView imageView,  DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 设置图片
     *
     */
    public void displayImageFile(String path,ImageView imageView){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, options);
    }

    public void loadBitmapFromAssets(String url, ImageView imageView) {
        displayImage(ImageDownloader.Scheme.ASSETS.wrap(url), imageView);
    }

    public void loadBitmapFromDrawable(int imageRes, ImageView imageView) {
        displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(imageRes)), imageView);
    }

    /**
     * A CircleImageView crops itself, so it gets the plain avatar preset. Any other ImageView gets
     * the circle displayer.
     */
    public void displayAvatarImage(String url, ImageView imageView) {
        if(imageView instanceof CircleImageView){
            ImageLoader.getInstance().displayImage(url, imageView, defaultAvatarOptions);
        }else{
            ImageLoader.getInstance().displayImage(url, imageView, circleOptions);
        }
    }

    /**
     * The target size is applied only when both fixed width and height are positive; otherwise
     * null lets the loader size the image from the view. ImageViewAware is needed for this
     * overload, which takes a size and listeners.
     */
    public void displayImage(String url, ImageView imageView, ImageLoaderBuilder builder) {
        DisplayImageOptions options = builder.build();
        ImageSize imageSize = (builder.getFixHeight() > 0 && builder.getFixWidth() > 0) ?
                new ImageSize(builder.getFixWidth(), builder.getFixHeight()) : null;
        ImageViewAware imageAware = new ImageViewAware(imageView);
        ImageLoader.getInstance().displayImage(url, imageAware, options,
                imageSize, builder.getImageloadingListener(), builder.getImageProgressListener());
    }


    public void displayMemoryAvatar(String url, ImageView iv) {
        // Options are rebuilt on every call: memory only, with rounded corners and the default
        // avatar for loading and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(corner_Radius))
                .build();
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    /**
     * 去圆角，显示圆头像
     * @param url
     * @param iv
     */
    public void displayCircleAvatarImage(String url, ImageView iv,final int def){
        // At loading start, the def resource is decoded and wrapped in a CircleDrawable so that
        // the placeholder matches the circular result. It is decoded again on every call.
        ImageLoader.getInstance().displayImage(url, iv, circleOptionsNoDisk,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ((ImageView)view).setImageDrawable(
                        new CircleBitmapDisplayer.CircleDrawable(
                                BitmapFactory.decodeResource(AppContext.getInstance().getResources(),def), 0));
            }
        });
    }

    /**
     * Same choice as displayAvatarImage, using the forum presets.
     */
    public void displayForumAvatarImage(String url, ImageView imageView) {
        if(imageView instanceof CircleImageView){
            ImageLoader.getInstance().displayImage(url, imageView, defaultForumAvatarOptions);
        }else{
            ImageLoader.getInstance().displayImage(url, imageView, circleForumOptions);
        }
    }

    /**
     * 设置图片
     *
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
    }

    /**
     * 显示图片
     *
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView, int defaultImgId) {
        // No loading placeholder; defaultImgId is shown only for an empty URI or a failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultImgId)
                .showImageOnFail(defaultImgId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        displayImage(url, imageView, options);
    }
    /**
     * 显示图片
     *
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 设置应用图标
     *
     * @param url
     * @param imageView
     */

    public void displayAppIcon(ImageView imageView, String url) {
        Context mContext = AppContext.getInstance();
        // The same dimension is used for both width and height, so icons are decoded as squares of
        // the list row height.
        int icon_size = mContext.getResources().getDimensionPixelSize(R.dimen.file_list_item_height);

        ImageLoaderBuilder builder = new ImageLoaderBuilder();
        builder.build1(R.drawable.app_default)
                .fixWidth(icon_size).fixHeight(icon_size).displayer(new RoundedBitmapDisplayer(corner_Radius));
        displayImage(url, imageView, builder);

    }
    /**
     * 设置应用本地图标
     *
     * @param url
     * @param imageView
     */

    public void displayAppLocalIcon(ImageView imageView, String url) {
        // Lazy one-time build, kept in memory only and not on disk.
        if(defaultAppLocalIconOptions==null) {
            defaultAppLocalIconOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.app_default)
                    .showImageForEmptyUri(R.drawable.app_default)
                    .showImageOnFail(R.drawable.app_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(corner_Radius))
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, imageView, defaultAppLocalIconOptions);
    }

    public void loadNoCacheBitmap(String path,ImageView imageView){
        // Neither cache is used, so each call loads from the source again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(corner_Radius))
                .build();
        ImageLoader.getInstance().displayImage(path,imageView,options);
    }

    /*
    设置圆角图片
     */
    public void displayRoundImage(String url, ImageView imageView, int defaultImgId) {
        // A non-positive id falls back to the avatar preset, which has no rounding and uses the
        // default user placeholder.
        if (defaultImgId>0) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultImgId)
                    .showImageForEmptyUri(defaultImgId)
                    .showImageOnFail(defaultImgId)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(corner_Radius))
                    .build();
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }else {
            ImageLoader.getInstance().displayImage(url, imageView, defaultAvatarOptions);
        }
    }

    /**
     * 清理配置选项图片缓存
     * @param c
     */
    public void clearFrontCache(Context c, String url) {
        int width = UIhelper.getScreenWidth();
        int height = c.getResources().getDimensionPixelSize(R.dimen.personal_cover_height);
        // The key is built from the same screen-width by cover-height size that loadFrontCover
        // forces, so it matches the cached cover entry. The disk copy is removed by URL as well.
        String imageKey = MemoryCacheUtils.generateKey(
                url,
                new ImageSize(width, height));
        ImageLoader.getInstance().getMemoryCache().remove(imageKey);
        ImageLoader.getInstance().getDiskCache().remove(url);
    }

    /**
     * 加载封面
     * @param defaultUrl 显示的图片url
     * @param localUrl
     * @param displayUrl
     * @param target
     */
    public boolean loadFrontCover(final String defaultUrl, final String localUrl, final String displayUrl, final ImageView target) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.preview_backgroud_4)
                .showImageForEmptyUri(R.drawable.preview_backgroud_4)
                .showImageOnFail(R.drawable.preview_backgroud_4)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        final int width = UIhelper.getScreenWidth();
        final int height = target.getContext().getResources().getDimensionPixelSize(R.dimen.personal_cover_height);
        // Overriding the reported size makes the loader decode to screen width by cover height,
        // whatever size the view is measured at.
        ImageViewAware imageAware = new ImageViewAware(target) {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        };
        ImageLoader.getInstance().displayImage(defaultUrl, imageAware, options);
        // Always returns true.
        return true;
    }

    /**
     * 从文件缓存中获取存放图片的路径
     *
     * @param url
     * @return
     */
    public String getBitmapFilePathFromDiskCache(String url) {
        // Returns null when the URL has no file in the disk cache.
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 从内存缓存中获取Bitmap
     *
     * @param url
     * @return
     */
    public Bitmap getMemoryBitmap(String url, ImageSize targetSize) {
        // The key includes targetSize, so this returns null unless the same size was used when the
        // image was loaded.
        String imageKey = MemoryCacheUtils.generateKey(url, targetSize);
        return ImageLoader.getInstance().getMemoryCache().get(imageKey);
    }

    /**
     * 根据指定的URL，清除缓存
     *
     * @param url
     */
    public void clearMemoryCache(String url) {
        // Removes every cached size for this URL.
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
    }
    /**
     * 清除缓存
     */
    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
    /**
     * 清除缓存
     */
    public void clearCache() {
        // Clears the disk cache only; bitmaps in memory stay.
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * 图片是否存在缓存中
     *
     * @param url
     * @return
     */
    public boolean imageExists(String url) {
        // Checks memory first, at any size, then disk.
        if (url == null) return false;
        if (!MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty()) {
            return true;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    public void removeDiskCache(String url) {
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (file != null && file.exists()){
            // Only a non-empty file is deleted; memory entries are left in place.
            if(file.length()>0){
                file.delete();
            }
        }
    }


    public void pause() {
        // New load tasks wait until resume is called.
        ImageLoader.getInstance().pause();
    }

    public void resume() {
        ImageLoader.getInstance().resume();
    }

    public void cancelDisplayTask(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    public void loadImage(String uri, ImageloadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, listener);
    }

    public long getCacheSize() throws IOException {
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        // Total bytes in the disk cache directory, computed by FileUtils; it may throw
        // IOException.
        return FileUtils.getDirSize(cacheDir);
    }

}
