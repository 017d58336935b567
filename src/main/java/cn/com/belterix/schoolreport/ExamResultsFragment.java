/*
 * Shows a paged list of exam results in a pull-to-refresh list, and lets teachers filter it by
 * class through a drop-down popup. onCreateView builds the view once and starts the first load:
 * students and parents use their own class id, while other users first fetch their classes and
 * take the first one. Each refresh, load-more or class choice goes through loadExamResults. That
 * method runs LoadScoreList in the background with the shared page counter and classId, merges the
 * reply into data, and switches between the list and the empty view. The class list is fetched
 * once and reused by the popup.
 */
package cn.com.belterix.schoolreport;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.schoolreport.api.ScoreApi;
import cn.com.belterix.schoolreport.api.ScoreApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExamResultsFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, IXListViewLoadMore,
		IXListViewRefreshListener {

	private AppContext appContext;
	private classModelAdapter adapter;
	/**
	 * Tags telling loadExamResults which kind of load made the request; they are only compared
	 * with each other.
	 */
	private static final int LOAD_MORE = 272;
	private static final int LOAD_REFRESH = 273;
	private static final int LOAD_FILTER = 274;
	private static final int PAGE_SIZE = 20;
	private IXListView listView;
	TextView title;
	private FragmentActivity mainActivity;
	/**
	 * Page for the next request. It starts at 1, is reset to 1 by refresh and by a class choice,
	 * is raised by load-more, and is stepped back when that load fails or is refused.
	 */
	private volatile int page = 1;
	private ExamResultAdapter mAdapter;
	private PopupListWindow mWindow;
	/**
	 * Rows shown by mAdapter; refresh and filter loads replace them, load-more appends to them.
	 */
	private List<ExamResult> data = new ArrayList<ExamResult>();
	/**
	 * Choices for the popup: a leading entry with no id at index 0, then the fetched classes. It
	 * is filled once by loadMyClasses.
	 */
	private List<ClassModel> classes = new ArrayList<ClassModel>();
	private boolean isSelected;
	/**
	 * Fixed seed, so the sequence of list icons is the same each time the fragment is created.
	 */
	private Random random = new Random(47);
	View rootView;
	/**
	 * Vertical offset of the popup below the title, also taken off the screen height for the
	 * popup's fixed height; set when the popup is first built.
	 */
	int windowYOffset;
	@Bind(R.id.txt_neterr)
	TextView emptyText;
	@Bind(R.id.emptyView)
	View emptyView;
	/**
	 * Class filter passed to each load; null when the leading entry is picked or the user has no
	 * classes.
	 */
	String classId;
	/**
	 * Fragment told through onActivityResult when this one is destroyed.
	 */
	Fragment target;
	
	public void setTarget(Fragment target){
		this.target = target;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = getActivity();
		appContext = AppContext.getInstance();
		XmppMsgController.Factory.create(1).reset(
				SysType.SCORE_PUBLISH);
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// The view is kept across view re-creation. A reused view must be removed from its old
		// parent before the framework attaches it again, and only the first creation sets up the
		// list and starts loading.
		if (rootView != null) {
			if (rootView.getParent() instanceof ViewGroup) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.exam_result_fragment,
					container, false);
			listView = (IXListView) rootView.findViewById(R.id.listview);
			listView.setPullRefreshEnable(this);
			listView.setPullLoadEnable(this);
			mAdapter = new ExamResultAdapter(mainActivity);
			listView.setAdapter(mAdapter);
			initHeader(rootView);
			// Students and parents load their own class right away. Other users fetch their
			// classes first, and on success loadMyClasses(false) takes the first class and starts
			// the refresh.
			if (!(appContext.getHost().isStudent() || appContext.getHost()
					.isParent())) {
				title.setText("");
				loadMyClasses(false);
			}else{
				title.setText(R.string.school_Report);
				classId = appContext.getHost().getClassId();
				listView.startRefresh();
			}
			emptyText.setText(R.string.no_score_tips);
		}

		return rootView;
	}

	/**
	 * Hides the plus button and makes back pop the fragment stack. For teachers it also adds an
	 * expand arrow to the title and makes the title open the class popup. The title field used by
	 * later steps is set here.
	 */
	private void initHeader(View rootView) {
		rootView.findViewById(R.id.header_plus).setVisibility(View.GONE);
		rootView.findViewById(R.id.header_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainActivity.getSupportFragmentManager()
								.popBackStack();
					}
				});
		title = (TextView) rootView.findViewById(R.id.header_title);
		if (appContext.getHost().isTeacher()) {
		     Drawable drawable = getResources().getDrawable(R.drawable.action_expand);
	         // setCompoundDrawables draws with the drawable's own bounds, so they must be set
	         // first or the arrow has no size.
	         drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	         title.setCompoundDrawables(null, null, drawable, null);
			title.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_title) {
			// isSelected drives the title's selected look while the popup is open; the dismiss
			// listener resets it.
			isSelected = !isSelected;
			v.setSelected(isSelected);
			loadMyClasses(true);
		}
	}

	/**
	 * Builds the popup on first use and only reshows it after that. Opening dims the window to 0.6
	 * alpha, and dismissing restores full alpha and clears the title's selected state.
	 */
	private void popClassesWindow() {
		if (mWindow == null) {
			windowYOffset = getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
			mWindow = new PopupListWindow(mainActivity);
			adapter = new classModelAdapter(mainActivity);
			mWindow.setAdapter(adapter);
			mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// Height runs from the offset to the bottom of the screen: a 1920 px screen with a 150
			// px offset gives 1770 px.
			mWindow.setFixHeight(UIhelper.getScreenHeight() - windowYOffset);
			mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mWindow.setWindowAlpha(1.0f);
					isSelected = false;
					title.setSelected(false);
				}
			});
			mWindow.setSelector(R.drawable.dialog_item_selector);
			mWindow.setOnItemClickListener(this);
			adapter.setList(classes);
		}
		mWindow.setWindowAlpha(0.6f);
		mWindow.showAsDropDown(title, 0, windowYOffset);
	}

	/**
	 * Fetches the user's classes only once. While classes is non-empty it just opens the popup,
	 * whatever showPopWindow says.
	 */
	private void loadMyClasses(final boolean showPopWindow) {
		if (classes.size() > 0) {
			popClassesWindow();
			return;
		}
		FindClassesTask task = new FindClassesTask(mainActivity);
		task.setFeedListener(new DefaultFeedListener(mainActivity.getWindow()
				.getDecorView()));
		task.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {

			@Override
			public void onSuccess(List<ClassModel> result) {
				if(getActivity()==null){
					// fragment was detached while loading
					return;
				}
				// Index 0 is a named entry that gets no id here, and onItemClick treats an id not
				// above 0 as no class filter. The real classes follow from index 1.
				ClassModel cm = new ClassModel();
				cm.setName(getString(R.string.view_note_publish_visual_for_all));
				classes.add(cm);
				classes.addAll(result);
				if (showPopWindow) {
					popClassesWindow();
				} else {
					// On the first load the first real class becomes the filter and the title.
					// With no classes the filter is cleared and the plain report title is shown
					// before refreshing.
					if (result.size() > 0) {
						classId = String.valueOf(result.get(0).getId());
						title.setText(result.get(0).getLevel() + result.get(0).getName());
					} else {
						classId = null;
						title.setText(R.string.school_Report);
					}
					listView.startRefresh();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(mainActivity, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute("", "");
	}

	private void updateEmptyStatus(boolean showEmpty) {
		if (showEmpty) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts one background page load for classId and applies the reply by type: LOAD_REFRESH and
	 * LOAD_FILTER replace data, LOAD_MORE appends to it. The page is read now and kept in
	 * requestPage, so a late reply does not undo a newer page change.
	 */
	private void loadExamResults(final int type, String classId) {
		final int requestPage = page;
		LoadScoreList load = new LoadScoreList(page);
		load.setTaskListener(new BaseTask.TaskListener<ExamResultList>() {

			@Override
			public void onSuccess(ExamResultList result) {
				if (getActivity() == null) {
					return;
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				if (result.isSuccess()) {
					if (mAdapter == null) {
						mAdapter = new ExamResultAdapter(mainActivity);
					}
					// A filter reply with no list at all gets a toast; an empty list does not.
					if (type == LOAD_FILTER && result.list == null) {
						FoxToast.showToast(mainActivity,
								R.string.no_query_report, Toast.LENGTH_SHORT);
					}
					// A short page marks the end. With PAGE_SIZE 20, a reply of 13 rows turns off
					// load-more until a refresh or a class choice turns it back on.
					if (result.list == null || result.list.size() < PAGE_SIZE) {
						listView.disablePullLoad();
					}
					if (type == LOAD_REFRESH || type == LOAD_FILTER) {
						data.clear();
					}
					if (!CollectionUtils.isEmpty(result.list)) {
						data.addAll(result.list);
					}
					// The empty view replaces the list whenever the merged data has no rows.
					if (data.size() == 0) {
						updateEmptyStatus(true);
					}else{
						updateEmptyStatus(false);
					}
					mAdapter.setList(data);
				} else {
					// A refused load-more gives its page back, so the next pull asks for it again.
					if (type == LOAD_MORE && page == requestPage) {
						page--;
					}
					FoxToast.showToast(mainActivity, result.getMsg(),
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// On failure the rows already shown stay; the empty view appears only if nothing
				// was loaded before.
				if (data.size() == 0) {
					updateEmptyStatus(true);
				}
				listView.setLoadFailed();
				listView.stopRefresh();
				listView.stopLoadMore();
				// A failed load-more gives its page back, so the next pull asks for it again.
				if (type == LOAD_MORE && page == requestPage) {
					page--;
				}
				FoxToast.showWarning(mainActivity, e.getMessage(),
						Toast.LENGTH_SHORT);
			}
		});
		load.execute(classId);
	}

	/**
	 * Applies the class picked in the popup. It sets classId and the title, marks the row, and
	 * restarts paging from page 1 with a filter load. It then turns load-more back on, since a
	 * short page may have turned it off, scrolls to the top and closes the popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClassModel item = (ClassModel) parent.getAdapter().getItem(position);
		if (item.getId() > 0) {
			classId = String.valueOf(item.getId());
			title.setText(item.getLevel()+item.getName());
		} else {
			classId = null;
			title.setText(R.string.school_Report);
		}
		adapter.setClick(position);
		page = 1;
		loadExamResults(LOAD_FILTER, classId);
		listView.setPullLoadEnable(this);
		listView.setSelection(0);
		mWindow.dismiss();
	}
	
	/**
	 * Reports back to target with request code 10, RESULT_OK and no data, so the target can react
	 * when this screen goes away.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(target!=null){
			target.onActivityResult(10, Activity.RESULT_OK, null);
		}
	}

	/**
	 * The page is raised before the request. If that load fails or is refused, loadExamResults
	 * steps it back: a failed page 3 returns the counter to 2, so the next pull asks for 3 again.
	 */
	@Override
	public void onLoadMore() {
		page++;
		loadExamResults(LOAD_MORE, classId);
	}

	/**
	 * Restarts from page 1 and turns load-more back on, which an earlier short page may have
	 * turned off.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		loadExamResults(LOAD_REFRESH, classId);
		listView.setPullLoadEnable(this);
	}

	/**
	 * One exam row as parsed by Gson from the score list reply. Fields are matched by name and all
	 * kept as text, so sum may be missing or empty.
	 */
	static class ExamResult {
		String id;
		String classId;
		String className;
		String name;
		String date;
		String subjects;
		String sum;
	}

	class ExamResultAdapter extends ArrayListAdapter<ExamResult> {
		int margin = 0;

		ExamResultAdapter(Activity activity) {
			super(activity);
			margin = activity.getResources().getDimensionPixelSize(
					R.dimen.tweet_view_padding);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.exam_result_item, parent, false);
				holder.text1 = (TextView)convertView.findViewById(android.support.design.R.id.title);
				holder.text2 = (TextView) convertView.findViewById(R.id.class_name);
				holder.text3 = (TextView) convertView.findViewById(R.id.date);
				holder.text4 = (TextView) convertView.findViewById(R.id.subjet);
				holder.text5 = (TextView) convertView.findViewById(R.id.score);
				holder.panel = convertView.findViewById(R.id.exam_panel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ExamResult result = mList.get(position);
			holder.text1.setText(result.name);
			// The icon is picked again on each bind from the first five entries of LINE_RESIDS, so
			// a recycled row may get a different icon.
			Drawable leftImage = getResources().getDrawable(Constants.LINE_RESIDS[random.nextInt(5)]);
			holder.text1.setCompoundDrawablesWithIntrinsicBounds(leftImage, null, null, null);
			holder.text2.setText(getString(R.string.exam_class_pre, result.className));
			String date = result.date;
			// A row with no date hides its date line, so a recycled view does not keep showing the
			// date of an earlier row.
			if(!TextUtils.isEmpty(date)){
				holder.text3.setText(getString(R.string.exam_time_pre, date));
				holder.text3.setVisibility(View.VISIBLE);
			}else{
				holder.text3.setVisibility(View.GONE);
			}
			holder.text4.setText(getString(R.string.exam_subject_pre, result.subjects));
			// Only non-teachers see a total score; an empty sum shows a fixed placeholder in the
			// same format.
			if (!appContext.getHost().isTeacher()) {
				holder.text5.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(result.sum)) {
					holder.text5.setText(Html.fromHtml(getString(R.string.exam_score_pre,result.sum)));
				} else {
					holder.text5.setText(Html.fromHtml(getString(R.string.exam_score_pre,"无")));
				}
			}
			// The listener is set on every bind so that it captures this row's result. Teachers
			// open the class member list for the exam, others open the score result.
			holder.panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(appContext.getHost().isTeacher()){
						UIhelper.addFragmentToStack(mainActivity, ClassMembersFragment.newInstance(result.classId, result.id));
					}else{
						UIhelper.addFragmentToStack(mainActivity, ScoreResultFragment.newInstance(result.classId, result.id, null));
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Lists classes in the popup and marks one row by position with the theme color and a check
	 * icon. select starts at 0, the leading entry.
	 */
	class classModelAdapter extends ArrayListAdapter<ClassModel> {
		int select = 0;

		classModelAdapter(Activity context) {
			super(context);
		}

		public void setClick(int select) {
			this.select = select;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.textview, parent, false);
				holder.text1 = (TextView) convertView
						.findViewById(android.support.design.R.id.text);
				holder.ivGou = (ImageView) convertView
						.findViewById(R.id.iv_gou);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ClassModel class1 = mList.get(position);
			// Entries without a level show only their name.
			if(class1.getLevel()!=null){
				holder.text1.setText(class1.getLevel()+ class1.getName());
			}else{
				holder.text1.setText(class1.getName());
			}
			if (position == select) {
				holder.text1.setTextColor(mContext.getResources().getColor(
						R.color.theme_color));
				holder.ivGou.setVisibility(View.VISIBLE);
			} else {
				holder.text1.setTextColor(mContext.getResources().getColor(
						R.color.main_text));
				holder.ivGou.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters: exam rows use text1 to text5 and panel, and class rows use text1
	 * and ivGou.
	 */
	static class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		ImageView ivGou;
		TextView text4;
		View panel;
		TextView text5;
	}

	/**
	 * Reply for one page of results. The success flag and the message come from MsgResult, and
	 * list is null when the reply carries none.
	 */
	class ExamResultList extends MsgResult {
		List<ExamResult> list;
	}

	/**
	 * Static, so the task keeps no reference to the fragment. It keeps the page it was built with
	 * and gets the class id as the execute argument.
	 */
	private static class LoadScoreList extends
			BaseTask<String, ExamResultList> {
		private int page;

		private LoadScoreList(int page) {
			this.page = page;
		}

		@Override
		protected ExamResultList doInBackground(String... params) {
			// A single leading comma is dropped from the class id, so ",12" becomes "12"; null
			// passes through unchanged.
			if (params[0] != null && params[0].startsWith(",")) {
				params[0] = params[0].substring(1);
			}
			ScoreApi api = new ScoreApiImpl();
			String json;
			try {
				json = api.loadExamResults(params[0], String.valueOf(page),
						String.valueOf(PAGE_SIZE));
				// A null reply or any exception gives a null result. An exception is also passed
				// to publishProgress, wrapped in an HttpConnectException that carries its message.
				if (json == null) {
					return null;
				}
				ExamResultList list = new Gson().fromJson(json,
						ExamResultList.class);
				return list;
			} catch (Exception e) {
				publishProgress(new HttpConnectException(Exceptions
						.getMessage(e)));
				return null;
			}
		}
	}
}
