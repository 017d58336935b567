package cn.com.belterix.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.todo.TodoList.TodoItem;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.widget.ViewPagerIndicator;
import com.iflytek.utilities.UIUtils;
import com.torrevio.view.BaseActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodoActivity extends BaseActivity {

	/**
	 * Keys shared by the launching Intent extras and the fragment argument Bundles, so
	 * launchTodoAct, onCreate, newInstance and the fragment's onCreate must all use the same ones.
	 */
	private static final String KEY_APP_ID = "appId";

	private static final String KEY_SUM = "sum";

	private static final String KEY_ICON = "icon";

	private static final String KEY_APP_NAME = "appName";

	private static final String KEY_STATUS = "status";


	/**
	 * Status values sent to the server as the status parameter; their order in initPager fixes
	 * page indices 0, 1 and 2, which updateTitle also assumes.
	 */
	private static final String T_TO_DO = "todo";

	private static final String T_FOLLOW = "follow";

	private static final String T_FINISH = "finish";

	@Bind(R.id.pager)
	ViewPager viewPager;

	@Bind(R.id.pageIndicator)
	ViewPagerIndicator pagerIndicator;

	/**
	 * Fragments in page order, filled once in initPager; the adapter reads page count and pages
	 * from this list.
	 */
	private List<TodoListFragment> list = new ArrayList<>(3);

	private String appId, appName, icon;
	private int sum;


	/**
	 * An empty icon is left out of the extras, so onCreate reads null for it.
	 */
	public static void launchTodoAct(Context context, String appId, String appName, String icon, int sum){
		Intent intent = new Intent(context, TodoActivity.class);
		intent.putExtra(KEY_APP_ID, appId);
		intent.putExtra(KEY_APP_NAME, appName);
		intent.putExtra(KEY_SUM, sum);
		if (!StringUtils.isEmpty(icon)) {
			intent.putExtra(KEY_ICON, icon);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todo_act);

		// The extras must be read before initPager, which copies them into every fragment's
		// arguments.
		appId = getIntent().getStringExtra(KEY_APP_ID);
		appName = getIntent().getStringExtra(KEY_APP_NAME);
		icon = getIntent().getStringExtra(KEY_ICON);
		// Falls back to 0 when the extra is absent; the value only feeds the first tab's title.
		sum = getIntent().getIntExtra(KEY_SUM, 0);

		String title = getIntent().getStringExtra(KEY_APP_NAME);
		HeaderView hv = new HeaderView(this);
		hv.onCreate(savedInstanceState);
		hv.setTitle(title);

		initPager();
	}


	private void initPager() {
		// The order here sets the page positions: 0 to do, 1 follow, 2 finished.
		list.add(TodoListFragment.newInstance(T_TO_DO, appId, appName, icon));
		list.add(TodoListFragment.newInstance(T_FOLLOW, appId, appName, icon));
		list.add(TodoListFragment.newInstance(T_FINISH, appId, appName, icon));

		// getItem hands back the instances held in list rather than building new ones, so each
		// position always maps to the same fragment.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		viewPager.setAdapter(adapter);
		// With three pages, a limit of 2 keeps every page alive once created, so swiping never
		// tears down a list and its loaded data.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The fractional offset lets the indicator follow the finger; position 0 with
				// offset 0.5 is halfway to the second title.
				pagerIndicator.scroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				pagerIndicator.updateTextColor(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Only the first title carries the count; with sum 5, to_do_sum_label is formatted with 5.
		pagerIndicator.setTitles(new String[]{getString(R.string
				.to_do_sum_label, sum), getString(R.string.follow_label), getString(R.string.finished_label)});
		pagerIndicator.setOnPageTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked title's tag must be an Integer page index, since it is cast and used
				// directly as the target page.
				viewPager.setCurrentItem((Integer) v.getTag());
			}
		});
		// Highlights the first title at start, because onPageSelected is not fired for the page
		// shown initially.
		pagerIndicator.updateTextColor(0);
	}

	/**
	 * One tab's list; its status and app fields come from the arguments that newInstance sets,
	 * while page, pageLimit and datas are inherited from ListFragment.
	 */
	public static class TodoListFragment extends ListFragment<ArrayList<TodoItem>, TodoItem> {

		private QuickAdapter<TodoItem> mAdapter;
		private LoadAppTask mTask;
		private String appId, status, appName, icon;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Requires arguments set by newInstance; icon may be null, because it is stored only
			// when non-empty.
			appId = getArguments().getString(KEY_APP_ID);
			status = getArguments().getString(KEY_STATUS);
			appName = getArguments().getString(KEY_APP_NAME);
			icon = getArguments().getString(KEY_ICON);
		}

		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The activity's HeaderView already carries the title, so the list layout's own
			// simple_header is hidden.
			view.findViewById(R.id.simple_header).setVisibility(View.GONE);
		}

		static TodoListFragment newInstance(String status, String appId, String appName, String icon) {
			TodoListFragment fragment = new TodoListFragment();
			Bundle bundle = new Bundle();
			bundle.putString(KEY_STATUS, status);
			bundle.putString(KEY_APP_ID, appId);
			bundle.putString(KEY_APP_NAME, appName);
			if (!StringUtils.isEmpty(icon)) {
				bundle.putString(KEY_ICON, icon);
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		protected BaseAdapter getAdapter() {
			// Built on the first call and reused after that, so every call returns the same
			// adapter.
			if (mAdapter == null) {
				mAdapter = new QuickAdapter<TodoItem>(getActivity(), R.layout.to_do_msg_list, datas) {

					@Override
					protected void convert(BaseAdapterHelper helper, TodoItem item) {
						helper.setText(R.id.noticeTitleTv, item.comment);
						// scrq is treated as seconds since the epoch: multiplying by 1000 gives
						// the milliseconds Date takes, so 60 becomes 60000.
						helper.setText(R.id.noticeDesTv, DateUtils.dateToStringTime(new Date(item.scrq * 1000)));
					}
				};
			}
			return mAdapter;
		}

		@Override
		public void onLoadMore() {
			// page is advanced before the request, so the task asks for the following page with
			// the same pageLimit.
			page++;
			loadAppInfoList(272);
		}

		@Override
		public void onRefresh() {
			// Page numbering starts at 1 here.
			page = 1;
			loadAppInfoList(273);
		}

		private void loadAppInfoList(int what) {
			// Keeps one request per fragment in flight: any previous task is cancelled before a
			// new one starts.
			if (mTask != null)
				mTask.cancelTask();
			// page and pageLimit are copied as ints now, so a later change to page does not alter
			// this request.
			mTask = new LoadAppTask(appId, status, page, pageLimit);
			mTask.setTaskListener(new TaskListenerAdapter(what));
			mTask.execute();
		}


		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			// The fragment may be detached by the time the click arrives, and every branch below
			// needs the activity.
			if (getActivity() == null)
				return;

			TodoItem origin = (TodoItem) l.getAdapter().getItem(position);
			// Ids longer than 32 characters are cut to their first 32 before the comparisons; the
			// item itself is changed.
			if (origin.appId.length() > 32)
				origin.appId = origin.appId.substring(0, 32);
			// Two fixed ids open built-in screens instead of taking the generic path, and only
			// when Constants.isXFNormal() is true; otherwise a tap on them does nothing.
			if ("a571a77dd37f4b7eb1f4537286482aae".equals(origin.appId)) {
				if (Constants.isXFNormal())
					UIUtils.showTweet(getActivity());
			} else if ("b926485553ee4a66a5a2384f7a6d3c72".equals(origin.appId)) {
				if (Constants.isXFNormal()) {
					// The homework screen needs a class, so without one the class-list exception
					// notice is shown instead.
					if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
						UIhelper.showClassListException(getActivity());
					} else {
						UIUtils.showHomework(getActivity());
					}
				}
			} else {
				// The generic path converts the item to an AppMsg, whose URL already has host and
				// token added.
				AppMsg appMsg = origin.convert(appName);
				// Items whose appStatus is NO_AUTH (-1) only get a warning.
				if (origin.appStatus == TodoItem.NO_AUTH) {
					FoxToast.showWarning(app, R.string.no_auth, Toast.LENGTH_SHORT);
				} else {
					// Tries a local app first. The web page is used only if that fails and a URL
					// exists. A warning is shown when neither can open.
					boolean isOpen = UIhelper.openLocalApp(getActivity(), appMsg);
					if (!isOpen && !TextUtils.isEmpty(appMsg.getUrl())) {
						if (Constants.isXFNormal()) {
							UIhelper.goToWebView(getActivity(), appMsg.getUrl(), appMsg.getAppName(), "android;test_agent", icon);
						} else {
							UIhelper.goToWebView(getActivity(), appMsg.getUrl(),
									appMsg.getAppName(), false);
						}
					} else if (!isOpen) {
						FoxToast.showWarning(app, R.string.to_web_for_info, Toast.LENGTH_SHORT);
					}
				}
			}
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.single_ixlistview;
		}
	}

	@SuppressWarnings("unchecked")
	private static class LoadAppTask extends BaseTask<Void, ArrayList<TodoList.TodoItem>> {

		String webAppId, status;
		int page, limit;

		private LoadAppTask(String appId, String status, int page, int limit) {
			webAppId = appId;
			this.status = status;
			this.page = page;
			this.limit = limit;
		}

		@Override
		protected ArrayList<TodoList.TodoItem> doInBackground(Void... params) {
			TodoApi api = new TodoApiImpl();

			try {
				String json = api.getTodoList(webAppId, status, page, limit);
				// Any failure, including a null parse result that makes result.list throw, is
				// caught below.
				TodoList result = new Gson().fromJson(json, TodoList.class);
				return (ArrayList<TodoItem>) result.list;
			} catch (Exception e) {
				// The error text goes out through publishProgress, and the method falls through to
				// return null rather than an empty list.
				publishProgress(Exceptions.getMessage(e));
			}
			return null;
		}
	}


	/**
	 * Rewrites one tab title with a count, and a zero count leaves titles unchanged. The status
	 * picks the tab index from initPager's order; for example, (T_FOLLOW, 4) formats
	 * follow_sum_label with 4 into title 1.
	 */
	private void updateTitle(String status, int sum) {
		if (sum == 0)
			return;
		switch (status) {
			case T_TO_DO:
				pagerIndicator.updateText(0, getString(R.string
						.to_do_sum_label, sum));
				break;
			case T_FOLLOW:
				pagerIndicator.updateText(1, getString(R.string.follow_sum_label, sum));
				break;
			case T_FINISH:
				pagerIndicator.updateText(2, getString(R.string.finished_sum_label, sum));
				break;
			default:
				break;
		}
	}

}
