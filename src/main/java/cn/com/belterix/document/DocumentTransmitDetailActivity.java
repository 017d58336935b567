/*
 * Shows a document's handling records and transmit records as two swipeable pages under a pair of
 * tab labels. onCreate reads both lists from the Intent extras and wraps each one in a fragment's
 * arguments. It then hands the two fragments to a ViewPager through SectionsPagerAdapter. Tab
 * clicks and page swipes both go through selectDoItem or selectTransmitItem, so the selected label
 * follows the current page whichever way the user moves. The order in listfrag fixes the page
 * indexes: 0 is the handling list and 1 the transmit list.
 */
package cn.com.belterix.document;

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
import cn.com.belterix.document.bean.DocumentProcessModel;
import cn.com.belterix.document.bean.DocumentTransmitModel;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitDetailActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView tvTitle;
    @Bind(R.id.viewpager)
    ViewPager mPager;
    @Bind(R.id.tv_do_record)
    TextView tvDoRecord;
    @Bind(R.id.tv_transmit_record)
    TextView tvTransmitRecord;

    private SectionsPagerAdapter mAdapter;
    /**
     * Holds the pages in ViewPager order. The adapter reads this list directly, so its order must
     * match the indexes used by the click handlers and by onPageSelected.
     */
    private List<Fragment> listfrag = new ArrayList<>();

    /* 办理记录 */
    private DocumentDoRecordFragment doRecordFragment;
    /* 流转记录 */
    private DocumentTransmitRecordFragment transmitRecordFragment;

    /* 流转记录列表 */
    private List<DocumentTransmitModel> transmitList = new ArrayList<>();
    /* 办理记录列表 */
    private List<DocumentProcessModel> processList = new ArrayList<>();

    private Activity ctx;
    private AppContext appContext;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_transmit_detail);
        // Binding has to come before initHeader and the listener setup below, because both use the
        // bound view fields.
        ButterKnife.bind(this);

        ctx = this;
        appContext = AppContext.getInstance();

        Bundle datas = getIntent().getExtras();
        if (datas != null) {
            // A missing key makes getSerializable return null, and that null then replaces the
            // empty list set at declaration and is passed on to the fragment. When there are no
            // extras at all, the empty lists stay.
            processList = (List<DocumentProcessModel>) datas.getSerializable("processList");
            transmitList = (List<DocumentTransmitModel>) datas.getSerializable("transmitList");
        }

        initHeader();

        doRecordFragment = new DocumentDoRecordFragment();
        Bundle doRecords = new Bundle();
        // The cast relies on the list in the extras being Serializable itself, as an ArrayList is.
        doRecords.putSerializable("processList", (Serializable) processList);
        doRecordFragment.setArguments(doRecords);

        transmitRecordFragment = new DocumentTransmitRecordFragment();
        Bundle transmitDatas = new Bundle();
        transmitDatas.putSerializable("transmitList", (Serializable) transmitList);
        transmitRecordFragment.setArguments(transmitDatas);

        listfrag.add(doRecordFragment);
        listfrag.add(transmitRecordFragment);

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
        tvTransmitRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTransmitItem();
                mPager.setCurrentItem(1);
            }
        });

        // Selects the first label and the first page at start, so the label state and the page
        // agree before any user input.
        selectDoItem();
        mPager.setCurrentItem(0);
    }

    private void initHeader() {
        tvTitle.setText("流转记录");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void selectDoItem() {
        tvDoRecord.setSelected(true);
        tvTransmitRecord.setSelected(false);
    }

    private void selectTransmitItem() {
        tvDoRecord.setSelected(false);
        tvTransmitRecord.setSelected(true);
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment already created for this position. getCount is 2 here, so
            // position is always 0 or 1.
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
            // Index 0 marks the handling label and 1 the transmit label. No other index can arrive
            // while there are two pages.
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
