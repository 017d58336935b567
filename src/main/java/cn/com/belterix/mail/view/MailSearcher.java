/*
 * Mail search screen with a query field, a four-page pager and a title indicator. Typing a
 * non-empty query schedules a delayed search of the visible page, and selecting a page searches
 * that page with the current text. Each page fragment keeps its last query and its own filter
 * builder, so it skips a repeated query. It pages results through MailFilterHelper and loads more
 * on demand. Tapping a result marks it read, broadcasts its id and opens the detail screen.
 */
package cn.com.belterix.mail.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.utils.MailFilterHelper;
import cn.com.belterix.widget.ViewPagerIndicator;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的邮件搜索页面
 *
 */
public class MailSearcher extends BaseActivity {

    /**
     * Each id picks the filter field that a fragment's query fills in createOrUpdate. ID_ALL
     * reaches the default branch, which sets the full-text search.
     */
    private static final int ID_ALL = 1;
    private static final int ID_SENDER = 2;
    private static final int ID_RECEIVER = 3;
    //包含附件的邮件
    private static final int ID_ATTACHMENT = 4;

    /**
     * Delay in milliseconds. Each keystroke cancels the pending search and reschedules it, so
     * typing "abc" quickly gives one search 400 ms after the "c".
     */
    private static final int DELAY_TIME = 400;

    @Bind(R.id.et_search_keyword) EditText mQueryTextView;

    @Bind(R.id.pageIndicator) ViewPagerIndicator indicator;
    @Bind(R.id.viewpager) ViewPager viewPager;
    @Bind(R.id.header_title) TextView textView;

    /**
     * Pager positions 0 to 3 hold the fragments in the order initView adds them.
     */
    private List<MailViewFragment> fragmentList = new ArrayList<MailViewFragment>(4);
    private boolean isDistrict;
    private Handler handler = new Handler();

    /**
     * FragmentPagerAdapter.instantiateItem may return a fragment the FragmentManager already holds
     * instead of the one from getItem. Writing it back keeps refresh talking to the fragment
     * actually on screen.
     */
    FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, (MailViewFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    };

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            indicator.scroll(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Runs the current query on the newly selected page. The fragment ignores it if that
            // page already ran the same text.
            refresh(position);
        }

    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field schedules no search, so clearing the text leaves the shown results in
            // place.
            if (!TextUtils.isEmpty(editable.toString())) {
                handler.removeCallbacks(delayTask);
                handler.postDelayed(delayTask, DELAY_TIME);
            }
        }
    };

    private final Runnable delayTask = new Runnable() {
        @Override
        public void run() {
            // The page is read when the task runs, not when the text changed. A page switch during
            // the delay therefore sends the query to the new page.
            int currentItem = viewPager.getCurrentItem();
            refresh(currentItem);
        }
    };

    /**
     * Posted through the handler so it runs on a later pass of the main loop.
     * setImeVisibility(false) removes it if it is still queued.
     */
    private Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mQueryTextView, 0);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_seacher);

        // Defaults to false when the extra is absent. The value is passed to every page and on to
        // the detail screen.
        isDistrict = getIntent().getBooleanExtra("isDistrict", false);

        initView();
    }

    private void initView() {
        textView.setText(R.string.search);
        // This order must match the title order given to the indicator, because both are indexed
        // by page position.
        fragmentList.add(MailViewFragment.getInstance(ID_ALL, isDistrict));
        fragmentList.add(MailViewFragment.getInstance(ID_SENDER, isDistrict));
        fragmentList.add(MailViewFragment.getInstance(ID_RECEIVER, isDistrict));
        fragmentList.add(MailViewFragment.getInstance(ID_ATTACHMENT, isDistrict));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(listener);
        indicator.setTitles(new int[]{R.string.all, R.string.sender, R.string.receiver, R.string.attachment});
        indicator.setOnPageTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the clicked title view's tag being an Integer page index, which is
                // passed straight to setCurrentItem.
                viewPager.setCurrentItem((Integer) v.getTag());
            }
        });

        mQueryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImeVisibility(true);
            }
        });
        mQueryTextView.addTextChangedListener(mTextWatcher);
    }

    private void refresh(int position) {
        if (position < 0 || position >= fragmentList.size()) {
            return;
        }
        MailViewFragment fragment = fragmentList.get(position);
        // The text is read at call time, so the page-change and delayed paths both search whatever
        // the field holds now.
        String q = mQueryTextView.getText().toString();
        fragment.request(q);
    }

    public void setImeVisibility(final boolean visible) {
        if (visible) {
            handler.post(mShowImeRunnable);
        } else {
            handler.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mQueryTextView.getWindowToken(), 0);
            }
        }
    }

    @OnClick(R.id.header_back)
    public void goBack() {
        finish();
    }

    /**
     * 邮件列表页面
     */
    public static class MailViewFragment extends ListFragment<List<MailInfo>, MailInfo> {

        /**
         * Set when a mail is marked read from this list, so that onResume redraws the rows once.
         */
        private boolean needRefresh;
        private int id;
        /**
         * Created on the first request and reused afterwards. Because a fragment's id never
         * changes, each query overwrites the same filter field.
         */
        private MailFilterHelper.RequestBuilder builder;
        private MailFilterHelper helper = new MailFilterHelper();
        private MailListAdapter adapter;
        private String searchText;
        private boolean isDistrict;

        static MailViewFragment getInstance(int id, boolean isDistrict) {
            MailViewFragment fragment = new MailViewFragment();
            Bundle args = new Bundle();
            args.putInt("id", id);
            args.putBoolean("isDistrict", isDistrict);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            // Read from the arguments Bundle, which Android keeps across fragment recreation,
            // unlike plain fields.
            id = args.getInt("id");
            isDistrict = args.getBoolean("isDistrict");
        }

        @Override
        protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View contentView) {
            super.onCreateView(inflater, contentView);
            ((ViewGroup)contentView).removeViewAt(0);
            // The page starts in its empty state and leaves it only when a non-empty query is
            // sent.
            updateEmptyStatus(true);
        }

        @Override
        public void onRefresh() {
            //empty
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.single_ixlistview;
        }

        @Override
        protected BaseAdapter getAdapter() {
            if (adapter == null) {
                // Created once and shared by afterExec and onResume.
                adapter = new MailListAdapter(getActivity(), "all");
            }
            return adapter;
        }

        @Override
        protected boolean needRecycle() {
            return true;
        }

        @Override
        protected boolean isPullRefreshEnable() {
            return false;
        }

        @Override
        protected boolean isStartRefresh() {
            return false;
        }

        public void request(String text) {
            // Repeating the last text returns early. For example, going back to a page already
            // searched for "report" sends nothing.
            if (searchText != null && searchText.equals(text)) {
                return;
            }
            this.searchText = text;
            // A new query restarts paging at the first page.
            page = 1;

            // The builder is updated even for empty text. An empty query is recorded as the last
            // text but no request is sent.
            createOrUpdate(text);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Hides the empty state before the first-page request goes out.
            updateEmptyStatus(false);
            builder.setPage(page);
            helper.requestMailList(builder, new TaskListenerAdapter(LOAD_REFREASH));
        }

        private void createOrUpdate(String text) {
            if (builder == null) {
                builder = new MailFilterHelper.RequestBuilder();
                // The mailbox is set only when the builder is created, so every request from this
                // page searches "all".
                builder.setMailbox("all");
            }
            switch (id) {
                case ID_SENDER:
                    builder.setSender(text);
                    break;
                case ID_RECEIVER:
                    builder.setReceiver(text);
                    break;
                // Attachment searches also turn on the attachment flag along with the name filter.
                case ID_ATTACHMENT:
                    builder.setAttachName(text);
                    builder.setAttachment(true);
                    break;
                default:
                    builder.setFsearch(text);
                    break;
            }
        }

        @Override
        public void onLoadMore() {
            // The page number goes up before the request. After a new query page is 1, so the
            // first load-more asks for page 2.
            page++;
            builder.setPage(page);
            helper.requestMailList(builder, new TaskListenerAdapter(LOAD_MORE));
        }

        @Override
        protected void afterExec(int taskFrom, Object result) {
            super.afterExec(taskFrom, result);
            // After the base class handles the result, the accumulated datas list is handed to the
            // adapter for display.
            adapter.setList(datas);
        }

        @Override
        public void onListItemClick(ListView listView, View view, int position, long id) {
            super.onListItemClick(listView, view, position, id);
            ListAdapter adapter = listView.getAdapter();
            // The item comes from the ListView's own adapter, so the position is resolved against
            // whatever adapter the list currently holds.
            MailInfo info = (MailInfo)adapter.getItem(position);
            showMailDetail(info);
        }

        private void showMailDetail(MailInfo info) {
            // A readed value of 0 means the mail is marked read locally, its id is broadcast with
            // code Integer.MAX_VALUE, and the list is flagged for a redraw.
            if (info.getReaded() == 0) {
                needRefresh = true;
                info.setReaded(1);
                MsgObservable.getInstance().sendMessage(Integer.MAX_VALUE, info.getId());
            }
            // Starting an activity from a fragment needs it to be attached, so a detached fragment
            // still records the read state but opens nothing.
            if (isAdded()) {
                Intent intent = new Intent(getActivity(), MailDetailActivity.class);
                intent.putExtra("mailInfo", info);
                // The detail screen is always opened with the "inbox" type, whichever page the
                // mail came from.
                intent.putExtra("mailTypeFlag", "inbox");
                intent.putExtra("isDistrict", isDistrict);
                startActivity(intent);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (needRefresh) {
                // Redraws the rows once on return so that a mail just opened shows as read.
                getAdapter().notifyDataSetChanged();
                needRefresh = false;
            }
        }
    }

}
