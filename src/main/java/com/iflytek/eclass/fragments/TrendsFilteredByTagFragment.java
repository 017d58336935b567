/*
 * Shows a class or grade feed list narrowed to one label, loading pages of ten through
 * GroupController and keeping the list in step with events from elsewhere in the app.
 * onActivityCreated starts the first request, and pull-to-refresh and load-more reuse
 * trendRequest. Its callbacks choose between replacing and appending by the mode captured at call
 * time, and they drop replies that a newer request has superseded. mTrendsData is the list handed
 * to TrendsAdapter, so every event handler edits it in place and then notifies the adapter. The
 * comment box, the keyboard resize listener and list scrolling work together to keep the commented
 * item visible, and on back the edited list is posted as a TAG_TRENDS_LIST_SYN event before the
 * fragment leaves.
 */
package com.iflytek.eclass.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.InputHelper;

import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.GroupController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.TrendRequestResult;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.eclass.widget.comment.CommentBox;
import com.iflytek.eclass.widget.comment.GroupCommentBox;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.torrevio.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据标签过滤班级、年级动态
 */
public class TrendsFilteredByTagFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener,
        View.OnTouchListener, GroupCommentBox.OnCommentResponseListener, CommentBox.OnCommentBoxStateListener {

    public static final String TAG = "TrendsFilteredByTagFragment";

    private TopBar mTopBar;

    /**
     * Empty or null means no classIds parameter is sent, so the request is not limited to one
     * class.
     */
    private String mClassId = "";
    private XListView mListView;
    private TrendsAdapter mAdapter;
    /**
     * Passed to TrendsAdapter at creation; every change is made in place on this list and followed
     * by notifyDataSetChanged.
     */
    private ArrayList<FeedModel> mTrendsData;

    private int mType;
    /**
     * Sent as labelIds; it is -1 when the argument is missing.
     */
    private int mLabelId;
    private GroupController groupController;

    private String mTitle;

    private GroupCommentBox mCommentBox;
    private LoadingDialog mLoadingDialog;

    /**
     * Set by onLoadMore and onRefresh before a request and cleared by resumeListStatus when it
     * ends; while set, each flag stops a second request of the same kind from starting.
     */
    public boolean isLoadingMore = false;
    public boolean isPullRefreshing = false;

    private static final int MSG_IMAGE_LOAD_CANCEL = 0;
    private static final int MSG_IMAGE_LOAD_RESUME = 1;

    /**
     * Position of the item being commented on, less the status bar height; 0 means unknown and
     * disables the scroll that keeps the item above the keyboard.
     */
    private int viewBottomY;

    private View mHeaderView;

    /**
     * Incremented for each request, and a callback whose captured number no longer matches is
     * ignored. Example: a refresh sends request 3, load-more then sends 4, and the late reply to 3
     * is dropped.
     */
    private int mRequestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTrendsData = new ArrayList<FeedModel>();
        // Arguments must be set: label_name becomes the top bar title and the other values shape
        // every request.
        mTitle = getArguments().getString("label_name");
        mLabelId = getArguments().getInt("label_id", -1);
        mClassId = getArguments().getString("class_id");
        mType = getArguments().getInt("type", 0);

        groupController = new GroupController(getActivity());
        // Registration is undone in onDestroy and also in onBackKeyPressed.
        EventBus.getDefault().register(this);
    }

    public final String getClassId() {
        return mClassId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trend_filter_by_tag, container, false);

        // Only on API 19 and 20 is the activity handed to InputHelper, with the comment box as its
        // focus target.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ){
            InputHelper.assistActivity((BaseActivity) getActivity()).setTarget(new InputHelper.FocusTarget() {
                @Override
                public View getFocusView() {
                    return mCommentBox;
                }
            });
        }

        initTopBar(rootView);
        initView(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header stays visible and pull-to-refresh stays disabled until the first reply or
        // failure calls resumeListStatus.
        showOnload(true);
        trendRequest();
    }

    private void initView(View rootView) {
        mHeaderView = rootView.findViewById(R.id.list_header_view);
        mListView = (XListView) rootView.findViewById(R.id.trends_listview_all);
        mCommentBox = (GroupCommentBox) rootView.findViewById(R.id.comment_box);
        mCommentBox.setOnCommentResponseListener(this);
        mCommentBox.setOnCommentBoxStateListener(this);

        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnTouchListener(this);
        mListView.setPullLoadEnable(true);

        InputMethodRelativeLayout root = (InputMethodRelativeLayout) rootView.findViewById(R.id.inputmethod_layout);
        // Reports layout height changes as the keyboard opens and closes; sizeChangedListenner
        // uses them to hide the box or scroll the list.
        root.setOnSizeChangedListenner(sizeChangedListenner);

        mAdapter = new TrendsAdapter(getActivity(), mTrendsData);
        mListView.setAdapter(mAdapter);
    }

    private void showOnload(boolean isShow) {
        if (isShow) {
            if (mHeaderView.getVisibility() == View.GONE) {
                mHeaderView.setVisibility(View.VISIBLE);
            }

            // Blocks pull-to-refresh while the first load is in progress, so a refresh cannot
            // overlap it.
            mListView.setPullRefreshEnable(false);

        } else {
            if (mHeaderView.getVisibility() == View.VISIBLE) {
                mHeaderView.setVisibility(View.GONE);
            }

            mListView.setPullRefreshEnable(true);
        }
    }

    private void showLoadingDialog(String labelName) {
        DialogUtil.cancelDialog(mLoadingDialog);
        mLoadingDialog = DialogUtil.createLoadingDialog(getActivity(), labelName);
        mLoadingDialog.show();
    }

    /**
     * 班级动态请求
     */
    private void trendRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
        params.put("type", mType + "");
        params.put("limit", "10");
        params.put("labelIds", mLabelId);
        // If both flags are set, refresh wins and the reply replaces the list. The value is final
        // so the callback uses this request's mode even if the flags change meanwhile.
        final boolean loadMore = isLoadingMore && !isPullRefreshing;
        final int seq = ++mRequestSeq;

        if(!TextUtils.isEmpty(mClassId)){
            params.put("classIds", mClassId);
        }
        if (loadMore) {
            if (mTrendsData.size() > 0) {
                // Load-more pages from the id of the last loaded feed; a refresh sends no
                // feedIdGet and gets the newest ten.
                params.put("feedIdGet", mTrendsData.get(mTrendsData.size() - 1).getId() + "");
            } else {
                params.put("feedIdGet", "");
            }
        }

        groupController.trendRequest(params, new OnControllerResponseHandler<TrendRequestResult>() {

            @Override
            public void onSuccess(MessageModel msg, TrendRequestResult data) {
                // Responses that arrive after the fragment is detached, or after a newer request,
                // are dropped. The branch is chosen by the mode captured when the request was made.
                if(isAdded() && seq == mRequestSeq) {
                    //保证在Activity正常的时候运行
                    if (loadMore) {
                        handleTrendLoadMoreOk(msg, data);
                    } else {
                        handleTrendRequestOk(msg, data);
                    }
                }
            }

            @Override
            public void onFailure(MessageModel msg) {
                // A failure only resets the list state and leaves the list contents as they were.
                if(isAdded() && seq == mRequestSeq) {
                    resumeListStatus();
                }
            }
        });
    }


    /**
     * 加载更多消息处理
     */
    private void handleTrendLoadMoreOk(MessageModel msg, TrendRequestResult data) {
        // Appends the page after the existing feeds; resumeListStatus then clears isLoadingMore so
        // the next load-more can run.
        mTrendsData.addAll(data.getFeedModels());
        mAdapter.notifyDataSetChanged();
        resumeListStatus();
    }

    /**
     * 处理获取消息结果
     */
    private void handleTrendRequestOk(MessageModel msg, TrendRequestResult data) {
        // Replaces the whole list with the fresh page and scrolls back to the top.
        mTrendsData.clear();
        mTrendsData.addAll(data.getFeedModels());

        resumeListStatus();
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);
    }

    /**
     * 加载消息
     */
    private void loadTrendListData() {
        // When offline, the flags are reset at once so the list does not stay in its refreshing or
        // loading state.
        if (!Util.isNetOn()) {
            resumeListStatus();
            NetAlertEnum.NO_NET.showToast();
        } else {
            trendRequest();
        }
    }


    /**
     * 停止刷新状态
     */
    private void resumeListStatus() {
        // Each list indicator is stopped only if its flag is set, and the flags are cleared
        // whichever request ended; showOnload(false) then hides the first-load header and
        // re-enables pull-to-refresh.
        if (isPullRefreshing) {
            mListView.stopRefresh();
            isPullRefreshing = false;
        }
        if (isLoadingMore) {
            mListView.stopLoadMore();
            isLoadingMore = false;
        }

        showOnload(false);
    }

    private void showCommentBox(String feedId, String toUserId, String toUserName) {
        mCommentBox.show(feedId, toUserId, toUserName);
    }

    private void hideCommentBox() {
        mCommentBox.hide();
    }


    private void initTopBar(View contentView) {
        mTopBar = (TopBar) contentView.findViewById(R.id.top_bar);
        mTopBar.init(true, mTitle, this);
        mTopBar.setLeftText(R.string.homepage_tab_class);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_area: {
                onBackKeyPressed();
                break;
            }
            default:
                break;
        }
    }

    public void onEventMainThread(BaseEvents event) {
        switch (event.getType()) {
            case EventsConfig.COMMENT_LAYOUT_SHOW_TAG: {
                // The same event toggles the box: if it is already open, it is closed and nothing
                // else happens.
                if (mCommentBox.isShowing()) {
                    hideCommentBox();
                    break;
                }
                Bundle bundle = (Bundle) event.getData();
                String feedId = bundle.getString("feedId");
                String toUserId = bundle.getString("toUserId");
                String toUserName = bundle.getString("toUserName");
                int refViewHeight = bundle.getInt("ref_height", 0);
                // A ref_height of 0 keeps the previous viewBottomY. Example: ref_height 800 with a
                // 50 px status bar gives 750.
                if(refViewHeight != 0) {
                    viewBottomY = refViewHeight - Util.getStatusBarHeight();
                }
                showCommentBox(feedId, toUserId, toUserName);

                break;
            }
            case EventsConfig.DELETE_TREND: {

                try {
                    // Removes the first feed whose id matches; if the data is of the wrong type,
                    // the exception is caught and printed so the handler does not crash.
                    int id = (Integer) event.getData();
                    for(int i = 0 ; i < mTrendsData.size() ; i++){
                        if(mTrendsData.get(i).getId() == id){
                            mTrendsData.remove(i);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case EventsConfig.NOTIFICHANGED_TAG: {
                mAdapter.notifyDataSetChanged();
                break;
            }
            case EventsConfig.HIDE_COMMENTLAYOUT_TAG: {
                hideCommentBox();
                break;
            }
            case EventsConfig.AGREE_WITH_TRENDS: {
                // Replaces the matching feed with the event's copy, trimmed to six comments, at
                // the same position. Example: a feed with 9 comments is shown with its first 6.
                FeedModel feed = (FeedModel) event.getData();
                for(int i = 0 ; i < mTrendsData.size() ; i++){
                    if(feed.getId() == mTrendsData.get(i).getId()){
                        mTrendsData.remove(i);
                        cutComment(feed, 6);
                        mTrendsData.add(i, feed);
                        break;
                    }
                }

                // The position is read before notifying and restored afterwards so the list does
                // not jump.
                int index = mListView.getSelectedItemPosition();
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(index);

                break;
            }
            case EventsConfig.TASK_DATA_SYN: {
                // Only feeds with typeExt 2 are replaced, each by the element of the event list
                // that has the same id.
                ArrayList<FeedModel> list = (ArrayList<FeedModel>) event.getData();
                for (int i = 0; i < mTrendsData.size(); i++) {
                    if (mTrendsData.get(i).getTypeExt() == 2) {
                        for(int j = 0 ; j < list.size(); j++) {
                            if(mTrendsData.get(i).getId() == list.get(j).getId()) {
                                mTrendsData.remove(i);
                                mTrendsData.add(i, list.get(j));
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Keeps the first count comments in a new list; a count of 0, or a list no longer than count,
     * leaves the feed untouched. Example: count 6 with 8 comments keeps comments 0 to 5.
     */
    private void cutComment(FeedModel feed, int count) {
        if (count > 0 && feed.getComments().size() > count) {
            ArrayList<CommentModel> list = new ArrayList<CommentModel>();
            for (int i = 0; i < count; i++) {
                list.add(feed.getComments().get(i));
            }
            feed.setComments(list);
        }
    }

    /**
     * 同步本次修改数据
     */
    private void syncTrendsWithGroup(){
        // Posts the current list so that other subscribers can apply the edits made here.
        BaseEvents event = new BaseEvents(EventsConfig.TAG_TRENDS_LIST_SYN, mTrendsData);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh is already pending.
        if (!isPullRefreshing) {
            isPullRefreshing = true;
            loadTrendListData();
        }
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no last feed id to page from, so the footer is just
        // stopped.
        if (Util.isEmptyList(mTrendsData)) {
            mListView.stopLoadMore();
        } else {
            if (!isLoadingMore) {
                isLoadingMore = true;
                loadTrendListData();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are queued by onScrollStateChanged.
        switch (msg.what) {
            case MSG_IMAGE_LOAD_CANCEL: {
                LogUtil.debug(TAG, "imageloader pause");
                ImageLoader.getInstance().pause();
                break;
            }
            case MSG_IMAGE_LOAD_RESUME: {
                LogUtil.debug(TAG, "imageloader resume");
                ImageLoader.getInstance().resume();
                break;
            }
        }
    }

    @Override
    public int onBackKeyPressed() {
        // Back first closes an open comment box; only a second press leaves the fragment.
        if (mCommentBox.isShowing()) {
            hideCommentBox();
        } else {
            syncTrendsWithGroup();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            // Counts the non-null fragments the manager still lists; popBackStack is asynchronous,
            // so this fragment may still be counted. When the count is exactly 1, the activity is
            // finished.
            int count = 0;
            for(Fragment fragment: fm.getFragments()) {
                if(fragment != null) {
                    count++;
                }
            }
            //如果，这个动态的Fragment是最后一个Fragment，关闭Activity
            if(count == 1) {
                getActivity().finish();
            }
            EventBus.getDefault().unregister(this);
        }
        // Returns 0 in both branches.
        return 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses while the finger drags or the list flings and resumes when
        // scrolling stops, each 100 ms later through handleMessage.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            getHandler().sendEmptyMessageDelayed(MSG_IMAGE_LOAD_CANCEL, 100);

        } else {
            getHandler().sendEmptyMessageDelayed(MSG_IMAGE_LOAD_RESUME, 100);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The comment box is hidden and released, and the bus unregistered, so no later event
        // touches the destroyed views.
        hideCommentBox();
        mCommentBox.onDestroy();
        mLoadingDialog = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        switch (id) {
            case R.id.trends_listview_all: {
                hideCommentBox();
                break;
            }
            default:
                break;
        }

        // Returning false lets the list still handle the touch; here the touch only closes the
        // comment box.
        return false;
    }

    /**
     * 发表评论结果
     */
    @Override
    public void onCommentResponse(int type, CommentModel comment) {
        // Type 0 is success, 1 is a send failure and 2 is a timeout; every result first clears the
        // adapter's comment-box flag.
        mAdapter.setCommentShow(false);
        //发表评论成功
        switch (type) {
            case 0: {
                int feedId = comment.getFeedId();
                // Every feed with the comment's feed id gets the comment appended and its count
                // raised by one.
                for (int i = 0; i < mTrendsData.size(); i++) {
                    FeedModel feed = mTrendsData.get(i);
                    if (feedId == feed.getId()) {
                        List<CommentModel> clist = feed.getComments();
                        clist.add(comment);
                        feed.setCommentCount(feed.getCommentCount() + 1);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                ToastUtil.showNoticeToast(getActivity(), getString(R.string.group_fragment_send_fail));
                break;
            }
            case 2: {
                ToastUtil.showNoticeToast(getActivity(), getString(R.string.group_fragment_send_time_out));
                break;
            }
        }
    }

    @Override
    public void onHide(CommentBox commentBox) {
        mAdapter.setCommentShow(false);
    }

    @Override
    public void onShow(CommentBox commentBox) {
        mAdapter.setCommentShow(true);
    }

    private InputMethodRelativeLayout.OnSizeChangedListenner sizeChangedListenner = new InputMethodRelativeLayout.OnSizeChangedListenner() {
        private int deltaHeight;

        @Override
        public void onSizeChange(boolean sizeChanged, int oldHeight, int newHeight) {

            // A taller layout means the keyboard closed: an open box in editing mode is hidden,
            // and if a scroll was applied, the saved positions are reset.
            if(newHeight > oldHeight) {
                //hide
                if(mCommentBox.isShowing() && mCommentBox.isEditingComment()) {
                    hideCommentBox();
                    if(deltaHeight != 0) {
                        viewBottomY = 0;
                        deltaHeight = 0;
                    }
                }
            } else {
                if(viewBottomY != 0) {
                    // The scroll distance brings the commented item above the comment box.
                    // Example: viewBottomY 1200, newHeight 900, box 100 and top bar 150 give 1200
                    // - 900 + 100 - 150 = 250 px.
                    deltaHeight = viewBottomY - newHeight + mCommentBox.getHeight() - mTopBar.getHeight();

                    LogUtil.debug(TAG, "onSizeChange", "show, deltaHeight: " + deltaHeight);

                    // The scroll is posted, so it runs over 50 ms after this size callback
                    // returns.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.smoothScrollBy(deltaHeight, 50);
                        }
                    });
                }
            }
        }
    };
}
