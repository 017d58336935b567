/*
 * Holds one calendar entry, either an activity or a task, as a serializable bean that the calendar
 * screens read through getters. Times are kept as epoch milliseconds in startDate and endDate, and
 * getStart and getEnd wrap them in a new Date on each call. Each constructor fills only the fields
 * of one kind of entry and leaves the rest at Java defaults (null, 0, false). getPriorityCn and
 * getPrivacyCn turn the numeric codes into display labels, and equals and hashCode compare by id
 * alone.
 */
package cn.com.belterix.calendar;

import java.io.Serializable;
import java.util.Date;

public class CalendarEventDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String eventId;

    private String title;

    /**
     * Epoch milliseconds. The Date-based constructors fill them from Date.getTime(), and getStart
     * and getEnd turn them back into Date objects.
     */
    private long startDate;
    private long endDate;
    /**
     * Counts as all-day only when it is exactly 1. getAllDay, isAllDay and CalendarEventWindow all
     * test wholeDay == 1, so any other value is treated as a timed entry.
     */
    private int wholeDay;// 1:true 0:false
    /**
     * 背景颜色
     */
    private String backgroundColor;
    /**
     * 优先级 -1:低 0:中 1:高
     */
    private int priority;

    private int privacy;// 隐私保密 1:本人可见 2:部门可见
    /**
     * Only the six-argument eventId constructor sets this, from a Boolean (true gives 1, false 0).
     * There is no setter, so it can't change after construction.
     */
    private	int statu; //执行状态 0:未执行   1:已执行
    private String calendarNameId; // 日历id
    private String calendarProjectId; // 任务的项目id
    private String userId;
    private String calendarName; // 日历名称
    private String eventType; // active：活动，arrange：任务
    /**
     * Kept as a String, but CalendarEventWindow parses it with Integer.parseInt. It must therefore
     * hold digits or be null.
     */
    private String eventStatus; // 0：未完成 1：已完成
    private String userName;
    private String departmentId;
    private String departmentName;
    private String deptName;
    private String name;
    private String remind;

    private boolean isSelect  = false;

    /**
     * Mirrors wholeDay. Only setWholeDay and setAllDay keep the two in step, and the constructors
     * set wholeDay alone. So getAllDay() and isAllDay() both derive from wholeDay.
     */
    private boolean allDay;		//是否是全天事件
    private String xmmc;		//项目名称
    private int arrangeStatu;   //任务状态
    /**
     * The Date-based activity constructor sets this to 0 and both Date-based task constructors set
     * it to 1. Every other constructor leaves it at the default 0.
     */
    private int arrange;  //事件类型


    private String creater;

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * Leaves every field at its default, so wholeDay is 0 and getAllDay() is false until a setter
     * runs.
     */
    public CalendarEventDTO() {

    }

    /**
     * 任务
     *
     * @param title
     * @param startDate
     * @param endDate
     * @param wholeDay
     * @param priority
     */
    public CalendarEventDTO(String title, long startDate, long endDate,
            Integer wholeDay, Integer priority, String userId, String eventType) {
        // wholeDay and priority are unboxed, so a null for either throws NullPointerException.
        // privacy and calendarNameId stay unset here.
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.wholeDay = wholeDay;
        this.priority = priority;
        this.userId = userId;
        this.eventType = eventType;
    }

    /**
     * 活动
     *
     * @param title
     * @param startDate
     * @param endDate
     * @param wholeDay
     * @param privacy
     * @param calendarNameId
     */
    public CalendarEventDTO(String title, long startDate, long endDate,
            Integer wholeDay, Integer privacy, String calendarNameId,
            String userId, String eventType) {
        // wholeDay and privacy are unboxed, so a null for either throws NullPointerException.
        // priority stays 0, which the priority field's codes define as medium.
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.wholeDay = wholeDay;
        this.privacy = privacy;
        this.calendarNameId = calendarNameId;
        this.userId = userId;
        this.eventType = eventType;
    }

    public CalendarEventDTO(String eventId, String title, long startTime,
            long endTime, Boolean allDay) {
        this.eventId = eventId;
        this.title = title;
        this.startDate = startTime;
        this.endDate = endTime;
        // A null allDay throws NullPointerException on unboxing. The allDay field itself is not
        // set here, but getAllDay reads wholeDay, so it still reports this value.
        this.wholeDay = allDay ? 1 : 0;
    }

    public CalendarEventDTO(String eventId, String title, long startTime,
            long endTime, Boolean allDay, Boolean statu) {
        this.eventId = eventId;
        this.title = title;
        this.startDate = startTime;
        this.endDate = endTime;
        this.wholeDay = allDay ? 1 : 0;
        // Both Booleans are unboxed: true becomes 1 and false becomes 0 in wholeDay and statu.
        this.statu = statu ? 1 : 0;
    }

    public CalendarEventDTO(String id, String title, Integer priority,
            Integer privacy, String calendarNameId) {
        // No times are set. For entries built here, getStart and getEnd return the epoch instant
        // 0.
        this.id = id;
        this.title = title;
        this.priority = priority;
        this.privacy = privacy;
        this.calendarNameId = calendarNameId;
    }

    public CalendarEventDTO(String id, String title, Integer priority,
            String calendarProjectId) {
        // Like the constructor above, this leaves both times at 0. It also leaves privacy at 0,
        // which getPrivacyCn shows as the self-visible label.
        this.id = id;
        this.title = title;
        this.priority = priority;
        this.calendarProjectId = calendarProjectId;
    }



    /**
     * 日程活动
     *
     * @param id
     * @param title
     * @param start
     * @param end
     * @param wholeDay
     * @param priority
     * @param privacy
     * @param calendarNameId
     */
    public CalendarEventDTO(String id, String title, Date start, Date end,
            Integer wholeDay, Integer priority, Integer privacy,
            String calendarNameId) {
        this.id = id;
        this.title = title;
        // start and end must be non-null, because getTime() is called on them. arrange is set to
        // 0, the value used for entries from this constructor.
        this.startDate = start.getTime();
        this.endDate = end.getTime();
        this.wholeDay = wholeDay;
        this.backgroundColor = "blur";
        this.priority = priority;
        this.privacy = privacy;
        this.calendarNameId = calendarNameId;
        this.arrange = 0;
    }

    /**
     * 日程任务
     *
     * @param id
     * @param title
     * @param start
     * @param end
     * @param wholeDay
     * @param backgroundColor
     * @param priority
     * @param calendarProjectId
     * @param arrangeStatu
     */
    public CalendarEventDTO(String id, String title, Date start, Date end,
            Integer wholeDay, String backgroundColor, Integer priority,
            String calendarProjectId, Integer arrangeStatu) {
        this.id = id;
        this.title = title;
        // Setting arrange to 1 separates these entries from the activity constructor's 0. privacy
        // and calendarNameId stay unset.
        this.startDate = start.getTime();
        this.endDate = end.getTime();
        this.wholeDay = wholeDay;
        this.backgroundColor = backgroundColor;
        this.priority = priority;
        this.arrange = 1;
        this.calendarProjectId = calendarProjectId;
        this.arrangeStatu = arrangeStatu;
        this.calendarProjectId = calendarProjectId;
    }


    /**
     * 我发起的日程任务
     *
     * @param id
     * @param title
     * @param start
     * @param end
     * @param wholeDay
     * @param backgroundColor
     * @param priority
     * @param calendarProjectId
     * @param arrangeStatu
     * @param userId
     * @param userName
     */
    public CalendarEventDTO(String id, String title, Date start, Date end,
                            Integer wholeDay, String backgroundColor, Integer priority,
                            String calendarProjectId, Integer arrangeStatu, String userId, String userName) {
        // Fills the same fields as the task constructor above, plus userId and userName.
        this.id = id;
        this.title = title;
        this.startDate = start.getTime();
        this.endDate = end.getTime();
        this.wholeDay = wholeDay;
        this.backgroundColor = backgroundColor;
        this.priority = priority;
        this.arrange = 1;
        this.calendarProjectId = calendarProjectId;
        this.arrangeStatu = arrangeStatu;
        this.calendarProjectId = calendarProjectId;
        this.userId = userId;
        this.userName = userName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getCalendarProjectId() {
        return calendarProjectId;
    }

    public void setCalendarProjectId(String calendarProjectId) {
        this.calendarProjectId = calendarProjectId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStart() {
        // Returns a new Date on each call, so a caller can change it without altering startDate.
        return new Date(startDate);
    }

    /**
     * Takes raw milliseconds, unlike getStart, which returns a Date.
     */
    public void setStart(long startDate) {
        this.startDate = startDate;
    }

    public Date getEnd() {
        return new Date(endDate);
    }

    public void setEnd(long endDate) {
        this.endDate = endDate;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setCalendarNameId(String calendarNameId) {
        this.calendarNameId = calendarNameId;
    }

    public String getCalendarNameId() {
        return calendarNameId;
    }

    public int getWholeDay() {
        return wholeDay;
    }

    /**
     * Also updates allDay: 1 gives true, and any other value gives false.
     */
    public void setWholeDay(int wholeDay) {
        this.wholeDay = wholeDay;
        this.allDay = wholeDay == 1;
    }

    public boolean getAllDay() {
        // Derived from wholeDay rather than the allDay field, so it matches wholeDay even after a
        // constructor that sets only wholeDay.
        return getWholeDay() == 1;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
        // true stores 1 and false stores 0, so setAllDay always leaves wholeDay at 0 or 1.
        this.wholeDay = allDay ? 1 : 0;
    }

    public boolean isAllDay() {
        return getWholeDay() == 1;
    }

    public int getStatu() {
        return statu;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setArrange(int arrange) {
        this.arrange = arrange;
    }

    public int getArrange() {
        return arrange;
    }

    public void setArrangeStatu(int arrangeStatu) {
        this.arrangeStatu = arrangeStatu;
    }

    public int getArrangeStatu() {
        return arrangeStatu;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getCreater() {
        return creater;
    }

    /*** 以下是处理优先级 and 隐私权限的显示文字 **/

    public String getPriorityCn() {
        // Starts with the -1 label. Any code other than 1, 0 and -2 (for example 5) is therefore
        // shown with that label, while -2 gets a label of its own.
        String value = "低";
        if (priority == 1) {
            value = "高";
        } else if (priority == 0) {
            value = "中";
        } else if (priority == -1) {
            value = "低";
        } else if (priority == -2) {
            value = "未填写";
        }

        return value;
    }


    public String getPrivacyCn() {
        // Only 2 maps to the department label. 1, 0 or any other value shows the self-visible
        // label.
        return privacy == 2 ? "部门可见" : "自己可见";
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Equal ids give equal hashes, matching equals().
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by id alone. Anything that is not a CalendarEventDTO, or has a null id,
        // is unequal unless it is this same object.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CalendarEventDTO)) {
            return false;
        }
        String otherId = ((CalendarEventDTO) obj).getId();
        return otherId != null && otherId.equals(this.id);
    }

    @Override
    public String toString() {
        // Prints id through name only. eventId, statu, remind and the fields declared after name
        // are left out.
        return "CalendarEventDTO [id=" + id + ", title=" + title
                + ", startDate=" + startDate + ", endDate=" + endDate
                + ", wholeDay=" + wholeDay + ", backgroundColor="
                + backgroundColor + ", priority=" + priority + ", privacy="
                + privacy + ", calendarNameId=" + calendarNameId
                + ", calendarProjectId=" + calendarProjectId + ", userId="
                + userId + ", calendarName=" + calendarName + ", eventType="
                + eventType + ", eventStatus=" + eventStatus + ", userName="
                + userName + ", departmentId=" + departmentId
                + ", departmentName=" + departmentName + ", name=" + name
                + "]";
    }

}
