/*
 * Downloads weather data from a fixed endpoint and parses the JSON body into a WeatherInfo with
 * Gson. On any exception it publishes an HttpConnectException wrapping it and returns null.
 */
package cn.com.belterix.aiui;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

public class GetBaiduWeatherTask extends BaseTask<String, WeatherInfo>{

    @Override
    protected WeatherInfo doInBackground(String... strings) {
        try {
            HttpUtils httpUtils  = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            String s = httpUtils.httpGetForString("http://api.example/xxfb/relation/getWeatherInfo.do");
             // The anonymous TypeToken resolves to the plain WeatherInfo type, so this behaves the
             // same as passing WeatherInfo.class.
             return new Gson().fromJson(s, new TypeToken<WeatherInfo>() {
            }.getType());
        } catch (Exception e) {
            publishProgress(new HttpConnectException(e));
        }
        return null;
    }
}
