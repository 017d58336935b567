/*
 * Search screen for documents. The user types a keyword or picks a recent one, a background task
 * fetches the matches, and the results are shown as one flat list in three categories. A floating
 * header names the category of the first visible row. Up to five recent keywords are kept per host
 * id in shared preferences and are shown while no result is displayed. Tapping a row opens
 * DocumentDetailActivity. Tapping its star starts a follow or remove task, whose success is posted
 * on EventBus and received back by this same activity, which then updates the follow flag in the
 * shown list. A running task gets a cancel request when a new one replaces it or when the activity
 * is destroyed.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.DocumentSearchResultAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentModel;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.DocumentSearchResult;
import cn.com.belterix.document.task.DocumentRemoveFollowTask;
import cn.com.belterix.document.task.DocumentStartFollowTask;
import cn.com.belterix.document.task.GetDocumentSearchResultTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentSearchActivity extends BaseActivity {

	@Bind(android.support.design.R.id.search_src_text)
	EditText search_src_text;
	@Bind(R.id.search_clear_button)
	ImageView search_clear_button;
	@Bind(android.support.design.R.id.search_button)
	TextView search_button;
	@Bind(R.id.tv_clear)
	TextView tvClear;
	@Bind(R.id.listview)
	ListView listview;
	@Bind(R.id.ll_search_history_container)
	LinearLayout llSearchHistoryContainer;
	@Bind(R.id.lv_result)
	ListView lvResult;
	@Bind(R.id.ll_search_result_container)
	View llSearchResultContainer;
	@Bind(R.id.tv_type_title)
	TextView tvTypeTitle;
	@Bind(R.id.empty_view)
	View empty_view;

	/**
	 * Base preference key. onCreate appends the host id once, so each host keeps its own history.
	 */
	private String KEY_SEARCH_HISTORY = "key_search_history";
	private Activity ctx;
	private AppContext appContext;
	private InputMethodManager imm;
	private LoadingWindow mLoading;
	private SharedPreferenceUtils prefer ;
	private QuickAdapter<String> searchAdapter;
	private DocumentSearchResultAdapter resultAdapter;
	/**
	 * Keyword of the current search, read by getSearchResult when it builds the task.
	 */
	private String searchText;
	/**
	 * Flat result list in the order db, yb, lw (categories 1, 2, 3). The onScroll header
	 * thresholds depend on this order.
	 */
	private List<DocumentModel> resultList = new ArrayList<>();
	/**
	 * Category totals from the last response. They are used only to choose the floating header
	 * text while scrolling.
	 */
	private int totalDb = 0;
	private int totalYb = 0;
	private int totalLw = 0;
	/**
	 * Recent keywords, newest first, at most five entries.
	 */
	private List<String> historyList = new ArrayList<String>();

	private GetDocumentSearchResultTask getDocumentSearchResultTask;
	private DocumentRemoveFollowTask documentRemoveFollowTask;
	private DocumentStartFollowTask documentStartFollowTask;
	/**
	 * gwId of the latest start-follow request, used to tell whether a running task is for the same
	 * document.
	 */
	private String documentStartFollowGwId;
	private String documentRemoveFollowGwId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_search);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		ctx = this;
		appContext = AppContext.getInstance();
		// This must run before getHistroy so that history is read from the per-host key.
		KEY_SEARCH_HISTORY += "_"+appContext.getHost().getId();
		prefer = AppContext.getSharedPreferenceUtils();
		
	    // initSearch's listeners refer to searchAdapter and resultAdapter, which are assigned
	    // further down. This works because the callbacks only run after onCreate returns.
	    initSearch();
	    // getHistroy may replace the historyList reference, so it runs before the adapter is built
	    // from that list.
	    getHistroy();
	    searchAdapter = new QuickAdapter<String>(ctx, R.layout.item_document_search_history, historyList) {
			@Override
			protected void convert(BaseAdapterHelper helper, final String item) {
				helper.setText(R.id.tv_history, item);
				helper.setOnClickListener(R.id.tv_history, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Picking a history entry runs the same steps as the keyboard search
						// action: move the keyword to the front of history, clear the old results,
						// switch to the result panel, show loading, then fetch.
						search_src_text.setText(item);
						searchText = item;
						saveHistoryKeyword(item);
						searchAdapter.notifyDataSetChanged();

						resultList.clear();
						resultAdapter.setList(resultList);

						llSearchHistoryContainer.setVisibility(View.GONE);
						llSearchResultContainer.setVisibility(View.VISIBLE);

						showLoadingDialog();
						//获取数据
						getSearchResult();
					}
				});
			}

		};
		listview.setAdapter(searchAdapter);

		tvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores an empty value, which getHistroy's isNotBlank check treats as no history.
				historyList.clear();
				prefer.put(KEY_SEARCH_HISTORY, "");
				searchAdapter.notifyDataSetChanged();
			}
		});

		resultAdapter = new DocumentSearchResultAdapter(ctx);
		lvResult.setAdapter(resultAdapter);

		resultAdapter.setListener(new DocumentSearchResultAdapter.ClickListener() {
			@Override
			public void onItemShortClick(DocumentModel data, int position, View view) {
                // flag carries the category number set in getSearchResult: 1, 2 or 3.
                Intent intent = new Intent(ctx, DocumentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", data.getId());
                bundle.putString("gwId", data.getGwId());
                bundle.putString("operateType", data.getOperateType());
                bundle.putInt("flag", data.getSearch_doc_state());
                bundle.putString("follow",data.getFollow());
                intent.putExtras(bundle);
                startActivity(intent);
			}

			@Override
			public void onItemStarClick(DocumentModel data, int position) {
				// A follow value of "1" means the row is already starred, so the click removes the
				// star; any other value adds one. The row is not changed here; it is updated when
				// the task's success event comes back through onEventMainThread.
				if (data.getFollow().equals("1")){
					removeFollow(data.getGwId(),1);
				}else{
					saveFollow(data.getGwId(),1);
				}
			}
		});

		lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				// i is the first visible row. With totalDb 3 and totalYb 2, rows 0 to 2 show the
				// first label, rows 3 and 4 the second, and row 5 onward the third.
				if (i < totalDb) {
					tvTypeTitle.setText("待办公文");
				}else if (i >= totalDb && i < totalDb + totalYb) {
					tvTypeTitle.setText("已办公文");
				}else{
					tvTypeTitle.setText("来文登记");
				}
			}
		});
	}
	

	/**
	 * 注意初始化顺序
	 */
	private void initSearch() {
		//搜索时
		search_src_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, and a blank or
                // whitespace-only entry is ignored. Returning false leaves the default handling of
                // the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = search_src_text.getText().toString().trim();
                    if (StringUtils.isNotEmpty(key)) {
						//清空上次记录及界面折叠
						resultList.clear();
						resultAdapter.setList(resultList);

						llSearchHistoryContainer.setVisibility(View.GONE);
						llSearchResultContainer.setVisibility(View.VISIBLE);

                        searchText = key;
        				saveHistoryKeyword(key);
        				searchAdapter.notifyDataSetChanged();

						showLoadingDialog();

						//获取数据
						getSearchResult();
                    }
                }
				return false;
			}
		});

		//清空和完成
		search_src_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the field holds text.
				if (s.length() > 0 ) {
					search_clear_button.setVisibility(View.VISIBLE);
				} else {
					search_clear_button.setVisibility(View.GONE);
				}
			}
		});
		search_clear_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires afterTextChanged, which hides the button too. The
				// panel switch returns to the history list.
				search_src_text.setText("");
				llSearchHistoryContainer.setVisibility(View.VISIBLE);
				llSearchResultContainer.setVisibility(View.GONE);
				search_clear_button.setVisibility(View.GONE);
			}
		});

		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button closes the screen; it does not start a search.
				finish();
			}
		});
	}

	/**
	 * 保存搜索历史，只保存５个
	 */
	private void saveHistoryKeyword(String key) {
		// Removing an existing copy first keeps each keyword only once. Example: [a,b,c,d,e] plus
		// c becomes [c,a,b,d,e] with no trimming, while plus f drops e and gives [f,a,b,c,d].
		if(historyList.contains(key)){
			historyList.remove(key);
		}
		if(historyList.size()>=5){
			historyList.remove(historyList.size()-1);
		}
		historyList.add(0, key);
		// A failure to persist is only logged; the in-memory list keeps the change.
		try {
			String temp = StringUtils.SceneList2String(historyList);
			prefer.put(KEY_SEARCH_HISTORY,temp);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * 获取历史搜索记录
	 */
	private void getHistroy() {
		historyList.clear();
		// If parsing fails, the list stays empty after the clear above.
		String s = prefer.getString(KEY_SEARCH_HISTORY);
		if(StringUtils.isNotBlank(s)){
			try {
				historyList=StringUtils.String2SceneList(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/***
	 * 隐藏输入法
	 */
	private void hideImm() {
		if(imm != null) {
    		try{
    			//隐藏键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    		}catch (Exception e) {
    		}
        }
	}

	/**
	 * 获取搜索结果
	 */
	private void getSearchResult() {
		// Only one search task reference is kept, so a running earlier search is asked to cancel
		// before the new one is created.
		if (getDocumentSearchResultTask != null && getDocumentSearchResultTask.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentSearchResultTask.cancel(true);
		}
		getDocumentSearchResultTask = new GetDocumentSearchResultTask(searchText);
		getDocumentSearchResultTask.setTaskListener(new BaseTask.TaskListener<DocumentSearchResult>() {
			@Override
			public void onSuccess(DocumentSearchResult data) {
				hideLoadingDialog();
				// Each response replaces the whole list rather than appending to it.
				resultList.clear();

				//保存数量
				totalDb = data.getTotal_db();
				totalYb = data.getTotal_yb();
				totalLw = data.getTotal_lw();

				//添加数据的时候添加状态
				if (!CollectionUtils.isEmpty(data.getData_db())){
					// Each part is tagged with its category number and label before it is
					// appended, so the adapter and the detail screen can tell the categories apart
					// in the flat list.
					for (int i = 0; i < data.getData_db().size(); i++) {
						data.getData_db().get(i).setSearch_doc_state(1);
						data.getData_db().get(i).setSearch_doc_state_type("待办公文");
						resultList.add(data.getData_db().get(i));
					}
				}

				if (!CollectionUtils.isEmpty(data.getData_yb())) {
					for (int i = 0; i < data.getData_yb().size(); i++) {
						data.getData_yb().get(i).setSearch_doc_state(2);
						data.getData_yb().get(i).setSearch_doc_state_type("已办公文");
						resultList.add(data.getData_yb().get(i));
					}
				}

				if (!CollectionUtils.isEmpty(data.getData_lw())) {
					for (int i = 0; i < data.getData_lw().size(); i++) {
						data.getData_lw().get(i).setSearch_doc_state(3);
						data.getData_lw().get(i).setSearch_doc_state_type("来文登记");
						resultList.add(data.getData_lw().get(i));
					}
				}

				// With no rows, the empty view is shown and the floating header is hidden.
				if (CollectionUtils.isEmpty(resultList)){
					showEmptyView(true);
					tvTypeTitle.setVisibility(View.GONE);
				}else{
					showEmptyView(false);
					tvTypeTitle.setVisibility(View.VISIBLE);
					resultAdapter.setList(resultList);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// On failure, the loading window is hidden and the message is shown; the result
				// panel stays as it was left when the search began.
				hideLoadingDialog();
				FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// The thread pool executor lets this task run without waiting behind other AsyncTasks on
		// the default serial executor.
		getDocumentSearchResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * 切换空界面的显示或者隐藏
	 *
	 * @param show true --- 显示, false --- 隐藏
	 */
	private void showEmptyView(boolean show) {
		if (show) {
			empty_view.setVisibility(View.VISIBLE);
		} else {
			empty_view.setVisibility(View.GONE);
		}
	}


	private void saveFollow(final String gwId, int operateType) {
		// A running start-follow task is cancelled only when it is for the same gwId; a task for
		// another document is left to finish.
		if (documentStartFollowTask != null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING && gwId != null && gwId.equals(documentStartFollowGwId)){
			documentStartFollowTask.cancel(true);
		}
		documentStartFollowTask = new DocumentStartFollowTask(gwId,operateType);
		documentStartFollowGwId = gwId;
		documentStartFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
			@Override
			public void onSuccess(DocumentOperateResult data) {
				// The event is posted only for a non-null result. This activity receives it too
				// and marks the matching rows as followed.
				if (data != null){
					FoxToast.showToast(ctx, "已添加星标", Toast.LENGTH_SHORT);
					EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_START_FOLLOW, gwId));
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		documentStartFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void removeFollow(final String gwId, int operateType) {
		// Same rule as saveFollow: only a running removal for the same gwId is cancelled.
		if (documentRemoveFollowTask != null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING && gwId != null && gwId.equals(documentRemoveFollowGwId)){
			documentRemoveFollowTask.cancel(true);
		}
		documentRemoveFollowTask = new DocumentRemoveFollowTask(gwId, operateType);
		documentRemoveFollowGwId = gwId;
		documentRemoveFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
			@Override
			public void onSuccess(DocumentOperateResult data) {
				if (data != null){
					FoxToast.showToast(ctx, "已移除星标", Toast.LENGTH_SHORT);
					// Received back by onEventMainThread, which sets the matching rows' follow
					// flag to "0".
					EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW, gwId));
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		documentRemoveFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 显示进度框
	 */
	public void showLoadingDialog() {
		// The LoadingWindow is created once over the decor view and reused for later searches.
		if(mLoading == null) {
			mLoading = new LoadingWindow(this, this.getWindow().getDecorView());
		}
		mLoading.show();
	}
	public void hideLoadingDialog() {
		if(mLoading != null) {
			mLoading.dismiss();
		}
	}
	
	/**事件 接收**/
	public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
		// EventBus calls this method on the main thread because of its name, so the list and
		// adapter are changed on the UI thread. Every row with the matching gwId is updated, not
		// only the first one.
		switch (event.getType()){
			case DocumentEventsConfig.DOCUMENT_START_FOLLOW:
				String addId = (String)event.getData();
				for (int i = 0; i < resultList.size(); i++) {
					if (resultList.get(i).getGwId().equals(addId)){
						resultList.get(i).setFollow("1");
					}
				}
				resultAdapter.notifyDataSetChanged();
				break;
			case DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW:
				String removeId = (String)event.getData();
				for (int i = 0; i < resultList.size(); i++) {
					if (resultList.get(i).getGwId().equals(removeId)){
						resultList.get(i).setFollow("0");
					}
				}
				resultAdapter.notifyDataSetChanged();
				break;
		}
	}

	
	@Override protected void onDestroy() {
		super.onDestroy();

		// Unregistering stops EventBus from holding and calling this activity after destruction,
		// and any running tasks are asked to cancel.
		EventBus.getDefault().unregister(this);

		if (getDocumentSearchResultTask != null && getDocumentSearchResultTask.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentSearchResultTask.cancel(true);
		}
		if (documentRemoveFollowTask != null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING){
			documentRemoveFollowTask.cancel(true);
		}
		if (documentStartFollowTask != null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING){
			documentStartFollowTask.cancel(true);
		}
	}
}
