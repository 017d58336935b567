/*
 * Supplies a two-level expandable list of search results, where each group is a titled section and
 * its children are document records. The group list and the child lists are parallel: the child
 * list at index i belongs to group i, so both must line up when passed to the constructor or
 * setList. Group rows show the title and an arrow that reflects the expanded state. Child rows
 * show the document title, an optional type tag and the document number, with fallback text when
 * the number is empty.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingSearchTitleBean;

import com.iflytek.eclass.utilities.StringUtils;

import java.util.List;

/**
 * 公文综合搜索适配器
 */
public class DocumentRoutingSearchAdapter extends BaseExpandableListAdapter {


    private List<DocumentRoutingSearchTitleBean> gData;
    /**
     * Indexed by group position; each inner list holds that group's children.
     */
    private List<List<DocumentRoutingBean>> iData;
    private Context ctx;

    public DocumentRoutingSearchAdapter(List<DocumentRoutingSearchTitleBean> data, List<List<DocumentRoutingBean>> iData, Context ctx) {
        this.gData = data;
        this.iData = iData;
        this.ctx = ctx;
    }

    /**
     * Both lists are replaced together before the refresh so group and child indexes stay aligned.
     */
    public void setList(List<DocumentRoutingSearchTitleBean> gData, List<List<DocumentRoutingBean>> iData) {
        this.gData = gData;
        this.iData = iData;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return gData.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Uses the inner list at the same index as the group, so iData needs an entry for every
        // group in gData.
        return iData.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return gData.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return iData.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // A child id is only its index within its group, so children in different groups share
        // ids; hasStableIds returns false accordingly.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing_search_group, parent, false);
            viewHolderGroup = new ViewHolderGroup();
            // 名称
            viewHolderGroup.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            // 箭头
            viewHolderGroup.ivTag = (ImageView) convertView.findViewById(R.id.img_tag);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        viewHolderGroup.tvGroupName.setText(gData.get(groupPosition).getTitle());
        // Expanded groups show the down arrow and collapsed groups the up arrow. Both branches set
        // an image, so recycled group views never keep the old one.
        if (isExpanded) {
            viewHolderGroup.ivTag.setImageResource(R.drawable.icon_arrow_down_gray);
        } else {
            viewHolderGroup.ivTag.setImageResource(R.drawable.icon_arrow_up);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing_search_list, parent, false);
            viewHolderItem = new ViewHolderItem();
            // 文档标题
            viewHolderItem.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolderItem.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolderItem.tvGwId = (TextView) convertView.findViewById(R.id.tv_gwId);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }
        viewHolderItem.tvTitle.setText(iData.get(groupPosition).get(childPosition).getBt());

        //类型名为空时隐藏
        if (StringUtils.isEmpty(iData.get(groupPosition).get(childPosition).getTypeName())) {
            viewHolderItem.tvState.setVisibility(View.GONE);
        } else {
            viewHolderItem.tvState.setVisibility(View.VISIBLE);
        }
        // The type text is set even when it is empty, which also clears any text left by a
        // recycled view.
        viewHolderItem.tvState.setText(iData.get(groupPosition).get(childPosition).getTypeName());

        // An empty document number is shown as a fixed placeholder text rather than left blank.
        if (StringUtils.isEmpty(iData.get(groupPosition).get(childPosition).getFwwh())) {
            viewHolderItem.tvGwId.setText("无");
        } else {
            viewHolderItem.tvGwId.setText(iData.get(groupPosition).get(childPosition).getFwwh());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child is reported as selectable, so child clicks are delivered to the list.
        return true;
    }

    // Group缓冲区
    private static class ViewHolderGroup {
        private TextView tvGroupName;
        public ImageView ivTag;
    }

    // Item缓冲区
    private static class ViewHolderItem {
        // 文档标题
        private TextView tvTitle;
        // 状态
        private TextView tvState;
        // 编号
        private TextView tvGwId;

    }
}
