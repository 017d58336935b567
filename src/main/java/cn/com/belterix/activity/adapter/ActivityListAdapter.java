/*
 * Feeds a list whose row 0 is a header holding an auto-advancing ViewPager with dot indicators,
 * and whose later rows each show one activity. Binding row 0 reuses one kept header view and calls
 * changeFirstItemUI, which rebuilds the pager adapter and dots after data changes and starts the
 * carousel. The carousel is an MHandler loop: each CIRCLE_PAGER message moves the pager one page
 * on and reposts itself after CIRCLE_TIME while isRunning holds, and setRunning clears the queue
 * to stop or restart it. Page clicks go to the registered ActivityListAdapterCallBack.
 */
package cn.com.belterix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.activity.ActivityDetailsActivity;
import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.ViewHolderUtil;
import cn.com.belterix.util.DateUtils;

import com.media.FoxBitmap;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

    /**
     * Header view inflated once and returned for row 0 on every bind, so the pager and dots
     * persist across list rebinds.
     */
    private View mFirstView ;
    private Context mContext;
    private List<ActivityListItemBean> mList;
    /**
     * True while a carousel message loop is active; changeFirstItemUI checks it so that only one
     * loop gets posted.
     */
    private boolean  isRunning ;
    private ActivityPagerAdapter mPagerAdapter;
    /**
     * Milliseconds between automatic page advances.
     */
    private static final long CIRCLE_TIME  = 2000; //轮播时间
    private String mHost ;
    private static final int CIRCLE_PAGER = 0;
    private ViewPager vp_activity_main;
    private LinearLayout ll_point_group;
    /**
     * Starts true so the first header bind builds the pager; notifyDataSetChanged sets it again.
     */
    private boolean mPagerDirty = true;

    /**
     * The handler holds only a weak reference back, so pending carousel messages do not keep the
     * adapter reachable.
     */
    private Handler  mHandler = new MHandler(this);
    
    BitmapManager bitmapManager;
    public ActivityListAdapter(Context context, List<ActivityListItemBean> list, String mHost){
        this.mContext = context;
        // A null list is replaced by an empty one so the size checks below never see null.
        this.mList = getNoNullList(list);
        this.mHost = mHost;
        initData();
    }
    
    /**
     * Only swaps the list; the header pager keeps its old adapter until notifyDataSetChanged marks
     * it dirty and row 0 is bound again.
     */
    public void setList(List<ActivityListItemBean> list){
        this.mList = getNoNullList(list);
    }
    
    /**
     * Passing false removes every pending message, which stops the carousel. Passing true restarts
     * the loop once the header is bound; before that, changeFirstItemUI starts it.
     */
    public void setRunning(boolean isRun){
        // The handler moves vp_activity_main, so the loop can only run once the header has been
        // bound.
        this.isRunning = isRun && vp_activity_main != null;
        mHandler.removeCallbacksAndMessages(null);
        if(this.isRunning){
            mHandler.sendEmptyMessageDelayed(CIRCLE_PAGER, CIRCLE_TIME);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Flagged before the rebind it triggers, so that bind of row 0 builds the pager from the
        // new list.
        mPagerDirty = true;
        super.notifyDataSetChanged();
    }
    
    private void initData(){
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    private List<ActivityListItemBean> getNoNullList(List<ActivityListItemBean> list){
        return (list==null)?new ArrayList<ActivityListItemBean>():list;
    }

    //点击图片的回调接口
    public interface  ActivityListAdapterCallBack{
        /**
         * HeaderViewype 的点击回调监听
         * @param position  所要跳转到的页面
         */
        void viewPagerClick(int position);
    }

    private ActivityListAdapterCallBack mCallBack;
    public void  setAdapterCallBackListener(ActivityListAdapterCallBack callBack){
        this.mCallBack = callBack;
    }

    /**
     * Passes the pager's clicked page position unchanged to the listener set through
     * setAdapterCallBackListener.
     */
    private ActivityPagerAdapter.ViewPagerClickBack mPagerBack = new ActivityPagerAdapter.ViewPagerClickBack() {
        @Override
        public void onViewClick(int position) {
            mCallBack.viewPagerClick(position);
        }
    };

    /**
     * Runs on every bind of row 0 and installs a new pager adapter only after the data changed. The
     * first delayed message is posted only when the carousel is not running, so rebinds do not
     * stack loops.
     */
    private void changeFirstItemUI() {
        // The identity check also rebuilds when the pager holds some adapter other than the one
        // made here.
        if(mPagerDirty || vp_activity_main.getAdapter() != mPagerAdapter) {
            mPagerDirty = false;
            mPagerAdapter = new ActivityPagerAdapter(mContext,mList,mHost);
            vp_activity_main.setAdapter(mPagerAdapter);
            mPagerAdapter.setPagerBackListener(mPagerBack);
            // Dots are rebuilt together with the adapter so their count follows the new list.
            initPointGroup();
        }
        if(!isRunning) {
            mHandler.sendEmptyMessageDelayed(CIRCLE_PAGER, CIRCLE_TIME);
            isRunning = true;
        }
    }



    //初始化点的数量
    private void initPointGroup() {
        ll_point_group.removeAllViews() ;

        // At most three dots: 1 item gives 1 dot, 7 items give 3.
        int length = mList.size() < 3?mList.size():3 ;
        //往LinearLayout中添加View
        for(int i = 0 ;i < length ;i++){
            ImageView point = new ImageView(mContext);
            LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT) ;
            params.leftMargin = 20;
            params.bottomMargin = 3;
            params.topMargin = 2;
            point.setLayoutParams(params);
            // point_selector follows the enabled state, so only the first dot starts highlighted.
            point.setBackgroundResource(R.drawable.point_selector);
            if(i == 0){
                point.setEnabled(true);
            }else{
                point.setEnabled(false);
            }
            //setEnable来比较图片的点的处理
            ll_point_group.addView(point);
        }
        // Set again on every rebuild so page changes keep driving the current dot group.
        vp_activity_main.setOnPageChangeListener(new MyPagerChangedListenner());
    }


    static class MHandler extends Handler {

        /**
         * A weak reference lets the adapter be collected; a message arriving after that is
         * dropped.
         */
        WeakReference<ActivityListAdapter> contextRef ;

        MHandler(ActivityListAdapter context){
            contextRef  = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ActivityListAdapter context  = contextRef.get();
            if(context == null){
                return;
            }
            switch (msg.what){
                // Moves one page forward, e.g. from item 4 to 5, and reposts only while isRunning,
                // so setRunning(false) or a cleared queue ends the loop.
                case CIRCLE_PAGER :
                    if(context.isRunning){
                        int curItem = context.vp_activity_main.getCurrentItem();
                        context.vp_activity_main.setCurrentItem(++curItem);
                        sendEmptyMessageDelayed(CIRCLE_PAGER,CIRCLE_TIME);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public int getCount() {
        // One header row plus one per activity, e.g. 5 activities give 6 rows; an empty list still
        // gives 2 so that row 1 can show the no-content message.
        return mList.size() == 0? 2 : mList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Rows from 1 up map to index position - 1, so row 3 is mList[2].
        return mList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(position ==0){
            if (mFirstView == null) {
                mFirstView = View.inflate(mContext, R.layout.activity_list_first_item, null);
            }
            // Looked up on every header bind so the fields point into mFirstView before
            // changeFirstItemUI uses them.
            vp_activity_main = (ViewPager) ViewHolderUtil.get(mFirstView,R.id.vp_activity_main);
            ll_point_group = (LinearLayout) ViewHolderUtil.get(mFirstView,R.id.ll_point_group) ;
            changeFirstItemUI();
            return mFirstView ;
        }
        int posi = position - 1 ;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.activity_list_item,null);
        }
        // The no-content view is freshly inflated and returned instead of convertView, so a
        // recycled row may later arrive without the item fields read below.
        if( mList.size() == 0){
            View view = View.inflate(mContext, R.layout.item_no_content,null);
            TextView tv_no_content = (TextView) ViewHolderUtil.get(view,R.id.tv_no_content);
            tv_no_content.setText(mContext.getString(R.string.no_activity_new));
            return view ;
        }
        TextView tv_name = (TextView) ViewHolderUtil.get(convertView,R.id.tv_activity_item_name);
        if(tv_name == null){
            // 复用的是"无内容"视图时重新创建列表项
            convertView = View.inflate(mContext, R.layout.activity_list_item,null);
            tv_name = (TextView) ViewHolderUtil.get(convertView,R.id.tv_activity_item_name);
        }
        TextView tv_time = (TextView) ViewHolderUtil.get(convertView,R.id.tv_activity_item_time);
        TextView tv_palce = (TextView) ViewHolderUtil.get(convertView,R.id.tv_activity_item_palce);
        TextView tv_attends = (TextView) ViewHolderUtil.get(convertView,R.id.tv_activity_item_attends);
        TextView tv_type = (TextView) ViewHolderUtil.get(convertView,R.id.tv_activity_item_type);
        ImageView iv_item = (ImageView) ViewHolderUtil.get(convertView,R.id.iv_activity_item);
        final ActivityListItemBean bean = mList.get(posi);

        tv_name.setText(bean.getTitle());
        // With both ends known, the row shows the start, the R.string.to text and the end;
        // otherwise it falls back to DateUtils.getDate().
        if(bean.getStart() !=null && bean.getEnd()!=null){
            tv_time.setText(bean.getStart() + mContext.getString(R.string.to) + bean.getEnd());
        }else{
            tv_time.setText(DateUtils.getDate());
        }
        tv_palce.setText(bean.getLocation());
        tv_attends.setText(bean.getAttends() + mContext.getString(R.string.people_attend));
        // Status -1 means over, 0 in progress and 1 about to begin, each shown with its own label
        // color.
        int statu = bean.getStatus();
        switch (statu) {
            case -1:
                //已结束

                tv_type.setTextColor(mContext.getResources().getColor(R.color.brief));
                tv_type.setText(mContext.getString(R.string.is_over));

                break;
            case 0:
                //进行中

                tv_type.setTextColor(mContext.getResources().getColor(R.color.orange_normal));
                tv_type.setText(mContext.getString(R.string.in_progress));
                break;
            case 1:
                tv_type.setTextColor(mContext.getResources().getColor(R.color.green));
                tv_type.setText(mContext.getString(R.string.will_begin));
                //未开始
            default:
                break;
        }
        final FoxBitmap cover = bean.getCover();
        // Without a cover a placeholder is shown and a click opens the details screen for this
        // activity; with one, the thumbnail is loaded from the host and a click opens the cover in
        // the gallery.
        if(cover == null){
            iv_item.setImageResource(R.drawable.activity_no_picture_thumb);
        }else{
            String thumbUrl = Constants.buildThumbPictureUrl(mHost,cover);

            bitmapManager.displayImage(thumbUrl, iv_item);
        }

        iv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cover == null){
                    Intent intent = new Intent(mContext,ActivityDetailsActivity.class);
                    intent.putExtra("activity_bean",bean);
                    mContext.startActivity(intent);
                }else{
                    // The gallery shows this one cover at index 0 as a square of view_cover_size,
                    // with thumbnail and full picture URLs built from the same host.
                    GalleryParam param = new GalleryParam();
                    int coverSize = mContext.getResources().getDimensionPixelSize(R.dimen.view_cover_size);
                    param.setWidth(coverSize);
                    param.setHeight(coverSize);
                    param.setThumbUrl(Constants.buildThumbPictureUrl(mHost,cover));
                    param.setUrl(Constants.buildPictureUrl(mHost,cover));
                    UIhelper.showPicInGallery(mContext, GalleryType.tweetImages.getType(),0,param);
                }
            }
        });
        return convertView;
    }

    class MyPagerChangedListenner implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages map onto dots by position modulo the dot count, so with 3 dots page 7 lights
            // dot 1.
            int length = mList.size() < 3?mList.size():3;
            // With no items there are no dots, and the modulo below would divide by zero.
            if(length == 0)
                return;
            for(int i = 0 ;i <  length ;i++){
                if(i == position % length){
                    ll_point_group.getChildAt(i).setEnabled(true);
                }else {
                    ll_point_group.getChildAt(i).setEnabled(false);
                }
            }
        }
    }

}
