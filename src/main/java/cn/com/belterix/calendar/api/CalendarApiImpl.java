/*
 * Sends calendar requests to the server as asynchronous POSTs built with OkHttpUtils. Every method
 * first checks the shared host and token in Constants, then appends an endpoint path to the host.
 * It adds the token as the Authorization header, attaches the caller's callback, and returns the
 * request that has started. The add and update calls turn the event fields into string form
 * parameters. A boolean, allow, decides whether privacy and the target calendar are sent.
 */
package cn.com.belterix.calendar.api;

import cn.com.belterix.calendar.CalendarEventDTO;
import cn.com.belterix.calendar.CalendarList;
import cn.com.belterix.calendar.CalendarNameDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.DateUtils;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.OkRequest;
import http.request.PostRequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现类
 *
 */
public class CalendarApiImpl implements CalendarApi {

    @Override
    public OkRequest<CalendarList> getCalendarList(WebCallback<CalendarList> callback) {
        // Each method returns null without sending anything or calling the callback when either
        // the host or the token is null. Callers must handle both a null request and a callback
        // that never fires.
        if (Constants.leXueHost == null|| Constants.leXueToken == null) {
            return null;
        }
        String calUrl = Constants.leXueHost + "/mobile/calendar/showCalendars.do";
        // This call sends no body parameters. The caller's callback parses the response.
        return OkHttpUtils.<CalendarList>post().url(calUrl)
                .addHeader("Authorization", Constants.leXueToken)
                .callback(callback).build().asyncExecute();
    }

    @Override
    public OkRequest<List<CalendarEventDTO>> getCalendarEvents(WebCallback<List<CalendarEventDTO>> callback,
                                                       String calendarId, String firstDay, String lastDay) {
        if (Constants.leXueHost == null|| Constants.leXueToken == null) {
            return null;
        }
        String calUrl;
        Map<String, String> params = new HashMap<>();
        // A null calendarId selects the user's own events endpoint and omits calendarNameId. Any
        // other value goes to the per-calendar endpoint with that id.
        if (calendarId == null) {
            calUrl = Constants.leXueHost + "/pad/calendar/selfEvents.do";
        } else {
            params.put("calendarNameId", calendarId);
            calUrl = Constants.leXueHost + "/mobile/calendar/calendarEvent.do";
        }
        PostRequestBuilder requestBuilder = OkHttpUtils.post();
        // The date range is added in both branches, so every events request carries firstDay and
        // lastDay as passed in.
        params.put("firstDay", firstDay);
        params.put("lastDay", lastDay);
        return requestBuilder.url(calUrl).addParams(params).addHeader("Authorization", Constants.leXueToken)
                .callback(callback).build().asyncExecute();
    }

    @Override
    public OkRequest<List<CalendarNameDTO>> getSelfCalendars(WebCallback<List<CalendarNameDTO>> callback) {
        if (Constants.leXueHost == null|| Constants.leXueToken == null) {
            return null;
        }
        String calUrl = Constants.leXueHost + "/pad/calendar/getSelfCalendar.do";
        return OkHttpUtils.<List<CalendarNameDTO>>post()
                .url(calUrl)
                .addHeader("Authorization", Constants.leXueToken)
                .callback(callback)
                .build()
                .asyncExecute();
    }

    @Override
    public OkRequest<String> addCalendarEvent(CalendarEventDTO event, boolean allow, WebCallback<String> callback) {
        if (Constants.leXueHost == null|| Constants.leXueToken == null) {
            return null;
        }
        String calUrl = Constants.leXueHost + "/pad/calendar/addCalendarEvent.do";
        PostRequestBuilder requestBuilder = OkHttpUtils.post();
        // Numeric and flag fields are turned into strings by appending an empty string. For
        // example, priority 2 is sent as "2". Dates are formatted through DateUtils.formatDate.
        Map params = new HashMap<>();
        params.put("eventType", event.getEventType());
        params.put("title", event.getTitle());
        params.put("start", DateUtils.formatDate(event.getStart()));
        params.put("end", DateUtils.formatDate(event.getEnd()));
        params.put("priority", event.getPriority() + "");
        params.put("wholeDay", event.getWholeDay() + "");
        // Privacy and calendarId are sent only when allow is true. Otherwise the request carries
        // neither.
        if (allow) {
            params.put("privacy", event.getPrivacy() + "");
            params.put("calendarId", event.getCalendarNameId());
        }
        return requestBuilder.url(calUrl).addParams(params)
                .addHeader("Authorization", Constants.leXueToken).callback(callback).build().asyncExecute();
    }

    @Override
    public OkRequest<Boolean> completeEvent(String eventId, WebCallback<Boolean> callback) {
        if (Constants.leXueHost == null|| Constants.leXueToken == null) {
            return null;
        }
        String calUrl = Constants.leXueHost + "/pad/calendar/completeEvent.do";
        PostRequestBuilder requestBuilder = OkHttpUtils.post();
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        return requestBuilder.url(calUrl).addParams(params)
                .addHeader("Authorization", Constants.leXueToken).callback(callback).build().asyncExecute();
    }

    @Override
    public OkRequest<Boolean> updateCalendarEvent(CalendarEventDTO event, boolean allow, WebCallback<Boolean> callback) {
        if (Constants.leXueHost == null|| Constants.leXueToken == null) {
            return null;
        }
        String calUrl = Constants.leXueHost + "/pad/calendar/updateCalendarEvent.do";
        PostRequestBuilder builder = OkHttpUtils.post();
        Map params = new HashMap<>();
        params.put("title", event.getTitle());
        // Update sends the times as startTime and endTime, while add uses start and end. Update
        // also sends eventId to name the event being changed.
        params.put("startTime", DateUtils.formatDate(event.getStart()));
        params.put("endTime", DateUtils.formatDate(event.getEnd()));
        params.put("priority", event.getPriority() + "");
        params.put("wholeDay", event.getWholeDay() + "");
        params.put("eventId", event.getId());
        if (allow) {
            params.put("privacy", event.getPrivacy() + "");
            params.put("calendarId", event.getCalendarNameId());
        }
        return builder.url(calUrl).addParams(params)
                .addHeader("Authorization", Constants.leXueToken).callback(callback).build().asyncExecute();
    }

    /**
     * Posts only the event id to the remove endpoint. The callback receives a Boolean result.
     */
    @Override
    public OkRequest<Boolean> deleteEvent(String eventId, WebCallback<Boolean> callback) {
        if (Constants.leXueHost == null|| Constants.leXueToken == null) {
            return null;
        }
        String calUrl = Constants.leXueHost + "/pad/calendar/removeEvent.do";
        PostRequestBuilder requestBuilder = OkHttpUtils.post();
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        return requestBuilder.url(calUrl).addParams(params)
                .addHeader("Authorization", Constants.leXueToken).callback(callback).build().asyncExecute();
    }
}
