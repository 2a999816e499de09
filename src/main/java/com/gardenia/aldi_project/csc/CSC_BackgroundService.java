/*
 * Runs a cycling workout in the background: a one-second timer task combines speed, distance and
 * cadence from a Bluetooth sensor (received as local broadcasts) or, when no sensor is connected,
 * distance and speed derived from GPS locations. It turns them into display strings, chart series,
 * a map route, lap records and per-second database rows. Start, pause, lap and end requests arrive
 * as boolean extras on start intents; start must come first because it creates the timer and
 * resets every counter through InitData. The timer thread, the location listener and the broadcast
 * receiver share instance fields, and only LapWrite and DisplayLapDataSend are synchronized.
 * Results leave the service as broadcasts, database writes and, at the end, an RxBus summary
 * event.
 */
package com.gardenia.aldi_project.csc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothProfile;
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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldi_project.R;
import com.google.android.gms.maps.model.LatLng;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.fileformat.CSCBroadcastData;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCMovingAverage;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;
import com.gardenia.aldi_project.database.CSCDatabaseHandler;
import com.gardenia.aldi_project.rx.bus.RxBus;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class CSC_BackgroundService extends Service {

    /**
     * Formats processClock for Display_Duration; switched to an HH:mm:ss pattern after the start
     * timestamp is formatted, and re-created on every tick.
     */
    private SimpleDateFormat sdf;
    /**
     * Elapsed active time held as a time of day: InitData sets it to midnight and each tick adds
     * one second, so 90 ticks format as 00:01:30. It does not advance while paused because the
     * tick timer is cancelled.
     */
    private Calendar processClock;
    private String process_StringTime_S;
    /**
     * Timer running WorkoutProcess once per second; null means no workout has been started, which
     * is how onStartCommand ignores a second start request.
     */
    private Timer workoutT;
    /**
     * Pause toggle flipped by each pause request; true while the PauseResume timer runs in place
     * of the tick timer.
     */
    private boolean Process_Pause;
    private boolean Pause;
    private boolean Recording;
    /**
     * Runs PauseResume every 200 ms while paused; it is created only on pause, so it is cancelled
     * only when Process_Pause is true.
     */
    private Timer pauseT;
    /**
     * Count of finished ticks, raised at the end of each tick, so during the first tick it is
     * still 0; the divisor for average speed and cadence.
     */
    private int mWorkoutDuration;
    private int mWorkoutCadence;
    /**
     * Start time in epoch seconds; the key under which lap and per-second rows of this workout are
     * written.
     */
    private int mWorkoutStartTime;
    private double mWorkoutCalories;
    /**
     * Sum of each second's cadence while a sensor is connected; divided by mWorkoutDuration to get
     * average cadence.
     */
    private int mTotalCadence;
    /**
     * Ticks in the current lap, counted whether or not cadence was received, so seconds without
     * cadence count as zeros in the lap average.
     */
    private int lapCadenceCounter;
    private int lapCadence;
    private double lapCalories;
    /**
     * Number of the lap in progress, starting at 1 and stamped on every per-second row.
     */
    private int mLapNumber;
    /**
     * Seconds elapsed in the current lap; also sets how often route points are kept.
     */
    private int mLapSecond;
    /**
     * Metres moved in the current tick from GPS; reset to 0 at the end of every tick.
     */
    private float currentDistance;
    private float mTotalDistance;
    /**
     * Value of mTotalDistance when the last lap was written; the current lap's distance is
     * mTotalDistance minus this.
     */
    private float mLapDistance;
    /**
     * Set on the first location and never cleared in this class, so the lock broadcast goes out
     * once per service instance.
     */
    private boolean GPSLocated = false;
    /**
     * Current speed as an integer the display divides by 1000; from GPS it is SpdMA's result for
     * metres per tick times 3600, from the sensor it is the EXTRA_SPEED value unchanged.
     */
    private int currentSpeed;
    private int maxSpeed = 0;
    /**
     * Moving-average filter of 14 samples fed with GPS speeds.
     */
    private CSCMovingAverage SpdMA;
    private CSCMovingAverage SpdMA_Imp;
    private int previousLapNumber;
    private String previousLapDuration;
    private int userAge;
    private int userHeight;
    private int userWeight;
    private boolean userIsMale;
    private boolean userIsAutoLap;
    private boolean userIsMetrics;
    private double userLapDistance;
    /**
     * Altitude parsed from $GPGGA NMEA sentences; stays 0 when no NMEA listener is registered.
     */
    private double rawAltitude;
    private LocationManager mlocManager = null;
    private LocationListener mlocListener;
    private OnNmeaMessageListener mNmeaListener;
    private double rawAccuracy;
    /**
     * Latest location with accuracy within 150 m; (0, 0) means none yet and makes the tick skip
     * route and distance work.
     */
    private LatLng rawLocation;
    /**
     * Position from the previous tick, used to measure GPS distance; static, so it is shared by
     * every instance of the service.
     */
    private static LatLng previousLocation;
    /**
     * Chart series filled by the tick timer; the five lists are appended and thinned together, so
     * one index refers to the same moment in each.
     */
    private ArrayList<XY_chart_dataset> SpeedData;
    private ArrayList<XY_chart_dataset> DistanceData;
    private ArrayList<XY_chart_dataset> SpeedData_Imp;
    private ArrayList<XY_chart_dataset> DistanceData_Imp;
    private ArrayList<XY_chart_dataset> CadenceData;
    /**
     * Laps written so far, public and static so other classes can read them; both lists receive
     * the same CSCLapData objects.
     */
    public static ArrayList<CSCLapData> Display_Lap = new ArrayList<CSCLapData>();
    public static ArrayList<CSCLapData> Display_Lap_Imp = new ArrayList<CSCLapData>();
    /**
     * Broadcast actions sent by this service; receivers match on these strings.
     */
    public static final String SEND_REC_PAUSE = "com.aldi_project.csc.backgroundrec.rec";
    public static final String SEND_GPS_LOCK = "com.aldi_project.csc.backgroundrec.gpslock";
    public static final String SEND_MAPROUTE_DATA = "com.aldi_project.csc.backgroundrec.map";
    public static final String SEND_GRAPH_DATA = "com.aldi_project.csc.backgroundrec.graph";
    public static final String SEND_LAP_DATA = "com.aldi_project.csc.backgroundrec.lap";
    public static final String SEND_DISPLAY_DATA = "com.aldi_project.csc.backgroundrec.display";
    public static final String SEND_CADENCE_STATUS = "com.aldi_project.csc.backgroundrec.cadencestatus";
    private static String Display_Duration;
    private static String Display_Distance;
    private static String Display_Distance_Imp;
    private static String Display_Cadence;
    private static String Display_Speed;
    private static String Display_Speed_Imp;
    private static String Display_AvgSpeed;
    private static String Display_AvgSpeed_Imp;
    private static String Display_Altitude;
    private static String Display_Calories;

    /**
     * Route points broadcast to the map; kept small by sampling every fourth second after a lap's
     * first minute and by halving every 300 ticks.
     */
    private CopyOnWriteArrayList<LatLng> Display_Path;
    private static CSCBroadcastData Display_data;
    private static CSCBroadcastData Display_data_Imp;
    /**
     * Partial wake lock held from onCreate to onDestroy so the CPU keeps running the timers with
     * the screen off.
     */
    protected static PowerManager.WakeLock cpuLock = null;
    private int timecounter;
    private int cadenceZoneHigh;
    private int cadenceZoneNormal;
    private int cadenceZoneLow;
    private SharedPreferences Prefs;
    /**
     * First wheel distance reading of the workout; later readings are reported relative to it.
     */
    private int mInitialDeviceDistance = 0;
    private boolean isFirstDeviceValue = true;
    /**
     * Wall-clock times of the last wheel and crank broadcasts; the tick zeroes speed or cadence
     * when one is 3 s or more old.
     */
    private long mLastSpeedTime = 0;
    private long mLastCadenceTime = 0;

    @Override
    public void onCreate() {
        // Preferences supply the user code passed along when the summary is stored.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        // Location is set up at creation rather than at workout start, so positions can arrive
        // before the first tick.
        InitGPS();
        Process_Pause = false;
        mWorkoutCadence = 0;
        mTotalCadence = 0;
        // The receiver stays registered for the service's whole life; wheel data seen before a
        // start is rebased because InitData resets isFirstDeviceValue.
        RegisterBroadCast();
        // Pairs with unlockCPU in onDestroy.
        LockCPU();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The NMEA listener exists only on API 24 and above, the same condition under which
        // InitGPS registered it.
        if (mNmeaListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mlocManager.removeNmeaListener(mNmeaListener);
        // Location updates are removed by the end request, not here.
        UnRegisterBroadCast();
        unlockCPU();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients drive the service only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Requests are checked in the order start, pause, lap, end, and each handled one returns
        // at once; a start while a workout is running falls through to the other checks.
        Boolean StartSearch = intent.getBooleanExtra("WORKOUT_ACTION_START", false);

        if (StartSearch) {
            Log.d("CSC_BG", "0200 : WORKOUT_ACTION_START");
            // Only the first start creates the timer; later starts do nothing until the end
            // request sets workoutT back to null.
            if (workoutT == null) {
                workoutT = new Timer();
                Recording = true;
                Pause = false;
                RecRecording();
                userIsMale = intent.getBooleanExtra("WORKOUT_USER_IS_MALE", true);
                userIsAutoLap = intent.getBooleanExtra("WORKOUT_USER_IS_AUTO_LAP", false);
                userIsMetrics = intent.getBooleanExtra("WORKOUT_USER_IS_METRICS", false);
                userWeight = intent.getIntExtra("WORKOUT_USER_WEIGHT", 1760);
                // Multiplies by the pound-to-kilogram factor and truncates, so the default 1760
                // becomes 798.
                userWeight = (int) (userWeight * 0.4535923703803783);
                userHeight = intent.getIntExtra("WORKOUT_USER_HEIGHT", 165);
                userLapDistance = intent.getDoubleExtra("WORKOUT_USER_LAP_DISTANCE", 1000);
                userAge = intent.getIntExtra("WORKOUT_USER_AGE", 30);
                cadenceZoneHigh = intent.getIntExtra("WORKOUT_USER_ZONE_HIGH", 95);
                cadenceZoneNormal = intent.getIntExtra("WORKOUT_USER_ZONE_NORMAL", 80);
                cadenceZoneLow = intent.getIntExtra("WORKOUT_USER_ZONE_LOW", 60);
                // Resets counters, series and both lap lists; broadcasting the fresh, empty lap
                // lists clears any lap display from a previous workout.
                InitData();
                DisplayLapDataSend(Display_Lap, Display_Lap_Imp);
                // First tick runs immediately, then every 1000 ms on the Timer's own thread.
                workoutT.schedule(new CSC_BackgroundService.WorkoutProcess(), 0, 1000);
                return START_NOT_STICKY;
            }
        }

        Boolean isPause = intent.getBooleanExtra("WORKOUT_ACTION_PAUSE", false);

        if (isPause) {
            // Each pause request toggles: the first pauses, the next resumes.
            Process_Pause = !Process_Pause;
            WorkoutPause(Process_Pause);
            return START_NOT_STICKY;
        }

        Boolean Lap = intent.getBooleanExtra("WORKOUT_ACTION_LAP", false);

        if (Lap) {
            // A manual lap closes the current lap at the present totals; LapWrite is synchronized
            // because auto-lap calls it from the timer thread.
            LapWrite();
            return START_NOT_STICKY;
        }

        Boolean mEndWorkout = intent.getBooleanExtra("WORKOUT_ACTION_END", false);

        if (mEndWorkout) {
            Log.d("CSC_BG", "0239 : WORKOUT_ACTION_END");
            // When ending while paused, stops the 200 ms pause timer and clears the toggle.
            if (Process_Pause) {
                Process_Pause = !Process_Pause;
                pauseT.cancel();
            }
            try {
                // Stops further ticks; any exception is ignored so the end sequence continues.
                workoutT.cancel();
            } catch (Exception e) {
            }
            Recording = false;
            Pause = false;

            //Do Lap Write When End
            try {
                // Closes the final, partial lap so its distance and time are saved before the
                // summary.
                LapWrite();
            } catch (Exception e) {
            }

            //Write into WorkoutSummary Table
            Log.d("CSC_BG", "0251 : writeDatabaseSummary()");
            // Summary totals are read after the final lap is written and after the tick timer was
            // cancelled.
            CSCSummaryData mCSCSummaryData = writeDatabaseSummary();

            RecEnd();
            // Stops location updates; the receiver and wake lock are released later in onDestroy.
            if (mlocListener != null) mlocManager.removeUpdates(mlocListener);
            // Clearing the timer lets a later start request begin a new workout.
            workoutT = null;
            stopSelf();
            // Publishes the summary, carrying the unique code the database returned, to other
            // parts of the app.
            RxBus.getInstance().send(new RxBus.CSCSummaryCreationEvent(mCSCSummaryData));
            return START_NOT_STICKY;
        }
        return START_NOT_STICKY;
    }

    private void LockCPU() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU on with the screen off; it is acquired without a
        // timeout and held until onDestroy.
        cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StillRunning");
        if (cpuLock != null) cpuLock.acquire();
    }

    private void unlockCPU() {
        // Releases the lock acquired in onCreate.
        if (cpuLock != null) cpuLock.release();
    }

    private CSCSummaryData writeDatabaseSummary() {

        CSCSummaryData mSummaryData;
        int totalAverageCadence = 0;

        // Guards the division: with zero ticks average cadence stays 0. Integer division
        // truncates, e.g. 54,000 over 600 s gives 90.
        if (mWorkoutDuration > 0) {
            totalAverageCadence = mTotalCadence / mWorkoutDuration;
        }

        mSummaryData = new CSCSummaryData(mWorkoutStartTime,
                Math.round(mTotalDistance), mWorkoutDuration++, (int) mWorkoutCalories,
                totalAverageCadence, maxSpeed);
        mSummaryData.setZoneHigh(cadenceZoneHigh);
        mSummaryData.setZoneNormal(cadenceZoneNormal);
        mSummaryData.setZoneLow(cadenceZoneLow);
        // The manual flag is set to 0 for workouts recorded by this service.
        mSummaryData.setManual(0);

        Log.d("CSCCalories", "totalCalories : " + mWorkoutCalories);

        // The stored user code, or "---" if none is saved, is passed with the summary, and the
        // value CreateCSCSummary returns becomes the summary's unique code.
        mSummaryData.setUniqueCode(CSCDatabaseHandler.getInstance(this).
                CreateCSCSummary(mSummaryData, Prefs.getString("Setting_User_Unique_Code", "---")));
        return mSummaryData;
    }

    private void WorkoutPause(boolean Pause) {
        if (Pause) {
            // A cancelled java.util.Timer cannot be rescheduled, so pausing discards it and
            // resuming creates a new one.
            workoutT.cancel();
            pauseT = new Timer();
            // While paused, PauseResume rebroadcasts frozen values every 200 ms.
            pauseT.schedule(new CSC_BackgroundService.PauseResume(), 0, 200);
        } else {
            // pauseT exists here because a resume is only reached after a pause created it.
            pauseT.cancel();
            Recording = true;
            this.Pause = false;
            RecRecording();
            // Restarting GPS distance from the current position keeps movement during the pause
            // out of the distance.
            previousLocation = rawLocation;
            workoutT = new Timer();
            // Ticks restart at once and processClock continues from where it stopped, so paused
            // time is not counted.
            workoutT.schedule(new CSC_BackgroundService.WorkoutProcess(), 0, 1000);
        }
    }

    private void InitData() {
        processClock = Calendar.getInstance();

        timecounter = 0;
        // The next wheel reading becomes the new distance baseline.
        isFirstDeviceValue = true;

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Epoch seconds, truncated to int; the key for all rows of this workout.
        mWorkoutStartTime = (int) (System.currentTimeMillis() / 1000);
        // Keeps the full start date-time text before sdf is switched to time-only below.
        process_StringTime_S = sdf.format(processClock.getTime());
        // Zeroing hour, minute and second turns processClock into an elapsed-time counter that
        // formats as 00:00:00.
        processClock.set(Calendar.SECOND, 0);
        processClock.set(Calendar.MINUTE, 0);
        processClock.set(Calendar.HOUR_OF_DAY, 0);
        sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Display_Duration = "0:00:00";
        Display_Cadence = String.valueOf(mWorkoutCadence);
        Display_Distance = "0.00";
        Display_Speed = "0.00";
        Display_AvgSpeed = "0.00";

        Display_Distance_Imp = "0.00";
        Display_Speed_Imp = "0.00";
        Display_AvgSpeed_Imp = "0.00";

        Display_Altitude = "0";
        Display_Calories = "0";

        // Zero values are broadcast at once so the screens reset before the first tick.
        Display_data = new CSCBroadcastData(Display_Duration, Display_Distance, Display_Cadence, "0",
                Display_Speed, Display_AvgSpeed, Display_Altitude, Display_Calories);

        Display_data_Imp = new CSCBroadcastData(Display_Duration, Display_Distance_Imp, Display_Cadence, "0",
                Display_Speed_Imp, Display_AvgSpeed_Imp, Display_Altitude, Display_Calories);
        DisplayDataSend(Display_data, Display_data_Imp);
        // (0, 0) marks no position for both locations, so the first tick neither draws a point nor
        // measures distance.
        rawLocation = new LatLng(0, 0);
        previousLocation = new LatLng(0, 0);
        rawAltitude = 0;
        mWorkoutDuration = 0;
        mTotalDistance = 0f;
        mWorkoutCalories = 0;
        mWorkoutCadence = 0;
        currentSpeed = 0;
        Display_Path = new CopyOnWriteArrayList<LatLng>();
        SpdMA = new CSCMovingAverage(14);
        SpdMA_Imp = new CSCMovingAverage(14);
        SpeedData = new ArrayList<XY_chart_dataset>();
        DistanceData = new ArrayList<XY_chart_dataset>();
        SpeedData_Imp = new ArrayList<XY_chart_dataset>();
        DistanceData_Imp = new ArrayList<XY_chart_dataset>();
        CadenceData = new ArrayList<XY_chart_dataset>();
        mLapSecond = 0;
        // Laps count from 1; previousLapNumber 0 means no lap has been written yet.
        mLapNumber = 1;
        mLapDistance = 0f;
        previousLapNumber = 0;
        previousLapDuration = "00:00:00";
        Display_Lap = new ArrayList<CSCLapData>();
        Display_Lap_Imp = new ArrayList<CSCLapData>();
        rawAccuracy = 0;
        lapCalories = 0;
        lapCadenceCounter = 0;
        lapCadence = 0;
    }

    private synchronized void LapWrite() {
        // A calendar set to a fixed midnight plus mLapSecond seconds formats the lap time as
        // HH:mm:ss, e.g. 125 seconds gives 00:02:05.
        Calendar tc = Calendar.getInstance();
        SimpleDateFormat tsdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        tc.set(2013, 1, 1, 0, 0, 0);
        tc.add(Calendar.SECOND, mLapSecond);
        Double AvgSpeed = ((double) (mTotalDistance - mLapDistance) / (double) mLapSecond) * (60 * 60);

        if (AvgSpeed < 0)
            AvgSpeed = 0.00;
        CSCLapData mCSCLapData;
        try {
            // Lap distance is the growth of mTotalDistance since the previous lap; average cadence
            // is lapCadence over the lap's ticks, e.g. 2700 over 30 ticks gives 90, and 0 when no
            // tick has run.
            mCSCLapData = new CSCLapData(mLapNumber, mWorkoutDuration,
                    rawLocation.latitude, rawLocation.longitude, rawAltitude,
                    mLapSecond, Math.round(mTotalDistance - mLapDistance),
                    lapCadenceCounter == 0 ? 0 : lapCadence / lapCadenceCounter, (int) Math.round(lapCalories), 0);
        } catch (Exception e) {
            // If building the record throws, the lap is still saved with the 200, 200 pair as
            // coordinates, the same pair the location listener uses when a position can't be read.
            mCSCLapData = new CSCLapData(mLapNumber, mWorkoutDuration,
                    200, 200, rawAltitude,
                    mLapSecond, Math.round(mTotalDistance - mLapDistance),
                    lapCadenceCounter == 0 ? 0 : lapCadence / lapCadenceCounter, (int) Math.round(lapCalories), 0);
        }
        // Moves the lap baseline so the next lap measures from this point.
        mLapDistance = mTotalDistance;
        Log.d("CSCCalories", "lapCalories : " + lapCalories);
        // Stored under the workout start time, tying the lap to this workout.
        CSCDatabaseHandler.getInstance(this).CreateCSCLapData(mWorkoutStartTime, mCSCLapData);
        previousLapNumber = mLapNumber;
        previousLapDuration = tsdf.format(tc.getTime());
        // The same object goes into both lists.
        Display_Lap.add(mCSCLapData);
        Display_Lap_Imp.add(mCSCLapData);
        tc = Calendar.getInstance();
        tc.set(2013, 1, 1, 0, 0, 0);
        tc.add(Calendar.SECOND, mLapSecond);
        previousLapDuration = tsdf.format(tc.getTime());
        // Resets the per-lap counters so the next lap starts from zero time, calories and cadence.
        mLapNumber++;
        mLapSecond = 0;
        lapCalories = 0;
        lapCadenceCounter = 0;
        lapCadence = 0;
        // Sends the full lap lists, not just the new lap.
        DisplayLapDataSend(Display_Lap, Display_Lap_Imp);
    }

    @SuppressLint("MissingPermission")
    private void InitGPS() {
        try {
            mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // OnNmeaMessageListener needs API 24; on older versions altitude stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Without fine location permission on API 24 and above, the method returns before
                // any listener is registered, so no location updates arrive at all.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mlocManager.addNmeaListener(mNmeaListener = (OnNmeaMessageListener) (message, timestamp) -> {
                    // catch NMEA message then filter as $GPGGA.
                    if (message.startsWith("$GPGGA")) {
                        // Only GGA sentences are parsed for altitude; other sentence types are
                        // ignored.
                        rawAltitude = CSCUtility.parseNMEAAltitude(message);
                    }
                });
            }

            mlocListener = new MyLocationListener();
            // Either fine or coarse permission is enough to request updates.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // GPS provider, at most one update every 200 ms and no minimum movement.
            mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0, mlocListener);
        } catch (Exception e) {
            // Any exception during GPS setup falls back to the network provider; failures there
            // are ignored and leave the service without location.
            Toast.makeText(getApplicationContext(), "Not Support GPS", Toast.LENGTH_SHORT).show();
            try {
                mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                mlocListener = new MyLocationListener();
                mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 0, mlocListener);
            } catch (Exception e2) {
            }
        }
    }

    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {
            // The first location of any accuracy sends the lock broadcast once.
            if (!GPSLocated) {
                GPSLocated = true;
                GPSLockSend();
            }
            rawAccuracy = loc.getAccuracy();

            // Locations with accuracy above 150 m are ignored, so rawLocation keeps the last
            // acceptable position.
            if (rawAccuracy >= 0 && rawAccuracy <= 150) {
                try {
                    rawLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
                } catch (Exception e) {
                    // A failed read still replaces rawLocation, with the 200, 200 fallback pair.
                    rawLocation = new LatLng(200, 200);
                }
            }
        }

        /**
         * Provider and status changes are not handled.
         */
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    public void RegisterBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CSC_Immediate_Data");
        filter.addAction("EXTRA_DATA_WHEEL");
        filter.addAction("EXTRA_DATA_CRANK");
        // Not exported: only broadcasts from within this app reach the receiver.
        ContextCompat.registerReceiver(this, DataReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void UnRegisterBroadCast() {
        // Called once from onDestroy, matching the single registration in onCreate.
        unregisterReceiver(DataReceiver);
    }

    /**
     * Runs on the main thread and writes the fields the tick reads; the tick picks up new values
     * on its next run.
     */
    private final BroadcastReceiver DataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("CSC_Immediate_Data".equals(action)) {
                String Broadcast_Sending = intent.getStringExtra("Broadcast_Sending");
                // Connect needs no action; disconnect zeroes cadence and the speed text so stale
                // values are not shown.
                if (Broadcast_Sending.equals("CSC_Connected")) {

                } else if (Broadcast_Sending.equals("CSC_Disconnected")) {
                    mWorkoutCadence = 0;
                    Display_Cadence = String.valueOf(mWorkoutCadence);
                    Display_Speed = "0.00";
                }
            } else if ("EXTRA_DATA_WHEEL".equals(action)) {
                mLastSpeedTime = System.currentTimeMillis();
                int currentValue = intent.getIntExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_DISTANCE", 0);
                // The first reading after InitData becomes the baseline, so distance starts at 0
                // even when the sensor's counter does not; a first reading of 5230 and a later one
                // of 6230 give 1000.
                if (isFirstDeviceValue) {
                    mInitialDeviceDistance = currentValue;
                    isFirstDeviceValue = false;
                }
                // Replaces the total outright rather than adding to it.
                mTotalDistance = intent.getIntExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_DISTANCE", 0) - mInitialDeviceDistance;
                // Speed is taken unchanged and shown divided by 1000.
                currentSpeed = intent.getIntExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_SPEED", 0);
            } else if ("EXTRA_DATA_CRANK".equals(action)) {
                mLastCadenceTime = System.currentTimeMillis();
                // Latest cadence; the tick adds it to the totals only while a sensor is connected.
                mWorkoutCadence = intent.getIntExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_CADENCE", 0);
            }
        }
    };

    /**
     * Tells listeners a first location has arrived.
     */
    private void GPSLockSend() {
        Intent intent = new Intent(SEND_GPS_LOCK);
        intent.putExtra("GPS_DATA_LOCK", true);
        sendBroadcast(intent);
    }

    private void MapRouteSend(CopyOnWriteArrayList<LatLng> Map_Route) {
        Intent intent = new Intent(SEND_MAPROUTE_DATA);
        // Latitude and longitude go in two parallel lists; entry i of each forms point i.
        ArrayList<Double> LatTemp = new ArrayList<Double>();
        ArrayList<Double> LngTemp = new ArrayList<Double>();
        for (int i = 0; i < Map_Route.size(); i++) {
            LatTemp.add(Map_Route.get(i).latitude);
            LngTemp.add(Map_Route.get(i).longitude);
        }
        Bundle RouteBundle = new Bundle();
        RouteBundle.putSerializable("Map_Latitude", LatTemp);
        RouteBundle.putSerializable("Map_Longitude", LngTemp);
        intent.putExtra("ROUTE_DATA", RouteBundle);
        sendBroadcast(intent);
    }

    private void DisplayGraphSend(ArrayList<XY_chart_dataset> mSpdSeries,
                                  ArrayList<XY_chart_dataset> mDistanceSeries, ArrayList<XY_chart_dataset> mCadenceSeries,
                                  ArrayList<XY_chart_dataset> mSpdSeries_Imp,
                                  ArrayList<XY_chart_dataset> mDistanceSeries_Imp) {
        Intent intent = new Intent(SEND_GRAPH_DATA);
        Bundle mBundle = new Bundle();
        // Cadence has no unit to convert, so the same series goes into both bundles; keys are
        // identical and the bundle name tells metric from imperial.
        mBundle.putSerializable("Graph_Cadenceseries", mCadenceSeries);
        mBundle.putSerializable("Graph_Spdseries", mSpdSeries);
        mBundle.putSerializable("Graph_Distance", mDistanceSeries);
        intent.putExtra("GRAPH_DATA", mBundle);
        mBundle = new Bundle();
        mBundle.putSerializable("Graph_Cadenceseries", mCadenceSeries);
        mBundle.putSerializable("Graph_Spdseries", mSpdSeries_Imp);
        mBundle.putSerializable("Graph_Distance", mDistanceSeries_Imp);
        intent.putExtra("GRAPH_DATA_Imp", mBundle);
        sendBroadcast(intent);
    }

    private synchronized void DisplayLapDataSend(ArrayList<CSCLapData> LapData,
                                    ArrayList<CSCLapData> LapData_Imp) {
        // Sends both complete lap lists in one broadcast.
        Intent intent = new Intent(SEND_LAP_DATA);
        intent.putExtra("LAP_DATA", LapData);
        intent.putExtra("LAP_DATA_Imp", LapData_Imp);
        sendBroadcast(intent);
    }

    private void DisplayDataSend(CSCBroadcastData mData, CSCBroadcastData mData_Imp) {
        // Both unit versions travel in one broadcast under ONE_SECOND_DATA and
        // ONE_SECOND_DATA_Imp.
        Intent intent = new Intent(SEND_DISPLAY_DATA);
        intent.putExtra("ONE_SECOND_DATA", mData);
        intent.putExtra("ONE_SECOND_DATA_Imp", mData_Imp);
        sendBroadcast(intent);
    }

    private void RecPause() {
        // RecPause, RecRecording and RecEnd share one action and differ only in the Timer_Action
        // extra.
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

    /**
     * One workout second on the Timer thread: values are computed, lap and chart updates made,
     * then data written and broadcast, and only at the end are the duration raised and stale
     * readings cleared.
     */
    private class WorkoutProcess extends TimerTask {
        @Override
        public void run() {

            // Advancing before formatting makes the first tick show 00:00:01.
            processClock.add(Calendar.SECOND, 1);
            timecounter++;
            Display_Duration = sdf.format(processClock.getTime());
            //GPS
            LatLng templocation = new LatLng(rawLocation.latitude, rawLocation.longitude);

            if (templocation.latitude != 0 || templocation.longitude != 0) {
                LatLng latlng = null;
                latlng = new LatLng(templocation.latitude, templocation.longitude);
                // Keeps every point for the first 60 seconds of a lap, then one every 4 seconds;
                // lap seconds 64 and 68 are kept, 65 to 67 are not.
                if (mLapSecond <= 60)
                    Display_Path.add(latlng);
                else if (mLapSecond > 60 && mLapSecond % 4 == 0)
                    Display_Path.add(latlng);
                MapRouteSend(Display_Path);
            }

            //CSC Processing
            if (((Aldi_application) getApplicationContext()).getCSCConnectionStatus() == BluetoothProfile.STATE_CONNECTED) {
                Display_Cadence = String.valueOf(mWorkoutCadence);
                if (mWorkoutCadence != 0) {
                    mTotalCadence += mWorkoutCadence;
                    lapCadence += mWorkoutCadence;
                }
            } else {
                // Distance is measured only when the previous tick had a position.
                if ((previousLocation.latitude != 0 || previousLocation.longitude != 0)) {
                    float[] result = new float[3];
                    Location.distanceBetween(previousLocation.latitude, previousLocation.longitude,
                            templocation.latitude, templocation.longitude, result);

                    // Jumps of 500 m or more within one second are discarded
                    if (result[0] >= 500f) {
                        currentDistance = 0;
                    } else {
                        currentDistance = Math.abs(result[0]);
                    }
                    // Metres in one second times 3600 gives metres per hour, fed to SpdMA; 5 m
                    // gives 18,000 before smoothing, which the display shows as 18.00.
                    currentSpeed = (int) Math.round(SpdMA.add(currentDistance * (60 * 60)));

                }

                // Updated every tick, even to (0, 0), so after a lost position measurement resumes
                // only once two consecutive ticks have one.
                previousLocation = templocation;

                // currentDistance is 0 when no measurement was made, since each tick resets it.
                mTotalDistance += currentDistance;
            }

            Display_Altitude = String.format(Locale.getDefault(), "%.0f", rawAltitude);

            // Calories for one second at the current speed; negative results are clamped to 0
            // before adding to the workout and lap totals.
            double calories = CSCUtility.calculateCalories(userHeight, userWeight, userAge, userIsMale, 1, currentSpeed);
            if (calories < 0) {
                calories = 0;
            }
            mWorkoutCalories += calories;
            lapCalories += calories;

            Log.d("CSCCalories", mWorkoutCalories + ", " + lapCalories);
            // Counts every tick of the lap, the divisor of the lap's average cadence.
            lapCadenceCounter++;
            // Metres to kilometres, then to miles with the 0.621371… factor; 1500 m shows 1.50 and
            // 0.93.
            Display_Distance = String.format(Locale.getDefault(), "%.2f", (mTotalDistance / 1000.0f));
            Display_Distance_Imp = String.format(Locale.getDefault(), "%.2f", (mTotalDistance / 1000.0f) * .621371192237334);
            if (mTotalDistance == 0.0f) {
                Display_AvgSpeed = "0.00";
            } else {
                // Metres per second times 3.6 gives km/h; 1800 m over 600 s is 3 m/s, shown as
                // 10.80.
                Display_AvgSpeed = String.format(Locale.getDefault(), "%.2f", ((double) mTotalDistance / mWorkoutDuration) * 3.6);
                Display_AvgSpeed_Imp = String.format(Locale.getDefault(), "%.2f", (((double) mTotalDistance / mWorkoutDuration * 3.6) * .621371192237334));
            }

            // Shows the integer part of the calorie total divided by 100.
            Display_Calories = String.format(Locale.getDefault(), "%d", (int) (mWorkoutCalories / 100.0));
            if (userIsAutoLap) {
                // The factor is 1 for metric and 0.621371… otherwise; with metric and a lap
                // distance of 1000, a lap of 1003 m triggers LapWrite.
                double convertVar = userIsMetrics ? 1 : .621371192237334;
                double tempLapD = (mTotalDistance - mLapDistance) * convertVar;
                if (tempLapD >= userLapDistance) {
                    LapWrite();
                }
            }

            // Every 300 ticks, including the first, the route is halved by removing odd indices
            // from the end backwards so earlier indices don't shift; points 0 to 9 keep 0, 2, 4, 6
            // and 8.
            if (mWorkoutDuration % 300 == 0) {
                for (int i = Display_Path.size() - 1; i > 0; i--) {
                    if (i % 2 == 1)
                        Display_Path.remove(i);
                }
            }

            // The chart sampling interval doubles as the workout lengthens: every tick up to 300,
            // every 2nd up to 600, every 4th up to 1200, and so on to 512; at duration 1000 only
            // multiples of 4 are sampled.
            int tmpchkpt = (mWorkoutDuration <= 300 ? 1 :
                    (mWorkoutDuration <= 600 ? 2 :
                            (mWorkoutDuration <= 1200 ? 4 :
                                    (mWorkoutDuration <= 2400 ? 8 :
                                            (mWorkoutDuration <= 4800 ? 16 :
                                                    (mWorkoutDuration <= 9600 ? 32 :
                                                            (mWorkoutDuration <= 19200 ? 64 :
                                                                    (mWorkoutDuration <= 38400 ? 128 :
                                                                            (mWorkoutDuration <= 76800 ? 256 :
                                                                                    (mWorkoutDuration <= 153600 ? 512 : 0
                                                                                    ))))))))));

            if (mWorkoutDuration % tmpchkpt == 0) {
                // Integer division truncates speed to whole units of 100; the imperial value is
                // converted and truncated to int first.
                XY_chart_dataset SpeedGraphData = new XY_chart_dataset(timecounter, (currentSpeed / 100));
                XY_chart_dataset SpeedGraphData_Imp = new XY_chart_dataset(timecounter, ((int) (currentSpeed * .621371192237334) / 100));
                XY_chart_dataset DistanceGraphData = new XY_chart_dataset(timecounter, Math.round(mTotalDistance));
                XY_chart_dataset CadenceGraphData = new XY_chart_dataset(timecounter, mWorkoutCadence);
                SpeedData.add(SpeedGraphData);
                DistanceData.add(DistanceGraphData);
                SpeedData_Imp.add(SpeedGraphData_Imp);
                DistanceData_Imp.add(new XY_chart_dataset(timecounter, ((int) Math.round(mTotalDistance * .621371192237334))));
                CadenceData.add(CadenceGraphData);
            }

            Display_Speed = String.format(Locale.getDefault(), "%.2f", (float) currentSpeed / 1000.0f);
            Display_Speed_Imp = String.format(Locale.getDefault(), "%.2f", (((double) currentSpeed * .621371192237334) / 1000.0));
            if (currentSpeed > maxSpeed)
                maxSpeed = currentSpeed;
            // When the series reach 300 points, odd indices 299 down to 1 are removed from all
            // five lists, leaving 150; together with the doubling interval this keeps the charts
            // bounded.
            if (SpeedData.size() == 300) {
                for (int i = 299; i > 0; i--) {
                    if (i % 2 == 1) {
                        SpeedData.remove(i);
                        DistanceData.remove(i);
                        SpeedData_Imp.remove(i);
                        DistanceData_Imp.remove(i);
                        CadenceData.remove(i);
                    }
                }
            }

            // The whole series is sent every tick.
            DisplayGraphSend(SpeedData, DistanceData, CadenceData, SpeedData_Imp, DistanceData_Imp);

            // During the first four ticks (duration 0 to 3) current and average values are forced
            // to zero, hiding startup readings.
            if (mWorkoutDuration <= 3) {
                currentSpeed = 0;
                mWorkoutCadence = 0;
                Display_Cadence = "0";
                Display_Speed = "0.00";
                Display_Speed_Imp = "0.00";
                Display_AvgSpeed = "0.00";
                Display_AvgSpeed_Imp = "0.00";
            }
            // Raised after the route sampling and any auto-lap reset, so a lap written in this
            // tick starts counting at 1.
            mLapSecond++;
            Calendar tc = Calendar.getInstance();
            SimpleDateFormat tsdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            tc.set(2013, 1, 1, 0, 0, 0);
            tc.add(Calendar.SECOND, mLapSecond);
            previousLapDuration = tsdf.format(tc.getTime());
            // Integer quotient of the cadence total by completed ticks; 0 on the first tick.
            String avgCadence = "0";
            if (mWorkoutDuration != 0)
                avgCadence = String.valueOf(mTotalCadence / mWorkoutDuration);
            Display_data = new CSCBroadcastData(Display_Duration, Display_Distance, Display_Cadence, avgCadence,
                    Display_Speed, Display_AvgSpeed, Display_Altitude, Display_Calories);

            Display_data_Imp = new CSCBroadcastData(Display_Duration, Display_Distance_Imp, Display_Cadence, avgCadence,
                    Display_Speed_Imp, Display_AvgSpeed_Imp, Display_Altitude, Display_Calories);

            // One row per tick with the current lap number, position, altitude, cadence, speed and
            // rounded distance.
            CSCWorkoutData mCSCWorkoutData = new CSCWorkoutData(mLapNumber, templocation.latitude, templocation.longitude,
                    rawAltitude, mWorkoutCadence, currentSpeed, Math.round(mTotalDistance), 0);
            CSCDatabaseHandler.getInstance(CSC_BackgroundService.this).createCSCWorkoutData(mWorkoutStartTime, mCSCWorkoutData);

            // The recording state is rebroadcast every tick, so a listener that registers late
            // still receives it.
            RecRecording();
            Log.d("CSC_BackgroundService", Display_data.getCadence() + "," + Display_data.getSpeed());
            DisplayDataSend(Display_data, Display_data_Imp);

            sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            // processClock reads 23:59:59 after 86,399 active ticks; the timer then stops and the
            // summary is written, without stopSelf or a summary event here.
            if (sdf.format(processClock.getTime()).equals("23:59:59")) {
                if (Process_Pause) {
                    Process_Pause = !Process_Pause;
                    pauseT.cancel();
                }
                workoutT.cancel();
                Recording = false;
                Pause = false;
                RecEnd();

                //每日自動終止時儲存summary
                Log.d("CSC_BG", "0715 : writeDatabaseSummary()");
                writeDatabaseSummary();
            }

            // Duration rises only after all uses in this tick, which is why the first tick sees 0.
            mWorkoutDuration++;
            currentDistance = 0f;

            // If no data received for the last 3 seconds then reset the speed and cadence display
            if (System.currentTimeMillis() - mLastSpeedTime >= 3 * 1000) {
                // These resets show up in the next tick's display, after this tick's values have
                // been sent.
                currentSpeed = 0;
            }
            if (System.currentTimeMillis() - mLastCadenceTime >= 3 * 1000) {
                mWorkoutCadence = 0;
            }
        }
    }

    private class PauseResume extends TimerTask {
        @Override
        public void run() {

            // Current cadence and speed are shown as 0 and totals stay frozen, since nothing else
            // updates them while the tick timer is cancelled.
            String avgCadence = "0";

            if (mWorkoutDuration != 0)
                avgCadence = String.valueOf(mTotalCadence / mWorkoutDuration);
            Display_data = new CSCBroadcastData(Display_Duration, Display_Distance, "0", avgCadence,
                    "0.00", Display_AvgSpeed, Display_Altitude, Display_Calories);
            Display_data_Imp = new CSCBroadcastData(Display_Duration, Display_Distance_Imp, "0", avgCadence,
                    "0.00", Display_AvgSpeed_Imp, Display_Altitude, Display_Calories);
            DisplayDataSend(Display_data, Display_data_Imp);
            // Recording and Pause both true mark a paused workout; the pause state is resent every
            // 200 ms.
            Recording = true;
            Pause = true;
            RecPause();
        }
    }

    private void TestingPT() {
        if (mWorkoutDuration == 0) {
            rawLocation = new LatLng(22.442325, 114.020165);
            rawAltitude = 0;
        } else if (mWorkoutDuration % 40 == 1) {
            rawLocation = new LatLng(22.442316, 114.020157);
            rawAltitude = 1;
        } else if (mWorkoutDuration % 40 == 2) {
            rawLocation = new LatLng(22.442208, 114.020148);
            rawAltitude = 2;
        } else if (mWorkoutDuration % 40 == 3) {
            rawLocation = new LatLng(22.442092, 114.020132);
            rawAltitude = 3;
        } else if (mWorkoutDuration % 40 == 4) {
            rawLocation = new LatLng(22.441980, 114.020126);
            rawAltitude = 4;
        } else if (mWorkoutDuration % 40 == 5) {
            rawLocation = new LatLng(22.441875, 114.020127);
            rawAltitude = 5;
        } else if (mWorkoutDuration % 40 == 6) {
            rawLocation = new LatLng(22.441769, 114.020117);
            rawAltitude = 6;
        } else if (mWorkoutDuration % 40 == 7) {
            rawLocation = new LatLng(22.441662, 114.020115);
            rawAltitude = 7;
        } else if (mWorkoutDuration % 40 == 8) {
            rawLocation = new LatLng(22.441560, 114.020104);
            rawAltitude = 8;
        } else if (mWorkoutDuration % 40 == 9) {
            rawLocation = new LatLng(22.441456, 114.020105);
            rawAltitude = 7;
        } else if (mWorkoutDuration % 40 == 10) {
            rawLocation = new LatLng(22.441349, 114.020100);
            rawAltitude = 6;
        } else if (mWorkoutDuration % 40 == 11) {
            rawLocation = new LatLng(22.441233, 114.020095);
            rawAltitude = 5;
        } else if (mWorkoutDuration % 40 == 12) {
            rawLocation = new LatLng(22.441128, 114.020080);
            rawAltitude = 18;
        } else if (mWorkoutDuration % 40 == 13) {
            rawLocation = new LatLng(22.441023, 114.020078);
            rawAltitude = 18;
        } else if (mWorkoutDuration % 40 == 14) {
            rawLocation = new LatLng(22.440919, 114.020082);
            rawAltitude = 18;
        } else if (mWorkoutDuration % 40 == 15) {
            rawLocation = new LatLng(22.440810, 114.020082);
            rawAltitude = 20;
        } else if (mWorkoutDuration % 40 == 16) {
            rawLocation = new LatLng(22.440706, 114.020074);
            rawAltitude = 21;
        } else if (mWorkoutDuration % 40 == 17) {
            rawLocation = new LatLng(22.440607, 114.020069);
            rawAltitude = 22;
        } else if (mWorkoutDuration % 40 == 18) {
            rawLocation = new LatLng(22.440507, 114.020081);
            rawAltitude = 13;
        } else if (mWorkoutDuration % 40 == 19) {
            rawLocation = new LatLng(22.440428, 114.020159);
            rawAltitude = 14;
        } else if (mWorkoutDuration % 40 == 20) {
            rawLocation = new LatLng(22.440375, 114.020240);
            rawAltitude = 16;
        } else if (mWorkoutDuration % 40 == 21) {
            rawLocation = new LatLng(22.440332, 114.020319);
            rawAltitude = 16;
        } else if (mWorkoutDuration % 40 == 22) {
            rawLocation = new LatLng(22.440285, 114.020390);
            rawAltitude = 20;
        } else if (mWorkoutDuration % 40 == 23) {
            rawLocation = new LatLng(22.440229, 114.020473);
            rawAltitude = 21;
        } else if (mWorkoutDuration % 40 == 24) {
            rawLocation = new LatLng(22.440200, 114.020575);
            rawAltitude = 22;
        } else if (mWorkoutDuration % 40 == 25) {
            rawLocation = new LatLng(22.440196, 114.020674);
            rawAltitude = 25;
        } else if (mWorkoutDuration % 40 == 26) {
            rawLocation = new LatLng(22.440198, 114.020781);
            rawAltitude = 25;
        } else if (mWorkoutDuration % 40 == 27) {
            rawLocation = new LatLng(22.440218, 114.020883);
            rawAltitude = 28;
        } else if (mWorkoutDuration % 40 == 28) {
            rawLocation = new LatLng(22.440264, 114.020986);
            rawAltitude = 30;
        } else if (mWorkoutDuration % 40 == 29) {
            rawLocation = new LatLng(22.440269, 114.021082);
            rawAltitude = 31;
        } else if (mWorkoutDuration % 40 == 30) {
            rawLocation = new LatLng(22.440323, 114.021213);
            rawAltitude = 31;
        } else if (mWorkoutDuration % 40 == 31) {
            rawLocation = new LatLng(22.440391, 114.021735);
            rawAltitude = 32;
        } else if (mWorkoutDuration % 40 == 32) {
            rawLocation = new LatLng(22.440391, 114.021735);
            rawAltitude = 22;
        } else if (mWorkoutDuration % 40 == 33) {
            rawLocation = new LatLng(22.440196, 114.020674);
            rawAltitude = 25;
        } else if (mWorkoutDuration % 40 == 34) {
            rawLocation = new LatLng(22.440198, 114.020781);
            rawAltitude = 25;
        } else if (mWorkoutDuration % 40 == 35) {
            rawLocation = new LatLng(22.440198, 114.020781);
            rawAltitude = 28;
        } else if (mWorkoutDuration % 40 == 36) {
            rawLocation = new LatLng(22.440264, 114.020986);
            rawAltitude = 30;
        } else if (mWorkoutDuration % 40 == 37) {
            rawLocation = new LatLng(22.440269, 114.021082);
            rawAltitude = 31;
        } else if (mWorkoutDuration % 40 == 38) {
            rawLocation = new LatLng(22.440323, 114.021213);
            rawAltitude = 31;
        } else if (mWorkoutDuration % 40 == 39) {
            rawLocation = new LatLng(22.440391, 114.021735);
            rawAltitude = 32;
        }
    }

    /**
     * Converts a per-hour speed to pace in seconds per distance unit: 60 divided by speed gives
     * minutes and times 60 gives seconds, so speed 20 gives 180. Zero or negative speed gives 0,
     * and the result is truncated and capped at 1200 seconds.
     */
    public double SpeedToPaceP(double speed) {
        int newPace = 0;
        if (speed > 0) {
            double tempPace = 0;
            tempPace = 1 / (speed / 60);
            tempPace = tempPace * 60;
            newPace = (int) tempPace;
        }
        if (newPace > 20 * 60)
            newPace = 20 * 60;
        return newPace;
    }
}
