/*
 * Delays a subclass's data load until the view exists and the fragment is visible to the user,
 * whichever happens last, and runs it once for each view lifetime. Destroying the view clears both
 * flags, so a recreated view loads again.
 */
package com.torrevio.view;

import android.os.Bundle;

/**
 * 懒加载 Fragment：视图建好并且对用户可见（如 ViewPager 中切到该页）时才调用一次 {@link #fetchData()}。
 */
public abstract class LazyFragment extends BaseFragment {

	private boolean viewInitiated;
	private boolean dataInitiated;

	/** 第一次可见时加载数据 */
	public abstract void fetchData();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewInitiated = true;
		prepareFetchData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		prepareFetchData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewInitiated = false;
		dataInitiated = false;
	}

	private void prepareFetchData() {
		// Either onActivityCreated or setUserVisibleHint may arrive first, so both route here and
		// the flags decide. dataInitiated is set before fetchData runs, so a second call made
		// during the load does not load twice.
		if (viewInitiated && getUserVisibleHint() && !dataInitiated) {
			dataInitiated = true;
			fetchData();
		}
	}
}
