/*
 * Drives the online disk screens under Robolectric as the teacher "zhangls", against the StandIn
 * server. Each test calls openDisk, which logs in and opens the disk's index activity. The test
 * then taps rows, popup menu items and dialogs through JobFlow, which finds views by their id
 * names, and waits on server requests and on shown text. The server is started once for the whole
 * class, not per test, so any state it keeps is shared by the tests that run after. The helpers
 * gone, finishing, fragment and findEdit give the conditions and lookups those waits and taps
 * need.
 */
package cn.com.belterix.onlinedisk;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.belterix.onlinedisk.ui.activity.OnlineDiskChooseFileActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskDetailDownloadActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskSearchActivity;
import cn.com.belterix.onlinedisk.ui.activity.fragment.OnlinediskReceiveFragment;
import cn.com.belterix.onlinedisk.ui.activity.fragment.OnlinediskShareFragment;
import cn.com.belterix.onlinedisk.ui.activity.fragment.OnlinediskRecyclerFragment;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import cn.com.belterix.clover.JobFlow;

/**
 * Online disk jobs, from the apps tab's school disk (00dd2866), as the seed teacher.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDiskJobsTest {

	/**
	 * App id that openDisk passes to JobFlow.openApp, together with the label 校网盘 shown on the
	 * apps tab.
	 */
	static final String SCHOOL_DISK = "00dd286646df4307977e728fb61cbe4f";

	/**
	 * Runs once before all tests; a test that moves or deletes a file sees the server's state as
	 * earlier tests left it.
	 */
	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/**
	 * Logs in afresh on each call and checks that the screen opened is the disk index, because
	 * later id lookups such as file_list are made on it.
	 */
	private static Activity openDisk() throws Exception {
		FragmentActivity main = JobFlow.login("zhangls");
		Activity disk = JobFlow.openApp(main, SCHOOL_DISK, "校网盘");
		assertTrue(disk instanceof OnlinediskIndexActivity);
		return disk;
	}

	/** My files list the root, a folder opens to its content; search finds a file by part of its name. */
	@Test
	public void browseAndSearch() throws Exception {
		Activity disk = openDisk();
		JobFlow.awaitText(disk, "三年级语文教案");
		JobFlow.awaitText(disk, "秋天的雨.docx");
		// The root lists only the user's own files, so a colleague's folder must be absent.
		assertFalse("a colleague's folder is not in my disk", JobFlow.texts(disk).contains("数学练习"));

		// The folder opens in the same activity, so its content is awaited on disk and not on a
		// new screen.
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(disk, "file_list"), "三年级语文教案");
		JobFlow.awaitText(disk, "第一单元教案.pdf");

		JobFlow.click(disk, "ll_search");
		Activity search = JobFlow.followNext();
		assertTrue(search instanceof OnlinediskSearchActivity);
		// searchView is a container; findEdit walks it depth-first to the first EditText inside.
		EditText field = findEdit(JobFlow.view(search, "searchView"));
		JobFlow.type(field, "单元");
		// Submits the query by simulating the keyboard's search action on the field.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		JobFlow.awaitText(search, "第一单元教案.pdf");
		// Only names holding 单元 match, so the root file 秋天的雨.docx must not appear in the results.
		assertFalse(JobFlow.texts(search).contains("秋天的雨.docx"));
	}

	/** A new folder (a second of the same name is refused with the server's message); a file moved into it (function menu, move screen); the folder renamed. */
	@Test
	public void newFolderMoveRename() throws Exception {
		Activity disk = openDisk();
		AdapterView<?> list = (AdapterView<?>) JobFlow.view(disk, "file_list");
		// The root must be loaded before the new folder is made, so that rowView can find the file
		// afterwards.
		JobFlow.awaitText(disk, "期中试卷.docx");

		JobFlow.click(disk, "ll_new_folder");
		JobFlow.answerDialog("期末复习", "dialog_button_positive");
		JobFlow.awaitText(disk, "期末复习");

		// Each row's ll_function opens a popup; its move entry starts the move screen, taken by
		// followNext.
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "期中试卷.docx"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_move_lin"));
		Activity move = JobFlow.followNext();
		// 同名的文件夹：服务器回绝，提示出来
		JobFlow.click(move, "header_new_folder");
		JobFlow.answerDialog("期末复习", "dialog_button_positive");
		JobFlow.awaitToast("文件夹已存在");
		// On the move screen, tapping a folder row chooses it as the target; tv_move then asks for
		// a confirmation, and answerDialog with null only presses the positive button.
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(move, "file_list"), "期末复习");
		JobFlow.click(move, "tv_move");
		JobFlow.answerDialog(null, "dialog_button_positive");
		// The move request must reach the server before the screen is expected to close.
		JobFlow.awaitRequest("fileOperate.do");
		JobFlow.await("the move screen to close", finishing(move));

		// The root list reloads without the moved file; gone polls until no shown text equals the
		// name.
		JobFlow.await("the file to leave the root", gone(disk, "期中试卷.docx"));
		// Opening the folder proves that the file arrived there.
		JobFlow.clickRow(list, "期末复习");
		JobFlow.awaitText(disk, "期中试卷.docx");

		// 导航条的根目录
		JobFlow.click(((android.view.ViewGroup) JobFlow.view(disk, "ll_file_nav")).getChildAt(0));
		JobFlow.awaitText(disk, "期末复习");
		// The rename uses the same popup as the move, with its rename entry and a dialog that
		// takes the new name.
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "期末复习"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_rename_lin"));
		JobFlow.answerDialog("期末复习资料", "dialog_button_positive");
		JobFlow.awaitText(disk, "期末复习资料");

		// 从搜索里把试卷移回根目录：我的文件里别的行都还在
		JobFlow.click(disk, "ll_search");
		Activity search = JobFlow.followNext();
		EditText field = findEdit(JobFlow.view(search, "searchView"));
		JobFlow.type(field, "期中");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The row lives in the search activity's own file_list, not in the disk's list.
		JobFlow.click(JobFlow.view(JobFlow.rowView((AdapterView<?>) JobFlow.view(search, "file_list"), "期中试卷.docx"),
				"ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_move_lin"));
		move = JobFlow.followNext();
		// No folder is tapped this time, so the move goes to the folder the move screen opens on.
		JobFlow.click(move, "tv_move");
		JobFlow.answerDialog(null, "dialog_button_positive");
		JobFlow.await("the move screen to close", finishing(move));
		// Checked on disk's root list, which must still show 旧课件.ppt, the file the recycle bin
		// test deletes.
		assertTrue(JobFlow.texts(disk).contains("旧课件.ppt"));
	}

	/** A deleted file goes to the recycle bin and is restored from there; clearing empties the bin. */
	@Test
	public void recycleBin() throws Exception {
		Activity disk = openDisk();
		AdapterView<?> list = (AdapterView<?>) JobFlow.view(disk, "file_list");
		// Delete goes through the row popup and a confirmation dialog.
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "旧课件.ppt"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_delete_lin"));
		JobFlow.answerDialog(null, "dialog_button_positive");
		JobFlow.await("the deleted file to leave the list", gone(disk, "旧课件.ppt"));

		// The footer switches the same activity to the bin. The bin's list is looked up inside
		// OnlinediskRecyclerFragment's view, because other fragments also hold a file_list.
		JobFlow.click(disk, "ll_footer_recycler");
		JobFlow.awaitText(disk, "旧课件.ppt");
		AdapterView<?> bin = (AdapterView<?>) JobFlow.view(
				fragment(disk, OnlinediskRecyclerFragment.class).getView(), "file_list");
		JobFlow.click(JobFlow.view(JobFlow.rowView(bin, "旧课件.ppt"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_restore_lin"));
		JobFlow.answerDialog(null, "dialog_button_positive");
		// Restore is confirmed by the recover request; the bin then no longer shows the file.
		JobFlow.awaitRequest("recycler/file/recover.do");
		JobFlow.await("the bin to be empty", gone(disk, "旧课件.ppt"));

		// 回到我的文件，下拉刷新
		JobFlow.click(disk, "ll_footer_my_files");
		((cn.com.belterix.widget.xlistview.IXListView) list).startRefresh();
		// list is still the my files list found at the start; after the pull refresh the restored
		// file is back in it.
		JobFlow.awaitText(disk, "旧课件.ppt");
	}

	/** A colleague's shared file is listed as received, saved into my disk, then removed from the list. */
	@Test
	public void receivedFilesSaveAndDelete() throws Exception {
		Activity disk = openDisk();
		// The share record footer shows the files received from colleagues.
		JobFlow.click(disk, "ll_footer_share_record");
		JobFlow.awaitText(disk, "练习册答案.xlsx");
		AdapterView<?> received = (AdapterView<?>) JobFlow.view(
				fragment(disk, OnlinediskReceiveFragment.class).getView(), "file_list");

		JobFlow.click(JobFlow.view(JobFlow.rowView(received, "练习册答案.xlsx"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_save_lin"));
		// Save opens a folder picker. Its folders are awaited before tv_move, which saves into the
		// folder it opens on.
		Activity place = JobFlow.followNext();
		JobFlow.awaitText(place, "三年级语文教案");
		JobFlow.click(place, "tv_move");
		JobFlow.awaitRequest("/resource/shift.do");
		JobFlow.await("the place screen to close", finishing(place));

		// Unlike delete in my files, this delete answers no dialog before the request.
		JobFlow.click(JobFlow.view(JobFlow.rowView(received, "练习册答案.xlsx"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_delete_lin"));
		JobFlow.awaitRequest("/resource/rcvd/delete.do");
		JobFlow.await("the file to leave the received list", gone(disk, "练习册答案.xlsx"));

		// The my files list is looked up again after the footer switch and refreshed, so that the
		// saved copy shows.
		JobFlow.click(disk, "ll_footer_my_files");
		AdapterView<?> mine = (AdapterView<?>) JobFlow.view(disk, "file_list");
		((cn.com.belterix.widget.xlistview.IXListView) mine).startRefresh();
		JobFlow.awaitText(disk, "练习册答案.xlsx");
	}

	/**
	 * Searches the activity's fragments and their children for the first fragment of the type. It
	 * throws AssertionError when there is none, so callers never get null.
	 */
	static <T> T fragment(Activity activity, Class<T> type) {
		T found = fragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
		if (found == null) {
			throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
		}
		return found;
	}

	/**
	 * Depth-first and in list order. A fragment's own children are searched before its later
	 * siblings, and only fragments that are added have their children searched.
	 */
	private static <T> T fragment(java.util.List<android.support.v4.app.Fragment> fragments, Class<T> type) {
		for (android.support.v4.app.Fragment f : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			T child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	/** A file picked from the phone ("其他") is uploaded into my files and listed. */
	@Test
	public void uploadFile() throws Exception {
		// Writes a real file into Robolectric's external storage, so the file picker can list it;
		// mkdirs covers a storage directory that does not exist yet.
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "班会记录.txt");
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), "本周班会：安全教育".getBytes("UTF-8"));

		Activity disk = openDisk();
		JobFlow.awaitText(disk, "秋天的雨.docx");
		JobFlow.click(disk, "header_operate_iv");
		// 其他 in the upload popup opens the choose-file screen.
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.popup(), "item_bottom_pup_list"), "其他");
		Activity choose = JobFlow.followNext();
		assertTrue(choose instanceof OnlineDiskChooseFileActivity);
		// 文件选择页（FileExp）：允许读存储，在手机存储里点选文件，完成
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		// The intent that choose started for the picker. It is kept because Robolectric does not
		// route the picker's result back by itself; receiveResult below does that.
		android.content.Intent pickerIntent = JobFlow.nextIntent();
		Activity picker = JobFlow.awaitStarted(cn.com.belterix.clover.view.FileExp.class);
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(picker, "files_list"), "班会记录.txt");
		JobFlow.click(picker, "bt");
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent to choose, as if the picker had returned to
		// it.
		org.robolectric.Shadows.shadowOf(choose).receiveResult(pickerIntent,
				org.robolectric.Shadows.shadowOf(picker).getResultCode(),
				org.robolectric.Shadows.shadowOf(picker).getResultIntent());
		JobFlow.idle();
		JobFlow.awaitText(choose, "班会记录.txt");
		// The space request is awaited before the upload is tapped.
		JobFlow.awaitRequest("/resource/personal/client/getSpace.do");
		JobFlow.click(choose, "tv_upload");
		// choose closes as soon as the upload is tapped. runStartedServices then runs the started
		// services, and doUploadFile.do is awaited after that call.
		assertTrue(choose.isFinishing());

		JobFlow.runStartedServices();
		JobFlow.awaitRequest("/resource/personal/client/doUploadFile.do");
		JobFlow.awaitText(disk, "班会记录.txt");
	}

	/** A file's open link is copied; the file is shared to a colleague picked from the school's teachers and listed under my shares, where a share is cancelled. */
	@Test
	public void shareLinkAndCancel() throws Exception {
		Activity disk = openDisk();
		AdapterView<?> list = (AdapterView<?>) JobFlow.view(disk, "file_list");
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "秋天的雨.docx"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_transmit_lin"));
		// The transmit entry opens a dialog listing the share targets; picking the open-link entry
		// asks the server for a link.
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.dialog().getWindow().getDecorView(),
				"dialog_listview"), disk.getString(cn.com.belterix.clover.R.string.online_disk_share_to_openurl));
		JobFlow.awaitRequest("/resource/outer/share.do");
		final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) disk
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// Waits for the copied link. Its tail od-d1 is the id that the download test also uses for
		// 秋天的雨.docx.
		JobFlow.await("the link on the clipboard", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return clipboard.getText() != null && clipboard.getText().toString().endsWith("/s/od-d1");
			}
		});

		// 分享给同事：选人（本校教师树），写备注，分享
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "秋天的雨.docx"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_transmit_lin"));
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.dialog().getWindow().getDecorView(),
				"dialog_listview"), disk.getString(cn.com.belterix.clover.R.string.online_disk_share_to_contacts));
		// The contact picker loads the school's group and teacher tree, then shows it in a
		// fragment on the disk activity.
		JobFlow.awaitRequest("/lexue/common/getGroupAndTeacherTree.do");
		final cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment picker = fragment(disk,
				cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment.class);
		android.support.v7.widget.RecyclerView tree = (android.support.v7.widget.RecyclerView) JobFlow.view(
				picker.getView(), "recyclerView");
		// Opens the 数学组 group so that its teachers are listed.
		JobFlow.clickRecyclerRow(tree, "数学组");
		// 没有加入学校的辛老师不在本校的教师树里：滑到树的末尾，没有其他组
		tree.scrollToPosition(tree.getAdapter().getItemCount() - 1);
		// Lays out the tree after the scroll, so the rows at its end are bound before their texts
		// are read.
		JobFlow.layout(tree);
		// The tree's texts are the failure message, so a failure shows what was listed.
		assertFalse(JobFlow.texts(tree).toString(), JobFlow.texts(tree).contains("其他组"));
		JobFlow.clickRecyclerRow(tree, "李老师");
		JobFlow.click(JobFlow.view(picker.getView(), "header_operate"));
		JobFlow.answerDialog("请参考", "dialog_button_positive");
		// awaitRequest returns the logged request line, which must end with the 200 status.
		String share = JobFlow.awaitRequest("POST " + standin.StandIn.address() + " /lexueserver/resource/share.do");
		assertTrue(share.endsWith("-> 200"));

		// Opens the share record, then its my shares tab; frames lets the fragment switch and its
		// loading run.
		JobFlow.click(disk, "ll_footer_share_record");
		JobFlow.click(disk, "tv_share_list");
		JobFlow.frames(disk);
		JobFlow.awaitText(disk, "秋天的雨.docx");
		JobFlow.awaitText(disk, "第一单元教案.pdf");
		AdapterView<?> shared = (AdapterView<?>) JobFlow.view(
				fragment(disk, OnlinediskShareFragment.class).getView(), "file_list");
		// Cancels 第一单元教案.pdf, not the share just made, and waits until my shares drops it.
		JobFlow.click(JobFlow.view(JobFlow.rowView(shared, "第一单元教案.pdf"), "ll_function"));
		JobFlow.click(JobFlow.view(JobFlow.popup(), "receive_pop_sharecancel_lin"));
		JobFlow.awaitRequest("/resource/share/cancel.do");
		JobFlow.await("the cancelled share to leave my shares", gone(disk, "第一单元教案.pdf"));
	}

	/** A file opens its download screen, which fetches the file from the disk and shows it done. */
	@Test
	public void downloadFile() throws Exception {
		Activity disk = openDisk();
		// Tapping a file row, not its ll_function, opens the download screen.
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(disk, "file_list"), "秋天的雨.docx");
		final Activity detail = JobFlow.followNext();
		assertTrue(detail instanceof OnlinediskDetailDownloadActivity);
		JobFlow.awaitText(detail, "秋天的雨.docx");
		// The fetch runs in a started service, so the services are run before the download request
		// is awaited.
		JobFlow.runStartedServices();
		JobFlow.awaitRequest("/resource/file/download.do?type=downLoad&fileId=od-d1");
		// The done text starts with 下载完成, so a prefix match is used.
		JobFlow.await("the download to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String text : JobFlow.texts(detail)) {
					if (text.startsWith("下载完成")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Condition for JobFlow.await that holds once no shown text in the activity equals text. Lists
	 * reload after the server answers, so an assert right away could see the old row.
	 */
	static Callable<Boolean> gone(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.texts(activity).contains(text);
			}
		};
	}

	/**
	 * Condition that holds once the activity is finishing; the move and place screens close only
	 * after their requests.
	 */
	static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/**
	 * Returns the first EditText in a depth-first walk that includes root itself, or null when
	 * there is none.
	 */
	static EditText findEdit(android.view.View root) {
		if (root instanceof EditText) {
			return (EditText) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText e = findEdit(group.getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}
}
