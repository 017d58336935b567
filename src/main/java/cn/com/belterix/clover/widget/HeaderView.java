/*
 * Helper, not itself a View, that binds the title bar views found under a root and manages the
 * back action and the title layout. The root is either an Activity's decor view or a given view.
 * onCreate must run before the other methods, because it looks up every child view and installs
 * the back handlers; until then the view fields are null. Back taps go first to an optional
 * OnButtonClickListener and otherwise finish the host when it is an Activity. setTitle decides
 * whether the title can stay centred or must be squeezed between the left and right control
 * groups.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.widget.RotateImageView;

public class HeaderView {

	public interface OnButtonClickListener {
		/*return true to be over, else to go default action*/
		boolean onClick(View v);
	}
	private Context activity;
	private View root;
	int limit;
	private TextView tvBack;
	private View tvClose;
	private RotateImageView rivBack;
	private TextView tvTitle;
	private RadioGroup studyRadioGroup;
	private RotateImageView rivPlus;
	private ImageView rivSift;
	private TextView optionTv;
	private TextView tvRight;
	private View leftOpView;
	private View rightOpView;
	private OnButtonClickListener onButtonClickListener;
	private RelativeLayout rlHeadView;
	/**
	 * The type argument is accepted but not stored, so this acts like the one-argument Activity
	 * constructor.
	 */
	public HeaderView(Activity activity, ViewType type){
		this.activity = activity;
		this.root = activity.getWindow().getDecorView();
	}
	
	public HeaderView(Activity activity){
		this.activity = activity;
		this.root = activity.getWindow().getDecorView();
	}
	
	/**
	 * With a view root, the back action can finish only if the root's context is an Activity.
	 */
	public HeaderView(View root){
		this.root = root;
		this.activity = root.getContext();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		View root = this.root;
		tvBack = (TextView) root.findViewById(R.id.tv_back);
		tvClose = root.findViewById(R.id.tv_close);
		rivBack = (RotateImageView) root.findViewById(R.id.widget_header_back);
		tvTitle = (TextView) root.findViewById(R.id.widget_header_title);
		studyRadioGroup = (RadioGroup) root.findViewById(R.id.widget_header_study_group);
		
		rivPlus = (RotateImageView) root.findViewById(R.id.widget_header_plus);
        rivSift = (ImageView) root.findViewById(R.id.widget_header_sift);
        optionTv = (TextView) root.findViewById(R.id.header_extra_option);
        tvRight = (TextView) root.findViewById(R.id.widget_header_tweet_text_operate);
		leftOpView = root.findViewById(R.id.layout_left_op);
		rightOpView = root.findViewById(R.id.header_extra_ll);
		rlHeadView = (RelativeLayout) root.findViewById(R.id.view_main_title);
		// Falls back to a second container id, so layouts that use either id get a header
		// container.
		if(rlHeadView == null) {
			rlHeadView = (RelativeLayout) root.findViewById(R.id.header);
		}
		// tv_back and widget_header_back must exist under root, since their listeners are set
		// without a null check.
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When a listener is set, the tap is forwarded to rivBack, whose handler
				// asks the listener. The listener therefore runs once for one text tap.
				if (onButtonClickListener!= null) {
					rivBack.callOnClick();
				} else {
					if(activity instanceof Activity) {
						((Activity) activity).finish();
					}
				}
			}
		});
		rivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A listener that returns true consumes the tap; a false return or no listener
				// falls through to finishing the host.
				if (onButtonClickListener== null || !onButtonClickListener.onClick(rivBack)) {
					if(activity instanceof Activity) {
						((Activity) activity).finish();
					}
				}
			}
		});
	}
	
	public RadioGroup getStudyRadioGroup() {
		return studyRadioGroup;
	}

	public void setTitle(int titleId) {
		setTitle(activity.getString(titleId));
	}
	
	public void setTitle(String title) {
		// A null or empty title returns early and leaves the current text and layout rules
		// unchanged.
		if(TextUtils.isEmpty(title)) {
			return;
		}
		if (tvTitle != null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
			int titleWidthHalf = (int) Layout.getDesiredWidth(title, tvTitle.getPaint())/2;
			RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftOpView.getLayoutParams();
			RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightOpView.getLayoutParams();
			// measure(0, 0) passes UNSPECIFIED specs, so the measured widths are the natural
			// widths of the side views.
			leftOpView.measure(0, 0);
			rightOpView.measure(0, 0);
			// Space from the screen centre to the inner edge of each side group. Example: a 1080
			// px screen, a 120 px left group and margins of 10 and 10 give 540 - 120 - 20 = 400,
			// so any title wider than 800 px switches to the constrained layout.
			int leftCenterWidth = UIhelper.getScreenWidth()/2 - leftOpView.getMeasuredWidth() - leftParams.leftMargin - leftParams.rightMargin;
			int rightCenterWidth = UIhelper.getScreenWidth()/2 - rightOpView.getMeasuredWidth() - rightParams.leftMargin - rightParams.rightMargin;
			if(titleWidthHalf > leftCenterWidth || titleWidthHalf > rightCenterWidth) {
				//达到依赖
				params.addRule(RelativeLayout.RIGHT_OF, R.id.layout_left_op);
				params.addRule(RelativeLayout.LEFT_OF, R.id.header_extra_ll);
			} else {
				// Anchor 0 clears both rules, so a title that fits after a longer one returns to
				// its unconstrained position.
				params.addRule(RelativeLayout.RIGHT_OF, 0);
				params.addRule(RelativeLayout.LEFT_OF, 0);
			}
		}
	}
	
	public void setConversionVisible() {
		if(tvTitle != null) {
			tvTitle.setVisibility(View.GONE);
		}
	}

	public RotateImageView getRivBack() {
		return rivBack;
	}
	
	public TextView getTvBack() {
		return tvBack;
	}
	
	public View getTvClose() {
		return tvClose;
	}
	
	public ImageView getRivSift() {
		return rivSift;
	}

	public RotateImageView getRivPlus() {
		return rivPlus;
	}
	
	public TextView getOperateTextView() {
		return tvRight;
	}
	
	public TextView getOptionTv() {
		return optionTv;
	}
	
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}
	
	public void setVisibility(int visibility) {
		rlHeadView.setVisibility(visibility);
	}
	
	public RelativeLayout getRlHeadView() {
		return rlHeadView;
	}
	
	public TextView getTitleTv() {
		return tvTitle;
	}

	/**
	 * Reapplies setTitle with the current text, which recomputes the centring decision against the
	 * current side widths; an empty title makes this a no-op.
	 */
	public void refresh() {
		setTitle(getTitleTv().getText().toString());
	}
	
}
