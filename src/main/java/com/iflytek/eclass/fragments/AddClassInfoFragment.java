/*
 * Lets the user pick a subject for each class that has none before going on to the home page.
 * onCreate keeps, from the application's class list, only the classes whose subject is empty or
 * the string "null". Tapping a row's subject or arrow opens SubjectListActivity, and
 * onActivityResult writes the chosen subject into the row saved in positionClicked. The complete
 * button is enabled only when every listed class has a subject name.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.cache.SettingsManager;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.HomepageView;
import com.iflytek.eclass.views.LoginView;
import com.iflytek.eclass.views.SubjectListActivity;
import com.iflytek.utilities.TopBar;

import java.util.ArrayList;

public class AddClassInfoFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "AddClassInfoFragment";

	/** top bar */
	private TopBar mTopBar;
	/** view */
	private TextView mSchoolNameText;
	private Button mCompleteButton;
	private ListView mClassListView;
	private ClassListAdapter mAdapter;
	
	/**
	 * Holds only the classes kept by onCreate; the adapter, the click listener and
	 * updateButtonState all index into this list, not the application's.
	 */
	private ArrayList<UserClazzModel> mClazzList;
	
	/**
	 * Row of the last subject tap; onActivityResult writes the returned subject there, so only the
	 * most recent tap's row is updated.
	 */
	private int  positionClicked;
	public static final int REQUEST_CODE = 100;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClazzList = new ArrayList<UserClazzModel>();
		// With no classes at all, an error is shown and mClazzList stays empty, so no school name
		// appears and updateButtonState enables the button because its loop never runs.
		if(CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())) {
			UIhelper.showClassListException(getActivity());
			return;
		}
		for(UserClazzModel model : EClassApplication.getApplication().getClassList()) {
			// Filters on getSubject, while the row display and the button check use
			// getSubjectName.
			if(TextUtils.isEmpty(model.getSubject()) || model.getSubject().equals("null")) {
				mClazzList.add(model);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_class_info, container, false);
		initTopBar(view);
		mSchoolNameText = (TextView) view.findViewById(R.id.school_name_text);
		mClassListView = (ListView) view.findViewById(R.id.class_info_list);
		mCompleteButton = (Button) view.findViewById(R.id.complete_btn);
		
		/** show school data */
		if(!mClazzList.isEmpty()) {
			mSchoolNameText.setText(mClazzList.get(0).getSchoolName());
		}
		/** class data */
		mAdapter = new ClassListAdapter();
		mClassListView.setAdapter(mAdapter);
		mCompleteButton.setOnClickListener(this);
		updateButtonState();
		return view;
	}
	
	private void initTopBar(View view) {
		mTopBar = (TopBar) view.findViewById(R.id.top_bar);
		mTopBar.init(true, R.string.add_class_info, this);
		mTopBar.setLeftText(R.string.label_return);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_area:
			startLoginView();
			getActivity().finish();
			break;
		case R.id.complete_btn:
			Intent intent = new Intent();
			intent.setClass(getActivity(), HomepageView.class);
			// If HomepageView is already in the task, the activities above it are closed rather
			// than a new instance being stacked over them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
	
	private void startLoginView() {
		Intent intent = new Intent(getActivity(), LoginView.class);
		intent.setAction("com.eclass.views.loginview:settings");
		SettingsManager.setAutoLogin(false);
		startActivity(intent);
	}
	
	@Override
	public int onBackKeyPressed() {
		// Unlike the top bar's left area, back opens the login screen without finishing the
		// activity, and returns 0 where the base class returns -1.
		startLoginView();
		return 0;
	}
	
	public class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public ImageView img;
	}
	
	public class ClassListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mClazzList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the class model; the rest of the code reads
			// mClazzList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_add_class_info_list_adapter, parent, false);
				holder.tv1 = (TextView)convertView.findViewById(R.id.clazz_name_text);
				holder.tv2 = (TextView)convertView.findViewById(R.id.subject_name_text);
				holder.img = (ImageView)convertView.findViewById(R.id.right_arrow_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv1.setText(mClazzList.get(position).getClassName());
			String subText = mClazzList.get(position).getSubjectName();
			// An empty subject name and the literal string "null" both show the info_null text.
			if(TextUtils.isEmpty(subText)) {
				holder.tv2.setText(R.string.info_null);
			} else if(subText.equals("null")){
				holder.tv2.setText(R.string.info_null);
			}else {
				holder.tv2.setText(subText);
			}
			// One shared listener serves every row, and the position is stored as a tag on every
			// call, so a recycled row view reports its current position rather than the one it was
			// built for.
			holder.img.setTag(position);
			holder.tv2.setTag(position);
			holder.img.setOnClickListener(listener);
			holder.tv2.setOnClickListener(listener);
			return convertView;
		}
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (Integer)view.getTag();
				Intent intent = new Intent(getActivity(), SubjectListActivity.class);
				intent.putExtra("class_id", mClazzList.get(position).getClassId());
				positionClicked = position;
				// The current subject is passed only when it is a real value, so
				// SubjectListActivity gets no subject_name extra for a class that has none yet.
				if(!TextUtils.isEmpty(mClazzList.get(positionClicked).getSubjectName()) && !mClazzList.get(positionClicked).getSubjectName().equals("null")) {
					intent.putExtra("subject_name", mClazzList.get(positionClicked).getSubjectName());
				}
				startActivityForResult(intent, REQUEST_CODE);
			}
		};
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the row as it was; a null subject returned with RESULT_OK clears
		// the row and so disables the button again.
		if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			String  subject = data.getStringExtra("subject_name");
			mClazzList.get(positionClicked).setSubjectName(subject);
			mAdapter.notifyDataSetChanged();
			updateButtonState();
		}
	}
	
	private void updateButtonState() {
		// Starts true and turns false for any class lacking a subject name; for example, two
		// classes with one unset give false.
		boolean flag = true;
		for(UserClazzModel model : mClazzList) {
			if(TextUtils.isEmpty(model.getSubjectName()) || model.getSubjectName().equals("null")) {
				flag = false;
			}
		}
		mCompleteButton.setEnabled(flag);
	}
	
}
