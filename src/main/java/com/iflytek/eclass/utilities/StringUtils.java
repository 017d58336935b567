/*
 * Static helpers for parsing and formatting dates, building relative-time labels, converting and
 * testing strings, and shortening text. Two per-thread SimpleDateFormat instances are shared by
 * the date methods: one holds date and time, the other only the date. friendly_time and isToday
 * parse through toDate, then test for the same day by formatting both dates with the date-only
 * pattern and comparing the strings. Helpers such as toInt, toLong and toBool return a default
 * value instead of throwing when the input can't be parsed.
 */
package com.iflytek.eclass.utilities;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Used with matches(), so the whole input must be an address: word-character runs joined by -,
	 * +, or . before the @, and at least one dot-separated part after it.
	 */
	private static final Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	/**
	 * Used with matches(), so the input must end with one of the listed extension words. The match
	 * is case-sensitive, and no dot is required before the extension.
	 */
	private static final Pattern IMG_URL = Pattern.compile(".*?(gif|jpeg|png|jpg|bmp)");
	/**
	 * Used with find() in cutUrl, so it locates URL-like runs inside longer text. The scheme is
	 * optional, so a bare host with at least one dot, such as example.com, also matches.
	 */
	private static final Pattern URL = Pattern.compile("((http|https):\\/\\/)?[[a-zA-Z0-9_]\\-_]+(\\.[[a-zA-Z0-9_]\\-_]+)+([[a-zA-Z0-9_]\\-\\.,@?^=%&amp;:/~\\+#]*[[a-zA-Z0-9_]\\-\\@?^=%&amp;/~\\+#])?");
	/**
	 * Anchored to exactly 11 digits: a listed two- or three-digit prefix, then eight more digits.
	 * For the 15 prefix the class excludes 4, so numbers starting 154 are rejected.
	 */
	private static final Pattern TEL_NUM = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");

	/**
	 * ThreadLocal gives each thread its own formatter, because SimpleDateFormat is not
	 * thread-safe. toDate, getDateString, getCurTimeStr and calDateDifferent use this full
	 * date-time pattern.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	/**
	 * Date-only pattern. Two dates that format to equal strings fall on the same local calendar
	 * day.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};
	/**
	 * Returns false when either argument is null, so two nulls do not count as equal.
	 */
	public static boolean isEqual(String value, String anotherValue) {
		if(value!=null&&anotherValue!=null){
			return value.equals(anotherValue);
		}
		return false;
	}

	/**
	 * 将字符串转位日期类型
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date toDate(String sdate) {
		return toDate(sdate, dateFormater.get());
	}

	/**
	 * 将字符串转位日期类型
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date toDate(String sdate, SimpleDateFormat dateFormater) {
		// A string that does not fit the pattern gives null rather than an exception, and callers
		// such as friendly_time and isToday check for that null.
		try {
			return dateFormater.parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 将日期格式化为"yyyy-MM-dd HH:mm:ss"字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateString(Date date) {
		return dateFormater.get().format(date);
	}

	/**
	 * 以友好的方式显示时间
	 * 
	 * @param sdate
	 * @return
	 */
	public static String friendly_time(String sdate) {
		String time = "";
		Date time1;
		// In the UTC+8 zone the parsed time is used directly. Otherwise it is passed to
		// TimeZoneUtil.transformTime with GMT+08 as the source zone and the device default as the
		// target.
		if(TimeZoneUtil.isInEasternEightZones()){
			time1 = toDate(sdate);
		}else {
			time1 = TimeZoneUtil.transformTime(toDate(sdate),TimeZone.getTimeZone("GMT+08"),TimeZone.getDefault());
		}
		// Unparsable input yields the literal "Unknown" instead of a label.
		if(time1==null){
			return "Unknown";
		}

		Calendar now = Calendar.getInstance();
		// 判断是否是同一天
		String curDate = dateFormater2.get().format(now.getTime());
		String paramDate = dateFormater2.get().format(time1);
		// On the same local day the label counts minutes or hours. For example, 90 minutes ago
		// gives hour = 1 and "1小时前". For 30 seconds ago, hour is 0 and the minute count is raised
		// to at least 1.
		if(curDate.equals(paramDate)){
			int hour = (int)((now.getTimeInMillis() - time1.getTime())/3600000);
			if(hour==0)
				time = Math.max((now.getTimeInMillis() - time1.getTime())/60000, 1)+"分钟前";
			else 
				time = hour+"小时前";
			return time;
		}

		// days is the difference of local epoch-day indices ((millis + zone offset) / 86,400,000),
		// so it counts local calendar dates. For example, a time on the previous local date gives
		// days = 1 ("昨天").
		long lt = (time1.getTime() + TimeZone.getDefault().getOffset(time1.getTime()))/86400000;
		long ct = (now.getTimeInMillis() + TimeZone.getDefault().getOffset(now.getTimeInMillis()))/86400000;
		int days = (int)(ct - lt);
		// This branch is reached only if the two times fall on different local dates but share the
		// same local epoch-day index, such as around a zone offset change.
		if(days==0){
			int hour = (int)((now.getTimeInMillis() - time1.getTime())/3600000);
			if(hour==0)
				time = Math.max((now.getTimeInMillis() - time1.getTime())/60000, 1)+"分钟前";
			else 
				time = hour+"小时前";
		}
		else if(days==1){
			time = "昨天";
		}
		else if(days==2){
			time = "前天 ";
		}
		else if(days>2&&days<31){
			time = days+"天前";
		}
		else if(days>=31&&days<=62){
			time = "一个月前";
		}
		else if(days>62&&days<=93){
			time = "2个月前";
		}
		else if(days>93&&days<=124){
			time = "3个月前";
		}
		else{
			time = dateFormater2.get().format(time1);
		}

		return time;
	}
	
	/**
	 * 以友好的方式显示时间2
	 * @param sdate
	 * @return
	 */
	public static String friendly_time2(String sdate) {
		// sdate must start with yyyy-MM-dd, because year, month and day are cut from the fixed
		// ranges 0–4, 5–7 and 8–10. Empty or blank input returns "".
		if(isEmpty(sdate)){
			return "";
		}
		String time = "";
		String[] weaks = new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
		// Today's month and day come from formatting now as MM-dd. For example, "06-01" gives
		// month 6 and day 1.
		String date = getDataTime("MM-dd");
		int day = toInt(date.substring(3));
		int month = toInt(date.substring(0, 2));
		int mon = toInt(sdate.substring(5, 7));
		int da = toInt(sdate.substring(8, 10));
		int year = toInt(sdate.substring(0, 4));
		// The deprecated constructor adds 1900 to the year, which for dates from March 2000 to 2099
		// moves the weekday one day later; da-1 takes that day back.
		Date comparedTime = new Date(year,mon-1,da-1);
		if(da == day && mon == month){
			time = "今天" + " / " + weaks[getWeekOfDate(new Date())];
		}else if(da == day-1 && mon == month){
			// Adding 6 modulo 7 steps one weekday back with wrap-around. For example, Sunday (0)
			// gives 6, which is Saturday.
			time = "昨天" + " / " + weaks[(getWeekOfDate(new Date())+6)%7];
		}else{
			// Other dates are shown as zero-padded MM/dd plus a weekday. For example, month 3 and
			// day 7 give "03/07 / " followed by the weekday name.
			time = (mon<10?"0"+mon+"/":mon +"/") + (da<10?"0"+da:da)+" / "+weaks[getWeekOfDate(comparedTime)];
		}
		return time;
	}
	/**
	 * 获取日期是星期几
	 * 星期天为0，星期一为1，星期二为2
	 * @param dt
	 * @return
	 */
	public static int getWeekOfDate(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Subtracting 1 gives 0 for Sunday
		// through 6 for Saturday, which is the index used into the weekday array in
		// friendly_time2.
		int w = cal.get(Calendar.DAY_OF_WEEK)-1;
		if (w < 0)
			w = 0;
		return w;
	}
	
	/**
	 * 判断给定字符串时间是否为今日
	 * 
	 * @param sdate
	 * @return boolean
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = toDate(sdate);
		Date today = new Date();
		// Unparsable input leaves b false.
		if (time != null) {
			String nowDate = dateFormater2.get().format(today);
			String timeDate = dateFormater2.get().format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}
	
	/**
	 * 获得当日日期格式如：20120601
	 * @return
	 */
	public static long getToday() {
		Calendar nowTime = Calendar.getInstance();
		// Removing the dashes turns yyyy-MM-dd into a yyyyMMdd number, so a later day compares as
		// larger.
		return Long.parseLong(dateFormater2.get().format(nowTime.getTime()).replace("-", ""));
	}

	/**
	 * 获得当前时间的字符串
	 * @return
	 */
	public static String getCurTimeStr() {
		Calendar nowTime = Calendar.getInstance();
		return dateFormater.get().format(nowTime.getTime());
	}
	/**
	 * 计算两个时间差，返回的是的秒s
	 * 
	 * @param startTime
	 *            ,endTime
	 * @return 
	 */
	public static long calDateDifferent(String startTime, String endTime) {
		long diff = 0;
		try {
			Date startT = dateFormater.get().parse(startTime);
			Date endT = dateFormater.get().parse(endTime);
			diff = endT.getTime() - startT.getTime();
		} catch (Exception e) {
			// If either string fails to parse, the stack trace is printed and diff stays 0. The
			// method then returns 0 seconds, the same as for equal times.
			e.printStackTrace();
		}
		// Integer division truncates toward zero. For example, 1500 ms gives 1 and -1500 ms gives
		// -1.
		return diff/1000;
	}

	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input))
			return true;

		// Only space, tab, CR and LF count as blank. Any other character, including other
		// whitespace such as a form feed, makes the string non-empty.
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmail(String email) {
		// Null or blank input returns false without running the pattern.
		if (email == null || email.trim().length() == 0)
			return false;
		return emailer.matcher(email).matches();
	}

	public static boolean isImgUrl(String url) {
		if (url == null || url.trim().length() == 0)
			return false;
		return IMG_URL.matcher(url).matches();
	}

	/**
	 * Maps each match's start offset to its length. For example, "see a.com now" gives key 4 with
	 * value 5. find() goes left to right, so the keys arrive in ascending order, as
	 * SparseArray.append expects.
	 */
	public static SparseArray<Integer> cutUrl(String input) {
		SparseArray<Integer> array = new SparseArray<Integer>();

		if (input == null || input.trim().length() == 0)
			return array;
		Matcher m = URL.matcher(input);
		while (m.find()) {
			String res = m.group();
			array.append(m.start(), res.length());
		}
		return array;
	}

	/**
	 * Any parse failure returns defValue. This includes null, non-digits and values outside the
	 * int range.
	 */
	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * Null gives 0. Otherwise toString() is parsed with 0 as the default, so "12" gives 12 and
	 * "1.5" gives 0.
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		return toInt(obj.toString(), 0);
	}

	/**
	 * Returns 0 on any parse failure, so a real 0 can't be told apart from bad input.
	 */
	public static long toLong(String obj) {
		try {
			return Long.parseLong(obj);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case. It is false for null and
	 * everything else.
	 */
	public static boolean toBool(String b) {
		try {
			return Boolean.parseBoolean(b);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Joins the lines with "<br>" after each one and drops the line terminators, so "a\nb" becomes
	 * "a<br>b<br>". Uses the platform default charset. After an IOException, the lines read so far
	 * are returned.
	 */
	public static String toConvertString(InputStream inputStream) {

		String result = "";
		StringBuffer buffer = new StringBuffer();
		InputStreamReader isr = new InputStreamReader(inputStream);
		BufferedReader br = new BufferedReader(isr);
		String line = null;

		try {
			line = br.readLine();
			while (line != null) {
				buffer.append(line + "<br>");
				line = br.readLine();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The caller's stream is closed here too, so it can't be used afterwards. Exceptions
			// raised while closing are ignored.
			try {
				if (isr != null) {
					isr.close();
					isr.close();
				}
				if (br != null) {
					br.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {

			}

		}

		result = buffer.toString();
		return result;
	}

	public static String getSubString(int begin, int num, String sourceString) {

		String result = "";

		if (sourceString == null) {
			return result;
		}

		int sourceStringLength = sourceString.length();

		// Arguments are clamped instead of causing an exception: begin is held within 0..length, a
		// negative num becomes 1, and end is capped at the length. For example, begin 3 and num 10
		// on "hello" give "lo".
		if (begin < 0) {
			begin = 0;
		}
		if (begin > sourceStringLength) {
			begin = sourceStringLength;
		}
		if (num < 0) {
			num = 1;
		}
		int end = begin + num;
		if (end > sourceStringLength) {
			end = sourceStringLength;
		}
		result = sourceString.substring(begin, end);
		return result;
	}

	/**
	 * 获取当前日期在一年中的周数
	 * 
	 * @return
	 */
	public static int getWeekOfYear() {
		return getWeekOfYear(new Date());
	}

	/**
	 * 获取日期在一年中的周数
	 * 
	 * @param date
	 * @return
	 */
	public static int getWeekOfYear(Date date) {
		// Weeks start on Monday, and WEEK_OF_YEAR minus 1 starts the count at 0, which is then
		// reported as 52. For example, a date in calendar week 10 returns 9.
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(date);
		int week = c.get(Calendar.WEEK_OF_YEAR) - 1;
		if (week == 0)
			week = 52;
		if(week<=0){
			week=1;
		}
		return week;
	}

	/**
	 * 得到当前日期
	 * 
	 * @return
	 */
	public static int[] getCurrentDate() {
		int[] today = new int[3];
		// Splits today's yyyy-MM-dd into year, 1-based month and day. Any part that fails to parse
		// is left as 0.
		String date[] = getDataTime("yyyy-MM-dd").split("-");
		for (int i = 0; i < today.length; i++) {
			try {
				today[i] = Integer.parseInt(date[i]);
			} catch (Exception e) {
				today[i] = 0;
			}
		}
		return today;
	}

	/**
	 * 按指定格式获得当前日期字符串
	 * 
	 * @return
	 */
	public static String getDataTime(String format) {
		// A new formatter is built on each call, so any pattern works. An invalid pattern makes
		// the constructor throw IllegalArgumentException.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date());
	}

	/**
	 * 验证手机号码
	 * @param number
	 * @return
	 */
	public static boolean isMobileNumber(String number) {
		// Null or blank input returns false before matching.
		if (number == null || number.trim().length() == 0)
			return false;
		return TEL_NUM.matcher(number).matches();
	}
	
	/**
	 * 截取字符串（不截取表情）
	 * @param str 要截取的字符串
	 * @param maxSize 最大字数
	 * @return
	 */
	public static String cutStringExceptExpression(String str, int maxSize){
		// Bracketed text and span elements are removed only to count visible characters. The cut
		// itself is made on the original str.
		String input = str.replaceAll("(\\[.*?\\])", "");
		input = input.replaceAll("(<span.*?</span>)", "");
		if(input.length() < maxSize){
			return str;
		}
		// subStr is the visible character at position maxSize. The kept text runs to maxSize-1
		// characters of the original, plus everything up to the first later occurrence of subStr.
		// For example, maxSize 3 on "ab[x]cd" gives visible "abcd", subStr "c", afterStr "[x]cd",
		// last "[x]", and the result "ab[x]".
		String subStr = input.substring(maxSize - 1, maxSize);
		String afterStr = str.substring(maxSize - 1);
		String last = afterStr.substring(0, afterStr.indexOf(subStr));
		str = str.substring(0, maxSize - 1) + last;
		// Checked only when the result holds literal backslash-u text. Splitting on it gives the
		// text before the first escape and then one piece per escape, and only the pieces after an
		// escape go into tagList.
		if(str.contains("\\u")){
			String[] array = str.split("\\\\u");
			ArrayList<String> tagList = new ArrayList<>();
			for (int i = 1; i < array.length; i++) {
				tagList.add(array[i]);
			}
			// Trimming happens only when str ends with the last piece. If that piece has four
			// characters, an even escape count keeps str, while an odd count cuts at the last
			// escape. For example, three escapes drop the third.
			if(str.endsWith(tagList.get(tagList.size() - 1))){
				if(tagList.get(tagList.size() - 1).length() == 4){
					if(tagList.size() % 2 ==0){
						return str;
					}
					int index = str.lastIndexOf("\\u" + tagList.get(tagList.size() - 1));
					return str.substring(0, index);
				}else if(tagList.get(tagList.size() - 1).length() < 4){
					if(tagList.size() % 2 ==0){
						int index = str.lastIndexOf("\\u" + tagList.get(tagList.size() - 2));
						return str.substring(0, index);
					}
					int index = str.lastIndexOf("\\u" + tagList.get(tagList.size() - 1));
					return str.substring(0, index);
				}else if(tagList.get(tagList.size() - 1).contains("\\")){
					if(tagList.size() % 2 ==0){
						int index = str.lastIndexOf("\\");
						return str.substring(0, index);
					}
					int index = str.lastIndexOf("\\u" + tagList.get(tagList.size() - 1));
					return str.substring(0, index);
				}
			}
		}
		return str;
	}
	
	
	/**
	 * Spans only the first occurrence of keyword. The span is inclusive at both ends, so text
	 * inserted at either edge later also becomes clickable.
	 */
	public static SpannableStringBuilder getClickableText(final String content, final String keyword, ClickableSpan span){
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		int start = content.indexOf(keyword);
		builder.setSpan(span, start, start + keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return builder;
	}
	/**
	 * Splits on "&" and returns the text after the last "=" in the first segment that contains
	 * "method". For example, "a=1&method=upload" gives "upload". A matching segment with no "=" is
	 * returned whole, and no match gives "".
	 */
	public static String getMethodFromUrl(String url){
		String method = "";
		String[] edges = url.split("&");
		for (String edge : edges) {
			if(edge.contains("method")){
				method = edge.substring(edge.lastIndexOf("=") + 1);
				break;
			}
		}
		return method;
	}
	public static String getString(String message){
		return message == null ? "" : message;
	}
}
