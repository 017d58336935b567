/*
 * Holds the two labels, the icon and the select-all checkbox of a contact-group row in a tree
 * view, found once by id in the row layout when the holder is built.
 */
package com.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;

public class ParentViewHolder extends TreeViewBinder.ViewHolder {

	public TextView text1,text2;
	public ImageView image;
	public CheckBox cb;
	
	public ParentViewHolder(View view) {
		super(view);
		text1 = (TextView) findViewById(R.id.view_item_contact_group_tv);
		text2 = (TextView) findViewById(R.id.view_item_contact_group_nums);
		
		image = (ImageView) findViewById(R.id.view_item_contact_group_iv);
        cb = (CheckBox) findViewById(R.id.cb_all_selected);
	}

}
