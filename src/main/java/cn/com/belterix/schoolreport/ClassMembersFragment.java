/*
 * Fragment that lists the students of one class and opens a student's score result when a row is
 * tapped. newInstance stores classId and examId in the arguments, and onCreate reads them back. On
 * first inflation, loadClassMembers runs a BaseTask that fetches the class JSON through ScoreApi
 * and parses it with ClassEntryBuilder. On success, the task sets the header title and hands
 * studentList to MembersAdapter, which renders name, number and avatar for each row.
 */
package cn.com.belterix.schoolreport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.JsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.schoolreport.api.ScoreApi;
import cn.com.belterix.schoolreport.api.ScoreApiImpl;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;
import com.utils.BitmapManager;

import java.util.List;

public class ClassMembersFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	AppContext appContext;
	String classId, examId;
	MembersAdapter mAdapter;
	View v;
	TextView title;
	FragmentActivity mainActivity;
	/**
	 * Parses the class JSON into a ClassEntry; used only inside the background task of
	 * loadClassMembers.
	 */
	ClassEntryBuilder jsonBuilder = new ClassEntryBuilder();
	ScoreApi service = new ScoreApiImpl();
	/**
	 * Avatar loader taken from AppContext in onCreate; getView relies on it being set before any
	 * row is drawn.
	 */
	BitmapManager manger;

	/**
	 * classId chooses the class to load. examId is not used for loading and is only passed on to
	 * ScoreResultFragment.
	 */
	public static ClassMembersFragment newInstance(String classId, String examId){
		ClassMembersFragment scoreListFragment = new ClassMembersFragment();
		Bundle bundle = new Bundle();
		bundle.putString("classId", classId);
		bundle.putString("examId", examId);
		scoreListFragment.setArguments(bundle);
		return scoreListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = AppContext.getInstance();
		mainActivity = getActivity();
		Bundle bundle = getArguments();
		classId = bundle.getString("classId");
		examId = bundle.getString("examId");
		manger = appContext.getBitmapManager();
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in v. On later calls it is detached from its old parent and
		// returned as is, so the title, adapter and loaded data survive, and loadClassMembers runs
		// only on the first inflation.
		if(v != null){
			if(v.getParent() instanceof ViewGroup){
				((ViewGroup) v.getParent()).removeView(v);
			}
		}else{
			v = inflater.inflate(R.layout.single_listview, null);
			v.findViewById(R.id.header_back).setOnClickListener(this);
			title = (TextView) v.findViewById(R.id.header_title);
			title.setText(R.string.loading);
			ListView listView = (ListView) v.findViewById(R.id.class_listview);
			v.findViewById(R.id.header_plus).setVisibility(View.GONE);
			listView.setOnItemClickListener(this);
			mAdapter = new MembersAdapter(getActivity());
			listView.setAdapter(mAdapter);
			loadClassMembers();
		}
		return v;
	}


	static class ViewHolder{
		ImageView image1;
		TextView text1;
		TextView text2;
	}

	class MembersAdapter extends ArrayListAdapter<ClassMember>{

		public MembersAdapter(Activity activity) {
			super(activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated, and its child views are cached in a
			// ViewHolder tag, only when convertView is null.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_members, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.stu_name);
				holder.text2 = (TextView) convertView.findViewById(R.id.stu_code);
				holder.image1 = (ImageView) convertView.findViewById(R.id.stu_avatar);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ClassMember classMember = mList.get(position);
			holder.text1.setText(getString(R.string.stu_name,classMember.name));
			// A missing number, including the literal string "null", shows the no_code text inside
			// the same stu_code format.
			if(!isEmptyString(classMember.school_username)){
				holder.text2.setText(getString(R.string.stu_code, classMember.school_username));
			}else{
				String str = getString(R.string.no_code);
				holder.text2.setText(getString(R.string.stu_code, str));
			}

			// The avatar is addressed by the member's uid and loaded into the row's ImageView by
			// BitmapManager.
			String avatarUrl = Constants.buildChatAvatarUrl(classMember.uid);
			manger.displayAvatarImage(avatarUrl, holder.image1);
			return convertView;
		}
		
	}

	/**
	 * One student as read by Gson from the studentList of the class response.
	 */
	static class ClassMember{
		String class_id;
		String school_id;
		String uid;
		String name;
		String mobile;
		String email;
		String school_username;
		String pinyin;
	}
	
	/**
	 * Top-level shape of the class response. onSuccess uses gradeName and name for the title, and
	 * studentList for the rows.
	 */
	class ClassEntry{
		String id;
		String name;
		String gradeName;
		String levelName;
		List<ClassMember> studentList;
	}
	
	class ClassEntryBuilder extends JsonBuilder<ClassEntry>{
		@Override
		public ClassEntry build(String json) throws HttpConnectException {
			ClassEntry entry = null;
			try {
				entry = gson.fromJson(json, ClassEntry.class);
			} catch (Exception e) {
				throw new HttpConnectException(e);
			}
			return entry;
		}
		
	}

	private void loadClassMembers() {
		BaseTask<Void, ClassEntry> task = new BaseTask<Void, ClassEntry>(getActivity()) {
			@Override
			protected ClassEntry doInBackground(Void... param) {
				try {
					String json = service.loadClassMembers(ClassMembersFragment.this.getActivity(), classId);
					// A null response ends the task with a null result and publishes no exception.
					if(json == null)
						return null;
					return jsonBuilder.build(json );
				} catch (Exception e) {
					// Errors from the request or the builder are published as a new exception that
					// carries only the message.
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};

		task.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		task.setTaskListener(new BaseTask.TaskListener<ClassEntry>() {
			@Override
			public void onSuccess(ClassEntry result) {
				// The title is gradeName followed directly by name with no separator; for example,
				// "Grade 3" and "Class 2" give "Grade 3Class 2".
				title.setText(result.gradeName + result.name);
				// With a null or empty studentList, the adapter is left with whatever list it
				// already holds.
				if (!CollectionUtils.isEmpty(result.studentList)) {
					mAdapter.setList(result.studentList);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}
	
	private boolean isEmptyString(String str){
		// Treats the literal text "null" like null or an empty string, so a school_username of
		// "null" is shown as no number.
		return "null".equals(str) || TextUtils.isEmpty(str);
	}

	@Override
	public void onClick(View v) {
		// Only the header back button is registered with this listener, so any click arriving here
		// pops this fragment off the back stack.
		mainActivity.getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped member supplies class_id and uid, which are combined with this fragment's
		// examId to push that student's ScoreResultFragment onto the back stack.
		ClassMember classMember = (ClassMember) parent.getAdapter().getItem(position);
		UIhelper.addFragmentToStack(mainActivity, ScoreResultFragment.newInstance(classMember.class_id, examId, classMember.uid));
	}

}
