/*
 * Binds the activity's annotated view fields to views looked up by resource id, and clears them
 * again on unbind. In bind, each findRequiredView call carries a field description that names the
 * field in the error raised when the view is absent. castView then converts the found View to the
 * field's declared type. unbind nulls the same ten fields that bind assigns, so the two lists must
 * be changed together.
 */
package cn.com.belterix.courseelective;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class CourseElectiveCourseListActivity$$ViewBinder<T extends cn.com.belterix.courseelective.CourseElectiveCourseListActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder,
			final T target, Object source) {
		target.tvTimeStatus = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.tv_time_status,
						"field 'tvTimeStatus'"), R.id.tv_time_status,
				"field 'tvTimeStatus'");
		target.tvTimeLeft = (TextView) finder.castView((View) finder.findRequiredView(
				source, R.id.tv_time_left, "field 'tvTimeLeft'"),
				R.id.tv_time_left, "field 'tvTimeLeft'");
		target.llTimeContainer = (LinearLayout) finder.castView((View) finder
				.findRequiredView(source, R.id.ll_time_container,
						"field 'llTimeContainer'"), R.id.ll_time_container,
				"field 'llTimeContainer'");
		target.ivTips = (ImageView) finder.castView((View) finder.findRequiredView(
				source, R.id.iv_tips, "field 'ivTips'"), R.id.iv_tips,
				"field 'ivTips'");
		target.ivTipNotRead = (ImageView) finder.castView((View) finder.findRequiredView(
				source, R.id.iv_tips_notread, "field 'ivTipNotRead'"),
				R.id.iv_tips_notread, "field 'ivTipNotRead'");
		// viewTimeFinish and empty_view are declared as plain View, so their lookups need no
		// castView step.
		target.viewTimeFinish = (View) finder.findRequiredView(source,
				R.id.view_time_finish, "field 'viewTimeFinish'");
		target.empty_view = (View) finder.findRequiredView(source,
				R.id.empty_view, "field 'empty_view'");
		target.headerBack = (RotateImageView) finder.castView((View) finder.findRequiredView(
				source, R.id.widget_header_back, "field 'headerBack'"),
				R.id.widget_header_back, "field 'headerBack'");
		target.headerOperate = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.widget_header_tweet_text_operate,
						"field 'headerOperate'"),
				R.id.widget_header_tweet_text_operate, "field 'headerOperate'");
		target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(
				source, R.id.widget_header_title, "field 'tvTitle'"),
				R.id.widget_header_title, "field 'tvTitle'");
	}

	/**
	 * Dropping these references means the activity holds no views after unbinding; any field added
	 * to bind needs a matching null here.
	 */
	@Override
	public void unbind(T target) {
		target.tvTimeStatus = null;
		target.tvTimeLeft = null;
		target.llTimeContainer = null;
		target.ivTips = null;
		target.ivTipNotRead = null;
		target.viewTimeFinish = null;
		target.empty_view = null;
		target.headerBack = null;
		target.headerOperate = null;
		target.tvTitle = null;
	}
}
