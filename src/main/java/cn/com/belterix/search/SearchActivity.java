/*
 * Shows a search screen that sends one typed or spoken keyword to a SearchPresenter and lists the
 * results as six headed groups in a RecyclerView. The presenter reports back through
 * notifyDataSetChanged with a result type and response. That call fills or clears the matching
 * group and, once the expected number of tasks has finished with nothing found, swaps the list for
 * a no-result panel. A row tap hands the item to the presenter's showResult, and a group footer
 * tap pushes a full-list fragment. The activity owns the SpeechHelper and passes that same
 * instance to the presenter and to every list fragment it opens.
 */
package cn.com.belterix.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.notice.NoticeDetailFragment;
import cn.com.belterix.search.adapter.ListAdapter;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.iflytek.utilities.UIUtils;
import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchContract.View {

    @Bind(R.id.web_search)
    View emptyView;
    @Bind(R.id.search)
    FleafSearchView searchView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.no_content_layout)
    View noResultText;
    @Bind(R.id.header)
    View header;
    @Bind(R.id.appmsg_label)
    TextView appmsgLabel;
    @Bind(R.id.jxLabel)
    TextView jxLabel;
    @Bind(R.id.record)
    ImageView voiceImg;
    @Bind(R.id.voiceLayout)
    View voiceLayout;

    private SpeechHelper speechHelper;
    private SearchContract.Presenter presenter;
    public static final String ACTION_VOICE = "cn.com.belterix.voice_search";
    /**
     * Holds the six groups in the fixed order built by initList; the adapter and both click
     * listeners index it by group position.
     */
    private List<GroupEntity<SearchResult>> data = new ArrayList<>(6);
    private ListAdapter mAdapter;

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act);
        // Built before the presenter, which receives this instance, as does each
        // SearchListFragment opened later.
        speechHelper = new SpeechHelper.Builder()
                .setContext(this)
                .setAsrPtt("0")
                .setMaxLength(5000L)
                .build();
        // Created before initSearch and initList because their listeners call into it.
        presenter = new SearchPresenter(this, speechHelper);
        initSearch();
        initList();
        header.setBackgroundColor(Color.WHITE);
        // When the key_org preference is true, jxLabel is set to GONE, so it takes no layout
        // space.
        if (AppContext.getSharedPreferenceUtils().getBoolean("key_org"))
            jxLabel.setVisibility(View.GONE);
    }

    @OnClick(R.id.header_back)
    void onBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a fragment sits in fragment_container, back pops one back-stack entry and the
        // search list stays beneath. Only with that container empty does the superclass handle the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initList() {
        // One empty group per result type, headed by that type's name, which getGroupByType
        // matches later. A type without a group here never gets its results shown, because
        // notifyDataSetChanged skips a null group.
        GroupEntity<SearchResult> contact = new GroupEntity<>();
        contact.setHeader(ResultType.CONTACT.getName());
        data.add(contact);

        GroupEntity<SearchResult> chat = new GroupEntity<>();
        chat.setHeader(ResultType.CHAT.getName());
        data.add(chat);

        GroupEntity<SearchResult> groupChat = new GroupEntity<>();
        groupChat.setHeader(ResultType.GROUP_CHAT.getName());
        data.add(groupChat);

        GroupEntity<SearchResult> appMsg = new GroupEntity<>();
        appMsg.setHeader(ResultType.APP_MSG.getName());
        data.add(appMsg);

        GroupEntity<SearchResult> notice = new GroupEntity<>();
        notice.setHeader(ResultType.NOTICE.getName());
        data.add(notice);

        GroupEntity<SearchResult> app = new GroupEntity<>();
        app.setHeader(ResultType.APP.getName());
        data.add(app);

        mAdapter = new ListAdapter(this, data);
        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // The child position indexes the group's children, which hold the short list set
                // in notifyDataSetChanged.
                presenter.showResult((SearchResult) ((GroupEntity) data.get(groupPosition)).getChildren().get(childPosition));
            }
        });
        mAdapter.setOnFooterClickListener(new GroupedRecyclerViewAdapter.OnFooterClickListener() {
            @Override
            public void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                hideSoftInput();
                // The footer opens the group's extra, the original full list, in a
                // SearchListFragment. Its type comes from passing the header text to
                // ResultType.fromRaw, and the keyboard is hidden first.
                GroupEntity entity = data.get(groupPosition);
                UIhelper.addFragmentToStack(SearchActivity.this,
                        SearchListFragment.newInstance((List) entity.getExtra(),
                                ResultType.fromRaw(entity.getHeader().toString()), speechHelper));
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_view_line));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(mAdapter);
        // Hides the keyboard each time scrolling settles to idle.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) hideSoftInput();
            }
        });
    }

    private void initSearch() {
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, not only submit, starts a search; submit returns false and
                // does nothing itself.
                if (!TextUtils.isEmpty(newText))
                    presenter.search(newText);
                else {
                    // Only the pending searches are cancelled; clearTask would also drop the view.
                    TaskManager.getInstance().cancelAll();
                    updateEmptyStatue(true);
                }
                return false;
            }
        });

        searchView.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startListening();
            }
        });
        // Runs once, 500 ms after setup: an intent with ACTION_VOICE starts speech input at once,
        // and any other launch opens the soft keyboard instead.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ACTION_VOICE.equals(getIntent().getAction()))
                    presenter.startListening();
                else searchView.setImeVisibility(true);
            }
        }, 500);
        // The search view's cancel control closes the whole activity.
        searchView.supportCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public ResultType getType() {
        return ResultType.ALL;
    }

    @Override
    public void notifyDataSetChanged(ResultType type, ResponseValue responseValue) {
        // Null when no group carries this type's name, for example ResultType.ALL; then only the
        // visibility logic below runs.
        GroupEntity groupEntity = getGroupByType(type);
        if (responseValue == null || CollectionUtils.isEmpty(responseValue.getShortList())) {
            if (groupEntity != null) {
                groupEntity.setChildren(null);
                mAdapter.notifyDataSetChanged();
            }
            // An empty answer clears only its own group. The no-result panel appears only when the
            // presenter's finished-task count equals MAX_THREAD_COUNT and no group still holds
            // children, so earlier empty answers never hide results another search may add.
            if (presenter.getFinishTaskNum() == SearchPresenter.MAX_THREAD_COUNT) {
                boolean haveResult = false;
                for (GroupEntity item : data) {
                    if (!CollectionUtils.isEmpty(item.getChildren())) {
                        haveResult = true;
                        break;
                    }
                }
                if (!haveResult) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    noResultText.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // A non-empty answer shows the list; the group displays the short list and keeps the
            // original list as extra for the footer's full view.
            updateEmptyStatue(false);
            if (groupEntity != null) {
                groupEntity.setChildren(responseValue.getShortList());
                groupEntity.setExtra(responseValue.getOriginalList());
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void openChatView(SearchResult result) {
        ContactItem host = AppContext.getInstance().getHost();
        // Picking one's own entry opens the host's page through UIhelper.toSinature rather than a
        // chat with oneself.
        if (host.getId().equals(result.getId())) {
            UIhelper.toSinature(this, result.getId(), host.getRole(), result.getTitle());
        } else {
            Intent intent = new Intent(this, FleafChatView.class);
            intent.putExtra("key_contact_id", result.getId());
            intent.putExtra("key_contact_name", result.getTitle());
            intent.putExtra("time_mark", result.getTime());
            startActivity(intent);
        }
    }

    @Override
    public void openGroupChatView(SearchResult result) {
        ForumDTO forumDTO = new ForumDTO();
        forumDTO.setName(result.getTitle());
        // Group ids come either as id:fieldId, so "12:5" gives id 12 and fieldId 5, or as a bare
        // id, which gets fieldId 3. Each part goes through Long.parseLong, so non-numeric text
        // throws NumberFormatException.
        if (result.getId().contains(":")) {
            String[] values = result.getId().split(":");
            forumDTO.setId(Long.parseLong(values[0]));
            forumDTO.setFieldId(Long.parseLong(values[1]));
        } else {
            forumDTO.setFieldId(3L);
            forumDTO.setId(Long.parseLong(result.getId()));
        }
        Intent intent = new Intent(this, FleafChatView.class);
        intent.putExtra("time_mark", result.getTime());
        intent.putExtra("key_forum_dto", forumDTO);
        startActivity(intent);
    }

    @Override
    public void openApp(SearchResult result) {
        // Only WebResultHolder results carry a ClassApp, and any other result is ignored;
        // Constants.isXunFeiVersion picks which SearchHelper opener runs.
        if (result instanceof WebResultHolder) {
            WebResultHolder webResultHolder = (WebResultHolder) result;
            if (Constants.isXunFeiVersion())
                SearchHelper.xfOpenApp((ClassApp) webResultHolder.getContent(), this);
            else
                SearchHelper.openApp((ClassApp) webResultHolder.getContent(), this);
        }
    }

    @Override
    public void openAppMsg(SearchResult result) {
        AppMsg data = (AppMsg) ((WebResultHolder) result).getContent();
        // Two fixed app ids go to built-in screens, the second also matched by app name; every
        // other message takes the generic path below.
        if ("a571a77dd37f4b7eb1f4537286482aae".equals(data.getAppId())) {
            UIUtils.showTweet(this);
        } else if ("b926485553ee4a66a5a2384f7a6d3c72".equals(data.getAppId()) || "畅言作业".equals(data.getAppName())) {
            jumpToHomework();
        } else {
            // Status -1 shows the no-auth toast and skips the local-app attempt; otherwise
            // openLocalApp returning true ends the method. In either remaining case a non-empty
            // URL opens in the web view, and a missing URL shows a toast instead.
            if (data.getAppStatus() == -1) {
                FoxToast.showToast(this, R.string.no_auth, Toast.LENGTH_SHORT);
            } else if (UIhelper.openLocalApp(this, data))
                return;
            if (!TextUtils.isEmpty(data.getUrl())) {
                UIhelper.goToWebView(this, data.getUrl(), data.getAppName(), false);
            } else FoxToast.showToast(this, R.string.to_web_for_info, Toast.LENGTH_SHORT);
        }
    }

    private void jumpToHomework() {
        // Does nothing unless Constants.isXFNormal holds; without a class it shows the class-list
        // error instead of homework.
        if (!Constants.isXFNormal()) return;
        if (!AppContext.getInstance().getSettingManager().isHaveClass())
            UIhelper.showClassListException(this);
        else {
            UIUtils.showHomework(this);
        }
    }

    @Override
    public void openNoticeView(SearchResult result) {
        // The result's content must be a TweetItem inside a WebResultHolder; the detail fragment
        // is pushed over the search list.
        UIhelper.addFragmentToStack(this,
                NoticeDetailFragment.newInstance((TweetItem) ((WebResultHolder) result).getContent(), true));
    }

    @Override
    public void expandChat(SearchResult result) {
        UIhelper.addFragmentToStack(this, SearchListFragment.newInstance(result, speechHelper));
    }

    @Override
    public void hideSoftInput() {
        searchView.setImeVisibility(false);
    }

    @Override
    public void hideVoiceImg() {
        voiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void search(String keyword) {
        // An empty keyword leaves the search box as it is.
        if (!TextUtils.isEmpty(keyword))
            searchView.setText(keyword);
    }

    @Override
    public void updateVolume(int value) {
        voiceLayout.setVisibility(View.VISIBLE);
        // value indexes FleafMediaRecorder.recorderEffectPicResources directly, so it must lie
        // within that array. The voice layout is shown on every update and removed only by
        // hideVoiceImg.
        voiceImg.setImageResource(FleafMediaRecorder.recorderEffectPicResources[value]);
    }


    /**
     * Compares each group's header with the type's name and returns the first match, or null when
     * none matches.
     */
    private GroupEntity getGroupByType(ResultType type) {
        for (GroupEntity entity : data) {
            if (entity.getHeader().equals(type.getName())) return entity;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter tasks are cleared only here; the empty-query path in initSearch goes through
        // TaskManager instead.
        presenter.clearTask();
    }

    /**
     * true shows only the empty view and false shows only the list. Either way the no-result panel
     * is hidden, and only notifyDataSetChanged shows it.
     */
    private void updateEmptyStatue(boolean isEmpty) {
        if (isEmpty) {
            this.recyclerView.setVisibility(View.GONE);
            this.noResultText.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.noResultText.setVisibility(View.GONE);
        }
    }
}
