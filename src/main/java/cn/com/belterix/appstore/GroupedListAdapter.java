/*
 * Feeds a list of GroupEntity<ClassApp> groups to the grouped RecyclerView adapter, where each
 * group gives an optional header, child app cells and an optional footer. A group whose id is "-1"
 * gets its own header type that shows the app-store entry layout and has no data bound. Child
 * cells show an icon from a local resource or a remote address, the name, a property badge, a
 * new-message dot and download progress.
 */
package cn.com.belterix.appstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.utils.BitmapManager;

import java.util.List;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

	/**
	 * Header view type for the "-1" group, which getHeaderLayout maps to the app-store entry
	 * layout.
	 */
	private static final int TYPE_APP_STORE_ENTRE = 1;
	
	private List<GroupEntity<ClassApp>> mGroups;
    private BitmapManager bitmapManager;

	public GroupedListAdapter(Context context, List<GroupEntity<ClassApp>> groups) {
		super(context);
		this.mGroups = groups;
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}

	@Override
	public int getGroupCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ClassApp> children = mGroups.get(groupPosition).getChildren();
		return  children == null ? 0 : children.size();
	}

	@Override
	public boolean hasHeader(int groupPosition) {
		GroupEntity<ClassApp> group = mGroups.get(groupPosition);
		// The && binds tighter than the ||. A group with header text but no children gets no
		// header, while group "-1" always gets one, even with empty text.
		return !TextUtils.isEmpty(group.getHeader()) && !CollectionUtils.isEmpty(group.getChildren())
				|| "-1".equals(group.getId());
	}

	@Override
	public boolean hasFooter(int groupPosition) {
		return !TextUtils.isEmpty(mGroups.get(groupPosition).getFooter());
	}

	@Override
	public int getHeaderViewType(int groupPosition) {
		if ("-1".equals(mGroups.get(groupPosition).getId())) {
			return TYPE_APP_STORE_ENTRE;
		}
		// Every other group falls back to the superclass's default header type.
		return super.getHeaderViewType(groupPosition);
	}

	@Override
	public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
		if (getHeaderViewType(groupPosition) != TYPE_APP_STORE_ENTRE) {
			GroupEntity<ClassApp> group = mGroups.get(groupPosition);
			// The spacer above a header shows for every group but the first, so the list starts
			// with no gap.
			holder.setVisible(R.id.space, groupPosition > 0 ? View.VISIBLE : View.GONE);
			holder.setText(R.id.header, group.getHeader());
		}
	}

	@Override
	public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
		// The footer layout reuses a view with the id header to hold the footer text.
		holder.setText(R.id.header, mGroups.get(groupPosition).getFooter());
	}

	@Override
	public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
		ClassApp application = mGroups.get(groupPosition).getChildren().get(childPosition);
		holder.itemView.setBackgroundResource(R.drawable.bg_white_btn);
		// 既无 id 也无 url 的项不可点击
		if(StringUtils.isEmpty(application.getId()) && StringUtils.isEmpty(application.getUrl())) {
			holder.itemView.setEnabled(false);
		} else {
			holder.itemView.setEnabled(true);
		}

		if(application.getIsExistNewMessage()){
			holder.setVisible(R.id.item_application_course_new, View.VISIBLE);
		}else{
			holder.setVisible(R.id.item_application_course_new, View.GONE);
		}
		ImageView iv_type = (ImageView) holder.get(R.id.item_application_app_type);
		if(StringUtils.isEmpty(application.getType())) {
			holder.setVisible(R.id.item_application_app_type, View.GONE);
		} else {
			holder.setVisible(R.id.item_application_app_type, View.VISIBLE);
			iv_type.setVisibility(View.VISIBLE);
			// A school-type app hides only the badge image. The other listed types pick a small
			// badge drawable.
			if (application.getType().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
				iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_province));
			} else if (application.getType().equals(ClassApp.APP_PROPERTY_TOWN)) {
				iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_town));
			} else if (application.getType().equals(ClassApp.APP_PROPERTY_CLOUD)) {
				iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_cloud));
			} else if (application.getType().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
				iv_type.setVisibility(View.GONE);
			} else if (application.getType().equals(ClassApp.APP_PROPERTY_WEB)) {
				iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_web));
			} else if (application.getType().equals(ClassApp.APP_PROPERTY_GROUP)) {
				iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_group));
			}
		}
		ImageView iconView = (ImageView) holder.get(R.id.item_application_app_icon);
        // Any earlier display task for this recycled icon view is cancelled before a new image is
        // requested.
        bitmapManager.cancelDisplayTask(iconView);
		iconView.setVisibility(View.VISIBLE);
		if (application.getResId() > 0) {
			bitmapManager.displayAppLocalIcon(iconView, "drawable://"+application.getResId());
		} else if (!TextUtils.isEmpty(application.getIcon())) {
			bitmapManager.displayAppIcon(iconView, application.getIcon());
		} else {
			iconView.setVisibility(View.GONE);
		}
		TextView nameView = (TextView) holder.get(R.id.item_application_app_name);
		if (!TextUtils.isEmpty(application.getName())) {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(application.getName());
		} else {
            nameView.setVisibility(View.GONE);
		}
		ProgressBar mProgressBar = (ProgressBar) holder.get(R.id.progressbar);
		int downloadStatus = application.getStatus();
		// 下载进度条
		if(downloadStatus == 0) {
			mProgressBar.setVisibility(View.INVISIBLE);
		} else if(downloadStatus == 1) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setMax(100);
			mProgressBar.setProgress(application.getProgress());
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getHeaderLayout(int viewType) {
		if (TYPE_APP_STORE_ENTRE == viewType) {
			return R.layout.app_store_enter;
		}
		return R.layout.app_group_item_header;
	}

	@Override
	public int getFooterLayout(int viewType) {
		return R.layout.item_category_exam_header;
	}

	@Override
	public int getChildLayout(int viewType) {
		return R.layout.app_grid_item;
	}
}
