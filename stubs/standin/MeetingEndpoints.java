/*
 * Stand-in for the platform servers (backend stand-in): the video meetings on the platform host
 * (~/meeting/{uid}/*, VideoMeetingApiImpl): the meeting user (VideoMeetingRegistResult), the meetings the user
 * created or joins (VideoMeetingResult{data[VideoMeetingModel]}), the create right and meeting state changes
 * (VideoMeetingOperateResult), and creating a meeting (VideoMeetingCreateResult with its meeting number). The
 * meeting service itself (the Zoom SDK) is a plain stand-in on the device side. Meetings start from
 * seed-meeting.json and the created ones are kept.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频会议接口
 */
final class MeetingEndpoints {

	private MeetingEndpoints() {
	}

	static final class Meeting {
		String id;
		String title;
		String uid;
		/** 0 未开始、1 进行中、2 已结束 */
		int state;
		String meeting_number;
		int duration;
		long dateline;
		List<String> participants = new ArrayList<String>();
	}

	static final class Store {
		List<Meeting> meetings = new ArrayList<Meeting>();
		transient Seed seed;
	}

	private static final AtomicInteger IDS = new AtomicInteger(1);
	private static Store store;

	static synchronized Store store() throws IOException {
		if (store == null || store.seed != StandIn.seed()) {
			store = OnlineDiskEndpoints.load(Store.class, "seed-meeting.json");
			store.seed = StandIn.seed();
		}
		return store;
	}

	private static Map<String, Object> result(boolean ok, String msg) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", ok);
		result.put("msg", msg);
		return result;
	}

	/** 会议用户：每个平台用户一个 */
	private static Map<String, Object> meetingUser(Seed.User user) {
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		res.put("source_id", "zm-" + user.id);
		Seed.Session session = StandIn.seed().sessions.get(user.id);
		res.put("source_token", session == null ? "" : session.platformToken);
		return res;
	}

	/** POST ~/meeting/{uid}/init（dtype）：会议用户 ID 与 token */
	static final StandIn.Endpoint INIT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			Map<String, Object> result = result(true, "");
			result.put("res", meetingUser(user));
			return result;
		}
	};

	/** POST ~/meeting/{uid}/getMeetings（page、limit）：我创建或参加的会议，新的在前 */
	static final StandIn.Endpoint LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			Store s = store();
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Meeting> mine = new ArrayList<Meeting>();
			synchronized (s) {
				for (int i = s.meetings.size() - 1; i >= 0; i--) {
					Meeting m = s.meetings.get(i);
					if (m.participants.contains(user.id)) {
						mine.add(m);
					}
				}
			}
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				Meeting m = mine.get(i);
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("id", m.id);
				bean.put("title", m.title);
				bean.put("userNumber", m.participants.size());
				bean.put("state", m.state);
				bean.put("uid", m.uid);
				bean.put("meeting_number", m.meeting_number);
				List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
				for (String id : m.participants) {
					Seed.User p = StandIn.seed().user(id);
					Map<String, Object> person = new LinkedHashMap<String, Object>();
					person.put("id", id);
					person.put("name", p == null ? "" : p.name);
					people.add(person);
				}
				bean.put("list", people);
				data.add(bean);
			}
			Map<String, Object> result = result(true, "");
			result.put("data", data);
			return result;
		}
	};

	/** POST ~/meeting/{uid}/isCanCreateMeeting：教师可以发起会议 */
	static final StandIn.Endpoint CAN_CREATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null || !"teacher".equals(user.role)) {
				return result(false, "您没有发起视频会议的权限");
			}
			return result(true, "");
		}
	};

	/** POST ~/meeting/{uid}/create（title、number、duration、participant 逗号分隔的 id）：发起会议 */
	static final StandIn.Endpoint CREATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null || !"teacher".equals(user.role)) {
				return result(false, "您没有发起视频会议的权限");
			}
			Meeting m = new Meeting();
			m.title = call.param("title", "").trim();
			if (m.title.isEmpty()) {
				return result(false, "请填写会议名称");
			}
			for (String id : OnlineDiskEndpoints.ids(call.param("participant"))) {
				if (StandIn.seed().user(id) != null && !m.participants.contains(id)) {
					m.participants.add(id);
				}
			}
			if (!m.participants.contains(user.id)) {
				m.participants.add(0, user.id);
			}
			if (m.participants.size() < 2) {
				return result(false, "至少有两个人才能开始会议");
			}
			int n = IDS.getAndIncrement();
			m.id = "mt-n" + n;
			m.uid = user.id;
			m.state = 1;
			m.duration = call.intParam("duration", 30);
			m.meeting_number = String.valueOf(8800000000L + Long.parseLong(user.id) * 1000 + 100 + n);
			m.dateline = System.currentTimeMillis() / 1000;
			Store s = store();
			synchronized (s) {
				s.meetings.add(m);
			}
			Map<String, Object> res = meetingUser(user);
			res.put("meeting_number", m.meeting_number);
			res.put("dateline", String.valueOf(m.dateline));
			Map<String, Object> result = result(true, "");
			result.put("res", res);
			return result;
		}
	};

	/** POST ~/meeting/{uid}/{id}/updateMeetingState（state）：创建人改会议状态（2 结束） */
	static final StandIn.Endpoint STATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Store s = store();
			synchronized (s) {
				for (Meeting m : s.meetings) {
					if (m.id.equals(call.var("id"))) {
						if (!m.uid.equals(call.var("uid"))) {
							return result(false, "只有发起人可以结束会议");
						}
						m.state = call.intParam("state", m.state);
						return result(true, "");
					}
				}
			}
			return result(false, "会议不存在");
		}
	};
}
