/*
 * Lazily builds and caches one shared object per string key: an HttpUtils for HTTP_U and a
 * QuestionApiImpl for questionBeanList.
 */
package cn.com.belterix.askanswer.mvp;

import cn.com.belterix.askanswer.api.QuestionApiImpl;

import com.tools.HttpUtils;

public class BeanFactory {
    private static HttpUtils httpUtils;
    private static QuestionApiImpl questionApi;
    public static final String HTTP_U = "httpUtils";
    public static final String questionBeanList="questionBeanList";

    /**
     * Callers must cast the returned Object, and any other key returns null. Because the key goes
     * through a String switch, a null key throws NullPointerException.
     */
    public static Object getBean(String object){
        switch (object){
            case HTTP_U:
                if (httpUtils==null){
                    httpUtils=new HttpUtils("https://service.example/");
                }
                return httpUtils;
            case questionBeanList:
                if (questionApi==null){
                    questionApi=new QuestionApiImpl();
                }
                return questionApi;
            default:
                break;

        }
        return null;
    }
}
