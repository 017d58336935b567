/*
 * Lets the user pick up to maxNum images from the device, or take one with the camera, and hands
 * the chosen paths to whichever screen opened it, as chosen by the FROM extra. onCreate resets the
 * shared AlbumListModel selection and posts SEARCH_PICTURE over EventBus; onEventAsync loads the
 * images on a background thread and posts the result, which onEventMainThread adds to the grid's
 * list. Taps set each LocalFileModel's select flag and add it to or remove it from the shared
 * AlbumListModel list, and onResume drops entries whose flag was cleared while the activity was
 * away. The finish button and a camera result both end in next, which returns an activity result,
 * posts an EventBus event or starts a follow-up activity, then closes this one.
 */
package com.iflytek.eclass.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.adapters.AlbumAdapter;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.events.MultimediaEvents;
import com.iflytek.eclass.models.AlbumListModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.camera.CropImagesActivity;
import com.iflytek.utilities.scansdcard.LocalFileModel;
import com.iflytek.utilities.scansdcard.SDCardOperateUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for the permissions library; the checks for the annotated camera methods below
 * live in AlbumViewPermissionsDispatcher.
 */
@RuntimePermissions
public class AlbumView extends AlbumBaseActivity {
	private final String TAG="AlbumView";
	/**
	 * Backing list for the grid adapter; after images load, index 0 holds an empty LocalFileModel
	 * ahead of the real images, and itemSelectedChanged indexes this list by grid position.
	 */
	private ArrayList<LocalFileModel> imageList = new ArrayList<LocalFileModel>();
	private AlbumAdapter adapter;
	private Button preview;
	private Button finish;
	private EClassApplication app;
	
	public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 3;

	public static final String PREVIEW = "preview";
	
	/** 多选数量 默认九个*/
	private int maxNum = 9;
	/**
	 * Intent extra key for the selection limit, read in onCreate and passed on to the preview
	 * pager.
	 */
	public static final String MAXNUM = "maxnum";
	/** 外部调用 类型 */
	public static final String FROM = "from";
	/**
	 * Default mode when the caller sends no FROM extra.
	 */
	public static final int FROM_SENDCAM = 0;
	/**开发中心-体验中心 音视频录制*/
	public static final int FROM_AUDIORECORD = 1;
	/**校园秀*/
	public static final int FROM_POSTVIEW = 2;
	/**学校管理，班级管理修改头像*/
	public static final int FROM_AVATARCUT = 3;
	/**智慧校园档案柜头像*/
	public static final int FROM_ARCHIVECUT = 4;
	/**人员选择 输入详细描述 */
	public static final int FROM_INPUT = 5;
	/**人员选择 编辑详细描述 */
	public static final int FROM_INPUT_DETAIL = 6;
	/**作业列表*/
	public static final int FROM_HOMEWORK = 7;
	/**作业提交*/
	public static final int FROM_HOMEWORK_COMMIT = 8;
	/** 作业卡片中调用*/
	public static final int FROM_HOMEWORK_CARD = 9;
	/** 发布通知*/
	public static final int FROM_SEND_NOTICE = 10;
	/** 发布分享*/
	public static final int FROM_SEND_SHARE = 11;
	/**成长档案*/
	public static final int FROM_ADD_GROWTH = 12;
	/**人员选择 编辑群组名称 */
	public static final int FROM_INPUT_TAG = 13;
	/**照相后跳转过来的*/
	public static final int FROM_PREVIEW = 14;
	/**纠错本题目*/
	public static final int FROM_WRONG_QUESTION_CONTENT = 15;
	/** 纠错本图片解析*/
	public static final int FROM_WRONG_QUESTION_ANS = 16;
	/**新作业提交*/
	public static final int FROM_HOMEWORK_NEW = 17;
	/**
	 * Path the camera is asked to write to; it is also saved in preferences under AlbumViewPath so
	 * the result handler can recover it.
	 */
	private String tempFilePath = "";
	public static final int CALL_CAMERAUTIL = 0x04;
	/**
	 * Caller mode from the FROM extra; it sets the selection limit, the replace-on-tap behaviour
	 * and what next does with the chosen paths.
	 */
	private int from = FROM_SENDCAM;

	private GridView gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_view);
		// Registration must come before the SEARCH_PICTURE post below, or this activity's
		// onEventAsync would not receive it.
		EventBus.getDefault().register(this);
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		// Creates the photo folder that callCameraWithPerm writes captures into.
		File file = new File(AppConstants.PIC_PATH);
		if (!file.exists() && !file.isDirectory())
			file.mkdirs();

		try {
			// Falls back to 9 when the extra is absent.
			maxNum = this.getIntent().getIntExtra(MAXNUM,9);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			from = this.getIntent().getIntExtra(FROM, FROM_SENDCAM);
			// Audio-record and the two avatar modes take one image, overriding any MAXNUM extra.
			if (from == FROM_AUDIORECORD || from == FROM_AVATARCUT || from == FROM_ARCHIVECUT) {
				this.maxNum = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Starts each visit with an empty shared selection, so choices from an earlier visit don't
		// carry over.
		AlbumListModel.setList(new ArrayList<LocalFileModel>());
		gridview = (GridView) findViewById(R.id.gridview);
		preview = (Button) findViewById(R.id.preview);
		finish = (Button) findViewById(R.id.finish);
		adapter = new AlbumAdapter(imageList, this);
		gridview.setAdapter(adapter);
		SDCardOperateUtil.allScan(this);
		// Starts the image query; the results come back through onEventMainThread.
		EventBus.getDefault().post(new MultimediaEvents(EventsConfig.SEARCH_PICTURE));
	}

	public void callCamera() {
		// Runs callCameraWithPerm at once when both permissions are held; otherwise the rationale
		// or the system request comes first.
		AlbumViewPermissionsDispatcher.callCameraWithPermWithPermissionCheck(this);
	}

	@NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void callCameraWithPerm() {
		// File name is the current time in milliseconds under PIC_PATH.
		tempFilePath = AppConstants.PIC_PATH + System.currentTimeMillis() + ".jpg";
		// commit writes synchronously, so the path is stored before the camera starts and can
		// still be read if this activity is recreated meanwhile.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("AlbumViewPath",tempFilePath).commit();
		File out = new File(tempFilePath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		// The answer arrives in onActivityResult under PHOTO_REQUEST_CAMERA.
		startActivityForResult(intent,PHOTO_REQUEST_CAMERA);
	}

	@OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void SsstorageRationale(PermissionRequest request) {
		//说明申请权限
		UIhelper.showRationale(this,request,AppContext.getInstance().getString(R.string.permission_for_camera));
	}
	@OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void StorageNeverAsk() {
		UIhelper.showLauncherSetting(this,AppContext.getInstance().getString(R.string.permission_for_camera));
	}
	/**
	 * 照相结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// A cancelled capture leaves the grid unchanged.
		if (resultCode == Activity.RESULT_CANCELED)
			return;

		// The capture file is checked off the main thread, and next is posted back to the main
		// thread.
		if (requestCode == PHOTO_REQUEST_CAMERA) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Pauses half a second before the capture file is checked.
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					String path = "";
					// Reads the path from preferences rather than the field, which starts as an
					// empty string if the activity was recreated while the camera was open.
					tempFilePath = PreferenceManager.getDefaultSharedPreferences(AlbumView.this).getString("AlbumViewPath","");
					// File.length is 0 for a missing or empty file, so only a written capture is
					// used; the scan broadcast adds it to the MediaStore.
					if(new File(tempFilePath).length() != 0){
						path= tempFilePath;
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.parse("file://" + path);
						mediaScanIntent.setData(contentUri);
						AlbumView.this.sendBroadcast(mediaScanIntent);
					}else{
						// 获取最新拍照图片路径
						String latestPath = "";
						// Fallback: the newest image by modification time; the break means only
						// the first row is used.
						String sql = MediaStore.Images.Media.DATE_MODIFIED+" desc";
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
								null, null, sql);
						while (cursor.moveToNext()) {
							latestPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri contentUri = Uri.parse("file://" + latestPath);
							mediaScanIntent.setData(contentUri);
							AlbumView.this.sendBroadcast(mediaScanIntent);
							break;
						}
						// If the fallback also yields nothing, path stays empty, so next is
						// skipped and the activity closes.
						if(new File(latestPath).length() != 0) {
							path = latestPath;
						} else {
							LogUtil.error(TAG, "onActivityResult get photo error");
							finish();
						}
					}

					// next touches views and starts activities, so it runs on the main thread;
					// isCamera 1 tells it to use this single path instead of the selection.
					if (path != null && path.length() > 0){
						final String shot = path;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								next(shot, 1);
							}
						});
					}

				}
			}).start();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 清除已选中图片
	 */
	public void ClearSelectedNum() {
		// Empties only the shared list; the select flags on imageList entries stay as they are.
		AlbumListModel.getList().clear();
	}

	/**
	 * 选择图片切换
	 */
	public void itemSelectedChanged(int _position,View view) {
		// A position of -1 skips the toggle and only refreshes the buttons, which is how onResume
		// can pass a null view.
		if (_position != -1) {
			// The tapped view's parent layout holds that tile's mask and check-mark images.
			if (imageList.get(_position).isSelect()) {
				imageList.get(_position).setSelect(false);
				((ImageView) ((RelativeLayout) view.getParent()).findViewById(R.id.mask)).setVisibility(View.GONE);
				((ImageView) ((RelativeLayout) view.getParent()).findViewById(R.id.select)).setBackgroundResource(R.drawable.send_hook_normal);
				AlbumListModel.getList().remove(imageList.get(_position));
			} else {
				// Below the limit a tap adds; at the limit single-image modes swap, e.g. with
				// maxNum 1 and A chosen, tapping B clears A's flag, empties the list and adds B.
				if (AlbumListModel.getList().size() < maxNum) {
					imageList.get(_position).setSelect(true);
					((ImageView) ((RelativeLayout) view.getParent()).findViewById(R.id.mask)).setVisibility(View.VISIBLE);
					((ImageView) ((RelativeLayout) view.getParent()).findViewById(R.id.select)).setBackgroundResource(R.drawable.send_hook_selected);
					AlbumListModel.getList().add(imageList.get(_position));
				} else {
					if (from == FROM_AVATARCUT || from == FROM_AUDIORECORD || from == FROM_ARCHIVECUT) {
						AlbumListModel.getList().get(0).setSelect(false);
						AlbumListModel.getList().clear();
						imageList.get(_position).setSelect(true);
						// Redraws the whole grid so the tile chosen before loses its mask.
						adapter.notifyDataSetChanged();
						AlbumListModel.getList().add(imageList.get(_position));
					}else {
						// Other modes refuse the extra pick and show the limit in a toast.
						ToastUtil.showNoticeToast(this,getResources().getString(R.string.send_select_toast,maxNum));
					}
				}
			}
		}
		hasImageData();
	}

	/**
	 * 预览
	 */
	public void previewImpl(int _index, int _preview) {
		Intent intent = new Intent(AlbumView.this, AlbumPagerView.class);
		intent.putExtra(FROM, from);
		intent.putExtra(MAXNUM, maxNum);
		// PREVIEW is added only when _preview is not -1; the preview button passes -1, so it
		// leaves it out.
		if (_preview != -1)
			intent.putExtra(PREVIEW, FROM_PREVIEW);
		intent.putExtra("image_index", _index);
		startActivity(intent);
	}

	public void buttonClick(View _view) {
		switch (_view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.preview:
			previewImpl(0, -1);
			break;
		case R.id.finish:
			if (from == FROM_SENDCAM) {
				next("",0);
				break;
			} else if (from == FROM_AUDIORECORD) {
				String path = "";
				// Single-image modes keep the last path in the selection; with maxNum 1 that is
				// the only one, and an empty selection gives an empty path.
				for (LocalFileModel model : AlbumListModel.getList()) {
					path = model.getFilePath();
				}
				next(path, 0);
				break;
			}else if (from == FROM_INPUT) {
				next("", 0);
			}else if (from == FROM_INPUT_DETAIL) {
				next("", 0);
			}else if (from == FROM_INPUT_TAG) {
				next("", 0);
			}else if (from == FROM_AVATARCUT) {
				String path = "";
				for (LocalFileModel model : AlbumListModel.getList()) {
					path = model.getFilePath();
				}
				next(path, 0);
			}else if (from == FROM_ARCHIVECUT) {
				String path = "";
				for (LocalFileModel model : AlbumListModel.getList()) {
					path = model.getFilePath();
				}
				next(path, 0);
			}else if (from == FROM_HOMEWORK || from == FROM_HOMEWORK_COMMIT || from == FROM_HOMEWORK_NEW) {
				String path = "";
				for (LocalFileModel model : AlbumListModel.getList()) {
					path = model.getFilePath();
				}
				next(path, 0);
			}else if (from == FROM_HOMEWORK_CARD) {
				next("", 0);
			}else if (from == FROM_SEND_NOTICE) {
				next("", 0);
			}else if (from == FROM_SEND_SHARE) {
				next("", 0);
			}else if (from == FROM_ADD_GROWTH) {
				next("", 0);
			}else if (from == FROM_WRONG_QUESTION_CONTENT || from == FROM_WRONG_QUESTION_ANS) {
				next("", 0);
			}
		default:
			break;
		}
	}

	@Override
	public final boolean onKeyDown(int _keyCode, KeyEvent _event) {
		// Back closes the activity and consumes the key; any other key returns false.
		if (_keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return false;
	}

	/**
	 * isCamera 0 takes paths from the shared selection and 1 uses the one path given; the caller
	 * mode decides whether they leave as an activity result, an EventBus event or extras for a new
	 * activity.
	 */
	public void next(String path,int isCamera) {
		// Audio-record and the two avatar modes use only path, whatever isCamera is.
		if (from == FROM_AUDIORECORD) {
			Intent intent = new Intent();
			intent.putExtra("url", path);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (from == FROM_AVATARCUT) {
			Intent intent = new Intent(AlbumView.this, AvatarView.class);
			intent.putExtra(FROM, from);
			intent.putExtra("url", path);
			startActivity(intent);
			finish();
		} else if (from == FROM_ARCHIVECUT) {
			Intent intent = new Intent(AlbumView.this, AvatarView.class);
			intent.putExtra(FROM, from);
			intent.putExtra("url", path);
			startActivity(intent);
			finish();
		} else if (from == FROM_INPUT) {
			if (isCamera == 0) {
				ArrayList<String> msgList = new ArrayList<String>();
				// Input modes send only entries still flagged as selected.
				for (LocalFileModel _model : AlbumListModel.getList()) {
					if (_model.isSelect()) {
						msgList.add(_model.getFilePath());
					}
				}
				EventBus.getDefault().post(new BaseEvents(EventsConfig.INPUT_ADD_PIC, msgList));
				finish();
			} else {
				ArrayList<String> msgList = new ArrayList<String>();
				msgList.add(path);
				EventBus.getDefault().post(new BaseEvents(EventsConfig.INPUT_ADD_PIC, msgList));
				finish();
			}
		}else if (from == FROM_INPUT_TAG) {
			if (isCamera == 0) {
				ArrayList<String> msgList = new ArrayList<String>();
				for (LocalFileModel _model : AlbumListModel.getList()) {
					if (_model.isSelect()) {
						msgList.add(_model.getFilePath());
					}
				}
				EventBus.getDefault().post(new BaseEvents(EventsConfig.INPUT_ADD_PIC_TAG, msgList));
				finish();
			} else {
				ArrayList<String> msgList = new ArrayList<String>();
				msgList.add(path);
				EventBus.getDefault().post(new BaseEvents(EventsConfig.INPUT_ADD_PIC_TAG, msgList));
				finish();
			}
		} else if (from == FROM_INPUT_DETAIL) {
			if (isCamera == 0) {
				ArrayList<String> msgList = new ArrayList<String>();
				for (LocalFileModel _model : AlbumListModel.getList()) {
					if (_model.isSelect()) {
						msgList.add(_model.getFilePath());
					}
				}
				EventBus.getDefault().post(new BaseEvents(EventsConfig.INPUT_ADD_PIC_DETAIL, msgList));
				finish();
			} else {
				ArrayList<String> msgList = new ArrayList<String>();
				msgList.add(path);
				EventBus.getDefault().post(new BaseEvents(EventsConfig.INPUT_ADD_PIC_DETAIL, msgList));
				finish();
			}
		} else if (from == FROM_HOMEWORK || from == FROM_HOMEWORK_COMMIT || from == FROM_HOMEWORK_NEW) {
			if (isCamera == 0) {
				Intent intent = new Intent();
				ArrayList<String> _list = new ArrayList<String>();
				for (LocalFileModel _model : AlbumListModel.getList()) {
					_list.add(_model.getFilePath());
				}
				intent.putStringArrayListExtra("urls", _list);
				intent.putExtra("from_type", "from_album");
				// Homework modes report with result code 30 instead of RESULT_OK; from_type tells
				// the caller whether the paths came from the album or the camera.
				setResult(30, intent);
				finish();
			} else {
				Intent intent = new Intent();
				ArrayList<String> _list = new ArrayList<String>();
				_list.add(path);
				intent.putStringArrayListExtra("urls", _list);
				intent.putExtra("from_type", "from_camera");
				setResult(30, intent);
				finish();
			}
		}else if (from == FROM_HOMEWORK_CARD) {
			if (isCamera == 0) {
				Intent intent = new Intent();
				ArrayList<String> _list = new ArrayList<String>();
				for (LocalFileModel _model : AlbumListModel.getList()) {
					_list.add(_model.getFilePath());
				}
				intent.putStringArrayListExtra("urls", _list);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent();
				ArrayList<String> _list = new ArrayList<String>();
				_list.add(path);
				intent.putStringArrayListExtra("urls", _list);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}else if (from == FROM_SEND_NOTICE) {
			// Notice, share and growth modes open their screen through commonStartActivity.
			commonStartActivity(isCamera, HomepageSendNoticeActivity.class,path);
		}
		else if (from == FROM_SEND_SHARE) {
			commonStartActivity(isCamera,HomepageSendShareActivity.class,path);
		}
		else if (from == FROM_ADD_GROWTH) {
			commonStartActivity(isCamera,AddGrowthView.class,path);
		}
		else if (from == FROM_WRONG_QUESTION_CONTENT || from == FROM_WRONG_QUESTION_ANS) {
			// Both wrong-question modes pass the paths to the crop screen under the tempFilePath
			// key, together with the mode.
			Intent intent = new Intent(AlbumView.this, CropImagesActivity.class);
			ArrayList<String> _list = new ArrayList<String>();
			if (isCamera == 0) {
				for (LocalFileModel _model : AlbumListModel.getList()) {
					_list.add(_model.getFilePath());
				}
			} else {
				_list.add(path);
			}
			intent.putExtra(FROM, from);
			intent.putStringArrayListExtra("tempFilePath", _list);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * CLEAR_TOP returns to an existing instance of cls and closes activities above it before this
	 * screen finishes; an album pick sends every path in the selection with from_album, a camera
	 * shot sends its one path with from_camera.
	 */
	public <T> void commonStartActivity(int isCamera,Class<T> cls,String path){
		if (isCamera == 0) {
			Intent intent = new Intent(this, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ArrayList<String> _list = new ArrayList<String>();
			for (LocalFileModel _model : AlbumListModel.getList()) {
				_list.add(_model.getFilePath());
			}
			intent.putStringArrayListExtra("urls", _list);
			intent.putExtra("from_type", "from_album");
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ArrayList<String> _list = new ArrayList<String>();
			_list.add(path);
			intent.putStringArrayListExtra("urls", _list);
			intent.putExtra("from_type", "from_camera");
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so EventBus stops delivering to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 查询数据库
	 * @param event
     */
	public void onEventAsync(MultimediaEvents event){
		// Runs on an EventBus background thread, so the media query stays off the main thread.
		if (event.getType() == EventsConfig.SEARCH_PICTURE) {
			List<ArrayList<LocalFileModel>> allDirList = new ArrayList<ArrayList<LocalFileModel>>();
			try {
				// A SecurityException here, when storage access is refused, is turned into
				// SEARCH_PICTURE_ERR.
				Map<Integer, List<ArrayList<LocalFileModel>>> dateMap = SDCardOperateUtil.getImages(AlbumView.this);
				Iterator<Map.Entry<Integer, List<ArrayList<LocalFileModel>>>> entries = dateMap.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<Integer, List<ArrayList<LocalFileModel>>> next = entries.next();
					// Only the value of the last entry survives the loop; an empty map leaves
					// allDirList empty.
					allDirList = next.getValue();
				}
			} catch (SecurityException e) {
				EventBus.getDefault().post(new MultimediaEvents(EventsConfig.SEARCH_PICTURE_ERR,null));
				return;
			}
			EventBus.getDefault().post(new MultimediaEvents(EventsConfig.SEARCH_PICTURE_SUCCESS,allDirList));
		}
	}

	/**
	 * 处理图片查询结果及关闭事件
	 * @param event
	 */
	public void onEventMainThread(MultimediaEvents event){
		int type = event.getType();
		switch (type) {
			case EventsConfig.DESTROY_ALBUMVIEW:
				finish();
				break;
			case EventsConfig.SEARCH_PICTURE_SUCCESS:
				// Flattens the folder lists into the grid's list.
				for (ArrayList<LocalFileModel> childList : (List<ArrayList<LocalFileModel>>) event.getData()) {
					imageList.addAll(childList);
				}
				if (imageList.size() > 0) {
					// Drops leading entries with no path, stopping at the first entry that has
					// one.
					while (imageList.get(0).getFilePath() == null) {
						imageList.remove(0);
					}
				}
				AlbumListModel.setAllImageData(imageList);
				// The placeholder is inserted after setAllImageData is called, so grid index 0 is
				// not a real image.
				imageList.add(0, new LocalFileModel());
				adapter.notifyDataSetChanged();
				break;
			case EventsConfig.SEARCH_PICTURE_ERR:
				// Storage access was refused; shows the storage-permission message through
				// UIhelper.
				UIhelper.showLauncherSetting(this,getString(R.string.permission_for_storage));
				break;
			default:
				break;

		}
	}

	/**
	 * 收到关闭事件
	 *
	 * @param event
     */
	public void onEventMainThread(BaseEvents event) {
		if (event.getType() == EventsConfig.DESTROY_ALBUMVIEW) {
			// Homework-card mode returns the current selection before closing.
			if(from == FROM_HOMEWORK_CARD) next("", 0);
			else 									finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration mConfiguration = this.getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * 刷新列表并移除未选中的图片
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		adapter.notifyDataSetChanged();
		// The index advances only when an entry is kept, so a removal doesn't skip the next: [A
		// selected, B, C] keeps A at 0 and removes B at 1, then C shifts to 1 and is removed too.
		for (int i = 0; i < AlbumListModel.getList().size(); ) {
			if (!AlbumListModel.getList().get(i).isSelect()) {
				AlbumListModel.getList().remove(i);
			}else i++;
		}
		// Refreshes the buttons for the pruned selection.
		itemSelectedChanged(-1, null);
	}
	/**
	 * 是否有图片
	 */
	private void hasImageData() {
		// An empty selection disables preview and finish; otherwise the label shows count over
		// limit, e.g. 3 chosen of 9 adds (3/9) after the finish text.
		if (AlbumListModel.getList().size() == 0) {
			finish.setText(getResources().getString(R.string.send_finish));
			preview.setEnabled(false);
			finish.setEnabled(false);
		} else {
			preview.setEnabled(true);
			finish.setEnabled(true);
			finish.setText(getResources().getString(R.string.send_finish)
					+ "(" + AlbumListModel.getList().size() + "/" + maxNum + ")");
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void finish(){
		// Turns repeated calls into no-ops once finishing has begun, since several paths here call
		// finish.
		if(isFinishing()) return;
		super.finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets the dispatcher choose between launching the camera and the never-ask handler.
		AlbumViewPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
	}
}
