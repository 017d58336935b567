package cn.com.belterix.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.JobFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.belterix.homework.bean.HomeWorkDTO;
import cn.com.belterix.homework.ui.BookChooseActivity;
import cn.com.belterix.homework.ui.BookDetailSimpleActivity;
import cn.com.belterix.homework.ui.HomeWorkAddActivity;
import cn.com.belterix.homework.ui.HomeWorkContentActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.homework.ui.HomeWorkStdWorkActivity;
import cn.com.belterix.homework.ui.HomeWorkSubmitActivity;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Homework jobs of the platform's own homework module: list, filter and star, publishing,
 * viewing and deleting, submitting, correcting, and the cloud homework centre, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloverHomeworkJobsTest {

	/** A fresh stand-in (the seed's data) for each test. */
	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	@After
	public void stopStandIn() throws InterruptedException {
		JobFlow.endRequests();
		StandIn.stop();
	}

	/** The row of the list (adapter position) that shows the text. */
	private static View row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (String t : JobFlow.texts(row)) {
				if (t.contains(text)) {
					return row;
				}
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static ListView listView(Fragment fragment) {
		return (ListView) JobFlow.view(fragment.getView(), "listview");
	}

	/** The homework tile of the apps tab (the platform's own homework). */
	private static final String HOMEWORK_APP = "bcff5a17ab1549c88c97e46469288269";
	private static final String HOMEWORK_NAME = "家庭作业";

	/** The homework list from the homework tile, once it shows the homework. */
	private static Fragment homeworkList(FragmentActivity main, String content) throws Exception {
		JobFlow.openApp(main, HOMEWORK_APP, HOMEWORK_NAME);
		Fragment fragment = JobFlow.stackedFragment(main);
		assertEquals(HomeWorkListFragment.class, fragment.getClass());
		JobFlow.awaitText(fragment, content);
		return fragment;
	}

	/** Taps the row of the homework in the list: its content screen. */
	private static Activity content(Fragment fragment, String content) throws Exception {
		JobFlow.clickRow(listView(fragment), content);
		Activity screen = JobFlow.start(JobFlow.nextIntent());
		assertEquals(HomeWorkContentActivity.class, screen.getClass());
		JobFlow.awaitText(screen, content);
		return screen;
	}

	/** The date a list shows for a seed time (yyyy-MM-dd HH:mm:ss). */
	private static String shownDate(String time) throws Exception {
		return cn.com.belterix.util.DateUtils.getDateToStr(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
	}

	/**
	 * Clover flavour: the student opens her homework from the message tab's "+" menu (交作业); the list
	 * shows her class's homework only.
	 */
	@Test
	public void cloverStudentOpensHomeworkFromThePlusMenu() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("sunxl", "Clover#1011");
		JobFlow.plusMenu(main, main.getString(cn.com.belterix.clover.R.string.publish_homework_student));
		Fragment fragment = JobFlow.stackedFragment(main);
		assertEquals(HomeWorkListFragment.class, fragment.getClass());
		JobFlow.awaitText(fragment, "背诵《静夜思》，明天课上抽查");
		assertFalse(JobFlow.texts(fragment.getView()).toString().contains("第三课生字每个抄写五遍"));
	}

	/** The student stars a homework in her list and then filters the list to starred homework. */
	@Test
	public void studentStarsHomeworkAndFiltersByStar() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		Fragment fragment = homeworkList(main, "第三课生字每个抄写五遍");
		// the day the teacher gave it
		assertTrue(JobFlow.texts(row(listView(fragment), "第三课生字每个抄写五遍")).contains(shownDate("2026-12-15 08:00:00")));
		JobFlow.awaitText(fragment, "把《春晓》朗读三遍，家长签字");

		JobFlow.click(JobFlow.view(JobFlow.rowIn(listView(fragment), "把《春晓》朗读三遍，家长签字"), "img_star"));
		assertTrue(JobFlow.awaitRequest("/homework/1004/fav/5001/star?flag=1").endsWith("200"));

		JobFlow.click(JobFlow.view(fragment.getView(), "tv_filter_type"));
		JobFlow.clickPopupRow(main.getString(cn.com.belterix.clover.R.string.homework_type_star));
		JobFlow.awaitRequest("/homework/list/1004?flag=3");
		JobFlow.settle(300);
		JobFlow.awaitText(fragment, "把《春晓》朗读三遍，家长签字");
		List<String> texts = JobFlow.texts(fragment.getView());
		assertFalse("the unstarred homework is filtered out", texts.toString().contains("第三课生字每个抄写五遍"));

		// the teacher filter: the teachers who gave her homework
		JobFlow.click(JobFlow.view(fragment.getView(), "tv_filter_teacher"));
		JobFlow.clickRow(JobFlow.listIn(JobFlow.popup()), "张老师");
		assertTrue(JobFlow.awaitRequest("teacherId=1001").endsWith("200"));
		JobFlow.awaitText(fragment, "把《春晓》朗读三遍，家长签字");
	}

	/** The positive button of the confirmation dialog on screen; null while there is none. */
	private static View positiveButton() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			View positive = dialog.findViewById(dialog.getContext().getResources()
					.getIdentifier("dialog_button_positive", "id", dialog.getContext().getPackageName()));
			if (dialog.isShowing() && positive != null && positive.getVisibility() == View.VISIBLE) {
				return positive;
			}
		}
		return null;
	}

	/** The teacher opens her homework, sees its content and the day she gave it, and deletes it. */
	@Test
	public void teacherViewsAndDeletesHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		final Activity content = content(homeworkList(main, "第三课生字每个抄写五遍"), "第三课生字每个抄写五遍");
		JobFlow.awaitText(content, shownDate("2026-12-15 08:00:00"));
		JobFlow.awaitRequest("/homework/1001/answers/5002/get/student");

		JobFlow.click(JobFlow.view(content, "widget_header_plus"));
		JobFlow.clickPopupItem(0);
		JobFlow.await("the delete confirmation", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return positiveButton() != null;
			}
		});
		JobFlow.click(positiveButton());
		assertTrue(JobFlow.awaitRequest("/homework/1001/del/5002").endsWith("200"));
		JobFlow.await("the homework screen to close", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content.isFinishing();
			}
		});
	}

	/**
	 * The teacher taps "+" on her homework list, writes homework, makes it a reading homework with a textbook
	 * lesson (选择教材: the books of one edition, a book, a lesson, 确定, back on the open form), picks a class as
	 * receiver and publishes it; the list then shows it, and the class's students get the lesson.
	 */
	@Test
	public void teacherPublishesHomeworkToAClass() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		Fragment list = homeworkList(main, "第三课生字每个抄写五遍");
		assertFalse(JobFlow.texts(list.getView()).toString().contains("背诵古诗《春晓》"));
		JobFlow.click(JobFlow.view(list.getView(), "header_plus"));
		final Activity add = JobFlow.awaitNext();
		assertEquals(HomeWorkAddActivity.class, add.getClass());
		JobFlow.type(add, "view_tweet_publish_content_input", "背诵古诗《春晓》");
		assertFalse(JobFlow.view(add, "view_note_publish_record_button_box").isShown());

		JobFlow.click(add, "view_homework_type_read");
		JobFlow.click(add, "view_homework_choose_book");
		JobFlow.clickPopupRow("选择教材");
		Activity books = JobFlow.awaitStarted(BookChooseActivity.class);
		JobFlow.awaitText(books, "外研版英语三年级上册");
		JobFlow.click(books, "tv_filter_edition");
		JobFlow.clickRow(JobFlow.listIn(JobFlow.popup()), "人教版");
		JobFlow.awaitText(JobFlow.view(books, "book_list"), "外研版英语三年级上册", false);
		JobFlow.clickRow(books, "book_list", "人教版英语三年级上册");
		Activity lessons = JobFlow.awaitStarted(BookDetailSimpleActivity.class);
		JobFlow.clickRow(lessons, "unit_list", "Part A Let's talk");
		JobFlow.click(lessons, "header_operate");
		JobFlow.deliverNewIntent(add, JobFlow.awaitIntent(HomeWorkAddActivity.class), books, lessons);
		assertEquals("人教版英语三年级上册 - Unit 1 Hello! - Part A Let's talk",
				((TextView) JobFlow.view(add, "tv_homework_book_name")).getText().toString());

		JobFlow.click(add, "add_receiver_layout");
		Intent pick = JobFlow.nextIntent();
		final Activity receivers = JobFlow.start(pick);
		JobFlow.awaitText(receivers, "三年级(1)班");
		// 全选 ticks every class and, tapped again, none; then she picks her class's row
		android.widget.CheckBox all = (android.widget.CheckBox) JobFlow.view(receivers, "all_receiver_checkbox");
		JobFlow.click(all);
		assertTrue(all.isChecked());
		JobFlow.click(all);
		assertFalse(all.isChecked());
		JobFlow.clickRow(receivers, "classes_list", "三年级(1)班");
		JobFlow.clickActive(receivers, "widget_header_tweet_text_operate");
		shadowOf(add).receiveResult(pick, shadowOf(receivers).getResultCode(), shadowOf(receivers).getResultIntent());
		JobFlow.idle();

		JobFlow.clickActive(add, "widget_header_tweet_text_operate");
		String request = JobFlow.awaitRequest("/homework/publish/1001");
		assertTrue(request, request.startsWith("POST") && request.endsWith("200"));
		JobFlow.await("the publish screen to close", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals(add.getString(cn.com.belterix.clover.R.string.view_tweet_publish_send_success), ShadowToast.getTextOfLatestToast());

		JobFlow.returnTo(main);
		JobFlow.awaitText(list, "背诵古诗《春晓》");
		// 王小明 (class 三年级(1)班) opens it: the lesson came with the publish
		String id = null;
		for (Object item : JobFlow.items(listView(list))) {
			// (the list's header and footer rows hold no homework)
			if (item instanceof HomeWorkDTO && "背诵古诗《春晓》".equals(((HomeWorkDTO) item).getContent())) {
				id = ((HomeWorkDTO) item).getId();
			}
		}
		String content = JobFlow.requestAsOtherUser("GET", "https://api.example/services/lexin/homework/1004/content/" + id
				+ "?version=1", null);
		assertTrue(content, content.contains("人教版英语三年级上册 - Unit 1 Hello! - Part A Let"));
	}

	/**
	 * Homework with a picture from the phone's album: on the form, the picture button → 从相册选择, the phone's picture
	 * (saved without an extension) ticked and sent; the form shows it with its upload copy saved. She then leaves
	 * the form and drops the draft.
	 */
	@Test
	public void teacherAddsAPictureWithoutExtensionToHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("zhangls", "Clover#1001");
		Fragment list = homeworkList(main, "第三课生字每个抄写五遍");
		JobFlow.click(JobFlow.view(list.getView(), "header_plus"));
		final Activity add = JobFlow.awaitNext();
		JobFlow.phonePicture("春晓");
		JobFlow.click(add, "icon_pic");
		JobFlow.clickPopupRow("从相册选择");
		Activity albums = JobFlow.awaitStarted(com.elrazo.multiselectalbum.AlbumActivity.class);
		JobFlow.awaitText(albums, "Camera (1)");
		JobFlow.clickRow(albums, "Camera (1)");
		Activity pictures = JobFlow.awaitStarted(com.elrazo.multiselectalbum.ImageGridActivity.class);
		JobFlow.clickPosition((android.widget.AdapterView<?>) JobFlow.view(pictures, "gridview"), 0);
		JobFlow.click(pictures, "send");
		JobFlow.deliverNewIntent(add, JobFlow.awaitIntent(HomeWorkAddActivity.class), pictures, albums);
		final android.widget.AdapterView<?> cells = (android.widget.AdapterView<?>) JobFlow.view(add, "view_tweet_publish_pictures");
		JobFlow.await("the picture to be ready", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cells.getAdapter().getCount() == 2
						&& com.elrazo.multiselectalbum.AlbumFileUtils.fillListInDrr(add).size() == 1;
			}
		});
		JobFlow.click(add, "widget_header_back");
		JobFlow.clickInDialog("dialog_button_positive");
		assertTrue(add.isFinishing());
	}

	/** The student's way to submit a homework: the tile, the homework's row, 做作业 on its content screen. */
	private static Activity submitScreen(FragmentActivity main, String content) throws Exception {
		Activity screen = content(homeworkList(main, content), content);
		JobFlow.clickActive(screen, "tv_homework_submit");
		Activity submit = JobFlow.awaitNext();
		assertEquals(HomeWorkSubmitActivity.class, submit.getClass());
		return submit;
	}

	/** The student writes her answer and submits it; the homework then shows as submitted. */
	@Test
	public void studentSubmitsHomework() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		final Activity submit = submitScreen(main, "第三课生字每个抄写五遍");
		JobFlow.type(submit, "view_note_publish_words", "生字都抄写好了");
		JobFlow.clickActive(submit, "widget_header_tweet_text_operate");
		assertTrue(JobFlow.awaitRequest("POST api.example /services/lexin/homework/1004/answer/5002").endsWith("200"));
		JobFlow.await("the success dialog", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return positiveButton() != null;
			}
		});
		JobFlow.click(positiveButton());
		assertTrue(submit.isFinishing());

		// back from the homework's content screen and the list, then the tile again
		JobFlow.returnTo(main);
		JobFlow.click(JobFlow.view(JobFlow.stackedFragment(main), "header_back"));
		Fragment list = homeworkList(main, "第三课生字每个抄写五遍");
		View row = row(listView(list), "第三课生字每个抄写五遍");
		assertTrue(JobFlow.texts(row).toString(), JobFlow.texts(row).contains(
				main.getString(cn.com.belterix.clover.R.string.homework_has_submited)));
	}

	/** An empty answer is not sent. */
	@Test
	public void emptyAnswerIsRefused() throws Exception {
		FragmentActivity main = (FragmentActivity) JobFlow.login("wangxm", "Clover#1004");
		Activity submit = submitScreen(main, "第三课生字每个抄写五遍");
		JobFlow.clickActive(submit, "widget_header_tweet_text_operate");
		JobFlow.settle(300);
		assertEquals(submit.getString(cn.com.belterix.clover.R.string.warn_upload_homework), ShadowToast.getTextOfLatestToast());
		assertFalse(StandIn.requests().toString().contains("/homework/1004/answer/"));
	}

	/** A student's submitted work as the teacher opens it from the submissions of her homework. */
	private static Activity studentWork(Activity main) throws Exception {
		Activity content = content(homeworkList((FragmentActivity) main, "把《春晓》朗读三遍，家长签字"), "把《春晓》朗读三遍，家长签字");
		JobFlow.awaitText(content, "王小明");
		JobFlow.clickRow((ListView) JobFlow.view(content, "listview"), "王小明");
		Activity work = JobFlow.awaitNext();
		assertEquals(HomeWorkStdWorkActivity.class, work.getClass());
		JobFlow.awaitText(work, "我读了三遍，妈妈签了字");
		return work;
	}

	/** The teacher writes a remark on the student's work and submits the correction. */
	@Test
	public void teacherCorrectsAStudentsWork() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity work = studentWork(main);
		JobFlow.click(work, "tv_operate_word");
		JobFlow.await("the remark box", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return positiveButton() != null;
			}
		});
		Dialog remark = ShadowDialog.getLatestDialog();
		EditText box = (EditText) remark.findViewById(JobFlow.id(work, "dialog_et"));
		box.setText("读得很流利");
		JobFlow.click(positiveButton());
		JobFlow.awaitText(work, "读得很流利");

		JobFlow.clickActive(work, "widget_header_tweet_text_operate");
		assertTrue(JobFlow.awaitRequest("POST api.example /services/lexin/course/homework/1001/correct/1004/5001").endsWith("200"));
		// no other work waits for correction: the screen says so
		JobFlow.awaitRequest("/course/homework/1001/uncorrect/next/5001");
		JobFlow.await("the all-corrected notice", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing()
						&& JobFlow.texts(dialog.getWindow().getDecorView()).contains("已提交的作业都批改完了");
			}
		});
	}

	/** The teacher marks the student's work as excellent. */
	@Test
	public void teacherMarksWorkExcellent() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		final Activity work = studentWork(main);
		// the voice remark's panel opens on 语音 and a tap on its free area closes it again
		final View panel = JobFlow.view(work, "recordView");
		assertFalse(panel.isShown());
		JobFlow.click(work, "tv_operate_voice");
		assertTrue(panel.isShown());
		JobFlow.awaitText(work, work.getString(cn.com.belterix.clover.R.string.widget_chat_input_press_to_record));
		JobFlow.click(work, "recordPanel");
		assertFalse(panel.isShown());
		JobFlow.click(work, "tv_operate_excellent");
		assertTrue(JobFlow.awaitRequest("/homework/1001/5001/1004/excellent?excellent=1").endsWith("200"));
		JobFlow.await("the excellent notice", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return work.getString(cn.com.belterix.clover.R.string.homework_operate_excellent_success_tip)
						.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
