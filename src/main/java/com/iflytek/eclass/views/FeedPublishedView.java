/*
 * Shows one user's published feeds in a paged pull-to-refresh list, under a header with four
 * counters: comments, praise given, praise received and feed count. For the signed-in user's own
 * page, the last server response is cached in SharedPreferences and shown at once while a fresh
 * request runs. ListPublishedFeedAsyncTask fills feedList and feedCountModel. EventBus events and
 * comment-box callbacks then change the same two objects in place and refresh the TrendsAdapter
 * that displays them. A shared comment box opens from list events, and the list scrolls so the
 * tapped item stays above it once the keyboard resizes the layout.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.DataInfoModel;
import com.iflytek.eclass.models.FeedCountModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.widget.comment.CommentBox;
import com.iflytek.eclass.widget.comment.GroupCommentBox;
import com.iflytek.network.DataProvider;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.utils.BitmapManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.helper.StringUtil;

public class FeedPublishedView extends InsideActivity implements GroupCommentBox.OnCommentResponseListener, CommentBox.OnCommentBoxStateListener {

    /**
     * Used both as the log tag and as the suffix of the SharedPreferences cache key.
     */
    private static String TAG = "FeedPublishedView";
    private SharedPreferences preferences;
    ImageView userAvatar;
    TextView userName;
    TextView commentCount;
    TextView zanCount;
    TextView zanedCount;
    TextView trendCount;
    ImageView ivTitleBg;
    /**
     * Guards against overlapping load-more requests; onLoadMore sets it, and every response path
     * of ListPublishedFeedAsyncTask that reaches the server or fails on the token clears it.
     */
    private boolean isLoadingMore = false;
    private XListView mFeedListView;
    private TrendsAdapter trendsAdapter;
    /**
     * Backing list shared with trendsAdapter; every change to it must be followed by
     * notifyDataSetChanged for the list to update.
     */
    private ArrayList<FeedModel> feedList;
    private LinearLayout noContentLayout;
    private BitmapManager bitmapManager;
    /**
     * Counter totals from the last response, or from the cache; the event handlers adjust them by
     * deltas without refetching.
     */
    private FeedCountModel feedCountModel;
    /**
     * Id of the user whose feeds are shown, taken from the launching intent; compared with the
     * current user id to decide on caching and comment-count updates.
     */
    private String inUserId;
    private String inUserName;
    private String avatarUrl;
    private View headerView;

    private GroupCommentBox mCommentBox;

    /**
     * Bottom y of the item that opened the comment box, minus the status bar height; zero means no
     * scroll is pending for the size listener.
     */
    private int viewBottomY;

    private EClassApplication app;
    /**
     * Key under which a response for the current user is written; built the same way as the read
     * key in onCreate, so the two match only when the viewed user is the current user.
     */
    private String spName;
    private String cacheString;
    TextView title;

    private String inUserAvatarUrl;
    ImageView relative_me;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintColor = getResources().getColor(R.color.theme_color);
        setContentView(R.layout.feed_published_view);
        EventBus.getDefault().register(this);

        app = (EClassApplication) getApplication();
        // Passes the current user id to FlowerCollector before anything else is set up.
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

        bitmapManager = new BitmapManager();
        String id = app.getCurrentUser().getUserId().toString();
        // The separator is underscore plus space; the read at the cache lookup uses the same
        // separator, and changing either side alone would make cached data unreachable.
        spName = id + "_ " + TAG;

        preferences = getSharedPreferences("UserPublished",
                Context.MODE_PRIVATE);

        userAvatar = (ImageView) findViewById(R.id.user_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        commentCount = (TextView) findViewById(R.id.commented_num);
        zanCount = (TextView) findViewById(R.id.zan_num);
        zanedCount = (TextView) findViewById(R.id.zaned_num);
        trendCount = (TextView) findViewById(R.id.trend_num);
        ivTitleBg = (ImageView) findViewById(R.id.iv_title_bg);
        mCommentBox = (GroupCommentBox) findViewById(R.id.comment_box);
        title = (TextView) findViewById(R.id.title);




        relative_me = (ImageView) findViewById(R.id.relative_me);
        // Opens RelativeActivity; the button is hidden again further down in onCreate, so the
        // listener only fires if something makes it visible.
        relative_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(FeedPublishedView.this, RelativeActivity.class);
                startActivity(intent1);
            }
        });

        //更换背景
        if (Constants.isXFNormal()) {
            // Under the isXFNormal configuration the title background changes, and avatars
            // elsewhere are drawn as circles.
            ivTitleBg.setImageResource(R.drawable.studentcenter_bg);
        }

        // Only on API 19 and 20 is InputHelper attached, with the comment box as the view to keep
        // in focus when the keyboard appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            InputHelper.assistActivity(this).setTarget(new InputHelper.FocusTarget() {
                @Override
                public View getFocusView() {
                    return mCommentBox;
                }
            });
        }

        InputMethodRelativeLayout imm_layout = (InputMethodRelativeLayout) findViewById(R.id.softImm_relayout);
        mCommentBox.setOnCommentResponseListener(this);
        mCommentBox.setOnCommentBoxStateListener(this);
        // The size listener drives both hiding the comment box and scrolling the tapped item into
        // view.
        imm_layout.setOnSizeChangedListenner(sizeChangedListenner);

        feedList = new ArrayList<FeedModel>();
        feedCountModel = new FeedCountModel();
        headerView = findViewById(R.id.list_header_view);

        mFeedListView = (XListView) findViewById(R.id.feed_published_list);
        // The list stays hidden until the first response, success or failure, makes it visible.
        mFeedListView.setVisibility(View.GONE);
        mFeedListView.setPullRefreshEnable(true);
        mFeedListView.setPullLoadEnable(true);


        Intent intent = getIntent();

        // Precondition: the intent must carry extras with "user_id"; getExtras() is dereferenced
        // directly, and inUserId is later used with equals().
        inUserId = intent.getExtras().getString("user_id");

        relative_me.setVisibility(View.GONE);

        inUserName = intent.getExtras().getString("user_name");
        avatarUrl = intent.getExtras().getString("key_url");

        Gson gson = new Gson();

        // "*noContent*" is a sentinel for no cached entry for this user; it decides whether cached
        // data is parsed and whether the loading header is shown.
        cacheString = preferences.getString(inUserId + "_ " + TAG, "*noContent*");
        if (!cacheString.equals("*noContent*")) {
            // Cached feeds are used only on the user's own page; the list and count model are
            // replaced before the adapter is built, so the adapter starts with the cached list.
            if (inUserId.equals(id)) {
                Result result = gson.fromJson(cacheString,
                        new TypeToken<Result>() {
                        }.getType());
                feedList = result.feeds;
                GroupUtil.peiHeJieKou(feedList);
                feedCountModel = result.count;
            }
        }

        if (cacheString.equals("*noContent*")) {
            // With no cache, the loading header is shown and pull refresh and pull load stay off
            // until a response arrives.
            showOnload(true);
        }

        trendsAdapter = new TrendsAdapter(this, feedList);
        mFeedListView.setAdapter(trendsAdapter);


        noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);

        // The tag holds the next page number for load-more; the success handler advances it after
        // a full page.
        mFeedListView.setTag(1);// 从第一页开始

        mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header, so data rows start at position 1 and map to
                // index position - 1; clicks outside that range are ignored.
                if (position <= 0 || CollectionUtils.isEmpty(feedList)
                        || position > feedList.size())
                    return;
                final FeedModel model = feedList.get(position - 1);
                // Items with typeExt 1 whose homework commitType is not 2 go through
                // GroupUtil.goTaskIntent; every other item opens FeedDetailView with just the feed
                // id.
                if (model.getTypeExt() == 1
                        && model.getHomeworkAssign().getCommitType() != 2) {
                    GroupUtil.goTaskIntent(FeedPublishedView.this, model,
                            false);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(FeedPublishedView.this, FeedDetailView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feedId", model.getId());
                    intent.putExtras(bundle);
                    intent.setAction("ACTION_FROM_PUBLISHED");
                    startActivity(intent);
                }
            }

        });

        mFeedListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh turns load-more back on, because an earlier short page may have
                // disabled it.
                mFeedListView.setPullLoadEnable(true);
                ListPublishedFeedAsyncTask(1);
            }

            @Override
            public void onLoadMore() {
                if (!Util.isEmptyList(feedList)) {
                    if (!isLoadingMore) {
                        // Set before the request is queued; both response callbacks clear it, so
                        // load-more stays blocked until this page returns.
                        isLoadingMore = true;
                        ListPublishedFeedAsyncTask(2);
                    }
                } else {
                    // With nothing loaded there is no last feed id to page from, so the footer is
                    // just stopped.
                    mFeedListView.stopLoadMore();
                }

            }
        });
        // Type 0 is the initial load: page 1 with no feedIdGet, and no pull indicator to stop
        // afterwards.
        ListPublishedFeedAsyncTask(0);
        mFeedListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the comment box; returning false lets scrolling and
                // clicks go on as usual.
                hideCommentBox();
                return false;
            }
        });
    }

    /**
     * Reacts to size changes of the root layout that hosts the comment box.
     */
    private InputMethodRelativeLayout.OnSizeChangedListenner sizeChangedListenner = new InputMethodRelativeLayout.OnSizeChangedListenner() {

        // Scroll distance last computed; kept so the reset branch can tell whether a scroll
        // happened.
        private int deltaHeight;

        @Override
        public void onSizeChange(boolean sizeChanged, int w, int h) {
            // A height greater than the width is taken as the keyboard being closed; if the box
            // was still in edit mode, it is hidden and the pending scroll state is cleared.
            if (h > w) {
                if (mCommentBox.isShowing() && mCommentBox.isEditingComment()) {
                    hideCommentBox();
                    if (deltaHeight != 0) {
                        viewBottomY = 0;
                        deltaHeight = 0;
                    }
                }
            } else {
                // scroll the list so the tapped item stays above the comment box
                if (viewBottomY != 0) {
                    // Moves the item's bottom to just above the box. Example: viewBottomY 900, new
                    // height 600, box height 120 gives a scroll of 420 px.
                    deltaHeight = viewBottomY - h + mCommentBox.getHeight();
                    // Posted so the scroll runs after the current size change has been handled,
                    // not inside the layout callback.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mFeedListView.smoothScrollBy(deltaHeight, 50);
                        }
                    });

                }
            }
        }
    };

    /**
     * 是否显示 等待提示 和 刷新提示
     *
     * @param isVisible
     */
    private void showOnload(boolean isVisible) {
        // Shows the loading header and disables both pull gestures so no request starts while the
        // first one is pending; false reverses all three.
        if (isVisible) {
            headerView.setVisibility(View.VISIBLE);
            mFeedListView.setPullRefreshEnable(false);//设置pullfreshview不可用
            mFeedListView.setPullLoadEnable(false);
        } else {
            headerView.setVisibility(View.GONE);
            mFeedListView.setPullRefreshEnable(true);
            mFeedListView.setPullLoadEnable(true);

        }

    }

    /**
     * Fetches one feed with jx.feed.get and opens FeedDetailView with the whole model under
     * "feedInfo". Returns false only when no token is available; true means the request was
     * queued, not that it succeeded.
     */
    private boolean getFeedAsyncTask(int feedId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("method", "jx.feed.get");
        params.put("feedId", feedId);
        params.put("userId", app.getCurrentUser().getUserId());

        String url = UrlConfig.getUrl(params);

        String token = app.getToken(url);

        // Only the token's presence is checked here; the value is not added to the request in this
        // method.
        if (token == null) {
            ToastUtil.showErrorToast(FeedPublishedView.this, getResources()
                    .getString(R.string.info_token_fail));

            return false;
        }

        app.getClient().get(this, url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    FeedModel model = new Gson().fromJson(responseString, FeedModel.class);

                    // Feeds of typeExt 1 or 2 are passed through GroupUtil.peiHeJieKou2 before
                    // display; other types go to the detail view as parsed.
                    if (model.getTypeExt() == 2 || model.getTypeExt() == 1)
                        GroupUtil.peiHeJieKou2(model);

                    Intent intent = new Intent();
                    intent.setClass(FeedPublishedView.this, FeedDetailView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feedInfo", model);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                GroupUtil.deleteExpProcess(statusCode, FeedPublishedView.this);
            }
        });
        return true;
    }

    /**
     * Type 0 is the first load, 1 a pull refresh, and 2 a load-more. Only type 2 reads the page
     * from the list tag and sends the last shown feed id as feedIdGet; types 0 and 1 always ask
     * for page 1.
     */
    private void ListPublishedFeedAsyncTask(final int type) {
        // Offline, both pull indicators are stopped and the loading header is hidden, so the
        // screen is not left waiting.
        if (!Util.isNetOn()) {
            mFeedListView.stopRefresh();
            mFeedListView.stopLoadMore();
            showOnload(false);
            NetAlertEnum.NO_NET.showToast();
            return;
        }

        RequestParams params = new RequestParams();
        int inPage = 1;
        if (type == 2) {
            inPage = (Integer) mFeedListView.getTag();
            if (!Util.isEmptyList(feedList)) {
                // Uses the id of the last feed in the list as the paging anchor, together with the
                // page number.
                params.put("feedIdGet", "" + feedList.get(feedList.size() - 1).getId());
            } else {
                params.put("feedIdGet", "0");
            }
        }
        params.put("userId", inUserId);
        params.put("viewUserId", app.getCurrentUser().getUserId());
        params.put("page", inPage);
        params.put("limit", 20);

        // Copied into a final local so the anonymous handler sees the page that was requested,
        // even if the tag changes before the reply.
        final int inPage2 = inPage;
        String url = UrlConfig.GET_FEED_PUBLISHED;
        String token = app.getToken(url);
        // Without a token, the request is abandoned and the load-more guard is released so a later
        // attempt can run.
        if (token == null) {
            ToastUtil.showErrorToast(FeedPublishedView.this, getResources()
                    .getString(R.string.info_token_fail));

            mFeedListView.stopRefresh();
            mFeedListView.stopLoadMore();
            isLoadingMore = false;
            return;
        }

        LogUtil.debug(TAG, url);
        app.getClient().get(this, url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // On failure the screen still leaves its loading state: the header is hidden and
                // the list shown, so pull refresh works again.
                if (headerView.getVisibility() == View.VISIBLE) {
                    showOnload(false);
                }

                if (mFeedListView.getVisibility() == View.GONE) {
                    mFeedListView.setVisibility(View.VISIBLE);
                }

                // Only the indicator matching the request type is stopped; type 0 started no pull
                // gesture.
                if (type == 1) {
                    mFeedListView.stopRefresh();
                } else if (type == 2) {
                    mFeedListView.stopLoadMore();

                }
                NetAlertEnum.showHttpFailureToast(statusCode);

                isLoadingMore = false;


                // The only avatar source on failure is the URL from the intent, falling back to
                // the default image.
                if (TextUtils.isEmpty(avatarUrl)) {
                    userAvatar.setImageResource(R.drawable.default_avatar);
                } else {
                    if (Constants.isXFNormal()) {
                        bitmapManager.displayCircleAvatarImage(avatarUrl, userAvatar, R.drawable.default_avatar);
                    } else {
                        bitmapManager.displayAvatarImage(avatarUrl, userAvatar);
                    }
                }

            }



            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    if (headerView.getVisibility() == View.VISIBLE) {
                        showOnload(false);
                    }

                    Gson gson = new Gson();

                    // Result mirrors the response body; a missing "feeds" array makes result.feeds
                    // null, and the catch below handles the resulting exception.
                    Result result = gson.fromJson(responseString, Result.class);

                    // An empty first page clears the list and shows the no-content view. An empty
                    // later page falls through to the else branch, adds nothing, and the size
                    // check below turns off load-more.
                    if (result.feeds.size() == 0 && inPage2 == 1) {
                        noContentLayout.setVisibility(View.VISIBLE);
                        feedList.clear();
                    } else {
                        noContentLayout.setVisibility(View.GONE);
                        // Page 1, from the first load or a refresh, replaces the list; later pages
                        // append.
                        if (inPage2 == 1) {
                            feedList.clear();
                        }
                        for (int i = 0; i < result.feeds.size(); i++) {
                            FeedModel feedModel = result.feeds.get(i);
                            feedList.add(feedModel);
                        }
                        // GroupUtil.peiHeJieKou runs over the whole list after each merge, not
                        // only over the new page.
                        GroupUtil.peiHeJieKou(feedList);
                    }


                    feedCountModel = result.count;

                    if (feedCountModel != null) {
                        zanCount.setText("" + feedCountModel.getPraiseGiven());
                        zanedCount.setText("" + feedCountModel.getPraiseReceived());
                        trendCount.setText("" + feedCountModel.getFeedCount());
                        commentCount.setText("" + feedCountModel.getCommentCount());
                    }


                    // Only the current user's own response is cached, as the raw JSON, so the next
                    // visit can parse it directly.
                    if (inUserId.equals(app.getCurrentUser().getUserId())) {


                        preferences.edit().putString(spName, responseString).apply();
                    }

                    if (type == 1) {
                        mFeedListView.stopRefresh();
                    } else if (type == 2) {
                        mFeedListView.stopLoadMore();
                    }

                    // Load-more stays on only while every page so far was full (20 each). Example:
                    // page 1 returns 20, size 20, not below 20, so the tag becomes 2. Page 2
                    // returns 7, size 27, below 40, so load-more is disabled.
                    if (feedList.size() < inPage2 * 20) {
                        mFeedListView.setPullLoadEnable(false);
                    } else {
                        mFeedListView.setTag(inPage2 + 1);
                    }
                    // With no feeds, the avatar and name come only from the intent; otherwise the
                    // first feed's owner supplies the name, and also the avatar when the intent
                    // had none.
                    if (CollectionUtils.isEmpty(feedList)) {
                        if (TextUtils.isEmpty(avatarUrl)) {
                            userAvatar.setImageResource(R.drawable.default_avatar);
                        } else {
                            if (Constants.isXFNormal()) {
                                bitmapManager.displayCircleAvatarImage(avatarUrl, userAvatar, R.drawable.default_avatar);
                            } else {
                                bitmapManager.displayAvatarImage(avatarUrl, userAvatar);
                            }
                        }
                        if (StringUtils.isNotEmpty(inUserName)) {
                            userName.setText(inUserName);
                            title.setText(inUserName);
                        }
                    } else {
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            if (Constants.isXFNormal()) {
                                bitmapManager.displayCircleAvatarImage(avatarUrl, userAvatar, R.drawable.default_avatar);
                            } else {
                                bitmapManager.displayAvatarImage(avatarUrl, userAvatar);
                            }
                        } else {
                            // Falls back to the owner's middle-size avatar only when it exists and
                            // is not blank; otherwise the default image is shown.
                            if (feedList.get(0).getOwner().getAvatar() != null && !StringUtil.isBlank(feedList.get(0).getOwner().getAvatar().getMiddle())) {
                                String ownerAvatarUrl = feedList.get(0).getOwner().getAvatar().getMiddle();
                                if (Constants.isXFNormal()) {
                                    bitmapManager.displayCircleAvatarImage(ownerAvatarUrl, userAvatar, R.drawable.default_avatar);
                                } else {
                                    bitmapManager.displayAvatarImage(ownerAvatarUrl, userAvatar);
                                }
                            } else {
                                userAvatar.setImageResource(R.drawable.default_avatar);
                            }
                        }
                        userName.setText(feedList.get(0).getOwner().getUserName());

                        String name = feedList.get(0).getOwner().getUserName();
                        //设置文字向右偏移
                        if ((title.getPaint().measureText(name)) > (UIhelper.getScreenWidth() - UIhelper.dpToPx(60))) {
                            title.setPadding(UIhelper.dpToPx(60), 0, 0, 0);
                        }
                        title.setText(name);

                    }


                } catch (Exception e) {
                    e.printStackTrace();

                    NetAlertEnum.RESPONSE_INCORRECT.showToast();


                }

                // Feeds that appear in GroupFragment.isUpLoadingTrends with a matching id take
                // their attachments from that list, so items still uploading show its attachments
                // rather than the server's.
                if (!CollectionUtils.isEmpty(GroupFragment.isUpLoadingTrends)) {
                    for (int i = 0; i < GroupFragment.isUpLoadingTrends.size(); i++) {
                        for (int j = 0; j < feedList.size(); j++) {
                            if (GroupFragment.isUpLoadingTrends.get(i).getId() == feedList.get(j).getId()) {
                                feedList.get(j).setAttachments(GroupFragment.isUpLoadingTrends.get(i).getAttachments());
                            }
                        }
                    }
                }

                if (mFeedListView.getVisibility() == View.GONE) {
                    mFeedListView.setVisibility(View.VISIBLE);
                }
                trendsAdapter.notifyDataSetChanged();
                isLoadingMore = false;
            }

        });

    }


    /**
     * Named for greenrobot EventBus delivery on the main thread, so list and view changes here run
     * on the UI thread; it receives events only while registered between onCreate and onDestroy.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException {
        switch (event.getType()) {
            // 278 is matched as a literal and only redraws the list.
            case 278: // refresh list
                trendsAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.AGREE_WITH_TRENDS: // feed comments updated
                FeedModel upDateFm = new FeedModel();
                FeedModel  ss = (FeedModel) event.getData();
                upDateFm =ss;

                // Replaces the first feed with the same id by the event's model, trimmed to six
                // comments, at the same index; if no id matches, the list is left as it was.
                for (int i = 0; i < feedList.size(); i++) {
                    if(upDateFm.getId() == feedList.get(i).getId()){
                        feedList.remove(i);
                        cutComment(upDateFm, 6);
                        feedList.add(i,upDateFm);
                        break;
                    }
                }
                // The selected position is saved before the data change and restored after it, so
                // the list keeps its place.
                int adPostion = mFeedListView.getSelectedItemPosition();
                trendsAdapter.notifyDataSetChanged();
                mFeedListView.setSelection(adPostion);
                break;
            case EventsConfig.COMMENT_LAYOUT_SHOW: // open comment box
                // The ban check is asynchronous; the box is opened or closed only in its callback.
                // A banned user gets a notice instead.
                DataProvider.isSpeechBanned(this, new DataProvider.DataCallback() {
                    @Override
                    public void onResult(final boolean result) {
                        if (result) {
                            ToastUtil.showNoticeToast(FeedPublishedView.this, CommonUtil.getBanSpeechNotice());
                        } else {
                            // Acts as a toggle: a second request while the box is open closes it.
                            if (mCommentBox.isShowing()) {
                                hideCommentBox();
                            } else {

                                Bundle bundle = (Bundle) event.getData();
                                String secondID = bundle.getString("feedId");
                                String final2UserID = bundle.getString("toUserId");
                                String final2UserName = bundle.getString("toUserName");
                                int refHeight = bundle.getInt("ref_height", 0);

                                // A ref_height of 0 leaves viewBottomY unchanged; a non-zero value
                                // minus the status bar height becomes the target for the size
                                // listener's scroll.
                                if (refHeight != 0) {
                                    viewBottomY = refHeight - Util.getStatusBarHeight();
                                }
                                showCommentBox(secondID, final2UserID,
                                        final2UserName);

                            }

                        }
                    }
                });


                break;
            case EventsConfig.DELETE_TREND: // published feed deleted
                int pulishID = (Integer) event.getData();
                if (!Util.isEmptyList(feedList)) {
                    // Removes only the first match; the break is needed because removing from the
                    // list inside this for-each and then going on would make the iterator throw
                    // ConcurrentModificationException.
                    for (FeedModel aFeedModel : feedList) {
                        if (aFeedModel.getId() == pulishID) {
                            feedList.remove(aFeedModel);
                            break;
                        }
                    }
                    trendsAdapter.notifyDataSetChanged();
                }
                break;
            case EventsConfig.FEED_COUNT_CHANGE: // feed count decreased
                // Decrements by exactly one; the event's data is not read.
                feedCountModel.setFeedCount(feedCountModel.getFeedCount() - 1);
                trendCount.setText("" + feedCountModel.getFeedCount());
                trendsAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.COMMENT_CHANGE: // comment count changed
                // Comment totals change only on the user's own page; the event data is a signed
                // delta added to the total.
                if (inUserId.equals(app.getCurrentUser().getUserId())) {
                    Integer i = (Integer) event.getData();
                    feedCountModel.setCommentCount(feedCountModel.getCommentCount() + i);
                    commentCount.setText("" + feedCountModel.getCommentCount());
                    trendsAdapter.notifyDataSetChanged();
                }
                break;
            case EventsConfig.ZAN_CHANGE: // praise given changed
                // Praise-given and praise-received deltas are applied whichever user's page this
                // is.
                Integer j = (Integer) event.getData();
                feedCountModel.setPraiseGiven(feedCountModel.getPraiseGiven() + j);
                zanCount.setText("" + feedCountModel.getPraiseGiven());
                trendsAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.ZANED_CHANGE: // praise received changed
                Integer k = (Integer) event.getData();
                feedCountModel.setPraiseReceived(feedCountModel.getPraiseReceived() + k);
                zanedCount.setText("" + feedCountModel.getPraiseReceived());
                trendsAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.BEGIN_DOWNLOAD_RECORD: // audio download started
                final DataInfoModel model1 = (DataInfoModel) event.getData();

                LogUtil.debug("RECORD", "BEGIN VIEW:" + (model1.getFrom() != ShowFrom.MyPublsh));
                // Download events come from several screens; only those tagged ShowFrom.MyPublsh
                // are handled here.
                if (model1.getFrom() == ShowFrom.MyPublsh) {
                    LogUtil.debug("RECORD", "BEGIN VIEW:" + model1.getView());
                    if (model1.getView() != null) {
                        model1.getView().beginDownload();
                    }
                }
                break;
            case EventsConfig.END_DOWNLOAD_RECORD: // audio download finished
                DataInfoModel model = (DataInfoModel) event.getData();
                // Returning ends handling for events from other screens, since nothing follows the
                // switch.
                if (model.getFrom() != ShowFrom.MyPublsh) {
                    return;
                }
                if (model.getView() != null) {
                    model.getView().downLoadDone();
                }
                // Playback starts only when the event asks for it and the file exists at
                // RECORD_DOWNLOAD_PATH plus the file name and ".mp3"; a missing file shows a
                // notice instead.
                if (model.getPlayFlag()) {
                    File file = new File(AppConstants.RECORD_DOWNLOAD_PATH + model.getFileName() + ".mp3");
                    if (!file.exists()) {
                        ToastUtil.showNoticeToast(this, "文件不存在");
                        return;
                    } else {
                        PlayAudioManager.getInstance().playAudio(AppConstants.RECORD_DOWNLOAD_PATH + model.getFileName() + ".mp3", model.getFrom());

                    }
                }
                break;
            case EventsConfig.DOWNLOAD_RECORD_WITHOUT_NET: // no network while playing audio
                NetAlertEnum.NO_NET.showToast();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only the first max comments. Example: 9 comments with max 6 keeps indices 0 to 5.
     * Lists already within the limit, or a max of 0 or less, are left alone. getComments() must
     * not be null.
     */
    private void cutComment(FeedModel feedModel, int max) {

        // cut model comment list
        if (max > 0 && feedModel.getComments().size() > max) {
            ArrayList<CommentModel> cutList = new ArrayList<CommentModel>();
            for (int i = 0; i < max; i++) {
                cutList.add(feedModel.getComments().get(i));
            }
            feedModel.setComments(cutList);
        }
    }


    @Override
    public void onHide(CommentBox commentBox) {
        trendsAdapter.setCommentShow(false);
    }

    @Override
    public void onShow(CommentBox commentBox) {
        trendsAdapter.setCommentShow(true);
    }

    @Override
    public void onCommentResponse(int result, CommentModel model) {
        trendsAdapter.setCommentShow(false);
        switch (result) {
            case 0: // sent
                int feedId = model.getFeedId();
                // The new comment is appended, and the count raised, on every feed with that id,
                // not only the first.
                for (int i = 0; i < feedList.size(); i++) {
                    FeedModel feed = feedList.get(i);
                    if (feedId == feed.getId()) {
                        feed.getComments().add(model);
                        feed.setCommentCount(feed.getCommentCount() + 1);
                    }
                }
                trendsAdapter.notifyDataSetChanged();
                if (inUserId.equals(app.getCurrentUser().getUserId())) {
                    // Adds one to the stored total and shows it.
                    feedCountModel.setCommentCount(feedCountModel.getCommentCount() + 1);
                    commentCount.setText("" + feedCountModel.getCommentCount());
                }
                break;
            case 1: // send failed
                ToastUtil.showNoticeToast(this, getString(R.string.group_fragment_send_fail));
                break;
            case 2: // send timed out
                ToastUtil.showNoticeToast(this, getString(R.string.group_fragment_send_time_out));
                break;
            default:
                break;
        }
    }


    private void showCommentBox(String id, String toUserId, String toUserName) {
        mCommentBox.show(id, toUserId, toUserName);
    }

    private void hideCommentBox() {
        mCommentBox.hide();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Null check, because onPause can follow a failed onCreate before the adapter exists.
        if (trendsAdapter != null) {
            trendsAdapter.stopLoop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCommentBox.onDestroy();
        EventBus.getDefault().unregister(this);
        PlayAudioManager.getInstance().stopAudio();
    }

    /**
     * Both back controls close the screen; other ids are ignored.
     */
    public void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Gson target for the published-feeds response and the cache; Gson fills the fields by their
     * names, so they must match the response keys.
     */
    class Result {

        public FeedCountModel count;
        public UserModel user;
        public ArrayList<FeedModel> feeds;
    }

}
