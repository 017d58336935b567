/*
 * Read-only forecast for one day. The fields have no setters or constructor, so they stay null
 * unless filled by reflection.
 */
package cn.com.belterix.aiui;

/**
 * 一天的天气预报
 */
public class WeatherData {

    /** 天气，如 晴 */
    private String weather;
    /** 温度，如 20 ~ 10℃ */
    private String temperature;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
