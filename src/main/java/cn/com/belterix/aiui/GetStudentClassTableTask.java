/*
 * Fetches the student timetable with the token from AccountConfig, parses it with Gson and
 * flattens it into one list of cells for a grid. The list is built row by row: a header row of
 * weekday names, then early self-study rows, regular lesson rows and evening self-study rows, each
 * with one cell per day. The row and column fields set the grid size and timeMap supplies start
 * times, both filled from the response before cells are built. Failures are reported through
 * publishProgress and the task returns null.
 */
package cn.com.belterix.aiui;

import android.text.TextUtils;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.aiui.bean.ClassTableContainer;
import cn.com.belterix.aiui.bean.QueryStudentClassTableInfo;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 异步获取学生课表
 */
public class GetStudentClassTableTask extends BaseTask<String, ClassTableContainer> {
    /**
     * Minimum number of regular lesson rows; buildCourseList raises it to the server's daily
     * maximum but never lowers it.
     */
    private int row = 8;
    /**
     * Minimum number of day columns, raised the same way; it also fixes how many header cells are
     * made, and columns past the seventh get no header name.
     */
    private int column = 5;
    private String header[] = {"周一", "周二", "周三", "周四", "周五","周六","周日"};

    /**
     * Start times keyed as type-day-lesson; assigned in doInBackground before buildCourseList,
     * which reads it through getTime.
     */
    private Map<String, String> timeMap;

    @Override
    protected ClassTableContainer doInBackground(String... strings) {
        try {
            String authToken = AccountConfig.INSTANCE.authToken;
            String url = AccountConfig.INSTANCE.baseSchoolHost+"/datacenter/studentCourseTimeTable.do";
            HttpUtils httpUtils  = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            String s = httpUtils.httpGetForString(authToken, null, url);
            QueryStudentClassTableInfo queryStudentClassTableInfo = new Gson().fromJson(s, QueryStudentClassTableInfo.class);
            // Throws if the response has no data object; the catch below then reports it and null
            // is returned.
            timeMap = queryStudentClassTableInfo.getData().getTimeMap();
            List<QueryStudentClassTableInfo.CourseInfo> courseInfos = buildCourseList(queryStudentClassTableInfo);

            if (!CollectionUtils.isEmpty(courseInfos)) {
                ClassTableContainer classTableContainer = new ClassTableContainer();
                classTableContainer.setMaxStudentWeek(queryStudentClassTableInfo.getData().getMaxStudentWeek());
                classTableContainer.setStudentCourseList(courseInfos);
                return classTableContainer;
            }
        } catch (Exception e) {
            publishProgress(new HttpConnectException(Exceptions.getMessage(e))); //返回空
        }
        return null;
    }

    /**
     * Returns 0 for null, empty or non-numeric text, so missing counts keep the default grid size
     * and skip the self-study rows.
     */
    private int parseInt(String t) {
        if (!TextUtils.isEmpty(t)) {
            try {
                return Integer.parseInt(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Example: type 2, day 3, lesson 1 looks up key 2-3-1; a value 08:00-08:45 yields 08:00, a
     * value without a dash is returned whole, and a missing key yields null.
     */
    private String getTime(int type, int week, int line) {
        if (timeMap == null) {
            return null;
        }
        String key = type+"-"+week+"-"+line;
        String s = timeMap.get(key);
        if (s!=null && s.contains("-")) {
            return s.split("-")[0];
        }
        return s;
    }

    /**
     * 创建课表信息
     */
    private List<QueryStudentClassTableInfo.CourseInfo> buildCourseList(QueryStudentClassTableInfo JSONObject){

        QueryStudentClassTableInfo.ClassTableInfo classTableInfo = JSONObject.getData();
        List<QueryStudentClassTableInfo.CourseInfo> courseInfos =new ArrayList<QueryStudentClassTableInfo.CourseInfo>();
        if (classTableInfo != null) {
            //获取每天最多上课节数
            int dayMaxStudentKont = parseInt(classTableInfo.getMaxStudentKont());
            // Example: a maximum of 10 lessons makes row 10, while 6 keeps the default 8.
            row = row <dayMaxStudentKont?dayMaxStudentKont:row;//最大课时数
            //获取最大日期数，周几
            int maxDick = parseInt(classTableInfo.getMaxStudentWeek());
            column = column < maxDick ? maxDick : column;//最大列数

            //创建第一行数据 周一 周二.. 显示在标题
            for (int i = 0; i <= column-1; i++){
                courseInfos.add(buildColumnHeader(i));
            }
            //生成早自习
            int zzxjc = parseInt(classTableInfo.getZzxjc());
            // Early rows are made only when the list is non-empty and the count parses above 0;
            // their cells use time type 0.
            if (classTableInfo.getZzxSelfList() != null
                    && classTableInfo.getZzxSelfList().size() > 0) {
                if (zzxjc > 0) {
                    for (int i = 1; i <= zzxjc; i++) {
                        for (int j = 1; j <= column; j++) {
                            QueryStudentClassTableInfo.CourseInfo courseInfo = getCourseInfo(classTableInfo.getZzxSelfList(), i, j);
                            // Both a match and a placeholder carry i as the lesson, so the section
                            // reads 早1, 早2 and so on.
                            courseInfo.setSection("早" + courseInfo.getCourseTimeKont());//显示节数范围
                            courseInfo.setTime(getTime(0, j, i));
                            courseInfos.add(courseInfo);
                        }
                    }
                }
            }

            //生成课程
            for (int i = 1; i <= row; i++){
                for(int j = 1; j <= column; j++){
                    QueryStudentClassTableInfo.CourseInfo courseInfo = getCourseInfo(classTableInfo.getStudentCourseList(), i, j);
                    // Regular cells use time type 2 and show only the lesson number as their
                    // section.
                    courseInfo.setSection(courseInfo.getCourseTimeKont());//显示节数范围
                    courseInfo.setTime(getTime(2, j, i));
                    courseInfos.add(courseInfo);
                }
            }

            //生成晚自习
            int wzxjc = parseInt(classTableInfo.getWzxjc());
            if (classTableInfo.getWzxSelfList() != null
                    && classTableInfo.getWzxSelfList().size() > 0) {
                // Evening rows follow the same rules, with time type 1.
                if (wzxjc > 0) {
                    for (int i = 1; i <= wzxjc; i++) {
                        for (int j = 1; j <= column; j++) {
                            QueryStudentClassTableInfo.CourseInfo courseInfo = getCourseInfo(classTableInfo.getWzxSelfList(), i, j);;
                            courseInfo.setSection("晚" + courseInfo.getCourseTimeKont());//显示节数范围
                            courseInfo.setTime(getTime(1, j, i));
                            courseInfos.add(courseInfo);
                        }
                    }
                }
            }


        }

        return courseInfos;
    }

    private QueryStudentClassTableInfo.CourseInfo buildColumnHeader(int i){
        QueryStudentClassTableInfo.CourseInfo  courseInfo= new QueryStudentClassTableInfo.CourseInfo();
        if(i<header.length)
            courseInfo.setCourseName(header[i]);
        return courseInfo;
    }


    /**
     * Returns the first course whose day and lesson strings equal j and i, or a placeholder with
     * only the lesson set. A matched course is the object held in the parsed list, so the setters
     * called by buildCourseList change it in place.
     */
    private QueryStudentClassTableInfo.CourseInfo getCourseInfo(List<QueryStudentClassTableInfo.CourseInfo> courseInfos,int i,int j){
        if (courseInfos != null) {
            for (QueryStudentClassTableInfo.CourseInfo courseInfo:courseInfos){
                //如果当前列标和数组表里的某列相等且当前行标和数组表里的某行相等
                if(((j + "").equals(courseInfo.getCourseTimeWeek())) && ((i + "").equals(courseInfo.getCourseTimeKont()))){
                    return courseInfo;
                }
            }
        }
        QueryStudentClassTableInfo.CourseInfo  courseInfo = new QueryStudentClassTableInfo.CourseInfo();
        courseInfo.setCourseTimeKont(String.valueOf(i));
        return courseInfo;
    }
}
