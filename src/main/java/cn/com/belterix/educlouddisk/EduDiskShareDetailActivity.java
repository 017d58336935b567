/*
 * Shows one shared file or folder and the users it is shared with, in a paged pull-to-refresh list
 * where users can be picked and the share withdrawn for them. onCreate reads the id, folder flag
 * and file model from the intent extras, fills the header card and starts a refresh. The refresh
 * and load-more listeners set page and call getPersonResource, whose task result either replaces
 * or extends datas. Selections are tracked both in selects and in the adapter, and selects is used
 * to re-mark matching users after each reload. cancelShare joins the selected user ids and sends
 * them through cancelShareFile, which resets choose mode and refreshes on success.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.adapter.EduShareDetailAdapter;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.EduDiskShareDetailResult;
import cn.com.belterix.educlouddisk.bean.EduShareDetailModel;
import cn.com.belterix.educlouddisk.bean.EduShareFileModel;
import cn.com.belterix.educlouddisk.task.CancelShareFileTask;
import cn.com.belterix.educlouddisk.task.GetEduShareDetailTask;
import cn.com.belterix.educlouddisk.task.ShareEmptyDeleteTask;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EduDiskShareDetailActivity extends BaseActivity {
	
	/**
	 * Passed to getPersonResource so its callback knows whether to replace the list (refresh) or
	 * append to it (load more).
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOADMORE = 2;
	private GetEduShareDetailTask getEduShareDetailTask;
	private CancelShareFileTask cancelShareFileTask;
	private ShareEmptyDeleteTask shareEmptyDeleteTask;
	private AppContext appContext;
	private String id;
	private Activity activity;
	/**
	 * page starts at 0, and each refresh sets it to 1 before the first request. per_page is the
	 * page size sent to the server and also the threshold for deciding whether more pages exist.
	 */
	private int page,per_page = 10;
    @Bind(R.id.header_back)RotateImageView headerBack;
	@Bind(R.id.tv_back)TextView headerTvBack;
	@Bind(R.id.header_title)TextView headerTitle;
	@Bind(R.id.header_plus)RotateImageView headerOperate;
	@Bind(R.id.header_operate)TextView  headerTvOperate;
	@Bind(R.id.listview)IXListView listView;
	@Bind(R.id.view_empty)View viewEmpty;
	@Bind(R.id.tv_cancel_share)TextView tv_cancel_share;
	@Bind(R.id.ll_bottom)View ll_bottom;
	@Bind(R.id.iv_file_icon)ImageView ivFileIcon;
	@Bind(R.id.tv_file_name)TextView tvFileName;
	@Bind(R.id.tv_file_time)TextView tvFileTime;
	@Bind(R.id.tv_file_size)TextView tvFileSize;
	private Resources res;
	private boolean isFolder = false;
	
	EduShareDetailAdapter adapter;
	/**
	 * datas is the list handed to the adapter. selects holds users picked across reloads and is
	 * matched to datas by user id.
	 */
	private List<EduShareDetailModel> datas = new ArrayList<EduShareDetailModel>();
	private List<EduShareDetailModel> selects = new ArrayList<EduShareDetailModel>();
	private EduShareFileModel model;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_disk_share_detail);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null) {
			id = bundle.getString("id");
			isFolder = bundle.getBoolean("isFolder");
			// The header card below reads model with no null check, so the starting intent has to
			// include it along with id and isFolder.
			model = (EduShareFileModel) bundle.getSerializable("model");
		}
		appContext = AppContext.getInstance();
		activity = this;
		res = getResources();
		headerBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setImageResource(R.drawable.muti_choise);
		// Enters choose mode: shows the bottom bar, swaps the back arrow and this icon for the
		// text buttons, and resets the toggle's label to its starting literal.
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ll_bottom.setVisibility(View.VISIBLE);
				adapter.setChooseModel(true);
				headerTvBack.setVisibility(View.VISIBLE);
				headerOperate.setVisibility(View.GONE);
				headerBack.setVisibility(View.GONE);
				headerTvOperate.setVisibility(View.VISIBLE);
				headerTvOperate.setText("全选");
			}
		});
		
		headerTvBack.setText("取消");
		headerTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelChooseAll();
			}
		});
		headerTitle.setText("文件详情");
		
		headerTvOperate.setText("全选");
		headerTvOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label text doubles as the toggle state. While it equals the starting
				// literal, every row is selected and the adapter's selection is copied into
				// selects; otherwise every row is cleared. The counter on the cancel button is
				// rebuilt from the adapter each time.
				if(headerTvOperate.getText().equals("全选")){
					adapter.chooseAll(true);
					headerTvOperate.setText("撤销");
					selects.addAll(adapter.getSelectedItem());
					tv_cancel_share.setText("取消分享("+adapter.getSelectedItem().size()+")");
				}else{
					adapter.chooseAll(false);
					headerTvOperate.setText("全选");
					selects.clear();
					tv_cancel_share.setText("取消分享("+adapter.getSelectedItem().size()+")");
				}
			}
		});
		// A folder (getFolder() == 1) shows the folder icon and no size. Any other value is
		// treated as a file, whose size string must parse as a long (for example "2048") and whose
		// icon is picked by suffix.
		if(model.getFolder() == 1) {
			ivFileIcon.setImageDrawable(res.getDrawable(R.drawable.onlinedisk_folder));

		} else {
			tvFileSize.setText(FileUtils.formatFileSize(Long.parseLong(model.getSize())));
			ivFileIcon.setImageBitmap(UIhelper.getYunpanFileBm(activity, model.getSuffix()));

		}
		// The suffix is appended after a dot only when present: name "notes" with suffix "txt"
		// shows "notes.txt", and with an empty suffix shows "notes".
		tvFileName.setText(model.getName() + (StringUtils.isEmpty(model.getSuffix()) ? "" : "."+model.getSuffix()));
		tvFileTime.setText(model.getTime());
		adapter = new EduShareDetailAdapter(activity);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(new RefreshListener());
		listView.setPullLoadEnable(new LoadMoreListener());
		// Keeps selects in step with a single row toggle. A selected row is appended, and a
		// cleared one removes every entry with the same user id through the iterator, which avoids
		// a ConcurrentModificationException from removing inside the loop.
		adapter.setListener(new EduShareDetailAdapter.ClickListener() {
			@Override
			public void onItemChooseClick(EduShareDetailModel model) {
				tv_cancel_share.setText("取消分享("+adapter.getSelectedItem().size()+")");
				if(model.isSelected()){
					selects.add(model);
				}else{
					Iterator<EduShareDetailModel> iterator = selects.iterator();
					while (iterator.hasNext()) {
						EduShareDetailModel next = iterator.next();
						if(next.getUser_id().equals(model.getUser_id())){
							iterator.remove();

						}
					}

				}
			}
		});
		// Issued last so the adapter and listeners are in place before the first page is
		// requested.
		listView.startRefresh();
	}
	/**
	 * Leaves choose mode, drops every selection and restores the header to its normal state. It is
	 * called by the text back button, by the hardware back key and after a successful cancel.
	 */
	public void cancelChooseAll() {
		selects.clear();
		headerTvBack.setVisibility(View.GONE);
		headerOperate.setVisibility(View.VISIBLE);
		headerBack.setVisibility(View.VISIBLE);
		headerTvOperate.setVisibility(View.GONE);
		headerTvOperate.setText("全选");
		adapter.setChooseModel(false);
		ll_bottom.setVisibility(View.GONE);
		tv_cancel_share.setText("取消分享(0)");
	}
	private class RefreshListener implements IXListViewRefreshListener {
		@Override
		public void onRefresh() {
			// A refresh always restarts from page 1, and its result then replaces datas.
			page = 1;
			getPersonResource(TYPE_REFRESH);
		}
	}

	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			// Load more moves to the next page before the request, for example from 1 to 2.
			// onFailed steps it back, so a retry asks for the same page.
			page++;
			getPersonResource(TYPE_LOADMORE);
		}
	}
	private void getPersonResource(final int type) {
		// Only one list request runs at a time: a running one is cancelled before the new task is
		// created and stored.
		if(getEduShareDetailTask != null && getEduShareDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			getEduShareDetailTask.cancel(true);
		}
		getEduShareDetailTask = new GetEduShareDetailTask(id,page,per_page);
		getEduShareDetailTask.setTaskListener(new BaseTask.TaskListener<EduDiskShareDetailResult>() {
			@Override
			public void onSuccess(EduDiskShareDetailResult t) {
				listView.stopRefresh();
				listView.stopLoadMore();
				// With no data, the pull indicators are already stopped, but the list and the
				// empty view are left as they were.
				if (t.getData() == null) {
					return;
				}
				switch (type) {
				case TYPE_REFRESH:
					if (t.getData().size() == 0) {
						updateEmptyStatus(true);
					} else {
						updateEmptyStatus(false);
					}
					listView.stopRefresh();
					listView.stopLoadMore();
					// A page shorter than per_page marks the end. With per_page 10, a refresh
					// returning 7 users disables load more, while one returning 10 re-enables it.
					if(t.getData().size() < per_page) {
						listView.disablePullLoad();
					} else {
						listView.setPullLoadEnable(new LoadMoreListener());
					}
					datas.clear();
					datas.addAll(t.getData());
					// keep earlier selections checked after reloading
					for (int i = 0; i < datas.size(); i++) {
						for (int j = 0; j < selects.size(); j++) {
							if (datas.get(i).getUser_id().equals(selects.get(j).getUser_id())) {
								datas.get(i).setSelected(true);
							}
						}
					}
					adapter.setList(datas);
					break;
				case TYPE_LOADMORE:
					if(t.getData().size() < per_page) {
						listView.disablePullLoad();
					} else {
						listView.setPullLoadEnable(new LoadMoreListener());
					}
					datas.addAll(t.getData());
					// Appended rows are re-checked against selects the same way as after a
					// refresh, so a user picked before scrolling stays marked.
					for (int i = 0; i < datas.size(); i++) {
						for (int j = 0; j < selects.size(); j++) {
							if (datas.get(i).getUser_id().equals(selects.get(j).getUser_id())) {
								datas.get(i).setSelected(true);
							}
						}
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				// On failure, the empty view reflects what is already loaded, not the failed
				// request.
				if(datas.size() == 0) {
					updateEmptyStatus(true);
				} else {
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				if(type == TYPE_LOADMORE) {
					page--;
				}
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getEduShareDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private void updateEmptyStatus(boolean isEmpty) {
		if(isEmpty) {
			viewEmpty.setVisibility(View.VISIBLE);
		} else {
			viewEmpty.setVisibility(View.GONE);
		}
	}
	@OnClick(R.id.tv_cancel_share)
	public void cancelShare() {
		StringBuilder idBuilder;
		// Ids are taken from the adapter's current selection, not from selects, and joined with
		// commas and no trailing comma: users "u1", "u2", "u3" give "u1,u2,u3".
		if(adapter.getSelectedItem().size()>0){
			idBuilder = new StringBuilder();
			for (int i = 0; i < adapter.getSelectedItem().size(); i++) {
				idBuilder.append(adapter.getSelectedItem().get(i).getUser_id());
				if(i!=adapter.getSelectedItem().size()-1) {
					idBuilder.append(",");
				}
			}
			// The same id goes in the folder slot for a folder and in the file slot otherwise,
			// with an empty string in the other slot.
			if(isFolder) {
				cancelShareFile("",id,idBuilder.toString());
			} else {
				cancelShareFile(id,"",idBuilder.toString());
			}

		}else {
			FoxToast.showWarning(activity, "请先选择人员", Toast.LENGTH_SHORT);
		}
	}
	private void cancelShareFile(String folderId,String fileId,String idTrim) {
		if(cancelShareFileTask != null && cancelShareFileTask.getStatus() == AsyncTask.Status.RUNNING) {
			cancelShareFileTask.cancel(true);
		}
		cancelShareFileTask = new CancelShareFileTask(folderId,fileId,idTrim);
		cancelShareFileTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {
			@Override
			public void onSuccess(EduDiskOperateResult t) {
				// Only a true success flag clears choose mode and reloads. A false flag shows the
				// server's message and keeps the current selection.
				if(t.isSuccess()) {
					FoxToast.showToast(activity, t.getMessage(), Toast.LENGTH_SHORT);
					cancelChooseAll();
					listView.startRefresh();
				}else {
					FoxToast.showWarning(activity, t.getMessage(), Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		cancelShareFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private void shareEmptyDelete(String folderId,String fileId) {
		if(shareEmptyDeleteTask != null && shareEmptyDeleteTask.getStatus() == AsyncTask.Status.RUNNING) {
			shareEmptyDeleteTask.cancel(true);
		}
		shareEmptyDeleteTask = new ShareEmptyDeleteTask(folderId,fileId);
		shareEmptyDeleteTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {
			@Override
			public void onSuccess(EduDiskOperateResult t) {
				if(t.isSuccess()) {
					FoxToast.showToast(activity, t.getMessage(), Toast.LENGTH_SHORT);
				}else {
					FoxToast.showWarning(activity, t.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		shareEmptyDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Cancels whichever of the three tasks is still running; finished or never-created tasks are
	 * skipped.
	 */
	private void clearTask() {
		if(getEduShareDetailTask != null && getEduShareDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			getEduShareDetailTask.cancel(true);
		}
		if(cancelShareFileTask != null && cancelShareFileTask.getStatus() == AsyncTask.Status.RUNNING) {
			cancelShareFileTask.cancel(true);
		}
		if(shareEmptyDeleteTask != null && shareEmptyDeleteTask.getStatus() == AsyncTask.Status.RUNNING) {
			shareEmptyDeleteTask.cancel(true);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While in choose mode, the back key leaves choose mode and is consumed; outside choose
		// mode it goes on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && adapter.isChooseModel()) {
			cancelChooseAll();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearTask();
	}
}
