/*
 * Static helpers for course election: one compares parsed time strings to tell whether the period
 * has ended, and one opens the result screen for a term.
 */
package cn.com.belterix.courseelective.utils;

import android.app.Activity;
import android.content.Intent;

import cn.com.belterix.courseelective.CourseElectiveCourseResultActivity;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;

import java.text.SimpleDateFormat;

public class CourseElectiveHelper {
    /**
     * 判断是否已过时，系统时间大于结束时间就为已过时
     * @return
     */
    public static boolean isOverTime(String startTime, String endTime, String sysTime) {
        long sysTimeStamp = 0l;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The start and end instants are written to shared static fields before the
            // comparison, so they persist after the call; a parse failure midway leaves earlier
            // fields already updated.
            CourseElectiveConstants.startTimeStamp = df.parse(startTime).getTime();
            CourseElectiveConstants.endTimeStamp = df.parse(endTime).getTime();
            sysTimeStamp = df.parse(sysTime).getTime();
            // The comparison is strictly greater, so a system time equal to endTime still counts
            // as not over.
            return sysTimeStamp > CourseElectiveConstants.endTimeStamp;
        } catch (Exception e) {
            // Any unparsable or null input lands here and reports not over.
            return false;
        }
    }

    /**
     * 查看选课结果
     * @param activity
     */
    public static void toResultView(Activity activity, String termId) {
        Intent intent = new Intent(activity, CourseElectiveCourseResultActivity.class);
        intent.putExtra("termId", termId);
        activity.startActivity(intent);
    }
}
