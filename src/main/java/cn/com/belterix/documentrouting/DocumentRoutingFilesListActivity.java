/*
 * Shows one or two DocumentRoutingFilesListFragment pages in a ViewPager, chosen by the pageType
 * extra. Two tab labels switch pages and also follow swipes. pageType 1 gives a single page and
 * hides the label container. pageType 3 gives two pages whose arguments differ only in type "lw"
 * or "add". Label selection is set both on tap and in onPageSelected, which keeps labels and pages
 * in step.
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

public class DocumentRoutingFilesListActivity extends BaseActivity {
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_files)
    TextView tvFiles;
    @Bind(R.id.tv_lw_files)
    TextView tvLwFiles;
    @Bind(R.id.ll_container)
    LinearLayout llContainer;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    private Activity activity;
    private AppContext appContext;
    private SectionsPagerAdapter mAdapter;
    /**
     * Fragments are built once in onCreate, and the pager reads them from this list, so list order
     * fixes page indexes: lwFilesFragment is 0 and addFilesFragment is 1.
     */
    private List<Fragment> listfrag = new ArrayList<>();
    private DocumentRoutingFilesListFragment lwFilesFragment;
    private DocumentRoutingFilesListFragment addFilesFragment;


    private String id;
    private String gwId;
    private int pageType;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_files_list);

        // Without extras, pageType and flag stay 0 and id and gwId stay null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            pageType = b.getInt("pageType");
            id = b.getString("id", "");
            gwId = b.getString("gwId", "");
            flag = b.getInt("flag");
        }
        initHeader();
        // A pageType other than 1 or 3 adds no fragment, which leaves zero pages. The container is
        // then shown, because the size check below only hides it when the size is exactly 1.
        if (pageType == 1) {
            lwFilesFragment = new DocumentRoutingFilesListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pageType", pageType);
            bundle.putString("id",id);
            bundle.putString("gwId",gwId);
            lwFilesFragment.setArguments(bundle);
            listfrag.add(lwFilesFragment);
        }else if(pageType == 3){
            lwFilesFragment = new DocumentRoutingFilesListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pageType", pageType);
            bundle.putString("type","lw");
            bundle.putString("id",id);
            bundle.putString("gwId",gwId);
            bundle.putInt("flag", flag);
            lwFilesFragment.setArguments(bundle);
            listfrag.add(lwFilesFragment);

            addFilesFragment = new DocumentRoutingFilesListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("pageType", pageType);
            bundle2.putString("type","add");
            bundle2.putString("id",id);
            bundle2.putString("gwId",gwId);
            bundle2.putInt("flag",flag);
            addFilesFragment.setArguments(bundle2);
            listfrag.add(addFilesFragment);

        }
        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);
        viewpager.addOnPageChangeListener(new MyOnPageChangeListener());

        if (listfrag.size() == 1) {
            //只有一个把标签去掉
            llContainer.setVisibility(View.GONE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
        }

        tvFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeopleItem();
                viewpager.setCurrentItem(0);
            }
        });

        tvLwFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGroupItem();
                viewpager.setCurrentItem(1);
            }
        });

        // Starts with the first label selected and page 0 shown.
        selectPeopleItem();
        viewpager.setCurrentItem(0);

    }

    private void initHeader() {
        headerTitle.setText("附件");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void selectPeopleItem() {
        tvFiles.setSelected(true);
        tvLwFiles.setSelected(false);

    }

    private void selectGroupItem() {
        tvFiles.setSelected(false);
        tvLwFiles.setSelected(true);

    }


    /**
     * Returns the prebuilt fragments from listfrag instead of creating new ones per position.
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
         * This empty override skips the base class's removal and state saving for pages leaving
         * the pager's window.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /*设置滑动的listerner*/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    selectPeopleItem();
                    break;
                case 1:
                    selectGroupItem();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

}
