/*
 * Connects the activity's view fields to the matching views in the inflated layout, in the form
 * ButterKnife's ViewBinder expects. bind looks up each required id through the Finder, casts the
 * view to the field's type and stores it on the target. It also gives the confirm button a
 * debounced click handler that calls upload. unbind clears the same fields so the activity stops
 * holding the views.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.RotateImageView;

public class EduPersonDiskActivity$$ViewBinder<T extends EduPersonDiskActivity> implements ButterKnife.ViewBinder<T>
{

	@Override
	public void bind( final ButterKnife.Finder finder, final T target, Object source)
	{
		target.headerBack		      = finder.castView( finder.findRequiredView( source, R.id.header_back, "field 'headerBack'" ), R.id.header_back, "field 'headerBack'" );
		target.headerTitle		      = finder.castView( finder.findRequiredView( source, R.id.header_title, "field 'headerTitle'" ), R.id.header_title, "field 'headerTitle'" );
		target.headerOperate	      = finder.castView( finder.findRequiredView( source, R.id.header_plus, "field 'headerOperate'" ), R.id.header_plus, "field 'headerOperate'" );
		target.headerTvOperate	      = finder.castView( finder.findRequiredView( source, R.id.header_operate, "field 'headerTvOperate'" ), R.id.header_operate, "field 'headerTvOperate'" );
		target.listView				  = finder.castView( finder.findRequiredView( source, R.id.listview, "field 'listView'" ), R.id.listview, "field 'listView'" );
		target.viewEmpty			  = (View) finder.findRequiredView( source, R.id.view_empty, "field 'viewEmpty'" );

		// The tv_sure view is looked up once and serves both the tvSure field and the click
		// handler, which is why its description names the field and the upload method together.
		View view = (View) finder.findRequiredView( source, R.id.tv_sure, "field 'tvSure' and method 'upload'" );
		target.tvSure = (TextView) finder.castView( view, R.id.tv_sure, "field 'tvSure'" );
		// DebouncingOnClickListener ignores clicks that come right after one it has already passed
		// on, so a quick double tap reaches upload only once.
		view.setOnClickListener( new DebouncingOnClickListener()
		{
			@Override
			public void doClick( View p0)
			{
				target.upload();
			}
		} );
		target.tvCount = (TextView) finder.castView( finder.findRequiredView( source, R.id.tv_count, "field 'tvCount'" ), R.id.tv_count, "field 'tvCount'" );
		target.llSure  = (View) finder.findRequiredView( source, R.id.ll_sure, "field 'llSure'" );
		target.searchView = (View) finder.findRequiredView(source, R.id.search, "field 'searchView'");
	}

	@Override
	public void unbind( T target)
	{
		target.headerBack	   = null;
		target.headerTitle	   = null;
		target.headerOperate   = null;
		target.headerTvOperate = null;
		target.listView		   = null;
		target.viewEmpty	   = null;
		target.tvSure = null;
		target.tvCount = null;
		target.llSure = null;
		target.searchView = null;
	}

}
