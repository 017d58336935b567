/*
 * Binds HomeworkListModel entries to rows showing a colored "#title#" heading followed by the
 * content, plus the committed and uncommitted counts. Each bind reattaches two click handlers that
 * capture the row position. The commit button opens HomeworkCommitView for a result. The row body
 * opens TaskDetailView for the first class in the application's class list. The list is held by
 * reference, so callers change it and then refresh the adapter.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.models.HomeworkListModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.HomeworkCommitView;
import com.iflytek.eclass.views.HomewrokCommitListView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.utilities.Util;

import java.util.List;

/**
 * 作业提交列表Adapter
 */
public class HomeworkCommitAdapter extends BaseAdapter{

	/**
	 * Stored by reference from the constructor; getCount, getView and both click handlers read it
	 * live at the time they run.
	 */
	private List<HomeworkListModel> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private EClassApplication app;
	
	public HomeworkCommitAdapter(Context context,List<HomeworkListModel> list){
		mInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
		// The cast requires the application object to be an EClassApplication; it supplies the
		// class list read when a row body is tapped.
		app = (EClassApplication) context.getApplicationContext();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View conver, ViewGroup group) {
		View view = null;
		ViewHolder holder = null;
		// New rows are inflated once and cache their child views in a ViewHolder tag; recycled
		// rows reuse that tag instead of calling findViewById again.
		if(conver == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.list_commit_homework_item, null);
			holder.homeworkTitle = (TextView) view.findViewById(R.id.homework_title);
			holder.btnSubmit = (Button) view.findViewById(R.id.btn_commit);
			holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
			holder.commitNum = (TextView) view.findViewById(R.id.already_commit_number);
			holder.unCommitNum = (TextView) view.findViewById(R.id.unmarking_number);
			view.setTag(holder);
		}
		else {
			view = conver;
			holder = (ViewHolder) view.getTag();
		}
		String title = "";
		String content = "";
		title = Util.Str2Unicode(mList.get(position).getTitle());

		// After Str2Unicode, the title is wrapped in a font tag so Html.fromHtml colors it; a
		// title X renders as #X# in that color.
		title = "<font color='#576b95'>"+"#"+title+"#"+"</font>";
		content = Util.Str2Unicode(mList.get(position).getContent());
		// Null, empty, or the literal text "null" all render as no content, leaving just the
		// colored title and a trailing space.
		if(content == null || content.equals("") || content.equals("null"))
			content = "";

		holder.homeworkTitle.setText(Html.fromHtml(title + " "+content));
		holder.commitNum.setText("" + mList.get(position).getCommitCount());
		holder.unCommitNum.setText("" + mList.get(position).getUnCommitCount());
		
		// Listeners are set on every bind, not only on inflate, so a recycled row's handlers use
		// its current position rather than the one it was first built for.
		holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,HomeworkCommitView.class);
				intent.putExtra("homeworkIds", "" + mList.get(position).getHomeworkId());
				intent.putExtra("homeworkTitle", mList.get(position).getTitle());
				intent.putExtra("pubLevel", mList.get(position).getPubLevel());
				// The cast requires the adapter's context to be a HomewrokCommitListView activity;
				// the row position doubles as the request code, so a returned result can be
				// matched to its row.
				intent.putExtra("userId", mList.get(position).getUserId());
				((HomewrokCommitListView)mContext).startActivityForResult(intent, position);
			}
		});
		
		holder.rootLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TaskDetailView.class);
				
				intent.putExtra("taskId", mList.get(position).getHomeworkId());
				// With no classes, the handler shows the class-list error and returns without
				// starting TaskDetailView.
				if (CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())) {
					UIhelper.showClassListException(mContext);
					return;
				}
				// If reading the first class id throws, the error is logged and the detail screen
				// still starts, just without class_id.
				try{
				intent.putExtra("class_id",
						app.getClassList().get(0).getClassId());
				}catch(Exception e){
					LogUtil.error("ServiceError", "user has no classId");
				}
				
				mContext.startActivity(intent);
			}
			
		});
		
		return view;
	}
	
	class ViewHolder{
		TextView homeworkTitle;
		Button btnSubmit;
		LinearLayout rootLayout;
		TextView commitNum;
		TextView unCommitNum;
	}

}
