/*
 * Holds the label, icon and selection checkbox of a contact child row in a tree view, looked up
 * once from the row view so that binding does not search again.
 */
package com.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;

public class ChildViewHolder extends TreeViewBinder.ViewHolder {
    public TextView text;
    public ImageView image;
    public CheckBox cb;
    public ChildViewHolder(View rootView) {
        super(rootView);
        this.text = (TextView) findViewById(R.id.view_item_contact_child_tv);
        this.image = (ImageView) findViewById(R.id.view_item_contact_child_icon);
        this.cb = (CheckBox) findViewById(R.id.cb_user_selected);
    }
}
