/*
 * Pages through a list of gallery images in a ViewPager that reuses at most three page views, and
 * lets the user save the picture on screen. The header's title, subtitle and collapsible
 * description are rewritten each time a page is shown. newInstance fills the data list and helper
 * and also stores them in the arguments, and onCreateView reads them back when the helper is
 * missing. Selecting a page calls showPagerAtIndex and records curIndex, which the save button
 * reads. Saving runs in a background task that looks the picture up in the image loader's memory
 * cache, writes it to storage and reports back through one shared listener.
 */
package cn.com.belterix.clover.view.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryHelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.tools.BitmapUtils;
import com.tools.ImageSpanUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryFragment extends BaseFragment {

    private ViewPager pager;
    /**
     * Reused page views keyed by position modulo 3, so pages 0, 3 and 6 share one view.
     */
    private SparseArray<View> actives;
    private List<GalleryParam> datas = new ArrayList<GalleryParam>();
    private GalleryHelper galleryHelper;

    /**
     * Index of the selected page; the save button checks it against datas before use.
     */
    int curIndex;
    /**
     * Page to open first; 0 means start at the first page.
     */
    int gotoPage;
    private TextView subTitle;
    private TextView description;
    private TextView title;
    private View saveActionBtn;
    /**
     * Descriptions longer than this many characters are shown cut down, with an expand icon.
     */
    private final static int MAX_DES_LENGTH = 90;
    private ImageSpanUtils imageSpanUtils;
    private BaseTask.TaskListener<Boolean> mSaveListener;
    private BaseTask<Void,Boolean> mSaveTask;

    public GalleryFragment() {
        super();
        AppContext.getInstance().getBitmapManager();
    }

    public void setGotoPage(int gotoPage) {
        this.gotoPage = gotoPage;
    }

    public static GalleryFragment newInstance(GalleryType type, List<GalleryParam> params) {
        // A null type falls back to tweetImages, but a null list is rejected.
        if (params == null) throw new IllegalArgumentException("params not be null");
        GalleryFragment fragment = new GalleryFragment();
        if (type == null) type = GalleryType.tweetImages;
        fragment.datas.addAll(params);
        fragment.galleryHelper = type.create();
        // 系统重建页面时只调无参构造，图片和类型从参数里取回
        Bundle args = new Bundle();
        // The list is copied into a new ArrayList so it can be stored as Serializable.
        args.putSerializable("datas", new ArrayList<GalleryParam>(params));
        args.putString("type", type.getType());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null helper means the fragment was built by the no-arg constructor, so datas is still
        // empty and both must be read from the arguments that newInstance stored.
        if (galleryHelper == null) {
            datas.addAll((List<GalleryParam>) getArguments().getSerializable("datas"));
            galleryHelper = GalleryType.fromRaw(getArguments().getString("type")).create();
        }
        View view = inflater.inflate(R.layout.view_gallery, null);
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        // Pages reuse at most three item views
        int count = Math.min(datas.size(), 3);
        actives = new SparseArray<View>(count);
        for (int i =0 ;i < count;i++) {
            View active = inflater.inflate(R.layout.item_gallery_picture, null);
            actives.append(i, active);
        }

        pager.setAdapter(new SimplePagerAdapter());
        pager.addOnPageChangeListener(new GalleryPaperListener());
        initDectorView(view);
        imageSpanUtils = new ImageSpanUtils();
        // Page 0 is drawn here directly. For any other page, setCurrentItem moves the pager and
        // drawing is left to the page-change listener.
        if (gotoPage == 0)
        showPagerAtIndex(0);
        else 
            pager.setCurrentItem(gotoPage);
        return view;
    }

    private void initDectorView(View parent) {
        parent.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        title = (TextView)parent.findViewById(R.id.title);
        subTitle = (TextView)parent.findViewById(R.id.sub_title);
        description = (TextView)parent.findViewById(R.id.description);
        saveActionBtn = parent.findViewById(R.id.save);
        saveActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps when curIndex lies outside the list.
                if (curIndex>=0 && curIndex<datas.size())
                    savePic(datas.get(curIndex));
            }
        });
    }

    private void savePic(final GalleryParam param){
        // Only one save runs at a time; a save still running is cancelled before the new one
        // starts.
        if (mSaveTask != null && mSaveTask.getStatus() == AsyncTask.Status.RUNNING){
            mSaveTask.cancel(true);
        }
        mSaveTask = new BaseTask<Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                //获取文件路径
                String savePath = Constants.buildSavePicturePath();
                if (StringUtils.isEmpty(savePath)) {
                    publishProgress(new HttpConnectException(AppContext.getInstance().getString(R.string.sd_card_no_mound)));
                    return false;
                }
                //生成文件名称
                String saveFileName = System.currentTimeMillis() + ".jpg";
                //获取当前显示图片，必须要图片显示出来后
                Bitmap bitmap = getCacheBitmap(param);
                if (bitmap != null) {
                    BitmapUtils.persistImageToSdCard(savePath,saveFileName,bitmap);
                    // Registers the written file with the media scanner so the picture shows up in
                    // other apps.
                    Bimp.scanPhoto(getActivity(), savePath + saveFileName);
                    return true;
                } else {
                    publishProgress(new HttpConnectException(AppContext.getInstance().getString(R.string.view_oper_result_fail_tips)));
                    return false;
                }
            }
        };
        mSaveTask.setTaskListener(getSaveListener());
        mSaveTask.execute();
    }

    /**
     * Built once and kept in mSaveListener, so every save task reports to the same listener.
     */
    private BaseTask.TaskListener<Boolean> getSaveListener(){
        if (mSaveListener == null) {
            mSaveListener = new BaseTask.TaskListener<Boolean>() {

                @Override
                public void onSuccess(Boolean result) {
                    // Only a true result shows the success toast; the false paths have already
                    // sent their message through publishProgress.
                    if (result){
                        String showText = GalleryFragment.this.getString(R.string.view_oper_result_success_tips);
                        FoxToast.showToast(GalleryFragment.this.getActivity(), showText, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailed(HttpConnectException connectException) {
                    FoxToast.showWarning(GalleryFragment.this.getActivity(), connectException.getMessage(), Toast.LENGTH_SHORT);
                }
            };
        }

        return mSaveListener;
    }
    private Bitmap getCacheBitmap(GalleryParam param) {
        final String oriUrl = param.getOrgiUrl();
        // The first two cache keys use the size of the screen minus the native bar and header
        // height. Memory-cache keys combine the URL with the target size, so a lookup only hits if
        // the image was loaded at that same size.
        ImageSize targetSize = new ImageSize(UIhelper.getScreenWidth(), UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight()
                - AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        Bitmap bitmap = null;
        if (oriUrl != null) {
            bitmap = memoryCache.get(MemoryCacheUtils.generateKey(oriUrl,targetSize));
        }
        // If the original URL misses, the normal URL is tried at the same screen size.
        if (bitmap == null) {
            String url = param.getUrl();
            if (url != null) {
                bitmap = memoryCache.get(MemoryCacheUtils.generateKey(url,targetSize));
            }
        }
        // Last, the thumbnail is tried, keyed by the param's own width and height instead of the
        // screen size.
        if (bitmap == null) {
            targetSize = new ImageSize(param.getWidth(), param.getHeight());
            String  thumb = param.getThumbUrl();
            if (thumb != null) {
                bitmap = memoryCache.get(MemoryCacheUtils.generateKey(thumb, targetSize));
            }
        }
        return bitmap;
    }

    private void showPagerAtIndex(int index) {
        // For example, index 4 reuses view 1, the same view instantiateItem returned for that
        // position.
        View view = actives.get(index%3);
        final GalleryParam param = datas.get(index);
        PhotoView pv = (PhotoView)view.findViewById(R.id.picture_view);
        // Tapping the picture closes the gallery. The activity is checked because the fragment may
        // already be detached when the tap arrives.
        pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });

        // The header views are shared by all pages, so each field is set even when empty, to clear
        // text left over from the last page.
        if (!TextUtils.isEmpty(param.getTitle())) {
            title.setText(param.getTitle());
        }else {
            title.setText("");
        }
        if (!TextUtils.isEmpty(param.getDescription())) {
            // For a 120-character description, the first 90 characters plus "..." are shown with
            // an expand icon. Each tap flips the selected state and swaps between the full and the
            // shortened text.
            if (param.getDescription().length()>MAX_DES_LENGTH) {
                description.setCompoundDrawablesWithIntrinsicBounds(0,0,0, R.drawable.action_expand);
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        description.setSelected(!description.isSelected());
                        if (description.isSelected()){
                            imageSpanUtils.setImgTextView(description,param.getDescription());
                        }else {
                            imageSpanUtils.setImgTextView(description,param.getDescription().substring(0,MAX_DES_LENGTH)+"...");
                        }
                    }
                });
                imageSpanUtils.setImgTextView(description,param.getDescription().substring(0,MAX_DES_LENGTH)+"...");
            }else {
                // Clears the click listener and icon that a longer description on an earlier page
                // may have left.
                description.setOnClickListener(null);
                description.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                imageSpanUtils.setImgTextView(description,param.getDescription());
            }
        }else {
            description.setOnClickListener(null);
            description.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            description.setText("");
        }
        if (!TextUtils.isEmpty(param.getSubTitle())) {
            subTitle.setText(param.getSubTitle());
        }else {
            subTitle.setText("");
        }
        // The page view and its data are handed to the type-specific helper chosen in newInstance
        // or onCreateView.
        galleryHelper.showGalleryItem(view,param);
    }

    private class SimplePagerAdapter extends  PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the same modulo-3 mapping as showPagerAtIndex. A view that is still attached is
            // returned without being added again.
            View active = actives.get(position%3);
            if (active.getParent() == null){
                container.addView(active);
            }
            return active;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are the views themselves, so identity decides the match.
            return view == obj;
        }
    }

    private class GalleryPaperListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page is drawn before curIndex changes, so the save button only ever points at a
            // page that has been shown.
            showPagerAtIndex(position);
            GalleryFragment.this.curIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
