/*
 * Supplies an ExpandableListView with groups of schools. Each group row shows the group name and
 * an arrow for its expanded state. Each child row shows a school name and a toggle button. The
 * constructor and update both turn a null list into an empty one, so group lookups never hit null,
 * and child lookups go through each group's school list. A toggle writes its select flag into the
 * child model itself. The choice therefore lives in the caller's list, and every bind reads it
 * back from there.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.document.bean.DocumentSchoolChildModel;
import cn.com.belterix.document.bean.DocumentSchoolGroupModel;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class DocumentLwSchoolExpLVAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Never null after the constructor or update runs. It holds the caller's list object, so
	 * selections made here are visible to whoever owns that list.
	 */
	private List<DocumentSchoolGroupModel> groupList;
	    
    private LayoutInflater inflater;
    private BitmapManager bitmapManager;
	private HttpUtils	httpUtils;

	public DocumentLwSchoolExpLVAdapter(Context ctx, List<DocumentSchoolGroupModel> groupList){
		if(groupList != null){
			this.groupList = groupList;
		} else 
			this.groupList = new ArrayList<DocumentSchoolGroupModel>();
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}
	
	/**
	 * Swaps in a new group list and redraws. Passing null empties the list, so it shows zero
	 * groups.
	 */
	public void update(List<DocumentSchoolGroupModel> groupList){
		if(groupList != null){
			this.groupList = groupList;
		} else 
			this.groupList = new ArrayList<DocumentSchoolGroupModel>();
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this does not guard a null school list. A group whose list is
		// null reports zero children, so the list view asks for none.
		return groupList.get(groupPosition).getSchoolList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
    @Override
    public int getChildrenCount(int groupPosition) {
        // A null school list counts as zero children, so that group expands to nothing.
        return groupList.get(groupPosition).getSchoolList() == null ? 0 : groupList.get(groupPosition).getSchoolList().size();
    }

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder holder = null;
		// The first use inflates the row and caches its views in a holder on the tag. Recycled
		// rows reuse that holder instead of looking the views up again.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_document_school_child, null);
			holder = new ViewChildHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rb_choose = (Button) convertView.findViewById(R.id.rb_choose);
			convertView.setTag(holder);
		} else 
			holder = (ViewChildHolder) convertView.getTag();
		
		final DocumentSchoolChildModel item = groupList
				.get(groupPosition).getSchoolList().get(childPosition);
		holder.tv_name.setText(item.getName());
		holder.rb_choose.setSelected(item.isSelect());
		// This final copy lets the click listener reach the button. The listener is set again on
		// every bind, so a recycled row always toggles the child it is currently showing.
		final ViewChildHolder holderRef = holder;
		holder.rb_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isSelect = !item.isSelect();
				item.setSelect(isSelect);
				holderRef.rb_choose.setSelected(isSelect);
			}
		});
		
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		ViewGroupHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_document_school_group, null);
			holder = new ViewGroupHolder();
			holder.ivTag = (ImageView) convertView.findViewById(R.id.img_tag);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else 
			holder = (ViewGroupHolder) convertView.getTag();
		
		holder.tvName.setText(groupList.get(groupPosition).getGroupName());
		// Chooses the arrow drawable from isExpanded: the bottom arrow when the group is open, the
		// right arrow when it is closed.
		if (isExpanded)
			holder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_bottem);
		else
			holder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_right);
		return convertView;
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
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Lets the list view deliver child clicks as well as the button's own click.
		return true;
	}
	
    static class ViewGroupHolder{
		
		public ImageView ivTag;

		public TextView tvName;
    }
	
    static class ViewChildHolder{
		
		TextView tv_name;

		Button rb_choose;
    }
}
