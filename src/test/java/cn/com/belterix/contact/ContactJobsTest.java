package cn.com.belterix.contact;

import android.app.Activity;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.belterix.clover.JobFlow;
import cn.com.belterix.clover.R;
import cn.com.belterix.contact.friend.AddfriendsView;
import cn.com.belterix.contact.friend.NewfriendsView;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Contact jobs through the program's own screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ContactJobsTest {

	/** On a failure, the requests the stand-in answered (in the test's output). */
	@Rule
	public final TestWatcher requests = JobFlow.requestLog();

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/**
	 * The teacher's contacts tab lists her groups with their sizes from the server (colleagues from the
	 * school's organisation, her students and their parents); the colleagues open to their names, and a
	 * colleague opens to her card with school and class.
	 */
	@Test
	public void teacherBrowsesColleaguesToACard() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.openTab(main, 3);
		JobFlow.awaitText(main, "我的学生可见");
		JobFlow.awaitText(main, "学生家长");
		Activity card = JobFlow.openCard(main, "同事", "李老师");
		JobFlow.awaitText(card, "四叶草实验小学");
		assertTrue(JobFlow.visibleTexts(card).contains("李老师"));
		assertTrue(JobFlow.visibleTexts(card).contains("三年级(2)班"));
	}

	/**
	 * From the contacts tab's "+" menu the teacher adds a friend: searches a parent by name, applies
	 * with a note; the server keeps the application and the row shows it as waiting; back on the contacts tab,
	 * the new-friends screen lists her application with its note as she wrote it.
	 */
	@Test
	public void teacherSearchesAParentAndAppliesAsFriend() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.openTab(main, 3);
		JobFlow.awaitText(main, "同事");
		JobFlow.click(contactsTab(main).findViewById(R.id.header_plus));
		JobFlow.clickText(JobFlow.latestPopupView(), "添加好友");
		Activity add = JobFlow.awaitStarted(AddfriendsView.class);

		JobFlow.type(add, R.id.search_src_text, "王妈妈");
		JobFlow.clickText(add, JobFlow.string(R.string.search));
		// the found parent's row, with her child's class
		JobFlow.awaitText(add, "三年级(1)班");
		View row = JobFlow.rowOf(add, "三年级(1)班");
		assertTrue(JobFlow.texts(row).contains("王妈妈"));
		JobFlow.click(row.findViewById(R.id.view_contact_add_friend_add_btn));
		View dialog = JobFlow.latestDialogView();
		JobFlow.type(dialog, R.id.dialog_et, "我是王小明的语文老师");
		JobFlow.clickText(dialog, "确定");
		JobFlow.awaitText(add, "等待验证");
		assertTrue(row.findViewById(R.id.view_contact_add_friend_add_btn).getVisibility() != View.VISIBLE);
		assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.requests().toString().contains("/services/lexin/1001/friend/1003/apply"));
		// a teacher found by name who teaches no class: her row still says she is a teacher
		JobFlow.type(add, R.id.search_src_text, "辛老师");
		JobFlow.clickText(add, JobFlow.string(R.string.search));
		final Activity search = add;
		JobFlow.await("the rows found for 辛老师", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.texts(search).contains("王妈妈") && JobFlow.texts(search).contains("四叶草实验小学");
			}
		});
		View teacherRow = JobFlow.rowOf(add, "四叶草实验小学");
		assertTrue(JobFlow.texts(teacherRow).contains("辛老师"));
		assertTrue(JobFlow.texts(teacherRow).contains(JobFlow.string(R.string.role_teacher)));
		add.finish();
		JobFlow.returnTo(main);
		JobFlow.clickText(contactsTab(main), JobFlow.string(R.string.newfriends));
		Activity newFriends = JobFlow.awaitStarted(NewfriendsView.class);
		JobFlow.awaitText(newFriends, "我是王小明的语文老师");
		assertTrue(JobFlow.texts(JobFlow.rowOf(newFriends, "我是王小明的语文老师")).contains("王妈妈"));
	}

	/**
	 * A search that finds nobody: the add-friend screen says so and shows no rows.
	 */
	@Test
	public void friendSearchWithoutMatchSaysNobodyFound() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.openTab(main, 3);
		JobFlow.awaitText(main, "同事");
		JobFlow.click(contactsTab(main).findViewById(R.id.header_plus));
		JobFlow.clickText(JobFlow.latestPopupView(), "添加好友");
		final Activity add = JobFlow.awaitStarted(AddfriendsView.class);
		JobFlow.type(add, R.id.search_src_text, "赵老师");
		JobFlow.clickText(add, JobFlow.string(R.string.search));
		JobFlow.await("the search's answer", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "没有找到该用户".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(add.findViewById(R.id.view_contact_add_friend_add_btn) == null);
		assertTrue(StandIn.requests().toString().contains("POST api.example /services/lexin/1001/search/users -> 200"));
	}

	/**
	 * A student has applied to be the teacher's friend; on the new-friends screen the teacher sees
	 * the application with its note and agrees: the server takes it and the row shows it agreed.
	 */
	@Test
	public void teacherAgreesToAFriendApplication() throws Exception {
		// the student's own app applies (as AddfriendsView posts it: the note encoded, then form-encoded)
		post("/services/lexin/1004/friend/1001/apply", "fuid=1001&uid=1004&script="
				+ java.net.URLEncoder.encode(java.net.URLEncoder.encode("张老师好，我是王小明", "UTF-8"), "UTF-8"));
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.openTab(main, 3);
		JobFlow.awaitText(main, "好友");
		JobFlow.clickText(contactsTab(main), JobFlow.string(R.string.newfriends));
		final Activity newFriends = JobFlow.awaitStarted(NewfriendsView.class);
		JobFlow.awaitText(newFriends, "张老师好，我是王小明");
		View row = JobFlow.rowOf(newFriends, "张老师好，我是王小明");
		assertTrue(JobFlow.texts(row).contains("王小明"));
		JobFlow.click(row.findViewById(R.id.view_contact_new_friend_agreen_btn));
		// a handled application leaves the list
		JobFlow.await("the application to be handled", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.visibleTexts(newFriends).contains("张老师好，我是王小明");
			}
		});
		assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.requests().toString().contains("/services/lexin/friend/1001/apply/deel?ids="));
	}

	/**
	 * On a colleague's card the teacher, not yet her friend, adds her as a friend from the card's menu:
	 * the application goes to the server, its answer is shown and the menu is gone.
	 */
	@Test
	public void cardOfAColleagueAddsHerAsFriend() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity card = JobFlow.openCard(main, "同事", "李老师");
		JobFlow.awaitText(card, "四叶草实验小学");
		JobFlow.click(card.findViewById(R.id.widget_header_plus));
		JobFlow.clickText(JobFlow.latestPopupView(), "添加好友");
		View dialog = JobFlow.latestDialogView();
		JobFlow.clickText(dialog, "确定");
		final View menu = card.findViewById(R.id.widget_header_plus);
		JobFlow.await("the application to be sent", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return menu.getVisibility() == View.INVISIBLE;
			}
		});
		assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.requests().toString().contains("/services/lexin/1001/friend/1002/apply"));
	}

	/** On a colleague's card the teacher opens the colleague's person space, her published posts. */
	@Test
	public void cardOpensTheColleaguesPersonSpace() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		Activity card = JobFlow.openCard(main, "同事", "李老师");
		JobFlow.awaitText(card, "四叶草实验小学");
		JobFlow.click(card.findViewById(R.id.view_settings_profiles_room_ll));
		Activity space = JobFlow.awaitStarted(com.iflytek.eclass.views.FeedPublishedView.class);
		assertEquals("1002", space.getIntent().getStringExtra("user_id"));
		JobFlow.awaitText(space, "数学练习册第 12 页明天交。");
	}

	/**
	 * From the contacts tab's "+" menu the teacher creates a group chat: she picks a colleague
	 * in the picker and starts the chat; the server creates the group and the group chat opens with the
	 * group's name and size; back on the contacts tab, her groups (the interaction groups row) list it, and
	 * the new group's avatar is shown.
	 */
	@Test
	public void teacherCreatesAGroupChatAndFindsItInHerGroups() throws Exception {
		final Activity main = JobFlow.login("zhangls", "Clover#1001");
		cn.com.belterix.chat.FleafChatView chat = createGroupWithColleague(main);
		// the group's name and its two members
		JobFlow.awaitText(chat, "张老师、李老师（2）");
		assertTrue(StandIn.requests().toString().contains("POST api.example /services/lexin/forum/user/1001/create -> 200"));

		// back on the contacts tab, her groups list the new group
		chat.finish();
		JobFlow.returnTo(main);
		tapRow(contactsTab(main), "互动群组");
		Activity groups = JobFlow.awaitStarted(cn.com.belterix.contact.group.StudentsGroupActivity.class);
		JobFlow.awaitText(groups, "张老师、李老师");
		JobFlow.await("the new group's avatar", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobFlow.requests("GET", "/forum/", "/avatar?", "-> 200").isEmpty();
			}
		});
	}

	/**
	 * The group's messages: the teacher writes in the group chat she made with her colleague; the
	 * colleague's chat client gets it through the chat server and answers in the group, and the teacher's
	 * group chat shows the answer.
	 */
	@Test
	public void groupMadeInTheAppCarriesItsMembersMessages() throws Exception {
		org.jivesoftware.smack.ConnectionConfiguration config =
				new org.jivesoftware.smack.ConnectionConfiguration(StandIn.address(), 5222, StandIn.address());
		config.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled);
		org.jivesoftware.smack.XMPPConnection colleague = new org.jivesoftware.smack.XMPPConnection(config);
		final java.util.List<org.jivesoftware.smack.packet.Message> received =
				new java.util.concurrent.CopyOnWriteArrayList<org.jivesoftware.smack.packet.Message>();
		try {
			colleague.connect();
			colleague.addPacketListener(new org.jivesoftware.smack.PacketListener() {
				@Override
				public void processPacket(org.jivesoftware.smack.packet.Packet packet) {
					received.add((org.jivesoftware.smack.packet.Message) packet);
				}
			}, new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
			colleague.login("1002", "XMPP_PASSWORD_PLACEHOLDER", "peer");
			Activity main = JobFlow.login("zhangls", "Clover#1001");
			cn.com.belterix.chat.FleafChatView chat = createGroupWithColleague(main);
			JobFlow.awaitText(chat, "张老师、李老师（2）");
			final String text = "家长会的材料我来准备。";
			JobFlow.type(chat, R.id.widget_chat_input_msg_box, text);
			JobFlow.click(chat.findViewById(R.id.widget_chat_input_send_msg));
			JobFlow.runService(cn.com.belterix.chat.service.XmppChatService.class, "send_norm_msg");
			final org.jivesoftware.smack.packet.Message[] got = new org.jivesoftware.smack.packet.Message[1];
			JobFlow.await("the colleague to get the group message", new java.util.concurrent.Callable<Boolean>() {
				@Override
				public Boolean call() {
					for (org.jivesoftware.smack.packet.Message m : received) {
						if (m.getBody() != null && m.getBody().contains(text)) {
							got[0] = m;
							return true;
						}
					}
					return false;
				}
			});

			String reply = "好的，我来布置教室。";
			org.jivesoftware.smack.packet.Message answer = new org.jivesoftware.smack.packet.Message(
					"groupnull@" + StandIn.address(), org.jivesoftware.smack.packet.Message.Type.chat);
			answer.setBody(got[0].getBody().replace(text, reply));
			answer.setProperty("id", java.util.UUID.randomUUID().toString());
			colleague.sendPacket(answer);
			JobFlow.awaitText(chat, reply);
		} finally {
			colleague.disconnect();
		}
	}

	/**
	 * The teacher who made a group renames it in its info screen (the server keeps the new
	 * name) and removes her colleague in its member list: the server takes the colleague out and the list
	 * no longer shows her.
	 */
	@Test
	public void creatorRenamesTheGroupAndRemovesAMember() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		cn.com.belterix.chat.FleafChatView chat = createGroupWithColleague(main);
		JobFlow.awaitText(chat, "张老师、李老师（2）");
		JobFlow.click(chat.findViewById(R.id.widget_header_plus));
		final Activity info = JobFlow.awaitStarted(cn.com.belterix.contact.group.GroupInfoActivity.class);
		JobFlow.awaitText(info, "张老师、李老师");
		// the group's data from the server fills the screen (her role as its creator, its members)
		JobFlow.await("the group's member data", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((android.view.ViewGroup) info.findViewById(R.id.member_layout)).getChildCount() > 0;
			}
		});

		JobFlow.click(info.findViewById(R.id.group_name_layout));
		View rename = JobFlow.latestDialogView();
		JobFlow.type(rename, R.id.dialog_et, "语文教研组");
		JobFlow.clickText(rename, "确定");
		JobFlow.awaitText(info, "语文教研组");
		assertTrue(StandIn.requests().toString().contains("/name/update -> 200"));

		JobFlow.click(info.findViewById(R.id.group_member_layout));
		final Activity members = JobFlow.awaitStarted(cn.com.belterix.contact.group.GroupMemberActivity.class);
		JobFlow.awaitText(members, "李老师");
		assertTrue(JobFlow.visibleTexts(members).contains("张老师"));
		// the header rows (创建者, 普通成员) show their titles only, no 取消管理员
		assertTrue(JobFlow.visibleTexts(members).containsAll(java.util.Arrays.asList(
				members.getString(R.string.role_creater), members.getString(R.string.role_ordinary))));
		org.junit.Assert.assertFalse(JobFlow.visibleTexts(members).contains(members.getString(R.string.popup_delete_admin)));
		JobFlow.click(members.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.clickText(JobFlow.latestPopupView(), "删除群成员");
		tapRow(members.getWindow().getDecorView(), "李老师");
		JobFlow.click(members.findViewById(R.id.widget_header_tweet_text_operate));
		JobFlow.clickText(JobFlow.latestDialogView(), "确定");
		JobFlow.await("the colleague to be removed", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/member/operate?")
						&& !JobFlow.visibleTexts(members).contains("李老师");
			}
		});
		// back in the plain list, a tap on a member opens her card (no hidden selection mode left on)
		tapRow(members.getWindow().getDecorView(), "张老师");
		JobFlow.awaitStarted(cn.com.belterix.clover.view.SignatureActivity.class);
	}

	/** From the contacts tab's "+" menu: create a group with the colleague 李老师; returns its chat. */
	private static cn.com.belterix.chat.FleafChatView createGroupWithColleague(final Activity main) throws Exception {
		JobFlow.openTab(main, 3);
		JobFlow.awaitText(main, "同事");
		JobFlow.click(contactsTab(main).findViewById(R.id.header_plus));
		JobFlow.clickText(JobFlow.latestPopupView(), "创建群组");
		// the picker: the colleagues group, then the colleague (taps are dropped while the contacts load)
		final View picker = pickerView(main);
		JobFlow.await("the colleagues to open", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				View fuzzy = fragmentView(main, "FuzzyQueryContacts");
				if (fuzzy != null && JobFlow.texts(fuzzy).contains("李老师")) {
					return true;
				}
				JobFlow.clickText(picker, "同事");
				return false;
			}
		});
		View colleagues = fragmentView(main, "FuzzyQueryContacts");
		tapRow(colleagues, "李老师");
		JobFlow.click(colleagues.findViewById(R.id.call));
		return JobFlow.awaitStarted(cn.com.belterix.chat.FleafChatView.class);
	}

	/** The view of the contacts picker the "+" menu opened (a contacts screen in group-creation mode). */
	private static View pickerView(final Activity main) throws Exception {
		final View[] found = new View[1];
		JobFlow.await("the picker", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (android.support.v4.app.Fragment fragment
						: ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
					if (fragment instanceof ContactsFragment && fragment.getArguments() != null
							&& "group_view".equals(fragment.getArguments().getString("ViewFlag"))
							&& fragment.getView() != null) {
						found[0] = fragment.getView();
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Taps the list row that shows the text (under root), as a user taps a row. */
	private static void tapRow(View root, String text) {
		View row = JobFlow.rowIn(root, text);
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		JobFlow.touchRow(list, list.getPositionForView(row), text);
	}

	/** The view of the fragment with the tag, or null. */
	private static View fragmentView(Activity main, String tag) {
		android.support.v4.app.Fragment fragment =
				((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
		return fragment == null ? null : fragment.getView();
	}

	/** The contacts tab's view on the main screen. */
	private static View contactsTab(Activity main) {
		for (android.support.v4.app.Fragment fragment
				: ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ContactsFragment) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no contacts tab");
	}

	/** A form post to the stand-in, as another user's app makes it. */
	private static void post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + StandIn.address() + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals(200, connection.getResponseCode());
		connection.getInputStream().close();
	}
}
