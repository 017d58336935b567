/*
 * Binds the six view fields of NewfriendsView to views found under source by resource id, and
 * clears them again. bind looks up each id with findRequiredView and casts the view to the field's
 * type. The quoted field name is passed to the finder for its message when a view is missing or
 * has the wrong type. unbind nulls the same six fields.
 */
package cn.com.belterix.contact.friend;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class NewfriendsView$$ViewBinder<T extends NewfriendsView> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
		target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
		view = finder.findRequiredView(source, R.id.view_contacts_newfriends_list, "field 'lvNewfriends'");
		target.lvNewfriends = finder.castView(view, R.id.view_contacts_newfriends_list, "field 'lvNewfriends'");
		view = finder.findRequiredView(source, R.id.widget_header_title, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.widget_header_title, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.view_contacts_nonew_friends_tv, "field 'tvNoData'");
		target.tvNoData = finder.castView(view, R.id.view_contacts_nonew_friends_tv, "field 'tvNoData'");
		view = finder.findRequiredView(source, R.id.widget_header_back, "field 'ritBack'");
		target.ritBack = finder.castView(view, R.id.widget_header_back, "field 'ritBack'");
		view = finder.findRequiredView(source, R.id.widget_header_tweet_text_operate, "field 'tvAddFriend'");
		target.tvAddFriend = finder.castView(view, R.id.widget_header_tweet_text_operate, "field 'tvAddFriend'");
	}

	/**
	 * Sets to null exactly the fields bind assigned, so the target stops holding those views.
	 */
	@Override public void unbind(T target) {
		target.ivLoading = null;
		target.lvNewfriends = null;
		target.tvTitle = null;
		target.tvNoData = null;
		target.ritBack = null;
		target.tvAddFriend = null;
	}
}
