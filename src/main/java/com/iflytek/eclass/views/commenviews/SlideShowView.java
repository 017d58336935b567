/*
 * Shows a looping banner carousel. setDataSource supplies image urls and banner models, and initUI
 * builds one ImageView and one indicator dot per url inside a ViewPager, loading images with
 * Universal Image Loader. A single-thread scheduled executor advances the shared currentItem and
 * posts to a Handler, which moves the pager on the thread that created the view. The timer and the
 * page-selection callback write currentItem under the view's monitor. Attaching to the window
 * restarts the timer and detaching stops it.
 */
package com.iflytek.eclass.views.commenviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.media.MediaManager;
import com.iflytek.eclass.models.AppBannerModel;
import com.iflytek.eclass.utilities.StringUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {

    // 使用universal-image-loader读取网络图片
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * Indexed by the pager's current page when an image is tapped, so its order must match the
     * urls passed with it.
     */
    private ArrayList<AppBannerModel> imageBanners;
    private static final boolean isAutoPlay = true;
    //轮播图片数量
    private int IMAGE_COUNT = 5;
    //自动轮播时间间隔
    private int TIME_INTERVAL = 5;

    private int position = 0;
    // 放轮播图片的ImageView 的list
    private List<ImageView> imageViewsList;
    // 放圆点的View的list
    private List<View> dotViewsList;

    /**
     * Assigned by initUI, and stays null until setDataSource is given at least one url.
     */
    private ViewPager viewPager;
    // 当前轮播页
    private int currentItem = 0;

    // 定时任务
    private ScheduledExecutorService scheduledExecutorService;

    private Context context;

    /**
     * A null or empty array makes initUI return before inflating anything.
     */
    private String[] imageUrls;

    public SlideShowView(Context context) {
        this(context, null);
        initNeedUtil();

    }

    public SlideShowView(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Every constructor ends here, so the timer starts before any data exists; SlideShowTask
     * returns at once while the image list is empty. The one-argument constructor runs
     * initNeedUtil a second time afterwards.
     */
    public SlideShowView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initNeedUtil();
        initData();
        startPlay();


    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First switch after 3 seconds, then one every 4 seconds, on a background thread.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 3, 4, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        // A shut-down executor cannot be reused, so restarting depends on the new executor that
        // startPlay creates.
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a detach; on the first attach the executor from the constructor is
        // still running, so no second schedule is added.
        if (scheduledExecutorService.isShutdown()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * 初始化相关data
     */
    private void initData() {
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();


    }

    private void initUI(Context context) {
        if (imageUrls == null || imageUrls.length == 0) {
            return;
        }
        // Inflates into this view, which setDataSource has just cleared; the dot container is
        // emptied before dots are added.
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
        LinearLayout canvasLayout = (LinearLayout) findViewById(R.id.dotLayout);
        canvasLayout.removeAllViews();
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView view = new ImageView(context);
            // The options from initNeedUtil apply here, so a failed load shows app_ad; the url is
            // kept as the view's tag.
            imageLoader.displayImage(imageUrls[i], view, options);
            view.setTag(imageUrls[i]);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            position = i;

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The pager's current page indexes imageBanners, so that list must be at least
                    // as long as the url array; nothing opens when it is empty or the entry's url
                    // is empty.
                    if (!CollectionUtils.isEmpty(imageBanners) && !StringUtils.isEmpty(imageBanners.get(viewPager.getCurrentItem()).getBannerUrl())) {
                        MediaManager.getManager(context).startWebBrowser(imageBanners.get(viewPager.getCurrentItem()).getBannerUrl());
                    }
                }
            });

            imageViewsList.add(view);
            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            canvasLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }

        // Dots are styled before the pager exists, since showDot needs only dotViewsList and
        // currentItem.
        showDot();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

    }

    /**
     * 销毁ImageView资源，回收内存
     */
    private void destoryBitmaps() {

        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                //解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }



    /**
     * 初始化图片加载类配置
     */
    private void initNeedUtil() {
        // Caches in memory and on disk, shows app_ad on failure, skips scaling, and decodes as
        // RGB_565 at two bytes per pixel.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.app_ad).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Uses a 2 MB LRU memory cache and at most 50 MB and 100 files on disk, named by the MD5
        // of the url. LIFO order loads the newest requests first, and threads run at NORM_PRIORITY
        // minus 2, which is 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }


    /**
     * With two or more dots, the current one gets the focused drawable and the rest get the plain
     * one; a single dot is hidden. currentItem must be a valid index into dotViewsList.
     */
    private void showDot() {
        if (dotViewsList.size() > 1) {
            dotViewsList.get(currentItem).setVisibility(View.VISIBLE);
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == currentItem) {
                    dotViewsList.get(currentItem).setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.page_indicator);
                }
            }
        } else {
            dotViewsList.get(currentItem).setVisibility(View.GONE);
        }
    }

    /**
     * 填充ViewPager的页面适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Pages are the prebuilt ImageViews, added and removed by position rather than created.
         * isViewFromObject holds because instantiateItem returns the view itself.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * A separate flag from the outer constant of the same name: it turns true once the pager
         * settles and false when a drag starts.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // 0:空闲; 1:手势拖动; 2:松手后自动滑动
            switch (arg0) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    break;
                case 2:// 自动滑动
                    isAutoPlay = true;
                    break;
                case 0:
                    // 停在最后一页且为手势滑动，跳回第一页
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }// 停在第一页且为手势滑动，跳到最后一页
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Locks the same monitor as SlideShowTask, so timer ticks and swipes do not interleave
            // their writes to currentItem.
            synchronized (SlideShowView.this) {
                currentItem = pos;
            }
            showDot();
        }
    }

    /**
     * 执行轮播图切换任务
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (SlideShowView.this) {
                if (imageViewsList.isEmpty()) {
                    return;
                }
                // Wraps around the list: with 5 images, item 4 becomes 0.
                currentItem = (currentItem + 1) % imageViewsList.size();
                // The pager must be moved on its own thread, so the task only sends an empty
                // message and the handler reads currentItem there.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the view and runs
     * handleMessage on it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }

    };

    /**
     * Replaces the carousel: it removes all children, starts fresh image and dot lists, and
     * rebuilds the UI. currentItem is kept, so showDot expects it to be below the new url count.
     */
    public void setDataSource(String[] urls, ArrayList<AppBannerModel> imageBanners, int count, int interval) {
        this.imageUrls = urls;
        this.imageBanners = imageBanners;
        this.IMAGE_COUNT = count;
        this.TIME_INTERVAL = interval;
        this.removeAllViews();
        this.initData();
        this.initUI(context);

    }
}
