/*
 * Shows contacts sorted by pinyin, with an alphabet bar and a floating letter card, and returns
 * the tapped contact's name, id and status to the caller through setResult. Contacts come from a
 * per-host cached object or, when there is none or on refresh, from ContactApi on the app
 * executor. The worker fills contactItems and posts a message to MyHandler, which switches the
 * screen to the list, an error toast or a no-contacts dialog. contactItems is the one list shared
 * by the worker, the adapter, the scroll listener and the letter bar. Ids given in the "selected"
 * extra are removed from it before display.
 */
package cn.com.belterix.contact.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.SearchListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.tools.CacheUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.widget.QuickAlphabeticBar;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人页面
 */
public class GroupView extends BaseActivity {
    public static final String TAG = "LeChat-" + GroupView.class.getSimpleName();
    
    /**
     * Message codes handled by MyHandler: 2 shows the list, 3 shows the no-contacts dialog, and
     * 100 shows an error toast with the text in msg.obj.
     */
    public static final int VIEW_STATE_CONTACTS_LOAD_SUCCESS = 2;
	public static final int STATE_NO_CONTACT = 3;
	public static final int VIEW_STATE_CONTACTS_ERROR = 100;
	
	private AppContext appContext;
	private BitmapManager bitmapManager;
	private HeaderView headerView;
	private TextView operateTextView;
	private String cacheName;
	/**
	 * Space-separated contact ids from the "selected" intent extra; contacts with these ids are
	 * removed before the list is shown.
	 */
	private String mIniSelectedCids;
	
	public InputMethodManager Input;
	private HttpUtils httpUtils;
	private CacheUtils cacheUtilsForContact;
	private ContactApi contactService;
	
	private Animation animLoading;
	private ContactAdapter adtContact;
	
	@Bind(R.id.loading)
	ImageView ivLoading;
	
	@Bind(R.id.view_group_contact_list)
	SearchListView lvContact;
	
	@Bind(R.id.view_group_fast_scroller)
	QuickAlphabeticBar qabContact;
	
	@Bind(R.id.view_group_letter_card)
	TextView tvLetterCard;
	
	@Bind(R.id.view_group_title_bar)
	LinearLayout llTitle;

	/**
	 * The list behind the adapter, the scroll letter card and the alphabet bar; the loader task
	 * writes it on an executor thread and the UI reads it on the main thread.
	 */
	private List<ContactItem> contactItems = new ArrayList<ContactItem>();

	/**
	 * isLetterCardVisible is true only while the list is flinging; isLetterCardShowLetter is true
	 * while a letter on the bar is held, and then the scroll listener leaves the card alone.
	 */
	private boolean isLetterCardVisible = false;
	private boolean isLetterCardShowLetter = false;
	private int contactType = 2;
	/**
	 * Built while the activity is constructed on the main thread, so messages sent from the loader
	 * thread are handled on the UI thread.
	 */
	private MyHandler groupHandler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_group);
		
		appContext = (AppContext) this.getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		cacheUtilsForContact = new CacheUtils();
		contactService = new ContactApiImpl();
        
        Input =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        
		bitmapManager = appContext.getBitmapManager();
		lvContact.setApplication(appContext);

		if(lvContact.getSearchViewLayout() != null ){
			lvContact.getSearchViewLayout().setVisibility(View.GONE) ;
		}
		
		animLoading = AnimationUtils.loadAnimation(appContext, R.anim.circle);
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions below getHeaderViewsCount() are header rows; with one header, position
				// 3 maps to contactItems index 2.
				if (arg2 > lvContact.getHeaderViewsCount() - 1){
					ContactItem item = contactItems.get(arg2 - lvContact.getHeaderViewsCount());
					Intent intent = new Intent();
					intent.putExtra("key_contact_name", item.getName());
					intent.putExtra("key_contact_id", item.getId());
					intent.putExtra("status", item.getStatus());
					setResult(RESULT_OK, intent);
					finish(); 
				}
			}
		});

		lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While no bar letter is held, every scroll state change hides the card and arms
				// it only for a fling, so it appears only during fast scrolling.
				if (!isLetterCardShowLetter) {
					tvLetterCard.setVisibility(View.INVISIBLE);
					isLetterCardVisible = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!isLetterCardShowLetter) {
					if (isLetterCardVisible && !CollectionUtils.isEmpty(contactItems)) {
						// firstVisibleItem is used directly as an index into contactItems, and the
						// card shows the first character of that contact's name.
						tvLetterCard.setText(contactItems.get(firstVisibleItem).getName().substring(0, 1));
						tvLetterCard.setVisibility(View.VISIBLE);
					} else if (!isLetterCardVisible){
						tvLetterCard.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		qabContact.setOnLetterListener(new QuickAlphabeticBar.OnLetterListener() {
			@Override
			public void onLetterReleased(String letter) {
				isLetterCardShowLetter = false;
				tvLetterCard.setVisibility(View.GONE);
			}

			@Override
			public void onLetterPressed(String letter) {
				// Marks the bar as held so the scroll listener stops toggling the card; an empty
				// letter falls back to the first contact's pinyin initial, which requires a
				// non-empty list.
				isLetterCardShowLetter = true;
				if (StringUtils.isEmpty(letter)){
					letter = contactItems.get(0).getNameFirstPinYin().toUpperCase();
				}
				tvLetterCard.setText(letter);
				tvLetterCard.setVisibility(View.VISIBLE);
			}
		});
		
		mIniSelectedCids=getIntent().getStringExtra("selected");

		headerView = new HeaderView(this,ViewType.GROUP);
		headerView.onCreate(savedInstanceState);
		operateTextView = headerView.getOperateTextView();
		operateTextView.setVisibility(View.VISIBLE);
		operateTextView.setText(getResources().getString(R.string.view_title_refresh));
		operateTextView.setOnClickListener(refreshClickListener);
		// The spinner is shown before loading starts and stays until a handler message replaces
		// it.
		showLoadingView();
		
		loadContacts();
		headerView.setTitle(R.string.view_title_contact);
		
	}
	/**
	 * 没有联系人弹框
	 */
	private void showAlert() {
		// Outside touches do not close it; confirming hides it, sets RESULT_OK with no extras and
		// finishes, so the caller receives no contact.
		final FoxConfirmDialog foxDialog = new FoxConfirmDialog(this, R.string.notice_msg, 
				R.string.no_contacts);
		foxDialog.setCanceledOnTouchOutside(false);
				foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						foxDialog.hide();
						setResult(RESULT_OK);
						GroupView.this.finish();
					}
				});
				foxDialog.setPositiveButtonText(R.string.confirm);
				foxDialog.show();
	}
	/**
	 * 停止加载框
	 */
	public void stopLoading(){
		// The spinner is always hidden, but the list and bar are revealed only when contactItems
		// has entries; used for both the error and the empty-result paths.
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		if(!CollectionUtils.isEmpty(contactItems)){
			lvContact.setVisibility(View.VISIBLE);
			qabContact.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Built once and reused, e.g. host id 42 gives "cache_42", so each host keeps its own cached
	 * list.
	 */
	private String getContactCacheName(){
		if(cacheName == null) {
			cacheName = new StringBuilder().append("cache_")
				.append(appContext.getHost().getId()).toString();
		}
		return cacheName;
	}

	@SuppressWarnings("unchecked")
	private void loadContacts(){
		lvContact.setResultActivity(this, true);
		// A cached list is used as it is, with no server call and no sort here; the success
		// message still goes through the handler, so the list appears after onCreate returns.
		Object obj = cacheUtilsForContact.readObject(getContactCacheName());
		if (obj != null){
			List<ContactItem> _list = (List<ContactItem>)obj;
			contactItems.addAll(_list);
			groupHandler.obtainMessage(VIEW_STATE_CONTACTS_LOAD_SUCCESS).sendToTarget();
		} else {
			loadRelativeContactsFromServer();
		}
	}


	
	private void loadContactSuccessUpdateUI(){
		groupHandler.obtainMessage(VIEW_STATE_CONTACTS_LOAD_SUCCESS).sendToTarget();
	}
	
	View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only for the header's operate text view, the one this listener is attached to
			// in onCreate.
			if (v.getId() == R.id.widget_header_tweet_text_operate) {
				showLoadingView();
				loadRelativeContactsFromServer();
			}
		}
	};
	
	/**
	 * Runs on the app executor. On HttpException it posts the error text and stops. Otherwise it
	 * appends the result to the cleared shared list; a non-empty result is sorted, cached under
	 * the host's cache name and reported as success, while an empty one posts STATE_NO_CONTACT.
	 */
	private Runnable loadRelativeContactsTask = new Runnable(){
		public void run() {
			List<ContactItem> _list;
			try {
				 _list = contactService.loadRelativeContacts(appContext.getHost().getId());
			} catch (HttpException e) {
				sendErrorMessage(e.getMessage());
				return;
			}
			contactItems.addAll(_list);
			if ( !CollectionUtils.isEmpty(_list)) {
				sortContacts();
				// contactItems is an ArrayList, so the cast to Serializable holds; the whole
				// sorted list is stored.
				cacheUtilsForContact.saveObject((Serializable)contactItems, getContactCacheName());
				loadContactSuccessUpdateUI();
			}else {
				groupHandler.sendEmptyMessage(STATE_NO_CONTACT);
			}
			
		};
	};
	
	/**
	 * Hides the refresh button until a result arrives, and empties the shared list and refreshes
	 * the adapter before queuing the task, so the task appends to an empty list. synchronized
	 * covers only this method, not the queued task.
	 */
	private synchronized void loadRelativeContactsFromServer(){
		operateTextView.setVisibility(View.GONE);
		if (contactItems != null) {
			contactItems.clear();
			if (adtContact != null) {
				adtContact.notifyDataSetChanged();
			}
		}
		appContext.getExecutor().execute(loadRelativeContactsTask);
	}
	
	/**
	 * Runs on the UI thread for the success message. The first call filters out selected ids,
	 * creates the adapter, and attaches it and the alphabet bar only when the list is non-empty.
	 * Later calls filter again, rebuild the letter index and refresh the rows. An empty list shows
	 * a warning toast in both cases.
	 */
	private void showContactList(){
		operateTextView.setVisibility(View.VISIBLE);
		ivLoading.clearAnimation();
		ivLoading.setVisibility(View.GONE);
		lvContact.setVisibility(View.VISIBLE);
		qabContact.setVisibility(View.VISIBLE);
		
		if (adtContact == null) {
			// Filtering comes before the adapter is created because its constructor builds the
			// letter index from the current list.
			removeSelectedContacts(contactItems);
			adtContact = new ContactAdapter();
			if (!CollectionUtils.isEmpty(contactItems)) {
				lvContact.setAdapter(adtContact);
				qabContact.setListView(lvContact);
			} else {
				FoxToast.showWarning(GroupView.this, R.string.item_address_book_contact_not_found, Toast.LENGTH_SHORT);
			}
		} else {
			if ( !CollectionUtils.isEmpty(contactItems)) {
				removeSelectedContacts(contactItems);
				adtContact.indexLetters();
				adtContact.notifyDataSetChanged();
			} else {
				FoxToast.showWarning(GroupView.this, R.string.item_address_book_contact_not_found, Toast.LENGTH_SHORT);
			}
		}
		
		headerView.getRivBack().setVisibility(View.VISIBLE);
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	

	
	/**
	 * Removes from the given list each contact whose getId() equals one of the space-separated
	 * tokens; for "7 9", contacts whose id equals "7" or "9" are dropped. A null or empty extra
	 * leaves the list untouched.
	 */
	private void removeSelectedContacts(List<ContactItem> contactItems2) {
		if(TextUtils.isEmpty(mIniSelectedCids)) return;
		List<ContactItem> mSelectedContactItems=new ArrayList<ContactItem>();
		String[] array=mIniSelectedCids.split(" ");
		if(!TextUtils.isEmpty(mIniSelectedCids)){
			for(ContactItem item:contactItems2){
				for(String s:array){
					if(s.equals(item.getId())){
						mSelectedContactItems.add(item);
					}
				}
				
			}
		}
		// Matches are collected first and removed after the loop, because removing inside the
		// for-each would throw ConcurrentModificationException.
		contactItems2.removeAll(mSelectedContactItems);
	}
	private void showLoadingView(){
		ivLoading.setVisibility(View.VISIBLE);
		ivLoading.startAnimation(animLoading);
		lvContact.setVisibility(View.GONE);
		qabContact.setVisibility(View.GONE);
	}
	
	/**
	 * Reads contactItems directly, so any change to that list shows only after
	 * notifyDataSetChanged, and after indexLetters for the bar.
	 */
	class ContactAdapter extends BaseAdapter{

		/**
		 * Maps each uppercase pinyin initial to its first position in contactItems; initials A, A,
		 * B give A→0 and B→2. The map is handed to the alphabet bar for jumps.
		 */
		private HashMap<String, Integer> alphaIndexer;

		public ContactAdapter() {
			alphaIndexer = new HashMap<String, Integer>();
			indexLetters();
		}

		private void indexLetters() {
			alphaIndexer.clear();
			for (int i = 0; i < contactItems.size(); i++) {
				String _name = contactItems.get(i).getNameFirstPinYin().toUpperCase();
				// containsKey keeps the first occurrence, so each letter points at the top of its
				// sorted group.
				if (!alphaIndexer.containsKey(_name)) {
					alphaIndexer.put(_name, i);
				}
			}
			qabContact.setAlphaIndexer(alphaIndexer);
		}

		public int getCount() {
			return contactItems.size();
		}

		public Object getItem(int position) {
			return contactItems.get(position);
		}

		public long getItemId(int position) {
			// Ids are plain positions, so they change whenever the list is filtered or reloaded.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ContactHolder holder = null;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ContactHolder tag.
			if (convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_address_book_group, null);
				holder = new ContactHolder();
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_address_book_group_item_photo);
				holder.tvMemberCount = (TextView) convertView.findViewById(R.id.item_address_book_group_item_count);
				holder.tvName = (TextView) convertView.findViewById(R.id.item_address_book_group_item_name);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.item_address_book_group_title);

				convertView.setTag(holder);
			}
			else
				holder = (ContactHolder)convertView.getTag();

			ContactItem _item = contactItems.get(position);

			FoxBitmap atts = _item.getPhoto();
			// Without a photo the drawable is cleared, so a recycled row does not keep the
			// previous contact's avatar.
			if (atts != null) {
				bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), atts.getId()), holder.ivPhoto);
			} else {
				holder.ivPhoto.setImageDrawable(null);
			}

			holder.tvMemberCount.setVisibility(View.GONE);
			holder.tvName.setText(_item.getName());
			// A section title appears on row 0 and wherever the pinyin initial differs from the
			// row above; initials A, A, B show titles on rows 0 and 2. The comparison is
			// case-sensitive, while the shown title is uppercased.
			if (position >= 1) {
				if (contactItems.get(position).getNameFirstPinYin().equals(contactItems.get(position - 1).getNameFirstPinYin())) {
					holder.tvTitle.setVisibility(View.GONE);
				} else {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(contactItems.get(position).getNameFirstPinYin().toUpperCase());
				}
			} else {
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(contactItems.get(position).getNameFirstPinYin().toUpperCase());
			}

			return convertView;
		}
		
		class ContactHolder{
			public ImageView ivPhoto;
			public TextView tvTitle;
			public TextView tvMemberCount;
			public TextView tvName;
		}
	}
	
	/**
	 * Sorts the shared list in place with PinyinComparator; an empty list is skipped.
	 */
	private void sortContacts(){
    	if (!CollectionUtils.isEmpty(contactItems)){
    		PinyinComparator comparator = new PinyinComparator();
    		Collections.sort(contactItems, comparator);
    	}
    }
	
	/**
	 * Called from the worker thread; the error text rides in msg.obj to the UI thread.
	 */
	private void sendErrorMessage(String error) {
		Message msg = new Message();
		msg.what = VIEW_STATE_CONTACTS_ERROR;
		msg.obj = error;
		groupHandler.sendMessage(msg);
	}
	private void showErrorMessage(String error) {
		FoxToast.showException(GroupView.this, error, Toast.LENGTH_SHORT);
	}
	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it reachable.
	 */
	static class MyHandler extends Handler{
		WeakReference<GroupView> reference;
		public MyHandler(GroupView activity){
			reference = new WeakReference<GroupView>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			GroupView activity = reference.get();
			switch (msg.what) {
			// On error, shows the toast, restores the refresh button and stops the spinner.
			case VIEW_STATE_CONTACTS_ERROR:
				activity.showErrorMessage((String)msg.obj);
				activity.operateTextView.setVisibility(View.VISIBLE);
				activity.stopLoading();
				break;
			case VIEW_STATE_CONTACTS_LOAD_SUCCESS:
				activity.showContactList();
				break;
			case STATE_NO_CONTACT:
				activity.stopLoading();
				activity.showAlert();
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Back finishes without setting a result here, so the caller gets the default canceled result;
	 * the key event is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
