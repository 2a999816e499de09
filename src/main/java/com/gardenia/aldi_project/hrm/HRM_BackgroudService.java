/*
 * Runs a workout recorder as an Android Service: a start intent reads the user's settings from
 * extras, resets all counters in InitData and schedules WorkoutProcess once a second, and later
 * intents pause, add a lap or end the run. Location fixes reach RawLocation through
 * MyLocationListener, altitude reaches RawAltitude through an NMEA listener, and heart rate
 * reaches workout_HearRate through DataReceiver. Each tick reads these shared fields, derives
 * distance, speed, pace, elevation, calories and laps, stores a per-second row through
 * DatabaseHandler, and broadcasts display, graph, lap and route intents in metric and imperial
 * form. Pausing swaps the one-second timer for PauseResume, which rebroadcasts the frozen figures
 * every 200 ms. The start intent has to come first, since the clock, lists and display strings the
 * other paths use are created in InitData.
 */
package com.gardenia.aldi_project.hrm;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.aldi_project.R;
import com.google.android.gms.maps.model.LatLng;
import com.gardenia.aldi_project.csc.CSCUtility;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.hrm.fileformat.BroadcastData;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.MovingAverage;
import com.gardenia.aldi_project.hrm.fileformat.MovingAverage_Distance;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Timer threads (WorkoutProcess, PauseResume) and main-thread callbacks (onStartCommand,
 * DataReceiver, MyLocationListener) all read and write the same fields, with no lock except on
 * LapWrite and DisplayLapDataSend.
 */
public class HRM_BackgroudService extends Service {

    /**
     * Sport index taken from the start or type-change intent; it selects the row of the
     * ActivityToCalories table and is copied into every BroadcastData and the summary row.
     */
    private static int Display_Type;

    /**
     * Formatted metric figures rebuilt each tick and packed into BroadcastData; being static, they
     * are shared by every instance of the service.
     */
    private static String Display_Duration;
    private static String Display_HeartRate;
    private static String Display_Distance;
    private static String Display_Pace;
    private static String Display_AvgPace;
    private static String Display_Speed;
    private static String Display_AvgSpeed;

    /**
     * Same figures as the metric set, with distance and speed multiplied by KMtoMilemulti before
     * formatting and pace computed from the converted speed.
     */
    private static String Display_Distance_Imp;
    private static String Display_Pace_Imp;
    private static String Display_AvgPace_Imp;
    private static String Display_Speed_Imp;
    private static String Display_AvgSpeed_Imp;

    private static String Display_Elegain;
    private static String Display_Eleloss;
    private static String Display_Calories;

    private static String Display_LapNum;
    private static String Display_LapTime;

    /**
     * One LapData is appended per LapWrite; the whole list is resent every tick and every pause
     * refresh, so receivers always get the full lap history.
     */
    private static ArrayList<LapData> Display_Lap;
    private static ArrayList<LapData> Display_Lap_Imp;
    private static BroadcastData Display_data;
    private static BroadcastData Display_data_Imp;

    /**
     * Action strings of the broadcasts this service sends; receivers must register for these exact
     * values.
     */
    public static final String SEND_DISPLAY_DATA = "com.aldi_project.backgroundrec.display";
    public static final String SEND_HR_STATUS = "com.aldi_project.backgroundrec.hrstatus";
    public static final String SEND_REC_PAUSE = "com.aldi_project.backgroundrec.rec";
    public static final String SEND_GPS_LOCK = "com.aldi_project.backgroundrec.gpslock";
    public static final String SEND_GRAPH_DATA = "com.aldi_project.backgroundrec.graph";
    public static final String SEND_LAP_DATA = "com.aldi_project.backgroundrec.lap";
    public static final String SEND_MAPROUTE_DATA = "com.aldi_project.backgroundrec.map";

    /**
     * workoutT runs WorkoutProcess every 1000 ms and pauseT runs PauseResume every 200 ms;
     * WorkoutPause cancels one before starting the other, so only one runs at a time.
     */
    private Timer workoutT;
    private Timer pauseT;

    /**
     * Three beep sounds are stored in soundMap under keys 1, 2 and 3, used for the low, high and
     * maximum heart-rate alerts.
     */
    private SoundPool Soundpool;
    private HashMap soundMap;
    /**
     * Cooldown in ticks after an alert beep: it is set to 14, counts down one per tick, and a new
     * beep is only considered when it is 0, so beeps come at most once every 15 seconds.
     */
    private int beating_counter;

    // GPS
    private LocationListener mlocListener;
    private LocationManager mlocManager;
    private OnNmeaMessageListener mNmeaListener;
    /**
     * Flips to true on the first fix so that GPSLockSend is broadcast once per service lifetime.
     */
    private boolean GPSLocated = false;

    // Lat and Lng
    private LatLng RawLocation;
    /**
     * Location seen on the previous tick; (0, 0) means no fix and suppresses the distance step.
     */
    private LatLng PreLocation;
    /**
     * RawAltitude is written by the NMEA listener; PreAltitude holds the previous tick's value for
     * gain and loss.
     */
    private double RawAltitude;
    private double PreAltitude;
    /**
     * Reported accuracy of the latest fix in metres; fixes outside 0..150 are not stored.
     */
    private double RawAccuracy;

    private int GPG_Lost_Counter;

    //Database
    private DatabaseHandler db;
    /**
     * Start time as "yyyy-MM-dd HH:mm:ss"; it keys every lap, per-second and summary row of one
     * workout.
     */
    private String process_StringTime_S;

    //Setting
    private double KMtoMilemulti = 0.621371192;
    /**
     * Read once in onCreate; the alert thresholds and switches are read from it on every tick, so
     * setting changes apply without restarting.
     */
    private SharedPreferences Prefs;
    private boolean user_isMale;
    /**
     * Multiplies into HeartRateToCalories and SpeedToCalories; its default when the extra is
     * missing is 1760.
     */
    private int user_weight;
    private boolean user_isPace;
    private boolean user_isUnitKM;
    /**
     * When on, a lap closes as soon as the current lap distance, in km if user_isUnitKM and
     * otherwise in miles, reaches user_lapdist.
     */
    private boolean user_isAutoLap;
    private double user_lapdist;
    /**
     * These zone values from the start intent are only copied into the summary row; the per-tick
     * alert declares locals with the same names that read Prefs instead.
     */
    private int HR_VHigh;
    private int HR_High;
    private int HR_Low;
    private int HR_VLow;
    private int Speed_rest;

    //Time
    private Calendar Process_Clock;
    private SimpleDateFormat sdf;
    /**
     * Start time in epoch milliseconds, stored in the summary row.
     */
    private long Process_StartTime;
    /**
     * Incremented at the start of each tick, so it runs one ahead of workoutS and serves as the x
     * value of chart points.
     */
    private int timecounter;

    //ALG
    private MovingAverage SpdMA;
    /**
     * Window of 14 for speed and pace; they are fed the 4-sample average of DistanceMA, so
     * displayed speed is smoothed twice.
     */
    private MovingAverage PaMA;
    private MovingAverage AltMA;
    private MovingAverage_Distance DistanceMA;
    /**
     * Chart series in metric and imperial form; all seven lists are appended and thinned together,
     * so they always have the same length.
     */
    private ArrayList<XY_chart_dataset> SpeedData;
    private ArrayList<XY_chart_dataset> PaceData;
    private ArrayList<XY_chart_dataset> DistanceData;
    /**
     * Route points sent each tick by MapRouteSend and halved every 300 ticks.
     */
    private CopyOnWriteArrayList<LatLng> Display_Path;

    private MovingAverage SpdMA_Imp;
    private MovingAverage PaMA_Imp;
    private MovingAverage AltMA_Imp;
    private ArrayList<XY_chart_dataset> SpeedData_Imp;
    private ArrayList<XY_chart_dataset> PaceData_Imp;
    private ArrayList<XY_chart_dataset> DistanceData_Imp;

    private ArrayList<XY_chart_dataset> HRData;

    /**
     * Tick count incremented as the last step of WorkoutProcess.run, so the first tick sees 0; it
     * divides total distance for average speed.
     */
    private int workoutS;
    /**
     * Total distance in km, summed from per-tick segment distances.
     */
    private double workout_TotalDistance;
    private double workout_GainAlt;
    private double workout_LossAlt;
    private double workout_Calories;

    private boolean Pause;
    /**
     * Toggled by each pause intent; true while PauseResume is the running task.
     */
    private boolean Recording;
    private boolean Process_Pause;

    //Lap Counter
    private int Lap_Second;
    /**
     * Lap_Number is the lap in progress, starting at 1; Lap_Number_sd is only advanced by
     * auto-laps.
     */
    private int Lap_Number;
    private int Lap_Number_sd;
    /**
     * Total distance at the moment the current lap began; LapWrite subtracts it to get the lap
     * distance.
     */
    private double Lap_Distance;
    private int Pre_Lap_Number;
    private String Pre_Lap_Duration;
    /**
     * Calories and heart-rate sum and sample count of the current lap; LapWrite turns the last two
     * into an integer average and resets all three.
     */
    private double LAP_Calories;
    private int Lap_HR_Counter;
    private int Lap_HR;

    /**
     * Latest heart rate as a string; "0" means no reading, and Integer.valueOf parses it on every
     * tick.
     */
    private String workout_HearRate;

    /**
     * Partial wake lock keeping the CPU running while the screen is off, so the timer keeps
     * ticking; held from onCreate to onDestroy.
     */
    protected static PowerManager.WakeLock cpuLock;

    /**
     * Sets up sounds, location input, the database, the heart-rate receiver and the wake lock
     * before any start intent arrives, so fixes and readings can already come in.
     */
    @Override
    public void onCreate() { 
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        soundMap = new HashMap();
        // Up to 15 streams on the system stream; load returns sound IDs, which the alert branch
        // reads back by key.
        Soundpool = new SoundPool(15, AudioManager.STREAM_SYSTEM, 5);
        soundMap.put(1, Soundpool.load(this, R.raw.hr_beep_1, 1));
        soundMap.put(2, Soundpool.load(this, R.raw.hr_beep_2, 1));
        soundMap.put(3, Soundpool.load(this, R.raw.hr_beep_3, 1));

        InitGPS();

        // workout_HearRate starts as "0" so the first tick parses a valid number and treats it as
        // no reading.
        Process_Pause = false;

        workout_HearRate = "0";

        db = new DatabaseHandler(this);

        RegisterBroadCast();

        LockCPU();

        super.onCreate();
    }

    /**
     * Releases what onCreate acquired; location updates are removed by the end intent, not here.
     */
    @Override
    public void onDestroy() {
        // The NMEA listener is only registered on N and later, so it is only removed there.
        if (mNmeaListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mlocManager.removeNmeaListener(mNmeaListener);
        UnRegisterBroadCast();
        UnLockCPU();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    /**
     * Dispatches on boolean extras tested in order type change, start, pause, lap, end; only the
     * first true one acts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Boolean.valueOf(intent.getBooleanExtra("WORKOUT_ACTIVITY_TYPE_CHANGE", false))) {
            // Only changes the sport used for later calories and broadcasts; timers and counters
            // are untouched.
            Display_Type = intent.getIntExtra("WWORKOUT_USER_SPORTTYPE", 0);
        } else if (Boolean.valueOf(intent.getBooleanExtra("WORKOUT_ACTION_START", false)) && workoutT == null) {
            workoutT = new Timer();

            //Timer Setup and Start
            Recording = true;
            Pause = false;
            RecRecording();

            // Default values apply when an extra is missing, for example a 1.0 lap distance and
            // metric off.
            user_isMale = intent.getBooleanExtra("WORKOUT_USER_ISMALE", true);
            user_isAutoLap = intent.getBooleanExtra("WORKOUT_USER_ISAUTOLAP", false);
            user_isUnitKM = intent.getBooleanExtra("WORKOUT_USER_ISUNITKM", false);

            user_weight = intent.getIntExtra("WORKOUT_USER_WEIGHT", 1760);
            user_isPace = intent.getBooleanExtra("WORKOUT_USER_ISPACE", true);
            user_lapdist = intent.getDoubleExtra("WORKOUT_USER_LAPDIST", 1.0);

            HR_VHigh = intent.getIntExtra("WORKOUT_USER_HR_VHIGH", 0);
            HR_High = intent.getIntExtra("WORKOUT_USER_HR_HIGH", 0);
            HR_Low = intent.getIntExtra("WORKOUT_USER_HR_LOW", 0);
            HR_VLow = intent.getIntExtra("WORKOUT_USER_HR_VLOW", 0);

            Display_Type = intent.getIntExtra("WWORKOUT_USER_SPORTTYPE", 0);
            // InitData must run before scheduling, because the task reads the clock, lists and
            // moving averages created there.
            InitData();

            // Zero delay makes the first tick run at once with workoutS 0.
            workoutT.schedule(new WorkoutProcess(), 0, 1000);
        } else if (Boolean.valueOf(intent.getBooleanExtra("WORKOUT_ACTION_PAUSE", false))) {
            // The same intent both pauses and resumes: the flag is flipped and WorkoutPause acts
            // on the new value.
            Process_Pause = !Process_Pause;
            WorkoutPause(Process_Pause);
        } else if (Boolean.valueOf(intent.getBooleanExtra("WORKOUT_ACTION_LAP", false))) {
            // A manual lap closes the current lap with whatever distance and time it has so far.
            LapWrite();
        } else if (Boolean.valueOf(intent.getBooleanExtra("WORKOUT_ACTION_END", false))) {
            // Ending while paused cancels the pause timer first so it stops rebroadcasting.
            if (Process_Pause) {
                Process_Pause = !Process_Pause;
                pauseT.cancel();
            }

            // The catch absorbs an end that arrives while workoutT is null.
            try {
                workoutT.cancel();
            } catch (Exception e) {

            }

            Recording = false;
            Pause = false;

            // The unfinished lap is written as the last lap before the summary row.
            try {
                LapWrite();
            } catch (Exception e) {

            }

            // The summary reads Display_Distance and Display_Calories, so it depends on InitData
            // having run.
            DatabaseSummaryWrite();
            RecEnd();

            // Stops GPS delivery; workoutT is cleared so the start check would accept a new start.
            if (mlocListener != null) mlocManager.removeUpdates(mlocListener);
            workoutT = null;

            stopSelf();
        }

        // Not restarted by the system if killed, so a killed workout is not resumed automatically.
        return START_NOT_STICKY;
    }

    /**
     * Acquired with no timeout; it stays held until UnLockCPU runs in onDestroy.
     */
    private void LockCPU() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StillRunning");
        cpuLock.acquire();
    }

    private void UnLockCPU() {
        cpuLock.release();
    }

    /**
     * Builds the summary row from display strings and counters and stores it under the user code
     * from Prefs, or "---" when none is saved.
     */
    private void DatabaseSummaryWrite() {
        SummaryData summaryData;
        // Display_Distance comes from String.format in the default locale, which can write "1,23";
        // the comma is replaced before parsing. workoutS++ passes the current count and then
        // increments it.
        summaryData = new SummaryData(
                Display_Type,
                Process_StartTime,
                Double.parseDouble(Display_Distance.replace(",", ".")),
                workoutS++,
                Display_Calories,
                process_StringTime_S);

        summaryData.setHR_Vhigh(HR_VHigh);
        summaryData.setHR_High(HR_High);
        summaryData.setHR_Low(HR_Low);
        summaryData.setHR_Vlow(HR_VLow);

        db.CreateChestSummary(summaryData, Prefs.getString("Setting_User_Unique_Code", "---"));
    }

    /**
     * A cancelled java.util.Timer cannot be rescheduled, so resume builds a new workoutT;
     * Process_Clock is not reset, so the duration continues from where it stopped.
     */
    private void WorkoutPause(boolean rus) {
        if (rus) {
            workoutT.cancel();
            pauseT = new Timer();
            pauseT.schedule(new PauseResume(), 0, 200);
        } else {
            pauseT.cancel();
            //Timer Setup and Start again
            Recording = true;
            Pause = false;
            RecRecording();

            workoutT = new Timer();
            workoutT.schedule(new WorkoutProcess(), 0, 1000);
        }
    }

    /**
     * Resets every counter, series and display string for a new workout and broadcasts the zeroed
     * display once so receivers start from blank values.
     */
    private void InitData() {
        // The start time is captured before the clock is changed, then hour, minute and second are
        // zeroed so adding one second per tick makes "HH:mm:ss" show elapsed time.
        Process_Clock = Calendar.getInstance();
        timecounter = 0;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Process_StartTime = Process_Clock.getTimeInMillis();
        process_StringTime_S = sdf.format(Process_Clock.getTime());
        Process_Clock.set(Calendar.SECOND, 0);
        Process_Clock.set(Calendar.MINUTE, 0);
        Process_Clock.set(Calendar.HOUR_OF_DAY, 0);

        sdf = new SimpleDateFormat("HH:mm:ss");
        Display_Duration = "00:00:00";
        Display_HeartRate = workout_HearRate;
        Display_Distance = "0.00";
        Display_Pace = "00:00";
        Display_AvgPace = "00:00";
        Display_Speed = "0.00";
        Display_AvgSpeed = "0.00";

        Display_Distance_Imp = "0.00";
        Display_Pace_Imp = "00:00";
        Display_AvgPace_Imp = "00:00";
        Display_Speed_Imp = "0.00";
        Display_AvgSpeed_Imp = "0.00";

        Display_Elegain = "0";
        Display_Eleloss = "0";
        Display_Calories = "0";
        Display_LapNum = "0";
        Display_LapTime = "0:00:00";

        Display_data = new BroadcastData(
                Display_Type,
                Display_Duration,
                Display_Distance,
                Display_HeartRate,
                Display_Pace,
                Display_AvgPace,
                Display_Speed,
                Display_AvgSpeed,
                Display_Elegain,
                Display_Eleloss,
                Display_Calories,
                Display_LapNum,
                Display_LapTime);

        Display_data_Imp = new BroadcastData(
                Display_Type,
                Display_Duration,
                Display_Distance_Imp,
                Display_HeartRate,
                Display_Pace_Imp,
                Display_AvgPace_Imp,
                Display_Speed_Imp,
                Display_AvgSpeed_Imp,
                Display_Elegain,
                Display_Eleloss,
                Display_Calories,
                Display_LapNum,
                Display_LapTime);

        DisplayDataSend(Display_data, Display_data_Imp);

        // (0, 0) is the no-fix marker tested by WorkoutProcess before adding route points or
        // distance.
        RawLocation = new LatLng(0, 0);
        RawAltitude = 0;
        PreLocation = new LatLng(0, 0);
        RawAltitude = 0;

        workoutS = 0;
        workout_TotalDistance = 0;
        workout_GainAlt = 0;
        workout_LossAlt = 0;
        workout_Calories = 0;

        // Window sizes: 14 ticks for the speed and pace averages, 4 for the raw per-tick speed.
        Display_Path = new CopyOnWriteArrayList<LatLng>();
        SpdMA = new MovingAverage(14);
        PaMA = new MovingAverage(14);
        AltMA = new MovingAverage(14);

        SpdMA_Imp = new MovingAverage(14);
        PaMA_Imp = new MovingAverage(14);
        AltMA_Imp = new MovingAverage(14);


        DistanceMA = new MovingAverage_Distance(4);

        SpeedData = new ArrayList<XY_chart_dataset>();
        PaceData = new ArrayList<XY_chart_dataset>();
        DistanceData = new ArrayList<XY_chart_dataset>();

        SpeedData_Imp = new ArrayList<XY_chart_dataset>();
        PaceData_Imp = new ArrayList<XY_chart_dataset>();
        DistanceData_Imp = new ArrayList<XY_chart_dataset>();

        HRData = new ArrayList<XY_chart_dataset>();

        Lap_Second = 0;
        // Laps are numbered from 1; Pre_Lap values start blank until the first LapWrite.
        Lap_Number = 1;
        Lap_Number_sd = 1;
        Lap_Distance = 0;

        Pre_Lap_Number = 0;
        Pre_Lap_Duration = "00:00:00";

        Display_Lap = new ArrayList<LapData>();
        Display_Lap_Imp = new ArrayList<LapData>();

        RawAccuracy = 0;

        //Extra information
        LAP_Calories = 0;
        Lap_HR_Counter = 0;
        Lap_HR = 0;
    }

    //LapWrite
    private synchronized void LapWrite() {
        // Closes the current lap: builds three LapData records, stores one in the database,
        // appends the other two to the display lists, then resets the lap counters. Synchronized
        // because both onStartCommand and the auto-lap branch of the timer thread call it.
        LapData lapData;
        LapData lapData_Display;
        LapData lapData_Display_Imp;

        // Adding Lap_Second to a midnight base and formatting "HH:mm:ss" gives the lap duration;
        // the leading zero is dropped below, e.g. 75 seconds gives "00:01:15" then "0:01:15".
        Calendar lap_duration = Calendar.getInstance();
        SimpleDateFormat date_time = new SimpleDateFormat("HH:mm:ss");

        lap_duration.set(2013, 1, 1, 0, 0, 0);
        lap_duration.add(Calendar.SECOND, Lap_Second);

        // Lap speed in km/h: lap km over lap seconds times 3600, e.g. 0.5 km in 150 s gives 12
        // km/h. With Lap_Second 0 the double division gives Infinity or NaN, which is why the
        // speed field passes 0 in that case.
        Double LapSpeed = ((workout_TotalDistance - Lap_Distance) / Lap_Second) * 3600;

        if (LapSpeed < 0)
            LapSpeed = 0.0;

        // The record stored in the database; if building it from RawLocation throws, the same
        // record is built with 200.0 for latitude and longitude, the value the location listener
        // also uses when a fix cannot be read.
        try {
            lapData = new LapData(
                    process_StringTime_S,
                    Lap_Number,
                    workout_TotalDistance - Lap_Distance,
                    date_time.format(lap_duration.getTime()).startsWith("0") ? date_time.format(lap_duration.getTime()).substring(1) : date_time.format(lap_duration.getTime()),
                    Lap_Second == 0 ? 0 : LapSpeed,
                    SpeedToPace(LapSpeed),
                    RawLocation.latitude,
                    RawLocation.longitude,
                    LAP_Calories,
                    (Lap_HR_Counter == 0 ? 0 : Lap_HR / Lap_HR_Counter)
            );


        } catch (Exception e) {
            lapData = new LapData(
                    process_StringTime_S,
                    Lap_Number,
                    workout_TotalDistance - Lap_Distance,
                    date_time.format(lap_duration.getTime()).startsWith("0") ? date_time.format(lap_duration.getTime()).substring(1) : date_time.format(lap_duration.getTime()),
                    Lap_Second == 0 ? 0 : LapSpeed,
                    SpeedToPace(LapSpeed),
                    200.0,
                    200.0,
                    LAP_Calories,
                    (Lap_HR_Counter == 0 ? 0 : Lap_HR / Lap_HR_Counter)
            );
        }

        // Metric display copy, built the same way as the stored record and with the same fallback.
        try {
            lapData_Display = new LapData(
                    process_StringTime_S,
                    Lap_Number,
                    workout_TotalDistance - Lap_Distance,
                    date_time.format(lap_duration.getTime()).startsWith("0") ? date_time.format(lap_duration.getTime()).substring(1) : date_time.format(lap_duration.getTime()),
                    Lap_Second == 0 ? 0 : LapSpeed,
                    SpeedToPace(LapSpeed),
                    RawLocation.latitude,
                    RawLocation.longitude,
                    LAP_Calories,
                    (Lap_HR_Counter == 0 ? 0 : Lap_HR / Lap_HR_Counter)
            );

        } catch (Exception e) {
            lapData_Display = new LapData(
                    process_StringTime_S,
                    Lap_Number,
                    workout_TotalDistance - Lap_Distance,
                    date_time.format(lap_duration.getTime()).startsWith("0") ? date_time.format(lap_duration.getTime()).substring(1) : date_time.format(lap_duration.getTime()),
                    Lap_Second == 0 ? 0 : LapSpeed,
                    SpeedToPace(LapSpeed),
                    200.0,
                    200.0,
                    LAP_Calories,
                    (Lap_HR_Counter == 0 ? 0 : Lap_HR / Lap_HR_Counter)
            );
        }


        // Imperial display copy: speed and pace use the speed multiplied by KMtoMilemulti, while
        // the distance field is the same km value as the other two.
        try {
            lapData_Display_Imp = new LapData(
                    process_StringTime_S,
                    Lap_Number,
                    workout_TotalDistance - Lap_Distance,
                    date_time.format(lap_duration.getTime()).startsWith("0") ? date_time.format(lap_duration.getTime()).substring(1) : date_time.format(lap_duration.getTime()),
                    Lap_Second == 0 ? 0 : LapSpeed * KMtoMilemulti,
                    SpeedToPace(LapSpeed * KMtoMilemulti),
                    RawLocation.latitude,
                    RawLocation.longitude,
                    LAP_Calories,
                    (Lap_HR_Counter == 0 ? 0 : Lap_HR / Lap_HR_Counter)
            );

        } catch (Exception e) {
            lapData_Display_Imp = new LapData(
                    process_StringTime_S,
                    Lap_Number,
                    workout_TotalDistance - Lap_Distance,
                    date_time.format(lap_duration.getTime()).startsWith("0") ? date_time.format(lap_duration.getTime()).substring(1) : date_time.format(lap_duration.getTime()),
                    Lap_Second == 0 ? 0 : LapSpeed * KMtoMilemulti,
                    SpeedToPace(LapSpeed * KMtoMilemulti),
                    200.0,
                    200.0,
                    LAP_Calories,
                    (Lap_HR_Counter == 0 ? 0 : Lap_HR / Lap_HR_Counter)
            );
        }


        // The new lap starts from the current total; this must follow the three records, which all
        // use the old Lap_Distance.
        Lap_Distance = workout_TotalDistance;

        //Write to database
        db.CreateChestLapData(lapData);

        //Local Variable
        Pre_Lap_Number = Lap_Number;
        // Pre_Lap_Duration is set here and again below from an identical calculation.
        Pre_Lap_Duration = date_time.format(lap_duration.getTime());

        Display_Lap.add(lapData_Display);

        Display_Lap_Imp.add(lapData_Display_Imp);

        // Recomputes the duration of the lap just closed for the display fields before the lap
        // counters are reset.
        Calendar lap_duration_broadcast = Calendar.getInstance();
        lap_duration_broadcast.set(2013, 1, 1, 0, 0, 0);
        lap_duration_broadcast.add(Calendar.SECOND, Lap_Second);

        Display_LapNum = String.valueOf(Lap_Number);

        Pre_Lap_Duration = date_time.format(lap_duration_broadcast.getTime());
        Display_LapTime = Pre_Lap_Duration.startsWith("0") ? Pre_Lap_Duration.substring(1) : Pre_Lap_Duration;

        // The rebuilt display packets carry the closed lap's number and time; this method stores
        // them but does not send them.
        try {
            Display_data = new BroadcastData(
                    Display_Type,
                    Display_Duration,
                    Display_Distance,
                    Display_HeartRate,
                    Display_Pace,
                    Display_AvgPace,
                    Display_Speed,
                    Display_AvgSpeed,
                    Display_Elegain,
                    Display_Eleloss,
                    Display_Calories,
                    Display_LapNum,
                    Display_LapTime);

            Display_data_Imp = new BroadcastData(
                    Display_Type,
                    Display_Duration,
                    Display_Distance_Imp,
                    Display_HeartRate,
                    Display_Pace_Imp,
                    Display_AvgPace_Imp,
                    Display_Speed_Imp,
                    Display_AvgSpeed_Imp,
                    Display_Elegain,
                    Display_Eleloss,
                    Display_Calories,
                    Display_LapNum,
                    Display_LapTime);

        } catch (Exception e) {

        }


        //Lap Reset
        Lap_Number++;
        // Lap counters return to zero; Lap_Number was advanced just above, so the next tick shows
        // the new lap number.
        Lap_Second = 0;
        LAP_Calories = 0;
        Lap_HR_Counter = 0;
        Lap_HR = 0;

        // Sends the full lap lists at once so the lap view updates without waiting for the next
        // tick.
        DisplayLapDataSend(Display_Lap, Display_Lap_Imp);

    }

    /**
     * Registers for location and, on N and later, NMEA altitude. If setup throws, a toast is shown
     * and the same listener is registered on the network provider, with any second failure
     * ignored.
     */
    private void InitGPS() {
        try {
            mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // On N and later, without fine location permission the method returns before
            // registering anything, so no fixes arrive and RawLocation keeps its (0, 0) no-fix
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (ActivityCompat.checkSelfPermission(HRM_BackgroudService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Only sentences starting with "$GPGGA" update RawAltitude; all other sentences
                // leave it unchanged.
                mlocManager.addNmeaListener(
                        mNmeaListener = (OnNmeaMessageListener) (s, l) -> {
                            if (s.startsWith("$GPGGA"))
                                RawAltitude = CSCUtility.parseNMEAAltitude(s);
                        }
                );
            }

            mlocListener = new HRM_BackgroudService.MyLocationListener();
            // Requests fixes at most every 200 ms with no minimum distance; several may arrive per
            // tick, and the tick only uses the latest.
            mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0, mlocListener);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Not Support GPS", Toast.LENGTH_SHORT).show();
            try {
                mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                mlocListener = new HRM_BackgroudService.MyLocationListener();
                mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 0, mlocListener);

            } catch (Exception ee) {

            }

        }
    }

    /**
     * Converts a speed per hour into a "m:ss" pace per unit, e.g. 8 km/h gives 7.5 minutes,
     * container 750, lead "7:", int_pace 50, 30 seconds, so "7:30". Zero gives "0:00" and any
     * speed under 3 gives "20:00". A NaN speed, such as the 0/0 average on the first tick, reaches
     * the last branch and also yields "0:00".
     */
    public String SpeedToPace(double speed) {// speed in km/h
        double container = 0.0;
        String display = "";
        int int_pace = 0;
        int index1 = 0;
        double seconds = 0;
        String lead = "";
        String tail = "";

        // container is minutes per unit times 100, so its last two integer digits are hundredths
        // of a minute.
        container = 1.0 / (speed / 60);
        container *= 100;

        if (speed == 0.0) {
            display = "00:00";
        } else if (speed < 3) {
            display = "20:00";
        } else {
            if (container / 100 == 0)
                lead = "00:";
            else
                lead = (int) (container / 100) + ":";
            // The hundredths are turned into seconds; int_pace is at most 99, which gives 59.4 and
            // rounds to 59, so the seconds field never reaches 60.
            int_pace = (int) container % 100;
            seconds = (int_pace / 100.0) * 60;

            index1 = round(seconds);

            if (index1 < 10)
                tail = "0" + Integer.toString(index1);
            else
                tail = Integer.toString(index1);
            display = lead + tail;
        }

        // Both zero forms are reported as "0:00".
        if (display.equals("0:00") || display.equals("00:00"))
            display = "0:00";

        return display;
    }

    /**
     * Rounds half away from zero: 2.4 gives 2, 2.5 gives 3 and -2.5 gives -3.
     */
    private int round(double data) {
        boolean flag = false;
        if (data < 0)
            flag = true;
        int ret = 0;
        data = Math.abs(data);

        if ((data - (int) data) < 0.5)
            ret = (int) data;
        else
            ret = (int) data + 1;
        if (flag)
            ret = -ret;
        return ret;
    }

    /**
     * Per-tick calories from heart rate, with a divisor that depends on sex and on whether hr is
     * above 100. The first division is integer arithmetic, e.g. male, hr 150, weight 1760: kcal
     * 83, 264000 / 83 = 3180, / 10 = 318, then 3.18 and 0.212 per tick.
     */
    private double HeartRateToCalories(int hr) {
        double calories = 0;
        int kcal = 0;
        // Above about 484 bpm for the male formula kcal turns negative and so does the result; the
        // caller clamps negatives to 0.
        if (hr > 100) {
            if (user_isMale) {
                kcal = (1936 - hr * 4) / 16;
            } else {
                kcal = (3022 - hr * 7) / 16;
            }

        } else {
            if (user_isMale) {
                kcal = (332 - 2 * hr);
            } else {
                kcal = (387 - 2 * hr);
            }

        }
        calories = user_weight * hr / kcal / 10;
        calories /= 100;
        calories /= 15;
        return calories;
    }

    /**
     * Picks a rate from speed bands in km/h and scales it by weight with integer division, e.g. 10
     * km/h gives 87, 1760 * 87 / 6000 = 25, so 0.25. Speeds under 1.0 or from 19.3 up give 0.
     */
    private double SpeedToCalories(double speed) {
        double calories = 0;
        int kcal = 0;
        if (speed < 1.0) {
            kcal = 0;
        } else if (speed >= 1.0 && speed < 3.2) {
            kcal = 21;
        } else if (speed >= 3.2 && speed < 4.0) {
            kcal = 23;
        } else if (speed >= 4.0 && speed < 4.8) {
            kcal = 30;
        } else if (speed >= 4.8 && speed < 5.6) {
            kcal = 34;
        } else if (speed >= 5.6 && speed < 6.4) {
            kcal = 39;
        } else if (speed >= 6.4 && speed < 8.1) {
            kcal = 63;
        } else if (speed >= 8.1 && speed < 9.7) {
            kcal = 76;
        } else if (speed >= 9.7 && speed < 11.3) {
            kcal = 87;
        } else if (speed >= 11.3 && speed < 12.9) {
            kcal = 102;
        } else if (speed >= 12.9 && speed < 14.5) {
            kcal = 113;
        } else if (speed >= 14.5 && speed < 16.1) {
            kcal = 124;
        } else if (speed >= 16.1 && speed < 17.7) {
            kcal = 139;
        } else if (speed >= 17.7 && speed < 19.3) {
            kcal = 157;
        }
        calories = user_weight * kcal / 6000;
        calories /= 100;
        return calories;
    }

    /**
     * Haversine great-circle distance in km on a sphere of radius 6373 km; a 0.001 degree change
     * in latitude gives about 0.111 km.
     */
    private static double LatLonToDistKM(double lat1, double lon1, double lat2, double lon2) {
        double earthRadius = 6373;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLng / 2) * Math.sin(dLng / 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (earthRadius * c);
    }

    /**
     * Listens for the two heart-rate actions handled by DataReceiver; UnRegisterBroadCast in
     * onDestroy removes it.
     */
    public void RegisterBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HRM_Immediate_Data");
        intentFilter.addAction("HRM_Immediate_Data_Current");
        registerReceiver(DataReceiver, intentFilter);
    }

    public void UnRegisterBroadCast() {
        unregisterReceiver(DataReceiver);
    }

    /**
     * A disconnect message resets the heart rate to "0", which turns off HR calories, alerts and
     * lap HR sums; any other value of the status action, including a connect message, changes
     * nothing.
     */
    private final BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("HRM_Immediate_Data")) {
                String data = intent.getStringExtra("Broadcast_Sending");

                if (!data.equals("HRM_Connected")) {
                    if (data.equals("HRM_Disconnected")) {
                        workout_HearRate = "0";
                        Display_HeartRate = workout_HearRate;
                    }
                }
            } else {
                // The current reading is stored as sent; WorkoutProcess parses it with
                // Integer.valueOf each tick, so it must be a decimal integer string.
                if (action.equals("HRM_Immediate_Data_Current")) {
                    String data = intent.getStringExtra("Broadcast_Sending");
                    workout_HearRate = data;
                    Display_HeartRate = workout_HearRate;
                }
            }
        }
    };

    //    HR Status Checking
    private void HRStatusSend(String rus) {
        Intent intent = new Intent(SEND_HR_STATUS);
        intent.putExtra("HEART_RATE_STATUS", rus);
        sendBroadcast(intent);
    }

    private void GPSLockSend() {
        Intent intent = new Intent(SEND_GPS_LOCK);
        intent.putExtra("GPS_DATA_LOCK", true);
        sendBroadcast(intent);
    }

    /**
     * Splits the route into two parallel lists, so index i of each list gives one point.
     */
    private void MapRouteSend(CopyOnWriteArrayList<LatLng> route) {
        Intent intent = new Intent(SEND_MAPROUTE_DATA);

        ArrayList<Double> route_Lat = new ArrayList<Double>();
        ArrayList<Double> route_Lng = new ArrayList<Double>();

        for (int i = 0; i < route.size(); i++) {
            route_Lat.add(route.get(i).latitude);
            route_Lng.add(route.get(i).longitude);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("Map_Latitude", route_Lat);
        bundle.putSerializable("Map_Longitude", route_Lng);

        intent.putExtra("ROUTE_DATA", bundle);
        sendBroadcast(intent);
    }

    /**
     * Metric and imperial series go in separate bundles; the heart-rate series has no unit and is
     * put in both.
     */
    private void DisplayGraphSend(ArrayList<XY_chart_dataset> Spd, ArrayList<XY_chart_dataset> Pa, ArrayList<XY_chart_dataset> Dis, ArrayList<XY_chart_dataset> HR, ArrayList<XY_chart_dataset> Spd_Imp, ArrayList<XY_chart_dataset> Pa_Imp, ArrayList<XY_chart_dataset> Dis_Imp) {
        Intent intent = new Intent(SEND_GRAPH_DATA);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("Graph_HRseries", HR);
        bundle1.putSerializable("Graph_Spdseries", Spd);
        bundle1.putSerializable("Graph_Paseries", Pa);
        bundle1.putSerializable("Graph_Distance", Dis);
        intent.putExtra("GRAPH_DATA", bundle1);

        Bundle bundle1_Imp = new Bundle();
        bundle1_Imp.putSerializable("Graph_HRseries", HR);
        bundle1_Imp.putSerializable("Graph_Spdseries", Spd_Imp);
        bundle1_Imp.putSerializable("Graph_Paseries", Pa_Imp);
        bundle1_Imp.putSerializable("Graph_Distance", Dis_Imp);
        intent.putExtra("GRAPH_DATA_Imp", bundle1_Imp);
        sendBroadcast(intent);
    }

    /**
     * Shares the service's monitor with LapWrite, so the lists cannot be appended to while this
     * call packs them into the intent.
     */
    private synchronized void DisplayLapDataSend(ArrayList<LapData> LapData, ArrayList<LapData> LapData_Imp) {
        Intent intent = new Intent(SEND_LAP_DATA);
        intent.putExtra("LAP_DATA", LapData);
        intent.putExtra("LAP_DATA_Imp", LapData_Imp);
        sendBroadcast(intent);
    }

    private void DisplayDataSend(BroadcastData data, BroadcastData data_imp) {
        Intent intent = new Intent(SEND_DISPLAY_DATA);
        intent.putExtra("ONE_SECOND_DATA", data);
        intent.putExtra("ONE_SECOND_DATA_Imp", data_imp);
        sendBroadcast(intent);
    }

    /**
     * The three status broadcasts differ only in the "Timer_Action" value: "Pause", "Recording" or
     * "End".
     */
    private void RecPause() {
        Intent intent = new Intent(SEND_REC_PAUSE);
        intent.putExtra("Timer_Action", "Pause");
        sendBroadcast(intent);
    }

    private void RecRecording() {
        Intent intent = new Intent(SEND_REC_PAUSE);
        intent.putExtra("Timer_Action", "Recording");
        sendBroadcast(intent);
    }

    private void RecEnd() {
        Intent intent = new Intent(SEND_REC_PAUSE);
        intent.putExtra("Timer_Action", "End");
        sendBroadcast(intent);
    }

    //For Testing Only
    private void TestingPT() {
        // Steps through a fixed loop of 40 positions and altitudes chosen by workoutS % 40;
        // workoutS 0 gives (0, 0), which the tick treats as no fix.
        if (workoutS == 0) {
            RawLocation = new LatLng(0, 0);
            RawAltitude = 0;
        } else if (workoutS % 40 == 1) {
            RawLocation = new LatLng(22.442316, 114.020157);
            RawAltitude = 1;
        } else if (workoutS % 40 == 2) {
            RawLocation = new LatLng(22.442208, 114.020148);
            RawAltitude = 2;
        } else if (workoutS % 40 == 3) {
            RawLocation = new LatLng(22.442092, 114.020132);
            RawAltitude = 3;
        } else if (workoutS % 40 == 4) {
            RawLocation = new LatLng(22.441980, 114.020126);
            RawAltitude = 4;
        } else if (workoutS % 40 == 5) {
            RawLocation = new LatLng(22.441875, 114.020127);
            RawAltitude = 5;
        } else if (workoutS % 40 == 6) {
            RawLocation = new LatLng(22.441769, 114.020117);
            RawAltitude = 6;
        } else if (workoutS % 40 == 7) {
            RawLocation = new LatLng(22.441662, 114.020115);
            RawAltitude = 7;
        } else if (workoutS % 40 == 8) {
            RawLocation = new LatLng(22.441560, 114.020104);
            RawAltitude = 8;
        } else if (workoutS % 40 == 9) {
            RawLocation = new LatLng(22.441456, 114.020105);
            RawAltitude = 7;
        } else if (workoutS % 40 == 10) {
            RawLocation = new LatLng(22.441349, 114.020100);
            RawAltitude = 6;
        } else if (workoutS % 40 == 11) {
            RawLocation = new LatLng(22.441233, 114.020095);
            RawAltitude = 5;
        } else if (workoutS % 40 == 12) {
            RawLocation = new LatLng(22.441128, 114.020080);
            RawAltitude = 18;
        } else if (workoutS % 40 == 13) {
            RawLocation = new LatLng(22.441023, 114.020078);
            RawAltitude = 18;
        } else if (workoutS % 40 == 14) {
            RawLocation = new LatLng(22.440919, 114.020082);
            RawAltitude = 18;
        } else if (workoutS % 40 == 15) {
            RawLocation = new LatLng(22.440810, 114.020082);
            RawAltitude = 20;
        } else if (workoutS % 40 == 16) {
            RawLocation = new LatLng(22.440706, 114.020074);
            RawAltitude = 21;
        } else if (workoutS % 40 == 17) {
            RawLocation = new LatLng(22.440607, 114.020069);
            RawAltitude = 22;
        } else if (workoutS % 40 == 18) {
            RawLocation = new LatLng(22.440507, 114.020081);
            RawAltitude = 13;
        } else if (workoutS % 40 == 19) {
            RawLocation = new LatLng(22.440428, 114.020159);
            RawAltitude = 14;
        } else if (workoutS % 40 == 20) {
            RawLocation = new LatLng(22.440375, 114.020240);
            RawAltitude = 16;
        } else if (workoutS % 40 == 21) {
            RawLocation = new LatLng(22.440332, 114.020319);
            RawAltitude = 16;
        } else if (workoutS % 40 == 22) {
            RawLocation = new LatLng(22.440285, 114.020390);
            RawAltitude = 20;
        } else if (workoutS % 40 == 23) {
            RawLocation = new LatLng(22.440229, 114.020473);
            RawAltitude = 21;
        } else if (workoutS % 40 == 24) {
            RawLocation = new LatLng(22.440200, 114.020575);
            RawAltitude = 22;
        } else if (workoutS % 40 == 25) {
            RawLocation = new LatLng(22.440196, 114.020674);
            RawAltitude = 25;
        } else if (workoutS % 40 == 26) {
            RawLocation = new LatLng(22.440198, 114.020781);
            RawAltitude = 25;
        } else if (workoutS % 40 == 27) {
            RawLocation = new LatLng(22.440218, 114.020883);
            RawAltitude = 28;
        } else if (workoutS % 40 == 28) {
            RawLocation = new LatLng(22.440264, 114.020986);
            RawAltitude = 30;
        } else if (workoutS % 40 == 29) {
            RawLocation = new LatLng(22.440269, 114.021082);
            RawAltitude = 31;
        } else if (workoutS % 40 == 30) {
            RawLocation = new LatLng(22.440323, 114.021213);
            RawAltitude = 31;
        } else if (workoutS % 40 == 31) {
            RawLocation = new LatLng(22.440391, 114.021735);
            RawAltitude = 32;
        } else if (workoutS % 40 == 32) {
            RawLocation = new LatLng(22.440391, 114.021735);
            RawAltitude = 22;
        } else if (workoutS % 40 == 33) {
            RawLocation = new LatLng(22.440196, 114.020674);
            RawAltitude = 25;
        } else if (workoutS % 40 == 34) {
            RawLocation = new LatLng(22.440198, 114.020781);
            RawAltitude = 25;
        } else if (workoutS % 40 == 35) {
            RawLocation = new LatLng(22.440198, 114.020781);
            RawAltitude = 28;
        } else if (workoutS % 40 == 36) {
            RawLocation = new LatLng(22.440264, 114.020986);
            RawAltitude = 30;
        } else if (workoutS % 40 == 37) {
            RawLocation = new LatLng(22.440269, 114.021082);
            RawAltitude = 31;
        } else if (workoutS % 40 == 38) {
            RawLocation = new LatLng(22.440323, 114.021213);
            RawAltitude = 31;
        } else if (workoutS % 40 == 39) {
            RawLocation = new LatLng(22.440391, 114.021735);
            RawAltitude = 32;
        }
    }

    /**
     * Returns calories per second for a sport by interpolating a table of calories per hour at
     * heart rates 130, 150, 180 and 205. Sport 0 at hr 140: 457 + (-10) * 73 / 20 = 420.5 per
     * hour, then / 3600 = 0.117. An index not in the table gives 0.
     */
    private double ActivityToCalories(int sports_index, int hr) {
        double v130 = 0;
        double v150 = 0;
        double v180 = 0;
        double v205 = 0;
        double max_calories = 0;
        // Calories per hour at heart rates 130, 150, 180 and 205 for each sport type
        switch (sports_index) {
            case 0:
                v130 = 384;
                v150 = 457;
                v180 = 531;
                v205 = 605;
                break;
            case 1:
            case 10:
                v130 = 266;
                v150 = 317;
                v180 = 368;
                v205 = 419;
                break;
            case 2:
            case 6:
            case 12:
            case 24:
            case 29:
                v130 = 354;
                v150 = 422;
                v180 = 490;
                v205 = 558;
                break;
            case 3:
            case 14:
            case 16:
                v130 = 295;
                v150 = 352;
                v180 = 409;
                v205 = 465;
                break;
            case 4:
            case 9:
            case 19:
            case 20:
            case 23:
            case 25:
            case 30:
                v130 = 413;
                v150 = 493;
                v180 = 572;
                v205 = 651;
                break;
            case 5:
            case 13:
            case 18:
            case 21:
            case 31:
                v130 = 472;
                v150 = 563;
                v180 = 654;
                v205 = 745;
                break;
            case 7:
                v130 = 325;
                v150 = 387;
                v180 = 449;
                v205 = 512;
                break;
            case 8:
                v130 = 590;
                v150 = 704;
                v180 = 817;
                v205 = 937;
                break;
            case 11:
                v130 = 236;
                v150 = 281;
                v180 = 327;
                v205 = 372;
                break;
            case 15:
                v130 = 502;
                v150 = 598;
                v180 = 695;
                v205 = 791;
                break;
            case 17:
                v130 = 147;
                v150 = 176;
                v180 = 204;
                v205 = 233;
                break;
            case 22:
            case 28:
            case 32:
                v130 = 177;
                v150 = 211;
                v180 = 245;
                v205 = 279;
                break;
            case 26:
                v130 = 708;
                v150 = 844;
                v180 = 981;
                v205 = 1117;
                break;
            case 27:
                v130 = 148;
                v150 = 176;
                v180 = 204;
                v205 = 233;
                break;
            case 33:
                v130 = 195;
                v150 = 232;
                v180 = 270;
                v205 = 307;
                break;
            case 34:
                v130 = 236;
                v150 = 291;
                v180 = 327;
                v205 = 372;
                break;

            default:
                v130 = 0;
                v150 = 0;
                v180 = 0;
                v205 = 0;
                break;
        }

        // Below 130 the 130 to 150 slope is extended and above 205 the 180 to 205 slope is
        // extended, e.g. sport 0 at hr 110 gives 384 - 73 = 311 per hour.
        if (hr <= 130)
            max_calories = v130 + (hr - 130) * (v150 - v130) / 20;
        else if (hr <= 150)
            max_calories = v150 + (hr - 150) * (v150 - v130) / 20;
        else if (hr <= 180)
            max_calories = v180 + (hr - 180) * (v180 - v150) / 30;
        else
            max_calories = v205 + (hr - 205) * (v205 - v180) / 25;

        // Dividing by 3600 turns the hourly figure into the amount for one one-second tick.
        max_calories = max_calories / 3600;

        return max_calories;
    }

    /**
     * Stores accepted fixes in RawLocation for the timer to pick up; the remaining callbacks are
     * empty.
     */
    private class MyLocationListener implements LocationListener {
        public void onLocationChanged(Location loc) {
            // Any fix counts as the first lock, even one whose accuracy is then rejected.
            if (!GPSLocated) {
                GPSLocated = true;
                GPSLockSend();
            }

            RawAccuracy = loc.getAccuracy();

            // A fix reporting accuracy below 0 or above 150 m leaves RawLocation at its previous
            // value.
            if (RawAccuracy < 0 || RawAccuracy > 150) {

            } else {
                try {
                    RawLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
                } catch (Exception e) {
                    RawLocation = new LatLng(200, 200);
                }
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    }

    /**
     * One tick of the workout: advance the clock, handle heart-rate alerts, extend the route, add
     * distance and elevation, add calories, check auto-lap, smooth speed and sample the charts,
     * then broadcast, store the second's row and check the day limit. Its order matters, since
     * workoutS must stay the same until the very end.
     */
    private class WorkoutProcess extends TimerTask {
        @Override
        public void run() {
            //            Time Process
            Process_Clock.add(Calendar.SECOND, 1);
            timecounter++;
            Display_Duration = sdf.format(Process_Clock.getTime());

            // Takes a copy of the fix once so all later steps of this tick use the same position
            // even if a new fix arrives meanwhile.
            LatLng currentLocation = new LatLng(RawLocation.latitude, RawLocation.longitude);

            Display_HeartRate = workout_HearRate;

            int heartrate_beating = Integer.valueOf(workout_HearRate);

            // These locals shadow the fields from the start intent; the maximum threshold defaults
            // to 0, so with that alert on and no saved value any positive reading hits it.
            int HR_VHigh = Prefs.getInt("Setting_Chest_Alert_Max", 0);
            int HR_High = Prefs.getInt("Setting_Chest_HeartRateZone_VHigh", 180);
            int HR_low = Prefs.getInt("Setting_Chest_HeartRateZone_VLow", 60);

            // Only one beep per tick, checked in order maximum, high, low; a reading at or above
            // HR_High without the high alert on plays nothing and skips the low check.
            if (beating_counter == 0) {
                if (heartrate_beating <= 0) {
                    // No heart rate reading, no alert
                } else {
                    if (heartrate_beating >= HR_VHigh && Prefs.getBoolean("Setting_Chest_Alert_Max_On", false)) {
                        Soundpool.play((int) soundMap.get(3), 1, 1, 0, 1, 1);
                        beating_counter = 14;
                    } else if (heartrate_beating >= HR_High) {
                        if (Prefs.getBoolean("Setting_Chest_Alert_High_On", false)) {
                            Soundpool.play((int) soundMap.get(2), 1, 1, 0, 1, 1);
                            beating_counter = 14;
                        }

                    } else {
                        if (heartrate_beating <= HR_low) {
                            if (Prefs.getBoolean("Setting_Chest_Alert_Low_On", false)) {
                                Soundpool.play((int) soundMap.get(1), 1, 1, 0, 1, 1);
                                beating_counter = 14;
                            }
                        }
                    }
                }

            } else {
                beating_counter--;
            }

            // (0, 0) means no fix yet, so nothing is added to the route.
            if (currentLocation.latitude == 0 && currentLocation.longitude == 0) {
                // No location fix yet
            } else {
                LatLng finalLoc = new LatLng(currentLocation.latitude, currentLocation.longitude);
                // Every position is kept for the first 60 seconds of a lap and every 4th second
                // after that; since Lap_Second restarts each lap, each lap begins densely again.
                if (Lap_Second <= 60) {
                    Display_Path.add(finalLoc);
                } else {
                    if (Lap_Second > 60) {
                        if (Lap_Second % 4 == 0)
                            Display_Path.add(finalLoc);
                    }
                }
                // The whole route is sent every tick, not only the new point.
                MapRouteSend(Display_Path);
            }

            double currentDistance = 0;
            double currentSpeed = 0;
            // A distance is only computed when the previous tick had a fix, so the first tick
            // after a fix adds nothing.
            if (PreLocation.latitude == 0 && PreLocation.longitude == 0) {
                currentDistance = 0;
            } else {
                currentDistance = LatLonToDistKM(
                        PreLocation.latitude,
                        PreLocation.longitude,
                        currentLocation.latitude,
                        currentLocation.longitude);
                // A segment of 500 km or more is counted as 0.
                currentDistance = currentDistance >= 500 ? 0 : currentDistance;
                //Compute the distance here
                currentDistance = Math.abs(currentDistance);
                workout_TotalDistance += Math.abs(currentDistance);

                // A tick lasts one second, so km per tick times 3600 is km/h, e.g. 0.0028 km gives
                // 10.08 km/h.
                currentSpeed = (currentDistance * 3600);

                // A speed of 120 km/h or more is shown as 0, but its distance has already been
                // added to the total above.
                currentSpeed = currentSpeed >= 120 ? 0 : currentSpeed;

                // Elevation only changes on ticks with a distance step; equal altitudes go to the
                // loss branch and add 0.
                if (RawAltitude > PreAltitude)
                    workout_GainAlt += RawAltitude - PreAltitude;
                else
                    workout_LossAlt += PreAltitude - RawAltitude;
                String kma = String.format("%.0f", workout_GainAlt);
                Display_Elegain = kma;
                Display_Eleloss = String.format("%.0f", workout_LossAlt);
            }
            // Updated on every tick, including ticks without a fix, so the next distance step
            // always compares consecutive ticks.
            PreLocation = new LatLng(currentLocation.latitude, currentLocation.longitude);

            double Calories = 0;
            // Heart-rate calories when a reading exists, otherwise the sport table with
            // user_weight / 10 as its hr argument; with the default 1760 that is 176, which for
            // sport 0 gives about 521 per hour.
            if (!workout_HearRate.equals("0")) {
                Calories = HeartRateToCalories(Integer.valueOf(workout_HearRate));
            } else {
                Calories = ActivityToCalories(Display_Type, user_weight / 10);
            }


            if (Calories < 0)
                Calories = 0;
            workout_Calories += Calories;
            LAP_Calories += Calories;

            // Only ticks with a reading enter the lap average, so gaps in heart rate do not pull
            // it down.
            if (!workout_HearRate.equals("0")) {
                Lap_HR_Counter++;
                Lap_HR += Integer.valueOf(workout_HearRate);
            }

            // String.format uses the default locale, so the decimal separator may be a comma;
            // DatabaseSummaryWrite accounts for that.
            Display_Distance = String.format("%.2f", workout_TotalDistance);
            Display_Pace = SpeedToPace(currentSpeed);
            Display_Speed = String.format("%.2f", currentSpeed);
            // On the first tick workoutS is 0 and this is 0/0; the value is replaced below while
            // workoutS is under 5.
            Display_AvgPace = SpeedToPace((workout_TotalDistance / workoutS) * 3600);

            Display_Distance_Imp = String.format("%.2f", workout_TotalDistance * KMtoMilemulti);
            Display_Pace_Imp = SpeedToPace(KMtoMilemulti * currentSpeed);
            Display_Speed_Imp = String.format("%.2f", KMtoMilemulti * currentSpeed);
            Display_AvgPace_Imp = SpeedToPace((workout_TotalDistance * KMtoMilemulti / workoutS) * 3600);
            // While total distance is 0 only the metric average speed is reset; the imperial one
            // keeps its last value.
            if (workout_TotalDistance == 0) {
                Display_AvgSpeed = "0.0";
            } else {
                Display_AvgSpeed = String.format("%.2f", ((workout_TotalDistance / workoutS) * 3600));
                Display_AvgSpeed_Imp = String.format("%.2f", (((workout_TotalDistance / workoutS) * 3600) * KMtoMilemulti));
            }
            Display_Calories = String.format("%.0f", workout_Calories);

            // The lap distance is converted to the user's unit before comparing, e.g. a 1.0 mile
            // lap closes at 1.61 km, since 1.61 * 0.621 is about 1.0004.
            if (user_isAutoLap) {
                double distance_final = 0;
                if (user_isUnitKM)
                    distance_final = 1 * (workout_TotalDistance - Lap_Distance);
                else
                    distance_final = KMtoMilemulti * (workout_TotalDistance - Lap_Distance);
                if (distance_final >= user_lapdist) {
                    //New lap
                    Lap_Number_sd++;
                    LapWrite();
                }
            }

            // Every 300 ticks, starting at tick 0, points at odd indices are removed from the end
            // downward, halving the route while keeping index 0; going downward stops removals
            // from shifting indices not yet visited.
            if (workoutS % 300 == 0) {
                for (int i = Display_Path.size() - 1; i > 0; i--) {
                    if (i % 2 == 1)
                        Display_Path.remove(i);
                }
            }

            //control the Arraylist datase new start
            int control_widh = 0;
            // Chart sampling interval in ticks, doubling as elapsed time doubles, e.g. one point
            // every 4 ticks between ticks 601 and 1200. The day limit below stops the timer at
            // workoutS 86398, inside the 512 band.
            if (workoutS <= 300) {
                control_widh = 1;
            } else if (workoutS <= 600) {
                control_widh = 2;
            } else if (workoutS <= 1200) {
                control_widh = 4;
            } else if (workoutS <= 2400) {
                control_widh = 8;
            } else if (workoutS <= 4800) {
                control_widh = 16;
            } else if (workoutS <= 9600) {
                control_widh = 32;
            } else if (workoutS <= 19200) {
                control_widh = 64;
            } else if (workoutS <= 38400) {
                control_widh = 128;
            } else if (workoutS <= 76800) {
                control_widh = 256;
            } else if (workoutS <= 153600) {
                control_widh = 512;
            } else {
            }

            //ALG control the Arraylist datase new end
            if (workoutS % control_widh == 0) {
                // Every tick feeds the current speed through DistanceMA, then its average into
                // both 14-tick averages; only sampled ticks also record chart points, so sampling
                // does not change the smoothing.
                DistanceMA.add(currentSpeed);
                //ALG carry basedata to graph start
                XY_chart_dataset point_1;
                XY_chart_dataset point_2;
                XY_chart_dataset point_3;
                XY_chart_dataset point_4;


                //Imp Unit
                XY_chart_dataset point_1_imp;
                XY_chart_dataset point_2_imp;
                XY_chart_dataset point_3_imp;

                // Chart values are ints: speed times 10, pace in seconds per unit, distance in
                // metres (or miles times 1000), and heart rate.
                point_1 = new XY_chart_dataset(timecounter, (int) (SpdMA.add(DistanceMA.getAverage()) * 10));
                point_2 = new XY_chart_dataset(timecounter, (int) SpeedToPaceP(PaMA.add(DistanceMA.getAverage())));
                point_3 = new XY_chart_dataset(timecounter, (int) (workout_TotalDistance * 1000));
                point_4 = new XY_chart_dataset(timecounter, Integer.valueOf(Display_HeartRate));

                SpeedData.add(point_1);
                PaceData.add(point_2);
                DistanceData.add(point_3);

                //Add Imp GRaph carry basedata to graph start
                point_1_imp = new XY_chart_dataset(timecounter, (int) (SpdMA_Imp.add(DistanceMA.getAverage() * KMtoMilemulti) * 10));
                point_2_imp = new XY_chart_dataset(timecounter, (int) SpeedToPaceP(PaMA_Imp.add(DistanceMA.getAverage() * KMtoMilemulti)));
                point_3_imp = new XY_chart_dataset(timecounter, (int) (workout_TotalDistance * KMtoMilemulti * 1000));

                SpeedData_Imp.add(point_1_imp);
                PaceData_Imp.add(point_2_imp);
                DistanceData_Imp.add(point_3_imp);

                HRData.add(point_4);
            } else {
                // Unsampled ticks still update the averages in the same order so the next sampled
                // point reflects every second.
                DistanceMA.add(currentSpeed);
                SpdMA.add(DistanceMA.getAverage());
                PaMA.add(DistanceMA.getAverage());

                //Imp Graph Distance
                SpdMA_Imp.add(DistanceMA.getAverage() * KMtoMilemulti);
                PaMA_Imp.add(DistanceMA.getAverage() * KMtoMilemulti);
            }

            //ALG control the Arraylist datase new start
            if (SpeedData.size() == 300) {
                // When the series reach 300 points, odd indices from 299 down to 1 are removed
                // from all seven lists, leaving 150; with the doubling interval this keeps the
                // chart between about 150 and 300 points.
                for (int i = 299; i > 0; i--) {
                    if (i % 2 == 1) {
                        SpeedData.remove(i);
                        PaceData.remove(i);
                        DistanceData.remove(i);

                        SpeedData_Imp.remove(i);
                        PaceData_Imp.remove(i);
                        DistanceData_Imp.remove(i);

                        HRData.remove(i);
                    }
                }
            }

            //ALG control the Arraylist datase new end
            //New Graph Setup
            DisplayGraphSend(SpeedData, PaceData, DistanceData, HRData, SpeedData_Imp, PaceData_Imp, DistanceData_Imp);


            //ALG carry basedata to graph end

//            pace correction
            Display_Pace = SpeedToPace(SpdMA.getAverage());
            // The instantaneous speed and pace set earlier are replaced here by the 14-tick
            // smoothed value, so the broadcast shows the smoothed figures.
            Display_Speed = String.format("%.2f", SpdMA.getAverage());
            Display_Pace_Imp = SpeedToPace(SpdMA_Imp.getAverage());
            Display_Speed_Imp = String.format("%.2f", SpdMA_Imp.getAverage());

            // During the first five ticks (workoutS 0 to 4) both averages are shown as zero, which
            // also covers the 0/0 of the first tick.
            if (workoutS < 5) {
                Display_AvgPace = "0:00";
                Display_AvgSpeed = "0.00";

                Display_AvgPace_Imp = "0:00";
                Display_AvgSpeed_Imp = "0.00";
            }

            // Stored every tick so the next tick's gain or loss compares consecutive seconds.
            PreAltitude = RawAltitude;

            // Lap time uses the same midnight-base formatting as LapWrite, e.g. Lap_Second 75
            // shows "0:01:15".
            Lap_Second++;
            Calendar lap_duration = Calendar.getInstance();
            SimpleDateFormat date_time = new SimpleDateFormat("HH:mm:ss");

            lap_duration.set(2013, 1, 1, 0, 0, 0);
            lap_duration.add(Calendar.SECOND, Lap_Second);

            Display_LapNum = String.valueOf(Lap_Number);

            Pre_Lap_Duration = date_time.format(lap_duration.getTime());
            Display_LapTime = Pre_Lap_Duration.startsWith("0") ? Pre_Lap_Duration.substring(1) : Pre_Lap_Duration;

            Display_data = new BroadcastData(
                    Display_Type,
                    Display_Duration,
                    Display_Distance,
                    Display_HeartRate,
                    Display_Pace,
                    Display_AvgPace,
                    Display_Speed,
                    Display_AvgSpeed,
                    Display_Elegain,
                    Display_Eleloss,
                    Display_Calories,
                    Display_LapNum,
                    Display_LapTime);

            Display_data_Imp = new BroadcastData(
                    Display_Type,
                    Display_Duration,
                    Display_Distance_Imp,
                    Display_HeartRate,
                    Display_Pace_Imp,
                    Display_AvgPace_Imp,
                    Display_Speed_Imp,
                    Display_AvgSpeed_Imp,
                    Display_Elegain,
                    Display_Eleloss,
                    Display_Calories,
                    Display_LapNum,
                    Display_LapTime);

//            Write to Database
            WorkoutData workoutData;
            // Per-second row keyed by the start time and tick index, holding altitude, heart rate,
            // the 4-tick speed average and the position of this tick.
            workoutData = new WorkoutData(
                    process_StringTime_S,
                    workoutS,
                    RawAltitude,
                    Integer.valueOf(workout_HearRate),
                    DistanceMA.getAverage(),
                    currentLocation.latitude,
                    currentLocation.longitude);

            db.CreateChestSecondData(workoutData);

            // Status, display and lap broadcasts are all sent every tick, so a receiver that
            // registers late is up to date within one second.
            RecRecording();
            DisplayDataSend(Display_data, Display_data_Imp);

            DisplayLapDataSend(Display_Lap, Display_Lap_Imp);


            sdf = new SimpleDateFormat("HH:mm:ss");
            // Process_Clock counts elapsed time from midnight, so "23:59:59" is reached after
            // 86399 ticks; the timers are cancelled and the summary written. The service itself is
            // not stopped here.
            if (sdf.format(Process_Clock.getTime()).equals("23:59:59")) {
                if (Process_Pause) {
                    Process_Pause = !Process_Pause;
                    pauseT.cancel();
                }

                workoutT.cancel();

                Recording = false;
                Pause = false;

                RecEnd();
                DatabaseSummaryWrite();
            }
            //Make sure this is the last code in this class
            workoutS++;
        }
    }

    /**
     * Pace in whole seconds per unit, 3600 / speed, e.g. 12 km/h gives 300; zero or negative speed
     * gives 0, and anything slower than 3 per hour is capped at 1200, matching the "20:00" cap of
     * SpeedToPace.
     */
    public double SpeedToPaceP(double speed) {
        double pace = 0;
        if (speed > 0)
            pace = (1 / (speed / 60) * 60);
        else
            pace = 0;

        int paceint = (int) pace;

        if (paceint > 1200)
            paceint = 1200;

        return paceint;
    }

    private class PauseResume extends TimerTask {
        /**
         * Runs every 200 ms while paused: resends the last display values with current pace and
         * speed set to zero, plus the lap lists and a pause status. Process_Clock only advances in
         * WorkoutProcess, so the duration stays frozen.
         */
        public void run() {
            Display_data = new BroadcastData(
                    Display_Type,
                    Display_Duration,
                    Display_Distance,
                    Display_HeartRate,
                    "0:00",
                    Display_AvgPace,
                    "0.00",
                    Display_AvgSpeed,
                    Display_Elegain,
                    Display_Eleloss,
                    Display_Calories,
                    Display_LapNum,
                    Display_LapTime);

            Display_data_Imp = new BroadcastData(
                    Display_Type,
                    Display_Duration,
                    Display_Distance_Imp,
                    Display_HeartRate,
                    "0:00",
                    Display_AvgPace_Imp,
                    "0.00",
                    Display_AvgSpeed_Imp,
                    Display_Elegain,
                    Display_Eleloss,
                    Display_Calories,
                    Display_LapNum,
                    Display_LapTime);

            DisplayDataSend(Display_data, Display_data_Imp);
            DisplayLapDataSend(Display_Lap, Display_Lap_Imp);

            Recording = true;
            Pause = true;
            RecPause();
        }
    }
}
