/*
 * Generated ButterKnife binder that, in bind, looks up four views of the preview screen by id and
 * stores them in the activity's package-visible fields, and in unbind sets those fields back to
 * null; bind needs the layout already inflated so every id resolves.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class TbsOfficeFilePreviewActivity$$ViewBinder<T extends TbsOfficeFilePreviewActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.headerBack = (RotateImageView) finder
				.castView((View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"),
						R.id.header_back, "field 'headerBack'");
		target.headerTitle = (TextView) finder.castView((View) finder.findRequiredView(source,
				R.id.header_title, "field 'headerTitle'"), R.id.header_title,
				"field 'headerTitle'");

		// headerOperate is looked up under the header_plus id, so renaming either the field or the
		// id must keep this pairing.
		target.headerOperate = (RotateImageView) finder.castView((View) finder
				.findRequiredView(source, R.id.header_plus,
						"field 'headerOperate'"), R.id.header_plus,
				"field 'headerOperate'");
		target.root = (RelativeLayout) finder.castView((View) finder.findRequiredView(source,
				R.id.root, "field 'root'"), R.id.root, "field 'root'");
	}

	@Override
	public void unbind(T target) {
		target.headerBack = null;
		target.headerTitle = null;
		target.headerOperate = null;
		target.root = null;
	}

}
