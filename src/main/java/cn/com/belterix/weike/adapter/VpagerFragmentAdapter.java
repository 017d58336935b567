/*
 * Backs a ViewPager with a fixed list of fragments, returned by position. The list is kept by
 * reference. getCount reports 0 for a null list, while getItem needs a non-null list and a
 * position within it.
 */
package cn.com.belterix.weike.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 微课播放页下方的 详情/关于/评论 分页
 */
public class VpagerFragmentAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;

    public VpagerFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
