/*
 * Static helpers that format timestamps and date strings for display and compare them with the
 * current time. Parsing and formatting go through SimpleDateFormat in the default time zone,
 * mostly with the "yyyy-MM-dd HH:mm" pattern. getEightTime relies on beyondCurrTime to choose
 * between today's and tomorrow's 20:00.
 */
package com.iflytek.eclass.utilities;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

//日期相关的
public class DateUtil {

	private final static long ONE_MINIUTE_MILLISECONDS = 60 * 1000;

	private final static long ONE_HOUR_MILLION_SECONDS = 60 * 60 * 1000;

	private static SimpleDateFormat sdf_s = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private static SimpleDateFormat sdf_C = new SimpleDateFormat(
			"yyyy年MM月dd日HH:mm");

	public static Date getCurrentDate() {
		return new Date();
	}

	// 时间显示
	public static String timeShow(Long time) {
		// Older years print in full; today gets relative text; other days of the current year show
		// month and day. Examples: a delta of 90000 ms gives 90000/60000 = 1 minute; 1500 ms gives
		// "2秒前"; 5000 ms gives 5 seconds; -500 ms gives "1秒前".
		if (time == null)
			return null;

		Calendar tempTime = Calendar.getInstance();
		tempTime.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		long delta = System.currentTimeMillis() - time;
		// The today branch below compares only month and day of month; the year is not checked
		// there.
		if (now.get(Calendar.YEAR) > tempTime.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tempTime
					.getTime());
		} else if (now.get(Calendar.MONTH) == tempTime.get(Calendar.MONTH)
				&& now.get(Calendar.DATE) == tempTime.get(Calendar.DATE)) {
			if (delta > ONE_HOUR_MILLION_SECONDS) {
				return new SimpleDateFormat("今天 HH:mm").format(tempTime.getTime());
			} else if (delta > ONE_MINIUTE_MILLISECONDS) {
				return String.valueOf(delta / ONE_MINIUTE_MILLISECONDS) + "分钟前";
			} else if (0 < delta && delta /1000 <= 2) {
				return "2秒前";
			} else if (delta < 0) {
				if(delta > -1000 )
					return  "1秒前";
				return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
			} else {
				return String.valueOf(delta / 1000) + "秒前";
			}
		} else {
			return new SimpleDateFormat("MM-dd HH:mm").format(tempTime.getTime());
		}
	}

	public static String timeShow(String time) {
		if (time == null)
			return null;

		// Separators are stripped so that input in "yyyy-MM-dd HH:mm:ss" form parses as one digit
		// run; if parsing fails, tempTime keeps the current time and the result falls into the
		// seconds-ago branches.
		String temp = time.replaceAll("-", "").replaceAll(" ", "")
				.replaceAll(":", "");
		Calendar tempTime = Calendar.getInstance();
		try {
			tempTime.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(temp));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeShow(tempTime.getTimeInMillis());
	}

	public static String deadLineShow(String lastDate) throws ParseException {
		Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(lastDate);
		// substring(5) drops "yyyy-", leaving "MM-dd HH:mm".
		String mmdd = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time).substring(5);
		return mmdd;
	}

	/**
	 * Seconds become minutes and seconds, e.g. 75 gives 75/60 = 1 and 75%60 = 15, so "1' 15''".
	 */
	public static String recordLengthShow(Long length) {
		if (length < 60) {
			return length + "''";
		}
		return (length / 60) + "' " + length % 60 + "''";
	}

	/**
	 * True when lastDate is later than one minute before now; an unparseable date leaves last_ms
	 * at 0 and gives false.
	 */
	public static boolean beyondCurrTime(String lastDate) throws ParseException {
		long last_ms = 0L;
		try {
			last_ms = sdf_s.parse(lastDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long curr_ms = System.currentTimeMillis() - ONE_MINIUTE_MILLISECONDS;
		return (last_ms > curr_ms) ? true : false;
	}

	/**
	 * 接收作业显示发送时间
	 */
	public static String showSendTime(String sendTime) {
		Date time;
		try {
			time = sdf_s.parse(sendTime);
			// substring(5) drops the four-digit year and the 年 character, leaving month, day and
			// time.
			return sdf_C.format(time).substring(5);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "今天";
	}

	public static String getCurrTime() {
		return sdf_s.format(System.currentTimeMillis());
	}
	
	public static String getDateTime(String timeString){
		String dateTime = "";
		try {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			
			// Only the leading date part is parsed, so both values fall on midnight and the
			// division counts whole days; the text after the first space is the time shown.
			Date date = sd.parse(timeString);
			Date curDate = sd.parse(sd.format(new Date()));
			
			long to = date.getTime();
			long from = curDate.getTime();
			
			int days = (int) ((to-from)/(1000 * 60 * 60 * 24));
			dateTime = timeString.split(" ")[1];
			if(days == 0){
				dateTime = "今天" + dateTime;
			}else if(days == 1){
				dateTime = "明天" + dateTime;
			}else if(days == 2){
				dateTime = "后天" + dateTime;
			}
			else{
				// Other days drop the year and its dash, so "yyyy-MM-dd HH:mm" becomes "MM-dd
				// HH:mm".
				dateTime = timeString.substring(timeString.split("-")[0].length() + "-".length());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}
	
	/**
	 * 返回今天20:00:00；若今天20点已过，则返回明天20:00:00
	 */
	public static String getEightTime(){
		Date now = new Date();
		String pubDate = new SimpleDateFormat("yyyy-MM-dd").format(now) + " 20:00";
		
		//当前时间超过今天20点之后直接按第二天算
		try {
			// When today's 20:00 is not after one minute before now, it counts as passed and 24
			// hours are added before the clock is set to 20:00:00.
			if(!beyondCurrTime(pubDate)){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date tempDate = new Date(now.getTime() + 24*60*60*1000);
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(tempDate);
				calendar.set(Calendar.HOUR_OF_DAY,20);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.SECOND,0);
				pubDate = sdf.format(calendar.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pubDate + ":00";//补上秒
	}
	
	/**
	 * @return 12月6日格式显示
	 */
	public static String getDate(Timestamp timestamp) {
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…"; the parse stops after the seconds, so
		// the fraction is ignored.
		String str = timestamp.toString();
		SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdfm.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat format1 = new SimpleDateFormat("M月d日");
		return format1.format(date);
	}
	
	/**
	 * 获取当前小时 
	 */
	public static int getHour() {
		// Reads the hour of day from 0 to 23 in the default time zone.
		Calendar cal = Calendar.getInstance();// 获取当前日期
		Date date = new Date(System.currentTimeMillis());
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * 获取当前分钟
	 */
	public static int getMinute() {
		Calendar cal = Calendar.getInstance();// 获取当前日期
		Date date = new Date(System.currentTimeMillis());
		cal.setTime(date);
		return cal.get(Calendar.MINUTE);
	}
}
