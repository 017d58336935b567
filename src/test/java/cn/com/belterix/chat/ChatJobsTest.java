package cn.com.belterix.chat;

import android.app.Activity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.view.fragment.LetterListFragment;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import cn.com.belterix.clover.JobFlow;

/**
 * Message and chat jobs through the program's own screens, against the backend and chat server
 * stand-ins. A second seed user is logged in to the chat server with a plain Smack client where delivery is
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ChatJobsTest {

	/** The app's fixed XMPP password (XmppConnectTool), which the chat server stand-in accepts. */
	private static final String XMPP_PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";

	private XMPPConnection peer;

	/** On a failure, the requests the stand-in answered (in the test's output). */
	@org.junit.Rule
	public final org.junit.rules.TestWatcher requests = JobFlow.requestLog();

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	@After
	public void closePeer() {
		if (peer != null) {
			peer.disconnect();
		}
	}

	/** Logs a seed user into the chat server with a plain Smack client and collects the messages it gets. */
	private List<Message> peer(String uid) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration(StandIn.address(), 5222, StandIn.address());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(true);
		peer = new XMPPConnection(config);
		peer.connect();
		final List<Message> received = new CopyOnWriteArrayList<Message>();
		peer.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				received.add((Message) packet);
			}
		}, new PacketTypeFilter(Message.class));
		peer.login(uid, XMPP_PASSWORD, "peer");
		return received;
	}

	/**
	 * The teacher opens a colleague's card from the contacts, chooses to send a message, types the text and
	 * sends it (the chat service then runs as the system would start it); returns the chat screen.
	 */
	private static FleafChatView sendToColleague(Activity main, String colleague, String text) throws Exception {
		FleafChatView chat = openChat(main, colleague);
		JobFlow.type(chat, R.id.widget_chat_input_msg_box, text);
		JobFlow.click(chat.findViewById(R.id.widget_chat_input_send_msg));
		JobFlow.runService(XmppChatService.class, "send_norm_msg");
		return chat;
	}

	/** Contacts → colleagues → the colleague's card → send a message: the chat with her. */
	private static FleafChatView openChat(Activity main, String colleague) throws Exception {
		Activity card = JobFlow.openCard(main, "同事", colleague);
		JobFlow.awaitText(card, "四叶草实验小学");
		JobFlow.click(card.findViewById(R.id.settings_profiles_send_bt));
		FleafChatView chat = JobFlow.awaitStarted(FleafChatView.class);
		JobFlow.awaitText(chat, colleague);
		return chat;
	}

	/** The message with the text that the peer got, once it has it. */
	private static Message awaitDelivery(final List<Message> received, final String text) throws Exception {
		final Message[] delivered = new Message[1];
		JobFlow.await("the colleague to get the message", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Message m : received) {
					if (m.getBody() != null && m.getBody().contains(text)) {
						delivered[0] = m;
						return true;
					}
				}
				return false;
			}
		});
		return delivered[0];
	}

	/**
	 * The teacher (1001) writes to her colleague (1002) from her computer's chat client, while the colleague's
	 * chat client is online; returns once the colleague has the message.
	 */
	private void sendFromTheTeachersComputer(String text) throws Exception {
		sendFromComputer("1001", "张老师", "1002", text);
	}

	/**
	 * A seed user (uid, name) writes to another (to) from her computer's chat client, while the other's chat client
	 * is online; returns once the other has the message.
	 */
	private void sendFromComputer(String uid, String name, String to, String text) throws Exception {
		if (peer != null) {
			peer.disconnect();
		}
		List<Message> received = peer(to);
		ConnectionConfiguration config = new ConnectionConfiguration(StandIn.address(), 5222, StandIn.address());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection other = new XMPPConnection(config);
		try {
			other.connect();
			other.login(uid, XMPP_PASSWORD, "pc");
			Message m = new Message(to + "@" + StandIn.address(), Message.Type.chat);
			m.setBody("{\"t\":0,\"r\":0,\"msg\":\"" + text + "\",\"userName\":\"" + name + "\"}");
			m.setProperty("id", java.util.UUID.randomUUID().toString());
			other.sendPacket(m);
			awaitDelivery(received, text);
		} finally {
			other.disconnect();
		}
	}

	/** Waits until the server's acknowledgement of the message has marked it sent in the app's store. */
	private static void awaitAcknowledgement(Message delivered) throws Exception {
		final String uuid = (String) delivered.getProperty("id");
		JobFlow.await("the server's acknowledgement", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return XmppDbTool.getInstance(null).selectMessageSendStatus(uuid) == -2;
			}
		});
	}

	/**
	 * The teacher opens a colleague's card from the contacts, chooses to send a message, types a text
	 * and sends it: the colleague's chat client gets it, the server acknowledges it (the message's stored
	 * send status leaves "sending") and the chat shows it.
	 */
	@Test
	public void textMessageReachesTheColleagueAndIsAcknowledged() throws Exception {
		List<Message> received = peer("1002");
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		String text = "明天下午的教研会改到三楼会议室。";
		FleafChatView chat = sendToColleague(main, "李老师", text);

		Message delivered = awaitDelivery(received, text);
		assertTrue(delivered.getFrom().startsWith("1001@"));
		awaitAcknowledgement(delivered);
		JobFlow.awaitText(chat, text);
		assertEquals(1, countShown(chat, text));

		// a web address shows as typed, its "&lang=" too
		String link = "会议资料：https://example.com/doc?id=3&lang=zh";
		JobFlow.type(chat, R.id.widget_chat_input_msg_box, link);
		JobFlow.click(chat.findViewById(R.id.widget_chat_input_send_msg));
		JobFlow.runService(XmppChatService.class, "send_norm_msg");
		JobFlow.awaitText(chat, link);
		assertEquals(1, countShown(chat, link));
	}

	/**
	 * A call: on a colleague's card from the contacts the teacher sees the colleague's mobile number;
	 * the phone icon dials it, the SMS icon opens a text message to it (the phone's SIM card is ready).
	 */
	@Test
	public void colleaguesCardDialsAndTextsHer() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		android.telephony.TelephonyManager phone =
				(android.telephony.TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		org.robolectric.Shadows.shadowOf(phone).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
		Activity card = JobFlow.openCard(main, "同事", "李老师");
		String mobile = "13800001002";
		JobFlow.awaitText(card, mobile);
		JobFlow.click(card.findViewById(R.id.call_telephone_iv));
		android.content.Intent dial = org.robolectric.Shadows.shadowOf(card).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + mobile, dial.getDataString());
		JobFlow.click(card.findViewById(R.id.send_sms_iv));
		android.content.Intent sms = org.robolectric.Shadows.shadowOf(card).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_VIEW, sms.getAction());
		assertEquals(mobile, sms.getStringExtra("address"));
	}

	/**
	 * The colleague's reply: the teacher writes to her colleague, whose chat client answers through
	 * the chat server; the teacher's chat shows the reply below her own message.
	 */
	@Test
	public void colleaguesReplyShowsInTheChat() throws Exception {
		List<Message> received = peer("1002");
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		String text = "下午的课调到第三节了。";
		FleafChatView chat = sendToColleague(main, "李老师", text);
		Message sent = awaitDelivery(received, text);
		JobFlow.awaitText(chat, text);

		String reply = "好的，谢谢张老师。";
		Message answer = new Message(sent.getFrom().substring(0, sent.getFrom().indexOf('/')), Message.Type.chat);
		answer.setBody(sent.getBody().replace(text, reply));
		answer.setProperty("id", java.util.UUID.randomUUID().toString());
		peer.sendPacket(answer);
		JobFlow.awaitText(chat, reply);
		// her own message above it
		scroll(chat, true);
		JobFlow.awaitText(chat, text);
	}

	/**
	 * A file from the phone: in the chat's attachments the teacher picks "file", ticks a document in
	 * the phone's storage and confirms; the app uploads it to the platform and sends the file message, which
	 * reaches her colleague's client with the file's name and the uploaded file's address.
	 */
	@Test
	public void fileMessageReachesTheColleague() throws Exception {
		List<Message> received = peer("1002");
		// the phone's storage, with a document on it
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File document = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "教学计划.docx");
		java.nio.file.Files.write(document.toPath(), "第一单元：识字".getBytes("UTF-8"));
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		FleafChatView chat = openChat(main, "李老师");
		JobFlow.click(chat.findViewById(R.id.widget_chat_input_show_attachement_box));
		JobFlow.click(JobFlow.rowOf(chat, "文件").findViewById(R.id.attach_icon));
		Activity files = JobFlow.awaitStarted(cn.com.belterix.clover.view.FileExp.class);
		JobFlow.awaitText(files, "教学计划.docx");
		JobFlow.clickText(files, "教学计划.docx");
		JobFlow.click(files.findViewById(R.id.bt));
		assertTrue(files.isFinishing());
		// the system hands the picked file back to the chat (the request the chat made for it)
		org.robolectric.shadows.ShadowActivity.IntentForResult request =
				org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(chat, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class,
						org.robolectric.Shadows.shadowOf(files).getResultCode()),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class,
						org.robolectric.Shadows.shadowOf(files).getResultIntent()));
		JobFlow.idle();
		// the system runs the chat service the program started for the file
		JobFlow.runService(cn.com.belterix.chat.service.ChatService.class, "add_message");
		// once uploaded, the file message goes to the chat service for sending
		JobFlow.await("the file message to be sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					JobFlow.runService(XmppChatService.class, "send_norm_msg");
					return true;
				} catch (AssertionError notYet) {
					return false;
				}
			}
		});
		Message delivered = awaitDelivery(received, "教学计划.docx");
		assertTrue(delivered.getBody().contains("/services/lexin/resource/user/1001/"));
		assertTrue(StandIn.requests().toString().contains("POST api.example /services/lexin/resource/user/1001/upload -> 200"));
	}

	/**
	 * A photo from the phone: in the chat's attachments the teacher picks "图片", the phone's album,
	 * ticks a picture and sends it; the chat takes it back, uploads it to the platform and sends the photo
	 * message, which reaches her colleague's client with the uploaded picture's address, where the colleague's
	 * client loads the picture.
	 */
	@Test
	public void photoMessageReachesTheColleague() throws Exception {
		List<Message> received = peer("1002");
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		java.io.File picture = JobFlow.phonePicture("运动会.png");
		FleafChatView chat = openChat(main, "李老师");
		JobFlow.click(chat.findViewById(R.id.widget_chat_input_show_attachement_box));
		JobFlow.click(JobFlow.rowOf(chat, "图片").findViewById(R.id.attach_icon));
		Activity albums = JobFlow.awaitStarted(com.elrazo.multiselectalbum.AlbumActivity.class);
		JobFlow.awaitText(albums, "Camera (1)");
		JobFlow.clickRow(albums, "Camera (1)");
		Activity pictures = JobFlow.awaitStarted(com.elrazo.multiselectalbum.ImageGridActivity.class);
		android.widget.GridView grid = (android.widget.GridView) pictures.findViewById(R.id.gridview);
		JobFlow.clickPosition(grid, 0);
		JobFlow.click(pictures.findViewById(R.id.send));
		JobFlow.deliverNewIntent(chat, JobFlow.awaitIntent(FleafChatView.class), pictures, albums);
		// the system runs the chat service the program started for the photo
		JobFlow.await("the photo message to be made", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					JobFlow.runService(cn.com.belterix.chat.service.ChatService.class, "add_message");
					return true;
				} catch (AssertionError notYet) {
					return false;
				}
			}
		});
		// once uploaded, the photo message goes to the chat service for sending
		JobFlow.await("the photo message to be sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					JobFlow.runService(XmppChatService.class, "send_norm_msg");
					return true;
				} catch (AssertionError notYet) {
					return false;
				}
			}
		});
		Message delivered = awaitDelivery(received, "/services/lexin/resource/user/1001/");
		assertTrue(delivered.getFrom().startsWith("1001@"));
		assertTrue(StandIn.requests().toString().contains("POST api.example /services/lexin/resource/user/1001/upload -> 200"));
		// the colleague's client loads the picture from the address in the message
		java.util.regex.Matcher address = java.util.regex.Pattern
				.compile("http://[^\"\\s]+/services/lexin/resource/user/1001/[^\"\\s]+").matcher(delivered.getBody());
		assertTrue(delivered.getBody(), address.find());
		java.net.HttpURLConnection load = (java.net.HttpURLConnection) new java.net.URL(address.group()).openConnection();
		assertEquals(200, load.getResponseCode());
		java.io.InputStream in = load.getInputStream();
		byte[] loaded = in.readAllBytes();
		in.close();
		org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), loaded);
	}

	/**
	 * Roaming: the teacher wrote to her colleague from another device; in the app, the chat's
	 * settings → chat records → sync fetch the chat's records from the server, and the list shows it.
	 */
	@Test
	public void chatRecordsRoamFromTheServer() throws Exception {
		String text = "这是在电脑上发的。";
		sendFromTheTeachersComputer(text);
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		FleafChatView chat = openChat(main, "李老师");
		assertEquals(0, countShown(chat, text));
		JobFlow.click(chat.findViewById(R.id.widget_header_plus));
		Activity settings = JobFlow.awaitStarted(PersonalInfoActivity.class);
		JobFlow.click(settings.findViewById(R.id.chatRecordTv));
		// the records' settings: roaming for 30 days
		JobFlow.click(settings.findViewById(R.id.header_plus));
		Activity roaming = JobFlow.awaitStarted(cn.com.belterix.contact.group.GroupRoamingSettingActivity.class);
		JobFlow.clickText(roaming, roaming.getString(R.string.roaming_for_thirty_days));
		assertEquals(android.view.View.VISIBLE, roaming.findViewById(R.id.iv_setting_30_days).getVisibility());
		JobFlow.click(roaming.findViewById(R.id.header_back));
		assertTrue(roaming.isFinishing());
		JobFlow.returnTo(settings);
		JobFlow.clickText(settings, settings.getString(R.string.sync));
		JobFlow.awaitText(settings, text);
		assertTrue(StandIn.requests().toString().contains("/services/lexin/im/1001/friend/1002/seven/history -> 200"));
		assertTrue(JobFlow.texts(settings).contains(settings.getString(R.string.roaming_for_thirty_days)));
	}

	/**
	 * The chat server out of reach: the message cannot be sent, so it is marked failed in the store
	 * and the chat shows it with the resend button.
	 */
	@Test
	public void messageWithoutChatServerIsMarkedFailed() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		final String text = "这条发不出去。";
		standin.xmpp.XmppStandIn.stop();
		try {
			final FleafChatView chat = sendToColleague(main, "李老师", text);
			JobFlow.awaitText(chat, text);
			JobFlow.await("the message to be marked failed", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					android.view.View state = JobFlow.rowOf(chat, text).findViewById(R.id.item_chat_state_sending);
					return state.getVisibility() == android.view.View.VISIBLE && state.hasOnClickListeners();
				}
			});
		} finally {
			standin.xmpp.XmppStandIn.start();
		}
	}

	/**
	 * The teacher sends two messages, both shown, and withdraws the second: from its long-press menu,
	 * "withdraw" sends the withdrawal through the chat server (the colleague's client gets it, naming the message), the server
	 * acknowledges it, the chat shows the message as withdrawn and the platform is told.
	 */
	@Test
	public void sentMessageIsWithdrawn() throws Exception {
		List<Message> received = peer("1002");
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		String first = "明天的教研会照常。";
		FleafChatView chat = sendToColleague(main, "李老师", first);
		awaitAcknowledgement(awaitDelivery(received, first));
		JobFlow.awaitText(chat, first);
		// her second message, the one she withdraws
		String text = "这条消息发错了。";
		JobFlow.type(chat, R.id.widget_chat_input_msg_box, text);
		JobFlow.click(chat.findViewById(R.id.widget_chat_input_send_msg));
		JobFlow.runService(XmppChatService.class, "send_norm_msg");
		Message sent = awaitDelivery(received, text);
		awaitAcknowledgement(sent);
		JobFlow.awaitText(chat, text);
		// the first one above it
		scroll(chat, true);
		JobFlow.awaitText(chat, first);
		scroll(chat, false);

		JobFlow.longPress(JobFlow.rowOf(chat, text).findViewById(R.id.item_chat_words));
		JobFlow.clickText(JobFlow.latestDialogView(), "撤回");
		JobFlow.runService(XmppChatService.class, "send_norm_msg");
		final String uuid = (String) sent.getProperty("id");
		awaitDelivery(received, uuid);
		JobFlow.awaitText(chat, "你撤回了一条消息 重新编辑");
		JobFlow.await("the platform to be told", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/services/lexin/im/friend/" + uuid + "/withDraw -> 200");
			}
		});
		assertEquals(0, countShown(chat, text));
	}

	/**
	 * The teacher forwards her second message from its long-press menu: the forward screen lists her recent
	 * chats, she picks the chat with her colleague and confirms; the forward is sent through the chat server
	 * and the colleague's client gets the message a second time.
	 */
	@Test
	public void messageIsForwardedToARecentChat() throws Exception {
		List<Message> received = peer("1002");
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		String first = "家长会的通知已经发了。";
		FleafChatView chat = sendToColleague(main, "李老师", first);
		awaitAcknowledgement(awaitDelivery(received, first));
		// her second message, the one she forwards
		final String text = "周五下午三点开家长会。";
		JobFlow.type(chat, R.id.widget_chat_input_msg_box, text);
		JobFlow.click(chat.findViewById(R.id.widget_chat_input_send_msg));
		JobFlow.runService(XmppChatService.class, "send_norm_msg");
		awaitAcknowledgement(awaitDelivery(received, text));
		JobFlow.awaitText(chat, text);

		JobFlow.longPress(JobFlow.rowOf(chat, text).findViewById(R.id.item_chat_words));
		JobFlow.clickText(JobFlow.latestDialogView(), "转发");
		Activity forward = JobFlow.awaitStarted(ForwardViewActivity.class);
		JobFlow.awaitText(forward, "李老师");
		JobFlow.clickText(forward, "李老师");
		JobFlow.clickText(JobFlow.latestDialogView(), "确定");
		assertTrue(forward.isFinishing());
		assertEquals("转发成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		JobFlow.runService(XmppChatService.class, "send_norm_msg");
		final List<Message> got = received;
		JobFlow.await("the forwarded copy", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int copies = 0;
				for (Message m : got) {
					if (m.getBody() != null && m.getBody().contains(text)) {
						copies++;
					}
				}
				return copies == 2;
			}
		});
	}

	/**
	 * After a chat (here the second teacher's, with her colleague), the message tab lists the
	 * conversation with its last message; the teacher pins it from its long-press menu: the server keeps the
	 * pin and the app records the conversation as pinned.
	 */
	@Test
	public void conversationIsListedAndPinned() throws Exception {
		List<Message> received = peer("1001");
		final Activity main = JobFlow.login("lils", "Clover#1002");
		final String text = "请把下周的课表发我一份。";
		FleafChatView chat = sendToColleague(main, "张老师", text);
		awaitAcknowledgement(awaitDelivery(received, text));
		// back from the chat and the colleagues' page to the main screen's message tab
		chat.finish();
		JobFlow.returnTo(main);
		JobFlow.click(JobFlow.stackedFragment((android.support.v4.app.FragmentActivity) main).getView().findViewById(R.id.header_back));
		JobFlow.openTab(main, 0);
		JobFlow.awaitText(main, text);
		final Object loaded = itemShowing(main, text);
		longClickRow(main, text);
		JobFlow.clickText(JobFlow.latestDialogView(), "置顶");
		JobFlow.await("the pin", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/services/lexin/u/1002/chatTop/save -> 200");
			}
		});
		// the app records the pinned conversation (its chat settings read it)
		JobFlow.await("the pin to be recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppContext.getInstance().getTopNewsList().contains(
						NativeUtils.getInstance(null).getChatUtils().buildFriendAccount("1001"));
			}
		});
		// the pin reloads the message tab from the store: the row stays pinned, its menu offers to unpin it
		JobFlow.await("the message tab to reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return itemShowing(main, text) != loaded;
			}
		});
		longClickRow(main, text);
		List<String> menu = JobFlow.texts(JobFlow.latestDialogView());
		assertTrue(menu.toString(), menu.contains("取消置顶") && !menu.contains("置顶"));
	}

	/**
	 * On a new phone: the teacher writes to her colleague from her computer, and the colleague answers from
	 * hers; the colleague logs in on a phone holding no messages, and her message tab lists the conversation with
	 * its last message (her own answer), from the server's recent conversations, titled with the teacher.
	 */
	@Test
	public void recentConversationIsListedOnANewPhone() throws Exception {
		sendFromTheTeachersComputer("教研组的听课安排我放在群文件里了。");
		String answer = "收到，我下午去看。";
		sendFromComputer("1002", "李老师", "1001", answer);
		Activity main = JobFlow.loginWithChat("lils", "Clover#1002");
		JobFlow.openTab(main, 0);
		JobFlow.awaitText(main, answer);
		List<String> row = JobFlow.texts(JobFlow.rowOf(main, answer));
		assertTrue(row.toString(), row.contains("张老师"));
		assertFalse(row.toString(), row.contains("李老师"));
	}

	/**
	 * The message tab's letters row, with its sender's avatar, opens the letter list, which shows the
	 * letters sent to the teacher with their sender, from the server.
	 */
	@Test
	public void lettersRowOpensTheLetters() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.awaitText(main, "王妈妈");
		// the sender's avatar (the loader may keep it from an earlier login), never one without a user id
		JobFlow.awaitRequest("/account/1003/avatar?default=false&size=big -> 200");
		assertFalse(StandIn.requests().toString().contains("/account//avatar"));
		JobFlow.clickText(main, "王妈妈");
		final LetterListFragment letters = (LetterListFragment) fragment(main, LetterListFragment.class);
		JobFlow.await("the letters", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.texts(letters.getView());
				return texts.contains("谢谢张老师，我们会继续督促。") && texts.contains("王妈妈");
			}
		});
		assertTrue(StandIn.requests().toString().contains("/services/lexin/pm/get/1001/list"));
	}

	/**
	 * In a chat the teacher opens her saved phrases from the attachments, adds a phrase (the server
	 * keeps it and the list shows it) and picks it: the chat's input box then holds the phrase.
	 */
	@Test
	public void savedPhraseIsAddedAndPickedIntoTheChat() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		FleafChatView chat = openChat(main, "李老师");
		JobFlow.click(chat.findViewById(R.id.widget_chat_input_show_attachement_box));
		JobFlow.click(JobFlow.rowOf(chat, "常用语").findViewById(R.id.attach_icon));
		final CommonsActivity phrases = JobFlow.awaitStarted(CommonsActivity.class);

		String phrase = "收到，马上处理。";
		JobFlow.click(phrases.findViewById(R.id.widget_header_plus));
		android.view.View dialog = JobFlow.latestDialogView();
		JobFlow.type(dialog, R.id.dialog_et, phrase);
		JobFlow.clickText(dialog, "确定");
		JobFlow.awaitText(phrases, phrase);
		assertTrue(StandIn.requests().toString().contains("POST api.example /services/lexin/phrase/1001/save -> 200"));

		JobFlow.clickText(phrases, phrase);
		assertTrue(phrases.isFinishing());
		// the system hands the picked phrase back to the chat (the request the chat made for it)
		org.robolectric.shadows.ShadowActivity.IntentForResult request =
				org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(chat, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class,
						org.robolectric.Shadows.shadowOf(phrases).getResultCode()),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class,
						org.robolectric.Shadows.shadowOf(phrases).getResultIntent()));
		JobFlow.idle();
		assertEquals(phrase, ((android.widget.EditText) chat.findViewById(R.id.widget_chat_input_msg_box)).getText().toString());
	}

	/**
	 * The assistant, up to the speech cloud's answer: from the message tab's assistant icon the teacher types a
	 * request to send a message, which the assistant hands to its cloud for parsing; as the assistant cloud
	 * (a stand-in) answers with an error, the assistant says it did not understand.
	 */
	@Test
	public void voiceAssistantShowsTheCloudsFailure() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.click(((RecentMessageFragment) fragment(main, RecentMessageFragment.class)).getView()
				.findViewById(R.id.widget_header_back));
		Activity assistant = JobFlow.awaitStarted(cn.com.belterix.aiui.InteractionActivity.class);
		// 文字: the keyboard input instead of the voice
		JobFlow.clickText(assistant, assistant.getString(R.string.from_text));
		String question = "给李老师发消息";
		JobFlow.type(assistant, R.id.widget_chat_input_msg_box, question);
		JobFlow.click(assistant.findViewById(R.id.widget_chat_input_send_msg));
		JobFlow.awaitText(assistant, "我不明白什么意思");
	}

	/**
	 * From the message tab's "+" menu the teacher scans a QR code that holds plain text: the scan
	 * screen opens the camera (Robolectric's stand-in camera, which is handed a preview frame showing the
	 * code), decodes it, and the main screen shows the text on the scan-result screen.
	 */
	@Test
	public void scannedTextCodeIsShown() throws Exception {
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
		back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.click(((RecentMessageFragment) fragment(main, RecentMessageFragment.class)).getView()
				.findViewById(R.id.widget_header_plus));
		JobFlow.click(rowIn(JobFlow.latestPopupView(), "扫一扫").findViewById(R.id.item_path_menu_icon));
		final com.google.zxing.CaptureActivity scan = JobFlow.awaitStarted(com.google.zxing.CaptureActivity.class);

		// the system creates the preview surface; the camera then delivers a frame with the code
		android.view.SurfaceView surface = find(scan.getWindow().getDecorView(), android.view.SurfaceView.class);
		android.view.SurfaceHolder holder = surface.getHolder();
		for (android.view.SurfaceHolder.Callback callback
				: ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		java.lang.reflect.Field field = com.google.zxing.CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		android.hardware.Camera camera = (android.hardware.Camera) field.get(scan);
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		String text = "三年级(1)班明天春游，早上七点半校门口集合";
		org.robolectric.Shadows.shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
		JobFlow.await("the code to be read", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scan.isFinishing();
			}
		});

		// the scan result goes back to the main screen, which shows the text
		org.robolectric.shadows.ShadowActivity.IntentForResult request =
				org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult();
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class,
						org.robolectric.Shadows.shadowOf(scan).getResultCode()),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class,
						org.robolectric.Shadows.shadowOf(scan).getResultIntent()));
		Activity shown = JobFlow.awaitStarted(cn.com.belterix.clover.view.QRScanActivity.class);
		JobFlow.awaitText(shown, text);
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

	/** The first view of the type under root, or null. */
	private static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of a list or grid under root that shows the text. */
	private static android.view.View rowIn(android.view.View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) root).getText()))) {
			android.view.View view = root;
			while (view.getParent() instanceof android.view.View && !(view.getParent() instanceof android.widget.AdapterView)) {
				view = (android.view.View) view.getParent();
			}
			return view;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				try {
					return rowIn(group.getChildAt(i), text);
				} catch (AssertionError e) {
					// not in this branch
				}
			}
		}
		throw new AssertionError("no \"" + text + "\" shown");
	}

	/**
	 * From a chat's header the teacher opens the chat settings, which show the colleague, and pins the
	 * chat with its switch: the server keeps the pin and the app records the chat as pinned.
	 */
	@Test
	public void chatSettingsPinTheChat() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		FleafChatView chat = openChat(main, "李老师");
		JobFlow.click(chat.findViewById(R.id.widget_header_plus));
		Activity settings = JobFlow.awaitStarted(PersonalInfoActivity.class);
		JobFlow.awaitText(settings, "李老师");
		// a tap on the pin switch
		JobFlow.touch(settings.findViewById(R.id.topNewsSwitch));
		JobFlow.await("the pin to be recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppContext.getInstance().getTopNewsList().contains(
						NativeUtils.getInstance(null).getChatUtils().buildFriendAccount("1002"));
			}
		});
		assertTrue(StandIn.requests().toString().contains("POST api.example /services/lexin/u/1001/chatTop/save -> 200"));
	}

	/** The fragment of the given class that the screen shows (bounded wait). */
	static android.support.v4.app.Fragment fragment(final Activity activity, final Class<?> type) throws Exception {
		final android.support.v4.app.Fragment[] found = new android.support.v4.app.Fragment[1];
		JobFlow.await(type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (android.support.v4.app.Fragment f
						: ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
					if (type.isInstance(f) && f.getView() != null) {
						found[0] = f;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** The list's item drawn in the row that shows the text. */
	private static Object itemShowing(Activity activity, String text) {
		android.view.View row = JobFlow.rowOf(activity, text);
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		return list.getItemAtPosition(list.getPositionForView(row));
	}

	/** Long-presses the list row that shows the text, on the text, as a user does. */
	private static void longClickRow(Activity activity, String text) {
		JobFlow.longPress(JobFlow.viewWithText(activity, text));
	}

	/** The user scrolls the chat's messages up to the one above, or down to the last one. */
	private static void scroll(FleafChatView chat, boolean up) {
		android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.view_chat_content_listview);
		list.setSelection(up ? list.getFirstVisiblePosition() - 1 : list.getCount() - list.getFooterViewsCount() - 1);
		JobFlow.idle();
	}

	private static int countShown(Activity activity, String text) {
		int n = 0;
		for (String shown : JobFlow.visibleTexts(activity)) {
			if (shown.equals(text)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * From the message tab's "+" menu the teacher scans a code that links to a page on another site: the page
	 * opens in the web view without her tokens.
	 */
	@Test
	public void scannedLinkToAnotherSiteOpensWithoutTokens() throws Exception {
		Activity main = JobFlow.login("zhangls", "Clover#1001");
		JobFlow.click(((RecentMessageFragment) fragment(main, RecentMessageFragment.class)).getView()
				.findViewById(R.id.widget_header_plus));
		JobFlow.click(rowIn(JobFlow.latestPopupView(), "扫一扫").findViewById(R.id.item_path_menu_icon));
		JobFlow.awaitStarted(com.google.zxing.CaptureActivity.class);
		// the scan screen reads the code and hands its text back to the main screen
		String link = "http://news.example/701/1";
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class,
						org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class,
						new android.content.Intent().putExtra("result", link)));
		Activity page = JobFlow.awaitStarted(cn.com.belterix.clover.view.FleafWebView.class);
		final android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webview);
		JobFlow.await("the page to load", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().startsWith(link));
		java.util.Map<String, String> headers = org.robolectric.Shadows.shadowOf(web).getLastAdditionalHttpHeaders();
		assertTrue(String.valueOf(headers), headers == null || !headers.containsKey("token") && !headers.containsKey("ftoken"));
	}
}
