/*
 * Shows one mail in full. It reads the MailInfo, folder flag, id and district flag from the
 * fragment arguments, fills the header at once, shows a locally cached copy stored under a key
 * built from the folder flag and mail id, and then fetches the detail from MailApi on a background
 * BaseTask. Cached and fetched data both pass through onLoadDataSuccessful, which merges them into
 * the shared mailInfo and redraws the receivers, the WebView body, the receipt bar and the
 * attachment list. The header menu button opens a popup whose items depend on the folder flag;
 * they lead to MailSendActivity, to resending a draft, or to a star toggle that is broadcast
 * through MsgObservable. Each network call keeps its task in a field, so a repeated call cancels
 * one that is still running, and it shows a LoadingWindow that the task callbacks dismiss.
 */
package cn.com.belterix.mail.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.OpusFileLoadingWindow;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailAttachAdapter;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.MailAttachmentFile;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.bean.ReceiverInfo;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.mail.view.MailPageHandler;
import cn.com.belterix.mail.view.MailSendActivity;
import cn.com.belterix.mail.widget.MailDetailContainer;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.CacheUtils;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MailDetailFragment extends BaseFragment {
	
	private final static String TAG = "MailDetailFragment";
	/**
	 * These fields are package-private because the generated binder in the same package assigns
	 * them directly. They are null until the binder runs and again after unbind.
	 */
	@Bind(R.id.header_back)
	View viewBack;
	@Bind(R.id.header_title)
	TextView titleTv;
	@Bind(R.id.header_plus)
	RotateImageView viewOperate;
	@Bind(R.id.tv_mail_detail_title)
	TextView tvTitle;
	@Bind(R.id.iv_mail_detail_attach)
	ImageView ivAttach;
	@Bind(R.id.tv_mail_detail_sender)
	TextView tvSender;
	@Bind(R.id.tv_mail_detail_time)
	TextView tvTime;
	@Bind(R.id.tv_mail_detail_receiver)
	TextView tvReceiver;
	@Bind(R.id.iv_mail_detail_more)
	ImageView ivMore;
	@Bind(R.id.layout_mail_detail_receipt)
	View layoutReceipt;
	@Bind(R.id.btn_mail_detail_send)
	Button btnReceiptSend;
	@Bind(R.id.btn_mail_detail_cancel)
	Button btnReceiptCancel;
	@Bind(android.support.design.R.id.container)
	MailDetailContainer container;
	@Bind(R.id.wb_mail_detail)
	WebView wbDetail;
	@Bind(R.id.lv_mail_attachment)
	ListView lvAttachment;
	
	/**
	 * A new adapter is created on each load that reports attachments. onFileDownloadSuccessful
	 * refreshes it after a download.
	 */
	private MailAttachAdapter adapter;

	/**
	 * Inflated on the first onCreateView and returned on later calls, so reading arguments,
	 * setting listeners and loading happen only once per fragment.
	 */
	private View mView;
	private String mailId;
	private String mailTypeFlag;
	private boolean isDistrict;
	/**
	 * The mail passed in the arguments. onLoadDataSuccessful and the star task write server values
	 * into this same object, and the popup actions pass it on to other screens.
	 */
	private MailInfo mailInfo;
	
	protected PopupListWindow operateWindow;
	int xOffet;
	
	private CacheUtils cacheUtils = new CacheUtils();
	/**
	 * Suffix of the cache key. onCreateView puts the folder flag in front and the mail id after
	 * it, so flag "inbox" and id 42 give "inbox_mail_detail_cache_42". Without a mailInfo only the
	 * suffix remains, but then nothing is loaded or cached.
	 */
	private String CACHE_KEY = "_mail_detail_cache_";
	
	private MailApi api = new MailApiImpl();
	/**
	 * Each task field holds the latest task of its kind, so a new request can cancel one that is
	 * still running.
	 */
	private BaseTask<String, MailInfo> requestDataTask;
	private BaseTask<String, String> sendMailReceiptTask;
	private BaseTask<String, String> sendMailTask;
	protected BaseTask<String, String> markMailStarTask;

	/**
	 * On later calls, clears the old parent's children so that mView can be attached again,
	 * because a view can have only one parent. On the first call, missing arguments or a missing
	 * mailInfo return the bare inflated layout with no listeners and no load.
	 */
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			if (mView == null) {
				mView = inflater.inflate(R.layout.fragment_mail_detail, null);

				Bundle bundle = getArguments();
				if (bundle != null) {
					mailInfo = (MailInfo) bundle.getSerializable("mailInfo");
					mailTypeFlag = bundle.getString("mailTypeFlag");
					mailId = bundle.getString(Intent.EXTRA_STREAM);
					isDistrict = bundle.getBoolean("isDistrict");
					
					if (mailInfo != null) {
						CACHE_KEY = mailTypeFlag + CACHE_KEY + mailInfo.getId();
					}
				}
				
				if (mailInfo == null) {
					return mView;
				}
				// The header is first filled from the passed MailInfo. The cached copy then
				// supplies the body, and the network result replaces it when it arrives.
				initViews();
				setListeners();
				
				showCachedMail();
				requestData(mailInfo.getMailFolderId(), mailId);
				
			}
			else {
				ViewParent p = mView.getParent();
				if (p instanceof ViewGroup) {
					((ViewGroup)p).removeAllViews();
				}
			}

		return mView;
	}
	
	/**
	 * Repaints subject, sender and time from a fetched mail. It is called only when
	 * mailInfo.isTag() is true. The subject is HTML-encoded and then parsed back, so markup shows
	 * literally: "<b>" becomes "&lt;b&gt;" and is displayed as "<b>". The sender name is preferred
	 * over the sender field, and empty values leave the current text in place.
	 */
	private void resetView(MailInfo tag) {
		tvTitle.setText(Html.fromHtml(TextUtils.htmlEncode(tag.getSubject())));
		
		if (!TextUtils.isEmpty(tag.getSenderName())) {
			tvSender.setText(getActivity()
					.getString(R.string.mail_detail_sender_title)
					+ tag.getSenderName());
		} else if (!TextUtils.isEmpty(tag.getSender())) {
			tvSender.setText(getActivity()
					.getString(R.string.mail_detail_sender_title)
					+ tag.getSender());
		}
		if (!TextUtils.isEmpty(tag.getSendDate())) {
			tvTime.setText(getActivity().getString(
					R.string.mail_detail_time_title)
					+ tag.getSendDate());
		}
	}

	/**
	 * Fills the header from mailInfo and sets up the WebView. The sender name is preferred over
	 * the sender field. If both are empty, the sender line keeps the text it has in the layout.
	 */
	private void initViews() {
		titleTv.setText(R.string.mail_detail_title);
		viewOperate.setVisibility(View.VISIBLE);
		viewOperate.setImageResource(R.drawable.point_more);
		
		tvTitle.setText(Html.fromHtml(TextUtils.htmlEncode(mailInfo.getSubject())));
		tvTitle.setOnLongClickListener(copyLongClickListener);
		
		if (!TextUtils.isEmpty(mailInfo.getSenderName())) {
			tvSender.setText(getActivity().getString(R.string.mail_detail_sender_title)+mailInfo.getSenderName());
		}
		else if (!TextUtils.isEmpty(mailInfo.getSender())) {
			tvSender.setText(getActivity().getString(R.string.mail_detail_sender_title)+mailInfo.getSender());
		}
		if (!TextUtils.isEmpty(mailInfo.getSendDate())) {
			tvTime.setText(getActivity().getString(R.string.mail_detail_time_title)+mailInfo.getSendDate());
		}
		
		refreshReceiverList(mailInfo.getReceiverList());
		
		// JavaScript stays off. Built-in zoom is on but its on-screen buttons are hidden, so
		// zooming is done by pinch.
		WebSettings settings = wbDetail.getSettings();
		settings.setJavaScriptEnabled(false);
		settings.setDisplayZoomControls(false);
	    settings.setBuiltInZoomControls(true);
	    settings.setSupportZoom(true);
	    final MailPageHandler pageHandler = new MailPageHandler(getActivity());
	    wbDetail.addJavascriptInterface(pageHandler, "callback");
	    // Image taps are detected natively: on a single tap the detector asks the WebView what
	    // lies under the touch and passes an image's URL to the page handler. The touch listener
	    // returns false so the WebView still scrolls and zooms as usual.
	    final GestureDetector tapDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				WebView.HitTestResult hit = wbDetail.getHitTestResult();
				if (hit != null && hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
					pageHandler.onImageClick(hit.getExtra());
				}
				return false;
			}
		});
	    wbDetail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tapDetector.onTouchEvent(event);
				return false;
			}
		});
		// Links in the body open in the app's own web screen; returning true keeps this WebView
		// from navigating away. After each page finishes loading, the image-click script is
		// injected.
		wbDetail.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UIhelper.goToWebView(getActivity(), url, "", false);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				addImageClickListener();
			}
		});
		container.setChild(wbDetail);
	}
	
	/**
	 * Loads a javascript: URL that gives every img element an onclick handler. The handler calls
	 * the "callback" interface registered in initViews with the image's src.
	 */
	private void addImageClickListener() {   
		wbDetail.loadUrl("javascript:(function(){"+ 
		  "var elements = document.getElementsByTagName(\"img\");" 
				+ "for(var i=0;i<elements.length;i++){" +
				    "elements[i].onclick=function(){"  +
					     "callback.onImageClick(this.src);" +
					 "}" +
				 "}" +   
		 "})()");  
	}

	private void setListeners() {
		viewBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		viewOperate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOperateWindow();
			}
		});
		
		ivMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the receiver line. When the text is cut off it expands to several lines;
				// otherwise it returns to one line. Setting the same text again makes the view lay
				// it out in the new mode.
				if (isOverFlowed(tvReceiver)) {
					tvReceiver.setSingleLine(false);
				} else {
					tvReceiver.setSingleLine(true);
				}
				tvReceiver.setText(tvReceiver.getText());
			}
		});
		
		btnReceiptCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel and send both call the receipt endpoint; they differ only in the flag
				// passed.
				sendMailReceipt(false);
			}
		});
		
		
		btnReceiptSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMailReceipt(true);
			}
		});
	}

	
	
	/**
	 * The popup is built only when none exists. Its items are fixed at build time from
	 * mailTypeFlag and the star state. Clicking an item discards the window, so the next open
	 * rebuilds it with the current star value.
	 */
	private void showOperateWindow() {
		if (operateWindow == null) {
			
			operateWindow = new PopupListWindow(getActivity());
			
			operateWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.popup_right));
			
			final List<String> items = new ArrayList<String>();
			final String itemSend = getActivity() .getString(R.string.mail_detail_popup_item_send);
			final String itemEdit = getActivity().getString(R.string.mail_detail_popup_item_edit);
			final String itemTransmit = getActivity().getString(R.string.mail_detail_popup_item_transmit);
			final String itemReply = getActivity().getString(R.string.mail_detail_popup_item_reply);
			final String itemReplyAll = getActivity().getString(R.string.mail_detail_popup_item_reply_all);
			final String itemStar = getActivity().getString(R.string.mail_mark_star);
			final String itemNotStar = getActivity().getString(R.string.mail_mark_star_cancel);
			
			// Received-type folders offer forward, reply, reply all and a star toggle. Sent mail
			// offers forward and the toggle, and drafts offer send, edit and the toggle. Any other
			// flag gives an empty list.
			if ("inbox".equals(mailTypeFlag) || "groupbox".equals(mailTypeFlag) || "star".equals(mailTypeFlag) || "garbage".equals(mailTypeFlag)) {
				items.add(itemTransmit);
				items.add(itemReply);
				items.add(itemReplyAll);
				
				// A star value of 1 means starred, so the entry offered is the one that reverses
				// the current state.
				if (mailInfo.getStar() == 1) {
					items.add(itemNotStar);
				} else {
					items.add(itemStar);
				}
				
			} else if ("sendbox".equals(mailTypeFlag)) {
				items.add(itemTransmit);
				
				if(mailInfo.getStar() == 1){
					items.add(itemNotStar);
				}
				else{
					items.add(itemStar);
				}
				
			} else if ("draftbox".equals(mailTypeFlag)) {
				items.add(itemSend);
				items.add(itemEdit);
				if(mailInfo.getStar() == 1){
					items.add(itemNotStar);
				}else{
					items.add(itemStar);
				}
			}
			
			operateWindow.setAdapter(new QuickAdapter<String>(getActivity(), R.layout.item_popup_mail_detail_operate, items) {
				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					helper.setText(android.support.design.R.id.text, item);
				}
			});
			
			operateWindow.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Items are matched by their displayed text, and the size check ignores a
					// position beyond the list.
					if (items.size() > position) {
						String item = items.get(position);
						if (itemSend.equals(item)) {
							sendMail(mailInfo);
						} else if (itemEdit.equals(item)) {
							Intent intent = new Intent(getActivity(),
									MailSendActivity.class);
							intent.putExtra("mailInfo", mailInfo);
							intent.putExtra("isDistrict", isDistrict);
							intent.putExtra("mailTypeFlag", mailTypeFlag);
							intent.putExtra("sendTypeFlag", "edit");
							startActivity(intent);
						} else if (itemTransmit.equals(item)) {
							Intent intent = new Intent(getActivity(),
									MailSendActivity.class);
							intent.putExtra("mailInfo", mailInfo);
							intent.putExtra("isDistrict", isDistrict);
							intent.putExtra("mailTypeFlag", mailTypeFlag);
							intent.putExtra("sendTypeFlag", "transmit");
							startActivity(intent);
						} else if (itemReply.equals(item)) {
							Intent intent = new Intent(getActivity(),
									MailSendActivity.class);
							intent.putExtra("mailInfo", mailInfo);
							intent.putExtra("isDistrict", isDistrict);
							intent.putExtra("mailTypeFlag", mailTypeFlag);
							intent.putExtra("sendTypeFlag", "reply");
							startActivity(intent);
						} else if (itemReplyAll.equals(item)) {
							Intent intent = new Intent(getActivity(),
									MailSendActivity.class);
							intent.putExtra("mailInfo", mailInfo);
							intent.putExtra("isDistrict", isDistrict);
							intent.putExtra("mailTypeFlag", mailTypeFlag);
							intent.putExtra("sendTypeFlag", "reply_all");
							startActivity(intent);
						}else if(itemStar.equals(item)){
							// Starring calls markMailStar with isCancel false and unstarring
							// passes true. In both cases the list holds only this mail.
							List<MailInfo>selected = new ArrayList<MailInfo>();
							selected.add(mailInfo);
							markMailStar(false,selected);
						}else if(itemNotStar.equals(item)){
							List<MailInfo>selected = new ArrayList<MailInfo>();
							selected.add(mailInfo);
							markMailStar(true,selected);
						}
					}
					// Clearing the field forces a rebuild on the next open. A window closed any
					// other way is kept and reused with its old items.
					operateWindow.dismiss();
					operateWindow = null;
				}
			});
		}
		// Registered again on every show. It restores full window alpha, undoing the dimming
		// applied below.
		operateWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				operateWindow.setWindowAlpha(1.0f);
			}
		});
		
		operateWindow.setWidth( getResources().getDimensionPixelSize(R.dimen.call_window_width));
		operateWindow.setWindowAlpha(0.6f);
		
		int[] location = new int[2];
		viewOperate.getLocationOnScreen(location);
		xOffet = getResources().getDimensionPixelSize(R.dimen.right_popup_x_offet);
		// Puts the popup's right edge near the button's centre. x is the button's left plus half
		// its width, minus the popup width, plus the offset; y is just below the button. With left
		// 900, width 60, popup 400 and offset 20: 900 + 30 − 400 + 20 = 550.
		operateWindow.showAtLocation(viewOperate, Gravity.NO_GRAVITY, location[0] + viewOperate.getWidth()/2 - operateWindow.getWidth() + xOffet, location[1] + viewOperate.getHeight());
	}

	/**
	 * Sends a draft as it is. A null mail does nothing, and a mail with no receivers only shows a
	 * notice dialog. Receivers are converted one by one with buildSendMailReceiverInfo and, like
	 * the attachments, serialised to JSON with Gson before the API call.
	 */
	private void sendMail(final MailInfo info) {
		if (null == info) {
			return;
		}
		if (null == info.getReceiverList() || info.getReceiverList().size() == 0) {
			FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), R.string.notice_msg, R.string.mail_detail_null_receiver_tips);
			dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return;
		}
		final LoadingWindow loading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
		loading.show();
		if (sendMailTask != null && sendMailTask.getStatus() == Status.RUNNING) {
			sendMailTask.cancel(true);
		}
		sendMailTask = new BaseTask<String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try{
					Gson gson = new Gson();
					List<Object> receiverList = new ArrayList<Object>();
					if (null != info.getReceiverList() && info.getReceiverList().size() > 0) {
						for (ReceiverInfo item : info.getReceiverList()) {
							receiverList.add(item.buildSendMailReceiverInfo());
						}
					}
					String receiver = gson.toJson(receiverList);
					String attach = gson.toJson(info.getAttachments());
					// The server reply comes back as a string. An HttpException is passed to
					// publishProgress and the task returns null.
					return api.sendMail(null, receiver, info.getSenderType(), info.getSubject(), info.getMessage(), info.getMailFolderId(), "1", attach, null, null, null);
				}catch(HttpException e){
					publishProgress(new HttpConnectException(e));
				}
				return null;
			}
		};
		sendMailTask.setTaskListener(new TaskListener<String>() {

			@Override
			public void onSuccess(String result) {
				loading.dismiss();
				// getActivity() is null once the fragment is detached. In that case only the
				// loading window is removed.
				if (getActivity() == null) {
					return;
				}
				// Success is judged from the reply text: it must be non-empty and must not contain
				// "error". The activity then closes with RESULT_OK; any other reply only removes
				// the loading window.
				if (!TextUtils.isEmpty(result) && !result.contains("error")) {
					FoxToast.showToast(getActivity(), R.string.mail_send_send_success, Toast.LENGTH_SHORT);
					//back, close activity
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				loading.dismiss();
				FoxToast.showException(getActivity(), exception.getMessage(), 1000);
			}
		});
		sendMailTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);

	}
	
	/**
	 * isCancel true removes the star and false adds it. A null or empty list returns before any
	 * loading window appears. On a non-empty reply, the local star is set to 0 or 1 and a
	 * TYPE_MAIL_NOT_STAR or TYPE_MAIL_STAR message carrying the list goes to MsgObservable
	 * observers.
	 */
	protected void markMailStar(final boolean isCancel,final List<MailInfo> selectList) {
		if (null == selectList || selectList.size() == 0) {
			return;
		}
		final LoadingWindow loading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
		loading.show();
		if(this.markMailStarTask != null && markMailStarTask.getStatus() == Status.RUNNING){
			markMailStarTask.cancel(true);
		}
		this.markMailStarTask = new BaseTask<String, String>() {
			@Override
			protected String doInBackground(String... params) {
			try {
					// The ids sent are the comma-joined folder ids from getSelectIds.
					return api.markMailStar(getSelectIds(selectList), isCancel);
				} catch (HttpException e) {
					e.printStackTrace();
					publishProgress(new HttpConnectException(e));
				}
				return null;
			}			

		};
		markMailStarTask.setTaskListener(new TaskListener<String>() {

			public void onFailed(HttpConnectException exception) {
				loading.dismiss();
				FoxToast.showException(getActivity(),exception.getMessage(), 1000);
			}

			public void onSuccess(String result) {
				loading.dismiss();
				if (!result.equals("")) {
				Message msg = new Message();
				if (isCancel) {
					mailInfo.setStar(0);
					msg.what = MsgObservable.TYPE_MAIL_NOT_STAR;
					FoxToast.showToast(getActivity(), R.string.mail_mark_star_cancel_success, Toast.LENGTH_SHORT);
				}else {
					mailInfo.setStar(1);
					msg.what = MsgObservable.TYPE_MAIL_STAR;
					FoxToast.showToast(getActivity(), R.string.mail_mark_star_success, Toast.LENGTH_SHORT);
				}
				msg.obj = selectList;
				
				MsgObservable.getInstance().notifyMsgObservers(msg);
			}
		}
		});
		markMailStarTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Joins each mail's folder id with commas and then drops the trailing comma: ids 12 and 34
	 * give "12,34,", then "12,34". Null or empty input gives an empty string.
	 */
	protected String getSelectIds(List<MailInfo> selectList) {
		String string = "";
		if (selectList != null && selectList.size() != 0) {
			for (MailInfo mail : selectList) {
				string = string + mail.getMailFolderId() + ",";
			}
			if(!TextUtils.isEmpty(string))
				string = string.substring(0, string.length() - 1);

			return string;
		} else {
			return "";
		}
	}
	
	/**
	 * Shows a saved copy before the network reply arrives. If readObject yields null, the view is
	 * unchanged because onLoadDataSuccessful ignores null. Any read or cast exception is only
	 * logged.
	 */
	private void showCachedMail() {
		MailInfo cache = null;
		try {
			cache = (MailInfo) cacheUtils.readObject(CACHE_KEY);
			onLoadDataSuccessful(cache);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves a fetched mail under the same key that showCachedMail reads. Null is skipped and save
	 * errors are only logged.
	 */
	private void cacheMail(MailInfo info) {
		if (null != info) {
			try {
				cacheUtils.saveObject(info, CACHE_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 发送或取消回执
	 */
	private void sendMailReceipt(final boolean isSend){
		
		// Cancels any receipt task still running and passes the current mail's folder id as the
		// single task parameter. On success the receipt bar is hidden whatever the reply text
		// says.
		final LoadingWindow loadingWindow = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
		loadingWindow.show();
		if (sendMailReceiptTask != null && sendMailReceiptTask.getStatus() == Status.RUNNING) {
			sendMailReceiptTask.cancel(true);
		}
		sendMailReceiptTask = new BaseTask<String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try{
					String mailFolderId = params[0];
					return api.sendMailReceipt(mailFolderId, isSend);
				}catch(HttpException e){
					publishProgress(new HttpConnectException(e));
				}
				return null;
			}
		};
		sendMailReceiptTask.setTaskListener(new TaskListener<String>() {

			@Override
			public void onSuccess(String result) {
				loadingWindow.dismiss();
				layoutReceipt.setVisibility(View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				loadingWindow.dismiss();
				FoxToast.showException(getActivity(), exception.getMessage(), 1000);
			}
		});
		sendMailReceiptTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR, mailInfo.getMailFolderId());
	}
	
	/**
	 * Fetches the full mail; the folder id and the id from the arguments are passed as the two
	 * task parameters, in that order.
	 */
	private void requestData(final String mailFolderId, final String tag) {
		final LoadingWindow loading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
		loading.show();

		if (requestDataTask != null && requestDataTask.getStatus() == BaseTask.Status.RUNNING) {
			requestDataTask.cancel(true);
		}
		requestDataTask = new BaseTask<String, MailInfo>() {
			@Override
			protected MailInfo doInBackground(String... params) {
				try {
					return api.getMailDetail(params[0], params[1]);
				} catch (HttpException e) {
					publishProgress(new HttpConnectException(e));
					return null;
				}
			}
		};
		requestDataTask.setTaskListener(new TaskListener<MailInfo>() {
			@Override
			public void onSuccess(MailInfo result) {
				// When the fragment is detached, the reply is dropped without dismissing the
				// loading window.
				if (getActivity() == null) {
					return;
				}
				loading.dismiss();
				// The unread counter is lowered by one only when the host is MailMainActivity and
				// the passed mail was unread.
				if (getActivity() instanceof MailMainActivity) {
					if (mailInfo.getReaded() == 0) {
						((MailMainActivity)getActivity()).reduceUnreadCount(mailTypeFlag, 1);
					}
				}
				// A null reply, as after a network error, leaves the cached or initial content in
				// place.
				if (null != result) {
					cacheMail(result);
		
					// resetView reads result directly, before onLoadDataSuccessful merges it into
					// mailInfo.
					if (mailInfo.isTag()) {
						resetView(result);
					}
					onLoadDataSuccessful(result);
				}
			}
			@Override
			public void onFailed(HttpConnectException exception) {
				loading.dismiss();
				FoxToast.showException(getActivity(), exception.getMessage(), 1000);
			}
		});
		requestDataTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR, mailFolderId, tag);
	}
	
	/**
	 * Common end point for cached and fetched data. It copies body fields from result into
	 * mailInfo, then redraws receivers, body, receipt bar and attachments from result. Null input
	 * does nothing.
	 */
	private void onLoadDataSuccessful(MailInfo result) {
		
		if (null == result) {
			return;
		}
		
		List<ReceiverInfo> receiverList = result.getReceiverList();
		mailInfo.setImNotice(result.getImNotice());
		mailInfo.setReply(result.getReply());
		mailInfo.setMessage(result.getMessage());
		mailInfo.setAttachmentCount(result.getAttachmentCount());
		mailInfo.setAttachments(result.getAttachments());
		// When mailInfo.isTag() is true, the header fields are also taken from the server copy.
		if(mailInfo.isTag()){
			mailInfo.setSubject(result.getSubject());
			mailInfo.setSendDate(result.getSendDate());
			mailInfo.setSenderName(result.getSenderName());
		}
		// Star, sender and folder id are copied only while the local mail has no sender, so a mail
		// opened with a sender keeps its own values.
		if(mailInfo.getSender()==null&&result.getSender()!=null){
			mailInfo.setStar(result.getStar());
			mailInfo.setSender(result.getSender());
			mailInfo.setMailFolderId(result.getMailFolderId());
		}
		//reset receiver name list
		if (null != receiverList && !receiverList.isEmpty()) {
			// A null or empty receiver list keeps the receivers already shown.
			refreshReceiverList(receiverList);
			mailInfo.setReceiverList(receiverList);
		}
		
		//reset detail content
		wbDetail.setVisibility(View.VISIBLE);
		
		//set receipt area is visible or not
		if (1 == result.getImNotice() && 1 != result.getReply() && "inbox".equals(mailTypeFlag)) {
			// For example, imNotice 1 and reply 0 show the bar in the "inbox" folder, while the
			// same mail opened under "star" hides it.
			layoutReceipt.setVisibility(View.VISIBLE);
		} else {
			layoutReceipt.setVisibility(View.GONE);
		}
		// The body is wrapped by getMessageHtml, passed through UIhelper.formatImgHtml, and loaded
		// as UTF-8 HTML with no base URL.
		wbDetail.loadDataWithBaseURL(null, UIhelper.formatImgHtml(getMessageHtml(result.getMessage())), "text/html", "UTF-8", null);
		
		// The server's attachment count, not the list size, decides whether the list is shown.
		// Each such load replaces the earlier adapter with a new one.
		if (result.getAttachmentCount() > 0) {
			adapter = new MailAttachAdapter(getActivity());
			adapter.setList(result.getAttachments());
			adapter.setFileDownloadOperation(new MailAttachAdapter.FileDownloadOperation() {
				@Override
				public void download(MailAttachmentFile file) {
					dealAttachmentFile(file);
				}
			});
			lvAttachment.setAdapter(adapter);
			ivAttach.setVisibility(View.VISIBLE);
			lvAttachment.setVisibility(View.VISIBLE);
		} else {
			ivAttach.setVisibility(View.GONE);
			lvAttachment.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Builds a download request whose save folder is Constants.buildFilePath() and whose save name
	 * is the attachment's file name. getFilePath and onFileDownloadSuccessful both rebuild that
	 * same path. An error shows a warning and cancelling does nothing.
	 */
	private void dealAttachmentFile(final MailAttachmentFile attach) {
		
		ClassFileDTO fileDTO = new ClassFileDTO();
		fileDTO.setId(attach.getId());
		fileDTO.setUrl(attach.getAbsoluteFilePath());
		fileDTO.setSavePath(Constants.buildFilePath());
		fileDTO.setName(attach.getFileName());
		fileDTO.setSaveName(attach.getFileName());
		fileDTO.setFilePath(Constants.buildFilePath());
		fileDTO.setAction("download");
		fileDTO.setModelId(RemoteJob.MAIL_ATTACHMENT_FILE);
		fileDTO.setSuffix(attach.getFileType());

		OpusFileLoadingWindow loadingWindow = new OpusFileLoadingWindow(getActivity(), 13) {
			@Override
			public String getFilePath() {
				return Constants.buildFilePath() + attach.getFileName();
			}
		};
		loadingWindow.setOnDownloadListener(new OpusFileLoadingWindow.OnLoadingListener() {
			@Override
			public void onFinished(OpusFileLoadingWindow loadingWindow) {
				// Opens the file 500 ms later on the main thread instead of inside the callback.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						onFileDownloadSuccessful(attach);
						}
					}, 500);
			}

			@Override
			public void onCancled() {

			}

			@Override
			public void onError() {
				FoxToast.showWarning(getActivity(), R.string.ex_file_file_not_found, Toast.LENGTH_SHORT);
			}

		});
		loadingWindow.download(fileDTO);
		loadingWindow.show(getActivity().getWindow().getDecorView());
	}

	/**
	 * Refreshes the attachment list, then opens the saved file with the application context, which
	 * does not depend on this fragment's activity. A missing file and a missing app to open it
	 * each show their own warning.
	 */
	private void onFileDownloadSuccessful(MailAttachmentFile attach) {
		try {
			if(null != adapter)
				adapter.notifyDataSetChanged();
			FileUtils.openFile(Constants.buildFilePath()+attach.getFileName(), AppContext.getInstance());
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(AppContext.getInstance(), R.string.ex_file_not_found, Toast.LENGTH_SHORT);
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(AppContext.getInstance(), R.string.ex_file_not_open, Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the body in html tags with a stylesheet link from the app assets. Null or empty text
	 * is returned unchanged, without the wrapper.
	 */
	private String getMessageHtml(String message) {
		if (TextUtils.isEmpty(message)) {
			return message;
		}
		
		String pref = "<html>"
				+"<link href='file:///android_asset/ueditor-default.css' rel='stylesheet' type='text/css'>";
		String suff = "</html>";
		
		return pref + message + suff;
	}
	
	/**
	 * Joins display names with ", ", using the receiver name when the name is empty: "A" and "B"
	 * give "A, B, ", which is trimmed to "A, B". An empty list gives "" with no trim, and null
	 * leaves the field as it was.
	 */
	private void refreshReceiverList(List<ReceiverInfo> receiverList) {
		if (null == receiverList) {
			return;
		}
		
		String receiverNames = "";
		for (ReceiverInfo r : receiverList) {
			String realName = r.getName();
			if (TextUtils.isEmpty(realName)) {
				realName = r.getReceiverName();
			}
			receiverNames += realName + ", ";
		}
		if (StringUtils.isNotEmpty(receiverNames)) {
			receiverNames = receiverNames.substring(0,
					receiverNames.length() - 2);
		}
		
		tvReceiver.setText(receiverNames);
		
		// ivMore appears only when the joined names are cut off.
		if (isOverFlowed(tvReceiver)) {
			ivMore.setVisibility(View.VISIBLE);
		}
		else {
			ivMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reports whether the last line of the text ends in an ellipsis. A view that has not been laid
	 * out has width 0, so the result is false; when refreshReceiverList runs from initViews, the
	 * more button is therefore hidden.
	 */
	private boolean isOverFlowed(TextView contentView) {
		if (contentView == null) {
			return false;
		}
		
		if (contentView.getWidth() == 0) {
			return false;
		}

		boolean isOverFlowed = false;
		Layout layout = contentView.getLayout();
		if (layout != null) {
			int lines = layout.getLineCount();
			if (lines > 0) {
				// Only the last line is checked, because an ellipsis can only appear on the final
				// visible line.
				int ellipsisCount = layout.getEllipsisCount(lines - 1);
				if (ellipsisCount > 0) {
					isOverFlowed = true;
				}
			}
		}
		
		return isOverFlowed;
	}
	
	/**
	 * Shows a copy popup over the long-pressed view. Tapping its text puts that view's text on the
	 * clipboard and closes the popup. The cast requires the pressed view to be a TextView, and
	 * returning true marks the long press as handled.
	 */
	private OnLongClickListener copyLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(final View v) {
			final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(
					getActivity(), v);
			copyPopuWindow
					.setDismissListener(new CopyPopuWindow.WindowDismissListener() {

						@Override
						public void dismiss() {

						}
					});

			copyPopuWindow
					.setTvOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							ClipboardManager cmb = (ClipboardManager) getActivity()
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(((TextView) v).getText());
							copyPopuWindow.dismiss();
						}
					});
			copyPopuWindow.show();

			return true;
		}
	};
	
	/**
	 * Cancels a send that is still running before the fragment goes away. The detail, receipt and
	 * star tasks are not cancelled here.
	 */
	@Override
	public void onDestroy() {
		if (sendMailTask != null && sendMailTask.getStatus() == Status.RUNNING) {
			sendMailTask.cancel(true);
		}
		super.onDestroy();
	}

}
