/*
 * Looks up shared service objects by string key. Each object is created on its first request and
 * kept in a static field, so later requests return the same instance.
 */
package cn.com.belterix.clover.common;

import cn.com.belterix.homework.api.HomeWorkImpl;
import cn.com.belterix.tweet.api.TweetApiImpl;

import com.tools.HttpUtils;

public class BeanFactoryProxy {

    public static final String HTTP_U               = "httpUtils";
    public static final String TweetService         = "tweetService";
    public static final String HomeWorkService      = "homeWorkService";


    /**
     * Returns Object, so callers cast it to the type tied to the key; any unlisted key returns
     * null. A null key throws NullPointerException, because a String switch calls hashCode.
     */
    public static Object getBean(String service_name) {
        Object obj = null;
        switch(service_name){
            case HTTP_U:
                if(httpUtils == null){
                    httpUtils = new HttpUtils("https://api.example/");
                }
                obj = httpUtils;
                break;
            case TweetService:
                if(tweetServiceImpl == null){
                    tweetServiceImpl = new TweetApiImpl();
                }
                obj = tweetServiceImpl;
                break;
            case HomeWorkService:
                if(homeWorkImpl == null){
                    homeWorkImpl = new HomeWorkImpl();
                }
                obj = homeWorkImpl;
                break;
        }
        return obj;
    }

    private static TweetApiImpl tweetServiceImpl;//动态、圈子信息
    private static HomeWorkImpl homeWorkImpl; //家庭作业
    private static HttpUtils httpUtils;

}
