/*
 * Builds each entry of an upload path menu from a PathMenuBean, showing its icon resource and text
 * resource. Every call inflates a fresh row and does not reuse the recycled convertView.
 */
package cn.com.belterix.educlouddisk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

import com.widget.path.PathMenuBean;

public class EduDiskUploadWindowAdapter extends ArrayListAdapter<PathMenuBean> {

	public EduDiskUploadWindowAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View childView = LayoutInflater.from(mContext).inflate(R.layout.item_edudisk_path_menu, null);
		ImageView  menuIcon = (ImageView) childView.findViewById(R.id.item_path_menu_icon);
		TextView  menuTextView = (TextView) childView.findViewById(R.id.item_path_menu_text);
		
		PathMenuBean menuBean = mList.get(position);
		menuIcon.setImageResource(menuBean.getResImageId());
		menuTextView.setText(menuBean.getResTextId());
		
		// The icon is made non-clickable, so taps on it are not handled by the image itself.
		menuIcon.setClickable(false);
		return 	childView;
	}

}
