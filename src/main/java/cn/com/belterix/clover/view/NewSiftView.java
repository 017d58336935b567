/*
 * Shows five tag rows (level, subject, version, grade, school) and returns the chosen entries to
 * the caller as an activity result. onCreate either rebuilds the rows from lists passed in its
 * launch extras or calls loadData, which fetches the options through tweetService using the
 * current id fields. On success, initDefData resets the backing lists and create fills them and
 * attaches the adapters. Tapping a tag in school, level, subject or version records its id and
 * index, resets the rows below it and reloads; a grade tap only records. The header OK button
 * packs the lists and chosen indices into a Bundle for setResult.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.TagAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.LevelSiftDTO;
import cn.com.belterix.clover.manager.dto.NewSiftDTO;
import cn.com.belterix.clover.manager.dto.SiftDTO;
import cn.com.belterix.clover.widget.FlowLayout;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.TagFlowLayout;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.api.TweetApi;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewSiftView extends BaseActivity {

	private AppContext appContext;
	private String action;
	/**
	 * Backing lists for the five rows. Each adapter in create is built over these same instances,
	 * and create appends to them, so initDefData empties them before a fetched result is added.
	 * Otherwise tags would repeat.
	 */
	private ArrayList<SiftDTO> levelList = new ArrayList<SiftDTO>();
	private ArrayList<SiftDTO> subjectList = new ArrayList<SiftDTO>();
	private ArrayList<SiftDTO> versionList = new ArrayList<SiftDTO>();
	private ArrayList<SiftDTO> gradeList = new ArrayList<SiftDTO>();
	private ArrayList<SiftDTO> schoolList = new ArrayList<SiftDTO>();
	/**
	 * Lists received in the launch extras under the temp* keys; they are read only in onCreate to
	 * decide between rebuilding and loading.
	 */
	private ArrayList<SiftDTO> tempLevelList = new ArrayList<SiftDTO>();
	private ArrayList<SiftDTO> tempSubjectList = new ArrayList<SiftDTO>();
	private ArrayList<SiftDTO> tempVersionList = new ArrayList<SiftDTO>();
	private ArrayList<SiftDTO> tempGradeList = new ArrayList<SiftDTO>();
	private ArrayList<SiftDTO> tempSchoolList = new ArrayList<SiftDTO>();
	/**
	 * Selected position in each row. After initDefData, position 0 is the leading "visible for
	 * all" entry with a null id, so 0 means no specific choice, and the OK handler leaves out the
	 * cur* keys for that row.
	 */
	private int curLevelIndex = 0;
	private int curSubjectIndex = 0;
	private int curVersionIndex = 0;
	private int curGradeIndex = 0;
	private int curSchoolIndex = 0;
	/**
	 * Ids passed to tweetService by loadData. The click listener sets the ids of rows below a
	 * tapped row back to null.
	 */
	private String levelId = null;
	private String subjectId = null;
	private String versionId = null;
	private String gradeId = null;
	private String schoolId=null;
	private LoadingWindow mLoading;
	/**
	 * The current fetch. loadData cancels it while it is still running before starting another,
	 * and onDestroy cancels it.
	 */
	private BaseTask<Void, NewSiftDTO> mTask;
	private TweetApi tweetService;

	private ImageView headerBack;
	private TextView tvOk;
	private HeaderView headerView;

	@Bind(R.id.view_load_fail)
	View noDataView;

	@Bind(R.id.level_layout)
	LinearLayout level_layout;
	@Bind(R.id.id_gv_level)
	TagFlowLayout levelFlow;
	@Bind(R.id.subject_layout)
	LinearLayout subject_layout;
	@Bind(R.id.id_gv_subject)
	TagFlowLayout subjectFlow;
	@Bind(R.id.version_layout)
	LinearLayout version_layout;
	@Bind(R.id.id_gv_version)
	TagFlowLayout versionFlow;
	@Bind(R.id.grade_layout)
	LinearLayout grade_layout;
	@Bind(R.id.id_gv_grade)
	TagFlowLayout gradeFlow;
	@Bind(R.id.school_layout)
	LinearLayout school_layout;
	@Bind(R.id.id_gv_school)
	TagFlowLayout schoolFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sift_layout);
		appContext = (AppContext) getApplication();
		tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		initHeaderview(savedInstanceState);
		action = getIntent().getAction();
		Bundle mBundle = getIntent().getExtras();
		// getInt yields 0 for a missing key, so absent indices fall back to the first entry.
		if (null != mBundle) {
			curLevelIndex = mBundle.getInt("curLevelIndex");
			curSubjectIndex = mBundle.getInt("curSubjectIndex");
			curVersionIndex = mBundle.getInt("curVersionIndex");
			curGradeIndex = mBundle.getInt("curGradeIndex");
			curSchoolIndex = mBundle.getInt("curSchoolIndex");

			tempLevelList.clear();
			if (mBundle.getSerializable("tempLevel") != null) {
				tempLevelList.addAll((ArrayList<SiftDTO>) mBundle
						.getSerializable("tempLevel"));
			}
			tempSubjectList.clear();
			if (mBundle.getSerializable("tempSubject") != null) {
				tempSubjectList.addAll((ArrayList<SiftDTO>) mBundle
						.getSerializable("tempSubject"));
			}
			tempVersionList.clear();
			if (mBundle.getSerializable("tempVersion") != null) {
				tempVersionList.addAll((ArrayList<SiftDTO>) mBundle
						.getSerializable("tempVersion"));
			}
			tempGradeList.clear();
			if (mBundle.getSerializable("tempGrade") != null) {
				tempGradeList.addAll((ArrayList<SiftDTO>) mBundle
						.getSerializable("tempGrade"));
			}
			if (mBundle.getSerializable("tempSchool") != null) {
				tempSchoolList.addAll((ArrayList<SiftDTO>) mBundle
						.getSerializable("tempSchool"));
			}
		}
		// Fetches from the server only when every passed list is empty, which includes launching
		// with no extras. Otherwise the rows are rebuilt from the passed lists without a network
		// call and without initDefData, so those lists are shown exactly as given, including any
		// leading default entry they already hold.
		if (tempLevelList.size() <= 0 && tempSubjectList.size() <= 0
				&& tempVersionList.size() <= 0 && tempGradeList.size() <= 0
				&&tempSchoolList.size()<=0) {
			loadData();
		} else {
			NewSiftDTO siftDto = new NewSiftDTO();
			siftDto.setLevelList(tempLevelList);
			siftDto.setSubjectList(tempSubjectList);
			siftDto.setVersionList(tempVersionList);
			siftDto.setGradeList(tempGradeList);
			siftDto.setSchoolList(tempSchoolList);
			create(siftDto);
		}
	}

	private void initHeaderview(Bundle savedInstanceState) {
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
				NewSiftView.this.finish();
			}
		});
		// For each row, the index and its entry are put only when the index is non-zero, while the
		// whole list is always put. The caller can therefore pass the lists back on the next
		// launch and skip loading. Example: curSubjectIndex 2 puts curSubjectIndex=2 and
		// curSubject=subjectList.get(2); curGradeIndex 0 puts only tempGrade.
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (curLevelIndex != 0) {
					bundle.putInt("curLevelIndex", curLevelIndex);
					bundle.putSerializable("curLevel",
							(Serializable) levelList.get(curLevelIndex));
				}
				bundle.putSerializable("tempLevel", levelList);

				if (curSubjectIndex != 0) {
					bundle.putInt("curSubjectIndex", curSubjectIndex);
					bundle.putSerializable("curSubject",
							(Serializable) subjectList.get(curSubjectIndex));
				}
				bundle.putSerializable("tempSubject", subjectList);

				if (curVersionIndex != 0) {
					bundle.putInt("curVersionIndex", curVersionIndex);
					bundle.putSerializable("curVersion",
							(Serializable) versionList.get(curVersionIndex));
				}
				bundle.putSerializable("tempVersion", versionList);

				if (curGradeIndex != 0) {
					bundle.putInt("curGradeIndex", curGradeIndex);
					bundle.putSerializable("curGrade",
							(Serializable) gradeList.get(curGradeIndex));
				}
				bundle.putSerializable("tempGrade", gradeList);

				if (curSchoolIndex != 0) {
					bundle.putInt("curSchoolIndex", curSchoolIndex);
					bundle.putSerializable("curSchool",
							(Serializable) schoolList.get(curSchoolIndex));
				}
				bundle.putSerializable("tempSchool", schoolList);

				intent.putExtras(bundle);
				NewSiftView.this.setResult(10001, intent);
				NewSiftView.this.finish();
			}
		});

	}

	/**
	 * Appends each non-empty list from siftDto to its backing list and attaches the shared click
	 * listener only in that case. An adapter is built for every row regardless, so an empty row
	 * gets an empty adapter and its layout is hidden at the end. setSelectedList marks the current
	 * index. Because this method appends, callers must clear the backing lists first, as
	 * initDefData does.
	 */
	private void create(final NewSiftDTO siftDto) {
		if (null != siftDto.getLevelList() && siftDto.getLevelList().size() > 0) {
			levelList.addAll(siftDto.getLevelList());
			levelFlow.setOnTagClickListener(tagItemClickListener);
		}
		TagAdapter<SiftDTO> levelAdapter = new TagAdapter<SiftDTO>(levelList) {
			@Override
			public View getView(FlowLayout parent, int position, SiftDTO t) {
				// Passing false inflates with the flow layout's layout params without attaching
				// the view; the flow layout adds the returned view itself.
				TextView tv = (TextView) getLayoutInflater().inflate(
						R.layout.tag_item, levelFlow, false);
				tv.setText(t.getName());
				return tv;
			}
		};
		levelFlow.setAdapter(levelAdapter);
		levelAdapter.setSelectedList(curLevelIndex);

		if (null != siftDto.getSubjectList()
				&& siftDto.getSubjectList().size() > 0) {
			subjectList.addAll(siftDto.getSubjectList());
			subjectFlow.setOnTagClickListener(tagItemClickListener);
		}
		TagAdapter<SiftDTO> subjectAdapter = new TagAdapter<SiftDTO>(
				subjectList) {
			@Override
			public View getView(FlowLayout parent, int position, SiftDTO t) {
				TextView tv = (TextView) getLayoutInflater().inflate(
						R.layout.tag_item, subjectFlow, false);
				tv.setText(t.getName());
				return tv;
			}
		};
		subjectFlow.setAdapter(subjectAdapter);
		subjectAdapter.setSelectedList(curSubjectIndex);

		if (null != siftDto.getVersionList()
				&& siftDto.getVersionList().size() > 0) {
			versionList.addAll(siftDto.getVersionList());
			versionFlow.setOnTagClickListener(tagItemClickListener);
		}
		TagAdapter<SiftDTO> versionAdapter = new TagAdapter<SiftDTO>(
				versionList) {
			@Override
			public View getView(FlowLayout parent, int position, SiftDTO t) {
				TextView tv = (TextView) getLayoutInflater().inflate(
						R.layout.tag_item, versionFlow, false);
				tv.setText(t.getName());
				return tv;
			}
		};
		versionFlow.setAdapter(versionAdapter);
		versionAdapter.setSelectedList(curVersionIndex);

		if (null != siftDto.getGradeList()
				&& siftDto.getGradeList().size() > 0) {
			gradeList.addAll(siftDto.getGradeList());
			gradeFlow.setOnTagClickListener(tagItemClickListener);
		}
		TagAdapter<SiftDTO> gradeAdapter = new TagAdapter<SiftDTO>(gradeList) {
			@Override
			public View getView(FlowLayout parent, int position, SiftDTO t) {
				TextView tv = (TextView) getLayoutInflater().inflate(
						R.layout.tag_item, gradeFlow, false);
				tv.setText(t.getName());
				return tv;
			}
		};
		gradeFlow.setAdapter(gradeAdapter);
		gradeAdapter.setSelectedList(curGradeIndex);
		// 学校筛选
		if (null != siftDto.getSchoolList()
				&& siftDto.getSchoolList().size() > 0) {
			schoolList.addAll(siftDto.getSchoolList());
			schoolFlow.setOnTagClickListener(tagItemClickListener);
		}
		TagAdapter<SiftDTO> schoolAdapter = new TagAdapter<SiftDTO>(schoolList) {
			@Override
			public View getView(FlowLayout parent, int position, SiftDTO t) {
				TextView tv = (TextView) getLayoutInflater().inflate(
						R.layout.tag_item, schoolFlow, false);
				tv.setText(t.getName());
				return tv;
			}
		};
		schoolFlow.setAdapter(schoolAdapter);
		schoolAdapter.setSelectedList(curSchoolIndex);
		// Visibility is decided from the backing lists after appending. A row that holds only its
		// kept default entry therefore stays visible with that single tag.
		if (null != levelList && levelList.size() > 0) {
			level_layout.setVisibility(View.VISIBLE);
		} else {
			level_layout.setVisibility(View.GONE);
		}
		if (null != subjectList && subjectList.size() > 0) {
			subject_layout.setVisibility(View.VISIBLE);
		} else {
			subject_layout.setVisibility(View.GONE);
		}
		if (null != versionList && versionList.size() > 0) {
			version_layout.setVisibility(View.VISIBLE);
		} else {
			version_layout.setVisibility(View.GONE);
		}
		if (null != gradeList && gradeList.size() > 0) {
			grade_layout.setVisibility(View.VISIBLE);
		} else {
			grade_layout.setVisibility(View.GONE);
		}
		// 学校筛选
		if (null != schoolList && schoolList.size() > 0) {
			school_layout.setVisibility(View.VISIBLE);
		} else {
			school_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Keeps only the first element, which is the default entry when initDefData built the list. An
	 * empty list stays empty.
	 */
	private void doClear(List<SiftDTO> list) {
		SiftDTO def = list.size() > 0 ? list.get(0) : null;
		list.clear();
		if (null != def)
			list.add(def);
	}

	/**
	 * Prepares the backing lists for a freshly fetched result. A list is touched only when its
	 * counterpart in siftDto is present: it is emptied and, when that counterpart has entries,
	 * given a leading entry with a null id and the "visible for all" label. Position 0 then stands
	 * for no specific choice once create appends the fetched entries after it.
	 */
	private void initDefData(NewSiftDTO siftDto) {
		// 学校筛选
		SiftDTO def2 = new SiftDTO();
		def2.setId(null);
		def2.setName(getResources().getString(
				R.string.view_note_publish_visual_for_all));
		// Schools are reset only when the result carries schools. Otherwise schoolList keeps its
		// old entries, and create appends nothing, so a reload after a level tap that returns no
		// school list leaves the school row as it was.
		if (null != siftDto.getSchoolList()
				&& siftDto.getSchoolList().size() > 0) {
			schoolList.clear();
			if (!schoolList.contains(def2)) {
				schoolList.add(0, def2);
			}
		}
		// When the result has none of the four lists, each keeps just its first entry rather than
		// being emptied, so the rows show only their default tag.
		if (null == siftDto.getLevelList() && null == siftDto.getSubjectList()
				&& null == siftDto.getVersionList()
				&& null == siftDto.getGradeList()) {
			doClear(levelList);
			doClear(subjectList);
			doClear(versionList);
			doClear(gradeList);
			return;
		}
		// A list that is present but empty leaves its row with no entries at all, so create hides
		// that row's layout.
		if (null != siftDto.getLevelList()) {
			levelList.clear();
			if (siftDto.getLevelList().size() > 0 && !levelList.contains(def2)) {
				levelList.add(0, def2);
			}
		}
		if (null != siftDto.getSubjectList()) {
			subjectList.clear();
			if (siftDto.getSubjectList().size() > 0 && !subjectList.contains(def2)) {
				subjectList.add(0, def2);
			}
		}
		if (null != siftDto.getVersionList()) {
			versionList.clear();
			if (siftDto.getVersionList().size() > 0 && !versionList.contains(def2)) {
				versionList.add(0, def2);
			}
		}
		if (null != siftDto.getGradeList()) {
			gradeList.clear();
			if (siftDto.getGradeList().size() > 0 && !gradeList.contains(def2)) {
				gradeList.add(0, def2);
			}
		}
	}

	/**
	 * Shows the no-data view and a warning toast. A null exception means the fetch gave no
	 * successful result, and the network-error string is shown instead of a message.
	 */
	private void onNotFoundData(Exception e) {
		noDataView.setVisibility(View.VISIBLE);
		if (e == null)
			FoxToast.showWarning(getApplicationContext(),
					getString(R.string.ex_network_error), Toast.LENGTH_SHORT);
		else
			FoxToast.showWarning(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT);
	}

	/**
	 * Shows the loader, cancels a still-running previous fetch, then starts a new one built from
	 * the current id fields and action.
	 */
	private void loadData() {
		showLoadingDialog();
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
		mTask = new BaseTask<Void, NewSiftDTO>() {
			@Override
			protected NewSiftDTO doInBackground(Void... params) {
				NewSiftDTO dto = null;
				try {
					// The "action_open_weik" action uses a separate call that takes no schoolId.
					// Every other action passes the action string and schoolId as well.
					if ("action_open_weik".equals(action)) {
						dto = tweetService
								.loadNewSiftOfOpenWk(
										appContext.getHost().getId(), levelId,
										subjectId, versionId, gradeId,
										NewSiftView.this);
					} else {
						dto = tweetService.loadNewSiftOfExamAndWeike(action,
								appContext.getHost().getId(), levelId,
								subjectId, versionId, gradeId,
								schoolId,
								NewSiftView.this);
					}
					if (null != dto && dto.isSuccess()) {
						if ("action_open_weik".equals(action)) {
							// For that action, levels arrive as gradLevelList entries, which are
							// converted with toTrans and stored as the level list, so create and
							// initDefData read them through getLevelList.
							if (null != dto.getGradLevelList()) {
								ArrayList<SiftDTO> temp = new ArrayList<SiftDTO>();
								for (LevelSiftDTO dto2 : dto
										.getGradLevelList()) {
									temp.add(dto2.toTrans());
								}
								dto.setLevelList(temp);
							}
							if (null != dto.getSubjectList()) {
								for (SiftDTO dto2 : dto.getSubjectList()) {
									dto2.toTrans();
								}
							}
						}
					}
				} catch (HttpException e) {
					// The failure is handed to publishProgress as an HttpConnectException, and dto
					// is still returned; it is null when the call itself threw.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return dto;
			}
		};
		mTask.setTaskListener(new BaseTask.TaskListener<NewSiftDTO>() {
			@Override
			public void onSuccess(NewSiftDTO result) {
				hideLoadingDialog();
				if (null != result && result.isSuccess()) {
					// initDefData must run before create, because create only appends to the
					// backing lists.
					initDefData(result);
					create(result);
					noDataView.setVisibility(View.GONE);
				} else {
					onNotFoundData(null);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				onNotFoundData(e);
			}
		});
		mTask.execute();
	}

	private void showLoadingDialog() {
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}

	/**
	 * Relies on showLoadingDialog having created mLoading. loadData always shows the loader before
	 * starting the task, so the listener callbacks find it set.
	 */
	private void hideLoadingDialog() {
		mLoading.dismiss();
	}

	@Override
	protected void onDestroy() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		if (mLoading != null) {
			mLoading.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Rows form a chain of school, then level, subject, version and grade. A tap stores the tapped
	 * entry's id and index, resets the id and index of every row below to null and 0, and reloads
	 * so the lower rows match the choice. A grade tap records and returns true without reloading;
	 * the other rows return false.
	 */
	TagFlowLayout.OnTagClickListener tagItemClickListener = new TagFlowLayout.OnTagClickListener() {

		@Override
		public boolean onTagClick(View view, int position, FlowLayout parent) {
			if (parent == schoolFlow) {
				if (null != schoolList && schoolList.size() > 0) {
					// Tapping position 0, the default entry, sets schoolId to its null id.
					schoolId = schoolList.get(position).getId();
				}
				curSchoolIndex = position;
				//重置
				versionId=null;
				levelId=null;
				gradeId=null;
				subjectId=null;
				curVersionIndex=0;
				curGradeIndex=0;
				curSubjectIndex = 0;
				curLevelIndex = 0;
				
				loadData();
			} else if (parent == levelFlow) {
				if (null != levelList && levelList.size() > 0) {
					levelId = levelList.get(position).getId();
				}
				subjectId = null;
				versionId = null;
				gradeId = null;
				curLevelIndex = position;
				curSubjectIndex = 0;
				curVersionIndex = 0;
				curGradeIndex = 0;
				// The upper-row ids may have been cleared by earlier taps, so they are refilled
				// from their indices before reloading.
				initLevelId();
				loadData();
			} else if (parent == subjectFlow) {
				if (null != subjectList && subjectList.size() > 0) {
					subjectId = subjectList.get(position).getId();
				}
				versionId = null;
				gradeId = null;
				curSubjectIndex = position;
				curVersionIndex = 0;
				curGradeIndex = 0;
				initSubjectId();
				loadData();
			} else if (parent == versionFlow) {
				if (null != versionList && versionList.size() > 0) {
					versionId = versionList.get(position).getId();
				}
				gradeId = null;
				curVersionIndex = position;
				curGradeIndex = 0;
				initVersionId();
				loadData();
			} else if (parent == gradeFlow) {
				if (null != gradeList && gradeList.size() > 0) {
					gradeId = gradeList.get(position).getId();
				}
				curGradeIndex = position;
				return true;
			}

			return false;
		}
	};

	/**
	 * When a level is chosen while schoolId is null but a school index past the default is still
	 * recorded, schoolId is refilled from that index, so the reload stays scoped to that school.
	 * Example: curSchoolIndex 2 and schoolId null give schoolId = schoolList.get(2).getId(). The
	 * bounds check skips indices outside the current list.
	 */
	private void initLevelId() {
		if ((schoolList.size() > 0)) {
			if (levelId != null && schoolId == null) {
				if (curSchoolIndex > 0 && curSchoolIndex < schoolList.size()) {
					schoolId = schoolList.get(curSchoolIndex).getId();
				}
			}
		}
	}

	/**
	 * Same refill one row lower. With schools present, a null schoolId triggers refilling both
	 * schoolId and levelId from their indices. Without schools, levelId alone is refilled when it
	 * is null.
	 */
	private void initSubjectId() {
		if (schoolList.size() > 0) {
			if (subjectId != null && schoolId == null) {
				if (curSchoolIndex > 0 && curSchoolIndex < schoolList.size()) {
					schoolId = schoolList.get(curSchoolIndex).getId();
				}
				if (curLevelIndex > 0 && curLevelIndex < levelList.size()) {
					levelId = levelList.get(curLevelIndex).getId();
				}
			}
		} else {
			if (subjectId != null && levelId == null) {
				if (curLevelIndex > 0 && curLevelIndex < levelList.size()) {
					levelId = levelList.get(curLevelIndex).getId();
				}
			}
		}
	}

	/**
	 * Extends the same refill to subjectId. Each id is taken only when its index is past the
	 * default entry and within its list.
	 */
	private void initVersionId() {
		if (schoolList.size() > 0) {
			if (versionId != null && schoolId == null) {
				if (curSchoolIndex > 0 && curSchoolIndex < schoolList.size()) {
					schoolId = schoolList.get(curSchoolIndex).getId();
				}
				if (curLevelIndex > 0 && curLevelIndex < levelList.size()) {
					levelId = levelList.get(curLevelIndex).getId();
				}
				if (curSubjectIndex > 0 && curSubjectIndex < subjectList.size()) {
					subjectId = subjectList.get(curSubjectIndex).getId();
				}
			}
		} else {
			if (versionId != null && levelId == null) {
				if (curLevelIndex > 0 && curLevelIndex < levelList.size()) {
					levelId = levelList.get(curLevelIndex).getId();
				}
				if (curSubjectIndex > 0 && curSubjectIndex < subjectList.size()) {
					subjectId = subjectList.get(curSubjectIndex).getId();
				}
			}
		}
	}
}
