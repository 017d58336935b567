package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.R;
import cn.com.belterix.educlouddisk.fragment.EduPersonDiskFragment;
import cn.com.belterix.educlouddisk.fragment.EduSchoolShareDiskFragment;
import cn.com.belterix.educlouddisk.fragment.EduShareRecordListFragment;
import cn.com.belterix.clover.JobFlow;
import standin.StandIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Education cloud disk jobs, from the apps tab (b4b2e12f), as the seed teacher.
 */
@RunWith(RobolectricTestRunner.class)
public class EduDiskJobsTest {

	/**
	 * The id passed to JobFlow.openApp together with the app's title; openDisk is its only user.
	 */
	static final String EDU_DISK = "b4b2e12f367c440980fded5e7e189db0";

	/**
	 * Runs once before any test, so every login and request in the class goes to the same StandIn,
	 * whose address the awaitRequest strings embed.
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
	 * Every test starts here, and the instanceof assertion makes a wrong screen fail at once
	 * instead of at a later cast or fragment lookup.
	 */
	private static Activity openDisk() throws Exception {
		FragmentActivity main = JobFlow.login("zhangls");
		Activity disk = JobFlow.openApp(main, EDU_DISK, "教育云盘");
		assertTrue(disk instanceof EduCloudDiskMainActivity);
		return disk;
	}

	/**
	 * My disk lists my files; a folder opens and a phone file uploaded into it is listed there, and downloaded
	 * again it is saved on the phone with the uploaded bytes; a new folder (a second of the same name is refused), a
	 * rename and a delete reach the server and the list.
	 */
	@Test
	public void personalDisk() throws Exception {
		// The file is written before the disk opens so the picker can list it, and its text is
		// also the content the downloaded copy must match further on.
		java.io.File phoneFile = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "听写词语.txt");
		// mkdirs keeps the write from failing when the storage directory does not exist yet in the
		// test environment.
		phoneFile.getParentFile().mkdirs();
		java.nio.file.Files.write(phoneFile.toPath(), "春眠 不觉 晓".getBytes("UTF-8"));
		Activity disk = openDisk();
		JobFlow.awaitText(disk, "公开课");
		JobFlow.awaitText(disk, "秋天的雨课件.pptx");
		// The absence check follows the two awaits, so it runs only after the list has loaded.
		assertFalse("a colleague's file is not in my disk", JobFlow.texts(disk).contains("口算练习.pdf"));
		// This one AdapterView is reused after entering and leaving the folder, so later rowView
		// calls rely on it showing whichever folder is current.
		AdapterView<?> list = (AdapterView<?>) JobFlow.view(fragment(disk, EduPersonDiskFragment.class).getView(),
				"listview");

		JobFlow.clickRow(list, "公开课");
		JobFlow.awaitText(disk, "公开课教案.docx");
		// 在文件夹里上传手机上的文件：选文件页自动打开文件选择（FileExp），点选文件，完成，上传
		JobFlow.click(disk, "header_plus");
		// The plus menu is a popup, not a dialog, so its list is found through JobFlow.popup()
		// rather than dialogList().
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.popup(), "dialog_listview"),
				disk.getString(R.string.edu_disk_upload_form_local));
		Activity choose = JobFlow.followNext();
		assertTrue(choose instanceof EduDiskChooseFileActivity);
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		// The intent the choose screen started is kept so the picker's result can be handed back
		// against it.
		android.content.Intent pickerIntent = JobFlow.nextIntent();
		Activity picker = JobFlow.awaitStarted(cn.com.belterix.clover.view.FileExp.class);
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(picker, "files_list"), "听写词语.txt");
		JobFlow.click(picker, "bt");
		// receiveResult gives the choose screen the picker's result code and intent as if the
		// picker had returned on its own.
		org.robolectric.Shadows.shadowOf(choose).receiveResult(pickerIntent,
				org.robolectric.Shadows.shadowOf(picker).getResultCode(),
				org.robolectric.Shadows.shadowOf(picker).getResultIntent());
		// idle lets work posted while handling the result run before the chosen name is awaited.
		JobFlow.idle();
		JobFlow.awaitText(choose, "听写词语.txt");
		JobFlow.click(choose, "tv_upload");
		// The choose screen closes as soon as upload is tapped; the upload runs in a started
		// service, which runStartedServices drives.
		assertTrue(choose.isFinishing());
		JobFlow.runStartedServices();
		JobFlow.awaitRequest("POST " + standin.StandIn.address() + " /xbzy/upload");
		// The new name must show next to the folder's existing file, so the list was reloaded
		// inside the folder.
		JobFlow.awaitText(disk, "听写词语.txt");
		assertTrue(JobFlow.texts(disk).contains("公开课教案.docx"));
		// 下载刚上传的文件：存到手机上的是上传的内容
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "听写词语.txt"), "iv_function"));
		JobFlow.clickRow(dialogList(), "下载");
		JobFlow.runStartedServices();
		JobFlow.awaitRequest("/cy/download");
		// The copy is expected under the uploaded name in the directory Constants.buildFilePath
		// returns.
		final java.io.File saved = new java.io.File(cn.com.belterix.clover.manager.utils.Constants.buildFilePath(),
				"听写词语.txt");
		// Both existence and full content are checked, so a missing file, or one whose UTF-8 text
		// does not yet equal the written text, keeps the wait going.
		JobFlow.await("the downloaded copy", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return saved.exists() && "春眠 不觉 晓".equals(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
			}
		});
		JobFlow.click(disk, "header_back");
		JobFlow.awaitText(disk, "秋天的雨课件.pptx");
		// At the top level the uploaded name must be absent, showing the file went only into the
		// folder.
		assertFalse("the upload went into the folder", JobFlow.texts(disk).contains("听写词语.txt"));

		JobFlow.click(disk, "header_plus");
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.popup(), "dialog_listview"),
				disk.getString(R.string.edu_disk_new_folder));
		JobFlow.answerDialog("单元测验", "dialog_button_positive");
		JobFlow.awaitText(disk, "单元测验");
		// 同名文件夹：服务器拒绝，提示原因
		JobFlow.click(disk, "header_plus");
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.popup(), "dialog_listview"),
				disk.getString(R.string.edu_disk_new_folder));
		JobFlow.answerDialog("单元测验", "dialog_button_positive");
		// The second create reuses the first name, and the refusal is read from the latest toast,
		// which must equal the server's already-exists message.
		JobFlow.await("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "文件夹已存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});

		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "草稿.txt"), "iv_function"));
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.dialog().getWindow().getDecorView(),
				"dialog_listview"), "重命名");
		// Only the base name is typed; the expected row has .txt added, so the listed name must
		// keep the original extension.
		JobFlow.answerDialog("读书笔记", "dialog_button_positive");
		JobFlow.awaitText(disk, "读书笔记.txt");

		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "作文评分表.xlsx"), "iv_function"));
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(JobFlow.dialog().getWindow().getDecorView(),
				"dialog_listview"), "删除");
		// The delete confirmation needs no input, so null is passed as the text.
		JobFlow.answerDialog(null, "dialog_button_positive");
		// The removal is awaited through gone rather than asserted once, since the list changes
		// only after the server answers.
		JobFlow.await("the deleted file to leave the list", gone(disk, "作文评分表.xlsx"));
	}

	/** The school share space lists its folders; a folder's permissions are shown; a file is copied to my disk; a new share folder is made. */
	@Test
	public void schoolShareSpace() throws Exception {
		Activity disk = openDisk();
		// Waiting for my disk's file before switching tabs makes sure the main screen has loaded.
		JobFlow.awaitText(disk, "秋天的雨课件.pptx");
		JobFlow.click(disk, "ll_school_share");
		EduSchoolShareDiskFragment school = fragment(disk, EduSchoolShareDiskFragment.class);
		// This page's header buttons are looked up inside the school fragment's view, so the
		// lookup stays within this page.
		AdapterView<?> list = (AdapterView<?>) JobFlow.view(school.getView(), "listview");
		JobFlow.awaitText(disk, "教研组资料");
		JobFlow.clickRow(list, "教研组资料");
		JobFlow.awaitText(disk, "期末复习计划.docx");

		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "期末复习计划.docx"), "iv_function"));
		JobFlow.clickRow(dialogList(), "复制到我的云盘");
		// Here the copy only has to reach the server; the copied file is checked at the end of the
		// test after my disk is refreshed.
		JobFlow.awaitRequest("PUT " + standin.StandIn.address() + " /xbzy/share_space/copy");

		JobFlow.click(JobFlow.view(school.getView(), "header_back"));
		JobFlow.awaitText(disk, "教研组资料");

		// 文件夹权限：编辑权限有两位老师
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "教研组资料"), "iv_function"));
		JobFlow.clickRow(dialogList(), "设置");
		// Settings opens its own activity, and the permission request carries the folder's id.
		final Activity rights = JobFlow.awaitStarted(EduShareFolderPermissionActivity.class);
		JobFlow.awaitRequest("/xbzy/share_space/get_permission?id=ed-s1");
		JobFlow.await("the editors' count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2人".equals(((android.widget.TextView) JobFlow.view(rights, "tv_edit_with")).getText().toString());
			}
		});
		// The permission screen is finished directly, which returns to the school page for the
		// next step.
		rights.finish();
		JobFlow.click(JobFlow.view(school.getView(), "header_plus"));
		JobFlow.clickRow(dialogList(), "新建校共享夹");
		JobFlow.answerDialog("三年级语文组", "dialog_button_positive");
		JobFlow.awaitRequest("/xbzy/share_space/folder");
		JobFlow.awaitText(disk, "三年级语文组");

		JobFlow.click(disk, "ll_person_disk");
		AdapterView<?> mine = (AdapterView<?>) JobFlow.view(
				fragment(disk, EduPersonDiskFragment.class).getView(), "listview");
		((cn.com.belterix.widget.xlistview.IXListView) mine).startRefresh();
		JobFlow.awaitText(disk, "期末复习计划.docx");
	}

	/** A received file is saved into my disk and removed from the records; a file I sent is cancelled. */
	@Test
	public void shareRecords() throws Exception {
		Activity disk = openDisk();
		JobFlow.awaitText(disk, "秋天的雨课件.pptx");
		JobFlow.click(disk, "ll_share_record");
		JobFlow.awaitText(disk, "口算练习.pdf");
		// recordList picks the received page by its page_type argument, since the record screen
		// holds more than one EduShareRecordListFragment.
		AdapterView<?> received = (AdapterView<?>) JobFlow.view(
				recordList(disk, "receive").getView(), "listview");

		JobFlow.click(JobFlow.view(JobFlow.rowView(received, "口算练习.pdf"), "iv_function"));
		JobFlow.clickRow(dialogList(), "转存到我的云盘");
		// Saving to my disk opens a folder-choosing screen, which loads the folder tree before
		// ll_move saves.
		Activity place = JobFlow.awaitStarted(EduPersonDiskMoveActivity.class);
		JobFlow.awaitRequest("/xbzy/all/folder");
		JobFlow.click(place, "ll_move");
		JobFlow.awaitRequest("PUT " + standin.StandIn.address() + " /xbzy/share/save");
		// finishing(place) waits for that screen to close once the save has been sent.
		JobFlow.await("the place screen to close", finishing(place));

		JobFlow.click(JobFlow.view(JobFlow.rowView(received, "口算练习.pdf"), "iv_function"));
		JobFlow.clickRow(dialogList(), "删除");
		// This delete reaches the server with no confirmation dialog answered, unlike the delete
		// on my disk.
		JobFlow.awaitRequest("PUT " + standin.StandIn.address() + " /xbzy/share/delete");
		JobFlow.await("the deletion notice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "删除成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		// 下拉刷新后记录不在了
		((cn.com.belterix.widget.xlistview.IXListView) received).startRefresh();
		JobFlow.await("the record to go", gone(disk, "口算练习.pdf"));

		JobFlow.click(disk, "tv_share_list");
		JobFlow.frames(disk);
		EduShareRecordListFragment sentPage = recordList(disk, "send");
		AdapterView<?> sent = (AdapterView<?>) JobFlow.view(sentPage.getView(), "listview");
		JobFlow.rowView(sent, "朗读评价表.docx");
		JobFlow.click(JobFlow.view(JobFlow.rowView(sent, "朗读评价表.docx"), "iv_function"));
		JobFlow.clickRow(dialogList(), "取消分享");
		// The confirmation is answered only when the latest dialog is still showing and contains
		// 确定, so the test passes whether or not cancelling asks first.
		if (org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
				&& JobFlow.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
						.contains("确定")) {
			JobFlow.answerDialog(null, "dialog_button_positive");
		}
		JobFlow.awaitRequest("PUT " + standin.StandIn.address() + " /xbzy/share/cancel");

		JobFlow.click(disk, "ll_person_disk");
		AdapterView<?> mine = (AdapterView<?>) JobFlow.view(
				fragment(disk, EduPersonDiskFragment.class).getView(), "listview");
		((cn.com.belterix.widget.xlistview.IXListView) mine).startRefresh();
		JobFlow.awaitText(disk, "口算练习.pdf");
	}

	/** Search finds my files by part of the name; a downloaded file shows in the transfers. */
	@Test
	public void searchAndTransfers() throws Exception {
		Activity disk = openDisk();
		JobFlow.awaitText(disk, "秋天的雨课件.pptx");
		// Tapping the search field on my disk opens a separate search activity, which followNext
		// returns.
		JobFlow.click(JobFlow.view(fragment(disk, EduPersonDiskFragment.class).getView(), "et_search_keyword"));
		Activity search = JobFlow.followNext();
		assertTrue(search instanceof EduSearchActivity);
		android.widget.EditText field = (android.widget.EditText) JobFlow.view(search, "search_src_text");
		JobFlow.type(field, "朗读");
		// The search is fired through the IME search action, as the keyboard would fire it.
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// Only the query parameter is matched, so any search request ends this wait.
		JobFlow.awaitRequest("search=");
		JobFlow.awaitText(search, "朗读评价表.docx");
		// A file that doesn't match the keyword must be absent from the results.
		assertFalse(JobFlow.texts(search).contains("秋天的雨课件.pptx"));
		// 搜到的文件夹打开结果页；转屏再转回，结果页照常列出文件夹里的文件
		JobFlow.type(field, "公开");
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		JobFlow.awaitText(search, "公开课教案.docx");
		// The search activity holds its own EduPersonDiskFragment, so the lookup is on search, not
		// on disk.
		JobFlow.clickRow((AdapterView<?>) JobFlow.view(fragment(search, EduPersonDiskFragment.class).getView(),
				"listview"), "公开课");
		Activity result = JobFlow.followNext();
		assertTrue(result instanceof EduSearchResultActivity);
		JobFlow.awaitText(result, "公开课教案.docx");
		// turn returns the rebuilt activity, so result is reassigned after two turns and the
		// folder's file must be listed again.
		result = JobFlow.turn(JobFlow.turn(result));
		JobFlow.awaitText(result, "公开课教案.docx");
		// Both screens are finished directly, leaving the disk's main activity for the download.
		result.finish();
		search.finish();

		AdapterView<?> list = (AdapterView<?>) JobFlow.view(fragment(disk, EduPersonDiskFragment.class).getView(),
				"listview");
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "秋天的雨课件.pptx"), "iv_function"));
		JobFlow.clickRow(dialogList(), "下载");
		JobFlow.runStartedServices();
		JobFlow.awaitRequest("/cy/download");
		// settle gives the transfer record time to be stored before the transfers tab is opened.
		JobFlow.settle(500);
		JobFlow.click(disk, "ll_transmit_record");
		JobFlow.awaitText(disk, "秋天的雨课件.pptx");

		// 多选：先勾一个文件再全选，已选数是文件数，不重复计
		JobFlow.click(disk, "ll_person_disk");
		android.view.View page = fragment(disk, EduPersonDiskFragment.class).getView();
		// One file is ticked before select-all is pressed, so a count that counted it twice would
		// not match.
		JobFlow.click(JobFlow.view(page, "header_operate_iv"));
		JobFlow.click(JobFlow.view(JobFlow.rowView(list, "秋天的雨课件.pptx"), "rb_choose"));
		JobFlow.click(JobFlow.view(page, "header_operate"));
		// The expected count is taken from the adapter's items, counting EduDiskFileModel entries
		// whose getFolder() is not 1, so folders are left out; with three files and two folders
		// the title must read 已选3个.
		int files = 0;
		for (Object item : JobFlow.items(list)) {
			if (item instanceof cn.com.belterix.educlouddisk.bean.EduDiskFileModel
					&& ((cn.com.belterix.educlouddisk.bean.EduDiskFileModel) item).getFolder() != 1) {
				files++;
			}
		}
		org.junit.Assert.assertEquals("已选" + files + "个",
				((android.widget.TextView) JobFlow.view(page, "header_title")).getText().toString());
	}

	/** The list of the dialog shown last (operations menu). */
	static AdapterView<?> dialogList() {
		// The menu list lives in the dialog's window, so the search starts from its decor view
		// instead of the activity.
		return (AdapterView<?>) JobFlow.view(JobFlow.dialog().getWindow().getDecorView(), "dialog_listview");
	}

	/**
	 * Returns the first top-level EduShareRecordListFragment whose page_type argument equals
	 * pageType, and throws an AssertionError when none matches.
	 */
	static EduShareRecordListFragment recordList(Activity activity, String pageType) {
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (f instanceof EduShareRecordListFragment && pageType.equals(f.getArguments().getString("page_type"))) {
				return (EduShareRecordListFragment) f;
			}
		}
		throw new AssertionError("no share record page " + pageType);
	}

	/**
	 * A condition for JobFlow.await that becomes true once the activity is finishing.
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
	 * A condition that becomes true once JobFlow.texts(activity) no longer contains text.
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
	 * Searches the activity's fragments depth-first and throws an AssertionError naming the type
	 * and the activity when nothing matches, so callers never receive null.
	 */
	static <T> T fragment(Activity activity, Class<T> type) {
		T found = fragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
		if (found == null) {
			throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
		}
		return found;
	}

	/**
	 * Each fragment is tested before its children and the first match wins; null comes back for an
	 * empty list or when nothing matches.
	 */
	private static <T> T fragment(List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			// Children are searched only for added fragments; a fragment that is not added counts
			// as having no match beneath it.
			T child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}
