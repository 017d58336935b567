/*
 * Sub-menu item made of a RelativeLayout holding one image that fills it. The XML constructor
 * reads unprefixed Image and Background resource attributes. The side flags and distances are set
 * through chained setters, and ZoomAnimation reads them to work out where the item starts or ends
 * relative to the home menu.
 */
package com.widget.path;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * {@link PathMenu} 的子菜单：一个居中的图标，图片和背景取自 XML 中不带命名空间的 "Image"、"Background" 属性。
 * 记录相对主菜单的方位（左 / 右、上 / 下）和展开后到主菜单中心的横向、纵向距离。
 */
public class PathSonMenu extends RelativeLayout {

	private ImageView iconImage;
	private int defaultImage;
	/**
	 * Both flags default to true, so an item that is never configured is treated as left of and
	 * above the home menu.
	 */
	private boolean leftOfHomeMenu = true;
	private boolean aboveOfHomeMenu = true;
	/**
	 * Distances are stored without a sign; the side flags decide the sign in ZoomAnimation.
	 */
	private int xLengthToHomeMenu;
	private int yLengthToHomeMenu;

	public PathSonMenu(Context context) {
		super(context);
		initImageView();
	}

	public PathSonMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageView();
		// Attributes are looked up with a null namespace, so they must be written without a prefix
		// in XML. A missing attribute gives 0.
		defaultImage = attrs.getAttributeResourceValue(null, "Image", 0);
		// Only positive ids are applied, so with no Image attribute the icon stays empty and
		// getDefaultImage returns 0.
		if (defaultImage > 0) {
			iconImage.setImageResource(defaultImage);
		}
		int background = attrs.getAttributeResourceValue(null, "Background", 0);
		if (background > 0) {
			setBackgroundResource(background);
		}
	}

	private void initImageView() {
		iconImage = new ImageView(getContext());
		iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconImage.setAdjustViewBounds(true);
		// The icon fills the item, and FIT_CENTER scales the picture to fit inside it while
		// keeping its aspect ratio.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		addView(iconImage, params);
	}

	public void setImageResource(int resId) {
		iconImage.setImageResource(resId);
	}

	/** XML 中设置的图片，没有时为 0 */
	public int getDefaultImage() {
		return defaultImage;
	}

	public boolean isLeftOfHomeMenu() {
		return leftOfHomeMenu;
	}

	public PathSonMenu setLeftOfHomeMenu(boolean leftOfHomeMenu) {
		this.leftOfHomeMenu = leftOfHomeMenu;
		return this;
	}

	public boolean isAboveOfHomeMenu() {
		return aboveOfHomeMenu;
	}

	public PathSonMenu setAboveOfHomeMenu(boolean aboveOfHomeMenu) {
		this.aboveOfHomeMenu = aboveOfHomeMenu;
		return this;
	}

	public int getxLengthToHomeMenu() {
		return xLengthToHomeMenu;
	}

	public PathSonMenu setxLengthToHomeMenu(int xLength) {
		this.xLengthToHomeMenu = xLength;
		return this;
	}

	public int getyLengthToHomeMenu() {
		return yLengthToHomeMenu;
	}

	public PathSonMenu setyLengthToHomeMenu(int yLength) {
		this.yLengthToHomeMenu = yLength;
		return this;
	}

	/** 展开动画开始：显示 */
	public void onAnimationStart(Animation animation) {
		setVisibility(View.VISIBLE);
	}

	/** 展开动画结束：保持显示，可点击 */
	public void onAnimationEnd(Animation animation) {
		// Clickability is switched on only when the expand animation finishes.
		setVisibility(View.VISIBLE);
		setClickable(true);
	}
}
