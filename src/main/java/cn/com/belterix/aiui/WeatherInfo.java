/*
 * Top of the weather response: one WeatherResults per entry, null until filled by reflection.
 */
package cn.com.belterix.aiui;

import java.util.List;

/**
 * 天气接口返回
 */
public class WeatherInfo {

    private List<WeatherResults> results;

    public List<WeatherResults> getResults() {
        return results;
    }
}
