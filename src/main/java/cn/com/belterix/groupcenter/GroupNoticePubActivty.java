/*
 * Activity where the user writes a group notice with a title and body, attaches images and files,
 * and publishes it to the group carried in the starting intent. onCreate sets up the header, the
 * length limits, the remaining-characters counter, the '@' contact picker, the confirm dialogs and
 * the attachment grid. A tap on the grid's last cell opens a bottom menu that starts the camera
 * after a permission check, the picture picker, or the file browser. Their results come back
 * through onActivityResult and onNewIntent, into the filepaths list and the static Bimp lists.
 * publishNote validates the text, gathers files from both sources and shows a loading window.
 * publish then uploads on a worker thread and reports back to the main thread through MyHandler,
 * which closes the window.
 */
package cn.com.belterix.groupcenter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RecordView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.group.GroupView;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupNoticePubModel;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.elrazo.multiselectalbum.AlbumFileUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.utils.Exceptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GroupNoticePubActivty extends BaseActivity implements RecordView.RecordListener {

    enum RecordOperStatus {
        NONE, START, PAUSE
    }

	public static final String TAG = "Clover-NotePubView";
	/**
	 * Message codes sent to MyHandler; ERROR carries its text in obj, SUCCESS is posted by
	 * publish, and FAIL only dismisses the loading window.
	 */
	public static final int  VIEW_STATE_TWEET_ERROR = -1,
						     VIEW_STATE_TWEET_PUBLISH_FAIL = 9,
						     VIEW_STATE_TWEET_PUBLISH_SUCCESS = 10;
	private HeaderView headerView;
	private AppContext appContext;
	private InputMethodManager imm;

	@Bind(R.id.view_note_publish_content)
	View vEditArea;
	@Bind(R.id.view_note_publish_pictures)
	GridView gvPictures;
	@Bind(R.id.view_note_publish_words)
	EditText etWords;
    @Bind(R.id.view_note_publish_title)
    EditText etTitle;
	@Bind(R.id.view_note_publish_words_left)
	Button btnClearWords;

	private GroupNoticePubAdapter adtPicture;
	private FoxConfirmDialog dialogDeleteWarning;
	private FoxConfirmDialog dialogClearWordsWarning;
	private BottomPopuWindow bottomPopuWindow;
	private TextView tvSend;

	private RecordOperStatus recordStatus = RecordOperStatus.NONE;
	/**
	 * Files chosen in the file browser; the adapter gets this same list, so adding entries and
	 * calling notifyDataSetChanged updates the grid.
	 */
	List<ClassFilePathDTO> filepaths = new ArrayList<ClassFilePathDTO>();

	/**
	 * Handler on the main thread that receives publish results from the worker thread.
	 */
	private MyHandler handler = new MyHandler(this);

    private ForumDTO forumDTO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_notice_publish);

        // Group the notice is for; publish reads its id and field id, and a successful publish
        // passes it on to GroupNoticeActivity.
        forumDTO = getIntent().getParcelableExtra("key_forum_dto");

		appContext = (AppContext) getApplication();
		appContext.getHost();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		new FoxBitmap().setId("aaccb330b7814688af3b0022fea779e3");

		headerView = new HeaderView(this, ViewType.TWEET_PUB_NOTE);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.group_notice_pub_title);
		tvSend = headerView.getOperateTextView();
		tvSend.setVisibility(View.VISIBLE);
		tvSend.setText(R.string.group_notice_pub);

        // Titles are capped at 20 characters.
        InputFilter[] filters1 = {new InputFilter.LengthFilter(20)};
        etTitle.setFilters(filters1);

		// The counter shows 1000 minus the body length, so it starts at 1000 and reads 950 after
		// 50 characters; the number matches the LengthFilter below.
		btnClearWords.setText(getString(R.string.view_note_publish_words_left, 1000-etWords.getText().toString().length()));
		InputFilter[] filters = {new InputFilter.LengthFilter(1000)};
		etWords.setFilters(filters);
		etWords.addTextChangedListener(new TextWatcher() {
			// Length seen on the previous change, so afterTextChanged can tell typing from
			// deleting.
			int length = 0;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				btnClearWords.setText(getString(R.string.view_note_publish_words_left, 1000-etWords.getText().toString().length()));
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The picker opens only when the text grew and now ends in '@'. Going from "hi" to
				// "hi@" gives 3 > 2, so request 2 starts. Deleting back to a trailing '@' shrinks
				// the length, so the picker does not open.
				if (s.length() > length && s.charAt(s.length() - 1) == '@') {
					Intent intent = new Intent(GroupNoticePubActivty.this, GroupView.class);
					startActivityForResult(intent, 2);
				}
				length = s.length();
			}
		});
		dialogClearWordsWarning = new FoxConfirmDialog(this, R.string.view_note_publish_words_clear_title, R.string.view_note_publish_words_clear_content);
		dialogClearWordsWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the body also fires the watcher, which resets the counter to
						// 1000.
						etWords.setText("");
					}
				}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogClearWordsWarning.hide();
			}
		}).setPositiveButtonText(R.string.confirm).setNegativeButtonText(R.string.cancel);

		// Exit warning: confirming drops the picked-image state in Bimp before closing, and
		// cancelling keeps the user editing.
		dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.view_tweet_publish_back_warning);
		dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bimp.destory();
						finish();
					}
				}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDeleteWarning.hide();
			}
		}).setPositiveButtonText(R.string.sys_exit_now).setNegativeButtonText(R.string.sys_continue_edit);


		adtPicture = new GroupNoticePubAdapter(this, filepaths);

		gvPictures.setAdapter(adtPicture);

		gvPictures.setOnItemClickListener(picsItemListener);
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishNote();
			}
		});
		// Only a non-empty body brings up the warning; a screen with just a title closes at once,
		// as the back key does in onKeyDown.
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(etWords.getText().toString())){
					dialogDeleteWarning.show();
				}else {
					finish();
				}
			}
		});
	}

	/**
	 * Output path returned when the camera starts; request 1 in onActivityResult reads it to add
	 * the photo.
	 */
	private String path = "";

	private AdapterView.OnItemClickListener popuItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent,
												 View view, int position, long id) {
			// The position indexes the entries loaded from groupNoticeFileOps: 0 camera, 1 picture
			// picker, 2 file browser; other positions do nothing.
			switch (position) {
				case 0:
					// The dispatcher calls startActionCamera only once CAMERA and
					// WRITE_EXTERNAL_STORAGE are granted; otherwise it goes to the rationale or
					// never-ask handlers below.
					GroupNoticePubActivtyPermissionsDispatcher.startActionCameraWithPermissionCheck(GroupNoticePubActivty.this);
					bottomPopuWindow.dismiss();
					break;
				case 1:
					startTakePicture();
					bottomPopuWindow.dismiss();
					break;
				case 2:
					startFiles();
					bottomPopuWindow.dismiss();
					break;
			}
		}
	};

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startActionCamera() {
        path = UIhelper.startActionCamera(this, "start_from_group_notice");
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraRationale(PermissionRequest request) {
        UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraNeverAsk() {
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the grant results on lets the dispatcher finish the request; without this call,
        // the camera would not start after the system prompt.
        GroupNoticePubActivtyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

	private void startTakePicture() {
		UIhelper.startTakePicture(GroupNoticePubActivty.this, "start_from_group_notice", filepaths.size());
	}

	private void startFiles(){
		Intent intent = new Intent();
		intent.putExtra("type_suff", "type_suff");
		intent.setClass(GroupNoticePubActivty.this, FileExp.class);
		// The browser gets the number already attached, counting both sources; 2 files plus 3
		// album images give 5.
		intent.putExtra("count", filepaths.size()+Bimp.bmp.size());
		startActivityForResult(intent, 8);
	}

	private AdapterView.OnItemClickListener picsItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the last cell opens the menu; taps on the other cells are ignored.
			if (adtPicture.getCount() == position + 1) { // 去添加新图片
				// The popup is built on first use and reused afterwards.
				if (null == bottomPopuWindow) {
					List<String> listData = CollectionUtils.transferArrayToList(appContext.getResources().getStringArray(R.array.groupNoticeFileOps));
					bottomPopuWindow = new BottomPopuWindow(GroupNoticePubActivty.this, headerView.getTitleTv());
					bottomPopuWindow.setInitAdapter(listData);
					bottomPopuWindow.setListViewItemListener(popuItemListener);
				}
				// The keyboard is hidden first so it does not cover the popup.
				imm.hideSoftInputFromWindow(etWords.getWindowToken(), 0);
				bottomPopuWindow.show();
			}

		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		String commond = intent.getStringExtra("commond");
		// A "finish" command closes the screen; any other intent refreshes the grid with action 1,
		// while addPictureToNote uses action 0.
		if("finish".equals(commond)){
			finish();
		}else {
			adtPicture.setAction(1);
			adtPicture.update();
		}
	}

	private void addPictureToNote(String path) {
		// The path goes into Bimp's static lists, which other screens share.
		Bimp.drr.add(path);
		Bimp.oriCameraPaths.add(path);
		adtPicture.setAction(0);
		adtPicture.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code, so a cancelled camera
		// shot adds nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					// An empty path means the camera was never started from this screen, so
					// nothing is added.
					if (!StringUtils.isEmpty(path)) {
						addPictureToNote(path);
					}
					break;
				case 2: {
					String name = data.getStringExtra("key_contact_name");
					if (!TextUtils.isEmpty(name)) {
						// Appends the name after the typed '@', keeping the existing body. The new
						// text ends with the name, not '@', so the picker does not reopen.
						etWords.append(name);
						etWords.setSelection(etWords.getText().length());
					}
					break;
				}
				// Each non-empty path becomes a ClassFilePathDTO. The name is cut at the last dot,
				// so "report.final.pdf" becomes "report.final", and a name without a dot is kept
				// whole.
				case 8: {
					List<String> files = data.getStringArrayListExtra("list_data");
					if (!CollectionUtils.isEmpty(files)) {
						for (String path : files) {
							if (!StringUtils.isEmpty(path)) {
								ClassFilePathDTO filePathDTO = new ClassFilePathDTO();

								String suffix = FileUtils.getExt(path);
								File file = new File(path);
								String name = file.getName();
								if (name.lastIndexOf(".") > -1) {
									name = name.substring(0, name.lastIndexOf("."));
								}
								// File.length gives 0 for a file that does not exist.
								long size = file.length();
								filePathDTO.setPath(path);
								filePathDTO.setSize(size);
								filePathDTO.setName(name);
								filePathDTO.setSuffix(suffix);
								filePathDTO.setType(getFileType(suffix));
								filepaths.add(filePathDTO);
							}
						}
					}
					// The grid is refreshed even when the browser returned nothing.
					adtPicture.notifyDataSetChanged();
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Matching ignores case. All image extensions map to PNG and all audio and video extensions to
	 * VIDEO. Anything else, including a null ext, falls through to LINK, so "JPEG" gives PNG and
	 * "csv" gives LINK.
	 */
	private Attachment.Type getFileType(String ext) {
		if ("pdf".equalsIgnoreCase(ext))
			return Attachment.Type.PDF;
		else if ("ppt".equalsIgnoreCase(ext) || "pptx".equalsIgnoreCase(ext))
			return Attachment.Type.PPT;
		else if ("xls".equalsIgnoreCase(ext) || "xlsx".equalsIgnoreCase(ext))
			return Attachment.Type.XLS;
		else if ("doc".equalsIgnoreCase(ext) || "docx".equalsIgnoreCase(ext))
			return Attachment.Type.DOC;
		else if ("txt".equalsIgnoreCase(ext))
			return Attachment.Type.TXT;
		else if("rar".equalsIgnoreCase(ext) || "zip".equalsIgnoreCase(ext))
			return Attachment.Type.ZIP;
		else if("png".equalsIgnoreCase(ext)|| "gif".equalsIgnoreCase(ext)
                || "bmp".equalsIgnoreCase(ext)  || "jpg".equalsIgnoreCase(ext)
                || "jpeg".equalsIgnoreCase(ext))
            return Attachment.Type.PNG;
		else if("mp3".equalsIgnoreCase(ext)|| "mp4".equalsIgnoreCase(ext)
                || "wav".equalsIgnoreCase(ext) || "avi".equalsIgnoreCase(ext)
                || "mov".equalsIgnoreCase(ext) || "amv".equalsIgnoreCase(ext)
                || "dmv".equalsIgnoreCase(ext) || "wmv".equalsIgnoreCase(ext)
                || "rmvb".equalsIgnoreCase(ext)|| "rm".equalsIgnoreCase(ext)
                || "3gp".equalsIgnoreCase(ext))
            return Attachment.Type.VIDEO;
        return Attachment.Type.LINK;
	}

	/**
	 * 校验标题和内容，收集附件文件，显示加载框后发布公告。
	 * @see #publish
	 */

	private void publishNote() {

		// The title is checked before the body, so a screen with both empty warns only about the
		// title.
		if (!hasWords(etTitle.getText().toString())) {
			FoxToast.showWarning(this, "请输入标题", Toast.LENGTH_SHORT);
			return;
		}
		if (!hasWords(etWords.getText().toString())) {
			FoxToast.showWarning(this, "请输入内容", Toast.LENGTH_SHORT);
			return;
		}

		//隐藏软键盘
		hideBottomWidgets();

		//倘若是多媒体微博，则文件存放在一个List中，并实现简单的加载框
		List<File> files = new ArrayList<File>();

		// Album images are turned into files only when Bimp.bmp is not empty; they come first in
		// the list, ahead of the browser files.
		if (Bimp.bmp.size() != 0) {
			List<File> mfs = AlbumFileUtils.fillListInDrr(appContext);
			files.addAll(mfs);
		}
		if(!CollectionUtils.isEmpty(filepaths)) {
			for (ClassFilePathDTO dto : filepaths) {
				files.add(new File(dto.getPath()));
			}
		}

		// The window is kept in a field so MyHandler can dismiss it when the result arrives.
		loadingWindow = new LoadingWindow(GroupNoticePubActivty.this, getWindow().getDecorView());
		loadingWindow.show();

		// No voice duration is recorded here, so null is passed on to the upload.
		String duration = null;
		publish(duration, files);
	}


	LoadingWindow loadingWindow;

	private void publish(final String voiceDuration, final List<File> files) {

		// The upload runs off the main thread. Every outcome, whether success, a server refusal or
		// an exception, posts one message to the handler, which then closes the loading window.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GroupApiImpl groupApi = new GroupApiImpl();
				try {

                    String result = groupApi.pubGroupNotice(GroupNoticePubActivty.this,
                            forumDTO.getId(), forumDTO.getFieldId(), etTitle.getText().toString(),
                            etWords.getText().toString(), voiceDuration, files);
                    // A null response makes fromJson return null, and the isSuccess call then
                    // throws; the catch below reports that as an error.
                    GroupNoticePubModel model = new Gson().fromJson(result, GroupNoticePubModel.class);
                    if (model.isSuccess()) {
                        ChatUtils chatUtil = new ChatUtils();
                        String sysType = SysType.GROUP_NOTICE.getSysTypeValue();
                        String content = getString(R.string.pub_group_notice);
                        // On success, a GROUP_NOTICE record is inserted for the group derived from
                        // forumDTO, with the pub_group_notice text as its content, before the
                        // success message is posted.
                        chatUtil.insertGroupOperateInfo(sysType, chatUtil.getGroupId(forumDTO),
                                forumDTO.getName(), content, null, 0L);

                        Message msg = new Message();
                        msg.what = VIEW_STATE_TWEET_PUBLISH_SUCCESS;
                        handler.sendMessage(msg);
					}else {
                        sendErrorMessage(model.getMsg());
					}
				}catch (Exception e){
                    sendErrorMessage(Exceptions.getMessage(e));
				}
			}
		}).start();
	}

	private void hideBottomWidgets() {
		// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		imm.hideSoftInputFromWindow(etWords.getWindowToken(), 2);
	}

	private void sendErrorMessage(String data) {
		Message msg = new Message();
		msg.what = VIEW_STATE_TWEET_ERROR;
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a closed activity
	 * in memory.
	 */
	static class MyHandler extends Handler {
		WeakReference<GroupNoticePubActivty> mActivity;

		public MyHandler(GroupNoticePubActivty activity) {
			mActivity = new WeakReference<GroupNoticePubActivty>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final GroupNoticePubActivty theActivity = mActivity.get();
			switch (msg.what) {
				// Success shows a toast, refreshes the "notice" pictures, and opens the notice
				// list for the same group before closing this screen.
				case VIEW_STATE_TWEET_PUBLISH_SUCCESS:
					FoxToast.showToast(theActivity, R.string.view_tweet_publish_send_success, 1000);
					GroupPicUpdateManager.getInstance().freshPic("notice");
					Intent intent = new Intent();
					intent.setClass(theActivity, GroupNoticeActivity.class);
					intent.putExtra("key_forum_dto", theActivity.forumDTO);
					theActivity.startActivity(intent);
					theActivity.finish();
					if (theActivity.loadingWindow != null) {
						theActivity.loadingWindow.dismiss();
					}
					break;
				case VIEW_STATE_TWEET_ERROR:
					if (theActivity.loadingWindow != null) {
						theActivity.loadingWindow.dismiss();
					}
					// The text comes from sendErrorMessage: the server's message or the
					// exception's.
					FoxToast.showWarning(theActivity, (String)msg.obj, Toast.LENGTH_LONG);
					break;
				case VIEW_STATE_TWEET_PUBLISH_FAIL:
					if (theActivity.loadingWindow != null) {
						theActivity.loadingWindow.dismiss();
					}
					break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * 关闭对话框并清理已选图片记录
	 */
	@Override
	protected void onDestroy() {
		// Open dialogs are dismissed before the window goes away.
		if(dialogDeleteWarning != null){
			dialogDeleteWarning.dismiss();
			dialogDeleteWarning = null;
		}
		if(dialogClearWordsWarning != null){
			dialogClearWordsWarning.dismiss();
			dialogClearWordsWarning = null;
		}
		// Bimp's lists are static fields, so they are cleared here when this screen is destroyed.
		Bimp.clearRecords();
		System.gc();
		super.onDestroy();
	}

    private boolean hasWords(String words){
		return StringUtils.isValidInput(words);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen stays open while the exit warning is
		// shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!StringUtils.isEmpty(etWords.getText().toString())){
				dialogDeleteWarning.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * RecordView.RecordListener requires these callbacks; this screen does nothing in them.
	 */
	@Override
	public void onRecordStart() {

	}

	@Override
	public void onRecordDelete() {

	}
}
