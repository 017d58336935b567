/*
 * A fan-out menu: a home button whose son buttons spread along an arc. On the first layout pass it
 * takes the PathHomeMenu child and each shown PathSonMenu child, marks each son as left or right
 * of and above or below the home button, and computes the offsets and margins that place it on the
 * arc; the isFlush flag stops this from running again. Clicking the home button toggles between
 * showSonMenus and hideSonMenus, which animate each son between its place and the home button, and
 * isExpand records the state passed to the click listener. A son reports its click only after a
 * shrink animation ends.
 */
package com.widget.path;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;

import com.widget.path.anim.ZoomAnimation;

import java.util.ArrayList;
import java.util.List;

public class PathMenu extends RelativeLayout {

	/**
	 * One callback serves both home and son clicks; for a home click isExpand is the state after
	 * the toggle.
	 */
	public interface OnItemClickListener {
		/**
		 * 当选中一个菜单选项时调用 view有两种情况：1，当是主菜单时，传的是主菜单对象；2，当是子菜单时，传子菜单对象
		 * 
		 * @param view
		 * @param isExpand true|表示处于展开状态
		 */
		public void onItemClick(View view, boolean isExpand);
	}

	public static final String TAG = "PathMenu";
    protected AppContext appContext;
	/**
	 * The sector mode spans a quarter circle and the semi-circle mode a half circle, each narrowed
	 * by startAngle at both ends.
	 */
	public static final int EXPAND_AS_SECTOR = 0;

	public static final int EXPAND_AS_SEMI_CIRCLE = 1;

	/**
	 * Only the above and below values are tested against sonMenuPositionY, and only left and right
	 * against sonMenuPositionX.
	 */
	public static final int ALIGN_ABOVE_HOME_MENU = 0;

	public static final int ALIGN_BELOW_HOME_MENU = 1;

	public static final int ALIGN_LEFT_OF_HOME_MENU = 2;

	public static final int ALIGN_RIGHT_OF_HOME_MENU = 3;

	/**
	 * Stays true until the first layout pass has collected the children; after that, later layout
	 * passes leave the sons and their margins untouched.
	 */
	private boolean isFlush = true;

	/**
	 * 展开和折叠的动画持续时间
	 */
	private int duration;

	/**
	 * Distance in pixels from the home button's centre to each son's centre; init replaces it with
	 * the attribute value, default 150.
	 */
	private int radius = 250;

	/** 设置在纵轴上的偏移量 **/
	private int heightOffset;

	private List<PathSonMenu> sonMenus = new ArrayList<PathSonMenu>();

	private PathHomeMenu pathHomeMenu;

	private int sonMenuPositionX = ALIGN_LEFT_OF_HOME_MENU;

	private int sonMenuPositionY = ALIGN_ABOVE_HOME_MENU;

	private OnItemClickListener onItemClickListener;

	private ImageView menuPlus;

	private boolean isExpand = false;

	private int homeMenuWidth, homeMenuHeight;

	private int sonMenuCount;

	/**
	 * In radians, measured from the horizontal axis, because x offsets use the cosine and y
	 * offsets use the sine.
	 */
	private double startAngle;

	private int expandMode = EXPAND_AS_SECTOR;

	/**
	 * Reassigned for each son collected, so it ends up holding the last one.
	 */
	private PathSonMenuProxy sonMenuProxy;

	/**
	 * Skips init() apart from appContext, so radius (250), duration (0) and expandMode keep
	 * their field defaults.
	 */
	public PathMenu(Context context) {
		super(context);
		appContext = AppContext.getInstance();
	}

	public PathMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PathMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 
	 * @param startAngle
	 *            依据角度来决定起始拉出的角度
	 */
	public void setStartAngle(int startAngle) {
		// Converts degrees to radians; once the first layout pass has run, isFlush is false and
		// the son margins are not computed again.
		this.startAngle = MathUtils.degree2Radians(startAngle);
		requestLayout();
	}

	private void init(Context context, AttributeSet attrs) {
	    appContext = AppContext.getInstance();
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomUI);
		// Attributes are read by raw index into the CustomUI styleable; the defaults are a 150 px
		// radius, a 0 start angle, semi-circle mode, a 300 ms duration and a 20 px vertical
		// offset.
		radius = typeArray.getDimensionPixelSize(10, 150);
		// The start angle is read as a pixel dimension and then treated as degrees.
		startAngle = MathUtils.degree2Radians(typeArray.getDimensionPixelSize(11, 0));
		expandMode = typeArray.getInt(8, EXPAND_AS_SEMI_CIRCLE);
		// 展开和折叠的动画时间设定
		duration = typeArray.getInt(7, 300);
		heightOffset = typeArray.getDimensionPixelSize(9, 20);
		// The TypedArray is recycled once all values have been copied into fields.
		typeArray.recycle();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		measure(MeasureSpec.AT_MOST, MeasureSpec.AT_MOST);
		// This runs on every layout pass, before the isFlush check: with essay publishing off, the
		// start angle comes from a dimension resource and narrows the arc.
		if(!appContext.isPublishEssay()){
		    //隐藏比较高级的按钮
		    startAngle = MathUtils.degree2Radians((int) getResources().getDimension(R.dimen.path_menu_radius));
		}
		/**
		 * 在某些手机中，layout会多次重复，在这里对子view操作一次之后，以后就不需要粗暴地重头再来，此处对子view重复操作，可能会导致菜单错位
		 */
		if (isFlush) {
			for (int i = 0; i < this.getChildCount(); i++) {
			    // With essay publishing off, the children at indices 2 and 3 are skipped, so they
			    // join neither the home button nor the sons.
			    if(!appContext.isPublishEssay() && (i == 2 || i ==3)){
			        continue;
			    }
				View childView = getChildAt(i);
				if (childView instanceof PathHomeMenu) {// 主菜单
					pathHomeMenu = (PathHomeMenu) childView;
					this.homeMenuWidth = pathHomeMenu.getWidth();
					this.homeMenuHeight = pathHomeMenu.getHeight();

				} else if (childView instanceof PathSonMenu) {// 其余的子菜单
					// Only sons visible at this moment are collected; one hidden here never joins
					// the arc.
					if (childView.isShown()) {
						PathSonMenu sonMenu = (PathSonMenu) childView;
						sonMenus.add(sonMenu);
						sonMenuProxy = new PathSonMenuProxy(sonMenu);
						sonMenuProxy.setDefaultImage(i);
					}
				}
			}

			// A PathHomeMenu child must have been found above, since it is used here without a
			// null check.
			pathHomeMenu.setClickable(true);
			// Draws the home button above the sons, which collapse onto it.
			pathHomeMenu.bringToFront();
			pathHomeMenu.setOnClickListener(homeMenuOnClickListener);
			sonMenuCount = sonMenus.size();
			// Example: 5 sons give middle 2, so indices 0 and 1 go left and 2 to 4 go right; 4
			// sons also give middle 2, so 0 and 1 go left and 2 and 3 go right.
			int middle = sonMenuCount / 2;

			for (int i = 0; i < sonMenuCount; i++) {
				PathSonMenu sonMenu = sonMenus.get(i);
				if (expandMode == EXPAND_AS_SEMI_CIRCLE) {
					// In semi-circle mode the side depends on the index relative to middle, and
					// the middle son counts as right; the vertical side follows sonMenuPositionY.
					if (i > middle && sonMenuPositionY == ALIGN_ABOVE_HOME_MENU) {
						sonMenu.setLeftOfHomeMenu(false).setAboveOfHomeMenu(true);
					} else if (i < middle && sonMenuPositionY == ALIGN_ABOVE_HOME_MENU) {
						sonMenu.setLeftOfHomeMenu(true).setAboveOfHomeMenu(true);
					} else if (i == middle && sonMenuPositionY == ALIGN_ABOVE_HOME_MENU) {
						sonMenu.setLeftOfHomeMenu(false).setAboveOfHomeMenu(true);
					} else if (i > middle && sonMenuPositionY == ALIGN_BELOW_HOME_MENU) {
						sonMenu.setLeftOfHomeMenu(false).setAboveOfHomeMenu(false);
					} else if (i < middle && sonMenuPositionY == ALIGN_BELOW_HOME_MENU) {
						sonMenu.setLeftOfHomeMenu(true).setAboveOfHomeMenu(false);
					} else if (i == middle && sonMenuPositionY == ALIGN_BELOW_HOME_MENU) {
						sonMenu.setLeftOfHomeMenu(false).setAboveOfHomeMenu(false);
					}
				} else if (expandMode == EXPAND_AS_SECTOR) {
					// In sector mode every son shares the one quadrant named by sonMenuPositionX
					// and sonMenuPositionY.
					if (sonMenuPositionY == ALIGN_ABOVE_HOME_MENU) {
						sonMenu.setAboveOfHomeMenu(true);
					} else if (sonMenuPositionY == ALIGN_BELOW_HOME_MENU) {
						sonMenu.setAboveOfHomeMenu(false);
					}

					if (sonMenuPositionX == ALIGN_LEFT_OF_HOME_MENU) {
						sonMenu.setLeftOfHomeMenu(true);
					} else if (sonMenuPositionX == ALIGN_RIGHT_OF_HOME_MENU) {
						sonMenu.setLeftOfHomeMenu(false);
					}
				}
			}
			caculateSonMenuMargins();
			// Cleared only after the margins are computed, so later layout passes do not append
			// the sons a second time.
			isFlush = false;
		}
	}

	/**
	 * 根据算法，计算每个子菜单的左边距和上边距，并且计算每个子菜单展开的相对距离(其实是绝对位置也行，建议改成绝对位置。)
	 */
	private void caculateSonMenuMargins() {
		if (CollectionUtils.isEmpty(sonMenus)) {
			return;
		}
		double circleForSonMenu = 0f;

		if (PathMenu.EXPAND_AS_SECTOR == expandMode) {
			// Example: a sector with startAngle 0 spans π/2, and with startAngle π/12 it spans
			// π/3.
			circleForSonMenu = (Math.PI / 2 - 2 * startAngle);
		} else if (PathMenu.EXPAND_AS_SEMI_CIRCLE == expandMode) {
			circleForSonMenu = (Math.PI - 2 * startAngle);
		}

		// Example: a semi-circle with startAngle 0 and 5 sons gives steps of π/4, so the sons sit
		// at 0°, 45°, 90°, 135° and 180°. With one son the step is 0, so the son sits at
		// startAngle.
		double miniAngle = sonMenuCount > 1 ? circleForSonMenu / (sonMenuCount - 1) : 0;

		for (int i = 0; i < sonMenuCount; i++) {
			double angle = startAngle + i * miniAngle;
			final PathSonMenu son = sonMenus.get(i);
			// The sign is dropped because the side comes from isLeftOfHomeMenu; for example radius
			// 150 at π/4 gives (int)(0.707 × 150) = 106.
			int xLength = Math.abs((int) (Math.cos(angle) * radius));
			int yLength;
			// 当子菜单的个数为奇数且为上下排列时，最中间的菜单与主菜单在纵轴的距离最大
			if (sonMenuCount % 2 != 0 && i == sonMenuCount / 2 && EXPAND_AS_SEMI_CIRCLE == expandMode) {
				// Pins the middle son of an odd count to the full radius straight above or below
				// the home button.
				yLength = radius;
			} else {
				yLength = Math.abs((int) (Math.sin(angle) * radius));
			}
			son.setxLengthToHomeMenu(xLength).setyLengthToHomeMenu(yLength);
			// Sons stay GONE until showSonMenus animates them in.
			son.setVisibility(View.GONE);
			son.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 当点击了某个菜单后，对应的展开状态策略进行相应的操作
					Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_disapear);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (onItemClickListener != null)
								onItemClickListener.onItemClick(son, isExpand);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					// With fill-after off, the son returns to its normal look once the shrink
					// finishes.
					animation.setFillAfter(false);
					son.startAnimation(animation);
				}
			});

			RelativeLayout.LayoutParams params = (LayoutParams) son.getLayoutParams();
			if (null == params) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}

			// A 0 spec is UNSPECIFIED in both directions, which gives the son's natural size for
			// centring it.
			son.measure(0, 0);

			switch (sonMenuPositionY) {
			case ALIGN_BELOW_HOME_MENU:
				if (son.isLeftOfHomeMenu()) {
					// The margin places the son's centre xLength to the side of the home centre;
					// for example home left 500, width 100, xLength 106 and son width 60 give 500
					// − 106 + 50 − 30 = 414, which puts the son's centre at 444, 106 px left of
					// 550.
					params.leftMargin = pathHomeMenu.getLeft() - xLength + homeMenuWidth / 2 - son.getMeasuredWidth()
							/ 2;
					params.topMargin = pathHomeMenu.getTop() + yLength + homeMenuHeight / 2 - son.getMeasuredHeight()
							/ 2;
				} else {
					params.leftMargin = pathHomeMenu.getLeft() + xLength + homeMenuWidth / 2 - son.getMeasuredWidth()
							/ 2;
					params.topMargin = pathHomeMenu.getTop() + yLength + homeMenuHeight / 2 - son.getMeasuredHeight()
							/ 2;
				}
				break;
			case ALIGN_ABOVE_HOME_MENU:
				if (son.isLeftOfHomeMenu()) {
					params.leftMargin = pathHomeMenu.getLeft() - xLength + homeMenuWidth / 2 - son.getMeasuredWidth()
							/ 2;
					// Above the home button yLength is subtracted, while below it is added.
					params.topMargin = pathHomeMenu.getTop() - yLength + homeMenuHeight / 2 - son.getMeasuredHeight()
							/ 2;
				} else {
					params.leftMargin = pathHomeMenu.getLeft() + xLength + homeMenuWidth / 2 - son.getMeasuredWidth()
							/ 2;
					params.topMargin = pathHomeMenu.getTop() - yLength + homeMenuHeight / 2 - son.getMeasuredHeight()
							/ 2;
				}
				break;
			}
			
			// Applied after either case, this shifts every son up by the same offset.
			params.topMargin -= heightOffset;

		}
	}

	/**
	 * 拉出菜单
	 */
	public void showSonMenus() {
		if (!CollectionUtils.isEmpty(sonMenus)) {
			for (final PathSonMenu menu : sonMenus) {
				// Each son gets its own zoom animation between its place and the home button,
				// lasting duration ms.
				Animation showAnim = new ZoomAnimation(ZoomAnimation.Direction.SHOW, duration, menu, pathHomeMenu);
				menu.startAnimation(showAnim);
				// Forwards the animation start and end to the son's own handlers.
				showAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						menu.onAnimationStart(animation);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						menu.onAnimationEnd(animation);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}

		// Turns the plus icon −45° about its centre over 400 ms, and fill-after keeps it turned.
		final RotateAnimation animation = new RotateAnimation(0f, -45f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(400);
		animation.setFillAfter(true);
		if (menuPlus != null) {
			menuPlus.startAnimation(animation);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		isExpand = true;
	}

	/**
	 * 折叠菜单
	 */
	public void hideSonMenus() {
		if (!CollectionUtils.isEmpty(sonMenus)) {
			for (PathSonMenu menu : sonMenus) {
				menu.startAnimation(new ZoomAnimation(ZoomAnimation.Direction.HIDE, duration, menu, pathHomeMenu));
			}
		}
		RotateAnimation animation = new RotateAnimation(-45f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// A zero duration snaps the icon back at once, while the sons still take duration ms to
		// collapse.
		animation.setDuration(0);
		animation.setFillAfter(true);
		if (menuPlus != null) {
			menuPlus.startAnimation(animation);
		}
		isExpand = false;
	}

	/**
	 * 切换展开和折叠状态
	 */
	public void toggle() {
		if (isExpand) {
			hideSonMenus();
		} else {
			showSonMenus();
		}
	}

	private OnClickListener homeMenuOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Parents and students without essay publishing get a toast, and the menu neither
		    // toggles nor reports the click.
		    if((appContext.getHost().isParent() || appContext.getHost().isStudent()) && !appContext.isPublishEssay()){
		        //显示提示信息
		        FoxToast.showToast(appContext, R.string.publish_essay_refused, Toast.LENGTH_SHORT);
		        return;
		    }
			toggle();
			// 主体被点击的时候，回调onItemClick，在该方法会进行选中项的响应
			if (onItemClickListener != null) {
				// Called after toggle, so the listener receives the new state.
				onItemClickListener.onItemClick(pathHomeMenu, isExpand);
			}
		}
	};

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public boolean isExpand() {
		return isExpand;
	}
}
