/*
 * Hosts the approval screen: a header with back and filter actions, and two radio tabs that swap
 * between a pending list and a done list. Both lists are ApproveListFragment instances placed in
 * rl_content. onCreateView calls init, which adds the pending list and records it as mContent
 * before any listener is set. A tab change creates the needed list lazily with a "from" argument
 * and passes it to switchContent. The filter button and refreshList both forward to whichever list
 * mContent holds.
 */
package cn.com.belterix.attendance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;

import com.torrevio.view.BaseFragment;
import com.widget.RotateImageView;

public class ApproveFragment extends BaseFragment{

    private Activity activity;

    @Bind(R.id.header_back)         RotateImageView headerBack;
    @Bind(R.id.header_title)        TextView headerTitle;
    @Bind(R.id.header_operate)      TextView operTv;
    @Bind(R.id.widget_header_group) RadioGroup headerGroup;
    @Bind(R.id.rb_left)             RadioButton rbLeft;
    @Bind(R.id.rb_right)            RadioButton rbRight;
    @Bind(R.id.rl_content)          RelativeLayout rl_content;

    private ApproveListFragment notApproveFragment;
    private ApproveListFragment doneApproveFragment;

    /**
     * The list now shown. The filter button and refreshList act on it, and switchContent keeps it
     * in step with the visible fragment.
     */
    private ApproveListFragment mContent;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_approve, null);
        activity = getActivity();
        // init runs before the listeners are attached, so mContent is already set when the filter
        // button can first be pressed.
        init();

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        headerTitle.setText("考勤异常审批");
        operTv.setVisibility(View.VISIBLE);
        operTv.setText("筛选");
        operTv.setTextColor(getResources().getColor(R.color.theme_color));
        operTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContent.showFilter();
            }
        });
        headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_left:
                        if (notApproveFragment == null) {
                            notApproveFragment = new ApproveListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("from",ApproveListFragment.PAGE_FROM_NOT_APPROVE);
                            notApproveFragment.setArguments(bundle);
                        }
                        switchContent(notApproveFragment);
                        break;
                    case R.id.rb_right:
                        // The done list is built on its first selection only. Later selections
                        // reuse the same instance, which is hidden rather than removed, so its
                        // loaded rows stay.
                        if (doneApproveFragment == null) {
                            doneApproveFragment = new ApproveListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("from",ApproveListFragment.PAGE_FROM_DONE_APPROVE);
                            doneApproveFragment.setArguments(bundle);
                        }
                        switchContent(doneApproveFragment);
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Adds the pending list through the activity's fragment manager, not a child manager, with
     * rl_content as the container.
     */
    private void init() {
        notApproveFragment = new ApproveListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from",ApproveListFragment.PAGE_FROM_NOT_APPROVE);
        notApproveFragment.setArguments(bundle);
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rl_content, notApproveFragment);
        // mContent is set right away, even though commit applies the add later, so later calls to
        // switchContent can compare against it.
        mContent = notApproveFragment;
        transaction.commit();
    }

    public void refreshList() {
        mContent.refreshList();
    }

    /**
     * Does nothing when to is already current. Otherwise the current fragment is hidden; to is
     * added into rl_content the first time and shown on later calls. Example: pending then done
     * the first time adds done; done then pending just shows pending again. to must be an
     * ApproveListFragment, or the cast throws ClassCastException.
     */
    public void switchContent(Fragment to) {
        if (mContent != to) {
            android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.rl_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = (ApproveListFragment) to;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
