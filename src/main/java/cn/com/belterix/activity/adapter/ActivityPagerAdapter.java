/*
 * Shows the cover images of at most the first three activity items in a ViewPager that appears to
 * scroll without end. getCount reports Integer.MAX_VALUE, and instantiateItem folds each pager
 * position back onto a list index with a modulo. Each page is a new ImageView: it gets the cover
 * thumbnail from the shared BitmapManager, or a placeholder drawable if there is no cover. A tap
 * on a page passes that list index to the ViewPagerClickBack set through setPagerBackListener.
 */
package cn.com.belterix.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;

import com.media.FoxBitmap;
import com.utils.BitmapManager;

import java.util.List;

public class ActivityPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ActivityListItemBean> list;
    private ViewPagerClickBack mViewPagerBack;
    private String mHost;
    /**
     * Holds the list index (0 to 2), not the raw pager position, so the callback can use it
     * directly against the list.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        private int position;
        public ViewOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The callback is optional and is set after construction, so a tap before
            // setPagerBackListener is called does nothing.
            if (mViewPagerBack != null) {
                mViewPagerBack.onViewClick(position);
            }
        }
    }

    public ActivityPagerAdapter(Context context,List<ActivityListItemBean> list, String host) {
        this.mContext = context;
        this.list = list;
        this.mHost = host;
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    /**
     * Pages read the list only when they are instantiated, so pages already built keep their old
     * image until the pager recreates them.
     */
    public void setList(List<ActivityListItemBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The huge count lets the user keep swiping either way, and instantiateItem maps every
        // position back to an item with position % size.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // container是ViewPager,object是前面创建Item返回的对象
        // 也可以强制转换为ImageView
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(view);

        // 最多循环显示前3项
        int size = 3;
        // The cycle length is the list size, capped at 3. For example, with 2 items, size is 2 and
        // pager position 5 shows index 5 % 2 = 1; with 7 items, position 5 shows index 2.
        if (list != null && list.size() < 3) {
            size = list.size();
        }
        int index = 0;
        String url;
        // For a null or empty list the page stays a blank ImageView with no click listener; this
        // guard also prevents the modulo by a zero size.
        if (list != null && !list.isEmpty()) {
            index = position % size;
            FoxBitmap img = list.get(index).getCover();
            if(img != null){
                url = Constants.buildThumbPictureUrl(mHost, img);
                bitmapManager.displayImage(url, view);
                if (size != 0) {
                    view.setOnClickListener(new ViewOnClickListener(index));
                }
            }else{
                // With no cover, a local placeholder is shown instead of a network load, and the
                // page can still be tapped.
                view.setImageResource(R.drawable.activity_no_picture_thumb);
                if (size != 0) {
                    view.setOnClickListener(new ViewOnClickListener(index));
                }
            }
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // 判断instantiateItem(ViewGroup container, int position)
        // 返回值object和view是否相同，回答是否要用object对应的视图显示新的页面。
        return view == object;
    }

    public void setPagerBackListener(ViewPagerClickBack backListener) {
        this.mViewPagerBack = backListener;
    }

    public interface ViewPagerClickBack {
        void onViewClick(int position);
    }
    
    BitmapManager bitmapManager;
}
