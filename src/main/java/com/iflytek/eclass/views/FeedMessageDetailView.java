/*
 * Shows one feed message with its comments in a paged list and lets the user post a comment or a
 * reply, typed with an optional emoji panel. The FeedModel passed as the "feedInfo" extra is the
 * shared state: the adapter renders it, and both newly posted comments and loaded pages are
 * appended to its comment list before the adapter is notified. onCreate must register with
 * EventBus and build the emoji pages before init looks up the views, wires listeners and sends the
 * CancelRed request. The emoji button posts SMILE_SHOW, which the async event handler turns into
 * showing the panel. On back, a feed changed by a post is returned as the "data" result; onDestroy
 * broadcasts it and cancels pending requests.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.InputHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.GroupMsgDetailsAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.emoji.EmojiData;
import com.iflytek.eclass.emoji.EmojiEditTextView;
import com.iflytek.eclass.emoji.Emojicon;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.superEdit.ExpressionAdapter;
import com.iflytek.utilities.superEdit.ScrollLayout;
import com.iflytek.utilities.xListView.XListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class FeedMessageDetailView extends InsideActivity {

    private FeedModel feedDetails;
    private EClassApplication app;
    private XListView feedDetailListView; // 详情ListView
    private GroupMsgDetailsAdapter groupDetailsAdapter;
    private LinearLayout commentLayout; // 输入框father layout
    private LinearLayout nullBackGround;
    private LinearLayout expressLayout; // 表情布局
    private EmojiEditTextView etcomment; // 输入框
    private TextView commentSend; // 发送按钮
    private ImageView expressShow;
    public LinearLayout talk_comment_layout;
    public ImageView talk_comment_img;
    public TextView talk_comment_tv;
    /**
     * Static, so it is shared by every instance of this screen; it is assigned in init and must be
     * set before any handler that shows or hides the keyboard runs.
     */
    private static InputMethodManager imm;
    /**
     * Starts at 1, and loadMoreComments increments it before each request, so the first load-more
     * asks for page 2.
     */
    private int commentPage = 1; // 评论分页
    private String userId;
    /**
     * A float so that the division in initXrxEditUtil is not truncated before Math.ceil rounds it
     * up.
     */
    private static final float APP_PAGE_SIZE = 24.0f;
    private ScrollLayout mScrollLayout;
    private static String TAG = FeedMessageDetailView.class
            .getSimpleName();
    /**
     * Set only after a comment posts successfully; onKeyDown reads it to decide whether to return
     * the changed feed as the activity result.
     */
    private boolean needUpdateFeed;

    /**
     * Shared by every emoji grid page, so it acts on the cell's tag, not on its position.
     */
    public AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                long arg3) {
            // A cell with no tag is handled as backspace: a synthetic KEYCODE_DEL down event is
            // dispatched to etcomment, so it deletes just as if the soft keyboard had sent it.
            if (view.getTag() == null) {
                KeyEvent.Callback et = etcomment;
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                ((TextView) et).dispatchKeyEvent(event);
            } else {
                // The emoji goes in at the cursor, not at the end of the text.
                Editable editable = etcomment.getText();
                int start = etcomment.getSelectionStart();

                Emojicon emojicon = (Emojicon) view.getTag();
                editable.insert(start, emojicon.getEmoji());
                etcomment.setText(editable);

                // 设置新光标所在的位置
                try {
                    // Moves the cursor past the inserted emoji, e.g. start 3 with a two-character
                    // emoji gives position 5; if that position is rejected, the catch falls back
                    // to the fixed position 140.
                    etcomment.setSelection(start
                            + emojicon.getEmoji().length());
                } catch (Exception ex) {
                    etcomment.setSelection(140);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_message_detail_view);
        // Only on API 19 to 20 is the activity registered with InputHelper, with etcomment as the
        // focus target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            InputHelper.assistActivity(this).setTarget(
                    new InputHelper.FocusTarget() {
                        @Override
                        public View getFocusView() {
                            return etcomment;
                        }
                    });
        }
        // Registration is what lets onEventAsync receive the SMILE_SHOW event this screen posts to
        // itself.
        EventBus.getDefault().register(this);
        app = (EClassApplication) getApplication();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        userId = app.getCurrentUser().getUserId();
        // Runs before init, so the listener is attached to the grids while etcomment is still
        // unset; it is only read later, when a cell is clicked.
        initXrxEditUtil(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The rest of init and every handler dereference this model, so the intent must carry it.
        feedDetails = (FeedModel) getIntent().getSerializableExtra("feedInfo");
        groupDetailsAdapter = new GroupMsgDetailsAdapter(this, feedDetails);
        feedDetailListView = (XListView) findViewById(R.id.details);
        talk_comment_layout = (LinearLayout) findViewById(R.id.talk_comment_layout);
        commentLayout = (LinearLayout) findViewById(R.id.comment_input);
        etcomment = (EmojiEditTextView) findViewById(R.id.etComment);
        expressShow = (ImageView) findViewById(R.id.expression_show);
        expressLayout = (LinearLayout) findViewById(R.id.explinear);
        commentSend = (TextView) findViewById(R.id.send_comment_btn);
        // Touching the list closes the input area; returning false leaves the touch to the list,
        // so it still scrolls.
        feedDetailListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideCommentLayout();
                return false;
            }
        });
        feedDetailListView.setAdapter(groupDetailsAdapter);
        // Only load-more paging is enabled; onRefresh is empty.
        feedDetailListView.setPullRefreshEnable(false);
        feedDetailListView.setPullLoadEnable(true);
        feedDetailListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreComments();
            }
        });
        talk_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickComment(null); // 点击底部评论，不指定回复对象
            }
        });
        expressShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the panel is hidden, the keyboard is closed and SMILE_SHOW is posted, so
                // the panel appears only after the async handler's 100 ms pause; otherwise the
                // panel closes and the keyboard returns to the edit text.
                if (expressLayout.getVisibility() == View.GONE) {
                    imm.hideSoftInputFromWindow(etcomment.getWindowToken(), 0);
                    EventBus.getDefault().post(
                            new BaseEvents(EventsConfig.SMILE_SHOW));
                } else {
                    expressLayout.setVisibility(View.GONE);
                    etcomment.requestFocus();
                    imm.showSoftInput(etcomment, 0);
                }
            }
        });
        etcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expressLayout.setVisibility(View.GONE);
            }
        });
        etcomment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                    int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                    int i2, int i3) {
                // Keeps the send button enabled only while the input holds at least one character,
                // and greys it out otherwise.
                if (etcomment.getText().length() > 0) {
                    commentSend.setTextColor(getResources().getColor(
                            R.color.send_sure));
                    commentSend.setEnabled(true);
                } else {
                    commentSend.setTextColor(getResources().getColor(
                            R.color.gray_txt));
                    commentSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Clears the new-comment flag on the local model right away, before and apart from the
        // server call below.
        feedDetails.setHasNewComment(false);
        RequestParams params = new RequestParams();
        params.add("feedId", feedDetails.getId() + "");
        params.add("userId", app.getCurrentUser().getUserId());
        final String url = UrlConfig.CancelRed;
        // Without a token for this URL, the call is skipped and only an error toast is shown.
        if (app.getToken(url) == null) {
            ToastUtil.showErrorToast(FeedMessageDetailView.this,
                    getResources().getString(R.string.info_token_fail));
            return;
        }
        // Tells the server the feed has been read for this user; both response callbacks are
        // empty, so its outcome changes nothing on screen.
        EClassApplication.getApplication().getClient()
                .get(this, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String result) {
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e) {
                    }
                });
    }

    /**
     * 评论点击处理
     */
    public void clickComment(final UserModel userModel) {
        // A null user or one with an empty id gives the generic comment hint; otherwise the hint
        // names the user being answered.
        if (userModel != null && !userModel.getUserId().equals("")) {
            etcomment.setHint(getResources()
                    .getString(R.string.group_fragment_answer)
                    + userModel.getUserName());
        } else {
            etcomment.setHint(getResources().getString(
                    R.string.group_fragment_comment));
        }
        commentLayout.setVisibility(View.VISIBLE);
        etcomment.requestFocus();
        imm.showSoftInput(etcomment, 0);
        // A new listener replaces the old one on each call, so a send always targets the user
        // given to the latest clickComment call.
        commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once to stop repeated sends while the request runs. Success, failure,
                // the missing-token and the too-long branches re-enable it.
                commentSend.setEnabled(false);
                // Captured before the request so the list can be put back at the same scroll
                // position once the new comment is added.
                final int index = feedDetailListView
                        .getFirstVisiblePosition();
                // Only text of 1 to 200 characters is sent; e.g. 201 characters falls to the
                // too-long toast instead.
                if (etcomment.getText().length() != 0
                        && !etcomment.getText().equals(null)
                        && etcomment.getText().length() <= 200) {
                    RequestParams params = new RequestParams();
                    params.add("userId", userId);
                    params.add("feedId", feedDetails.getId() + "");
                    // The content is escaped with Util.escapeJavaString before sending, and the
                    // local copy below is escaped the same way.
                    params.add("content", Util.escapeJavaString(etcomment.getText().toString()));
                    // replyUserId is sent for any non-null user, including one with an empty id.
                    if (userModel != null) {
                        params.add("replyUserId", userModel.getUserId());
                    }
                    final String url = UrlConfig.Comment;
                    if (app.getToken(url) == null) {
                        ToastUtil
                                .showErrorToast(
                                        FeedMessageDetailView.this,
                                        getResources().getString(
                                                R.string.info_token_fail));
                        commentSend.setEnabled(true);
                        return;
                    }
                    EClassApplication.getApplication().getClient()
                            .post(FeedMessageDetailView.this, url, params, new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String result) {
                                    // If the response lacks result.id, the JSONException is logged
                                    // and the comment keeps an empty id.
                                    String comId = "";
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        comId = obj.getJSONObject("result")
                                                .getString("id");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The new comment is built locally from the input and the
                                    // current user and appended to the end of the feed's list, not
                                    // fetched back from the server.
                                    CommentModel comment = new CommentModel();
                                    String content = Util.escapeJavaString(etcomment.getText().toString()); // 评论内容
                                    comment.setCommentId(comId);
                                    comment.setContent(content);
                                    comment.setCreateTime(DateUtil.getCurrentDate().getTime());
                                    comment.setFeedId(feedDetails.getId());
                                    comment.setToUser(userModel);
                                    comment.setFromUser(app.getCurrentUser());
                                    feedDetails.getComments().add(comment);
                                    // 列表显示+缓存更新
                                    needUpdateFeed =true;
                                    etcomment.setText(""); // 清空输入框
                                    commentLayout.setVisibility(View.GONE);
                                    imm.hideSoftInputFromWindow(
                                            etcomment.getWindowToken(), 0);
                                    expressLayout.setVisibility(View.GONE);
                                    commentSend.setEnabled(true);
                                    groupDetailsAdapter.notifyDataSetChanged();
                                    // Puts the list back at the first row that was visible before
                                    // the post.
                                    feedDetailListView.setSelection(index);
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable e) {
                                    ToastUtil.showNoticeToast(
                                            FeedMessageDetailView.this, "消息评论失败");
                                    commentSend.setEnabled(true);
                                }
                            });
                } else if (etcomment.getText().length() > 200) {
                    ToastUtil
                            .showNoticeToast(
                                    FeedMessageDetailView.this,
                                    getResources()
                                            .getString(
                                                    R.string.group_comment_too_long));
                    commentSend.setEnabled(true);
                }
            }
        });
    }

    /**
     * 加载更多评论
     */
    private void loadMoreComments() {
        // Incremented first and then rolled back if there is no token, the page is empty or the
        // request fails, so the counter stays on the last page that returned data; e.g. page 3
        // empty gives 2, and the next attempt asks for 3 again.
        commentPage++;
        RequestParams params = new RequestParams();
        params.add("feedId", feedDetails.getId() + "");
        params.add("limit", "10");
        params.add("page", commentPage + "");
        final String url = UrlConfig.Getcomments;
        if (app.getToken(url) == null) {
            ToastUtil.showErrorToast(FeedMessageDetailView.this,
                    getResources().getString(R.string.info_token_fail));
            commentPage--;
            feedDetailListView.stopLoadMore();
            return;
        }
        EClassApplication.getApplication().getClient()
                .get(this, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String result) {
                        ArrayList<CommentModel> coments = new ArrayList<>();
                        try {
                            // A parse failure leaves the list empty, which is then handled like a
                            // page with no comments.
                            coments = commentJasonAls(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (coments.size() < 1) {
                            commentPage--;
                        } else {
                            feedDetails.getComments().addAll(coments);
                            groupDetailsAdapter.notifyDataSetChanged();
                        }
                        // Called on every path, so the list's load-more footer is reset whether or
                        // not comments arrived.
                        feedDetailListView.stopLoadMore();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e) {
                        commentPage--;
                        feedDetailListView.stopLoadMore();
                        NetAlertEnum.showHttpFailureToast(statusCode);
                    }
                });
    }

    /**
     * 评论解析
     */
    private ArrayList<CommentModel> commentJasonAls(String json) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<CommentModel>>() {
        }.getType();
        ArrayList<CommentModel> coments = new ArrayList<CommentModel>();
        JSONObject allObj = new JSONObject(json);
        // Gson turns the "data" field, read as a string, into a list of comments; a missing "data"
        // key throws the JSONException back to the caller.
        coments = gson.fromJson(allObj.getString("data"), type);
        return coments;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the emoji panel open, back only closes the input area; a second back then
            // leaves the screen.
            if (expressLayout.getVisibility() == View.VISIBLE) {
                hideCommentLayout();
            } else {
                hideCommentLayout();
                // The possibly changed feed goes back in the starting intent under "data" only if
                // a comment was posted.
                if (needUpdateFeed) {
                    Intent i = getIntent();
                    i.putExtra("data", feedDetails);
                    setResult(Activity.RESULT_OK, i);
                }
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The event is posted before unregistering, with the feed including any comments added
        // here.
        EventBus.getDefault().post(
                new BaseEvents(EventsConfig.AGREE_WITH_MESSAGE, feedDetails));
        EventBus.getDefault().unregister(this);
        // Asks the shared HttpRequester instance to cancel all requests.
        HttpRequester.getInstance().cancelAllRequest();
        super.onDestroy();
    }

    /**
     * 收到事件后延迟显示表情布局
     */
    public void onEventAsync(BaseEvents event) throws InterruptedException {
        // EventBus runs onEventAsync on a background thread, so the sleep does not block the UI,
        // and the view change has to go through runOnUiThread; other event types are ignored.
        if (event.getType() == EventsConfig.SMILE_SHOW) {
            Thread.sleep(100);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    expressLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void hideCommentLayout() {
        commentLayout.setVisibility(View.GONE);
        imm.hideSoftInputFromWindow(etcomment.getWindowToken(), 0);
        expressLayout.setVisibility(View.GONE);
        // Also turns the send button back on, since a send disables it until its request ends.
        commentSend.setEnabled(true);
    }

    /**
     * 初始化表情
     */
    public void initXrxEditUtil(Context context) {
        mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
        List<Emojicon> emos = Arrays.asList(EmojiData.DATA);
        // One grid page per 24 emojis, rounded up; e.g. 50 emojis give 50 / 24 = 2.08, so 3 pages.
        int pages = (int) Math.ceil(emos.size() / APP_PAGE_SIZE);
        int numColumns = 6;
        int verticalSpacing = 5;
        LogUtil.debug("grid page", "size:" + emos.size() + " page:" + pages);
        for (int i = 0; i < pages; i++) {
            GridView appPage = new GridView(context);
            // Each page gets the full emoji list plus its page index i and is added to the scroll
            // layout in order.
            appPage.setAdapter(new ExpressionAdapter(context, emos, i));
            appPage.setNumColumns(numColumns);
            appPage.setVerticalSpacing(verticalSpacing);
            appPage.setOnItemClickListener(itemclicklistener);
            mScrollLayout.addView(appPage);
        }
        // The scroll layout is given the image view with id page.
        mScrollLayout.setTagImage((ImageView) findViewById(R.id.page));
    }

    /**
     * 返回按钮
     */
    public void buttonClick(View view) {
        // Like the back key, a first click with the panel open only closes the input; only the
        // view with id back finishes, and no result is set here.
        if (expressLayout.getVisibility() == View.VISIBLE) {
            hideCommentLayout();
        } else {
            hideCommentLayout();
            if (view.getId() == R.id.back) {
                finish();
            }
        }
    }
}
