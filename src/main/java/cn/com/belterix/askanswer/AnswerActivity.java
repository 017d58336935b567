/*
 * Shows a two-tab question screen, with answered questions on tab 0 and unanswered ones on tab 1,
 * in a pager under a title indicator. onCreate loads the layout and reads the optional "fromFlag"
 * extra. It then binds the views and sets up the header, and builds the tabs, choosing the
 * starting tab from that flag. The indicator and the pager are kept in step both ways: tapping a
 * title moves the pager, and scrolling or selecting a page repaints the indicator's position and
 * highlight.
 */
package cn.com.belterix.askanswer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.askanswer.fragment.AlreadyAsweredFrgment;
import cn.com.belterix.askanswer.fragment.UnAsweredFrgment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollViewPager;

import com.iflytek.eclass.widget.ViewPagerIndicatorForClassCenter;
import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.id_stickynavlayout_indicator)
    ViewPagerIndicatorForClassCenter pagerIndicator;
    @Bind(R.id.id_stickynavlayout_viewpager)
    NoScrollViewPager viewPager;

    /**
     * The list order must match the titles array and the pager positions: index 0 is the answered
     * fragment and index 1 is the unanswered one.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private AppContext appContext;
    private String fromFlag;
    /**
     * Stays 0 when fromFlag is null or matches neither known value, so the answered tab opens by
     * default.
     */
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_answer);
        appContext = AppContext.getInstance();
        // Both checks guard the extra read, so fromFlag stays null when no extras were passed.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            fromFlag = getIntent().getStringExtra("fromFlag");
        }
        // This order is required. setListener runs ButterKnife.bind, which fills pagerIndicator
        // and viewPager, and initFragment uses both. Swapping the two calls would reach null
        // fields.
        setListener();
        initFragment();
    }

    private void initFragment() {
        fragmentList.add(new AlreadyAsweredFrgment());
        fragmentList.add(new UnAsweredFrgment());

        int[] titles = new int[]{R.string.already_answer, R.string.un_answer};

        pagerIndicator.setTitles(titles);

        // The adapter returns the instances already held in fragmentList rather than creating new
        // ones, so getCount and the titles array must both stay at two entries.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };

        pagerIndicator.setOnPageTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each title view must carry its page index as a non-null Integer tag, because the
                // value is cast and unboxed here.
                viewPager.setCurrentItem((Integer) v.getTag());
            }
        });

        viewPager.setNoScroll(false);
        viewPager.setAdapter(adapter);
        // "SearchQestiopnActivity" selects tab 0 and "AskAndAnswerCenterActivity" selects tab 1.
        // For example, AskAndAnswerCenterActivity sends its own name, so the screen opens on the
        // unanswered tab.
        if("SearchQestiopnActivity".equals(fromFlag)){
            position=0;
        }else if("AskAndAnswerCenterActivity".equals(fromFlag)){
            position=1;
        }
        // The page listener is added only afterwards, so the initial jump to position does not
        // reach onPageSelected. The highlight has to be set here explicitly.
        pagerIndicator.updateTextColor(position);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame with the index of the leftmost visible page, so the
                // highlight follows the drag. onPageSelected then settles it on the final page.
                pagerIndicator.scroll(position, positionOffset);
                pagerIndicator.updateTextColor(position);
            }

            @Override
            public void onPageSelected(int position) {
                pagerIndicator.updateTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始设置Listener
     */
    private void setListener() {
        ButterKnife.bind(this);
        headerTitle.setText("问答中心");
        headerBack.setOnClickListener(this);
    }

    /**
     * onClickListener
     */
    @Override
    public void onClick(View v) {
        // Only the back arrow has a click listener in this activity, and it closes the screen.
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }
}
