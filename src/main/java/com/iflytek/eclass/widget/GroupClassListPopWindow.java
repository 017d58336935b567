/*
 * Popup list for picking one class. It shows each ClassData's name with a tick on the selected
 * entry and reports a tap through OnClassSelectedListener. The list passed in is kept by
 * reference, so selection flags changed here are seen by the caller. Tapping a row marks it as the
 * only selection, refreshes the list, notifies the listener and dismisses the popup. Tapping the
 * outside area only dismisses it.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.eclass.AppUtils;

import java.util.ArrayList;

public class GroupClassListPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;

    private OnClassSelectedListener mListener;

    /**
     * The same list object the caller passed. The adapter reads it on every draw, and onItemClick
     * writes the selection flags into it.
     */
    private ArrayList<ClassData> mData;

    private ClassListAdapter mAdapter;

    public interface OnClassSelectedListener {
        void onClassSelected(String classId, String className);
    }

    public GroupClassListPopWindow(final Context context, ArrayList<ClassData> data) {
        mContext = context;
        mData = data;
        final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_class_select_list, null);
        setContentView(view);

        ListView listView = ((ListView) view.findViewById(R.id.class_list));
        View outside = view.findViewById(R.id.class_select_outside);
        mAdapter = new ClassListAdapter();
        listView.setAdapter(mAdapter);

        setTouchable(true);
        // Focusable plus a non-null background lets the popup take key input and close on an
        // outside touch or back press.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Width fills the screen, while height is fixed by the popup_list_height dimension rather
        // than by the item count.
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.popup_list_height));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(this);
        update();
    }

    public void setOnClassSelectedListener(OnClassSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Plain holder for one row; isSelected decides the tick and the highlight color.
     */
    public static class ClassData {

        private String classId;
        private String className;
        private boolean isSelected = false;

        public ClassData() {
        }

        public ClassData(String classId, String className, boolean isSelected) {
            this.classId = classId;
            this.className = className;
            this.isSelected = isSelected;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

    }

    public class ViewHolder {
        TextView className;
        ImageView selectImg;
        LinearLayout itemLayout;
    }

    public class ClassListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // Rows are recycled, so a holder is created once per inflated view and then reused
            // from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.clazz_select_item, null);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.class_item);
                holder.className = (TextView) view.findViewById(R.id.className);
                holder.selectImg = (ImageView) view.findViewById(R.id.select_tick);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.className.setText(mData.get(position).getClassName());
            // The tick image is replaced only when Constants.isXFNormal() is true; otherwise the
            // layout's own image is kept.
            if(Constants.isXFNormal()){
                holder.selectImg.setImageResource(R.drawable.icon_list_popup_gou);
            }
            // Both branches set visibility and color, because a recycled row may still carry the
            // previous row's selected look.
            if (mData.get(position).isSelected()) {
                holder.selectImg.setVisibility(View.VISIBLE);
                if(Constants.isXFNormal()){
                    holder.className.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                } else {
                    holder.className.setTextColor(mContext.getResources().getColor(R.color.orange_txt));
                }
            }else{
                holder.selectImg.setVisibility(View.GONE);
                holder.className.setTextColor(AppUtils.getColor(R.color.black));
            }
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with four classes and a tap on position 2, position 2 becomes selected and
        // positions 0, 1 and 3 are cleared.
        mData.get(position).setSelected(true);
        for (int i = 0; i < mData.size(); i++) {
            if (i != position) {
                mData.get(i).setSelected(false);
            }
        }
        mAdapter.notifyDataSetChanged();

        ClassData classData = mData.get(position);
        // Without a listener, the selection is still stored in the list and the popup still
        // closes.
        if (mListener != null) {
            mListener.onClassSelected(classData.getClassId(), classData.getClassName());
        }
        dismiss();
    }

}
