/*
 * Lets the user pick at most one grade, one subject and one teacher as filters and returns those
 * picks to the caller. onCreate reads any earlier picks from the intent extras as preselections,
 * shows a spinner and starts loadData. loadData fetches all three option lists in the background
 * and fills the shared data lists that the three adapters read from. A radio group switches which
 * adapter the single ListView shows and sets sort, which onItemClick uses to decide which
 * selection list to toggle. The header's OK action packs the current picks into a result intent,
 * while the back arrow finishes without setting one.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.GradeDTO;
import cn.com.belterix.clover.manager.dto.SubjectDTO;
import cn.com.belterix.clover.manager.dto.TeacherDTO;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.api.TweetApi;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筛选页面展示各种成员
 *
 */
public class SiftView extends BaseActivity {
	/**
	 * loadData compares classFlag with this value: if they are equal it loads the exam options,
	 * and otherwise it calls loadSiftOfWeike, including when the extra is absent and getInt gives
	 * 0.
	 */
	private static final int CLASS_FLAG = 1000;//考试筛选标志
	/**
	 * These three strings serve both as values of sort and as the keys read from the map that
	 * loadData's task returns.
	 */
	private static final String TEACHERLIST = "teacherList";
	private static final String SUBJECTLIST = "subjectList";
	private static final String GRADLEVELLIST = "gradLevelList";
	
	private HeaderView headerView;
	private ImageView headerBack;
	private TextView tvOk;
	
	@Bind(R.id.grade_layout)
	RelativeLayout grade_layout;
	@Bind(R.id.loading)
	ImageView ivLoading;
	@Bind(R.id.siftList)
	ListView siftList;
	@Bind(R.id.rb_grade)
	RadioButton rbGrade;
	@Bind(R.id.rb_subject)
	RadioButton rbSubject;
	@Bind(R.id.rb_teacher)
	RadioButton rbTeacher;
	@Bind(R.id.rg_sift)
	RadioGroup rgSift;
	@Bind(R.id.view_load_fail)
	View noDataView;
	
	private TeacherAdater teacherAdapter;//教师
	private SubjectAdater subjectAdater;//任教科目
	private GradeAdater gradeAdapter;//年级
	
	private AppContext appContext;//全局信息
	
	/**
	 * Starts equal to GRADLEVELLIST, which matches gradeAdapter being the first adapter set on the
	 * list in onCreate.
	 */
	private String sort = "gradLevelList";//默认年级
	private GradeDTO  cacheGradeDTO;
	private SubjectDTO  cacheSubjectDTO;
	private TeacherDTO  cacheTeacherDTO;
	/**
	 * Each selection list holds zero or one element; onItemClick, the OK action and the adapters
	 * read only index 0, and an empty list means no filter of that kind.
	 */
	private ArrayList<TeacherDTO> teacherSelected = new ArrayList<TeacherDTO>();
	private ArrayList<SubjectDTO> subjectSelected = new ArrayList<SubjectDTO>();
	private ArrayList<GradeDTO> gradeSelected = new ArrayList<GradeDTO>();
	/**
	 * The adapters keep references to these same list objects, so loadData refreshes them by clear
	 * and addAll; assigning a new list to one of these fields would leave its adapter showing the
	 * old one.
	 */
	private ArrayList<TeacherDTO> teacherData = new ArrayList<TeacherDTO>();
	private ArrayList<SubjectDTO> subjectData = new ArrayList<SubjectDTO>();
	private ArrayList<GradeDTO> gradeData = new ArrayList<GradeDTO>();
	/**
	 * Kept so that a later loadData call can cancel a task that is still running.
	 */
	private BaseTask<Void, HashMap<String, Object>> mTask;
	private TweetApi tweetService;
	private Animation animLoading;
	private int classFlag;//为CLASS_FLAG时加载考试筛选,否则加载微课筛选
	/**
	 * When true, the teacher tab is hidden and the flag is passed on to loadSiftOfWeike.
	 */
	private boolean isMyWeik;//我的微课
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_sift_layout);
		appContext = (AppContext) getApplication();
		tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		animLoading = AnimationUtils.loadAnimation(appContext, R.anim.circle);
		
		initHeaderview(savedInstanceState);
		
		// The extras are optional; with no bundle, classFlag stays 0, isMyWeik stays false and
		// nothing is preselected.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			classFlag = bundle.getInt("ClassFlag");
			cacheGradeDTO = (GradeDTO) bundle.get("GradeDTO");
			cacheSubjectDTO = (SubjectDTO) bundle.get("SubjectDTO");
			cacheTeacherDTO = (TeacherDTO) bundle.get("TeacherDTO");
			isMyWeik = bundle.getBoolean("isMyWeik");
		}
		if(isMyWeik)
			rbTeacher.setVisibility(View.GONE);
		// Preselects the filters the caller passed in, so reopening the screen shows the earlier
		// picks already checked.
		if(cacheGradeDTO != null)
			gradeSelected.add(cacheGradeDTO);
		if(cacheSubjectDTO != null)
			subjectSelected.add(cacheSubjectDTO);
		if(cacheTeacherDTO != null)
			teacherSelected.add(cacheTeacherDTO);
		// The adapters are created once over the shared data lists, which are still empty at this
		// point and are filled when loading succeeds.
		teacherAdapter = new TeacherAdater(teacherData);
		subjectAdater = new SubjectAdater(subjectData);
		gradeAdapter = new GradeAdater(gradeData);
		siftList.setAdapter(gradeAdapter);
		// The list stays hidden while the spinner runs; flushAdapter makes it visible again after
		// a successful load.
		showLoadingView();
		loadData();
		/**筛选类型选择**/
		rgSift.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the adapter and sort change, so each kind's selection survives a tab switch
				// and picks in all three kinds are kept together.
				if(rbGrade.getId()==checkedId){//选中年级
					sort = GRADLEVELLIST;
					siftList.setAdapter(gradeAdapter);
				}else if(rbSubject.getId()==checkedId){//选中任教科目
					sort = SUBJECTLIST;
					siftList.setAdapter(subjectAdater);
				}else if(rbTeacher.getId()==checkedId){//选中教师
					sort = TEACHERLIST;
					siftList.setAdapter(teacherAdapter);
				}
			}
		});
		/**item条目被选择**/
		siftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if((GRADLEVELLIST).equals(sort)){//选中年级
					// Acts as a toggle: tapping a different row replaces the selection, and
					// tapping the row already selected empties it. Two grades count as the same
					// only when both levelId and grade match. For example, with (levelId A, grade
					// 3) selected, tapping that row clears the pick, and tapping (A, 4) makes that
					// row the only pick.
					if(gradeSelected.size()==0||!(gradeSelected.get(0).getLevelId().equals(gradeData.get(position).getLevelId())&&gradeSelected.get(0).getGrade().equals(gradeData.get(position).getGrade()))){//选中行和集合里面的不一致
						gradeSelected.clear();
						gradeSelected.add(gradeData.get(position));
					}else{
						gradeSelected.clear();
					}
					// notifyDataSetChanged makes getView redraw the check marks against the new
					// selection.
					gradeAdapter.notifyDataSetChanged();
				}else if((SUBJECTLIST).equals(sort)){//选中任教科目
					// Subjects are matched by subjectId alone, with the same toggle.
					if(subjectSelected.size()==0||!subjectSelected.get(0).getSubjectId().equals(subjectData.get(position).getSubjectId())){//选中行和集合里面的不一致
						subjectSelected.clear();
						subjectSelected.add(subjectData.get(position));
					}else{
						subjectSelected.clear();
					}
					subjectAdater.notifyDataSetChanged();
				}else if((TEACHERLIST).equals(sort)){//选中教师
					// Teachers are matched by teacherId alone, with the same toggle.
					if(teacherSelected.size()==0||!teacherSelected.get(0).getTeacherId().equals(teacherData.get(position).getTeacherId())){//选中行和集合里面的不一致
						teacherSelected.clear();
						teacherSelected.add(teacherData.get(position));
					}else{
						teacherSelected.clear();
					}
					teacherAdapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	
	/** 设置标题栏*/
	private void initHeaderview(Bundle savedInstanceState){
		// The header is built in code over this activity, and the back arrow and the OK text view
		// are taken from it.
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.tv_sort);
		headerBack = headerView.getRivBack();
		tvOk = headerView.getOperateTextView();
		tvOk.setVisibility(View.VISIBLE);
		tvOk.setText(R.string.tv_ok);
		headerBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Only the kinds that have a pick go into the bundle, so the caller finds no extra
				// for a kind that was cleared or never chosen.
				if(gradeSelected.size() != 0){
					bundle.putParcelable("GradeDTO", gradeSelected.get(0));
				}
				if(subjectSelected.size() != 0){
					bundle.putParcelable("SubjectDTO", subjectSelected.get(0));
				}
				if(teacherSelected.size() != 0){
					bundle.putParcelable("TeacherDTO", teacherSelected.get(0));
				}
				intent.putExtras(bundle);
				// The picks are sent with result code 0, and finish closes the screen right after.
				setResult(0, intent);
				finish();
				
			}
		});
	}
	
	/**
	 * Always paired with flushAdapter or onNotFoundData, which stop the animation and hide the
	 * spinner again.
	 */
	private void showLoadingView(){
		ivLoading.setVisibility(View.VISIBLE);
		ivLoading.startAnimation(animLoading);
		siftList.setVisibility(View.GONE);
	}
	
	private void flushAdapter(){
		ivLoading.clearAnimation();
		ivLoading.setVisibility(View.GONE);
		// All three adapters are notified, not only the one being shown, because a load refills
		// all three lists at once.
		gradeAdapter.notifyDataSetChanged();
		teacherAdapter.notifyDataSetChanged();
		subjectAdater.notifyDataSetChanged();
		siftList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * On failure the list stays hidden, the no-data view appears and the exception's message is
	 * shown as a warning toast.
	 */
	private void onNotFoundData(Exception ex){
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		noDataView.setVisibility(View.VISIBLE);
		FoxToast.showWarning(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
	}
	

	private void loadData() {
		// Only a task in the RUNNING state is cancelled; a finished or pending task is simply
		// replaced.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
		mTask  = new BaseTask<Void, HashMap<String, Object>>(){
			@Override
			protected HashMap<String, Object> doInBackground(Void... params) {
				try {
					// Both service calls receive the host's id and this activity; the exam call is
					// used only when classFlag equals CLASS_FLAG.
					if(CLASS_FLAG == classFlag){
						return tweetService.loadSiftOfExam(appContext.getHost().getId(), SiftView.this);
					}else {
						return tweetService.loadSiftOfWeike(appContext.getHost().getId(),SiftView.this,isMyWeik);
					}
				} catch (HttpException e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		
		mTask.setTaskListener(new BaseTask.TaskListener<HashMap<String, Object>>(){
			
			@Override
			public void onSuccess(HashMap<String, Object> result) {
				// A null result, as returned after a caught HttpException, leaves the data lists
				// and the loading view as they are.
				if(result != null){
					// Each list is copied into the shared data list its adapter reads.
					// flushAdapter then shows the list, and the no-data view is hidden in case an
					// earlier load failed.
					ArrayList<GradeDTO> gradeList = (ArrayList<GradeDTO>) result.get(GRADLEVELLIST);
					gradeData.clear();
					gradeData.addAll(gradeList);
					ArrayList<SubjectDTO> subjectList = (ArrayList<SubjectDTO>) result.get(SUBJECTLIST);
					subjectData.clear();
					subjectData.addAll(subjectList);
					ArrayList<TeacherDTO> teacherList = (ArrayList<TeacherDTO>) result.get(TEACHERLIST);
					teacherData.clear();
					teacherData.addAll(teacherList);
					flushAdapter();
					noDataView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailed(HttpConnectException ex) {
				onNotFoundData(ex);
			}
		});
		mTask.execute();
	}
	
	/**年级适配器 */
	class GradeAdater extends BaseAdapter{
		private ArrayList<GradeDTO> gradeData;
		private LayoutInflater inflater;
		/**
		 * Holds the activity's own gradeData list, so items added there appear after
		 * notifyDataSetChanged.
		 */
		public GradeAdater(ArrayList<GradeDTO> gradeData) {
			this.gradeData = gradeData;
			inflater = LayoutInflater.from(SiftView.this);
		}

		@Override
		public int getCount() {
			// getCount guards against a null list, whereas getItem and getView index into it
			// directly.
			return gradeData == null?0:gradeData.size();
		}

		@Override
		public Object getItem(int position) {
			return gradeData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener works from position, not from the id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row is inflated from item_sift only when no convertView is
			// given, and its two child views are cached in a ViewHolder stored as the row's tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_sift, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rb_checked = (ImageView) convertView.findViewById(R.id.rb_checked);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(gradeData.get(position).getLevelGradeName());
			// The check mark's visibility is set on every call because a recycled row may still
			// carry the state of an earlier position.
			if(gradeSelected.size()==0){
				holder.rb_checked.setVisibility(View.GONE);
			}else{
				// Uses the same levelId-and-grade rule as onItemClick, so the check mark matches
				// what a tap would toggle.
				if(gradeSelected.get(0).getLevelId().equals(gradeData.get(position).getLevelId())&&gradeSelected.get(0).getGrade().equals(gradeData.get(position).getGrade())){//选中行和集合里面的一致
					holder.rb_checked.setVisibility(View.VISIBLE);
				}else{
					holder.rb_checked.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		class ViewHolder{
			private TextView tv_name;
			private ImageView rb_checked;
		}
	}
	/**任教科目适配器 */
	class SubjectAdater extends BaseAdapter{
		private ArrayList<SubjectDTO> subjectData;
		private LayoutInflater inflater;
		public SubjectAdater(ArrayList<SubjectDTO> subjectData) {
			this.subjectData = subjectData;
			inflater = LayoutInflater.from(SiftView.this);
		}

		@Override
		public int getCount() {
			return subjectData == null?0:subjectData.size();
		}

		@Override
		public Object getItem(int position) {
			return subjectData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_sift, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rb_checked = (ImageView) convertView.findViewById(R.id.rb_checked);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows show getSubjectName, while the check mark follows subjectId as in onItemClick.
			holder.tv_name.setText(subjectData.get(position).getSubjectName());
			if(subjectSelected.size()==0){
				holder.rb_checked.setVisibility(View.GONE);
			}else{
				if(subjectSelected.get(0).getSubjectId().equals(subjectData.get(position).getSubjectId())){//选中行和集合里面的一致
					holder.rb_checked.setVisibility(View.VISIBLE);
				}else{
					holder.rb_checked.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		class ViewHolder{
			private TextView tv_name;
			private ImageView rb_checked;
		}
	}
	
	/**教师适配器 */
	class TeacherAdater extends BaseAdapter{
		private ArrayList<TeacherDTO> teacherData;
		private LayoutInflater inflater;
		public TeacherAdater(ArrayList<TeacherDTO> teacherData) {
			this.teacherData = teacherData;
			inflater = LayoutInflater.from(SiftView.this);
		}
		

		@Override
		public int getCount() {
			return teacherData==null? 0 : teacherData.size();
		}

		@Override
		public Object getItem(int position) {
			return teacherData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_sift, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rb_checked = (ImageView) convertView.findViewById(R.id.rb_checked);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows show getAuthorName, while the check mark compares teacherId as in onItemClick.
			holder.tv_name.setText(teacherData.get(position).getAuthorName());
			if(teacherSelected.size()==0){
				holder.rb_checked.setVisibility(View.GONE);
			}else{
				if(teacherSelected.get(0).getTeacherId().equals(teacherData.get(position).getTeacherId())){//选中行和集合里面的一致
					holder.rb_checked.setVisibility(View.VISIBLE);
				}else{
					holder.rb_checked.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		class ViewHolder{
			private TextView tv_name;
			private ImageView rb_checked;
		}
	}

	
}
