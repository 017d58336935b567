/*
 * Runs a chat-style assistant screen where spoken or typed questions become message bubbles and
 * the answers, search hits, contacts, notices, timetables and app lists are added as groups to one
 * list. SpeechPresenter drives the voice states and calls back into the SpeechContact.View methods
 * here, and each of those methods edits the shared data list and then refreshes AiUiListAdapter.
 * The list keeps one layout: the welcome message at index 0, an optional tips entry at index 1,
 * chat entries, and then six search-result groups that always stay at the end. New chat entries
 * are therefore inserted six places back from the adapter's group count. mInput holds the user's
 * current question bubble, and clearing it makes the next question start a new bubble.
 */
package cn.com.belterix.aiui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.aiui.bean.ClassTableContainer;
import cn.com.belterix.aiui.bean.MessageBean;
import cn.com.belterix.aiui.bean.NoticeList;
import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.TagAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.Html;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.clover.view.NewTimeTableView;
import cn.com.belterix.clover.widget.FlowLayout;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.TagFlowLayout;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.notice.NoticeDetailFragment;
import cn.com.belterix.search.SearchContract;
import cn.com.belterix.search.SearchListFragment;
import cn.com.belterix.search.SearchPresenter;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.iflytek.eclass.views.dialogs.BottomListDialog;
import com.iflytek.utilities.UIUtils;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * AIUI界面.
 */
@RuntimePermissions
public class InteractionActivity extends BaseActivity
        implements SpeechContact.View, NoticePlayer.PlayerListener {

    private static final String TAG = "InteractionActivity";

    /**
     * These views are assigned by the generated ViewBinder during bind, so they are null until the
     * binder has run and again after unbind.
     */
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.ll_op) View op;
    @Bind(R.id.tagFlow) TagFlowLayout tagFlowLayout;
    @Bind(R.id.widget_chat_input_msg_box) EditText inputText;
    @Bind(R.id.widget_chat_input_send_msg) View sendBtn;
    @Bind(R.id.widget_chat_input_voice_box) View inputBox;
    @Bind(R.id.btn_start_recognizing) Button btnStartRecognizing;

    private SpeechPresenter presenter;
    private SineWave swVoice;
    private RecyclerView recyclerView;
    private AiUiListAdapter mAdapter;
    private Handler handler = new Handler();
    /**
     * Holds every group the adapter shows, in order. The adapter callbacks and the index
     * arithmetic below depend on the six search groups staying last.
     */
    private List<GroupEntity<? extends SearchResult>> data   = new ArrayList<>();
    private NoticePlayer noticePlayer;
    private AppLauncherHelper appLauncher;
    /**
     * This is the same list object given to tagAdapter, so filling it in initList is enough for
     * the flow layout to show the tips.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Records the previous state so the PAUSE branch of onStateChanged can tell whether the
     * keyboard row was showing.
     */
    private State preState = State.VOICE;
    /**
     * Guards addTipsItem so the tips entry is inserted at index 1 only once, whichever of sending
     * or listening happens first.
     */
    private boolean first = true;

    /**
     * Each tip string is rendered as HTML in its own inflated tag_item TextView.
     */
    TagAdapter<String> tagAdapter = new TagAdapter<String>(tags) {
        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_item,
                    tagFlowLayout, false);
            tv.setText(Html.fromHtml(s));
            return tv;
        }
    };

    /**
     * Posted 500 ms after onCreate to put the screen into its idle layout: wave hidden and
     * operation row shown.
     */
    private Runnable startWelcomeRunnable = new Runnable() {
        @Override
        public void run() {
            showRecognizingUI(false);
        }
    };
    /**
     * Kept as a field so the footer click and expandChat can pass the same SpeechHelper into
     * SearchListFragment.
     */
    private SpeechHelper sr;

    /**
     * Shared by the header back arrow and the close button; finish alone is enough because
     * onDestroy detaches the presenter.
     */
    @OnClick({R.id.header_back, R.id.close_btn})
    void onBack() {
        finish();
    }

    @OnClick(R.id.keyboard_btn)
    void showKeyboardInput() {
        presenter.setState(State.KEYBOARD);
    }

    @OnClick(R.id.widget_chat_input_voice)
    void showVoiceInput() {
        presenter.setState(State.VOICE);
    }

    @OnClick(R.id.widget_chat_input_send_msg)
    void sendMessage() {
        tagFlowLayout.setVisibility(View.GONE);
        addTipsItem();
        State newState = State.PLACE_HOLDER;
        // State is an enum, so the typed text is stored on the single shared PLACE_HOLDER constant
        // and stays there until the next send overwrites it.
        newState.tag = inputText.getText().toString();
        onQuestionChanged(newState.tag, newState);
        inputText.setText("");
        // The input is cleared after the text has been read and added to the list, so an empty box
        // never produces a bubble; onQuestionChanged ignores empty text.
        presenter.setState(newState);
    }

    /**
     * The question bubble that partial recognition results keep rewriting. Each callback that ends
     * a turn sets it to null.
     */
    private GroupEntity<SearchResult> mInput;

    /**
     * Builds a header-only group that the adapter shows as a chat bubble of the given message
     * type.
     */
    private GroupEntity<SearchResult> buildChatMsg(CharSequence sequence, AiUiMsgType type) {
        GroupEntity<SearchResult> item = new GroupEntity<>();
        item.setHeader(sequence);
        item.setExtra(type);
        return item;
    }

    /**
     * With true, appends the six search groups (contact, chat, group chat, app message, notice,
     * app) with headers that getGroupByType later matches by name. With false, the groups stay in
     * place and only their children are cleared, so the six-from-the-end layout is kept.
     */
    private void addOrRemoveSearchGroup(boolean isAdd) {
        if (isAdd) {
            GroupEntity<SearchResult> entity = new GroupEntity<>("search_group");
            entity.setHeader(ResultType.CONTACT.getName());
            data.add(entity);

            entity = new GroupEntity<>("search_group");
            entity.setHeader(ResultType.CHAT.getName());
            data.add(entity);

            entity = new GroupEntity<>("search_group");
            entity.setHeader(ResultType.GROUP_CHAT.getName());
            data.add(entity);

            entity = new GroupEntity<>("search_group");
            entity.setHeader(ResultType.APP_MSG.getName());
            data.add(entity);

            entity = new GroupEntity<>("search_group");
            entity.setHeader(ResultType.NOTICE.getName());
            data.add(entity);

            entity = new GroupEntity<>("search_group");
            entity.setHeader(ResultType.APP.getName());
            data.add(entity);
        } else {
            // Groups are matched by their "search_group" id rather than by header, because chat
            // entries can have arbitrary headers.
            for (GroupEntity<? extends SearchResult> temp : data) {
                if ("search_group".equals(temp.getId())) {
                    temp.setChildren(null);
                }
            }
        }
    }

    /**
     * The contact last checked in the contact picker. showContacts uses it to move the check mark
     * from one contact to another.
     */
    private SearchResult preItem;

    /**
     * Handles two cases. When a contact is given, the CALL entry is rewritten to point at that
     * contact and the message text is kept. When no contact is given, the message is sent to the
     * entry's current id, with the header text as the recipient name.
     */
    private void launcherChatView(GroupEntity entity, SearchResult data) {
        String id = entity.getId();
        Object header = entity.getHeader();
        // The header is read before any rewrite, so the sender name belongs to the entry's old
        // recipient.
        String sender = header.toString();
        Object footer = entity.getFooter();
        String message = footer == null ? null : footer.toString();
        if (data != null) {
            entity.setHeader(data.getTitle());
            entity.setId(data.getId());
            entity.setFooter(message);
            entity.setRole(data.getRole());
            String subTitleStr = data.getSubTitle();
            if (!TextUtils.isEmpty(subTitleStr)) {
                // Only the last segment of a '>'-separated subtitle is shown: "School>Grade
                // 3>Class 1" becomes "Class 1".
                if (subTitleStr.contains(">")) {
                    String[] subs = subTitleStr.split(">");
                    entity.subTitle = subs[subs.length - 1];
                } else {
                    entity.subTitle = data.getSubTitle();
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Sending to one's own id is refused with a warning, and nothing reaches the
            // presenter.
            ContactItem contactItem = AppContext.getInstance().getHost();
            if (contactItem.getId().equals(id)) {
                FoxToast.showWarning("不能给自己发消息", Toast.LENGTH_SHORT);
                return;
            }
            presenter.sendMessage(id, sender, message);
        }
    }

    /**
     * initView must have run first, because this method uses recyclerView. It seeds the list with
     * the welcome message at index 0 and then the six trailing search groups.
     */
    private void initList() {
        String[] tips = getResources().getStringArray(R.array.aiui_tips);
        this.tags.addAll(Arrays.asList(tips));
        tagFlowLayout.setAdapter(tagAdapter);
        data.add(buildChatMsg("Hi，我是AI助手，我能为您做些什么？",
                AiUiMsgType.RECEIVER));
        addOrRemoveSearchGroup(true);
        mAdapter = new AiUiListAdapter(this, data) {
            @Override
            protected void insertMessage(GroupEntity entity, boolean matched, boolean isCallContacts) {
                mInput = null;
                if (matched) {
                    launcherChatView(entity, null);
                } else if (isCallContacts) {
                    presenter.moreContacts(entity);
                } else {
                    removeLastItem();
                }
            }

            @Override
            protected void insertClassTableMessage(final String userName, String message, boolean needJioin) {
                super.insertClassTableMessage(userName, message, needJioin);
                mInput = null;
                if (needJioin) {
                    SpannableString s = new SpannableString("通知：已通知三年一班全体学生");
                    // The orange span runs from the start to just past the full-width colon. With
                    // the colon at index 2, the span covers characters 0 to 3, which is the label.
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_normal)), 0, "通知：已通知三年一班全体学生".indexOf("：")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    GroupEntity<SearchResult> item = buildChatMsg(s, AiUiMsgType.RECEIVER);
                    // This is the slot just before the six search groups, so the new bubble comes
                    // after the existing chat entries.
                    int index = mAdapter.getGroupCount() - 6;
                    data.add(index, item);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(index);

                    // The delayed reminder computes its index again when it runs, because other
                    // entries may have been inserted during the 2000 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String hint = "提醒：已发送提醒给" + userName + "、班主任及教务处";
                            SpannableString s = new SpannableString(hint);
                            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_normal)), 0, hint.indexOf("：")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            GroupEntity<SearchResult> item = buildChatMsg(s, AiUiMsgType.RECEIVER);
                            int index = mAdapter.getGroupCount() - 6;
                            data.add(index, item);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(index);
                        }
                    }, 2000);
                } else {
                    removeLastItem();
                }
            }

            @Override
            protected void doCall(SearchResult data) {
                presenter.getMobile(data);
            }

            @Override
            protected void hideOrShowNoticeList(GroupEntity entity) {
                // Playback is stopped first so the player never keeps reading a page that is being
                // removed or replaced.
                boolean isExpand = entity.isExpand;
                noticePlayer.stop();
                if (!isExpand) {
                    // When collapsing, the expanded list is the group right after the header. Its
                    // page and total are copied back so that expanding again reopens the same
                    // page.
                    int position = data.indexOf(entity);
                    GroupEntity temp = data.remove(position + 1);
                    entity.page = temp.page;
                    entity.total = temp.total;
                    mAdapter.notifyDataSetChanged();
                } else {
                    GroupEntity groupEntity = new GroupEntity();
                    // Pages are 1-based, so page 2 shows pageList index 1.
                    groupEntity.setChildren((List) entity.pageList.get(entity.page - 1));
                    groupEntity.pageList = entity.pageList;
                    groupEntity.total = entity.total;
                    groupEntity.page = entity.page;
                    groupEntity.isLast = isLast(groupEntity);
                    groupEntity.setId(StringUtils.getUUID());
                    groupEntity.setExtra(AiUiMsgType.NOTICE_LIST);
                    int position = data.indexOf(entity);
                    if (position != -1) {
                        data.add(position + 1, groupEntity);
                        mAdapter.notifyDataSetChanged();
                        // The list scrolls to the bottom only when the header was the last chat
                        // entry. Its position then equals the new group count minus 8: six search
                        // groups plus the list group that was just inserted after it.
                        if (position == mAdapter.getGroupCount() - 6 - 2) {
                            recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                }
            }

            @Override
            protected void playOrStopNoticeList(GroupEntity entity) {
                // A paused player resumes where it stopped; otherwise the whole group is queued
                // again from its current page.
                if (!entity.isPlaying) {
                    if (noticePlayer.isPaused()) {
                        noticePlayer.resume();
                    } else {
                        noticePlayer.addSources(entity);
                        noticePlayer.start();
                    }
                } else {
                    noticePlayer.pause();
                }
            }

            @Override
            protected void getNoticeList(GroupEntity entity, boolean isNext) {
                // Stops playback before any page change so the player does not run on past the old
                // page. A next request asks for page 1 relative to the current page.
                noticePlayer.stop();
                if (isNext) {
                    presenter.getNoticeList(entity, 1);
                } else {
                    presenter.getPreviousNoticeList(entity);
                }
            }
        };
        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // groupPosition indexes the activity's data list directly, so the adapter and data
                // must stay in step. The presenter then picks the view to open through the open*
                // methods.
                SearchResult data = InteractionActivity.this.data.get(groupPosition).getChildren().get(childPosition);
                presenter.showResult(data);
            }
        });
        mAdapter.setOnFooterClickListener(new GroupedRecyclerViewAdapter.OnFooterClickListener() {
            @Override
            public void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                hideSoftInput();
                GroupEntity<? extends SearchResult> groupEntity = data.get(groupPosition);
                // The group's extra holds the full result list that notifyDataSetChanged stored
                // next to the shortened children.
                List<SearchResult> itemList = (List<SearchResult>) groupEntity.getExtra();
                SearchListFragment fragment = SearchListFragment.newInstance(itemList,
                        ResultType.fromRaw(groupEntity.getHeader().toString()), sr);
                UIhelper.addFragmentToStack(InteractionActivity.this, fragment);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation( LinearLayoutManager.VERTICAL );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);
        // The soft input is hidden only when scrolling stops, not during a fling.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideSoftInput();
                }
            }
        });
    }

    @Override
    public void onStateChanged(State state) {
        switch (state) {
            case WAKE:
                showRecognizingUI(false);
                break;
            case PENDING:
                showRecognizingUI(false);
                break;
            case LISTENING:
                showRecognizingUI(true);
                break;
            case SPEAKING:
                showRecognizingUI(false);
                break;
            case PAUSE:
                // Coming from KEYBOARD, the operation row is already hidden behind the input box.
                // Running showRecognizingUI(false) would show it again.
                if (preState != State.KEYBOARD) {
                    showRecognizingUI(false);
                }
                break;
            case VOICE:
                setKeyBoardVisibility(false);
                setImeVisibility(false);
                break;
            case KEYBOARD:
                // The scroll runs 500 ms later so it happens after the input row appears and the
                // keyboard starts to open.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }, 500);
                setKeyBoardVisibility(true);
                inputText.requestFocus();
                setImeVisibility(true);
                break;
            case PLACE_HOLDER:
                setImeVisibility(false);
                setKeyBoardVisibility(false);
                break;
            default:
                break;
        }
        // Saved last, so the next call compares against the state that was shown before it.
        preState = state;
    }

    @Override
    public void onVolumeChanged(int volume) {
        if (swVoice != null) {
            float maxValue = swVoice.getMaxValue();
            maxValue = maxValue <= 0 ? 30 : maxValue;
            float multiple = maxValue / 30;
            swVoice.setValue(volume / multiple);
        }
    }

    @Override
    public void updateVolume(int volume) {
    }

    @Override
    public void onQuestionChanged(String originResult, State state) {
        LogUtils.d(TAG + "onQuestionChanged" + originResult);
        if (TextUtils.isEmpty(originResult)) {
            return;
        }
        addOrRemoveSearchGroup(false);
        // Full stops are removed from the text shown in the bubble.
        final String result = originResult.replace("。", "");
        int index = mAdapter.getGroupCount() - 6;
        if (mInput == null) {
            mInput = new GroupEntity<>();
            mInput.setExtra(AiUiMsgType.SEND);
            mInput.setHeader(result);
            data.add(index, mInput);
        } else {
            mInput.setHeader(result);
        }
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void onResult(String result) {
        LogUtils.d(TAG + "onResult" + result);
        addOrRemoveSearchGroup(false);
        int index = mAdapter.getGroupCount() - 6;
        mInput = null;
        data.add(index, buildChatMsg(result, AiUiMsgType.RECEIVER));
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public boolean launchApp(String packageName) {
        if ("finish".equals(packageName)) {
            finish();
            return true;
        }
        if ("homework".equals(packageName)) {
            appLauncher.launchHomework();
            mInput = null;
            return true;
        }
        if ("classTable".equals(packageName)) {
            mInput = null;
            NewTimeTableView.launchTimeView(this, "?", "?");
            return true;
        }
        if ("clsTable".equals(packageName)) {
            mInput = null;
            NewTimeTableView.launchTimeView(this, null, null);
            return true;
        }
        boolean result = appLauncher.launchApp(packageName);
        if (result) {
            mInput = null;
        }
        return result;
    }

    @Override
    public void sendMail(MailAction action) {
        // The mail host constant is set from the account's school host before the mail screen
        // opens.
        Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
        Intent intent = new Intent(this, MailMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void sendMsg(List<SearchResult> data, MessageBean bean) {
        presenter.setState(State.PAUSE);
        mInput = null;
        onResult("您可以继续输入内容");
        GroupEntity<SearchResult> entity = new GroupEntity<>();
        entity.setHeader(data.get(0).getTitle());
        entity.setId(data.get(0).getId());
        String subTitleStr = data.get(0).getSubTitle();
        entity.setRole(data.get(0).getRole());
        // The same subtitle rule as in launcherChatView: only the text after the last '>' is
        // shown.
        if (!TextUtils.isEmpty(subTitleStr)) {
            if (subTitleStr.contains(">")) {
                String[] subs = subTitleStr.split(">");
                entity.subTitle = subs[subs.length - 1];
            } else {
                entity.subTitle = subTitleStr;
            }
        }
        entity.setFooter(bean.message);
        entity.setExtra(AiUiMsgType.CALL);
        entity.setTag(data);
        addLastItem(entity);
    }

    @Override
    public void sendClassTable(String message, int objectId) {
        LogUtils.d("aiui sendClassTable " + message + ";" + objectId);
        presenter.setState(State.PAUSE);
        mInput = null;
        GroupEntity<SearchResult> entity = new GroupEntity<>();
        entity.setHeader(message);
        entity.setId(String.valueOf(objectId));
        entity.setExtra(AiUiMsgType.CLASS_TABLE);
        addLastItem(entity);
    }

    /**
     * Created on first use and reused afterwards, so showing the loading window repeatedly does
     * not build new windows.
     */
    private LoadingWindow mLoading;

    @Override
    public void setLoadingStatus(boolean isShow) {
        if (isShow) {
            if (mLoading == null) {
                mLoading = new LoadingWindow(this, getWindow().getDecorView());
            }
            mLoading.show();
        } else if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public void notifyDataSetChanged(ResultType type, ResponseValue value) {
        mInput = null;
        GroupEntity group = getGroupByType(type);
        if (value == null || CollectionUtils.isEmpty(value.getShortList())) {
            if (group != null) {
                group.setChildren(null);
                mAdapter.notifyDataSetChanged();
            }
            // The check runs only once every search task has reported. If none of the last seven
            // groups has children, the presenter's searchCounter is decreased, and when it reaches
            // zero a "not understood" error is shown.
            if (presenter.getFinishTaskNum() == SearchPresenter.MAX_THREAD_COUNT) {
                boolean isNeedTip = true;
                // Seven groups are checked: the six search groups plus the entry just before them.
                for (int i = data.size() - 7; i < data.size(); i++) {
                    GroupEntity<? extends SearchResult> temp = data.get(i);
                    List<? extends SearchResult> children = temp.getChildren();
                    if (!CollectionUtils.isEmpty(children)) {
                        isNeedTip = false;
                        break;
                    }
                }
                if (isNeedTip) {
                    presenter.searchCounter--;
                    if (presenter.searchCounter == 0) {
                        presenter.showError("我不明白什么意思");
                    }
                }
            }
        } else {
            if (group != null) {
                group.setChildren(value.getShortList());
                group.setExtra(value.getOriginalList());
                mAdapter.notifyDataSetChanged();
            }
        }
        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void showPicture(int resId) {
        presenter.setState(State.PAUSE);
        mInput = null;
        GroupEntity<SearchResult> entity = new GroupEntity<>();
        entity.setResId(resId);
        entity.setExtra(AiUiMsgType.PIC);
        addLastItem(entity);
    }

    @Override
    public void showContacts(final GroupEntity group) {
        final List<SearchResult> contacts = (List<SearchResult>) group.getTag();
        ContactListAdapter adapter = new ContactListAdapter(this, contacts);
        if (preItem != null) {
            for (SearchResult item : contacts) {
                if (item.isChecked()) {
                    preItem = item;
                    break;
                }
            }
        } else {
            preItem = contacts.get(0);
            preItem.setChecked(true);
        }
        if (preItem == null) {
            preItem = contacts.get(0);
            preItem.setChecked(true);
        }
        final BottomListDialog mDialog = new BottomListDialog(this) {
            @Override
            protected boolean hasDivider() {
                return true;
            }
        };
        mDialog.setAdapter(adapter);
        mDialog.hideCancel();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setListHeight(UIhelper.getScreenHeight() / 2);
        // Picking a contact moves the check mark from the previous contact to this one, then
        // rewrites the CALL card to the new recipient.
        mDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                preItem.setChecked(false);
                preItem = (SearchResult) parent.getAdapter().getItem(position);
                preItem.setChecked(true);
                launcherChatView(group, preItem);
            }
        });
        mDialog.show();
    }

    @Override
    public void call(String name, String mobile) {
        if (TextUtils.isEmpty(name)) {
            onResult("未找到" + name);
        } else if (TextUtils.isEmpty(mobile)) {
            onResult("未找到" + name + "的手机号");
        } else {
            InteractionActivityPermissionsDispatcher.startCallWithPermissionCheck(this, mobile);
        }
    }

    @Override
    public void insertContacts(List<SearchResult> contacts) {
        presenter.setState(State.PAUSE);
        mInput = null;
        GroupEntity<SearchResult> entity = new GroupEntity<>();
        entity.setId("BELTERIX.call");
        entity.setChildren(contacts);
        addLastItem(entity);
    }

    public void addLastItem(GroupEntity<? extends SearchResult> entity) {
        // Places the entry just ahead of the six search groups, then scrolls to the end of the
        // list.
        int index = mAdapter.getGroupCount() - 6;
        data.add(index, entity);
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public GroupEntity removeLastItem() {
        int index = mAdapter.getGroupCount() - 6 - 1;
        GroupEntity entity = data.remove(index);
        mAdapter.notifyDataSetChanged();
        return entity;
    }

    private boolean isLast(GroupEntity group) {
        // Counts the items in the pages loaded up to the current page, and reports the last page
        // once that count equals total. With pages of 5, 5 and 3 items, page 3 and a total of 13,
        // the sum is 13, so the result is true.
        boolean isLast = false;
        int index = Math.min(group.page, group.pageList.size());
        int size = 0;
        for (int i = 0; i < index; i++) {
            size += ((List) group.pageList.get(i)).size();
        }
        if (size == group.total) {
            isLast = true;
        }
        return isLast;
    }

    @Override
    public void insertNotice(GroupEntity group, NoticeList list) {
        mInput = null;
        if (!CollectionUtils.isEmpty(list.data)) {
            List<WebResultHolder<NoticeList.NoticeBean>> temp =
                    new ArrayList<>(list.data.size());
            for (NoticeList.NoticeBean bean : list.data) {
                WebResultHolder<NoticeList.NoticeBean> result
                        = new WebResultHolder<>(bean, ResultType.ALL);
                //设置notice_item的key
                result.setKey("notice_item");
                temp.add(result);
            }
            if (group == null) {
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setId(StringUtils.getUUID());
                groupEntity.page = 1;
                groupEntity.setTag(list);
                groupEntity.pageList.add(temp);
                groupEntity.total = list.total;
                groupEntity.setHeader(getString(R.string.unread_notice_title, list.total));
                groupEntity.setExtra(AiUiMsgType.NOTICE);
                // A first page with fewer than five items is treated as the only page, without
                // comparing against total.
                if (temp.size() < 5) {
                    groupEntity.isLast = true;
                }
                addLastItem(groupEntity);
            } else {
                // The page number comes from the response. A page is added to pageList only when
                // it goes past the pages already cached, so going back to an earlier page does not
                // duplicate it.
                group.setTag(list);
                group.page = list.page;
                group.setChildren(temp);
                if (group.page > group.pageList.size()) {
                    group.pageList.add(temp);
                }
                group.isLast = isLast(group);
                mAdapter.notifyDataSetChanged();
                // Playback continues onto the new page only if the player was running. A paused or
                // stopped player stays that way.
                if (!noticePlayer.isPaused() && !noticePlayer.isStopped()) {
                    noticePlayer.addSources(group);
                    noticePlayer.start();
                }
            }
        } else {
            GroupEntity groupEntity = new GroupEntity();
            groupEntity.setId(StringUtils.getUUID());
            groupEntity.total = 0;
            groupEntity.setHeader(getString(R.string.unread_notice_title, list.total));
            groupEntity.setExtra(AiUiMsgType.NOTICE);
            addLastItem(groupEntity);
        }
    }

    @Override
    public void showClassTable(ClassTableContainer containter) {
        mInput = null;
        GroupEntity entity = new GroupEntity();
        if (containter.getMaxStudentWeek() != null) {
            entity.setExtra(AiUiMsgType.PER_CLASS_TABLE);
            entity.setTag(containter.getStudentCourseList());
            entity.setId(containter.getMaxStudentWeek());
            addLastItem(entity);
        } else {
            entity.setExtra(AiUiMsgType.TEA_CLASS_TABLE);
            entity.setTag(containter.getTeacherCourseList());
            entity.setId(containter.getMaxTeacherWeek());
            addLastItem(entity);
        }
    }

    @Override
    public void search(String keyword) {

    }

    @Override
    public ResultType getType() {
        return ResultType.ALL;
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);
        // The input helper is attached only on API 19 to 20 and keeps inputText as the focus
        // target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            InputHelper.assistActivity(this).setTarget(new InputHelper.FocusTarget() {
                @Override
                public View getFocusView() {
                    return inputText;
                }
            });
        }
        initPresenter();
        initView();
        initList();
        appLauncher = new AppLauncherHelper();
        // The welcome layout is applied after a short delay instead of during onCreate.
        handler.postDelayed(startWelcomeRunnable, 500);
    }

    private void initPresenter() {
        // The synthesizer, the recognizer helper and the AIUI repository are given to one
        // presenter, which is attached to this view and started. NoticePlayer shares that
        // presenter.
        SpeechSynthesizerRepository sy = new SpeechSynthesizerRepository.Builder()
                .setContext(this)
                .build();
        sr = new SpeechHelper.Builder()
                .setContext(this)
                .build();
        AIUIRepository mAiuiRepository = new AIUIRepository(this);
        presenter = new SpeechPresenter(this,
                sy, sr, mAiuiRepository);
        presenter.attach(this);
        presenter.start();
        noticePlayer = new NoticePlayer(presenter, this);
    }

    private void initView() {
        // The record button stops any notice playback first, then asks for RECORD_AUDIO;
        // startRecording runs only once the permission is granted.
        titleTv.setText("AI助手");
        btnStartRecognizing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePlayer.stop();
                InteractionActivityPermissionsDispatcher.startRecordingWithPermissionCheck(InteractionActivity.this);
            }
        });
        swVoice = (SineWave) findViewById(R.id.sw_voice);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the box holds text.
                sendBtn.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.setState(State.PAUSE);
    }

    private void showRecognizingUI(boolean show) {
        // While listening, the sine wave animates in place of the operation row and tips, and the
        // tips bubble is added if it has not been shown yet.
        if (show) {
            swVoice.setVisibility(View.VISIBLE);
            swVoice.startAni();
            op.setVisibility(View.GONE);
            tagFlowLayout.setVisibility(View.GONE);
            addTipsItem();
        } else {
            swVoice.stopAni();
            swVoice.setVisibility(View.GONE);
            op.setVisibility(View.VISIBLE);
        }
    }

    private void addTipsItem() {
        // Inserted at index 1, just after the welcome message, so it stays above the whole
        // conversation.
        if (first) {
            GroupEntity<SearchResult> entity = new GroupEntity<>();
            StringBuilder sb = new StringBuilder();
            entity.setHeader(TextUtils.join(",", tags));
            entity.setExtra(AiUiMsgType.SYSTEM);
            data.add(1, entity);
            mAdapter.notifyDataSetChanged();
        }
        first = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void openChatView(SearchResult data) {
        ContactItem contactItem = AppContext.getInstance().getHost();
        if (contactItem.getId().equals(data.getId())) {
            UIhelper.toSinature(this, data.getId(),
                    contactItem.getRole(), data.getTitle());
        } else {
            Intent intent = new Intent(this, FleafChatView.class);
            intent.putExtra("key_contact_id", data.getId());
            intent.putExtra("key_contact_name", data.getTitle());
            intent.putExtra("time_mark", data.getTime());
            startActivity(intent);
        }
    }

    @Override
    public void openGroupChatView(SearchResult data) {
        ForumDTO forumDTO = new ForumDTO();
        forumDTO.setName(data.getTitle());
        if (data.getId().contains(":")) {
            String[] ids = data.getId().split(":");
            forumDTO.setId(Long.parseLong(ids[0]));
            forumDTO.setFieldId(Long.parseLong(ids[1]));
        } else {
            forumDTO.setFieldId(3L);
            forumDTO.setId(Long.parseLong(data.getId()));
        }
        Intent intent = new Intent(this, FleafChatView.class);
        intent.putExtra("time_mark", data.getTime());
        intent.putExtra("key_forum_dto", forumDTO);
        startActivity(intent);
    }

    @Override
    public void openApp(SearchResult data) {
        if (data instanceof WebResultHolder) {
            WebResultHolder object = (WebResultHolder) data;
            if (Constants.isXunFeiVersion()) {
                SearchHelper.xfOpenApp((ClassApp) object.getContent(), this);
            } else {
                SearchHelper.openApp((ClassApp) object.getContent(), this);
            }
        }
    }

    @Override
    public void openNoticeView(SearchResult data) {
        UIhelper.addFragmentToStack(this, NoticeDetailFragment.newInstance(
                (TweetItem) ((WebResultHolder) data).getContent(), true));
    }

    @Override
    public void expandChat(SearchResult data) {
        UIhelper.addFragmentToStack(this, SearchListFragment.newInstance(data, sr));
    }

    @Override
    public void openAppMsg(SearchResult data) {
        WebResultHolder<AppMsg> itemData = (WebResultHolder<AppMsg>) data;
        AppMsg msg = itemData.getContent();
        if (msg.getAppStatus() == -1) {
            FoxToast.showToast(this, R.string.no_auth, Toast.LENGTH_SHORT);
        } else if(UIhelper.openLocalApp(this, msg)) {
            return;
        }
        if (!TextUtils.isEmpty(msg.getUrl())) {
            UIhelper.goToWebView(this, msg.getUrl(),
                    msg.getAppName(), false);
        } else {
            FoxToast.showToast(this, R.string.to_web_for_info, Toast.LENGTH_SHORT);
        }
    }

    private GroupEntity getGroupByType(ResultType type) {
        // Returns the first group whose header equals the type's name. Only String headers match,
        // and the search groups carry exactly these names.
        for (GroupEntity<? extends SearchResult> temp : data) {
            if (type.getName().equals(temp.getHeader())) {
                return temp;
            }
        }
        return null;
    }

    @Override
    public void onPlayStart(NoticeList.NoticeBean data) {
        data.isPlaying = true;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayPause(NoticeList.NoticeBean data) {
        data.isPlaying = false;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayCompleted(NoticeList.NoticeBean data, GroupEntity entity, boolean isNext) {
        data.isPlaying = false;
        entity.isPlaying = false;
        mAdapter.notifyDataSetChanged();
        if (isNext) {
            presenter.getNoticeList(entity, 1);
        }
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startRecording() {
        presenter.setState(State.LISTENING);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void recordRationale(PermissionRequest request) {
        UIhelper.showRationale(this, request,
                AppContext.getInstance().getString(R.string.permission_for_record));
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void recordNeverAsk() {
        UIhelper.showLauncherSetting(this,
                AppContext.getInstance().getString(R.string.permission_for_record));
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    public void startCall(String mobile) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
        // Permission is checked again right before the call, because ACTION_CALL without
        // CALL_PHONE makes startActivity throw.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    public void callRationale(PermissionRequest request) {
        UIhelper.showRationale(this, request,
                AppContext.getInstance().getString(R.string.permission_for_callphone));
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    public void callNeverAsk() {
        UIhelper.showLauncherSetting(this,
                AppContext.getInstance().getString(R.string.permission_for_callphone));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the generated dispatcher, which calls startRecording, startCall
        // or the never-ask handlers.
        InteractionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void setKeyBoardVisibility(boolean isShow) {
        // The text input box and the operation row are never shown together.
        if (isShow) {
            inputBox.setVisibility(View.VISIBLE);
            op.setVisibility(View.GONE);
        } else {
            inputBox.setVisibility(View.GONE);
            op.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示或隐藏输入法
     */
    public void setImeVisibility(boolean visible) {
        // Showing is posted so it runs after the pending focus request. Hiding first removes any
        // queued show, so a later show cannot reopen the keyboard after it was hidden.
        if (visible) handler.post(mShowImeRunnable);
        else {
            handler.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the focused view's window token, so nothing happens
            // when no view has focus.
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示键盘的Runnable
     */
    private Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            // The keyboard always opens for inputText, whichever view currently has focus.
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(inputText, 0);
            }
        }
    };

    @Override
    public void hideVoiceImg() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideSoftInput() {

    }

    /**
     * Matches a spoken keyword against installed and web-cached apps and either opens one app or
     * lists the candidates in the chat.
     */
    private class AppLauncherHelper {

        private AppContext appContext = AppContext.getInstance();

        /**
         * AIUI搜索app
         *
         * @param keyword 关键字
         */
        private boolean launchApp(String keyword) {
            // An app matches on one of its wake-up words, on its exact name, or when it is the
            // mail center and the keyword is an email action. The local list is searched first,
            // then the web cache if one is loaded.
            List<ClassApp> localData = AppLoader.getInstance().localData;
            List<ClassApp> matchApp = new ArrayList<>(2);
            for (ClassApp temp : localData) {
                if (wakeUpWords(temp, keyword)) {
                    matchApp.add(temp);
                } else if (keyword.equals(temp.getName())) {
                    matchApp.add(temp);
                } else if ("信件中心".equals(temp.getName())
                        && VoiceInteractionUtils.matchEmailAction(keyword) != null) {
                    matchApp.add(temp);
                }
            }
            if (AppLoader.getInstance().webCache != null) {
                for (ClassApp temp : AppLoader.getInstance().webCache) {
                    if (wakeUpWords(temp, keyword)) {
                        matchApp.add(temp);
                    } else if (keyword.equals(temp.getName())) {
                        matchApp.add(temp);
                    } else if ("信件中心".equals(temp.getName())
                            && VoiceInteractionUtils.matchEmailAction(keyword) != null) {
                        matchApp.add(temp);
                    }
                }
            }
            //有匹配时插入列表或直接打开应用；否则什么也不做
            if (matchApp.size() > 0) {
                // More than two matches are listed. With exactly two, the non-h5 apps are kept:
                // two are listed, one is opened directly, and if none remain both are listed. A
                // single match is opened directly.
                if (matchApp.size() > 2) {
                    insertAppList(matchApp);
                } else if (matchApp.size() == 2) {
                    List<ClassApp> temp = new ArrayList<>(2);
                    for (ClassApp it : matchApp) {
                        if (!"h5".equals(it.getAppTerminalType())) {
                            temp.add(it);
                        }
                    }
                    if (temp.size() == 2) {
                        insertAppList(temp);
                    } else if (temp.size() == 1) {
                        UIUtils.openApp(temp.get(0), InteractionActivity.this, null);
                    } else {
                        insertAppList(matchApp);
                    }
                } else {
                    UIUtils.openApp(matchApp.get(0), InteractionActivity.this, null);
                }
                return true;
            }
            return false;
        }

        private void insertAppList(List<ClassApp> matchApp) {
            // Each app becomes an APP-type holder inside a new card that is inserted before the
            // search groups.
            GroupEntity entity = new GroupEntity();
            List<WebResultHolder<ClassApp>> list = new ArrayList<>(matchApp.size());
            for (ClassApp temp : matchApp) {
                WebResultHolder<ClassApp> data = new WebResultHolder<>
                        (temp, ResultType.APP);
                data.setTitle(temp.getName());
                data.setId(temp.getId());
                if (!TextUtils.isEmpty(temp.getImg())) {
                    data.setIcon(temp.getImg());
                } else if (TextUtils.isEmpty(temp.getIcon())) {
                    data.setIcon("drawable://" + temp.getResId());
                } else {
                    data.setIcon(temp.getIcon());
                }
                list.add(data);
            }
            entity.setChildren(list);
            addLastItem(entity);
        }

        private boolean wakeUpWords(ClassApp app, String name) {
            // Wake-up words are separated by newlines, and a word matches only when it equals the
            // keyword exactly.
            if (app.wakeUpWords != null) {
                String[] words = app.wakeUpWords.split("\n");
                for (String temp : words) {
                    if (temp.equals(name)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void launchHomework() {
            // In the XFNormal configuration, homework opens only if bit 5 (mask 32) of the message
            // forward flag is set. Other builds open the homework list fragment directly.
            if (Constants.isXFNormal()) {
                long power = appContext.getSettingManager().getMsgForwardFlag();
                //没有作业权限
                if ((power & (1 << 5)) == 0) {
                    FoxToast.showToast(InteractionActivity.this.getContext(),
                            R.string.auth_tips, Toast.LENGTH_SHORT);
                    return;
                }
                UIUtils.showHomework(InteractionActivity.this);
            } else {
                UIhelper.addFragmentToStack(InteractionActivity.this, new HomeWorkListFragment());
            }
        }
    }
}
