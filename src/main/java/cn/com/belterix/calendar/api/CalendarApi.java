package cn.com.belterix.calendar.api;

import cn.com.belterix.calendar.CalendarEventDTO;
import cn.com.belterix.calendar.CalendarList;
import cn.com.belterix.calendar.CalendarNameDTO;

import http.WebCallback;
import http.request.OkRequest;

import java.util.List;

/**
 * 日历接口
 *
 */
public interface CalendarApi {

    /**
     * 获取日历列表
     */
    OkRequest<CalendarList> getCalendarList(WebCallback<CalendarList> callback);

    /**
     * 获取日历的日程，calendarId 为 null 时获取本人日程
     */
    OkRequest<List<CalendarEventDTO>> getCalendarEvents(WebCallback<List<CalendarEventDTO>> callback,
                                                String calendarId, String firstDay, String lastDay);

    /**
     * 获取本人可写的日历
     */
    OkRequest<List<CalendarNameDTO>> getSelfCalendars(WebCallback<List<CalendarNameDTO>> callback);

    /**
     * 新增日程
     */
    OkRequest<String> addCalendarEvent(CalendarEventDTO event, boolean allow, WebCallback<String> callback);

    /**
     * 完成任务
     */
    OkRequest<Boolean> completeEvent(String eventId, WebCallback<Boolean> callback);

    /**
     * 修改日程
     */
    OkRequest<Boolean> updateCalendarEvent(CalendarEventDTO event, boolean allow, WebCallback<Boolean> callback);

    /**
     * 删除日程
     */
    OkRequest<Boolean> deleteEvent(String eventId, WebCallback<Boolean> callback);
}
