/*
 * Describes the calendars a user can see, grouped as the user's own, the school's, the user's
 * departments', and other departments' calendars, plus whether the user manages the school
 * calendar. MobileCalendar is the item type shared by every group, and OtherCalendar gathers
 * MobileCalendar entries under a department name. Only a calendar's name can be changed after
 * loading; every other field has just a getter.
 */
package cn.com.belterix.calendar;

import java.io.Serializable;
import java.util.List;

/**
 * 日历列表 (showCalendars.do 返回)：我的日历、学校日历、部门日历及其他部门的日历
 */
public class CalendarList implements Serializable {

    private static final long serialVersionUID = 1L;

    private MobileCalendar self;
    private MobileCalendar school;
    /**
     * Null when the field was never set, so check it before iterating.
     */
    private List<MobileCalendar> departmentList;
    private List<OtherCalendar> otherList;
    /** 是否为学校日历管理员 */
    private boolean schoolCalendarManager;

    public MobileCalendar getSelf() {
        return self;
    }

    public MobileCalendar getSchool() {
        return school;
    }

    public List<MobileCalendar> getDepartmentList() {
        return departmentList;
    }

    public List<OtherCalendar> getOtherList() {
        return otherList;
    }

    public boolean isSchoolCalendarManager() {
        return schoolCalendarManager;
    }

    /**
     * 单个日历
     */
    public static class MobileCalendar implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String calendarName;
        /** self：我的日历，school：学校日历，其他为部门日历 */
        private String calendarType;

        public String getId() {
            return id;
        }

        public String getCalendarName() {
            return calendarName;
        }

        /**
         * The only setter in these classes; the id and type stay as loaded.
         */
        public void setCalendarName(String calendarName) {
            this.calendarName = calendarName;
        }

        public String getCalendarType() {
            return calendarType;
        }
    }

    /**
     * 其他部门及其日历
     */
    public static class OtherCalendar implements Serializable {

        private static final long serialVersionUID = 1L;

        private String deptName;
        /**
         * Items use the same MobileCalendar type as the top-level groups, so the same code can
         * show them.
         */
        private List<MobileCalendar> calendarNameList;

        public String getDeptName() {
            return deptName;
        }

        public List<MobileCalendar> getCalendarNameList() {
            return calendarNameList;
        }
    }
}
