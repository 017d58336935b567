/*
 * Hosts three document list pages in a ViewPager, with a row of tab text views above it and a
 * shared filter popup. The "isXwdj" argument picks the page set. With it, the pages use doc_type
 * 4, 5 and 7 and the not-read tab is hidden; without it, they use 5, 6 and 7 and the not-register
 * tab is hidden. Tab clicks and page swipes both call one of the select methods, which keeps the
 * highlighted tab and the pager position in step. Confirming the filter passes its parameters to
 * every page, and the set*Title methods show counts on the tabs.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingLwFragment extends BaseFragment {

    /**
     * Holds the root view inflated in onCreateView, which is then returned to the framework.
     */
    View view;
    @Bind(value = R.id.ll_filter)
    View llFilter;
    @Bind(value = R.id.iv_filter)
    ImageView ivFilter;
    @Bind(value = R.id.viewpager)
    ViewPager mPager;
    @Bind(value = R.id.tv_not_register)
    TextView tvNotRegister;
    @Bind(value = R.id.tv_not_do)
    TextView tvNotDo;
    @Bind(value = R.id.tv_not_read)
    TextView tvNotRead;
    @Bind(value = R.id.tv_do)
    TextView tvDo;

    private SectionsPagerAdapter mAdapter;
    private DocumentRoutingFilterPopup filterPopup;
    private Activity activity;
    private AppContext appContext;
    /**
     * Set once in onCreate from the arguments. It decides which three pages exist and how tab
     * clicks and page indexes map to each other.
     */
    private boolean isXwdj;

    private DocumentRoutingListFragment notRegisterFragment;
    private DocumentRoutingListFragment notReadFragment;
    private DocumentRoutingListFragment notDoFragment;
    private DocumentRoutingListFragment doFragment;
    /**
     * Holds the pages in pager order; SectionsPagerAdapter serves straight from this list, so an
     * index here equals the pager position.
     */
    private List<Fragment> listfrag = new ArrayList<Fragment>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appContext = AppContext.getInstance();
        // The fragment must be created with arguments, because a null Bundle would throw here; a
        // missing key reads as false.
        isXwdj = getArguments().getBoolean("isXwdj");
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_document_routing_lw, container, false);
        // Cleared first so a recreated view does not add a second set of pages.
        listfrag.clear();
        if (!isXwdj) {
            tvNotRegister.setVisibility(View.GONE);
            notDoFragment = new DocumentRoutingListFragment();
            Bundle bundleNotDo = new Bundle();
            // All pages share pageType 3 and differ only in doc_type.
            bundleNotDo.putInt("doc_type", 5);
            bundleNotDo.putInt("pageType", 3);
            notDoFragment.setArguments(bundleNotDo);

            notReadFragment = new DocumentRoutingListFragment();
            Bundle bundleNotRead = new Bundle();
            bundleNotRead.putInt("doc_type", 6);
            bundleNotRead.putInt("pageType", 3);
            notReadFragment.setArguments(bundleNotRead);

            doFragment = new DocumentRoutingListFragment();
            Bundle bundleDo = new Bundle();
            bundleDo.putInt("doc_type", 7);
            bundleDo.putInt("pageType", 3);
            doFragment.setArguments(bundleDo);

            listfrag.add(notDoFragment);
            listfrag.add(notReadFragment);
            listfrag.add(doFragment);

            // Highlights the first tab to match page 0, which setCurrentItem(0) below selects.
            selectNotDo();
        } else {
            tvNotRead.setVisibility(View.GONE);

            notRegisterFragment = new DocumentRoutingListFragment();
            Bundle bundleNotRegister = new Bundle();
            bundleNotRegister.putInt("doc_type", 4);
            bundleNotRegister.putInt("pageType", 3);
            notRegisterFragment.setArguments(bundleNotRegister);

            notDoFragment = new DocumentRoutingListFragment();
            Bundle bundleNotDo = new Bundle();
            bundleNotDo.putInt("doc_type", 5);
            bundleNotDo.putInt("pageType", 3);
            notDoFragment.setArguments(bundleNotDo);

            doFragment = new DocumentRoutingListFragment();
            Bundle bundleDo = new Bundle();
            bundleDo.putInt("doc_type", 7);
            bundleDo.putInt("pageType", 3);
            doFragment.setArguments(bundleDo);

            listfrag.add(notRegisterFragment);
            listfrag.add(notDoFragment);
            listfrag.add(doFragment);

            selectNotRegister();
        }

        mAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);

        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the popup flag from the mode and page. In xwdj mode page 0 gives 4, in
                // non-xwdj mode page 1 gives 6, and page 2 gives 7 in both modes. Anything else
                // gives -1: for example, the not-do page at index 0 (non-xwdj) or index 1 (xwdj).
                // Each flag matches its page's doc_type except on the not-do page.
                if (isXwdj && mPager.getCurrentItem() == 0) {
                    filterPopup.setFlag(4);
                } else if (!isXwdj && mPager.getCurrentItem() == 1) {
                    filterPopup.setFlag(6);
                } else if (mPager.getCurrentItem() == 2) {
                    filterPopup.setFlag(7);
                } else {
                    filterPopup.setFlag(-1);
                }
                filterPopup.show();
            }
        });

        // The popup is created later in this same call, after the click listener is attached, so
        // filterPopup is already set before any click can reach it.
        filterPopup = new DocumentRoutingFilterPopup(activity, getActivity().getWindow().getDecorView(), isXwdj);
        filterPopup.setListener(new DocumentRoutingFilterPopup.Listener() {
            @Override
            public void onBtnSureClick(DocumentRoutingListParam param) {
                // Every page gets the filter, not only the visible one.
                for (int i = 0; i < listfrag.size(); i++) {
                    ((DocumentRoutingListFragment) listfrag.get(i)).filter(param);
                }
            }
        });

        tvNotRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is hidden in non-xwdj mode, and this check also ignores clicks there.
                if (isXwdj) {
                    selectNotRegister();
                    mPager.setCurrentItem(0);
                }
            }
        });

        tvNotDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The not-do page sits at index 0 without xwdj and at index 1 with it.
                if (!isXwdj) {
                    selectNotDo();
                    mPager.setCurrentItem(0);
                } else {
                    selectNotDo();
                    mPager.setCurrentItem(1);
                }

            }
        });

        tvNotRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tab exists only in non-xwdj mode, where the not-read page is at index 1.
                if (!isXwdj) {
                    selectNotRead();
                    mPager.setCurrentItem(1);
                }
            }
        });

        tvDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done page is index 2 in both modes, so both branches do the same thing.
                if (!isXwdj) {
                    selectDo();
                    mPager.setCurrentItem(2);
                } else {
                    selectDo();
                    mPager.setCurrentItem(2);
                }
            }
        });

        return view;
    }

    /**
     * Each select method marks exactly one tab as selected and clears the other three, including
     * the hidden one.
     */
    private void selectNotRegister() {
        tvNotRegister.setSelected(true);
        tvNotDo.setSelected(false);
        tvNotRead.setSelected(false);
        tvDo.setSelected(false);
    }

    private void selectNotDo() {
        tvNotRegister.setSelected(false);
        tvNotDo.setSelected(true);
        tvNotRead.setSelected(false);
        tvDo.setSelected(false);
    }

    private void selectNotRead() {
        tvNotRegister.setSelected(false);
        tvNotDo.setSelected(false);
        tvNotRead.setSelected(true);
        tvDo.setSelected(false);
    }

    private void selectDo() {
        tvNotRegister.setSelected(false);
        tvNotDo.setSelected(false);
        tvNotRead.setSelected(false);
        tvDo.setSelected(true);
    }

    /**
     * When the count is above zero, "(count)" is appended and colored from index 5, the length of
     * the five-character label, to the end. Example: a count of 3 gives an 8-character string, and
     * the span 5..8 covers "(3)". Zero or a negative count shows the bare label.
     */
    public void setNotRegisterTitle(int logCount) {
        if (logCount > 0) {
            String a = "待登记公文(" + logCount + ")";
            SpannableString styledText = new SpannableString(a);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FD970D")), 5, a.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNotRegister.setText(styledText);
        } else {
            tvNotRegister.setText("待登记公文");
        }
    }

    /**
     * Works like setNotRegisterTitle, but the label here is four characters, so the orange span
     * starts at 4.
     */
    public void setNotDoTitle(int logCount) {
        if (logCount > 0) {
            String a = "待办公文(" + logCount + ")";
            SpannableString styledText = new SpannableString(a);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FD970D")), 4, a.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNotDo.setText(styledText);
        } else {
            tvNotDo.setText("待办公文");
        }
    }

    /**
     * Uses the same four-character label rule as setNotDoTitle.
     */
    public void setNotReadTitle(int logCount) {
        if (logCount > 0) {
            String a = "待阅公文(" + logCount + ")";
            SpannableString styledText = new SpannableString(a);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FD970D")), 4, a.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNotRead.setText(styledText);
        } else {
            tvNotRead.setText("待阅公文");
        }
    }

    /**
     * Keeps the tab highlight in step with swipes, using the same index-to-tab mapping as the
     * click handlers in each mode.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (!isXwdj) {
                switch (position) {
                    case 0:
                        selectNotDo();
                        break;
                    case 1:
                        selectNotRead();
                        break;
                    case 2:
                        selectDo();
                        break;
                }
            } else {
                // In xwdj mode, index 0 is not-register, 1 is not-do and 2 is done.
                switch (position) {
                    case 0:
                        selectNotRegister();
                        break;
                    case 1:
                        selectNotDo();
                        break;
                    case 2:
                        selectDo();
                        break;
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves the prebuilt fragments from listfrag by position, so each position always returns the
     * same instance.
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
         * Left empty, so the superclass does not remove or state-save pages that move out of
         * range. They stay with the FragmentManager, which suits getItem handing back the same
         * instances.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
