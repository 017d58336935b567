/*
 * Shows a two-tab screen of share records. onCreateView inflates the layout and lets initViews set
 * up the header and tab handlers. It then builds two EduShareRecordListFragment pages, with
 * page_type set to "receive" or "send", and hands them to a pager adapter. The pager ignores
 * touch, so pages change only through the two tab labels. Each tab's click handler moves the pager
 * and keeps the selected states, currentPage and currentFragment in step.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollViewPager;
import cn.com.belterix.onlinedisk.ui.adapter.DiscoveryFragmentAdapter;

import com.torrevio.view.BaseFragment;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class EduShareRecordFragment extends BaseFragment {

    private Fragment currentFragment;

    private Activity activity;

    private DiscoveryFragmentAdapter adapter;
    private Fragment receiveFragment;
    private Fragment sendFragment;

    /**
     * Pages are kept in pager order: index 0 is receive and index 1 is send. The setCurrentItem
     * numbers in the tab handlers depend on this order.
     */
    private List<Fragment> datas = new ArrayList<Fragment>();
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_receive_list)
    TextView tvReceiveList;
    @Bind(R.id.tv_share_list)
    TextView tvShareList;
    @Bind(R.id.view_pager)
    NoScrollViewPager viewPager;
    private int currentPage = 0;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edu_share_record, null);
        activity = getActivity();
        Bundle bundle = getArguments();

        // initViews reads the bound view fields, so they must already be set. Its tab handlers use
        // receiveFragment and sendFragment only when clicked, which is after both are created
        // below.
        initViews(view);


        receiveFragment = new EduShareRecordListFragment();
        Bundle receiveBundle = new Bundle();
        receiveBundle.putString("page_type", "receive");
        receiveFragment.setArguments(receiveBundle);
        sendFragment = new EduShareRecordListFragment();
        Bundle sendBundle = new Bundle();
        sendBundle.putString("page_type", "send");
        sendFragment.setArguments(sendBundle);


        datas.add(receiveFragment);
        datas.add(sendFragment);

        adapter = new DiscoveryFragmentAdapter(getActivity().getSupportFragmentManager(), datas);
        viewPager.setAdapter(adapter);
        // currentPage starts at 0, so the screen opens on the receive page. This matches
        // currentFragment and the selected states set next.
        viewPager.setCurrentItem(currentPage);
        currentFragment = receiveFragment;
        tvReceiveList.setSelected(true);
        tvShareList.setSelected(false);
        return view;
    }

    private void initViews(View view) {
        // Returning true consumes every touch, so a swipe cannot change the page without also
        // updating the tab selection.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity saved in onCreateView to close the whole screen, not just this
                // fragment.
                activity.finish();
            }
        });
        headerTitle.setText("分享记录");
        tvReceiveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking receive selects tab 0. It updates the label states, the pager,
                // currentPage and currentFragment together so they all stay consistent.
                tvReceiveList.setSelected(true);
                tvShareList.setSelected(false);
                viewPager.setCurrentItem(0);
                currentPage = 0;
                currentFragment = receiveFragment;
            }
        });
        tvShareList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror of the receive handler: it moves to index 1 and makes sendFragment
                // current.
                tvReceiveList.setSelected(false);
                tvShareList.setSelected(true);
                viewPager.setCurrentItem(1);
                currentPage = 1;
                currentFragment = sendFragment;
            }
        });

    }

    public void onDestroyView() {
        super.onDestroyView();
    }
}
