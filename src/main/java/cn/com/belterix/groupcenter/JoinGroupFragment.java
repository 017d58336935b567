/*
 * Lists groups that match a search term passed in the fragment arguments and lets the user apply
 * to join one of them. onRefresh and onLoadMore set the page and run searchGroup, which fetches
 * and parses one page in the background and hands the result to the ListFragment base through
 * TaskListenerAdapter. Tapping a row whose status is 0 opens a dialog for an optional message of
 * at most 20 characters, and joinGroup submits it. A successful submit changes that row's status
 * to 1 in place, and the adapter then redraws it as awaiting review. curGroupInfo carries the
 * tapped row from the click to the join callback.
 */
package cn.com.belterix.groupcenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.List;

public class JoinGroupFragment extends ListFragment<List<JoinGroupFragment.GroupInfo>, JoinGroupFragment.GroupInfo> {

	public static final String KEY_SEARCH = "key_search";
	/**
	 * Shared by the join request and the search request, both of which call it from background
	 * threads.
	 */
	private GroupApi api = new GroupApiImpl();
	private AppContext appContext = AppContext.getInstance();
	/**
	 * Created once in getAdapter and reused; joinGroup's callback refreshes it after changing a
	 * row.
	 */
	private QuickAdapter<GroupInfo> mAdapter;
	class GroupInfo{
		
		String id;
		String name;
		int status; //0->未加 1->审核中 2->已加入
		
	}
	
	class SearchGroupResult extends MsgResult {
		/**
		 * Filled by Gson from the response's list field; searchGroup returns it only when the
		 * response reports success.
		 */
		List<GroupInfo> list;
	}
	
	
	private String search;
	private LoadingWindow mLoading;
	/**
	 * Set on each row tap and read later by joinGroup's success callback, so a newer tap changes
	 * which row gets marked as pending.
	 */
	private GroupInfo curGroupInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment has to be created with a Bundle
		// holding KEY_SEARCH.
		search = getArguments().getString(KEY_SEARCH);
	}
	
	@Override
	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View view) {
		super.onCreateView(inflater, view);
		view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		((TextView) view.findViewById(R.id.header_title)).setText(R.string.click_join_group);
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Each row's tag is the BaseAdapterHelper of QuickAdapter, whose associated object is the
		// GroupInfo that convert bound to that row.
		curGroupInfo = (GroupInfo) ((BaseAdapterHelper)v.getTag()).getAssociatedObject();
		if(curGroupInfo.status==0){
			showJoinDialog(curGroupInfo.id);
		}
	}



	private void showJoinDialog(final String forumId) {
		final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(
				getActivity(), R.string.confirmapplyTitle,
				R.string.joinGroupMessage);
		final EditText editText = dialogConfirm.setEditTextVisbile();
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm
		.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// The limit applies to the trimmed text, so a 21-character message is
						// rejected while 20 characters plus surrounding spaces is accepted.
						if (editText.getText()
								.toString()
								.trim()
								.length() > 20) {
							FoxToast.showWarning(
									getActivity(),
									getString(R.string.confirmapplyWarning),
									1000);
							// Calling show again keeps the dialog open after the warning, so the
							// user can shorten the text without retyping it.
							dialogConfirm.show();
						} else {
							dialogConfirm.dismiss();
							joinGroup(forumId,editText.getText().toString().trim());
						}
					}
				})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialogConfirm.dismiss();
							}
						})
						.setPositiveButtonText(
								R.string.sys_delete_now)
								.setNegativeButtonText(
										R.string.sys_delete_cancel);
		dialogConfirm.show();
	}

	private void joinGroup(final String forumId, final String content) {
		// The loading window is built lazily on the first join and anchored to the list view;
		// later joins reuse it.
		if(mLoading==null){
			mLoading = new LoadingWindow(getActivity(), mListView);
		}
		mLoading.show();
		BaseTask<String, MsgResult> task = new BaseTask<String, MsgResult>() {

			@Override
			protected MsgResult doInBackground(String... params) {
				try{
					String json = api.applySubmit(params[0],params[1]);
					return new Gson().fromJson(json, MsgResult.class);
				}catch(Exception e){
					// Errors go through publishProgress as an HttpConnectException, and null is
					// returned.
					this.publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				mLoading.dismiss();
				if(result.isSuccess()){
					// Status 1 makes convert show the awaiting-review label, and a later tap on
					// the row no longer opens the dialog.
					curGroupInfo.status = 1;
					mAdapter.notifyDataSetChanged();
				}else{
					FoxToast.showWarning(appContext, result.getMsg(), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				mLoading.dismiss();
			}
		});
		
		task.execute(forumId,content);
	}

	@Override
	protected BaseAdapter getAdapter() {
		if(mAdapter==null){
			// The adapter is backed by the base class's datas list, so loaded pages appear once
			// the list changes and the adapter is notified.
			mAdapter = new QuickAdapter<GroupInfo>(getActivity(),R.layout.item_contact_add_friends,datas) {
				@Override
				protected void convert(BaseAdapterHelper helper, GroupInfo item) {
					helper.setText(R.id.view_contact_add_friend_name_tv, item.name);
					helper.setVisible(R.id.view_contact_add_friend_school_tv, false);
					helper.setVisible(R.id.view_contact_add_friend_class_tv,false);
					// The row view and the button are made non-clickable so that taps are not
					// consumed by them and reach the ListView, which then calls onListItemClick.
					helper.getView().setClickable(false);
					ImageView contactImageView = (ImageView)helper.getView(R.id.view_contact_add_friend_iv);
					String logo = Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), item.id);
					appContext.getBitmapManager().displayForumAvatarImage(logo, contactImageView);
					Button add_btn =helper.getView(R.id.view_contact_add_friend_add_btn);
					add_btn.setClickable(false);
					add_btn.setLongClickable(false);
					
					switch(item.status){
					case 1:
						add_btn.setVisibility(View.VISIBLE);
						add_btn.setText(R.string.wait_for_audit);
						break;
					case 2:
						add_btn.setVisibility(View.GONE);
						break;
					// Status 0 and any value other than 1 or 2 show the apply button.
					default:
						add_btn.setText(R.string.apply_to_join);
						add_btn.setVisibility(View.VISIBLE);
						break;
					}
				}
			};
		}
		return mAdapter;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.single_ixlistview;
	}
	
	@Override
	public void onLoadMore() {
		// The page number is advanced before the request, and onRefresh resets it to 1. The
		// different type values tell TaskListenerAdapter which of the two requests the result
		// belongs to.
		page++;
		searchGroup(272);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		searchGroup(273);
	}
	
	private void searchGroup(int type) {
		
		BaseTask<Void, List<GroupInfo>> taskLoad = new BaseTask<Void, List<GroupInfo>>() {
			@Override
			protected List<GroupInfo> doInBackground(Void... params) {
				try{
					// Uses the page and pageLimit fields of the base class, read on the background
					// thread at the time it runs.
					String result = api.searchGroup(search,page,pageLimit);
					SearchGroupResult json = new Gson().fromJson(result, SearchGroupResult.class);
					if(json.isSuccess()){
						return json.list;
					}
				}catch(Exception e){
					this.publishProgress(new HttpConnectException(e.getMessage()));
				}
				// A failed request, or a response without success, both give null to the listener.
				return null;
			}
			
		};
		taskLoad.setTaskListener(new TaskListenerAdapter(type));
		taskLoad.execute();
	
	}

}
