/*
 * Maps recognized speech text to intents by looking for fixed Chinese keywords as substrings. The
 * static methods work independently, except that the class-table check reuses the
 * timetable-keyword check. Most return a boolean, while the email, global-search and
 * substitute-class methods also pull a name, a query, or a section and a person out of the text.
 * Only matchLeavePageIntent and matchClassTable test for empty text; the rest call contains
 * directly and need non-null input.
 */
package cn.com.belterix.aiui;

import android.text.TextUtils;

class VoiceInteractionUtils {
    private static final String KEYWORD_QUERY = "查询";
    private static final String HOMEWORK = "作业";
    private static final String NOTICE_QUERY = "未读通知";
    private static final String[] KEYWORD_GLOBAL_SEARCH = {"全局搜索","搜索"};

    private static final String[] SEND_MAIL = {"发邮件","写信","发送邮件"};

    private static final String[] CALL = {"发消息","发信息","打电话"};

    private static final String[] CLASS_TABLE = {"代课"};

    private static final String[] CLASS_QUERY = {"三年级一班","三年一班"};

    private static final String[] ANY_CLASS_TABLE = {"课表","课程表"};

    static boolean matchWeatherIntent(String text) {
        return text.contains("天气") && text.contains(KEYWORD_QUERY);//只有查询的时候才报天气
    }

    static boolean matchNoticeIntent(String text) {
        return text.contains(NOTICE_QUERY);//未读通知
    }

    static boolean matchClsTableIntent(String text) {
        // Needs both "班" and a timetable keyword, so "三年级一班课表" matches but "课表" alone does not.
        return text.contains("班") && matchAnyClsTableIntent(text) ;
    }

    static boolean matchMyTableIntent(String text){
        return text.contains("我的课表");
    }

    static boolean matchAnyClsTableIntent(String text){
        for (int i = 0; i < ANY_CLASS_TABLE.length; i++) {
            if (text.contains(ANY_CLASS_TABLE[i])) {
                return true;
            }
        }
        return false;
    }

    static boolean matchHomeworkIntent(String text) {
        return text.contains(HOMEWORK);
    }

    static boolean matchLeavePageIntent(String text) {
        return !TextUtils.isEmpty(text) && (text.contains("关闭页面"));
    }

    static boolean matchImpoliteIntent(String text){
        return text.contains("傻子")  || text.contains("二逼") || text.contains("神经病") || text.contains("白痴") || text.contains("傻逼") ||
                text.contains("去死") || text.contains("滚蛋") || text.contains("二货") || text.contains("你妹的") || text.contains("你大爷的");
    }

    static MailAction matchEmailAction(String text) {
        for (int i = 0; i < SEND_MAIL.length; i++) {
            String mail = SEND_MAIL[i];
            if (text.contains(SEND_MAIL[i])) {
                MailAction action = new MailAction();
                action.has = true;
                // Assumes one leading character and the keyword at the end. For "给张三发邮件" (6 chars)
                // and "发邮件" (3), 6 > 5, so name = substring(1, 3) = "张三". Shorter text leaves name
                // unset while has stays true.
                if(text.length()>mail.length()+2){
                    action.name = text.substring(1,text.length()-mail.length());
                }
                return action;
            }
        }
        return null;
    }

    static String matchGlobalSearch(String text){
        for (int i = 0; i < KEYWORD_GLOBAL_SEARCH.length; i++) {
            String keyword = KEYWORD_GLOBAL_SEARCH[i];
            // Assumes the keyword comes first, followed by one separator. "搜索 数学" (5 chars) is
            // longer than 3, so the result is substring(3) = "数学". Order matters: any text
            // containing "全局搜索" also contains "搜索".
            if(text.contains(keyword)&&text.length()>keyword.length()+1){
                return text.substring(keyword.length()+1,text.length());
            }
        }
        return null;
    }

    static boolean matchCallAction(String text){
        for (int i = 0; i < CALL.length; i++) {
            if(text.contains(CALL[i])){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {section, person} for a substitute-teaching request, or null. For "第3节请王老师代课", "节"
     * is at index 2, so table[0] = "3". "请" at index 3 gives a start of 4, which is before "代课" at
     * 7, so table[1] = "王老师". With no "请" ahead of "代课" the result is null, even if a section was
     * found.
     */
    static String[] matchClassTable(String text){
        if(!TextUtils.isEmpty(text)){
            for(int i = 0;i<CLASS_TABLE.length;i++){

                int postIndex = text.indexOf(CLASS_TABLE[i]);
                if(postIndex!=-1){
                    String[] table = new String[2];
                    int indexSection = text.indexOf("节");
                    int indexQ = text.indexOf("请");

                    if(indexSection>0){
                        // Only the single character before "节" is taken, so "第12节" yields "2".
                        // table[0] stays null when "节" is missing or comes first.
                        table[0] = text.substring(indexSection-1,indexSection);
                    }

                    if(indexQ!=-1){
                        indexQ++;
                        if(indexQ<postIndex){
                            table[1] = text.substring(indexQ,postIndex);
                            return table;
                        }
                    }
                }
            }

        }
        return null;
    }
}
