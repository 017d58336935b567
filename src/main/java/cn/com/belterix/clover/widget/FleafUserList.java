/*
 * A ListView with a profile header whose cover image stretches when the user drags down and
 * springs back on release, plus an optional load-more footer. dispatchTouchEvent records the
 * cover's geometry on ACTION_DOWN and grows the cover on ACTION_MOVE. On ACTION_UP it starts a
 * Scroller whose frames computeScroll applies, and a long enough pull also asks OnRefreshListener
 * to refresh. Load-more starts from an upward drag at the last position, an idle scroll stop
 * there, or a footer click. Callers end each load with loadMoreComplete or setLoadFailed and each
 * refresh with refreshComplete. The list is its own scroll listener and forwards events to one set
 * through setOnScrollListener.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.tweet.entity.SpaceInfoDTO;
import cn.com.belterix.widget.xlistview.IXListViewFooter;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

public class FleafUserList extends ListView implements AbsListView.OnScrollListener{

	/**
	 * Fraction of finger travel turned into cover growth; for example, a 200px drag adds 30px.
	 */
	private static final float SCROLL_RATIO = 0.15f;
	/**
	 * Growth in pixels that arms a refresh. With the 0.15 ratio this needs a drag of 247px, since
	 * 247 * 0.15 = 37.05 truncates to 37.
	 */
	private static final int LEN = 37;

	 private View headView;
	 private ImageView avatarImage;
	 private ImageView bgView;
	 private TextView nameText;
	 private TextView viewCountText;
	 private TextView essayCountText;
	 private TextView statusText;
	 private ProgressBar pb;

	 private Scroller mScroller;

	 /**
	  * True only while a release rebound runs; computeScroll resizes the cover only then.
	  */
	 private boolean scrollerType ;
	 /**
	  * Cover position captured at ACTION_DOWN. bottom is the base height that the stretch adds to,
	  * and the y the rebound starts from is read at release.
	  */
	 private int left, bottom;
	 private float startY;

	 private static final int ANIM_DURATION = 300;

	 /**
	  * Armed during a move once growth reaches LEN, and consumed on release.
	  */
	 private boolean isRefresh;
	 /**
	  * Blocks a second refresh until refreshComplete clears it.
	  */
	 private boolean isRefreshing;
	 private Rect mInitRect = new Rect();
	 
	 /**
	  * Signed vertical distance from the ACTION_DOWN point, positive when dragging down. It is not
	  * reset, so the ACTION_UP check uses the last move's value.
	  */
	 private int diff;
	 
	 private LayoutInflater inflater ;
	 /**
	  * Cover height at ACTION_DOWN and the height the rebound animates back to.
	  */
	 private int bgViewH;
	 
	 private boolean enablePullTorefresh = true;
	 
	/** “加载更多”组件 */
    protected IXListViewFooter mFooterView;
    /** 是否正在加载 */
    protected boolean mPullLoading;
	
	/** 加载更多监听器 */
	protected  IXListViewLoadMore mLoadMore;
	
	/** 总共有多少Item */
    protected int mTotalItemCount;
	
    /**
     * 是否已加载
     */
	protected boolean mIsFooterReady;
	
	/**
	 * 刷新数据回调
	 */
	protected OnRefreshListener mOnTaskListener;
	

	/**
	 * Guards the one-time negative top margin set in onLayout.
	 */
	private  boolean first = true;
	
	public FleafUserList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mScroller = new Scroller(context);
		// Calls super because this class's own setOnScrollListener only stores an outer listener.
		// The list itself must receive scroll callbacks to keep mTotalItemCount current.
		super.setOnScrollListener(this);
		
		inflater = LayoutInflater.from(context);
		
		initHeaderView(context);
		
		// The footer is created here but added to the list only later in onLayout; disPullload
		// keeps it hidden until setPullLoadEnable.
		mFooterView = new IXListViewFooter(context);
		disPullload();
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
	
	 public void loadUserFace(BitmapManager bmpManager,HttpUtils mHttpUtils,String uid,String imgName){
		    bmpManager.displayAvatarImage(Constants.buildAvatarUrl(mHttpUtils.getHost(), uid), avatarImage);
	 }
	 
	 /**
	  * With refresh true, the cached cover for this url is cleared before the same url is loaded.
	  */
	 public void loadBgView(BitmapManager bmpManager,HttpUtils mHttpUtils,String uid,boolean refresh){
		 if(refresh){
			 bmpManager.clearFrontCache(getContext(), Constants.buildLoadBgViewUrl(mHttpUtils.getHost(), uid));
		 }
		 bmpManager.loadFrontCover(Constants.buildLoadBgViewUrl(mHttpUtils.getHost(), uid), Constants.buildOriginPicturePath(),uid+".png", bgView);
	 }
	 /**
	  * 禁用加载更多
	  */
	 public void disPullload(){
		    // Removes the footer's click handler so a tap cannot start a load while loading is
		    // disabled.
		    mEnablePullLoad = false;
	        mFooterView.hide();
	        mFooterView.setOnClickListener(null);
	 }

	private void initHeaderView(Context context) {
		 headView = inflater.inflate(R.layout.user_listview_header, null);
		 nameText = (TextView) headView.findViewById(R.id.name_text);
		 viewCountText = (TextView) headView.findViewById(R.id.viewCount_text);
		 essayCountText = (TextView) headView.findViewById(R.id.essayCount_text);
		 statusText = (TextView) headView.findViewById(R.id.status_text);
		 avatarImage = (ImageView) headView.findViewById(R.id.user_avatar);
		 pb = (ProgressBar) headView.findViewById(R.id.progress);
		 bgView = (ImageView) headView.findViewById(R.id.front_cover);
		 addHeaderView(headView);
	}
	
	/**
	 * Each count is wrapped in an HTML font tag and parsed by Html.fromHtml, so the number shows
	 * in a different colour from its label. A null DTO leaves the header as it was.
	 */
	public void initHeaderContent(SpaceInfoDTO spaceInfoDTO){
		if(spaceInfoDTO!=null){
			Context context = getContext();
			nameText.setText(spaceInfoDTO.getName());
			
			String viewText = context.getString(R.string.view_count_pref1)+"<font color=\"#ff9400\">  "+spaceInfoDTO.getViewCount()+"</font>";
			String essayText = context.getString(R.string.essay_count_pref)+"<font color=\"#ff9400\">  "+spaceInfoDTO.getEssayCount()+"</font>";
			
			viewCountText.setText(Html.fromHtml(viewText));
			essayCountText.setText(Html.fromHtml(essayText));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once: a -100px top margin on this list's own layout params shifts it upward. The
		// cast requires the parent to supply MarginLayoutParams.
		if (first) {
			MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
			params.setMargins(0, -100, 0, 0);
			first = false;
		}
		// The footer is added once, on the first layout where an adapter exists and its last
		// position is not the last visible one. The adapter count includes the header.
		if (!mIsFooterReady && null != getAdapter() &&  getLastVisiblePosition() != getAdapter().getCount() - 1) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
	      
	}
	
	
	public View getHeadView() {
		return headView;
	}
	
	public ImageView getVgView(){
		return bgView;
	}
	
	
	/**
	 * @return the enablePullTorefresh
	 */
	public boolean isEnablePullTorefresh() {
		return enablePullTorefresh;
	}

	/**
	 * @param enablePullTorefresh the enablePullTorefresh to set
	 */
	public void setEnablePullTorefresh(boolean enablePullTorefresh) {
		this.enablePullTorefresh = enablePullTorefresh;
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float currentY = ev.getY();
		int action = ev.getAction();
		// While a rebound is still animating, events pass through untouched, so a new drag cannot
		// restart the stretch mid-animation.
		if(!mScroller.isFinished()) return super.dispatchTouchEvent(ev);
		
		if(headView == null) return super.onTouchEvent(ev);
		switch (action) {
           case MotionEvent.ACTION_DOWN:
        	   // Geometry is captured at the start of each gesture, so every stretch and rebound
        	   // is measured from this touch.
        	   left = bgView.getLeft();
        	   bottom = bgView.getBottom();
        	   bgViewH = bgView.getHeight();
        	   startY = currentY;
        	   break;
            case MotionEvent.ACTION_UP:
            	//松开手指时若已下拉，图片回弹到原高度
            	if(diff > 10) {
            		scrollerType = true;
	        		mScroller.startScroll(left, bgView.getBottom(), 0 - left, bgViewH - bgView.getBottom(),  ANIM_DURATION);
	        		
	        		//松开手指后，当图片延伸大于默认高度bottom位置时刷新
	        		if(isRefresh&&!isRefreshing) {
	        			// isRefresh is cleared even when pull-to-refresh is disabled, so a
	        			// disabled pull does not fire on a later release.
	        			if(enablePullTorefresh){
	        				isRefreshing = true;
	        				refresh();
	        			}
	        			isRefresh = false;
	        		}
            	}
            	break;
            case MotionEvent.ACTION_MOVE:
            	diff = (int) (currentY - startY );
            	// The cover stretches only while the header is shown and its top has not scrolled
            	// above the list's top edge.
            	if(headView.isShown()&&headView.getTop() >= 0) {
            		
	            	// The rectangle is kept from the first stretch and never reset.
	            	if(mInitRect.isEmpty()){
	            		//第一次移动时记录图片默认的矩形区域
	            		mInitRect.set(left, bgView.getTop(), bgView.getRight(), bottom);
	            	}
	            	// Example: bottom 300 and a 200px drag down give gap = 200 * 0.15 + 300 = 330,
	            	// growth 30, which is below LEN, so no refresh. An upward drag is clamped to
	            	// 0, so the cover never shrinks below its base.
	            	int gap = (int)(Math.max(diff, 0) * SCROLL_RATIO + bottom);
	            	
	            	isRefresh = gap - bottom >= LEN;
	            	
	            	// New RelativeLayout params replace the cover's own, which requires its parent
	            	// to be a RelativeLayout.
	            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bgView.getWidth(), gap);
	            	bgView.setLayoutParams(params);
	        			scrollerType = false;
	        			// The top margin moves at twice the growth rate; a 200px drag pushes the
	        			// cover down 60px while it grows 30px.
	        			if(diff > 0) {
		        			MarginLayoutParams paramsHead = (MarginLayoutParams) bgView.getLayoutParams();
		        			paramsHead.setMargins(0, (int)(diff * SCROLL_RATIO * 2), 0, 0);
	        			}
            	}  else if(getLastVisiblePosition() == mTotalItemCount - 1&&diff<0){
            		if (!mPullLoading && mEnablePullLoad) {
            			startLoadMore();
            		}
            	}
            	break;
        }
		
		return super.dispatchTouchEvent(ev);
	}

	private void refresh() {
		// The spinner stays visible until refreshComplete hides it.
		if(pb!=null){
			pb.setVisibility(View.VISIBLE);
		}
		
		if(mOnTaskListener!=null){
			mOnTaskListener.refreshingData();
		}
	}
	/**
	 * Called by a View when it needs to find out how to scroll. 
	 */
	public void computeScroll() {
		
		// Each frame of the rebound clears the margin and sets the image to the height the
		// scroller gives for that frame.
		if(mScroller.computeScrollOffset()) {
			MarginLayoutParams params = (MarginLayoutParams) bgView.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			// Frames are resized only while scrollerType is true. A new move sets it false, so the
			// rebound stops driving the height once a drag resumes.
			if(scrollerType) {
				bgView.setLayoutParams(new RelativeLayout.LayoutParams(
						bgView.getWidth(), mScroller.getCurrY()));
			}
		}
			
	}
	
	/** 刷新数据完成 */
    public void refreshComplete() {
    	// Clears isRefreshing so the next long enough pull can refresh again.
    	if(pb!=null){
    		pb.setVisibility(View.GONE);
    	}
        isRefreshing = false;
    }
    
    /** 加载更多设置失败 */
    public void setLoadFailed() {
        // Ignored unless a load is in progress. The state values passed to the footer are those
        // IXListViewFooter defines.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(3);
        }
    }
    
    /** 加载更多数据完成 */
    public void loadMoreComplete() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }
	
    /** 是否可加载 */
    protected boolean mEnablePullLoad;
    /**
     * 启用拖动加载，设置加载监听器
     *
     * @param l 加载监听器
     */
    public void setPullLoadEnable(IXListViewLoadMore l) {
        // Returns early while already enabled, so the first listener stays until disPullload
        // resets the flag.
        if (mEnablePullLoad) {
            return;
        }
        mEnablePullLoad = true;
        mLoadMore = l;
        mPullLoading = false;
        mFooterView.show();
        mFooterView.setState(0);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoadMore();
            }
        });
    }
    
	public void setOnTaskListener(OnRefreshListener l){
		this.mOnTaskListener = l;
	}
	
	public ImageView getAvatarImage() {
		return avatarImage;
	}



	public void setName(String newName) {
		if(nameText != null) {
			nameText.setText(newName);
		}
		
	}



	public String getName() {
		if(nameText != null) {
			return nameText.getText().toString();
		} else {
			return "";
		}
	}



	/**
     * 开始加载
     */
    private void startLoadMore() {
        // Checks the flags again here, so overlapping triggers cannot call onLoadMore twice for
        // one load. mPullLoading stays true until loadMoreComplete or setLoadFailed.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterView.setState(2);
            if (null != mLoadMore) {
                mLoadMore.onLoadMore();
            }
        }
    }
    
    protected AbsListView.OnScrollListener mScrollListener;

    /**
     * 设置滑动监听
     *
     * @param l 滑动监听器
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Overrides the ListView setter so callers cannot replace this list as its own scroll
        // listener; theirs is only stored and called afterwards.
        mScrollListener = l;
    }
	
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// An idle stop on the last position starts a load; startLoadMore refuses when loading is
    	// disabled.
    	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (getLastVisiblePosition() == mTotalItemCount - 1) {
                if (!mPullLoading) {
                    startLoadMore();
                }
            }
        }
        if (null != mScrollListener) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer, matching the positions returned by
        // getLastVisiblePosition.
        mTotalItemCount = totalItemCount;
       
        if (null != mScrollListener) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
      
    }
	
	public interface OnRefreshListener{
		/**
		 * Called once per armed pull; the list stays in the refreshing state until
		 * refreshComplete.
		 */
		void refreshingData();
	}

	
	
	
}
