/*
 * A full-screen popup that shows a three-column grid of items from a caller-supplied adapter. The
 * panel slides up from the bottom when shown and slides back down before the window closes. Taps
 * on the root container or the close image start the animated close. Item taps go to whatever
 * listener is passed to setOnItemClickListener. The actual dismiss() is posted after the
 * out-animation time, so the slide finishes before the window is removed.
 */
package cn.com.belterix.educlouddisk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.utils.BitmapManager;

public class EduDiskUploadWindow extends PopupWindow {

	/**
	 * Both values are in milliseconds. ANIMATION_OUT_TIME is also the delay before dismiss() in
	 * dismissWindow, so the slide-out ends just as the window closes.
	 */
	private static final int ANIMATION_IN_TIME = 300;
	private static final int ANIMATION_OUT_TIME = 300;
	private Listener listener;

	private View container;
	private LinearLayout llCatagory;
	private GridView lvCatagory;
	private ImageView ivCover;

	private Activity context;
	private BitmapManager bitmapManager;
	private Resources res;
	private Animation animHide;
	private Animation animShow;
	private BaseAdapter adapter;

	@SuppressLint("InflateParams")
	public EduDiskUploadWindow(Activity context, BaseAdapter adapter) {
		this.context = context;
		res = context.getResources();
		bitmapManager = AppContext.getInstance().getBitmapManager();
		final View view = View.inflate(context, R.layout.item_edudisk_dialog_upload, null);

		View.OnClickListener containerClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		};


		container = view.findViewById(R.id.container);
		// Any click that reaches the root container closes the window through the animated path.
		container.setOnClickListener(containerClickListener);

		llCatagory = (LinearLayout) view.findViewById(R.id.ll_catagory);
		lvCatagory = (GridView) view.findViewById(R.id.dialog_listview);
		ivCover = (ImageView) view.findViewById(R.id.iv_close);
		lvCatagory.setNumColumns(3);
		// With a null adapter the grid stays empty and the adapter field stays null.
		if (adapter != null) {
			this.adapter = adapter;
			lvCatagory.setAdapter(adapter);
		}
		setContentView(view);
		// Focusable, outside-touchable and a non-null background let outside touches and the back
		// key close the popup; those paths call dismiss() directly and skip the slide-out.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		// Matching the parent in both directions makes the window cover the screen, so taps around
		// the panel land on the container.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		ivCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
	}


	/**
	 * Forwards to the grid found in the constructor, so it works at any time after construction.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lvCatagory.setOnItemClickListener(listener);
	}

	/**
	 * Built once and cached. It moves the panel from its own place down by one full panel height,
	 * leaving it just below its start.
	 */
	private Animation getDismissAnim() {
		if (animHide == null) {
			animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1f);
			animHide.setDuration(ANIMATION_OUT_TIME);
		}
		return animHide;
	}

	/**
	 * Built once and cached. The mirror of the dismiss animation: it starts one panel height lower
	 * and slides up to rest.
	 */
	private Animation getShowAnim() {
		if (animShow == null) {
			animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
					0);
			animShow.setDuration(ANIMATION_IN_TIME);
		}
		return animShow;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** 弹出菜单 **/
	public void showWindow(View parent) {
		// Because the window matches the parent, centre gravity with zero offsets places it over
		// the whole parent area.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		llCatagory.startAnimation(getShowAnim());
	}

	public void dismissWindow() {
		llCatagory.startAnimation(getDismissAnim());
		// The dismiss runnable runs on the container's message queue once the 300 ms slide-out has
		// had time to run.
		container.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		}, ANIMATION_OUT_TIME);
	}

	public interface Listener {
	}
}
