/*
 * Lets the user pick teachers to filter homework by and toggle a starred-only option, then returns
 * both to the caller. The picks are seeded from the TempTeachers extra and the star state from
 * homeworkType. HomeworkListPresenter is asked for the teacher list on create and on
 * pull-to-refresh, and the outcome arrives in onGetTeacherListSuccess or showError. Row taps add
 * or remove teachers in tempSelectedDatas, which the adapter reads to show check marks, and the
 * header OK button returns the picks and the star flag with result code 1005.
 */
package cn.com.belterix.homework.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.homework.api.HomeWorkService;
import cn.com.belterix.homework.bean.HWTeacherSiftDTO;
import cn.com.belterix.homework.bean.HomeWorkDTO;
import cn.com.belterix.homework.presenter.HomeworkListPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkListView;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭作业筛选
 */
public class HomeWorkSiftActivity extends BaseActivity implements RefreshListView.OnTaskDoingListener, IHomeworkListView {

	/**
	 * Result code sent back instead of RESULT_OK, so the caller must test for this value before
	 * reading HWTeachers and StarSelected.
	 */
	private static final int RESULT_HW_SIFT_VIEW = 1005;
	private AppContext appContext;
	private LayoutInflater inflater;
	private TeacherAdapter adapter;
	@Bind(R.id.listView) RefreshListView mListView;

	private HeaderView headerView;
	private RotateImageView headerBack;
	private TextView headerOk;

	private ArrayList<HWTeacherSiftDTO> datas = new ArrayList<>();
	/**
	 * Picks are matched with List.contains and remove, which use HWTeacherSiftDTO.equals; a
	 * teacher passed in from an earlier session shows as ticked only if it equals a freshly loaded
	 * one.
	 */
	private ArrayList<HWTeacherSiftDTO> tempSelectedDatas = new ArrayList<>();

	@Bind(R.id.ll_star_choose) LinearLayout llStarChoose;
	@Bind(R.id.rb_star_choose) Button btnStarChoose;
	private boolean isStarSelected = false;

	private HomeWorkService homeWorkService;

	/**
	 * Created at field initialisation with this activity as its view; onDestroy clears its tasks.
	 */
	private HomeworkListPresenter mPresenter = new HomeworkListPresenter(this);

	/**
	 * Stops the refresh indicator and redraws the rows; both response callbacks call it.
	 */
	private void requestComplete(){
		mListView.refreshingDataComplete();
		adapter.notifyDataSetChanged();
	}

	/**
	 * loadMoreData does nothing here, so after every response the list reports that no further
	 * page exists.
	 */
	private void requestMoreComplete(){
		mListView.noMoreDataToBeLoaded();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_sift_list_layout);
		appContext = (AppContext)getApplication();
		homeWorkService = (HomeWorkService) BeanFactoryProxy.getBean("homeWorkService");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			List<HWTeacherSiftDTO> tems = bundle.getParcelableArrayList("TempTeachers");
			if (!CollectionUtils.isEmpty(tems)) {
				tempSelectedDatas.clear();
				tempSelectedDatas.addAll(tems);
			}
			// getInt yields 0 when the key is absent; only type 3 starts with the star option on.
			int type = bundle.getInt("homeworkType");
			if (type == 3) {
				isStarSelected = true;
				btnStarChoose.setSelected(true);
			} else {
				isStarSelected = false;
				btnStarChoose.setSelected(false);
			}
		}

		adapter = new TeacherAdapter();
		mListView.setAdapter(adapter);
		// Shows the refresh header and its animation before the first request; requestComplete
		// stops them.
		mListView.showHeaderView();
		mListView.startLoadingAnimation();
		mListView.removeFooterView();
		mListView.setOnTaskDoingListener(this);
		mListView.setOnItemClickListener(new mOnItemClickListener());

		llStarChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isStarSelected) {
					btnStarChoose.setSelected(false);
					isStarSelected = false;
				} else {
					btnStarChoose.setSelected(true);
					isStarSelected = true;
				}
			}
		});

		initHeader(savedInstanceState);
		requestHomeWorks();
	}

	private void initHeader(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.tv_sort);
		headerBack = headerView.getRivBack();
		headerOk = headerView.getOperateTextView();
		headerOk.setVisibility(View.VISIBLE);
		headerOk.setText(R.string.tv_ok);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("HWTeachers",tempSelectedDatas);
				bundle.putBoolean("StarSelected", isStarSelected);
				intent.putExtras(bundle);
				HomeWorkSiftActivity.this.setResult(RESULT_HW_SIFT_VIEW, intent);
				HomeWorkSiftActivity.this.finish();
			}
		});
	}

	/**
	 * Pull-to-refresh reloads the whole teacher list through the same request that onCreate makes.
	 */
	@Override
	public void refreshingData(RefreshListView refreshListView) {
		requestHomeWorks();
	}

	/**
	 * 
	 * 请求数据
	 *
	 */
	private void requestHomeWorks() {
		mPresenter.getTeacherList();
	}
	
	@Override
	public void loadMoreData(RefreshListView refreshListView) {

	}

	@Override
	public void onLoadMore(ArrayList<HomeWorkDTO> moreDatas) {
	}

	@Override
	public void onRefresh(ArrayList<HomeWorkDTO> newestDatas) {
	}

	@Override
	public void onMarkStarSuccess(HomeWorkDTO dto, int operate) {
	}

	@Override
	public void onLoadError(String info) {
	}

	@Override
	public void onGetTeacherListSuccess(List<HWTeacherSiftDTO> list) {
		// A null or empty list keeps the rows already shown and only shows a toast; a non-empty
		// list replaces them.
		if (list != null && list.size() > 0) {
			datas.clear();
			datas.addAll(list);
		} else {
			FoxToast.showToast(getApplicationContext(), R.string.no_data_msg, Toast.LENGTH_SHORT);
		}
		requestComplete();
		requestMoreComplete();
	}

	@Override
	public void showError(String info) {
		// Ends the refresh state before warning, so a failed load does not leave the loading
		// animation running.
		requestComplete();
		requestMoreComplete();
		FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
	}

	private class TeacherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sift,null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rb_checked = (ImageView) convertView.findViewById(R.id.rb_checked);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(datas.get(position).getName());
			// A check mark shows for each row whose teacher is among the current picks.
			if (tempSelectedDatas.contains(datas.get(position))) {
				holder.rb_checked.setVisibility(View.VISIBLE);
			} else {
				holder.rb_checked.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		private TextView tv_name;
		private ImageView rb_checked;
	}

	class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions count the list's header rows, so they are shifted first. Example: with one
			// header, a tap at position 1 maps to datas index 0, while a tap on the header gives
			// -1 and is ignored.
			int startPosition = position - mListView.getHeaderViewsCount();
			// header and footer rows are not teachers
			if (startPosition < 0 || startPosition >= datas.size()) {
				return;
			}
			HWTeacherSiftDTO teacher = datas.get(startPosition);
			// Tapping toggles membership: a picked teacher is removed, and any other teacher is
			// added.
			if (tempSelectedDatas.contains(teacher)) {
				tempSelectedDatas.remove(teacher);
			} else {
				tempSelectedDatas.add(teacher);
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending presenter tasks are cleared once the activity is destroyed.
		mPresenter.clearTasks();
	}
}
