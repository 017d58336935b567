/*
 * Wraps a full-width search Dialog over contacts: each keystroke filters a SearchFilterAdapter,
 * and tapping a result routes the chosen ContactItem to a listener, back to the calling activity
 * as a result, or into a chat or forward flow. The constructors build the whole dialog through
 * initdialog, so state supplied later by the setters (activity, isPubNot, isFromContactsView,
 * listeners) is read only when the callbacks fire. viewFlag selects both the adapter's filter mode
 * and how a tapped item is handled. Every dismissal sends an empty message with what 0 to the
 * handler given at construction.
 */
package cn.com.belterix.clover.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.classcenter.ClassCourseChooseActivity;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.SearchFilterAdapter;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog {
	/**
	 * Used to return a result, start chats and finish; assigned only by setResultActivity or
	 * setActivity, not by any constructor.
	 */
	private Activity activity;
	/**
	 * When true, a tapped item is returned as RESULT_OK with key_contact_id and the activity
	 * finishes, taking precedence over every other routing.
	 */
	private boolean isPubNot = false;
	/**
	 * When true, the LoadContactsListener is not called and the adapter gets the four-argument
	 * filter that also takes isPubNot and cacheHasMembers.
	 */
	private boolean isFromContactsView = false;
	private LoadContactsListener loadContactsListener;
	private onCheckedContactListener monCheckedContactListener = null;
	
	private ArrayList<Long> cacheHasMembers;
	public String host;
	private ImageButton ib_clear;
	private EditText et_search;
	private View btn_cancel;
	private Handler handler;
	private Context context;
	private ListView searchList;
	private SearchFilterAdapter adapter;
	private FoxConfirmDialog forwardDialog;
	private BitmapManager bitmapManager;
	
	private Dialog searchdialog;
	private TextView no_result;
	private DialogItemClickListener listener;
	private RelativeLayout result_layout;
	private AppContext appc;
	
	/**
	 * When non-null and no viewFlag branch matches, a tap opens the forward confirmation instead
	 * of a chat.
	 */
	private XmppMsg forwardContent;
	/**
	 * Compared against "notice_contancts", "group_member_contancts" and the group_* flags to pick
	 * the filter mode and the click routing.
	 */
	private String viewFlag;
	/**
	 * Matched against ContactItem.getStatus() to choose between person chat, notice screen and
	 * forum chat.
	 */
	private static final String TYPE_PERSON = "person";
	private static final String TYPE_NOTICE = "notice";
	private static final String TYPE_FORUM = "forum";
 
	/**
	 * bitmapManager is fetched after initdialog; it is read only later, in showForwardDialog.
	 */
	public SearchDialog(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.appc = AppContext.getInstance();
		initdialog();
		bitmapManager = appc.getBitmapManager();
	}
	/**
	 * cacheHasMembers is passed to the adapter when filtering from the contacts view.
	 */
	public SearchDialog(Context context, Handler handler, AppContext appc,String viewFlag,ArrayList<Long> cacheHasMembers) {
		this.context = context;
		this.handler = handler;
		this.appc = appc;
		this.viewFlag = viewFlag;
		this.cacheHasMembers = cacheHasMembers;
		initdialog();
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	
	
	/**
	 * appc stays null with this constructor; bitmapManager comes from the AppContext singleton
	 * instead.
	 */
	public SearchDialog(Context context, Handler handler,String viewFlag) {
		this.context = context;
		this.handler = handler;
		this.viewFlag = viewFlag;
		initdialog();
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	

	public void setOnCheckedContactListener(onCheckedContactListener l){
		this.monCheckedContactListener = l;
	}
	
	public void setResultActivity(Activity activity, boolean isPubNot) {
		this.activity = activity;
		this.isPubNot = isPubNot;
	}
	
	public void setActivity(Activity activity,boolean isFromContactsView){
		this.activity = activity;
		this.isFromContactsView = isFromContactsView;
	}

	public void dismiss() {
		if (null != searchdialog) {
			searchdialog.dismiss();
		}
	}
	
	/**
	 * setText("") also runs the TextWatcher's empty-text branch; the explicit button hide and
	 * adapter clear repeat that.
	 */
	public void clearData() {
		et_search.setText("");
		ib_clear.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.clearData();
		}
	}

	public void show() {
		if (null != searchdialog) {
			searchdialog.show();
		}
	}
	
	public void setLoadContactsListener(LoadContactsListener loadContactsListener){
		this.loadContactsListener = loadContactsListener;
	}

	public SearchFilterAdapter getSearchAdapter(){
		return adapter;
	}
	
	public void setOnItemClickListener(DialogItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * viewFlag must already be set when this runs, because the adapter is created with it; the
	 * constructors assign it before calling.
	 */
	@SuppressLint("InflateParams")
	private void initdialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_search, null);
		searchdialog = new Dialog(context, R.style.dialog);
		searchdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchdialog.setContentView(view);
		searchdialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = searchdialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setWindowAnimations(R.style.seacherAnimation);
		// Keeps the soft keyboard up whenever the dialog window is shown.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		et_search = (EditText) view.findViewById(R.id.et_search_keyword);
		btn_cancel = view.findViewById(R.id.btn_cancel_search);
		ib_clear = (ImageButton) view.findViewById(R.id.ib_clear_text);
		searchList = (ListView) view.findViewById(R.id.searchList);
		no_result = (TextView) view.findViewById(R.id.no_result);
		result_layout = (RelativeLayout) view.findViewById(R.id.result_layout);

		searchdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Fires for back, cancel, outside touch and item taps alike, so the owner is told
				// of every close.
				handler.sendEmptyMessage(0);
			}
		});
		searchdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back clears the query first so the next show starts empty; returning false
					// leaves the key to the dialog's default handling.
					clearData();
					dismiss();
				}
				return false;
			}
		});
        
        et_search.setHint(R.string.search_contact_tips);
        btn_cancel.setVisibility(View.VISIBLE);
        
		ib_clear.setOnClickListener(clickListener);
		btn_cancel.setOnClickListener(clickListener);
		result_layout.setOnClickListener(clickListener);
		adapter = new SearchFilterAdapter(context,viewFlag);
		searchList.setAdapter(adapter);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					//判断是否是在通讯录列表界面调用此方法
					if(loadContactsListener != null && !isFromContactsView){
						// Called on every non-empty text change, so the owner may be asked to load
						// contacts once per keystroke.
						loadContactsListener.onLoadContactsListener();
					}
					searchList.setVisibility(View.VISIBLE);
					ib_clear.setVisibility(View.VISIBLE);
					// getSources returns null here, so this class always falls through to the
					// viewFlag dispatch; an override that returns a list filters that list
					// instead.
					if(getSources() != null){
						adapter.setFilterKeywords(s.toString(),getSources());
					}else {
						// Notice contacts and group members use the adapter's integer modes 0 and
						// 1 respectively; all other flags use the plain or contacts-view filter.
						if("notice_contancts".equals(viewFlag)){
							adapter.setFilterKeywords(s.toString(),0);
						}else if("group_member_contancts".equals(viewFlag)){
							adapter.setFilterKeywords(s.toString(),1);
						}else {
							if(!isFromContactsView){
								adapter.setFilterKeywords(s.toString());
							}else{
								adapter.setFilterKeywords(s.toString(), isPubNot, isFromContactsView, cacheHasMembers);
							}
						}
					}
				} else {
					// An emptied query hides the clear button, drops results and hides the list.
					ib_clear.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.clearData();
					}
					if (searchList.isShown()) {
						searchList.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged, so the count reflects the filter just applied; an
				// empty query then overrides it to keep no_result hidden.
				if (adapter.getAdapterList().size() == 0) {
					no_result.setVisibility(View.VISIBLE);
				} else {
					no_result.setVisibility(View.GONE);
				}
				
				if(s.toString().length()==0){
					no_result.setVisibility(View.GONE);
				}

			}
		});
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> typeAdapter, View view, int position, long id) {
				
				// Taps are ignored when there are no results.
				if (adapter == null || adapter.getAdapterList().size() <= 0) {
					return;
				}
				// Dismissing first means the handler's what 0 message is sent whichever branch
				// below handles the item.
				dismiss();
 
					ContactItem item = adapter.getAdapterList().get(position);
					// A listener returning true consumes the tap: the routing below is skipped and
					// only the query is cleared.
					if (null != listener && listener.onItemClickListener(typeAdapter, item)) {
						clearData();
						return;
					}

					if (isPubNot) {
						Intent intent = new Intent();
						intent.putExtra("key_contact_id", item.getId());
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					} else if(item != null){
						String type = item.getStatus();
						// Group flags report groupName with uid, notice_contancts groupName with
						// id, group_member_contancts name with id; without
						// monCheckedContactListener these taps only clear the query.
						if (viewFlag != null && ("group_view".equals(viewFlag) || "group_members_view".equals(viewFlag) || "group_info_view".equals(viewFlag))) {
							if(monCheckedContactListener != null){
								monCheckedContactListener.onChecked(item.getGroupName(), item.getUid());
							}
						}else if (viewFlag != null && "notice_contancts".equals(viewFlag)) {
							if(monCheckedContactListener != null){
								monCheckedContactListener.onChecked(item.getGroupName(), item.getId());
							}
						}else if(viewFlag != null && "group_member_contancts".equals(viewFlag)){
							if(monCheckedContactListener != null){
								monCheckedContactListener.onChecked(item.getName(), item.getId());
							}
						}else if (forwardContent != null) {
							showForwardDialog(item);
						}else if (type != null){
							if (TYPE_PERSON.equals(type)) {
								UIUtils.toChatView(activity,item.getUid(),item.getName());
							} else if (TYPE_NOTICE.equals(type)) {
								Intent intent = new Intent(activity,ClassCourseChooseActivity.class);
								intent.putExtra("key_view_type", "TWEET_NOTIFIFATION");
								activity.startActivity(intent);
							}else if(TYPE_FORUM.equals(type)){
								ForumDTO forumDto = new ForumDTO();
								forumDto.setName(item.getName());
								// Long.valueOf throws NumberFormatException if forumId or fieldId
								// is not numeric.
								forumDto.setId(Long.valueOf(item.getForumId()));
								forumDto.setFieldId(Long.valueOf(item.getFieldId()));
								forumDto.setTotal(item.getTotal());
								UIUtils.toChatView(activity,item.getForumId(),forumDto);
							}
						}else{
							// Items without a status open a chat by id, using the dialog's context
							// instead of activity.
							UIUtils.toChatView(context, item.getId(),item.getName());
						}	
					}
					// Clearing after routing resets the list so the next show starts empty.
					clearData();
			}
		});

		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Window width is forced to the full display width; height keeps the layout's value.
		params.width = getWidth();
		dialogWindow.setAttributes(params);
	} 
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_clear_text:
				et_search.setText("");
				break;
			case R.id.btn_cancel_search:
				clearData();
				dismiss();
				break;
			// Tapping the result area closes the dialog only when there are no results and
			// no_result is hidden, which is the state after the query is emptied.
			case R.id.result_layout:
				if (adapter != null && adapter.getAdapterList().size() == 0 && !no_result.isShown()) {
					clearData();
					dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Builds a fresh confirmation showing the target's avatar and name; confirming either forwards
	 * forwardContent directly or opens the chat screen with its local path, and in both cases
	 * finishes activity.
	 */
	private void showForwardDialog(final ContactItem contactItem){
		forwardDialog = new FoxConfirmDialog(context,context.getString(R.string.dialog_forward_title_info),null);
		forwardDialog.hideContentTextView();
		forwardDialog.setHasIconLayoutVisbile();
		ImageView image = forwardDialog.getIconImageView();
		TextView examineName = forwardDialog.getIconDescription();
		HttpUtils builder = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

		// Forum avatars are built from forumId, others from uid, both against the httpUtils bean's
		// host.
		if (TYPE_FORUM.equals(contactItem.getStatus())) {
			bitmapManager.displayForumAvatarImage(Constants.buildGroupAvatarUrl(builder.getHost(), contactItem.getForumId()), image);
		} else {
			bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(builder.getHost(), contactItem.getUid()), image);
		}
		
		examineName.setText(contactItem.getName());
		String friendId,groupId = null,userName = null,groupName = null;	
		final ChatUtils chatBuilder = new ChatUtils();
		if(TYPE_FORUM.equals(contactItem.getStatus())){
			// Forum items get a group id: the id alone when fieldId is "3", otherwise
			// "id:fieldId", so id "12" with fieldId "5" gives "12:5"; other items leave it null.
			groupId = "3".equals(contactItem.getFieldId()) ? contactItem.getId() : contactItem.getId()+":"+contactItem.getFieldId();
		}
		// friendId is built from uid for every item and groupName is always the name, while
		// userName is set only for non-forum items.
		friendId = chatBuilder.buildFriendAccount(contactItem.getUid());
		groupName = contactItem.getName();
		if(groupId == null){
			userName = contactItem.getName();
		}
		final String friendId2 = friendId;
		final String groupId2 = groupId;
		final String userName2 = userName;
	    final String groupName2 = groupName;
	    forwardDialog.setOnPositiveButtonClickListener(new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Messages with a positive id are sent through ChatModel and observers are told
				// the friendId; others open FleafChatView carrying the message's local path.
				if (forwardContent.getId() > 0) {
					ChatModel model = new ChatModel(context);
					model.sendForwardMsg(forwardContent, friendId2, userName2, groupId2, groupName2);
					MsgObservable.getInstance().sendObjectResult(friendId2);
				}else{
					Intent intent = new Intent(activity, FleafChatView.class);
					
					if (groupId2 != null) {
						ForumDTO forumDto = new ForumDTO();
						forumDto.setId(Long.valueOf(contactItem.getId()));
						forumDto.setFieldId(Long.valueOf(contactItem.getFieldId()));
						forumDto.setName(contactItem.getName());
						forumDto.setTotal(contactItem.getTotal());
						
						// The member type is looked up by the item's id so the chat screen opens
						// with it.
						forumDto.setMemberType(chatBuilder.getGroupMemberType(contactItem.getId()));
						
						intent.putExtra("key_forum_dto", forumDto);
						intent.putExtra("key_url", forwardContent.getLocalPath());
						activity.startActivity(intent);
					} else {
						intent.putExtra("key_contact_id", friendId2);// 聊天对象id
						intent.putExtra("key_contact_name", userName2);// 聊天对象name																
						intent.putExtra("key_url", forwardContent.getLocalPath());
						activity.startActivity(intent);
					}
				}
				activity.finish();
			}})
			.setOnNegativeButtonClickListener(new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Hide keeps the instance; only cancel below drops the reference, and each
				// showForwardDialog call builds a new one anyway.
				forwardDialog.hide();
			}
		})
		.setPositiveButtonText(R.string.sys_delete_now)
		.setNegativeButtonText(R.string.sys_delete_cancel);
		forwardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (forwardDialog != null) {
					forwardDialog = null;
				}
			}
		});
		forwardDialog.show();
	}
	
	/**
	 * Return true to consume a tapped item and skip the dialog's own routing.
	 */
	public interface DialogItemClickListener {
		public boolean onItemClickListener(AdapterView<?> adapter, ContactItem contact);
	}
	
	/**
	 * The id is the item's uid or id depending on viewFlag.
	 */
	public interface onCheckedContactListener{
		public void onChecked(String groupName,String id);
	}
	
	/**
	 * Full width of the default display in pixels, read through the WindowManager.
	 */
	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * Called on each non-empty text change unless opened from the contacts view.
	 */
	public interface LoadContactsListener{
		public void onLoadContactsListener();
	}
	
	/**
	 * Returns null here; a subclass can override it to supply the list that keystrokes filter.
	 */
	public List<ContactItem> getSources(){
		return null;
	}
}
