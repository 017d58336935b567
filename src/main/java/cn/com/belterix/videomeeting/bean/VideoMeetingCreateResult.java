package cn.com.belterix.videomeeting.bean;

public class VideoMeetingCreateResult {
}
