package com.gardenia.aldi_project.application;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.ParcelUuid;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.aldi_project.R;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;
import com.gardenia.aldi_project.database.CSCDatabaseHandler;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.hrm.HRM_BackgroudService;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import com.solviria.sdk.crane.DfuService;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_point;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.solviria.sdk.crane.GPS_ANCS_SDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * The application object the manifest creates: it owns the local database and each device
 * part's link, and the members the screens of every part call.
 */
public class Aldi_application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Sensors_Start();
		GPSWatch_Init();
	}

	// ---- shell ----
	// ---- end shell ----

	// ---- database ----
	// ---- end database ----

	// ---- server ----
	// ---- end server ----

	// ---- wristband ----
	// ---- end wristband ----

	// ---- gpswatch ----
	// GPS watch part: the link to the GPS20 watch (service GPS_ANCS_SDK), the relay of the service's
	// status broadcasts to the screens ("GPS_Connected", "GPS20_Message", pref GPS20_ConnectionStatus),
	// the move of what the service stored in its own database into the app's database, and the
	// day, history and workout data the GPS20 and older-watch screens read.
	private DatabaseHandler GPS20_db;
	private Calendar GPS20_DBTime = Calendar.getInstance();
	private int GPS20_ZoomLevel = 0;
	private int GPS20_HRZoomLevel = 0;
	private Data_Daily_RaltaLix GPS20_DayData;
	private ArrayList<Data_Fourbyte_RaltaLix> GPS20_MinuteData = new ArrayList<Data_Fourbyte_RaltaLix>();
	private ArrayList<Data_Daily_RaltaLix> GPS20_WeekData = new ArrayList<Data_Daily_RaltaLix>();
	private ArrayList<Data_Daily_RaltaLix> GPS20_MonthData = new ArrayList<Data_Daily_RaltaLix>();
	private ArrayList<Data_Daily_RaltaLix> GPS20_YearData = new ArrayList<Data_Daily_RaltaLix>();
	private Calendar GPS20_WeekStart = Calendar.getInstance();
	private Calendar GPS20_MonthStart = Calendar.getInstance();
	private Calendar GPS20_YearStart = Calendar.getInstance();
	private String GPS20_SelectedWorkout = "";
	private String GPS_SelectedWorkout = "";
	private ArrayList<HashMap<String, Object>> GPS20_SessionList = new ArrayList<HashMap<String, Object>>();
	private int GPS20_SessionIndex = 0;

	private SharedPreferences GPS20_Prefs() {
		return getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	private DatabaseHandler GPS20_getDB() {
		if (GPS20_db == null) GPS20_db = new DatabaseHandler(this);
		return GPS20_db;
	}

	/** Registers the relay of the GPS watch service's broadcasts; called once from onCreate. */
	private void GPSWatch_Init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.raltalix.status.connected.crane");
		filter.addAction("com.raltalix.status.disconnected.crane");
		filter.addAction("com.raltalix.connected.status.data.crane");
		filter.addAction("com.raltalix.reading.data.crane");
		filter.addAction("com.raltalix.status.data.ready.crane");
		filter.addAction("com.raltalix.device.gpssession.info.crane");
		filter.addAction("com.raltalix.device.get.data.finish.crane");
		filter.addAction("com.raltalix.ready.firmware.nordic.crane");
		ContextCompat.registerReceiver(this, GPS20_Relay, filter, ContextCompat.RECEIVER_EXPORTED);
	}

	private void GPS20_Send(String action, String message) {
		Intent intent = new Intent(action);
		intent.putExtra("Broadcast_Sending", message);
		sendBroadcast(intent);
	}

	private void GPS20_StartService(String extra) {
		Intent intent = new Intent(this, GPS_ANCS_SDK.class);
		intent.putExtra(extra, true);
		startService(intent);
	}

	private final BroadcastReceiver GPS20_Relay = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("Aldi_application", "GPS20 relay : " + action);
			if ("com.raltalix.status.connected.crane".equals(action)) {
				GPS20_Prefs().edit().putBoolean("GPS20_ConnectionStatus", true).apply();
				GPS20_Send("GPS20_Message", "Device_Find");
				GPS20_Send("GPS_Connected", "Device_Connected");
			} else if ("com.raltalix.status.disconnected.crane".equals(action)) {
				GPS20_Prefs().edit().putBoolean("GPS20_ConnectionStatus", false).apply();
				GPS20_Send("GPS20_Message", "Device_Disconnected");
				GPS20_Send("GPS_Connected", "Device_DisConnected");
			} else if ("com.raltalix.connected.status.data.crane".equals(action)) {
				boolean connected = intent.getBooleanExtra("Connection_Status", false);
				GPS20_Prefs().edit().putBoolean("GPS20_ConnectionStatus", connected).apply();
				GPS20_Send("GPS_Connected", connected ? "Device_Connected" : "Device_DisConnected");
			} else if ("com.raltalix.reading.data.crane".equals(action)) {
				GPS20_Send("GPS_Connected", "Device_Get_Data");
			} else if ("com.raltalix.status.data.ready.crane".equals(action)) {
				GPS20_MoveDailyData();
				GPS20_Send("GPS_Connected", "Device_Get_Data_Finished");
			} else if ("com.raltalix.device.gpssession.info.crane".equals(action)) {
				GPS20_SessionList = new DatabaseHandler_RaltaLix(Aldi_application.this).ReadAllGPSSummaryInfo();
				GPS20_SessionIndex = 0;
				GPS20_RetrieveNextSession();
			} else if ("com.raltalix.device.get.data.finish.crane".equals(action)) {
				GPS20_MoveWorkouts();
				GPS20_Send("GPS_Connected", "Device_Get_Data_Show");
				GPS20_RetrieveNextSession();
			} else if ("com.raltalix.ready.firmware.nordic.crane".equals(action)) {
				GPS20_Send("GPS20_Message", "GPS19016_FW_Cancel");
			}
		}
	};

	/**
	 * Asks the service for the next session of the watch's list that the app has not stored yet;
	 * when none is left, lets the service go on to the summary and minute sync.
	 */
	private void GPS20_RetrieveNextSession() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		while (GPS20_SessionIndex < GPS20_SessionList.size()) {
			HashMap<String, Object> session = GPS20_SessionList.get(GPS20_SessionIndex++);
			Object date = session.get("Session_Date");
			boolean stored = false;
			try {
				stored = date != null && GPS20_getDB().Check_RallaTroSummary_19016(sdf.parse(date.toString()).getTime(), false);
			} catch (Exception e) {
				Log.d("Aldi_application", "GPS20 session date : " + date);
			}
			if (!stored) {
				Intent intent = new Intent(this, GPS_ANCS_SDK.class);
				intent.putExtra("Retrieve_Assigned_Session", true);
				intent.putExtra("Retrieve_Session_Number", Integer.parseInt(session.get("Session_Address").toString()));
				startService(intent);
				return;
			}
		}
		GPS20_StartService("Complete_GPS_Session");
	}

	/** Copies the workouts the service stored in its database into the app's database. */
	private void GPS20_MoveWorkouts() {
		DatabaseHandler_RaltaLix sdk_db = new DatabaseHandler_RaltaLix(this);
		String device = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		ArrayList<BLEwatch_lap_RaltaLix> laps = sdk_db.GPS_ReadAllLapData();
		for (BLEwatch_summary_RaltaLix summary : sdk_db.ReadAllGPSSummary()) {
			if (GPS20_getDB().Check_RallaTroSummary_19016(summary.getStartTime(), false)) continue;
			GPS20_getDB().CreateRallaTroSummary_19016(summary, device, false);
			try {
				ArrayList<BLEwatch_point_RaltaLix> points = sdk_db.ReadGPSSecondData(summary.getStartTime_S());
				if (points.size() > 0) {
					points.get(0).setStartTime(sdf.parse(summary.getStartTime_S()).getTime());
					GPS20_getDB().CreateGPSSecondData_19016(points, device, false);
				}
			} catch (Exception e) {
				Log.d("Aldi_application", "GPS20_MoveWorkouts : no track for " + summary.getStartTime_S());
			}
			for (BLEwatch_lap_RaltaLix lap : laps) {
				if (summary.getStartTime_S().equals(lap.getStartTime_S())) GPS20_getDB().CreateGPSLapData_19016(lap);
			}
		}
		GPS20_StartService("Delete_TempGPS_Database");
	}

	/** Copies the daily and minute records the service stored into the app's database. */
	private void GPS20_MoveDailyData() {
		DatabaseHandler_RaltaLix sdk_db = new DatabaseHandler_RaltaLix(this);
		String device = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		ArrayList<Data_Daily_RaltaLix> days = sdk_db.DailyReadAllData();
		if (days.size() > 0) GPS20_getDB().createGPS20Data(days, device);
		ArrayList<Data_Fourbyte_RaltaLix> minutes = sdk_db.MinuteReadAllData();
		if (minutes.size() > 0) {
			try {
				GPS20_getDB().MinuteCreateData_19016(device, minutes, true);
			} catch (Exception e) {
				Log.d("Aldi_application", "GPS20_MoveDailyData : " + e);
			}
		}
		GPS20_LoadDailyData();
	}

	// ----- link -----
	public void GPS20_Pairing() {
		Intent intent = new Intent(this, GPS_ANCS_SDK.class);
		intent.putExtra("GPS20_Watch_Scanning", true);
		intent.putExtra("GPS20_Device_Address", "Scan");
		startService(intent);
	}

	public void GPS20_ConnectingDevice() {
		String address = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		if ("---".equals(address)) return;
		Intent intent = new Intent(this, GPS_ANCS_SDK.class);
		intent.putExtra("GPS20_Watch_Scanning", true);
		intent.putExtra("GPS20_Device_Address", address);
		startService(intent);
	}

	public void StopConnect_19016() {
		GPS20_StartService("Stop_Connection_19016");
		GPS20_Prefs().edit().putBoolean("GPS20_ConnectionStatus", false).apply();
		stopService(new Intent(this, GPS_ANCS_SDK.class));
	}

	public void removeDFU() {
		stopService(new Intent(this, DfuService.class));
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DfuBaseService.NOTIFICATION_ID);
	}

	/** After a profile download: pushes the user data to the GPS20 watch where the download asked for it. */
	public void syncdl_GSP19016_Watch_User() {
		SharedPreferences prefs = GPS20_Prefs();
		if (!prefs.getBoolean("GPS20_ConnectionStatus", false)) return;
		if (prefs.getBoolean("GPS19016_Update_ANCS_SetUser", false)) {
			GPS20_StartService("ANCS_SetUser");
			prefs.edit().putBoolean("GPS19016_Update_ANCS_SetUser", false).apply();
		}
		if (prefs.getBoolean("GPS19016_Update_ANCS_BasicSet", false)) {
			GPS20_StartService("ANCS_BasicSet");
			prefs.edit().putBoolean("GPS19016_Update_ANCS_BasicSet", false).apply();
		}
	}

	// The older GPS watch's link service is not in the project: these members keep what the app
	// itself holds for it (the paired id) and log the request; its stored workouts are served below.
	public void GPS_ScanningDevice() { Log.d("Aldi_application", "older GPS watch: no link service, scan not started"); }
	public void RallaTro_ConnectDevice() { Log.d("Aldi_application", "older GPS watch: no link service"); }
	public void RallaTro_ConnectDevice_Setting() { Log.d("Aldi_application", "older GPS watch: no link service"); }
	public void RallaTro_DisconnectDevice() { Log.d("Aldi_application", "older GPS watch: no link service"); }
	public void RallaTro_StopDummy() { Log.d("Aldi_application", "older GPS watch: no link service"); }
	public void ChanegConfigSettingAndSend() { Log.d("Aldi_application", "older GPS watch: no link service, settings kept in prefs"); }
	public void RallaTro_FirmwareUpdate(File image) { Log.d("Aldi_application", "older GPS watch: no link service, update not started"); }
	public int RallaTro_FirmwareUpdate_Percentage() { return 0; }
	public void RallaTro_DisconnectDevice_unpair() {
		GPS20_Prefs().edit().putString("Setting_Watch_Device_ID", "---").apply();
	}

	// ----- GPS20 workouts -----
	private static String GPS20_Duration(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	private ArrayList<HashMap<String, String>> GPS20_ListRows(ArrayList<BLEwatch_summary> summaries) {
		SharedPreferences prefs = GPS20_Prefs();
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		SimpleDateFormat date = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.US);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (BLEwatch_summary s : summaries) {
			HashMap<String, String> row = new HashMap<String, String>();
			double km = s.getdistance() / 1000.0;
			if (prefs.getBoolean("Setting_Watch_Neutical", false)) km = km * 0.539957;
			else if (!prefs.getBoolean("Setting_User_isMetric", true)) km = km * 0.6215040397762586;
			try {
				row.put("HRM_Histroy_Date", date.format(in.parse(s.getStartTime_S())));
				row.put("HRM_Histroy_Time", time.format(in.parse(s.getStartTime_S())));
			} catch (Exception e) {
				row.put("HRM_Histroy_Date", s.getStartTime_S());
				row.put("HRM_Histroy_Time", "");
			}
			row.put("HRM_Histroy_Type", String.valueOf(s.getType()));
			row.put("HRM_Histroy_Distance", String.format(Locale.US, "%.2f", km));
			row.put("HRM_Histroy_Duration", GPS20_Duration(s.getduration()));
			row.put("HRM_Histroy_Comment", s.getComment() == null || s.getComment().length() == 0 ? "null" : s.getComment());
			row.put("HRM_History_Data", s.getStartTime_S());
			row.put("HRM_History_Key", "@#!" + s.getStartTime_S() + "!#@");
			rows.add(row);
		}
		return rows;
	}

	public ArrayList<HashMap<String, String>> GPS20_getHistoryList() {
		return GPS20_ListRows(GPS20_getDB().ReadAllGPSSummary_19016());
	}

	public void GPS20_DeleteWorkout(String startTime) {
		String code = GPS20_getDB().Check_GPSUniqueCode_GPS20(startTime);
		if (code != null && code.length() > 0) GPS20_getDB().DeleteTable_Create(4, code);
		GPS20_getDB().GPS20_DeleteGPSLapData(startTime);
		GPS20_getDB().GPS20_DeleteGPSSecondData(startTime);
		GPS20_getDB().GPS20_DeleteGPSSummary(startTime);
	}

	/** Selects the GPS20 workout the detail screens show (key: start time string). */
	public void GPS20_SetHistory(String startTime) { GPS20_SelectedWorkout = startTime; }

	public BLEwatch_summary GPS19016_getHistory_Summary() { return GPS20_getDB().ReadGPSSummary20(GPS20_SelectedWorkout); }

	public ArrayList<BLEwatch_point_RaltaLix> GPS20_getHistory_Pt() {
		try {
			return GPS20_getDB().GPS20_ReadGPSSecondData(GPS20_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<BLEwatch_point_RaltaLix>();	// a manual workout has no track table
		}
	}

	public ArrayList<BLEwatch_lap_RaltaLix> GPS20_getHistory_Lap() { return GPS20_getDB().GPS20_ReadAllLapData(GPS20_SelectedWorkout); }

	public void syncdl_addGPSData(ArrayList<BLEwatch_summary> list) {
		GPS20_getDB().sync_createGPSData(list, GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---"));
	}

	// ----- older GPS watch workouts -----
	public ArrayList<HashMap<String, String>> GPS_getHistoryList() { return GPS20_ListRows(GPS20_getDB().ReadAllGPSSummary()); }

	public void RallaTro_DeleteWorkout(String startTime) {
		String code = GPS20_getDB().Check_GPSUniqueCode(startTime);
		if (code != null && code.length() > 0) GPS20_getDB().DeleteTable_Create(4, code);
		GPS20_getDB().DeleteGPSLapData(startTime);
		GPS20_getDB().DeleteGPSSecondData(startTime);
		GPS20_getDB().DeleteGPSSummary(startTime);
	}

	/** Selects the older watch's workout the detail screen shows (key: start time string). */
	public void GPS_SetHistory(String startTime) { GPS_SelectedWorkout = startTime; }

	public BLEwatch_summary GPS_getHistory_Summary() { return GPS20_getDB().ReadGPSSummary(GPS_SelectedWorkout); }

	public ArrayList<BLEwatch_point> GPS_getHistory_Pt() {
		try {
			return GPS20_getDB().ReadGPSSecondData(GPS_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<BLEwatch_point>();
		}
	}

	public ArrayList<BLEwatch_lap> GPS_getHistory_Lap() { return GPS20_getDB().GPS_ReadAllLapData(GPS_SelectedWorkout); }

	// ----- GPS20 day, chart, sleep -----
	private static final int[] GPS20_BarMinutes = {30, 15, 5, 1};

	public void GPS20_InitDate() { GPS20_DBTime = Calendar.getInstance(); }

	public void GPS20_SetDBTime(Calendar day) { GPS20_DBTime = (Calendar) day.clone(); }

	public boolean GPS20_isToday() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) == GPS20_DBTime.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == GPS20_DBTime.get(Calendar.DAY_OF_YEAR);
	}

	public void GPS20_LoadDailyData() {
		String day = new SimpleDateFormat("yy-MM-dd", Locale.US).format(GPS20_DBTime.getTime());
		String device = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		GPS20_DayData = GPS20_getDB().DailyReadData_19016(device, day);
		GPS20_MinuteData = GPS20_getDB().MinuteReadDataTableName_19016(device, day, GPS20_isToday(), -1);
	}

	public int GPS20_getZoomLevel() { return GPS20_ZoomLevel; }

	public int GPS20_getHRZoomLevel() { return GPS20_HRZoomLevel; }

	public void GPS20_ChangeZoomLevel(boolean zoomIn) {
		GPS20_ZoomLevel = Math.max(0, Math.min(3, GPS20_ZoomLevel + (zoomIn ? 1 : -1)));
	}

	public void GPS20_ChangeZoomLevelHR(boolean zoomIn) {
		GPS20_HRZoomLevel = Math.max(0, Math.min(2, GPS20_HRZoomLevel + (zoomIn ? 1 : -1)));
	}

	/** Day totals: main page (steps, calories, distance, active minutes) or sleep page. */
	public HashMap GPS20_getDailySummary(boolean main) {
		if (GPS20_DayData == null) GPS20_LoadDailyData();
		HashMap<String, Integer> summary = new HashMap<String, Integer>();
		if (main) {
			summary.put("Summary_Step", GPS20_DayData.getStep());
			summary.put("Summary_Calories", GPS20_DayData.getCalories());
			summary.put("Summary_Distance", GPS20_DayData.getDistance());
			summary.put("Summary_Active_Minute", GPS20_DayData.getActiveTime());
		} else {
			int start = -1, end = -1;
			for (Data_Fourbyte_RaltaLix m : GPS20_MinuteData) {
				if (!m.getSleepStatus()) continue;
				int hour = GPS20_MinuteOfDay(m) / 60;
				if (start == -1) start = hour;
				end = hour + 1;
			}
			int deep = GPS20_DayData.getDeepSleepTime(), light = GPS20_DayData.getLightSleepTime(), wake = GPS20_DayData.getWakeUpTime();
			summary.put("Sleep_Total_Time", deep + light + wake);
			summary.put("Sleep_Deep_Time", deep);
			summary.put("Sleep_Light_Time", light);
			summary.put("Sleep_Wake_Time", wake);
			summary.put("Sleep_Start_Time", Math.max(start, 0));
			summary.put("Sleep_End_Time", Math.max(end, 0));
		}
		return summary;
	}

	private int GPS20_MinuteOfDay(Data_Fourbyte_RaltaLix m) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(m.getStartTime());
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** Bars of the selected day; type 0 steps, 1 calories, 2 distance, 3 active minutes, 4 heart rate. */
	public ArrayList<HashMap<String, Object>> GPS20_getDailyGraph(int type) {
		int span = GPS20_BarMinutes[type == 4 ? GPS20_HRZoomLevel : GPS20_ZoomLevel];
		TreeMap<Integer, int[]> bars = new TreeMap<Integer, int[]>();
		for (Data_Fourbyte_RaltaLix m : GPS20_MinuteData) {
			if (m.getSleepStatus() && type != 4) continue;
			int value = type == 0 ? m.getStep_or_Move() : type == 1 ? m.getCalories() : type == 2 ? m.getDistance() : type == 3 ? (m.getActiveStatus() ? 1 : 0) : m.getHeartRate();
			if (type == 4 && value <= 0) continue;
			int[] bar = bars.get(GPS20_MinuteOfDay(m) / span);
			if (bar == null) bars.put(GPS20_MinuteOfDay(m) / span, bar = new int[2]);
			bar[0] += value;
			bar[1]++;
		}
		ArrayList<HashMap<String, Object>> graph = new ArrayList<HashMap<String, Object>>();
		for (Map.Entry<Integer, int[]> e : bars.entrySet()) {
			HashMap<String, Object> point = new HashMap<String, Object>();
			point.put("Data_Number_Bar", e.getKey());
			point.put("Data_Value", type == 4 ? e.getValue()[0] / e.getValue()[1] : e.getValue()[0]);
			graph.add(point);
		}
		return graph;
	}

	/**
	 * Sleep segments of the selected day (kind 0 deep, 1 light, 2 wake): runs of sleep minutes
	 * grouped by movement (under 30 deep, up to 180 light, above 180 awake).
	 */
	public ArrayList<HashMap<String, Object>> GPS20_getSleepGraph(int kind) {
		String[] keys = {"Deep_Sleep", "Ligh_Sleep", "Wake_Up"};
		ArrayList<HashMap<String, Object>> segments = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> open = null;
		for (Data_Fourbyte_RaltaLix m : GPS20_MinuteData) {
			int move = m.getStep_or_Move();
			int cls = !m.getSleepStatus() ? -1 : move < 30 ? 0 : move <= 180 ? 1 : 2;
			if (cls == kind) {
				if (open == null) {
					open = new HashMap<String, Object>();
					open.put(keys[kind] + "_Time", GPS20_MinuteOfDay(m));
					open.put(keys[kind] + "_Duration", 0);
					segments.add(open);
				}
				open.put(keys[kind] + "_Duration", (Integer) open.get(keys[kind] + "_Duration") + 1);
			} else {
				open = null;
			}
		}
		return segments;
	}

	// ----- GPS20 week, month, year -----
	private ArrayList<Data_Daily_RaltaLix> GPS20_ReadDays(Calendar from, int field, int count) {
		String device = GPS20_Prefs().getString("Setting_GPS20_Device_ID", "---");
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.US);
		ArrayList<Data_Daily_RaltaLix> days = new ArrayList<Data_Daily_RaltaLix>();
		Calendar day = (Calendar) from.clone();
		Calendar end = (Calendar) from.clone();
		end.add(field, count);
		while (day.before(end)) {
			Data_Daily_RaltaLix d = GPS20_getDB().DailyReadData_19016(device, sdf.format(day.getTime()));
			d.setDate(sdf.format(day.getTime()));
			days.add(d);
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		return days;
	}

	private static Calendar GPS20_DayStart(Calendar c) {
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.HOUR_OF_DAY, 0); d.set(Calendar.MINUTE, 0); d.set(Calendar.SECOND, 0); d.set(Calendar.MILLISECOND, 0);
		return d;
	}

	public void GPS20_LoadWeeklyData(Calendar week) {
		GPS20_WeekStart = GPS20_DayStart(week);
		GPS20_WeekData = GPS20_ReadDays(GPS20_WeekStart, Calendar.DAY_OF_YEAR, 7);
	}

	public void GPS20_LoadMonthlyData(Calendar month) {
		GPS20_MonthStart = GPS20_DayStart(month);
		GPS20_MonthStart.set(Calendar.DAY_OF_MONTH, 1);
		GPS20_MonthData = GPS20_ReadDays(GPS20_MonthStart, Calendar.MONTH, 1);
	}

	public void GPS20_LoadYearData(Calendar year) {
		GPS20_YearStart = GPS20_DayStart(year);
		GPS20_YearStart.set(Calendar.DAY_OF_YEAR, 1);
		GPS20_YearData = GPS20_ReadDays(GPS20_YearStart, Calendar.YEAR, 1);
	}

	private ArrayList<Data_Daily_RaltaLix> GPS20_Report(int period) {
		return period == 0 ? GPS20_WeekData : period == 1 ? GPS20_MonthData : GPS20_YearData;
	}

	/** Totals of the loaded week (0), month (1) or year (2). */
	public HashMap<String, Object> GPS20_getReportSummary(int period) {
		String prefix = period == 0 ? "Weekly_Summary_" : period == 1 ? "Monthly_Summary_" : "Year_Summary_";
		int step = 0, distance = 0, calories = 0, active = 0, sleep = 0, deep = 0;
		for (Data_Daily_RaltaLix d : GPS20_Report(period)) {
			step += d.getStep(); distance += d.getDistance(); calories += d.getCalories(); active += d.getActiveTime();
			sleep += d.getDeepSleepTime() + d.getLightSleepTime() + d.getWakeUpTime(); deep += d.getDeepSleepTime();
		}
		HashMap<String, Object> summary = new HashMap<String, Object>();
		summary.put(prefix + "Step", step);
		summary.put(prefix + "Distance", distance);
		summary.put(prefix + "Calories", calories);
		summary.put(prefix + "Active", active);
		summary.put(prefix + "Sleep", sleep);
		summary.put(prefix + "Deep_Sleep", deep);
		if (period == 0) summary.put("Weekly_Summary_Start", new SimpleDateFormat("yy-MM-dd", Locale.US).format(GPS20_WeekStart.getTime()));
		return summary;
	}

	/**
	 * Bars of the loaded period: week bar = day, month bar = week of the month, year bar = month;
	 * type 0 distance, 1 calories, 2 steps, 3 sleep, 4 active minutes, 5 heart rate.
	 */
	public ArrayList<HashMap<String, Object>> GPS20_getReportGraph(int period, int type) {
		TreeMap<Integer, Integer> bars = new TreeMap<Integer, Integer>();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		for (Data_Daily_RaltaLix d : GPS20_Report(period)) {
			try { c.setTime(sdf.parse(d.getDate())); } catch (Exception e) { continue; }
			int bar = period == 0 ? (int) ((c.getTimeInMillis() - GPS20_WeekStart.getTimeInMillis() + 3600000L) / 86400000L) : period == 1 ? c.get(Calendar.WEEK_OF_MONTH) - 1 : c.get(Calendar.MONTH);
			int value = type == 0 ? d.getDistance() : type == 1 ? d.getCalories() : type == 2 ? d.getStep()
					: type == 3 ? d.getDeepSleepTime() + d.getLightSleepTime() + d.getWakeUpTime() : type == 4 ? d.getActiveTime() : d.getHeartRate();
			Integer old = bars.get(bar);
			bars.put(bar, type == 5 ? Math.max(old == null ? 0 : old, value) : (old == null ? 0 : old) + value);
		}
		ArrayList<HashMap<String, Object>> graph = new ArrayList<HashMap<String, Object>>();
		for (Map.Entry<Integer, Integer> e : bars.entrySet()) {
			if (e.getValue() == 0) continue;
			HashMap<String, Object> point = new HashMap<String, Object>();
			point.put("Report_Data_Bar", e.getKey());
			point.put("Report_Data_TimeZone", -1);
			point.put("Report_Data_Bar_Value", e.getValue());
			graph.add(point);
		}
		return graph;
	}
	// ---- end gpswatch ----

	// ---- analogwatch ----
	// ---- end analogwatch ----

	// ---- tracker ----
	// ---- end tracker ----

	// ---- sensors ----
	// Heart-rate strap (Bluetooth Heart Rate service, measurement 0x2A37) and bike speed/cadence
	// sensor (Cycling Speed and Cadence service, measurement 0x2A5B): pairing scan, GATT link,
	// the broadcasts the HRM/CSC screens and recording services read, and their history records.
	private static final UUID HRM_SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
	private static final UUID HRM_MEASUREMENT_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	private static final UUID CSC_SERVICE_UUID = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
	private static final UUID CSC_MEASUREMENT_UUID = UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");
	private static final UUID DEVICE_INFO_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	private static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final String CSC_EXTRA = "om.aldi_project.bluetooth.le.WristBand.";

	private BluetoothGatt HRM_Gatt, CSC_Gatt;
	private boolean HRM_Connected = false, CSC_Connected = false;
	private int CSC_State = BluetoothProfile.STATE_DISCONNECTED;
	private ScanCallback HRM_ScanCallback, CSC_ScanCallback;
	private int HRM_ActivityType = 0;
	private boolean HRM_Recording = false;
	private String Chest_SelectedWorkout = "";
	private int CSC_SelectedWorkout = 0;
	// last CSC measurement values (wheel revolutions, crank revolutions, event times in 1/1024 s)
	private long CSC_LastWheelRevs = -1, CSC_LastCrankRevs = -1;
	private int CSC_LastWheelTime, CSC_LastCrankTime;
	private long CSC_WheelDelta = 0;

	private SharedPreferences Sensors_Prefs() {
		return getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	/** Called once from onCreate: follows the heart-rate recording state for GetRecordingStatus. */
	private void Sensors_Start() {
		IntentFilter filter = new IntentFilter(HRM_BackgroudService.SEND_REC_PAUSE);
		ContextCompat.registerReceiver(this, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				HRM_Recording = !"End".equals(intent.getStringExtra("Timer_Action"));
			}
		}, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void Sensors_Send(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra("Broadcast_Sending", value);
		sendBroadcast(intent);
	}

	private BluetoothAdapter Sensors_Adapter() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	/** Scans for devices advertising the given service; the first one found is stored as paired. */
	private ScanCallback Sensors_Scan(UUID service, final String prefKey, final String action) {
		BluetoothAdapter adapter = Sensors_Adapter();
		if (adapter == null || adapter.getBluetoothLeScanner() == null) return null;
		ScanCallback callback = new ScanCallback() {
			private boolean found = false;
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				if (found) return;
				found = true;
				try {
					Sensors_Adapter().getBluetoothLeScanner().stopScan(this);
				} catch (Exception e) {}
				String name = result.getDevice().getName();
				Sensors_Send(action, "Try_TO_Connect_To-" + (name == null ? result.getDevice().getAddress() : name));
				Sensors_Prefs().edit().putString(prefKey, result.getDevice().getAddress()).commit();
				Sensors_Send(action, "Device_Find");
			}
		};
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service)).build());
		adapter.getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), callback);
		return callback;
	}

	private void Sensors_StopScan(ScanCallback callback) {
		if (callback == null) return;
		try {
			Sensors_Adapter().getBluetoothLeScanner().stopScan(callback);
		} catch (Exception e) {}
	}

	private BluetoothGatt Sensors_Connect(String address, BluetoothGattCallback callback) {
		BluetoothAdapter adapter = Sensors_Adapter();
		if (adapter == null || address == null || address.equals("---")) return null;
		try {
			return adapter.getRemoteDevice(address).connectGatt(this, false, callback);
		} catch (Exception e) {
			return null;
		}
	}

	/** Turns on notifications of one characteristic (and its client configuration descriptor). */
	private void Sensors_Notify(BluetoothGatt gatt, UUID service, UUID characteristic) {
		BluetoothGattService s = gatt.getService(service);
		if (s == null) return;
		BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
		if (c == null) return;
		gatt.setCharacteristicNotification(c, true);
		BluetoothGattDescriptor d = c.getDescriptor(CCCD_UUID);
		if (d != null) {
			d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(d);
		}
	}

	/** Reads the firmware revision (Device Information) if the device has it. */
	private void Sensors_ReadVersion(BluetoothGatt gatt) {
		BluetoothGattService s = gatt.getService(DEVICE_INFO_UUID);
		if (s == null) return;
		BluetoothGattCharacteristic c = s.getCharacteristic(FIRMWARE_REVISION_UUID);
		if (c != null) gatt.readCharacteristic(c);
	}

	/** Heart rate in bpm from a Heart Rate Measurement value (flags bit 0: 16-bit value). */
	public static int HRM_DecodeMeasurement(byte[] value) {
		if (value == null || value.length < 2) return 0;
		if ((value[0] & 0x01) != 0 && value.length >= 3)
			return (value[1] & 0xFF) | ((value[2] & 0xFF) << 8);
		return value[1] & 0xFF;
	}

	private final BluetoothGattCallback HRM_GattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				HRM_Connected = false;
				Sensors_Send("HRM_Immediate_Data", "HRM_Disconnected");
			}
		}
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Sensors_Notify(gatt, HRM_SERVICE_UUID, HRM_MEASUREMENT_UUID);
			HRM_Connected = true;
			Sensors_Send("HRM_Immediate_Data", "HRM_Connected");
			Sensors_ReadVersion(gatt);
		}
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (FIRMWARE_REVISION_UUID.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
				Sensors_Prefs().edit().putString("Setting_Chest_Device_Version", new String(characteristic.getValue()).trim()).commit();
				Sensors_Send("HRM_Immediate_Data", "Firmware_Version_Get");
			}
		}
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (HRM_MEASUREMENT_UUID.equals(characteristic.getUuid()))
				Sensors_Send("HRM_Immediate_Data_Current", String.valueOf(HRM_DecodeMeasurement(characteristic.getValue())));
		}
	};

	private final BluetoothGattCallback CSC_GattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			CSC_State = newState;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				CSC_Connected = false;
				Sensors_Send("CSC_Immediate_Data", "CSC_Disconnected");
			}
		}
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			CSC_LastWheelRevs = -1;
			CSC_LastCrankRevs = -1;
			Sensors_Notify(gatt, CSC_SERVICE_UUID, CSC_MEASUREMENT_UUID);
			CSC_Connected = true;
			Sensors_Send("CSC_Immediate_Data", "CSC_Connected");
			Sensors_ReadVersion(gatt);
		}
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (FIRMWARE_REVISION_UUID.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
				Sensors_Prefs().edit().putString("Setting_CSC_Device_Version", new String(characteristic.getValue()).trim()).commit();
				Sensors_Send("CSC_Immediate_Data", "Firmware_Version_Get");
			}
		}
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (CSC_MEASUREMENT_UUID.equals(characteristic.getUuid()))
				CSC_Measurement(characteristic.getValue());
		}
	};

	/**
	 * One CSC Measurement: flags, [wheel revolutions uint32, wheel event time uint16],
	 * [crank revolutions uint16, crank event time uint16] (times in 1/1024 s), sent on as
	 * EXTRA_DATA_WHEEL (distance m, speed m/h, total distance m) and EXTRA_DATA_CRANK (cadence rpm).
	 */
	private void CSC_Measurement(byte[] v) {
		if (v == null || v.length < 1) return;
		int flags = v[0];
		int i = 1;
		long wheelRevs = -1;
		if ((flags & 0x01) != 0 && v.length >= i + 6) {
			wheelRevs = (v[i] & 0xFFL) | ((v[i + 1] & 0xFFL) << 8) | ((v[i + 2] & 0xFFL) << 16) | ((v[i + 3] & 0xFFL) << 24);
			int wheelTime = (v[i + 4] & 0xFF) | ((v[i + 5] & 0xFF) << 8);
			i += 6;
			int circumference = Sensors_Prefs().getInt("Setting_Wheel_Circumference", 2000);
			int speed = 0;
			if (CSC_LastWheelRevs >= 0) {
				CSC_WheelDelta = wheelRevs - CSC_LastWheelRevs;
				int dt = (wheelTime - CSC_LastWheelTime) & 0xFFFF;
				if (dt > 0)
					speed = (int) (CSC_WheelDelta * circumference / 1000.0 / (dt / 1024.0) * 3600);
			}
			CSC_LastWheelRevs = wheelRevs;
			CSC_LastWheelTime = wheelTime;
			Intent intent = new Intent("EXTRA_DATA_WHEEL");
			intent.putExtra(CSC_EXTRA + "EXTRA_DISTANCE", (int) (wheelRevs * circumference / 1000));
			intent.putExtra(CSC_EXTRA + "EXTRA_SPEED", speed);
			intent.putExtra(CSC_EXTRA + "EXTRA_TOTAL_DISTANCE", (int) (wheelRevs * circumference / 1000));
			sendBroadcast(intent);
		}
		if ((flags & 0x02) != 0 && v.length >= i + 4) {
			long crankRevs = (v[i] & 0xFF) | ((v[i + 1] & 0xFF) << 8);
			int crankTime = (v[i + 2] & 0xFF) | ((v[i + 3] & 0xFF) << 8);
			int cadence = 0;
			float gearRatio = 0f;
			if (CSC_LastCrankRevs >= 0) {
				long delta = (crankRevs - CSC_LastCrankRevs) & 0xFFFF;
				int dt = (crankTime - CSC_LastCrankTime) & 0xFFFF;
				if (dt > 0)
					cadence = (int) (delta * 60 * 1024 / dt);
				if (delta > 0 && wheelRevs >= 0)
					gearRatio = (float) CSC_WheelDelta / delta;
			}
			CSC_LastCrankRevs = crankRevs;
			CSC_LastCrankTime = crankTime;
			Intent intent = new Intent("EXTRA_DATA_CRANK");
			intent.putExtra(CSC_EXTRA + "EXTRA_CADENCE", cadence);
			intent.putExtra(CSC_EXTRA + "EXTRA_GEAR_RATIO", gearRatio);
			sendBroadcast(intent);
		}
	}

	/** Starts a Nordic DFU of the given image on the device at that address. */
	private boolean Sensors_Dfu(String address, File image, boolean zip) {
		if (address == null || address.equals("---") || image == null) return false;
		DfuServiceInitiator starter = new DfuServiceInitiator(address).setKeepBond(false);
		if (zip) starter.setZip(image.getPath());
		else starter.setBinOrHex(DfuBaseService.TYPE_APPLICATION, image.getPath());
		starter.start(this, DfuService.class);
		return true;
	}

	// heart-rate strap
	public void HRM_ScanningDevice() {
		HRM_CancelScanning();
		HRM_ScanCallback = Sensors_Scan(HRM_SERVICE_UUID, "Setting_Chest_Device_ID", "HRM_Immediate_Data");
	}

	public void HRM_CancelScanning() {
		Sensors_StopScan(HRM_ScanCallback);
		HRM_ScanCallback = null;
		if (HRM_Gatt != null && !HRM_Connected) HRM_Imm_UnbindDevice();
	}

	public void HRM_ConnectDevice(boolean fromSettings) {
		if (HRM_Gatt != null) {
			if (HRM_Connected) Sensors_Send("HRM_Immediate_Data", "HRM_Connected");
			return;
		}
		HRM_Gatt = Sensors_Connect(Sensors_Prefs().getString("Setting_Chest_Device_ID", "---"), HRM_GattCallback);
	}

	public void HRM_Imm_UnbindDevice() {
		if (HRM_Gatt != null) {
			try {
				HRM_Gatt.disconnect();
				HRM_Gatt.close();
			} catch (Exception e) {}
		}
		HRM_Gatt = null;
		HRM_Connected = false;
	}

	public boolean HRM_ConnectionStatus() {
		return HRM_Connected;
	}

	public void HRM_FirmwareUpdate(File image) {
		String address = Sensors_Prefs().getString("Setting_Chest_Device_ID", "---");
		HRM_Imm_UnbindDevice();
		if (Sensors_Dfu(address, image, false))
			Sensors_Prefs().edit().putBoolean("HRM_Device_Update_Process", true).commit();
	}

	public int HRM_getActivityType() {
		return HRM_ActivityType;
	}

	public void HRM_setActivityType(int type) {
		HRM_ActivityType = type;
	}

	public boolean GetRecordingStatus() {
		return HRM_Recording;
	}

	// heart-rate history
	private DatabaseHandler Sensors_Database;

	private DatabaseHandler Sensors_DB() {
		if (Sensors_Database == null) Sensors_Database = new DatabaseHandler(this);
		return Sensors_Database;
	}

	/** Rows of the heart-rate workout list, newest first. */
	public ArrayList<HashMap<String, String>> Chest_getHistoryList() {
		SharedPreferences prefs = Sensors_Prefs();
		boolean metric = prefs.getBoolean("Setting_User_isMetric", true);
		SimpleDateFormat date = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.getDefault());
		SimpleDateFormat time = new SimpleDateFormat(prefs.getBoolean("Setting_User_24_Hour", true) ? "HH:mm" : "hh:mm aa", Locale.getDefault());
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (SummaryData data : Sensors_DB().ReadAllChestSummary()) {
			HashMap<String, String> row = new HashMap<String, String>();
			Date start = new Date(data.getStartDate());
			row.put("HRM_Histroy_Key", "@#!" + data.getStartTime() + "!#@");
			row.put("HRM_Histroy_Comment", data.getComment() == null || data.getComment().equals("") ? "null" : data.getComment().replace("#@!", "\n"));
			row.put("HRM_Histroy_Type", String.valueOf(data.getType()));
			row.put("HRM_Histroy_Time", date.format(start));
			row.put("HRM_Histroy_Date", time.format(start));
			row.put("HRM_Histroy_Distance", String.format(Locale.getDefault(), "%.2f", metric ? data.getDistance() : data.getDistance() * 0.621371192));
			row.put("HRM_Histroy_Duration", DateUtils.formatElapsedTime(data.getDuration()));
			list.add(row);
		}
		return list;
	}

	/** Selects the heart-rate workout (start time "yyyy-MM-dd HH:mm:ss") the history getters return. */
	public void Chest_setHistory(String startTime) {
		Chest_SelectedWorkout = startTime;
	}

	public SummaryData Chest_getHistory_Summary() {
		return Sensors_DB().ReadChestSummary(Chest_SelectedWorkout);
	}

	public ArrayList<WorkoutData> Chest_getHistory_Pt() {
		try {
			return Sensors_DB().ReadChestSecondData(Chest_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<WorkoutData>();
		}
	}

	public ArrayList<LapData> Chest_getHistory_Lap() {
		return Sensors_DB().ReadAllLapData(Chest_SelectedWorkout);
	}

	/** Deletes a heart-rate workout with its points and laps, and queues its deletion on the server. */
	public void Chest_DeleteWorkout(String startTime) {
		DatabaseHandler db = Sensors_DB();
		Cursor cursor = db.getReadableDatabase().rawQuery("SELECT unique_code FROM chest_summary WHERE start_time_string = ?", new String[]{startTime});
		if (cursor.moveToFirst() && cursor.getString(0) != null)
			db.DeleteTable_Create(2, cursor.getString(0));
		cursor.close();
		db.DeleteChestSummary(startTime);
		db.DeleteChestSecondData(startTime);
		db.DeleteChestLapData(startTime);
	}

	public void syncdl_addHRData(SummaryData data) {
		Sensors_DB().sync_createHRDataT(data, Sensors_Prefs().getString("Setting_User_Unique_Code", "---"));
	}

	public void syncdl_addHRData(ArrayList<SummaryData> list) {
		Sensors_DB().sync_createHRData(list, Sensors_Prefs().getString("Setting_User_Unique_Code", "---"));
	}

	public void syncdl_editHRData(SummaryData data, String originalStart) {
		Sensors_DB().sync_createHRData(data, originalStart);
	}

	// bike speed/cadence sensor
	public void CSC_ScanningDevice() {
		CSC_CancelScanning();
		CSC_ScanCallback = Sensors_Scan(CSC_SERVICE_UUID, "Setting_CSC_Device_ID", "CSC_Immediate_Data");
	}

	public void CSC_CancelScanning() {
		Sensors_StopScan(CSC_ScanCallback);
		CSC_ScanCallback = null;
		if (CSC_Gatt != null && !CSC_Connected) CSC_Imm_UnbindDevice();
	}

	public void CSC_ConnectDevice(boolean fromSettings) {
		if (CSC_Gatt != null) {
			if (CSC_Connected) Sensors_Send("CSC_Immediate_Data", "CSC_Connected");
			return;
		}
		CSC_Gatt = Sensors_Connect(Sensors_Prefs().getString("Setting_CSC_Device_ID", "---"), CSC_GattCallback);
		if (CSC_Gatt != null) CSC_State = BluetoothProfile.STATE_CONNECTING;
	}

	public void CSC_Imm_UnbindDevice() {
		if (CSC_Gatt != null) {
			try {
				CSC_Gatt.disconnect();
				CSC_Gatt.close();
			} catch (Exception e) {}
		}
		CSC_Gatt = null;
		CSC_Connected = false;
		CSC_State = BluetoothProfile.STATE_DISCONNECTED;
	}

	public boolean CSC_ConnectionStatus() {
		return CSC_Connected;
	}

	public int getCSCConnectionStatus() {
		return CSC_State;
	}

	public void CSC_FirmwareUpdate(File zip) {
		String address = Sensors_Prefs().getString("Setting_CSC_Device_ID", "---");
		CSC_Imm_UnbindDevice();
		if (Sensors_Dfu(address, zip, true))
			Sensors_Prefs().edit().putBoolean("CSC_Device_Update_Process", true).commit();
		else
			sendBroadcast(new Intent("DFU_NOT_FOUND"));
	}

	// bike history
	/** Rows of the bike ride list, newest first. */
	public ArrayList<HashMap<String, String>> CSC_getHistoryList() {
		SharedPreferences prefs = Sensors_Prefs();
		boolean metric = prefs.getBoolean("Setting_User_isMetric", true);
		SimpleDateFormat date = new SimpleDateFormat(prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM/yyyy" : "MM/dd/yyyy", Locale.getDefault());
		SimpleDateFormat time = new SimpleDateFormat(prefs.getBoolean("Setting_User_24_Hour", true) ? "HH:mm" : "hh:mm aa", Locale.getDefault());
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (CSCSummaryData data : CSCDatabaseHandler.getInstance(this).ReadAllCSCSummary()) {
			HashMap<String, String> row = new HashMap<String, String>();
			Date start = new Date(data.getStartTime() * 1000L);
			row.put("CSC_History_Key", "@#!" + data.getStartTime() + "!#@");
			row.put("CSC_History_Data", String.valueOf(data.getStartTime()));
			row.put("CSC_History_Comment", data.getComment() == null || data.getComment().equals("") ? "null" : data.getComment().replace("#@!", "\n"));
			row.put("CSC_History_Formatted_Time", date.format(start));
			row.put("CSC_History_Date", time.format(start));
			row.put("CSC_History_Distance", String.format(Locale.getDefault(), "%.2f", (metric ? data.getDistance() : data.getDistance() * 0.621371192) / 1000.0));
			row.put("CSC_History_Duration", DateUtils.formatElapsedTime(data.getDuration()));
			list.add(row);
		}
		return list;
	}

	/** Selects the ride (start time in epoch seconds) the history getters return. */
	public void CSC_setHistory(int startTime) {
		CSC_SelectedWorkout = startTime;
	}

	public CSCSummaryData CSC_getHistory_Summary() {
		return CSCDatabaseHandler.getInstance(this).readCSCSummary(CSC_SelectedWorkout);
	}

	public ArrayList<CSCWorkoutData> CSC_getHistory_Pt() {
		try {
			return CSCDatabaseHandler.getInstance(this).readCSCWorkoutData(CSC_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<CSCWorkoutData>();
		}
	}

	public ArrayList<CSCLapData> CSC_getHistory_Lap() {
		try {
			return CSCDatabaseHandler.getInstance(this).readCSCLapData(CSC_SelectedWorkout);
		} catch (Exception e) {
			return new ArrayList<CSCLapData>();
		}
	}

	/** Deletes a ride with its points and laps, and queues its deletion on the server. */
	public void CSC_DeleteWorkout(int startTime) {
		CSCDatabaseHandler db = CSCDatabaseHandler.getInstance(this);
		String code = db.Check_CSCUniqueCode(startTime);
		if (code != null && !code.equals("")) db.DeleteTable_Create(code);
		db.DeleteCSCSummary(startTime);
		try {
			db.deleteCSCWorkoutData(startTime);
			db.deleteCSCLapData(startTime);
		} catch (Exception e) {}
	}

	public void syncdl_addCSCData(CSCSummaryData data) {
		CSCDatabaseHandler.getInstance(this).sync_createCSCDataT(data, Sensors_Prefs().getString("Setting_User_Unique_Code", "---"));
	}

	public void syncdl_editCSCData(CSCSummaryData data, int originalStart) {
		CSCDatabaseHandler.getInstance(this).sync_editCSCData(data, originalStart);
	}
	// ---- end sensors ----

	// ---- health ----
	// ---- end health ----

	// ---- social ----
	// ---- end social ----
}
