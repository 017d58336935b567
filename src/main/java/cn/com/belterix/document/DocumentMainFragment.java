/*
 * Hosts a two-page pager of document lists and the two tab labels above it. The first list is
 * built with doc_type 1 for pending documents and the second with doc_type 2 for handled ones. Tab
 * clicks and swipes both go through selectNotDoItem or selectDoItem, so exactly one label is
 * selected afterwards. A star toggle flips a 0/1 follow flag and hands it to both lists. The
 * public setNotDoTitle shows a pending count on the first tab and stores it for getTitleCount.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentMainFragment extends BaseFragment {

    private Activity activity;

    @Bind(R.id.viewpager)
    ViewPager mPager;
    @Bind(R.id.tv_not_do)
    TextView tvNotDo;
    @Bind(R.id.tv_do)
    TextView tvDo;
    @Bind(R.id.ll_star)
    View llStar;
    @Bind(R.id.iv_star)
    ImageView ivStar;

    private SectionsPagerAdapter mAdapter;
    private List<Fragment> listfrag = new ArrayList<>();
    private DocumentListFragment notDoDocumentFragment;
    private DocumentListFragment doDocumentFragment;

    /**
     * Follow filter shared by both lists: 0 while the star is off, 1 while it is on, starting at
     * 0.
     */
    private int follow = 0;

    private int titleCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    View view;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle bundle) {
        view = inflater.inflate(R.layout.activity_document_main, container, false);

        notDoDocumentFragment = new DocumentListFragment();
        Bundle notDoBundle = new Bundle();
        notDoBundle.putInt("doc_type", 1);
        notDoDocumentFragment.setArguments(notDoBundle);
        doDocumentFragment = new DocumentListFragment();
        Bundle doBundle = new Bundle();
        doBundle.putInt("doc_type", 2);
        doDocumentFragment.setArguments(doBundle);
        // Cleared first because listfrag is a field and onCreateView can run again for the same
        // fragment, which would otherwise add duplicate pages.
        listfrag.clear();
        listfrag.add(notDoDocumentFragment);
        listfrag.add(doDocumentFragment);

        mAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);

        mPager.addOnPageChangeListener(new MyOnPageChangeListener());

        tvNotDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is highlighted at once, then the pager moves, and the resulting
                // onPageSelected call repeats the same selection.
                selectNotDoItem();
                mPager.setCurrentItem(0);
            }
        });
        tvDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDoItem();
                mPager.setCurrentItem(1);
            }
        });
        selectNotDoItem();
        mPager.setCurrentItem(0);

        llStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips follow between 0 and 1 and mirrors it in the star's selected state; for
                // example, the first tap gives follow 1 and a selected star.
                if (follow == 0) {
                    follow = 1;
                    ivStar.setSelected(true);
                } else {
                    follow = 0;
                    ivStar.setSelected(false);
                }
                notDoDocumentFragment.setFollow(follow);
                doDocumentFragment.setFollow(follow);
            }
        });
        return view;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * Keeps the tab highlight in step with swipes; any position other than 0 or 1 changes
         * nothing.
         */
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    selectNotDoItem();
                    break;
                case 1:
                    selectDoItem();
                    break;
            }
        }

        public void onPageScrollStateChanged(int state) {

        }
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come straight from listfrag, so position 0 is the pending list and position 1
            // is the handled list.
            return listfrag.get(position);
        }

        @Override
        public int getCount() {
            return listfrag.size();
        }

        /**
         * The empty body skips the base adapter's removal and state saving, so a page that leaves
         * the pager's range keeps its fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    private void selectNotDoItem() {
        tvNotDo.setSelected(true);
        tvDo.setSelected(false);
    }

    private void selectDoItem() {
        tvNotDo.setSelected(false);
        tvDo.setSelected(true);
    }

    public void setNotDoTitle(int count) {
        // A zero or negative count resets titleCount to 0 and shows the bare label.
        if (count > 0) {
            titleCount = count;
            String title = "待办公文(" + count + ")";
            SpannableString spannableString = new SpannableString(title);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FD970D"));
            // The span starts after the four-character label and runs to the end of the string.
            // For count 12 the title is 8 characters long, so only "(12)", at indices 4 to 7, gets
            // the color.
            spannableString.setSpan(foregroundColorSpan, 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNotDo.setText(spannableString);
        } else {
            titleCount = 0;
            tvNotDo.setText("待办公文");
        }
    }

    public int getTitleCount() {
        return titleCount;
    }
}
