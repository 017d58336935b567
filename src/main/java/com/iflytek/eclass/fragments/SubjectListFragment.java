/*
 * Lets the user pick a subject for a class and sends the choice to the server. The class id and
 * any preselected subject name come from the host activity's intent, and the user id comes from
 * the current user. The view is created first, then the subject list is posted for, parsed,
 * sorted, matched against the preselected name, and shown. positionSelect is shared by row clicks,
 * the adapter's highlight and the confirm button, and it indexes the sorted mList. After a
 * successful add, the cached class list is updated and the activity finishes with the subject
 * name; the left button and the back key cancel instead.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BasicRetModel;
import com.iflytek.eclass.models.SubjectItemModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubjectListFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	public final static String	TAG = "SubjectListFragment";
	private TopBar		mTopBar;
	private ListView			mListView;
	private SubjectAdapter	mAdapter;
	
	private String mClazzId;
	private String mUserId;
	private String mSubjectNameChosen;
	/**
	 * -1 means nothing is chosen, and confirming is refused while it is negative. Otherwise it is
	 * an index into mList.
	 */
	private int				positionSelect;
	/**
	 * Filled from the server response and sorted in place. The adapter reads it directly, and the
	 * adapter is only created once this list is non-empty.
	 */
	private List<SubjectItemModel> mList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClazzId = getActivity().getIntent().getStringExtra("class_id");
		mUserId = EClassApplication.getApplication().getCurrentUser().getUserId();
		mSubjectNameChosen = getActivity().getIntent().getStringExtra("subject_name");
		positionSelect = -1;
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subject_list, container, false);
		initTopBar(view);
		mListView = (ListView) view.findViewById(R.id.subject_list);
		// The list stays hidden until subjects load; if no subjects arrive, it is never shown.
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnItemClickListener(this);
		// The request is sent every time the view is created.
		doGetSubjects();
		return view;
	}

	private void initTopBar(View view) {
		mTopBar = (TopBar) view.findViewById(R.id.top_bar);
		mTopBar.init(true, R.string.subject_choose, this);
		mTopBar.setLeftText(R.string.label_return);
		mTopBar.setRightText(R.string.sure);
		mTopBar.setRightListener(this);
	}
	
	private void initListView() {
		// With a null or empty list, no adapter is set and mAdapter stays null.
		if (null != mList && mList.size() > 0) {
			if (!TextUtils.isEmpty(mSubjectNameChosen)) {
				for (int i = 0 ; i < mList.size() ; i++) {
					// The first exact name match wins. For example, if the chosen name sits at
					// index 2 after sorting, positionSelect becomes 2 and row 2 is drawn
					// highlighted.
					if (mList.get(i).getName().equals(mSubjectNameChosen)) {
						positionSelect = i;
						break;
					}
				}
			}
			mAdapter = new SubjectAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void doGetSubjects(){
		// When offline, only a toast appears, and the list stays invisible.
		if(!Util.isNetOn()){
			NetAlertEnum.NO_NET.showToast();
			return;
		}else{
			String url = UrlConfig.GET_SUBJECT_LIST;
			RequestParams params = new RequestParams();
			params.put("classIds", mClazzId);
			EClassApplication.getApplication().getClient().post(getActivity(), url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String strBody) {
					Gson json = new Gson();
					Type type = new TypeToken<ArrayList<SubjectItemModel>>() {}.getType();
					mList = json.fromJson(strBody, type);
					// Sorting must happen before initListView, because positionSelect is computed
					// against the sorted order.
					Collections.sort(mList);
					initListView();
				}
				@Override
				public void onFailure(int statusCode, Throwable error) {
					NetAlertEnum.showHttpFailureToast(statusCode);
				}
			});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Redrawing every row clears the old highlight and shows the new one.
		positionSelect = position;
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_area:
			if (positionSelect >= 0) {
				doAddSubject();
			} else {
				ToastUtil.showNoticeToast(getActivity(), R.string.please_choose_one_subject);
			}
			break;
		case R.id.left_area:
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
			break;
		}
	}

	private void doAddSubject(){
		if(!Util.isNetOn()){
			NetAlertEnum.NO_NET.showToast();
			return;
		} else {
			String url = UrlConfig.ADD_SUBJECT_TEACHER;
			RequestParams params = new RequestParams();
			params.put("classId", mClazzId);
			params.put("userId", mUserId);
			// Adapter positions match mList indices, so the highlighted row's code is the one
			// sent.
			params.put("subjectCode", mList.get(positionSelect).getCode());
			EClassApplication.getApplication().getClient().post(getActivity(), url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String strBody) {
					Gson json = new Gson();
					BasicRetModel model = json.fromJson(strBody, new TypeToken<BasicRetModel>() {}.getType());
					// A status of 0 means success and -8004 means a subject conflict; any other
					// status shows a generic service error.
					if(model.getStatusCode() == 0){
						// Every cached class whose id equals mClazzId gets the new subject name,
						// not just the first one.
						for (UserClazzModel clazz : EClassApplication.getApplication().getClassList()) {
							if (clazz.getClassId().equals(mClazzId)) {
								clazz.setSubjectName(mList.get(positionSelect).getName());
							}
						}
						// The caller receives the chosen name under the same "subject_name" key
						// that onCreate reads it from.
						Intent result = new Intent();
						result.putExtra("subject_name", mList.get(positionSelect).getName());
						getActivity().setResult(Activity.RESULT_OK, result);
						getActivity().finish();
					}else if(model.getStatusCode() == -8004){
						ToastUtil.showErrorToast(EClassApplication.getApplication(), R.string.notice_subject_conflict);
					}else{
						ToastUtil.showErrorToast(getActivity(), R.string.service_error);
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable error) {
					NetAlertEnum.showHttpFailureToast(statusCode);
				}
			});
		}
	}
	
	/**
	 * Draws one row per entry of mList, reading positionSelect to decide which row looks selected.
	 */
	public class SubjectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_subject_choose_adapter, parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.subject_text);
				holder.imageView = (ImageView) convertView.findViewById(R.id.hook_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(mList.get(position).getName());
			// The selected row gets orange text and a visible hook. Other rows get gray text and
			// an invisible hook, which keeps the hook's layout space.
			if (position == positionSelect) {
				holder.textView.setTextColor(getResources().getColor(R.color.orange_txt));
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.textView.setTextColor(getResources().getColor(R.color.color_gray));
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
	}
	
	public class ViewHolder {
		TextView textView;
		ImageView imageView;
	}


	@Override
	public int onBackKeyPressed() {
		// Matches the left button: the activity finishes with RESULT_CANCELED.
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
		return 0;
	}
}
