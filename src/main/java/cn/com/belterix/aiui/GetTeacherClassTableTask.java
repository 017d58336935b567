/*
 * Fetches the teacher timetable with the token from AccountConfig and flattens it into one list of
 * grid cells: a header row of weekday names, then early self-study, regular lesson and evening
 * self-study rows with one cell per day. Row and column counts start at 8 and 5 and grow to the
 * maximums in the response. Unlike the student task it sets no start times on cells. Failures are
 * reported through publishProgress and null is returned.
 */
package cn.com.belterix.aiui;

import android.text.TextUtils;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.aiui.bean.ClassTableContainer;
import cn.com.belterix.aiui.bean.QueryTeacherClassTableInfo;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

public class GetTeacherClassTableTask extends BaseTask<String, ClassTableContainer> {
    //课节  下面动态获取
    private int row = 8;
    //周几 上课天数
    private int column = 5;
    private String header[] = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    protected ClassTableContainer doInBackground(String... strings) {
        try {
            String authToken = AccountConfig.INSTANCE.authToken;
            String url = AccountConfig.INSTANCE.baseSchoolHost + "/datacenter/teacherCourseTimeTable.do";
            HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            String s = httpUtils.httpGetForString(authToken,null,url);

            QueryTeacherClassTableInfo queryTeacherClassTableInfo = new Gson().fromJson(s, QueryTeacherClassTableInfo.class);
            List<QueryTeacherClassTableInfo.CourseInfo> courseInfos = buildCourseList(queryTeacherClassTableInfo.getData());
            // buildCourseList returns an empty list when the response has no data, so null is
            // returned without an exception; otherwise at least five header cells make the list
            // non-empty.
            if (!CollectionUtils.isEmpty(courseInfos)) {
                ClassTableContainer classTableContainer = new ClassTableContainer();
                classTableContainer.setMaxTeacherWeek(queryTeacherClassTableInfo.getData().getMaxTeacherWeek());
                classTableContainer.setTeacherCourseList(courseInfos);
                return classTableContainer;
            }
        } catch (Exception e) {
            publishProgress(new HttpConnectException(Exceptions.getMessage(e))); //返回空
        }
        return null;
    }

    /**
     * 创建课表信息
     */
    private List<QueryTeacherClassTableInfo.CourseInfo> buildCourseList(QueryTeacherClassTableInfo.ClassTableInfo classTableInfo) {
        List<QueryTeacherClassTableInfo.CourseInfo> courseInfos = new ArrayList<QueryTeacherClassTableInfo.CourseInfo>();
        if (classTableInfo != null) {
            //每天最大课堂节数
            int maxNode = parseInt(classTableInfo.getMaxTeacherKont());
            // Example: a maximum of 10 lessons gives row 10, while 6 keeps 8. Values only grow, so
            // a second call on this instance keeps the larger size.
            row = row < maxNode ? maxNode : row;//最大课时数
            //最大日期数
            int maxDate = parseInt(classTableInfo.getMaxTeacherWeek());
            // Also sets how many header cells are made; those past the seventh have no name.
            column = column < maxDate ? maxDate : column;
            //创建第一行数据 周一 周二.. 显示在标题
            for (int i = 0; i <= column - 1; i++) {
                courseInfos.add(buildColumnHeader(i));
            }

            //生成早自习
            int zzxjc = parseInt(classTableInfo.getZzxjc());
            if (classTableInfo.getZzxSelfList() != null
                    && classTableInfo.getZzxSelfList().size() > 0) {
                // Early rows are added only if the list is non-empty and the count parses above 0.
                if (zzxjc > 0) {
                    for (int i = 1; i <= zzxjc; i++) {
                        // j starts at 0 but index 0 is skipped, so each row gets exactly column
                        // cells, days 1 through column, matching the header count.
                        for (int j = 0; j <= column; j++) {
                            if (j != 0) {
                                QueryTeacherClassTableInfo.CourseInfo courseInfo = getCourseInfo(classTableInfo.getZzxSelfList(), i, j);
                                courseInfo.setSection("早" + courseInfo.getCourseTimeKont());//显示节数范围
                                courseInfos.add(courseInfo);
                            }
                        }
                    }
                }
            }


            //生成课板数据
            for (int i = 1; i <= row; i++){
                for(int j = 0; j <= column; j++){
                    if(j != 0) {
                        QueryTeacherClassTableInfo.CourseInfo courseInfo = getCourseInfo(classTableInfo.getTeacherCourseList(), i, j);
                        // Regular cells show only the lesson number as their section.
                        courseInfo.setSection(courseInfo.getCourseTimeKont());
                        courseInfos.add(courseInfo);
                    }
                }
            }

            //生成晚自习
            int wzxjc = parseInt(classTableInfo.getWzxjc());
            if (classTableInfo.getWzxSelfList() != null
                    && classTableInfo.getWzxSelfList().size() > 0) {
                // Evening rows follow the same rules as the early ones.
                if (wzxjc > 0) {
                    for (int i = 1; i <= wzxjc; i++) {
                        for (int j = 0; j <= column; j++) {
                            if (j != 0) {
                                QueryTeacherClassTableInfo.CourseInfo courseInfo = getCourseInfo(classTableInfo.getWzxSelfList(), i, j);
                                courseInfo.setSection("晚" + courseInfo.getCourseTimeKont());//显示节数范围
                                courseInfos.add(courseInfo);
                            }
                        }
                    }
                }
            }

        }

        return courseInfos;
    }

    /**
     * Returns 0 for null, empty or non-numeric text, which keeps the default grid size or skips a
     * self-study block.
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

    private QueryTeacherClassTableInfo.CourseInfo buildColumnHeader(int i) {
        QueryTeacherClassTableInfo.CourseInfo courseInfo = new QueryTeacherClassTableInfo.CourseInfo();
        if (i < header.length)
            courseInfo.setCourseName(header[i]);
        return courseInfo;
    }


    /**
     * Scans for the first course whose day equals j and whose lesson equals i as strings. A
     * matched course is the parsed object itself, so setSection changes it in place.
     */
    private QueryTeacherClassTableInfo.CourseInfo getCourseInfo(List<QueryTeacherClassTableInfo.CourseInfo> courseInfos, int i, int j) {
        if (courseInfos != null) {
            for (QueryTeacherClassTableInfo.CourseInfo courseInfo : courseInfos) {
                //如果当前列标和数组表里的某列相等且当前行标和数组表里的某行相等
                if (((j + "").equals(courseInfo.getCourseTimeWeek())) && ((i + "").equals(courseInfo.getCourseTimeKont()))) {
                    return courseInfo;
                }
            }
        }
        //如果当前数据表里没有当前的数据(当天没课)，则初始化
        QueryTeacherClassTableInfo.CourseInfo courseInfo = new QueryTeacherClassTableInfo.CourseInfo();
        // The placeholder carries the lesson number so its section label still shows, for example
        // 晚2 in the second evening row.
        courseInfo.setCourseTimeKont(String.valueOf(i));
        return courseInfo;
    }
}
