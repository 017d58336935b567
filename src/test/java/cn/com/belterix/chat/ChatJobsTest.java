package cn.com.belterix.chat;

import android.app.Activity;
import android.widget.ListView;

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
import static org.junit.Assert.assertTrue;

/**
 * Jobs B (messages and chat, 18-31) through the program's own screens, against the backend and chat server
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
	public final org.junit.rules.TestWatcher requests = ChatFlow.requestLog();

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
		ChatFlow.type(chat, R.id.widget_chat_input_msg_box, text);
		ChatFlow.click(chat.findViewById(R.id.widget_chat_input_send_msg));
		ChatFlow.runService(XmppChatService.class, "send_norm_msg");
		return chat;
	}

	/** Contacts → colleagues → the colleague's card → send a message: the chat with her. */
	private static FleafChatView openChat(Activity main, String colleague) throws Exception {
		Activity card = ChatFlow.openCard(main, "同事", colleague);
		ChatFlow.awaitText(card, "四叶草实验小学");
		ChatFlow.click(card.findViewById(R.id.settings_profiles_send_bt));
		FleafChatView chat = ChatFlow.awaitStarted(FleafChatView.class);
		ChatFlow.awaitText(chat, colleague);
		return chat;
	}

	/** The message with the text that the peer got, once it has it. */
	private static Message awaitDelivery(final List<Message> received, final String text) throws Exception {
		final Message[] delivered = new Message[1];
		ChatFlow.await("the colleague to get the message", new Callable<Boolean>() {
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

	/** Waits until the server's acknowledgement of the message has marked it sent in the app's store. */
	private static void awaitAcknowledgement(Message delivered) throws Exception {
		final String uuid = (String) delivered.getProperty("id");
		ChatFlow.await("the server's acknowledgement", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return XmppDbTool.getInstance(null).selectMessageSendStatus(uuid) == -2;
			}
		});
	}

	/**
	 * Job 19: the teacher opens a colleague's card from the contacts, chooses to send a message, types a text
	 * and sends it: the colleague's chat client gets it, the server acknowledges it (the message's stored
	 * send status leaves "sending") and the chat shows it.
	 */
	@Test
	public void textMessageReachesTheColleagueAndIsAcknowledged() throws Exception {
		List<Message> received = peer("1002");
		Activity main = ChatFlow.login("zhangls", "Clover#1001");
		String text = "明天下午的教研会改到三楼会议室。";
		FleafChatView chat = sendToColleague(main, "李老师", text);

		Message delivered = awaitDelivery(received, text);
		assertTrue(delivered.getFrom().startsWith("1001@"));
		awaitAcknowledgement(delivered);
		ChatFlow.awaitText(chat, text);
		assertEquals(1, countShown(chat, text));
	}

	/**
	 * Job 18: after a chat (here the second teacher's, with her colleague), the message tab lists the
	 * conversation with its last message; the teacher pins it from its long-press menu: the server keeps the
	 * pin and the app records the conversation as pinned.
	 */
	@Test
	public void conversationIsListedAndPinned() throws Exception {
		List<Message> received = peer("1001");
		Activity main = ChatFlow.login("lils", "Clover#1002");
		String text = "请把下周的课表发我一份。";
		FleafChatView chat = sendToColleague(main, "张老师", text);
		awaitAcknowledgement(awaitDelivery(received, text));
		// back from the chat to the main screen's message tab
		chat.finish();
		ChatFlow.returnTo(main);
		ChatFlow.openTab(main, 0);
		ChatFlow.awaitText(main, text);
		longClickRow(main, text);
		ChatFlow.clickText(ChatFlow.latestDialog(), "置顶");
		ChatFlow.await("the pin", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandIn.requests().toString().contains("/services/lexin/u/1002/chatTop/save -> 200");
			}
		});
		// the app records the pinned conversation (its chat settings read it)
		ChatFlow.await("the pin to be recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppContext.getInstance().getTopNewsList().contains(
						NativeUtils.getInstance(null).getChatUtils().buildFriendAccount("1001"));
			}
		});
	}

	/**
	 * Job 24: the message tab's letters row opens the letter list, which shows the letters sent to the teacher
	 * with their sender, from the server.
	 */
	@Test
	public void lettersRowOpensTheLetters() throws Exception {
		Activity main = ChatFlow.login("zhangls", "Clover#1001");
		ChatFlow.awaitText(main, "王妈妈");
		ChatFlow.clickText(main, "王妈妈");
		final LetterListFragment letters = (LetterListFragment) fragment(main, LetterListFragment.class);
		ChatFlow.await("the letters", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = ChatFlow.texts(letters.getView());
				return texts.contains("谢谢张老师，我们会继续督促。") && texts.contains("王妈妈");
			}
		});
		assertTrue(StandIn.requests().toString().contains("/services/lexin/pm/get/1001/list"));
	}

	/**
	 * Job 21: in a chat the teacher opens her saved phrases from the attachments, adds a phrase (the server
	 * keeps it and the list shows it) and picks it: the chat's input box then holds the phrase.
	 */
	@Test
	public void savedPhraseIsAddedAndPickedIntoTheChat() throws Exception {
		Activity main = ChatFlow.login("zhangls", "Clover#1001");
		FleafChatView chat = openChat(main, "李老师");
		ChatFlow.click(chat.findViewById(R.id.widget_chat_input_show_attachement_box));
		ChatFlow.click(ChatFlow.rowOf(chat, "常用语").findViewById(R.id.attach_icon));
		final CommonsActivity phrases = ChatFlow.awaitStarted(CommonsActivity.class);

		String phrase = "收到，马上处理。";
		ChatFlow.click(phrases.findViewById(R.id.widget_header_plus));
		android.view.View dialog = ChatFlow.latestDialog();
		ChatFlow.type(dialog, R.id.dialog_et, phrase);
		ChatFlow.clickText(dialog, "确定");
		ChatFlow.awaitText(phrases, phrase);
		assertTrue(StandIn.requests().toString().contains("POST api.example /services/lexin/phrase/1001/save -> 200"));

		ChatFlow.clickText(phrases, phrase);
		assertTrue(phrases.isFinishing());
		org.robolectric.Shadows.shadowOf(chat).receiveResult(phrases.getIntent(),
				org.robolectric.Shadows.shadowOf(phrases).getResultCode(),
				org.robolectric.Shadows.shadowOf(phrases).getResultIntent());
		ChatFlow.idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult ifr = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
		System.out.println("DEBUG ifr " + (ifr == null ? null : ifr.requestCode + " " + ifr.intent));
		java.lang.reflect.Field mev = FleafChatView.class.getDeclaredField("msgEditView"); mev.setAccessible(true);
		Object ev = mev.get(chat);
		System.out.println("DEBUG mev " + ev + " " + (ev == null ? null : ((cn.com.belterix.clover.widget.MsgEditView) ev).getEtContent() + " '" + ((cn.com.belterix.clover.widget.MsgEditView) ev).getEtContent().getText() + "' vs " + chat.findViewById(R.id.widget_chat_input_msg_box)));
		System.out.println("DEBUG result " + org.robolectric.Shadows.shadowOf(phrases).getResultCode() + " " + org.robolectric.Shadows.shadowOf(phrases).getResultIntent() + " " + org.robolectric.Shadows.shadowOf(phrases).getResultIntent().getExtras());
		assertEquals(phrase, ((android.widget.EditText) chat.findViewById(R.id.widget_chat_input_msg_box)).getText().toString());
	}

	/** The fragment of the given class that the screen shows (bounded wait). */
	static android.support.v4.app.Fragment fragment(final Activity activity, final Class<?> type) throws Exception {
		final android.support.v4.app.Fragment[] found = new android.support.v4.app.Fragment[1];
		ChatFlow.await(type.getSimpleName(), new Callable<Boolean>() {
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

	/** Long-presses the list row that shows the text, as a user does. */
	private static void longClickRow(Activity activity, String text) {
		android.view.View row = ChatFlow.rowOf(activity, text);
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		if (!list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position))) {
			throw new AssertionError("nothing happens on a long press of " + text);
		}
		ChatFlow.idle();
	}

	private static int countShown(Activity activity, String text) {
		int n = 0;
		for (String shown : ChatFlow.visibleTexts(activity)) {
			if (shown.equals(text)) {
				n++;
			}
		}
		return n;
	}
}
