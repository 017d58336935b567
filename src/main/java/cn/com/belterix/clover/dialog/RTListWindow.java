/*
 * Right-aligned list popup shown just below an anchor view, with each row built from an OperItem's
 * image and string resources. Its width is either wrap-content or a dp value converted to pixels.
 * show dims the window to 0.8 alpha, and the dismiss listener sets it back to 1.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.util.MathUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class RTListWindow extends WidthSelfAdaptionPopupListWindow{

	private Context mContext;
	/**
	 * Horizontal gap in pixels from the screen's right edge, taken from the padding_small
	 * dimension.
	 */
	int xOffet;
	
	public RTListWindow(Context context) {
		this(context,0);
	}
	
	public RTListWindow(Context context, int width) {
		super(context);
		mContext = context;
		Resources resources = mContext.getResources();
		setBackgroundDrawable(resources.getDrawable(R.drawable.popup_right));
		// A width of zero or less means wrap-content; a positive value such as 120 is treated as
		// dp and converted to pixels.
		if(width <= 0){
			setWidth(LayoutParams.WRAP_CONTENT);
		}else {
			setWidth(MathUtils.dip2px(context, width));
		}
		
		xOffet =  resources.getDimensionPixelSize(R.dimen
				.padding_small);
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}
	public void setList(List<OperItem> list){
		setAdapter(new QuickAdapter<OperItem>(mContext, R.layout.item_popup_list,list) {
			@Override
			protected void convert(BaseAdapterHelper helper, OperItem item) {
				helper.setImageResource(R.id.image, item.getResImageId());
				// The title is held as a string resource id and resolved through the context for
				// each row.
				helper.setText(R.id.text, mContext.getString(item.getResTitleId()));
			}
		});
	}
	public void	show(View anchor){
		setWindowAlpha(0.8f);
		int[] points = new int[2];
        anchor.getLocationOnScreen(points);
        // With RIGHT gravity, xOffet counts inward from the right edge. The y value is the
        // anchor's screen top plus its height, so an anchor at y 200 with height 48 places the
        // popup's top at 248, right under the anchor.
        showAtLocation(anchor, Gravity.TOP| Gravity.RIGHT, xOffet,
				points[1] + anchor.getHeight());
	}
}
