/*
 * Shows one or two DocumentRoutingFuyanFragment pages for a routed document in a ViewPager, under
 * the header title 附言. The pages are built from the intent extras: pageType 1 gives one page with
 * no type argument, pageType 3 gives an fy page and an lwfy page, and any other value gives none.
 * The two tab labels and the pager are kept in step: tapping a label selects it and moves the
 * pager, and a swipe reports back through MyOnPageChangeListener to move the highlight.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingFuyanActivity extends BaseActivity {
    @Bind(R.id.ll_container)
    LinearLayout llContainer;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_fuyan)
    TextView tvFuyan;
    @Bind(R.id.tv_lw_fuyan)
    TextView tvLwFuyan;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Serves the fragments in listfrag, which is filled once in onCreate before the adapter is
     * set.
     */
    private SectionsPagerAdapter mAdapter;
    private List<Fragment> listfrag = new ArrayList<Fragment>();
    private DocumentRoutingFuyanFragment fuyanFragment;
    private DocumentRoutingFuyanFragment lwFuyanFragment;


    private Activity activity;
    private AppContext appContext;

    /**
     * Intent extras; a missing int reads as 0, so a missing pageType builds no pages.
     */
    private int pageType;
    private String id;
    private String gwId;
    private int flag;
    private int docWhite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_document_routing_fuyan);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageType = bundle.getInt("pageType");
            id = bundle.getString("id", "");
            gwId = bundle.getString("gwId", "");
            flag = bundle.getInt("flag");
            docWhite = bundle.getInt("docWhite");
        }
        initHeader();

        // Both branches pass the same id, gwId, flag and docWhite; pageType 3 adds a type of fy or
        // lwfy to tell its two pages apart.
        if (pageType == 1) {
            fuyanFragment = new DocumentRoutingFuyanFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("pageType", pageType);
            bundle1.putString("id", id);
            bundle1.putString("gwId", gwId);
            bundle1.putInt("flag", flag);
            bundle1.putInt("docWhite",docWhite);
            fuyanFragment.setArguments(bundle1);
            listfrag.add(fuyanFragment);
        } else if (pageType == 3) {
            fuyanFragment = new DocumentRoutingFuyanFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("pageType", pageType);
            bundle1.putString("type", "fy");
            bundle1.putString("id", id);
            bundle1.putString("gwId", gwId);
            bundle1.putInt("flag", flag);
            bundle1.putInt("docWhite",docWhite);
            fuyanFragment.setArguments(bundle1);
            listfrag.add(fuyanFragment);

            lwFuyanFragment = new DocumentRoutingFuyanFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("pageType", pageType);
            bundle2.putString("type", "lwfy");
            bundle2.putString("id", id);
            bundle2.putString("gwId", gwId);
            bundle2.putInt("flag", flag);
            bundle2.putInt("docWhite",docWhite);
            lwFuyanFragment.setArguments(bundle2);
            listfrag.add(lwFuyanFragment);
        }


        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);
        viewpager.addOnPageChangeListener(new MyOnPageChangeListener());

        // With a single page llContainer is hidden; with zero or two pages it is shown.
        if (listfrag.size() == 1) {
            llContainer.setVisibility(View.GONE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
        }

        tvFuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeopleItem();
                viewpager.setCurrentItem(0);
            }
        });

        // Page 1 only exists for pageType 3.
        tvLwFuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGroupItem();
                viewpager.setCurrentItem(1);
            }
        });
        // Initial state: first label selected and pager on page 0, the same state
        // onPageSelected(0) would set.
        selectPeopleItem();
        viewpager.setCurrentItem(0);
    }


    private void initHeader() {
        headerTitle.setText("附言");
        headerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Hands the ViewPager the prebuilt fragments in listfrag by position, so each page keeps the
     * same fragment instance.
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

        /**
         * The empty body skips the base class's removal of the page's fragment, so a page scrolled
         * out of range keeps its fragment and its state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Only positions 0 and 1 are handled, one for each label.
            switch (arg0) {
                case 0:
                    selectPeopleItem();
                    break;
                case 1:
                    selectGroupItem();
                    break;

            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Selects the first label and clears the second; selectGroupItem does the opposite, so exactly
     * one label is selected after either call.
     */
    private void selectPeopleItem() {
        tvFuyan.setSelected(true);
        tvLwFuyan.setSelected(false);

    }

    private void selectGroupItem() {
        tvFuyan.setSelected(false);
        tvLwFuyan.setSelected(true);
    }
}
