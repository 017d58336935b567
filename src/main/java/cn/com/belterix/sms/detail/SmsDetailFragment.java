/*
 * Shows one sent message and a per-role breakdown of its receivers, and opens the receivers screen
 * for a tapped role. newInstance puts the message into the arguments, and onCreate reads it back,
 * registers on EventBus and attaches a presenter. onViewCreated fills the header fields and asks
 * the presenter for the detail, which returns through showLoading, hideLoading and update.
 * onDestroy unregisters and detaches the presenter. Leaving through the back button or onKeyDown
 * posts a REFRESH_UI event before popping the back stack.
 */
package cn.com.belterix.sms.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.SmsDetailResult;
import cn.com.belterix.sms.bean.SmsListResult;
import cn.com.belterix.sms.receiver.SmsReceiverActivity;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SmsDetailFragment extends BaseFragment implements SmsDetailMvpView {

    /**
     * Created lazily on the first showLoading and anchored to the fragment's root view.
     */
    private LoadingWindow loadingWindow;
    @Bind(R.id.bg_scroll)
    ScrollView bgScroll;
    @Bind(R.id.list_view)
    NoScrollListView mListView;
    @Bind(R.id.name)
    TextView nameTv;
    @Bind(R.id.time)
    TextView timerTv;
    @Bind(R.id.time_label)
    View timerLabel;
    @Bind(R.id.realTime)
    TextView date;
    @Bind(R.id.content)
    TextView contentTv;
    @Bind(R.id.timeline)
    View line;
    @Bind(R.id.header_title)
    TextView titleTv;

    /**
     * The adapter holds mData directly, and update changes that list in place, so mData must never
     * be reassigned.
     */
    private QuickAdapter<SmsDetailResult.SmsGroupInfo> mAdapter;
    private List<SmsDetailResult.SmsGroupInfo> mData = new ArrayList<>();

    /**
     * Read from the arguments in onCreate. stepUp and the item click listener read its msgid,
     * sender, content, dsfs and sendTime.
     */
    private SmsListResult.SmsInfo smsInfo;
    private SmsDetailPresenter<SmsDetailMvpView> presenter;

    /**
     * Posts the REFRESH_UI event first, then pops this fragment off the back stack.
     */
    @OnClick(R.id.header_back)
    void backPressed() {
        EventBus.getDefault().post(new BaseEvents(Contacts.REFRESH_UI));
        getActivity().getSupportFragmentManager().popBackStack();
    }
    /**
     * keyCode is ignored: every key this method receives acts as back and is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        backPressed();
        return true;
    }
    private AppContext appContext = AppContext.getInstance();

    /**
     * The message is stored under the Intent.EXTRA_STREAM key, which onCreate reads back, so
     * SmsInfo must be Serializable.
     */
    public static SmsDetailFragment newInstance(SmsListResult.SmsInfo smsInfo) {
        SmsDetailFragment fragment = new SmsDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(Intent.EXTRA_STREAM, smsInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. Events are delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        presenter = new SmsDetailPresenter<>();
        // The presenter's callbacks check isViewAttached, so detaching in onDestroy keeps late
        // results from reaching this fragment.
        presenter.attach(this);

        smsInfo = (SmsListResult.SmsInfo) getArguments().getSerializable(Intent.EXTRA_STREAM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.detach();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.sms_detail_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stepUp();
    }

    private void stepUp() {
        // The adapter is built only on the first call, then attached with the item click listener
        // to each new list view. mData is kept across calls.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<SmsDetailResult.SmsGroupInfo>(getContext(),
                    R.layout.item_sms_detail, mData) {
                @Override
                protected void convert(BaseAdapterHelper helper, SmsDetailResult.SmsGroupInfo item) {
                    // Each count is formatted into its own string resource. The row's role text
                    // comes from formatRole.
                    helper.setText(R.id.label1, getString(R.string.sms_total_count, item.totalCount));
                    helper.setText(R.id.failCount, getString(R.string.sms_failure_count, item.failureCount));
                    helper.setText(R.id.sendingCount, getString(R.string.sms_sending_count, item.sendingCount));
                    helper.setText(R.id.successCount, getString(R.string.sms_success_count, item.successCount));
                    helper.setText(R.id.noNumCount, getString(R.string.sms_noNumber_count, item.noNumberCount));

                    helper.setText(R.id.text, appContext.getString(R.string.teacher_receivers,
                            formatRole(item.role)));

                }
                // Maps the four role keys the presenter assigns to display labels. Any other
                // string yields null.
                private String formatRole(String role) {
                    String value = null;
                    switch (role) {
                        case "parent":
                            value = "家长";
                            break;
                        case "student":
                            value = "学生";
                            break;
                        case "teacher":
                            value = "教师";
                            break;
                        case "other":
                            value = "外部";
                            break;
                    }
                    return value;
                }
            };
        }
        mListView.setAdapter(mAdapter);
        // A fresh listener is set on every call because the list view is new after each view
        // creation. A tap passes the message id, the tapped group's role and the content to the
        // receivers screen, so the "student" row launches with role "student".
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SmsDetailResult.SmsGroupInfo info = (SmsDetailResult.SmsGroupInfo) parent.
                        getAdapter().getItem(position);
                SmsReceiverActivity.launcherReceiversView(getActivity(),
                        smsInfo.msgid, info.role, smsInfo.content);
            }
        });

        nameTv.setText(smsInfo.sender);
        // When dsfs is empty, both the label and the timeline are hidden. When dsfs is present,
        // only the label is made visible again, and line keeps the visibility it had.
        if (StringUtils.isNotEmpty(smsInfo.dsfs)) {
            timerLabel.setVisibility(View.VISIBLE);
            timerTv.setText(DateUtils.getSmsDate(smsInfo.dsfs));
        } else {
            timerLabel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(smsInfo.sendTime)) {
            date.setText(DateUtils.getSmsDate(smsInfo.sendTime));
        } else {
            // An empty sendTime leaves the date blank instead of being passed to DateUtils.
            date.setText("");
        }
        contentTv.setText(smsInfo.content);
        titleTv.setText(R.string.sms_detail);

        // Runs last, after the header fields are filled. Groups come back through update.
        presenter.getSmsDetail(smsInfo.msgid);
    }

    @Override
    public void showLoading() {
        if (loadingWindow == null) {
            // getView() is the root returned by onCreateView, so showLoading needs the view to
            // exist.
            loadingWindow = new LoadingWindow(getContext(), getView());
        }
        loadingWindow.show();
    }

    @Override
    public void hideLoading() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    @Override
    public void update(List<SmsDetailResult.SmsGroupInfo> data, long sendTime) {
        // New groups replace the contents of mData, which the adapter shares. The scroll is then
        // reset to the top, since the list sits inside bgScroll.
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
        bgScroll.scrollTo(0, 0);
    }

    /**
     * EventBus delivers every posted BaseEvents here on the main thread, including the REFRESH_UI
     * this fragment posts in backPressed.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        event.getType();
    }
}
