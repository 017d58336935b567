/*
 * Drop-down menu with file, picture and video choices, shown 5dp below its parent view. Taps on
 * the choices go to the hosting context, and a tap on the surrounding area closes the menu.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.PopupWindowHelper;

public class ClassFilePopupWindow extends PopupWindowHelper {
	private TextView respondFile;
	private TextView respondPic;
	private TextView respondVideo;

	public ClassFilePopupWindow(Context context, View parent) {
		super(context, parent);
	}

	/**
	 * Has an effect only after getView has inflated the layout; before that the field is null and
	 * nothing happens.
	 */
	public void hideVideoView() {
		if (respondVideo != null) {
			respondVideo.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView() {
		View view = View.inflate(mContext, R.layout.class_file_popupwindow_layout, null);
		respondFile = (TextView) view.findViewById(R.id.respondFile);
		respondPic = (TextView) view.findViewById(R.id.respondPic);
		respondVideo = (TextView) view.findViewById(R.id.respondVideo);


		View pup_view=view.findViewById(R.id.pup_view);

		// The context must implement View.OnClickListener, or these casts throw
		// ClassCastException.
		respondFile.setOnClickListener((View.OnClickListener)mContext);
		respondPic.setOnClickListener((View.OnClickListener)mContext);
		respondVideo.setOnClickListener((View.OnClickListener)mContext);
		pup_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void show() {
		popupWindow.showAsDropDown(parent, 0, UIhelper.dpToPx(5.0F));
	}

}
