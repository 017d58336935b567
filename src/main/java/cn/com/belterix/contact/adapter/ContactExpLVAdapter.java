/*
 * Expandable list adapter in which each ContactGroup is a header row and its User list supplies
 * the child rows. viewFlag picks the mode. Under the three selection flags, headers show a
 * select-all box with a "checked/total" count and children show a checkbox. With a null flag and a
 * teacher host, children show call and SMS buttons instead. Checkbox taps are reported to
 * OnRefreshCheckedListener. A child tap passes only the wanted new state, while a header tap also
 * writes the group's checked flag and redraws. Tapping an avatar opens SignatureActivity for that
 * user.
 */
package cn.com.belterix.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.SimUtils;

import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class ContactExpLVAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * Never null after the constructor or update. The caller's list is used as given, so changes
     * the caller makes to it show up on the next redraw.
     */
    private List<ContactGroup> groupList;
    private Context ctx;
    private BitmapManager bitmapManager;
    /**
     * Null, or one of "group_view", "group_info_view" or "group_members_view". Any other value
     * matches none of the child-row branches.
     */
    private String viewFlag ;
    /**
     * Scratch value overwritten on each child checkbox tap; it holds the negation of that user's
     * current checked flag.
     */
    private boolean isChecked;
    /**
     * Server address passed to Constants.buildAvatarUrl for every child avatar.
     */
    private String baseUrl;
    
    private OnRefreshCheckedListener mRefreshCheckedListener;

    public OnRefreshCheckedListener getmRefreshCheckedListener() {
        return mRefreshCheckedListener;
    }

    public void setmRefreshCheckedListener(OnRefreshCheckedListener mRefreshCheckedListener) {
        this.mRefreshCheckedListener = mRefreshCheckedListener;
    }

    /**
     * A null list is swapped for an empty one, so the count methods can use groupList without a
     * null check.
     */
    public ContactExpLVAdapter(List<ContactGroup> groupList, Context ctx, String address, String viewFlag) {
        if (groupList != null)
            this.groupList = groupList;
        else
            this.groupList = new ArrayList<ContactGroup>();
        this.viewFlag = viewFlag;
        this.baseUrl = address;
        this.ctx = ctx;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    /**
     * Replaces the data set and redraws; null becomes an empty list, which shows no rows.
     */
    public void update(List<ContactGroup> list) {
        if (list != null) {
            this.groupList = list;
        } else {
            this.groupList = new ArrayList<ContactGroup>(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group's user list is non-null. getChildrenCount reports 0 for a null list,
        // so no child position is requested in that case.
        return groupList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewChildHolder viewChildHolder;
        // Rows are recycled through the holder pattern, so every visual state must be set again on
        // each bind. For this reason the call and SMS icons are hidden first below and shown only
        // in the teacher case.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_conversation_contact_child, null);
            viewChildHolder = new ViewChildHolder();
            viewChildHolder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_child_tv);
            viewChildHolder.ivIcon = (ImageView) convertView.findViewById(R.id.view_item_contact_child_icon);
            viewChildHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_user_selected);
            viewChildHolder.ivCallTelephone = (ImageView) convertView.findViewById(R.id.call_telephone_iv);
            viewChildHolder.ivSendSMS = (ImageView) convertView.findViewById(R.id.send_sms_iv);
            convertView.setTag(viewChildHolder);
        } else {
            viewChildHolder = (ViewChildHolder) convertView.getTag();
        }
        // The user fields are captured as finals for the click listener. The string concatenation
        // turns a user id of 42 into "42".
        final String id = "" +groupList.get(groupPosition).getList().get(childPosition).getUserId();
        final String role = groupList.get(groupPosition).getList().get(childPosition).getRole();
        final String  name = groupList.get(groupPosition).getList().get(childPosition).getName();
        viewChildHolder.ivIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                seeProfile(id , role ,  name) ;
            }
        
        });
        bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(baseUrl, id), viewChildHolder.ivIcon);
        viewChildHolder.tvName.setText(groupList.get(groupPosition).getList().get(childPosition).getName());
        viewChildHolder.ivCallTelephone.setVisibility(View.GONE);
        viewChildHolder.ivSendSMS.setVisibility(View.GONE);
        // Selection mode skips users with role "system"; they fall through to the next branch,
        // which hides their checkbox.
        if (viewFlag != null && ("group_view".equals(viewFlag) || "group_info_view".equals(viewFlag)|| "group_members_view".equals(viewFlag)) && !"system".equals(role)) {
            viewChildHolder.cbSelected.setVisibility(View.VISIBLE);
            if (groupList.get(groupPosition).getList().get(childPosition).isChecked()) {
                viewChildHolder.cbSelected.setChecked(true);
            } else {
                viewChildHolder.cbSelected.setChecked(false);
            }
            viewChildHolder.cbSelected.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checkbox does not update the User itself. The change reaches the model
                    // only through the listener, and a later rebind redraws the box from the
                    // model.
                    isChecked = !groupList.get(groupPosition).getList().get(childPosition).isChecked();
                    // 刷新checked
                    if (mRefreshCheckedListener != null) {
                        mRefreshCheckedListener.refreshChecked(isChecked, groupPosition, childPosition);
                    }
                }
            });

            //不允许重复加入同一个群
            if (groupList.get(groupPosition).getList().get(childPosition).isHas()) {
                // Users already in the group get a disabled box. getCheckCount still counts them
                // as selected.
                viewChildHolder.cbSelected.setBackgroundResource(R.drawable.forum_members_checker_enable);
                viewChildHolder.cbSelected.setEnabled(false);
            } else {

                viewChildHolder.cbSelected.setBackgroundResource(R.drawable.forum_members_selected);
                viewChildHolder.cbSelected.setEnabled(true);

            }
        }else if ("system".equals(role)){
            viewChildHolder.cbSelected.setVisibility(View.GONE);
        } else if(viewFlag == null){
            viewChildHolder.cbSelected.setVisibility(View.GONE);
            if (AppContext.getInstance().getHost().isTeacher()) {
                viewChildHolder.ivCallTelephone.setVisibility(View.VISIBLE);
                viewChildHolder.ivSendSMS.setVisibility(View.VISIBLE);
                final String telephone = groupList.get(groupPosition).getList().get(childPosition).getMobile();
                // Worked out at bind time. A null or empty number makes both buttons show a
                // warning instead of starting anything.
                final boolean hasTelephone = !TextUtils.isEmpty(telephone);
                viewChildHolder.ivCallTelephone.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (hasTelephone) {
                            if (SimUtils.isCanUseSim(ctx)) {
                                // ACTION_DIAL opens the dialer with the number filled in, and only
                                // when SimUtils reports a usable SIM.
                                ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
                            } else {
                                FoxToast.showWarning(ctx, ctx.getString(R.string.warn_simcard_not_available), Toast.LENGTH_SHORT);
                            }
                        } else {
                            FoxToast.showWarning(ctx, ctx.getString(R.string.warn_telephone_number_not_found), Toast.LENGTH_SHORT);
                        }
                    }
                });
                viewChildHolder.ivSendSMS.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (hasTelephone) {
                            if (SimUtils.isCanUseSim(ctx)) {
                                // The number goes both in the smsto URI and in the "address"
                                // extra, with an empty message body.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + telephone));
                                intent.putExtra("address", telephone);
                                intent.putExtra("sms_body", "");
                                ctx.startActivity(intent);
                            } else {
                                FoxToast.showWarning(ctx, ctx.getString(R.string.warn_simcard_not_available), Toast.LENGTH_SHORT);
                            }
                        } else {
                            FoxToast.showWarning(ctx, ctx.getString(R.string.warn_telephone_number_not_found), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null user list counts as having no children.
        return (groupList.get(groupPosition).getList() != null) ? groupList.get(groupPosition).getList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder viewGroupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_conversation_contact_group, null);
            viewGroupHolder = new ViewGroupHolder();
            viewGroupHolder.ivTag = (ImageView) convertView.findViewById(R.id.view_item_contact_group_iv);
            viewGroupHolder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_group_tv);
            viewGroupHolder.tvNum = (TextView) convertView.findViewById(R.id.view_item_contact_group_nums);
            viewGroupHolder.cbAllSelected = (CheckBox) convertView.findViewById(R.id.cb_all_selected);
            convertView.setTag(viewGroupHolder);
        } else {
            viewGroupHolder = (ViewGroupHolder) convertView.getTag();
        }
        viewGroupHolder.tvName.setText(groupList.get(groupPosition).getName());
        List<User> groupChild = groupList.get(groupPosition).getList();
        if (groupChild != null) {
            // This plain total is overwritten by the "checked/total" text when selection mode is
            // active.
            viewGroupHolder.tvNum.setText(String.valueOf(groupChild.size()));
        } else {
            viewGroupHolder.tvNum.setText("0");
        }

        if (isExpanded) {
            viewGroupHolder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_bottem);
        } else {
            viewGroupHolder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_right);
        }
        if (groupList.get(groupPosition).isChecked()) {
            viewGroupHolder.cbAllSelected.setChecked(true);
        } else {
            viewGroupHolder.cbAllSelected.setChecked(false);
        }
        if (viewFlag != null && ("group_view".equals(viewFlag) || "group_info_view".equals(viewFlag)|| "group_members_view".equals(viewFlag))) {
            viewGroupHolder.cbAllSelected.setVisibility(View.VISIBLE);
            // Counts checked users plus users already in the group. For example, 5 users with 2
            // checked and 1 already a member show "3/5".
            viewGroupHolder.tvNum.setText(getCheckCount(groupChild) + "/" + (groupChild != null ? groupChild.size() : 0));
            viewGroupHolder.cbAllSelected.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle follows the group's model flag, not the box. Unchecking also
                    // resets checkedCount to 0, while checking leaves checkedCount alone. Either
                    // way, notifyDataSetChanged then rebinds every row.
                    if (groupList.get(groupPosition).isChecked()) {
                        ((CheckBox) v).setChecked(false);
                        groupList.get(groupPosition).setChecked(false);
                        groupList.get(groupPosition).setCheckedCount(0);
                        // 刷新全选
                        if (mRefreshCheckedListener != null) {
                            mRefreshCheckedListener.refreshAllChecked(false, groupPosition);
                        }

                    } else {
                        ((CheckBox) v).setChecked(true);
                        groupList.get(groupPosition).setChecked(true);
                        // 刷新全选
                        if (mRefreshCheckedListener != null) {
                            mRefreshCheckedListener.refreshAllChecked(true, groupPosition);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            viewGroupHolder.cbAllSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns 0 for a null list; a user that is both checked and already a member is counted once.
     */
    private int getCheckCount(List<User> list) {
        int count = 0;
        if (list == null) {
            return count;
        }

        for (User contactGroup : list) {
            if (contactGroup.isChecked()||contactGroup.isHas()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Opens SignatureActivity with the user's id, role and name, and the contact flag set to true.
     */
    private void seeProfile(String id , String role , String name) {
        Intent intent  = new Intent() ;
        intent.putExtra("key_user_center_id", id) ;
        intent.putExtra(SignatureActivity.ROLE, role) ;
        intent.putExtra(SignatureActivity.NAME, name) ;
        intent.putExtra(SignatureActivity.CONTACT, true) ;
        intent.setClass(ctx, SignatureActivity.class) ;
        ctx.startActivity(intent);
    }
    
    // 子item
    static class ViewChildHolder {
        /**
         * 用户图像
         */
        public ImageView ivIcon;

        /**
         * 用户姓名
         */
        public TextView tvName;

        /**
         * 选中标记
         */
        public CheckBox cbSelected;
        /**
         * 联系人用户拨打电话
         */
        public ImageView ivCallTelephone;
        /**
         * 联系人用户发送短信
         */
        public ImageView ivSendSMS;
    }

    // 组item
    static class ViewGroupHolder {
        /**
         * 展开/收起标识
         */
        public ImageView ivTag;

        /**
         * 组名称
         */
        public TextView tvName;

        /**
         * 组内总用户数
         */
        public TextView tvNum;

        /**
         * 选中标记
         */
        public CheckBox cbAllSelected;
    }

    /**
     * Receives checkbox taps. refreshChecked gets the wanted new state for one child, and
     * refreshAllChecked gets the new state for a whole group.
     */
    public interface OnRefreshCheckedListener {
        public void refreshChecked(boolean isChecked, int groupPosition, int childPosition);

        public void refreshAllChecked(boolean isChecked, int groupPosition);
    }
}
