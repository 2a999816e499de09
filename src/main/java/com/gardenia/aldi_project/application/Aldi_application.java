package com.gardenia.aldi_project.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.aldi_project.R;
import com.fenvinia.smartband_sdk.WristBand;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

/**
 * The application object the manifest creates: it owns the local database and each device
 * part's link, and the members the screens of every part call.
 */
public class Aldi_application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		WB_Init();
	}

	// ---- shell ----
	// ---- end shell ----

	// ---- database ----
	// ---- end database ----

	// ---- server ----
	// ---- end server ----

	// ---- wristband ----
	// The band SDK (com.fenvinia.smartband_sdk.WristBand) runs as a bound service; its status
	// broadcasts are relayed to the screens as "WB_Immediate_Data" with the event named in
	// "Broadcast_Sending", and the records of each finished sync are moved into the app database.
	private WristBand WB_Service;
	private boolean WB_Connected = false;
	private int WB_Firmware_Percentage = 0;
	private Calendar WB_DBTime = Calendar.getInstance();
	private int WB_ZoomLevel = 0;
	private int WB_HRZoomLevel = 0;

	private final ServiceConnection WB_ServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			WB_Service = ((WristBand.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			WB_Service = null;
			WB_Connected = false;
		}
	};

	private final BroadcastReceiver WB_StatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
			if ("com.bridelio.status.connected.crane".equals(action)) {
				WB_Connected = true;
				Prefs.edit().putString("Setting_Band_Device_ID", intent.getStringExtra("Device_ID")).commit();
				WB_Relay("Device_Connected", null);
			} else if ("com.bridelio.status.connected.dummy.crane".equals(action)) {
				Prefs.edit().putString("Setting_Band_Device_ID", intent.getStringExtra("Device_ID")).commit();
				WB_Relay("Device_Connected_Dummy", null);
			} else if ("com.bridelio.status.disconnected.crane".equals(action)) {
				WB_Connected = false;
				WB_Relay("Device_Disconnected", null);
			} else if ("com.bridelio.status.info.retrieve.crane".equals(action)) {
				String Model = intent.getStringExtra("Device_Model");
				String Version = intent.getStringExtra("Device_Version");
				if (Model != null && Model.length() > 0)
					Prefs.edit().putString("Setting_Band_Device_Model", Model).commit();
				if (Version != null && Version.length() > 0)
					Prefs.edit().putString("Setting_Band_Device_Version", Version).commit();
				try {
					Prefs.edit().putInt("Setting_Band_Device_Battery", Integer.valueOf(intent.getStringExtra("Device_Battery").trim())).commit();
				} catch (Exception e) {
				}
				WB_Relay("Firmware_Version_Get", null);
			} else if ("com.bridelio.status.progress.crane".equals(action)) {
				WB_Firmware_Percentage = intent.getIntExtra("Update_Percentage", 0);
				WB_Relay("Firmware_Update_progress", null);
			} else if ("com.bridelio.reading.data.crane".equals(action)) {
				WB_Relay("Data_Reading", null);
			} else if ("com.bridelio.status.data.ready.crane".equals(action)) {
				WB_Relay("Data_Finished", null);
			} else if ("com.bridelio.status.update.crane".equals(action)) {
				WB_Relay("Current_Data", intent);
			}
		}
	};

	/** Binds the band SDK and listens to its status; called once from onCreate. */
	private void WB_Init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bridelio.status.connected.crane");
		filter.addAction("com.bridelio.status.connected.dummy.crane");
		filter.addAction("com.bridelio.status.disconnected.crane");
		filter.addAction("com.bridelio.status.info.retrieve.crane");
		filter.addAction("com.bridelio.status.progress.crane");
		filter.addAction("com.bridelio.reading.data.crane");
		filter.addAction("com.bridelio.status.data.ready.crane");
		filter.addAction("com.bridelio.status.update.crane");
		registerReceiver(WB_StatusReceiver, filter);
		bindService(new Intent(this, WristBand.class), WB_ServiceConnection, BIND_AUTO_CREATE);
	}

	private void WB_Relay(String event, Intent source) {
		Intent intent = new Intent("WB_Immediate_Data");
		if (source != null && source.getExtras() != null)
			intent.putExtras(source.getExtras());
		intent.putExtra("Broadcast_Sending", event);
		sendBroadcast(intent);
	}

	/** The band SDK service, once bound. */
	public WristBand WB_getService() {
		return WB_Service;
	}

	public boolean WB_ConnectionStatus() {
		return WB_Connected;
	}

	/** Starts the pairing scan: the first band whose advertisement the SDK accepts is connected. */
	public void WB_ScanningDevice() {
		if (WB_Service == null)
			return;
		WB_CopySettingsToSDK();
		WB_Service.SetupWristband();
		WB_Service.StartScanForWristband(null);
	}

	public void WB_immStopScanning() {
		if (WB_Service != null)
			WB_Service.StopScanning();
	}

	/** Reconnects the paired band (its address is kept as Setting_Band_Device_ID). */
	public void WB_ConnectDevice() {
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		String Address = Prefs.getString("Setting_Band_Device_ID", "---");
		if (WB_Service == null || WB_Connected || Address.equals("---"))
			return;
		WB_CopySettingsToSDK();
		WB_Service.SetupWristband();
		WB_Service.StartScanForWristband(Address);
	}

	/** Starts the data pull of the connected band. */
	public void WristBandStart_Connect() {
		if (WB_Service != null)
			WB_Service.StartDataRetrivial();
	}

	public void WB_DisconnectDevice(boolean flag) {
		if (WB_Service != null)
			WB_Service.WristbandDisconnected();
		WB_Connected = false;
	}

	public void WB_DisconnectDevice_back() {
		if (WB_Service != null) {
			WB_Service.StopScanning();
			WB_Service.imm_DisconnectDevice();
		}
		WB_Connected = false;
	}

	public void WB_GetWatchStatus() {
		if (WB_Service != null && WB_Connected)
			WB_Service.GetWristbandBatteryLevel();
	}

	/** Resumes an unfinished update with the image file of the last one. */
	public void WristBandStart_ReadBitmap() {
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		String Path = Prefs.getString("Wristband_Update_Path", "");
		if (WB_Service != null && Path.length() > 0)
			WristBand_FirmwareUpdate(new File(Path));
	}

	/** A .zip image goes to the Nordic DFU path, a .bin image to the block transfer. */
	public void WristBand_FirmwareUpdate(File image) {
		if (WB_Service == null || image == null)
			return;
		getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE).edit().putString("Wristband_Update_Path", image.getAbsolutePath()).commit();
		WB_Firmware_Percentage = 0;
		if (image.getName().endsWith(".zip")) {
			getSharedPreferences(WristBand.App_Name, MODE_PRIVATE).edit().putString("Wristband_Update_Path", image.getAbsolutePath()).commit();
			WB_Service.StartFirmwareUpdate_Nordic();
		} else
			WB_Service.StartFirmwareUpdate(image);
	}

	/** Progress of the running update, 0 to 1000. */
	public int WristBand_FirmwareUpdate_Percentage() {
		return WB_Firmware_Percentage;
	}

	public void WristBand_PowerDown() {
		if (WB_Service != null)
			WB_Service.PowerDown_WB();
	}

	// Keys the SDK reads from its own preferences file ("WristBand_SDK"); the screens keep them in
	// the app preferences, so they are copied over before each push.
	private static final String[] WB_SDK_INT_KEYS = { "Setting_User_Weight", "Setting_User_Height", "Analog_Watch_Personal_Age",
			"User_Band_Walk_Stride", "User_Band_Run_Stride", "Setting_Band_Personal_Goal_Select", "Setting_Band_Daily_Step",
			"Setting_Band_Daily_Distance", "Setting_Band_Daily_Calories", "User_Band_Alarm_1_Hour", "User_Band_Alarm_1_Minute",
			"User_Band_Alarm_2_Hour", "User_Band_Alarm_2_Minute", "User_Band_Alarm_3_Hour", "User_Band_Alarm_3_Minute",
			"User_Band_Sleep_Hour", "User_Band_Sleep_Minute", "User_Band_Wake_Hour", "User_Band_Wake_Minute",
			"User_Band_Span_Start_Hour", "User_Band_Span_Start_Minute", "User_Band_Span_End_Hour", "User_Band_Span_End_Minute",
			"User_WB_HeartRate_Profile", "User_WB_HeartRate_Maximun", "User_WB_HeartRate_Upper", "User_WB_HeartRate_Lower",
			"User_WB_HeartRate_Interval", "Ancs_Watch_Alert_Alarm_Strength_Vib", "Ancs_Watch_Alert_Alarm_Strength_Flash",
			"Ancs_Watch_Alert_Alarm_Strength_Buzz", "Ancs_Watch_Alert_Alarm_Duration_Vib", "Ancs_Watch_Alert_Alarm_Duration_Flash",
			"Ancs_Watch_Alert_Alarm_Duration_Buzz" };
	private static final String[] WB_SDK_BOOLEAN_KEYS = { "Setting_User_isMale", "Setting_User_isMetric", "Setting_User_24_Hour",
			"Setting_User_is_DDMMYY", "Setting_Band_is_Auto_Stride", "Setting_Band_Alarm_1_Sel", "Setting_Band_Alarm_2_Sel",
			"Setting_Band_Alarm_3_Sel", "Setting_Band_is_Alarm_Step_On", "Setting_Band_is_Time_Seen", "Setting_Band_is_Left_Hand",
			"Setting_Band_is_Beep_On", "Setting_Band_is_Auto_Tilt", "Setting_Band_is_Auto_Sleep", "Setting_Band_is_hr_alert_On",
			"Setting_Band_is_hr_max_On", "Setting_Band_is_audible_On", "Setting_Band_is_is_visual_On", "Setting_Band_is_automatic_On",
			"Setting_Band_is_logging_On", "Setting_Band_is_time_span_On", "Setting_Band_Display_Time_On", "Setting_Band_Display_Step_On",
			"Setting_Band_Display_Speed_On", "Setting_Band_Display_Pace_On", "Setting_Band_Display_Duration_On",
			"Setting_Band_Display_Distance_On", "Setting_Band_Display_Calories_On", "Ancs_Watch_Alert_Alarm_AllOff", "Debug_HR_Clear" };

	private void WB_CopySettingsToSDK() {
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		SharedPreferences.Editor Sdk = getSharedPreferences(WristBand.App_Name, MODE_PRIVATE).edit();
		Map<String, ?> all = Prefs.getAll();
		for (String key : WB_SDK_INT_KEYS)
			if (all.get(key) instanceof Integer)
				Sdk.putInt(key, (Integer) all.get(key));
		for (String key : WB_SDK_BOOLEAN_KEYS)
			if (all.get(key) instanceof Boolean)
				Sdk.putBoolean(key, (Boolean) all.get(key));
		Sdk.commit();
	}

	private SharedPreferences WB_Prefs() {
		WB_CopySettingsToSDK();
		return getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
	}

	private boolean WB_Ready() {
		return WB_Service != null && WB_Connected;
	}

	/** The three alarms of the band. */
	public void WristBand_Setting_SetAlarm() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		for (int n = 1; n <= 3; n++)
			WB_Service.UpdateAlarm(Prefs.getBoolean("Setting_Band_Alarm_" + n + "_Sel", false), Prefs.getInt("User_Band_Alarm_" + n + "_Hour", 7),
					Prefs.getInt("User_Band_Alarm_" + n + "_Minute", 0), n - 1);
	}

	/** One alarm (1 to 3) of an ANCS band. */
	public void WristBand_ANCS_Setting(int which) {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateAlarm(Prefs.getBoolean("Setting_Band_Alarm_" + which + "_Sel", false), Prefs.getInt("User_Band_Alarm_" + which + "_Hour", 7),
				Prefs.getInt("User_Band_Alarm_" + which + "_Minute", 0), which - 1);
	}

	/** Daily goals; on the older bands the flags choose which goals alert. */
	public void WristBand_Setting_SetGoal() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateDailyGoal(Prefs.getInt("Setting_Band_Daily_Step", 10000), Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.0,
				Prefs.getInt("Setting_Band_Daily_Calories", 3000), Prefs.getBoolean("Setting_Band_is_Alarm_Distance_On", false),
				Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", false), Prefs.getBoolean("Setting_Band_is_Alarm_Calories_On", false));
	}

	public void WristBand_Setting_ANCS_SetDailyGoal() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateDailyGoal(Prefs.getInt("Setting_Band_Daily_Step", 10000), Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.0,
				Prefs.getInt("Setting_Band_Daily_Calories", 3000), !Prefs.getBoolean("Setting_User_isMetric", true), true, true);
	}

	public void WristBand_Setting_SetStride() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateStrides(Prefs.getInt("User_Band_Walk_Stride", 60), Prefs.getInt("User_Band_Run_Stride", 90),
				Prefs.getBoolean("Setting_Band_is_Auto_Stride", false));
	}

	public void WristBand_ANCS_Setting_SetStride() {
		WristBand_Setting_SetStride();
	}

	/** Sleep window: sleep time and wake time. */
	public void WristBand_Setting_SetSleep() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateAutoSleep(Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false), Prefs.getInt("User_Band_Sleep_Hour", 22),
				Prefs.getInt("User_Band_Sleep_Minute", 0), Prefs.getInt("User_Band_Wake_Hour", 7), Prefs.getInt("User_Band_Wake_Minute", 0));
	}

	public void WristBand_ANCS_Setting_SetSleep() {
		WristBand_Setting_SetSleep();
	}

	/** Screen mode and the time and date formats, then the beep. */
	public void WristBand_Setting_SetLast_TimeMode() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateDisplaySettings((byte) (Prefs.getBoolean("Setting_Band_is_Time_Seen", false) ? 1 : 0),
				(byte) (Prefs.getBoolean("Setting_User_24_Hour", true) ? 1 : 0), (byte) (Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? 1 : 0));
		WB_Service.UpdateSystemSetting(Prefs.getBoolean("Setting_Band_is_Beep_On", false), false, false);
	}

	public void WristBand_ANCS_Setting_SetTimeLast() {
		WristBand_Setting_SetLast_TimeMode();
	}

	/** Tilt, wearing hand and beep. */
	public void WristBand_Setting_SetOtherSetting() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateOthers(Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false), Prefs.getBoolean("Setting_Band_is_Left_Hand", false),
				Prefs.getBoolean("Setting_Band_is_Beep_On", false));
	}

	public void WristBand_Setting_ANCS_SetOtherSetting() {
		WristBand_Setting_SetOtherSetting();
	}

	/** Heart-rate zone limits and alerts. */
	public void WristBand_UpdateAlertSetting_HeartRate() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateAlertSetting_HeartRate(0, Prefs.getInt("User_WB_HeartRate_Lower", 90), Prefs.getInt("User_WB_HeartRate_Upper", 150),
				Prefs.getBoolean("Setting_Band_is_audible_On", false), Prefs.getBoolean("Setting_Band_is_is_visual_On", false),
				Prefs.getBoolean("Setting_Band_is_hr_alert_On", false), Prefs.getBoolean("Setting_Band_is_hr_max_On", false),
				Prefs.getBoolean("Setting_Band_is_hr_alert_On", false));
	}

	public void WristBand_Setting_ANCS_SetHRWorkout() {
		WristBand_UpdateAlertSetting_HeartRate();
	}

	/** Workout display: which values the band shows during a workout. */
	public void WristBand_UpdateDisplaySetting_HeartRate() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		WB_Service.UpdateDisplaySetting_HeartRate(Prefs.getBoolean("Setting_Band_Display_Duration_On", true),
				Prefs.getBoolean("Setting_Band_Display_Time_On", true), Prefs.getBoolean("Setting_Band_Display_Distance_On", true),
				Prefs.getBoolean("Setting_Band_Display_Pace_On", true), Prefs.getBoolean("Setting_Band_Display_Speed_On", true),
				Prefs.getBoolean("Setting_Band_Display_Calories_On", true), true, Prefs.getBoolean("Setting_Band_Display_Step_On", true));
	}

	public void WristBand_Setting_ANCS_SetHeartRate() {
		WristBand_UpdateDisplaySetting_HeartRate();
	}

	/** Heart-rate logging: on/off, interval and the time span it runs in. */
	public void WristBand_UpdateLoggingSetting_HeartRate() {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		int[] Minutes = { 5, 10, 15, 30, 60 };
		int Interval = Prefs.getInt("User_WB_HeartRate_Interval", 0);
		WB_Service.UpdateLoggingSetting_HeartRate(Prefs.getBoolean("Setting_Band_is_logging_On", false), Minutes[Math.max(0, Math.min(4, Interval))],
				Prefs.getInt("User_WB_HeartRate_Lower", 90), Prefs.getInt("User_WB_HeartRate_Upper", 150),
				Prefs.getInt("User_Band_Span_Start_Hour", 0), Prefs.getInt("User_Band_Span_End_Hour", 23));
	}

	public void WristBand_Setting_ANCS_SetLogging() {
		WristBand_UpdateLoggingSetting_HeartRate();
	}

	/** Alert pattern of one notification type (Settings_Wristband_Alert), as page number. */
	public void ANCSWatch_SyncAlert(int alertType) {
		SharedPreferences Prefs = WB_Prefs();
		if (!WB_Ready())
			return;
		String[] Names = { "Alarm", "Call", "Miss", "Msg", "Mail", "Lost", "Paging" };
		String Name = Names[Math.max(0, Math.min(Names.length - 1, alertType))];
		WB_Service.UpdateAlaramPattern(alertType, Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Strength_Flash", 0),
				Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Strength_Buzz", 0), Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Strength_Vib", 0),
				Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Duration_Flash", 0), Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Duration_Vib", 0),
				Prefs.getInt("Ancs_Watch_Alert_" + Name + "_Duration_Buzz", 0) > 0);
	}
	// ---- end wristband ----

	// ---- gpswatch ----
	// ---- end gpswatch ----

	// ---- analogwatch ----
	// ---- end analogwatch ----

	// ---- tracker ----
	// ---- end tracker ----

	// ---- sensors ----
	// ---- end sensors ----

	// ---- health ----
	// ---- end health ----

	// ---- social ----
	// ---- end social ----
}
