/*
 * Feeds an ExpandableListView with a two-level list: each entry of groupList gives a title whose
 * name labels the header row, and its child list gives ForumDTO rows showing a name and an avatar.
 * The list is set by the constructor or replaced by update(), which calls notifyDataSetChanged so
 * the view asks again for counts and rows. Row views are recycled, with holder objects kept in
 * each view's tag. Avatars are drawn through the app-wide BitmapManager, and for one field id the
 * image URL is built from the HttpUtils host and the item id.
 */
package cn.com.belterix.contact.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ForumDTO;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class GroupExpLVAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    private List<StudentsGroupActivity.GroupForumDto> groupList;

    private BitmapManager bitmapManager;

    private HttpUtils httpUtils;

    public GroupExpLVAdapter(Context context, List<StudentsGroupActivity.GroupForumDto> groupList){

        // A null list becomes an empty one, so getGroupCount returns 0 instead of throwing.
        if(groupList != null){
            this.groupList = groupList;
        }else{
            this.groupList = new ArrayList<>();
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        bitmapManager = AppContext.getInstance().getBitmapManager();

        // The helper is looked up by the bean name "httpUtils" and cast; it is only used to supply
        // the host for remote avatar URLs.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

    }

    /**
     * The caller's list is kept by reference, not copied, so changes to it show up only after
     * another notifyDataSetChanged.
     */
    public void update(List<StudentsGroupActivity.GroupForumDto> groupList){
        if(groupList != null){
            this.groupList = groupList;
        }else{
            this.groupList = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this does not check for a null child list.
        return groupList.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null reports zero children, so it expands to nothing.
        return groupList.get(groupPosition).getChildList() != null ? groupList.get(groupPosition).getChildList().size() : 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewChildHolder childHolder;
        // Inflate and look up views only for a new row; a recycled row reuses the holder stored in
        // its tag, so findViewById runs once per view.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_student_group, null);
            childHolder = new ViewChildHolder();
            childHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            childHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            childHolder.img_default = (ImageView) convertView.findViewById(R.id.img_default);
            convertView.setTag(childHolder);
        }else{
            childHolder = (ViewChildHolder) convertView.getTag();
        }

        ForumDTO childDto = groupList.get(groupPosition).getChildList().get(childPosition);

        childHolder.tv_name.setText(childDto.getName());
        // Reset on every bind because a recycled row may be reused for any child.
        childHolder.img_default.setVisibility(View.GONE);

        // Field id 3 loads a remote avatar, while 1 and 2 use bundled drawables. Any other value
        // leaves iv_avatar as it was, so a recycled row keeps its earlier image.
        if(childDto.getFieldId() == 3){

            String url = Constants.buildGroupAvatarUrl(httpUtils.getHost(), String.valueOf(childDto.getId()));
            bitmapManager.displayForumAvatarImage(url, childHolder.iv_avatar);
        }else if(childDto.getFieldId() == 1){
            bitmapManager.loadBitmapFromDrawable(R.drawable.ic_class_group, childHolder.iv_avatar);
        }else if(childDto.getFieldId() == 2){
            bitmapManager.loadBitmapFromDrawable(R.drawable.ic_parent_group, childHolder.iv_avatar);
        }

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title object, not the whole group entry.
        return groupList.get(groupPosition).getTitle();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewGroupHolder groupHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_student_group_title, null);
            groupHolder = new ViewGroupHolder();
            groupHolder.ivTag = (ImageView) convertView.findViewById(R.id.img_tag);
            groupHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (ViewGroupHolder) convertView.getTag();
        }

        groupHolder.tvName.setText(groupList.get(groupPosition).getTitle().getName());

        // The arrow follows the expand state: the "bottem" icon when expanded, the "right" icon
        // when collapsed.
        if(isExpanded){
            groupHolder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_bottem);
        }else{
            groupHolder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_right);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewChildHolder{
        TextView tv_name;
        ImageView iv_avatar;
        ImageView img_default;
    }

    static class ViewGroupHolder{
        public TextView tvName;
        public ImageView ivTag;
    }

}
