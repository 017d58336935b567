package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordNotifyReadDetailBean;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingRecordNotifyReadDetail;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows who has and has not read a document on two pager pages, with header tabs kept in step with
 * the pager.
 */
public class DocumentRoutingReadDeatilActivity extends BaseActivity {

    private String gwId;

    // UI references.
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView tvTitle;
    @Bind(R.id.tv_received)
    TextView tv_received;
    @Bind(R.id.tv_not_received)
    TextView tv_not_received;
    @Bind(R.id.viewpager)
    ViewPager mPager;

    private DocumentRoutingReadDetailFragment receivedFragment;
    private DocumentRoutingReadDetailFragment notReceivedFragment;
    private List<Fragment> listfrag = new ArrayList<Fragment>();// fragment数组

    private SectionsPagerAdapter mAdapter;
    private Activity ctx;
    private AppContext appContext;
    private LoadingWindow mLoading;
    private GetDocumentRoutingRecordNotifyReadDetail getReadDetailTask;
    private List<DocumentRoutingRecordNotifyReadDetailBean.DetailBean> jsDetailReceive = new ArrayList<DocumentRoutingRecordNotifyReadDetailBean.DetailBean>();
    private List<DocumentRoutingRecordNotifyReadDetailBean.DetailBean> jsDetailNotReceived = new ArrayList<DocumentRoutingRecordNotifyReadDetailBean.DetailBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_read_deatil);
        ButterKnife.bind(this);
        ctx = this;
        appContext = AppContext.getInstance();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gwId = extras.getString("gwId");
        }

        initHeader();

        // Page 0 takes the done list and gets pageFrom 1. Page 1 takes the action list and gets
        // pageFrom 0. The fragment passes this flag on to its adapter.
        receivedFragment = new DocumentRoutingReadDetailFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("pageFrom", 1);
        receivedFragment.setArguments(bundle0);

        notReceivedFragment = new DocumentRoutingReadDetailFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("pageFrom", 0);
        notReceivedFragment.setArguments(bundle1);

        // Add order is page order. The tab handlers and onPageSelected assume index 0 is the
        // received page and index 1 the not-received page.
        listfrag.add(receivedFragment);
        listfrag.add(notReceivedFragment);

        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // A tab click sets the highlight and then moves the pager. A swipe goes the other way,
        // through MyOnPageChangeListener.
        tv_received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDoItem();
                mPager.setCurrentItem(0);
            }
        });
        tv_not_received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTransmitItem();
                mPager.setCurrentItem(1);
            }
        });

        // The loading window stays up until one of the task callbacks dismisses it.
        showLoadingDialog();
        getReadDetail(gwId);

        // Page 0 is current at start, so the first tab is highlighted to match.
        selectDoItem();
        mPager.setCurrentItem(0);
    }

    private void initHeader() {
        tvTitle.setText("阅览详情");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void selectDoItem() {
        tv_received.setSelected(true);
        tv_not_received.setSelected(false);
    }

    private void selectTransmitItem() {
        tv_received.setSelected(false);
        tv_not_received.setSelected(true);
    }

    private void getReadDetail(String gwId) {
        // A still-running earlier request is cancelled before a new one starts.
        if (getReadDetailTask != null && getReadDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getReadDetailTask.cancel(true);
        }

        getReadDetailTask = new GetDocumentRoutingRecordNotifyReadDetail(gwId);
        getReadDetailTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingRecordNotifyReadDetailBean>() {
            @Override
            public void onSuccess(DocumentRoutingRecordNotifyReadDetailBean bean) {
                hideLoadingDialog();
                if (bean != null) {
                    // These replace the initial empty lists with whatever the bean holds.
                    jsDetailReceive = bean.getDoneList();
                    jsDetailNotReceived = bean.getActionList();

                    //已签阅
                    if (!CollectionUtils.isEmpty(jsDetailReceive)) {
                        // Example: three entries give "已签阅：3人".
                        String sReceiveReady = "已签阅：" + jsDetailReceive.size() + "人";
                        tv_received.setText(Html.fromHtml(sReceiveReady));
                        receivedFragment.setDatas(jsDetailReceive);
                    }
                    //未签阅
                    if (!CollectionUtils.isEmpty(jsDetailNotReceived)) {
                        String sNotReceiveReady = "未签阅：" + jsDetailNotReceived.size() + "人";
                        tv_not_received.setText(Html.fromHtml(sNotReceiveReady));
                        notReceivedFragment.setDatas(jsDetailNotReceived);
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getReadDetailTask.asyncExecute();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Only two pages exist, so any other position has no case.
            switch (position) {
                case 0:
                    selectDoItem();
                    break;
                case 1:
                    selectTransmitItem();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

    public void showLoadingDialog() {
        if (mLoading == null)
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null)
            mLoading.dismiss();
    }

    /**
     * getItem returns the instances built in onCreate instead of creating new ones. The count is
     * always two.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listfrag.get(position);
        }

        @Override
        public int getCount() {
            return listfrag.size();
        }
    }
}
