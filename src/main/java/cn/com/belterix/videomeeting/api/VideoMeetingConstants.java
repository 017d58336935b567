/*
 * Process-wide mutable static string settings; each starts empty and any code may reassign it.
 */
package cn.com.belterix.videomeeting.api;

public class VideoMeetingConstants {
    public static String ZOOM_TOKEN = "";
    public static String USER_ID = "";
    public static String WEB_DOMAIN = "";
    public static String APP_KEY = "";
    public static String APP_SECRET = "";
}
