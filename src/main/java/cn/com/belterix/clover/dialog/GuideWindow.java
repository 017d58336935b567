/*
 * Shows a guide overlay in a popup anchored to a parent view; a tap anywhere on it closes it.
 * Subclasses swap the layout by overriding getCustomView.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;

public class GuideWindow extends PopupWindowHelper{

    public GuideWindow(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public View getView() {
        View view = null;
        // The value -1 means "no custom layout", so interaction_guide is used instead.
        int layoutId = getCustomView();
        if(layoutId != -1){
            view = LayoutInflater.from(mContext).inflate(layoutId, null);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.interaction_guide, null);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void show() {
        // A null window token means the parent is not yet attached to a window, so showing is
        // skipped.
        if(parent.getWindowToken() != null){
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    protected int getCustomView(){
        return -1;
    }
}
