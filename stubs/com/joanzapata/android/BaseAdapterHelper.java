/*
 * Stand-in for BaseAdapterHelper of the app's own fork of base-adapter-helper
 * (com.joanzapata.android; the fork is not served by any registry). Working replacement: holds one
 * list item view (kept as the view's tag for reuse), caches its child views by id and offers the
 * setters the callers use; image URLs are shown through Universal Image Loader.
 */
package com.joanzapata.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 列表条目视图的持有者。
 */
public class BaseAdapterHelper {

	/** 圆形头像：圆角半径取一个足够大的值，使方图显示为圆形。 */
	private static final int ROUND_RADIUS = 1000;

	private final Context context;
	private final View convertView;
	private final int layoutId;
	private final SparseArray<View> views = new SparseArray<View>();
	private int position;
	private Object associatedObject;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.layoutId = layoutId;
		this.position = position;
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.convertView.setTag(this);
	}

	/** 复用 convertView（布局相同时），否则新建。 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
			BaseAdapterHelper existing = (BaseAdapterHelper) convertView.getTag();
			if (existing.layoutId == layoutId) {
				existing.position = position;
				return existing;
			}
		}
		return new BaseAdapterHelper(context, parent, layoutId, position);
	}

	/** 条目根视图。 */
	public View getView() {
		return convertView;
	}

	/** 条目中 id 为 viewId 的子视图。 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public int getPosition() {
		return position;
	}

	/** 当前条目的数据。 */
	public Object getAssociatedObject() {
		return associatedObject;
	}

	void setAssociatedObject(Object associatedObject) {
		this.associatedObject = associatedObject;
	}

	public BaseAdapterHelper setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	/** 以字符串资源设置文字。 */
	public BaseAdapterHelper setText(int viewId, int stringResId) {
		TextView view = getView(viewId);
		view.setText(stringResId);
		return this;
	}

	public BaseAdapterHelper setTextColor(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
		TextView view = getView(viewId);
		view.setTextColor(context.getResources().getColor(textColorRes));
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public BaseAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
		ImageView view = getView(viewId);
		view.setImageDrawable(drawable);
		return this;
	}

	/** visible 为 false 时 GONE。 */
	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setChecked(int viewId, boolean checked) {
		Checkable view = getView(viewId);
		view.setChecked(checked);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * 圆形网络图片；defaultResId 为加载中、失败及空地址时显示的图片，小于等于 0 时不设。
	 */
	public BaseAdapterHelper setRoundImageUrl(int viewId, String imageUrl, int defaultResId) {
		ImageView view = getView(viewId);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(ROUND_RADIUS));
		if (defaultResId > 0) {
			builder.showImageOnLoading(defaultResId).showImageOnFail(defaultResId).showImageForEmptyUri(defaultResId);
		}
		ImageLoader.getInstance().displayImage(imageUrl, view, builder.build());
		return this;
	}

	/** 群组头像（网络图片）。 */
	public BaseAdapterHelper setForumAvatarImageUrl(int viewId, String imageUrl) {
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(imageUrl, view);
		return this;
	}
}
