/*
 * Two-level expandable list for choosing notice receivers. Groups are TagItem entries and children
 * are the ClassNoticeReceiver entries from each group's getClazzs. The adapter only shows the
 * stored selected and checked flags. Checkbox clicks are passed to an SNoticeReceiverOperation by
 * position, so that callback must update the model and refresh the list. A disabled
 * "certified_teachers" group cannot be selected and shows a warning.
 */
package cn.com.belterix.notice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;

import java.util.List;

public class SNoticeReceiverAdapter extends BaseExpandableListAdapter{

    private List<TagItem> groupList;
    private Context context;
    private SNoticeReceiverOperation operation;
    /**
     * Replaces the groups and redraws the list.
     */
    public void setGroupList(List<TagItem> groupList) {
        this.groupList = groupList;
        notifyDataSetChanged();
    }
    public List<TagItem> getGroupList() {
        return groupList;
    }

    /**
     * The constructor does not notify, and the list may be null because the count methods handle
     * that case.
     */
    public SNoticeReceiverAdapter(List<TagItem> groupList, Context context) {
        this.groupList = groupList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        if(groupList==null){
            return 0;
        }
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group list or a group with null getClazzs has no children.
        if(groupList==null||groupList.get(groupPosition).getClazzs()==null){
            return 0;
        }
        return groupList.get(groupPosition).getClazzs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // getGroup and getChild have no null checks. They rely on the count methods to keep
        // positions in range.
        return groupList.get(groupPosition);
    }



    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getClazzs().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. BaseExpandableListAdapter combines the group id and child id,
        // so a child id only needs to be unique within its group.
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
        ViewGroupHolder groupHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notice_conversation_contact_group, null);
            groupHolder = new ViewGroupHolder();
            groupHolder.ivTag = (ImageView) convertView.findViewById(R.id.view_item_contact_group_iv);
            groupHolder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_group_tv);
            groupHolder.tvNum = (TextView) convertView.findViewById(R.id.view_item_contact_group_nums);
            groupHolder.chechAll = (CheckBox) convertView.findViewById(R.id.view_item_contact_check_all);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewGroupHolder) convertView.getTag();
        }
        // A null group entry returns the row without rebinding, so its views keep whatever they
        // last showed.
        final TagItem groupItem = groupList.get(groupPosition);
        if (groupItem == null) {
            return convertView;
        }
        groupHolder.tvName.setText(groupItem.getName());
        groupHolder.chechAll.setChecked(groupItem.isSelected());
        // The arrow drawable follows the expanded state on each bind.
        if (isExpanded) {
            groupHolder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_bottem);
        } else {
            groupHolder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_right);
        }

        // The listener is set on every bind so a recycled row reports the current group. A
        // CheckBox toggles itself before onClick runs.
        groupHolder.chechAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A disabled "certified_teachers" group is unchecked again and a warning is shown.
                // The callback is not reached.
                if(!groupItem.isEnabled()&&"certified_teachers".equals(groupItem.getId())){
                    ((CheckBox)view).setChecked(false);
                    FoxToast.showWarning(context,R.string.warn_notice_role_select,Toast.LENGTH_SHORT);
                    return;
                }
                // The adapter never changes groupItem's selected flag itself. If the callback does
                // not update it and refresh, the next bind restores the old state.
                if(operation!=null){
                    operation.onGroupSelect(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder childHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notice_conversation_contact_child, null);
            childHolder = new ViewChildHolder();
            childHolder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_child_tv);
            childHolder.ivIcon = (ImageView) convertView.findViewById(R.id.view_item_contact_child_icon);
            childHolder.cbSelected=(CheckBox) convertView.findViewById(R.id.cb_user_selected);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewChildHolder) convertView.getTag();
        }
        // The child is taken from the group's class list, which must not be null for this
        // position.
        final ClassNoticeReceiver child = groupList.get(groupPosition).getClazzs().get(childPosition);
        if (child == null) {
            return convertView;
        }
        childHolder.tvName.setText(child.getName());
        // The child icon is always hidden.
        childHolder.ivIcon.setVisibility(View.GONE);
        childHolder.cbSelected.setChecked(child.isChecked());
        // Like the group checkbox, this only reports positions. The callback must update isChecked
        // and refresh for the tick to persist.
        childHolder.cbSelected.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(operation!=null){
                    operation.onChildSelect(groupPosition,childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so a tap on the row reaches the list's child click handling.
        return true;
    }

    public SNoticeReceiverOperation getOperation() {
        return operation;
    }

    public void setOperation(SNoticeReceiverOperation operation) {
        this.operation = operation;
    }

    class ViewGroupHolder {
        public ImageView ivTag;
        public TextView tvName;
        public TextView tvNum;
        public CheckBox chechAll;
    }

    class ViewChildHolder {
        public TextView tvName;
        public ImageView ivIcon;
        public CheckBox cbSelected;
    }
    /**
     * Implemented by the screen that owns the data. It receives group and child positions and
     * applies the selection change.
     */
    public interface SNoticeReceiverOperation{
        public void onGroupSelect(int groupPosition);
        public void onChildSelect(int groupIndex, int childIndex);
    }
}
