/*
 * Builds one Retrofit client when the class loads and hands out a single shared proxy of
 * CSCService through getService, so every caller uses the same base URL and Gson converter. Each
 * service method posts form-encoded email and pw fields plus operation data to a PHP endpoint
 * under the base path. It returns a Call that the caller still has to execute or enqueue. Download
 * and the delete2 lookup are parsed by Gson into CSCDataResponse or CSCDeleteResponse, while
 * upload and delete return the raw ResponseBody.
 */
package com.gardenia.aldi_project.csc.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CSCAPIManager {

    private static final String TAG = "CSCAPIManager";


    /**
     * The Server_Link system property is read only once, at class initialization, so setting it
     * later has no effect. "sync5/" is appended directly, so the property value must end with a
     * slash: a value ending in "/api/" yields ".../api/sync5/", while one ending in "/api" yields
     * ".../apisync5/". The trailing slash of "sync5/" is what lets the relative endpoint names
     * resolve under it.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("Server_Link", "https://sync.example/") + "sync5/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Created once and shared by all callers; each Call it returns can be executed only once, so
     * every request needs a fresh method call.
     */
    private static final CSCService cscService = retrofit.create(CSCService.class);

    public static CSCService getService() {
        return cscService;
    }

    public interface CSCService {
        @FormUrlEncoded
        @POST("delete2.php")
        Call<CSCDeleteResponse> getDeletedWorkout(@Field("email") String email,
                                                  @Field("pw") String password,
                                                  @Field("uniqueID") String uniqueID);

        /**
         * Overloaded by the per-column version below; both post to upload.php, and this one sends
         * the whole payload as the single cscData field.
         */
        @FormUrlEncoded
        @POST("upload.php")
        Call<ResponseBody> uploadWorkouts(@Field("email") String email,
                                          @Field("pw") String password,
                                          @Field("cscData") String cscData);

        @FormUrlEncoded
        @POST("download.php")
        Call<CSCDataResponse> downloadWorkouts(@Field("email") String email,
                                               @Field("pw") String password);

        @FormUrlEncoded
        @POST("delete.php")
        Call<ResponseBody> deleteWorkout(@Field("email") String email,
                                             @Field("pw") String password,
                                             @Field("uniqueID") String uniqueID,
                                             @Field("deleteData") String deleteData);

        /**
         * Form field names match the JSON keys of CscDBBean, so a downloaded row can be posted
         * back field by field; speed is the one bean field not sent.
         */
        @FormUrlEncoded
        @POST("upload.php")
        Call<ResponseBody> uploadWorkouts(@Field("email") String email,
                                          @Field("pw") String password,
                                          @Field("uniqueID") String uniqueID,
                                          @Field("rowID") String rowID,
                                          @Field("dateAndTime") String dateAndTime,
                                          @Field("duration") String duration,
                                          @Field("distance") String distance,
                                          @Field("Max_speed") String maxSpeed,
                                          @Field("calories") String calories,
                                          @Field("Total_cadence") String totalCadence,
                                          @Field("cadence_level_1") String cadenceLevel1,
                                          @Field("cadence_level_2") String cadenceLevel2,
                                          @Field("cadence_level_3") String cadenceLevel3,
                                          @Field("wheel_circum") String wheelCircum,
                                          @Field("log_interval") String logInterval,
                                          @Field("manual") String manual,
                                          @Field("comment") String comment,
                                          @Field("track_string") String trackString,
                                          @Field("lap_string") String lapString,
                                          @Field("update_time") String updateTime);

        /**
         * Retrofit writes the boolean as the text "true" or "false" in the download_all field.
         */
        @FormUrlEncoded
        @POST("download.php")
        Call<CSCDataResponse> downloadWorkouts(@Field("email") String email,
                                               @Field("pw") String password,
                                               @Field("uniqueID") String uniqueID,
                                               @Field("download_all") boolean all);
    }

}
