/*
 * Shows a paged list of exams for the current user, filtered by choices made on a separate filter
 * screen. Pull-to-refresh resets to page one and load-more advances the page. Both go through
 * executeRequestDataTask, which cancels a running fetch and calls either the new-structure or the
 * older API, depending on appContext.isNewStructCourse(). GetDataTaskListener then merges the rows
 * into categoryExamDatas, the list behind the adapter. Filter results come back through
 * onActivityResult, which sets the id fields the request reads, relabels the four filter chips and
 * starts a refresh. Results from the question screen update one item in place.
 */
package cn.com.belterix.exam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.CategoryExamDTO;
import cn.com.belterix.clover.manager.dto.GradeDTO;
import cn.com.belterix.clover.manager.dto.SiftDTO;
import cn.com.belterix.clover.manager.dto.SubjectDTO;
import cn.com.belterix.clover.manager.dto.TeacherDTO;
import cn.com.belterix.clover.view.NewSiftView;
import cn.com.belterix.clover.view.SiftView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.exam.api.ExamApi;
import cn.com.belterix.exam.api.ExamApiImpl;
import cn.com.belterix.exam.bean.ExamDTO;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试
 *
 */
public class ExamView extends BaseActivity implements View.OnClickListener, IXListViewRefreshListener, IXListViewLoadMore{

	/**
	 * Assigned by ExamView$$ViewBinder.bind and cleared by its unbind; they are package-visible so
	 * that class can set them directly.
	 */
	@Bind(R.id.listView) IXListView		  mListView;
	@Bind(R.id.tvGradeSort) TextView	  tvGradeSort;
	@Bind(R.id.tvSubjectSort) TextView	  tvSubjectSort;
	@Bind(R.id.tvTeacherSort)TextView	  tvTeacherSort;
	@Bind(R.id.tvNewSort)TextView	  tvNewSort;
	@Bind(R.id.view_load_fail) View noDataView;
	
	/**
	 * Only one fetch is tracked; starting another cancels this one if it is still running.
	 */
	private BaseTask<Void, ArrayList<CategoryExamDTO>> mTask;
	/**
	 * Passed to GetDataTaskListener: a refresh replaces the list, a load-more appends to it.
	 */
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFREASH = 0x111;  
	private CategoryExamAdapter  adapter;
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * One-based page sent with each request: reset to 1 on refresh, raised before a load-more and
	 * lowered again if that load fails.
	 */
	private int currentPage = 1;
	/**
	 * Page size; a response with fewer rows than this disables further load-more.
	 */
	private static final int limit = 15;
	private AppContext  appContext;
	private ExamApi  tweetService;  
	private boolean isStudent;
	private boolean isParent;
	
	/**
	 * Filter ids for the older API, set under result code 0 from the returned GradeDTO, SubjectDTO
	 * and TeacherDTO, and null when the filter screen returns none.
	 */
	private String subjectId = null;                           
	
	private String grade = null;                              
	private String levelId = null;                             
	private String teacherId = null;
	
	ArrayList<CategoryExamDTO> categoryExamDatas = new ArrayList<CategoryExamDTO>();
	
	/**
	 * Filter ids for the new-structure API, set under result code 10001; newSearchParam is read by
	 * the request but never assigned here, so it stays null.
	 */
	private  String newLevelId =  null;
	private  String newSubjectId = null;
	private  String newVersionId = null;
	private  String newGradeId = null;
	private  String newSearchParam = null;
	
	/**
	 * Positions and option lists returned by NewSiftView, sent back to it on the next launch so it
	 * reopens in the same state.
	 */
	private  int curLevelPos = 0;
	private  int curSubjectPos = 0;
	private  int curVersionPos = 0;
	private  int curGradePos = 0;
	
	private  SiftDTO curLevel = null; 
	private  SiftDTO curSubject = null;
	private  SiftDTO curVersion = null;
	private  SiftDTO curGrade = null;
	
	private  ArrayList<SiftDTO> tempLevelList = new ArrayList<>();
	private  ArrayList<SiftDTO> tempSubjectList = new ArrayList<>();
	private  ArrayList<SiftDTO> tempVersionList = new ArrayList<>();
	private  ArrayList<SiftDTO> tempGradeList = new ArrayList<>();
	private TextView tvSort;
	private HeaderView headerView;
	private RotateImageView headerBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testing_comment_layout);
		appContext = (AppContext)getApplication();
		tweetService = new ExamApiImpl();
		initHeaderView(savedInstanceState);
		
		// Roles are read once here; init uses them to decide whether the sort button is shown.
		isStudent = appContext.getHost().isStudent();
		isParent = appContext.getHost().isParent();
		adapter = new CategoryExamAdapter(this, categoryExamDatas);
		mListView.setAdapter(adapter);  
		mListView.setOnItemClickListener(new mOnItemClickListener());
		// This activity serves as both listeners, through onLoadMore and onRefresh.
		mListView.setPullLoadEnable(this);  
        mListView.setPullRefreshEnable(this);
		init();
		mListView.startRefresh();
    }

	/**
	 * Builds the header in code: back finishes the activity and the sort text opens the filter
	 * screen. tvSort is made visible here, but init may hide it again.
	 */
	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.titile_exam_header);
		tvSort = headerView.getOperateTextView();
		tvSort.setVisibility(View.VISIBLE);
		tvSort.setText(R.string.tv_sort);
		headerBack = headerView.getRivBack();
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity();
			}
		});
	}


	private void init(){
		appContext.dismissMsgState(7);
		// Only students and parents get the sort button; anyone else gets INVISIBLE, which keeps
		// its space in the header.
		if(isStudent || isParent){
			tvSort.setVisibility(View.VISIBLE);
		}else{
			tvSort.setVisibility(View.INVISIBLE);
		}
		initEvent();
	}
	
	/**
	 * The four filter chips all reopen the filter screen through onClick.
	 */
	private void initEvent(){
		tvGradeSort.setOnClickListener(this);
		tvSubjectSort.setOnClickListener(this);
		tvTeacherSort.setOnClickListener(this);
		tvNewSort.setOnClickListener(this);
	}
	
	/**
	 * Shows either the list or the load-fail view, never both; only a refresh that returns zero
	 * rows shows the empty state.
	 */
	private void updateEmptyStatus(boolean isEmpty) {
		if(isEmpty){
			mListView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * currentPage and the filter fields are read on the background thread when the task runs, so
	 * they must be set before this is called.
	 */
	private void executeRequestDataTask(final int loadType){
		if(mTask!=null && mTask.getStatus()==AsyncTask.Status.RUNNING) {
	         mTask.cancel(true);
	    }
		mTask = new BaseTask<Void, ArrayList<CategoryExamDTO>>(){
			@Override
			protected ArrayList<CategoryExamDTO> doInBackground(Void... params) {
				// If either API call throws, the error is published as an HttpConnectException and
				// null is returned instead of a list.
				ArrayList<CategoryExamDTO> list = null;
				try {
					// The new-structure call sends the level, subject, version and grade ids; the
					// older call sends subject, grade, level and teacher ids.
					list = appContext.isNewStructCourse() ? 
							tweetService.loadNewExamList(appContext.getHost().getId(), currentPage, limit , 
							newLevelId, newSubjectId, newVersionId, newGradeId, 
							newSearchParam, ExamView.this):tweetService.loadExamList(appContext.getHost().getId(), currentPage, limit , 
							subjectId, grade, levelId, teacherId, ExamView.this);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return list; 
			} 	
		};
		mTask.setTaskListener(new GetDataTaskListener(loadType));
		mTask.execute();
	}
	
	class GetDataTaskListener implements BaseTask.TaskListener<ArrayList<CategoryExamDTO>> {
		
		int type;
		
		public GetDataTaskListener(int loadType){
			type = loadType;
		}
		
		@Override
		public void onSuccess(ArrayList<CategoryExamDTO> result) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			List<CategoryExamDTO> list = new ArrayList<CategoryExamDTO>();
			// Rows with an empty course name are left out of what is shown, but the checks below
			// count the unfiltered result. For example, 15 rows with 2 unnamed append 13, yet
			// load-more stays on because 15 equals limit.
			for(CategoryExamDTO dto : result){
				if(!StringUtils.isEmpty(dto.getCourseName())){
					list.add(dto);
				}
			}
			
			// A load-more that returns nothing keeps the current rows visible instead of showing
			// the empty view.
			if(result.size() == 0 && type == LOAD_REFREASH ){
				updateEmptyStatus(true);
			}else{
				updateEmptyStatus(false);
			}
			// A short page is taken as the last one: 9 rows with limit 15 disables load-more,
			// while exactly 15 turns it on again.
			if (result.size() < limit) {
				mListView.disablePullLoad();
			} else {
				mListView.setPullLoadEnable(ExamView.this);
			}
			// The old rows are cleared only once a refresh succeeds, so a failed refresh leaves
			// them on screen.
			if(type == LOAD_REFREASH)
				categoryExamDatas.clear();
			categoryExamDatas.addAll(list);
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			if(type == LOAD_REFREASH){
				mListView.stopRefresh();
			} else {
				currentPage--;
				mListView.setLoadFailed();
			}
		}

	}
	class mOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// List headers shift tap positions, so the header count is subtracted before the
			// adapter lookup. With one header, tapping row 3 reads item 2. That adjusted position
			// goes to ExamQuestionView and returns as POSITION under result codes 1 and 2.
			position = position - mListView.getHeaderViewsCount();
			ExamDTO dto = (ExamDTO)adapter.getItem(position);
			
			if(dto != null){
			
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("POSITION", position);
				bundle.putParcelable("ExamDTO", dto);
				bundle.putLong("UID", Long.valueOf(appContext.getHost().getId()));
				bundle.putString("ViewFlag", "exam_view");
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), ExamQuestionView.class);
				startActivityForResult(intent, 0);

			}
		}
	}

	/**
	 * The last choices made on the older filter screen, passed back to SiftView so it can show
	 * them.
	 */
	private GradeDTO gradeDTO;
	private SubjectDTO subjectDTO;
	private TeacherDTO teacherDTO;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvTeacherSort:
		case R.id.tvNewSort:
		case R.id.tvSubjectSort:
		case R.id.tvGradeSort:
			startActivity();
		    break;
		case R.id.widget_header_back:
			finish();
			break;
		// These buttons carry their adapter position as a string tag. Only an exam with a complete
		// count above zero opens ExamClassList; otherwise an informational dialog is shown.
		case R.id.statistics_image:
		case R.id.btn_statistics:
			 int position = Integer.valueOf(v.getTag().toString());
			 ExamDTO dto = (ExamDTO)adapter.getItem(position);
			 if(dto!=null && dto.getComplete() > 0){
				 Intent intent = new Intent();
				 Bundle bundle = new Bundle();
				 bundle.putParcelable("ExamDTO", dto);
				 intent.putExtras(bundle);
				 intent.setClass(this, ExamClassList.class);
				 startActivity(intent);
             }else{
            	 showDialog();
             }
			 break;
		}
	}
	

	
	/**
	 * Opens NewSiftView with the saved positions and lists in new-structure mode, or SiftView with
	 * the last chosen DTOs otherwise, always with request code 0.
	 */
	private void startActivity(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if(appContext.isNewStructCourse()){
			 intent.setClass(getApplicationContext(), NewSiftView.class);
			 bundle.putInt("curLevelIndex", curLevelPos);
			 bundle.putInt("curSubjectIndex", curSubjectPos);
			 bundle.putInt("curVersionIndex", curVersionPos);
			 bundle.putInt("curGradeIndex", curGradePos);
			 bundle.putSerializable("tempLevel", tempLevelList);
			 bundle.putSerializable("tempSubject", tempSubjectList);
			 bundle.putSerializable("tempVersion", tempVersionList);
			 bundle.putSerializable("tempGrade", tempGradeList);
		}else{
			 intent.setClass(getApplicationContext(), SiftView.class);
			 bundle.putInt("ClassFlag", 1000);
			 bundle.putParcelable("GradeDTO", gradeDTO);
			 bundle.putParcelable("SubjectDTO", subjectDTO);
			 bundle.putParcelable("TeacherDTO", teacherDTO);
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		if(result != null){
		  Bundle extras = result.getExtras(); 
			switch(resultCode){
				// Each DTO that is present shows its chip and sets its ids. Each DTO that is
				// missing hides its chip and nulls its ids. A refresh then reloads from page 1.
				case 0:
					gradeDTO = (GradeDTO)extras.get("GradeDTO");
					subjectDTO = (SubjectDTO)extras.get("SubjectDTO");
					teacherDTO = (TeacherDTO)extras.get("TeacherDTO");
					
					if(gradeDTO != null){
						tvGradeSort.setVisibility(View.VISIBLE);
						tvGradeSort.setText(gradeDTO.getLevelGradeName());
						grade = gradeDTO.getGrade();
						levelId = gradeDTO.getLevelId();
					}else{
						tvGradeSort.setVisibility(View.GONE);
						levelId = null;
						grade = null;
					}
					if(subjectDTO != null ){
						tvSubjectSort.setVisibility(View.VISIBLE);
						tvSubjectSort.setText(subjectDTO.getSubjectName());
						subjectId = subjectDTO.getSubjectId();
					}else{
						tvSubjectSort.setVisibility(View.GONE);
						subjectId = null;
					}
					if(teacherDTO != null ){
						tvTeacherSort.setVisibility(View.VISIBLE);
						tvTeacherSort.setText(teacherDTO.getAuthorName());
						teacherId = teacherDTO.getTeacherId();
					}else{
						tvTeacherSort.setVisibility(View.GONE);
						teacherId = null;
					}
				    mListView.startRefresh();
					break;
				// Updates the exam at POSITION in place without a reload: its complete count goes
				// up by one, say from 3 to 4, and its status becomes 1.
				case 1:
					LogUtils.e("【EXAMQUESTIONVIEW CLASS VIEW】");
					int pos = extras.getInt("POSITION");
					ExamDTO clsDto = (ExamDTO)adapter.getItem(pos);
					clsDto.setComplete(clsDto.getComplete() + 1) ;
					clsDto.setStatus(1);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					int position = extras.getInt("POSITION");
					ExamDTO ed = (ExamDTO)adapter.getItem(position);
					ed.setStatus(2);
					adapter.notifyDataSetChanged();
					break;
				// In this mode tvTeacherSort shows the version and tvNewSort shows the grade. Each
				// of the four blocks restores its position, its selection and its option list,
				// then sets its chip and id.
				case 10001:              //用于判断是否是新结构课程
					
					curLevelPos = extras.getInt("curLevelIndex");
					curLevel = (SiftDTO)extras.getSerializable("curLevel");
					// The list is cleared before refilling, so it matches what NewSiftView
					// returned; if no list comes back, it stays empty.
					tempLevelList.clear();
					if(extras.getSerializable("tempLevel") != null)
						tempLevelList.addAll((ArrayList<SiftDTO>)extras.getSerializable("tempLevel"));
					if(curLevel != null){
						tvGradeSort.setVisibility(View.VISIBLE);
						tvGradeSort.setText(curLevel.getName());
						newLevelId = curLevel.getId();
					}else{
						tvGradeSort.setVisibility(View.GONE);
						newLevelId = null;
					}
					
					curSubjectPos = extras.getInt("curSubjectIndex");
					curSubject = (SiftDTO)extras.getSerializable("curSubject");
					tempSubjectList.clear();
					if(extras.getSerializable("tempSubject") != null)
						tempSubjectList.addAll((ArrayList<SiftDTO>)extras.getSerializable("tempSubject"));
					if(curSubject != null){
						tvSubjectSort.setVisibility(View.VISIBLE);
						tvSubjectSort.setText(curSubject.getName());
						newSubjectId = curSubject.getId();
					}else{
						tvSubjectSort.setVisibility(View.GONE);
						newSubjectId = null;
					}
					
					curVersionPos = extras.getInt("curVersionIndex");
					curVersion = (SiftDTO)extras.getSerializable("curVersion");
					tempVersionList.clear();
					if(extras.getSerializable("tempVersion") != null)
						tempVersionList.addAll((ArrayList<SiftDTO>)extras.getSerializable("tempVersion"));
					if(curVersion != null){
						tvTeacherSort.setVisibility(View.VISIBLE);
						tvTeacherSort.setText(curVersion.getName());
						newVersionId = curVersion.getId();
					}else{
						tvTeacherSort.setVisibility(View.GONE);
						newVersionId = null;
					}
					
					curGradePos = extras.getInt("curGradeIndex");
					curGrade = (SiftDTO)extras.getSerializable("curGrade");
					tempGradeList.clear();
					if(extras.getSerializable("tempGrade") != null)
						tempGradeList.addAll((ArrayList<SiftDTO>)extras.getSerializable("tempGrade"));
					if(curGrade != null){
						tvNewSort.setVisibility(View.VISIBLE);
						tvNewSort.setText(curGrade.getName());
						newGradeId = curGrade.getId();
					}else{
						tvNewSort.setVisibility(View.GONE);
						newGradeId = null;
					}
					
					 mListView.startRefresh();
					break;
			}
		}
	}
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		mHandler.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
		executeRequestDataTask(LOAD_REFREASH);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; onFailed lowers it again if the request fails.
		currentPage++;
		executeRequestDataTask(LOAD_MORE);
	}

	/**
	 * Holds the activity weakly so a pending message does not keep a finished screen alive; a
	 * message that arrives after the activity is collected is dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<ExamView> reference = null;
		
		public MyHandler (ExamView activity) {
			reference = new WeakReference<ExamView>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			ExamView activity = reference.get();
			if(activity == null) return;
			
			if(msg.what == R.id.VIEW_TWEETS_REFRESH_TOP){
				activity.mListView.setSelection(0);
			}
			super.handleMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialogInfo != null){
			dialogInfo.dismiss();
			dialogInfo = null;
		}
	}

	/**
	 * Set by showDialog and cleared when the dialog is cancelled or the activity is destroyed.
	 */
	private FoxConfirmDialog dialogInfo;
	/**
	 * A new dialog is built on each call, and its positive-button listener is empty.
	 */
	private void showDialog() {
		dialogInfo = new FoxConfirmDialog(this, R.string.sys_exit_title,R.string.dialog_exam_statistics_content);
		dialogInfo.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButtonText(R.string.btn_dialog_confirm);
		dialogInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(dialogInfo!=null){
					dialogInfo =null;
				}
			}
		});
		dialogInfo.show();
	}

}
