/*
 * Shows the routing history of one document as two swipeable pages, the action record and the
 * zhihui record, under a header with a title and a back button. onCreate reads the id and gwId
 * extras and gives each fragment its own copy of them. It then sets up a pager over a fixed
 * fragment list. Two tab labels and the page-change listener both call the select helpers, so the
 * highlighted tab follows the visible page whether the user taps or swipes.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流转记录
 */
public class DocumentRoutingTransmitRecordActivity extends BaseActivity {

    private Activity ctx;

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView tvTitle;

    private AppContext appContext;
    private String id;
    private String gwId;

    private DocumentRoutingDoRecordFragment doRecordFragment;
    private DocumentZhihuiRecordFragment zhihuiRecordFragment;

    @Bind(R.id.viewpager)
    ViewPager mPager;
    @Bind(R.id.tv_do_record)
    TextView tvDoRecord;
    @Bind(R.id.tv_zhihui_record)
    TextView tvZhihuiRecord;
    /**
     * List order defines page positions: 0 is the action record and 1 is the zhihui record. The
     * tab click handlers and onPageSelected rely on these indices.
     */
    private List<Fragment> listfrag = new ArrayList<>();
    private SectionsPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_transmit_record);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        ctx = this;

        appContext = AppContext.getInstance();
        Bundle bundle = this.getIntent().getExtras();
        // With no extras at all, id and gwId stay null and are passed to the fragments as null.
        // With extras missing a key, the default "" is used instead.
        if (bundle != null) {
            id = bundle.getString("id", "");
            gwId = bundle.getString("gwId", "");
        }

        initHeader();

        doRecordFragment = new DocumentRoutingDoRecordFragment();
        // Each fragment gets a separate Bundle, so the two argument sets are independent objects.
        Bundle bundle1 = new Bundle();
        bundle1.putString("id", id);
        bundle1.putString("gwId", gwId);
        doRecordFragment.setArguments(bundle1);

        zhihuiRecordFragment = new DocumentZhihuiRecordFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("id", id);
        bundle2.putString("gwId", gwId);
        zhihuiRecordFragment.setArguments(bundle2);

        listfrag.add(doRecordFragment);
        listfrag.add(zhihuiRecordFragment);

        // The adapter reads listfrag directly, so both fragments are added before it is attached.
        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());

        tvDoRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDoItem();
                mPager.setCurrentItem(0);
            }
        });
        tvZhihuiRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTransmitItem();
                mPager.setCurrentItem(1);
            }
        });
        // Sets the initial state to the first page with the first tab highlighted, matching the
        // first tab's click handler.
        selectDoItem();
        mPager.setCurrentItem(0);
    }

    private void initHeader() {
        tvTitle.setText("流转记录");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void selectDoItem() {
        // The two labels always have opposite selected states, so exactly one tab appears active.
        tvDoRecord.setSelected(true);
        tvZhihuiRecord.setSelected(false);
    }

    private void selectTransmitItem() {
        tvDoRecord.setSelected(false);
        tvZhihuiRecord.setSelected(true);
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions come from the pager and stay within 0..getCount()-1, here 0 or 1.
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
        public void onPageSelected(int id) {
            // Only positions 0 and 1 exist, matching the two fragments. Any other value leaves the
            // tab state unchanged.
            switch (id) {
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
