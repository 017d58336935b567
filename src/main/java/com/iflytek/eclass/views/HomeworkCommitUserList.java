/*
 * Shows the users in one homework submission category, both passed in the intent extras:
 * KEY_USER_TYPE chooses the title and KEY_USER_LIST carries TaskSubmitModel entries. onCreate
 * reads the extras, sets a title with the count, fills the adapter and switches to the empty view
 * when there are no entries.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.adapters.HomeworkCommitUserListAdapter;
import com.iflytek.eclass.models.TaskSubmitModel;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeworkCommitUserList extends InsideActivity {
	public static final String KEY_USER_LIST = "key_user_list";
	public static final String KEY_USER_TYPE = "key_user_type";
	
	public static final String USER_TYPE_UNCOMMIT = "user_type_uncommit";
	public static final String USER_TYPE_COMMITED = "user_type_commited";
	public static final String USER_TYPE_COMMIT_IN_TIME = "user_type_commit_in_time";
	public static final String USER_TYPE_DELAY_COMMIT = "user_type_delay_commit";
	/**
	 * Used only when the intent has no extras at all.
	 */
	private String userType = USER_TYPE_UNCOMMIT;
	
	private List<TaskSubmitModel> datas = new ArrayList<TaskSubmitModel>();
	
	@Bind(R.id.header_back)			RotateImageView headerBack;
	@Bind(R.id.header_title)		TextView headerTitle;
	@Bind(R.id.listview)			ListView listview;
	@Bind(R.id.empty_view)			View     emptyView;
	
	private HomeworkCommitUserListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_commit_user_list);
		Bundle extras = getIntent().getExtras();
		if(null != extras) {
			// Callers that pass extras must include KEY_USER_TYPE: a missing key yields null here,
			// and a switch on a null String in initView throws NullPointerException.
			userType = extras.getString(KEY_USER_TYPE);
			Object object = extras.get(KEY_USER_LIST);
			List<TaskSubmitModel> models = (ArrayList<TaskSubmitModel>) object;
			// A null or empty list keeps the initial empty ArrayList, so datas is never null.
			if(!CollectionUtils.isEmpty(models))
				datas = models;
		}
		initView();
		adapter = new HomeworkCommitUserListAdapter(this);
		listview.setAdapter(adapter);
		adapter.setList(datas);
		// With no entries the list is hidden and the empty view is shown instead.
		if(CollectionUtils.isEmpty(datas)) {
			emptyView.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	private void initView() {
		headerBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The count is the number of entries, so three models under USER_TYPE_COMMITED give
		// 已提交(3人). An unmatched type leaves the title as it is.
		int size = datas.size();
		switch (userType) {
		case USER_TYPE_COMMITED:
			headerTitle.setText("已提交(" + size + "人)");
			break;
		case USER_TYPE_UNCOMMIT:
			headerTitle.setText("未提交(" + size + "人)");
			break;
		case USER_TYPE_COMMIT_IN_TIME:
			headerTitle.setText("准时(" + size + "人)");
			break;
		case USER_TYPE_DELAY_COMMIT:
			headerTitle.setText("延迟(" + size + "人)");
			break;
		}
	}
}
