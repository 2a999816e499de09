package com.gardenia.aldi_project.activitytracker.weather.response;

/**
 * Answer of the weather service's daily forecast call; the app reads none of its fields.
 */
public class WeatherForecastResponse {
}
