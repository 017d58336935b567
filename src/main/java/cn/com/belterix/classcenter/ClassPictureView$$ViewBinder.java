/*
 * Binds the seven widget fields of a ClassPictureView to views found in the given source by
 * resource id, and clears them again on unbind. The two row containers are stored as plain View;
 * the other fields are cast to their declared widget type.
 */
package cn.com.belterix.classcenter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ClassPictureView$$ViewBinder<T extends ClassPictureView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found with findRequiredView and then cast to the field's type. The quoted string
   * names the field in the error ButterKnife raises when the id is absent from the layout or has
   * the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_class_pic_viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.widget_class_pic_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.picture_tweet_ln, "field 'tweetLinear'");
    target.tweetLinear = view;
    view = finder.findRequiredView(source, R.id.picture_tweet_im, "field 'tweetImageView'");
    target.tweetImageView = (ImageView) finder.castView(view, R.id.picture_tweet_im, "field 'tweetImageView'");
    view = finder.findRequiredView(source, R.id.picture_tweet_tv, "field 'tweetTextView'");
    target.tweetTextView = (TextView) finder.castView(view, R.id.picture_tweet_tv, "field 'tweetTextView'");
    view = finder.findRequiredView(source, R.id.picture_album_ln, "field 'albumLinear'");
    target.albumLinear = view;
    view = finder.findRequiredView(source, R.id.picture_album_im, "field 'albumImageView'");
    target.albumImageView = (ImageView) finder.castView(view, R.id.picture_album_im, "field 'albumImageView'");
    view = finder.findRequiredView(source, R.id.picture_album_tv, "field 'albumTextView'");
    target.albumTextView = (TextView) finder.castView(view, R.id.picture_album_tv, "field 'albumTextView'");
  }

  /**
   * Nulls exactly the fields that bind filled, so the activity stops holding its views; a field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tweetLinear = null;
    target.tweetImageView = null;
    target.tweetTextView = null;
    target.albumLinear = null;
    target.albumImageView = null;
    target.albumTextView = null;
  }
}
