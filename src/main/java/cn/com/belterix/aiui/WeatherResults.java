/*
 * Forecast days for one result, oldest list order kept as received; null until filled by
 * reflection.
 */
package cn.com.belterix.aiui;

import java.util.List;

/**
 * 一个城市的天气结果
 */
public class WeatherResults {

    private List<WeatherData> weather_data;

    public List<WeatherData> getWeather_data() {
        return weather_data;
    }
}
