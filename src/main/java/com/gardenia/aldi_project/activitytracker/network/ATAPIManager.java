/*
 * Builds one Retrofit client when the class loads and hands out one shared CSCService proxy whose
 * methods post form-encoded text fields to the sync server. The base URL comes from the
 * Server_Link system property, or a built-in host when it is unset, with sync4/ appended. Callers
 * get the proxy from getService, call an upload method to get a Call, and then execute or enqueue
 * it. Each reply comes back as an unparsed ResponseBody.
 */
package com.gardenia.aldi_project.activitytracker.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ATAPIManager {

    private static final String TAG = "ATAPIManager";

    static final String BASE_URL = System.getProperty("Server_Link", "https://sync.example/") + "sync4/";

    /**
     * Must stay below BASE_URL. BASE_URL is not a compile-time constant, so static fields
     * initialize in textual order, and a null base URL would make baseUrl throw.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private static final CSCService cscService = retrofit.create(CSCService.class);

    public static CSCService getService() {
        return cscService;
    }

    /**
     * Every method posts to the same relative path, index2.php under sync4/, and only the form
     * fields differ. The two uploadWorkouts overloads are told apart by argument count: 3 strings
     * versus 21.
     */
    public interface CSCService {
        @POST("index2.php?code=YOUR_ACCESS_CODE")
        @FormUrlEncoded
        Call<ResponseBody> uploadWorkouts(@Field("email") String email, @Field("pw") String password,
                                          @Field("wbWorkoutData") String workoutsData);

        @POST("index2.php?code=YOUR_ACCESS_CODE")
        @FormUrlEncoded
        Call<ResponseBody> uploadActivities(@Field("email") String email, @Field("pw") String password,
                                            @Field("uniqueID") String deviceAddress, @Field("wbData") String activitiesData);

        /**
         * A null argument drops that field from the request body instead of sending an empty
         * value.
         */
        @POST("index2.php?code=YOUR_ACCESS_CODE")
        @FormUrlEncoded
        Call<ResponseBody> uploadActivity(@Field("email") String email, @Field("pw") String password, @Field("uniqueID") String deviceAddress,
                                          @Field("rowID") String rowID, @Field("dateAndTime") String dateAndTime, @Field("step") String step,
                                          @Field("distance") String distance, @Field("calorie") String calorie , @Field("activetime") String activetime,
                                          @Field("deepSleep") String deepSleep, @Field("lightSleep") String lightSleep, @Field("awakeSleep") String awakeSleep,
                                          @Field("wb_device") String wb_device, @Field("update_time") String update_time);

        @POST("index2.php?code=YOUR_ACCESS_CODE")
        @FormUrlEncoded
        Call<ResponseBody> uploadWorkouts(@Field("email") String email, @Field("pw") String password, @Field("uniqueID") String deviceAddress,
                                          @Field("rowID") String rowID, @Field("dateAndTime") String dateAndTime, @Field("duration") String duration,
                                          @Field("step") String steps, @Field("distance") String dist, @Field("calorie") String calo,
                                          @Field("speed") String avgSpeed, @Field("avg_hr") String avgHr, @Field("upper_zone") String upperZone, @Field("lower_zone") String lowerZone,
                                          @Field("max_hr") String maxHr, @Field("upper_time") String upperTime, @Field("lower_time") String lowerTime, @Field("max_time") String maxTime,
                                          @Field("in_time") String inTime, @Field("sample") String sample, @Field("hr_value") String hr, @Field("update_time") String updateTime);
    }
}
