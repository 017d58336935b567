/*
 * Generated ButterKnife binder that fills the six @Bind view fields of DocumentLwMainFragment from
 * the inflated layout and clears them again. bind looks up each view by its resource id and
 * assigns it, and unbind sets the same fields back to null.
 */
package cn.com.belterix.document.lw;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentLwMainFragment$$ViewBinder<T extends DocumentLwMainFragment> implements ButterKnife.ViewBinder<T> {


	/**
	 * Each lookup is required, so a layout without one of these ids fails at bind time with the
	 * quoted field name in the message. castView converts each result to the type of the target
	 * field.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {

		target.tvLwNotDo = finder.castView((View) finder.findRequiredView(source, R.id.tv_lw_not_do, "field 'tvLwNotDo'"), R.id.tv_lw_not_do, "field 'tvLwNotDo'");
		target.llLwNotDo = finder.castView((View) finder.findRequiredView(source, R.id.ll_lw_not_do, "field 'llLwNotDo'"), R.id.ll_lw_not_do, "field 'llLwNotDo'");
		target.ivStar = finder.castView((View) finder.findRequiredView(source, R.id.iv_star, "field 'ivStar'"), R.id.iv_star, "field 'ivStar'");
		target.llStar = finder.castView((View) finder.findRequiredView(source, R.id.ll_star, "field 'llStar'"), R.id.ll_star, "field 'llStar'");
		target.listView = finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'");
		target.viewEmpty = finder.castView((View) finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'"), R.id.view_empty, "field 'viewEmpty'");

	}

	@Override
	public void unbind(T target) {

		// All six references are dropped so the fragment keeps no views after unbinding.
		target.tvLwNotDo = null;
		target.llLwNotDo = null;
		target.ivStar = null;
		target.llStar = null;
		target.listView = null;
		target.viewEmpty = null;

	}

}
