/*
 * Runs the mail compose screen: it gathers receivers, subject, body and attachments and uploads
 * them as a sent mail or a draft. onCreate reads launch extras, then initViews prefills the form
 * for reply, reply-all, forward or draft editing. Picked receivers live in selectedReceiverList,
 * mirrored by selectedList tree nodes, typed addresses in inputtedReceiverList, and
 * refreshReceiverName redraws the chips from both. Attachments from camera, album, file and
 * online-disk pickers collect in mailAttachmentFiles, with online-disk ids joined in fileIds.
 * sendMail validates and builds JSON, then a background task uploads local files while a progress
 * window tracks it.
 */
package cn.com.belterix.mail.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.HtmlImageUtils;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.mail.adapter.MailSendAttachAdapter;
import cn.com.belterix.mail.adapter.ReceiverListAdapter;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.GroupAndTeacherTree;
import cn.com.belterix.mail.bean.LevelWithSchool;
import cn.com.belterix.mail.bean.MailAttachmentFile;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.bean.ReceiverInfo;
import cn.com.belterix.mail.bean.SubjectInfo;
import cn.com.belterix.mail.popupwindow.UploadFileProgressWindow;
import cn.com.belterix.mail.utils.MailPredicate;
import cn.com.belterix.mail.utils.SendMailReplaceKey;
import cn.com.belterix.mail.widget.ChipInputView;
import cn.com.belterix.mail.widget.MailDetailContainer;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskChatChooseFileActivity;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.elrazo.multiselectalbum.AlbumActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;

import http.WebCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions library generate MailSendActivityPermissionsDispatcher,
 * which the camera click and onRequestPermissionsResult call.
 */
@RuntimePermissions
public class MailSendActivity extends BaseActivity{

    /**
     * Values of the sendTypeFlag extra, compared with equals in initViews, getMessageHtml and
     * doSendMail, so an unknown value matches none of their branches.
     */
    public static final String FLAG_TRANSMIT = "transmit";//转发邮件
	public static final String FLAG_EDIT = "edit";//编辑草稿邮件
	public static final String FLAG_REPLY = "reply";//回复邮件
	public static final String FLAG_REPLY_ALL = "reply_all";//回复全部邮件

	/**
	 * Request code for the online-disk chooser, checked in onActivityResult beside the request
	 * codes from Constants.
	 */
	private static final int REQUEST_FOR_CLOUD_FILE = 9;

	@Bind(R.id.header_back) View viewBack;
	@Bind(R.id.header_title) TextView titleTv;
	@Bind(R.id.header_operate) TextView tvOperate;
	@Bind(R.id.view_mail_send_receiver) ChipInputView viewReceiver;
	@Bind(R.id.iv_mail_send_add_receiver) ImageView ivAddReceiver;
	@Bind(R.id.et_mail_send_subject) AutoCompleteTextView etSubject;
	@Bind(R.id.et_mail_send_message) EditText etMessage;
	@Bind(android.support.design.R.id.container) MailDetailContainer container;
	@Bind(R.id.wb_mail_send_detail) WebView wbDetail;

	@Bind(R.id.layout_mail_send_add_attachment) View layoutAddAttachment;
	@Bind(R.id.tv_mail_send_attachment_count)TextView tvAttachmentCount;
	@Bind(R.id.layout_mail_send_attachment) View layoutAttachment;
	@Bind(R.id.layout_mail_send_take_photo) View layoutTakePhoto;//拍照
	@Bind(R.id.layout_mail_send_choose_pic) View layoutChoosePic;//选择照片
	@Bind(R.id.layout_mail_send_choose_file) View layoutChooseFile;//选择文件
	@Bind(R.id.layout_mail_send_choose_downloaded_file) View layoutChooseDownloadedFile;//选择下载文件
	@Bind(R.id.rv_mail_send_attachment) RecyclerView rvAttachment;

	@Bind(R.id.tv_mail_send_receiver_title)TextView receiverLabel;


    private MailApi api = new MailApiImpl();
    private PlatUserInfo platUserInfo;//平台联系人
	private MailSendAttachAdapter mAttachmentAdapter;
	private BaseTask<String, String> sendMailTask;
	private UploadFileProgressWindow uploadFileProgressWindow;
	private Map<String, LevelWithSchool> districtContactGroup = new HashMap<>(); //平台联系人List

	private GroupAndTeacherTree schoolContactGroup; //校讯通联系人List

	private boolean isDistrict;//是否是平台邮箱

	public GroupAndTeacherTree getSchoolContactGroup() {
		return schoolContactGroup;
	}

	public void setSchoolContactGroup(GroupAndTeacherTree schoolContactGroup) {
		this.schoolContactGroup = schoolContactGroup;
	}

	public Map<String, LevelWithSchool> getDistrictContactGroup() {
		return districtContactGroup;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	/**
	 * Copied into every picked receiver in platform mode by getSelectedReceiverList; stays empty
	 * until setSchoolId is called.
	 */
	private String schoolId = "";//学校id  平台邮箱收件人选项的时候需要

	private MailInfo mailInfo;//收件的邮件(邮件回复、转发的时候可能需要用到)
	private LoadingWindow loading;

	/**
	 * Receivers picked from contacts or prefilled from the original mail; refreshReceiverName
	 * shows them as chips carrying an id.
	 */
	private List<ReceiverInfo> selectedReceiverList = new ArrayList<>();//已经选择的收件人列表
	/**
	 * Addresses typed into the chip field, added in onChipAdded; shown as chips carrying an email
	 * address.
	 */
	private List<ReceiverInfo> inputtedReceiverList = new ArrayList<>();//手动输入的收件人地址列表
	private List<MailAttachmentFile> mailAttachmentFiles = new ArrayList<>();//邮件附件列表

	private String mailTypeFlag = "";//区分发校讯邮件还是平台邮件
	private String sendTypeFlag = "";//发送方式的标记

	/**
	 * Holds the launch extra (a link or a local file) or, after startActionCamera, the path of the
	 * photo being taken, which onActivityResult attaches when the camera returns.
	 */
	private String path = "";
	/**
	 * Filled quote of the original mail from getMessageHtml; doSendMail appends it to the body for
	 * forward and reply, and it stays empty when getMessageHtml did not run.
	 */
	private String templateString = "";
	/**
	 * Contact text to search for; when set, setListeners types it into the receiver field after a
	 * delay.
	 */
	private String name;

    private Gson gson = new Gson();

	/**
	 * Contact-tree data keyed by URL, lent to each new PlatContactsSelectFragment so reopening the
	 * picker can reuse earlier loads.
	 */
	private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<String, TreeNodeDTO>();
	/**
	 * Tree nodes kept alongside selectedReceiverList and handed to the picker as its current
	 * selection.
	 */
	private List<TreeNodeDTO> selectedList = new ArrayList<TreeNodeDTO>();
	/**
	 * Comma-separated online-disk file ids without duplicates, e.g. picking ids 7 then 9 gives
	 * "7,9"; sent with the mail and used to skip uploading those files again.
	 */
	private String fileIds = "";
	private List<String> subjectRecord = new ArrayList<String>();
	/**
	 * Supplies earlier subjects that match the typed text for the subject dropdown.
	 */
	private MailPredicate predicate = new MailPredicate();
	/**
	 * Extras are read before initViews because the prefill and listener setup depend on them;
	 * setListeners must follow initViews since it uses the attachment adapter created there.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mail_send);

		// Without extras the screen opens as a blank new mail.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			mailInfo = (MailInfo) bundle.getSerializable("mailInfo");
			mailTypeFlag = bundle.getString("mailTypeFlag", mailTypeFlag);
			sendTypeFlag = bundle.getString("sendTypeFlag", sendTypeFlag);
			isDistrict = bundle.getBoolean("isDistrict", false);
			path = bundle.getString("key_url");
			name = bundle.getString("name");
		}
		
		initViews();
		setListeners();

		// Platform mode fetches the user info early so the contact picker can open without waiting
		// later.
		if(isDistrict){
			getPlatUserInfo(null);
		}
	}

	private void initViews() {
		titleTv.setText(R.string.mail_write);
		tvOperate.setVisibility(View.VISIBLE);
		tvOperate.setText(R.string.mail_send_send);

		// The body starts as the default suffix; onBack compares against the same string to decide
		// that nothing was written.
		etMessage.setText(getDefMailSuffix());

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvAttachment.setLayoutManager(manager);

		// Creates the attachment adapter, which must exist before setListeners registers the
		// delete listener on it.
		refreshAttachmentList();

		initWebView();
		// Bit tests on this setting decide whether the downloaded-file option shows: platform mode
		// checks the 8 bit and the other mode the 4 bit.
		int forwardFlag = AppContext.getInstance().getSettingManager().getMsgForwardFlag();

		if(isDistrict){
			if((forwardFlag&8)!= 0){
				layoutChooseDownloadedFile.setVisibility(View.VISIBLE);
			}else{
				layoutChooseDownloadedFile.setVisibility(View.GONE);
			}
		}else{
			if((forwardFlag&4)!= 0){
				layoutChooseDownloadedFile.setVisibility(View.VISIBLE);
			}else{
				layoutChooseDownloadedFile.setVisibility(View.GONE);
			}
		}

		uploadFileProgressWindow = new UploadFileProgressWindow(this, false);

		if (mailInfo != null) {
			// Starts from the original's draft subject; reply and reply-all prefix "Re:", forward
			// prefixes "Fw:", and edit keeps it unchanged.
			String subject = mailInfo.getCaogaoSubject();
			if (FLAG_REPLY.equals(sendTypeFlag)) {
				subject = "Re:" + subject;

				// Reply addresses only the original sender.
				ReceiverInfo receiverInfo = new ReceiverInfo();
				receiverInfo.setReceiver(mailInfo.getSender());
				receiverInfo.setReceiverName(mailInfo.getSenderName());
				receiverInfo.setReceiverType(mailInfo.getSenderType());
				selectedReceiverList.add(receiverInfo);
			} else if (FLAG_REPLY_ALL.equals(sendTypeFlag)) {
				subject = "Re:" + subject;

				// Reply-all copies every original receiver, then adds the sender unless an equal
				// entry is already there, as decided by ReceiverInfo equality.
				if (mailInfo.getReceiverList() != null) {
					for (ReceiverInfo receiverInfo : mailInfo.getReceiverList()) {
						selectedReceiverList.add(receiverInfo.buildSendMailReceiverInfo());
					}
				}
				ReceiverInfo receiverInfo = new ReceiverInfo();
				receiverInfo.setReceiver(mailInfo.getSender());
				receiverInfo.setReceiverName(mailInfo.getSenderName());
				receiverInfo.setReceiverType(mailInfo.getSenderType());
				if (!selectedReceiverList.contains(receiverInfo)) {
					selectedReceiverList.add(receiverInfo);
				}
			} else if (FLAG_TRANSMIT.equals(sendTypeFlag)) {
				subject = "Fw:" + subject;
				// Forward carries over the original attachments, replacing any already in the
				// list.
				if (mailInfo.getAttachments() != null) {
					mailAttachmentFiles.clear();
					mailAttachmentFiles.addAll(mailInfo.getAttachments());
					refreshAttachmentList();
				}
			} else if (FLAG_EDIT.equals(sendTypeFlag)) {
				//草稿箱
				if (mailInfo.getAttachments() != null) {
					mailAttachmentFiles.clear();
					mailAttachmentFiles.addAll(mailInfo.getAttachments());
					refreshAttachmentList();
				}

				if (mailInfo.getReceiverList() != null) {
					for (ReceiverInfo receiverInfo : mailInfo.getReceiverList()) {
						selectedReceiverList.add(receiverInfo.buildSendMailReceiverInfo());
					}
				}

				// Drafts load their HTML body straight into the editor instead of the quoted web
				// view.
				if (mailInfo.getMessage() != null) {
					String message = mailInfo.getMessage();
					HtmlImageUtils.setHtmlText(etMessage, message);
				}
			}

			// Mirrors the receivers into tree nodes so the contact picker shows them as already
			// chosen; nodes already contained are skipped.
			if (selectedReceiverList != null) {
				for(ReceiverInfo receiver : selectedReceiverList) {
					TreeNodeDTO node = new TreeNodeDTO();
					node.setId(receiver.getReceiver());
					node.setUserId(receiver.getReceiver());
					node.setText(receiver.getReceiverName());
					if (!selectedList.contains(node)) {
						selectedList.add(node);
					}
				}
			}
			etSubject.setText(subject);
			refreshReceiverName();

			// Reply and forward show the original quoted below the editor in the web view; an
			// edited draft already has its text in the body.
			if (mailInfo.getMessage() != null && !FLAG_EDIT.equals(sendTypeFlag)) {
				wbDetail.setVisibility(View.VISIBLE);
				wbDetail.loadDataWithBaseURL(Constants.leXueHost, getMessageHtml(), "text/html", "UTF-8", null);
			}
		}

		//从相机 拍照。。。。  直接发送文件
		if(!TextUtils.isEmpty(path)){
			// A link extra goes into the body as text; anything else is treated as a local file,
			// attached, and the attachment panel is opened.
			if(StringUtils.isUrl(path)){
				etMessage.setText(path);
			}else {
				layoutAttachment.setVisibility(View.VISIBLE);
				addLocalFile(path);
				layoutAddAttachment.setSelected(true);
			}
		}

		// Online-disk files passed at launch are attached and their ids joined into fileIds unless
		// already listed; wrapping both sides in commas keeps id "1" from matching inside "12".
		List<OnlineDiskFileBean> onlineFileList= (List<OnlineDiskFileBean>) getIntent().getSerializableExtra("OnlinediskAttachList");
		if(!CollectionUtils.isEmpty(onlineFileList)){
			for(OnlineDiskFileBean bean : onlineFileList){
				addLocalFile(bean);
				if(!("," + fileIds + ",").contains("," + bean.getId() + ",")){
					fileIds = TextUtils.isEmpty(fileIds) ? bean.getId() : fileIds + "," + bean.getId();
				}
			}
			layoutAttachment.setVisibility(View.VISIBLE);
			refreshAttachmentList();

		}
		
		// 解决Android4.4沉浸式模式下界面不能自动上移的问题
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			final View decorView = getWindow().getDecorView();
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Rect r = new Rect();
							decorView.getWindowVisibleDisplayFrame(r);
							int mDistanceOfKeyboard = decorView.getRootView().getHeight() - r.bottom;
							((RelativeLayout.LayoutParams)container.getLayoutParams()).setMargins(0, 0, 0, mDistanceOfKeyboard);
							container.requestLayout();
						}
					});
		}

		// The dropdown adapter starts empty and is refilled as the subject changes.
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.dropdown_view_item);

		etSubject.setAdapter(adapter);
		etSubject.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_rect_n));
		etSubject.setDrawingCacheEnabled(false);
		etSubject.setSingleLine();

		etSubject.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only non-empty text with at least one matching past subject replaces the
				// suggestions and opens the dropdown; otherwise the previous list stays.
				if(!TextUtils.isEmpty(s.toString())){
					List<String> subjectHistory = predicate.filteredArray(s.toString());
					if(!CollectionUtils.isEmpty(subjectHistory)){
						adapter.clear();
						adapter.addAll(subjectHistory);
						etSubject.showDropDown();
					}
				}

			}
		});


	}
	
	/**
	 * 邮件默认后缀
	 */
	private String getDefMailSuffix() {
		// Four line breaks then an indented suffix naming the app; the exact string matters
		// because onBack compares the body against it.
		return "\n\n\n\n    " + getString(R.string.mail_send_default_suffix, getString(R.string.app_name));
	}
	
	/**
	 * Fills the forward or reply template with the original mail's fields and wraps it in an HTML
	 * page that links a bundled stylesheet; the filled template also stays in templateString.
	 * Header fields are HTML-escaped, while the original message body is inserted as HTML
	 * unchanged.
	 */
	private String getMessageHtml(){
		if(FLAG_TRANSMIT.equals(sendTypeFlag)) {
			//转发
			if (!TextUtils.isEmpty(mailInfo.getSenderName())) {
				// The sender's display name is preferred, with the address as fallback.
				templateString = SendMailReplaceKey.Forward_WebMessage.replace("{senderName}", TextUtils.htmlEncode(mailInfo.getSenderName()));
			} else if (!TextUtils.isEmpty(mailInfo.getSender())) {
				templateString = SendMailReplaceKey.Forward_WebMessage.replace("{senderName}", TextUtils.htmlEncode(mailInfo.getSender()));
			}
			templateString = templateString.replace("{sendDate}", TextUtils.htmlEncode(mailInfo.getSendDate()));
			templateString = templateString.replace("{subject}", TextUtils.htmlEncode(mailInfo.getSubject()));

			StringBuilder sbReceviers = new StringBuilder();
			StringBuilder sbCopys = new StringBuilder();
			String name;

			// A null receiver list is treated as empty.
			for (ReceiverInfo recevier : mailInfo.getReceiverList() != null ? mailInfo.getReceiverList() : new ArrayList<ReceiverInfo>()) {
				name = recevier.getName();

				if(TextUtils.isEmpty(name)){
					name = recevier.getReceiverName();
				}

				// Type "1" marks a copy receiver and every other type a direct receiver; each name
				// gets a trailing comma cut off below, e.g. "A,B," becomes "A,B".
				if ("1".equals(recevier.getType())) {
					sbCopys.append(name + ",");
				} else {
					sbReceviers.append(name + ",");
				}
			}

			String receviers = "";
			if (sbReceviers.length() > 0) {
				receviers = sbReceviers.substring(0, sbReceviers.length() - 1);
			}

			//收件人
			templateString = templateString.replace("{receiverNames}", TextUtils.htmlEncode(receviers));

			//抄送，若无，隐藏抄送行
			if (sbCopys.length() > 0) {
				String copys = sbCopys.substring(0, sbCopys.length() - 1);
				//抄送
				templateString = templateString.replace("{CopyNames}", "<br>抄送人：" + TextUtils.htmlEncode(copys));

			} else {
				templateString = templateString.replace("{CopyNames}", "");
			}

			//正文
			templateString = templateString.replace("{message}", mailInfo.getMessage());

		}else if(FLAG_REPLY.equals(sendTypeFlag) || FLAG_REPLY_ALL.equals(sendTypeFlag)) {
			// Reply uses its own template holding only sender, date and body.
			if (!TextUtils.isEmpty(mailInfo.getSenderName())) {
				//回复
				templateString = SendMailReplaceKey.Reply_WebMessage.replace("{senderName}", TextUtils.htmlEncode(mailInfo.getSenderName()));
			} else if (!TextUtils.isEmpty(mailInfo.getSender())) {
				templateString = SendMailReplaceKey.Reply_WebMessage.replace("{senderName}", TextUtils.htmlEncode(mailInfo.getSender()));
			}

			templateString = templateString.replace("{sendDate}", TextUtils.htmlEncode(mailInfo.getSendDate()));
			//正文
			templateString = templateString.replace("{message}", mailInfo.getMessage());
		}
		return "<html><link href='file:///android_asset/ueditor-default.css' rel='stylesheet' type='text/css'>"+templateString+"</html>";
	}

	private void initWebView() {
		WebSettings webSettings = wbDetail.getSettings();
		// Scripts stay off; zoom works by gesture with the on-screen zoom buttons hidden.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);


		// Links tapped in the quoted mail open in the app's own web screen, and returning true
		// keeps the preview itself from navigating.
		wbDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UIhelper.goToWebView(MailSendActivity.this, url, "",false);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		container.setChild(wbDetail);
	}

	private void setListeners() {
		viewBack.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						onBack();
					}
				});

        // Receiver suggestions use the chip view's inner text field.
        final AutoCompleteTextView edit = (AutoCompleteTextView) viewReceiver.getEditText();
		edit.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		edit.setDropDownBackgroundResource(R.drawable.calendar_month_grid_back);

		// Measures the label so the dropdown can be shifted left by its width and line up with the
		// start of the row.
		receiverLabel.measure(0, 0);
		edit.setDropDownHorizontalOffset(-receiverLabel.getMeasuredWidth());

		edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A picked suggestion joins selectedList and becomes one receiver through
				// getSelectedReceiverList, added only when no equal receiver is present, then the
				// chips are redrawn.
				TreeNodeDTO node =  (TreeNodeDTO)parent.getItemAtPosition(position);
				node.setText(node.getName());

				selectedList.add(node);
				List<TreeNodeDTO> nodes = new ArrayList<>(1);
				nodes.add(node);
				List<ReceiverInfo> receivers = getSelectedReceiverList(nodes);
				if(receivers.size() > 0) {
					ReceiverInfo receiver = receivers.get(0);
					if(selectedReceiverList.contains(receiver) == false)
						selectedReceiverList.add(receiver);
				}

				refreshReceiverName();
			}
		});

		edit.setDropDownVerticalOffset(UIhelper.dpToPx(10));
		final ReceiverListAdapter ra = new ReceiverListAdapter(this,isDistrict);

		edit.setAdapter(ra);
		// Filtering starts after one typed character.
		edit.setThreshold(1);

		// When launched with a contact name, the field is filled after one second; only the first
		// empty filter result shows a warning and clears the field.
		if(name != null) {
			ra.setFilterCallback(new ReceiverListAdapter.FilterCallback() {
				boolean first = true;
				@Override
				public void onResult(List<TreeNodeDTO> list) {
					if(CollectionUtils.isEmpty(list)) {
						if(first) {
							FoxToast.showWarning("没有找到当前联系人", Toast.LENGTH_SHORT);
							edit.setText("");
						}
						first = false;

					}
				}
			});
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					edit.setText(name);
					edit.requestFocus();
					edit.setSelection(name.length());
				}
			},1000);

		}
		// A chip is valid when it has an id, as picked contacts do, or a well-formed email
		// address.
		viewReceiver.setChipsValidator(new ChipInputView.ChipValidator() {
			@Override
			public boolean isValid(ChipInputView.Contact contact) {
				if(contact == null) {
					return false;
				}

				if(TextUtils.isEmpty(contact.getId()) == false) {
					return true;
				}

				return !TextUtils.isEmpty(contact.getEmailAddress()) &&
						Patterns.EMAIL_ADDRESS.matcher(contact.getEmailAddress()).matches();
			}
		});
	
		viewReceiver.setChipsListener(new ChipInputView.ChipsListener() {
			@Override
			public void onChipAdded(ChipInputView.Chip chip) {
				if(chip == null)
					return;
				ChipInputView.Contact contact = chip.getContact();
				
				if(contact == null)
					return;
				
				ReceiverInfo receiverInfo = new ReceiverInfo();
				receiverInfo.setReceiverName(contact.getDisplayName());
				receiverInfo.setReceiver(contact.getEmailAddress());
				receiverInfo.setReceiverType("normal");
				inputtedReceiverList.add(receiverInfo);
			}
			
			@Override
			public void onChipDeleted(ChipInputView.Chip chip) {
				if(chip == null)
					return;
				
				ChipInputView.Contact contact = chip.getContact();
				
				if(contact == null)
					return;
				
				// Builds a receiver matching the deleted chip, by id when present and by email
				// otherwise, and removes an equal entry from both lists; if a picked receiver
				// went, the node with that id leaves selectedList too.
				ReceiverInfo receiverInfo = new ReceiverInfo();
				receiverInfo.setReceiverName(contact.getDisplayName());
				if (contact.getId() != null) {
					 receiverInfo.setReceiver(contact.getId());
				} else {
					receiverInfo.setReceiver(contact.getEmailAddress());
				}
				receiverInfo.setReceiverType("normal");
				inputtedReceiverList.remove(receiverInfo);

				if(selectedReceiverList.remove(receiverInfo) && selectedList != null) {
					TreeNodeDTO node = new TreeNodeDTO();
					node.setId(receiverInfo.getReceiver());
					selectedList.remove(node);
				}
			}
		});
		
		ivAddReceiver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is made on every click, sharing the tree cache and the current
				// selection.
				final PlatContactsSelectFragment selectFragment = new PlatContactsSelectFragment();
				selectFragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
					@Override
					public TreeNodeDTO getCacheData(String url) {
						return cacheTreeNode.get(url);
					}

					@Override
					public void cacheData(String url, TreeNodeDTO data) {
						cacheTreeNode.put(url, data);
					}
				});

				selectFragment.setSelectListener(new PlatContactsSelectFragment.SelectListener(){

					@Override
					public List<TreeNodeDTO> getSelected() {
						return selectedList;
					}
					@Override
					public void onSelected(List<TreeNodeDTO> selectedList) {
						// The picker's result replaces the whole picked selection; typed addresses
						// in inputtedReceiverList are kept.
						if(selectedList != null){
							MailSendActivity.this.selectedList = selectedList;
							selectedReceiverList.clear();
							selectedReceiverList.addAll(getSelectedReceiverList(selectedList));
							refreshReceiverName();
						}
					}
				});
				
				final Bundle bundle = new Bundle();
				bundle.putBoolean("isDistrict", isDistrict);

				// In platform mode the picker needs the user info; if it has not arrived yet it is
				// fetched behind a loading window, and the picker opens only on a non-null result.
				if(isDistrict){
					if(platUserInfo != null){
						bundle.putSerializable("platUserInfo", platUserInfo);
						selectFragment.setArguments(bundle);
						UIhelper.addFragmentToStack(MailSendActivity.this, selectFragment);
					}else{
						loading = new LoadingWindow(MailSendActivity.this, getWindow().getDecorView());
						loading.show();
						getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
							@Override
							public void onSuccess(PlatUserInfo result) {
								if(result != null){
									bundle.putSerializable("platUserInfo", result);
									selectFragment.setArguments(bundle);
									UIhelper.addFragmentToStack(MailSendActivity.this, selectFragment);
								}
								loading.dismiss();
							}

							@Override
							public void onFailed(HttpConnectException exception) {
								loading.dismiss();
							}
						});
					}
				} else {
					selectFragment.setArguments(bundle);
					UIhelper.addFragmentToStack(MailSendActivity.this, selectFragment);
				}


				UIhelper.hideSoftInput(MailSendActivity.this);
			}
		});
		
		tvOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // false means a real send; drafts are saved from onBack.
                sendMail(false);
			}
		});
		
		layoutAddAttachment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggles the attachment panel, with the selected state tracking whether it is
				// open.
				if (layoutAddAttachment.isSelected()) {
					layoutAttachment.setVisibility(View.GONE);
					layoutAddAttachment.setSelected(false);
				} else {
					layoutAttachment.setVisibility(View.VISIBLE);
					layoutAddAttachment.setSelected(true);
				}
			}
		});
		
		layoutTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the generated dispatcher so startActionCamera runs only once camera
				// and storage permissions are granted.
				MailSendActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(MailSendActivity.this);
			}
		});
		
		layoutChoosePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MailSendActivity.this,
						AlbumActivity.class);
				// Images picked in the album are read from Bimp.drr in onNewIntent.
				startActivity(in);

				AppContext.getInstance().setCameraAction(
						"start_from_mail_send");
			}
		});
		
		layoutChooseFile.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MailSendActivity.this, FileExp.class);
				startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
			}
		});
		
		layoutChooseDownloadedFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared static host to the platform or school host before opening the
				// chooser, which also changes it for any other code reading Constants.leXueHost.
				if(isDistrict){
					Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
				}else{
					Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
				}
				Intent intent = new Intent(MailSendActivity.this, OnlinediskChatChooseFileActivity.class);
				intent.putExtra("isCloud", isDistrict);
				intent.putExtra("choice_mode", true);
				startActivityForResult(intent, REQUEST_FOR_CLOUD_FILE);
			}
		});
		
		// Deleting in the adapter drops the file from the shared list, then refreshes the view and
		// the count.
		mAttachmentAdapter.setFileDeleteListener(new MailSendAttachAdapter.FileDeleteListener() {
			@Override
			public void onFileDeleted(MailAttachmentFile attachmentFile) {
				mailAttachmentFiles.remove(attachmentFile);
				refreshAttachmentList();
			}
		});
	}


	//拍照获得摄像权限的方法
	@NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void startActionCamera() {
		// Keeps the returned photo path so onActivityResult can attach it when the camera returns.
		path = UIhelper.startActionCamera(this, "start_from_mail_send");
	}

	//告知用户为什么要申请这个权限
	@OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraRationale(PermissionRequest request){
		UIhelper.showRationale(MailSendActivity.this,request, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	//用户选择不在提示框，提示用户去手动设置
	@OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraNeverAsk() {
		UIhelper.showLauncherSetting(MailSendActivity.this,AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		MailSendActivityPermissionsDispatcher.onRequestPermissionsResult(MailSendActivity.this, requestCode, grantResults);
	}

	/**
	 * 获取选中收件人列表
	 */
	private List<ReceiverInfo> getSelectedReceiverList(List<TreeNodeDTO> treeNodes) {
		List<ReceiverInfo> receiverList = new ArrayList<>();
		if(treeNodes != null){
			for(TreeNodeDTO treeNode : treeNodes){
				ReceiverInfo receiver = new ReceiverInfo();
				receiver.setReceiver(treeNode.getId());
				String text = treeNode.getText();
				if(isDistrict){
					if (!TextUtils.isEmpty(treeNode.getSchoolName())) {
						receiver.setSchoolname(treeNode.getSchoolName());
						text += "(" + treeNode.getSchoolName() + ")";
					}

					receiver.setType("member");
					receiver.setSchoolId(schoolId);
				}
				receiver.setReceiverName(text);
				receiver.setReceiverType("normal");
				receiverList.add(receiver);
			}
		}
		return receiverList;
	}

	/**
	 * 获取平台用户信息
	 */
	private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> listener){
		PlatGroupAndTeacherGetter platGetter = new PlatGroupAndTeacherGetter();
		platGetter.getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
			@Override
			public void onSuccess(PlatUserInfo result) {
				platUserInfo = result;
				if(listener!=null){
					listener.onSuccess(result);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				if(listener!=null){
					listener.onFailed(exception);
				}
			}
		});
	}

	/**
	 * The first call creates the adapter over mailAttachmentFiles itself, so later changes to that
	 * list need only a notify; the count label shows the list size.
	 */
	private void refreshAttachmentList(){
		if(mAttachmentAdapter == null){
			mAttachmentAdapter = new MailSendAttachAdapter(this, mailAttachmentFiles);
			rvAttachment.setAdapter(mAttachmentAdapter);
		}else {
			mAttachmentAdapter.notifyDataSetChanged();
		}

		if(mailAttachmentFiles != null)
			tvAttachmentCount.setText(""+mailAttachmentFiles.size());
	}
	
	/**
	 * Rebuilds all chips from the two lists: picked receivers as chips with name and id, typed
	 * ones with name and email address.
	 */
	private void refreshReceiverName() {
		viewReceiver.clearAllChips();
		
		if(selectedReceiverList != null && selectedReceiverList.size() > 0) {
			List<ChipInputView.Contact> contactList = new ArrayList<>();
			for (ReceiverInfo receiver : selectedReceiverList) {
				contactList.add(new ChipInputView.Contact(receiver.getReceiverName(), receiver.getReceiver(), null));
			}
			viewReceiver.addChips(contactList, false, false);
		}
		
		if(inputtedReceiverList != null && inputtedReceiverList.size() > 0) {
			List<ChipInputView.Contact> contactList = new ArrayList<>();
			for (ReceiverInfo receiver : inputtedReceiverList) {
				contactList.add(new ChipInputView.Contact(receiver.getReceiverName(), null, receiver.getReceiver()));
			}
			viewReceiver.addChips(contactList, false, true);
		}
	}
	
	/**
	 * Stops any running send, then closes at once if the form is untouched: empty subject, body
	 * equal to the default suffix, and no receivers or attachments. Otherwise it asks whether to
	 * save a draft, which calls sendMail(true), or to discard and close.
	 */
	private void onBack() {
		cancelSendMailTask();
		hideProgress();
		
		String subject = etSubject.getText().toString();
		String message = etMessage.getText().toString();
		
		if(TextUtils.isEmpty(subject) && getDefMailSuffix().equals(message) && selectedReceiverList.size() == 0 
				&& CollectionUtils.isEmpty(inputtedReceiverList)
				&& CollectionUtils.isEmpty(mailAttachmentFiles)) {
			finish();
			return;
		}
		
		FoxConfirmDialog dialog = new FoxConfirmDialog(this, 
				R.string.notice_msg, R.string.mail_send_save_tips);
		
		dialog.setPositiveButtonText(R.string.save_string).setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendMail(true);
			}
		});
		
		dialog.setNegativeButtonText(R.string.cancel).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		
		dialog.show();
	}
	
	private void sendMail(boolean isDraft) {
		// Status "1" sends and "0" saves a draft; the body is converted from the editor's styled
		// text to HTML.
		final String status = isDraft ? "0" : "1";
		final String subject = etSubject.getText().toString();
		final String message = Html.toHtml(etMessage.getText());
		
		List<ReceiverInfo> receiverInfoList = new ArrayList<>();
		if(selectedReceiverList != null) {
			receiverInfoList.addAll(selectedReceiverList);
		}
		if(inputtedReceiverList != null) {
			receiverInfoList.addAll(inputtedReceiverList);
		}
		// A real send needs at least one receiver; drafts may have none.
		if(receiverInfoList.size() == 0 && !isDraft) {
			FoxToast.showException(this, R.string.mail_send_null_receiver_tips, 1000);
			return;
		}
		
		// Any chip that failed the validator blocks both sending and saving.
		if(viewReceiver.hasErrorChip()) {
			FoxToast.showException(this, R.string.mail_send_error_receiver_tips, 1000);
			return ;
		}
		
		final String receivers = gson.toJson(receiverInfoList);


		final String attchJsonIn;
		if (mailAttachmentFiles != null) {
			List<MailAttachmentFile> fileList = new ArrayList<>();

			for (MailAttachmentFile attachFile : mailAttachmentFiles) {
				if (attachFile.getAbsoluteFilePath() != null && attachFile.getAbsoluteFilePath().startsWith("http://")) {
					MailAttachmentFile temFile = new MailAttachmentFile();
					temFile.setFileName(attachFile.getFileName());
					temFile.setFilePath(attachFile.getFilePath());
					temFile.setFileSize(attachFile.getFileSize());
					fileList.add(temFile);
				}
			}

			attchJsonIn = gson.toJson(fileList);
		} else {
			attchJsonIn = null;
		}


		// An empty subject asks for confirmation first, and the send happens only from the OK
		// button.
		if(StringUtils.isEmpty(subject)) {
			FoxConfirmDialog foxConfirmDialog = new FoxConfirmDialog(this, R.string.notice_msg, R.string.mail_no_subject_tips);
			foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doSendMail(receivers, subject, message, status, attchJsonIn);
					dialog.dismiss();
				}
			});

			foxConfirmDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			foxConfirmDialog.setPositiveButtonText(R.string.dialog_ok);
			foxConfirmDialog.setNegativeButtonText(R.string.dialog_cancle);

			foxConfirmDialog.show();
			return;
		}
		doSendMail(receivers, subject, message, status, attchJsonIn);
	}
	
	/**
	 * Picks sender type, folder id and body by mode: an edited draft keeps the original's sender
	 * type and folder id; forward and reply send as "person" with the quoted template appended,
	 * and reply sends no attachment JSON; a new mail sends the body alone.
	 */
	private void doSendMail(String receivers, String subject, String message, String status, String attchJsonIn) {
		if (mailInfo != null) {
			if (FLAG_EDIT.equals(sendTypeFlag)) {
				//编辑草稿箱邮件
				sendMail(receivers, mailInfo.getSenderType(), subject, message,
						mailInfo.getMailFolderId(), status, attchJsonIn);
			} else if (FLAG_TRANSMIT.equals(sendTypeFlag)) {
				sendMail(receivers, "person", subject, message + templateString,
						null, status, attchJsonIn);
			} else if (FLAG_REPLY.equals(sendTypeFlag) || FLAG_REPLY_ALL.equals(sendTypeFlag)) {
				sendMail(receivers, "person", subject, message + templateString,
						null, status, null);
			}
		} else {
			sendMail(receivers, "person", subject, message, null, status, attchJsonIn);
		}
	}
	
	private void sendMail(final String receivers, final String senderType, final String subject,
			final String message, final String mailId, final String status, final String attachmentJson) {
		// Opens the progress window, cancels a send still running, and starts a new task on the
		// shared thread pool.
		showProgress(100, 0);
		if (sendMailTask != null && sendMailTask.getStatus() == AsyncTask.Status.RUNNING)
			sendMailTask.cancel(true);
		sendMailTask = new BaseTask<String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					LinkedHashMap<String, File> fileMap = null;
					LinkedList<String> localPaths = null;
					// Collects existing local files that are not online-disk files already listed
					// in fileIds, keyed by file name in list order, with localPaths holding the
					// same names; both stay null when nothing needs uploading.
					if(mailAttachmentFiles != null) {
						for (MailAttachmentFile attachmentFile : mailAttachmentFiles) {
							String filePath = attachmentFile.getAbsoluteFilePath();
							if (filePath != null) {
								if(filePath.startsWith("http://")) {
									//非本地文件已通过 attachmentJson 提交
								} else if(FileUtils.isFileExist(filePath) && (attachmentFile.getId() == null || !fileIds.contains(attachmentFile.getId()))) {
									if(fileMap == null) {
										fileMap = new LinkedHashMap<>();
									}
									fileMap.put(attachmentFile.getFileName(), new File(filePath));
									
									if(localPaths == null) {
										localPaths = new LinkedList<>();
									}
									localPaths.add(attachmentFile.getFileName());
								}
							}
						}
					}
					// The callback passes upload progress as total and current counts to
					// showProgress.
					return api.sendMail(fileIds, receivers,
                            senderType, subject, message, mailId, status, attachmentJson, fileMap, localPaths, new WebCallback.SimpleCallback<Object>() {
                                @Override
                                public boolean onProgress(long count, long current) {
                                    showProgress(count, current);
									return super.onProgress(count, current);
								}
                            });
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		sendMailTask.setTaskListener(new BaseTask.TaskListener<String>() {
			@Override
			public void onSuccess(String fileId) {
				hideProgress();
                String msg = getString(R.string.mail_send_send_success);
                if("0".equals(status)) {
                    msg = getString(R.string.mail_send_save_success);
                }

                FoxToast.showToast(MailSendActivity.this, msg, 1000);
                finish();
				String subject = etSubject.getText().toString();
				if(TextUtils.isEmpty(subject) == false) {
					try {
						DbManager.getCloverDbUtils(null)
								.save(new SubjectInfo(AppContext.getInstance().getHost().getId(),subject));
					} catch (DbException e) {
					}
				}
			}

            @Override
            public void onFailed(HttpConnectException exception) {
                hideProgress();
                FoxToast.showException(MailSendActivity.this, exception.getMessage(), 1000);
            }
            
        });
		
		sendMailTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
	}
	
	private void cancelSendMailTask() {
		// Only a running task is cancelled, and cancel(true) also interrupts its worker thread.
		if(sendMailTask != null && sendMailTask.getStatus() == AsyncTask.Status.RUNNING)
			sendMailTask.cancel(true);
	}
	
	/**
	 * Closes both the progress window and the loading window; used on back and on destroy.
	 */
	private void hideProgress() {
		if(uploadFileProgressWindow != null && uploadFileProgressWindow.isShowing()) {
			uploadFileProgressWindow.dismiss();
		}
		if(loading != null){
			loading.dismiss();
		}
	}
	
	/**
	 * The first call shows the window and, should it be dismissed while the task still runs, puts
	 * a loading window in its place; later calls only update the progress.
	 */
	private void showProgress(long count, long current) {
		if(!uploadFileProgressWindow.isShowing()){
			uploadFileProgressWindow.show(getWindow().getDecorView());
			uploadFileProgressWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(sendMailTask != null && sendMailTask.getStatus() == AsyncTask.Status.RUNNING){
						loading = new LoadingWindow(MailSendActivity.this, getWindow().getDecorView());
						loading.show();
					}
				}
			});
		}
		uploadFileProgressWindow.updateProgress(count, current);
	}
	
	/**
	 * Replaces the picked receivers, ignoring null, and redraws the chips; selectedList is left
	 * unchanged.
	 */
	public void setSelected(List<ReceiverInfo> receivers) {
		if(receivers == null)
			return;
		selectedReceiverList.clear();
		selectedReceiverList.addAll(receivers);
		refreshReceiverName();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // Drains the shared Bimp.drr list of picked image paths, attaching each; addLocalFile
        // skips paths already attached.
        while (!Bimp.drr.isEmpty()) {
            String path = Bimp.drr.remove(0);
            addLocalFile(path);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelled pickers change nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case Constants.REQUEST_TYPE_SELECT_FILE:
                    List<String> list = data.getStringArrayListExtra("list_data");
                    if(!CollectionUtils.isEmpty(list)){
                        for(String str : list){
                            if(!StringUtils.isEmpty(str)){
                            	addLocalFile(str);
                            }
                        }
                    }
                    break;
					case REQUEST_FOR_CLOUD_FILE:
						// Each chosen file is attached and its id appended unless already listed,
						// e.g. fileIds "3" with picks 3 and 5 becomes "3,5".
						List<OnlineDiskFileBean> selectedFiles = (List<OnlineDiskFileBean>) data.getSerializableExtra("seclect_list");
						if(!CollectionUtils.isEmpty(selectedFiles)){
							StringBuilder sb = new StringBuilder(fileIds);
							for(OnlineDiskFileBean bean : selectedFiles){
								addLocalFile(bean);

								if(("," + sb + ",").contains("," + bean.getId() + ",")){
									continue;
								}
								if(sb.length() > 0){
									sb.append(",");
								}
								sb.append(bean.getId());
							}
							refreshAttachmentList();
							fileIds = sb.toString();
						}
						break;
                case Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA:
					// path was set by startActionCamera before the camera opened.
					addLocalFile(path);
                    break;
            }
        }
    }
	
	/**
	 * Ignores empty or already attached paths; otherwise the name is the last path segment and the
	 * type the text after the last dot, e.g. "/sd/a/b.jpg" gives "b.jpg" and "jpg", while a path
	 * with no dot gets the whole path as type.
	 */
	private void addLocalFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            boolean contains = false;
			for(MailAttachmentFile attach : mailAttachmentFiles){
				String attachpath = attach.getAbsoluteFilePath();
				if(attachpath != null && attachpath.equals(filePath)){
					contains = true;
					break;
				}
			}

			if(contains){
				return;
			}

			MailAttachmentFile attachmentFile = new MailAttachmentFile();
            attachmentFile.setAbsoluteFilePath(filePath);
            attachmentFile.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
            attachmentFile.setFileType(filePath.substring(filePath.lastIndexOf(".") + 1));
			attachmentFile.setNewFile(true);
            mailAttachmentFiles.add(mailAttachmentFiles.size(), attachmentFile);
            refreshAttachmentList();
        }
	}

	/**
	 * Skips null and files whose id is already attached; the attachment points at the local path
	 * for online files and carries a URL built from the id. It does not refresh the list, so
	 * callers refresh afterwards.
	 */
	private void addLocalFile(OnlineDiskFileBean attachFile) {
		if(attachFile == null){
			return;
		}

		for(MailAttachmentFile file: mailAttachmentFiles){
			if(attachFile.getId().equals(file.getId())){
				return;
			}
		}

		MailAttachmentFile attachmentFile = new MailAttachmentFile();
		attachmentFile.setAbsoluteFilePath(FileUtils.getOnlineFilePath(isDistrict, attachFile.getFileName()));
		attachmentFile.setFileName(attachFile.getFileName());
		attachmentFile.setFileType(attachFile.getFileType());
		attachmentFile.setId(attachFile.getId());
		String fileUri = Constants.buildOnlineFileUrl(attachFile.getId());
		attachmentFile.setUri(fileUri);
		mailAttachmentFiles.add(attachmentFile);
	}

    @Override
	public void onDestroy() {
		cancelSendMailTask();
		hideProgress();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Fragment visibleFragment = getVisibleFragment();
			if(visibleFragment != null && visibleFragment.isVisible()) {
				getSupportFragmentManager().popBackStack();
			} else {
				onBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns the first visible fragment, or null when there is none or the manager gives no list.
	 */
	private Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragmentList = fragmentManager.getFragments();
		if(fragmentList != null) {
			for(Fragment fragment : fragmentList) {
				if(fragment != null && fragment.isVisible()) {
					return fragment;
				}
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T deepClone(T src) {
        T obj = null;
        if (src != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(src);
                oos.close();
                bos.close();
                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                ObjectInputStream ois = new ObjectInputStream(bis);
                obj = (T)ois.readObject();
                ois.close();
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

}
