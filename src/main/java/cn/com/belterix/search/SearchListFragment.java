/*
 * Shows one category of search results (chats, contacts, group chats, apps, app messages or
 * notices) as a list under a search box that also offers voice input. Query edits go to a
 * SearchContract presenter, which reports back through notifyDataSetChanged, and item clicks go to
 * the presenter, whose open calls the fragment forwards to the hosting SearchActivity. The
 * fragment and its adapter share one data list, so each result change mutates that list in place
 * and then notifies the adapter. Notice and app-message results are paged: a page of twelve or
 * more items keeps load-more on, and onLoadMore asks for the next page of the current query.
 * Notices use their own row layout, every other type uses a shared row, and the matched text is
 * colored with the theme color.
 */
package cn.com.belterix.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;

import com.torrevio.view.BaseFragment;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;


public class SearchListFragment extends BaseFragment implements SearchContract.View, IXListViewLoadMore {

    /**
     * Current query, taken from the first result's key at creation and updated on every text
     * change, so load-more always pages the latest text.
     */
    private           String             search;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * replaced.
     */
    private           List<SearchResult> data    = new ArrayList<>();
    @Bind(R.id.search)
    FleafSearchView                      searchView;
    @Bind(R.id.list_view)
    IXListView                           recyclerView;
    @Bind(R.id.no_result)
    View                                 noResultView;
    @Bind(R.id.header)
    View                                 header;
    /**
     * Result category shown here; it decides whether paging is used.
     */
    private           ResultType         type;
    private           SearchResultAdapter mAdapter;
    /**
     * Inflated once and kept, so a later onCreateView returns the same views with their rows still
     * filled.
     */
    private           View                root;
    /**
     * Set when the kept root is reused; it makes the next empty query change be ignored once so
     * the existing rows survive.
     */
    private           boolean             shield;
    private           SearchContract.Presenter  presenter;
    private BitmapManager bitmapManager = AppContext.getInstance().getBitmapManager();
    private int color;
    /**
     * Set only by the single-result factory; when present, its sub-chat list is requested the
     * first time the views are built.
     */
    private SearchResult    searchResult;

    /**
     * Copies the results and takes the query from the first one, so datas must hold at least one
     * item or get(0) throws IndexOutOfBoundsException. The presenter is created here, before any
     * view exists.
     */
    public static SearchListFragment newInstance(List<SearchResult> datas, ResultType type, SpeechHelper helper) {
        SearchListFragment fragment = new SearchListFragment();
        fragment.data.addAll(datas);
        fragment.search = datas.get(0).getKey();
        fragment.type = type;
        fragment.setPresenter(new SearchPresenter(fragment, helper));
        return fragment;
    }

    /**
     * Starts with an empty list; the result's key and type become the query and category.
     */
    public static SearchListFragment newInstance(SearchResult result, SpeechHelper helper) {
        SearchListFragment fragment = new SearchListFragment();
        fragment.searchResult = result;
        fragment.search = result.getKey();
        fragment.type = result.getType();
        fragment.setPresenter(new SearchPresenter(fragment, helper));
        return fragment;
    }


    /**
     * Read once per instance from the build-time constant; when true, the header is painted opaque
     * white.
     */
    private boolean  isJxt    = Constants.SCHOOL_TYPE == CustomVersion.JXT;

    /**
     * Only the first call inflates and wires the views; initListView and initSearch dereference
     * the bound view fields, so these must already be bound to the new root by then.
     */
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.search_frag, container, false);
            initListView();
            initSearch();
            if (isJxt) {
                header.setBackgroundColor(0xffffffff);
            }
            if (searchResult != null) {
                presenter.getSubChatList(searchResult);
            }
            // Theme color used by every highlight span the adapter draws.
            color = getResources().getColor(R.color.theme_color);
        } else {
            shield = true;
        }
        return root;
    }

    private void initSearch() {
        searchView.setBackground(0x0);
        searchView.setText(search);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored before any branch so that a later load-more uses exactly what is in the
                // box.
                search = newText;
                // Any non-empty text starts a new search immediately, once per change.
                if (!TextUtils.isEmpty(newText)) {
                    presenter.search(newText);
                } else {
                    // Example: on a reused view the first empty change only resets shield, and a
                    // second empty change then clears the rows.
                    if (shield) {
                        shield = false;
                    } else {
                        // An empty query cancels pending searches, hides the no-result view,
                        // empties the list and turns off load-more.
                        TaskManager.getInstance().cancelAll();
                        noResultView.setVisibility(View.GONE);
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                        recyclerView.disablePullLoad();
                    }
                }
                return false;
            }
        });
        // The voice button starts listening through the presenter; volume levels come back through
        // updateVolume.
        searchView.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startListening();
            }
        });
        // Cancel on the search box leaves the screen the same way the header back button does.
        searchView.supportCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Hides the keyboard first, then pops the top back-stack entry of the host activity.
     */
    @OnClick(R.id.header_back)
    void onBackPressed() {
        hideSoftInput();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Pending presenter work is stopped when the fragment itself is destroyed, not when its view
     * is, because the root view is kept for reuse.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearTask();
    }

    /**
     * The adapter wraps the shared data list; pull-to-refresh is always off, and load-more is on
     * from the start only for paged types.
     */
    private void initListView() {
        mAdapter = new SearchResultAdapter(getActivity(), data);
        recyclerView.disablePullRefreash();
        if (supportPagedSearch()) {
            recyclerView.setPullLoadEnable(this);
        }
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchResult item = (SearchResult) adapterView.getAdapter().getItem(position);
                // The presenter decides what to open for the clicked result.
                presenter.showResult(item);
            }
        });
        recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden only when scrolling comes to rest, not on every scroll
                // step.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideSoftInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public ResultType getType() {
        return type;
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Paged types append pages or restart on page 0; other types replace the whole list. An empty
     * reply either shows the no-result view or, for a later page, only ends load-more.
     */
    @Override
    public void notifyDataSetChanged(ResultType type, ResponseValue value) {
        if (value != null && !CollectionUtils.isEmpty(value.getOriginalList())) {
            noResultView.setVisibility(View.GONE);
            if (supportPagedSearch()) {
                // Page 0 starts a new query, so the old rows are dropped before the new page is
                // added.
                if (value.getPage() == 0) {
                    data.clear();
                }
                List list = value.getOriginalList();
                // A page with fewer than 12 items counts as the last one. Example: 12 items on
                // page 0 leave 12 rows with load-more on; then 5 items on page 1 give 17 rows with
                // load-more off.
                if (list.size() < 12) {
                    recyclerView.disablePullLoad();
                } else {
                    recyclerView.setPullLoadEnable(this);
                }
                recyclerView.stopLoadMore();
                data.addAll(list);
            } else {
                // Non-paged types always replace the whole list with the reply.
                data.clear();
                data.addAll(value.getOriginalList());
            }
        } else {
            // With no value, or an empty page 0 or 1, the rows are cleared and the no-result view
            // shows. An empty page of 2 or more only stops and disables load-more, then returns
            // without notifying the adapter, so the shown rows stay.
            if (value == null || value.getPage() <= 1) {
                noResultView.setVisibility(View.VISIBLE);
                data.clear();
            } else {
                recyclerView.stopLoadMore();
                recyclerView.disablePullLoad();
                return;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each open method casts the host to SearchActivity, so the fragment must be attached to one;
     * any other host throws ClassCastException.
     */
    @Override
    public void openChatView(SearchResult result) {
        ((SearchActivity) getActivity()).openChatView(result);
    }

    @Override
    public void openGroupChatView(SearchResult result) {
        ((SearchActivity) getActivity()).openGroupChatView(result);
    }

    @Override
    public void openApp(SearchResult result) {
        ((SearchActivity) getActivity()).openApp(result);
    }

    @Override
    public void openAppMsg(SearchResult result) {
        ((SearchActivity) getActivity()).openAppMsg(result);
    }

    @Override
    public void openNoticeView(SearchResult result) {
        ((SearchActivity) getActivity()).openNoticeView(result);
    }

    @Override
    public void expandChat(SearchResult result) {
        ((SearchActivity) getActivity()).expandChat(result);
    }

    @Override
    public void hideSoftInput() {
        searchView.setImeVisibility(false);
    }


    @Override
    public void hideVoiceImg() {
        ((SearchActivity) getActivity()).hideVoiceImg();
    }

    @Override
    public void search(String text) {
        searchView.setText(text);
    }

    @Override
    public void updateVolume(int volume) {
        ((SearchActivity) getActivity()).updateVolume(volume);
    }

    /**
     * Asks the presenter for the next page of the current query text.
     */
    @Override
    public void onLoadMore() {
        presenter.pagedSearch(search);
    }

    /**
     * Notices and app messages are the only paged types.
     */
    private boolean supportPagedSearch() {
        return getType() == ResultType.NOTICE || getType() == ResultType.APP_MSG;
    }

    /**
     * Views of a notice row, looked up once when the row is inflated and kept as its tag.
     */
    private static class ContentHolder {
        View itemView;
        TextView tvOwenerName;
        TextView tvFunction;
        TextView tvPublishDate;
        TextView tvWords;
        TextView tvReadcount;
        ImageView readTag;
        View     container;
        ImageView imageViewType;
        Button    btnReceipt;
        View      deleteAction;
        View      bottomBanner;

        ContentHolder(View itemView) {
            this.itemView = itemView;
            tvOwenerName = (TextView) itemView
                    .findViewById(R.id.item_tweet_username);
            tvFunction = (TextView) itemView
                    .findViewById(R.id.item_tweet_function);
            tvPublishDate = (TextView) itemView
                    .findViewById(R.id.item_tweet_publish_date);
            tvWords = (TextView) itemView.findViewById(R.id.item_tweet_words);
            tvReadcount = (TextView) itemView.findViewById(R.id.tv_readcount);
            readTag = (ImageView) itemView.findViewById(R.id.imageview_read);
            container = itemView.findViewById(R.id.backgroud);
            imageViewType = (ImageView) itemView.findViewById(R.id.notice_type);
            btnReceipt = (Button) itemView.findViewById(R.id.recept_button);
            deleteAction = itemView.findViewById(R.id.deleteAction);
            bottomBanner = itemView.findViewById(R.id.bottom_banner);
        }
    }
    /**
     * Views of the shared result row, looked up once when the row is inflated and kept as its tag.
     */
    private static class ViewHolder {
        ImageView img;
        TextView  text1;
        TextView  text2;
        TextView  time;
        ImageView iv_type;

        public ViewHolder(View view){
            img = (ImageView) view.findViewById(permissions.dispatcher.R.id.icon);
            text1 = (TextView) view.findViewById(android.support.design.R.id.title);
            text2 = (TextView) view.findViewById(R.id.sub_title);
            time = (TextView) view.findViewById(android.support.design.R.id.time);
            iv_type = (ImageView) view.findViewById(R.id.type);
        }
    }

    /**
     * Adapter over the fragment's shared list with two row layouts: one for notices and one for
     * everything else.
     */
    private class SearchResultAdapter extends ArrayListAdapter<SearchResult> {

        private ImageSpanUtils imageSpanUtils;


        private SearchResultAdapter(Activity context, List<SearchResult> data) {
            super(context);
            // This is the fragment's data object itself, so the fragment's changes show up after
            // notifyDataSetChanged.
            mList = data;
            imageSpanUtils = new ImageSpanUtils();
        }

        /**
         * Two view types let the list view keep notice rows apart from the other rows when
         * recycling, so the tag cast in each path matches its holder type.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            SearchResult item = (SearchResult) getItem(position);
            // Only NOTICE results get type 1; every other type uses the parent adapter's value.
            if( item.getType() == ResultType.NOTICE ) return 1;

            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if(getItemViewType(position) == 1){
                return getNoticeItemView(position,convertView,parent);

            }


            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(SearchListFragment.this.getContext()).inflate(R.layout.search_list_item,parent,false);
                holder = new ViewHolder(convertView);
                convertView .setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            SearchResult searchResult = data.get(position);
            // A recycled row may still carry a logo set by setAppLogo and a visible type badge, so
            // both are reset before binding.
            holder.text1.setCompoundDrawables(null,null,null,null);
            holder.iv_type.setVisibility(View.GONE);
            Location location = searchResult.getLocation();
            if(!TextUtils.isEmpty(searchResult.getSubTitle())) {
                holder.text2.setVisibility(View.VISIBLE);

                // Level 1 means the match lies in the subtitle, so the start-to-end range is
                // colored there.
                if( location != null && location.level == 1){
                    SpannableString text = new SpannableString(searchResult.getSubTitle());
                    text.setSpan(new ForegroundColorSpan(color),location.start,location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text2.setText(text);

                }else{
                    holder.text2.setText(searchResult.getSubTitle());

                }
            }else{
                holder.text2.setVisibility(View.GONE);
            }

            // With no icon a fixed local drawable is shown; otherwise the loader is chosen by
            // result type.
            if(!TextUtils.isEmpty(searchResult.getIcon())) {
                if(!TextUtils.isEmpty(searchResult.getIcon())) {
                    switch (searchResult.getType()) {
                        case CHAT:
                        case CONTACT:
                        case NOTICE:
                        {
                            bitmapManager.displayAvatarImage(searchResult.getIcon(), holder.img);
                            break;
                        }
                        case GROUP_CHAT: {
                            bitmapManager.displayForumAvatarImage(searchResult.getIcon(), holder.img);
                            break;
                        }
                        case APP: {
                            // An icon path containing "drawable" loads as a local resource; any
                            // other path goes through the app-icon loader.
                            if (searchResult.getIcon().contains("drawable")) {
                                bitmapManager.displayAppLocalIcon(holder.img, searchResult.getIcon());
                            } else {
                                bitmapManager.displayAppIcon(holder.img, searchResult.getIcon());
                            }

                            // APP results must be WebResultHolder instances wrapping a ClassApp,
                            // or these casts throw ClassCastException.
                            ClassApp app = (ClassApp) ((WebResultHolder) searchResult).getContent();
                            // The small badge shows the app's type: an empty type hides it, and
                            // each listed type constant maps to its own drawable.
                            if (StringUtils.isEmpty(app.getType())) {
                                holder.iv_type.setVisibility(View.GONE);
                                holder.iv_type.setBackgroundDrawable(null);
                            } else {
                                holder.iv_type.setVisibility(View.VISIBLE);
                                if (app.getType().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
                                    holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_province));
                                } else if (app.getType().equals(ClassApp.APP_PROPERTY_TOWN)) {
                                    holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_town));

                                } else if (app.getType().equals(ClassApp.APP_PROPERTY_CLOUD)) {
                                    holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_cloud));
                                } else if (app.getType().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
                                    holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_school));
                                } else if (app.getType().equals(ClassApp.APP_PROPERTY_WEB)) {
                                    holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_web));
                                } else if (app.getType().equals(ClassApp.APP_PROPERTY_GROUP)) {
                                    holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_group));
                                }
                            }
                            SearchHelper.setAppLogo(holder.text1, app.getAppProperty());
                            break;
                        }
                        case APP_MSG: {
                            bitmapManager.displayAppIcon(holder.img, searchResult.getIcon());
                            // APP_MSG results must likewise be WebResultHolder instances wrapping
                            // an AppMsg.
                            AppMsg appMsg = (AppMsg) ((WebResultHolder) searchResult).getContent();
                            SearchHelper.setAppLogo(holder.text1, appMsg.getAppProperty());
                            break;
                        }
                    }

                }
            }else{
                bitmapManager.displayAppLocalIcon(holder.img,"drawable://2131230850");
            }


            // Level 0 means the match lies in the title. The span is applied only when start is
            // inside the text and end is not past it; for example, start 2 and end 5 on a
            // 4-character title leave it plain.
            if( location != null && location.level == 0){
                SpannableString text = new SpannableString(searchResult.getTitle());
                if(location.start < text.length() && location.end <= text.length())
                    text.setSpan(new ForegroundColorSpan(color),location.start,location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.text1.setText(text);

            }else{
                holder.text1.setText(searchResult.getTitle());
            }


            // Time is shown only for chats and group chats with a positive timestamp; otherwise it
            // is set to empty so a recycled row does not keep an old time.
            if((searchResult.getType() == ResultType.CHAT || searchResult.getType() == ResultType.GROUP_CHAT) && searchResult.getTime() > 0){
                holder.time.setText(DateUtils.getDateToStr(searchResult.getTime()));

            }else{
                holder.time.setText("");
            }




            return convertView;
        }

        /**
         * Binds a notice row; NOTICE results must wrap a TweetItem in a WebResultHolder.
         */
        private View getNoticeItemView(int position, View convertView, ViewGroup parent) {
            ContentHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_search_noitce, parent, false);
                holder = new ContentHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ContentHolder) convertView.getTag();
            }
            SearchResult searchResult = data.get(position);
            TweetItem tweetItem = (TweetItem) ((WebResultHolder) searchResult).getContent();

            // The bottom banner is always hidden in search results.
            holder.bottomBanner.setVisibility(View.GONE);

            // Every " 说" sequence is removed from the owner name before it is shown.
            String ownerName = tweetItem.getOwenerName().replaceAll(" 说", "");
            holder.tvOwenerName.setText(ownerName);
            Location location = searchResult.getLocation();
            // The title highlight follows the same level 0 and bounds rule as the shared row.
            if(location != null && location.level == 0){
                SpannableString text = new SpannableString(tweetItem.getTitle());
                if(location.start < text.length() && location.end <= text.length())
                    text.setSpan(new ForegroundColorSpan(color),location.start,location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvFunction.setText(text);

            }else{
                holder.tvFunction.setText(tweetItem.getTitle());
            }
            // Visibility is restored first because a recycled row may have hidden the words view.
            holder.tvWords.setVisibility(View.VISIBLE);
            //如果匹配到了就高亮显示
            if(location != null && location.level == 1){
                // Level 1 colors the matched range in the words; otherwise non-empty words are
                // shown plain and empty ones hide the view.
                SpannableString text = new SpannableString(tweetItem.getWords());
                if(location.start < text.length() && location.end <= text.length())
                    text.setSpan(new ForegroundColorSpan(color),location.start,location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvWords.setText(text);
            }else if(!StringUtils.isEmpty(tweetItem.getWords())){
                holder.tvWords.setText(tweetItem.getWords());
            }else{

                holder.tvWords.setVisibility(View.GONE);
            }

            // Only the type "school" gets the school icon; any other value, including null, gets
            // the class icon.
            if ("school".equals(tweetItem.getType())) {
                holder.imageViewType.setImageResource(R.drawable.notice_school);
            } else {
                holder.imageViewType.setImageResource(R.drawable.notice_class);
            }
            // createDate must be non-null, since its time is read directly.
            String date = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
            holder.tvPublishDate.setText(date);

            return convertView;
        }
    }
}
