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
import cn.com.belterix.clover.R;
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
	 * Job 19: the teacher opens a colleague's card from the contacts, chooses to send a message, types a text
	 * and sends it: the colleague's chat client gets it, the server acknowledges it (the message's stored
	 * send status leaves "sending") and the chat shows it.
	 */
	@Test
	public void textMessageReachesTheColleagueAndIsAcknowledged() throws Exception {
		final List<Message> received = peer("1002");
		Activity main = ChatFlow.login("zhangls", "Clover#1001");
		Activity card = ChatFlow.openCard(main, "同事", "李老师");
		ChatFlow.awaitText(card, "四叶草实验小学");
		ChatFlow.click(card.findViewById(R.id.settings_profiles_send_bt));
		final FleafChatView chat = ChatFlow.awaitStarted(FleafChatView.class);
		ChatFlow.awaitText(chat, "李老师");

		final String text = "明天下午的教研会改到三楼会议室。";
		ChatFlow.type(chat, R.id.widget_chat_input_msg_box, text);
		ChatFlow.click(chat.findViewById(R.id.widget_chat_input_send_msg));
		ChatFlow.runService(XmppChatService.class);

		ChatFlow.await("李老师 to get the message", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Message m : received) {
					if (m.getBody() != null && m.getBody().contains(text)) {
						return true;
					}
				}
				return false;
			}
		});
		Message delivered = null;
		for (Message m : received) {
			if (m.getBody() != null && m.getBody().contains(text)) {
				delivered = m;
			}
		}
		assertTrue(delivered.getFrom().startsWith("1001@"));
		final String uuid = (String) delivered.getProperty("id");
		ChatFlow.await("the server's acknowledgement", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return XmppDbTool.getInstance(null).selectMessageSendStatus(uuid) == -2;
			}
		});
		ChatFlow.awaitText(chat, text);
		assertEquals(1, countShown(chat, text));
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
