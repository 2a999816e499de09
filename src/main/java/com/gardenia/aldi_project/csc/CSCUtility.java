/*
 * Static helpers for cycling workouts. They estimate calories from body data and speed, work out
 * age from a birth date, build JSON request bodies from stored summaries, tracks and laps, read
 * altitude from an NMEA sentence, and run a server sync. The sync is a chain of asynchronous
 * Retrofit callbacks in four steps: syncCSCData removes rows the server reports as deleted,
 * deleteServerCSCData pushes local deletions, uploadWorkouts sends unsynced summaries and
 * downloadCSCData pulls new summaries. Each step starts the next only from its callback, and the
 * end of the chain, or a failure, is reported as a CSCAPIEvent on RxBus.
 */
package com.gardenia.aldi_project.csc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aldi_project.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;
import com.gardenia.aldi_project.csc.network.CSCAPIManager;
import com.gardenia.aldi_project.csc.network.CSCDataResponse;
import com.gardenia.aldi_project.csc.network.CSCDeleteResponse;
import com.gardenia.aldi_project.database.CSCDatabaseHandler;
import com.gardenia.aldi_project.rx.bus.RxBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CSCUtility {

    /**
     * Picks the male or female BMR, then scales it by duration, the MET band of avg_speed and 100.
     * The result is therefore a hundredfold value, which createSingleCSCJsonString later divides
     * by 100.
     */
    public static double calculateCalories (int height, int weight, int age, boolean male, int lastTime, int avg_speed) {
        double bmr;
        if (male) {
            bmr = calculateMaleBMR(height, weight, age);
        }
        else {
            bmr = calculateFemaleBMR(height, weight, age);
        }

        // Example: male, 175 height, 70 weight, 30 age gives BMR 832.9. With avg_speed 8047 (MET
        // 3.4) and lastTime 3600, this is 3600*100*3.4*832.9/86400 ≈ 11799.4. Dividing by 86400,
        // the seconds in a day, spreads the daily BMR per second of lastTime.
        return lastTime * 100 * getMET(avg_speed) * bmr / 86400.0;
    }

    /**
     * Parses a yyyy-MM-dd birth date and returns completed years, counting a year only once this
     * year's birthday has been reached.
     */
    public static int getAge(String date) {
        int age = 0;

        SimpleDateFormat sdfAge = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar currdate = Calendar.getInstance();
        Calendar dob = new GregorianCalendar();

        try {
            Date dobdate = sdfAge.parse(date);
            dob.setTimeInMillis(dobdate.getTime());
        } catch (ParseException e) {
            // An unparseable date falls back to the current year minus 1980 rather than failing.
            age = currdate.get(Calendar.YEAR) - 1980;
            return age;
        }

        age = currdate.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Moving the birth date forward by the year difference gives this year's birthday. If
        // today is still before it, the birthday hasn't come yet and one year is taken off.
        dob.add(Calendar.YEAR, age);

        if (currdate.before(dob))
            age--;

        return age;
    }

    /**
     * For each summary, reads its workout and lap rows by start time and flattens them into
     * pipe-separated strings. It then wraps every per-summary object in {"cscDB":[...]}. An empty
     * list yields {"cscDB":[]}.
     */
    public static String createMultipleCSCJsonString(Context context, String deviceID, int wheelCircumference, ArrayList<CSCSummaryData> list) {
        JsonArray dbJsonArray = new JsonArray();
        for (CSCSummaryData cscSummaryData : list) {
            ArrayList<CSCWorkoutData> workoutList = CSCDatabaseHandler.getInstance(context).readCSCWorkoutData(cscSummaryData.getStartTime());
            ArrayList<CSCLapData> lapList = CSCDatabaseHandler.getInstance(context).readCSCLapData(cscSummaryData.getStartTime());
            String trackString = getTrackString(workoutList);
            String lapString = getLapString(lapList);
            dbJsonArray.add(createSingleCSCJsonString(deviceID, wheelCircumference, cscSummaryData, trackString, lapString));
        }
        JsonObject postBodyJsonObject = new JsonObject();
        postBodyJsonObject.add("cscDB", dbJsonArray);
        return postBodyJsonObject.toString();
    }

    /**
     * Converts one summary into the flat JSON object the upload expects. Every numeric value is
     * sent as a string, formatted with Locale.US so decimals always use a dot. The date uses the
     * default locale.
     */
    public static JsonObject createSingleCSCJsonString(String deviceID, int wheelCircumference, CSCSummaryData cscSummaryData, String trackString, String lapString) {
        JsonObject todoObject = new JsonObject();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        todoObject.addProperty("uniqueID", deviceID);
        todoObject.addProperty("rowID", cscSummaryData.getUniqueCode());
        // Start time is treated as seconds and turned into milliseconds. The long literal keeps
        // the multiplication in long arithmetic.
        todoObject.addProperty("dateAndTime", sdf.format(new Date(cscSummaryData.getStartTime() * 1000L)));
        todoObject.addProperty("duration", String.format(Locale.US, "%d", cscSummaryData.getDuration()));
        // Distance and max speed are divided by 1000 and printed with three decimals, so a stored
        // 12345 becomes "12.345".
        todoObject.addProperty("distance", String.format(Locale.US, "%.3f", cscSummaryData.getDistance() / 1000f));
        todoObject.addProperty("Max_speed", String.format(Locale.US, "%.3f", cscSummaryData.getMaxSpeed() / 1000f));
        // Undoes the hundredfold scale from calculateCalories and truncates, so 11799.4 is sent as
        // "117".
        todoObject.addProperty("calories", String.format(Locale.US, "%d", (int)(cscSummaryData.getCalories() / 100f)));
        todoObject.addProperty("Total_cadence", String.format(Locale.US, "%d", cscSummaryData.getCadence()));
        // Level 1 carries the high zone and level 3 the low zone, so the numbering runs opposite
        // to the zone names.
        todoObject.addProperty("cadence_level_1", String.format(Locale.US, "%d", cscSummaryData.getZoneHigh()));
        todoObject.addProperty("cadence_level_2", String.format(Locale.US, "%d", cscSummaryData.getZoneNormal()));
        todoObject.addProperty("cadence_level_3", String.format(Locale.US, "%d", cscSummaryData.getZoneLow()));
        todoObject.addProperty("wheel_circum", String.format(Locale.US, "%d", wheelCircumference));
        todoObject.addProperty("log_interval", String.format(Locale.US, "%d", cscSummaryData.getInterval()));
        todoObject.addProperty("manual", String.format(Locale.US, "%d", cscSummaryData.getManual()));
        todoObject.addProperty("comment", cscSummaryData.getComment());
        todoObject.addProperty("track_string", trackString);
        todoObject.addProperty("lap_string", lapString);
        //현재시간 추가하기
        todoObject.addProperty("update_time", sdf.format(new Date()));

        return todoObject;
    }

    /**
     * Produces {"deleteDB":[{"db":"CSC","rowID":"a,b,c"}]}, with all row IDs comma-joined into one
     * string. An empty list gives an empty rowID.
     */
    public static String createCSCDeleteString(ArrayList<String> list) {
        //[] 로 감싸지는 Json어레이로 전환
        JsonObject todoObject = new JsonObject();
        //db would always be 'CSC' for CSC function
        todoObject.addProperty("db", "CSC");
        todoObject.addProperty("rowID", TextUtils.join(",", list));

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(todoObject);

        JsonObject object = new JsonObject();
        object.add("deleteDB", jsonArray);

        return object.toString();
    }

    public static double calculateFemaleBMR(int height, int weight, int age) {
        // Linear in weight and height, decreasing with age. For example, 60 weight, 165 height and
        // 30 age give 57.6+297-141+655 = 868.6.
        return weight * 0.96 + height * 1.8 - age * 4.7 + 655.0;
    }
    public static double calculateMaleBMR(int height, int weight, int age) {
        // Same shape as the female formula with different coefficients. Used by calculateCalories
        // when male is true.
        return weight * 1.37 + height * 5 - age * 6.8 + 66.0;
    }

    public static double parseNMEAAltitude(String nmeaSentence)
    {
        // Takes comma field index 9, which in a GGA sentence is the altitude. An empty field
        // returns 0. A short sentence or a non-numeric value throws inside the try and also ends
        // in 0, so 0 can't be told apart from a real zero altitude.
        String[] splits = nmeaSentence.split(",");
        try {
            String altitudeString = splits[9];
            if(!altitudeString.equals(""))
                return Double.parseDouble(altitudeString);
            else
                return 0;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Numbers the entries from 1 through the pre-increment. Each entry, the last included, is
     * followed by "|". An empty list gives "".
     */
    public static String getTrackString(ArrayList<CSCWorkoutData> list) {
        StringBuilder trackBuilder = new StringBuilder();
        int position = 0;
        for (CSCWorkoutData cscWorkoutData : list) {
            trackBuilder.append(cscWorkoutData.toTrackString(++position));
            trackBuilder.append("|");
        }
        return trackBuilder.toString();
    }

    /**
     * Same pipe-terminated joining as getTrackString but without a position argument.
     */
    public static String getLapString(ArrayList<CSCLapData> list) {
        StringBuilder lapBuilder = new StringBuilder();
        for (CSCLapData cscLapData : list) {
            lapBuilder.append(cscLapData.toLapString());
            lapBuilder.append("|");
        }
        return lapBuilder.toString();
    }

    /**
     * First step of the sync chain: asks the server which rows were deleted elsewhere.
     */
    public static void syncCSCData(Context context, String username, String password, String uniqueCode) {
        Call<CSCDeleteResponse> call = CSCAPIManager.getService().getDeletedWorkout(username, password, uniqueCode);
        call.enqueue(new Callback<CSCDeleteResponse>() {
            @Override
            public void onResponse(Call<CSCDeleteResponse> call, Response<CSCDeleteResponse> response) {
                if (response.isSuccessful()) {
                    // Only the first deleteDB entry is read. An empty list skips the local delete
                    // but still continues the chain.
                    if (response.body().getDeleteDB().size() > 0)
                    {
                        String[] deletedWorkouts = response.body().getDeleteDB().get(0).getDeletedRowID();
                        CSCDatabaseHandler.getInstance(context).DeleteCSCSummaryFromServer(deletedWorkouts);
                    }
                }

                // Runs even when the response was unsuccessful. Only a transport failure in
                // onFailure stops the chain here.
                deleteServerCSCData(context, username, password, uniqueCode);
            }

            @Override
            public void onFailure(Call<CSCDeleteResponse> call, Throwable t) {
                Log.d("CSC Sync", "get delete failed");
                RxBus.getInstance().send(new RxBus.CSCAPIEvent(false));
            }
        });
    }

    /**
     * Reads the row IDs deleted locally but not yet sent. With none pending, it goes straight to
     * upload.
     */
    private static void deleteServerCSCData(Context context, String username, String password, String uniqueCode) {
        ArrayList<String> stList = CSCDatabaseHandler.getInstance(context).DeleteTable_Read();

        //delete on the server at first
        if(stList.size()>0)
        {
            Log.d("CSC Sync", createCSCDeleteString(stList) );
            // The pending list is cleared only after the server accepts the deletion. A failed or
            // rejected call leaves the IDs in place for the next sync.
            Call<ResponseBody> call = CSCAPIManager.getService().deleteWorkout(username, password, uniqueCode, createCSCDeleteString(stList));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("CSC Sync", response.message());
                    if(response.isSuccessful())
                    {
                        Log.d("CSC Sync", "delete success");

                        //delete rowID data locally
                        CSCDatabaseHandler.getInstance(context).DeleteTable_Delete();

                        //start upload everything
                        uploadWorkouts(context, username, password, uniqueCode);
                    }
                    else
                    {
                        RxBus.getInstance().send(new RxBus.CSCAPIEvent(false));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("CSC Sync", "delete failed");
                    RxBus.getInstance().send(new RxBus.CSCAPIEvent(false));
                }
            });
        }
        else
        {
            Log.d("CSC Sync", "264 : uploadWorkouts");
            uploadWorkouts(context, username, password, uniqueCode);
        }
    }

    /**
     * Last step of the chain. downloadAll is passed straight to the server, and the callers in
     * this class always pass false.
     */
    private static void downloadCSCData(Context context, String username, String password, String uniqueCode ,final Boolean downloadAll) {
        // the password is masked so it never reaches the log
        Log.d("CSC Sync", "0269 : downloadCSCData : username|password|uniqueCode|downloadAll = "+username+"|***|"+uniqueCode+"|"+downloadAll);
        //get new summarylist from server
        Call<CSCDataResponse> callDownload = CSCAPIManager.getService().downloadWorkouts(username, password, uniqueCode, downloadAll);
        callDownload.enqueue(new Callback<CSCDataResponse>() {
            @Override
            public void onResponse(Call<CSCDataResponse> call, Response<CSCDataResponse> response) {
                Log.d("CSC Sync", response.toString());
                if (response.isSuccessful()) {
                    // Each returned row is turned into a CSCSummaryData and merged into the
                    // database through the handler's syncCSCData.
                    for (CSCDataResponse.CscDBBean cscDB : response.body().getCscDB()) {
                        CSCSummaryData cscSummaryData = new CSCSummaryData(cscDB);
                        CSCDatabaseHandler.getInstance(context).syncCSCData(cscSummaryData);
                    }
                }
                // Ends the chain: reports success only when this final download succeeded.
                RxBus.getInstance().send(new RxBus.CSCAPIEvent(response.isSuccessful()));
            }

            @Override
            public void onFailure(Call<CSCDataResponse> call, Throwable t) {
                Log.d("Failed", t.getMessage());
                RxBus.getInstance().send(new RxBus.CSCAPIEvent(false));
            }
        });

    }

    /**
     * Reads the unsynced summaries once and keeps that list final. The same rows that were
     * uploaded are then the ones marked as synced.
     */
    private static void uploadWorkouts(final Context context, final String username, final String password, final String uniqueCode) {
        //get the unsynced workout first
        final ArrayList<CSCSummaryData> summaries = CSCDatabaseHandler.getInstance(context).getCSCSyncData();

        //start upload workouts to the server
        if (summaries.size() > 0) {
            // The JSON is built once for the log and again for the request, and each build rereads
            // the workout and lap rows. The wheel circumference falls back to 2000 when the
            // setting is absent, and uniqueCode is sent as the device ID.
            Log.d("CSCUpload", createMultipleCSCJsonString(context, uniqueCode, context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).getInt("Setting_Wheel_Circumference", 2000), summaries));
            Call<ResponseBody> call = CSCAPIManager.getService().uploadWorkouts(username, password, createMultipleCSCJsonString(context, uniqueCode, context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE).getInt("Setting_Wheel_Circumference", 2000), summaries));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        RxBus.getInstance().send(new RxBus.CSCAPIEvent(false));
                        return;
                    }
                    // Marking each summary synced only after a successful response keeps them
                    // eligible for the next upload if this one fails.
                    for (CSCSummaryData summary : summaries) {
                        CSCDatabaseHandler.getInstance(context).setSummarySync(summary);
                        Log.d("CSC Sync", "upload workout success - " + summary.getStartTime());
                    }

                    Log.d("CSCUtility", "0322 : downloadCSCData_1 downloadAll = "+false);
                    downloadCSCData(context, username, password, uniqueCode, false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("Failed", t.getMessage());
                    RxBus.getInstance().send(new RxBus.CSCAPIEvent(false));
                }
            });
        } else {
            Log.d("CSCUtility", "0333 : downloadCSCData_2 downloadAll = "+false);
            // With nothing to upload, the chain moves directly to the download.
            downloadCSCData(context, username, password, uniqueCode, false);
        }

    }

    //METs (Metabolic Equivalent) by average speed
    private static double getMET(int avg_speed) {
        // Divides avg_speed by 1609.344 and truncates toward zero to pick a band. For example,
        // 8047 gives band 5, which maps to MET 3.4.
        int km = (int) (avg_speed / 1609.344);
        double met;

        // Bands 0 to 20 map to rising MET values. Any other band, including every speed of 21
        // bands or more, uses 15.8.
        switch (km) {
            case 0:    met = 2.0;
                break;
            case 1:    met = 2.3;
                break;
            case 2:    met = 2.5;
                break;
            case 3:    met = 2.8;
                break;
            case 4:    met = 3.1;
                break;
            case 5:    met = 3.4;
                break;
            case 6:    met = 3.8;
                break;
            case 7:    met = 4.4;
                break;
            case 8:    met = 5.0;
                break;
            case 9:    met = 5.6;
                break;
            case 10:    met = 6.4;
                break;
            case 11:    met = 6.8;
                break;
            case 12:    met = 7.4;
                break;
            case 13:    met = 8.0;
                break;
            case 14:    met = 9.0;
                break;
            case 15:    met = 10.0;
                break;
            case 16:    met = 10.6;
                break;
            case 17:    met = 11.3;
                break;
            case 18:    met = 12.0;
                break;
            case 19:    met = 13.2;
                break;
            case 20:    met = 14.3;
                break;
            default:    met = 15.8;
                break;
        }

        return met;
    }
}
