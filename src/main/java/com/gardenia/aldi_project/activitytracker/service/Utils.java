/*
 * Converts the tracker data kept by ActivityDatabaseHandler into JSON strings for the web service
 * and back again, plus small helpers for firmware versions, device addresses, hex text and
 * step-based distance. uploadActivityData sends one record per day, built by createATJsonString,
 * and when that call ends in any way it chains uploadSportsData, which sends the unsynced workouts
 * built by createATWorkoutString. A reply body of "yes" is what marks each kind as synced.
 * saveTrackerDataFromWeb and saveTrackerSportsFromWeb parse server records whose WB_ID starts with
 * NEW_TRACKER and insert them, so the mindata, heart_rate_logging and scaling formats must match
 * on both sides. Shared state lives only in the database and the app preferences.
 */
package com.gardenia.aldi_project.activitytracker.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.aldi_project.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gardenia.aldi_project.activitytracker.network.ATAPIManager;
import com.gardenia.aldi_project.activitytracker.view.model.ActivityData;
import com.gardenia.aldi_project.activitytracker.view.model.HeartRateData;
import com.gardenia.aldi_project.activitytracker.view.model.SleepData;
import com.gardenia.aldi_project.activitytracker.view.model.SportData;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.database.ActivityDatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers only; nothing is cached between calls, so every upload rereads the database and
 * the preferences.
 */
public class Utils {

    /**
     * Returns true only when both strings start with V or v and the first version is lower than
     * the second; null, empty or unprefixed input gives false. After the prefix is dropped, the
     * dot-separated parts are compared as integers from left to right, a missing part counting as
     * zero, so "V1.2.3" against "v1.3.0" gives true. A part that is not digits makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static boolean versionCompare(String firmware_v1, String firmware_v2) {
        if (firmware_v1 == null || firmware_v2 == null){
            return false;
        }
        if ("".equals(firmware_v1) || "".equals(firmware_v2)){
            return false;
        }
        boolean flag =false;
        if (("V".equals(firmware_v1.substring(0, 1)) || "v".equals(firmware_v1.substring(0, 1)))
                && ("V".equals(firmware_v2.substring(0, 1)) || "v".equals(firmware_v2.substring(0, 1)))) {
            firmware_v1 = firmware_v1.substring(1);
            firmware_v2 = firmware_v2.substring(1);
            String[] v1 = firmware_v1.split("\\.");
            String[] v2 = firmware_v2.split("\\.");
            int n = Math.max(v1.length, v2.length);
            for (int i = 0; i < n; i++) {
                int f1 = i < v1.length ? Integer.parseInt(v1[i]) : 0;
                int f2 = i < v2.length ? Integer.parseInt(v2[i]) : 0;
                if (f1 != f2) {
                    flag = f1 < f2;
                    break;
                }
            }
        }
        return flag;
    }
    /**
     * Reads the last two characters as a hex byte and adds one, leaving every earlier character
     * unchanged with no carry into them. The string must have at least two characters and end in
     * two hex digits, and the new byte is written in uppercase.
     */
    public static String getNewMac(String mac) {
        String head = mac.substring(0, mac.length() - 2);
        String tail = Integer.toHexString(Integer.parseInt(mac.substring(mac.length() - 2), 16) + 1).toUpperCase();
        // Example: a tail of "09" becomes 0x0A, printed "A" and padded to "0A"; a tail of "FF"
        // becomes 0x100, printed "100", and only its last two characters "00" are kept, so the
        // byte wraps to zero.
        if (tail.length() == 3) {
            tail = tail.substring(1, 3);
        } else if (tail.length() == 1) {
            tail = "0" + tail;
        }
        return head + tail;
    }
    /**
     * Builds one day's JSON record, with every numeric value sent as a string. dateAndTime carries
     * only the day, taken from dateTime in milliseconds, while update_time is the moment of the
     * call, both in the default locale and time zone. The device address goes under both
     * "wb_device" and "WB_DEVICE", and activetime, heart_rate_span and manual always hold fixed
     * values.
     */
    private static JsonObject createSingleATJsonString(String address,
                                                        int rowID,
                                                        long dateTime,
                                                        String mindata,
                                                        String heart_rate_logging,
                                                        int totalSteps,
                                                        float totalDistanceInKM,
                                                        float totalCalories,
                                                        int sleepDeep,
                                                        int sleepLight,
                                                        int sleepWeak,
                                                        int heartRateAvg,
                                                        String uniqueID) {

        JsonObject workoutObj = new JsonObject();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        workoutObj.addProperty("rowID", String.format(Locale.US,"NEW_TRACKER-%d", rowID));
        workoutObj.addProperty("wb_device", address);
        workoutObj.addProperty("WB_DEVICE", address);
        workoutObj.addProperty("dateAndTime", sdf2.format(new Date(dateTime)));

        workoutObj.addProperty("step", String.valueOf(totalSteps));
        // A US locale keeps the decimal mark a dot; distance keeps three decimals and calories are
        // truncated, so 12.9 is sent as "12".
        workoutObj.addProperty("distance", String.format(Locale.US,"%.3f", totalDistanceInKM));
        workoutObj.addProperty("calorie", String.format(Locale.US,"%d", (int) totalCalories));
        workoutObj.addProperty("activetime", "0");

        workoutObj.addProperty("deepSleep", String.valueOf(sleepDeep));
        workoutObj.addProperty("lightSleep", String.valueOf(sleepLight));
        workoutObj.addProperty("awakeSleep", String.valueOf(sleepWeak));

        workoutObj.addProperty("uniqueID", uniqueID);

        workoutObj.addProperty("mindata", mindata);
        workoutObj.addProperty("heart_rate_span", "");
        workoutObj.addProperty("heart_rate_average", String.valueOf(heartRateAvg));
        workoutObj.addProperty("heart_rate_logging", heart_rate_logging);

        workoutObj.addProperty("update_time", sdf.format(new Date()));

        workoutObj.addProperty("manual", "0");

        return workoutObj;
    }
    /**
     * Produces the activity upload payload: one record per day, starting from the day of the
     * latest activity sync date and stepping a day at a time until the step reaches the current
     * time. That date is used as milliseconds here, while the per-day database queries take
     * seconds, hence the divisions by 1000. When the sync date is zero or negative no day is read
     * and the array stays empty.
     */
    public static String createATJsonString(Context context){
        JsonArray workoutsArray = new JsonArray();

        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        long lastSyncTimestamp = ActivityDatabaseHandler.getInstance(context).getLatestActivitySyncDate();

        long dateTimeNow = new Date().getTime();

        if (lastSyncTimestamp > 0) {

            Calendar dayStartCal = Calendar.getInstance();
            // The do-while runs at least once, so a sync date within the last day still yields a
            // record for that day.
            do {
                // Each pass reloads the calendar from the advancing timestamp and zeroes hour,
                // minute and second; cal is then set one second before the next midnight, so 14:00
                // gives a window from 00:00:00 to 23:59:59 of that day.
                dayStartCal.setTimeInMillis(lastSyncTimestamp);
                Calendar cal = Calendar.getInstance();
                dayStartCal.set(Calendar.HOUR_OF_DAY, 0);
                dayStartCal.set(Calendar.MINUTE, 0);
                dayStartCal.set(Calendar.SECOND, 0);

                cal.setTime(dayStartCal.getTime());
                cal.add(Calendar.DATE, 1);
                cal.add(Calendar.SECOND, -1);


                // Activities and heart rates are read for the day window, while sleep is looked up
                // by the day start alone.
                List<ActivityData> activities = ActivityDatabaseHandler.getInstance(context).getActivities(dayStartCal.getTimeInMillis() / 1000, cal.getTimeInMillis() / 1000);
                List<HeartRateData> heartRates = ActivityDatabaseHandler.getInstance(context).getHeartRates(dayStartCal.getTimeInMillis() / 1000, cal.getTimeInMillis() / 1000);
                List<SleepData> sleepData = ActivityDatabaseHandler.getInstance(context).getSleepData(dayStartCal.getTimeInMillis() / 1000);

                StringBuilder mindataStringBuilder = new StringBuilder();
                StringBuilder heartRateRecordStringBuilder = new StringBuilder();
                // The stored activity values are running totals for the day, so each record is
                // sent as a change from the previous one; these start at zero so the first record
                // is sent whole.
                int lastStep = 0;
                float lastDistance = 0;
                float lastCalories = 0;
                boolean firstRecord = true;

                int totalSteps = lastStep;
                float totalDistance = lastDistance;
                float totalCalories = lastCalories;

                for (ActivityData activity : activities) {
                    Calendar aCal = Calendar.getInstance();
                    aCal.setTimeInMillis(activity.getDateTime() * 1000L);
                    int hour = aCal.get(Calendar.HOUR_OF_DAY);
                    int minute = aCal.get(Calendar.MINUTE);
                    int step = activity.getSteps();
                    float calories = activity.getCalories();
                    float distance = activity.getDistance();

                    // Each record adds six fields: minute of day, distance change x10000, step
                    // change, calorie change x100, then two zeros, with negative changes clamped
                    // to zero. Every record after the first has its minute negated, so the string
                    // reads "m,...,0,0,-m,..." and saveTrackerDataFromWeb can split it on ",-".
                    // Example: 08:00 with 100 steps, 0.5 km, 3.5 calories, then 08:10 with 250
                    // steps, 0.75 km, 4.5 calories gives
                    // "480,5000,100,350,0,0,-490,2500,150,100,0,0,".
                    mindataStringBuilder
                            .append(String.format(Locale.US, "%d,%d,%d,%d,0,0,",
                                    !firstRecord ? - (hour * 60 + minute) : (hour * 60 + minute),
                                    Math.max((int)((distance - lastDistance) * 10000f),0),
                                    Math.max(step - lastStep, 0),
                                    Math.max((int)((calories - lastCalories) * 100f),0)));
                    // The day totals take the values of the last record that raised the step
                    // count, so a later record with fewer steps does not lower them.
                    if (step > lastStep) {
                        totalSteps = step;
                        totalDistance = distance;
                        totalCalories = calories;
                    }
                    lastStep = step;
                    lastCalories = calories;
                    lastDistance = distance;
                    firstRecord = false;
                }

                for (HeartRateData heartRate : heartRates) {
                    Calendar heartRateCal = Calendar.getInstance();
                    heartRateCal.setTimeInMillis(heartRate.getDateTime() * 1000L);
                    int hour = heartRateCal.get(Calendar.HOUR_OF_DAY);
                    int minute = heartRateCal.get(Calendar.MINUTE);

                    // Each entry is the minute of day padded to four digits, a dash, then the
                    // rate, so 08:05 at 72 gives "0485-72,"; the restore splits on "," and then
                    // "-".
                    heartRateRecordStringBuilder.append(String.format(Locale.US, "%04d-%d,", hour * 60 + minute, heartRate.getHeartRate()));
                }

                // Drop trailing awake records (mode 0)
                for (int i = sleepData.size() - 1; i > 0; i--) {
                    // The loop condition i > 0 never visits index 0, so a list made only of awake
                    // records keeps its first one.
                    SleepData data = sleepData.get(i);
                    if (data.getMode() == 0) {
                        sleepData.remove(i);
                    } else {
                        break;
                    }
                }

                // getDuration values are summed by mode: 0 awake, 1 light, 2 deep, and any other
                // mode is ignored. saveTrackerDataFromWeb turns these three sums back into three
                // sleep records.
                int sleepDeep = 0, sleepLight = 0, sleepWake = 0;
                for (int i = 0; i < sleepData.size(); i++) {
                    SleepData data = sleepData.get(i);
                    int seconds = data.getDuration();
                    switch (data.getMode()) {
                        case 0:
                            sleepWake += seconds;
                            break;
                        case 1:
                            sleepLight += seconds;
                            break;
                        case 2:
                            sleepDeep += seconds;
                            break;
                    }
                }

                // The value sent as the average is the heart rate of the first entry
                // getHeartRateData returns for the day window, or 0 when it returns null or an
                // empty list.
                int heartRateAvg = 0;

                List<HeartRateData> avgHeartRates = ActivityDatabaseHandler.getInstance(context).getHeartRateData(dayStartCal.getTimeInMillis() / 1000L, cal.getTimeInMillis() / 1000L);

                if (avgHeartRates != null && avgHeartRates.size() > 0) {
                    heartRateAvg = avgHeartRates.get(0).getHeartRate();
                }
                // rowID is the loop timestamp in seconds cast to int, so each day gets its own id;
                // address and unique code fall back to "---" when the preferences lack them.
                workoutsArray.add(createSingleATJsonString(
                        prefs.getString("TRACKER_ADDRESS", "---"),
                        (int) (lastSyncTimestamp / 1000),
                        lastSyncTimestamp,
                        mindataStringBuilder.toString(),
                        heartRateRecordStringBuilder.toString(),
                        totalSteps,
                        totalDistance,
                        totalCalories,
                        sleepDeep,
                        sleepLight,
                        sleepWake,
                        heartRateAvg,
                        prefs.getString("Setting_User_Unique_Code", "---")
                ));

                //Move to next day
                lastSyncTimestamp = lastSyncTimestamp + 1000 * 60 * 60 * 24;
            }
            while (lastSyncTimestamp < dateTimeNow);
        }

        JsonObject jObj = new JsonObject();
        jObj.add("wbDB", workoutsArray);

        return jObj.toString().replace("]}","");
    }

    /**
     * Sends the activity payload with the application's stored user name and password and the
     * unique code through Retrofit's enqueue, so the method returns before any reply. Both
     * callbacks go on to uploadSportsData, so workouts are sent after activities whether or not
     * the activity call worked.
     */
    public static void uploadActivityData(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        String json = createATJsonString(context);
        Log.d("Utils",json);
        ATAPIManager.getService().uploadActivities(((Aldi_application)context.getApplicationContext()).fetch_user_name(), ((Aldi_application)context.getApplicationContext()).fetch_password(), prefs.getString("Setting_User_Unique_Code", "---"), json).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string();
                    Log.d("Utils",body);
                    // Only a body equal to "yes", ignoring case, marks activities synced; any
                    // other reply leaves them to be sent again on the next run.
                    if("yes".equalsIgnoreCase(body)) {
                        ActivityDatabaseHandler.getInstance(context).setActivitySync();
                    }

                } catch (Exception e) {
                    // An exception while reading the body, a null body included, is printed and
                    // does not stop the sports upload below.
                    e.printStackTrace();
                }
                uploadSportsData(context);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Failed", String.valueOf(t.getMessage()));
                uploadSportsData(context);
            }
        });
    }

    /**
     * Builds the workout payload from every sport not yet synced; an empty list yields an empty
     * "wbWorkoutDB" array. Distance is worked out from steps and the stored height and sex,
     * defaulting to 165 and male, instead of being read from the record. Values are scaled to
     * integers: distance km x10^7, calories x10^4, speed x1000, so 1000 steps at 170 cm male gives
     * 0.68 km, sent as about 6800000. Heart rate fields are always zero or empty.
     */
    public static String createATWorkoutString(Context context) {
        JsonArray workoutsArray = new JsonArray();
        JsonObject workoutObj;
        SportData sport;
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        ArrayList<SportData> sportsDataList = ActivityDatabaseHandler.getInstance(context).getUnsyncedSports();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        for (int i = 0; i < sportsDataList.size(); i++){
            sport = sportsDataList.get(i);
            workoutObj = new JsonObject();
            float distanceInKM = calculateNoGpsDistance(sport.getSteps(), prefs.getInt("Setting_User_Height", 165), prefs.getBoolean("Setting_User_isMale", true));
            workoutObj.addProperty("rowID", String.format(Locale.US,"NEW_TRACKER-%d", sport.getStartTime()));
            // The start time is read as seconds, so it is multiplied by 1000 for Date, and the
            // same value makes the rowID.
            workoutObj.addProperty("dateAndTime", sdf.format(new Date(sport.getStartTime() * 1000)));
            workoutObj.addProperty("duration", String.valueOf(sport.getDurationInSecond()));
            workoutObj.addProperty("sample_rate", "1");
            workoutObj.addProperty("distance", String.valueOf((int)(distanceInKM * 10000000)));
            workoutObj.addProperty("step", String.valueOf(sport.getSteps()));
            workoutObj.addProperty("calorie", String.valueOf((int)(sport.getCalories() * 10000)));
            // getSpeedKmH is given the step-derived distance, and the speed is scaled before the
            // int cast truncates it.
            workoutObj.addProperty("speed", String.valueOf((int)(sport.getSpeedKmH(distanceInKM) * 1000)));

            workoutObj.addProperty("avg_hr", "0");
            workoutObj.addProperty("max_hr", "0");
            workoutObj.addProperty("upper_zone", "0");
            workoutObj.addProperty("lower_zone", "0");
            workoutObj.addProperty("max_time", "0");
            workoutObj.addProperty("upper_time", "0");
            workoutObj.addProperty("lower_time", "0");
            workoutObj.addProperty("in_time", "0");
            workoutObj.addProperty("hr_value", "");

            workoutObj.addProperty("uniqueID", prefs.getString("Setting_User_Unique_Code", "---"));
            workoutObj.addProperty("update_time", sdf.format(new Date()));

            workoutsArray.add(workoutObj);
        }

        JsonObject jObj = new JsonObject();
        jObj.add("wbWorkoutDB", workoutsArray);

        return jObj.toString().replace("]}","");
    }

    /**
     * Sends unsynced workouts the same asynchronous way; a "yes" body marks sports synced, while a
     * failure is only logged and nothing is retried until the next call.
     */
    public static void uploadSportsData(final Context context) {
        Log.d("Utils Workout",createATWorkoutString(context));
        ATAPIManager.getService().uploadWorkouts(((Aldi_application)context.getApplicationContext()).fetch_user_name(), ((Aldi_application)context.getApplicationContext()).fetch_password(), createATWorkoutString(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string();
                    Log.d("Utils Sports",body);
                    if("yes".equalsIgnoreCase(body)) {
                        ActivityDatabaseHandler.getInstance(context).setSportSync();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Failed Sports", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Restores day records from the server. Each record whose WB_ID starts with NEW_TRACKER is
     * rebuilt into activity, heart rate and sleep rows for the day in dateAndTime, parsed as local
     * midnight. Any parse failure, including a missing sleep field read as an empty string, throws
     * out of the method, and days handled before it stay inserted, since each day is written as it
     * is parsed.
     */
    public static void saveTrackerDataFromWeb(Context c, JSONArray array) throws Exception {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String wbID = obj.optString("WB_ID");
            Log.d("Utils","0347 : saveTrackerDataFromWeb");

            if (wbID.startsWith("NEW_TRACKER")) {

                // cal is set to the day here and then reused: the activity rows read its date
                // before the heart rate loop moves it, and the sleep block resets it, so this
                // order must be kept.
                Date startDate = sdf2.parse(obj.optString("dateAndTime"));
                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);


                ArrayList<ActivityData> activities;
                ArrayList<SleepData> sleepRecords;
                ArrayList<HeartRateData> heartRateRecords;

                activities = new ArrayList<>();
                sleepRecords = new ArrayList<>();
                heartRateRecords = new ArrayList<>();

                // Splitting on ",-" undoes the negated minutes, leaving one chunk of six fields
                // per record; the trailing comma adds no empty field because String.split drops
                // trailing empty strings.
                String[] mindataArray = obj.optString("mindata").split(",-");
                float totalDistance = 0;
                float totalCalories = 0;
                int totalSteps = 0;
                for (String data : mindataArray) {
                    String[] subData = data.split(",");
                    // Chunks with fewer than six fields are skipped. The changes are summed back
                    // into running totals, so "480,5000,100,350,0,0" and "490,2500,150,100,0,0"
                    // give rows with 100 then 250 steps, 0.5 then 0.75 km and 3.5 then 4.5
                    // calories, and minute 490 gives hour 8 by integer division.
                    if(subData.length >= 6) {
                           /*
                           minute of day, distance x10000, steps, calories x100, then two unused fields
                            */

                        totalSteps += Integer.valueOf(subData[2]);
                        totalDistance += Integer.valueOf(subData[1]) / 10000.0f;
                        totalCalories += Integer.valueOf(subData[3]) / 100.0f;

                        activities.add(new ActivityData(
                                startDate.getTime() + Integer.valueOf(subData[0]) * 60 * 1000,
                                cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH),
                                Integer.valueOf(subData[0]) / 60,
                                totalSteps,
                                totalDistance,
                                totalCalories
                        ));
                    }
                }
                // Activities are inserted even when the list is empty.
                ActivityDatabaseHandler.getInstance(c).insertActivities(activities);

                String heartRateDataStr = obj.optString("heart_rate_logging");
                // Entries are split on "," and then "-": "0485-72" becomes minute 485 and rate 72,
                // timed at day start plus 485 minutes, which is 08:05. An empty string skips heart
                // rate entirely; an entry without a dash throws ArrayIndexOutOfBoundsException.
                if (!heartRateDataStr.isEmpty()) {
                    String[] heartRateDataArray = heartRateDataStr.split(",");
                    for (String heartRateData : heartRateDataArray) {
                        String[] heartRateDataDetail = heartRateData.split("-");
                        cal.setTimeInMillis(startDate.getTime() + Integer.valueOf(heartRateDataDetail[0]) * 60 * 1000);
                        heartRateRecords.add(new HeartRateData(
                                cal.getTimeInMillis(),
                                cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH),
                                cal.get(Calendar.HOUR_OF_DAY),
                                cal.get(Calendar.MINUTE),
                                cal.get(Calendar.SECOND),
                                Integer.valueOf(heartRateDataDetail[1])
                        ));
                    }
                    ActivityDatabaseHandler.getInstance(c).insertHeartRate(heartRateRecords);
                }

                // These are parsed before the check below, so a missing field throws even when no
                // sleep row would be written.
                int sleepDeep = Integer.valueOf(obj.optString("deepSleep"));
                int sleepLight = Integer.valueOf(obj.optString("lightSleep"));
                int sleepWeak = Integer.valueOf(obj.optString("awakeSleep"));

                // Sleep is written only when nothing is stored for the day yet and the three
                // totals add up to more than zero, so restoring the same day again adds no second
                // set. The awake, light and deep rows (modes 0, 1, 2) take the totals as
                // durations, are dated at midnight of the previous day, and sit one second apart
                // so each has its own time.
                if (ActivityDatabaseHandler.getInstance(c).getSleepData(startDate.getTime() / 1000).size() <= 0 && (sleepDeep + sleepLight + sleepWeak) > 0) {
                    cal.setTimeInMillis(startDate.getTime());
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                    sleepRecords.add(new SleepData(
                            cal.getTimeInMillis(),
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DAY_OF_MONTH),
                            cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE),
                            sleepWeak,
                            0
                    ));
                    sleepRecords.add(new SleepData(
                            cal.getTimeInMillis() + 1000,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DAY_OF_MONTH),
                            cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE),
                            sleepLight,
                            1
                    ));
                    sleepRecords.add(new SleepData(
                            cal.getTimeInMillis() + 2000,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DAY_OF_MONTH),
                            cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE),
                            sleepDeep,
                            2
                    ));
                    ActivityDatabaseHandler.getInstance(c).insertSleepRecords(sleepRecords);
                }

            }
        }
    }
    /**
     * Restores workouts: dateAndTime becomes a start time in seconds, the end is start plus
     * duration, and calories are divided by 10000 to undo the upload scaling, while the third
     * SportData argument is always 2. Distance and speed are not read back. Rows are inserted
     * together after the loop, so a parse error in any record throws before any is written.
     */
    public static void saveTrackerSportsFromWeb(Context c, JSONArray array) throws Exception {
        ArrayList<SportData> sportsDataList = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String wbID = obj.optString("WB_ID");

            if (wbID.startsWith("NEW_TRACKER")) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(sdf.parse(obj.optString("dateAndTime")));

                sportsDataList.add(new SportData(
                        cal.getTimeInMillis() / 1000,
                        cal.getTimeInMillis() / 1000 + Integer.valueOf(obj.optString("duration")),
                        2,
                        Integer.valueOf(obj.optString("step")),
                        Integer.valueOf(obj.optString("calorie")) / 10000.0f
                ));

            }
        }
        ActivityDatabaseHandler.getInstance(c).insertSport(sportsDataList);
    }

    /**
     * Uppercase hex digits, indexed by nibble value.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Writes two characters per byte, high nibble first; masking with 0xFF makes negative bytes
     * read as 0 to 255, so byte -1 gives "FF" and the bytes 0x0A, 0x10 give "0A10".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Estimates kilometres from steps with a stride of 40 percent of height in centimetres when
     * isMale is true and 35 percent otherwise; heights under 120 are replaced with 175. Dividing
     * by 100000 turns centimetres into kilometres, so 1000 steps at 170 cm gives 1000 * 68 /
     * 100000 = 0.68 when male and 0.595 when not.
     */
    public static float calculateNoGpsDistance(int step, int userHeight, boolean isMale) {
        int height = userHeight < 120 ? 175 : userHeight;
        return (float) (step * (height * (isMale ? 0.4 : 0.35)) / 100000.0);
    }
}
