/*
 * Shows the user's saved phrases, lets them add, edit or delete entries through dialogs, and
 * returns a tapped phrase to the calling screen as the activity result. Every network call runs on
 * the AppContext executor. Each call reports back by posting a message to MyHanlder, whose what is
 * an R.id state, and the handler updates the list, the adapter and the empty and error views. The
 * list field is changed only inside the handler and is read by the adapter, the item click and the
 * dialogs. deletePosition is set by a long press and tells the menu, the edit dialog and the
 * delete-success case which entry is meant.
 */
package cn.com.belterix.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.bean.PhraseModel;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommonsActivity extends BaseActivity{
	@Bind(R.id.listView)
	RefreshListView listView;
	@Bind(R.id.view_load_fail)
	View nodataView;
	@Bind(R.id.view_http_err)
	View erroView;
	@Bind(R.id.refresh_page)
	View errFreshView;//再次加载的视图
	/**
	 * Index into list, with header rows already subtracted, of the entry last long-pressed. It is
	 * -1 until the first long press, and the delete-success case bounds-checks it before removing.
	 */
	private int deletePosition = -1;
	private FoxListViewDialog dialogOperater;//长按menu
	private FoxConfirmDialog modifyDialog,addDialog;
	private HeaderView headerView;
	private AppContext appContext;
	GroupApiImpl groupApiImpl;
	private MyAdapter adapter;
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there. It holds the activity only weakly, so results that arrive after the activity is gone
	 * are dropped.
	 */
	private MyHanlder hanlder = new MyHanlder(this);
	private List<PhraseModel.PhraseBean> list = new ArrayList<>();
	private LoadingWindow loadingWindow;
	
	private AdapterView.OnItemLongClickListener longItemListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			dialogOperater.show();
			// Row positions include the list view's header views, so the header count is
			// subtracted: with one header, a press on position 3 selects list index 2.
			deletePosition = position - listView.getHeaderViewsCount();
			return true;
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reuses the launching intent, puts the tapped phrase's text under key_chat_commons
			// and hands it back as RESULT_OK before closing. The same header offset applies here
			// as for a long press.
			Intent intent = getIntent();
			intent.setClass(CommonsActivity.this, FleafChatView.class);
			intent.putExtra("key_chat_commons", list.get(position - listView.getHeaderViewsCount()).getMsg());
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
	};
	
	/**
	 * Pull-to-refresh reloads everything through fresh. loadMoreData is empty and the footer is
	 * removed in onCreate, so only full reloads happen.
	 */
	private RefreshListView.OnTaskDoingListener onTaskDoingListener = new RefreshListView.OnTaskDoingListener() {

		@Override
		public void refreshingData(RefreshListView lv) {
			fresh();
		}

		@Override
		public void loadMoreData(RefreshListView lv) {
		}
		
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commons_layout);
		appContext = AppContext.getInstance();
		groupApiImpl = new GroupApiImpl();
		loadingWindow = new LoadingWindow(this, getWindow().getDecorView());
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.getRivPlus().setVisibility(View.VISIBLE);
		// The plus button opens the add dialog, cleared of any earlier text.
		headerView.getRivPlus().setOnClickListener(plusClickListener);
		headerView.setTitle(R.string.widget_chat_input_attachments_comment);
		listView.setOnTaskDoingListener(onTaskDoingListener);
		listView.removeFooterView();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(longItemListener);
		listView.setOnItemClickListener(onItemClickListener);
		
		// The retry view inside the error state runs the same reload as pull-to-refresh.
		errFreshView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fresh();
			}
		});
	
		// 长按菜单
		List<TagItem> item = new ArrayList<TagItem>();
		item.add(new TagItem(getString(R.string.delete)));
		item.add(new TagItem(getString(R.string.modify)));
		// This local adapter feeds the long-press menu and shadows the field of the same name; the
		// field still drives the phrase list.
		ListDialogAdapter adapter = new ListDialogAdapter(item, false,
				CommonsActivity.this, false);
		dialogOperater = new FoxListViewDialog(CommonsActivity.this,
				R.string.widget_chat_input_attachments_comment, adapter);
		dialogOperater
				.setOnDialogDisplayListener(
						new FoxListViewDialog.OnDialogDisplayListener() {

							@Override
							public void onDialogShow() {
								dialogOperater.flush();
							}

							@Override
							public void onDialogHide() {

							}
						})
				.setOnItemClickListener(
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position,
									long id) {
								dialogOperater.dismiss();
								// Menu positions follow the TagItem order above. 0 deletes the
								// entry, and 1 opens the edit dialog prefilled with the entry's
								// current text; both use the deletePosition set by the long press.
								switch (position) {
								case 0:
									delete(list.get(deletePosition).getId());
									break;
								case 1:
									modifyDialog.getEditView().setText(list.get(deletePosition).getMsg());
									modifyDialog.show();
									break;
								default:
									break;
								}
							}
						});
		
		addDialog = new FoxConfirmDialog(CommonsActivity.this, R.string.add_commons, R.string.add);
		addDialog.hideContentTextView();
		addDialog.setEditTextVisbile();
		// Limits typed input to 20 characters; the edit dialog gets the same limit.
		InputFilter[] filter = { new InputFilter.LengthFilter(20) };
		addDialog.getEditView().setFilters(filter);
		addDialog
		.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// When StringUtils reports the text empty, a warning is shown and the
						// dialog reopens instead of calling add.
						if(StringUtils.isEmpty(addDialog.getEditView().getText().toString())) {
							FoxToast.showWarning(CommonsActivity.this, R.string.commons_null, Toast.LENGTH_SHORT);
							addDialog.show();
						} else {
							add(addDialog.getEditView().getText().toString());
						}
						
					}
				})
		.setOnNegativeButtonClickListener(
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {

					}
				})
		.setPositiveButtonText(R.string.confirm)
		.setNegativeButtonText(R.string.cancel);
		modifyDialog = new FoxConfirmDialog(
				CommonsActivity.this,
				R.string.modify_commons,
				R.string.view_tweet_publish_back_warning);
		modifyDialog.hideContentTextView();
		modifyDialog.setEditTextVisbile();
		InputFilter[] filters = { new InputFilter.LengthFilter(20) };
		modifyDialog.getEditView().setFilters(filters);
		modifyDialog
				.setOnPositiveButtonClickListener(
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								if(StringUtils.isEmpty(modifyDialog.getEditView().getText().toString())) {
									FoxToast.showWarning(CommonsActivity.this, R.string.commons_null, Toast.LENGTH_SHORT);
									modifyDialog.show();
								} else {
									// Unchanged text returns without a request, so no loading
									// window or toast appears.
									if(modifyDialog.getEditView().getText().toString().equals(list.get(deletePosition).getMsg()))
										return;
									// Passes the id first and the new text second, the order in
									// which modify forwards them to savePhrase.
									modify(list.get(deletePosition).getId(), modifyDialog.getEditView().getText().toString());
								}
								
							}
						})
				.setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
						});
		listView.showHeaderView();
		// The first load starts as soon as the screen is set up, without waiting for a pull.
		fresh();
	}

	/**
	 * Shows the loading window, then saves off the main thread. Success posts ADD_SUCCESS, which
	 * reloads the whole list instead of inserting locally. A null parse result or an unsuccessful
	 * reply posts ADD_FAILED, carrying the reply's msg when a model exists. Exceptions from the
	 * call or from parsing go through sendException.
	 */
	private void add(final String msg){
		loadingWindow.show();
		appContext.getExecutor().execute(new Runnable() {
			@Override
			public void run(){
				try {
					// Passes null where modify passes an existing id; apart from that, both call
					// savePhrase the same way.
					String rst = groupApiImpl.savePhrase(CommonsActivity.this, null, msg);
					Log.e("json",rst);
					Gson gson = new Gson();
					PhraseModel model = gson.fromJson(rst, PhraseModel.class);
					if(model!=null && model.isSuccess()) {
						Message message = hanlder.obtainMessage();
						message.what = R.id.VIEW_STATE_ADD_SUCCESS;
						hanlder.sendMessage(message);
					} else {
						Message message = hanlder.obtainMessage();
						message.what = R.id.VIEW_STATE_ADD_FAILED;
						if(model!=null)
							message.obj = model.getMsg();
						hanlder.sendMessage(message);
					}
				} catch(Exception exception) {
					sendException(exception);
				}
			}
		});
	}
	
	/**
	 * Same flow as add, but it posts the MODIFY states. The caller supplies the id as the first
	 * argument and the new text as the second, and they reach savePhrase in that order.
	 */
	private void modify(final String msg, final String id){
		loadingWindow.show();
		appContext.getExecutor().execute(new Runnable() {
			@Override
			public void run(){
				try {
					String rst = groupApiImpl.savePhrase(CommonsActivity.this, msg, id);
					Gson gson = new Gson();
					PhraseModel model = gson.fromJson(rst, PhraseModel.class);
					if(model!=null && model.isSuccess()) {
						Message message = hanlder.obtainMessage();
						message.what = R.id.VIEW_STATE_MODIFY_SUCCESS;
						hanlder.sendMessage(message);
					} else {
						Message message = hanlder.obtainMessage();
						message.what = R.id.VIEW_STATE_MODIFY_FAILED;
						if(model!=null)
						message.obj = model.getMsg();
						hanlder.sendMessage(message);
					}
				} catch(Exception exception) {
					sendException(exception);
				}
			}
		});
	}
	
	/**
	 * Deletes by id. Success removes the entry at deletePosition locally instead of reloading.
	 * Failure posts DELETE_FAILED with no obj, so the handler always shows the fixed delete-error
	 * text.
	 */
	private void delete(final String id){
		loadingWindow.show();
		appContext.getExecutor().execute(new Runnable() {
			@Override
			public void run(){
				try {
					String rst = groupApiImpl.deletePhrase(CommonsActivity.this, id);
					Gson gson = new Gson();
					PhraseModel model = gson.fromJson(rst, PhraseModel.class);
					if(model!=null && model.isSuccess()) {
						Message message = hanlder.obtainMessage();
						message.what = R.id.VIEW_STATE_DELETE_SUCCESS;
						hanlder.sendMessage(message);
					} else {
						Message message = hanlder.obtainMessage();
						message.what = R.id.VIEW_STATE_DELETE_FAILED;
						hanlder.sendMessage(message);
					}
				} catch(Exception exception) {
					sendException(exception);
				}
			}
		});
	}
    private View.OnClickListener plusClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			addDialog.getEditView().setText("");
			addDialog.show();
		}
	};
	
	/**
	 * Used by add, modify and delete: any exception goes to the TWEETS_ERROR case, which shows the
	 * exception's message.
	 */
	private void sendException(Exception exception) {
		Message message = hanlder.obtainMessage();
		message.what = R.id.VIEW_STATE_TWEETS_ERROR;
		message.obj = exception;
		hanlder.sendMessage(message);
	}
	
	/**
	 * Resets to the list state before loading, so a retry from the error or empty view shows the
	 * list again, and the handler then decides which view stays visible. A null model or an empty
	 * list counts as no data. Any exception, network or parse, becomes REFRESH_ERRO with the
	 * exception attached. No loading window is shown here.
	 */
	private void fresh() {
		erroView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		appContext.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String rst = groupApiImpl.getPhrase(CommonsActivity.this);
					Gson gson = new Gson();
					PhraseModel model = gson.fromJson(rst, PhraseModel.class);
					if(model != null && !CollectionUtils.isEmpty(model.getList())) {
						Message message = hanlder.obtainMessage();
	                    message.what = R.id.VIEW_STATE_TWEETS_REFRESH_SUCCESS;
	                    message.obj = model.getList();
	                    hanlder.sendMessage(message);
					} else {
						hanlder.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_REFRESH_NODATA);
					}
				} catch(Exception exception) {
					Message message = hanlder.obtainMessage();
					message.what = R.id.VIEW_STATE_TWEETS_REFRESH_ERRO;
					message.obj = exception;
					hanlder.sendMessage(message);
					exception.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * Renders list directly, so each change to list must be followed by notifyDataSetChanged,
	 * which the handler does after every mutation. Item ids are just positions.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is given; the ViewHolder in the tag avoids
			// repeating findViewById on reuse.
			if(convertView==null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CommonsActivity.this).inflate(R.layout.commens_list_item, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.rss_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(list.get(position).getMsg());
			return convertView;
		}

		public void RssAdapter() {
		}
		
		class  ViewHolder {
			TextView tv;
		}
	
	}
	
	static class MyHanlder extends Handler {
		WeakReference<CommonsActivity> reference;
		public MyHanlder(CommonsActivity activity) {
			this.reference = new WeakReference<CommonsActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			CommonsActivity activity = reference.get();
			if (activity == null) {
				return;
			}
			// Dismissed for every message, including refresh results where fresh never showed it.
			activity.loadingWindow.dismiss();
			switch (msg.what) {
			case R.id.VIEW_STATE_DELETE_FAILED:
				FoxToast.showWarning(activity, R.string.del_weike_comment_error, Toast.LENGTH_SHORT);
				break;
			
			case R.id.VIEW_STATE_DELETE_SUCCESS:
				FoxToast.showToast(activity, R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
				// The bounds check stops a stale index from throwing. For example, deletePosition
				// 5 after a reload left 3 entries skips the removal.
				if (activity.deletePosition >= 0 && activity.deletePosition < activity.list.size()) {
					activity.list.remove(activity.deletePosition);
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case R.id.VIEW_STATE_ADD_SUCCESS:
				FoxToast.showToast(activity, R.string.add_success, Toast.LENGTH_SHORT);
				activity.fresh();
				break;
			case R.id.VIEW_STATE_ADD_FAILED:
				// obj is the reply's msg, or null when no model was parsed; an empty or null text
				// falls back to the fixed failure string.
				String msg0 = (String) msg.obj;
				if(StringUtils.isEmpty(msg0)) {
					FoxToast.showWarning(activity, R.string.add_fail, Toast.LENGTH_SHORT);
				} else {
					FoxToast.showWarning(activity, msg0, Toast.LENGTH_SHORT);
				}
				break;
				
			case R.id.VIEW_STATE_MODIFY_SUCCESS:
				FoxToast.showToast(activity, R.string.modify_success, Toast.LENGTH_SHORT);
				activity.fresh();
				break;
			case R.id.VIEW_STATE_MODIFY_FAILED:
				String msg1 = (String) msg.obj;
				if(StringUtils.isEmpty(msg1)) {
					FoxToast.showWarning(activity, R.string.modify_fail, Toast.LENGTH_SHORT);
				} else {
					FoxToast.showWarning(activity, msg1, Toast.LENGTH_SHORT);
				}
				break;
			//************处理刷新**********///
			case R.id.VIEW_STATE_TWEETS_REFRESH_NODATA:
				// Ends the refreshing state. The empty view replaces the list only when nothing
				// was loaded before, so an empty reply after earlier data leaves the old entries
				// shown.
				activity.listView.refreshingDataComplete();
				if (CollectionUtils.isEmpty(activity.list)) {
					activity.listView.setVisibility(View.GONE);
					//没有数据，直接显示没有数据的提示
					activity.nodataView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.VIEW_STATE_TWEETS_REFRESH_SUCCESS:
				List<PhraseModel.PhraseBean> list0 = (List<PhraseModel.PhraseBean>)msg.obj;
				activity.listView.refreshingDataComplete();
				// Replaces the entries instead of appending, so a reload after add or modify shows
				// the server's full list.
				activity.list.clear();
				activity.list.addAll(list0);
				activity.adapter.notifyDataSetChanged();
				break;
			case R.id.VIEW_STATE_TWEETS_REFRESH_ERRO:
				activity.listView.refreshingDataComplete();
                // With nothing on screen, the error view (whose retry calls fresh) replaces the
                // list. With entries already shown, they stay, and only a long toast reports the
                // failure.
                if (CollectionUtils.isEmpty(activity.list)) {
                	activity.listView.setVisibility(View.GONE);
                    activity.erroView.setVisibility(View.VISIBLE);
                } else {
                    if(msg.obj != null) {
                    	FoxToast.showWarning(activity, Exceptions.getMessage((Exception)msg.obj) , Toast.LENGTH_LONG);
                    }
                }
				break;
			case R.id.VIEW_STATE_TWEETS_ERROR:
				// Reached only through sendException, so obj carries the exception from add,
				// modify or delete.
				if(msg.obj != null && msg.obj instanceof Exception) {
                    FoxToast.showException(activity, Exceptions.getMessage((Exception)msg.obj) , 100);
                }
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

}
