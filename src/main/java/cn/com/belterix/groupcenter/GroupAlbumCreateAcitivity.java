/*
 * Lets the user create a new group album, or edit one passed in the intent under "album". onCreate
 * reads the intent, then sets up the header, whose operate button collects the name and
 * description, shows a loading window and runs a GroupAlbumTask with the forum's ids. The task
 * listener closes the window and re-enables the button. On success it also updates the album
 * model, posts a group operation record through ChatUtils, and then either moves on to picture
 * publishing for a new album or refreshes and finishes for an edit. The name and description
 * fields keep the last submitted text for the listener to use.
 */
package cn.com.belterix.groupcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupNoticePubModel;
import cn.com.belterix.groupcenter.task.GroupAlbumTask;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAlbumCreateAcitivity extends BaseActivity {
	@Bind(R.id.widget_class_pics_create_name)
	EditText nameEditText;
	@Bind(R.id.widget_class_pics_create_desc)
	EditText desceEditText;
	private HeaderView headerView;
	private LoadingWindow loadingWindow;
	private GroupAlbumTask albumTask;
	private InputMethodManager imm;
	private TextView commitButton;
	private AppContext appContext;
	private GroupAlbumListModel albumModel;
	private String name;
	private String description;
	private ForumDTO forumDTO;
    private final String ALBUM = "album";
    /**
     * Taken from the "isFromJXTgroup" extra; it picks which extra holds the forum and where a
     * newly created album leads.
     */
    private boolean isFromJXTgroup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		appContext = (AppContext) getApplication();
		setContentView(R.layout.group_album_create);
		isFromJXTgroup = getIntent().getBooleanExtra("isFromJXTgroup", false);
		init(savedInstanceState);
	}

	private void init(Bundle savedInstanceState) {
		headerView = new HeaderView(this,
				ViewType.TWEET_WEIKE);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.album_creates);
		commitButton = headerView.getOperateTextView();
		commitButton.setVisibility(View.VISIBLE);
		commitButton.setText(R.string.class_picture_over);
		commitButton.setOnClickListener(createAlbumClickListener);
		this.albumModel = (GroupAlbumListModel) getIntent()
				.getSerializableExtra(ALBUM);
		// The forum comes from "key_forum_dto" by default but is replaced by the "forumDTO" extra
		// when the flag is set, which is the key GroupChooseAlbumActivity uses.
		forumDTO = getIntent().getParcelableExtra("key_forum_dto");
		if (isFromJXTgroup) {
		    forumDTO = getIntent().getParcelableExtra("forumDTO");
        }
		// A passed-in model means edit mode: the title changes and both fields are prefilled, with
		// the cursor placed after the last character of the name.
		if (albumModel != null) {
			headerView.setTitle(R.string.class_album_edit);
			String name = albumModel.getName();
			if (!StringUtils.isEmpty(name)) {
				nameEditText.setText(name);
				nameEditText.setSelection(name.length());
			}

			String des = albumModel.getDescription();
			if (!StringUtils.isEmpty(des)) {
				desceEditText.setText(des);
			}
		}
	}

	View.OnClickListener createAlbumClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Saved before validation so the task listener writes these submitted values into the
			// model and the operation record.
			name = nameEditText.getText().toString();
			description = desceEditText.getText().toString();
			if (isCanCreate()) {
				imm.hideSoftInputFromWindow(nameEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				showLoadWindow(v);
				if (albumModel != null) {
					// Editing sends the existing id as a string; creation sends a null id.
					initTask(albumModel.getId() + "", name, description);
				} else {
					initTask(null, name, description);
				}

				// Stays unclickable until the listener reports success or failure, so a second tap
				// cannot start another request meanwhile.
				commitButton.setClickable(false);
			}
		}
	};

	private Boolean isCanCreate() {
		// Only the name is required; an empty description is accepted.
		if ("".equals(name) || StringUtils.isEmpty(name)) {
			FoxToast.showWarning(this, R.string.class_album_input,
					Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	private void showLoadWindow(View view) {
		loadingWindow = new LoadingWindow(this, view);
		loadingWindow.show();
	}

	/**
	 * Guards the case where no window has been shown yet.
	 */
	private void hindLoadWindow() {
		if (loadingWindow != null) {
			loadingWindow.dismiss();
		}
	}

	/**
	 * Any earlier task still running is cancelled first, so this screen drives at most one request
	 * at a time.
	 */
	private void initTask(String id, String name, String describe) {
		if (albumTask != null
				&& albumTask.getStatus() == AsyncTask.Status.RUNNING) {
			albumTask.cancel(true);
		}

		albumTask = new GroupAlbumTask();
		albumTask.setTaskListener(taskListener);
		// Arguments in order: forum id, field id, album id or null, name, description, and a null
		// sixth value.
		albumTask.execute(forumDTO.getId() + "", forumDTO.getFieldId() + "", id,
				name, describe, null);
	}

	private BaseTask.TaskListener<GroupNoticePubModel> taskListener = new BaseTask.TaskListener<GroupNoticePubModel>() {

		@Override
		public void onSuccess(GroupNoticePubModel data) {
			hindLoadWindow();
			commitButton.setClickable(true);
			String actionDesc = "";
			boolean isAddNew = false;
			if (data.isSuccess()) {
				// No model means this was a creation, so a model is built from the returned id and
				// the host user's id, giving the later record and intents an id to use.
				if (albumModel == null) {
					actionDesc = getString(
							R.string.album_create_success,
							appContext.getHost()
									.getName());
					isAddNew = true;
					albumModel = new GroupAlbumListModel();
					albumModel.setId(data.getId());
					albumModel.setUid(appContext.getHost().getId());
				} else {
					actionDesc = getString(
							R.string.album_edit_success,
							appContext.getHost()
									.getName());
				}
				albumModel.setName(name);
				albumModel.setDescription(description);
				// Tells GroupPicUpdateManager that pictures changed, before the operation record
				// is written.
				GroupPicUpdateManager.getInstance().freshPic("pic");
				ChatUtils chatUtils = new ChatUtils();
				String type = SysType.PICTURE.getSysTypeValue();
				String groupId = chatUtils.getGroupId(forumDTO);
				String turnName = forumDTO.getName();

				// The record content carries album name, id and uid; a JSONException is ignored,
				// so the record is still inserted with whatever fields were added.
				JSONObject content = new JSONObject();
				try {
					content.put("albumName", GroupAlbumCreateAcitivity.this.name);
					content.put("id", albumModel.getId());
					content.put("uid", albumModel.getUid());
				} catch (JSONException e) {
				}

				// Stored with the picture system type, the group id derived from the forum, the
				// forum name and the success text built above.
				chatUtils.insertGroupOperateInfo(type, groupId, turnName, actionDesc, content.toString(), 0L);

				if (isAddNew) {
					// Coming from the choose-album flow, the user goes straight to
					// GroupPublishPicture with a fresh model (count 0, new id, current name) under
					// "albumModel_group_new"; otherwise a dialog asks whether to upload.
					if (isFromJXTgroup) {
						Intent intent = new Intent(GroupAlbumCreateAcitivity.this, GroupPublishPicture.class);
						GroupAlbumListModel album = new GroupAlbumListModel();
						album.setCount(0L);
						album.setId(albumModel.getId());

						album.setName(nameEditText.getText().toString());
						intent.putExtra("albumModel_group_new",album);
						startActivity(intent);
						GroupAlbumCreateAcitivity.this.finish();
					} else {
						upLoadPicture(getString(R.string.class_picture_create_success));
					}
				} else {
					// An edit hands the updated model to the update manager and closes the screen.
					GroupPicUpdateManager.getInstance().freshEditPic(albumModel);
					finish();
				}

			} else {
				// The server refused; its message is shown, and since the button was re-enabled
				// above the user can retry.
				FoxToast.showException(getApplicationContext(), data.getMsg(), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailed(HttpConnectException ex) {
			// Transport failure: shows the exception message and restores the button so the user
			// can submit again.
			FoxToast.showException(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
			hindLoadWindow();
			commitButton.setClickable(true);
		}

	};

	/**
	 * Both dialog buttons end this screen: positive opens GroupPublishPicture with the album under
	 * "album" and the forum under "key_forum_dto", negative just dismisses.
	 */
	private void upLoadPicture(String title) {
		final FoxConfirmDialog dialogWarning = new FoxConfirmDialog(this,
				title, getString(R.string.class_upload_pictures) + "?");
		dialogWarning.setOnPositiveButtonClickListener(new DialogInterface
				.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra(ALBUM, albumModel);
				intent.putExtra("key_forum_dto", forumDTO);
				intent.setClass(GroupAlbumCreateAcitivity.this,
						GroupPublishPicture.class);
				startActivity(intent);
				finish();
			}
		});

		dialogWarning.setOnNegativeButtonClickListener(new DialogInterface
				.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogWarning.dismiss();
				finish();
			}
		});
		dialogWarning.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request still running when the screen is destroyed.
		if (albumTask != null
				&& albumTask.getStatus() == AsyncTask.Status.RUNNING) {
			albumTask.cancel(true);
		}
	}

}
