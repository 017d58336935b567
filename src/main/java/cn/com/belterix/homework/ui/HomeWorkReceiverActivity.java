/*
 * Lets the user tick which classes receive a homework and hands the ticked ones back to the
 * calling screen. The class list comes from extras when they carry a class cache (together with
 * the earlier selection); otherwise it comes from FindClassesTask, whose listener fills both the
 * cache and the displayed list with the same DTO objects. The row clicks, the select-all row and
 * refreshChooseCount all read and write selectedClassCount, which has to track how many items in
 * datas are selected. The header confirm button collects the selected rows and returns them with
 * the cache as RESULT_OK.
 */
package cn.com.belterix.homework.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.homework.bean.HWClassesDTO;
import cn.com.belterix.schoolreport.ClassModel;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭作业发布之选择接收班级
 */
public class HomeWorkReceiverActivity extends BaseActivity {

	private static final int REQUEST_SUSSECC = 1000;
	private static final int REQUEST_ERROR = 1002;
	private static final int NETWORK_ERROR = 1003;


	private LayoutInflater inflater;
	private Resources res;
	private AppContext appContext;
	private HWReceiverAdapter adapter;
	@Bind(R.id.classes_list) ListView classesList;
	@Bind(R.id.all_receiver_checkbox) CheckBox allReceiverCkb;
	@Bind(R.id.ll_choose_all) LinearLayout chooseAllLL;
	private ArrayList<HWClassesDTO> datas = new ArrayList<HWClassesDTO>();
	//缓存该学校的所有班级信息
	private ArrayList<HWClassesDTO> cacheClassDatas = new ArrayList<HWClassesDTO>();
	/**
	 * Earlier selection from the caller; only its ids are used, to mark the matching entries in
	 * cacheClassDatas.
	 */
	private ArrayList<HWClassesDTO> cacheSelectedClassDatas = new ArrayList<HWClassesDTO>();
	
	/**
	 * Number of ticked rows, kept in step with the selected flags by every handler; comparing it
	 * with datas.size() decides whether select-all is ticked.
	 */
	private int selectedClassCount = 0;

	private HeaderView headerView;
	private RotateImageView headerBack;
	/**
	 * Header confirm button; it starts hidden and refreshChooseCount shows it once at least one
	 * class is ticked.
	 */
	private TextView headerRightTextView;

	@Deprecated
	private MyHandler mHandler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_receivers_layout);
		appContext = (AppContext)getApplication();
		res = appContext.getResources();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initHeader(savedInstanceState);

		adapter = new HWReceiverAdapter();
		classesList.setAdapter(adapter);
		// Toggles the row's DTO and adjusts the counter, using position directly as the index into
		// datas. Example: with 3 classes and 2 ticked, ticking the third makes the count 3, which
		// reaches datas.size() and ticks select-all; unticking any row clears select-all.
		classesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HWClassesDTO dto = adapter.getItem(position);
				boolean selected = !dto.isSelected();
				dto.setSelected(selected);
				if (selected) {
					selectedClassCount ++;
					if (selectedClassCount >= datas.size()) {
						allReceiverCkb.setChecked(true);
					}
				} else {
					selectedClassCount --;
					if (allReceiverCkb.isChecked()) {
						allReceiverCkb.setChecked(false);
					}
				}
				adapter.notifyDataSetChanged();
				refreshChooseCount();
			}
		});

		chooseAllLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works as a toggle: when every row already counts as selected it clears all,
				// otherwise it selects all. Example: 2 of 5 ticked gives 2 >= 5 false, so checked
				// is true and the count becomes 5.
				boolean checked = !(selectedClassCount >= datas.size());
				if (checked) {
					selectedClassCount = datas.size();
				} else {
					selectedClassCount = 0;
				}
				allReceiverCkb.setChecked(checked);
				for (HWClassesDTO dto : datas) {
					dto.setSelected(checked);
				}
				adapter.notifyDataSetChanged();
				refreshChooseCount();
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			//已选的班级信息
			cacheSelectedClassDatas = bundle.getParcelableArrayList("Receivers");
			if (cacheSelectedClassDatas == null) {
				cacheSelectedClassDatas = new ArrayList<HWClassesDTO>();
			}
			//缓存所有班级信息
			cacheClassDatas = bundle.getParcelableArrayList("CacheClassDatas");
			if (cacheClassDatas == null) {
				cacheClassDatas = new ArrayList<HWClassesDTO>();
			}

			//调整已选班级状态
			if (cacheClassDatas.size() > 0) {
				// Each cached class is reset and then re-marked only if its id equals one in the
				// earlier selection, so flags carried over in the cache do not survive.
				for (HWClassesDTO cache : cacheClassDatas) {
					cache.setSelected(false);
					for (HWClassesDTO selected : cacheSelectedClassDatas) {
						if (cache.getId().equals(selected.getId())) {
							cache.setSelected(true);
							break;
						}
					}
				}

				// The counter takes the size of the passed selection list; it stays 0 when no
				// cache arrived.
				selectedClassCount = cacheSelectedClassDatas.size();
			}
		}

		// With a cache, datas shares the cached DTO objects, so ticking a row also flags it in
		// cacheClassDatas; without a cache, the classes are fetched by FindClassesTask.
		if (cacheClassDatas.size() > 0) {
			datas.clear();
			datas.addAll(cacheClassDatas);
			adapter.notifyDataSetChanged();
			refreshChooseCount();
		} else {
			loadClasses();
		}
	}

	private void initHeader(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.hw_homework_add_receiver_title);
		headerBack = headerView.getRivBack();
		headerRightTextView = headerView.getOperateTextView();
		headerRightTextView.setVisibility(View.GONE);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns only the ticked rows under Receivers and the whole cache under
				// CacheClassDatas. These are the keys onCreate reads, so passing both back on the
				// next launch restores the list and its ticks without loading again.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				ArrayList<HWClassesDTO> selectedClasses = new ArrayList<HWClassesDTO>();
				for (HWClassesDTO dto : datas) {
					if (dto.isSelected()) {
						selectedClasses.add(dto);
					}
				}
				bundle.putParcelableArrayList("Receivers", selectedClasses);
				bundle.putParcelableArrayList("CacheClassDatas",cacheClassDatas);
				intent.putExtras(bundle);
				HomeWorkReceiverActivity.this.setResult(RESULT_OK, intent);
				HomeWorkReceiverActivity.this.finish();
			}
		});
	}

	/**
	 * Updates the header button and select-all from the counter. At zero, a button that is already
	 * visible stays visible and shows the plain confirm text; above zero the button is shown with
	 * the count in its label. With an empty list, 0 >= 0 holds, so select-all gets ticked.
	 */
	private void refreshChooseCount() {
		if (selectedClassCount == 0) {
			if (headerRightTextView.getVisibility() == View.VISIBLE) {
				headerRightTextView.setText(getString(R.string.confirm));
			}
		} else {
			if (headerRightTextView.getVisibility() == View.GONE) {
				headerRightTextView.setVisibility(View.VISIBLE);
			}
			headerRightTextView.setText(getString(R.string.hw_homework_add_receiver_comfirm, selectedClassCount));
		}
		if (selectedClassCount >= datas.size() && !allReceiverCkb.isChecked()) {
			allReceiverCkb.setChecked(true);
		}
	}

	@Deprecated
	static class MyHandler extends Handler {
		WeakReference<HomeWorkReceiverActivity> reference;

		public MyHandler(HomeWorkReceiverActivity activity) {
			reference = new WeakReference<HomeWorkReceiverActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity is held weakly and read back for each message before its fields are
			// touched.
			HomeWorkReceiverActivity activity = reference.get();
			switch (msg.what) {
			case NETWORK_ERROR:
				FoxToast.showWarning(activity.appContext, activity.res.getString(R.string.ex_network_error),Toast.LENGTH_SHORT);
				break;
			case REQUEST_SUSSECC:
				// A success message carries the class list in msg.obj, and that list replaces the
				// displayed rows.
				ArrayList<HWClassesDTO> obj = (ArrayList<HWClassesDTO>)msg.obj;
				activity.datas.clear();
				activity.datas.addAll(obj);
				activity.adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void loadClasses(){
		FindClassesTask findClassesTask = new FindClassesTask(HomeWorkReceiverActivity.this);
		findClassesTask.setTaskListener(classTaskListener);
		findClassesTask.setFeedListener(new DefaultFeedListener(getWindow().getDecorView()));
		// Queries classes for the current host's id with the homework argument; the results arrive
		// in classTaskListener.
		findClassesTask.execute(appContext.getHost().getId(),"homework");
	}

	private BaseTask.TaskListener<List<ClassModel>> classTaskListener = new BaseTask.TaskListener<List<ClassModel>>() {
		@Override
		public void onSuccess(List<ClassModel> data) {
			// An empty result leaves both lists and the counter untouched. Otherwise each
			// ClassModel becomes an unselected DTO whose numeric id is turned into a string, and
			// the same objects go into both the cache and the displayed list.
			if(data.size()>0){
				cacheClassDatas.clear();
				List<HWClassesDTO> classes = new ArrayList<HWClassesDTO>();
				for(ClassModel c : data){
					HWClassesDTO dto = new HWClassesDTO();
					dto.setSelected(false);
					dto.setId(String.valueOf(c.getId()));
					dto.setName(c.getName());
					classes.add(dto);
				}
				cacheClassDatas.addAll(classes);

				datas.clear();
				datas.addAll(classes);

				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showException(HomeWorkReceiverActivity.this,e.getCause().getMessage(),Toast.LENGTH_LONG);
		}
	};

	class HWReceiverAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public HWClassesDTO getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void changeAllCheckedStatus(boolean allChecked) {

			// Returns early on an empty list so the counter is not changed. Otherwise it sets
			// every row and the counter the way the select-all row does, but leaves the checkbox
			// and the header alone.
			if (datas == null || datas.size() == 0) {
				return;
			}
			if (allChecked) {
				selectedClassCount = datas.size();
			} else {
				selectedClassCount = 0;
			}
			for (HWClassesDTO dto : datas) {
				dto.setSelected(allChecked);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated once and then reused; the ViewHolder stored as the tag avoids
				// repeated findViewById calls.
				convertView = inflater.inflate(R.layout.item_hw_receiver_layout,null);
				holder = new ViewHolder();
				holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
				holder.cb_class_selected = (CheckBox) convertView.findViewById(R.id.cb_class_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HWClassesDTO dto = datas.get(position);
			holder.tv_class_name.setText(dto.getName());
			// The checkbox is set on every bind, in both branches, so a reused row never keeps the
			// previous item's state.
			if (dto.isSelected()) {
				holder.cb_class_selected.setChecked(true);
			} else {
				holder.cb_class_selected.setChecked(false);
			}
			return convertView;
		}
	}
	
	static class ViewHolder{
	      private TextView tv_class_name;
	      private CheckBox cb_class_selected;
	}
	
}
