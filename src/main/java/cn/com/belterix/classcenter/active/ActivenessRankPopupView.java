/*
 * Shows the same weekly class activeness ranking in a full-screen popup. init builds the content
 * through getView, wraps it in a focusable PopupWindow and starts the first load. show then
 * centres the popup on the parent view, using the popupWindow that init created. Loads run off the
 * main thread and append each page to the shared list, which the adapter ranks. Tapping the list
 * area, the no-data area or the enter text dismisses the popup and opens ActivenessMainView, while
 * the close control only dismisses it.
 */
package cn.com.belterix.classcenter.active;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.classcenter.api.ActivenessApiImpl;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.utils.PopupWindowHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivenessRankPopupView extends PopupWindowHelper {
	
	private View rank_list_container;
	private View rank_no_data_container;
	private TextView enter_activeness_tv;
	private View rank_page_close;
	private ActivenessApiImpl api = new ActivenessApiImpl();
	private TextView tv_more;
	private ImageView more_loading;
	private View footerView; 
	private ListView rankLv;
	private ActivenessRankItemAdapter adapter;
	
	private BaseTask<Void, ActivenessRankResult> loadRankTask;
	private int curPage = 1;
	private int limit = 10;
	
	private List<ActivenessClassItem> list = new ArrayList<ActivenessClassItem>();
	
	
	public ActivenessRankPopupView(Context context, View parent) {
		super(context, parent);
	}

	@Override
	public View getView() {
		View view = View.inflate(mContext, R.layout.view_activeness_week_rank_popupwindow, null);
		rankLv = (ListView)view.findViewById(R.id.activeness_rank_lv);
		rank_list_container = view.findViewById(R.id.rank_list_container);
		rank_no_data_container = view.findViewById(R.id.rank_no_data_container);
		enter_activeness_tv = (TextView)view.findViewById(R.id.enter_activeness_tv);
		rank_page_close = view.findViewById(R.id.rank_page_close);
		// Unlike the three listeners below, the close control only hides the popup and starts no
		// other screen.
		rank_page_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The list container, the no-data container and the enter text share one action: dismiss,
		// then start ActivenessMainView from mContext.
		rank_list_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent();
				intent.setClass(mContext, ActivenessMainView.class);
				mContext.startActivity(intent);
			}
		});
		rank_no_data_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent();
				intent.setClass(mContext, ActivenessMainView.class);
				mContext.startActivity(intent);
			}
		});
		enter_activeness_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent();
				intent.setClass(mContext, ActivenessMainView.class);
				mContext.startActivity(intent);
			}
		});

		footerView = LayoutInflater.from(mContext).inflate(R.layout.activeness_rank_list_footerview_layout, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here the page number simply counts taps: after n taps curPage is n+1, whatever
				// the list already holds.
				curPage += 1;
				tv_more.setVisibility(View.GONE);
				more_loading.setVisibility(View.VISIBLE);
				refreshRankData();
			}
		});
		rankLv.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		
		adapter = new ActivenessRankItemAdapter(mContext, ActivenessRankItemAdapter.VIEW_POPUPWINDOW);
		rankLv.setAdapter(adapter);
		
		// These are looked up after the footer listener is set; the listener reads them only on a
		// tap, after this point.
		more_loading = (ImageView)footerView.findViewById(R.id.more_loading);
		tv_more = (TextView)footerView.findViewById(R.id.tv_more);
		
		return view;
	}

	@Override
	public void show() {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void init() {
		View view = getView();
		// MATCH_PARENT in both directions makes the popup cover the whole window.
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets touches outside the content and the back key dismiss the
		// popup on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		
		// The first load starts here, so results can arrive before show is called.
		refreshRankData();
	}
	
	private void refreshRankData(){
		if(loadRankTask != null && loadRankTask.getStatus() == AsyncTask.Status.RUNNING){
			loadRankTask.cancel(true);
		}
		loadRankTask = new BaseTask<Void, ActivenessRankResult>() {
			
			@Override
			protected ActivenessRankResult doInBackground(Void... params) {
				// This empty object is the fallback result: on an exception the error is passed to
				// publishProgress and this object is still returned.
				ActivenessRankResult rankInfo = new ActivenessRankResult();
				try {
					rankInfo = api.getActvnsRank(curPage, limit);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return rankInfo;
			}
		};
		
		loadRankTask.setTaskListener(new BaseTask.TaskListener<ActivenessRankResult>() {
			
			@Override
			public void onSuccess(ActivenessRankResult obj) {
				if(obj == null){
					return;
				}
				List<ActivenessClassItem> lastWeekRoll = obj.getLastWeekRoll();
				// With no roll the views are left as they are, so a footer that was switched to
				// loading stays that way.
				if(lastWeekRoll == null) return;
				// The empty state appears only when nothing has loaded yet; an empty later page
				// keeps the rows already shown.
				if (list.size() == 0 && lastWeekRoll.size() == 0) {
					rank_list_container.setVisibility(View.GONE);
					rank_no_data_container.setVisibility(View.VISIBLE);
				} else {
					rank_list_container.setVisibility(View.VISIBLE);
					rank_no_data_container.setVisibility(View.GONE);
					list.addAll(lastWeekRoll);
					adapter.setList(list);
			
					// A page shorter than limit ends paging: with limit 10 and 4 rows, the footer
					// text changes to no more data and the footer stops taking taps.
					if(lastWeekRoll.size() < limit){
						tv_more.setText(mContext.getResources().getString(R.string.activeness_view_no_more_data));
						footerView.setClickable(false);
					}
					tv_more.setVisibility(View.VISIBLE);
					more_loading.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				// Any failure swaps the list for the no-data view, even when earlier pages had
				// already loaded.
				rank_list_container.setVisibility(View.GONE);
				rank_no_data_container.setVisibility(View.VISIBLE);
			}
		});
		// Running on the thread pool keeps this load from queueing behind other AsyncTasks.
		loadRankTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
