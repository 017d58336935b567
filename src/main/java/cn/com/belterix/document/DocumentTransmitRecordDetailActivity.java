/*
 * Splits a list of sign-off detail entries into a signed group and an unsigned group, and shows
 * each group on its own ViewPager page. onCreate reads the list from the Intent extras and sorts
 * each entry by its transmit sign. It writes the two counts into the tab labels and gives each
 * group to a separate DocumentTransmitRecordDetailFragment. Clicking a label or swiping a page
 * calls selectDoItem or selectTransmitItem, which keeps the label selection in step with the page.
 * Page 0 holds the signed group and page 1 the unsigned one, as set by the order in listfrag.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.DocumentTransmitJsDetailModel;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitRecordDetailActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView tvTitle;
    @Bind(R.id.viewpager)
    ViewPager mPager;
    @Bind(R.id.tv_received)
    TextView tv_received;
    @Bind(R.id.tv_not_received)
    TextView tv_not_received;

    private SectionsPagerAdapter mAdapter;
    private List<Fragment> listfrag = new ArrayList<>();

    /* 已签收 */
    private DocumentTransmitRecordDetailFragment receivedFragment;
    /* 未签收 */
    private DocumentTransmitRecordDetailFragment notReceivedFragment;

    /* 传入的签收明细列表 */
    private List<DocumentTransmitJsDetailModel> jsDetail;

    /* 按签收状态分组：1 已签收，0 未签收 */
    private List<DocumentTransmitJsDetailModel> jsDetailReceive = new ArrayList<>();
    private List<DocumentTransmitJsDetailModel> jsDetailNotReceived = new ArrayList<>();

    private Activity ctx;
    private AppContext appContext;


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_transmit_record_detail);
        ButterKnife.bind(this);

        ctx = this;
        appContext = AppContext.getInstance();

        Bundle datas = getIntent().getExtras();
        if (datas != null) {
            // A missing jsDetail key gives null, which is replaced by an empty list. The split
            // loop below then sees zero entries, and both counts show 0.
            jsDetail = (List<DocumentTransmitJsDetailModel>) datas.getSerializable("jsDetail");
            if (jsDetail == null) {
                jsDetail = new ArrayList<>();
            }
        }

        /* 获取已签收和未签收的名单 */
        for (int i = 0; i < jsDetail.size(); i++) {
            // The sign is compared as a string. "0" goes to the unsigned group and "1" to the
            // signed group. Any other value, null included, is left out of both groups and both
            // counts. For example, the signs 1, 0, 1, 2 give 2 signed entries and 1 unsigned
            // entry.
            if ("0".equals(jsDetail.get(i).getTransmitSign())) {
                jsDetailNotReceived.add(jsDetail.get(i));
            } else if ("1".equals(jsDetail.get(i).getTransmitSign())) {
                jsDetailReceive.add(jsDetail.get(i));
            }
        }
        // The counts come from the split groups, so they match the rows each page will list. Each
        // text passes through Html.fromHtml before it is displayed.
        String hasReceive = "已签收：" + jsDetailReceive.size() + "人";
        String notReceive = "未签收：" + jsDetailNotReceived.size() + "人";
        tv_received.setText(Html.fromHtml(hasReceive));
        tv_not_received.setText(Html.fromHtml(notReceive));

        initHeader();

        receivedFragment = new DocumentTransmitRecordDetailFragment();
        Bundle doRecords = new Bundle();
        // Each fragment receives its own group under the same key, jsDetail, so one fragment class
        // serves both pages.
        doRecords.putSerializable("jsDetail", (Serializable) jsDetailReceive);
        receivedFragment.setArguments(doRecords);

        notReceivedFragment = new DocumentTransmitRecordDetailFragment();
        Bundle transmitDatas = new Bundle();
        transmitDatas.putSerializable("jsDetail", (Serializable) jsDetailNotReceived);
        notReceivedFragment.setArguments(transmitDatas);

        // The order of adding fixes the page indexes: the signed group is page 0 and the unsigned
        // group is page 1. These indexes match the label click handlers and onPageSelected.
        listfrag.add(receivedFragment);
        listfrag.add(notReceivedFragment);
        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());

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

        // Starts on the signed page with its label selected.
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

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Position 0 selects the signed label and position 1 the unsigned label. With two
            // pages, no other position arrives.
            switch (arg0) {
                case 0:
                    selectDoItem();
                    break;
                case 1:
                    selectTransmitItem();
                    break;
            }
        }
    }
}
