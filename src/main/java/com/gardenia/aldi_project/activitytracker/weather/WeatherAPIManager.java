package com.gardenia.aldi_project.activitytracker.weather;

import com.gardenia.aldi_project.activitytracker.weather.response.WeatherBoundingResponse;
import com.gardenia.aldi_project.activitytracker.weather.response.WeatherCityResponse;
import com.gardenia.aldi_project.activitytracker.weather.response.WeatherCurrentResponse;
import com.gardenia.aldi_project.activitytracker.weather.response.WeatherForecastResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WeatherAPIManager {

    private static final String TAG = "WeatherAPIManager";

    /**
     * Built once when the class loads and shared by every caller. The base URL ends in "/" so that
     * the relative paths in WeatherService resolve under data/2.5/.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("Server_Link", "https://api.openweathermap.org/") + "data/2.5/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private static final WeatherService weatherService = retrofit.create(WeatherService.class);

    public static WeatherService getService() {
        return weatherService;
    }

    /**
     * Every call passes the API key as APPID. Boxed parameters (Double, Integer) can be null, and
     * Retrofit then leaves that query parameter out of the URL.
     */
    public interface WeatherService {

        @GET("weather")
        Call<WeatherCurrentResponse> loadCurrent(@Query("APPID") String api, @Query("id") int id);

        @GET("weather")
        Call<WeatherCurrentResponse> loadCurrent(@Query("APPID") String api, @Query("lat") Double lat,
                                                 @Query("lon") Double lon);

        @GET("find")
        Call<WeatherCityResponse> loadCities(@Query("APPID") String api, @Query("q") String q, @Query("units") String units);

        /**
         * cnt is the number of days requested, and lang selects the language of the descriptions.
         */
        @GET("forecast/daily")
        Call<WeatherForecastResponse> loadForecast(@Query("APPID") String api, @Query("lat") Double lat, @Query("lon") Double lon,
                                                   @Query("cnt") Integer cnt, @Query("lang") String lang);

        /**
         * bbox is passed through unchanged as the bounding-box string the service expects.
         */
        @GET("box/station")
        Call<WeatherBoundingResponse> loadWeatherMap(@Query("APPID") String api, @Query("cnt") Integer cnt, @Query("bbox") String bbox,
                                                     @Query("cluster") String cluster);

    }
}
