/*
 * Backs an expandable picker where each group is a class and each child is one of its members,
 * with a select-all checkbox per group and a checkbox per member. Selection lives on the models
 * through isSelected on ClazzConnectModel and UserModel, and the views only read it. Taps are not
 * applied here; they are forwarded to the registered OnRefreshCheckedListener, which must update
 * the models (for example with setChildState) and refresh for a change to stick. Member rows also
 * show first-letter section headers and dividers derived from neighbouring members.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布作业下发对象适配器
 */
public class HomeworkReceiverAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list and its models
     * directly.
     */
    private ArrayList<ClazzConnectModel> ccm = new ArrayList<ClazzConnectModel>();
    private LayoutInflater inflater;
    private EClassApplication app;
    private String countStr;

    public HomeworkReceiverAdapter(Context context, ArrayList<ClazzConnectModel> ccm ,EClassApplication app) {
        this.mContext = context;
        this.ccm = ccm;
        // Format string filled with two strings: the selected count, then the member total.
        countStr = mContext.getResources().getString(R.string.notice_constants_count);
        inflater = LayoutInflater.from(mContext);
        this.app = app;
    }

    @Override
    public int getGroupCount() {
        return ccm.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ccm.get(groupPosition).getConnector().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ccm.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ccm.get(groupPosition).getConnector().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notice_conversation_contact_group, null);
            holder = new ViewGroupHolder();
            holder.ivTag = (ImageView) convertView.findViewById(R.id.view_item_contact_group_iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_group_tv);
            holder.tvNum = (TextView) convertView.findViewById(R.id.view_item_contact_group_nums);
            holder.chechAll = (CheckBox) convertView.findViewById(R.id.view_item_contact_check_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }
        final ClazzConnectModel group = this.ccm.get(groupPosition);
        holder.tvName.setText(group.getClassName());
        List<UserModel> list = group.getConnector();
        // Counted by scanning every member, so the header figure reflects the models at bind time.
        int selectCount = getChildSelectedCount(group);
        if (list != null) {
            // Example: with 3 of 20 members selected, countStr is formatted with "3" and "20". An
            // empty member list disables select-all.
            holder.tvNum.setText(String.format(countStr, selectCount + "", String.valueOf(list.size())));
            if (list.size() == 0) {
                holder.chechAll.setEnabled(false);
            }else{
                holder.chechAll.setEnabled(true);
            }
        } else {

            // A null member list shows 0 of 0 and disables select-all.
            holder.chechAll.setEnabled(false);
            holder.tvNum.setText(String.format(countStr, "0", "0"));
        }
        // Set on every bind because group headers are recycled between expanded and collapsed
        // groups.
        if (isExpanded) {
            holder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_bottem);
        } else {
            holder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_right);
        }
        // The checkbox mirrors group.isSelected, not the members' individual states.
        if (group.isSelected()) {
            holder.chechAll.setChecked(true);
        } else {
            holder.chechAll.setChecked(false);
        }

        //全选
        holder.chechAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is flipped opposite to the model's state, and the listener receives
                // that new state. notifyDataSetChanged then rebinds from the models, so if there
                // is no listener, or the listener leaves group.isSelected unchanged, the checkbox
                // returns to its old state.
                if (group.isSelected()) {
                    CheckBox cb = (CheckBox) v;
                    cb.setChecked(false);
                    if (mRefreshCheckedListener != null) {
                        mRefreshCheckedListener.onGroupChecked(false, groupPosition);
                    }
                } else {
                    CheckBox cb = (CheckBox) v;
                    cb.setChecked(true);
                    if (mRefreshCheckedListener != null) {
                        mRefreshCheckedListener.onGroupChecked(true, groupPosition);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Builds a new list of the members whose isSelected is true, in member order;
     * getChildSelectedCount uses its size.
     */
    public List<UserModel> getChildSelectedList(ClazzConnectModel group) {
        List<UserModel> result = new ArrayList<UserModel>();
        List<UserModel> list = group.getConnector();
        for (UserModel u : list) {
            if (u.isSelected()) {
                result.add(u);
            }
        }
        return result;
    }

    public int getChildSelectedCount(ClazzConnectModel group) {
        return getChildSelectedList(group).size();
    }

    /**
     * Sets every member of the group to the same state. It does not change the group's own
     * isSelected flag.
     */
    public void setChildState(ClazzConnectModel group, boolean isChecked) {
        List<UserModel> list = group.getConnector();
        for (UserModel u : list) {
            u.setSelected(isChecked);
        }
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.student_list_item, null);
            holder = new ViewChildHolder();
            holder.tvGroupTitle = (TextView) convertView.findViewById(R.id.alpha);
            holder.tvName = (TextView) convertView.findViewById(us.zoom.videomeetings.R.id.name);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.image_view);
            holder.cbSelected = (CheckBox) convertView.findViewById(R.id.selcet_checkbox);
            holder.identity = (TextView) convertView.findViewById(R.id.identity);
            holder.student_up_divider = (ImageView) convertView.findViewById(R.id.student_up_divider);
            holder.student_divider = (ImageView) convertView.findViewById(R.id.student_divider);
            holder.student_down_divider = (ImageView) convertView.findViewById(R.id.student_down_divider);
            holder.student_bottom_divider = (ImageView) convertView.findViewById(R.id.student_bottom_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewChildHolder) convertView.getTag();
        }
        final ClazzConnectModel group = this.ccm.get(groupPosition);
        final UserModel child = group.getConnector().get(childPosition);
        holder.tvName.setText(child.getUserName());
        holder.cbSelected.setVisibility(View.VISIBLE);
        if (child.isSelected()) {
            holder.cbSelected.setChecked(true);
        } else {
            holder.cbSelected.setChecked(false);
        }
        // The checkbox cannot take clicks, so the whole row handles taps and the checkbox only
        // shows model state.
        holder.cbSelected.setClickable(false);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the toggled state to the listener. Unlike the group handler, this does
                // not call notifyDataSetChanged, so refreshing is left to the listener.
                if (child.isSelected()) {
                    if (mRefreshCheckedListener != null) {
                        mRefreshCheckedListener.onChildChecked(false, groupPosition, childPosition);
                    }
                } else {
                    if (mRefreshCheckedListener != null) {
                        mRefreshCheckedListener.onChildChecked(true, groupPosition, childPosition);
                    }
                }
            }
        });
        holder.identity.setVisibility(View.GONE);

        // The first member never shows the upper or middle divider.
        if (childPosition == 0) {
            holder.student_up_divider.setVisibility(View.GONE);
            holder.student_divider.setVisibility(View.GONE);
        } else {
            holder.student_divider.setVisibility(View.VISIBLE);
        }
        // The bottom divider shows only under the last member of the last group.
        if (childPosition == group.getConnector().size() - 1 && groupPosition == ccm.size() - 1) {
            holder.student_bottom_divider.setVisibility(View.VISIBLE);
        } else {
            holder.student_bottom_divider.setVisibility(View.GONE);
        }
        String currentAlpha = child.getFirstLetter();
        // A letter header appears wherever a member's first letter differs from the previous
        // member's. Members ordered A, A, B get headers on rows 0 and 2, and the second A row
        // shows the upper divider instead.
        if (childPosition >= 1) {
            String preAlpha = group.getConnector().get(childPosition - 1).getFirstLetter();
            if (currentAlpha.equals(preAlpha)) {
                holder.tvGroupTitle.setVisibility(View.GONE);
                holder.student_up_divider.setVisibility(View.VISIBLE);
            } else {
                holder.tvGroupTitle.setVisibility(View.VISIBLE);
                holder.tvGroupTitle.setText(currentAlpha);
                holder.student_down_divider.setVisibility(View.GONE);
                holder.student_up_divider.setVisibility(View.GONE);
            }
        } else {
            holder.tvGroupTitle.setVisibility(View.VISIBLE);
            holder.tvGroupTitle.setText(currentAlpha);
            holder.student_down_divider.setVisibility(View.GONE);
            holder.student_up_divider.setVisibility(View.GONE);
        }
        // Active members load the middle-size avatar, or a fixed drawable when its URL is null or
        // empty. Inactive members always get a different fixed drawable.
        if (child.isActive()) {
            String url = child.getAvatar().getMiddle();
            if (url == null || url.isEmpty()) {
                AppContext.getInstance().getBitmapManager().displayAvatarImage("drawable://2131231487", holder.ivIcon);
            } else {
                AppContext.getInstance().getBitmapManager().displayAvatarImage(child.getAvatar().getMiddle(), holder.ivIcon);
            }
        } else {
            AppContext.getInstance().getBitmapManager().displayAvatarImage("drawable://2131231444", holder.ivIcon);
        }
        return convertView;
    }

    private static class ViewGroupHolder {
        public CheckBox chechAll;
        public TextView tvName;
        public TextView tvNum;
        public ImageView ivTag;
    }

    private static class ViewChildHolder {
        public CheckBox cbSelected;
        public ImageView ivIcon;
        public TextView tvGroupTitle;
        public ImageView student_up_divider;
        public ImageView student_divider;
        public ImageView student_down_divider;
        public ImageView student_bottom_divider;
        public TextView tvName;
        public TextView identity;
    }

    /**
     * Null until setmRefreshCheckedListener is called; while it is null, taps change no selection.
     */
    private OnRefreshCheckedListener mRefreshCheckedListener;


    public void setmRefreshCheckedListener(
            OnRefreshCheckedListener mRefreshCheckedListener) {
        this.mRefreshCheckedListener = mRefreshCheckedListener;
    }

    public interface OnRefreshCheckedListener {
        void onGroupChecked(boolean isChecked, int groupPosition);

        void onChildChecked(boolean isChecked, int groupPosition, int childPosition);
    }
}
