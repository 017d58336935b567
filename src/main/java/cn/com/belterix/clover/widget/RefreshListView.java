/*
 * A ListView with a pull-to-refresh header and a load-more footer that loads automatically. The
 * header is hidden by a negative top padding equal to its measured height. onTouchEvent tracks the
 * vertical drag from startY through a four-value state machine, and changeHeaderViewByState
 * redraws the header's text, padding and animation for each state. Reaching the footer when the
 * scroll state changes notifies OnTaskDoingListener.loadMoreData, which then stays blocked by
 * isLoadingMoreData until the caller clears it. A refresh ends when the caller invokes
 * refreshingDataComplete, and dispatchTouchEvent feeds a GestureDetector so that a single tap can
 * hide the attached MsgEditView's attach view.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.LogUtils;

import java.util.Date;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public static final String TAG = "Clover-RefreshListView";
    /**
     * This value is in dp; init multiplies it by the display density, so on a density of 3.0 it
     * becomes 90 px.
     */
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 30; // 顶部允许拉伸最大距离
    /**
     * These are the four values of state. The field starts at 0, so a new view is in
     * CONTINU_TO_PULL until the first gesture ends.
     */
    private static final int CONTINU_TO_PULL = 0; // 继续下拉刷新
    private static final int IN_POSITION = 1; // 在加载位置上
    private static final int TASK_DOING = 2; // 正在刷新数据
    private static final int TASK_DONE = 3; // 刷新数据结束
    /**
     * Set once per gesture when the list is at its top and cleared on up or cancel; startY is
     * meaningful only while this is true.
     */
    private boolean isRecored; // 当第一次记录了touch事件
    private boolean isBack; // 松开刷新
    private int maxOverScrollDIstance;
    private int startY; // 刚开始触摸时Y的坐标
    /**
     * Updated by onScroll; 0 means the header row, which is always position 0, is the first
     * visible position.
     */
    private int firstItemIndex;
    private LayoutInflater inflater;
    private LinearLayout headerView; // 头布局
    /**
     * The top padding the layout was inflated with. It is the padding used while refreshing, and
     * isRefreshing compares against it.
     */
    private int headerContentOriginalHeight; // 头布局原始高度
    /**
     * The header's measured height; a top padding of minus this value pushes the whole header out
     * of view.
     */
    private int headerContentHeight; // 头布局文件的高度
    private View footerView; // 底部布局
    private TextView tvState; // 刷新状态
    private ImageView ivLoading;
    private AnimationDrawable adLoading;
    private boolean hasOnClick;
    /**
     * Prevents a second loadMoreData notification while one is pending; cleared by
     * loadMoreDataComplete, setLoadingMoreDataState(false) or loadMoreErro.
     */
    private boolean isLoadingMoreData = false; // 是否正在加载更多数据
    private boolean isScrollToEnd = false; // 判断数据是否滑动到最底端
    /**
     * When false, loadMoreData returns without notifying and overScrollBy limits the stretch.
     */
    private boolean isExistMoreData = true; // 是否还有更多数据可加载
    private boolean interceptHorScroll = false; // 是否拦截listview的横向滑动事件
    private int state; // 刷新是处于的状态
    /**
     * scrollX and scrollY add up the absolute movement since ACTION_DOWN; lastX and lastY hold the
     * previous move's point.
     */
    private float scrollY, scrollX, lastX, lastY; // 在拦截水平方向滑动时使用
    private ImageView ivCircleLoading;
    private Animation animLoading;
    private TextView footerTextView;
    private GestureDetector detector;
    private OnTaskDoingListener onTaskDoingListener;
    /**
     * The detector only receives events when this is non-null, because dispatchTouchEvent checks
     * it first.
     */
    private MsgEditView mev;

    /**
     * 刷新时回调的接口
     * */
    public interface OnTaskDoingListener {
        /**
         * 下拉刷新
         * */
        void refreshingData(RefreshListView refreshListView);

        /**
         * 加载更多
         * */
        void loadMoreData(RefreshListView refreshListView);
    }

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 加载执行刷新的头布局
        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(
                R.layout.pull_to_refresh_header_view, null);
        initHeaderView();
        setFadingEdgeLength(0); // 去掉滑动时上下的阴影
        headerContentOriginalHeight = headerView.getPaddingTop();
        // The header has not been laid out yet, so it is measured by hand; for example, a measured
        // height of 60 gives a padding top of -60 and the header is fully hidden.
        measureHeaderView(headerView); // 先测量头布局才能得到高度
        headerContentHeight = headerView.getMeasuredHeight(); // 得到头布局的高度
        headerView.setPadding(0, -1 * headerContentHeight, 0, 0); // 隐藏头布局
        headerView.invalidate();
        footerView = inflater.inflate(R.layout.pull_to_refresh_footer_view,
                null); // 得到底部的视图
        initFooterView();
        addFooterView(footerView); // 将上面创建的两个视图添加至ListView中
        // Passing false makes the header row unselectable, so taps on it produce no item click.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);
        maxOverScrollDIstance = (int) (context.getResources()
                .getDisplayMetrics().density * MAX_Y_OVERSCROLL_DISTANCE); // header露出的最大高度，超出后不出现拉伸现象
        registSingleTabEvent();
    }

    private void initHeaderView() {
        tvState = (TextView) headerView
                .findViewById(R.id.pull_to_refresh_header_view_state);
        ivLoading = (ImageView) headerView
                .findViewById(R.id.pull_to_refresh_header_view_icon);
        ivLoading.setVisibility(View.VISIBLE);
        // The icon's background must be an AnimationDrawable, or this cast throws.
        adLoading = (AnimationDrawable) ivLoading.getBackground();
    }

    private void initFooterView() {
        footerTextView = (TextView) footerView
                .findViewById(R.id.pull_to_refresh_footer_state);
        ivCircleLoading = (ImageView) footerView
                .findViewById(R.id.pull_to_refresh_footer_loading);
        animLoading = AnimationUtils.loadAnimation(getContext(), R.anim.circle);
        // The spinner starts at construction so that it is already turning whenever the footer
        // scrolls into view.
        ivCircleLoading.startAnimation(animLoading);
    }

    /**
     * The view was inflated with a null root, so it usually has no layout params and falls back to
     * MATCH_PARENT by WRAP_CONTENT. The width is measured unconstrained. The height is exact only
     * for a positive fixed height; otherwise it is unspecified, so the header reports its natural
     * height.
     */
    private void measureHeaderView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        int tmpHeight;
        if (height > 0) {
            tmpHeight = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else {
            tmpHeight = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        v.measure(width, tmpHeight);
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.firstItemIndex = firstVisibleItem;
    }

    /**
     * 是否拦截水平滑动,解决listview无法和viewpager同时工作的问题
     * 
     * @param interceptHorScroll
     *            true表示拦截,反之否定
     * */
    public void setHorizontalScroll(boolean interceptHorScroll) {
        this.interceptHorScroll = interceptHorScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptHorScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollY = 0;
                    scrollX = 0;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = ev.getX();
                    float curY = ev.getY();
                    scrollX += Math.abs(curX - lastX);
                    scrollY += Math.abs(curY - lastY);
                    lastX = curX;
                    lastY = curY;
                    if (scrollX > scrollY) {
                        return false;
                    }
                    break;
            }
        }
        // A mostly vertical drag, or disabled interception, falls back to ListView's normal
        // interception.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            // The list is at its end when the footer's adapter position equals the last visible
            // position; any exception counts as not at the end.
            isScrollToEnd = view.getPositionForView(footerView) == view
                    .getLastVisiblePosition();
        } catch (Exception e) {
            isScrollToEnd = false;
        }
        // The flag is set even when loadMoreData returns early because isExistMoreData is false.
        if (isScrollToEnd && !isLoadingMoreData) {
            loadMoreData();
            isLoadingMoreData = true;
        }
    }

    /**
     * With d = tempY - startY and a header height h of 60: d in (0,80) means pulling, d >= 80
     * means the release position, and d <= 0 means done. Releasing in the release position starts
     * a refresh; releasing while pulling hides the header.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (firstItemIndex == 0 && !isRecored) {
                startY = (int) ev.getY(); // 记录刚触摸时的y坐标
                isRecored = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only the two pull states react to release; refreshing and done are left as they are.
            if (state != TASK_DOING && state != TASK_DONE) {
                if (state == CONTINU_TO_PULL) {
                    state = TASK_DONE;
                    changeHeaderViewByState();
                } else if (state == IN_POSITION) {
                    state = TASK_DOING;
                    changeHeaderViewByState();
                    refreshingData();
                }
            }
            isBack = false;
            isRecored = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int tempY = (int) ev.getY();
            // startY can also be captured mid-gesture, once a scroll brings the first item to
            // position 0.
            if (firstItemIndex == 0 && !isRecored) {
                isRecored = true;
                startY = tempY;
            }
            // While a refresh runs, move events leave the header alone.
            if (!isRecored || state == TASK_DOING) {
                break;
            }
            if (state == IN_POSITION) {
                // 如果已经到了加载位置上，又往回推则改为继续下拉模式
                if (tempY - startY < headerContentHeight + 20
                        && (tempY - startY) > 0) {
                    state = CONTINU_TO_PULL;
                    changeHeaderViewByState();
                } else if (tempY - startY <= 0) {
                    state = TASK_DONE;
                    changeHeaderViewByState();
                }
            } else if (state == CONTINU_TO_PULL) {
                if (tempY - startY >= headerContentHeight + 20) {
                    state = IN_POSITION;
                    isBack = true;
                    changeHeaderViewByState();
                } else if (tempY - startY <= 0) {
                    state = TASK_DONE;
                    changeHeaderViewByState();
                }
            } else if (state == TASK_DONE) {
                if (tempY - startY > 0) {
                    state = CONTINU_TO_PULL;
                    changeHeaderViewByState();
                }
            }
            if (state == CONTINU_TO_PULL) {
                // The padding is d - h, so the header follows the finger; with h=60 and d=30, the
                // padding is -30 and half the header shows.
                int top = tempY - startY - headerContentHeight; // 滑出屏幕的距离
                headerView.setPadding(0, top, 0, 0);
                headerView.invalidate();
            } else if (state == IN_POSITION) {
                // Beyond the threshold the drag is damped tenfold; with d=100 and an original
                // padding of 0, the top padding is 10.
                int top = (tempY - startY - headerContentOriginalHeight) / 10; // 已到达刷新位置
                headerView.setPadding(0, top, 0, 0);
                headerView.invalidate();
            }
            break;
        }
        // The superclass always gets the event, so the list still scrolls normally.
        return super.onTouchEvent(ev);
    }

    private void stopRefreshAnimation() {
        adLoading.stop();
        // Selecting frame 0 makes a stopped icon show its first frame.
        adLoading.selectDrawable(0);
    }

    private void startRefreshAnimation() {
        if (!adLoading.isRunning()) {
            adLoading.start();
        }
    }

    /*
     * 当状态改变时候，调用该方法，以更新界面
     */
    private void changeHeaderViewByState() {
        // The pull states only change text and animation, because onTouchEvent sets their padding.
        // Refreshing pins the padding to its original value, and done hides the header with -h.
        ivLoading.setVisibility(View.VISIBLE);
        switch (state) {
        case CONTINU_TO_PULL: // 如果还在滑动中
            stopRefreshAnimation();
            tvState.setText(getResources().getString(R.string.pull_to_refresh));
            if (isBack) {
                isBack = false;
            }
            break;
        case IN_POSITION:
            stopRefreshAnimation();
            tvState.setText(getResources().getString(
                    R.string.release_to_refresh));
            break;
        case TASK_DOING:
            // This padding value is what isRefreshing and startLoadingAnimation detect.
            headerView.setPadding(headerView.getPaddingLeft(),
                    headerContentOriginalHeight, headerView.getPaddingRight(),
                    headerView.getPaddingBottom());
            headerView.invalidate();
            tvState.setText(getResources().getString(R.string.loading));
            startRefreshAnimation();
            break;
        case TASK_DONE:
            headerView.setPadding(headerView.getPaddingLeft(), -1
                    * headerContentHeight, headerView.getPaddingRight(),
                    headerView.getPaddingBottom());
            headerView.invalidate();
            tvState.setText(getResources().getString(R.string.pull_to_refresh));
            stopRefreshAnimation();
            break;
        default:
            break;
        }
        refreshLastUpdateDate();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // 第一个元素未显示出来 且 已经加载完所有数据时，限制拉伸距离
        if (firstItemIndex != 0 && !isExistMoreData) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollDIstance, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }

    private void refreshLastUpdateDate() {
    }

    /**
     * 通知数据更新接口代码
     * */
    private void refreshingData() {
        // Only a release in IN_POSITION reaches here; showHeaderView shows the refreshing header
        // without notifying.
        if (onTaskDoingListener != null) {
            onTaskDoingListener.refreshingData(this);
        }
    }

    /**
     * 恢复下拉刷新的状态、供外界调用
     * */
    public void refreshingDataComplete() {
        // TASK_DONE hides the header and stops its animation, and the next pull starts from this
        // state.
        state = TASK_DONE;
        changeHeaderViewByState();
        @SuppressWarnings("unused")
        Date lastUpdateTime = new Date();
        refreshLastUpdateDate();
    }

    /**
     * 通知数据更新接口代码
     * */
    private void loadMoreData() {
        // After noMoreDataToBeLoaded, the listener is never notified until setExistMoreData(true)
        // is called.
        if (!isExistMoreData) {
            return;
        }
        if (onTaskDoingListener != null) {
            onTaskDoingListener.loadMoreData(this);
        }
    }

    /**
     * 恢复底部刷新的状态、供外界调用
     * */
    public void loadMoreDataComplete() {
        isLoadingMoreData = false;
        LogUtils.e("loadMoreDataComplete");
        // The footer is re-added only when no footer is present, for example after
        // removeFooterView.
        if (getFooterViewsCount() <= 0) {
            addFooterView(footerView);
        }
    }

    /**
     * 设置是否正在加载更多数据
     * 
     * @param isLoadingMoreData
     */
    public void setLoadingMoreDataState(boolean isLoadingMoreData) {
        this.isLoadingMoreData = isLoadingMoreData;
    }

    /**
     * 供外部通知全部数据加载完毕
     */
    public void noMoreDataToBeLoaded() {
        // Besides removing the footer, this blocks further load-more notifications and limits the
        // stretch in overScrollBy.
        isExistMoreData = false;
        removeFooterView(footerView);
        invalidate();
    }

    public void removeFooterView() {
        // Unlike noMoreDataToBeLoaded, isExistMoreData is left unchanged, so loading resumes once
        // the footer is added again.
        removeFooterView(footerView);
        invalidate();
    }

    /**
     * 创建监听器
     * 
     * @param onTaskDoingListener
     */
    public void setOnTaskDoingListener(OnTaskDoingListener onTaskDoingListener) {
        this.onTaskDoingListener = onTaskDoingListener;
    }

    /**
     * 设置是否存在更多的数据
     * 
     * @param isExistMoreData
     */
    public void setExistMoreData(boolean isExistMoreData) {
        this.isExistMoreData = isExistMoreData;
    }

    /**
     * 显示头布局并进入刷新状态
     * */
    public void showHeaderView() {
        if (headerView != null) {
            state = TASK_DOING;
            changeHeaderViewByState();
        }
    }
    
    public void hideHeaderView(){
        if (headerView != null&&headerView.getVisibility()!=View.GONE) {
            // Unlike TASK_DONE's negative padding, this takes the header out of layout with GONE
            // visibility.
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * 开始刷新动画
     * */
    public void startLoadingAnimation() {
        if (headerView == null) {
            return;
        }
        // The animation starts only when both the padding and the state show a running refresh.
        if (headerView.getPaddingTop() == headerContentOriginalHeight
                && state == TASK_DOING) {
            startRefreshAnimation();
        }
    }

    /**
     * 当前控件是否在刷新
     * 
     * @return true刷新，反之false
     * */
    public boolean isRefreshing() {
        if (headerView != null) {
            // The answer depends only on the padding. With h=60 and an original padding of 0, a
            // pull of exactly 60 px also gives 0 and returns true.
            return headerView.getPaddingTop() == headerContentOriginalHeight ? true
                    : false;
        }
        return false;
    }

    /**
     * init calls this, so every constructor does.
     */
    private void registSingleTabEvent() {
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap that setHasOnClick(true) marked as handled skips the hiding once; the flag
                // resets after every confirmed tap.
                if(!hasOnClick)
                    mev.hideAttachView();
                hasOnClick =  false;
                return true;
            }
        });
    }
    
    public void attachMsgEditView(MsgEditView mev) {
        this.mev = mev;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list always handles the event first. While mev reports that its attach view needs
        // hiding, the event also goes to the detector and is reported as consumed.
        boolean ret = super.dispatchTouchEvent(ev);
        if(mev != null && mev.isNeedHideAttachView()){
            detector.onTouchEvent(ev);
            return true;
        }
        return ret;
    }
    
    public void setHasOnClick(boolean hasOnClick) {
        this.hasOnClick = hasOnClick;
    }
    
    public void addFooterView(){
        if (getFooterViewsCount() <= 0) {
            addFooterView(footerView);
        }
    }
    
    public void loadMoreErro(){
        // This stops the spinner, shows the failure text and clears the loading flag, so the next
        // scroll state change at the end retries.
        ivCircleLoading.clearAnimation();
        ivCircleLoading.setVisibility(View.GONE);
        footerTextView.setText(R.string.view_tweet_publish_load_fail);
        setLoadingMoreDataState(false);
    }
    
    public void showLoadingFooterView(){
        ivCircleLoading.setVisibility(View.VISIBLE);
        // The animation is restarted only if it has ended, so a running spin is not reset.
        if (animLoading.hasEnded()) {
            ivCircleLoading.startAnimation(animLoading);
        }
        footerTextView.setText(R.string.pull_to_refresh_state_loading_more);
    }
}
