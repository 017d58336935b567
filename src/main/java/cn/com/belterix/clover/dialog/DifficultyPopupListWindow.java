/*
 * PopupListWindow variant whose init sets up a focusable, content-wide, full-height popup. Its
 * content is a FixHListView inflated from the listview layout, drawn over a translucent black
 * background.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FixHListView;

public class DifficultyPopupListWindow extends PopupListWindow {


	public DifficultyPopupListWindow(Context context) {
			super(context);
	}
	

	public DifficultyPopupListWindow(Context context, AttributeSet attr) {
		super(context,attr);
	}
	
	@Override
	protected void init(Context context) {
			this.context = context;
			setFocusable(true);
			setBackgroundDrawable(new ColorDrawable());
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			mListView = (FixHListView)LayoutInflater.from(context).inflate(R.layout.listview, null);
			// The ARGB value "#80000000" is black at alpha 0x80, about half opacity.
			mListView.setBackgroundColor(Color.parseColor("#80000000"));
			setContentView(mListView);
	}
}
