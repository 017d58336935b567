package cn.com.belterix.groupcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.JXTMain;
import cn.com.belterix.clover.JobFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.SlipButton;
import cn.com.belterix.contact.group.GroupInfoActivity;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group jobs, against the backend stand-in and its seed-group.json (group 4001 of 李老师
 * with 王妈妈).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupJobsTest {

	/** The QR code GroupCodeActivity shows for group 4001, shared by its member 1002. */
	private static final String GROUP_QR = "{\"type\":\"groupCode\",\"id\":\"4001\",\"uid\":\"1002\"}";

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	/**
	 * The message tab's "+" menu → scan: the scanner opens the camera (Robolectric's stand-in camera, handed
	 * a preview frame that shows the QR code of the text), reads it, and its result goes back to the main
	 * screen, which opens the group's join screen.
	 */
	private static Activity scan(JXTMain main, String text) throws Exception {
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
		back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		View messages = null;
		for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof cn.com.belterix.chat.RecentMessageFragment) {
				messages = fragment.getView();
			}
		}
		JobFlow.click(messages.findViewById(R.id.widget_header_plus));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		JobFlow.click(rowOf(menu, "扫一扫").findViewById(R.id.item_path_menu_icon));
		final com.google.zxing.CaptureActivity scanner =
				(com.google.zxing.CaptureActivity) JobFlow.awaitActivity(com.google.zxing.CaptureActivity.class);
		// the system creates the preview surface; the camera then delivers a frame with the code
		android.view.SurfaceHolder holder = surfaceIn(scanner.getWindow().getDecorView()).getHolder();
		for (android.view.SurfaceHolder.Callback callback
				: ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		java.lang.reflect.Field field = com.google.zxing.CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		android.hardware.Camera camera = (android.hardware.Camera) field.get(scanner);
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
		JobFlow.await("the code to be read", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scanner.isFinishing();
			}
		});
		// the system hands the scanner's result to the main screen, as it asked for it
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		main.onActivityResult(request.requestCode, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		JobFlow.idle();
		return JobFlow.awaitActivity(QRGroupActivity.class);
	}

	/** A camera preview frame (NV21) showing the QR code of the text, as a phone held over it sees it. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		java.util.Map<com.google.zxing.EncodeHintType, Object> hints =
				new java.util.EnumMap<com.google.zxing.EncodeHintType, Object>(com.google.zxing.EncodeHintType.class);
		hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
		int side = Math.min(width, height) * 3 / 4;
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
				.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side, hints);
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
				frame[y * width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	private static android.view.SurfaceView surfaceIn(View view) {
		if (view instanceof android.view.SurfaceView) {
			return (android.view.SurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.view.SurfaceView found = surfaceIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of the list under root that shows the text (outside a list the view itself), or null. */
	private static View rowOf(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) root).getText()))) {
			View row = root;
			while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
				row = (View) row.getParent();
			}
			// outside a list: the text's own view
			return row.getParent() instanceof android.widget.AdapterView ? row : root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = rowOf(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The teacher scans a group's QR code, sees the group and joins it; the chat opens. Scanning
	 * it again shows one member more, and a second join is refused with the server's message.
	 */
	@Test
	public void joinGroupByQrCode() throws Exception {
		final JXTMain main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity join = scan(main, GROUP_QR);
		JobFlow.awaitTexts(join, "三年级家委会", "2" + join.getString(R.string.member));

		JobFlow.click(join.findViewById(R.id.add));
		JobFlow.await("the join to succeed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.getString(R.string.join_succes).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FleafChatView.class.getName(), chat.getComponent().getClassName());
		assertFalse(JobFlow.requests("/forum/1001/join/4001/by/1002 -> 200").isEmpty());
		join.finish();

		final Activity again = scan(main, GROUP_QR);
		JobFlow.awaitTexts(again, "三年级家委会", "3" + again.getString(R.string.member));
		JobFlow.click(again.findViewById(R.id.add));
		JobFlow.await("the second join to be refused", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "你已是该群成员".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Joins group 4001 from its QR code and returns the group chat the app opens then. */
	private static Activity joinAndOpenChat(final JXTMain main) throws Exception {
		Activity join = scan(main, GROUP_QR);
		JobFlow.awaitTexts(join, "三年级家委会");
		JobFlow.click(join.findViewById(R.id.add));
		return JobFlow.awaitActivity(FleafChatView.class);
	}

	/** The chat's settings button (header plus) opens the group's info screen. */
	private static Activity groupInfo(Activity chat) throws Exception {
		JobFlow.click(chat.findViewById(R.id.widget_header_plus));
		final Activity info = JobFlow.awaitActivity(GroupInfoActivity.class);
		// the member data from the server fills the screen (leave/ungroup button, switches)
		JobFlow.await("the group's member data", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) info.findViewById(R.id.member_layout)).getChildCount() > 0;
			}
		});
		JobFlow.awaitTexts(info, "三年级家委会");
		return info;
	}

	/** A member mutes the group in its info screen; the setting is kept by the server. */
	@Test
	public void muteGroup() throws Exception {
		JXTMain main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity chat = joinAndOpenChat(main);
		Activity info = groupInfo(chat);
		SlipButton mute = (SlipButton) info.findViewById(R.id.slipBtn);
		assertFalse(mute.getCheck());
		JobFlow.touch(mute);
		JobFlow.await("the setting to reach the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("POST", "/1001/forum/4001/3/set/update -> 200").isEmpty();
			}
		});
		info.finish();

		Activity again = JobFlow.start(new Intent(chat, FleafChatView.class).putExtras(chat.getIntent()));
		final Activity info2 = groupInfo(again);
		JobFlow.await("the muted setting from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((SlipButton) info2.findViewById(R.id.slipBtn)).getCheck();
			}
		});
	}

	/** A member opens the group's QR code from its info screen: the code screen shows the group and its code. */
	@Test
	public void showGroupQrCode() throws Exception {
		JXTMain main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity info = groupInfo(joinAndOpenChat(main));
		JobFlow.click(info.findViewById(R.id.group_code_ll));
		Activity code = JobFlow.awaitActivity(GroupCodeActivity.class);
		JobFlow.awaitTexts(code, "三年级家委会");
		assertNotNull(((android.widget.ImageView) code.findViewById(R.id.iv_code)).getDrawable());
	}

	/** A member leaves the group from its info screen: the server takes her out and the screen closes. */
	@Test
	public void leaveGroup() throws Exception {
		JXTMain main = JobFlow.loginToMain("zhangls", "Clover#1001");
		final Activity info = groupInfo(joinAndOpenChat(main));
		JobFlow.click(info.findViewById(R.id.tv_operate_group));
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View button = rowOf(confirm.getWindow().getDecorView(), info.getString(R.string.sys_delete_now));
		while (!button.isClickable()) {
			button = (View) button.getParent();
		}
		JobFlow.click(button);
		JobFlow.await("the group to be left", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.isFinishing();
			}
		});
		assertFalse(JobFlow.requests("/forum/4001/user/1001/cancel -> 200").isEmpty());
	}

	/**
	 * A member opens the group notices from the group's info screen and reads them; only the
	 * group's creator or admins get the publish button.
	 */
	@Test
	public void readGroupNotices() throws Exception {
		JXTMain main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity info = groupInfo(joinAndOpenChat(main));
		JobFlow.click(info.findViewById(R.id.group_notice));
		Activity notices = JobFlow.awaitActivity(GroupNoticeActivity.class);
		JobFlow.awaitTexts(notices, "家委会例会", "本周四晚七点在三楼会议室开家委会例会。", "李老师");
		assertEquals(View.GONE, notices.findViewById(R.id.widget_header_plus).getVisibility());
	}

	/**
	 * The group's creator (李老师) opens the group from her contacts (her groups → the group's chat →
	 * info → notices), publishes a notice with "+" and a file attached (the add cell → 选择文件, the file
	 * picker's pick), finds it in the list with its attachment, opens the attachment (the app downloads it)
	 * and deletes the notice with a long press.
	 */
	@Test
	public void creatorPublishesAndDeletesANotice() throws Exception {
		Activity info = creatorsGroupInfo();
		JobFlow.click(info.findViewById(R.id.group_notice));
		Activity notices = JobFlow.awaitActivity(GroupNoticeActivity.class);
		JobFlow.awaitTexts(notices, "家委会例会");
		JobFlow.click(notices.findViewById(R.id.widget_header_plus));
		Activity publish = JobFlow.awaitActivity(GroupNoticePubActivty.class);
		JobFlow.type(publish, R.id.view_note_publish_title, "春游安排");
		JobFlow.type(publish, R.id.view_note_publish_words, "下周三春游，请家委会协助组织。");
		final android.widget.AdapterView<?> cells = (android.widget.AdapterView<?>) publish.findViewById(R.id.view_note_publish_pictures);
		// a photo taken for the notice and deleted again (its cell's delete): the cell and its saved copy go
		// (the selection is the app's static state: an earlier test's pictures may still be in it)
		final int shown = cells.getAdapter().getCount();
		final int saved = com.elrazo.multiselectalbum.AlbumFileUtils.fillListInDrr(publish).size();
		JobFlow.clickPosition(cells, shown - 1);
		JobFlow.mediaStore();
		JobFlow.clickPopupRow("拍照");
		JobFlow.takePhoto(publish);
		final Activity notice = publish;
		JobFlow.await("the photo to be ready", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cells.getAdapter().getCount() == shown + 1
						&& com.elrazo.multiselectalbum.AlbumFileUtils.fillListInDrr(notice).size() == saved + 1;
			}
		});
		java.io.File copy = com.elrazo.multiselectalbum.AlbumFileUtils.fillListInDrr(publish).get(saved);
		JobFlow.layout(cells);
		// the photo's cell is the last before the add cell
		JobFlow.click(cells.getChildAt(shown - 1 - cells.getFirstVisiblePosition()).findViewById(R.id.item_grida_bt_delete));
		assertEquals(shown, cells.getAdapter().getCount());
		assertFalse(copy.getPath(), copy.exists());
		JobFlow.clickPosition(cells, cells.getAdapter().getCount() - 1);
		JobFlow.clickPopupRow("选择文件");
		// the file picker's result, as the system hands it back
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "春游路线.docx");
		java.nio.file.Files.write(file.toPath(), "集合：校门口，八点".getBytes("UTF-8"));
		Intent picker = shadowOf(publish).getNextStartedActivity();
		assertEquals(cn.com.belterix.clover.view.FileExp.class.getName(), picker.getComponent().getClassName());
		shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("list_data", new java.util.ArrayList<String>(java.util.Arrays.asList(file.getPath()))));
		JobFlow.click(publish.findViewById(R.id.widget_header_tweet_text_operate));
		final Activity again = JobFlow.awaitActivity(GroupNoticeActivity.class);
		JobFlow.awaitTexts(again, "春游安排", "家委会例会", "春游路线.docx");
		JobFlow.clickText(again, "春游路线.docx");
		JobFlow.await("the attachment to be downloaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("GET", "/resource/", "/download?", "-> 200").isEmpty();
			}
		});

		// the download ends (the list is refreshed) before the finger lands again
		JobFlow.awaitToast("“春游路线.docx”下载完成");
		JobFlow.longPress(JobFlow.viewWithText(again, "春游安排"));
		JobFlow.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive));
		JobFlow.await("the notice to be deleted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("/notice/remove", "-> 200").isEmpty()
						&& !JobFlow.visibleTexts(again).contains("春游安排");
			}
		});
		assertFalse(JobFlow.requests("POST", "/forum/1002/4001/3/notice/save -> 200").isEmpty());
	}

	/** The group's creator (李老师) opens it from her contacts (her groups → the group's chat → info). */
	private static Activity creatorsGroupInfo() throws Exception {
		final JXTMain main = JobFlow.loginToMain("lils", "Clover#1002");
		JobFlow.openTab(main, 3);
		// taps on a row are dropped while the contacts still load: tap again until her groups open
		final Intent[] opened = new Intent[1];
		JobFlow.await("her groups to open", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && next.getComponent().getClassName()
							.equals(cn.com.belterix.contact.group.StudentsGroupActivity.class.getName())) {
						opened[0] = next;
						return true;
					}
				}
				if (rowOf(contactsTab(main), "互动群组") != null) {
					tapRow(contactsTab(main), "互动群组");
				}
				return false;
			}
		});
		final Activity groups = JobFlow.start(opened[0]);
		JobFlow.awaitTexts(groups, "三年级家委会");
		tapRow(groups.getWindow().getDecorView(), "三年级家委会");
		return groupInfo(JobFlow.awaitActivity(FleafChatView.class));
	}

	/**
	 * The group's creator changes its avatar in the info screen: 拍照, the camera's picture, the
	 * cropper's square; the server takes it, and the screen shows the new avatar from the server.
	 */
	@Test
	public void creatorChangesGroupAvatar() throws Exception {
		final Activity info = creatorsGroupInfo();
		JobFlow.click(info.findViewById(R.id.group_avatar_layout));
		android.widget.ListView options = (android.widget.ListView) JobFlow.latestDialog().findViewById(R.id.dialog_listview);
		JobFlow.mediaStore();
		JobFlow.clickPosition(options, 1);
		JobFlow.takePhoto(info);
		final Intent crop = JobFlow.awaitIntent(cn.com.belterix.clover.view.CropperActivity.class);
		final Activity cropper = JobFlow.start(crop);
		final View ok = cropper.findViewById(R.id.ok);
		JobFlow.await("the picture in the cropper", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ok.hasOnClickListeners();
			}
		});
		JobFlow.click(ok);
		JobFlow.await("the crop", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cropper.isFinishing();
			}
		});
		shadowOf(info).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		JobFlow.returnTo(info);
		String upload = JobFlow.awaitRequest("POST api.example /services/lexin/forum/4001/avatar/upload -> 200");
		final int uploaded = StandIn.requests().indexOf(upload);
		JobFlow.awaitToast(info.getString(R.string.class_pictures_upload_suc));
		// asked again after the upload (before it, the server answers the default picture)
		JobFlow.await("the new avatar", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.requestsSince(uploaded).toString().contains("/forum/4001/avatar?default=false&size=big -> 200");
			}
		});
	}

	/** Taps the shown list row under root that shows the text, as a user taps a row. */
	private static void tapRow(View root, String text) {
		JobFlow.clickText(root, text);
	}

	/** The contacts tab's view on the main screen. */
	private static View contactsTab(JXTMain main) {
		for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof cn.com.belterix.contact.ContactsFragment && fragment.getView() != null) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no contacts tab");
	}

	/**
	 * A member uploads a file to the group files ("+" → 文件, the file picker's pick, 上传); the list
	 * then shows it with its size, and she deletes it again ("+" → 删除文件, tick it, delete, confirm).
	 */
	@Test
	public void uploadAndDeleteGroupFile() throws Exception {
		JXTMain main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity info = groupInfo(joinAndOpenChat(main));
		JobFlow.click(info.findViewById(R.id.group_file));
		final Activity files = JobFlow.awaitActivity(GroupFileView.class);
		JobFlow.awaitTexts(files, "家委会章程.docx");
		JobFlow.click(files.findViewById(R.id.widget_header_plus));
		JobFlow.clickPopupItem(0);
		Activity pick = JobFlow.awaitActivity(cn.com.belterix.classcenter.ClassFileFiles.class);
		android.widget.GridView grid = gridIn(pick.getWindow().getDecorView());
		JobFlow.clickPosition(grid, grid.getAdapter().getCount() - 1);
		// the file picker's result, as the system hands it back
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "活动预算.xlsx");
		java.nio.file.Files.write(file.toPath(), new byte[1536]);
		Intent picker = shadowOf(pick).getNextStartedActivity();
		assertEquals(cn.com.belterix.clover.view.FileExp.class.getName(), picker.getComponent().getClassName());
		shadowOf(pick).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("list_data", new java.util.ArrayList<String>(java.util.Arrays.asList(file.getPath()))));
		JobFlow.click(pick.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.runStartedServices();
		JobFlow.awaitRequest("/forum/1001/4001/3/lib/save -> 200");
		files.finish();

		JobFlow.click(info.findViewById(R.id.group_file));
		final Activity again = JobFlow.awaitActivity(GroupFileView.class);
		JobFlow.awaitTexts(again, "活动预算.xlsx", "1.50KB", "家委会章程.docx", "24.00KB");
		JobFlow.click(again.findViewById(R.id.widget_header_plus));
		JobFlow.clickPopupItem(3);
		final Activity manager = JobFlow.awaitActivity(cn.com.belterix.classcenter.FileManagerView.class);
		JobFlow.awaitTexts(manager, "活动预算.xlsx");
		JobFlow.clickRow(manager, "listView", "活动预算.xlsx");
		JobFlow.click(manager, "deleteAction");
		JobFlow.clickInDialog("dialog_button_positive");
		JobFlow.awaitRequest("/lib/remove");
		JobFlow.await("the file to leave the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.visibleTexts(manager).contains("活动预算.xlsx");
			}
		});
		assertFalse(JobFlow.requests("/forum/1001/4001/3/lib/remove", "-> 200").isEmpty());
	}

	/**
	 * A member makes an album, opens it, uploads a photo taken with the camera ("+" → 上传图片, the
	 * picture cell → 拍照, 上传); the album then shows the photo (its picture comes from the server), the
	 * album list below counts it and shows it as the cover, and she deletes it ("+" → 删除图片, tick it,
	 * delete, confirm).
	 */
	@Test
	public void uploadAndDeleteAlbumPhoto() throws Exception {
		JXTMain main = JobFlow.loginToMain("zhangls", "Clover#1001");
		Activity info = groupInfo(joinAndOpenChat(main));
		JobFlow.click(info.findViewById(R.id.group_pic));
		Activity albums = JobFlow.awaitActivity(GroupAlbumActivity.class);
		JobFlow.click(albums.findViewById(R.id.widget_header_plus));
		JobFlow.click(JobFlow.latestPopupView().findViewById(R.id.item_pop_create));
		Activity create = JobFlow.awaitActivity(GroupAlbumCreateAcitivity.class);
		JobFlow.type(create, R.id.widget_class_pics_create_name, "春游照片");
		JobFlow.click(create.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.awaitRequest("/forum/1001/4001/3/album/save -> 200");
		create.finish();
		albums.finish();
		JobFlow.click(info.findViewById(R.id.group_pic));
		albums = JobFlow.awaitActivity(GroupAlbumActivity.class);
		JobFlow.awaitTexts(albums, "春游照片");
		// the error panel's 刷新 shows only when the albums fail to load
		assertFalse(JobFlow.visibleTexts(albums).contains("刷新"));
		tapRow(albums.getWindow().getDecorView(), "春游照片");
		final Activity pictures = JobFlow.awaitActivity(GroupPicActivity.class);

		JobFlow.click(pictures.findViewById(R.id.widget_header_plus));
		JobFlow.clickPopupRow("上传图片");
		Activity publish = JobFlow.awaitActivity(GroupPublishPicture.class);
		JobFlow.clickPosition((android.widget.AdapterView<?>) publish.findViewById(R.id.noScrollgridview), 0);
		JobFlow.mediaStore();
		JobFlow.clickPopupRow("拍照");
		JobFlow.takePhoto(publish);
		final android.widget.AdapterView<?> cells = (android.widget.AdapterView<?>) publish.findViewById(R.id.noScrollgridview);
		final Activity screen = publish;
		// shown, and its upload copy saved (the cell shows before the copy is written)
		JobFlow.await("the photo to be ready", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cells.getAdapter().getCount() == 2
						&& com.elrazo.multiselectalbum.AlbumFileUtils.fillListInDrr(screen).size() == 1;
			}
		});
		final int saves = JobFlow.requests("POST", "/forum/1001/4001/3/album/save -> 200").size();
		JobFlow.click(publish.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.await("the photo in the album", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.requests("POST", "/forum/1001/4001/3/album/save -> 200").size() > saves
						&& grid(pictures).getAdapter().getCount() == 1;
			}
		});
		JobFlow.layout(grid(pictures));
		JobFlow.await("the photo's picture from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("GET", "/resource/view/img_thumb/", "-> 200").isEmpty();
			}
		});
		// the album list below counts the photo and shows it as the album's cover, from the server too
		JobFlow.awaitTexts(albums, "1张");
		final Activity albumList = albums;
		JobFlow.await("the photo as the album's cover", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JobFlow.layout(albumList.getWindow().getDecorView());
				android.graphics.drawable.Drawable cover = ((android.widget.ImageView) rowOf(albumList.getWindow().getDecorView(), "春游照片")
						.findViewById(R.id.widget_class_pics_fragement_iv)).getDrawable();
				return cover != null && shadowOf(cover).getCreatedFromResId() != R.drawable.class_album_defaul;
			}
		});
		assertEquals(java.util.Collections.emptyList(), JobFlow.requests("/resource/view/img_thumb/", "-> 404"));

		// 点开照片看大图，转过手机：大图还在，仍是这一张；返回相册
		JobFlow.returnTo(pictures);
		JobFlow.layout(grid(pictures));
		JobFlow.click(grid(pictures).getChildAt(0).findViewById(R.id.image));
		JobFlow.awaitText(pictures, "1/1");
		final Activity turned = JobFlow.turn(pictures);
		JobFlow.awaitText(turned, "1/1");
		JobFlow.clickText(turned, "返回");
		JobFlow.await("the album's photo again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid(turned).getAdapter().getCount() == 1 && grid(turned).isShown();
			}
		});

		JobFlow.click(turned.findViewById(R.id.widget_header_plus));
		JobFlow.clickPopupRow("删除图片");
		android.widget.GridView grid = grid(turned);
		JobFlow.layout(grid);
		JobFlow.click(grid.getChildAt(0).findViewById(R.id.image));
		JobFlow.click(turned.findViewById(R.id.widget_album_bottom_delete));
		JobFlow.clickInDialog("dialog_button_positive");
		JobFlow.awaitRequest("/photo/remove");
		assertFalse(JobFlow.requests("/forum/1001/4001/3/", "/photo/remove", "-> 200").isEmpty());
	}

	private static android.widget.GridView grid(Activity pictures) {
		return (android.widget.GridView) pictures.findViewById(R.id.widget_class_pics_album_gridview);
	}

	private static android.widget.GridView gridIn(View view) {
		if (view instanceof android.widget.GridView) {
			return (android.widget.GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.GridView found = gridIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
