/*
 * Shows the comments for one selected micro-lesson and lets authorised users post, reply to and
 * delete them. All comments live in weiKeCommentDTODatas, which the inner adapter renders.
 * loadData replaces the list, sendComment inserts at the top and deleteComment removes by id, each
 * through its own task whose listener updates the list, the empty-state tvInfo and toasts. Tapping
 * a row stores weiKeCommentItem and opens the popup, and the popup's buttons reuse that stored
 * item for a reply or a delete. onActivityResult posts the text of an OK result as a new comment
 * or as a reply.
 */
package cn.com.belterix.weike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.InputView;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.WeiKeCommPopupWindow;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.weike.api.WeikeApi;
import cn.com.belterix.weike.api.WeikeApiImpl;
import cn.com.belterix.weike.bean.WeiKeCommentDTO;
import cn.com.belterix.weike.bean.WeiKeDTO;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.utils.Exceptions;

import java.util.ArrayList;

public class WeiKeCommentFragment extends BaseFragment implements View.OnClickListener{

	@Bind(R.id.listView) IXListView listView;
	@Bind(R.id.tvInfo) TextView tvInfo;
	@Bind(R.id.parent_layout) RelativeLayout parentLayout;
	private View view;
	private AppContext appContext;
	private BitmapManager bitmapManager;
	private HttpUtils httpUtils;
	private WeikeApi service;
	private WeiKeCommentAdapter adapter;
	private WeiKeDTO weiKeDTO;   //选中的微课信息
	/**
	 * Passed to the comment-loading call. In onActivityResult a value of 1 tags new comments with
	 * the module "global_micro", and any other value sends a null module.
	 */
	private int weiKeFlag;
	/**
	 * Single backing list for the adapter: loading replaces its contents, sending inserts at index
	 * 0 and deleting removes entries. Each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<WeiKeCommentDTO> weiKeCommentDTODatas = new ArrayList<WeiKeCommentDTO>();
	private WeiKeCommPopupWindow window;
	private InputMethodManager imm;
	private WeiKeCommentDTO weiKeCommentItem;   //选中的评论项，删除和回复都兼用
	private Button btn_comment;
	private ImageView img_delete;
	private Activity act;
	private Resources res;
	//异步操作
	private BaseTask<Void,ArrayList<WeiKeCommentDTO>> loadDataTask;
	/**
	 * Each task field keeps the latest instance, so a new request can cancel a running one and
	 * onDestroyView can stop it.
	 */
	private BaseTask<Void,WeiKeCommentDTO> sendCommentTask;
	private BaseTask<Void,Boolean> deleteCommentTask;
	
	public void setWeiKeDTO(WeiKeDTO entry) {
		this.weiKeDTO = entry;
	}
	
	/**
	 * Retaining the instance keeps all fields, including the cached view, across configuration
	 * changes. The DTO and flag are set directly on the new object rather than through arguments.
	 */
	public static WeiKeCommentFragment newInstance(WeiKeDTO entry, int flag) {
		WeiKeCommentFragment fragment = new WeiKeCommentFragment();
		fragment.setRetainInstance(true);
		fragment.weiKeDTO = entry;
		fragment.weiKeFlag =  flag;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity and its resources are cached for later use by background calls and toasts.
		act = getActivity();
		res = act.getResources();
		appContext = (AppContext) act.getApplication();
		service = new WeikeApiImpl();
		bitmapManager = AppContext.getInstance().getBitmapManager();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired only once and then reused. On later calls it is detached
		// from its previous parent so it can be attached again, since a view can have only one
		// parent.
		if (view == null) {
			view = inflater.inflate(R.layout.weike_comment_layout, null);
			window = new WeiKeCommPopupWindow(getActivity(), appContext.getHost().getId(), parentLayout);
			// The fragment itself is handed to the popup as its event handler.
			window.initEvent(this);
			imm = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
			View header = view.findViewById(R.id.header_comment);
			View bottom = header.findViewById(R.id.et_comment_parent);
			img_delete = (ImageView)header.findViewById(R.id.img_delete);
			btn_comment = (Button)header.findViewById(R.id.btn_comment);
			bottom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Users who fail isAuth get the join-class dialog instead of the input screen.
					if(!isAuth()){
						UIhelper.showJoinClassDialog(getActivity(), null);
					}
					else{
						openInput(appContext.getString(R.string.comment_et_search_hint));
					}
				}
			});
			adapter = new WeiKeCommentAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new mOnItemClickListener());
			listView.setPullRefreshEnable(new RefreshListener());
			listView.disablePullLoad();
			listView.startRefresh();
		} else {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeAllViews();
			}
		}
		return view;
	}
	
	private void openInput(String hintText){
		InputView.Builder builder=new InputView.Builder();
		builder.setHintText(hintText);
		builder.setActionText(appContext.getString(R.string.comment));
		InputView.launcher(getActivity(), builder);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only tasks that are still running are cancelled; finished or never-started tasks are
		// left alone.
		if(loadDataTask!=null&&loadDataTask.getStatus()==AsyncTask.Status.RUNNING){
			loadDataTask.cancelTask();
		}
		if(sendCommentTask!=null&&sendCommentTask.getStatus()==AsyncTask.Status.RUNNING){
			sendCommentTask.cancelTask();
		}
		if(deleteCommentTask!=null&&deleteCommentTask.getStatus()==AsyncTask.Status.RUNNING){
			deleteCommentTask.cancelTask();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible with a lesson selected, the comments are reloaded.
		if(isVisibleToUser){
			if(weiKeDTO != null){
				loadData();
			}
		}
	}
	
	private void loadData(){
		// A running load is cancelled before a new one starts, so only the latest request fills
		// the list.
		if(loadDataTask!=null&&loadDataTask.getStatus()==AsyncTask.Status.RUNNING){
			loadDataTask.cancel(true);
		}
		loadDataTask=new BaseTask<Void,ArrayList<WeiKeCommentDTO>>(){
			@Override
			protected ArrayList<WeiKeCommentDTO> doInBackground(Void... params) {
				ArrayList<WeiKeCommentDTO> result = null;
				try {
					result = service.loadCommentOfWeikeVideo(weiKeDTO.getId(), weiKeFlag,getActivity().getApplicationContext());
				} catch (Exception e) {
					// On failure the error is wrapped in HttpConnectException and published as
					// progress, and null is returned.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		loadDataTask.setTaskListener(new BaseTask.TaskListener<ArrayList<WeiKeCommentDTO>>(){
			@Override
			public void onSuccess(
					ArrayList<WeiKeCommentDTO> value) {
				listView.stopRefresh();
				listView.stopLoadMore();
				// A non-null result replaces the list. An empty result leaves the visibility of
				// the list and tvInfo as it was, while a null result hides the list and shows
				// tvInfo.
				if(value != null){
					weiKeCommentDTODatas.clear();
					weiKeCommentDTODatas.addAll(value);
					adapter.notifyDataSetChanged();
					if(weiKeCommentDTODatas.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						tvInfo.setVisibility(View.GONE);
					}
				}
				else {
					listView.setVisibility(View.GONE);
					tvInfo.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailed(
					HttpConnectException e) {
				listView.stopRefresh();
				listView.stopLoadMore();
				// A failed load shows tvInfo and empties the list.
				tvInfo.setVisibility(View.VISIBLE);
				weiKeCommentDTODatas.clear();
				adapter.notifyDataSetChanged();
			}
			});
		loadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * reply is the id of the comment being answered or null, and module is "global_micro" or null,
	 * as chosen in onActivityResult.
	 */
	private void sendComment(final String reply,final String module,final String comment){
		if(sendCommentTask!=null&&sendCommentTask.getStatus()==AsyncTask.Status.RUNNING){
			sendCommentTask.cancel(true);
		}
		sendCommentTask=new BaseTask<Void,WeiKeCommentDTO>(){
			@Override
			protected WeiKeCommentDTO doInBackground(Void... params) {
				WeiKeCommentDTO result = null;
				try {
					result = service.sendCommentOfWeike(appContext.getHost().getId(), weiKeDTO.getId(), reply, module, comment,act);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
				}
				return result;
			}
		};
		sendCommentTask.setTaskListener(new BaseTask.TaskListener<WeiKeCommentDTO>(){
			@Override
			public void onSuccess(WeiKeCommentDTO value) {
				// The comment returned by the server goes to index 0, so the newest appears at the
				// top. A null result changes nothing.
				if(value != null){
					btn_comment.setEnabled(true);
					weiKeCommentDTODatas.add(0, value);
					adapter.notifyDataSetChanged();
					tvInfo.setVisibility(View.GONE);
					if(weiKeCommentDTODatas.size()>0) {
						listView.setVisibility(View.VISIBLE);
						tvInfo.setVisibility(View.GONE);
					}
					hideSoftInput(btn_comment);
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				// Re-enables the comment button and shows the error message as a warning.
				btn_comment.setEnabled(true);
				showFoxToast(e.getMessage(), false);
			}
			});
		sendCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void deleteComment(final String replyId) {
		if(deleteCommentTask!=null&&deleteCommentTask.getStatus()==AsyncTask.Status.RUNNING){
			deleteCommentTask.cancel(true);
		}
		deleteCommentTask=new BaseTask<Void, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				boolean result = false;
				try {
					result = service.deleteCommentOfWeike(appContext.getHost().getId(), replyId, act);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			};
		};
		deleteCommentTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
			@Override
			public void onSuccess(Boolean b) {
				// onClick has already removed the item from the list, so a false or null result
				// puts weiKeCommentItem back at index 0, which may not be its old position.
				if(b == null || !b) {
					showFoxToast(res.getString(R.string.del_weike_comment_error), false);
					weiKeCommentDTODatas.add(0, weiKeCommentItem);
					adapter.notifyDataSetChanged();
				} else {
					// On success, entries matching the selected item's id are removed. An empty
					// list then swaps to tvInfo, and the selection is cleared.
					for(int i = 0; i < weiKeCommentDTODatas.size(); i++) {
						if(weiKeCommentDTODatas.get(i).getId().equals(weiKeCommentItem.getId())) {
							weiKeCommentDTODatas.remove(i);
						}
					}
					adapter.notifyDataSetChanged();
					if(weiKeCommentDTODatas.size()==0) {
						listView.setVisibility(View.GONE);
						tvInfo.setVisibility(View.VISIBLE);
					}
					weiKeCommentItem = null;
					showFoxToast(res.getString(R.string.del_weike_comment_success), true);
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				showFoxToast(res.getString(R.string.del_weike_comment_error), false);
			}
		});
		deleteCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private boolean isAuth(){
		// Passing either check on the application context is enough to comment.
		return appContext.OperAuthorVerify()||appContext.isAuthTeacherAccount();
	}
	
	private void hideSoftInput(View view) {
		if(imm!=null){
			try {
				// Any exception from hiding the keyboard is printed and ignored.
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showSoftInput() {
		if(imm!=null){
			try {
				// toggleSoftInput flips the keyboard's current state rather than forcing it open.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is hidden whenever the fragment pauses.
		hideSoftInput(btn_comment);
	}
	
	@Override
	public void onClick(View v) {
		// After the switch the popup is hidden for every case, except the two early returns taken
		// when isAuth fails.
		switch (v.getId()) {
		case R.id.tv_send:
			// Scrolls the list to the top, where new comments are inserted.
			listView.smoothScrollToPosition(0);
			if(!isAuth()){
				UIhelper.showJoinClassDialog(getActivity(), null);
				return;
			}
			else{
				openInput(appContext.getString(R.string.comment_et_search_hint));
			}
			break;
		case R.id.tv_reply:
			listView.smoothScrollToPosition(0);
			if(!isAuth()) {
				UIhelper.showJoinClassDialog(getActivity(), null);
				return;
			}
			if (weiKeCommentItem != null)
				openInput(res.getString(R.string.tv_comment_info)+weiKeCommentItem.getName());
			showSoftInput();
			break;
		case R.id.tv_delete:
			// Without a network, a warning is shown and nothing is deleted, but the popup still
			// hides below.
			if(!isNetWorkState()) {
				break;
			}
			if(weiKeCommentItem != null) {
				deleteComment(weiKeCommentItem.getId());
			}
			// The item leaves the list at once, before the server replies. deleteComment's
			// listener puts it back if the server reports failure.
			weiKeCommentDTODatas.remove(weiKeCommentItem);
			adapter.notifyDataSetChanged();
			if(weiKeCommentDTODatas.size() == 0) {
				listView.setVisibility(View.GONE);
				tvInfo.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.tv_cancle:
			if(window!=null) window.hide();
			break;
		}

		if (window != null) window.hide();
	}
	
	private void showFoxToast(String content, boolean isInfo) {
		if(isInfo){
			FoxToast.showToast(act, content, Toast.LENGTH_SHORT);
		}else{
			FoxToast.showWarning(act, content, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 横竖屏切换时隐藏popupwindow
	 */
	public void orientationHide() {
		// Hides the popup only when it exists and is showing.
		if (window != null&&window.isShowing()) window.hide();
	}
	
	private boolean isNetWorkState() {
		boolean flag = false;
		// A result of -1 from getNetworkType is treated as no connection: a warning is shown and
		// false is returned.
		int type = httpUtils.getNetworkType();
		if (-1 == type) {
			showFoxToast(res.getString(R.string.ex_network_error), false);
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Switches to another lesson and flag, then reloads immediately.
	 */
	public void refreshData(WeiKeDTO entry, int flag) {
		this.weiKeDTO = entry;
		this.weiKeFlag = flag;
		loadData();
	}
	
	private class RefreshListener implements IXListViewRefreshListener{

		@Override
		public void onRefresh() {
			// Refresh does nothing until a lesson is set. Otherwise tvInfo is hidden while the
			// reload runs.
			if(weiKeDTO != null){
				tvInfo.setVisibility(View.GONE);
				loadData();
			}
		}
	}
	
	private class mOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row positions include header views, so they are shifted to list indexes; with one
			// header, position 1 maps to index 0.
			int p=position-listView.getHeaderViewsCount();
			weiKeCommentItem = weiKeCommentDTODatas.get(p);
			// The tapped comment stays selected in weiKeCommentItem for the reply and delete
			// buttons, and its uid is passed to the popup.
			window.show(weiKeCommentItem.getUid());
		}
	}
	
	private class WeiKeCommentAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private ImageSpanUtils imageSpanUtils;
		
		public WeiKeCommentAdapter(){
			inflater = LayoutInflater.from(getActivity());
			imageSpanUtils=new ImageSpanUtils();
		}
		
		@Override
		public int getCount() {
			return weiKeCommentDTODatas == null ? 0 : weiKeCommentDTODatas.size();
		}

		@Override
		public Object getItem(int position) {
			return weiKeCommentDTODatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.weike_comment_item,null);
				holder = new ViewHolder();
				holder.img_icon = (ImageView)convertView.findViewById(R.id.img_icon);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_msg = (TextView)convertView.findViewById(R.id.tv_msg);
				holder.tv_author = (TextView)convertView.findViewById(R.id.tv_author);
				holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
				holder.layout_def = (LinearLayout)convertView.findViewById(R.id.layout_def);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			WeiKeCommentDTO item = weiKeCommentDTODatas.get(position);
			holder.tv_name.setText(item.getName());
			final ImageView img=holder.img_icon;
			// Each avatar URL is built from the commenter's uid.
			bitmapManager.displayAvatarImage(Constants.buildVideoCommentIconUrl(httpUtils, item.getUid()), img);
			String author = item.getAuthor();
			// A null author hides layout_def; otherwise the author text is shown there.
			if(author == null) {
				holder.layout_def.setVisibility(View.GONE);
			} else {
				holder.layout_def.setVisibility(View.VISIBLE);
				holder.tv_author.setText(author);
			}
			imageSpanUtils.setImgTextView(holder.tv_msg, item.getMessage());
			// dateline is multiplied by 1000 in long arithmetic before DateUtils formats it, so 60
			// becomes 60000.
			holder.tv_date.setText(DateUtils.getDateToStr(item.getDateline()*1000l));
			return convertView;
		}

		class ViewHolder{
			ImageView img_icon;
			TextView tv_name;
			TextView tv_msg;
			TextView tv_author;
			TextView tv_date;
			LinearLayout layout_def;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled, and the text comes from the "data" extra.
		if (resultCode == Activity.RESULT_OK) {
			String content = data.getStringExtra("data");
			// Nothing is sent without a network or a selected lesson. With weiKeFlag 1 the module
			// is "global_micro", otherwise it is null. A selected comment's id becomes the reply
			// target, so flag 1 with no selection sends (null, "global_micro", content).
			if(isNetWorkState() && weiKeDTO != null){
				if(1 == weiKeFlag) {
					if(weiKeCommentItem != null) {
						sendComment(weiKeCommentItem.getId(), "global_micro", content);
					} else {
						sendComment(null, "global_micro", content);
					}
				} else {
					if(weiKeCommentItem != null) {
						sendComment(weiKeCommentItem.getId(), null, content);
					} else {
						sendComment(null, null, content);
					}
				}
				// The selection is cleared once a send starts, so the next comment is not a reply.
				weiKeCommentItem = null;
			}
		}
	}
}
