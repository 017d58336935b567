/*
 * Stand-in for the platform servers (backend stand-in): the school host's calendar
 * ({school}/lexueserver/mobile/calendar/*.do, /pad/calendar/*.do) — the user's calendars (CalendarList,
 * CalendarNameDTO), events in a date range (CalendarEventDTO), and adding (reply: the new 32-character id),
 * updating, completing and removing events (reply: true/false). The user is the owner of the school token in
 * the Authorization header; events are kept in memory, created by the app's own requests.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日程
 */
final class CalendarEndpoints {

	/** 一条日程（活动 active 或任务 arrange） */
	static final class Event {
		String id;
		String owner;
		String calendarId;
		String title;
		String eventType;
		long start;
		long end;
		int wholeDay;
		int priority;
		int privacy;
		String status = "0";
	}

	private static final List<Event> EVENTS = new CopyOnWriteArrayList<Event>();

	private CalendarEndpoints() {
	}

	/** 用户自己的日历 id（32 位） */
	static String selfCalendarId(Seed.User user) {
		return String.format("%032d", Long.parseLong(user.id));
	}

	private static long time(String value, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(value).getTime();
	}

	private static Map<String, Object> calendar(String id, String name, String type) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", id);
		bean.put("calendarName", name);
		bean.put("calendarType", type);
		return bean;
	}

	/** POST showCalendars.do：本人、学校日历 */
	static final StandIn.Endpoint CALENDARS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = LearningEndpoints.schoolUser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			Map<String, Object> list = new LinkedHashMap<String, Object>();
			list.put("self", calendar(selfCalendarId(user), user.name + "的日程", "self"));
			list.put("school", calendar(String.format("%032d", Long.parseLong(StandIn.seed().school.id)),
					StandIn.seed().school.name, "school"));
			list.put("departmentList", new ArrayList<Object>());
			list.put("otherList", new ArrayList<Object>());
			list.put("schoolCalendarManager", false);
			return list;
		}
	};

	/** POST getSelfCalendar.do：可添加日程的日历 */
	static final StandIn.Endpoint SELF_CALENDARS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = LearningEndpoints.schoolUser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> self = new LinkedHashMap<String, Object>();
			self.put("id", selfCalendarId(user));
			self.put("calendarName", user.name + "的日程");
			list.add(self);
			return list;
		}
	};

	/** POST selfEvents.do / calendarEvent.do?firstDay&lastDay[&calendarNameId]：日期范围内的日程 */
	static final StandIn.Endpoint EVENTS_IN_RANGE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws ParseException {
			Seed.User user = LearningEndpoints.schoolUser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			long first = time(call.param("firstDay"), "yyyy-MM-dd");
			long last = time(call.param("lastDay"), "yyyy-MM-dd") + 24L * 3600 * 1000 - 1;
			String calendarId = call.param("calendarNameId", selfCalendarId(user));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Event event : EVENTS) {
				boolean visible = call.param("calendarNameId") == null ? user.id.equals(event.owner)
						: calendarId.equals(event.calendarId);
				if (!visible || event.end < first || event.start > last) {
					continue;
				}
				list.add(dto(event));
			}
			return list;
		}
	};

	private static Map<String, Object> dto(Event event) {
		Seed.User owner = StandIn.seed().user(event.owner);
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("id", event.id);
		dto.put("eventId", event.id);
		dto.put("title", event.title);
		dto.put("startDate", event.start);
		dto.put("endDate", event.end);
		dto.put("wholeDay", event.wholeDay);
		dto.put("priority", event.priority);
		dto.put("privacy", event.privacy);
		dto.put("calendarNameId", event.calendarId);
		dto.put("userId", event.owner);
		dto.put("userName", owner == null ? "" : owner.name);
		dto.put("name", owner == null ? "" : owner.name);
		dto.put("eventType", event.eventType);
		dto.put("eventStatus", event.status);
		return dto;
	}

	private static Event find(String id) {
		for (Event event : EVENTS) {
			if (event.id.equals(id)) {
				return event;
			}
		}
		return null;
	}

	/** POST addCalendarEvent.do?eventType&title&start&end&priority&wholeDay[&privacy&calendarId]：回新 id */
	static final StandIn.Endpoint ADD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws ParseException {
			Seed.User user = LearningEndpoints.schoolUser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			Event event = new Event();
			event.id = UUID.randomUUID().toString().replace("-", "");
			event.owner = user.id;
			event.title = call.param("title", "");
			event.eventType = call.param("eventType", "active");
			event.start = time(call.param("start"), "yyyy-MM-dd HH:mm");
			event.end = time(call.param("end"), "yyyy-MM-dd HH:mm");
			event.wholeDay = call.intParam("wholeDay", 0);
			event.priority = call.intParam("priority", 0);
			event.privacy = call.intParam("privacy", 1);
			event.calendarId = call.param("calendarId", selfCalendarId(user));
			if (event.title.isEmpty() || event.end < event.start) {
				return "false";
			}
			EVENTS.add(event);
			return event.id;
		}
	};

	/** POST updateCalendarEvent.do?eventId&title&startTime&endTime&priority&wholeDay[&privacy&calendarId] */
	static final StandIn.Endpoint UPDATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws ParseException {
			Seed.User user = LearningEndpoints.schoolUser(call);
			Event event = find(call.param("eventId", ""));
			if (user == null || event == null || !user.id.equals(event.owner)) {
				return "false";
			}
			event.title = call.param("title", event.title);
			event.start = time(call.param("startTime"), "yyyy-MM-dd HH:mm");
			event.end = time(call.param("endTime"), "yyyy-MM-dd HH:mm");
			event.priority = call.intParam("priority", event.priority);
			event.wholeDay = call.intParam("wholeDay", event.wholeDay);
			event.privacy = call.intParam("privacy", event.privacy);
			event.calendarId = call.param("calendarId", event.calendarId);
			return "true";
		}
	};

	/** POST completeEvent.do?eventId：任务完成 */
	static final StandIn.Endpoint COMPLETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = LearningEndpoints.schoolUser(call);
			Event event = find(call.param("eventId", ""));
			if (user == null || event == null || !user.id.equals(event.owner)) {
				return "false";
			}
			event.status = "1";
			return "true";
		}
	};

	/** POST removeEvent.do?eventId */
	static final StandIn.Endpoint REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = LearningEndpoints.schoolUser(call);
			Event event = find(call.param("eventId", ""));
			if (user == null || event == null || !user.id.equals(event.owner)) {
				return "false";
			}
			EVENTS.remove(event);
			return "true";
		}
	};
}
