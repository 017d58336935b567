/*
 * Shows the paged list of SMS messages with a search box, a back button and a button that opens a
 * new message. A SmsListPresenter created and attached in onCreate does the loading: onRefresh and
 * each search text change ask for page 1, and onLoadMore asks for the next page. The presenter
 * reports results through the listener that getTaskListenerAdapter returns for the task type
 * passed in. A REFRESH_UI event from the EventBus starts a list refresh, and loads must happen
 * between onCreate and onDestroy, while the presenter is attached.
 */
package cn.com.belterix.sms.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.SmsListResult.SmsInfo;
import cn.com.belterix.sms.detail.SmsDetailFragment;
import cn.com.belterix.sms.sender.SmsSenderFragment;
import cn.com.belterix.util.DateUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.utilities.StringUtils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;

public class SmsListFragment extends
        ListFragment<ArrayList<SmsInfo>, SmsInfo> implements SmsListMvpView {

    /**
     * View fields filled by the view binder's bind and set back to null by its unbind.
     */
    @Bind(R.id.header_title)
    TextView titleText;
    @Bind(R.id.header_operate)
    TextView operateText;
    @Bind(R.id.search)
    FleafSearchView searchView;
    @Bind(R.id.iv_no_data)
    ImageView noDataImg;

    private SmsListPresenter<SmsListMvpView> presenter;
    private QuickAdapter<SmsInfo> mAdapter;
    /**
     * Stays true only until the first onViewCreated, so stepView runs for the first view this
     * instance creates.
     */
    private boolean first = true;

    @OnClick(R.id.header_operate)
    void createNewSms() {
        // Opens the sender with both arguments null, pushed onto the activity's fragment stack.
        UIhelper.addFragmentToStack(getActivity(),SmsSenderFragment.newInstance(null,null));
    }

    @OnClick(R.id.header_back)
    void backPressed() {
        getActivity().finish();
    }

    /**
     * Every key, not only back, finishes the activity and is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        backPressed();
        return true;
    }

    public static SmsListFragment newInstance(String message) {
        SmsListFragment fragment = new SmsListFragment();
        // An empty or null message leaves the fragment without arguments; otherwise the text is
        // stored under the Intent.EXTRA_STREAM key.
        if (!StringUtils.isEmpty(message)) {
            Bundle args = new Bundle();
            args.putString(Intent.EXTRA_STREAM, message);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy and lets EventBus deliver BaseEvents
        // to onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        presenter = new SmsListPresenter<SmsListMvpView>();
        presenter.attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.detach();
    }

    /**
     * Only events of type REFRESH_UI start a refresh; every other type is ignored.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        if (event.getType() == Contacts.REFRESH_UI) {
            mListView.startRefresh();
        }
    }

    // =====================================================================================
    // === Fragment lifecycle
    // =====================================================================================

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (first) {
            stepView(view);
        }
        first = false;
    }

    // =====================================================================================
    // === ListView
    // =====================================================================================

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onLoadMore() {
        // Advances the page before loading and passes null as the search, so the presenter asks
        // for the next page with the query text last typed.
        page++;
        // Task type 272 is used only here, for further pages; refresh and search use 273.
        presenter.loadList(page, pageLimit, 272, null);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // A null search always gets past the presenter's repeat check, so a refresh is never
        // skipped; it keeps the query text last typed.
        presenter.loadList(page, pageLimit, 273, null);
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Built once over the parent's datas list, so later calls hand back the same adapter and
        // its rows follow that list.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<SmsInfo>(
                    getContext(),
                    R.layout.item_sms_list,
                    datas) {
                @Override
                protected void convert(BaseAdapterHelper helper, SmsInfo item) {
                    helper.setText(R.id.content, item.content);
                    // Each row shows the message text and its time formatted by
                    // DateUtils.getSmsListDate.
                    String date = DateUtils.getSmsListDate(item.time);
                    helper.setText(R.id.date, date);
                }
            };
        }
        return mAdapter;
    }

    @Override
    public TaskListenerAdapter getTaskListenerAdapter(int taskType) {
        return new TaskListenerAdapter(taskType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sms_list_frag;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The item comes from the list view's own adapter at that position; the null check skips
        // positions that hold no message.
        SmsInfo item = (SmsInfo) listView.getAdapter().getItem(position);
        if (item != null) {
            UIhelper.addFragmentToStack(getActivity(), SmsDetailFragment.newInstance(item));
        }
    }

    @Override
    protected boolean needRecycle() {
        return true;
    }

    private void stepView(View view) {
        titleText.setText(R.string.sms_list);
        operateText.setText(R.string.archive_send_msg);
        operateText.setVisibility(View.VISIBLE);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit does nothing here and returns false; loading already happens on each text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change restarts at page 1 with task type 273, like a refresh; the presenter
                // drops text equal to the last query sent, so repeating it does not reload.
                page = 1;
                presenter.loadList(page, pageLimit, 273, newText);
                return true;
            }
        });
        searchView.setHintText(R.string.search_sms_hint);
        noDataImg.setImageResource(R.drawable.ic_sms_no_content);
    }
}
