package com.gardenia.aldi_project.activitytracker.weather.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the weather service's "find" call: the cities whose name matches, each in the layout
 * of the current-weather answer.
 */
public class WeatherCityResponse {
    private String message;
    private String cod;
    private int count;
    private List<WeatherCurrentResponse> list = new ArrayList<>();

    public List<WeatherCurrentResponse> getList() {
        return list;
    }
}
