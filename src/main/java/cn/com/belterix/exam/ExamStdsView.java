/*
 * Shows the students of one exam in a pull-to-refresh list and opens a question view for a student
 * when a row is tapped. onCreate reads the exam, class id and title from the launching intent,
 * sets up the list and header, and then starts the first load. A pull refresh repeats the same
 * load. requestDatas runs loadExamStds on a background task and, on success, replaces the shared
 * datas list that the inner adapter renders and onItemClick indexes into.
 */
package cn.com.belterix.exam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.view.BaseStackActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exam.bean.ExamDTO;
import cn.com.belterix.exam.bean.ExamStd;
import cn.com.belterix.exam.bean.ExamStds;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.api.TweetApi;

import java.util.ArrayList;

public class ExamStdsView extends BaseStackActivity implements
		AdapterView.OnItemClickListener, RefreshListView.OnTaskDoingListener {

	@Bind(R.id.listView)
	RefreshListView mListView;
	private ExamStdsAdapter adapter;

	private ImageView btnBack;
	private HeaderView headerView;
	private AppContext appContext;
	private String headerTitle;
	/**
	 * Backing list shared by the adapter and onItemClick; it is filled only in the success
	 * callback.
	 */
	ArrayList<ExamStd> datas = new ArrayList<ExamStd>();

	private TweetApi tweetService;
	private BaseTask<String, ExamStds> requestExamStdTask;
	private Resources res;
	private LayoutInflater inflater;
	private ExamDTO examDTO;
	private String classId;

	private void requestDatas() {
		// A still-running earlier load is cancelled so that two responses do not race to overwrite
		// datas.
		if (requestExamStdTask != null
				&& requestExamStdTask.getStatus() == AsyncTask.Status.RUNNING) {
			if (!requestExamStdTask.isCancelled())
				requestExamStdTask.cancel(true);
		}

		requestExamStdTask = new BaseTask<String, ExamStds>() {
			@Override
			protected ExamStds doInBackground(String... args) {
				try {
					String cid = args[0];
					// The exam id arrives as a string (see the execute call) and is parsed back to
					// a long here.
					long examId = Long.parseLong(args[1]);
					return tweetService.loadExamStds(cid, examId, mContext);
				} catch (HttpException e) {
					// A network failure is reported through publishProgress and yields a null
					// result rather than throwing out of the background thread.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
					return null;
				}
			}
		};
		requestExamStdTask.setTaskListener(new BaseTask.TaskListener<ExamStds>() {
			@Override
			public void onFailed(HttpConnectException exception) {
				mListView.refreshingDataComplete();
				FoxToast.showWarning(appContext, exception.getMessage(), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(ExamStds entity) {
				if (entity != null && entity.isSuccess()
						&& entity.getList() != null) {
					// Clearing before addAll replaces the old rows, so repeated refreshes do not
					// pile up duplicates.
					datas.clear();
					datas.addAll(entity.getList());
					adapter.notifyDataSetChanged();
				} else {
					// Reached when the entity is null, unsuccessful or has no list; the rows
					// already shown are left as they are.
					FoxToast.showToast(appContext,
							res.getString(R.string.no_data_msg), Toast.LENGTH_SHORT);
				}

				// Called on both branches so that the refresh indicator always stops.
				mListView.refreshingDataComplete();
			}
		});

		// Arguments are positional: index 0 is the class id and index 1 is the exam id converted
		// to text.
		requestExamStdTask.execute(classId, examDTO.getId() + "");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exam_stds_layout);
		this.appContext = (AppContext) this.getApplication();
		tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		this.res = this.appContext.getResources();
		init();

		inflater = LayoutInflater.from(this);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			examDTO = bundle.getParcelable("ExamDTO");
			// Falls back to an empty class id when the extra is absent.
			classId = bundle.getString("classId", "");
			headerTitle = bundle.getString("HeaderTitle");
		}
		// Runs after headerTitle is read so that the passed title can override the default one.
		initHeaderView(savedInstanceState);

		adapter = new ExamStdsAdapter();
		mListView.setAdapter(adapter);

		// Comes last because the callbacks use the adapter and the request uses examDTO and
		// classId.
		requestDatas();
	}

	private void init() {
		mListView.showHeaderView();
		mListView.startLoadingAnimation();
		mListView.removeFooterView();
		mListView.setOnItemClickListener(this);
		mListView.setOnTaskDoingListener(this);
	}

	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this, ViewType.FROM_EXAM);
		headerView.onCreate(savedInstanceState);
		if (headerTitle != null) {
			headerView.setTitle(headerTitle);
		} else {
			headerView.setTitle(R.string.titile_exam_header);
		}
		btnBack = headerView.getRivBack();
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		headerView.getTvClose().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close control calls resertStack, while the back arrow only finishes this
				// screen.
				resertStack();
			}
		});
	}

	@Override
	public void refreshingData(RefreshListView listView) {
		requestDatas();
	}

	@Override
	public void loadMoreData(RefreshListView listView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions include the list's header views, so they are shifted back to get an index
		// into datas; with one header, position 1 maps to datas index 0.
		int index = position - mListView.getHeaderViewsCount();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("UID", datas.get(index).getUid());
		bundle.putParcelable("ExamDTO", examDTO);
		// Passes the exam along with the chosen student's uid to the question view.
		bundle.putBoolean("StudentFlag", true);
		intent.putExtras(bundle);
		intent.setClass(this, ExamQuestionView.class);
		startActivity(intent);
	}

	private class ExamStdsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Guards against a null list even though the field is initialised when it is declared.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers should rely on position rather than id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Each newly inflated row stores its holder as a tag so that recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_exam_stds, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ExamStd item = datas.get(position);
			viewHolder.tvName.setText(item.getName());
			return convertView;
		}
	}

	static class ViewHolder {
		private TextView tvName;
	}
}
