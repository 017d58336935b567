/*
 * Pager adapter that serves a fixed list of fragments by position. The list is kept by reference,
 * not copied, and a null list counts as zero pages.
 */
package cn.com.belterix.onlinedisk.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager中的Fragment列表（收到的、分享的）
 */
public class DiscoveryFragmentAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments;

	public DiscoveryFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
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
