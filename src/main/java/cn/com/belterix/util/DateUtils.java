/*
 * Formats and parses dates for lists, chat, messages and SMS. The relative labels rest on daysAgo,
 * which compares local midnights of now and of the given time, so day boundaries follow the device
 * calendar rather than 24-hour spans. Each call builds a new SimpleDateFormat in Locale.CHINA, so
 * no formatter state is shared between threads. parse tries a millisecond number first and then
 * each entry of PATTERNS in order.
 */
package cn.com.belterix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	/**
	 * Indexed by DAY_OF_WEEK minus one, which works because Calendar numbers Sunday as 1 through
	 * Saturday as 7.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/**
	 * The order matters because SimpleDateFormat.parse need not consume the whole text, so a short
	 * pattern would accept a longer string and drop its time. With longer patterns first,
	 * "2020-01-02 10:00:00" fails the ".S" pattern and is then read in full by the next one.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd" };

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Returns a calendar for the local day of millis, truncated to 00:00:00.000.
	 */
	private static Calendar dayStart(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** 与今天相差的天数：0 今天，1 昨天，负数为以后 */
	private static int daysAgo(long millis) {
		long today = dayStart(System.currentTimeMillis()).getTimeInMillis();
		long day = dayStart(millis).getTimeInMillis();
		// Dividing by a day length and rounding absorbs days of 23 or 25 hours around a daylight
		// saving change. For example, yesterday's midnight lying 86,400,000 ms before today's
		// gives 1.
		return (int) Math.round((today - day) / (24d * HOUR));
	}

	private static boolean isThisYear(long millis) {
		Calendar c = Calendar.getInstance();
		// The current year is read before setTimeInMillis replaces the calendar's time with the
		// given instant.
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR) == year;
	}

	/**
	 * 动态等列表的发布时间：刚刚、N分钟前、N小时前（今天内）、昨天 HH:mm、今年 MM-dd HH:mm、否则 yyyy-MM-dd
	 */
	public static String getDateToStr(long millis) {
		long diff = System.currentTimeMillis() - millis;
		int days = daysAgo(millis);
		// The diff >= 0 test keeps later times today out of the relative branch, and they fall
		// through to MM-dd HH:mm. For example, 90 minutes ago today gives diff 5,400,000 ms, and
		// integer division by HOUR yields "1小时前".
		if (days == 0 && diff >= 0) {
			if (diff < MINUTE) {
				return "刚刚";
			}
			if (diff < HOUR) {
				return diff / MINUTE + "分钟前";
			}
			return diff / HOUR + "小时前";
		}
		Date date = new Date(millis);
		if (days == 1) {
			return "昨天 " + format(date, "HH:mm");
		}
		if (isThisYear(millis)) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd");
	}

	/** 聊天消息时间：今天 HH:mm，昨天 HH:mm，今年 MM-dd HH:mm，否则 yyyy-MM-dd HH:mm */
	public static String chatDateToStr(long millis) {
		Date date = new Date(millis);
		int days = daysAgo(millis);
		if (days == 0) {
			return format(date, "HH:mm");
		}
		if (days == 1) {
			return "昨天 " + format(date, "HH:mm");
		}
		if (isThisYear(millis)) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/** 消息列表时间：今天 HH:mm，昨天，今年 MM-dd，否则 yyyy-MM-dd */
	public static String getMessageDateToStr(long millis) {
		Date date = new Date(millis);
		int days = daysAgo(millis);
		if (days == 0) {
			return format(date, "HH:mm");
		}
		if (days == 1) {
			return "昨天";
		}
		if (isThisYear(millis)) {
			return format(date, "MM-dd");
		}
		return format(date, "yyyy-MM-dd");
	}

	/** 0 今天，1 昨天，2 更早 */
	public static int getTimeSort(long millis) {
		int days = daysAgo(millis);
		// Future days give negative counts and are grouped with today.
		if (days <= 0) {
			return 0;
		}
		return days == 1 ? 1 : 2;
	}

	/** yyyy-MM-dd */
	public static String formatDay(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm */
	public static String formatDate(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	public static String formatDate(Date date, String pattern) {
		return format(date, pattern);
	}

	/** 当前时间按 pattern 格式化 */
	public static String formatNowDate(String pattern) {
		return format(new Date(), pattern);
	}

	/** 今天的日期 yyyy-MM-dd */
	public static String getDate() {
		return formatDay(new Date());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String dateToStringTime(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/** MM-dd */
	public static String getMonthDate(long millis) {
		return format(new Date(millis), "MM-dd");
	}

	/** 星期几 */
	public static String getWeekFarmat(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 录音时长（毫秒）转成秒数，如 12000 -> 12" */
	public static String formatTime(long millis) {
		// Rounds to the nearest second: 12,499 ms shows 12" and 12,500 ms shows 13".
		long seconds = Math.round(millis / 1000d);
		return seconds + "\"";
	}

	/**
	 * 语音时长（毫秒）显示：不足一分钟为 N"，否则 M'SS"
	 * @param maxLength 显示用的最大字符数，超出时截断
	 */
	public static String formatTimeLong(long millis, int maxLength) {
		long seconds = Math.round(millis / 1000d);
		String text;
		if (seconds < 60) {
			text = seconds + "\"";
		} else {
			// For example, 125,000 ms rounds to 125 s and shows 2'05". If maxLength is too small,
			// the truncation cuts from the end, so the closing mark is lost first.
			text = seconds / 60 + "'" + String.format(Locale.CHINA, "%02d", seconds % 60) + "\"";
		}
		return text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	/**
	 * 解析日期文本：毫秒数，或 yyyy-MM-dd HH:mm:ss[.S] / yyyy-MM-dd HH:mm / yyyy-MM-dd（"-" 或 "/"）；
	 * 解析不了返回 null
	 */
	public static Date parse(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		String s = text.trim();
		// A run of ten or more digits is read as epoch milliseconds, and this is checked before
		// any pattern.
		if (s.matches("\\d{10,}")) {
			return new Date(Long.parseLong(s));
		}
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
				// Strict parsing rejects out-of-range fields such as month 13 instead of rolling
				// them into the next year.
				sdf.setLenient(false);
				return sdf.parse(s);
			} catch (ParseException ignore) {
			}
		}
		return null;
	}

	/** 同 {@link #parse} */
	public static Date generateDateFrom(String text) {
		return parse(text);
	}

	/** 短信时间显示 yyyy-MM-dd HH:mm */
	public static String getSmsDate(String text) {
		Date date = parse(text);
		// Text that cannot be parsed is shown as given, and null becomes an empty string.
		return date == null ? (text == null ? "" : text) : formatDate(date);
	}

	/** 短信列表时间：今天 HH:mm，今年 MM-dd，否则 yyyy-MM-dd */
	public static String getSmsListDate(String text) {
		Date date = parse(text);
		if (date == null) {
			return text == null ? "" : text;
		}
		if (daysAgo(date.getTime()) == 0) {
			return format(date, "HH:mm");
		}
		return isThisYear(date.getTime()) ? format(date, "MM-dd") : format(date, "yyyy-MM-dd");
	}

	/** 今年 1 月 1 日 0 点 */
	public static Date getCurrYearFirst() {
		Calendar c = dayStart(System.currentTimeMillis());
		// Setting DAY_OF_YEAR to 1 on a calendar already at midnight yields 1 January, 00:00 of
		// the current year.
		c.set(Calendar.DAY_OF_YEAR, 1);
		return c.getTime();
	}

	/** 两个日期是否在同一周（周一为一周的第一天） */
	public static boolean isSameWeekDates(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		// Both calendars use Monday as the first day, so a Sunday groups with the Monday before
		// it. Comparing getWeekYear rather than YEAR lets 31 December and 1 January in the same
		// week match.
		c1.setFirstDayOfWeek(Calendar.MONDAY);
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setFirstDayOfWeek(Calendar.MONDAY);
		c2.setTime(d2);
		return c1.getWeekYear() == c2.getWeekYear()
				&& c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR);
	}

	/** 聊天列表中两条相邻消息间隔超过 5 分钟时需要显示时间 */
	public static boolean adjustNeedUpdate(Date previous, Date current) {
		// The difference is taken as an absolute value, so the order of the two dates does not
		// matter; a gap of exactly 5 minutes does not count.
		return Math.abs(current.getTime() - previous.getTime()) > 5 * MINUTE;
	}
}
